/*
 * Holds one Jackson ObjectMapper, created once when the class loads and shared by all callers.
 */
package com.zalberio.midev.persistence.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperFactory {
    private static final ObjectMapper DEFAULT_INSTANCE = new ObjectMapper();

    private ObjectMapperFactory() {

    }

    public static ObjectMapper defaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
