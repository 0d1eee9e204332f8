package com.galvonex.config;

import android.content.Context;

import java.io.IOException;

/**
 * Loads the environment configuration at application start: the keys of {@link EnvConfig} from
 * the app's assets ("env.properties"), when the build ships that file.
 */
public final class SoLibraryLoader {
    private static volatile boolean loaded;

    private SoLibraryLoader() {
    }

    public static synchronized void init(Context context) {
        if (loaded || context == null) return;
        loaded = true;
        try {
            EnvConfig.load(context.getAssets().open(EnvConfig.FILE_NAME));
        } catch (IOException ignored) {
            // no assets file: the class path file (if any) stays in use
        }
    }
}
