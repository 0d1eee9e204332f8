/*
 * Glide data fetcher that downloads one GlideUrl synchronously with OkHttp and hands the body to
 * Glide as an InputStream. loadData builds the request, runs it and reports either the stream or
 * the failure through the callback. cancel may arrive from another thread and aborts the stored
 * call, and cleanup closes the stream and body once Glide is done. Gzip-encoded bodies are
 * decompressed before Glide reads them.
 */
package ru.truba.touchgallery.integration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class HttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile because cancel runs on a different thread from loadData, which assigns the call
     * just before executing it.
     */
    private volatile Call call;
    private String userAgent = null;

    public HttpStreamFetcher(Call.Factory client, GlideUrl url, String userAgent) {
        this.callFactory = client;
        this.glideUrl = url;
        this.userAgent = userAgent;
    }

    @Override
    public void cancel() {
        Call localCall = this.call;
        if (localCall != null) {
            localCall.cancel();
        }
    }

    @Override
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) { // ignored
        }
        if (this.responseBody != null) {
            this.responseBody.close();
        }
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            //build request
            Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
            for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
                String key = headerEntry.getKey();
                // The configured user agent replaces the value only for a User-Agent header
                // already present in the GlideUrl; if the URL carries no such header, none is
                // added.
                if ("User-Agent".equals(key) && userAgent != null && !TextUtils.isEmpty(userAgent)) {
                    requestBuilder.addHeader(key, userAgent);
                } else {
                    requestBuilder.addHeader(key, headerEntry.getValue());
                }
            }
            Request request = requestBuilder.build();
            call = callFactory.newCall(request);
            // Blocks the calling thread, which Glide keeps off the main thread. A cancelled call
            // makes execute throw an IOException, which ends in onLoadFailed.
            Response response = call.execute();
            // Stored before the success check so that cleanup can still close the body of a failed
            // response.
            responseBody = response.body();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.code());
            }
            //handle gzip
            long contentLength;
            boolean isGzip = "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
            // For gzip, the length header counts compressed bytes, so the body is rewrapped around
            // a decompressing source with length -1 (unknown), and the field then holds the
            // wrapper that cleanup closes.
            if (!isGzip) {
                contentLength = responseBody.contentLength();
            } else {
                GzipSource gzipSource = new GzipSource(response.body().source());
                String contentType =  response.header("Content-Type");
                contentLength = -1L;
                responseBody = new RealResponseBody(contentType, contentLength, Okio.buffer(gzipSource));
            }

            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }
}
