package com.huawei.dbank.v7.util;

import com.huawei.dbank.base.service.util.SignUtil;

/**
 * MD5 of one string as 32 lowercase hex characters, as HTTP digest authentication uses for HA1,
 * HA2 and the response.
 */
public final class HashHelper {

    private final String text;

    public HashHelper(String text) {
        this.text = text;
    }

    public String hash() {
        return SignUtil.digest(text);
    }
}
