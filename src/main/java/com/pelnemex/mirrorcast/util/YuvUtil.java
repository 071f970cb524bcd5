/*
 * Converts and rotates YUV 4:2:0 frames in NV21 layout: a full-size Y plane followed by
 * interleaved V and U bytes. imageProxyToNv21 packs a CameraX ImageProxy into that layout.
 * rotateNv21 dispatches to fixed-angle rotations that each allocate a new width*height*3/2 buffer.
 */
package com.pelnemex.mirrorcast.util;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

public class YuvUtil {


    /**
     * nv12转成nv21
     *
     * @param nv12    nv12的数据格式
     * @param nv21    nv21的数据格式
     * @param width   需求的调整的宽度
     * @param height  需求调整的高度
     */
    public static void copyToNv21(byte[] nv12, byte[] nv21, int width, int height) {
        if (nv12 == null || nv21 == null) {
            return;
        }
        // For example, 640x480 gives frameSize 307200, and the chroma region is the next 153600
        // bytes.
        int frameSize = width * height;

        System.arraycopy(nv12, 0, nv21, 0, frameSize);
        for (int i = 0; i < frameSize; i++) {
            nv21[i] = nv12[i];
        }
        // Each loop steps over one interleaved chroma pair and swaps its two bytes. This turns
        // NV12's UV order into NV21's VU order.
        for (int j = 0; j < frameSize / 2; j += 2) {
            nv21[frameSize + j + 1] = nv12[j + frameSize];
        }
        for (int j = 0; j < frameSize / 2; j += 2) {
            nv21[frameSize + j] = nv12[j + frameSize + 1];
        }
    }

    public static byte[] imageProxyToNv21(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int pixelCount = width * height;
        // The output holds Y (w*h) plus one V and one U byte per 2x2 block. For 640x480, that is
        // 307200 + 153600 = 460800 bytes.
        int outputBufferSize = pixelCount + (pixelCount / 4 * 2);
        byte[] outputBufferArray = new byte[outputBufferSize];
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        ByteBuffer bufferU = image.getPlanes()[1].getBuffer();
        ByteBuffer bufferV = image.getPlanes()[2].getBuffer();
        int rowStride = image.getPlanes()[0].getRowStride();
        int position = 0;
        int outputPosition = 0;
        // 处理Y数据
        if (rowStride == width) {
            buffer.get(outputBufferArray, outputPosition, pixelCount);
            outputPosition += pixelCount;

        } else {
            while (outputPosition < pixelCount) {
                buffer.position(position);
                buffer.get(outputBufferArray, outputPosition, width);
                outputPosition += width;
                position += rowStride;
            }
        }
        // 处理 VU 数据
        int imageWidth = width / 2;
        int imageHeight = height / 2;

        int rowStrideV = image.getPlanes()[2].getRowStride();
        int pixelStrideV = image.getPlanes()[2].getPixelStride();
        // If the V and U planes share one interleaved VU buffer, copy it in one go
        if (pixelStrideV == 2 && rowStrideV == width && bufferU.get(0) == bufferV.get(1)) {
            byte savePixel = bufferV.get(1);
            byte changedPixel = (byte) ~savePixel;
            try {
                bufferV.put(1, changedPixel);
                if (bufferU.get(0) == changedPixel) {
                    bufferV.put(1, savePixel);
                    bufferV.position(0);
                    bufferU.position(0);
                    // V[0] goes first, then the whole U view from pixelCount+1 on. Since U[0] is
                    // V[1], this yields V0,U0,V1,U1 and so on, which is NV21 order.
                    bufferV.get(outputBufferArray, outputPosition, 1);
                    bufferU.get(outputBufferArray, pixelCount + 1, bufferU.remaining());
                    return outputBufferArray;
                }
            } catch (ReadOnlyBufferException e) {
                // the overlap cannot be checked on a read-only buffer
            }
            // Restores V[1] on every path that reaches here; a read-only buffer was never changed.
            if (!bufferV.isReadOnly()) {
                bufferV.put(1, savePixel);
            }
        }

        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {
                // pixelStride and rowStride locate each chroma sample. For example, i=1, j=2,
                // pixelStride 2 and rowStride 640 give 644. V then U is written for NV21.
                int vuPos = j * pixelStrideV + i * rowStrideV;
                outputBufferArray[outputPosition++] = bufferV.get(vuPos);
                outputBufferArray[outputPosition++] = bufferU.get(vuPos);
            }
        }


