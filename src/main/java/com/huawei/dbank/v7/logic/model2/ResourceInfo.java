/*
 * Carries a resource's name, URL, MIME type, author and key as plain strings. Identity rests on
 * key alone: equals compares keys case-sensitively and hashCode hashes only the key, so two
 * objects with the same key but different other fields are equal.
 */
package com.huawei.dbank.v7.logic.model2;

public final class ResourceInfo {
	
	private String name;
	
	private String url;
	
	private String mime;
	
	private String author;
	
	private String key;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getMime() {
		return mime;
	}

	public final void setMime(String mime) {
		this.mime = mime;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this == obj) {}
        else if (obj == null) { equal = false; }
        else if (this.getClass() != obj.getClass()) { equal = false; }
        else {
            final ResourceInfo other = (ResourceInfo) obj;
            // Two null keys count as equal; a null key never equals a non-null one.
            if (this.key == null) { if (other.key != null) { equal = false; } }
            else if (!this.key.equals(other.key)) { equal = false; }
        }
        return equal;
    }
	
	@Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null key contributes 0, giving a hash of 31.
        result = prime * result	+ (this.key == null ? 0 : this.key.hashCode());
        return result;
    }
}
