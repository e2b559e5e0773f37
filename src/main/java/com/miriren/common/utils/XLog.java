package com.miriren.common.utils;

import android.util.Log;

/**
 * The SDK's logger over android.util.Log; the message is formatted only when arguments are given.
 */
public final class XLog {
    private XLog() {}

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
