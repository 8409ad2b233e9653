/*
 * Wraps an org.json object so callers only handle JsonObject, JsonArray and the checked
 * JsonException, never org.json's own types. Values read out pass through wrap and values put in
 * pass through unwrap, so the json field holds org.json containers rather than wrappers. Each get*
 * method turns a missing or mistyped key into JsonException, while has, opt and optString answer
 * without throwing.
 */
package com.huawei.dbank.base.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object over org.json.JSONObject. Nested objects and arrays are handed out as JsonObject and
 * JsonArray; the get* methods throw JsonException where the key is missing or of another type.
 */
public class JsonObject
{
    /**
     * Package-private so that JsonArray's wrapping code can reach the underlying object directly.
     */
    final JSONObject json;

    public JsonObject()
    {
        this.json = new JSONObject();
    }

    /**
     * A null text fails here with a fixed message, so callers see the same JsonException type as
     * for any malformed text.
     */
    public JsonObject(String source) throws JsonException
    {
        if (source == null)
        {
            throw new JsonException("null json text");
        }
        try
        {
            this.json = new JSONObject(source);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    /**
     * Stores the given object without copying, so a JsonObject handed out for a nested key writes
     * through to its parent.
     */
    JsonObject(JSONObject json)
    {
        this.json = json;
    }

    /** Wraps org.json containers as JsonObject/JsonArray; other values pass through. */
    static Object wrap(Object value)
    {
        // For example, get("a") on {"a":{"b":1}} returns a JsonObject over the inner object, while
        // a string or number value comes back unchanged.
        if (value instanceof JSONObject)
        {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray)
        {
            return new JsonArray((JSONArray) value);
        }
        return value;
    }

    /** Unwraps JsonObject/JsonArray to the org.json containers they hold. */
    static Object unwrap(Object value)
    {
        if (value instanceof JsonObject)
        {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray)
        {
            return ((JsonArray) value).json;
        }
        return value;
    }

    public boolean has(String key)
    {
        return json.has(key);
    }

    public boolean hasKey(String key)
    {
        return json.has(key);
    }

    public Object get(String key) throws JsonException
    {
        try
        {
            return wrap(json.get(key));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public Object opt(String key)
    {
        // A missing key gives null, which wrap passes through unchanged.
        return wrap(json.opt(key));
    }

    public String getString(String key) throws JsonException
    {
        try
        {
            return json.getString(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public String optString(String key)
    {
        // Unlike getString, a missing key gives an empty string instead of an exception.
        return json.optString(key);
    }

    public int getInt(String key) throws JsonException
    {
        try
        {
            return json.getInt(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    /** The int value of key, boxed. */
    public Integer getValue(String key) throws JsonException
    {
        return Integer.valueOf(getInt(key));
    }

    public long getLong(String key) throws JsonException
    {
        try
        {
            // Byte counts such as the account's capacity are read through here, since they can
            // exceed the int range of getInt.
            return json.getLong(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public boolean getBoolean(String key) throws JsonException
    {
        try
        {
            return json.getBoolean(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonObject getJsonObject(String key) throws JsonException
    {
        try
        {
            // The result shares the nested object, so a put on it also changes this object.
            return new JsonObject(json.getJSONObject(key));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonObject getObject(String key) throws JsonException
    {
        return getJsonObject(key);
    }

    public JsonArray getJsonArray(String key) throws JsonException
    {
        try
        {
            return new JsonArray(json.getJSONArray(key));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonArray getArray(String key) throws JsonException
    {
        return getJsonArray(key);
    }

    public JsonArray getJSONArray(String key) throws JsonException
    {
        return getJsonArray(key);
    }

    /** Puts value (a JsonObject, JsonArray, String, Number or Boolean) under key. */
    public JsonObject put(String key, Object value) throws JsonException
    {
        try
        {
            // Unwrapping first makes a JsonObject or JsonArray value go in as nested JSON rather
            // than as the wrapper object itself.
            json.put(key, unwrap(value));
            // Returning this allows chaining, as in new JsonObject().put("a", 1).put("b", 2).
            return this;
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public JsonObject putValue(String key, Object value) throws JsonException
    {
        return put(key, value);
    }

    /** Puts value under key only when both are non-null. */
    public JsonObject putOpt(String key, Object value) throws JsonException
    {
        try
        {
            json.putOpt(key, unwrap(value));
            return this;
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    @Override
    public String toString()
    {
        // Gives compact JSON text, e.g. {"a":1}, with nested wrappers written as ordinary JSON.
        return json.toString();
    }
}
