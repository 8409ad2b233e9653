/*
 * Holds a row and column index plus a depth. Equality and hashing use only row and column, so
 * positions that differ only in depth are equal.
 */
package com.huawei.dbank.v7.logic.model2;

public final class Position {
	private int rowIndex;
	private int colIndex;
	private int depth;

	public final int getRowIndex() {
		return rowIndex;
	}

	public final void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public final int getDepth() {
		return depth;
	}
	
	public final void setDepth(int depth) {
		this.depth = depth;
	}
	
	public final int getColIndex() {
		return colIndex;
	}
	
	public final void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // For row 2 and column 5 this gives (31+2)*31+5 = 1028; depth is left out to stay
        // consistent with equals.
        result = prime * result + this.rowIndex;
        result = prime * result + this.colIndex;
        return result;
    }
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final Position other = (Position) obj;
            // Checks the row first and compares the column only when the rows match.
            if (this.rowIndex != other.rowIndex) { equal = false; }
            else if (this.colIndex != other.colIndex) { equal = false; }
        }
        return equal;
    }
}
