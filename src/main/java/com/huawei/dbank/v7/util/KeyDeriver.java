package com.huawei.dbank.v7.util;

import com.huawei.dbank.base.service.util.SignUtil;

/**
 * Derives a fixed-length key from a seed string: the MD5 of the seed as 32 lowercase hex
 * characters. The key is all ASCII, so XOR with ASCII text stays ASCII.
 */
public final class KeyDeriver {

    private final String seed;

    public KeyDeriver(String seed) {
        this.seed = seed;
    }

    public String derive() {
        return SignUtil.digest(seed);
    }
}
