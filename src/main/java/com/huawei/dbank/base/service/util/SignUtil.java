package com.huawei.dbank.base.service.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for request signing: the MD5 of a string as lowercase hex, and literal
 * (non-regex) replace and split.
 */
public final class SignUtil
{
    private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    private SignUtil()
    {
    }

    /**
     * MD5 of the UTF-8 bytes of text as 32 lowercase hex characters; callers upper-case it where
     * the server wants that. A null text hashes as "".
     */
    public static String digest(String text)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            char[] out = new char[b.length * 2];
            for (int i = 0; i < b.length; i++)
            {
                out[i * 2] = HEX[(b[i] >>> 4) & 0x0f];
                out[i * 2 + 1] = HEX[b[i] & 0x0f];
            }
            return new String(out);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The upload signature: same as digest. */
    public static String sign(String text)
    {
        return digest(text);
    }

    /**
     * Replaces every occurrence of target in source with replacement, literally. A null source is
     * returned as it is; an empty or null target changes nothing.
     */
    public static String replace(String target, String replacement, String source)
    {
        if (source == null || target == null || target.length() == 0)
        {
            return source;
        }
        return source.replace(target, replacement == null ? "" : replacement);
    }

    /**
     * Splits source at each literal occurrence of separator, keeping empty parts: "a//b" split at
     * "/" gives "a", "", "b".
     */
    public static String[] split(String source, String separator)
    {
        if (source == null)
        {
            return new String[0];
        }
        if (separator == null || separator.length() == 0)
        {
            return new String[] { source };
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = source.indexOf(separator, start)) != -1)
        {
            parts.add(source.substring(start, index));
            start = index + separator.length();
        }
        parts.add(source.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
