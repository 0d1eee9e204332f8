/*
 * Serves a fixed set of bundled JavaScript libraries from the app's assets in place of network
 * loads. It can return either a platform or an smtt WebResourceResponse. A single lazily created
 * instance fills a static file-name-to-asset-path table when it is constructed. Both load methods
 * look a request up by the last path segment of its URL.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetResourceLoader {
    /**
     * Only the constructor fills this static map, so it stays empty until getInstance() first
     * runs.
     */
    private static Map<String, String> assetMap = new HashMap<>();
    private static volatile AssetResourceLoader instance = null;

    private AssetResourceLoader() {
        initAssetMap();
    }

    /**
     * Double-checked locking: the volatile field publishes the finished instance to other threads,
     * and the inner check stops two racing threads from both constructing it.
     */
    public static AssetResourceLoader getInstance() {
        if (instance == null) {
            synchronized (AssetResourceLoader.class) {
                if (instance == null) {
                    instance = new AssetResourceLoader();
                }
            }
        }
        return instance;
    }

    private void initAssetMap() {
        assetMap.put("zepto-1.1.4.min.js", "yzjpublic/zepto-1.1.4.min.js");
        assetMap.put("vue-1.0.27.min.js", "yzjpublic/vue-1.0.27.min.js");
        assetMap.put("qingjs.js", "yzjpublic/qingjs.js");
        assetMap.put("cloudhub-js-bridge-android.js", "yzjpublic/cloudhub-js-bridge-android.js");
    }

    public WebResourceResponse loadAssetResponse(String url) {
        Uri uri = Uri.parse(url);
        uri.getLastPathSegment();
        WebResourceResponse response = null;
        if (assetMap.containsKey(uri.getLastPathSegment())) {
            String path = assetMap.get(uri.getLastPathSegment());
            try {
                InputStream is = MelvenixApplication.getAppContext().getAssets().open(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String mimeType = MimeUtils.getMimeType(url);
                    response = new WebResourceResponse(mimeType, "utf-8",
                            is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Does the same lookup as loadAssetResponse but without the API-level check. Returns null for
     * unmapped names or when the asset can't be opened.
     */
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse loadSmttAssetResponse(String url) {
        Uri uri = Uri.parse(url);
        uri.getLastPathSegment();
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response = null;
        if (assetMap.containsKey(uri.getLastPathSegment())) {
            String path = assetMap.get(uri.getLastPathSegment());
            try {
                InputStream is = MelvenixApplication.getAppContext().getAssets().open(path);
                String mimeType = MimeUtils.getMimeType(url);
                return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, "utf-8",
                        is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
