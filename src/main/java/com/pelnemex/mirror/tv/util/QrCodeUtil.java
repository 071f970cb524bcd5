package com.pelnemex.mirror.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.pelnemex.common.network.IpAddressUtil;
import com.pelnemex.mirror.tv.model.DeviceModel;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * The QR codes that senders scan: this TV's device info, drawn as a QR code with a logo in the
 * middle.
 */
public class QrCodeUtil {

    /**
     * This TV as senders know it: the device info it announces on the LAN, at its current address.
     */
    public static DeviceModel getDeviceInfo(Context context) {
        DeviceModel device = new DeviceModel();
        device.parseModel(DeviceInfoUtil.getDeviceInfo(context).toJsonObject());
        if (context != null) {
            device.setIp(IpAddressUtil.getIpAddress(context));
        }
        return device;
    }

    /**
     * The logo takes a fifth of each side, which the high error correction level still reads.
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        return createQRImgWithIcon(content, width, height, logo, width / 5, height / 5);
    }

    /**
     * Returns null when the content can't be encoded or the size is not positive.
     */
    public static Bitmap createQRImgWithIcon(String content, int width, int height, Bitmap logo, int logoWidth, int logoHeight) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null && logoWidth > 0 && logoHeight > 0) {
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
