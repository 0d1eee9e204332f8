/*
 * Event that copies a string map into its own HashMap, read back through getParams.
 */
package com.melvenix.android.event;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 通用的MapEvent
 */
public class MapEvent {
    public MapEvent(Map<String, String> map) {
        // A null map leaves params empty; field initialisers run before the constructor body, so
        // params already exists here.
        if (map != null) {
            params.clear();
            params.putAll(map);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    private Map<String, String> params = new HashMap<String, String>();
}
