package com.galvonex.common.util;

import java.util.List;

/**
 * JSON array parsing (see {@link JsonUtils}).
 */
public final class JsonListUtils {
    private JsonListUtils() {
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return JsonUtils.parseList(json, clazz);
    }
}
