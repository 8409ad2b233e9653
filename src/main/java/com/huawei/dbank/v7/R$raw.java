/*
 * Holds the identifier of the single raw resource, named system.
 */
package com.huawei.dbank.v7;

public final class R$raw
{
  public static final int system = 2131034112;
}
