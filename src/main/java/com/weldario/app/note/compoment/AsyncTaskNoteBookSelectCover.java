/*
 * The caller must call setSize before execute, because the sizes drive both the sampling and the
 * corner scale. The caller must also tag the ImageView with the cover's absolute path:
 * onPostExecute sets the bitmap only while the tag still matches, so a view since rebound to
 * another cover is left alone.
 */
package com.weldario.app.note.compoment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.weldario.app.unit.compoment.ImageLruCache;
import com.weldario.app.unit.entity.DiaryCoverModel;
import com.weldario.mark.common.utils.BitmapUtils;

/**
 * Decodes one cover off the UI thread, rounds its corners as the grids do, caches it under its
 * path and shows it if the view still waits for that path.
 */
public class AsyncTaskNoteBookSelectCover extends AsyncTask<DiaryCoverModel, Void, Bitmap> {

    private ImageView mImageView;
    private ImageLruCache mImageCache;
    private int mWidth, mHeight;
    private float roundPx, roundPy;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
     */
    private String path;

    public AsyncTaskNoteBookSelectCover(Context context, ImageView imageView, ImageLruCache imageCache) {
        mImageView = imageView;
        mImageCache = imageCache;
    }

    public void setSize(int width, int height, float roundPx, float roundPy) {
        mWidth = width;
        mHeight = height;
        this.roundPx = roundPx;
        this.roundPy = roundPy;
    }

    @Override
    protected Bitmap doInBackground(DiaryCoverModel... models) {
        path = models[0].file.getAbsolutePath();
        // Sampled by powers of two, so the bitmap can be wider than mWidth; for example, a
        // 1000-pixel-wide file for a 300-pixel view is sampled by 2, giving 500 pixels.
        Bitmap bitmap = BitmapUtils.getSampledBitmap(path, mWidth, mHeight);
        if (bitmap == null) return null;
        // Radii scaled to the decoded bitmap, so the corners look the same once drawn at view size.
        float scale = bitmap.getWidth() * 1.0f / mWidth;
        // For example, 500 wide against 300 gives a scale of about 1.67, so a 12-pixel radius
        // becomes 20.
        Bitmap rounded = BitmapUtils.getRoundedCornerBitmap(bitmap, roundPx * scale, roundPy * scale);
        // Cached even when the view no longer waits for this path, so a later bind can reuse it.
        mImageCache.setBitmapInLruCache(path, rounded);
        return rounded;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && path.equals(mImageView.getTag())) mImageView.setImageBitmap(bitmap);
    }
}
