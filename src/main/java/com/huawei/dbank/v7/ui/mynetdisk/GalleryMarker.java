package com.huawei.dbank.v7.ui.mynetdisk;

/**
 * gallery标记接口
 */
public abstract interface GalleryMarker{}
