/*
 * Runs one GL thread that owns every GL object here: run() builds an EGL context shared with the
 * caller's, then the programs, textures and framebuffer, and then carries out queued tasks one at
 * a time. Other threads only enqueue work. inputVideoFrame and inputVideoFrameGLES each queue a
 * draw that renders the frame upright into frameTexture and hands it to consumeTextureFrame and
 * then to drawToPreview. takePicture reads that same framebuffer back. Tasks taken while rendering
 * is off are dropped, not delayed.
 */
package com.cysavan.mediaengine.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cysavan.mediaengine.gles.core.EglBase;
import com.cysavan.mediaengine.gles.core.GlUtil;
import com.cysavan.mediaengine.vslam.SlamInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The local video's render thread, on an EGL context shared with the given one. It turns each
 * camera frame it is given (NV21 bytes, or a GLES external texture) into an upright RGB texture,
 * hands it to consumeTextureFrame and drawToPreview, draws the default picture before any frame,
 * and reads the last rendered frame back into a Bitmap for takePicture. gamePath and buck are kept
 * as given.
 */
public abstract class AbstractLocalRenderer extends Thread {
    /**
     * Converts NV21 to RGB. y holds one luma byte per pixel. vu holds one interleaved V,U pair per
     * 2x2 block, uploaded as luminance-alpha, so V lands in .r and U in .a. Both are centred by
     * subtracting 0.5 before mixing.
     */
    private static final String NV21_SHADER = "precision mediump float; varying vec2 v; uniform sampler2D y;"
            + " uniform sampler2D vu; void main() { float l = texture2D(y, v).r; vec4 c = texture2D(vu, v);"
            + " float r = c.r - 0.5; float b = c.a - 0.5;"
            + " gl_FragColor = vec4(l + 1.402 * r, l - 0.344 * b - 0.714 * r, l + 1.772 * b, 1.0); }";
    /**
     * Samples an external-OES texture; the #extension line must come first, hence the newline
     * after it.
     */
    private static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 v; uniform samplerExternalOES s;"
            + " void main() { gl_FragColor = texture2D(s, v); }";

    protected final Context context;
    protected final String gamePath;
    protected final int buck;
    /**
     * The EGL context made in run() shares objects with this one.
     */
    private final EGLContext sharedContext;
    /**
     * Every GL call goes through this queue, so it runs on the thread whose context is current.
     */
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    /**
     * Counted down once run() has built every GL object; getSurfaceTexture waits on it.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    /**
     * Checked for each task as it is taken: when false, the task is discarded.
     */
    private volatile boolean rendering;
    private EglBase eglBase;
    private SurfaceTexture surfaceTexture;
    private int nv21Program;
    private int oesProgram;
    /**
     * These GL names stay 0 until run() creates them, and only the render thread uses them.
     */
    private int yTexture;
    private int vuTexture;
    private int frameTexture;
    private int framebuffer;
    /**
     * Size of the last drawn frame after rotation; it is 0 until the first draw, which is how
     * takePicture picks the default picture. Only the render thread reads or writes it.
     */
    private int width;
    private int height;

    protected AbstractLocalRenderer(Context context, EGLContext sharedContext, String gamePath, int buck) {
        super("LocalRenderer");
        this.context = context;
        this.sharedContext = sharedContext;
        this.gamePath = gamePath;
        this.buck = buck;
    }

    /**
     * Called on the render thread after each draw, with the upright RGBA texture, the renderer's
     * EGL context, the rotated size and the frame's nanos. The next draw reallocates this texture.
     */
    public abstract void consumeTextureFrame(int textureId, EGLContext eglContext, int width, int height, long nanos);

    /**
     * Called on the render thread for the startRenderer task, with a 160x90 dark grey bitmap.
     */
    public abstract void drawDefaultPreview(Bitmap bitmap);

    /**
     * Called right after consumeTextureFrame with the same texture and the renderer's EglBase, for
     * instance to hand on to AbstractSurfaceCallback.render.
     */
    public abstract void drawToPreview(int textureId, EglBase eglBase);

