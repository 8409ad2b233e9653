/*
 * Thumbnail cache for the album list screen, sized in kilobytes the same way as
 * DetailThumbnailCache, so its maximum is a kilobyte budget.
 */
package com.huawei.dbank.v7.ui.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

// Referenced classes of package com.huawei.dbank.v7.ui.album:
//            AutoBackupAlbumListActivity

final class ListThumbnailCache extends LruCache
{

    ListThumbnailCache(AutoBackupAlbumListActivity autobackupalbumlistactivity, int i)
    {
        super(i);
        activity = autobackupalbumlistactivity;
    }

    protected final int sizeOf(Object obj, Object obj1)
    {
        Bitmap bitmap = (Bitmap)obj1;
        // Integer division rounds down, so a 2047-byte bitmap counts as 1.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    final AutoBackupAlbumListActivity activity;
}
