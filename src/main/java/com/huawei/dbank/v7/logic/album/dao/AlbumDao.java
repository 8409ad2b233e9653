/*
 * Reads and writes the albums table through the shared GalleryDbAccess singleton, carrying album
 * rows in TaskInfo objects whose fields stand for columns: count holds _id, title holds path, path
 * holds name, page holds image_num, time holds date_added, size holds date_modified and checksum
 * holds thumbnail. Image rows are written through ImageDao.insertImage2, and each SyncState image
 * carries its album row id in its state field and its own row id in its type field. Lookups by
 * path feed the batch methods, which wrap their writes in one transaction begun and ended on the
 * gallery database. Two paths use the content resolver on Albums.contentUri instead of direct SQL.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.dbank.v7.logic.album.cache.AlbumFileCache;
import com.huawei.dbank.v7.logic.model2.SyncState;
import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AlbumDao
{
  private Context context;
  /**
   * Shared GalleryDbAccess singleton, the same instance ImageDao obtains.
   */
  private GalleryDbAccess galleryDao;

  public AlbumDao(Context paramContext)
  {
    this.context = paramContext;
    this.galleryDao = GalleryDbAccess.getInstance();
  }

  /**
   * Maps the first albums row whose path equals the argument under plain =, where
   * findAlbumIgnoreCase upper-cases both sides. Returns null when no row matches or when any step
   * throws, including use of a null cursor from a failed query.
   */
  public final TaskInfo findAlbumByPath(String paramString)
  {
    // Single quotes are doubled, so a path such as it's becomes 'it''s' inside the SQL literal.
    String str = "select * from albums where path='" + paramString.replace("'", "''") + "'";
    TaskInfo localTaskInfo;
    Cursor localCursor = null;
    try
    {
      localCursor = this.galleryDao.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      if (i > 0)
      {
        localTaskInfo = new TaskInfo();
        localTaskInfo.setCount(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localTaskInfo.setTitle(localCursor.getString(localCursor.getColumnIndex("path")));
        localTaskInfo.setPath(localCursor.getString(localCursor.getColumnIndex("name")));
        // date_modified, image_num and date_added are read as strings and parsed, so a null or
        // non-numeric value throws and the method returns null.
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setPage(Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("image_num"))));
        localTaskInfo.setTime(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_added"))));
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setChecksum(localCursor.getString(localCursor.getColumnIndex("thumbnail")));
      }
      else
      {
        localTaskInfo = null;
      }
      if (localCursor != null)
        localCursor.close();
    }
    catch (Exception localException)
    {
      if (localCursor != null)
        localCursor.close();
      localTaskInfo = null;
    }
    return localTaskInfo;
  }

  /**
   * Keys are album TaskInfos and values are lists of SyncState images. Returns album path mapped
   * to the new row id, or null when the map is null or the stored albums cannot be read.
   */
  public final HashMap saveAlbums(HashMap paramHashMap)
  {
    HashMap localObject2;
    if (paramHashMap != null)
    {
      // Current rows are loaded first so that albums already stored, as judged by TaskInfo's
      // equals, are skipped. A failed read returns before any transaction begins.
      List localList = getAllAlbums();
      if (localList == null)
        return null;
      this.galleryDao.beginTransaction();
      HashMap localHashMap = new HashMap();
      ImageDao localImageDao = new ImageDao(this.context);
      Iterator localIterator1 = paramHashMap.keySet().iterator();
      while (localIterator1.hasNext())
      {
        TaskInfo localTaskInfo = (TaskInfo)localIterator1.next();
        if (!localList.contains(localTaskInfo))
        {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("path", localTaskInfo.getTitle());
          localContentValues.put("name", localTaskInfo.getPath());
          localContentValues.put("image_num", Integer.valueOf(localTaskInfo.getPage()));
          localContentValues.put("date_added", Long.valueOf(localTaskInfo.getTime()));
          // Stored in seconds: File.lastModified gives milliseconds, or 0 for a missing file, so
          // 1700000000123 ms becomes 1700000000.
          localContentValues.put("date_modified", Long.valueOf(new File(localTaskInfo.getTitle()).lastModified() / 1000L));
          // insertRow returns -1 on an SQLException, and that value is then written into the
          // album's count, the result map and each image's album id.
          long l = this.galleryDao.insertRow("albums", localContentValues);
          localTaskInfo.setCount((int)l);
          localHashMap.put(localTaskInfo.getTitle(), Long.valueOf(l));
          // Each image of the new album gets the album row id in state before it is inserted, and
          // then receives its own row id, or -1, in type.
          Iterator localIterator2 = ((List)paramHashMap.get(localTaskInfo)).iterator();
          while (localIterator2.hasNext())
          {
            SyncState localSyncState = (SyncState)localIterator2.next();
            localSyncState.setState((int)l);
            localSyncState.setType(localImageDao.insertImage2(localSyncState));
          }
        }
      }
      // Marked successful only after all new albums and their images are inserted; skipped albums
      // add nothing to the returned map.
      this.galleryDao.setTransactionSuccessful();
      this.galleryDao.endTransaction();
      localObject2 = localHashMap;
    }
    else
    {
      localObject2 = null;
    }
    return localObject2;
  }

  /**
   * Reads every albums row into TaskInfos in cursor order, with the same mapping as
   * findAlbumByPath. An empty table gives an empty list; any exception, such as an unparsable
   * column or a null cursor, gives null.
   */
  public final List getAllAlbums()
  {
    List localObject;
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
      localCursor = this.galleryDao.query("select * from albums");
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
        TaskInfo localTaskInfo = new TaskInfo();
        localTaskInfo.setCount(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localTaskInfo.setTitle(localCursor.getString(localCursor.getColumnIndex("path")));
        localTaskInfo.setPath(localCursor.getString(localCursor.getColumnIndex("name")));
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setPage(Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("image_num"))));
        localTaskInfo.setTime(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_added"))));
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setChecksum(localCursor.getString(localCursor.getColumnIndex("thumbnail")));
        localArrayList.add(localTaskInfo);
        // The cursor advances only between rows: with 3 rows it is read at positions 0, 1 and 2,
        // and moveToNext runs twice.
        if (j == i - 1)
          continue;
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      if (localCursor != null)
        localCursor.close();
      localObject = null;
    }
    return localObject;
  }

  /**
   * Goes through the content resolver instead of GalleryDbAccess and selects albums whose _id
   * appears in user_album for the given user id. Only image_num, _id, name and path are copied, so
   * time, size and checksum are not set. No cursor or no rows gives an empty list.
   */
  public final List getAlbumsByUser(int paramInt)
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = this.context.getContentResolver().query(com.huawei.dbank.v7.service.data.album.Albums.contentUri, null, "_id in ( select album_id from user_album where user_id = " + paramInt + ")", null, null);
    if ((localCursor != null) && (localCursor.getCount() > 0))
      while (localCursor.moveToNext())
      {
        TaskInfo localTaskInfo = new TaskInfo();
        localTaskInfo.setPage(localCursor.getInt(localCursor.getColumnIndex("image_num")));
        localTaskInfo.setCount(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localTaskInfo.setPath(localCursor.getString(localCursor.getColumnIndex("name")));
        localTaskInfo.setTitle(localCursor.getString(localCursor.getColumnIndex("path")));
        localArrayList.add(localTaskInfo);
      }
    if (localCursor != null)
      localCursor.close();
    return localArrayList;
  }

  /**
   * Refreshes date_modified for each album, matched by path, from the file's current modification
   * time in seconds, all inside one transaction.
   */
  public final void updateModifiedDates(List paramList)
  {
    this.galleryDao.beginTransaction();
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      // Once the list is exhausted, the transaction is marked successful and is ended in finally
      // before the method returns.
      if (!localIterator.hasNext())
        try
        {
          this.galleryDao.setTransactionSuccessful();
          return;
        }
        finally
        {
          this.galleryDao.endTransaction();
        }
      TaskInfo localTaskInfo = (TaskInfo)localIterator.next();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("date_modified", Long.valueOf(new File(localTaskInfo.getTitle()).lastModified() / 1000L));
      this.galleryDao.updateRow("albums", localContentValues, "path=?", new String[] { localTaskInfo.getTitle() });
    }
  }

  /**
   * Same lookup and mapping as findAlbumByPath, but letter case is ignored. If several rows match,
   * the first row the cursor yields is used.
   */
  public final TaskInfo findAlbumIgnoreCase(String paramString)
  {
    // Both sides are upper-cased, so the path comparison ignores case. The input's quotes are
    // doubled before the database upper-cases it.
    String str = "select * from albums where UPPER(path) = UPPER('" + paramString.replace("'", "''") + "')";
    TaskInfo localTaskInfo;
    Cursor localCursor = null;
    try
    {
      localCursor = this.galleryDao.query(str);
      localCursor.moveToFirst();
      int i = localCursor.getCount();
      localCursor.moveToFirst();
      if (i > 0)
      {
        localTaskInfo = new TaskInfo();
        localTaskInfo.setCount(localCursor.getInt(localCursor.getColumnIndex("_id")));
        localTaskInfo.setTitle(localCursor.getString(localCursor.getColumnIndex("path")));
        localTaskInfo.setPath(localCursor.getString(localCursor.getColumnIndex("name")));
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setPage(Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("image_num"))));
        localTaskInfo.setTime(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_added"))));
        localTaskInfo.setSize(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date_modified"))));
        localTaskInfo.setChecksum(localCursor.getString(localCursor.getColumnIndex("thumbnail")));
      }
      else
      {
        localTaskInfo = null;
      }
      if (localCursor != null)
        localCursor.close();
    }
    catch (Exception localException)
    {
      if (localCursor != null)
        localCursor.close();
      localTaskInfo = null;
    }
    return localTaskInfo;
  }

  /**
   * Adds images to albums that already have rows. The map's keys are album TaskInfos and its
   * values are lists of SyncState images.
   */
  public final void addImagesToAlbums(HashMap paramHashMap)
  {
    this.galleryDao.beginTransaction();
    new UserAlbumDao(this.context);
    UserDao localUserDao = new UserDao(this.context);
    UserImageDao localUserImageDao = new UserImageDao(this.context);
    // Builds a map from every user id to that user's album list, so each album below can be
    // checked against it.
    List localList = localUserDao.getUserIds();
    HashMap localHashMap = new HashMap();
    Iterator localIterator1 = localList.iterator();
    while (localIterator1.hasNext())
    {
      Integer localInteger = (Integer)localIterator1.next();
      localHashMap.put(localInteger, UserAlbumDao.loadAlbums(localInteger.intValue()));
    }
    ImageDao localImageDao = new ImageDao(this.context);
    Iterator localIterator2 = paramHashMap.keySet().iterator();
    while (localIterator2.hasNext())
    {
      TaskInfo localTaskInfo = (TaskInfo)localIterator2.next();
      // Every image that inserts successfully is also added, through UserImageDao.addImage, for
      // each id returned here; k is 1 only when this list is non-empty.
      List localList1 = AlbumFileCache.findKeysForValue(localTaskInfo, localHashMap);
      int k = localList1.size() > 0 ? 1 : 0;
      System.out.println(" 向已有的相册里面==>相册路径" + localTaskInfo.getTitle());
      int m = 0;
      // The album must already be stored. getCount holds its _id here, and that value becomes each
      // image's album_id.
      int n = findAlbumByPath(localTaskInfo.getTitle()).getCount();
      Iterator localIterator3 = ((List)paramHashMap.get(localTaskInfo)).iterator();
      while (localIterator3.hasNext())
      {
        SyncState localSyncState = (SyncState)localIterator3.next();
        localSyncState.setState(n);
        int i = localImageDao.insertImage2(localSyncState);
        // m counts every image in the list, whatever insertImage2 returns.
        m++;
        // Images are linked to users only when insertion gave a row id (i >= 0) and at least one
        // user holds the album; type then carries that id.
        if ((k != 0) && (i >= 0))
        {
          localSyncState.setType(i);
          Iterator localIterator4 = localList1.iterator();
          while (localIterator4.hasNext())
          {
            Integer localInteger2 = (Integer)localIterator4.next();
            localUserImageDao.addImage(localInteger2.intValue(), localSyncState);
          }
        }
      }
      // image_num is read again after the inserts and raised by m: a stored 4 plus 3 images gives
      // 7.
      int i1 = findAlbumByPath(localTaskInfo.getTitle()).getPage();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("image_num", Integer.valueOf(i1 + m));
      this.galleryDao.updateRow("albums", localContentValues, "path=?", new String[] { localTaskInfo.getTitle() });
    }
    this.galleryDao.setTransactionSuccessful();
    this.galleryDao.endTransaction();
  }

  /**
   * Renames albums inside one transaction: each TaskInfo's path field is written to the name
   * column of the row whose path equals its title.
   */
  public final void updateAlbumNames(List paramList)
  {
    this.galleryDao.beginTransaction();
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        try
        {
          this.galleryDao.setTransactionSuccessful();
          return;
        }
        finally
        {
          this.galleryDao.endTransaction();
        }
      TaskInfo localTaskInfo = (TaskInfo)localIterator.next();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("name", localTaskInfo.getPath());
      this.galleryDao.updateRow("albums", localContentValues, "path=?", new String[] { localTaskInfo.getTitle() });
    }
  }

  /**
   * Keys are album paths and values are lists of SyncState images to drop from each album. A null
   * map does nothing and begins no transaction.
   */
  public final void removeImages(HashMap paramHashMap)
  {
    if (paramHashMap != null)
    {
      ImageDao localImageDao = new ImageDao(this.context);
      this.galleryDao.beginTransaction();
      Iterator localIterator = paramHashMap.keySet().iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        List localList = (List)paramHashMap.get(str);
        // The stored image_num decides which branch runs; the album must already be stored for
        // this lookup.
        int i = findAlbumByPath(str).getPage();
        // Partial removal happens only when the album keeps at least one image. With image_num 5
        // and 2 images, both rows are deleted by path and image_num becomes 3. With 2 of 2, or
        // with a null list, the other branch runs.
        if ((localList != null) && (i > localList.size()))
        {
          System.out.println("删除相册中的某张图片==>" + str);
          int j = localList.size();
          for (int k = 0; k < j; k++)
            localImageDao.deleteImage2((SyncState)localList.get(k));
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("image_num", Integer.valueOf(i - j));
          this.galleryDao.updateRow("albums", localContentValues, "path=?", new String[] { str });
          continue;
        }
        System.out.println("删除相册中的所有图片,并且删除该相册(触发器)==>" + str);
        // Otherwise the album row itself is deleted by path through the content resolver, outside
        // GalleryDbAccess; this method deletes none of its image rows.
        this.context.getContentResolver().delete(com.huawei.dbank.v7.service.data.album.Albums.contentUri, "path=?", new String[] { str });
      }
      this.galleryDao.setTransactionSuccessful();
      this.galleryDao.endTransaction();
    }
  }
}
