package com.cysavan.mediaengine.api;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * A camera: opened at a size code (1: 1280x720, 2: 1920x1080), it hands each frame to its frame
 * listener.
 */
public interface ICameraEngine {
    interface OnNewFrameListener {
        void onNewFrame(byte[] data, int width, int height, int rotation);
    }

    interface FocusCallback {
    }

    int openCamera(int previewSize, SurfaceTexture surfaceTexture);

    int closeCamera();

    String getInfo();

    void setFrameListener(OnNewFrameListener frameListener);

    void setOrientation(int orientation);

    boolean isFrontCamera();

    void handleFocusMetering(int x, int y, FocusCallback focusCallback);

    void handleZoom(float scale);

    boolean switchFlashLight(Context context);

    void closeFlashLight(Context context);
}
