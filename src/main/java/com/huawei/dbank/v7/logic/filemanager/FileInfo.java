/*
 * Holds one file's metadata for the transfer lists. Two entries are equal when name, path and size
 * match, and status, progress, times and the other fields are ignored, so entries that differ only
 * in upload state compare equal.
 */
package com.huawei.dbank.v7.logic.filemanager;

public final class FileInfo
{
  public long createTime;
  public int fileType;
  public int flags;
  public boolean isDirectory;
  public long modifiedTime;
  public String name;
  public int progress;
  public String remoteUrl;
  public long size;
  public int status;
  public String path;

  @Override
  public final boolean equals(Object paramObject)
  {
    boolean bool = true;
    if (this != paramObject)
    {
      if (paramObject == null)
      {
        bool = false;
      }
      else if (getClass() != paramObject.getClass())
      {
        bool = false;
      }
      else
      {
        FileInfo localFileInfo = (FileInfo)paramObject;
        // A null name matches only a null name, and path follows the same rule.
        if (this.name == null)
        {
          if (localFileInfo.name != null)
            return false;
        }
        else if (!this.name.equals(localFileInfo.name))
        {
          return false;
        }
        if (this.path == null)
        {
          if (localFileInfo.path != null)
            return false;
        }
        else if (!this.path.equals(localFileInfo.path))
        {
          return false;
        }
        if (this.size != localFileInfo.size)
          bool = false;
      }
    }
    return bool;
  }

  @Override
  public final int hashCode()
  {
    int i;
    if (this.name == null)
      i = 0;
    else
      i = this.name.hashCode();
    // Combines the same three fields as equals in the usual 31-based way, folding the 64-bit size
    // into 32 bits; with null name and path and size 0 the result is 31 * 961 = 29791.
    int j = 31 * (i + 31);
    int k = 0;
    if (this.path != null)
      k = this.path.hashCode();
    return 31 * (j + k) + (int)(this.size ^ this.size >>> 32);
  }
}
