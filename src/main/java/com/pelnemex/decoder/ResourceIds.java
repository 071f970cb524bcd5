/*
 * Copies four raw resource ids into public constants so decoder code can reach them through this
 * class.
 */
package com.pelnemex.decoder;

/**
 * 资源id
 */
public final class ResourceIds {
    public static final int vertex_base = R.raw.vertex_base;
    public static final int fragment_no = R.raw.fragment_no;
    public static final int fragment_yuv = R.raw.fragment_yuv;
    public static final int fragment_mediacodec = R.raw.fragment_mediacodec;
}
