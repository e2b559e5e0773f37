package com.cysavan.mediaengine;

import android.content.res.Configuration;

/**
 * Constants of the media engine.
 */
public final class MediaEngineConstant {
    /** The product name of the F400 USB camera, whose IMU is read over a CDC link. */
    public static final String USB_PRODUCT_F400 = "F400";

    private MediaEngineConstant() {}

    /** The screen orientation handed to ICameraEngine.setOrientation. */
    public static final class ScreenOrientation {
        public static final int PORTRAIT = Configuration.ORIENTATION_PORTRAIT;

        private ScreenOrientation() {}
    }
}
