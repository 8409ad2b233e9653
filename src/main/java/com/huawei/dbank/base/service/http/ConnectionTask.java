/*
 * Sends one HTTP POST per performRequest call and reports the outcome to an ErrorListener as
 * onInfo, onWarning or onError. executeTask sets the thread priority, points the client at the
 * system proxy when not on Wi-Fi, checks connectivity and calls performRequest. performRequest
 * posts url with the form-encoded params and headers, makes up to two attempts, and then routes
 * the response by status to handleResponse, handleBadResponse, the CommonRequest listener or an
 * error report. Subclasses read the body in handleResponse, before the finally block releases the
 * stream. cancel, abort and onStateChanged set the cancelled and timedOut flags, which are checked
 * around each attempt.
 */
package com.huawei.dbank.base.service.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Process;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.http.client.HttpClientFactory;
import com.huawei.dbank.base.service.util.SignUtil;
import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.base.service.task.Cancellable;
import com.huawei.dbank.base.service.receiver.ConnectivityBroadcaster;
import com.huawei.dbank.base.service.receiver.NetworkListener;
import com.huawei.dbank.base.service.receiver.ReceiverCallback;
import com.huawei.dbank.base.service.receiver.ReceiverRegistry2;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.BaseRequest;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base class for one HTTP POST with proxy setup, retries and request signing. Each task registers
 * with ReceiverRegistry2 when it is constructed and unregisters in releaseResources.
 */
public abstract class ConnectionTask implements Cancellable, NetworkListener, ReceiverCallback {
    /**
     * Shared by every task; configureProxy overwrites both values with the system proxy.
     */
    public static String serverHost = "10.0.0.172";
    public static int serverPort = 80;
    /**
     * Delay in milliseconds that scheduleTimer uses.
     */
    protected static int timeoutMs = 20000;
    /**
     * This counter is static and shared by all tasks. performRequest counts its attempts in a local
     * of the same name and sets this one to 2 when it ends.
     */
    static int retryCount = 3;
    private static HttpRequestRetryHandler retryHandler = new RetryHandler();
    protected TimerTask timerTask;
    protected Timer timer;
    protected ErrorListener resultListener;
    protected String url;
    protected int statusCode;
    private BaseRequest callback;
    /**
     * Passed to Process.setThreadPriority in executeTask; on Android a larger value means a lower
     * priority.
     */
    private int priority = 10;
    protected long contentLength;
    protected RandomAccessFile fileStream;
    protected boolean timedOut = false;
    /**
     * Set by cancel and abort and checked between attempts; subclasses also check it while
     * reading.
     */
    protected boolean cancelled = false;
    protected boolean aborted = false;
    /**
     * Cleared by disableCallbacks, which silences onInfo, onWarning and onError.
     */
    private boolean callbacksEnabled = true;
    protected int attemptCount = 0;
    private byte[] buffer = null;
    /**
     * Set from the response entity by handleResponse or handleBadResponse and nulled by
     * releaseResources.
     */
    protected InputStream inputStream = null;
    private Hashtable headers = null;
    protected long offset = 0L;
    /**
     * Serializes releaseResources, which performRequest, abort, onStateChanged and
     * onStorageChanged all call.
     */
    private Object lock = new Object();
    public List params = null;
    /**
     * Created lazily and kept for the task's life, so the proxy and redirect settings also apply
     * to a second performRequest.
     */
    private DefaultHttpClient httpClient = null;
    private HttpRequestBase request = null;
    long lastReadBytes = 0;
    long totalBytes = 0;

    public ConnectionTask(ErrorListener callback) {
        ReceiverRegistry2.getInstance().register(this);

        resultListener = callback;
    }

    /**
     * Builds a string from the given prefix followed by each name and value in list order,
     * skipping nsp_key, then digests it and upper-cases the result. Example: prefix S with params
     * a=1, b=2 digests "Sa1b2", so reordering the params changes the signature.
     */
    private static String computeSignature(String url, List params) {
        StringBuffer b = new StringBuffer(url);
        for (Iterator itr = params.iterator(); itr.hasNext();) {
            NameValuePair pair = (NameValuePair) itr.next();
            String key = pair.getName();
            if ("nsp_key".equals(key)) continue;

            String value = pair.getValue();
            b.append(key).append(value);
        }

        return SignUtil.digest(b.toString()).toUpperCase();
    }

