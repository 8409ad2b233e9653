package com.huawei.dbank.v7.logic.album.cache;

import java.io.File;
import java.util.LinkedList;

/**
 * Directories waiting to be scanned, taken out in the order they were put in.
 */
public final class DirQueue {
    private final LinkedList<File> dirs = new LinkedList<File>();

    public void push(File dir) {
        dirs.addLast(dir);
    }

    /**
     * Returns the oldest directory, or null when the queue is empty.
     */
    public File pop() {
        return dirs.isEmpty() ? null : dirs.removeFirst();
    }

    public int size() {
        return dirs.size();
    }
}
