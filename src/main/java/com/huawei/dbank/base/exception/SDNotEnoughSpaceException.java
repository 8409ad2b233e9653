package com.huawei.dbank.base.exception;

/**
 * The SD card has not enough free space, or a file cannot be created on it.
 */
public class SDNotEnoughSpaceException extends NotEnoughSpaceException
{
    private static final long serialVersionUID = 1L;

    public SDNotEnoughSpaceException(String message)
    {
        super(message);
    }
}
