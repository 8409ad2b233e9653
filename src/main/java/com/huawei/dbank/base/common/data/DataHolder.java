package com.huawei.dbank.base.common.data;

import java.util.HashMap;

/**
 * Values kept for the running session by key (the thumbnails by file path).
 */
public final class DataHolder extends HashMap<String, Object>
{
    private static final long serialVersionUID = 1L;
}
