/*
 * Bundles the views of one list row, namely title, subtitle and detail text views, an icon and a
 * PhotoView, so they can be stored and fetched together through getters and setters.
 */
package com.huawei.dbank.v7.logic.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.util.PhotoView;

public final class ListItemHolder {
	
	/**
	 * The fields are package-private, so code in this package can read or assign them directly
	 * without the accessors.
	 */
	TextView title;
	
	TextView subtitle;
	
	TextView detail;
	
	ImageView icon;
	
	PhotoView photo;
	
	public final PhotoView getPhoto() {
		return photo;
	}

	public final void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public final void setTitle(TextView title) {
		this.title = title;
	}

	public final void setPhoto(PhotoView photo) {
		this.photo = photo;
	}

	public final TextView getTitle() {
		return title;
	}

	public final void setSubtitle(TextView subtitle) {
		this.subtitle = subtitle;
	}

	public final TextView getSubtitle() {
		return subtitle;
	}

	public final void setDetail(TextView detail) {
		this.detail = detail;
	}

	public final ImageView getIcon() {
		return icon;
	}

	public final TextView getDetail() {
		return detail;
	}
}
