/*
 * Ties a batch's target paths and its FileManager to the random id under which the batch waits, so
 * TaskHandler can report back. parseSuccessList returns the name of each successList entry. It
 * returns null when the key is missing or the array is empty, and a JsonException partway through
 * returns the names read so far.
 */
package com.huawei.dbank.v7.logic.filemanager;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;

import java.util.ArrayList;

final class UploadTask
{
  ArrayList files;
  final FileManager owner;
  int taskId;

  UploadTask(FileManager paramFileManager, ArrayList paramArrayList, int paramInt)
  {
    this.owner = paramFileManager;
    this.files = paramArrayList;
    this.taskId = paramInt;
  }

  static ArrayList parseSuccessList(JsonObject paramJsonObject)
  {
    ArrayList localArrayList = null;
    if (paramJsonObject.has("successList"))
    {
      try
      {
        JsonArray localJsonArray = paramJsonObject.getJsonArray("successList");
        int i = localJsonArray.length();
        if (i > 0)
        {
          localArrayList = new ArrayList();
          for (int j = 0; j < i; j++)
            localArrayList.add((String)localJsonArray.getJsonObject(j).get("name"));
          return localArrayList;
        }
      }
      catch (JsonException localJsonException)
      {
        localJsonException.printStackTrace();
      }
    }
    return localArrayList;
  }
}
