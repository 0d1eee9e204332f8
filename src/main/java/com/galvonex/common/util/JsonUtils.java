package com.galvonex.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for JSON arrays of one item type.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Parses a JSON array into a list of the class; an empty list when the text is no array. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.length() == 0) return list;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) return list;
            JsonArray array = root.getAsJsonArray();
            for (JsonElement element : array) list.add(GSON.fromJson(element, clazz));
        } catch (RuntimeException e) {
            return list;
        }
        return list;
    }

    public static <T> List<T> fromJson(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }
}
