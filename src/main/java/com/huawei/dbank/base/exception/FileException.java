package com.huawei.dbank.base.exception;

/**
 * The storage a file lives on cannot be used (not mounted, or a file cannot be opened there).
 */
public class FileException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FileException(String message)
    {
        super(message);
    }
}
