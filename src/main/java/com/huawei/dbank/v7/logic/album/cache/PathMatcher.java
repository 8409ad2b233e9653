package com.huawei.dbank.v7.logic.album.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.dbank.v7.DBankApplication;

import java.io.File;
import java.util.Map;

/**
 * Reads the "DotDbankCache" preferences, where AlbumFileCache.writeDbankFile keeps a directory's
 * .dbank key (under the directory path) when the .dbank file itself cannot be written.
 */
public final class PathMatcher {
    private static final String CACHE_NAME = "DotDbankCache";

    private PathMatcher() {
    }

    private static SharedPreferences cache() {
        Context context = DBankApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Drops trailing separators, so "/sdcard/DCIM/" and "/sdcard/DCIM" name the same directory.
     */
    private static String normalize(String path) {
        String result = path;
        while (result.length() > 1 && result.endsWith(File.separator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Returns the key cached for the directory path, or defValue when there is none. Stored paths
     * match with or without a trailing separator and in any letter case.
     */
    public static String findPathKey(String path, String defValue) {
        SharedPreferences preferences = cache();
        if (path == null || preferences == null) {
            return defValue;
        }
        String wanted = normalize(path);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && !((String) value).equals("")
                    && normalize(entry.getKey()).equalsIgnoreCase(wanted)) {
                return (String) value;
            }
        }
        return defValue;
    }

    /**
     * Returns the key stored under exactly this path, or else the one findPathKey matches.
     */
    public static String getCachedValue(String path, String defValue) {
        SharedPreferences preferences = cache();
        if (path == null || preferences == null) {
            return defValue;
        }
        String value = preferences.getString(path, null);
        return value != null ? value : findPathKey(path, defValue);
    }
}
