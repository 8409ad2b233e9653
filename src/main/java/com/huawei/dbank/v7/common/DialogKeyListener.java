/*
 * A dialog key listener shared through AppConfig.backKeyListener. It returns true for the keys it
 * dismisses on, so those keys are consumed. Every other key returns false and passes on to default
 * handling.
 */
package com.huawei.dbank.v7.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener
  implements DialogInterface.OnKeyListener
{
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean res = false;
    // Back (4) or search (84) key closes the dialog
    if ((keyCode == 4) || (keyCode == 84)){
      dialog.dismiss();
      res = true;
    }
    return res;
  }
}
