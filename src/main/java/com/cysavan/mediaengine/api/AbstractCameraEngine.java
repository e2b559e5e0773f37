package com.cysavan.mediaengine.api;

import android.content.Context;

/**
 * What the camera engines share: the preview size, the open flag, the frame listener, the screen
 * orientation and the lens. Focus, zoom and torch do nothing unless an engine offers them.
 */
public abstract class AbstractCameraEngine implements ICameraEngine {
    protected int previewWidth = 1280;
    protected int previewHeight = 720;
    protected volatile boolean running;
    protected volatile OnNewFrameListener frameListener;
    protected int screenOrientation;
    protected boolean frontCamera;

    @Override
    public void setFrameListener(OnNewFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void setOrientation(int orientation) {
        screenOrientation = orientation;
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void handleFocusMetering(int x, int y, FocusCallback focusCallback) {
    }

    @Override
    public void handleZoom(float scale) {
    }

    @Override
    public boolean switchFlashLight(Context context) {
        return false;
    }

    @Override
    public void closeFlashLight(Context context) {
    }
}
