/*
 * Edit-text filter that refuses a whole insertion when the text already present plus the inserted
 * text would exceed limit.
 */
package com.huawei.dbank.v7.logic.transfer;

import android.text.InputFilter;
import android.text.Spanned;

final class MaxLengthFilter extends InputFilter.LengthFilter
{
    private final int limit;

    MaxLengthFilter(int paramInt1, int paramInt2)
    {
        // The superclass gets the first limit, but filter below is overridden and uses only limit.
        super(paramInt1);
        limit = paramInt2;
    }

    /**
     * Uses the full lengths, not the replaced range. For limit 10, 8 existing characters and 3
     * typed gives 11 > 10, so "" is returned and nothing is inserted. Returning the source
     * unchanged accepts it.
     */
    public final CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4)
    {
        int i = paramSpanned.length();
        int j = paramCharSequence.length();
        return i + j > limit ? "" : paramCharSequence;
    }
}
