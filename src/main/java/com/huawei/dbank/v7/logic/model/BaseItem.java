/*
 * Abstract base whose only member is a public integer sortIndex.
 */
package com.huawei.dbank.v7.logic.model;

public abstract class BaseItem {
   public int sortIndex;
}
