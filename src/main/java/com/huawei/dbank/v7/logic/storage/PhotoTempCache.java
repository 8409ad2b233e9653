/*
 * Stores downloaded pictures in a content provider table keyed by URL and ties them to the account
 * that was active when they were stored. Building the single instance compares the saved account
 * with AppConfig.userAgent, empties the picture table when they differ, saves the current account,
 * and creates the shared TaskPool once. The static helpers read one picture back as a Bitmap,
 * total the stored bytes, or empty both the table and the bitmaps held in the application's
 * session data.
 */
package com.huawei.dbank.v7.logic.storage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.base.service.task.TaskPool;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.service.data.PictureColumns;

import java.util.Iterator;

public final class PhotoTempCache {
    private static PhotoTempCache instance = null;
    /**
     * Shared pool created once with cacheSize as its argument, so any later instance reuses it.
     */
    private static TaskPool bitmapCache = null;
    private static int cacheSize = 4;
    
    private PhotoTempCache() {
        SharedPreferences photos = AppConfig.topActivity.getSharedPreferences("photo_temp_account", 0);        
        boolean flag;
        String account;
        
        // cached pictures belong to the last account; drop them when it changed
        flag = false;
        if (photos != null)
            account = photos.getString("account", "");
        else
            account = "";
        // flag becomes true only when the saved account, trimmed, equals AppConfig.userAgent. A
        // missing entry reads as an empty string.
        if (account.trim().equals(AppConfig.userAgent))
            flag = true;
        if (!flag){
        	AppConfig.topActivity.getContentResolver().delete(PictureColumns.contentUri, null, null);
        }
            
        android.content.SharedPreferences.Editor savePhotos = AppConfig.topActivity.getSharedPreferences("photo_temp_account", 0).edit();
        savePhotos.putString("account", AppConfig.userAgent);
        savePhotos.commit();        
        if (bitmapCache == null){
        	bitmapCache = new TaskPool(cacheSize);
        }
    }
    
    /**
     * Decodes the bytes stored for pUrl. It returns null when no row matches, and the last decoded
     * bitmap when several rows match.
     */
    public static Bitmap getPictureByUrl(String pUrl) {
        Bitmap retval = null;
        Cursor cursor = AppConfig.topActivity.getContentResolver().query(PictureColumns.contentUri, null, "pictureUrl=?", new String[] { pUrl }, null);        
        if (cursor.moveToFirst())
        {
            do {
            	byte[] data = cursor.getBlob(cursor.getColumnIndex("pictureData"));
            	retval = BitmapFactory.decodeByteArray(data, 0, data.length);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        return retval;
    }
    
    public static PhotoTempCache getInstance()
    {
    	if (instance == null){
        	instance = new PhotoTempCache();
        }	
        return instance;
    }

    /**
     * Every value in session data is cast to Bitmap and recycled before the map is cleared, so the
     * map must hold only bitmaps.
     */
    public static void clearCache() {
    	AppConfig.topActivity.getContentResolver().delete(PictureColumns.contentUri, null, null);
    	
        Iterator iterator = DBankApplication.getInstance().getSessionData().keySet().iterator();
        while (iterator.hasNext()) {
        	String key = (String)iterator.next();
        	Bitmap bm = (Bitmap)DBankApplication.getInstance().getSessionData().get(key);
        	bm.recycle();
        }
        DBankApplication.getInstance().getSessionData().clear();
    }

    /**
     * Sums the blob lengths of all stored pictures, so rows of 1000 and 2500 bytes give 3500. The
     * bitmaps in session data are not counted.
     */
    public static long getCacheSize() {
        long size=0L;
        Cursor cursor = AppConfig.topActivity.getContentResolver().query(PictureColumns.contentUri, null, null, null, null);        
        if (cursor.moveToFirst()) {
            do {
            	byte[] data = cursor.getBlob(cursor.getColumnIndex("pictureData"));
            	size += data.length;
            } while (cursor.moveToNext());
        }        
        cursor.close();
        return size;
    }
}
