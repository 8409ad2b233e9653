package com.huawei.dbank.v7.logic.request;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * The thumbnail request run on the calling thread, for a larger preview: load() returns once the
 * image has arrived, and getBitmap() gives it, or null.
 */
public final class PreviewRequest extends ThumbnailRequest {

	private Bitmap bitmap = null;

	public PreviewRequest(Handler handler, String url) {
		super(handler, url);
	}

	@Override
	public void load(int width, int height, String files) {
		this.width = width;
		this.height = height;
		this.files = files;
		executeNow();
	}

	@Override
	public void onBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
