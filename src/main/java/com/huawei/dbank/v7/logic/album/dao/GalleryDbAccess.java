/*
 * Process-wide singleton that forwards SQL work to static GalleryProvider methods and turns
 * failures into return values: inserts give -1, executeSql and deleteSql give false, queries give
 * a null cursor, and update failures are only logged. Transaction begin, success and end calls
 * pass straight through without catching, so callers must pair beginTransaction with
 * endTransaction themselves and call setTransactionSuccessful in between.
 */
package com.huawei.dbank.v7.logic.album.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.huawei.dbank.v7.service.data.album.GalleryProvider;

import java.io.Serializable;

public class GalleryDbAccess
  implements Serializable
{
  private static GalleryDbAccess instance = null;
  private GalleryProvider provider = new GalleryProvider();

  private GalleryDbAccess()
  {
  }

  /**
   * The method is synchronized and also double-checks the field, so only one instance is ever
   * created, even under concurrent first calls.
   */
  public static synchronized GalleryDbAccess getInstance()
  {
    if (instance == null)
      synchronized (GalleryDbAccess.class)
      {
        if (instance == null)
          instance = new GalleryDbAccess();
      }
    return instance;
  }

  /**
   * Returns the new row id from the provider, or -1 when it throws SQLException; other exceptions
   * propagate to the caller.
   */
  public final long insertRow(String paramString, ContentValues paramContentValues)
  {
    long l;
    try
    {
      l = GalleryProvider.insertRow(paramString, paramContentValues);
    }
    catch (SQLException localSQLException)
    {
      Log.e("DataBaseDaoinsertData():", localSQLException.toString());
      l = -1L;
    }
    return l;
  }

  /**
   * Any exception is logged and dropped, so callers cannot tell whether a row changed.
   */
  public final void updateRow(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString)
  {
    try
    {
      GalleryProvider.updateTable(paramString1, paramContentValues, paramString2, paramArrayOfString);
    }
    catch (Exception localException)
    {
      Log.e("DataBaseDaoupdateData():", localException.toString());
    }
  }

  public final boolean executeSql(String paramString)
  {
    boolean bool1;
    try
    {
      bool1 = GalleryProvider.executeSql(paramString);
    }
    catch (SQLException localSQLException)
    {
      Log.e("DataBaseDaoinsertData():", localSQLException.toString());
      bool1 = false;
    }
    return bool1;
  }

  public final void beginTransaction()
  {
    GalleryProvider.beginTransaction2();
  }

  /**
   * Runs the statement exactly as executeSql does; only the log tag differs.
   */
  public final boolean deleteSql(String paramString)
  {
    boolean bool1;
    try
    {
      bool1 = GalleryProvider.executeSql(paramString);
    }
    catch (SQLException localSQLException)
    {
      Log.e("DataBaseDaodeleteData():", localSQLException.toString());
      bool1 = false;
    }
    return bool1;
  }

  /**
   * A null result means the query threw, so callers must handle it.
   */
  public final Cursor query(String paramString)
  {
    Cursor localCursor1;
    try
    {
      localCursor1 = GalleryProvider.querySql(paramString);
    }
    catch (Exception localException)
    {
      Log.e("DataBaseDaoqueryData():", localException.toString());
      localCursor1 = null;
    }
    return localCursor1;
  }

  public final void endTransaction()
  {
    GalleryProvider.endTransaction2();
  }

  public final void setTransactionSuccessful()
  {
    GalleryProvider.setTransactionSuccessful2();
  }
}
