/*
 * Wraps another request body to report upload progress. Length and media type come from the
 * delegate. writeTo sends the delegate's output through a CountingSink, which adds each written
 * chunk to a running total and passes it, with the content length, to the Listener.
 */
package com.velnetec.platform.network.zhttp.okhttp.request;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okhttp3.MediaType;
import okio.Okio;
import okhttp3.RequestBody;
import okio.Sink;

import java.io.IOException;

public class CountingRequestBody extends RequestBody {

    protected RequestBody delegate;
    protected Listener listener;

    protected CountingSink countingSink;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A length of -1 signals an unknown length when the delegate throws.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made on every writeTo, so the count restarts at zero if the body is
        // written again, for example on a retry.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes the buffered tail through CountingSink, so the last progress report
        // reaches the full length.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // Called after each chunk with the running total; for example, two 8192-byte writes of
            // a 16384-byte body report 8192, then 16384. contentLength is queried again on every
            // report.
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
