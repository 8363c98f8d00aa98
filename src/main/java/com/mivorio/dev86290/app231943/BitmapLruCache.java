/*
 * Single shared bitmap cache behind Volley's ImageLoader, measured in kilobytes against a budget
 * of a quarter of the maximum heap. Before a bitmap is stored it is downscaled if either side
 * reaches 2048 pixels.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static BitmapLruCache instance = null;

    private BitmapLruCache() {
        // E.g. a 256 MB maximum heap is 262144 KB, and / 4 gives a capacity of 65536 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 4);
    }

    private BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public static Bitmap downscaleIfNeeded(Bitmap bitmap) {
        Bitmap scaled;
        if (bitmap == null) {
            return bitmap;
        }
        if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048) {
            // Scales to a fixed 1024 by 1024, so the aspect ratio is not kept.
            scaled = Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
            if (scaled == null) {
                return bitmap;
            }
            return scaled;
        }
        return bitmap;
    }

    public static BitmapLruCache getInstance() {
        if (instance == null) {
            synchronized (BitmapLruCache.class) {
                if (instance == null) {
                    instance = new BitmapLruCache();
                }
            }
        }
        return instance;
    }

    // Entry size in kilobytes
    @Override
    protected final int sizeOf(String url, Bitmap bitmap) {
        // Uses the same kilobyte unit as the capacity; e.g. a 1024 by 1024 ARGB_8888 bitmap has
        // 4096 row bytes times 1024 rows, which is 4096 KB.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        Bitmap sized = downscaleIfNeeded(bitmap);
        if (sized != null) {
            put(url, sized);
        }
    }
}
