/*
 * An empty interface with no methods, usable only as a type.
 */
package com.huawei.dbank.v7.logic.filemanager;

public abstract interface TransferListener
{
}
