package com.cysavan.mediaengine.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cysavan.mediaengine.gles.core.EglBase;

/**
 * Keeps the preview surface of the view it is added to, and draws a bitmap or a texture onto it.
 */
public abstract class AbstractSurfaceCallback implements SurfaceHolder.Callback {
    private volatile Surface previewSurface;
    private volatile int previewWidth;
    private volatile int previewHeight;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        previewSurface = holder.getSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        previewSurface = null;
    }

    /** Draws the bitmap over the whole preview. */
    protected void drawBitmap(Bitmap bitmap) {
        Surface surface = previewSurface;
        if (surface != null) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    /** Draws the texture over the whole preview, with the renderer's EGL context. */
    protected void render(int textureId, EglBase eglBase) {
        Surface surface = previewSurface;
        if (surface != null) {
            eglBase.drawTexture(surface, previewWidth, previewHeight, textureId);
        }
    }
}
