/*
 * OkHttp response body wrapper that reports the running byte count of a download to an ImageSource
 * as the body is read. Length and type come from the wrapped body; the source is wrapped once and
 * cached, so every read passes through the counting layer.
 */
package ru.truba.touchgallery.integration;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import ru.truba.touchgallery.utils.ImageSource;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ImageSource listener;
    private final HttpUrl url;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(HttpUrl url, ResponseBody body, ImageSource listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Cumulative bytes for this body; end of stream (-1) adds nothing but still triggers
            // one more report with the same total.
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    // Reports after every read, on the reading thread; the total is the wrapped
                    // body's length, which is -1 when unknown.
                    listener.onDownloadProgress(url, totalRead, body.contentLength());
                }
                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }
}
