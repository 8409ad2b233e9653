/*
 * Pairs attribute arrays with index constants. For example,
 * weightedLayoutAttrs[WeightedLinearLayout_minorWeight] is weightedLayoutAttrs[1], which is
 * 2130771969. deleteZoneAttrs and handleViewAttrs hold the same single value.
 */
package com.huawei.dbank.v7;

public final class R$styleable
{
  public static final int AllAppsGridView_texture = 0;
  public static final int DeleteZone_direction = 0;
  public static final int HandleView_direction = 0;
  public static final int WeightedLinearLayout_majorWeight = 0;
  public static final int WeightedLinearLayout_minorWeight = 1;
  public static final int[] allAppsGridViewAttrs = { 2130771971 };
  public static final int[] deleteZoneAttrs = { 2130771970 };
  public static final int[] handleViewAttrs = { 2130771970 };
  public static final int[] weightedLayoutAttrs = { 2130771968, 2130771969 };
}
