/*
 * Shares one Jackson ObjectMapper, configured once in the private constructor. Any parse failure
 * becomes a logged null.
 */
package com.xw.base.json;

import com.xw.base.util.Logger;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads JSON text into objects (unknown fields are left out).
 */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private final ObjectMapper mapper = new ObjectMapper();

    private JsonHelper() {
        // Without this, a JSON field that the target class lacks makes readValue throw, and
        // fromJson would return null for otherwise good data.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    /** @return the object read from json, or null when json can't be read */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Logger.e("JsonHelper", "fromJson>>>" + e);
            // Callers can't tell bad JSON from a literal JSON null; both give null.
            return null;
        }
    }
}
