/*
 * Asks the createNewTask service to create a task of the type given by setTaskType, which must be
 * called before buildParams because the type is sent as "type". Each handler message carries the
 * task type, boxed, as its object. Retcode 0000 posts 2600, 0001 posts 2608, and any other
 * retcode, like a connection error, posts 2601.
 */
package com.huawei.dbank.v7.logic.request.newtask;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class CreateNewTaskRequest extends CommonRequest
{
    private final String logTag = "CREATENEWTASKREQUEST";
    
    /**
     * Defaults to 0 if setTaskType is not called; it is echoed back in every handler message so
     * the listener can tell which task the result is for.
     */
    private int taskType;
    
    public CreateNewTaskRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    public void setTaskType(int taskType)
    {
        this.taskType = taskType;
    }

    @Override
    protected boolean parseResult(JsonObject jsonResult) throws JsonException
    {
        Log.i(logTag, jsonResult.toString());
        
        // Read before the handler check and not caught here, so a JsonException from it propagates
        // out of parseResult.
        String retcode = jsonResult.getString("retcode");
        
        if(handler != null)
        {
            if(retcode.equalsIgnoreCase("0000"))
            {
                handler.sendMessage(handler.obtainMessage(2600, Integer.valueOf(taskType)));
            }
            else if(retcode.equalsIgnoreCase("0001"))
            {
                handler.sendMessage(handler.obtainMessage(2608, Integer.valueOf(taskType)));
            }
            else
            {
                // Unknown retcodes share 2601 with connection failures, so the listener cannot
                // tell the two apart.
                handler.sendMessage(handler.obtainMessage(2601, Integer.valueOf(taskType)));
            }
        }
        
        return true;
    }

    @Override
    protected void buildParams()
    {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "com.dbank.business.createNewTask"));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
        
        params.add(new BasicNameValuePair("type", String.valueOf(taskType)));
        
        // Signed last so that the "type" parameter is covered by the key.
        params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, params)));
    }

    @Override
    public void onInfo(int requestId, String info)
    {
        LogWriter.log("onConnError", "onConnError " +url+ info);
        
        if(handler != null)
        {
            // Connection failures reuse 2601.
            handler.sendMessage(handler.obtainMessage(2601, Integer.valueOf(taskType)));
        }
    }
}
