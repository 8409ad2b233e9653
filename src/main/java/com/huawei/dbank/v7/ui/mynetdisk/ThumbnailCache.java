/*
 * LRU cache of bitmaps for the single picture view whose capacity is counted in kilobytes, because
 * sizeOf weighs each entry in KB.
 */
package com.huawei.dbank.v7.ui.mynetdisk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ThumbnailCache extends LruCache {
    final SinglePictureViewActivity activity;

    ThumbnailCache(SinglePictureViewActivity context3, int cacheSize) {
        super(cacheSize);
        this.activity = context3;
    }

    /**
     * Size of a cached bitmap in kilobytes.
     */
    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap aBitmap = (Bitmap) value;
        // Integer division: a 200x100 ARGB_8888 bitmap has 800 row bytes, 800*100/1024 = 78;
        // bitmaps under 1 KB weigh 0.
        return aBitmap.getRowBytes() * aBitmap.getHeight() / 1024;

    }

}
