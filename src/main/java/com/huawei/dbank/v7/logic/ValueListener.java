/*
 * Callback that gets a key and its new value once the value has been updated.
 */
package com.huawei.dbank.v7.logic;

public abstract interface ValueListener
{
    public abstract void onValueChanged(int key, Object value);
}
