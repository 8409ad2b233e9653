package com.huawei.dbank.base.service.http.client;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP clients the tasks use: a plain DefaultHttpClient with a 20 s connect and read
 * timeout, the requests' timeout.
 */
public final class HttpClientFactory
{
    private static final int TIMEOUT_MS = 20000;

    private HttpClientFactory()
    {
    }

    /** A new client; each task keeps its own. */
    public static DefaultHttpClient createHttpClient()
    {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return new DefaultHttpClient(params);
    }

    /** Same as createHttpClient. */
    public static DefaultHttpClient getHttpClient()
    {
        return createHttpClient();
    }

    /** Same as createHttpClient. */
    public static DefaultHttpClient getClient()
    {
        return createHttpClient();
    }
}
