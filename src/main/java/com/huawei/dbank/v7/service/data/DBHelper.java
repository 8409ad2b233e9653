/*
 * Creates the account's schema the first time the database is opened: eleven tables, created one
 * by one in onCreate. The version passed is always 1, and onUpgrade only logs, so the tables in an
 * existing file are never changed by this class.
 */
package com.huawei.dbank.v7.service.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the current account's database, named by DBankProvider.dbFileName ("<uid>.db"), with the
 * tables DBankProvider serves. Before an account is known the name is "" and the database lives in
 * memory only.
 */
final class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context) {
		// The file name is read once, here. A helper built while dbFileName is "" gets null, which
		// means an in-memory database, and it stays in memory even after dbFileName is set later.
		super(context, DBankProvider.dbFileName.equals("") ? null
				: DBankProvider.dbFileName, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase sqliteDatabase) {
		// Images are stored as BLOB rows, next to the URL and MD5 text they are looked up by.
		sqliteDatabase.execSQL("CREATE TABLE picture (_id INTEGER PRIMARY KEY, pictureUrl TEXT, pictureMD5 TEXT, pictureData BLOB);");
		// Its columns match the fields NetdiskListRequest fills on each PhotoItem: name, path,
		// parent, size, md5, times, directory flag, dirCount, fileCount and systemType.
		sqliteDatabase.execSQL("CREATE TABLE fileinfo (_id INTEGER PRIMARY KEY, fileName TEXT, filePath TEXT, fileSize INTEGER, fileMD5 TEXT, createTime TEXT, modifyTime TEXT, isDirectory INTEGER, fileParent TEXT, filetype TEXT, isPhotoSupport INTEGER, dirCount INTEGER, fileCount INTEGER, isGettedInfo INTEGER, systemType INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT);");
		sqliteDatabase.execSQL("CREATE TABLE downloadlist (_id INTEGER PRIMARY KEY, itemName TEXT, downloadURL TEXT, savePath TEXT, saveName TEXT, itemSize INTEGER, itemStatus INTEGER, downloadTime TEXT, filePath TEXT, fromWhere TEXT, fileMD5 TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
		sqliteDatabase.execSQL("CREATE TABLE uploadlist (_id INTEGER PRIMARY KEY, itemName TEXT, uploadPath TEXT, filePath TEXT, itemSize INTEGER, itemStatus INTEGER, uploadTime TEXT, saveName TEXT, uploadLength INTEGER, rootfs TEXT, groupId INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
		// This table has the same leading columns as fileinfo. It lacks dirCount, fileCount,
		// isGettedInfo, systemType and the data columns.
		sqliteDatabase.execSQL("CREATE TABLE netdiskfileinfo (_id INTEGER PRIMARY KEY, fileName TEXT, filePath TEXT, fileSize INTEGER, fileMD5 TEXT, createTime TEXT, modifyTime TEXT, isDirectory INTEGER, fileParent TEXT, filetype TEXT, isPhotoSupport INTEGER);");
		sqliteDatabase.execSQL("CREATE TABLE album (_id INTEGER PRIMARY KEY, picture_name TEXT, picture_path TEXT, thumb_path TEXT, picture_size INTEGER, time_modified INTEGER, time_upload INTEGER, selected INTEGER, uploaded INTEGER, album_name TEXT, album_path TEXT, account TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
		// album1 has exactly the same columns as album.
		sqliteDatabase.execSQL("CREATE TABLE album1 (_id INTEGER PRIMARY KEY, picture_name TEXT, picture_path TEXT, thumb_path TEXT, picture_size INTEGER, time_modified INTEGER, time_upload INTEGER, selected INTEGER, uploaded INTEGER, album_name TEXT, album_path TEXT, account TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
		sqliteDatabase.execSQL("CREATE TABLE scan_choice (_id INTEGER PRIMARY KEY, choiceAll TEXT, choiceOnly TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT);");
		sqliteDatabase.execSQL("CREATE TABLE local2cloudMapping (_id INTEGER PRIMARY KEY, localPath TEXT, localName TEXT, cloudPath TEXT, cloudName TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT);");
		// This table repeats fileinfo's columns up to systemType and adds uploadTime, source and
		// ip. SetUpdateAttrRequest writes its entries with path, utime and source.
		sqliteDatabase.execSQL("CREATE TABLE recentlyUpload (_id INTEGER PRIMARY KEY, fileName TEXT, filePath TEXT, fileSize INTEGER, fileMD5 TEXT, createTime TEXT, modifyTime TEXT, isDirectory INTEGER, fileParent TEXT, filetype TEXT, isPhotoSupport INTEGER, dirCount INTEGER, fileCount INTEGER, isGettedInfo INTEGER, systemType INTEGER, uploadTime INTEGER, source TEXT, ip TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
		// logo holds image bytes inline. download_progress is the schema's only REAL column.
		sqliteDatabase.execSQL("CREATE TABLE newbie_task (_id INTEGER PRIMARY KEY, server_id INTEGER, name TEXT, info TEXT, logo BLOB, type INTEGER, capacity INTEGER, download_url TEXT, package_name TEXT, local_status INTEGER, server_status INTEGER, download_progress REAL, date_installed INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int newVersion) {
		// Only logs the versions and leaves the tables as they are. With version 1 passed in the
		// constructor, SQLiteOpenHelper never calls this for a file created by this helper.
		Log.w("DBankProvider", "Upgrading database from version "
				+ oldVersion + " to " + newVersion);
	}
}
