package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.base.service.http.ErrorListener;
import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.v7.common.AppConfig;

import java.util.Hashtable;
import java.util.List;

/**
 * Base of every request. A subclass builds its form parameters and the ConnectionTask that sends
 * them; execute() hands that task to its pool. Results and errors go to handler as messages whose
 * arg1 is messageArg.
 */
public abstract class BaseRequest implements ErrorListener {

	protected Handler handler;

	protected String url;

	/**
	 * Name-value pairs of the form body. Subclasses assign lists of NameValuePair or of
	 * BasicNameValuePair, so the list is raw.
	 */
	protected List params;

	/**
	 * Created here, so headers added before execute() (addHeader, RANGE) are kept; the default
	 * headers are put on top of them.
	 */
	protected Hashtable headers = new Hashtable();

	protected int messageArg;

	protected ConnectionTask task;

	public BaseRequest(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	public BaseRequest(String url) {
		this(null, url);
	}

	/**
	 * Builds params and headers, creates the task and queues it. Returns null when the subclass
	 * could not create a task.
	 */
	public BaseTransfer execute() {
		if (prepareTask() == null) {
			return null;
		}
		return task.acquireTask();
	}

	/**
	 * Same as execute(), but runs the task on the calling thread; every callback has been made when
	 * this returns.
	 */
	protected final void executeNow() {
		if (prepareTask() != null) {
			task.executeTask();
		}
	}

	private ConnectionTask prepareTask() {
		buildParams();
		addDefaultHeaders();
		task = createTask();
		if (task != null) {
			task.params = params;
			task.setHeaders(headers);
			task.setCallback(this);
		}
		return task;
	}

	/**
	 * Only flags the task; it stops at its next check and reports nothing more.
	 */
	public void cancel() {
		if (task != null) {
			task.cancel();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMessageArg(int messageArg) {
		this.messageArg = messageArg;
	}

	/**
	 * Posts what with arg1 messageArg and obj; does nothing without a handler.
	 */
	public void sendMessage(int what, String obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, messageArg, 0, obj));
		}
	}

	protected abstract void buildParams();

	protected abstract ConnectionTask createTask();

	public void addDefaultHeaders() {
		headers.put("Accept-Language", "zh-cn");
		headers.put("Accept", "*/*");
		headers.put("Cache-Control", "no-cache");
		headers.put("User-Agent", AppConfig.sessionCookie);
		headers.put("DI", AppConfig.pendingUploadPath);
	}

	/**
	 * An HTTP status or an NSP_STATUS value: sent as the message code itself.
	 */
	@Override
	public void onError(int errNo, String msg) {
		sendMessage(errNo, msg);
	}

	/**
	 * A timeout.
	 */
	@Override
	public void onWarning(int errNo, String msg) {
		sendMessage(520, msg);
	}

	/**
	 * A connection error.
	 */
	@Override
	public void onInfo(int errNo, String msg) {
		sendMessage(505, msg);
	}
}
