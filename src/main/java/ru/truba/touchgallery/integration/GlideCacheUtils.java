/*
 * Answers whether a URL has a file in the shared Glide disk cache, by wrapping the URL string in
 * an ObjectKey and asking the cache held by GlideConfiguration for it.
 */
package ru.truba.touchgallery.integration;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

public class GlideCacheUtils {

    public static File getCacheFileForKey(Context context, Key key) {
        if (context == null) return null;
        // A null context or no disk cache yields null; the second getDiskCache call returns the
        // same memoized instance as the first.
        if (GlideConfiguration.getDiskCache(context) == null) return null;
        return GlideConfiguration.getDiskCache(context).get(key);
    }

    public static File getCacheFileForUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (context == null) return null;
        return getCacheFileForKey(context, new ObjectKey(url));
    }

    public static boolean isCached(Context context, String url) {
        File cacheFile = getCacheFileForUrl(context, url);
        // A returned file counts as cached only if it also exists on disk.
        return cacheFile != null && cacheFile.exists();
    }
}
