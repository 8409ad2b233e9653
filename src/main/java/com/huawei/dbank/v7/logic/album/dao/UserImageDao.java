/*
 * Manages the user_image table, which records for each user whether an image of an album is backed
 * up in its is_backup column. Reads use GalleryProvider.queryUserImagesInAlbum or
 * GalleryContract.USER_IMAGE_URI, and writes go through the ContentResolver or straight to the
 * shared GalleryDbAccess, with batch writes inside a transaction on it. Images travel as SyncState
 * with reused fields: type holds the image _id, state the album id, name the path, url the name
 * and done the backup flag. loadUserImages returns Placement objects instead, with zOffset as
 * album, yOffset as image and xOffset as user.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.huawei.dbank.v7.logic.model2.Placement;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.service.data.album.GalleryContract;
import com.huawei.dbank.v7.service.data.album.GalleryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserImageDao {
    private Context context;
    private GalleryDbAccess db;

    public UserImageDao(Context c) {
        this.context = c;
        this.db = GalleryDbAccess.getInstance();
    }

    /**
     * Static; reads every image of albumId for userId and returns only those not yet backed up.
     */
    public static List loadImages(int userId, int albumId) {
        List images = new ArrayList();
        Cursor cursor = GalleryProvider.queryUserImagesInAlbum(userId, albumId);
        if (cursor.moveToFirst()) {
            do {
                SyncState sp = new SyncState();
                sp.setType(cursor.getInt(cursor.getColumnIndex("_id")));
                sp.setState(cursor.getInt(cursor.getColumnIndex("album_id")));
                sp.setName(cursor.getString(cursor.getColumnIndex("path")));
                sp.setUrl(cursor.getString(cursor.getColumnIndex("name")));
                // Any positive is_backup counts as backed up.
                boolean z = cursor.getInt(cursor.getColumnIndex("is_backup")) > 0;
                sp.setDone(z);
                images.add(sp);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Keep only images that are not backed up yet
        ArrayList<SyncState> ret = new ArrayList();
        Iterator it = images.iterator();
        while (it.hasNext()) {
            SyncState sp = (SyncState) it.next();
            if (!sp.isDone()) {
                ret.add(sp);
            }
        }
        return ret;
    }

    /**
     * Builds one ContentValues per SyncState in list order and inserts them all with a single
     * bulkInsert, returning its count. The array is sized from size() before the loop, so the list
     * must not change while it is walked.
     */
    public final int addImages(int userId, List ResourceInfos) {
        ContentResolver resolver = this.context.getContentResolver();
        ContentValues[] cvs = new ContentValues[ResourceInfos.size()];
        this.db.beginTransaction();
        int i = 0;
        Iterator it = ResourceInfos.iterator();
        while (it.hasNext()) {
            SyncState sp = (SyncState) it.next();
            ContentValues values = new ContentValues();
            values.put("user_id", Integer.valueOf(userId));
            values.put("album_id", Integer.valueOf(sp.getState()));
            values.put("image_id", Integer.valueOf(sp.getType()));
            boolean z = sp.isDone();
            // The flag is stored as a Boolean here, whereas updateUserImages2 writes the integers
            // 1 or 0.
            values.put("is_backup", Boolean.valueOf(z));
            cvs[i] = values;
            i++;
        }
        int ret = resolver.bulkInsert(GalleryContract.USER_IMAGE_URI, cvs);
        try {
            this.db.setTransactionSuccessful();
            return ret;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Inserts one row directly on the database, logs the returned row id under the tag devuser and
     * returns that id.
     */
    public final long addImage(int userId, SyncState ResourceInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", Integer.valueOf(userId));
        values.put("album_id", Integer.valueOf(ResourceInfo.getState()));
        values.put("image_id", Integer.valueOf(ResourceInfo.getType()));
        values.put("is_backup", Boolean.valueOf(ResourceInfo.isDone()));
        long index = this.db.insertRow("user_image", values);
        Log.v("devuser", "\u63d2\u5165\u7ed3\u679c\uff1a" + index);
        return index;
    }

    public final List loadUserImages(int userId) {
        ContentResolver cr = this.context.getContentResolver();
        List mappings = new ArrayList();
        Cursor cursor = cr.query(GalleryContract.USER_IMAGE_URI, null, "user_id = " + userId, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Placement mapping = new Placement();
                mapping.setZOffset(cursor.getInt(cursor.getColumnIndex("album_id")));
                mapping.setYOffset(cursor.getInt(cursor.getColumnIndex("image_id")));
                mapping.setXOffset(userId);
                // Every mapping is returned with visible false, whatever is_backup the row holds.
                mapping.setVisible(false);
                mappings.add(mapping);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mappings;
    }

    /**
     * For each Placement, writes is_backup 1 when visible and 0 otherwise to the row matching its
     * album, image and user. An exception is logged, and the transaction ends without being marked
     * successful.
     */
    public final void updateUserImages2(List mappings) {
        try {
            this.db.beginTransaction();
            try {
                ContentResolver resolver = this.context.getContentResolver();
                for (Placement mapping : (List<Placement>) mappings) {
                    ContentValues values = new ContentValues();
                    if (mapping.isVisible()) {
                        values.put("is_backup", Integer.valueOf(1));
                    } else {
                        values.put("is_backup", Integer.valueOf(0));
                    }
                    resolver.update(GalleryContract.USER_IMAGE_URI, values, "album_id = " + mapping.getZOffset() + " and image_id = " + mapping.getYOffset() + " and user_id = " + mapping.getXOffset(), null);
                }
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("UserImgaeDataControler", "updateUserImages():" + e.toString());
        }
    }

    // Always returns 0
    public final int addImagesOfAlbum(int userId, int albumId) {
        // Copies every image of the album, as returned by ImageDao.getImagesByAlbum, into
        // user_image for this user through addImages; the bulk insert count is discarded.
        addImages(userId, new ImageDao(this.context).getImagesByAlbum(albumId));
        return 0;
    }

    /**
     * Updates is_backup image by image without a transaction, matching on user and image id only,
     * so an image id present in several albums is updated in all of them.
     */
    public final void updateBackupFlags(int userId, List images) {
        ContentResolver cr = this.context.getContentResolver();
        for (SyncState image : (List<SyncState>) images) {
            ContentValues values = new ContentValues();
            boolean z = image.isDone();
            values.put("is_backup", Boolean.valueOf(z));
            cr.update(GalleryContract.USER_IMAGE_URI, values, "user_id = ? AND image_id = ?", new String[]{String.valueOf(userId), String.valueOf(image.getType())});
        }
    }

    /**
     * True when at least one row for this user and album has is_backup 0; a null cursor gives
     * false.
     */
    public final boolean hasUnbackedImages(int albumId, int userId) {
        Cursor cursor = this.context.getContentResolver().query(GalleryContract.USER_IMAGE_URI, null, "user_id = " + userId + " and album_id = " + albumId + " and is_backup = 0 ", null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }
}
