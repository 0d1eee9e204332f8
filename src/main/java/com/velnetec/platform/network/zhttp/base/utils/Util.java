package com.velnetec.platform.network.zhttp.base.utils;

import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;
import com.velnetec.platform.network.zhttp.base.error.ErrorModel;

import java.io.Closeable;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.ResponseBody;

/**
 * Checks on a response, closing, value text, content types, and handing results to callbacks on
 * the main thread.
 */
public final class Util {

    private Util() {
    }

    /** Throws unless the code is 2xx. */
    public static void checkHttpCode(int code) throws IOException {
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
    }

    public static void checkNotNull(ResponseBody body) throws IOException {
        if (body == null) {
            throw new IOException("empty response body");
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** A parameter value as text; null is empty. */
    public static String convert(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The file's content type by its name; binary when unknown. */
    public static String getContentType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    public static <T> void sendSuccessCallback(final T result, final CommonCallback<T> callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public static <T> void sendFailureCallback(final ErrorModel errorModel, final CommonCallback<T> callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorModel);
            }
        });
    }

    public static <T> void sendCanceledCallback(final CommonCallback<T> callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
