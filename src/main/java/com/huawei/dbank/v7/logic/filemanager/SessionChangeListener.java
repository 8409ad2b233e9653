/*
 * Watches user messages and resets the FileManager once for each new upload ticket while logged
 * in. lastSessionId starts empty and a non-empty ticket is required, so the first valid session
 * always triggers reset2, and repeats of the same ticket do not.
 */
package com.huawei.dbank.v7.logic.filemanager;

import com.huawei.dbank.base.service.receiver.MessageListener;
import com.huawei.dbank.v7.common.AppConfig;

final class SessionChangeListener
  implements MessageListener
{
  final FileManager owner;
  private String lastSessionId;

  SessionChangeListener(FileManager paramFileManager)
  {
    this.owner = paramFileManager;
    this.lastSessionId = "";
  }

  @Override
  public final void onRecUserMsg()
  {
    if ((AppConfig.loggedIn) && (!AppConfig.uploadTicket.equals("")) && (!AppConfig.uid.equals("")) && (!this.lastSessionId.equals(AppConfig.uploadTicket)))
    {
      this.owner.reset2();
      this.lastSessionId = new String(AppConfig.uploadTicket);
    }
  }
}
