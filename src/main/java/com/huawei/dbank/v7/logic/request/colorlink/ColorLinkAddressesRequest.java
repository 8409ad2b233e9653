/*
 * Requests colour-link URLs for one file path through the nsp.vfs.link.getClUrl service and
 * reports the outcome to a Handler. Callers call setFilePath and, if wanted, setUrlCount before
 * the parameters are built, because buildParams reads both fields. parseResult first writes the
 * server's remaining count into TransferManager.total. It then posts 2419 with the URL array on
 * success, or one of four codes for known error codes. Connection errors post 505 with the info
 * text.
 */
package com.huawei.dbank.v7.logic.request.colorlink;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class ColorLinkAddressesRequest extends CommonRequest
{
    private final String logTag = "ColorLinkAddressesRequest";
    
    /**
     * Read only by buildParams, so it must be set before the parameters are built.
     */
    private String filePath = "";
    /**
     * Zero or a negative value leaves the "urlcount" parameter out of the request.
     */
    private int urlCount = 0;
    
    public ColorLinkAddressesRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    public void setUrlCount(int urlCount)
    {
        this.urlCount = urlCount;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    @Override
    protected boolean parseResult(JsonObject jsonResult)
    {
        Log.i(logTag, jsonResult.toString());

        try
        {
            boolean getOK = jsonResult.getBoolean("result");
            // A non-numeric remaincount throws NumberFormatException, which the catch below logs;
            // no handler message is sent and TransferManager.total stays unchanged.
            int total = Integer.valueOf(jsonResult.getString("remaincount"));
            
            // Written before the handler check, so the count is stored even with no handler and
            // for both success and failure responses.
            TransferManager.total = total;
            
            if(handler != null)
            {
                if(getOK)
                {
                    JsonArray array = jsonResult.getArray("urls");
                    handler.sendMessage(handler.obtainMessage(2419, array));
                }
                else
                {
                    String errorCode= jsonResult.getString("errorcode");
                    // Codes are compared case-insensitively; an errorcode other than these four
                    // sends no message, so the listener hears nothing for it.
                    if(errorCode.equalsIgnoreCase("0002"))
                    {
                        handler.sendEmptyMessage(2425);
                    }
                    else if(errorCode.equalsIgnoreCase("0003"))
                    {
                        handler.sendEmptyMessage(2424);
                    }
                    else if(errorCode.equalsIgnoreCase("0001"))
                    {
                        handler.sendEmptyMessage(2423);
                    }
                    else if(errorCode.equalsIgnoreCase("0009"))
                    {
                        handler.sendEmptyMessage(2426);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogWriter.log(logTag, e.getMessage());
        }

        // True is returned even when the catch above swallowed a parse failure.
        return true;
    }

    @Override
    protected void buildParams()
    {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("filepath", filePath));
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.link.getClUrl"));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
        if(urlCount > 0)
        {
            params.add(new BasicNameValuePair("urlcount", String.valueOf(urlCount)));
        }
        // The key is computed over the entries present at this point, so it must stay the last
        // parameter added; anything added after it is not covered by the signature.
        params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, params)));
    }

    @Override
    public void onInfo(int requestId, String info)
    {
        LogWriter.log("onConnError", "onConnError " +url+ info);
        
        if(handler != null)
        {
            // Connection failures are reported as 505, with the info text as the message object.
            handler.sendMessage(handler.obtainMessage(505, info));
        }
    }
}
