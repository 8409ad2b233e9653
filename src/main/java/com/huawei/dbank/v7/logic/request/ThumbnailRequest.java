/*
 * Fetches a scaled picture through a BitmapRequest task instead of a text reply. load stores the
 * size and paths that buildParams reads, then calls execute. The task, created with this request
 * as its BitmapCallback, passes the decoded image to onBitmap. PreviewRequest reuses this flow but
 * runs it with executeNow and keeps the image.
 */
package com.huawei.dbank.v7.logic.request;

import android.graphics.Bitmap;
import android.os.Handler;

import com.huawei.dbank.base.service.http.BitmapCallback;
import com.huawei.dbank.base.service.http.BitmapRequest;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.HttpUtil;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches a picture scaled to width x height ("nsp.vfs.thumbnail"). The reply body is the image;
 * a decoded image reaches the handler as 1021 with the Bitmap in obj.
 */
public class ThumbnailRequest extends BaseRequest implements BitmapCallback {

	/**
	 * width, height and files are package-private so PreviewRequest.load can set them before it
	 * calls executeNow.
	 */
	int width;

	int height;

	String files = "";

	public ThumbnailRequest(Handler handler, String url) {
		super(handler, url);
	}

	/**
	 * Starts the request for the JSON array of paths.
	 */
	public void load(int width, int height, String files) {
		this.width = width;
		this.height = height;
		this.files = files;
		execute();
	}

	@Override
	public void onBitmap(Bitmap bitmap) {
		// A null bitmap sends no message. PreviewRequest overrides this method to keep the image
		// instead of sending it.
		if (bitmap != null && handler != null) {
			handler.sendMessage(handler.obtainMessage(1021, messageArg, 0, bitmap));
		}
	}

	@Override
	protected ConnectionTask createTask() {
		// The task is given this request as its callback, which is how the reply reaches onBitmap.
		ConnectionTask bitmapTask = new BitmapRequest(this, url);
		bitmapTask.setPriority(9);
		return bitmapTask;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("files", files));
		params.add(new BasicNameValuePair("width", String.valueOf(width)));
		params.add(new BasicNameValuePair("height", String.valueOf(height)));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.thumbnail"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		// nsp_key is computed with HttpUtil.signParams over all the params above, so it must be
		// the last param added.
		params.add(new BasicNameValuePair("nsp_key", HttpUtil.signParams(
				AppConfig.serverTime, params)));
	}
}
