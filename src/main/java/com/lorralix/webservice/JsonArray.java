/*
 * Wraps an org.json array so callers read elements as JsonObject. An index out of range, or an
 * element that is not an object, becomes an unchecked IllegalStateException instead of a
 * JSONException.
 */
package com.lorralix.webservice;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of a response, read as objects.
 */
final class JsonArray {
    private final JSONArray node;

    JsonArray(JSONArray node) {
        this.node = node;
    }

    int size() {
        return node.length();
    }

    JsonObject getObject(int index) {
        try {
            return new JsonObject(node.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
