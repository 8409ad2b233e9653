/*
 * Serves a SQLite gallery database through a ContentProvider whose URIs pick one of six tables,
 * images, albums, user, user_album, user_image and local2cloudMapping, either whole or as a single
 * row by numeric id. The static uriMatcher turns each URI into a code, and query, insert, update,
 * delete, bulkInsert and getType all switch on that code. Static projection maps limit which
 * columns query accepts. Alongside these, static helpers run raw SQL joins, inserts, updates and
 * caller-driven transactions directly on the shared dbHelper. dbHelper is assigned only in
 * onCreate, so every static helper depends on the provider having been created first.
 */
package com.huawei.dbank.v7.service.data.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.util.HashMap;
import java.util.List;

public class GalleryProvider extends ContentProvider
{
  /**
   * Unmatched URIs map to -1, the no-match code. The static block registers twelve codes: each odd
   * code stands for a whole table and the following even code for a single row of it.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(-1);
  static String DATABASE_NAME = "dbank_album.db";
  /**
   * Shared by every instance and by the static helpers. It stays null until onCreate runs, so any
   * helper called before then fails with a NullPointerException.
   */
  private static GalleryDatabaseHelper dbHelper;
  /**
   * These are identity maps from column name to the same column name, filled in the static block.
   * query hands the matching map to SQLiteQueryBuilder, so only the listed columns can be
   * requested.
   */
  private static HashMap imageProjectionMap;
  private static HashMap albumProjectionMap;
  private static HashMap userProjectionMap;
  private static HashMap userAlbumProjectionMap;
  private static HashMap userImageProjectionMap;
  private static HashMap mappingProjectionMap;

  /**
   * Inserts every row for the user_image code (9) inside one transaction. A null array returns 0
   * without touching the database. Otherwise the result is the array length, because the row ids
   * returned by insert (-1 for a failed row) are not checked.
   */
  private static int bulkInsertUserImages(Uri uri, ContentValues[] valuesArray)
  {
    int count = 0;
    if (uriMatcher.match(uri) != 9)
      throw new IllegalArgumentException("Unknown URI " + uri);
    if (valuesArray == null)
      return count;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    int length = valuesArray.length;
    for (; count < length; count++)
    {
      db.insert("user_image", null, new ContentValues(valuesArray[count]));
    }
    // Marks the batch for commit, so endTransaction keeps all the inserted rows instead of rolling
    // them back.
    db.setTransactionSuccessful();
    db.endTransaction();
    return valuesArray.length;
  }

  /**
   * Inserts directly into any named table and returns the new row id, or -1 when
   * SQLiteDatabase.insert fails. Unlike insert, it sends no change notification, so observing
   * cursors are not refreshed.
   */
  public static long insertRow(String table, ContentValues values)
  {
    return dbHelper.getWritableDatabase().insert(table, null, values);
  }

  /**
   * Lists the user's albums, joined through user_album, with the newest date_added first. Columns
   * come back in this order: _id, path, name, image_num, date_added, backup_status. The user id is
   * concatenated into the SQL text.
   */
  public static Cursor queryUserAlbums(int userId)
  {
    return dbHelper.getWritableDatabase().rawQuery("select albums._id, albums.path, albums.name, albums.image_num, albums.date_added, user_album.backup_status from albums,user_album where albums._id = user_album.album_id AND user_album.user_id = " + userId + " order by albums.date_added desc", null);
  }

  /**
   * Returns the images of one album that have a user_image row for the given user, together with
   * that row's is_backup flag, most recently modified first. The album id is compared as a quoted
   * literal.
   */
  public static Cursor queryUserAlbumImages(int userId, int albumId)
  {
    return dbHelper.getWritableDatabase().rawQuery("select images._id, images.album_id, images.path, user_image.is_backup, images.date_modified from images, albums, user_image where images.album_id = albums._id and user_image.album_id = albums._id and images._id = user_image.image_id and user_image.user_id =" + userId + " and albums._id = '" + albumId + "' order by images.date_modified desc", null);
  }

  /**
   * Returns all image columns for every image in the album whose path equals albumPath, most
   * recently modified first.
   */
  public static Cursor queryImagesByAlbumPath(String albumPath)
  {
    // The album path is bound as an argument so quotes in folder names stay literal
    return dbHelper.getWritableDatabase().rawQuery("select * from images where images.album_id in ( select albums._id from albums where albums.path = ? ) order by images.date_modified desc", new String[] { albumPath });
  }

