package com.huawei.dbank.base.exception;

/**
 * There is not enough free space to store a file.
 */
public class NotEnoughSpaceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NotEnoughSpaceException(String message)
    {
        super(message);
    }
}
