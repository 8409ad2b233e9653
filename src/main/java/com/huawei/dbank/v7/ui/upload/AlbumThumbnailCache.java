package com.huawei.dbank.v7.ui.upload;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class AlbumThumbnailCache extends LruCache {

    /** The activity that have this cache. */
    final UploadAlbumListActivity activity;

    /**
     * Create an album thumbnail cache.
     * 
     * @param uploadAlbumListActivity
     *            the activity which create this cache.
     * @param maxSize
     *            maximum size of the cache.
     */
    AlbumThumbnailCache(final UploadAlbumListActivity uploadAlbumListActivity, final int maxSize) {
        super(maxSize);

        activity = uploadAlbumListActivity;
    }

    @Override
    protected int sizeOf(final Object key, final Object value) {
        final Bitmap bitmap = (Bitmap) value;

        // Sizes are counted in KB, so maxSize is in KB. A 100x100 ARGB_8888 bitmap is 400 * 100 /
        // 1024 = 39. Bitmaps under 1024 bytes count as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
