package com.huawei.dbank.v7.logic.request;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Records uploaded files in the "update" attribute of /Netdisk, the list the recent-uploads screen
 * reads. enqueue() reads the attribute with an UpdateCheckRequest, which calls sendUpdate with it;
 * the queued paths are then put in front of it, each as {path, utime, source}, and written back.
 */
public final class SetUpdateAttrRequest extends CommonRequest {

	private static SetUpdateAttrRequest instance = null;

	private final ArrayList<String> pendingPaths = new ArrayList<String>();

	private String attributes = "{}";

	private SetUpdateAttrRequest() {
		super("https://api.netdisk.example/rest.php");
	}

	public static synchronized SetUpdateAttrRequest getInstance() {
		if (instance == null) {
			instance = new SetUpdateAttrRequest();
		}
		return instance;
	}

	/**
	 * Queues the full path of an uploaded file and starts reading the current list.
	 */
	public void enqueue(String path) {
		synchronized (pendingPaths) {
			pendingPaths.add(path);
		}
		new UpdateCheckRequest(this, url).execute();
	}

	/**
	 * Called with the current "update" list, or null when there is none. Does nothing when an
	 * earlier call already sent every queued path.
	 */
	public synchronized void sendUpdate(JsonArray update) {
		JsonArray merged = new JsonArray();
		synchronized (pendingPaths) {
			if (pendingPaths.isEmpty()) {
				return;
			}
			try {
				long now = System.currentTimeMillis();
				for (String path : pendingPaths) {
					JsonObject entry = new JsonObject();
					entry.put("path", path);
					entry.put("utime", Long.valueOf(now));
					entry.put("source", android.os.Build.MODEL);
					merged.put(entry);
				}
				if (update != null) {
					for (int i = 0; i < update.length(); i++) {
						merged.put(update.get(i));
					}
				}
				JsonObject attr = new JsonObject();
				attr.put("update", merged);
				attributes = attr.toString();
			} catch (JsonException e) {
				LogWriter.log("SetUpdateAttrRequest", e.getMessage());
				return;
			}
			pendingPaths.clear();
		}
		execute();
	}

	@Override
	protected boolean parseResult(JsonObject result) {
		return true;
	}

	@Override
	protected void buildParams() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("files", "[\"/Netdisk\"]"));
		params.add(new BasicNameValuePair("attributes", attributes));
		params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
		params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.setattr"));
		params.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(AppConfig.getElapsedSeconds())));
		params.add(new BasicNameValuePair("nsp_key", signParams(
				AppConfig.serverTime, params)));
	}
}
