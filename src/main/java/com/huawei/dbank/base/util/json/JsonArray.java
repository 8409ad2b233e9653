package com.huawei.dbank.base.util.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array over org.json.JSONArray. Elements that are objects or arrays are handed out as
 * JsonObject and JsonArray.
 */
public class JsonArray
{
    final JSONArray json;

    public JsonArray()
    {
        this.json = new JSONArray();
    }

    public JsonArray(String source) throws JsonException
    {
        if (source == null)
        {
            throw new JsonException("null json text");
        }
        try
        {
            this.json = new JSONArray(source);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    JsonArray(JSONArray json)
    {
        this.json = json;
    }

    public int length()
    {
        return json.length();
    }

    /** Appends value (a JsonObject, JsonArray, String, Number or Boolean). */
    public JsonArray put(Object value)
    {
        json.put(JsonObject.unwrap(value));
        return this;
    }

    public JsonArray add(Object value)
    {
        return put(value);
    }

    public Object get(int index) throws JsonException
    {
        try
        {
            return JsonObject.wrap(json.get(index));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonObject getJsonObject(int index) throws JsonException
    {
        try
        {
            return new JsonObject(json.getJSONObject(index));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonObject getObject(int index) throws JsonException
    {
        return getJsonObject(index);
    }

    /** The object at index, or null if there is none or it is not an object. */
    public JsonObject optJsonObject(int index)
    {
        org.json.JSONObject value = json.optJSONObject(index);
        return value == null ? null : new JsonObject(value);
    }

    public JsonObject optJSONObject(int index)
    {
        return optJsonObject(index);
    }

    @Override
    public String toString()
    {
        return json.toString();
    }
}
