package com.melvenix.android.network.UtilClass;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A form body that reports to the listener how much of it was written.
 */
public class GJUrlEncodedFormEntity extends UrlEncodedFormEntity {

    private final GJProgressListener listener;

    public GJUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset,
                                  GJProgressListener listener) throws UnsupportedEncodingException {
        super(parameters, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        if (listener != null) {
            listener.transferred(getContentLength(), getContentLength());
        }
    }
}
