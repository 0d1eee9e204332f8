/*
 * Serializes the runtime subclass object to a JSON string, using a new Gson on each call, through
 * the instrumentation wrapper.
 */
package com.melvenix.android.data;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * JSON 基类。
 */
@NBSInstrumented
public class JsonBean {
    public String toJson() {
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }
}
