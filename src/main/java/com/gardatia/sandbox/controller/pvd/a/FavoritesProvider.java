package com.gardatia.sandbox.controller.pvd.a;

import android.net.Uri;

import com.gardatia.sandbox.controller.utility.AppEnv;

/**
 * The address of the sandbox's favorites table, served by the sandbox engine's content provider under
 * the app's package name. Without the engine nothing answers there, and a query gives null.
 */
public final class FavoritesProvider {

    private FavoritesProvider() {
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + AppEnv.getContext().getPackageName() + ".uusandbox.favorites");
    }
}
