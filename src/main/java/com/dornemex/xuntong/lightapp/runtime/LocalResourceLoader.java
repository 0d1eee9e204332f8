/*
 * Serves files from local storage as web responses for URLs with a custom local-resource prefix,
 * for both the platform WebView and a second web engine that has its own response type. A caller
 * checks a URL with isLocalResourceUrl. It then calls buildWebResponse or buildSmttWebResponse,
 * which read the URL's authority and its id query parameter and pass the id to a loader that opens
 * the file. resolveLocalPath returns the matching file path without opening anything. One shared
 * instance is reached through getInstance.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;

import app.util.StoragePaths;

import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalResourceLoader {

    /**
     * Marked volatile so the double-checked lock in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile LocalResourceLoader instance = null;

    public static LocalResourceLoader getInstance() {
        if (instance == null) {
            synchronized (LocalResourceLoader.class) {
                if (instance == null) {
                    instance = new LocalResourceLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Joins base and id with no separator, so base must end with one or id must begin with one.
     * Returns null when the file is absent, when FilePathUtils reports it private under
     * StoragePaths.rootDir, when opening fails, or below HONEYCOMB. The charset is always utf-8,
     * whatever the MIME type.
     */
    private WebResourceResponse loadLocalResponse(String base, String id) {
        String path = base + id;
        WebResourceResponse response = null;
        File file = new File(path);
        if (file.exists() && !FilePathUtils.isPrivateFile(file, StoragePaths.rootDir)) {
            try {
                // The open stream is handed to the response for the web engine to read.
                FileInputStream is = new FileInputStream(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String mimeType = MimeUtils.getMimeType(path);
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
     * Follows loadLocalResponse step for step but builds the second engine's response type.
     */
    private com.tencent.smtt.export.external.interfaces.WebResourceResponse loadSmttLocalResponse(String base, String id) {
        String path = base + id;
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response = null;
        File file = new File(path);
        if (file.exists() && !FilePathUtils.isPrivateFile(file, StoragePaths.rootDir)) {
            try {
                FileInputStream is = new FileInputStream(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String mimeType = MimeUtils.getMimeType(path);
                    response = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mimeType, "utf-8",
                            is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Only the img host yields a path. For authority img and id a.png, the result is
     * LocalFileUtils.localFilePath followed by a.png; any other host returns null.
     */
    public String resolveLocalPath(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        String id = uri.getQueryParameter("id");
        String path = null;
        switch (host) {
            case "img":
                path = LocalFileUtils.localFilePath + id;
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Both switch branches make the same two attempts. The first looks for the id under
     * LocalFileUtils.localFilePath. The second treats the id as a complete path, so an id that
     * already holds a full path is still found.
     */
    public WebResourceResponse buildWebResponse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        String id = uri.getQueryParameter("id");
        WebResourceResponse response = null;
        switch (host) {
            case "img":
                response = loadLocalResponse(LocalFileUtils.localFilePath, id);
                if (response == null) {
                    response = loadLocalResponse("", id);
                }
                break;
            default:
                response = loadLocalResponse(LocalFileUtils.localFilePath, id);
                if (response == null) {
                    response = loadLocalResponse("", id);
                }
                break;
        }
        return response;
    }

    /**
     * Uses the same lookup order as buildWebResponse but returns the second engine's response
     * type.
     */
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse buildSmttWebResponse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        String id = uri.getQueryParameter("id");
        com.tencent.smtt.export.external.interfaces.WebResourceResponse response = null;
        switch (host) {
            case "img":
                response = loadSmttLocalResponse(LocalFileUtils.localFilePath, id);
                if (response == null) {
                    response = loadSmttLocalResponse("", id);
                }
                break;
            default:
                response = loadSmttLocalResponse(LocalFileUtils.localFilePath, id);
                if (response == null) {
                    response = loadSmttLocalResponse("", id);
                }
                break;
        }
        return response;
    }

    public boolean isLocalResourceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Accepts the prefix either all in lowercase or in its exact mixed case; any other casing
        // returns false.
        return url.startsWith("yzjLocalResource:".toLowerCase()) || url.startsWith("yzjLocalResource:");
    }
}
