package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.util.JsonReader;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class JsonUtils {

    public static double nextDouble(JsonReader arg0, double arg1) {
        return 0;
    }
}
