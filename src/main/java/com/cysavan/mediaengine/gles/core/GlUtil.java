/*
 * GL helpers used by the renderer and EglBase. Every program pairs one fixed vertex shader with
 * the caller's fragment shader. drawQuad draws a full-viewport triangle strip whose texture
 * coordinates pass through the 4x4 uniform m. Callers bind their textures and framebuffer first,
 * since drawQuad sets only the program, the attributes and m. Every call needs a GL context
 * current on the calling thread.
 */
package com.cysavan.mediaengine.gles.core;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 helpers: programs, textures and a full-viewport quad.
 */
public final class GlUtil {
    /**
     * Column-major identity for draws whose coordinates need no change; it is shared, so callers
     * must not write into it.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /** Positions a quad over the viewport and passes its texture coordinates, times m, on as v. */
    private static final String VERTEX_SHADER = "attribute vec4 p; attribute vec4 t; uniform mat4 m;"
            + " varying vec2 v; void main() { gl_Position = p; v = (m * t).xy; }";
    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    /**
     * Same order, so texture coordinate (0,0) lands at the viewport's bottom-left.
     */
    private static final FloatBuffer QUAD_TEXTURE = floats(0, 0, 1, 0, 0, 1, 1, 1);

    private GlUtil() {}

    private static FloatBuffer floats(float... values) {
        // glVertexAttribPointer needs direct, native-order buffers; the position is reset to 0 so
        // GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A program of the quad's vertex shader and the given fragment shader (which reads v). */
    public static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Leaves the new texture bound on the caller's active unit. Linear filtering and edge clamping
     * are settings external-OES textures also accept.
     */
    public static int createTexture(int target) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(target, texture[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    /** Draws the quad with the program, its textures already bound, its coordinates times matrix. */
    public static void drawQuad(int program, float[] matrix) {
        GLES20.glUseProgram(program);
        // Locations are looked up on every draw by the shader names p, t and m.
        int position = GLES20.glGetAttribLocation(program, "p");
        int texture = GLES20.glGetAttribLocation(program, "t");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(texture);
        GLES20.glVertexAttribPointer(texture, 2, GLES20.GL_FLOAT, false, 0, QUAD_TEXTURE);
        // transpose must be false in GLES 2; the matrix is read column-major, as
        // android.opengl.Matrix writes it.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, matrix, 0);
        // A strip of four vertices makes two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
