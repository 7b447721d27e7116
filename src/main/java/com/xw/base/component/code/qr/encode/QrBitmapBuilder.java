/*
 * Encodes text as a QR code with ZXing and paints the module matrix into a square ARGB bitmap.
 * Dark modules are black and light ones take the caller's colour. An optional logo is then drawn
 * over the centre.
 */
package com.xw.base.component.code.qr.encode;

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

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (encoded with ZXing), with a logo in the middle.
 */
public class QrBitmapBuilder {

    /**
     * @param content    the text to encode
     * @param logo       drawn in the middle at a fifth of the size; null for none
     * @param size       the bitmap's width and height, in pixels
     * @param background the colour of the light modules
     * @return the QR code, or null when the content can't be encoded
     */
    public Bitmap createQrBitmap(String content, Bitmap logo, int size, int background) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Keeps a one-module quiet zone around the code instead of ZXing's default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Either exception, a content that cannot be encoded or a bad argument, ends the call
            // with null instead of throwing.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Holds one colour per pixel, row by row, so pixel (x, y) sits at y * size + x.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // Centres the logo: for size 500 the logo is 100 pixels wide and tall, and left = (500
            // - 100) / 2 = 200, so it covers 200..300 on both axes. The logo is scaled into that
            // square whatever its own size.
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
