package com.huawei.dbank.v7.ui.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PasswordKeyCancelListener
  implements DialogInterface.OnKeyListener
{
  final UpdatePassActivity activity;

  PasswordKeyCancelListener(UpdatePassActivity activity)
  {
    this.activity = activity;
  }

  // Swallows the search (84) and back (4) keys so the progress dialog stays open.
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return (keyCode == 84) || (keyCode == 4);
  }
}
