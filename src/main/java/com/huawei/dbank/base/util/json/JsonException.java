package com.huawei.dbank.base.util.json;

import java.io.IOException;

/**
 * Checked exception for malformed JSON text or a missing/mistyped value; carries the message of
 * the underlying org.json error. It is an IOException, since bad JSON comes from a reply read off
 * the network, and the transfer code handles both alike.
 */
public class JsonException extends IOException
{
    private static final long serialVersionUID = 1L;

    public JsonException(String message)
    {
        super(message);
    }

    public JsonException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
