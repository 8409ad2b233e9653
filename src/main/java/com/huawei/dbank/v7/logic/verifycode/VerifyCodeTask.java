/*
 * Wraps a VerifyCodeRequest for a Handler. It creates the request at priority 9, sends no
 * parameters, and forwards each outcome as a message whose arg1 is messageArg. A decoded bitmap
 * goes out as what 1021 with the bitmap as obj. Errors keep their own what code, info becomes 505
 * and warnings become 520.
 */
package com.huawei.dbank.v7.logic.verifycode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.huawei.dbank.base.service.http.BitmapCallback;
import com.huawei.dbank.base.service.http.ConnectionTask;
import com.huawei.dbank.v7.logic.request.BaseRequest;

final class VerifyCodeTask extends BaseRequest
  implements BitmapCallback
{
  /**
   * VerifyCodeLogic.fetchCode starts the task only while this is false.
   */
  public boolean loaded;
  VerifyCodeRequest request;

  public VerifyCodeTask(Handler handler, String url)
  {
    super(handler, url);
  }

  @Override
  protected final ConnectionTask createTask()
  {
    request = new VerifyCodeRequest(this, url);
    request.setPriority(9);
    return request;
  }

  @Override
  protected final void buildParams()
  {
  }

  @Override
  public final void onBitmap(Bitmap bitmap)
  {
    // A null bitmap sends nothing, so the handler receives no message when decoding fails.
    if ((bitmap != null) && (handler != null))
    {
      Handler target = handler;
      int i = messageArg;
      handler.sendMessage(target.obtainMessage(1021, i, 0, bitmap));
    }
  }

  @Override
  public final void onError(int what, String message)
  {
    if (handler != null)
    {
      // Error messages carry no obj; the handler tells them apart by what alone.
      Handler target = handler;
      int i = messageArg;
      handler.sendMessage(target.obtainMessage(what, i, 0, null));
    }
  }

  @Override
  public final void onInfo(int what, String message)
  {
    if (handler != null)
    {
      Handler target = handler;
      int i = messageArg;
      handler.sendMessage(target.obtainMessage(505, i, 0, null));
    }
  }

  @Override
  public final void onWarning(int what, String message)
  {
    if (handler != null)
    {
      Handler target = handler;
      int i = messageArg;
      handler.sendMessage(target.obtainMessage(520, i, 0, null));
    }
  }
}
