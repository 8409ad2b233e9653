/*
 * One pending upload: parallel lists in which sourcePaths[i] is the local file for remote
 * targetPaths[i], plus the overwrite flag. The lists are stored as passed, not copied.
 */
package com.huawei.dbank.v7.logic.filemanager;

import java.util.ArrayList;

public final class UploadBatch
{
  public boolean overwrite;
  public ArrayList sourcePaths;
  public ArrayList targetPaths;

  UploadBatch(ArrayList paramArrayList1, ArrayList paramArrayList2, boolean paramBoolean)
  {
    this.sourcePaths = paramArrayList1;
    this.targetPaths = paramArrayList2;
    this.overwrite = paramBoolean;
  }
}
