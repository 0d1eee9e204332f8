/*
 * Turns a colon-separated bridge string into a Uri: the first three fields become scheme, path and
 * authority suffix, and an optional fourth becomes the decoded query.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

public class BridgeUri {
    public static Uri buildBridgeUri(@NonNull String scheme) {
        String[] split = scheme.split(":");
        // String.split drops trailing empty fields, so "s:p:" gives two parts and returns null.
        if (split.length < 3) {
            return null;
        }
        String bridgeScheme = split[0];
        String path = split[1];
        String data = split[2];
        String query = null;
        if (split.length > 3) {
            query = Uri.decode(split[3]);
        }
        Uri.Builder builder = new Uri.Builder();
        Uri uri = builder.scheme(bridgeScheme)
                .encodedAuthority("xunTongBridge:" + data)
                .path(path)
                .query(query)
                .build();
        return uri;
    }
}
