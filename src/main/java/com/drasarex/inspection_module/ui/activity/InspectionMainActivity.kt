package com.drasarex.inspection_module.ui.activity

import androidx.appcompat.app.AppCompatActivity

/** The main screen, opened after login. */
class InspectionMainActivity : AppCompatActivity()
