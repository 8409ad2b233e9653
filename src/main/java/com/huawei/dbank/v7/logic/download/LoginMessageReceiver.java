/*
 * Reacts to a user message by checking login state: only when the user is logged in and both the
 * upload ticket and the uid are non-empty does it run the download singleton's login handling.
 */
package com.huawei.dbank.v7.logic.download;

import android.util.Log;

import com.huawei.dbank.base.service.receiver.MessageListener;
import com.huawei.dbank.v7.common.AppConfig;

final class LoginMessageReceiver implements MessageListener {
   final DownloadManager manager;

   private LoginMessageReceiver(DownloadManager manager) {
      this.manager = manager;
   }

   /**
    * The byte argument is unused; this constructor only forwards to the private one.
    */
   LoginMessageReceiver(DownloadManager manager, byte ignored) {
      this(manager);
   }

   @Override
   public final void onRecUserMsg() {
      Log.i("jdoe", "onRecUserMsg  FusionField.isLogin:" + AppConfig.loggedIn + " FusionField.SESSION:" + AppConfig.uploadTicket + " FusionField.UID:" + AppConfig.uid);
      if(AppConfig.loggedIn && !AppConfig.uploadTicket.equals("") && !AppConfig.uid.equals("")) {
         // The singleton is passed in rather than the stored manager field.
         DownloadManager.onLogin(DownloadManager.getInstance());
      }

   }
}
