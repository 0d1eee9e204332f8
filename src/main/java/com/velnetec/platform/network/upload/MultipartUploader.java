package com.velnetec.platform.network.upload;

import com.velnetec.platform.network.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Posts one file part as multipart/form-data over HttpURLConnection, reporting progress.
 */
abstract class MultipartUploader {

    private static final int BUFFER = 8192;

    private final String url;

    private final Map<String, String> headers;

    private final String paramName;

    private final String fileName;

    private final ProgressListener listener;

    MultipartUploader(String url, Map<String, String> headers, String paramName, String fileName,
            ProgressListener listener) {
        this.url = url;
        this.headers = headers;
        this.paramName = paramName;
        this.fileName = fileName;
        this.listener = listener;
    }

    protected abstract long length();

    protected abstract InputStream open() throws IOException;

    public HttpResponse uploadFile2() throws IOException {
        String boundary = "----" + Long.toHexString(System.nanoTime());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setChunkedStreamingMode(BUFFER);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName
                    + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            long total = length();
            long sent = 0;
            InputStream in = open();
            try {
                byte[] buffer = new byte[BUFFER];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (listener != null) {
                        listener.updateProgress(total, sent);
                    }
                }
            } finally {
                in.close();
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, conn.getResponseMessage(), read(body));
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
