/*
 * Wraps an LruCache keyed by file path and sized in bytes, so the least recently used bitmaps are
 * evicted once the total passes the limit.
 */
package com.weldario.app.unit.compoment;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded covers by path, up to an eighth of the heap.
 */
public class ImageLruCache {

    /**
     * The limit is in bytes, matching sizeOf; for example, a 256 MB heap allows 32 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap getBitmapFromLruCache(String path) {
        return cache.get(path);
    }

    public void setBitmapInLruCache(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }
}
