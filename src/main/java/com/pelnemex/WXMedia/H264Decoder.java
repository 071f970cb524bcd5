/*
 * Wraps a native H.264 decoder in static JNI calls that share the long handle returned by Create,
 * which each later decode, query, copy-out, render and Destroy call takes. Draw passes three
 * decoded planes to the GL view registered under that handle.
 */
package com.pelnemex.WXMedia;

import android.view.Surface;

import com.pelnemex.decoder.opengles.MyGlSurfaceView;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class H264Decoder {

    static {
        System.loadLibrary("h264decoder");
    }

    public static native long Create(int width, int height);

    public static native int Destroy(long decoder);

    public static native int Decode(long decoder, byte[] frame, int size);

    public static native void Display(long decoder, Surface surface, int width, int height);

    public static native int GetHeight(byte[] frame, int size);

    public static native int GetWidth(byte[] frame, int size);

    public static native int Render(long decoder);

    public static native void GetYUY2(long decoder, byte[] yuy2);

    public static native void GetI420(long decoder, byte[] ydst, byte[] udst, byte[] vdst);

    public static native void GetI420(long decoder, byte[] i420);
    public static native void GetARGB(long decoder, byte[] argb);

    /**
     * Keyed by decoder handle. A handle with no entry here makes Draw drop the frame silently.
     */
    public static HashMap<Long,MyGlSurfaceView> surfaceviews=new HashMap<Long,MyGlSurfaceView>();
    public static void Draw(long decoder, ByteBuffer ydst, ByteBuffer udst, ByteBuffer vdst)
    {
        MyGlSurfaceView view=surfaceviews.get(decoder);
        if (view!=null)
        {
            view.drawFrame(ydst,udst,vdst);
        }
    }
}
