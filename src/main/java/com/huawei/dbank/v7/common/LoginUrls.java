package com.huawei.dbank.v7.common;

public final class LoginUrls
{
  // Path part of the login URL, without scheme and host
  public static final String loginUrl = "https://login.cloudstore.example/auth".substring("https://login.cloudstore.example/auth".indexOf("/", 10));
  public static String cachedLoginUrl = null;
}
