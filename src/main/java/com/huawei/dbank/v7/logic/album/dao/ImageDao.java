/*
 * Reads and writes the images table through the shared GalleryDbAccess singleton, mostly carrying
 * rows in SyncState objects: name holds path, url holds name, offset holds size, length holds
 * date_modified, localPath holds thumbnail_small, state holds album_id and type holds _id.
 * AlbumDao calls insertImage2 and deleteImage2 while it holds a transaction open, whereas
 * updateModifiedTimes opens its own. Read methods build SQL strings with single quotes doubled,
 * and return null rather than an empty collection when the query fails.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.huawei.dbank.v7.logic.model2.MediaInfo;
import com.huawei.dbank.v7.logic.model2.SyncState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ImageDao
{
  private GalleryDbAccess db;
  private Context context;

  public ImageDao(Context paramContext)
  {
    this.context = paramContext;
    this.db = GalleryDbAccess.getInstance();
  }

  /**
   * Inserts one image row and returns its id as an int, or -1 when the argument is null or
   * insertion fails. The caller must first set the album id into state.
   */
  public final int insertImage2(SyncState paramSyncState)
  {
    long l = -1L;
    if (paramSyncState != null)
      try
      {
        // date_added is the current time in milliseconds, stored as a decimal string, while
        // date_modified below is the file's time in seconds.
        String str = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("album_id", Integer.valueOf(paramSyncState.getState()));
        localContentValues.put("path", paramSyncState.getName());
        localContentValues.put("name", paramSyncState.getUrl());
        localContentValues.put("size", Long.valueOf(paramSyncState.getOffset()));
        localContentValues.put("date_added", str);
        localContentValues.put("date_modified", Long.valueOf(new File(paramSyncState.getName()).lastModified() / 1000L));
        l = this.db.insertRow("images", localContentValues);
      }
      catch (Exception localException)
      {
        Log.e("ImageDataControler", "insertImage():" + localException.toString());
      }
    // The cast narrows the long row id, so an id beyond int range would wrap.
    return (int)l;
  }

  /**
   * Returns the first image whose path matches exactly, or null when none matches. A failed query
   * yields a null cursor whose use throws into the catch, which also gives null. The _id column is
   * not copied, so type is left unset.
   */
  public final SyncState findImageByPath(String paramString)
  {
    String str = "select * from images where path='" + paramString.replace("'", "''") + "'";
    SyncState localSyncState;
    try
    {
      Cursor localCursor = this.db.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      if (i > 0)
      {
        localSyncState = new SyncState();
        localSyncState.setName(localCursor.getString(localCursor.getColumnIndex("path")));
        localSyncState.setUrl(localCursor.getString(localCursor.getColumnIndex("name")));
        localSyncState.setLength(localCursor.getLong(localCursor.getColumnIndex("date_modified")));
        localSyncState.setLocalPath(localCursor.getString(localCursor.getColumnIndex("thumbnail_small")));
        localSyncState.setOffset(localCursor.getLong(localCursor.getColumnIndex("size")));
        localSyncState.setState(localCursor.getInt(localCursor.getColumnIndex("album_id")));
      }
      else
      {
        localSyncState = null;
      }
      if (localCursor != null)
        localCursor.close();
    }
    catch (Exception localException)
    {
      localSyncState = null;
    }
    return localSyncState;
  }

  /**
   * Lists every image of one album id in cursor order, including _id in type. An empty album gives
   * an empty list and a failure gives null.
   */
  public final List getImagesByAlbum(int paramInt)
  {
    List localObject;
    ArrayList localArrayList = new ArrayList();
    String str = "select * from images where album_id=" + paramInt;
    try
    {
      Cursor localCursor = this.db.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          if (localCursor != null)
            localCursor.close();
          localObject = localArrayList;
          break;
        }
        SyncState localSyncState = new SyncState();
        localSyncState.setType(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localSyncState.setName(localCursor.getString(localCursor.getColumnIndex("path")));
        localSyncState.setUrl(localCursor.getString(localCursor.getColumnIndex("name")));
        localSyncState.setLength(localCursor.getLong(localCursor.getColumnIndex("date_modified")));
        localSyncState.setLocalPath(localCursor.getString(localCursor.getColumnIndex("thumbnail_small")));
        localSyncState.setOffset(localCursor.getLong(localCursor.getColumnIndex("size")));
        localSyncState.setState(localCursor.getInt(localCursor.getColumnIndex("album_id")));
        localArrayList.add(localSyncState);
        if (j == i - 1)
          continue;
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      localObject = null;
    }
    return localObject;
  }

  /**
   * Writes each image's length field, taken as milliseconds, to date_modified in seconds, matched
   * by path: 1700000000999 becomes 1700000000.
   */
  public final void updateModifiedTimes(List paramList)
  {
    this.db.beginTransaction();
    System.out.println("-------------更新图片的修改时间--------------");
    try
    {
      Iterator localIterator = paramList.iterator();
      ContentValues localContentValues = new ContentValues();
      while (localIterator.hasNext())
      {
        // One ContentValues object is reused, so it is cleared for each image to hold only the
        // current value.
        localContentValues.clear();
        SyncState localSyncState = (SyncState)localIterator.next();
        localContentValues.put("date_modified", Long.valueOf(localSyncState.getLength() / 1000L));
        this.db.updateRow("images", localContentValues, "path=?", new String[] { localSyncState.getName() });
      }
      this.db.setTransactionSuccessful();
    }
    catch (Exception localException)
    {
      // Ignored: the transaction is ended without being marked successful.
    }
    finally
    {
      this.db.endTransaction();
    }
  }

  /**
   * Finds the album by path in a subquery and returns MediaInfo items: width holds _id, label
   * holds name, and height holds album_id. stamp holds the file's current size on disk, which
   * File.length reports as 0 for a missing file.
   */
  public final List getImagesByAlbumPath(String paramString)
  {
    List localObject;
    ArrayList localArrayList = new ArrayList();
    String str = "select * from images where album_id in ( select _id from albums where path = '" + paramString.replace("'", "''") + "' )";
    try
    {
      Cursor localCursor = this.db.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          if (localCursor != null)
            localCursor.close();
          localObject = localArrayList;
          break;
        }
        MediaInfo localMediaInfo = new MediaInfo();
        localMediaInfo.setWidth(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localMediaInfo.setLabel(localCursor.getString(localCursor.getColumnIndex("name")));
        int k = localCursor.getColumnIndex("path");
        long l = new File(localCursor.getString(k)).length();
        localMediaInfo.setStamp(l);
        localMediaInfo.setHeight(localCursor.getInt(localCursor.getColumnIndex("album_id")));
        localArrayList.add(localMediaInfo);
        if (j == i - 1)
          continue;
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      localObject = null;
    }
    return localObject;
  }

  /**
   * Deletes every image row with the given path, whatever its album. It returns false on every
   * path, and a failed delete is only logged by GalleryDbAccess.
   */
  public final boolean deleteImage2(SyncState paramSyncState)
  {
    if (paramSyncState != null)
      try
      {
        String str = "delete from images where path='" + paramSyncState.getName().replace("'", "''") + "'";
        System.out.println("删除图片sql--->" + str);
        this.db.deleteSql(str);
      }
      catch (Exception localException)
      {
        Log.e("ImageDataControler", "deleteImage():" + localException.toString());
      }
    return false;
  }

  /**
   * Maps each image path of an album to its stored date_modified; a repeated path keeps the value
   * of the last row read. No rows give an empty map and a failure gives null.
   */
  public final Map getImageMapByAlbum(int paramInt)
  {
    HashMap localHashMap = new HashMap();
    String str = "select * from images where album_id=" + paramInt;
    try
    {
      Cursor localCursor = this.db.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          if (localCursor != null)
            localCursor.close();
          return localHashMap;
        }
        String strName = localCursor.getString(localCursor.getColumnIndex("path"));
        Long localLong = Long.valueOf(localCursor.getLong(localCursor.getColumnIndex("date_modified")));
        localHashMap.put(strName, localLong);
        if (j == i - 1)
          continue;
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      System.out.println("getImageMapByAlbum==" + localException.getMessage());
    }
    return null;
  }

  /**
   * Joins images to albums by album id and returns that album's images with the newest
   * date_modified first. Only _id, path and album_id are selected, so only type, name and state
   * are set.
   */
  public final List getOrderedImagesByAlbumPath(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    String str = "select images._id, images.path, images.album_id, images.date_modified from images, albums where images.album_id = albums._id and albums.path = '" + paramString.replace("'", "''") + "' order by images.date_modified desc";
    try
    {
      Cursor localCursor = this.db.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          if (localCursor != null)
            localCursor.close();
          return localArrayList;
        }
        SyncState localSyncState = new SyncState();
        localSyncState.setType(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localSyncState.setName(localCursor.getString(localCursor.getColumnIndex("path")));
        localSyncState.setState(localCursor.getInt(localCursor.getColumnIndex("album_id")));
        localArrayList.add(localSyncState);
        if (j == i - 1)
          continue;
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      localArrayList = null;
    }
    return localArrayList;
  }
}
