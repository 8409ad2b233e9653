/*
 * Reads and writes rows that pair a local file with a cloud file through the LocalMappingCloud
 * content URI, carrying each row in a ResourceInfo whose fields are reused: mime holds cloudName,
 * author cloudPath, name localName, url localPath and key the data4 column. Rows go through the
 * ContentResolver, while writes are bracketed by a transaction on the shared GalleryDbAccess
 * instance. addNewMappings calls getLocalPaths first so that local paths already stored are
 * skipped, comparing both sides in lower case.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.huawei.dbank.v7.logic.model2.ResourceInfo;
import com.huawei.dbank.v7.service.data.album.LocalMappingCloud;

import java.util.ArrayList;
import java.util.List;

public final class LocalCloudMappingDao {
    /**
     * Shared database handle, used here only to begin, mark and end transactions around the
     * resolver calls.
     */
    private GalleryDbAccess db = GalleryDbAccess.getInstance();
    private Context context;

    public LocalCloudMappingDao(Context ct) {
        this.context = ct;
    }

    /**
     * Returns one ResourceInfo per mapping row in the order the provider gives them; an empty
     * table gives an empty list.
     */
    public final List loadAll() {
        List res = new ArrayList();
        Cursor cursor = this.context.getContentResolver().query(LocalMappingCloud.contentUri, null, null, null, null);
        // moveToFirst returns false on an empty cursor, so the do-while body runs only when a
        // first row exists.
        if (cursor.moveToFirst()) {
            do {
                ResourceInfo li = new ResourceInfo();
                li.setMime(cursor.getString(cursor.getColumnIndex("cloudName")));
                li.setAuthor(cursor.getString(cursor.getColumnIndex("cloudPath")));
                li.setName(cursor.getString(cursor.getColumnIndex("localName")));
                li.setUrl(cursor.getString(cursor.getColumnIndex("localPath")));
                li.setKey(cursor.getString(cursor.getColumnIndex("data4")));

                res.add(li);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    public final void addNewMappings(List imgs) {
        ContentResolver resolver = this.context.getContentResolver();
        // The stored paths are read once, before the loop, and are not refreshed as rows are
        // inserted, so two entries in imgs with the same local path are both inserted. A stored
        // path "/Pics/A.jpg" is kept as "/pics/a.jpg", so an incoming "/pics/a.JPG" matches it
        // after lower-casing and is skipped.
        List localPaths = getLocalPaths();
        this.db.beginTransaction();
        for (ResourceInfo mapping : (List<ResourceInfo>) imgs) {
            // Skip entries without a key and local paths that are already mapped
            if (!(mapping.getKey() == null || mapping.getKey().equals("") || localPaths.contains((mapping.getUrl()).toLowerCase()))) {
                ContentValues values = new ContentValues();
                values.put("cloudName", mapping.getMime());
                values.put("cloudPath", mapping.getAuthor());
                values.put("localName", mapping.getName());
                values.put("localPath", mapping.getUrl());
                values.put("data4", mapping.getKey());
                resolver.insert(LocalMappingCloud.contentUri, values);
            }
        }
        try {
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public final List getLocalPaths() {
        List paths = new ArrayList();
        Cursor cursor = this.context.getContentResolver().query(LocalMappingCloud.contentUri, new String[]{"localPath"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                paths.add(cursor.getString(0).toLowerCase());
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return paths;
    }

    /**
     * Rewrites all five columns of every row whose data4 equals the entry's key; a key that
     * matches no row changes nothing, and one that matches several rows updates them all. Any
     * exception is logged and swallowed after the transaction is ended without being marked
     * successful.
     */
    public final void updateAll(List imgs) {
        try {
            this.db.beginTransaction();
            try {
                ContentResolver resolver = this.context.getContentResolver();
                for (ResourceInfo mapping : (List<ResourceInfo>) imgs) {
                    ContentValues values = new ContentValues();
                    values.put("cloudName", mapping.getMime());
                    values.put("cloudPath", mapping.getAuthor());
                    values.put("localName", mapping.getName());
                    values.put("localPath", mapping.getUrl());
                    values.put("data4", mapping.getKey());
                    resolver.update(LocalMappingCloud.contentUri, values, "data4 = ? ", new String[]{mapping.getKey()});
                }
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("Local2CloudMappingDataControler", "updateLCMs():" + e.toString());
        }
    }

    /**
     * Empties the mapping table and inserts every entry of imgs, with none of the key or path
     * filtering that addNewMappings applies.
     */
    public final void replaceAll(List imgs) {
        try {
            this.db.beginTransaction();
            ContentResolver resolver = this.context.getContentResolver();
            // A failure (a null list among them) ends the transaction unmarked, so the delete is
            // rolled back and the table keeps its rows.
            try {
            // A null selection deletes every row behind the URI.
            resolver.delete(LocalMappingCloud.contentUri, null, null);
            for (ResourceInfo mapping : (List<ResourceInfo>) imgs) {
                ContentValues values = new ContentValues();
                values.put("cloudName", mapping.getMime());
                values.put("cloudPath", mapping.getAuthor());
                values.put("localName", mapping.getName());
                values.put("localPath", mapping.getUrl());
                values.put("data4", mapping.getKey());
                resolver.insert(LocalMappingCloud.contentUri, values);
            }
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("Local2CloudMappingDataControler", "updateLCMs():" + e.toString());
        }
    }
}
