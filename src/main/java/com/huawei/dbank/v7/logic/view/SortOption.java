/*
 * Represents a sort choice identified by an integer kind, with a display label looked up from
 * string resources. Ordering, equality and hashing all use kind alone, so they agree with each
 * other.
 */
package com.huawei.dbank.v7.logic.view;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;

public final class SortOption implements Comparable {
    public String label;
    public int kind;
    
    /**
     * Leaves kind at 0 and label null; it does not fetch the label the way SortOption(0) does.
     */
    public SortOption(){}
    
    public SortOption(final int kind) {
		this.kind = kind;
		// Kinds 0 to 3 each map to one string resource; any other kind leaves label null.
		// AppConfig.appContext must be set before this runs.
		switch(this.kind){
			case 0 :
				this.label = AppConfig.appContext.getResources().getString(R.string.RemoteOpFile_sort_subscribeTime);
				break;
			case 1:
				this.label = AppConfig.appContext.getResources().getString(R.string.RemoteOpFile_sort_createTomit);
				break;
			case 2:
				this.label = AppConfig.appContext.getResources().getString(R.string.RemoteOpFile_sort_nameAll);
				break;
			case 3:
				this.label = AppConfig.appContext.getResources().getString(R.string.RemoteOpFile_sort_name);
				break;
		}
	}

	@Override
	public final int compareTo(final Object obj) {
    	final SortOption other = (SortOption) obj;
    	int result = 0;
    	
        // Sorts ascending by kind: a this.kind of 1 against an other.kind of 3 gives -1. The cast
        // throws ClassCastException for any argument that is not a SortOption.
        if (other.kind > this.kind) {result = -1; }
        else if (other.kind < this.kind) { result = 1; }
        return result;
    }
    
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.kind;
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final SortOption other = (SortOption) obj;
            if (this.kind != other.kind) { equal = false; }
        }
        return equal;
    }
}
