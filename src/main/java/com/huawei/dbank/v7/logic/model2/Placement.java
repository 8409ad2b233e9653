/*
 * Holds a three-axis offset plus a visibility flag. Equality and hashing use only the three
 * offsets, so two placements that differ only in visibility are equal and share a hash.
 */
package com.huawei.dbank.v7.logic.model2;

public final class Placement {
	private int xOffset;
	private int yOffset;
	private int zOffset;
	private boolean visible;

	public final int getXOffset() {
		return xOffset;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public final int getYOffset() {
		return yOffset;
	}

	public final void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}
	
	public final int getZOffset() {
		return zOffset;
	}

	public final void setZOffset(int zOffset) {
		this.zOffset = zOffset;
	}

	public final boolean isVisible() {
		return visible;
	}
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds z, then y, then x into the hash; for z=1, y=2, x=3 the result is (31+1)*31+2 =
        // 994, then 994*31+3 = 30817.
        result = prime * result + this.zOffset;
        result = prime * result + this.yOffset;
        result = prime * result + this.xOffset;
        return result;
    }
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final Placement other = (Placement) obj;
            // Compares z, then y, then x, stopping at the first mismatch; visible is never
            // compared.
            if (this.zOffset != other.zOffset) { equal = false; }
            else if (this.yOffset != other.yOffset) { equal = false; }
            else if (this.xOffset != other.xOffset) { equal = false; }
        }
        return equal;
    }
}
