/*
 * Adds and looks up rows in the user table, where the user_id column holds a lower-cased user name
 * and _id is the numeric id that the album and image tables refer to. Adds go directly to the
 * shared GalleryDbAccess, while lookups query the User content URI. Names are lower-cased on both
 * the write and the lookup side, so lookups ignore case.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.dbank.v7.service.data.album.User;

import java.util.ArrayList;
import java.util.List;

public final class UserDao {
    private Context context;
    private GalleryDbAccess db;

    public UserDao(Context c) {
        this.context = c;
        this.db = GalleryDbAccess.getInstance();
    }

    /**
     * Stores "UserA" as "usera" and returns the result of insertRow cast to int.
     */
    public final int addUser(String name) {
        ContentValues values = new ContentValues();
        values.put("user_id", name.toLowerCase());
        return (int) this.db.insertRow("user", values);
    }

    /**
     * Returns the stored, already lower-cased name of each user row.
     */
    public final List getUserNames() {
        List res = new ArrayList();
        Cursor cursor = this.context.getContentResolver().query(User.contentUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                res.add(cursor.getString(cursor.getColumnIndex("user_id")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    public final List getUserIds() {
        List users = new ArrayList();
        Cursor cursor = this.context.getContentResolver().query(User.contentUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                users.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
    }

    /**
     * Returns every _id whose stored name equals the lower-cased argument, so a name stored twice
     * yields two ids.
     */
    public final List getUserIdsByName(String name) {
        List users = new ArrayList();
        Cursor cursor = this.context.getContentResolver().query(User.contentUri, null, "user_id = ?", new String[]{name.toLowerCase()}, null);
        if (cursor.moveToFirst()) {
            do {
                users.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
    }

    /**
     * Returns the _id of the first matching row, or -1 when no row matches.
     */
    public final int getUserId(String name) {
        Cursor cursor = this.context.getContentResolver().query(User.contentUri, null, "user_id = ?", new String[]{name.toLowerCase()}, null);
        if (cursor.moveToFirst()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return _id;
        }
        if (cursor != null) {
            cursor.close();
        }
        return -1;
    }
}
