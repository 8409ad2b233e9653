/*
 * Asks the service to start password recovery for account and reports the outcome to the handler.
 * The reply is plain text, not JSON. parseJson therefore maps the trimmed "true" to message 1026
 * and anything else to 1056, and it returns an empty object so that parseResult accepts the reply.
 */
package com.huawei.dbank.v7.logic.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 */
public final class ForgetPasswordRequest extends CommonRequest{
	
	/**
	 * Must be set before the parameters are built, since it becomes the "account" parameter.
	 */
	public String account;

    public ForgetPasswordRequest(Handler handler, String url) {
        super(handler, url);
    }
    
    @Override
	protected boolean parseResult(JsonObject result) {

		return true;
	}
    @Override
    protected JsonObject parseJson(byte[] result) throws UnsupportedEncodingException {
    	// Returned without "errno", so CommonRequest.onData goes on to parseResult, which returns
    	// true.
    	JsonObject jsonObject = new JsonObject();
    	String str = new String(result,"UTF-8").trim();
    	if (str.equals("true")) {
    		handler.sendMessage(handler.obtainMessage(1026));
		}else{
			handler.sendMessage(handler.obtainMessage(1056));			
		}
		return jsonObject;
	}

    @Override
    protected void buildParams() {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("account", account));
        // The verify code and cookie token are sent only when they are not empty.
        if (!VerifyCodeLogic.verifyCode.equals("")) {
        	params.add(new BasicNameValuePair("authCode", VerifyCodeLogic.verifyCode));
		}
        if (!VerifyCodeLogic.cookieToken.equals("")) {
        	params.add(new BasicNameValuePair("key", VerifyCodeLogic.cookieToken));
		}
        params.add(new BasicNameValuePair("nsp_app", "YOUR_NSP_APP_ID"));
        params.add(new BasicNameValuePair("nsp_svc", "nsp.auth.forgotPassword"));
        params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        // Signed with a fixed app-level string as the prefix instead of AppConfig.serverTime.
        params.add(new BasicNameValuePair("nsp_key", signParams(
                "YOUR_NSP_APP_SECRET", params)));
        // Reset after being copied into params, so each verify code is sent with one request only.
        VerifyCodeLogic.reset();
    }
}
