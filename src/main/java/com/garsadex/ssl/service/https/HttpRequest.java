package com.garsadex.ssl.service.https;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of form fields and, optionally, one file as multipart/form-data over HttpURLConnection;
 * getResponse sends it and gives the response text.
 */
public class HttpRequest implements Closeable {

    private final String url;

    private final Map<String, String> params;

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private FileInfo postFile;

    private int connectTimeoutSeconds = 30;

    private HttpURLConnection connection;

    private HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public static HttpRequest post(String url, Map<String, String> params) {
        return new HttpRequest(url, params);
    }

    public void setPostFile(FileInfo fileInfo) {
        this.postFile = fileInfo;
    }

    public void setRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The connect and read timeout, in seconds. */
    public void setConnectTimeout(int seconds) {
        this.connectTimeoutSeconds = seconds;
    }

    public String getResponse() throws SFException {
        String boundary = "----" + Long.toHexString(System.nanoTime());
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutSeconds * 1000);
            connection.setReadTimeout(connectTimeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\n");
                    out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n")
                            .getBytes("UTF-8"));
                    out.write(String.valueOf(param.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            if (postFile != null) {
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + postFile.getFileBoundary() + "\"; filename=\""
                        + postFile.getFile().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(postFile.getFile());
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = body.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                body.close();
            }
            if (code >= 400) {
                throw new SFException("HTTP " + code);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new SFException("request failed", e);
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
