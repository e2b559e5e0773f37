/*
 * Hides the soft keyboard by passing the focused view's window token to the input method manager.
 */
package com.cysavan.publiclib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class EmoticonsKeyboardUtils {
    private EmoticonsKeyboardUtils() {}

    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // No focused view means no window token, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
