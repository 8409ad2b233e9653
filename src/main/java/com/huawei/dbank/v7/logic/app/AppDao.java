/*
 * Reads and writes app records through the content provider at NewbieTaskColumns.contentUri,
 * translating each row to and from an ImageEntry whose generic fields carry the app columns
 * (capacity in typeCode, download_url in tag, info in fileName, local_status in rowSpan, server_id
 * in key, and so on). Query methods build a new ImageEntry per cursor row and decode the stored
 * logo blob into a Bitmap, while write methods compress the thumbnail to PNG. Every update method
 * selects rows by the server_id taken from the entry's key, so an entry must carry the server id
 * of a stored row before it is updated.
 */
package com.huawei.dbank.v7.logic.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.logic.model.ImageEntry;
import com.huawei.dbank.v7.service.data.NewbieTaskColumns;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * app 数据库访问
 */
public final class AppDao {
	
	/**
	 * Shared instance created lazily by getInstance; the constructor is public, so separately
	 * constructed instances can also exist.
	 */
	private static AppDao instance;
	/**
	 * Application context from DBankApplication, used for every content resolver call in this
	 * class.
	 */
	private Context context;
	
	public AppDao(){
		this.context = DBankApplication.getInstance().getApplicationContext();
	}
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static AppDao getInstance(){
		if(instance == null){
			instance = new AppDao();
		}
		return instance;
	}

