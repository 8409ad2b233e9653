/*
 * Lets an object be asked to refresh itself through one call.
 */
package com.huawei.dbank.v7.ui.directorylist;

public interface Refreshable
{
    /**
     * 刷新
     */
    void refresh();
}
