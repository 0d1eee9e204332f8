/*
 * Runs HTTP transfers over HttpURLConnection opened through an instrumentation wrapper, reporting
 * results through callback interfaces. downloadFile and uploadFile each start a new thread, so
 * their callbacks fire off the caller's thread, while postRequest blocks on the caller's thread.
 * Downloads resume from a partial file with a Range header, and every method turns failures and
 * non-success codes into onError instead of throwing.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.velnetec.platform.network.HttpResponse;
import com.velnetec.platform.network.upload.FileUploader;
import com.velnetec.platform.network.upload.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

@NBSInstrumented
public class HttpClient2 {

    /**
     * expectedLength drives resume: a file already longer is deleted and fetched again, one of
     * exactly that length completes at once with true and no network use, and a shorter one is
     * resumed from its length.
     */
    public static void downloadFile(final String u, final Map<String, String> headers, final File file, final long expectedLength, final DownloadCallback callback) {
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                try {
                    // Errors thrown by onStart or any later callback are caught below and reported
                    // through onError.
                    callback.onStart();
                    long l = 0L;
                    if (file.exists()) {
                        l = file.length();
                        if (l > expectedLength) {
                            file.delete();
                            l = 0L;
                        } else if (l == expectedLength) {
                            callback.onComplete(file.getAbsolutePath(), true);
                            return;
                        }
                    }
                    Logger.logDebug("downloadFile: " + u + ", " + file.getAbsolutePath() + ", " + l);
                    URL url = new URL(u);
                    URLConnection urlConnection = url.openConnection();
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(urlConnection);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    int n = 45000;
                    conn.setConnectTimeout(n);
                    conn.setReadTimeout(n);
                    // resume from the bytes already on disk
                    conn.setRequestProperty("Range", "bytes=" + l + "-");
                    // Caller headers are added after Range, and since addRequestProperty appends,
                    // a caller Range value is sent alongside it rather than replacing it.
                    if ((headers != null) && (headers.size() > 0)) {
                        applyHeaders(conn, headers);
                    }
                    int responseCode = conn.getResponseCode();
                    // 206 means the server honoured the range and bytes are appended at offset l;
                    // any code other than 200 or 206, including other 2xx codes, is reported as an
                    // error.
                    if ((responseCode == 200) || (206 == responseCode)) {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        raf = new RandomAccessFile(file, "rw");
                        if (responseCode == 200) {
                            l = 0L; // the whole file, written from its start
                            raf.setLength(0L);
                        }
                        raf.seek(l);
                        InputStream inputStream = conn.getInputStream();
                        byte[] buff = new byte[4096];
                        int size;
                        // Progress counts bytes already on disk: resuming at 600 of 1000 and
                        // reading 400 more reports 1000 of 1000. The loop ends when read returns
                        // -1 at end of stream.
                        while ((size = inputStream.read(buff)) > 0) {
                            raf.write(buff, 0, size);
                            l += size;
                            callback.onProgress(l, expectedLength);
                        }
                        // false tells the callback the bytes came from this transfer, not from an
                        // existing complete file.
                        callback.onComplete(file.getAbsolutePath(), false);
                    } else {
                        callback.onError("Response not OK!, code: " + responseCode);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    callback.onError(throwable.getMessage());
                } finally {
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Posts the file as a multipart field named file under fileName on a new thread; FileUploader
     * reports (total, current), which is swapped into the callback's (current, total) order.
     */
    public static void uploadFile(final String u, final Map<String, String> headers, final File file, final String fileName, final UploadCallback callback) {
        new Thread() {
            public void run() {
                try {
                    Logger.logDebug("uploadFile, " + u + ", " + file.getAbsolutePath());
                    FileUploader fileUploader = new FileUploader(u, headers, file, "file", fileName, new ProgressListener() {
                        public void updateProgress(long total, long current) {
                            callback.onProgress(current, total);
                        }
                    });
                    HttpResponse httpResponse = fileUploader.uploadFile2();
                    if (httpResponse.isSuccessful()) {
                        String message = httpResponse.getResponse();
                        callback.onSuccess(message);
                    } else {
                        callback.onError(httpResponse.message());
                    }
                } catch (Throwable throwable) {
                    Logger.logException(throwable);
                    // Unlike the other methods, the error text is the throwable's toString, which
                    // keeps the exception class name.
                    callback.onError(throwable.toString());
                }
            }
        }.start();
    }

    /**
     * Blocks until the response is read; Android rejects network calls on the main thread by
     * default, so callers run this on a worker thread.
     */
    public static void postRequest(final String u, final Map<String, String> headers, final byte[] data, final RequestCallback callback) {
        HttpURLConnection conn = null;
        BufferedReader bufferedReader = null;
        String responseData;
        try {
            Logger.logDebug("postHttpsRequest: " + u);
            URL url = new URL(u);
            URLConnection urlConnection = url.openConnection();
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(urlConnection);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            int n = 45000;
            conn.setConnectTimeout(n);
            conn.setReadTimeout(n);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            if ((headers != null) && (headers.size() > 0)) {
                applyHeaders(conn, headers);
            }
            // The body and Content-Length are written only for non-empty data; otherwise the POST
            // goes out without a body.
            if ((data != null) && (data.length > 0)) {
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream writeStream = conn.getOutputStream();
                writeStream.write(data);
                writeStream.flush();
                writeStream.close();
            }
            int responseCode = conn.getResponseCode();
            // Only 200 counts as success; the body is read line by line and line breaks are
            // dropped, so a multi-line JSON body arrives joined on one line.
            if (200 == responseCode) {
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String s;
                while ((s = bufferedReader.readLine()) != null) {
                    sb.append(s);
                }
                responseData = sb.toString();
                callback.onSuccess(responseData);
            } else {
                callback.onError("Response not OK!, code: " + responseCode);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            callback.onError(throwable.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * addRequestProperty appends values, so a key matching a default header set earlier ends up
     * carrying both values.
     */
    private static void applyHeaders(URLConnection connection, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static interface UploadCallback {
        void onSuccess(String s);
        void onProgress(long current, long total);
        void onError(String s);
    }

    public static interface DownloadCallback {
        void onStart();
        void onProgress(long current, long total);
        /**
         * The boolean is true only when the file was already complete and nothing was downloaded.
         */
        void onComplete(String s, boolean b);
        void onError(String s);
    }

    public static interface RequestCallback {
        void onSuccess(String s);
        void onError(String s);
    }
}
