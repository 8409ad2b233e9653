/*
 * Final class that declares no members, so it holds no data or behavior.
 */
package com.huawei.dbank.v7.service.data;

public final class DataContract
{
}
