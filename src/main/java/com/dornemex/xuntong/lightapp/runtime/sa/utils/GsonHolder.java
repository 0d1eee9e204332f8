/*
 * Lazily builds and caches two shared Gson instances, one that writes null fields and one with
 * default settings. Both use double-checked locking on volatile fields, and get returns the same
 * object as getGson.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static volatile Gson serializeNullsGson;

    private static volatile Gson gson;

    public static Gson getSerializeNullsGson() {
        if (serializeNullsGson == null) {
            synchronized (GsonHolder.class) {
                if (serializeNullsGson == null) {
                    serializeNullsGson = new GsonBuilder().serializeNulls().create();
                }
            }
        }
        return serializeNullsGson;
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }

    public static Gson get() {
        return getGson();
    }
}
