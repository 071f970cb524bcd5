/*
 * Copies frames from a SurfaceTexture to an encoder's input Surface using one EGL context.
 * getSurface() creates the EGL display, a context, a window surface on encoderSurface and the
 * shader program, then an external OES texture wrapped by the returned Surface. The frame listener
 * sets a flag under frameLock. renderLoop() waits up to one frame interval for that flag, draws
 * the newest image as a full-screen quad with the texture transform and timestamp, then swaps
 * buffers. stopRendering() from another thread ends the loop, which then releases the surface, the
 * texture and the EGL objects.
 */
package com.pelnemex.mirrorcast.glec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL 转发：VirtualDisplay 画到 getSurface() 的 SurfaceTexture，renderLoop 按帧率把最新画面
 * 画到编码器的输入 Surface，每轮回调 onTick()。getSurface、renderLoop 须在同一线程调用。
 */
public class GlRecorder {
    /**
     * Passes positions through unchanged and multiplies texture coordinates by uTexMatrix, which
     * renderLoop fills from the SurfaceTexture so the producer's buffer transform is applied.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Samples the external OES texture; the extension directive must come first for
     * samplerExternalOES to compile.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Four interleaved vertices of x, y, s, t: clip-space corners from -1 to 1 paired with texture
     * coords from 0 to 1. For example, (-1,-1) maps to (0,0). Drawn as a triangle strip with a
     * stride of 4 floats, which is 16 bytes.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final Surface encoderSurface;
    private final int width;
    private final int height;
    private final int fps;
    private FrameCallback callback;
    /**
     * Written by stopRendering() on another thread and read on each pass; volatile makes the write
     * visible, though the loop may wait up to one interval before it sees it.
     */
    private volatile boolean rendering;
    private final Object frameLock = new Object();
    /**
     * Guarded by frameLock: set by the listener thread and consumed by renderLoop.
     */
    private boolean frameAvailable;

    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private int program;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public interface FrameCallback {
        void onTick();

        void onFrame(Bitmap bitmap);
    }

    public GlRecorder(Surface encoderSurface, int width, int height, int fps) {
        this.encoderSurface = encoderSurface;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * On the first call it sets up EGL and the texture; after that it returns the same Surface
     * until release() clears it.
     */
    public Surface getSurface() {
        if (surface == null) {
            setupEgl();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            surfaceTexture = new SurfaceTexture(textures[0]);
            // Matches the encoder's size, so producers render at width by height.
            surfaceTexture.setDefaultBufferSize(width, height);
            // May run on a thread other than the GL thread, so it only sets the flag and notifies;
            // updateTexImage must stay on the thread that owns the context.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    synchronized (frameLock) {
                        frameAvailable = true;
                        frameLock.notifyAll();
                    }
                }
            });
            surface = new Surface(surfaceTexture);
        }
        return surface;
    }

    private void setupEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major and minor EGL version into version[0] and version[1].
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        // EGL_RECORDABLE_ANDROID asks for a config that can render into a video encoder's Surface.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for a single config and uses the first match.
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A window surface over the encoder's input, so each swap submits one frame to the
        // encoder.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
        // Makes the context current on this thread, so every later GL call must run here.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    /**
     * Creates and compiles one shader and returns its handle for attachment.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * 阻塞直到 stopRendering()，退出时释放 GL 资源。
     */
    public void renderLoop() {
        // Set on entry, so stopRendering() only takes effect once this line has run.
        rendering = true;
        // A direct, native-order buffer as GL client vertex arrays require: 16 floats times 4
        // bytes is 64 bytes.
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);
        float[] texMatrix = new float[16];
        // Integer milliseconds: fps 30 gives 33 and fps 60 gives 16. Above 1000 fps the result is
        // 0, and wait(0) waits until notified.
        long frameInterval = 1000 / fps;
        while (rendering) {
            boolean draw;
            synchronized (frameLock) {
                // The flag is checked before waiting, so a frame that arrived earlier is drawn
                // without delay.
                if (!frameAvailable) {
                    try {
                        frameLock.wait(frameInterval);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop but still reaches release().
                        break;
                    }
                }
                draw = frameAvailable;
                // The flag is consumed under the lock, so several frames that arrive between
                // passes collapse into one draw of the newest image.
                frameAvailable = false;
            }
            if (draw) {
                // Latches the newest frame into the texture; this must run on the thread that owns
                // the context.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                GLES20.glViewport(0, 0, width, height);
                GLES20.glUseProgram(program);
                int position = GLES20.glGetAttribLocation(program, "aPosition");
                int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
                // Position reads floats 0 and 1 of each vertex and texcoord starts at float 2;
                // both use the 16-byte stride.
                quad.position(0);
                GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
                GLES20.glEnableVertexAttribArray(position);
                quad.position(2);
                GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
                GLES20.glEnableVertexAttribArray(texCoord);
                GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                // Stamps the frame with the producer's nanosecond timestamp so the encoded output
                // keeps the source timing.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, surfaceTexture.getTimestamp());
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
            // Runs on every pass, drawn or not, so it fires about once per interval even while
            // idle.
            if (callback != null) {
                callback.onTick();
            }
        }
        release();
    }

    public void stopRendering() {
        rendering = false;
    }

    private void release() {
        if (surface != null) {
            // The Surface is released before the SurfaceTexture it wraps.
            surface.release();
            surfaceTexture.release();
            surface = null;
        }
        if (eglDisplay != null) {
            // Unbinds the context from this thread so that destroying the surface and context
            // takes effect at once.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }
}
