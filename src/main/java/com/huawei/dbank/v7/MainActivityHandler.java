/*
 * Handles the results that client start-up posts to the main activity's message queue. Code 1100
 * carries an authentication result string in obj. If it is "true", a statistics request is fired
 * and the login check follows. Any other result is logged and reposted as code 505 through the
 * activity's handler. Every other code, listed or not, shows dialog 2 and logs a start-up failure.
 */
package com.huawei.dbank.v7;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.logic.request.ClientConfigRequest;

final class MainActivityHandler extends Handler
{
  final MainActivity mainActivity;

  MainActivityHandler(MainActivity activity)
  {
    this.mainActivity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    int what = message.what;
    String result = (String)message.obj;
    switch (what)
    {
    case 505:
    case 520:
    case 1001:
    case 1002:
    case 1032:
      this.mainActivity.showDialog(2);
      LogWriter.log(this.mainActivity.logTag, "init client faile");
      break;
    case 1100:
      if (result.equals("true"))
      {
        ClientConfigRequest request = new ClientConfigRequest("https://www.cloudstore.example/app/stat/stat.php");
        request.setMode(0);
        request.setMessageArg(1230);
        request.execute();
        this.mainActivity.checkLogin();
        break;
      }
      LogWriter.log(this.mainActivity.logTag, "CLIENT AUTH ERROR");
      // This does not show the dialog here; it routes the failure back through the activity's own
      // handler as a 505 message.
      this.mainActivity.handler.sendMessage(this.mainActivity.handler.obtainMessage(505, this.mainActivity.logTag));
      break;
    default:
      this.mainActivity.showDialog(2);
      LogWriter.log(this.mainActivity.logTag, "init client faile");
      break;
    }
  }
}
