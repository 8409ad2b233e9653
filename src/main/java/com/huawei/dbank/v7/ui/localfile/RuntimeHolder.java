/*
 * Wraps a Runtime reference in a public final field so it can be passed as a single object.
 */
package com.huawei.dbank.v7.ui.localfile;

public final class RuntimeHolder
{
    public RuntimeHolder(Runtime r)
    {
        runtime = r;
    }

    public final Runtime runtime;
}
