package com.huawei.dbank.v7.logic.album.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.common.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mounted storage volumes: the primary external storage first, then the other volumes the
 * system reports, the storage cards listed in /proc/mounts and the card mount points the app looks
 * for pictures in. Each volume appears once, however many of these name it.
 */
public final class StorageVolumes {
    /**
     * Card mount points of older devices, as the picture folders in AppUtil name them.
     */
    private static final String[] KNOWN_MOUNT_POINTS = {
        "/mnt/sdcard", "/mnt/sdcard2", "/mnt/ext_sdcard", "/mnt/external"
    };

    /**
     * File systems that storage cards are mounted with.
     */
    private static final String[] CARD_FILE_SYSTEMS = {
        "vfat", "exfat", "texfat", "sdfat", "fuse", "fuseblk", "sdcardfs", "esdfs", "ntfs"
    };

    private StorageVolumes() {
    }

    /**
     * Returns the paths of the mounted, readable volumes. An empty list means no storage is
     * mounted.
     */
    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            addVolume(Environment.getExternalStorageDirectory().getAbsolutePath(), paths, seen);
        }
        for (String path : systemVolumes()) {
            addVolume(path, paths, seen);
        }
        for (String path : mountedCards()) {
            addVolume(path, paths, seen);
        }
        for (String path : KNOWN_MOUNT_POINTS) {
            addVolume(path, paths, seen);
        }
        return paths;
    }

    /**
     * Adds a readable directory unless a path already added leads to the same place.
     */
    private static void addVolume(String path, List<String> paths, Set<String> seen) {
        if (path == null || path.length() == 0) {
            return;
        }
        File dir = new File(path);
        if (!dir.isDirectory() || !dir.canRead()) {
            return;
        }
        String canonical;
        try {
            canonical = dir.getCanonicalPath();
        } catch (IOException e) {
            canonical = dir.getAbsolutePath();
        }
        if (seen.add(canonical)) {
            paths.add(dir.getAbsolutePath());
        }
    }

    private static Context context() {
        Context context = DBankApplication.getInstance();
        return context != null ? context : AppConfig.appContext;
    }

    /**
     * The volumes StorageManager reports as mounted. Before Android 11 the volume paths are read
     * through the methods the platform has had since 2.3 but did not publish.
     */
    private static List<String> systemVolumes() {
        List<String> paths = new ArrayList<String>();
        Context context = context();
        if (context == null) {
            return paths;
        }
        try {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (manager == null) {
                return paths;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                for (StorageVolume volume : manager.getStorageVolumes()) {
                    File dir = volume.getDirectory();
                    if (Environment.MEDIA_MOUNTED.equals(volume.getState()) && dir != null) {
                        paths.add(dir.getAbsolutePath());
                    }
                }
            } else {
                Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
                Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                for (String path : (String[]) getVolumePaths.invoke(manager)) {
                    if (Environment.MEDIA_MOUNTED.equals(getVolumeState.invoke(manager, path))) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // A platform without these methods lists its volumes through /proc/mounts instead
        }
        return paths;
    }

    /**
     * Storage cards in /proc/mounts: file systems cards use, mounted directly under /mnt or
     * /storage, leaving out the system's own mount names (DBankApplication.reservedMountNames)
     * and the emulated storage, which is the primary storage.
     */
    private static List<String> mountedCards() {
        List<String> paths = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length < 3 || !isCardFileSystem(fields[2])) {
                    continue;
                }
                String mountPoint = fields[1];
                String[] segments = mountPoint.split("/");
                // "/mnt/sdcard2" splits into "", "mnt", "sdcard2"
                if (segments.length != 3 || !(segments[1].equals("mnt") || segments[1].equals("storage"))) {
                    continue;
                }
                String name = segments[2];
                if (DBankApplication.reservedMountNames.contains(name.toLowerCase())
                        || name.equals("emulated") || name.equals("self")) {
                    continue;
                }
                paths.add(mountPoint);
            }
        } catch (IOException e) {
            // No /proc/mounts: only the other sources count
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return paths;
    }

    private static boolean isCardFileSystem(String type) {
        for (String cardType : CARD_FILE_SYSTEMS) {
            if (cardType.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
