/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.huawei.dbank.v7.service.data.album;

public final class AlbumContract
{
}
