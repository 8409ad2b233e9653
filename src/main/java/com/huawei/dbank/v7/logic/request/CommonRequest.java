/*
 * Base for requests whose reply is JSON. createTask wraps the request in a ResponseTask, which
 * calls back onData with the raw bytes. onData parses them and either reports a server error or
 * hands the object to the subclass's parseResult. Subclasses build their parameters and sign them
 * with signParams, which must run after every other parameter has been added.
 */
package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.DataListener;
import com.huawei.dbank.base.service.http.ResponseTask;
import com.huawei.dbank.base.service.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * 通用Request，封装JSON响应解析。
 */
public abstract class CommonRequest extends BaseRequest implements DataListener {

	public static JsonObject lastResponse = null;

	public CommonRequest(Handler handler, String url) {
		super(handler, url);
	}

	public CommonRequest(String url) {
		super(url);
	}

	/**
	 * NSP认证签名
	 */
	protected String signParams(String serverTime, List<NameValuePair> params) {
		// Builds the string to sign from serverTime, then each name followed by its value, in list
		// order, skipping nsp_key; for example "T" with a=1, b=2 gives "Ta1b2". The digest of that
		// string is returned in upper case.
		StringBuffer param = new StringBuffer(serverTime);
		for (NameValuePair pair : params) {
			String name = pair.getName();
			if ("nsp_key".equals(name)) {
				continue;
			}

			String value = pair.getValue();
			param.append(name).append(value);
		}

		String signString = SignUtil.digest(param.toString());
		return signString.toUpperCase();
	}

	public void onHttpResponse(HttpResponse response) {

	}

	/**
	 * 数据回调<br>
	 */
	@Override
	public void onData(byte[] data) {
		try {
			JsonObject jsonObject = parseJson(data);
			// A reply with an "errno" field is sent as message 1002 with its JSON text, and
			// parseResult is not called.
			if (jsonObject != null && jsonObject.has("errno")) {
				sendMessage(1002, jsonObject.toString());
			} else {
				// Otherwise parseResult decides; jsonObject is null here if parsing failed, and a
				// false return sends the raw UTF-8 text as message 300.
				if (!parseResult(jsonObject)) {
					sendMessage(300, new String(data,
							"UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JsonException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回结果处理<br>
	 * 
	 * @param result
	 *            结果
	 * @return 是否返回结果
	 * @throws JsonException
	 *             异常
	 */
	protected abstract boolean parseResult(JsonObject result)
			throws JsonException;

	/**
	 * 服务器返回JSON对象封装<br>
	 * 
	 * @param result
	 *            服务器返回结果
	 * @throws UnsupportedEncodingException
	 *             异常
	 */
	protected JsonObject parseJson(byte[] result)
			throws UnsupportedEncodingException {
		JsonObject jsonObject = null;
		String str = new String(result, "UTF-8");
		// Malformed JSON is swallowed, so the caller receives null rather than an exception.
		try {
			jsonObject = new JsonObject(str);

		} catch (JsonException e) {

		}
		return jsonObject;
	}

	@Override
	protected ConnectionTask createTask() {
		ConnectionTask mConnectionTask = null;
		try {
			// If construction throws, the error is logged and null is returned.
			mConnectionTask = new ResponseTask(this, url);
			mConnectionTask.setPriority(3);
		} catch (Exception e) {
			LogWriter.log("CommonRequest", "::getJSONResponse: " + e.getMessage());
			e.printStackTrace();
		}
		return mConnectionTask;
	}

	public final void addDefaultHeaders() {
		super.addDefaultHeaders();
		// Appended after the base headers so that compressed replies are accepted.
		headers.put("Accept-Encoding", "gzip, deflate");
	}

	public final void sendStartMessage() {
		if (handler != null) {
			// Start (900) and finish (901) notices are sent only when a handler was supplied.
			handler.sendEmptyMessage(900);
		}
	}

	public final void sendFinishMessage() {
		if (handler != null) {
			handler.sendEmptyMessage(901);
		}
	}
}
