/*
 * Tells the doNewTask service to carry out a task of the type given by setTaskType and reports the
 * outcome to the handler, with the task type boxed as the message object. Retcode 0000 posts 2602
 * and then starts an account-info refresh through AccountManager on the same handler. Retcodes
 * 0001, 0002 and 0003 post 2603, 2604 and 2609. Any other retcode, and any connection error, posts
 * 2605.
 */
package com.huawei.dbank.v7.logic.request.newtask;

import android.os.Handler;
import android.util.Log;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.account.AccountManager;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class DoNewTaskRequest extends CommonRequest
{
    private final String logTag = "DONEWTASKREQUEST";
    
    /**
     * Sent as "type" and echoed in every message; it is 0 if setTaskType was not called before
     * buildParams.
     */
    private int taskType;
    
    public DoNewTaskRequest(Handler handler, String url)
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
        
        String retcode = jsonResult.getString("retcode");
        
        if(handler != null)
        {
            if(retcode.equalsIgnoreCase("0000"))
            {
                handler.sendMessage(handler.obtainMessage(2602, Integer.valueOf(taskType)));
                
                // The refresh starts only after 2602 has been posted, and only when a handler
                // exists, because it sits inside the null check.
                AccountManager.getInstance().refreshAccountInfo(handler);
            }
            else if(retcode.equalsIgnoreCase("0001"))
            {
                handler.sendMessage(handler.obtainMessage(2603, Integer.valueOf(taskType)));
            }
            else if(retcode.equalsIgnoreCase("0002"))
            {
                handler.sendMessage(handler.obtainMessage(2604, Integer.valueOf(taskType)));
            }
            else if(retcode.equalsIgnoreCase("0003"))
            {
                handler.sendMessage(handler.obtainMessage(2609, Integer.valueOf(taskType)));
            }
            else
            {
                // Unrecognised retcodes fall back to 2605, the same code onInfo uses.
                handler.sendMessage(handler.obtainMessage(2605, Integer.valueOf(taskType)));
            }
        }
        
        return true;
    }

    @Override
    protected void buildParams()
    {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
        params.add(new BasicNameValuePair("nsp_svc", "com.dbank.business.doNewTask"));
        params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
        
        params.add(new BasicNameValuePair("type", String.valueOf(taskType)));
        
        // Computed after "type" is added, so the signature covers it.
        params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, params)));
    }

    @Override
    public void onInfo(int requestId, String info)
    {
        LogWriter.log("onConnError", "onConnError " +url+ info);
        
        // Connection failures are reported as 2605 with the task type.
        handler.sendMessage(handler.obtainMessage(2605, Integer.valueOf(taskType)));
    }
}
