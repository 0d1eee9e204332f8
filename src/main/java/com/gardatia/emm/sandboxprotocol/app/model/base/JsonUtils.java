package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads the next value as a double; a value that is no number is skipped and the fallback returned.
 */
public class JsonUtils {

    public static double nextDouble(JsonReader arg0, double arg1) throws IOException {
        try {
            return arg0.nextDouble();
        } catch (NumberFormatException | IllegalStateException e) {
            arg0.skipValue();
            return arg1;
        }
    }
}
