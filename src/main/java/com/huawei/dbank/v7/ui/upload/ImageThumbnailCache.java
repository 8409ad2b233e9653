package com.huawei.dbank.v7.ui.upload;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 继承LruCache，表示图片缩略图的本地缓存
 */
final class ImageThumbnailCache extends LruCache {

    /** The activity that have this cache. */
    final UploadImageListActivity activity;

    /**
     * Create an image thumbnail cache.
     * 
     * @param uploadImageListActivity
     *            the activity which creates this cache.
     * @param maxSize
     *            maximum size of the cache.
     */
    ImageThumbnailCache(final UploadImageListActivity uploadImageListActivity, final int maxSize) {
        super(maxSize);

        activity = uploadImageListActivity;
    }

    /**
     * 测量缓存的图片真实的大小KB
     */
    @Override
    protected int sizeOf(final Object key, final Object value) {
        final Bitmap bitmap = (Bitmap) value;
        // Sizes are in KB, so maxSize is in KB. For example, a 200x200 ARGB_8888 bitmap is 800 *
        // 200 / 1024 = 156. Anything under 1024 bytes counts as 0.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

}
