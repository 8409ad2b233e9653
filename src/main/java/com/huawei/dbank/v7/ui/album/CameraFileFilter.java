/*
 * Accepts plain files whose lowercased absolute path ends in .bmp, .png or .jpg; AlbumScanTask
 * uses it to count camera images.
 */
package com.huawei.dbank.v7.ui.album;

import java.io.File;
import java.io.FileFilter;

final class CameraFileFilter implements FileFilter {

	final AlbumScanTask task ;
	
    CameraFileFilter(AlbumScanTask task) {
    	this.task = task;
    }

    @Override
    public final boolean accept(File pathname) {
        String path = pathname.getAbsolutePath().toLowerCase();
        // Lowercasing makes the test case-insensitive, so "IMG.JPG" passes, while ".jpeg" files
        // and directories are rejected.
        return !pathname.isDirectory() && (path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".jpg"));
    }
}
