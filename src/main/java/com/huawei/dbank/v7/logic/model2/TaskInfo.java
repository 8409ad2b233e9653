/*
 * Mutable holder for a titled entry with page, count, total, start and end integers, a size and a
 * time as longs, a flag, a path and a checksum. None of the fields is validated against the
 * others. Equality and hashing depend only on title, compared case-sensitively, so entries with
 * the same title are equal even when every other field differs.
 */
package com.huawei.dbank.v7.logic.model2;

public final class TaskInfo {
	private int page;
	
	private int count;
	
	private long size;
	
	private String title;
	
	private boolean flag;
	
	private String path;
	
	private String checksum;
	
	private long time;

	public final String getTitle() {
		return title;
	}

	public final void setPage(int page) {
		this.page = page;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	public final String getPath() {
		return path;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setTime(long time) {
		this.time = time;
	}
	
	public final void setPath(String path) {
		this.path = path;
	}

	public final String getChecksum() {
		return checksum;
	}
	

	/**
	 * Writes total, which is declared further down. Instance fields are visible throughout the
	 * class wherever they are declared, and total, start and end default to zero like the other
	 * integers.
	 */
	public final void setTotal(int total) {
		this.total = total;
	}

	public final void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	
	public final int getPage() {
		return page;
	}
	
	private int start;
	
	public final void setStart(int start) {
		this.start = start;
	}
	
	public final int getCount() {
		return count;
	}
	
	private int end;
	
	public final void setEnd(int end) {
		this.end = end;
	}
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final TaskInfo other = (TaskInfo) obj;
            // A null title equals only a null title; every other field, including path and
            // checksum, is ignored.
            if (this.title == null) { if (other.title != null) { equal = false; } }
            else if (!this.title.equals(other.title)) { equal = false; }
        }
        return equal;
    }
	
	private int total;

	public final int getTotal() {
		return total;
	}
	
	public final long getTime() {
		return time;
	}
	
	public final boolean isFlag() {
		return flag;
	}
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null title gives 31, so all untitled entries share one hash, consistent with equals
        // treating them as equal.
        result = prime * result + (this.title == null ? 0 : this.title.hashCode());
        return result;
    }
	
	public final int getStart() {
		return start;
	}

	public final int getEnd() {
		return end;
	}
}