    /**
     * Returns true, and overwrites serverHost and serverPort, only when the active network is not
     * Wi-Fi and a proxy host is reported. With no active network, or on Wi-Fi, it returns false
     * and the statics keep their old values. The proxy lookup uses AppConfig.appContext, not the
     * argument.
     */
    public static boolean configureProxy(Context context) {
        boolean ret = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() != ConnectivityManager.TYPE_WIFI) {
                String proxyAddress = Proxy.getHost(AppConfig.appContext);
                if (proxyAddress != null) {
                    serverHost = proxyAddress;
                    serverPort = Proxy.getPort(AppConfig.appContext);
                    ret = true;
                }
            }
        }

        return ret;
    }

    public abstract BaseTransfer acquireTask();

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final void setCallback(BaseRequest callback)
    {
        this.callback = callback;
    }

    /**
     * Copies every header onto the current request, replacing any earlier value with the same
     * name.
     */
    private void applyHeaders() {
        if (request != null && headers != null) {
            for (Iterator i = headers.keySet().iterator(); i.hasNext();) {
                String header = (String) i.next();
                request.setHeader(header, (String) headers.get(header));
            }
        }
    }

    /**
     * timedOut is set by onStateChanged, which has already reported the timeout, so I/O errors
     * that follow it are not reported again.
     */
    protected void handleException(Exception e) {
        if (!this.timedOut) {
            reportException(e);
        }
    }

    private void reportException(Exception e) {
        reportConnError(e.toString());
    }

    /**
     * For a cancelled or aborted task the report goes through reportConnError, which suppresses
     * the callback, so only the log line remains. Otherwise the listener gets onError with the
     * current statusCode.
     */
    protected void handleInterrupted(InterruptedException e) {
        if (cancelled || this.aborted)
            reportException(e);
        else {
            reportError(e.getMessage());
        }
    }

    public static boolean isWifi(Context context) {
        // A null context falls back to the application context.
        Context c = context == null ? AppConfig.appContext : context;

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void reportConnError(String message) {
        LogWriter.log("--- ConnectionTask ---", "setConnError " + statusCode + " and the exception is" + message);
        // The log line is written in every case; the listener is told only for a live task with
        // callbacks enabled.
        if ((!cancelled) && (!aborted) && (resultListener != null) && (callbacksEnabled)) {
            resultListener.onInfo(statusCode, message);
        }
    }

    protected final void reportTimeout(String message) {
        LogWriter.log("--- ConnectionTask ---", "setTimeOut " + statusCode + " and the exception is" + message);
        if ((!cancelled) && (!aborted) && (this.resultListener != null) && (this.callbacksEnabled))
            this.resultListener.onWarning(statusCode, message);
    }

    public final void setHeaders(Hashtable headers)
    {
        this.headers = headers;
    }

    /**
     * A null argument keeps the previous timer.
     */
    public final void setTimer(Timer timer)
    {
        if (timer != null)
        {
            this.timer = timer;
        }
    }

    @Override
    public final void setTimerTask(TimerTask t)
    {
        this.timerTask = t;
    }

    /**
     * Skipped once the task is cancelled or aborted, which leaves inputStream as it was. An
     * override must read the stream here, because performRequest's finally nulls it.
     */
    protected void handleResponse(HttpResponse response) throws IOException, InterruptedException {
        if ((aborted) || (cancelled)) {
            return;
        }
        this.contentLength = response.getEntity().getContentLength();

        this.inputStream = response.getEntity().getContent();
    }

    @Override
    public final void onStateChanged(int type) {
        // Types 1 and 2 fall through into case 0, so they mark a timeout, report it and then
        // release. Type 0 only releases, and other values do nothing.
        switch (type) {
        case 2:
        case 1:
            this.timedOut = true;
            reportTimeout("TIMEOUT");
        case 0:
            releaseResources();
        }
    }

    // Rebuilds the parameters with the current session id and timestamp and signs them again.
    private void updateSignedParams() {
        // Parameters other than nsp_sid, nsp_ts and nsp_key are kept in order. The old nsp_key is
        // dropped and a new one is appended last, signed over the rebuilt list. A list without
        // nsp_sid or nsp_ts gets neither added, and a null list stays null.
        List np = new ArrayList();

        String ts = String.valueOf(AppConfig.getElapsedSeconds());
        if (params != null) {
            for (Iterator itr = params.iterator(); itr.hasNext();) {
                NameValuePair pair = (NameValuePair) itr.next();
                if (pair.getName().equals("nsp_sid")) {
                    np.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
                } else if (pair.getName().equals("nsp_ts")) {
                    np.add(new BasicNameValuePair("nsp_ts", ts));
                } else if (!pair.getName().equals("nsp_key")) {
                    np.add(pair);
                }
            }
            np.add(new BasicNameValuePair("nsp_key", computeSignature("YOUR_APP_SECRET", np)));
            params = np;
        }
    }

    protected final void reportError(String message) {
        LogWriter.log("--- ConnectionTask ---", "setError " + statusCode + " and the exception is" + message);
        // Unlike reportConnError and reportTimeout, this report is not suppressed by cancelled or
        // aborted.
        if (this.resultListener != null && this.callbacksEnabled) {
            this.resultListener.onError(statusCode, message);
        }
    }
    
    /**
     * Used for status 400; it stores the entity the same way handleResponse does, so a subclass
     * can read the error body.
     */
    protected void handleBadResponse(HttpResponse response) throws IOException {
        if ((aborted) || (cancelled)) return;
        this.contentLength = response.getEntity().getContentLength();

        this.inputStream = response.getEntity().getContent();
    }

    public final void disableCallbacks()
    {
        this.callbacksEnabled = false;
    }

    private HttpClient getHttpClient()
    {
        if (httpClient == null)
        {
            httpClient = HttpClientFactory.createHttpClient();
        }
        return this.httpClient;
    }

    /**
     * Also unregisters from ReceiverRegistry2, so after the first performRequest the task gets no
     * onStateChanged calls. Aborting the request stops any execution still in progress on it.
     */
    private void releaseResources()
    {
        ReceiverRegistry2.getInstance().unregister(this);
        synchronized (lock) {
            try {
                if (request != null) {
                    request.abort();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (Exception e) {
                LogWriter.log("clear net Exception:",e.toString());
            } finally {
                fileStream = null;
                inputStream = null;
            }

        }
    }

    @Override
    public void executeTask() {
        Process.setThreadPriority(priority);
        boolean b = configureProxy(AppConfig.appContext);
        if (b) {
            HttpHost endpoint = new HttpHost(serverHost, serverPort);
            getHttpClient().getParams().setParameter("http.route.default-proxy", endpoint);
        }

        // Without a connection no request is sent, and the listener gets onInfo with the localized
        // message.
        DBankApplication app = DBankApplication.getInstance();
        if (!app.isNetworkConnected()) {
            reportConnError(AppConfig.appContext.getString(R.string.exception_network_connected));
        } else {
            performRequest();
            // On status 109 the request is signed again and sent once more.
            if (statusCode == 109) {
                // A status such as 109 reaches statusCode when a subclass like StringRequest
                // copies the header named by AppConfig.nspStatusKey into it. The second call runs
                // after the first has released resources and cancelled the timer, so it is not
                // registered for onStateChanged and has no timeout timer.
                updateSignedParams();
                performRequest();
            }
            // If the second attempt also ends with 109, the error is reported with
            // AppConfig.nspStatusKey as the message.
            if (statusCode == 109)
                reportError(AppConfig.nspStatusKey);
        }
    }

    protected final void performRequest()
    {
        HttpResponse response = null;
        try {
            int retryCount = 2;
            // A new HttpPost is built for each call, because releaseResources aborts the previous
            // one.
            request = new HttpPost(url);
            if (params != null)
            {
                // Form-encodes params as UTF-8; an UnsupportedEncodingException would go to
                // reportConnError.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                ((HttpPost) request).setEntity(entity);
            }

            if ((headers != null) && (headers.containsKey("RANGE")))
            {
                request.setHeader("RANGE", (String) headers.get("RANGE"));
            }
            applyHeaders();

            RedirectHandler redirectHandler = new RedirectHandler(this);

            AbstractHttpClient client = (AbstractHttpClient)getHttpClient();
            client.setRedirectHandler(redirectHandler);
            // Resetting to 0 makes the loop run at least once, even on the second call from
            // executeTask.
            statusCode = 0;
            // Trace: a SocketException on the first attempt leaves retryCount at 1, sleeps 1 s and
            // tries again; a second one leaves 0 and throws
            // InterruptedException("SocketException"), which handleInterrupted reports. A 500 on
            // both attempts ends the loop with statusCode 500 and takes the bad-request branch
            // below.
            while ((statusCode != HttpStatus.SC_OK) && (statusCode != HttpStatus.SC_UNAUTHORIZED) && (statusCode != HttpStatus.SC_PARTIAL_CONTENT) && (retryCount > 0)) {
                if ((cancelled) || (this.aborted) || (this.timedOut)) {
                    throw new InterruptedException();
                }
                // The decrement comes before the attempt, so retryCount > 0 in the catches means
                // another try remains.
                retryCount--;
                try
                {
                    response = getHttpClient().execute(request);
                    statusCode = response.getStatusLine().getStatusCode();
                }
                catch (ConnectTimeoutException timeoutException)
                {
                    if (retryCount > 0) {
                        Thread.sleep(1000L);
                        LogWriter.log("--- ConnectionTask ---", "start to reconnect..." + retryCount);

                    }
                    else
                    {
                        throw new InterruptedException("ConnectTimeoutException");
                    }
                }
                catch (SocketException socketException)
                {
                    if (retryCount > 0) {
                        Thread.sleep(1000L);
                        LogWriter.log("--- ConnectionTask ---", "start to reconnect..." + retryCount);
                    }
                    else
                    {
                        throw new InterruptedException("SocketException");
                    }
                }
                catch (SocketTimeoutException socketTimeoutException)
                {
                    if (retryCount > 0) {
                        Thread.sleep(1000L);
                        LogWriter.log("--- ConnectionTask ---", "start to reconnect..." + retryCount);
                    }
                    else
                    {
                        throw new InterruptedException("SocketTimeoutException");
                    }
                }
                catch (UnknownHostException unknownHostException) {
                    unknownHostException.printStackTrace();
                    LogWriter.log("--- ConnectionTask ---", "UnknownHostException..." + retryCount);

                    // Sets the JVM negative DNS cache time to zero so the next attempt looks the
                    // name up again. On the last attempt this case does not throw; if no attempt
                    // got a response, statusCode is still 0 and the default branch reports
                    // "Connection response error:0".
                    Security.setProperty("networkaddress.cache.negative.ttl", "0");

                    Thread.sleep(1000L);
                }
                catch (Exception e)
                {
                    // Other failures are only logged, and the loop moves on to the next attempt.
                    Log.d("--- ConnectionTask ---", "catch Exception : " + e.getMessage());
                    e.printStackTrace();
                }
                finally
                {
                    // Checked after every attempt as well as before it, so a cancel during execute
                    // is noticed before the response is handled.
                    if ((cancelled) || (this.aborted) || (this.timedOut)) {
                        throw new InterruptedException();
                    }
                }
            }
            // Only 200, 206 and 401 end the loop early, so a 400 is retried once and handled here
            // only if the last attempt also returns 400.
            switch (statusCode)
            {
            case HttpStatus.SC_OK:
                handleResponse(response);
                break;
            case HttpStatus.SC_PARTIAL_CONTENT:
                handleResponse(response);
                break;
            case HttpStatus.SC_BAD_REQUEST:
                handleBadResponse(response);
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                ((CommonRequest)resultListener).onHttpResponse(response);
                break;
            case HttpStatus.SC_BAD_GATEWAY:
            case HttpStatus.SC_FORBIDDEN:
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                throw new InterruptedException("Connection bad request");
            case HttpStatus.SC_GATEWAY_TIMEOUT:
                // A gateway timeout is only reported as a warning; no exception is thrown.
                reportTimeout("SC_GATEWAY_TIMEOUT");
                break;
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new InterruptedException("Connection busy");
            default:
                throw new InterruptedException("Connection response error:" + statusCode);
            }

            // A cancel that arrives while the body is being handled still ends in
            // handleInterrupted.
            if ((cancelled) || (this.aborted) || (this.timedOut))
                throw new InterruptedException();
        } catch (ConnectTimeoutException e) {
            reportTimeout("ConnectTimeoutException_TIMEOUT");
        } catch (InterruptedIOException e) {
            handleException(e);
        } catch (InterruptedException e) {
            handleInterrupted(e);
        } catch (UnsupportedEncodingException e) {
            reportConnError(e.getMessage());
        } catch (JsonException e) {
            reportConnError(e.getMessage());
        } catch (IOException e) {
            reportException(e);
        } catch (Exception e) {
            reportException(e);
        } finally {
            retryCount = 2;
            // Runs on every exit, including success, so inputStream and fileStream are null once
            // performRequest returns.
            releaseResources();
            cancelTimer();
        }
    }

    /**
     * Only sets the flag; a request already in execute keeps running until the next check.
     */
    public final void cancel() {
        LogWriter.log("--- ConnectionTask ---", "canceled");
        cancelled = true;
    }

    @Override
    public void abort() {
        // Sets cancelled, not aborted, and releases at once, which aborts a request in flight.
        cancelled = true;
        releaseResources();
    }

    @Override
    public final void onStorageChanged() {
        LogWriter.log("sdcard", "update");
        // Closes any open file stream when storage changes.
        releaseResources();
    }

    @Override
    public final void resume() {
        // Stops connectivity notifications and wakes any thread waiting on this task's monitor.
        ConnectivityBroadcaster.getInstance().unregister(this);

        synchronized (this) {
            notify();
        }
    }

    @Override
    public final void scheduleTimer() {
        if ((this.timer != null) && (this.timerTask != null))
            try {
                // A one-shot run after timeoutMs, which defaults to 20000. Timer.schedule throws
                // IllegalStateException when the task was already scheduled or cancelled or the
                // timer was cancelled; here that is only logged.
                this.timer.schedule(this.timerTask, timeoutMs);
            } catch (IllegalStateException e) {
                LogWriter.log("TimerTask Schedule", e.getMessage());
            }
    }

    @Override
    public final void cancelTimer()
    {
        // Nulled after cancel, so scheduleTimer does nothing until setTimerTask supplies a new
        // task.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }
}
