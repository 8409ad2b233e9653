/*
 * Orders albums so that paths named in priorityAlbums come first, then by time with the newest
 * first.
 */
package com.huawei.dbank.v7.ui.album;

import com.huawei.dbank.v7.logic.model2.TaskInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AlbumOrderComparator  implements Comparator
{
    /**
     * Paths given priority; indexOf returns -1 for any other path, so unlisted albums rank below
     * both entries.
     */
    List priorityAlbums;

    public AlbumOrderComparator()
    {
        priorityAlbums = new ArrayList();
        priorityAlbums.add("截屏目录");
        priorityAlbums.add("系统相机");
    }

    // Albums with a higher index in priorityAlbums come first; equal priority sorts by time, largest first.
    public final int compare(Object obj, Object obj1)
    {
        TaskInfo taskinfo = (TaskInfo)obj;
        TaskInfo taskinfo1 = (TaskInfo)obj1;
        // Example: a path at index 1 compared with an unlisted one (-1) gives -1, so the listed
        // album sorts first. Two unlisted albums with times 5 and 9 give 1, which puts time 9
        // first.
        if(priorityAlbums.indexOf(taskinfo.getPath()) >= priorityAlbums.indexOf(taskinfo1.getPath()))
        {
            if(priorityAlbums.indexOf(taskinfo.getPath()) == priorityAlbums.indexOf(taskinfo1.getPath()))
                return taskinfo.getTime() < taskinfo1.getTime() ? 1 : taskinfo.getTime() == taskinfo1.getTime() ? 0 : -1;
            else
                return -1;
        } else
        {
            return 1;
        }
    }
}
