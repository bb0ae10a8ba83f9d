/*
 * Two stateless bitmap helpers: proportional scaling to a given longest side, and JPEG encoding to
 * a byte array.
 */
package com.weldario.app.unit.compoment;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapProcessor {

    /**
     * Scales the bitmap so that its longer side is size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int size) {
        // For example, 800x600 with size 200 gives a scale of 0.25 and a 200x150 result; sides are
        // rounded and kept at least 1 pixel, and a size above the longest side scales the bitmap
        // up.
        float scale = size * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * JPEG bytes of the bitmap at the given quality.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Recycled only after compress has read it; the caller must not use the bitmap again when
        // needRecycle is true.
        if (needRecycle) bitmap.recycle();
        return output.toByteArray();
    }
}
