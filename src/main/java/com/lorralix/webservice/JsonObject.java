/*
 * Wraps one org.json object and turns each checked JSONException into an IllegalStateException, so
 * parsing code needs no try blocks. Nested objects and arrays come back wrapped in this class and
 * JsonArray, which keeps every read on the same rules.
 */
package com.lorralix.webservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object of a response. A missing key or a value of the wrong type throws the unchecked
 * IllegalStateException; JSON null reads as a null string.
 */
final class JsonObject {
    private final JSONObject node;

    JsonObject(JsonParser parser) {
        // Reads the root object that a JsonParser has already parsed from the response body.
        this(parser.root);
    }

    JsonObject(JSONObject node) {
        this.node = node;
    }

    boolean has(String key) {
        return node.has(key);
    }

    int getInt(String key) {
        try {
            return node.getInt(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    String getString(String key) {
        try {
            // isNull() is also true for an absent key, so the has() check is what keeps a missing
            // key throwing. For example, {"a":null} gives null for "a", while {} throws for "a".
            return node.has(key) && node.isNull(key) ? null : node.getString(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean getBoolean(String key) {
        try {
            return node.getBoolean(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject getObject(String key) {
        try {
            return new JsonObject(node.getJSONObject(key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray getArray(String key) {
        try {
            return new JsonArray(node.getJSONArray(key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
