/*
 * Holds a media item's label, width, height and stamp, with identity defined by label and stamp
 * only. Equality compares labels ignoring case, and hashCode runs the label through a case-folding
 * hash so that labels differing only in letter case hash alike, matching equals.
 */
package com.huawei.dbank.v7.logic.model2;

public final class MediaInfo {
	private String label;
	private int width;
	private int height;
	private long stamp;
	
	public final int getWidth() {
		return width;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final void setWidth(int width) {
		this.width = width;
	}
	
	public final void setStamp(long stamp) {
		this.stamp = stamp;
	}
	
	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final MediaInfo other = (MediaInfo) obj;
            // Null labels match only null labels; otherwise labels such as "Photo" and "PHOTO"
            // count as equal. Width and height play no part in equality.
            if (this.label == null) { if (other.label != null) { equal = false; } }
            else if (!this.label.equalsIgnoreCase(other.label)) { equal = false; }
            if (this.stamp != other.stamp) { equal = false; }
        }
        return equal;
    }
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (this.label == null ? 0 : caseFoldedHash(this.label));
        // Folds the high and low 32 bits of stamp together; for a stamp of 1L<<32 this gives 1.
        result = prime * result + (int) (this.stamp ^ this.stamp >>> 32);
        return result;
    }

    /**
     * Maps each char through upper then lower case so letters differing only in case add the same
     * term, e.g. "Ab" and "aB" both give 31*97+98 = 3105.
     */
    private static int caseFoldedHash(final String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
