/*
 * Converts bitmaps to and from Base64 text by way of JPEG bytes.
 */
package com.zalremex.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与Base64字符串互转
 */
public class BitmapmUtil {

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 is lossy and drops transparency, so decoding the string does not give
        // back identical pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 字符串不是有效图片时返回null
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // Bad Base64 throws and is caught below; valid Base64 that is not an image makes
            // decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
