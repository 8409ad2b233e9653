/*
 * Sorts SyncState values so that a list ordered with it starts with the entries that have the
 * highest getCount; passing any other type fails with a ClassCastException.
 */
package com.huawei.dbank.v7.ui.album;

import java.util.Comparator;

import com.huawei.dbank.v7.logic.model2.SyncState;

// Orders by count, then by length, both descending.
public final class AlbumItemComparator
    implements Comparator
{

    public AlbumItemComparator()
    {
    }

    /**
     * The result starts at 1 (first after second) and drops to -1 or 0 only when the first is
     * larger or equal. Counts 5 and 3 give -1, counts 3 and 5 give 1, equal counts with lengths 10
     * and 4 give -1, and equal counts and lengths give 0.
     */
    public final int compare(Object obj, Object obj1)
    {
        int i = 1;
        SyncState syncstate = (SyncState)obj;
        SyncState syncstate1 = (SyncState)obj1;
        if(syncstate.getCount() >= syncstate1.getCount())
        {
            if(syncstate.getCount() == syncstate1.getCount())
            {
                if(syncstate.getLength() >= syncstate1.getLength())
                    i = syncstate.getLength() == syncstate1.getLength() ? 0 : -1;
            } else
            {
                i = -1;
            }
        }
        return i;
    }
}
