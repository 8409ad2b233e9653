package com.huawei.dbank.v7.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
  implements DialogInterface.OnKeyListener
{
  /**
   * The activity argument is not kept; this listener holds no state.
   */
  SearchKeyListener(DBankActivity paramDBankActivity)
  {
  }

  // Consumes the search key (84) so it cannot act on the dialog.
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    return paramInt == 84;
  }
}
