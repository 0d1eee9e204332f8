package com.huawei.sharedrive.sdk.android.uploadfile;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Sends uploads with PUT over HttpURLConnection: the file part or stream as the raw body, or the
 * fields and files as multipart form data. put(url, ...) runs on its own thread; put(id, url, ...)
 * runs on the caller's thread and tells whether the upload succeeded.
 */
public class AsyncHttpClient {

    private static final int BUFFER = 16 * 1024;

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private final int httpPort;

    private final int httpsPort;

    public AsyncHttpClient() {
        this(false, 80, 443);
    }

    public AsyncHttpClient(int httpPort) {
        this(false, httpPort, 443);
    }

    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void put(final String url, final RequestParams params, final ResponseHandlerInterface handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(url, params, handler);
            }
        }, "AsyncHttpClient").start();
    }

    public boolean put(String uploadId, String url, RequestParams params, ResponseHandlerInterface handler) {
        return send(url, params, handler);
    }

    private boolean send(String url, RequestParams params, ResponseHandlerInterface handler) {
        HttpURLConnection conn = null;
        boolean running = handler == null || handler.isNotStoped();
        try {
            if (handler != null) {
                handler.onStart();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            for (Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            String boundary = "----" + System.currentTimeMillis();
            boolean raw = params.part != null || (!params.streams.isEmpty() && params.files.isEmpty());
            if (raw) {
                conn.setRequestProperty("Content-Type", "application/octet-stream");
            } else {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            conn.setChunkedStreamingMode(BUFFER);
            OutputStream out = conn.getOutputStream();
            if (raw) {
                if (params.part != null) {
                    RandomAccessFile file = new RandomAccessFile(params.part.file, "r");
                    try {
                        file.seek(params.part.offset);
                        if (!copy(new RandomAccessInput(file), params.part.length, out, handler, running)) {
                            return false;
                        }
                    } finally {
                        file.close();
                    }
                } else {
                    InputStream in = params.streams.values().iterator().next();
                    if (!copy(in, Long.MAX_VALUE, out, handler, running)) {
                        return false;
                    }
                }
            } else {
                DataOutputStream data = new DataOutputStream(out);
                for (Entry<String, String> f : params.fields.entrySet()) {
                    data.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                            + "\"\r\n\r\n");
                    data.write(f.getValue() == null ? new byte[0] : f.getValue().getBytes("UTF-8"));
                    data.writeBytes("\r\n");
                }
                for (Entry<String, File> f : params.files.entrySet()) {
                    data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                            + "\"; filename=\"" + f.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f.getValue());
                    try {
                        if (!copy(in, f.getValue().length(), data, handler, running)) {
                            return false;
                        }
                    } finally {
                        in.close();
                    }
                    data.writeBytes("\r\n");
                }
                for (Entry<String, InputStream> f : params.streams.entrySet()) {
                    data.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                            + "\"; filename=\"" + f.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    if (!copy(f.getValue(), Long.MAX_VALUE, data, handler, running)) {
                        return false;
                    }
                    data.writeBytes("\r\n");
                }
                data.writeBytes("--" + boundary + "--\r\n");
                data.flush();
            }
            out.close();
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = readAll(body);
            if (code >= 200 && code < 300) {
                if (handler != null) {
                    handler.onSuccess(code, new Header[0], bytes);
                }
                return true;
            }
            if (handler != null) {
                handler.onFailure(code, new Header[0], bytes, new IOException("HTTP " + code));
            }
            return false;
        } catch (IOException e) {
            if (handler != null) {
                handler.onFailure(0, new Header[0], null, e);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies length bytes (Long.MAX_VALUE: to the end of the stream), reporting progress; stops when the handler turns from running to stopped. */
    private boolean copy(InputStream in, long length, OutputStream out, ResponseHandlerInterface handler,
            boolean running) throws IOException {
        byte[] buffer = new byte[BUFFER];
        long done = 0;
        while (done < length) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            done += n;
            if (handler != null) {
                handler.onProgress((int) done, (int) (length == Long.MAX_VALUE ? done + in.available() : length));
                if (running && !handler.isNotStoped()) {
                    handler.onTaskStoped();
                    return false;
                }
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** Reads a RandomAccessFile from its current position. */
    private static final class RandomAccessInput extends InputStream {
        private final RandomAccessFile file;

        RandomAccessInput(RandomAccessFile file) {
            this.file = file;
        }

        @Override
        public int read() throws IOException {
            return file.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return file.read(b, off, len);
        }
    }
}