    @Override
    public void run() {
        // Made current on its 1x1 pbuffer, so GL calls work before any window surface exists.
        eglBase = new EglBase(sharedContext);
        eglBase.makeCurrent();
        // Wraps a new external-OES texture whose name is not stored. inputVideoFrameGLES draws
        // whichever texture id it is given.
        surfaceTexture = new SurfaceTexture(GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
        nv21Program = GlUtil.createProgram(NV21_SHADER);
        oesProgram = GlUtil.createProgram(OES_SHADER);
        yTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        vuTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        frameTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        framebuffer = framebuffers[0];
        // Only now can getSurfaceTexture return, since every field above is set.
        ready.countDown();
        try {
            // take() blocks until work arrives; interrupt() wakes it with InterruptedException,
            // which ends the loop.
            while (!isInterrupted()) {
                Runnable task = tasks.take();
                if (rendering) {
                    task.run();
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } finally {
            // Released on the thread that created them, while the context is still current.
            surfaceTexture.release();
            eglBase.release();
        }
    }

    /** Starts rendering: the default picture first. */
    public void startRenderer() {
        // Set before queuing, so the default-picture task is not discarded when the thread takes
        // it.
        rendering = true;
        tasks.add(() -> drawDefaultPreview(defaultPicture()));
    }

    public void stopRenderer() {
        // Tasks already queued are discarded as they are taken; the thread itself keeps running.
        rendering = false;
    }

    /** The texture that camera frames may be drawn into; it waits for the thread to set up. */
    public SurfaceTexture getSurfaceTexture() {
        try {
            // If interrupted, the flag is restored and the field is returned even if run() has not
            // set it yet.
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return surfaceTexture;
    }

    public void inputVideoFrame(byte[] data, int i, int width, int height, int rotation, int timestamp, long nanos,
                                SlamInfo slamInfo) {
        // Copied because the task runs later and the caller may reuse data for its next frame.
        byte[] frame = data.clone();
        tasks.add(() -> {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
            // Uploads the first width*height bytes as one-channel luma; for 1280x720 that is bytes
            // 0 to 921599.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, 0, width * height));
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vuTexture);
            // The VU plane follows as width/2 x height/2 two-byte texels. For 1280x720 that is
            // 640x360 texels, 460800 bytes, starting at offset 921600.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                    ByteBuffer.wrap(frame, width * height, width * height / 2));
            GLES20.glUseProgram(nv21Program);
            // Units 0 and 1 match the glActiveTexture calls above; draw() binds its own texture on
            // unit 2, so these bindings are kept.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(nv21Program, "y"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(nv21Program, "vu"), 1);
            // NV21 bytes need no transform of their own, so only the rotation in draw() applies.
            draw(nv21Program, GlUtil.IDENTITY_MATRIX, width, height, rotation, nanos);
        });
    }

    public void inputVideoFrameGLES(SurfaceTexture surfaceTexture, int textureId, float[] transformMatrix, int width,
                                    int height, int rotation, int timestamp, long nanos) {
        // Copied because the task runs later and the caller's array may change in the meantime.
        float[] matrix = transformMatrix.clone();
        tasks.add(() -> {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Unit 0 is what oesProgram's sampler s reads, because a uniform that is never set
            // stays 0.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            draw(oesProgram, matrix, width, height, rotation, nanos);
        });
    }

    /** Answers the last rendered frame, or the default picture before any frame. */
    public void takePicture(IMediaEngine.TakePicture callback) {
        // Runs on the render thread so the read sees the framebuffer of the last draw.
        tasks.add(() -> callback.onPicture(width == 0 ? defaultPicture() : readFrame()));
    }

    /**
     * Draws the bound input, its texture coordinates turned by matrix and then by rotation, into
     * the frame texture (height x width for 90 and 270), and hands the frame on.
     */
    private void draw(int program, float[] matrix, int inputWidth, int inputHeight, int rotation, long nanos) {
        // For example, 1280x720 at rotation 90 gives a 720x1280 frame; at 180 it stays 1280x720.
        boolean sideways = rotation % 180 != 0;
        width = sideways ? inputHeight : inputWidth;
        height = sideways ? inputWidth : inputHeight;
        // Rotates texture coordinates about the centre (0.5, 0.5) instead of the origin, so the
        // turned image still covers the unit square.
        float[] turn = new float[16];
        Matrix.setIdentityM(turn, 0);
        Matrix.translateM(turn, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(turn, 0, rotation, 0, 0, 1);
        Matrix.translateM(turn, 0, -0.5f, -0.5f, 0);
        float[] coordinates = new float[16];
        // coordinates = matrix * turn: each coordinate is turned first and then mapped by the
        // input's matrix.
        Matrix.multiplyMM(coordinates, 0, matrix, 0, turn, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // Reallocates the frame texture at this frame's size with no initial data, dropping the
        // previous frame's pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // With the texture attached, the quad draws into it rather than onto the pbuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                frameTexture, 0);
        GLES20.glViewport(0, 0, width, height);
        GlUtil.drawQuad(program, coordinates);
        // Rebinds framebuffer 0 so that GL calls made by the two consumers below do not write into
        // the frame texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        consumeTextureFrame(frameTexture, eglBase.getEglContext(), width, height, nanos);
        drawToPreview(frameTexture, eglBase);
    }

    private Bitmap readFrame() {
        // 4 bytes per RGBA pixel; a 720x1280 frame needs 3686400.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The frame texture is still attached to this framebuffer, so this returns the last draw.
        // The RGBA byte order is what ARGB_8888 copyPixelsFromBuffer takes.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.copyPixelsFromBuffer(pixels);
        return picture;
    }

    /** The picture shown before any frame: plain dark grey, 16:9. */
    private static Bitmap defaultPicture() {
        // 16:9 like both preview sizes; each call builds a new bitmap, so callers may keep it.
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        return picture;
    }
}
