/*
 * Keeps a local mirror of the remote folder listing in a content provider table and turns its rows
 * into PhotoItem objects. Listings fetched from the server are written with saveFileList, which
 * replaces all children of a folder and stamps the folder row with the current time in data1.
 * listFiles and listValidFiles read the rows back for display, and getDataByPath reads the stamp.
 * Creating, deleting and moving folders change the rows directly, with subtrees matched by a path
 * prefix. One shared instance holds the resolver, which several methods fetch again when it is
 * null, and the current list request, which startRequest cancels before starting another.
 */
package com.huawei.dbank.v7.logic.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.NetdiskListRequest;
import com.huawei.dbank.v7.logic.request.RemoveFileRequest;
import com.huawei.dbank.v7.service.data.FileItemColumns;
import com.huawei.dbank.v7.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class FileDataManager
{
    /**
     * Single shared instance; reset clears it so the next getInstance builds a new one.
     */
    private static FileDataManager instance = null;
    /**
     * The listing request now running, kept so startRequest can cancel it before starting the
     * next.
     */
    NetdiskListRequest request = null;
    /**
     * Resolver for the file table. Methods that find it null fetch it again, some from the
     * application context and some from AppConfig.topActivity.
     */
    private ContentResolver resolver;
    private Context context = DBankApplication.getInstance();

    private FileDataManager()
    {
    	resolver = this.context.getContentResolver();
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss in the default time zone. It is used
     * for create and modify times and for the refresh stamp stored in data1.
     */
    public static String formatTime(long pTimeInMils) {
    	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(pTimeInMils)).toString();
    }

    /**
     * Loads the shared icons only once, taking a null AppUtil.iconFolder as the sign that they are
     * not loaded yet.
     */
    public static void initUtils() {
        if (AppUtil.iconFolder == null) {
        	AppUtil.loadIcons();
        }
    }

    /**
     * Starts a server request to remove the file at pFullPath, and the result goes to pHandler
     * with the message argument set here. The local row is not touched.
     */
    public static void sendRequest(String pFullPath, Handler pHandler) {
        RemoveFileRequest request = new RemoveFileRequest("https://api.dbank.com/rest.php");
        request.setMessageArg(1106);
        request.setHandler(pHandler);
        request.setFiles(pFullPath);
        request.execute();
    }

    /**
     * Cancels any pending load on each item; a null or empty list is ignored.
     */
    public static void closeAll(ArrayList<PhotoItem> files) {
        if (files != null && !files.isEmpty()) {
            Iterator<PhotoItem> itr = files.iterator();
            while (itr.hasNext()) {
            	PhotoItem file = itr.next();
                file.cancelLoad();
            }
        }
    }

    /**
     * Passes each item's parentPath and path through SignUtil.replace with the old and new parent,
     * so a moved subtree points under the new folder. removeFolderItem calls this before writing
     * the rows back.
     */
    private static void replaceInPaths(ArrayList<PhotoItem> pNewItems, String pOldParent, String pNewParent) {
        if(pNewItems == null || pNewItems.size() == 0){
            return;
        }
        Iterator<PhotoItem> itr = pNewItems.iterator();
        while (itr.hasNext())
        {
        	PhotoItem item = itr.next();
            item.parentPath = SignUtil.replace(pOldParent, pNewParent, item.parentPath);
            item.path = SignUtil.replace(pOldParent, pNewParent, item.path);
        }
    }
    
    /**
     * Returns true when some item's name equals pName. Items with fileTypeCode -1, the code
     * listFiles gives the upper entry, are skipped, and a null or empty list gives false.
     */
    public static boolean containsName(String pName, ArrayList<PhotoItem> pData) {
        boolean b = false;
        if (pData != null && !pData.isEmpty()) {
            Iterator<PhotoItem> itr = pData.iterator();
            while (itr.hasNext())
            {
            	PhotoItem item = itr.next();
                if(item.name.equals(pName) && item.fileTypeCode != -1){
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public static FileDataManager getInstance()
    {
        if (instance == null)
        {
        	instance = new FileDataManager();
        }
        return instance;
    }

    /**
     * Writes pItem's values to the row whose _id is pItem.type. If a different row already holds
     * pItem.path, that row is deleted first, so one path stays on one row.
     */
    private void updateItem(PhotoItem pItem) {
        if (resolver == null) {
        	resolver = AppConfig.topActivity.getContentResolver();
        }
        PhotoItem oldItem = findByPath(pItem);
        
        if (oldItem != null && oldItem.type != pItem.type) {
            String where = "_id=" + oldItem.type;
            resolver.delete(FileItemColumns.contentUri, where, null);
        }
        String where = "_id=" + pItem.type;
        resolver.update(FileItemColumns.contentUri, pItem.toContentValues(), where, null);
    }

    /**
     * Does the same write as updateItem for each item in the list, then empties the caller's list,
     * so the caller cannot reuse its contents.
     */
    private void updateItems(ArrayList<PhotoItem> affectedItems) {
        if (resolver == null) {
        	resolver = context.getContentResolver();
        }
        int len = affectedItems.size();
        LogWriter.log("UpdateAllFileItems start",System.currentTimeMillis()+"");
        for (int i=0; i < len; i++) {
        	PhotoItem item = affectedItems.get(i);
        	// findByPath looks up the item's path, which removeFolderItem has already rewritten,
        	// so the lookup finds any row that would clash at the destination.
        	PhotoItem oldItem = findByPath(item);
            if (oldItem != null && oldItem.type != item.type) {
                String where = "_id=" + oldItem.type;
                resolver.delete(FileItemColumns.contentUri, where, null);
            }

            resolver.update(FileItemColumns.contentUri, item.toContentValues(), "_id=" + item.type, null);
        }
        affectedItems.clear();
        LogWriter.log("UpdateAllFileItems end",System.currentTimeMillis()+"");
    }

    /**
     * Returns a PhotoItem whose only set field is type, the _id of the first row with pItem.path,
     * or null when no row matches.
     */
    private PhotoItem findByPath(PhotoItem pItem) {
    	PhotoItem retval = null;
        Cursor curgor = resolver.query(FileItemColumns.contentUri, null, "filePath=?", new String[]{pItem.path}, null);
        if (curgor.moveToFirst()) {
        	retval = new PhotoItem();
            retval.type = curgor.getInt(curgor.getColumnIndex("_id"));
        }
        if(curgor != null){
        	curgor.close();
        }
        return retval;
    }

    public static void reset()
    {
    	instance = null;
    }

    /**
     * Empties the mirrored listing, so the next login lists its files afresh.
     */
    public static void clear()
    {
        Context context = DBankApplication.getInstance();
        if (context != null) {
            context.getContentResolver().delete(FileItemColumns.contentUri, null, null);
        }
    }

    /**
     * Creates a folder row under pParent and returns it with type set to the new row id. pParent
     * must end with a slash: "/Netdisk/" and "New" give the path "/Netdisk/New". An md5 of "0" and
     * a size of 0 are the values removeFolderItem tests to tell a folder from a file.
     */
    public final PhotoItem createFile(String pName, String pParent) {
    	PhotoItem retval = new PhotoItem();
        retval.name = pName;
        retval.parentPath = pParent;
        retval.path = pParent + pName;
        retval.md5 = "0";
        retval.size = 0L;
        retval.fileTypeCode = 1;
        retval.isDirectory = true;
        retval.createTime = formatTime(System.currentTimeMillis());
        retval.modifyTime = formatTime(System.currentTimeMillis());
        retval.fileType = AppConfig.dirTypeKey;
        retval.photoSupported = AppUtil.isImageFile(retval.fileType);
        if(resolver == null){
        	resolver = AppConfig.topActivity.getContentResolver();
        }
        // Any row already at this path is deleted, so the insert does not leave two rows for one
        // path.
        PhotoItem oldItem = findByPath(retval);
        if(oldItem != null){
        	String where = "_id=" + oldItem.type;
        	resolver.delete(FileItemColumns.contentUri, where, null);
        }
        Uri uri = resolver.insert(FileItemColumns.contentUri, retval.toContentValues());
        // The new row id is the last path segment of the Uri returned by the insert, parsed as an
        // int.
        String id = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        retval.type = Integer.parseInt(id);
        return retval;
    }

    /**
     * Returns the data1 column of the row with this path, which saveFileList sets to the time that
     * folder's listing was stored. An empty string is returned when no row matches.
     */
    public final String getDataByPath(String path)
    {
    	String data = "";
        if (resolver == null)
        {
        	resolver = this.context.getContentResolver();
        }
        String[] columns = { "data1" };
        String selection = "filePath=?";
        Cursor c = resolver.query(FileItemColumns.contentUri, columns, selection, new String[] { path }, null);
        if (c.moveToFirst())
        {
            data = c.getString(c.getColumnIndex("data1"));
        }
        c.close();
        return data;
    }

    /**
     * Reads the rows whose fileParent equals pFolderPath, so pFolderPath must be given as a parent
     * value, which ends with a slash as saveFileList's trimming shows. With pIncludeUpper, an
     * upper entry that points at pFolderPath itself is put first.
     */
    public final ArrayList<PhotoItem> listFiles(String pFolderPath, boolean pIncludeUpper) {
        if (resolver == null) {
        	resolver = this.context.getContentResolver();
        }
        ArrayList<PhotoItem> retval = new ArrayList<PhotoItem>();
        Cursor cursor = resolver.query(FileItemColumns.contentUri, null, "fileParent=?", new String[] { pFolderPath }, null);        
        if (cursor.moveToFirst())
        {
            do {
            	PhotoItem item = new PhotoItem();
                item.type = cursor.getInt(cursor.getColumnIndex("_id"));
                item.name = cursor.getString(cursor.getColumnIndex("fileName"));
                item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                item.systemType = cursor.getInt(cursor.getColumnIndex("systemType"));
                // isDirectory is set true when the stored column holds 0.
                item.isDirectory = cursor.getInt(cursor.getColumnIndex("isDirectory")) == 0;
                item.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                // The type comes from the text after the last dot, so for "photo.jpg" index 5
                // gives fileType "jpg". A file with no dot gets code 9 and dirTypeKey. A folder
                // gets code 1, and unknownValue when it has no dot.
                int index = item.name.lastIndexOf('.');        
                if(index == -1 && !item.isDirectory){
                	item.fileTypeCode = 9;
                	item.fileType = AppConfig.dirTypeKey;
                }else{
                	item.fileTypeCode = item.isDirectory ? 1 : AppUtil.getFileTypeCode(item.name.substring(index + 1));
                	if(index == -1) item.fileType = AppConfig.unknownValue;
                	else item.fileType = item.name.substring(index + 1);
                }
                item.photoSupported = AppUtil.isImageFile(item.fileType);
                item.infoLoaded = cursor.getInt(cursor.getColumnIndex("isGettedInfo")) == 1;
                item.fileCount = cursor.getInt(cursor.getColumnIndex("fileCount"));
                item.dirCount = cursor.getInt(cursor.getColumnIndex("dirCount"));
                item.bitmapLoaded = false;
                retval.add(item);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        ArrayList<PhotoItem> tempList = null;
        if(pFolderPath.equals("/")){
        	// at the root only the known top-level folders are shown, in this order
        	tempList = new ArrayList<PhotoItem>();
        	PhotoItem tempItem = new PhotoItem();
        	
        	// The path built here is the folder path without its trailing slash, so "/Netdisk/"
        	// gives "/Netdisk". contains and indexOf compare through PhotoItem.equals against an
        	// item whose only set field is path.
        	tempItem.path = "/Netdisk/".substring(0, "/Netdisk/".lastIndexOf("/"));
        	if(retval.contains(tempItem)) tempList.add(retval.get(retval.indexOf(tempItem)));
        	
        	tempItem.path = "/Syncbox/".substring(0, "/Syncbox/".lastIndexOf("/"));
        	if(retval.contains(tempItem)) tempList.add(retval.get(retval.indexOf(tempItem)));
        	
        	tempItem.path = "/app/".substring(0, "/app/".lastIndexOf("/"));
        	if(retval.contains(tempItem)) tempList.add(retval.get(retval.indexOf(tempItem)));
        } else {
        	// Any other folder returns every row, sorted by PhotoItem's natural order.
        	tempList = retval;
        	Collections.sort(retval);
        }
        if (pIncludeUpper) {
        	PhotoItem temp = new PhotoItem();
            // string resource used as the label of the upper entry
            temp.name = context.getString(2131296361);
            temp.path = pFolderPath;
            temp.parentPath = pFolderPath;
            temp.isDirectory = true;
            // fileTypeCode -1 marks the upper entry, which containsName skips.
            temp.fileTypeCode = -1;
            temp.infoLoaded = true;
            tempList.add(0, temp);
        }
        return tempList;
    }

    /**
     * Cancels the previous list request, if any, before starting the one for currentPath.
     */
    public final void startRequest(Handler handler, String currentPath) {
    	if(request != null){
    		request.cancel();
    	}
    	
    	request = new NetdiskListRequest(handler, "https://api.dbank.com/rest.php");
    	request.currentPath = currentPath;
    	request.execute();
    }
    
    /**
     * Deletes the item's row by its _id, held in type. For a folder it also deletes every row
     * below it; a null item does nothing.
     */
    public final void removeItem(PhotoItem pFile) {
        if (resolver == null) {
        	resolver = AppConfig.topActivity.getContentResolver();
        }
        
        if(pFile != null){
            if (pFile.isDirectory) {
                String where = "_id=" + pFile.type;
                resolver.delete(FileItemColumns.contentUri, where, null);
                // also remove everything below the folder
                String path = pFile.path + "/";
                // substr(filePath,1,n) = ? compares the first n characters with the folder path
                // plus a slash. For "/a/b" the test is substr(filePath,1,5) = "/a/b/", which
                // matches "/a/b/c" and not "/a/bc".
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("substr(");
                sBuilder.append("filePath");
                sBuilder.append(",1,");
                sBuilder.append(path.length());
                sBuilder.append(")");
                sBuilder.append("= ?");
                String where2 = sBuilder.toString();
                resolver.delete(FileItemColumns.contentUri, where2, new String[] { path });
            } else {
                String where = "_id=" + pFile.type;
                resolver.delete(FileItemColumns.contentUri, where, null);
            }
        }
    }
    
    /**
     * pFile.path must already hold the new path, and pOldPath the old one. For a folder, every row
     * whose fileParent starts with pOldPath + "/" is loaded, moved to the new path and written
     * back, and the folder itself is written last.
     */
    public final void removeFolderItem(PhotoItem pFile, String pOldPath) {
        if (resolver == null) {
        	resolver = AppConfig.topActivity.getContentResolver();
        }
        
        pFile.modifyTime = formatTime(System.currentTimeMillis());
        if (!pFile.isDirectory) {                
            updateItem(pFile);
        } else {
        	ArrayList<PhotoItem> allFiles = new ArrayList<PhotoItem>();
        	PhotoItem item = null;   
        	
        	// Matches rows whose fileParent starts with pOldPath plus a slash, so the whole
        	// subtree at any depth is loaded. For pOldPath "/a" the test is substr(fileParent,1,3)
        	// = "/a/".
        	StringBuilder sBuilder =new StringBuilder();
        	sBuilder.append("substr(");
        	sBuilder.append("fileParent");
        	sBuilder.append(",1,");
        	sBuilder.append(pOldPath.length() + 1);
        	sBuilder.append(" )");
        	sBuilder.append("= ?");
        	
            Cursor cursor = resolver.query(FileItemColumns.contentUri, null, sBuilder.toString(), new String[] { pOldPath + "/" }, null);        
            if (cursor.moveToFirst()) {
                do {
                    item = new PhotoItem();
                    item.type = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.name = cursor.getString(cursor.getColumnIndex("fileName"));
                    item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                    item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                    item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                    item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    // A row counts as a folder only when its md5 is "0" and its size is 0, the
                    // values createFile writes for folders.
                    if(!item.md5.equals("0") || item.size != 0L){
                        item.isDirectory = false;
                    } else {
                        item.isDirectory = true;
                    }
                    item.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                    int index = item.name.lastIndexOf('.');        
                    if(index == -1 && !item.isDirectory){
                        item.fileTypeCode = 9;
                        item.fileType = AppConfig.dirTypeKey;
                    }else{
                        item.fileTypeCode = item.isDirectory ? 1 : AppUtil.getFileTypeCode(item.name.substring(index + 1));
                        if(index == -1) item.fileType = AppConfig.unknownValue;
                        else item.fileType = item.name.substring(index + 1);
                    }
                    item.photoSupported = AppUtil.isImageFile(item.fileType);
                    allFiles.add(item);
                } while (cursor.moveToNext());
            }        
            cursor.close();
            // move the paths of everything below the folder to its new path
            replaceInPaths(allFiles, pOldPath, pFile.path);      
            // The children are written before the folder row. updateItems and updateItem each
            // first delete a different row that already holds the new path.
            updateItems(allFiles);
            updateItem(pFile);
        }
    }

    /**
     * Replaces the stored children of pPath with pNewFiles, then stamps the folder row with the
     * current time in data1. pPath is a parent value ending in a slash. The method is synchronized
     * so two saves cannot interleave their delete and insert, and pNewFiles is left empty.
     */
    public final synchronized void saveFileList(ArrayList<PhotoItem> pNewFiles, String pPath) {
        if(resolver == null){
        	resolver = context.getContentResolver();
        }
        
        if (resolver == null)
        {
        	resolver = this.context.getContentResolver();
        }

        // All old child rows are dropped first, so entries that are gone from the server vanish
        // from the table too.
        resolver.delete(FileItemColumns.contentUri, "fileParent=?", new String[] { pPath });

        int size = pNewFiles.size();
        ContentValues[] cvArray = new ContentValues[size];
        for(int i=0; i < size; i++){
            PhotoItem item =pNewFiles.get(i);
            cvArray[i] = item.toContentValues();
        }
        resolver.bulkInsert(FileItemColumns.contentUri, cvArray);
        synchronized (pNewFiles){
        	pNewFiles.clear();
        }
        
        // The folder's own path is pPath without its trailing slash: "/Netdisk/" gives "/Netdisk",
        // and the root "/" stays "/".
        String temp = "";
        if (pPath.length() == 1){
        	temp = "/";
        }else{
        	temp = pPath.substring(0, pPath.length() - 1);
        }
        ContentValues cv = new ContentValues();
        cv.put("data1", formatTime(System.currentTimeMillis()));
        
        // update returns the number of rows changed, so a result of 0 or less leads to the insert
        // below.
        int ret = resolver.update(FileItemColumns.contentUri, cv, "filePath=?", new String[]{temp});
        if(ret <= 0){
        	// the folder row is missing: insert it, then store the time again
        	PhotoItem item = new PhotoItem();
        	item.path = temp;
        	item.size = 0;
            item.isDirectory = true;
            item.name = temp.substring(temp.lastIndexOf("/"));
            ContentValues itemValues = item.toContentValues();
            resolver.insert(FileItemColumns.contentUri, itemValues);   
            
            resolver.update(FileItemColumns.contentUri, cv, "filePath=?", new String[]{temp});
        }
    }

    /**
     * Reads rows like listFiles does, without the upper entry or the root handling. It keeps only
     * rows whose name passes AppUtil.isImageName and whose derived fileType passes
     * AppUtil.isImageFile, and returns them sorted.
     */
    public final ArrayList<PhotoItem> listValidFiles(String pFolderPath) {
        if (resolver == null) {
        	resolver = this.context.getContentResolver();
        }

        ArrayList<PhotoItem> retval = new ArrayList<PhotoItem>();
        Cursor cursor = resolver.query(FileItemColumns.contentUri, null, "fileParent=?", new String[] { pFolderPath }, null);
        if (cursor.moveToFirst()) {
            do {
            	String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                if (AppUtil.isImageName(fileName)) {
                	PhotoItem item = new PhotoItem();
                    item.type = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.name = fileName;
                    item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                    item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                    item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                    item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                    item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    item.systemType = cursor.getInt(cursor.getColumnIndex("systemType"));
                    item.isDirectory = cursor.getInt(cursor.getColumnIndex("isDirectory")) == 0;
                    item.modifyTime = cursor.getString(cursor.getColumnIndex("modifyTime"));
                    int index = item.name.lastIndexOf('.');
                    if(index == -1 && !item.isDirectory){
                        item.fileTypeCode = 9;
                        item.fileType = AppConfig.dirTypeKey;
                    }else{
                        item.fileTypeCode = item.isDirectory ? 1 : AppUtil.getFileTypeCode(item.name.substring(index + 1));
                        if(index == -1) item.fileType = AppConfig.unknownValue;
                        else item.fileType = item.name.substring(index + 1);
                    }
                    item.photoSupported = AppUtil.isImageFile(item.fileType);
                    item.infoLoaded = cursor.getInt(cursor.getColumnIndex("isGettedInfo")) == 1;
                    item.fileCount = cursor.getInt(cursor.getColumnIndex("fileCount"));
                    item.dirCount = cursor.getInt(cursor.getColumnIndex("dirCount"));
                    item.bitmapLoaded = false;
                    if(item.photoSupported){
                        retval.add(item);
                    }
                }
            } while (cursor.moveToNext());
        }      
        cursor.close();
        Collections.sort(retval);
        return retval;
    }

    /**
     * Deletes every row whose filePath equals pFilePath; null does nothing.
     */
    public final void deleteByPath(String pFilePath) {
        if (resolver == null) {
        	resolver = AppConfig.topActivity.getContentResolver();
        }
        if(pFilePath != null){
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("filePath");
            sBuilder.append("=?");
            String where = sBuilder.toString();
            resolver.delete(FileItemColumns.contentUri, where, new String[] { pFilePath });
        }
    }

    /**
     * Returns the row at pFilePath with only its basic fields filled, or null when none matches.
     * If several rows match, the last one read is returned.
     */
    public final PhotoItem findFileByPath(String pFilePath) {
    	PhotoItem item = null;
        Cursor cursor = resolver.query(FileItemColumns.contentUri, null, "filePath = ?", new String[] { pFilePath }, null);
        if (cursor.moveToFirst()) {
            do {
            	item = new PhotoItem();
                item.type = cursor.getInt(cursor.getColumnIndex("_id"));
                item.name = cursor.getString(cursor.getColumnIndex("fileName"));
                item.parentPath = cursor.getString(cursor.getColumnIndex("fileParent"));
                item.path = cursor.getString(cursor.getColumnIndex("filePath"));
                item.size = cursor.getLong(cursor.getColumnIndex("fileSize"));
                item.md5 = cursor.getString(cursor.getColumnIndex("fileMD5"));
                item.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                item.isDirectory = cursor.getInt(cursor.getColumnIndex("isDirectory")) == 0;
            } while (cursor.moveToNext());
        }        
        cursor.close();
        return item;
    }      
}