  /**
   * Fetches album id and image id pairs for every image in the albums named by items. Each element
   * must be a TaskInfo, and its getCount value is used as the album id. The OR chain is built one
   * item at a time: for counts 3 and 7 the text ends in (albums._id = '3' or albums._id = '7').
   * items must not be empty, because the statement would then stop at the opening quote and would
   * not be valid SQL.
   */
  public static Cursor queryAlbumsByItems(List items)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    String sql = "select albums._id, images._id from albums, images where albums._id = images.album_id and (albums._id = '";
    for (int i = 0; i < items.size(); i++)
    {
      int albumId = ((TaskInfo)items.get(i)).getCount();
      String withId = sql + albumId;
      // Every item except the last adds a fresh open comparison; the last item closes the quote
      // and the parenthesis.
      if (i != items.size() - 1)
        sql = withId + "' or albums._id = '";
      else
        sql = withId + "')";
    }
    return db.rawQuery(sql, null);
  }

  /**
   * Begins a transaction on the helper's database for the calling thread. Later updateTable,
   * insertRow or executeSql calls on that thread join it until endTransaction2 is called.
   */
  public static void beginTransaction2()
  {
    dbHelper.getReadableDatabase().beginTransaction();
  }

  /**
   * Runs an update on any table. The count of affected rows is discarded, and no change
   * notification is sent.
   */
  public static void updateTable(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    dbHelper.getReadableDatabase().update(table, values, whereClause, whereArgs);
  }

  /**
   * Returns one row per image for each of the user's albums, pairing album columns and
   * backup_status with the image path and its is_backup flag. Rows are ordered by image
   * date_modified, newest first. Because of the joins, an album repeats once per image, and albums
   * with no user_image rows for this user do not appear.
   */
  public static Cursor queryUserAlbumsWithBackup(int userId)
  {
    return dbHelper.getWritableDatabase().rawQuery("select albums._id, albums.path, albums.name, albums.image_num, user_album.backup_status, images.path, user_image.is_backup, albums.date_added from albums,user_album,images,user_image where albums._id = user_image.album_id and images._id = user_image.image_id and albums._id = user_album.album_id and albums._id = images.album_id and user_album.user_id = user_image.user_id and user_album.user_id = " + userId + " and user_image.user_id = " + userId + " order by images.date_modified desc", null);
  }

  /**
   * Returns all image columns plus is_backup for the user's images in one album, newest modified
   * first. An image appears only when a user_image row links it to both this user and the same
   * album.
   */
  public static Cursor queryUserImagesInAlbum(int userId, int albumId)
  {
    return dbHelper.getWritableDatabase().rawQuery("select images.*, user_image.is_backup from user_image, images where user_image.album_id = images.album_id AND user_image.user_id = " + userId + " AND images.album_id = " + albumId + " AND images._id = user_image.image_id order by images.date_modified desc ", null);
  }

  /**
   * Ends the open transaction. The changes commit if setTransactionSuccessful2 ran since
   * beginTransaction2; otherwise they are rolled back.
   */
  public static void endTransaction2()
  {
    dbHelper.getReadableDatabase().endTransaction();
  }

  /**
   * Runs one statement that returns no rows. A SQLException is logged and reported as false
   * instead of being thrown.
   */
  public static boolean executeSql(String sql)
  {
    boolean success;
    try
    {
      dbHelper.getReadableDatabase().execSQL(sql);
      success = true;
    }
    catch (SQLException exception)
    {
      Log.e("excuteSQL failed:", exception.toString());
      success = false;
    }
    return success;
  }

  /**
   * Returns the ids of images the user has marked as backed up (is_backup = 1), limited to images
   * whose album also has a user_album row for the same user.
   */
  public static Cursor queryBackedUpImageIds(int userId)
  {
    return dbHelper.getWritableDatabase().rawQuery("select user_image.image_id from user_image, user_album where user_image.album_id = user_album.album_id and user_image.user_id = user_album.user_id and user_album.user_id = " + userId + " and user_image.user_id = " + userId + " and user_image.is_backup = 1", null);
  }

  /**
   * Runs arbitrary SQL text. A SQLException is logged and null is returned, so callers must check
   * for null before using the cursor.
   */
  public static Cursor querySql(String sql)
  {
    Cursor cursor = null;
    try
    {
      cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
    }
    catch (SQLException exception)
    {
      Log.e("querySQL failed:", exception.toString());
    }
    return cursor;
  }

  /**
   * Marks the current transaction for commit. It must be called between beginTransaction2 and
   * endTransaction2, with no further database work before the transaction ends.
   */
  public static void setTransactionSuccessful2()
  {
    dbHelper.getReadableDatabase().setTransactionSuccessful();
  }

  /**
   * Returns every image path with its album columns, across all users. There is one row per image,
   * so albums repeat, and rows are ordered newest modified first.
   */
  public static Cursor queryAlbumImagePaths()
  {
    return dbHelper.getWritableDatabase().rawQuery("select albums._id, albums.path, albums.name, albums.image_num, images.path from albums, images where albums._id = images.album_id order by images.date_modified desc", null);
  }

  /**
   * Handles only the albums code (3) and the user_image code (9). Each batch is inserted in a
   * single transaction, and the result is the array length, or 0 for a null array. Bulk inserts
   * send no change notification.
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] valuesArray)
  {
    int count = 0;
    switch (uriMatcher.match(uri))
    {
    case 3:
      {
        if (uriMatcher.match(uri) != 3)
          throw new IllegalArgumentException("Unknown URI " + uri);
        // A null array leaves count at 0 and skips the database entirely.
        if (valuesArray == null)
          break;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int length = valuesArray.length;
        for (; count < length; count++)
        {
          db.insert("albums", null, new ContentValues(valuesArray[count]));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // The loop has already stopped at length. count is set to the array size whatever each
        // insert returned.
        count = valuesArray.length;
        break;
      }
    case 9:
      count = bulkInsertUserImages(uri, valuesArray);
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return count;
  }

  /**
   * Deletes from the table the URI names, then notifies observers of that URI. For a row URI the
   * id segment is placed before any selection: albums/42 with selection name=? gives _id=42 AND
   * (name=?), which keeps the caller's clause grouped.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int count;
    switch (uriMatcher.match(uri))
    {
    case 1:
      count = db.delete("images", selection, selectionArgs);
      break;
    case 2:
      {
        // Segment 1 is the id that follows the table name. The matcher's # pattern accepts only
        // digits there.
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("images", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 3:
      count = db.delete("albums", selection, selectionArgs);
      break;
    case 4:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("albums", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 5:
      count = db.delete("user", selection, selectionArgs);
      break;
    case 6:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("user", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 7:
      count = db.delete("user_album", selection, selectionArgs);
      break;
    case 8:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("user_album", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 9:
      count = db.delete("user_image", selection, selectionArgs);
      break;
    case 10:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("user_image", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 11:
      count = db.delete("local2cloudMapping", selection, selectionArgs);
      break;
    case 12:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.delete("local2cloudMapping", "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    // Sent after every matched URI, even when no rows were deleted.
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  /**
   * Only the whole-table codes 1, 3, 5, 7, 9 and 11, plus the single mapping row code 12, have a
   * type. The other single-row codes 2, 4, 6, 8 and 10 throw IllegalArgumentException, just as an
   * unknown URI does.
   */
  @Override
  public String getType(Uri uri)
  {
    String type;
    switch (uriMatcher.match(uri))
    {
    case 1:
      type = "vnd.android.cursor.dir/vnd.huawei.images";
      break;
    case 3:
      type = "vnd.android.cursor.dir/vnd.huawei.albums";
      break;
    case 5:
      type = "vnd.android.cursor.dir/vnd.huawei.user";
      break;
    case 7:
      type = "vnd.android.cursor.dir/vnd.huawei.user_album";
      break;
    case 9:
      type = "vnd.android.cursor.dir/vnd.huawei.user_image";
      break;
    case 11:
      type = "vnd.android.cursor.dir/vnd.huawei.localmappingcloud";
      break;
    case 12:
      type = "vnd.android.cursor.item/vnd.huawei.localmappingcloud";
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return type;
  }

  /**
   * Accepts only whole-table URIs, codes 1, 3, 5, 7, 9 and 11; single-row URIs throw
   * IllegalArgumentException. Null values return null with nothing inserted, and a row id of 0 or
   * less throws SQLException. On success the new row URI is the table's content URI with the id
   * appended, and observers of that row URI are notified.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    Uri rowUri = null;
    switch (uriMatcher.match(uri))
    {
    case 1:
      {
        if (uriMatcher.match(uri) != 1)
          throw new IllegalArgumentException("Unknown URI " + uri);
        if (values == null)
          break;
        // The caller's values are copied before inserting in every case except the mapping table,
        // which passes them as given.
        ContentValues copy = new ContentValues(values);
        long rowId = dbHelper.getWritableDatabase().insert("images", null, copy);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(Images.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        break;
      }
    case 3:
      if (uriMatcher.match(uri) != 3)
        throw new IllegalArgumentException("Unknown URI " + uri);
      if (values != null)
      {
        ContentValues copy = new ContentValues(values);
        long rowId = dbHelper.getWritableDatabase().insert("albums", null, copy);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(Albums.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
      }
      break;
    case 5:
      if (uriMatcher.match(uri) != 5)
        throw new IllegalArgumentException("Unknown URI " + uri);
      if (values != null)
      {
        ContentValues copy = new ContentValues(values);
        long rowId = dbHelper.getWritableDatabase().insert("user", null, copy);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(User.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
      }
      break;
    case 7:
      if (uriMatcher.match(uri) != 7)
        throw new IllegalArgumentException("Unknown URI " + uri);
      if (values != null)
      {
        ContentValues copy = new ContentValues(values);
        long rowId = dbHelper.getWritableDatabase().insert("user_album", null, copy);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(UserAlbum.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
      }
      break;
    case 9:
      if (uriMatcher.match(uri) != 9)
        throw new IllegalArgumentException("Unknown URI " + uri);
      if (values != null)
      {
        ContentValues copy = new ContentValues(values);
        long rowId = dbHelper.getWritableDatabase().insert("user_image", null, copy);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(GalleryContract.USER_IMAGE_URI, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
      }
      break;
    case 11:
      if (uriMatcher.match(uri) != 11)
        throw new IllegalArgumentException("Unknown URI " + uri);
      if (values != null)
      {
        long rowId = dbHelper.getWritableDatabase().insert("local2cloudMapping", null, values);
        if (rowId <= 0L)
          throw new SQLException("Failed to insert row into " + uri);
        rowUri = ContentUris.withAppendedId(LocalMappingCloud.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
      }
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return rowUri;
  }

  /**
   * Creates the shared helper from the provider's context. Because the field is static, the static
   * query and transaction helpers use this same helper once the provider exists.
   */
  @Override
  public boolean onCreate()
  {
    Context context = getContext();
    dbHelper = new GalleryDatabaseHelper(context);
    return true;
  }

  /**
   * Builds a SQLiteQueryBuilder for the matched table, adds _id=<segment> for row URIs, and limits
   * requested columns to that table's projection map. Other tables default to _id ASC when
   * sortOrder is empty. The mapping table codes 11 and 12 always pass null, so any sortOrder given
   * for them is dropped.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    String orderBy;
    switch (uriMatcher.match(uri))
    {
    case 1:
      builder.setTables("images");
      builder.setProjectionMap(imageProjectionMap);
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 2:
      builder.setTables("images");
      builder.setProjectionMap(imageProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 3:
      builder.setTables("albums");
      builder.setProjectionMap(albumProjectionMap);
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 4:
      builder.setTables("albums");
      builder.setProjectionMap(albumProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 5:
      builder.setTables("user");
      builder.setProjectionMap(userProjectionMap);
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 6:
      builder.setTables("user");
      builder.setProjectionMap(userProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 7:
      builder.setTables("user_album");
      builder.setProjectionMap(userAlbumProjectionMap);
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 8:
      builder.setTables("user_album");
      builder.setProjectionMap(userAlbumProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 9:
      builder.setTables("user_image");
      builder.setProjectionMap(userImageProjectionMap);
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 10:
      builder.setTables("user_image");
      builder.setProjectionMap(userImageProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = TextUtils.isEmpty(sortOrder) ? "_id ASC" : sortOrder;
      break;
    case 11:
      builder.setTables("local2cloudMapping");
      builder.setProjectionMap(mappingProjectionMap);
      orderBy = null;
      break;
    case 12:
      builder.setTables("local2cloudMapping");
      builder.setProjectionMap(mappingProjectionMap);
      builder.appendWhere("_id=" + (String)uri.getPathSegments().get(1));
      orderBy = null;
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    // Grouping and having are not used. Registering the cursor on the request URI lets change
    // notifications for that URI reach it.
    Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  /**
   * Routes the same way as delete. Whole-table codes pass the selection through, row codes prefix
   * _id=<segment> AND (selection), and observers of the request URI are notified after any match.
   * The result is the number of rows changed.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int count;
    switch (uriMatcher.match(uri))
    {
    case 1:
      count = db.update("images", values, selection, selectionArgs);
      break;
    case 2:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("images", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 3:
      count = db.update("albums", values, selection, selectionArgs);
      break;
    case 4:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("albums", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 5:
      count = db.update("user", values, selection, selectionArgs);
      break;
    case 6:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("user", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 7:
      count = db.update("user_album", values, selection, selectionArgs);
      break;
    case 8:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("user_album", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 9:
      count = db.update("user_image", values, selection, selectionArgs);
      break;
    case 10:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("user_image", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    case 11:
      count = db.update("local2cloudMapping", values, selection, selectionArgs);
      break;
    case 12:
      {
        String id = (String)uri.getPathSegments().get(1);
        count = db.update("local2cloudMapping", values, "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
        break;
      }
    default:
      throw new IllegalArgumentException("Unknown URI --- " + uri);
    }
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  /**
   * Registers each table path under the provider authority with an odd code, and its /# row form
   * with the next even code. It then fills the identity projection maps that query uses to accept
   * column names.
   */
  static
  {
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "images", 1);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "images/#", 2);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "albums", 3);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "albums/#", 4);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user", 5);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user/#", 6);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user_album", 7);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user_album/#", 8);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user_image", 9);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "user_image/#", 10);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "localmappingcloud", 11);
    uriMatcher.addURI("com.huawei.dbank.v7.provider.DbankGallery", "localmappingcloud/#", 12);
    imageProjectionMap = new HashMap();
    imageProjectionMap.put("_id", "_id");
    imageProjectionMap.put("album_id", "album_id");
    imageProjectionMap.put("date_added", "date_added");
    imageProjectionMap.put("date_modified", "date_modified");
    imageProjectionMap.put("date_taken", "date_taken");
    imageProjectionMap.put("mime_type", "mime_type");
    imageProjectionMap.put("name", "name");
    imageProjectionMap.put("path", "path");
    imageProjectionMap.put("size", "size");
    imageProjectionMap.put("thumbnail_large", "thumbnail_large");
    imageProjectionMap.put("thumbnail_small", "thumbnail_small");
    albumProjectionMap = new HashMap();
    albumProjectionMap.put("_id", "_id");
    albumProjectionMap.put("date_added", "date_added");
    albumProjectionMap.put("date_modified", "date_modified");
    albumProjectionMap.put("thumbnail", "thumbnail");
    albumProjectionMap.put("image_num", "image_num");
    albumProjectionMap.put("name", "name");
    albumProjectionMap.put("path", "path");
    userProjectionMap = new HashMap();
    userProjectionMap.put("_id", "_id");
    userProjectionMap.put("user_id", "user_id");
    userAlbumProjectionMap = new HashMap();
    userAlbumProjectionMap.put("_id", "_id");
    userAlbumProjectionMap.put("user_id", "user_id");
    userAlbumProjectionMap.put("album_id", "album_id");
    userAlbumProjectionMap.put("backup_status", "backup_status");
    userImageProjectionMap = new HashMap();
    userImageProjectionMap.put("_id", "_id");
    userImageProjectionMap.put("user_id", "user_id");
    userImageProjectionMap.put("image_id", "image_id");
    userImageProjectionMap.put("album_id", "album_id");
    userImageProjectionMap.put("is_backup", "is_backup");
    mappingProjectionMap = new HashMap();
    mappingProjectionMap.put("_id", "_id");
    mappingProjectionMap.put("localPath", "localPath");
    mappingProjectionMap.put("localName", "localName");
    mappingProjectionMap.put("cloudPath", "cloudPath");
    mappingProjectionMap.put("cloudName", "cloudName");
    mappingProjectionMap.put("data1", "data1");
    mappingProjectionMap.put("data2", "data2");
    mappingProjectionMap.put("data3", "data3");
    mappingProjectionMap.put("data4", "data4");
    mappingProjectionMap.put("data5", "data5");
    mappingProjectionMap.put("data6", "data6");
  }
}
