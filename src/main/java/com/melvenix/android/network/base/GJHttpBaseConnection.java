package com.melvenix.android.network.base;

import android.content.Context;

import com.melvenix.android.network.GJHttpEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP exchange of a packet, as {@link GJHttpEngine} drives it: set up, send, read.
 */
public abstract class GJHttpBaseConnection {

    protected URL mRequestUrl;

    public URL getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * The stream to read the body from: unzipped when the encoding names gzip, else as it came.
     */
    protected InputStream transformInputStreamByEncoding(InputStream in, String encoding) throws IOException {
        if (encoding != null && encoding.toLowerCase().contains("gzip")) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    public abstract void initRequestData(GJHttpBasePacket packet);

    public abstract void setConnectTimeout(int timeOut);

    public abstract void setReadTimeout(int timeOut);

    public abstract void setRequestMethod(GJOutPacket.Method method) throws URISyntaxException;

    public abstract GJOutPacket.Method getMethod();

    public abstract List<?> getSession();

    public abstract List<?> getCookieValue();

    public abstract void initRequestParams(Context context, GJHttpBasePacket packet, GJHttpEngine engine)
            throws IOException;

    public abstract void sendOutputData(Context context, GJHttpBasePacket packet, GJHttpEngine engine)
            throws UnsupportedEncodingException;

    public abstract String recInputData(Context context, GJHttpBasePacket packet, GJHttpEngine engine)
            throws IOException;

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract String getReasonPhrase() throws IOException;

    public abstract int getStatusCode() throws IOException;

    public abstract String getResponseEncoding(GJHttpBasePacket packet);

    public abstract InputStream getContent() throws IOException;

    public abstract InputStream getMessagePayload() throws IOException;

    public abstract String getContentType();

    public abstract Object unwrapRequest();

    public abstract Object unwrapResponse();

    public abstract void setHeader(String headName, String headValue);

    public abstract String getHeader(String headName);

    public abstract Map<String, String> getAllHeaders();

    public abstract void setRequestUrl(String url);

    public abstract String getErrorMsg();
}
