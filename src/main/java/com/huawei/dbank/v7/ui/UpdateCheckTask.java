/*
 * Runs an update check on a worker thread. It sends a GET carrying the installed version name and
 * channel id and parses the XML reply with AppUtil.parseUpdateXml. It then posts 1110 or 100087 to
 * the activity's mainHandler so the dialogs open on the UI thread. A failure ends the run without
 * a message, and finally releases the stream and connection.
 */
package com.huawei.dbank.v7.ui;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

final class UpdateCheckTask
    implements Runnable
{

    UpdateCheckTask(DBankActivity dbankactivity)
    {
        super();
        activity = dbankactivity;
    }

    public final void run()
    {
        InputStream inputstream;
        HttpURLConnection httpurlconnection;
        int i;
        int i1;
        inputstream = null;
        httpurlconnection = null;
        try
        {
        try
        {
            URL url = new URL((new StringBuilder("https://updates.example/app/pc/update.xml?u=0.0.0.0&p=YOUR_APP_ID&v=")).append(activity.getPackageManager().getPackageInfo(AppConfig.topActivity.getPackageName(), 0).versionName).append("&c=").append(AppUtil.getChannelId()).toString());
            // configureProxy decides whether to go through the HTTP proxy at
            // ConnectionTask.serverHost and serverPort or to connect directly.
            if(ConnectionTask.configureProxy(AppConfig.topActivity))// 需要代理时通过代理连接
            	httpurlconnection =(HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP,new InetSocketAddress(ConnectionTask.serverHost,ConnectionTask.serverPort)));
            else
            	httpurlconnection = (HttpURLConnection)url.openConnection();
            LogWriter.log("openConnection","openConnection");
            // The 20000 ms limit applies to the connect phase only; no read timeout is set here.
            httpurlconnection.setConnectTimeout(20000);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestMethod("GET");
            i = httpurlconnection.getResponseCode();
            LogWriter.log("responseCode","responseCode"+i);
            inputstream = httpurlconnection.getInputStream();
            i1 = i;
        }
        catch(Exception exception)
        {
            // Any error before the status is known, such as a network failure or an unknown
            // package name, ends the check silently.
            return;
        }
        switch (i1)
            {
            case 200:
                break;

            default:
                return;
            }
       
        
        // Only a 200 reply gets here; exitRequested stops startUpdateCheck from launching another
        // check until exitApp clears it.
        AppConfig.exitRequested = true;
        AppConfig.pageNumber = 1;
        int j;
        try
        {
            j = AppUtil.parseUpdateXml(inputstream);
            // When AppConfig.currentPath begins with "2", no dialog is requested. Otherwise the
            // selectedCount match is tested first, so if selectedCount is 1, a result of 1 posts
            // 1110 rather than 100087.
            if(!AppConfig.currentPath.startsWith("2"))
            {
	            if(j == AppConfig.selectedCount)
	            {
	                AppConfig.pageNumber = 0;
	                ((DBankActivity)activity).mainHandler.sendEmptyMessage(1110);
	                return;
	            }
	            if(j == 1)
	            {
	                ((DBankActivity)activity).mainHandler.sendEmptyMessage(100087);
	                return;
	            }
            }else{
            		return;
            }
        }
        catch(Exception exception)
        {
            return;
        }
        
        
        }
        finally
        {
            // Both are null-checked because an exception can occur before either one is assigned.
            if(inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch(Exception exception)
                {
                }
            }
            if(httpurlconnection != null)
                httpurlconnection.disconnect();
        }
    }

    final DBankActivity activity;
}
