/*
 * Pairs a user id with the SurfaceView that shows that user's video; both are fixed at
 * construction.
 */
package com.cysavan.mediaengine.entity;

import android.view.SurfaceView;

/**
 * A user's video view.
 */
public class MediaView {
    public final SurfaceView surfaceView;
    public final String id;

    public MediaView(SurfaceView surfaceView, String id) {
        this.surfaceView = surfaceView;
        this.id = id;
    }
}
