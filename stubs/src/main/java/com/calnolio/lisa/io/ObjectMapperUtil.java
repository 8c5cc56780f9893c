// Stand-in for the framework's JSON mapper factory: a Jackson mapper that skips unknown fields.
package com.calnolio.lisa.io;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperUtil {

    private ObjectMapperUtil() {
    }

    public static ObjectMapper createDefaultObjectMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