        return outputBufferArray;
    }

    /**
     * Only 90, 180 and 270 rotate. Any other angle returns the input array itself. After 90 or 270
     * the frame's width and height swap.
     */
    static public byte[] rotateNv21(byte[] data, int width, int height, int angle) {
        byte[] rotatedYuv = data;
        int w = width;
        int h = height;
        if (angle == 90) {
            rotatedYuv = rotate90(data, w, h);
        } else if (angle == 180) {
            rotatedYuv = rotate180(data, w, h);
        } else if (angle == 270) {
            rotatedYuv = rotate270(data, w, h);
        }
        return rotatedYuv;
    }

    static public byte[] rotate180(byte[] data, int imageWidth, int imageHeight) {
        int yuvSize = imageWidth * imageHeight;
        byte[] rotateYuv = new byte[yuvSize + (yuvSize >> 1)];
        int maxY = yuvSize - 1;
        for (int x = maxY, j = 0; x >= 0; x--, j++) {//y
            rotateYuv[j] = data[x];
        }
        // Chroma pairs are read from the end backwards. Within each pair the order stays V then U,
        // so the result is still NV21.
        for (int x = rotateYuv.length - 1, j = yuvSize; x >= yuvSize; x -= 2) {//uv
            rotateYuv[j++] = data[x - 1];
            rotateYuv[j++] = data[x];
        }
        return rotateYuv;
    }

    static public byte[] rotate270(byte[] data, int imageWidth, int imageHeight) {
        int yuvSize = imageWidth * imageHeight;
        byte[] rotateYuv = new byte[yuvSize + (yuvSize >> 1)];
        int maxX = imageWidth - 1;
        // Source columns are taken from right to left, each read top to bottom, as output rows.
        // This rotates the frame 90 degrees counterclockwise.
        for (int x = maxX, j = 0; x >= 0; x--) {
            for (int y = 0; y < imageHeight; y++) {//y
                rotateYuv[j++] = data[y * imageWidth + x];
            }
        }
        for (int x = maxX, j = yuvSize; x > 0; x -= 2) {
            for (int y = 0; y < imageHeight / 2; y++) {//uv
                rotateYuv[j++] = data[yuvSize + y * imageWidth + x - 1];
                rotateYuv[j++] = data[yuvSize + y * imageWidth + x];
            }
        }
        return rotateYuv;
    }

    static public byte[] rotate90(byte[] data, int imageWidth, int imageHeight) {
        int yuvSize = imageWidth * imageHeight;
        int uvHeight = imageHeight >> 1; // uv高度
        byte[] rotateYuv = new byte[yuvSize + (yuvSize >> 1)];
        // Rotate the Y luma
        int k = 0;
        // Each source column, read bottom to top, becomes an output row. This rotates the frame 90
        // degrees clockwise, and the output width is imageHeight.
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                rotateYuv[k] = data[j * imageWidth + i];
                k++;
            }
        }
        // Rotate the UV chroma, filled from the end of the buffer
        k = rotateYuv.length - 1;
        for (int i = imageWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < uvHeight; j++) {
                rotateYuv[k] = data[yuvSize + j * imageWidth + i];
                k--;
                rotateYuv[k] = data[yuvSize + j * imageWidth + i - 1];
                k--;
            }
        }
        return rotateYuv;
    }
}
