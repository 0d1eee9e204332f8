/*
 * Wraps another RequestBody so that, as its bytes are written out, a listener receives upload
 * progress as a whole percentage from 0 to 100.
 */
package com.galvonex.networksdk.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressListener2 progressListener;
    private ProgressSink progressSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener2 progressListener) {
        this.delegate = delegate;
        this.progressListener = progressListener;
    }

    /**
     * If the delegate throws, this falls back to RequestBody's default length of -1.
     */
    @Override
    public long contentLength() throws IOException {
        try {
            return delegate.contentLength();
        } catch (Exception e) {
            return super.contentLength();
        }
    }

    @Override public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh ProgressSink is made on each write, so the count restarts if the body is written
        // again. The flush pushes the last buffered bytes through the counting sink.
        progressSink = new ProgressSink(sink);
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (progressListener != null) {
                bytesWritten += byteCount;
                // For example, 512 of 2048 bytes gives 25. An unknown length of -1 gives a
                // negative value and a zero length gives one above 100; both are reported as 0.
                int progress = (int) ((float) bytesWritten / contentLength() * 100);
                if (progress < 0 || progress > 100) {
                    progress = 0;
                }
                progressListener.onProgress(progress);
            }
        }
    }

    public interface ProgressListener2 {
        void onProgress(int progress);
    }
}
