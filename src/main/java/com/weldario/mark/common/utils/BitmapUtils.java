/*
 * Decoding and shaping helpers for cover images: a sampled decode that bounds memory, corner
 * rounding by masking, and thumbnails that either fit the box or crop to it. The thumbnail helper
 * builds on the sampled decode.
 */
package com.weldario.mark.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * Decodes the file sampled down by powers of two toward width x height; null when it can't be
     * decoded.
     */
    public static Bitmap getSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a missing or undecodable file leaves them at
        // or below 0, which returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        // Doubles while both halved sides still reach the target, so the result never drops below
        // width x height. For example, 4000x3000 for 500x500 gives a sample of 4 (1000x750),
        // because 8 would leave only 375 in height.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx, float roundPy) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the photo only where
        // the mask is opaque, which leaves the corners transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPy, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * A thumbnail of the file, height x width; crop fills the box and cuts the overflow, else the
     * whole picture fits inside it.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        // getSampledBitmap takes width before height, while this method takes height first.
        Bitmap bitmap = getSampledBitmap(path, width, height);
        if (bitmap == null) return null;
        float scaleX = width * 1f / bitmap.getWidth(), scaleY = height * 1f / bitmap.getHeight();
        // max covers the whole box when cropping, and min fits inside it otherwise; for example,
        // 1000x750 into 200x200 scales by 0.267 to 267x200 when cropping, or by 0.2 to 200x150
        // otherwise.
        float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (!crop) return scaled;
        // A centre crop whose offsets are half the overflow; in the example above, (267-200)/2 =
        // 33 from the left and 0 from the top.
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - Math.min(width, scaled.getWidth())) / 2,
                (scaled.getHeight() - Math.min(height, scaled.getHeight())) / 2,
                Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
    }
}
