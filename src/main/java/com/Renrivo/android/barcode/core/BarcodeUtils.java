/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, and can turn that bitmap into a
 * Base64 PNG string. createQRCodeBase64 builds on createQRCode, so both follow the same size and
 * colour rules.
 */
package com.Renrivo.android.barcode.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;

/**
 * QR codes, drawn by ZXing.
 */
public class BarcodeUtils {

    /**
     * Asks ZXing for a module matrix scaled to the requested size, then paints each cell black or
     * white into an ARGB_8888 bitmap. Returns null when ZXing throws WriterException.
     */
    public static Bitmap createQRCode(String _text, int _width, int _height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(_text, BarcodeFormat.QR_CODE, _width, _height);
            // The buffer is row-major: pixel (x, y) sits at y * width + x, so with width 512 the
            // pixel (3, 2) lands at index 1027.
            int[] pixels = new int[_width * _height];
            for (int y = 0; y < _height; y++) {
                for (int x = 0; x < _width; x++) {
                    pixels[y * _width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, _width, _height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * The QR code of the text as a PNG in Base64.
     */
    public static String createQRCodeBase64(String _text, int _width, int _height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        createQRCode(_text, _width, _height).compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the whole string on one line, with no line breaks added.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
