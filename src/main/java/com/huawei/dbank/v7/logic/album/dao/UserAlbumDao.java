/*
 * Maintains the user_album links between users and albums with their backup_status, plus the
 * user_image rows saved alongside them. Reads go through GalleryProvider or the UserAlbum content
 * URI, while most writes send SQL directly to the shared GalleryDbAccess instance, and batch
 * writes run inside one transaction on it. Albums come back as TaskInfo with reused fields: title
 * holds path, path holds name, count the album _id, page image_num and total backup_status. A
 * Position carries one user_album row as rowIndex album id, colIndex user id and depth backup
 * status; a Placement carries one user_image row.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.huawei.dbank.v7.logic.model2.Placement;
import com.huawei.dbank.v7.logic.model2.Position;
import com.huawei.dbank.v7.logic.model2.TaskInfo;
import com.huawei.dbank.v7.service.data.album.GalleryProvider;
import com.huawei.dbank.v7.service.data.album.UserAlbum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class UserAlbumDao {
    private Context context;
    private GalleryDbAccess db;

    public UserAlbumDao(Context c) {
        this.context = c;
        this.db = GalleryDbAccess.getInstance();
    }

    /**
     * Static, so it needs no instance; maps each row from GalleryProvider.queryUserAlbums for
     * userId into a TaskInfo.
     */
    public static List loadAlbums(int userId) {
        List albums = new ArrayList();
        Cursor cursor = GalleryProvider.queryUserAlbums(userId);
        if (cursor.moveToFirst()) {
            do {
                TaskInfo a = new TaskInfo();
                a.setTitle(cursor.getString(cursor.getColumnIndex("path")));
                a.setPath(cursor.getString(cursor.getColumnIndex("name")));
                // The long _id is narrowed to int, which keeps only its low 32 bits.
                a.setCount((int) cursor.getLong(cursor.getColumnIndex("_id")));
                a.setPage(cursor.getInt(cursor.getColumnIndex("image_num")));
                a.setTotal(cursor.getInt(cursor.getColumnIndex("backup_status")));
                albums.add(a);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    /**
     * Writes one user_album row from a Position, with rowIndex as album_id, colIndex as user_id
     * and depth as backup_status, each concatenated into the statement as quoted text.
     */
    private void insertUserAlbum(Position ma) {
        this.db.executeSql("insert into user_album(album_id,user_id,backup_status)values('" + ma.getRowIndex() + "','" + ma.getColIndex() + "','" + ma.getDepth() + "')");
    }

    /**
     * Links a user to an album with backup_status 2 and returns the result of insertRow cast to
     * int.
     */
    public final int addUserAlbum(int userId, int taskId) {
        ContentValues values = new ContentValues();
        values.put("album_id", Integer.valueOf(taskId));
        values.put("user_id", Integer.valueOf(userId));
        values.put("backup_status", Integer.valueOf(2));
        return (int) this.db.insertRow("user_album", values);
    }

    public final List getUsersOfAlbum(TaskInfo album) {
        // album.getCount() is the album _id, as filled in by loadAlbums and loadAlbumsByUser.
        Cursor cursor = this.db.query("select user_album.user_id from user_album where user_album.album_id = '" + album.getCount() + "'");
        List userIds = new ArrayList();
        // Every matching row is read
        while (cursor.moveToNext()) {
            userIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("user_id"))));
        }
        if (cursor != null) {
            cursor.close();
        }
        return userIds;
    }

    /**
     * Resolves the name through UserDao.getUserId, which lower-cases it and gives -1 when no user
     * matches, then reads the same columns as loadAlbums; an unknown name is therefore queried as
     * user -1.
     */
    public final List loadAlbumsByUser(String userName) {
        List albums = new ArrayList();
        int userId = new UserDao(this.context).getUserId(userName);
        Cursor cursor = GalleryProvider.queryUserAlbums(userId);
        if (cursor.moveToFirst()) {
            do {
                TaskInfo a = new TaskInfo();
                a.setTitle(cursor.getString(cursor.getColumnIndex("path")));
                a.setPath(cursor.getString(cursor.getColumnIndex("name")));
                a.setCount((int) cursor.getLong(cursor.getColumnIndex("_id")));
                a.setPage(cursor.getInt(cursor.getColumnIndex("image_num")));
                a.setTotal(cursor.getInt(cursor.getColumnIndex("backup_status")));
                albums.add(a);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    /**
     * Sets backup_status on the link row for one album and user; when no row matches, nothing
     * changes.
     */
    public final void updateBackupStatus(int userId, int albumId, int status) {
        ContentResolver cr = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("backup_status", Integer.valueOf(status));
        cr.update(UserAlbum.contentUri, values, "album_id =? AND user_id =? ", new String[]{String.valueOf(albumId), String.valueOf(userId)});
    }

    public final void deleteUserAlbums(int userId, List tasks) {
        // For userId 3 and albums whose getCount() values are 5 and 9, the loop builds: delete
        // from user_album where user_id=3 and (album_id = '5' or album_id = '9').
        String sql = "delete from user_album where user_id=" + userId + " and (album_id = '";
        for (int i = 0; i < tasks.size(); i++) {
            sql = String.valueOf(sql) + ((TaskInfo) tasks.get(i)).getCount();
            // Every id except the last is followed by an or-clause; the last closes the quote and
            // the parenthesis.
            if (i != tasks.size() - 1) {
                sql = String.valueOf(sql) + "' or album_id = '";
            } else {
                sql = String.valueOf(sql) + "')";
            }
        }
        this.db.deleteSql(sql);
    }

    /**
     * Writes each Position's depth as backup_status to the row for its album (rowIndex) and user
     * (colIndex). An exception is logged, and the transaction is ended without being marked
     * successful.
     */
    public final void updateUserAlbums(List userAlbums) {
        try {
            this.db.beginTransaction();
            try {
                ContentResolver resolver = this.context.getContentResolver();
                for (Position ma : (List<Position>) userAlbums) {
                    ContentValues values = new ContentValues();
                    values.put("backup_status", Integer.valueOf(ma.getDepth()));
                    resolver.update(UserAlbum.contentUri, values, "album_id = " + ma.getRowIndex() + " and user_id = " + ma.getColIndex(), null);
                }
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("UserAlbumDataControler", "updateUserAlbums():" + e.toString());
        }
    }

    // Inserts each user album together with its user images; always returns false
    public final boolean saveAlbumMapping(Map ums) {
        try {
            // A null or empty map returns before any transaction is opened.
            if (ums == null || ums.size() <= 0) {
                return false;
            }
            this.db.beginTransaction();
            try {
                Iterator<Entry> iter = ums.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry entry = (Entry) iter.next();
                    // Each album link is inserted before its images, and a null image list inserts
                    // the link alone.
                    insertUserAlbum((Position) entry.getKey());
                    if (entry.getValue() != null) {
                        for (Placement placement : (List<Placement>) entry.getValue()) {
                            int is_backup;
                            // The placement's visible flag is stored as is_backup, 1 or 0.
                            if (placement.isVisible()) {
                                is_backup = 1;
                            } else {
                                is_backup = 0;
                            }
                            // Placement fields map to columns as zOffset to album_id, xOffset to
                            // user_id and yOffset to image_id.
                            this.db.executeSql("insert into user_image(album_id,user_id,image_id,is_backup)values('" + placement.getZOffset() + "','" + placement.getXOffset() + "','" + placement.getYOffset() + "','" + is_backup + "')");
                        }
                    }
                }
                this.db.setTransactionSuccessful();
                return false;
            } finally {
                this.db.endTransaction();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public final List loadUserAlbums(int userId) {
        List albums = new ArrayList();
        // Each row for the user becomes a Position with rowIndex the album id, colIndex the given
        // userId and depth the backup status, the same layout insertUserAlbum writes.
        Cursor cursor = this.context.getContentResolver().query(UserAlbum.contentUri, null, "user_id = " + userId, null, null);
        // A null or empty cursor yields an empty list; the first moveToNext from the initial
        // position lands on the first row.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Position mapping = new Position();
                mapping.setRowIndex(cursor.getInt(cursor.getColumnIndex("album_id")));
                mapping.setColIndex(userId);
                mapping.setDepth(cursor.getInt(cursor.getColumnIndex("backup_status")));
                albums.add(mapping);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    public final void deleteUserAlbum(int userId, int albumId) {
        // Removes the single link row for this user and album.
        this.db.deleteSql("delete from user_album where user_id=" + userId + " and album_id=" + albumId);
    }

    // Inserts each given user album in one transaction; always returns false
    public final boolean insertUserAlbums(List userAlbums) {
        boolean z;
        try {
            // A null or empty list yields false without opening a transaction, and an exception
            // while inserting is caught and also yields false.
            if (userAlbums == null || userAlbums.size() <= 0) {
                z = false;
            } else {
                int count = userAlbums.size();
                this.db.beginTransaction();
                try {
                    for (int i = 0; i < count; i++) {
                        insertUserAlbum((Position) userAlbums.get(i));
                    }
                    this.db.setTransactionSuccessful();
                } finally {
                    this.db.endTransaction();
                }
                return false;
            }
        } catch (Exception e) {
            z = false;
        }
        return z;
    }
}
