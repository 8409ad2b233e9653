package com.huawei.dbank.base.common.data;

import com.huawei.dbank.base.util.json.JsonArray;

/**
 * A list of cloud paths written as the JSON array of strings that the "files" request parameter
 * takes, e.g. ["/a/b.jpg"].
 */
public final class PathList
{
    private final JsonArray paths = new JsonArray();

    public void add(String path)
    {
        paths.put(path);
    }

    @Override
    public String toString()
    {
        return paths.toString();
    }
}
