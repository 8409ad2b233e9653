/*
 * Creates the SQLite schema for the local gallery on first open. Images belong to albums,
 * user_album and user_image record per-user backup state, and a separate table maps local files to
 * cloud names. Triggers cascade deletes: removing an album deletes its images and user_album rows,
 * and each deleted image removes its user_image rows. Deleting a user_album row removes the
 * user_image rows with that album_id for every user. Foreign keys are switched on each time a
 * writable connection opens.
 */
package com.huawei.dbank.v7.service.data.album;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class GalleryDatabaseHelper extends SQLiteOpenHelper {
	public GalleryDatabaseHelper(Context context) {
		// The schema version is fixed at 1, so opening an existing file at this version calls
		// neither onCreate nor onUpgrade.
		super(context, GalleryProvider.DATABASE_NAME, null,
				1);
	}

	@Override
	public final void onCreate(SQLiteDatabase sqliteDatabase) {
		// Once foreign keys are on, images.album_id must name an existing albums row, so albums
		// must be inserted before their images, and a user row before any user_album or user_image
		// rows.
		sqliteDatabase.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, name TEXT, path TEXT NOT NULL, size INTEGER NOT NULL, mime_type TEXT, date_added INTEGER, date_modified INTEGER, date_taken INTEGER, album_id INTEGER NOT NULL CONSTRAINT album_id REFERENCES albums(_id), thumbnail_small TEXT, thumbnail_large TEXT);");
		sqliteDatabase.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, image_num INTEGER NOT NULL, thumbnail TEXT, path TEXT NOT NULL, date_modified INTEGER, date_added INTEGER);");
		sqliteDatabase.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, user_id TEXT NOT NULL);");
		sqliteDatabase.execSQL("CREATE TABLE user_album (_id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL CONSTRAINT user_id REFERENCES user(_id), album_id INTEGER NOT NULL CONSTRAINT album_id REFERENCES albums(_id),backup_status INTEGER NOT NULL);");
		sqliteDatabase.execSQL("CREATE TABLE user_image (_id INTEGER PRIMARY KEY, user_id INTEGER NOT NULL CONSTRAINT user_id REFERENCES user(_id), image_id INTEGER NOT NULL CONSTRAINT image_id REFERENCES images(_id), album_id INTEGER NOT NULL CONSTRAINT album_id REFERENCES albums(_id), is_backup BOOLEAN NOT NULL);");

		// The mapping table has no constraints or triggers, so its rows survive the deletion of
		// albums and images.
		sqliteDatabase
				.execSQL("CREATE TABLE local2cloudMapping (_id INTEGER PRIMARY KEY,"
						+ "localPath TEXT,"
						+ "localName TEXT,"
						+ "cloudPath TEXT,"
						+ "cloudName TEXT,"
						+ "data1 TEXT,"
						+ "data2 TEXT,"
						+ "data3 TEXT,"
						+ "data4 TEXT,"
						+ "data5 TEXT,"
						+ "data6 TEXT);"
				);
		/**
		 * 删除相册的触发器
		 */
		sqliteDatabase
				.execSQL("CREATE TRIGGER del_image AFTER DELETE ON albums BEGIN DELETE FROM images WHERE album_id =OLD._id;END");
		/**
		 * 删除相册的触发器
		 */
		sqliteDatabase
				.execSQL("CREATE TRIGGER del_user_album AFTER DELETE ON albums BEGIN DELETE FROM user_album WHERE album_id =OLD._id;END");
		/**
		 * 删除图片的触发器
		 */
		sqliteDatabase
				.execSQL("CREATE TRIGGER del_user_image AFTER DELETE ON images BEGIN DELETE FROM user_image WHERE image_id =OLD._id;END");

		/**
		 * 删除某个相册的触发器
		 */
		sqliteDatabase
				.execSQL("CREATE TRIGGER del_user_image_album AFTER DELETE ON user_album BEGIN DELETE FROM user_image WHERE album_id =OLD.album_id;END");
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int newVersion) {
		// Only logs a warning; no table is dropped or altered here.
		Log.w("GalleryProvider", "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
	}
}
