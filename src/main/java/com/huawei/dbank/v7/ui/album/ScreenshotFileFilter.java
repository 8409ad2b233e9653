/*
 * Accepts plain files with a .bmp, .png or .jpg extension, checked case-insensitively;
 * AlbumScanTask uses it to list screenshot images.
 */
package com.huawei.dbank.v7.ui.album;

import java.io.File;
import java.io.FileFilter;

final class ScreenshotFileFilter implements FileFilter {

    final AlbumScanTask task;

    ScreenshotFileFilter(AlbumScanTask taskv) {
        this.task = taskv;
    }

    @Override
    public final boolean accept(File pathname) {
        String path = pathname.getAbsolutePath().toLowerCase();
        // For example, "Shot.PNG" passes, while subfolders and ".gif" files are rejected.
        return !pathname.isDirectory() && (path.endsWith(".bmp") || path.endsWith(".png") || path.endsWith(".jpg"));
    }
}
