/*
 * Wraps one EGL display, config and OpenGL ES 2 context that shares objects with the given
 * context, or with none when it is null. makeCurrent binds the context to a 1x1 pbuffer for
 * off-screen work. drawTexture switches to a window surface made for the given Surface, draws the
 * texture, swaps, then returns to the pbuffer, so the caller keeps drawing off-screen. The window
 * surface is cached until a different Surface arrives or release() runs.
 */
package com.cysavan.mediaengine.gles.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * An EGL context for OpenGL ES 2, shared with a given one, current on a 1x1 pbuffer; it can also
 * draw a texture onto a window surface.
 */
public class EglBase {
    /**
     * Passes the 2D texture straight through; GlUtil.createProgram supplies the quad's vertex
     * shader.
     */
    private static final String TEXTURE_SHADER = "precision mediump float; varying vec2 v;"
            + " uniform sampler2D s; void main() { gl_FragColor = texture2D(s, v); }";

    private final EGLDisplay display;
    private final EGLConfig config;
    private final EGLContext context;
    private final EGLSurface pbuffer;
    private Surface window;
    private EGLSurface windowSurface;
    private int textureProgram;

    public EglBase(EGLContext sharedContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for RGBA8888 usable for both pbuffers and windows, because one config makes the
        // pbuffer and every window surface. Only the first match is taken.
        EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        config = configs[0];
        // A null sharedContext gives an unshared context.
        context = EGL14.eglCreateContext(display, config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A 1x1 surface gives the context something to be current on when there is no window.
        pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
    }

    public EGLContext getEglContext() {
        return context;
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
    }

    /** Draws a 2D texture over the whole surface, then makes the pbuffer current again. */
    public void drawTexture(Surface surface, int width, int height, int textureId) {
        // Compares by identity: any other Surface object gets a fresh window surface, and the old
        // one is destroyed.
        if (surface != window) {
            releaseWindow();
            window = surface;
            windowSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[] {EGL14.EGL_NONE}, 0);
        }
        EGL14.eglMakeCurrent(display, windowSurface, windowSurface, context);
        // Built the first time a window is drawn, then reused for later windows, since the program
        // belongs to the context, not to the surface.
        if (textureProgram == 0) {
            textureProgram = GlUtil.createProgram(TEXTURE_SHADER);
        }
        // On a window, framebuffer 0 is the window itself; a renderer's own framebuffer may still
        // be bound from its last draw.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The size comes from the caller, for example what surfaceChanged last reported.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.drawQuad(textureProgram, GlUtil.IDENTITY_MATRIX);
        EGL14.eglSwapBuffers(display, windowSurface);
        // Restores the pbuffer so the caller's next GL calls don't target the window.
        makeCurrent();
    }

    private void releaseWindow() {
        if (windowSurface != null) {
            EGL14.eglDestroySurface(display, windowSurface);
            windowSurface = null;
        }
        window = null;
    }

    /**
     * Unbinds first so the pbuffer and context are not current when destroyed. Terminating the
     * display leaves this object unusable.
     */
    public void release() {
        releaseWindow();
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, pbuffer);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
