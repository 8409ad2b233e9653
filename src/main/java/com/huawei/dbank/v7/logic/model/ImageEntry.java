/*
 * Mutable record with text fields, a thumbnail Bitmap, row and column spans, position, file name,
 * byte size, scale and count, reached through getters and setters. Identity is the integer key
 * alone: equals compares key and hashCode returns key + 31. A fresh entry with only its key set
 * therefore finds the stored entry in a list through indexOf.
 */
package com.huawei.dbank.v7.logic.model;

import android.graphics.Bitmap;

public final class ImageEntry {
   String title;
   String summary;
   String tag;
   Bitmap thumbnail;
   int index;
   int rowSpan;
   int colSpan;
   /**
    * This is the only field that equals and hashCode use, so changing it after the entry is placed
    * in a hashed collection loses the entry there.
    */
   int key;
   int typeCode;
   int position;
   String fileName;
   long byteSize;
   float scale;
   int count;

   public final int getKey() {
      return this.key;
   }

   public final void setScale(float scale) {
      this.scale = scale;
   }

   public final void setKey(int key) {
      this.key = key;
   }

   public final void setByteSize(long byteSize) {
      this.byteSize = byteSize;
   }

   public final void setThumbnail(Bitmap thumbnail) {
      this.thumbnail = thumbnail;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final int getPosition() {
      return this.position;
   }

   public final void setPosition(int position) {
      this.position = position;
   }

   public final void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public final long getByteSize() {
      return this.byteSize;
   }

   public final void setSummary(String summary) {
      this.summary = summary;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public final float getScale() {
      return this.scale;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final void setTag(String tag) {
      this.tag = tag;
   }

   public final int getCount() {
      return this.count;
   }

   public final void setTypeCode(int typeCode) {
      this.typeCode = typeCode;
   }

   @Override
   public final boolean equals(Object other) {
      boolean same = true;
      if (this != other) {
         if (other == null) {
            same = false;
         } else if (this.getClass() != other.getClass()) {
            same = false;
         } else {
            ImageEntry entry = (ImageEntry) other;
            if (this.key != entry.key) {
               same = false;
            }
         }
      }

      return same;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setRowSpan(int rowSpan) {
      this.rowSpan = rowSpan;
   }

   public final String getFileName() {
      return this.fileName;
   }

   public final void setColSpan(int colSpan) {
      this.colSpan = colSpan;
   }

   public final String getSummary() {
      return this.summary;
   }

   @Override
   public final int hashCode() {
      // Example: key 5 hashes to 36. Entries with equal keys hash alike, and key Integer.MAX_VALUE
      // wraps to a negative value.
      return this.key + 31;
   }

   public final int getTypeCode() {
      return this.typeCode;
   }

   public final int getRowSpan() {
      return this.rowSpan;
   }

   public final int getColSpan() {
      return this.colSpan;
   }

   public final String getTag() {
      return this.tag;
   }

   /**
    * A null thumbnail is what IconDownloadTask.run takes as the cue to fetch an icon.
    */
   public final Bitmap getThumbnail() {
      return this.thumbnail;
   }
}
