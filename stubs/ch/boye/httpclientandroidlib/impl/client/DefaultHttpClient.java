// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// sends requests over HttpURLConnection with the time-outs of its settings, and keeps the
// cookies that the servers set.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpEntityEnclosingRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.entity.InputStreamEntity;
import ch.boye.httpclientandroidlib.impl.cookie.BasicClientCookie;
import ch.boye.httpclientandroidlib.message.BasicHttpResponse;
import ch.boye.httpclientandroidlib.message.BasicStatusLine;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

public class DefaultHttpClient implements HttpClient {

    private final HttpParams params;
    private CookieStore cookieStore = new BasicCookieStore();

    public DefaultHttpClient() {
        this(new BasicHttpParams());
    }

    public DefaultHttpClient(HttpParams params) {
        this.params = params;
    }

    @Override
    public HttpParams getParams() {
        return params;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        URI uri = request.getURI();
        if (uri == null || uri.getScheme() == null) {
            throw new ClientProtocolException("URI does not specify a valid host name: " + uri);
        }
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setConnection(connection);
        }
        connection.setRequestMethod(request.getMethod());
        connection.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(params));
        connection.setReadTimeout(HttpConnectionParams.getSoTimeout(params));
        connection.setInstanceFollowRedirects(true);
        for (Header header : request.getAllHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        String cookieHeader = cookieHeader(uri);
        if (cookieHeader != null && connection.getRequestProperty("Cookie") == null) {
            connection.setRequestProperty("Cookie", cookieHeader);
        }
        HttpEntity entity = request instanceof HttpEntityEnclosingRequestBase
                ? ((HttpEntityEnclosingRequestBase) request).getEntity() : null;
        if (entity != null) {
            connection.setDoOutput(true);
            if (entity.getContentType() != null && connection.getRequestProperty("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            if (entity.getContentEncoding() != null) {
                connection.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
            }
            long length = entity.getContentLength();
            if (length >= 0) {
                connection.setFixedLengthStreamingMode(length);
            } else {
                connection.setChunkedStreamingMode(0);
            }
            OutputStream out = connection.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
        }
        int status = connection.getResponseCode();
        if (status < 0) {
            throw new ClientProtocolException("Invalid HTTP response from " + uri);
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(status, connection.getResponseMessage()));
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                response.addHeader(field.getKey(), value);
                if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
                    keepCookies(uri, value);
                }
            }
        }
        InputStream content = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (content != null) {
            InputStreamEntity responseEntity = new InputStreamEntity(content, connection.getContentLengthLong());
            responseEntity.setContentType(connection.getContentType());
            responseEntity.setContentEncoding(connection.getContentEncoding());
            response.setEntity(responseEntity);
        }
        return response;
    }

    private void keepCookies(URI uri, String setCookie) {
        try {
            for (HttpCookie httpCookie : HttpCookie.parse(setCookie)) {
                BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
                cookie.setDomain(httpCookie.getDomain() != null ? httpCookie.getDomain() : uri.getHost());
                cookie.setPath(httpCookie.getPath() != null ? httpCookie.getPath() : "/");
                if (httpCookie.getMaxAge() >= 0) {
                    cookie.setExpiryDate(new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L));
                }
                cookieStore.addCookie(cookie);
            }
        } catch (IllegalArgumentException ignored) {
            // a malformed Set-Cookie header is left out
        }
    }

    private String cookieHeader(URI uri) {
        StringBuilder header = new StringBuilder();
        Date now = new Date();
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.isExpired(now)) {
                continue;
            }
            String domain = cookie.getDomain();
            if (domain != null) {
                String d = domain.startsWith(".") ? domain.substring(1) : domain;
                if (!host.equalsIgnoreCase(d) && !host.toLowerCase().endsWith("." + d.toLowerCase())) {
                    continue;
                }
            }
            if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
                continue;
            }
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.length() == 0 ? null : header.toString();
    }
}
