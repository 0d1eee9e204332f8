package com.melvenix.android.network.UtilClass;

import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A multipart body that reports to the listener how many bytes of it were written.
 */
public class GJMultipartEntity extends MultipartEntity {

    private final GJProgressListener listener;

    public GJMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, GJProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (listener == null) {
            super.writeTo(out);
            return;
        }
        final long sum = getContentLength();
        super.writeTo(new FilterOutputStream(out) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred, sum);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred, sum);
            }
        });
    }
}
