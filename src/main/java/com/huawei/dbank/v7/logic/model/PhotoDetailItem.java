/*
 * PhotoItem plus public dateTaken, location and cameraModel fields, with no added behavior.
 */
package com.huawei.dbank.v7.logic.model;

public final class PhotoDetailItem extends PhotoItem {
   public long dateTaken;
   public String location;
   public String cameraModel;
}
