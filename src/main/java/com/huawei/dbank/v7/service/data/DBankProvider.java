/*
 * Exposes a set of app tables in one SQLite database through the Android content-provider calls
 * and through static helpers. A static UriMatcher turns each URI into a code, odd for a whole
 * table and the next even number for one row by id. query, insert, update, delete, getType and
 * bulkInsert switch on that code to choose the table, projection map, default order and id clause.
 * All paths share one static DBHelper: onCreate builds one, and initDatabase replaces it after
 * settling a per-account file name kept in shared preferences.
 */
package com.huawei.dbank.v7.service.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.DownloadItem;
import com.huawei.dbank.v7.logic.model.ImageEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DBankProvider extends ContentProvider {

    /**
     * Package-visible name of the current account's database file. It stays "" until initDatabase
     * sees a non-empty uid.
     */
    static String dbFileName = "";

    /**
     * Shared by the provider callbacks and by every static helper, so a helper called before
     * onCreate or initDatabase has set it fails with a NullPointerException. initDatabase closes
     * and replaces it when the account changes, so a SQLiteDatabase fetched earlier from the old
     * helper is closed along with it.
     */
    private static DBHelper dbHelper;

    /**
     * Maps URIs under one authority to the integer codes that the switch statements use. It is
     * filled once in the static block and only read afterwards.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Each projection map lists the column names a query on its table may request, each mapped to
     * itself. query hands the map to SQLiteQueryBuilder, so a projection naming a column absent
     * from the map is rejected. A null projection selects all of the map's columns in HashMap
     * iteration order, so readers must look columns up by name rather than by position.
     */
    private static HashMap pictureProjectionMap;

    private static HashMap fileInfoProjectionMap;

    private static HashMap downloadProjectionMap;

    private static HashMap uploadProjectionMap;

    /**
     * Holds a subset of the fileinfo columns. It has no dirCount, fileCount, isGettedInfo,
     * systemType or data columns, so asking the netdisk URIs for any of these is rejected.
     */
    private static HashMap netdiskProjectionMap;
    
    /**
     * The album and album1 maps end up with identical keys, but each table has its own map, so
     * adding a column to one table's map does not expose it on the other.
     */
    private static HashMap albumProjectionMap;
    
    private static HashMap album1ProjectionMap;
    
    private static HashMap scanChoiceProjectionMap;
    
    private static HashMap localMappingProjectionMap;
    
    /**
     * Unlike the fileinfo map it has no isDirectory, dirCount, fileCount or systemType, and it
     * adds uploadTime, source and ip. The default order for this table sorts on uploadTime.
     */
    private static HashMap recentUploadProjectionMap;
    
    private static HashMap newbieTaskProjectionMap;
    
    static {
        
        // -1 is the code that match returns for any URI fitting no pattern. The first switch in
        // each provider method sends it to the default branch, which throws
        // IllegalArgumentException.
        uriMatcher = new UriMatcher(-1);
        // Codes come in pairs: a table path gets an odd code and its "path/#" form gets the next
        // even code, so "picture" is 1 and "picture/5" is 2. "#" matches only a numeric segment,
        // so "picture/abc" yields -1.
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "picture", 1);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "picture/#", 2);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "fileitem", 3);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "fileitem/#", 4);
        // Codes 5 and 6 reach the default branch of the first switch in getType, insert, query,
        // update, delete and bulkInsert, so these URIs are rejected with IllegalArgumentException.
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "launcher", 5);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "launcher/#", 6);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "downloaditem", 7);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "downloaditem/#", 8);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "uploaditem", 11);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "uploaditem/#", 12);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "netdiskfileitem", 9);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "netdiskfileitem/#", 10);
        uriMatcher.addURI(
        		"com.huawei.dbank.v7.provider.DBank", "album", 13);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "album/#", 14);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "scanchoice", 15);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "scanchoice/#", 16);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "localmappingcloud", 17);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "localmappingcloud/#", 18);
        uriMatcher.addURI(
        		"com.huawei.dbank.v7.provider.DBank", "album1", 19);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "album1/#", 20);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "recentlyfileitem", 21);
        uriMatcher.addURI(
            "com.huawei.dbank.v7.provider.DBank", "recentlyfileitem/#", 22);
        uriMatcher.addURI(
        		"com.huawei.dbank.v7.provider.DBank", "newbietask", 23);
        uriMatcher.addURI(
                "com.huawei.dbank.v7.provider.DBank", "newbietask/#", 24);
        
        // The maps are raw HashMaps filled once here, and nothing in this class changes them
        // afterwards, so the set of columns each URI accepts is fixed when the class loads.
        pictureProjectionMap = new HashMap();
        pictureProjectionMap.put("_id", "_id");
        pictureProjectionMap.put("pictureUrl", "pictureUrl");
        pictureProjectionMap.put("pictureMD5", "pictureMD5");
        pictureProjectionMap.put("pictureData", "pictureData");
        
        fileInfoProjectionMap = new HashMap();
        fileInfoProjectionMap.put("_id", "_id");
        fileInfoProjectionMap.put("fileName", "fileName");
        fileInfoProjectionMap.put("filePath", "filePath");
        fileInfoProjectionMap.put("fileSize", "fileSize");
        fileInfoProjectionMap.put("fileMD5", "fileMD5");
        fileInfoProjectionMap.put("createTime", "createTime");
        fileInfoProjectionMap.put("modifyTime", "modifyTime");
        fileInfoProjectionMap.put("isDirectory", "isDirectory");
        fileInfoProjectionMap.put("fileParent", "fileParent");
        fileInfoProjectionMap.put("filetype", "filetype");
        fileInfoProjectionMap.put("isPhotoSupport", "isPhotoSupport");
        fileInfoProjectionMap.put("dirCount", "dirCount");
        fileInfoProjectionMap.put("fileCount", "fileCount");
        
        fileInfoProjectionMap.put("isGettedInfo", "isGettedInfo");
        fileInfoProjectionMap.put("systemType", "systemType");
        
        fileInfoProjectionMap.put("data1", "data1");
        fileInfoProjectionMap.put("data2", "data2");
        fileInfoProjectionMap.put("data3", "data3");
        fileInfoProjectionMap.put("data4", "data4");
        
        downloadProjectionMap = new HashMap();
        downloadProjectionMap.put("_id", "_id");
        downloadProjectionMap.put("itemName", "itemName");
        downloadProjectionMap.put("downloadURL", "downloadURL");
        downloadProjectionMap.put("savePath", "savePath");
        downloadProjectionMap.put("saveName", "saveName");
        downloadProjectionMap.put("itemSize", "itemSize");
        downloadProjectionMap.put("itemStatus", "itemStatus");
        downloadProjectionMap.put("downloadTime", "downloadTime");
        downloadProjectionMap.put("filePath", "filePath");
        downloadProjectionMap.put("fromWhere", "fromWhere");
        downloadProjectionMap.put("fileMD5", "fileMD5");
        downloadProjectionMap.put("data1", "data1");
        downloadProjectionMap.put("data2", "data2");
        downloadProjectionMap.put("data3", "data3");
        downloadProjectionMap.put("data4","data4");
        downloadProjectionMap.put("data5", "data5");
        
        uploadProjectionMap = new HashMap();
        uploadProjectionMap.put("_id", "_id");
        uploadProjectionMap.put("itemName", "itemName");
        uploadProjectionMap.put("uploadPath", "uploadPath");
        uploadProjectionMap.put("filePath", "filePath");
        uploadProjectionMap.put("itemSize", "itemSize");
        uploadProjectionMap.put("itemStatus", "itemStatus");
        uploadProjectionMap.put("uploadTime", "uploadTime");
        uploadProjectionMap.put("saveName", "saveName");
        uploadProjectionMap.put("uploadLength", "uploadLength");
        uploadProjectionMap.put("rootfs", "rootfs");
        uploadProjectionMap.put("data1", "data1");
        uploadProjectionMap.put("data2", "data2");
        uploadProjectionMap.put("data3", "data3");
        uploadProjectionMap.put("data4","data4");
        uploadProjectionMap.put("data5", "data5");
        uploadProjectionMap.put("groupId", "groupId");
        
        netdiskProjectionMap = new HashMap();
        netdiskProjectionMap.put("_id", "_id");
        netdiskProjectionMap.put("fileName", "fileName");
        netdiskProjectionMap.put("filePath", "filePath");
        netdiskProjectionMap.put("fileSize", "fileSize");
        netdiskProjectionMap.put("fileMD5", "fileMD5");
        netdiskProjectionMap.put("createTime", "createTime");
        netdiskProjectionMap.put("modifyTime", "modifyTime");
        netdiskProjectionMap.put("isDirectory", "isDirectory");
        netdiskProjectionMap.put("fileParent", "fileParent");
        netdiskProjectionMap.put("filetype", "filetype");
        netdiskProjectionMap.put("isPhotoSupport", "isPhotoSupport");
        
        albumProjectionMap = new HashMap();
        albumProjectionMap.put("_id", "_id");
        albumProjectionMap.put("picture_name", "picture_name");
        albumProjectionMap.put("picture_path", "picture_path");
        albumProjectionMap.put("thumb_path", "thumb_path");
        albumProjectionMap.put("picture_size", "picture_size");
        albumProjectionMap.put("time_modified", "time_modified");
        albumProjectionMap.put("time_upload", "time_upload");
        albumProjectionMap.put("selected", "selected");
        albumProjectionMap.put("uploaded", "uploaded");
        albumProjectionMap.put("album_name", "album_name");
        albumProjectionMap.put("album_path", "album_path");
        albumProjectionMap.put("account", "account");
        albumProjectionMap.put("data1", "data1");
        albumProjectionMap.put("data2", "data2");
        albumProjectionMap.put("data3", "data3");
        albumProjectionMap.put("data4", "data4");
        albumProjectionMap.put("data5", "data5");
        
        album1ProjectionMap = new HashMap();
        album1ProjectionMap.put("_id", "_id");
        album1ProjectionMap.put("picture_name", "picture_name");
        album1ProjectionMap.put("picture_path", "picture_path");
        album1ProjectionMap.put("thumb_path", "thumb_path");
        album1ProjectionMap.put("picture_size", "picture_size");
        album1ProjectionMap.put("time_modified", "time_modified");
        album1ProjectionMap.put("time_upload", "time_upload");
        album1ProjectionMap.put("selected", "selected");
        album1ProjectionMap.put("uploaded", "uploaded");
        album1ProjectionMap.put("album_name", "album_name");
        album1ProjectionMap.put("album_path", "album_path");
        album1ProjectionMap.put("account", "account");
        album1ProjectionMap.put("data1", "data1");
        album1ProjectionMap.put("data2", "data2");
        album1ProjectionMap.put("data3", "data3");
        album1ProjectionMap.put("data4", "data4");
        album1ProjectionMap.put("data5", "data5");
      
        scanChoiceProjectionMap = new HashMap();
        scanChoiceProjectionMap.put("_id", "_id");
        scanChoiceProjectionMap.put("choiceAll", "choiceAll");
        scanChoiceProjectionMap.put("choiceOnly", "choiceOnly");
        scanChoiceProjectionMap.put("data1", "data1");
        scanChoiceProjectionMap.put("data2", "data2");
        scanChoiceProjectionMap.put("data3", "data3");
        scanChoiceProjectionMap.put("data4", "data4");
        scanChoiceProjectionMap.put("data5", "data5");
        scanChoiceProjectionMap.put("data6", "data6");
        
        localMappingProjectionMap = new HashMap();
        localMappingProjectionMap.put("_id", "_id");
        localMappingProjectionMap.put("localPath", "localPath");
        localMappingProjectionMap.put("localName", "localName");
        localMappingProjectionMap.put("cloudPath", "cloudPath");
        localMappingProjectionMap.put("cloudName", "cloudName");
        localMappingProjectionMap.put("data1", "data1");
        localMappingProjectionMap.put("data2", "data2");
        localMappingProjectionMap.put("data3", "data3");
        localMappingProjectionMap.put("data4", "data4");
        localMappingProjectionMap.put("data5", "data5");
        localMappingProjectionMap.put("data6", "data6");
        
        recentUploadProjectionMap = new HashMap();
        recentUploadProjectionMap.put("_id", "_id");
        recentUploadProjectionMap.put("fileName", "fileName");
        recentUploadProjectionMap.put("filePath", "filePath");
        recentUploadProjectionMap.put("fileSize", "fileSize");
        recentUploadProjectionMap.put("fileMD5", "fileMD5");
        recentUploadProjectionMap.put("createTime", "createTime");
        recentUploadProjectionMap.put("modifyTime", "modifyTime");
        recentUploadProjectionMap.put("fileParent", "fileParent");
        recentUploadProjectionMap.put("filetype", "filetype");
        recentUploadProjectionMap.put("isPhotoSupport", "isPhotoSupport");
        recentUploadProjectionMap.put("isGettedInfo", "isGettedInfo");
        recentUploadProjectionMap.put("uploadTime", "uploadTime");
        recentUploadProjectionMap.put("source", "source");
        recentUploadProjectionMap.put("ip", "ip");
        recentUploadProjectionMap.put("data1", "data1");
        recentUploadProjectionMap.put("data2", "data2");
        recentUploadProjectionMap.put("data3", "data3");
        recentUploadProjectionMap.put("data4", "data4");
        recentUploadProjectionMap.put("data5", "data5");
        
        newbieTaskProjectionMap = new HashMap();
        newbieTaskProjectionMap.put("capacity", "capacity");
        newbieTaskProjectionMap.put("data1", "data1");
        newbieTaskProjectionMap.put("data2", "data2");
        newbieTaskProjectionMap.put("data3", "data3");
        newbieTaskProjectionMap.put("data4", "data4");
        newbieTaskProjectionMap.put("data5", "data5");
        newbieTaskProjectionMap.put("download_url", "download_url");
        newbieTaskProjectionMap.put("info", "info");
        newbieTaskProjectionMap.put("local_status", "local_status");
        newbieTaskProjectionMap.put("logo", "logo");
        newbieTaskProjectionMap.put("name", "name");
        newbieTaskProjectionMap.put("server_id", "server_id");
        newbieTaskProjectionMap.put("server_status", "server_status");
        newbieTaskProjectionMap.put("type", "type");
        newbieTaskProjectionMap.put("_id", "_id");
        newbieTaskProjectionMap.put("package_name", "package_name");
        newbieTaskProjectionMap.put("download_progress", "download_progress");
        newbieTaskProjectionMap.put("date_installed", "date_installed");
        
    }

    /**
     * Inserts every ContentValues into newbie_task inside one transaction; bulkInsert calls it for
     * code 23. No placeholder columns are added and the null-column hack is null, so an empty
     * entry makes its insert fail. SQLiteDatabase.insert reports that by returning -1 rather than
     * throwing, and the loop carries on with the next entry.
     */
    private static int bulkInsertNewbieTasks(Uri uri, ContentValues[] values){
        int count = 0;
        // The code is checked again even though bulkInsert only calls this for 23, so a direct
        // call with any other URI is rejected before a transaction opens.
        if(uriMatcher.match(uri) != 23){
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        if(values != null){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(int i = 0; i < values.length; i++){
                // Each entry is copied before the insert, so the caller's array elements are not
                // modified.
                ContentValues value = new ContentValues(values[i]);
                db.insert("newbie_task", null, value);
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
            // The count is the array length, not the number of rows added. With three entries, one
            // of whose inserts returns -1, the method still returns 3. A null array returns 0 and
            // opens no transaction.
            count = values.length;
        }
        return count;
    }

    /**
     * Points dbHelper at the database file for the account in AppConfig.uid. It does nothing when
     * uid is empty, or when dbFileName already equals uid + ".db" ignoring case. Otherwise it
     * closes the old helper, settles the file name from the "db_name_table" preferences, builds a
     * new helper and retries until the database opens for writing. AppConfig.uid and
     * AppConfig.appContext must be set before the call.
     */
    public static void initDatabase()
    {
        int time = 0;
        boolean dbBusy = true;
        // AppConfig.uid must be non-null because equals is called on it. An empty uid leaves
        // dbHelper and dbFileName untouched.
        if(!AppConfig.uid.equals(""))
        {
            // Example: uid "u42" gives "u42.db", and a current dbFileName of "U42.DB" matches
            // ignoring case, so only the log line runs. A stored name read from preferences that
            // differs from uid + ".db" never matches this test, so a later call with that uid goes
            // through the rebuild again.
            if(!dbFileName.equalsIgnoreCase((new StringBuilder(String.valueOf(AppConfig.uid))).append(".db").toString()))
            {
                if(dbHelper != null)
                {
                    // The previous account's helper is closed and cleared before the new name is
                    // chosen, so its file is released before the next one opens.
                    dbHelper.close();
                    dbHelper = null;
                }
                
                // Mode 0 is Context.MODE_PRIVATE. The preferences hold one entry per uid, giving
                // its file name, plus the boolean "empty" flag.
                SharedPreferences mSharedPreferences = AppConfig.appContext.getSharedPreferences("db_name_table", 0);
                // The "empty" flag stays true until the first mapping is written. In that case the
                // name is derived as uid + ".db" and stored under the uid as key. commit
                // writes it synchronously.
                if(mSharedPreferences.getBoolean("empty", true))
                {
                    dbFileName = (new StringBuilder(String.valueOf(AppConfig.uid))).append(".db").toString();
                    mSharedPreferences.edit().putBoolean("empty", false).putString(AppConfig.uid, dbFileName).commit(); 
                }
                else if((dbFileName = mSharedPreferences.getString(AppConfig.uid, "")).equals(""))
                {
                    // Reached when other accounts are recorded but this uid has none, so the
                    // same uid + ".db" rule applies and is stored. If a name is already stored,
                    // it is used exactly as read.
                    dbFileName = (new StringBuilder(String.valueOf(AppConfig.uid))).append(".db").toString();
                    mSharedPreferences.edit().putBoolean("empty", false).putString(AppConfig.uid, dbFileName).commit(); 
                }
                
                // The name is settled before the helper is constructed. The loop below makes the
                // first getWritableDatabase call on it.
                dbHelper = new DBHelper(AppConfig.appContext);
                
                // retry opening the database while it is busy, giving up after a bounded number of attempts
                for(;dbBusy;)
                {
                    // time is tested before it is incremented, so the values 0 through 20 pass and
                    // allow 21 attempts. The 22nd test sees 21 and returns, leaving dbHelper set
                    // but never opened successfully. Each attempt sleeps 100 ms first, so even a
                    // first-try success waits 100 ms, and giving up costs at least 2.1 seconds of
                    // sleep.
                    if(time++ > 20)
                    {
                        return;
                    }
                    
                    try
                    {
                        Thread.sleep(100L);
                        // Any exception counts as busy and is printed before the next try, whether
                        // it comes from the open or from an interrupted Thread.sleep.
                        dbHelper.getWritableDatabase();
                        dbBusy = false;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        dbBusy = true;
                    }
                }
                
                return;
            } else
            {
                // Reached when dbFileName already belongs to this uid, so the current helper is
                // kept.
                Log.i("DBankProvider", "\u6570\u636E\u5E93\u5DF2\u5B58\u5728\uFF0C\u4E0D\u9700\u91CD\u65B0\u521D\u59CB\u5316");
            }     
        }
    }

    /**
     * For each ImageEntry, sets local_status from getRowSpan and server_status from getColSpan on
     * the newbie_task rows whose server_id equals getKey, all inside one transaction begun here. A
     * statement that throws SQLException is logged by execSql, and its false result is ignored, so
     * the other rows are still updated and the transaction is still marked successful. A null list
     * throws NullPointerException, which the outer catch logs.
     */
    public static void updateTasks(List resultList){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for(Iterator iterator = resultList.iterator(); iterator.hasNext();)
                {
                    ImageEntry entry = (ImageEntry)iterator.next();
                    // Example: an entry whose getRowSpan, getColSpan and getKey give 1, 2 and 77
                    // binds those values in that order to the three ? marks, so rows with
                    // server_id 77 get local_status 1 and server_status 2.
                    String sql = "update newbie_task set local_status = ?, server_status = ? where server_id = ?";
                    execSql(sql, new Object[] { entry.getRowSpan(), entry.getColSpan(), entry.getKey() });
                }

                try
                {
                    // The mark sits in a try with endTransaction in the finally, so the
                    // transaction is ended even if marking throws. Without the mark,
                    // endTransaction would roll back every update made since beginTransaction.
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
              
        }catch(Exception e){
            Log.e("update newbie task model", (new StringBuilder("updateNewbieTasksDatabase():")).append(e.toString()).toString());
        }
    }
    
    /**
     * Runs one SQL statement with no bind arguments and returns true, or logs and returns false on
     * SQLException. Only SQLException is caught, so others, such as the NullPointerException when
     * dbHelper is null, reach the caller.
     */
    private static boolean execSql(String sql)
    {
        boolean result = true;
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL(sql);
        }
        catch(SQLException e)
        {
            Log.e("excuteSQL failed:", e.toString());
            result = false;
        }
        
        return result;
    }

    /**
     * Works like the single-argument form but binds bindArgs to the ? marks in order. The batch
     * helpers call it once per list element and ignore its boolean result.
     */
    private static boolean execSql(String sql, Object[] bindArgs)
    {
        boolean result = true;
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL(sql, bindArgs);
        }
        catch(SQLException e)
        {
            Log.e("excuteSQL failed:", e.toString());
            result = false;
        }
        
        return result;
    }

    /**
     * Inserts every entry into recentlyUpload in one transaction for code 21. Each copy gets ""
     * for fileName and filePath when either is missing, so the values are never empty and the
     * "fileName" null-column hack is never needed. Example: {fileSize: 10} is stored as fileName
     * "", filePath "", fileSize 10. The return value is the array length, as in the other bulk
     * helpers.
     */
    private static int bulkInsertRecentUpload(Uri uri, ContentValues[] values){
        int count = 0;
        if(uriMatcher.match(uri) != 21)
        {
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        if(values != null)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(int i = 0; i < values.length; i++)
            {
                ContentValues value = new ContentValues(values[i]);
                if(!value.containsKey("fileName"))
                {
                    value.put("fileName", "");
                }
                if(!value.containsKey("filePath"))
                {
                    value.put("filePath", "");
                }
                db.insert("recentlyUpload", "fileName", value);
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
            count = values.length;
        }
        return count;
    }

    /**
     * Starts a transaction on the shared database for callers that group their own writes. It must
     * be paired, on the same thread, with endDbTransaction, and markTransactionSuccessful must be
     * called in between to keep the changes. Transactions opened by the batch helpers on that
     * thread nest inside this one.
     */
    public static void beginDbTransaction()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
    }

    /**
     * For each DownloadItem, sets itemStatus to String.valueOf(status) on the downloadlist row
     * whose _id equals sortIndex, all inside one transaction. Example: status 4 and sortIndex 12
     * bind "4" and 12. Failed statements are logged and skipped by execSql, and any other
     * exception, such as one from a null list, is logged under the tag below.
     */
    public static void updateDownloadRecords(List downloadList){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for(Iterator iterator = downloadList.iterator(); iterator.hasNext();)
                {
                    DownloadItem item = (DownloadItem)iterator.next();
                    String sql = "update downloadlist set itemStatus = ? where _id = ?";
                    execSql(sql, new Object[] { String.valueOf(item.status), item.sortIndex });
                }

                try
                {
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
              
        }catch(Exception e){
            Log.e("update download records", (new StringBuilder("updateDownloadRecordsInDatabase():")).append(e.toString()).toString());
        }
    }

    /**
     * Inserts into album for code 13 without copying entries and without placeholder columns. Null
     * entries are skipped but still counted, so [a, null, b] returns 3 although at most two rows
     * were added. The "picture_name" null-column hack gives an empty entry a statement that sets
     * only picture_name to NULL.
     */
    private static int bulkInsertAlbum(Uri uri, ContentValues[] values){
        int count = 0;
        if(uriMatcher.match(uri) != 13) //album
        {
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        if(values != null)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(int i = 0; i < values.length; i++)
            {
                if(values[i] != null)
                {
                    db.insert("album", "picture_name", values[i]);
                }
                
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
            count = values.length;
        }
        return count;
    }

    /**
     * Marks the transaction opened by beginDbTransaction on this thread as successful, so that
     * endDbTransaction commits it. With no transaction open on the calling thread, SQLiteDatabase
     * throws IllegalStateException.
     */
    public static void markTransactionSuccessful()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.setTransactionSuccessful();
    }

    /**
     * Deletes the downloadlist row whose _id equals each item's sortIndex, all in one transaction.
     * An item with no matching row deletes nothing and raises no error. The error log reuses the
     * tag and message text of updateDownloadRecords.
     */
    public static void deleteDownloadRecords(List downloadList){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                
                String sql;
                for(Iterator iterator = downloadList.iterator(); iterator.hasNext();)
                {
                    DownloadItem item = (DownloadItem)iterator.next();
                    sql = "delete from downloadlist  where _id = ?";
                    execSql(sql, new Object[] { item.sortIndex });
                }

                try
                {
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
              
        }catch(Exception e){
            Log.e("update download records", (new StringBuilder("updateDownloadRecordsInDatabase():")).append(e.toString()).toString());
        }
    }

    /**
     * Handles code 19 the same way bulkInsertAlbum handles 13, but writes to album1: entries are
     * not copied, and null entries are skipped but still counted in the returned length.
     */
    private static int bulkInsertAlbum1(Uri uri, ContentValues[] values){
        int count = 0;
        if(uriMatcher.match(uri) != 19) //album1
        {
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        if(values != null)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(int i = 0; i < values.length; i++)
            {
                if(values[i] != null)
                {
                    db.insert("album1", "picture_name", values[i]);
                }
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
            count = values.length;
        }
        return count;
    }

    /**
     * Ends the transaction opened by beginDbTransaction. It commits if markTransactionSuccessful
     * ran after the begin, and rolls back otherwise. With no transaction open on this thread it
     * throws IllegalStateException.
     */
    public static void endDbTransaction()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.endTransaction();
    }

    /**
     * Like updateDownloadRecords, but the same statement also writes the item's verified value, as
     * "1" or "0" the way toContentValues stores it, into data1.
     */
    public static void updateDownloadRecordsStatusAndWifi(List downloadList){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for(Iterator iterator = downloadList.iterator(); iterator.hasNext();)
                {
                    DownloadItem item = (DownloadItem)iterator.next();
                    String sql = "update downloadlist set itemStatus = ? , data1 = ? where _id = ?";
                    // Example: status 3, verified true and sortIndex 12 bind "3", "1" and 12, so
                    // the row with _id 12 gets itemStatus "3" and data1 "1".
                    execSql(sql, new Object[] { String.valueOf(item.status), item.verified ? "1" : "0", item.sortIndex });
                }

                try
                {
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
              
        }catch(Exception e){
            Log.e("update download records", (new StringBuilder("updateDownloadRecordsStatusAndWifiInDatabase():")).append(e.toString()).toString());
        }
    }

    /**
     * Handles code 9 with the same rule as the fileinfo path of bulkInsert: each copy gains "" for
     * a missing fileName or filePath before it is written to netdiskfileinfo. All entries go in
     * one transaction, and the method returns the array length, or 0 for a null array.
     */
    private static int bulkInsertNetdiskFile(Uri uri, ContentValues[] values){
        int count = 0;
        if(uriMatcher.match(uri) != 9)
        {
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        if(values != null)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for(int i = 0; i < values.length; i++)
            {
                ContentValues value = new ContentValues(values[i]);
                if(!value.containsKey("fileName"))
                {
                    value.put("fileName", "");
                }
                if(!value.containsKey("filePath"))
                {
                    value.put("filePath", "");
                }
                db.insert("netdiskfileinfo", "fileName", value);
            }
            
            db.setTransactionSuccessful();
            db.endTransaction();
            count = values.length;
        }
        return count;
    }

    /**
     * Deletes the newbie_task rows whose server_id equals each entry's getKey, all in one
     * transaction. Every row sharing that server_id is removed. A key that appears twice in the
     * list just runs a second delete that removes nothing.
     */
    public static void deleteNewbieTasks(List resultList){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                String sql;
                for(Iterator iterator = resultList.iterator(); iterator.hasNext();)
                {
                    ImageEntry entry = (ImageEntry)iterator.next();
                    sql = "DELETE FROM newbie_task WHERE server_id = ?";
                    execSql(sql, new Object[] { entry.getKey() });
                }

                try
                {
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
              
        }catch(Exception e){
            Log.e("delete newbie task model", (new StringBuilder("deleteNewbieTasksDatabase():")).append(e.toString()).toString());
        }
    }
    
    /**
     * Dispatches on the URI code and accepts only table codes 3, 9, 13, 19, 21 and 23; any row URI
     * or other table throws. Code 3 is handled inline and the rest by the private helpers. Each
     * path commits all its rows in one transaction and sends no change notification.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues values[]) {
        int count = 0;
        switch(uriMatcher.match(uri))
        {
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            
        case 3: // '\003'
            if(uriMatcher.match(uri) != 3)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if(values != null)
            {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for(int i = 0; i < values.length; i++)
                {
                    // Copies each entry and adds "" for a missing fileName or filePath before
                    // writing to fileinfo. insert applies the same rule for code 3, so a bulk
                    // insert and a single insert store the same row for the same input.
                    ContentValues value = new ContentValues(values[i]);
                    if(!value.containsKey("fileName"))
                    {
                        value.put("fileName", "");
                    }
                    if(!value.containsKey("filePath"))
                    {
                        value.put("filePath", "");
                    }
                    db.insert("fileinfo", "fileName", value);
                }
                
                db.setTransactionSuccessful();
                db.endTransaction();
                count = values.length;
                break;
            } else
            {        
                // With a null array nothing is written and the method returns 0.
                break;
            }
           
        case 9:
        	count = bulkInsertNetdiskFile(uri, values);
        	break;
        case 13:
        	count = bulkInsertAlbum(uri, values);
        	break;
        case 19:
        	count = bulkInsertAlbum1(uri, values);
        	break;
        case 21:
            count = bulkInsertRecentUpload(uri, values);
        	break;
        case 23:
            count = bulkInsertNewbieTasks(uri, values);
            break;
        }
        return count;
    }

    /**
     * Deletes from the table chosen by the code and returns the row count from
     * SQLiteDatabase.delete. Table URIs pass the selection through unchanged, so a null selection
     * deletes every row in that table. Row URIs restrict the delete to the id in the path.
     */
    @Override
    public int delete(Uri uri, String selection, String selectionArgs[]) {
        int c = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where;
        switch(uriMatcher.match(uri))
        {
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        case 1: // '\001'
            c = db.delete("picture", selection, selectionArgs);
            break;

        // Path segment 1 holds the id. For "picture/5" with selection "pictureMD5=?" the clause
        // becomes "_id=5 AND (pictureMD5=?)", and with an empty selection it is just "_id=5". The
        // parentheses stop an OR in the caller's selection from escaping the id test.
        // selectionArgs bind only to the ? marks in the caller's part.
        case 2: // '\002'
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            c = db.delete("picture", where, selectionArgs);
            break;

        case 3: // '\003'
            c = db.delete("fileinfo", selection, selectionArgs);
            break;

        case 4: // '\004'
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            c = db.delete("fileinfo", where, selectionArgs);
            break;

        case 7: // '\007'
            c = db.delete("downloadlist", selection, selectionArgs);
            break;

        case 8: // '\b'
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            c = db.delete("downloadlist", where, selectionArgs);
            break;
            
        case 9:
        	c = db.delete("netdiskfileinfo", selection, selectionArgs);
        	break;
        	
        case 10:
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("netdiskfileinfo", where, selectionArgs);

        	break;
        case 11:
        	c = db.delete("uploadlist", selection, selectionArgs);
        	break;
        	
        case 12:
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("uploadlist", where, selectionArgs);
        	break;
        case 13:
        	c = db.delete("album", selection, selectionArgs);
        	break;
        case 14:
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("album", where, selectionArgs);
        	break;
        case 15:
        	c = db.delete("scan_choice", selection, selectionArgs);
        	break;
        case 16: 
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("scan_choice", where, selectionArgs);
        	break;
        case 17:
        	c = db.delete("local2cloudMapping", selection, selectionArgs);
        	break;
        case 18: 
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("local2cloudMapping", where, selectionArgs);
        	break;
        case 19:
        	c = db.delete("album1", selection, selectionArgs);
        	break;
        case 20: 
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
        	c = db.delete("album1", where, selectionArgs);
        	break;
        case 21:
            c = db.delete("recentlyUpload", selection, selectionArgs);
            break;
        case 22: 
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            c = db.delete("recentlyUpload", where, selectionArgs);
            break;
        case 23:
            c = db.delete("newbie_task", selection, selectionArgs);
            break;
        case 24: 
            where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            c = db.delete("newbie_task", where, selectionArgs);
            break;
        }
        // Observers of the URI as passed are notified even when c is 0. Notification comes after
        // the switch, so a rejected URI notifies nobody.
        getContext().getContentResolver().notifyChange(uri, null);
        return c;
    }

    /**
     * Returns the MIME type for a matched URI. Table codes give a "vnd.android.cursor.dir/..."
     * type, and row codes give the "vnd.android.cursor.item/..." type with the same suffix. URIs
     * that match nothing, and the launcher codes, throw.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch(uriMatcher.match(uri))
        {
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());

        case 1: // '\001'
            type = "vnd.android.cursor.dir/vnd.huawei.picture";
            break;

        case 2: // '\002'
            type = "vnd.android.cursor.item/vnd.huawei.picture";
            break;

        case 3: // '\003'
            type = "vnd.android.cursor.dir/vnd.huawei.fileitem";
            break;

        case 4: // '\004'
            type = "vnd.android.cursor.item/vnd.huawei.fileitem";
            break;

        case 7: // '\007'
            type = "vnd.android.cursor.dir/vnd.huawei.downloaditem";
            break;

        case 8: // '\b'
            type = "vnd.android.cursor.item/vnd.huawei.downloaditem";
            break;
            
        case 9: // '\t'
            type = "vnd.android.cursor.dir/vnd.huawei.netdiskfileitem";
            break;

        case 10: // '\n'
            type = "vnd.android.cursor.item/vnd.huawei.netdiskfileitem";
            break;
            
        case 11: // '\013'
            type = "vnd.android.cursor.dir/vnd.huawei.uploaditem";
            break;

        case 12: // '\f'
            type = "vnd.android.cursor.item/vnd.huawei.uploaditem";
            break;
            
        case 13: // '\r'
        	type = "vnd.android.cursor.dir/vnd.huawei.album";
        	break;
        case 14:  // '\016'
        	type = "vnd.android.cursor.item/vnd.huawei.album";
        	break;
        case 15:
        	type = "vnd.android.cursor.dir/vnd.huawei.scanchoice";
        	break;
        case 16:
        	type = "vnd.android.cursor.item/vnd.huawei.scanchoice";
        	break;
        case 17: // '\021'
        	type = "vnd.android.cursor.dir/vnd.huawei.localmappingcloud";
        	break;
        case 18:
        	type = "vnd.android.cursor.item/vnd.huawei.localmappingcloud";
        	break;
        case 19: // '\023'
        	type = "vnd.android.cursor.dir/vnd.huawei.album1";
        	break;
        case 20: // '\024'
        	type = "vnd.android.cursor.item/vnd.huawei.album1";
        	break;
        case 21:
            type = "vnd.android.cursor.dir/vnd.huawei.recentlyfileitem";
            break;
        case 22:
            type = "vnd.android.cursor.item/vnd.huawei.recentlyfileitem";
            break;
        case 23:
            type = "vnd.android.cursor.dir/vnd.huawei.newbietask";
            break;
        case 24:
            type = "vnd.android.cursor.item/vnd.huawei.newbietask";
            break;
        }
        return type;
    }

    /**
     * Accepts only the table codes 1, 3, 7, 9, 11, 13, 15, 17, 19, 21 and 23, so a row URI such as
     * "picture/5" throws. On success it returns the new row's URI, built from the table's
     * column-class content URI, and notifies observers of that URI. A null initialValues returns
     * null, writing and notifying nothing. A row SQLite rejects surfaces as SQLException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        Uri resultUri;
        SQLiteDatabase db;
        resultUri = null;

        switch(uriMatcher.match(uri))
        {
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        case 1: // '\001'
            if(uriMatcher.match(uri) != 1)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                // Only the picture, fileinfo, netdiskfileinfo and recentlyUpload cases fill
                // missing text columns with "". Here pictureUrl and pictureData get "" when
                // absent, so {pictureMD5: "x"} is stored with both set to "".
                ContentValues values = new ContentValues(initialValues);
                if (!values.containsKey("pictureUrl"))
                {
                    values.put("pictureUrl", "");
                }
                if (!values.containsKey("pictureData"))
                {
                    values.put("pictureData", "");
                }
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("picture", "pictureData", values);
                // insert returns -1, rather than throwing, when SQLite rejects the row, so this
                // test turns that result into a SQLException naming the URI.
                if (rowId > 0L)
                {
                    // ContentUris.withAppendedId adds the id as a final path segment, so id 7
                    // yields PictureColumns.contentUri followed by "/7".
                    resultUri = ContentUris.withAppendedId(PictureColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
            
        case 3: // '\003'
            if(uriMatcher.match(uri) != 3)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                ContentValues values = new ContentValues(initialValues);
                if(!values.containsKey("fileName"))
                {
                    values.put("fileName", "");
                }
                if(!values.containsKey("filePath"))
                {
                    values.put("filePath", "");
                }
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("fileinfo", "fileName", values);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(FileItemColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;

        case 9: // '\t'
        	if(uriMatcher.match(uri) != 9)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                ContentValues values = new ContentValues(initialValues);
                if(!values.containsKey("fileName"))
                {
                    values.put("fileName", "");
                }
                if(!values.containsKey("filePath"))
                {
                    values.put("filePath", "");
                }
                db = dbHelper.getWritableDatabase();
                
                long rowId = db.insert("netdiskfileinfo", "fileName", values);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(NetdiskFileItemColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
        	
        	break;
            
        case 7: // '\007'
            if(uriMatcher.match(uri) != 7)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                // The downloadlist, uploadlist, album, scan_choice, local2cloudMapping and album1
                // cases insert the caller's values unchanged, with no copy and no placeholder
                // columns. Here "itemName" is the null-column hack, so an empty ContentValues
                // produces a statement that sets only itemName to NULL.
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("downloadlist", "itemName", initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(DownloadItemColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;

        case 11: // '\013'
        	if(uriMatcher.match(uri) != 11)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("uploadlist", "itemName", initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(UploadItemColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 13: // '\r'
        	if(uriMatcher.match(uri) != 13)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("album", "picture_name", initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(AlbumColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 15:
        	if(uriMatcher.match(uri) != 15)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("scan_choice", "choiceAll", initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(ScanChoiceColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 17:
        	if(uriMatcher.match(uri) != 17)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                db = dbHelper.getWritableDatabase();
                // With a null null-column hack, an empty ContentValues makes the insert return -1,
                // which is thrown here as SQLException.
                long rowId = db.insert("local2cloudMapping", null, initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(LocalMappingColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 19:
        	if(uriMatcher.match(uri) != 19)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("album1", "picture_name", initialValues);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(Album1Columns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 21:
            if(uriMatcher.match(uri) != 21)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                ContentValues values = new ContentValues(initialValues);
                if (!values.containsKey("fileName"))
                {
                    values.put("fileName", "");
                }
                if (!values.containsKey("filePath"))
                {
                    values.put("filePath", "");
                }
                db = dbHelper.getWritableDatabase();
                long rowId = db.insert("recentlyUpload", "fileName", values);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(RecentlyFileItemColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        case 23:
            if(uriMatcher.match(uri) != 23)
            {
                throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            }
            if (initialValues != null)
            {
                ContentValues values = new ContentValues(initialValues);
                db = dbHelper.getWritableDatabase();
                // The values are copied but no defaults are added, so an empty ContentValues fails
                // here the same way it does for local2cloudMapping.
                long rowId = db.insert("newbie_task", null, values);
                if (rowId > 0L)
                {
                    resultUri = ContentUris.withAppendedId(NewbieTaskColumns.contentUri, rowId);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
                else
                {
                    throw new SQLException((new StringBuilder("Failed to insert row into ")).append(uri).toString());
                }
            }
            break;
        }
        return resultUri;
    }

    /**
     * Builds the shared helper from the provider's context and reports success without opening the
     * database. A later initDatabase call closes and replaces this helper.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * Builds the query in two passes over the same code. The first sets the table and projection
     * map and, for row URIs, an _id restriction; the second picks a default order for table URIs.
     * SQLiteQueryBuilder ANDs the caller's selection with the id restriction. The returned cursor
     * is registered for change notifications on the requested URI.
     */
    @Override
    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy;
        switch(uriMatcher.match(uri))
        {
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
            
        case 1: // '\001'
            qb.setTables("picture");
            qb.setProjectionMap(pictureProjectionMap);
            break;

        case 2: // '\002'
            qb.setTables("picture");
            qb.setProjectionMap(pictureProjectionMap);
            // For "picture/9", segment 1 is "9", so the where becomes "_id=9". A caller selection
            // "pictureMD5=?" then yields "(_id=9) AND (pictureMD5=?)".
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;

        case 3: // '\003'
            qb.setTables("fileinfo");
            qb.setProjectionMap(fileInfoProjectionMap);
            break;

        case 4: // '\004'
            qb.setTables("fileinfo");
            qb.setProjectionMap(fileInfoProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
            
        case 7: // '\007'
            qb.setTables("downloadlist");
            qb.setProjectionMap(downloadProjectionMap);
            break;

        case 8: // '\b'
            qb.setTables("downloadlist");
            qb.setProjectionMap(downloadProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;

        case 9:
            qb.setTables("netdiskfileinfo");
            qb.setProjectionMap(netdiskProjectionMap);
            break;

        case 10:
            qb.setTables("netdiskfileinfo");
            qb.setProjectionMap(netdiskProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
            
        case 11:
            qb.setTables("uploadlist");
            qb.setProjectionMap(uploadProjectionMap);
            break;

        case 12:
            qb.setTables("uploadlist");
            qb.setProjectionMap(uploadProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
            
        case 13:
            qb.setTables("album");
            qb.setProjectionMap(albumProjectionMap);
            break;
            
        case 14:
        	qb.setTables("album");
        	qb.setProjectionMap(albumProjectionMap);
        	qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
        	break;
        	
        case 15:
        	qb.setTables("scan_choice");
            qb.setProjectionMap(scanChoiceProjectionMap);
            break;
            
        case 16: 
        	qb.setTables("scan_choice");
            qb.setProjectionMap(scanChoiceProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
            
        case 17: 
        	qb.setTables("local2cloudMapping");
            qb.setProjectionMap(localMappingProjectionMap);
            break;
            
        case 18: 
        	qb.setTables("local2cloudMapping");
            qb.setProjectionMap(localMappingProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
            
        case 19: // '\023'
        	qb.setTables("album1");
            qb.setProjectionMap(album1ProjectionMap);
            break;
            
        case 20: // '\024'
        	qb.setTables("album1");
            qb.setProjectionMap(album1ProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
        case 21: 
            qb.setTables("recentlyUpload");
            qb.setProjectionMap(recentUploadProjectionMap);
            break;
        case 22:
            qb.setTables("recentlyUpload");
            qb.setProjectionMap(recentUploadProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
        case 23: 
            qb.setTables("newbie_task");
            qb.setProjectionMap(newbieTaskProjectionMap);
            break;
        case 24:
            qb.setTables("newbie_task");
            qb.setProjectionMap(newbieTaskProjectionMap);
            qb.appendWhere((new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).toString());
            break;
        }
        
        // Only table codes get a default order. Row codes fall to the default branch, where
        // orderBy is null, so a sortOrder passed with a row URI is ignored.
        switch(uriMatcher.match(uri))
        {
            case 1: // '\001'
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
                break;
            case 3: // '\003'
                // "isDirectory ,filePath ASC" sorts on isDirectory ascending first, then filePath
                // ascending, so rows with the lower isDirectory value come first and each group is
                // in path order. Only a null or empty sortOrder is replaced; a string such as " "
                // is not empty and is passed through.
                orderBy = TextUtils.isEmpty(sortOrder) ? "isDirectory ,filePath ASC" : sortOrder;
                break;
            case 5:
                orderBy = sortOrder;
                break;
            case 7:
                // Newest downloads come first when the caller gives no order.
                orderBy = TextUtils.isEmpty(sortOrder) ? "downloadTime DESC" : sortOrder;
                break;
            case 9:
            	orderBy = TextUtils.isEmpty(sortOrder) ? "isDirectory ,filePath ASC" : sortOrder;
            	break;
            case 11:
            	orderBy = TextUtils.isEmpty(sortOrder) ? "uploadTime DESC" : sortOrder;
            	break;
            case 13:
            	// Sorts rows with the lower uploaded value first, keeping insertion order by _id
            	// within each group.
            	orderBy = TextUtils.isEmpty(sortOrder) ? "uploaded ,_id ASC" : sortOrder;
            	break;
            case 15:
            	orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
            	break;
            case 17:
            	orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
            	break;
            case 19:
            	orderBy = TextUtils.isEmpty(sortOrder) ? "uploaded ,_id ASC" : sortOrder;
            	break;
            case 21:
                orderBy = TextUtils.isEmpty(sortOrder) ? "uploadTime DESC" : sortOrder;
                break;
            case 23:
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
                break;
            default:
                orderBy = null;
                break;
        }
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause is used. The projection is checked against the map set
        // above before SQL is built.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registers the cursor on the requested URI so that notifyChange calls from insert, update
        // and delete can reach it. For a table URI, the row URIs that insert notifies lie beneath
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Applies the values to the rows chosen by the code and returns the count from
     * SQLiteDatabase.update. Table URIs use the selection unchanged, so a null selection updates
     * every row in the table; row URIs prepend the id test. Codes 1 and 2 change nothing and
     * return 0, yet still notify observers.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String selectionArgs[]) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch(uriMatcher.match(uri))
        {
        case 1: // '\001'
        	break;
        case 2: 
        	break;
      
        case 3: // '\003'
            count = db.update("fileinfo", values, selection, selectionArgs);
            break;
            
        case 4: // '\004'
            // Example: "fileitem/4" with selection "isDirectory=?" and args {"1"} updates with
            // "_id=4 AND (isDirectory=?)", so only rows with _id 4 whose isDirectory is 1 change.
            String where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("fileinfo", values, where, selectionArgs);
            break;

        case 7:
        	count = db.update("downloadlist", values, selection, selectionArgs);
            break;
            
        case 8: 
            String downloadWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("downloadlist", values, downloadWhere, selectionArgs);
            break;
            
        case 9:
        	count = db.update("netdiskfileinfo", values, selection, selectionArgs);
            break;
            
        case 10: 
            String netdiskWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("netdiskfileinfo", values, netdiskWhere, selectionArgs);
            break;
            
        case 11:
        	count = db.update("uploadlist", values, selection, selectionArgs);
            break;
        case 12: 
            String uploadWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("uploadlist", values, uploadWhere, selectionArgs);
            break;
        case 13:
        	count = db.update("album", values, selection, selectionArgs);
        	break;
        case 14:
            String albumWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("album", values, albumWhere, selectionArgs);
	       	break;
        case 15:
        	count = db.update("scan_choice", values, selection, selectionArgs);
        	break;
        case 16:
        	String scanChoiceWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("scan_choice", values, scanChoiceWhere, selectionArgs);
        	break;
        case 17:
        	count = db.update("local2cloudMapping", values, selection, selectionArgs);
        	break;
        case 18:
        	String localMappingWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("local2cloudMapping", values, localMappingWhere, selectionArgs);
        	break;
        case 19:
        	count = db.update("album1", values, selection, selectionArgs);
        	break;
        case 20:
            String album1Where = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("album1", values, album1Where, selectionArgs);
            break;
        case 21:
            count = db.update("recentlyUpload", values, selection, selectionArgs);
            break;
        case 22: 
            String recentUploadWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("recentlyUpload", values, recentUploadWhere, selectionArgs);
            break;
        case 23:
            count = db.update("newbie_task", values, selection, selectionArgs);
            break;
        case 24: 
            String newbieTaskWhere = (new StringBuilder("_id=")).append((String)uri.getPathSegments().get(1)).append(TextUtils.isEmpty(selection) ? "" : (new StringBuilder(" AND (")).append(selection).append(")").toString()).toString();
            count = db.update("newbie_task", values, newbieTaskWhere, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException((new StringBuilder("Unknown URI ")).append(uri).toString());
        }
        
        // Notification uses the URI as passed, whether or not any row changed. The default branch
        // throws first, so an unknown URI notifies nobody.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
