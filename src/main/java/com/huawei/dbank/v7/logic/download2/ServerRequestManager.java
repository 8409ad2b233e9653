/*
 * Sends task requests to the server. sendRequest fires a DoNewTaskRequest of the given type each
 * time it is called, while the singleton keeps at most one InitNewTaskRequest and replaces it on
 * each reset. A user message triggers reset with a null handler.
 */
package com.huawei.dbank.v7.logic.download2;

import android.os.Handler;

import com.huawei.dbank.base.service.receiver.MessageListener;
import com.huawei.dbank.v7.logic.request.newtask.DoNewTaskRequest;
import com.huawei.dbank.v7.logic.request.newtask.InitNewTaskRequest;

public final class ServerRequestManager implements MessageListener {
   private static ServerRequestManager instance;
   private InitNewTaskRequest initRequest;

   private ServerRequestManager() {
   }

   public static ServerRequestManager getInstance() {
      if(instance == null) {
         instance = new ServerRequestManager();
      }

      return instance;
   }

   public static void sendRequest(int taskType, Handler handler) {
      DoNewTaskRequest request = new DoNewTaskRequest(handler, "https://api.cloudstore.example/rest.php");
      request.setTaskType(taskType);
      request.execute();
   }

   @Override
   public final void onRecUserMsg() {
      this.reset((Handler)null);
   }

   /**
    * Cancels any earlier init request before creating and running a new one, so only the latest
    * one stays referenced.
    */
   public final void reset(Handler handler) {
      if(this.initRequest != null) {
         this.initRequest.cancel();
         this.initRequest = null;
      }

      this.initRequest = new InitNewTaskRequest(handler, "https://api.cloudstore.example/rest.php");
      this.initRequest.execute();
   }
}
