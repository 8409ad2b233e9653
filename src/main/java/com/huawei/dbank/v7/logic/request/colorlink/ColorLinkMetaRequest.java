/*
 * Fetches the colour-link configuration from nsp.vfs.link.getClConfig and copies it into
 * TransferManager's static fields: the file size limit, a service label sentence and the remaining
 * count. When all of them parse, it also sets paused to true and forwards the whole JSON object to
 * the handler as 2420. Connection errors post 505.
 */
package com.huawei.dbank.v7.logic.request.colorlink;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class ColorLinkMetaRequest extends CommonRequest
{
    private final String logTag = "ColorLinkMetaRequest";
    
    public ColorLinkMetaRequest(Handler handler, String url)
    {
        super(handler, url);
    }
    
    @Override
    protected boolean parseResult(JsonObject jsonResult)
    {
        Log.i(logTag, jsonResult.toString());

        try
        {
            // If filelimit fails to parse, no TransferManager field is written and no message is
            // sent.
            long maxSize = Long.valueOf(jsonResult.getString("filelimit"));
            
            String prefix = jsonResult.optString("remark");
            // A missing or empty remark falls back to the default label; in either case the label
            // is then wrapped into the full sentence.
            if(prefix == null || prefix.equals(""))
            {
                prefix = "免费彩链";
            }
            prefix = "您开通了"+prefix+"服务";
            
            TransferManager.maxSize = maxSize;
            TransferManager.prefix = prefix;
            
            // Parsed after maxSize and prefix are already stored, so a bad remaincount leaves
            // those two updated but total and paused unchanged.
            int total = Integer.valueOf(jsonResult.getString("remaincount"));
            
            TransferManager.total = total;
            // Reached only when all three values parsed.
            TransferManager.paused = true;
            
            if(handler != null)
            {
                handler.sendMessage(handler.obtainMessage(2420, jsonResult));
            }
        }
        catch (Exception e)
        {
            LogWriter.log(logTag, e.getMessage());
        }
        
        // Returns true whether or not parsing succeeded.
        return true;
    }

    @Override
    protected void buildParams()
    {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.link.getClConfig"));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
        params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, params)));
    }

    @Override
    public void onInfo(int requestId, String info)
    {
        LogWriter.log("onConnError", "onConnError " +url+ info);
        
        if(handler != null)
        {
            handler.sendMessage(handler.obtainMessage(505, info));
        }
    }
}
