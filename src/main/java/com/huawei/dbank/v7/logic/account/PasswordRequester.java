/*
 * Sends a request that sets the account's password attribute, as a one-field JSON object, to the
 * service endpoint. setHandler must be called first, because each request is built with whatever
 * handler is stored at that moment and reports to it.
 */
package com.huawei.dbank.v7.logic.account;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.logic.request.BaseRequest;
import com.huawei.dbank.v7.logic.request.UpdateAttributesRequest;

public final class PasswordRequester
{
  private static PasswordRequester instance;
  private Handler handler;

  private PasswordRequester()
  {
  }

  public static PasswordRequester getInstance()
  {
    if (instance == null)
      instance = new PasswordRequester();
    return instance;
  }

  public BaseRequest createPasswordRequest(String paramString)
  {
    // If putting the value fails, the exception is only printed and the request still goes out
    // with an empty object.
    JsonObject localJsonObject = new JsonObject();
    try
    {
      localJsonObject.put("password", (Object)paramString);
    }
    catch (JsonException localJsonException)
    {
      localJsonException.printStackTrace();
    }
    UpdateAttributesRequest localUpdateAttributesRequest = new UpdateAttributesRequest(this.handler, "https://api.cloudbox.example/rest.php");
    // The request is tagged with 1025 and started before it is returned, so callers receive a
    // request that is already running.
    localUpdateAttributesRequest.setMessageArg(1025);
    localUpdateAttributesRequest.setAttributes(localJsonObject.toString());
    localUpdateAttributesRequest.execute();
    return localUpdateAttributesRequest;
  }

  public void setHandler(Handler paramHandler)
  {
    this.handler = paramHandler;
  }
}