	/**
	 * 根据包名获取app记录
	 */
	public List getAppsByPackage(String pkgName) {
		// The package name is passed as a bound argument; String.valueOf turns a null pkgName into
		// the text "null" rather than SQL NULL, so a null name only matches rows whose
		// package_name is literally that text.
		Cursor cursor = context.getContentResolver().query(NewbieTaskColumns.contentUri, null, "package_name = ?", new String[]{String.valueOf(pkgName)}, null);
		List list = new ArrayList();
		// A null cursor yields an empty list, never null.
		if(cursor != null) {
			while(cursor.moveToNext()) {
				// Maps the row onto a fresh entry; download_progress is not read here, unlike
				// getAllApps and getTypeOneApp.
				ImageEntry entry = new ImageEntry();
				entry.setTypeCode(cursor.getInt(cursor
						.getColumnIndex("capacity")));
				entry.setTag(cursor.getString(cursor
						.getColumnIndex("download_url")));
				entry.setIndex(cursor.getInt(cursor
						.getColumnIndex("_id")));
				entry.setByteSize(cursor.getInt(cursor
						.getColumnIndex("date_installed")));
				entry.setFileName(cursor.getString(cursor
						.getColumnIndex("info")));
				entry.setRowSpan(cursor.getInt(cursor
						.getColumnIndex("local_status")));
				// A null logo leaves the thumbnail unset; otherwise the blob is fetched again and
				// decoded from offset 0 over its full length.
				if(cursor
						.getBlob(cursor.getColumnIndex("logo")) != null) {
					entry.setThumbnail(BitmapFactory.decodeByteArray(cursor
							.getBlob(cursor.getColumnIndex("logo")),
							0,
							cursor.getBlob(cursor
									.getColumnIndex("logo")).length));
				}
				entry.setTitle(cursor.getString(cursor
						.getColumnIndex("name")));
				entry.setKey(cursor.getInt(cursor
						.getColumnIndex("server_id")));
				entry.setColSpan(cursor.getInt(cursor
						.getColumnIndex("server_status")));
				entry.setSummary(cursor.getString(cursor
						.getColumnIndex("package_name")));
				entry.setCount(cursor.getInt(cursor
						.getColumnIndex("type")));
				entry.setPosition(cursor.getInt(cursor
						.getColumnIndex("data1")));
				list.add(entry);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 更新app记录
	 */
	public void updateApp(ImageEntry entry) {
		// Writes every mapped column except _id; the tag is cast to String, so a tag of any other
		// type throws ClassCastException.
		ContentValues values = new ContentValues();
		values.put("capacity", entry.getTypeCode());
		values.put("download_url", (String)entry.getTag());
		values.put("info", entry.getFileName());
		values.put("date_installed", entry.getByteSize());
		values.put("local_status", entry.getRowSpan());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// With no thumbnail, or if PNG compression fails, logo is left out of the values, so the
		// stored logo keeps its old value instead of being cleared.
		if(entry.getThumbnail() != null && entry.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, baos)) {
			values.put("logo", baos.toByteArray());
		}
		values.put("name", entry.getTitle());
		values.put("package_name", entry.getSummary());
		values.put("download_progress", entry.getScale());
		values.put("server_id", entry.getKey());
		values.put("server_status", entry.getColSpan());
		values.put("type", entry.getCount());
		values.put("data1", entry.getPosition());
		StringBuilder sb = new StringBuilder();
		// The selection is built as text, e.g. key 42 gives "server_id = 42", and every row with
		// that server_id is updated.
		sb.append("server_id").append(" = ").append(entry.getKey());
		context.getContentResolver().update(NewbieTaskColumns.contentUri, values, sb.toString(), null);
	}

	/**
	 * 添加app List
	 */
	public void insertAll(List list) {
		// One ContentValues per entry, all inserted by a single bulkInsert; an empty list passes
		// an empty array.
		ContentValues[] contentValues = new ContentValues[list.size()];
		for(int i = 0; i < list.size(); i++) {
			ImageEntry entry = (ImageEntry) list.get(i);
			ContentValues values = new ContentValues();
			values.put("capacity", entry.getTypeCode());
			values.put("download_url", (String)entry.getTag());
			values.put("info", entry.getFileName());
			values.put("date_installed", entry.getByteSize());
			values.put("local_status", entry.getRowSpan());
			values.put("package_name", entry.getSummary());
			values.put("download_progress", entry.getScale());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Entries without an encodable thumbnail are inserted with no logo value.
			if(entry.getThumbnail() != null && entry.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, baos)) {
				values.put("logo", baos.toByteArray());
			}
			values.put("name", entry.getTitle());
			// server_id is the value the update methods later match on.
			values.put("server_id", entry.getKey());
			values.put("server_status", entry.getColSpan());
			values.put("type", entry.getCount());
			values.put("data1", entry.getPosition());
			contentValues[i] = values;
		}
		context.getContentResolver().bulkInsert(NewbieTaskColumns.contentUri, contentValues);
	}

	/**
	 * 获取type为1的app记录
	 */
	public ImageEntry getTypeOneApp() {
		StringBuilder sb = new StringBuilder();
		// Builds "type = 1"; only the first matching row, in whatever order the provider returns,
		// is mapped.
		sb.append("type").append(" = ").append(1);
		Cursor cursor = context.getContentResolver().query(NewbieTaskColumns.contentUri, null, sb.toString(), null, null);
		// Stays null when the cursor is null or has no rows, so callers must handle a null result.
		ImageEntry entry = null;
		if(cursor != null && cursor.moveToNext()) {
			entry = new ImageEntry();
			entry.setTypeCode(cursor.getInt(cursor
					.getColumnIndex("capacity")));
			entry.setTag(cursor.getString(cursor
					.getColumnIndex("download_url")));
			entry.setIndex(cursor.getInt(cursor
					.getColumnIndex("_id")));
			entry.setByteSize(cursor.getInt(cursor
					.getColumnIndex("date_installed")));
			entry.setFileName(cursor.getString(cursor
					.getColumnIndex("info")));
			entry.setRowSpan(cursor.getInt(cursor
					.getColumnIndex("local_status")));
			if(cursor
					.getBlob(cursor.getColumnIndex("logo")) != null) {
				entry.setThumbnail(BitmapFactory.decodeByteArray(cursor
						.getBlob(cursor.getColumnIndex("logo")),
						0,
						cursor.getBlob(cursor
								.getColumnIndex("logo")).length));
			}
			entry.setTitle(cursor.getString(cursor
					.getColumnIndex("name")));
			entry.setSummary(cursor.getString(cursor
					.getColumnIndex("package_name")));
			entry.setScale(cursor.getFloat(cursor
					.getColumnIndex("download_progress")));
			entry.setKey(cursor.getInt(cursor
					.getColumnIndex("server_id")));
			entry.setColSpan(cursor.getInt(cursor
					.getColumnIndex("server_status")));
			entry.setCount(cursor.getInt(cursor
					.getColumnIndex("type")));
			entry.setPosition(cursor.getInt(cursor
					.getColumnIndex("data1")));
		}
		// Closed whether or not a row was found.
		if(cursor != null) {
			cursor.close();
		}
		return entry;
	}

	/**
	 * 更新app记录状态
	 */
	public void updateStatus(ImageEntry entry) {
		// Only the progress-related columns change: local status, download progress, server status
		// and date_installed (taken from byteSize).
		ContentValues values = new ContentValues();
		values.put("local_status", entry.getRowSpan());
		values.put("download_progress", entry.getScale());
		values.put("server_status", entry.getColSpan());
		values.put("date_installed", entry.getByteSize());
		StringBuilder sb = new StringBuilder();
		sb.append("server_id").append(" = ").append(entry.getKey());
		context.getContentResolver().update(NewbieTaskColumns.contentUri, values, sb.toString(), null);
	}

	/**
	 * 获取所有app
	 */
	public List getAllApps() {
		// Sorted by local_status ascending, the SQL default for an ORDER BY without a direction.
		Cursor cursor = context.getContentResolver().query(NewbieTaskColumns.contentUri, null, null, null, "local_status");
		List list = new ArrayList();
		if(cursor != null) {
			while(cursor.moveToNext()) {
				ImageEntry entry = new ImageEntry();
				entry.setTypeCode(cursor.getInt(cursor
						.getColumnIndex("capacity")));
				entry.setTag(cursor.getString(cursor
						.getColumnIndex("download_url")));
				entry.setIndex(cursor.getInt(cursor
						.getColumnIndex("_id")));
				entry.setByteSize(cursor.getInt(cursor
						.getColumnIndex("date_installed")));
				entry.setFileName(cursor.getString(cursor
						.getColumnIndex("info")));
				entry.setRowSpan(cursor.getInt(cursor
						.getColumnIndex("local_status")));
				if(cursor
						.getBlob(cursor.getColumnIndex("logo")) != null) {
					entry.setThumbnail(BitmapFactory.decodeByteArray(cursor
							.getBlob(cursor.getColumnIndex("logo")),
							0,
							cursor.getBlob(cursor
									.getColumnIndex("logo")).length));
				}
				entry.setTitle(cursor.getString(cursor
						.getColumnIndex("name")));
				entry.setSummary(cursor.getString(cursor
						.getColumnIndex("package_name")));
				entry.setScale(cursor.getFloat(cursor
						.getColumnIndex("download_progress")));
				entry.setKey(cursor.getInt(cursor
						.getColumnIndex("server_id")));
				entry.setColSpan(cursor.getInt(cursor
						.getColumnIndex("server_status")));
				entry.setCount(cursor.getInt(cursor
						.getColumnIndex("type")));
				entry.setPosition(cursor.getInt(cursor
						.getColumnIndex("data1")));
				list.add(entry);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 更新app本地状态
	 */
	public void updateLocalStatus(ImageEntry entry) {
		// Changes only local_status of the rows matching the entry's server_id.
		ContentValues values = new ContentValues();
		values.put("local_status", entry.getRowSpan());
		StringBuilder sb = new StringBuilder();
		sb.append("server_id").append(" = ").append(entry.getKey());
		context.getContentResolver().update(NewbieTaskColumns.contentUri, values, sb.toString(), null);
	}

	/**
	 * 更新app包名
	 */
	public void updatePackageName(ImageEntry entry) {
		ContentValues values = new ContentValues();
		// package_name comes from the entry's summary, the same column getAppsByPackage filters
		// on.
		values.put("package_name", entry.getSummary());
		StringBuilder sb = new StringBuilder();
		sb.append("server_id").append(" = ").append(entry.getKey());
		context.getContentResolver().update(NewbieTaskColumns.contentUri, values, sb.toString(), null);
	}

	/**
	 * 更新app图标
	 */
	public void updateLogo(ImageEntry entry) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Unlike updateApp, no update is issued at all when there is no thumbnail or compression
		// fails.
		if(entry.getThumbnail() != null && entry.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, baos)) {
			ContentValues values = new ContentValues();
			values.put("logo", baos.toByteArray());
			StringBuilder sb = new StringBuilder();
			sb.append("server_id").append(" = ").append(entry.getKey());
			context.getContentResolver().update(NewbieTaskColumns.contentUri, values, sb.toString(), null);
		}
	}

}
