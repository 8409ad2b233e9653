/*
 * Builds the signed "nsp.user.getattr" request for the logged-in session and, when a reply
 * arrives, passes it on for AccountManager to store.
 */
package com.huawei.dbank.v7.logic.account;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads the capacity, used space and level of the logged-in account and hands them to
 * AccountManager.setAccount.
 */
final class AccountInfoRequest extends CommonRequest
{
  AccountInfoRequest(Handler handler, String url)
  {
    super(handler, url);
  }

  @Override
  protected final boolean parseResult(JsonObject result)
  {
    // A null reply reports failure and leaves the stored account values as they are.
    if (result == null)
      return false;
    AccountManager.getInstance().setAccount(result);
    return true;
  }

  @Override
  protected final void buildParams()
  {
    this.params = new ArrayList<NameValuePair>();
    // The JSON list of attribute names that the reply must contain.
    this.params.add(new BasicNameValuePair("fields", "[\"capacity\", \"used\", \"level\"]"));
    this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
    this.params.add(new BasicNameValuePair("nsp_svc", "nsp.user.getattr"));
    this.params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
    // signParams runs only after the other four parameters are in the list, so the key is computed
    // from them; a parameter added after this line would not be in the list when the key is made.
    this.params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, this.params)));
  }
}
