/*
 * Posts every toast to the main looper, so both methods may be called from any thread; the context
 * comes from LeiaBoxUtils.
 */
package com.cysavan.publiclib.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cysavan.publiclib.utils.LeiaBoxUtils;

/**
 * Shows a short toast from any thread.
 */
public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {}

    public static void show(int resId) {
        // The string is resolved on the calling thread, then shown like any other text.
        show(LeiaBoxUtils.getContext().getString(resId));
    }

    public static void show(CharSequence text) {
        MAIN.post(() -> Toast.makeText(LeiaBoxUtils.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
