/*
 * Holds verification-code state in static fields and starts the code-image download. fetchCode
 * builds a timestamped URL and runs a VerifyCodeTask that reports to the given handler.
 */
package com.huawei.dbank.v7.logic.verifycode;

import android.os.Handler;
import android.util.Log;

public final class VerifyCodeLogic
{
  public static String cookieToken = "";
  public static boolean inProgress = false;
  public static String verifyCode = "";

  public static void reset()
  {
    verifyCode = "";
    cookieToken = "";
    inProgress = false;
  }

  public static void fetchCode(Handler handler)
  {
    // Integer division drops the milliseconds, so 12345678 ms gives t=12345, and two calls within
    // the same second build the same URL.
    String url = "http://www.cloudstore.example/code?t=" + (System.currentTimeMillis() / 1000L);
    Log.i("VerifyCodeLogic", url);
    VerifyCodeTask task = new VerifyCodeTask(handler, url);
    if (!task.loaded)
      task.execute();
  }
}
