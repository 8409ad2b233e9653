package com.huawei.dbank.v7.logic.album.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.v7.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Loads the thumbnail of a picture file. Thumbnails are kept in AppConfig.thumbnailDirectory under
 * the picture's path and modification time, so a picture that changes gets a new one.
 */
public final class ThumbnailLoader {
    /**
     * Pictures are decoded at the smallest power-of-two reduction that keeps both sides at least
     * this many pixels.
     */
    private static final int THUMBNAIL_SIZE = 160;

    private ThumbnailLoader() {
    }

    /**
     * Returns the thumbnail of the picture at path, or null when the file is missing or is no
     * picture. modified is the file's modification time; 0 reads it from the file.
     */
    public static Bitmap loadThumbnail(String path, long modified) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        long stamp = modified != 0L ? modified : file.lastModified();
        File cached = cacheFile(path, stamp);
        if (cached != null && cached.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && cached != null) {
            saveThumbnail(bitmap, cached);
        }
        return bitmap;
    }

    private static File cacheFile(String path, long stamp) {
        String directory = AppConfig.thumbnailDirectory;
        if (directory == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(path.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            name.append('_').append(stamp).append(".jpg");
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A thumbnail that cannot be written is only not kept; the loaded bitmap is still returned.
     */
    private static void saveThumbnail(Bitmap bitmap, File file) {
        FileOutputStream output = null;
        try {
            File directory = file.getParentFile();
            if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                return;
            }
            output = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)) {
                output.close();
                output = null;
                file.delete();
            }
        } catch (IOException e) {
            file.delete();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
