/*
 * Int-keyed value store: a key is registered with its first value through onValueChanged, later
 * changes go through update, and only update notifies the ValueListener given to the constructor.
 */
package com.huawei.dbank.v7.logic;

import android.util.SparseArray;

public abstract class ObservableValueMap
{
    private SparseArray values = null;

    private ValueListener listener = null;

    public ObservableValueMap(ValueListener listener)
    {
        this.listener = listener;
        values = new SparseArray();
    }

    protected final Object get(int key)
    {
        return values.get(key);
    }

    /**
     * Keeps only the first value for a key and notifies no one. A repeat key hits the assertion,
     * or is ignored when assertions are off. A null value leaves the key unregistered, because
     * lookups treat null as absent.
     */
    protected final void onValueChanged(int key, Object value)
    {
        if (values.get(key) == null)
        {
            values.append(key, value);
        }
        else
        {
            assert (false);
        }
    }

    /**
     * Replaces only keys that already hold a non-null value, then tells the listener. Unknown keys
     * are dropped, or assert.
     */
    public final void update(int key, Object value)
    {
        if (values.get(key) != null)
        {
            values.put(key, value);
            listener.onValueChanged(key, value);
        }
        else
        {
            assert (false);
        }
    }
}
