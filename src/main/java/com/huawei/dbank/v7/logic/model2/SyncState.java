/*
 * Mutable record for a named item with a type, step, count, long length and offset, a state code,
 * ready and done flags, a URL and a local path. Every field is set independently through its
 * setter, with no checks between fields, such as offset against length. Equality and hashing
 * depend only on name, so two records with the same name compare equal whatever their other fields
 * hold.
 */
package com.huawei.dbank.v7.logic.model2;

public final class SyncState {
	private int type;
	private String name;
	private int step;
	private int count;
	private long length;
	private long offset;
	private int state;
	/**
	 * ready and done start false until set; the other primitives start at zero and the strings at
	 * null.
	 */
	private boolean ready = false;
	private boolean done = false;
	private String url;
	private String localPath;
	
	public final String getName() {
		return name;
	}
	
	public final void setType(int type) {
		this.type = type;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setDone(boolean done) {
		this.done = done;
	}
	
	public final int getType() {
		return type;
	}
	
	public final void setState(int state) {
		this.state = state;
	}

	public final void setLength(long length) {
		this.length = length;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final String getUrl() {
		return url;
	}
	
	public final void setStep(int step) {
		this.step = step;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public final int getState() {
		return state;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final long getOffset() {
		return offset;
	}
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final SyncState other = (SyncState) obj;
            // A null name equals only another null name; non-null names are compared
            // case-sensitively.
            if (this.name == null) { if (other.name != null) { equal = false; } }
            else if (!this.name.equals(other.name)) { equal = false; }
        }
        return equal;
    }
	
	public final long getLength() {
		return length;
	}
	
	public final boolean isDone() {
		return done;
	}
	
	public final int getStep() {
		return step;
	}
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every object with a null name hashes to 31, which matches equals treating all null names
        // as equal.
        result = prime * result + (this.name == null ? 0 : this.name.hashCode());
        return result;
    }
	
	public final int getCount() {
		return count;
	}
	
	public final boolean isReady() {
		return ready;
	}
}
