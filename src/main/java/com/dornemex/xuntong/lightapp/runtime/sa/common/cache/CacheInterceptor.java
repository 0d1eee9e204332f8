/*
 * Decides which WebView requests to take over and builds their responses. intercept screens a
 * request by its Accept header and URL, then calls the subclass loadResponse, which checks the
 * extension with isImageUrl and calls streamResponse. streamResponse fills the response with a
 * pipe and hands the writing end to a ResourceLoadRunnable on the shared executor. The response
 * therefore returns at once, while the bytes arrive from cache or network on another thread. A
 * null result at any step means the WebView loads the URL normally.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.galvonex.logsdk.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class CacheInterceptor<ResResponse> {
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Shared with the other interceptor; each accepted request becomes one task on it.
     */
    private ExecutorService executor;

    public CacheInterceptor(ExecutorService executor) {
        this.executor = executor;
    }

    @RequiresApi(21)
    public ResResponse intercept(@NonNull WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        // Only requests whose Accept header starts with an image type are taken; everything else
        // returns null so the WebView loads it itself.
        if (request.getRequestHeaders() == null || !request.getRequestHeaders().containsKey("Accept")) {
            return null;
        }
        String acceptVal = request.getRequestHeaders().get("Accept");
        if (acceptVal == null || !acceptVal.startsWith("image/")) {
            return null;
        }
        if (request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString())) {
            return null;
        }
        // The method is passed through as is; ResourceLoadRunnable uses POST only for "POST" in
        // any letter case and GET for everything else, null included.
        return loadResponse(request.getUrl().toString(), request.getMethod());
    }

    public abstract ResResponse loadResponse(@NonNull String url, @Nullable String reqMethod);

    protected boolean isImageUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return TextUtils.equals(ext, "jpg")
                || TextUtils.equals(ext, "jpeg")
                || TextUtils.equals(ext, "png")
                || TextUtils.equals(ext, "webp")
                || TextUtils.equals(ext, "gif")
                ;
    }

    /**
     * Returns true once the pipe is connected and the download task is queued, before any byte is
     * written. It returns false only when creating the pipe throws, and the caller then gives the
     * WebView null.
     */
    protected boolean streamResponse(ResponseWrapper response, String url, String reqMethod) {
        try {
            PipedOutputStream pos = new PipedOutputStream();
            // Connecting here means reads on pis block until the runnable writes to pos or closes
            // it.
            PipedInputStream pis = new PipedInputStream(pos);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // The MIME type comes from the extension, for example "png" maps to image/png.
            response.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            response.setEncoding("UTF-8");
            response.setData(pis);
            Map<String, String> headers = new HashMap<>(16);
            // Lets pages of any origin read the image data under CORS rules.
            headers.put("Access-Control-Allow-Origin", "*");
            // setResponseHeaders needs API 21, so older devices get the response without this
            // header.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                response.setResponseHeaders(headers);
            }
            ResourceLoadRunnable resourceLoadRunnable = new ResourceLoadRunnable(url, pos, reqMethod);
            executor.execute(resourceLoadRunnable);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(tag, "process | url:" + url + " | errorMsg:" + e.getMessage());
            return false;
        }
    }
}
