/*
 * Supplies video to the LeiaRtc engine as an IVideoSource. The engine hands over a frame consumer
 * through onInitialize, and onDispose clears it. startThread builds a LocalVideoThread on the
 * shared EGL context and starts it. Camera frames from inputVideoFrame or inputVideoFrameGLES are
 * forwarded to that thread only while it exists. The thread sends its output textures back through
 * consumeTextureFrame to the consumer. startThread must run before stopThread or takePicture.
 */
package com.cysavan.mediaengine.leiartc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import com.miriren.common.utils.XLog;
import com.cysavan.mediaengine.api.AbstractLocalRenderer;
import com.cysavan.mediaengine.api.AbstractSurfaceCallback;
import com.cysavan.mediaengine.api.IMediaEngine;
import com.cysavan.mediaengine.gles.core.EglBase;
import com.cysavan.mediaengine.gles.core.GlUtil;
import com.cysavan.mediaengine.vslam.SlamInfo;

import org.leiartc.IVideoFrameConsumer;
import org.leiartc.IVideoSource;
import org.leiartc.VideoCaptureType;
import org.leiartc.VideoContentHint;
import org.leiartc.VideoFrame;
import org.leiartc.VideoPixelFormat;

/**
 * Description: yuv数据源
 */

public class LeiaRtcTextureSource extends AbstractSurfaceCallback implements IVideoSource {

    private static final String TAG="LeiaTextureSource";

    private Context mContext;
    private String gamePath;
    private EGLContext mEGLContext;
    /**
     * Set by onInitialize and nulled by onDispose; the renderer thread reads it for every produced
     * frame.
     */
    public IVideoFrameConsumer videoConsumer;
    /**
     * Null until startThread and again after stopThread, so input calls are dropped and
     * getSurfaceTexture returns null outside that window.
     */
    private LocalVideoThread videoThread;

    public LeiaRtcTextureSource(Context context, EGLContext eglContext, String remoteGamePath) {
        this.mContext = context;
        this.mEGLContext = eglContext;
        gamePath = remoteGamePath;
    }

    @Override
    public int getVideoCaptureType() {
        // The interface takes plain ints, so the enum constant is reported by its ordinal.
        return VideoCaptureType.VIDEO_CAPTURE_CAMERA.ordinal();
    }

    @Override
    public int getVideoContentHint() {
        return VideoContentHint.CONTENT_HINT_DETAILS.ordinal();
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        XLog.i(TAG,"onInitialize");
        videoConsumer=consumer;
        return true;
    }


    @Override
    public boolean onStart() {
        XLog.i(TAG,"onStart");
        return true;
    }


    @Override
    public void onStop() {
        XLog.i(TAG,"onStop");
    }

    @Override
    public void onDispose() {
        XLog.i(TAG,"onDispose");
        this.videoConsumer = null;
    }

    /**
     * The thread is started before startRenderer is called, and buck goes to AbstractLocalRenderer
     * unchanged.
     */
    public void startThread(int buck) {
        videoThread = new LocalVideoThread(mContext, gamePath, buck);
        videoThread.start();
        videoThread.startRenderer();
    }

    /**
     * Nulling the field after stopping makes later inputVideoFrame calls no-ops until startThread
     * runs again.
     */
    public void stopThread() {
        videoThread.stopRenderer();
        videoThread.interrupt();
        videoThread = null;
    }

    public SurfaceTexture getSurfaceTexture() {
        return videoThread != null ? videoThread.getSurfaceTexture() : null ;
    }

    public void inputVideoFrame(byte[] data, int i, int width, int height, int rotation, int timestamp, long nanos, SlamInfo slamInfo) {
        if(videoThread!=null) videoThread.inputVideoFrame(data,i,width,height, rotation, timestamp, nanos, slamInfo);
    }

    public void inputVideoFrameGLES(SurfaceTexture surfaceTexture,int textureId, float[] transformMatrix, int width, int height, int rotation, int timestamp, long nanos) {
        if(videoThread!=null) videoThread.inputVideoFrameGLES(surfaceTexture,textureId, transformMatrix,width,height, rotation, timestamp, nanos);
    }

    /**
     * Needs a started thread: it calls videoThread directly, with no null check.
     */
    public void takePicture(IMediaEngine.TakePicture callback) {
        videoThread.takePicture(callback);
    }

    @Override
    public int getBufferType() {
        return VideoPixelFormat.VIDEO_PIXEL_NV21.ordinal();
    }

    /**
     * A non-static inner class, so the renderer reads the outer mEGLContext and the current
     * videoConsumer.
     */
    public class LocalVideoThread extends AbstractLocalRenderer{
        public LocalVideoThread(Context context, String gamePath, int buck) {
            super(context, mEGLContext, gamePath, buck);
        }

        @Override
        public void consumeTextureFrame(int textureId, EGLContext eglContext, int width, int height, long nanos) {
            if (videoConsumer != null) {
                videoConsumer.consumeTextureVideoFrame(textureId, VideoFrame.TextureBuffer.Type.RGB.ordinal(), width, height, 0, GlUtil.IDENTITY_MATRIX, System.nanoTime());
            }
        }

        @Override
        public void drawDefaultPreview(Bitmap bitmap) {
            drawBitmap(bitmap);
        }

        @Override
        public void drawToPreview(int textureId, EglBase eglBase) {
            render(textureId, eglBase);
        }
    }
}
