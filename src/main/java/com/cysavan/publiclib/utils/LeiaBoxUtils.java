/*
 * Holds one application context and one SettingManager for the whole process; getContext answers
 * null until init has run.
 */
package com.cysavan.publiclib.utils;

import android.content.Context;

import com.miriren.common.manager.SettingManager;

/**
 * The application context and the settings, set up once by the application.
 */
public final class LeiaBoxUtils {
    private static final SettingManager SETTING_MANAGER = new SettingManager();
    private static Context context;

    private LeiaBoxUtils() {}

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so an activity is not held in
        // a static field.
        LeiaBoxUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static SettingManager getSettingManager() {
        return SETTING_MANAGER;
    }
}
