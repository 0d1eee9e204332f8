package com.galvonex.common.util;

import java.util.List;

/**
 * JSON array parsing (see {@link JsonUtils}).
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return JsonUtils.parseList(json, clazz);
    }
}
