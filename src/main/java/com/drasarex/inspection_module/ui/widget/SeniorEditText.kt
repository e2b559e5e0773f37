package com.drasarex.inspection_module.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The login screen's edit text. */
class SeniorEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
