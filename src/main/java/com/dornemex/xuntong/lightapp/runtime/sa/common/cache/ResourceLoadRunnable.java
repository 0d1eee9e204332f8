/*
 * Produces the bytes of one intercepted image on an executor thread and writes them into the pipe
 * whose reading end is the WebView's response body. run tries ResourceCache first. On a miss it
 * downloads the URL, stores a 2xx body in the cache and then copies it back out of the cache into
 * the pipe. Each branch closes the pipe after writing, which is what lets the reading side see the
 * end of the data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.StreamUtils;
import com.galvonex.language.LanguageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.HttpStack;
import com.galvonex.networksdk.network.OkHttpNetworkClient;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.TokenHolder;

import app.header.UserAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;

/**
 * 文件请求线程
 */
public class ResourceLoadRunnable implements Runnable {

    private final String tag = ResourceLoadRunnable.class.getSimpleName();
    private String url;
    // 1 for POST requests
    private int requestMethod = UrlRequest.METHOD.GET;
    /**
     * Writing end of the pipe created in CacheInterceptor.streamResponse; this object writes to it
     * and closes it.
     */
    private PipedOutputStream pipe;

    public ResourceLoadRunnable(String url, PipedOutputStream pos, String reqMethod) {
        this.url = url;
        this.pipe = pos;
        // Any other method, including null, HEAD or PUT, is sent as GET.
        if (reqMethod != null && reqMethod.equalsIgnoreCase("POST")) {
            this.requestMethod = UrlRequest.METHOD.POST;
        }
    }

    /**
     * Unless the entry has no stream, copies it into out and then closes both streams, also after
     * an IOException, which is only logged.
     */
    private void copyEntry(CacheEntry entry, @NonNull OutputStream out) {
        InputStream in = entry.stream;
        if(in == null) {
            return;
        }
        long size = entry.length;
        // A stored size of 0 (unknown) is replaced by available() on the file stream. If that
        // throws, size stays 0 and the in-memory branch is taken.
        if (size == 0) {
            try {
                size = in.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Up to 2 * 1024 * 1024 = 2,097,152 bytes, the whole entry is read into memory and written
        // in one call; larger entries go through an 8 KB buffer. Writing to a pipe blocks whenever
        // its buffer is full until the WebView reads, so either branch can wait on the reader.
        if (size <= 2 * 1024 * 1024) {
            try {
                byte[] bytes = StreamUtils.toByteArray(in);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                Logger.error(tag, "copyData e:" + e.getMessage());
            } finally {
                StreamUtils.closeOutputStream(out);
                StreamUtils.closeInputStream(in);
            }
        } else {
            byte[] buffer = new byte[8192];
            int n = 0;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } catch (IOException e) {
                Logger.error(tag, "copyData e:" + e.getMessage());
            } finally {
                StreamUtils.closeOutputStream(out);
                StreamUtils.closeInputStream(in);
            }
        }

    }

    @Override
    public void run() {
        // A cache hit is served from disk without any network request.
        CacheEntry entry = ResourceCache.getInstance().get(url);
        if (entry != null) {
            Logger.info(tag, "ResRequestRunnable | load from cache.");
            copyEntry(entry, pipe);
            return;
        }
        // No callback is set; the result comes back directly from performRequest.
        UrlRequest request = new UrlRequest(requestMethod, url, null);
        TokenHolder tokenHolder = new TokenHolder();
        tokenHolder.setValue(LanguageUtils.getLanguage());
        RawResponse response = null;
        // A new client is built for each run, with the app user agent and the current language in
        // its token holder.
        HttpStack stack = new OkHttpNetworkClient(null, null, null,
                UserAgent.getUserAgent(), tokenHolder);
        try {
            // A NetworkException leaves response null, and the branch below handles it.
            response = stack.performRequest(request);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        if (response == null) {
            try {
                // Closing the pipe ends the WebView's read with an empty body.
                pipe.write(new byte[0]);
                pipe.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeOutputStream(pipe);
                Logger.info(tag, "ResRequestRunnable | load from Network | fail");
            }
            return;
        }
        if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
            // put consumes the response stream into the cache, and the bytes are then read back
            // from the cache file, so the WebView receives what was stored.
            ResourceCache.getInstance().put(url, response.getStream());
            CacheEntry tmpEntry = ResourceCache.getInstance().get(url);
            if (tmpEntry != null) {
                copyEntry(tmpEntry, pipe);
            } else {
                try {
                    pipe.write(response.getBody());
                    pipe.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeOutputStream(pipe);
                }
            }
            Logger.info(tag, "ResRequestRunnable | load from Network | success");
        } else {
            try {
                // For a non-2xx status, the error body goes to the WebView as is and nothing is
                // cached.
                pipe.write(response.getBody());
                pipe.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeOutputStream(pipe);
            }
            Logger.info(tag, "ResRequestRunnable | load from Network | fail");
        }
    }
}
