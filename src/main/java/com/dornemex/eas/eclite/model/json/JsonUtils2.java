/*
 * Tells whether object and key are non-null and the key maps to a value other than JSON null.
 */
package com.dornemex.eas.eclite.model.json;

import com.google.gson.JsonObject;

public class JsonUtils2 {

    public static boolean isValueNotNull(JsonObject object, String key) {
        return key != null && object != null && !object.isJsonNull() && object.has(key) && !object.get(key).isJsonNull();
    }
}
