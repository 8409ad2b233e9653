/*
 * Holds one process-wide point of control for album scanning. startScan hands a new AlbumScanner
 * to a single-thread executor, so scans run one after another in submission order, and keeps a
 * reference to that scanner. cancelTasks and isScanning act on the kept scanner. scanAlbums copies
 * its four result maps into fields, and three getters return those maps; they return null until
 * scanAlbums has run.
 */
package com.huawei.dbank.v7.logic.album;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanManager {

    /**
     * Together with the double check in getInstance, volatile lets threads see a fully built
     * instance without locking after the first call.
     */
    private static volatile ScanManager instance;

    private HashMap imageMap;
    private HashMap albumMap;
    private HashMap dirMap;
    private HashMap thumbMap;

    private List scanTasks = new ArrayList();

    /**
     * There is a single worker thread, so a new scan waits until the previous one finishes or
     * stops.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    private ScanManager() {
    }

    public void startScan(Context context, Handler handler) {
        AlbumScanner scanner = new AlbumScanner(context, handler);
        executor.execute(scanner);
        // Only the most recent scanner is tracked, so cancelTasks, isScanning and scanAlbums
        // never see one submitted earlier.
        scanTasks.clear();
        scanTasks.add(scanner);
    }

    public void cancelTasks() {
        if (scanTasks != null) {
            Iterator it = scanTasks.iterator();
            AlbumScanner scanner;
            while (it.hasNext()) {
                scanner = (AlbumScanner) it.next();
                if (scanner != null) {
                    scanner.stopScan();
                }
            }
            scanTasks.clear();
        }
    }

    public boolean isScanning() {
        AlbumScanner scanner;
        if (scanTasks != null) {
            Iterator it = scanTasks.iterator();
            while (it.hasNext()) {
                scanner = (AlbumScanner) it.next();
                if (scanner != null && scanner.isScanning()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void scanAlbums() {
        AlbumScanner scanner;

        if (scanTasks != null && scanTasks.size() > 0) {
            scanner = (AlbumScanner) scanTasks.get(0);
            // The kept scanner's maps are read at the time of the call, whether or not it has
            // finished scanning.
            imageMap = scanner.getNewAlbumImages();
            albumMap = scanner.getUpdatedAlbums();
            dirMap = scanner.getRemovedAlbums();
            thumbMap = scanner.getRemovedImages();
            System.out.println("---addImgMap--->" + albumMap.size());
        }

    }

    public HashMap getNewAlbums() {
        return imageMap;
    }

    public HashMap getChangedAlbums() {
        return albumMap;
    }

    /**
     * Returns the map taken from getRemovedAlbums.
     */
    public HashMap getAllAlbumMap() {
        return dirMap;
    }
}
