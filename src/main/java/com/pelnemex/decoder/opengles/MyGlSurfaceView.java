package com.pelnemex.decoder.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.pelnemex.decoder.ResourceIds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Scanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the I420 frames the soft decoder hands to H264Decoder.Draw, with the shaders of
 * ResourceIds. The frame size is fixed when the view is made.
 */
public class MyGlSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private final int frameWidth;
    private final int frameHeight;
    private final int[] textures = new int[3];
    private int program;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    public MyGlSurfaceView(Context context, int frameWidth, int frameHeight) {
        super(context);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Called on the decoder's thread. The planes are kept and drawn on the GL thread.
     */
    public synchronized void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        this.y = y;
        this.u = u;
        this.v = v;
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, ResourceIds.vertex_base));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, ResourceIds.fragment_yuv));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (y == null) {
                return;
            }
            GLES20.glUseProgram(program);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            upload(0, "sampler_y", y, frameWidth, frameHeight);
            upload(1, "sampler_u", u, frameWidth / 2, frameHeight / 2);
            upload(2, "sampler_v", v, frameWidth / 2, frameHeight / 2);
        }
        attribute("av_Position", VERTEX);
        attribute("af_Position", TEXTURE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void upload(int unit, String sampler, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        plane.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    private void attribute(String name, float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        int location = GLES20.glGetAttribLocation(program, name);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 8, buffer);
    }

    private int loadShader(int type, int rawId) {
        Scanner scanner = new Scanner(getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, scanner.hasNext() ? scanner.next() : "");
        GLES20.glCompileShader(shader);
        scanner.close();
        return shader;
    }
}
