package com.lorralix.webservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole response body as UTF-8 and parses it as one JSON object; a malformed body is
 * reported as an IOException.
 */
final class JsonParser {
    final JSONObject root;

    JsonParser(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        try {
            root = new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException("Malformed JSON response", e);
        }
    }
}
