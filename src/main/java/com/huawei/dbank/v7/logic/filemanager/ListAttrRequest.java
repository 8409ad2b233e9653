/*
 * Asks the server for the attributes of a list of remote paths and reports the outcome to the
 * given handler. A parsed reply is posted as what 2 carrying the JSON, and sendMessage posts an
 * empty what 1, which TaskHandler treats as a failure.
 */
package com.huawei.dbank.v7.logic.filemanager;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.request.CommonRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

final class ListAttrRequest extends CommonRequest
{
  final UploadTask task3;
  private String filesParam;
  private Handler handler2;

  public ListAttrRequest(UploadTask paramUploadTask, ArrayList paramArrayList, Handler paramHandler)
  {
    // The base request gets no handler, so replies travel only through handler2.
    super(null, "https://api.cloudbox.example/rest.php");
    this.task3 = paramUploadTask;
    // Paths are serialized once, at construction, into a JSON array string that becomes the files
    // parameter.
    JsonArray localJsonArray = new JsonArray();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
      localJsonArray.put((String)localIterator.next());
    this.filesParam = localJsonArray.toString();
    this.handler2 = paramHandler;
  }

  @Override
  protected final boolean parseResult(JsonObject paramJsonObject)
  {
    if (this.handler2 != null)
    {
      Message localMessage = this.handler2.obtainMessage(2, paramJsonObject);
      this.handler2.sendMessage(localMessage);
    }
    return true;
  }

  @Override
  protected final void buildParams()
  {
    this.params = new ArrayList();
    // The requested fields are fixed; UploadTask reads back only the name of each successList
    // entry.
    this.params.add(new BasicNameValuePair("fields", "[\"size\", \"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));
    this.params.add(new BasicNameValuePair("files", this.filesParam));
    this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
    this.params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
    this.params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));
    // The signature covers every parameter added before it, so it must stay last.
    this.params.add(new BasicNameValuePair("nsp_key", signParams(AppConfig.serverTime, this.params)));
  }

  @Override
  public final void sendMessage(int paramInt, String paramString)
  {
    if (this.handler2 != null)
      this.handler2.sendEmptyMessage(1);
  }
}
