/*
 * Accepts a directory entry when its name is exactly ".dbank", or when PathMatcher.findPathKey
 * returns a non-empty key for the containing directory's absolute path.
 */
package com.huawei.dbank.v7.logic.album;

import java.io.File;
import java.io.FilenameFilter;

import com.huawei.dbank.v7.logic.album.cache.PathMatcher;

/**
 * 文件过滤器
 */
final class AlbumFileFilter implements FilenameFilter {
	
	final AlbumSync syncer;
	
	AlbumFileFilter(AlbumSync albumSync) {
		syncer = albumSync;
	}

	@Override
	public boolean accept(File file, String filename) {
		String valStr = filename;
		if (valStr.equals(".dbank") || !PathMatcher.findPathKey(file.getAbsolutePath(), "").equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
