/*
 * Answers every contacts query with the same one-row MatrixCursor, whatever the URI, projection,
 * selection or sort. The picker result therefore always resolves to one named contact with number
 * 13700000001; inserts, updates and deletes change nothing.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone's contacts as the picker's result row shows them: one contact, 李雷 13700000001. */
public class PhoneBook extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true lets Robolectric.setupContentProvider bring the provider up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // data1 carries the phone number, and has_phone_number "1" marks the contact as having
        // one.
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number", "data1"});
        c.addRow(new Object[] {1, "李雷", "1", "13700000001"});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
