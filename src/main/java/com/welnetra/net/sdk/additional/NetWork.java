/*
 * Static helpers for HTTP work: a synchronous JSON POST, and a resumable download, a multipart
 * file upload and a block-by-block upload that each run on their own new Thread. Results always go
 * through callback interfaces, called on whichever thread did the work. The POST and download
 * first install a process-wide default hostname verifier and SSL socket factory built from
 * trustAllCerts. Those defaults then apply to every later HttpsURLConnection in the process. The
 * block upload also mutates the caller's header map and advances uploadInfo.blockId as blocks
 * succeed.
 */
package com.welnetra.net.sdk.additional;

import com.welnetra.net.sdk.utils.Base64Utils;
import com.welnetra.net.sdk.utils.JsonUtil;
import com.welnetra.net.sdk.utils.ThreeDesUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.net.http.upload.FileSliceInfo;
import com.gardatia.net.http.upload.IOUtils;
import com.gardatia.net.http.upload.UploadInfo;
import com.velnetec.platform.network.HttpResponse;
import com.velnetec.platform.network.upload.ByteUploader;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * 封装HttpsURLConnection,便于自定义https请求，以及执行下载文件，上传文件和执行api请求等任务。
 */
@NBSInstrumented
public class NetWork {
    /**
     * 45 000 ms, applied separately to connecting and to each read.
     */
    private static final int TIME_OUT = 45 * 1000;

    /**
     * 执行https请求
     *
     * @param url      请求的url地址
     * @param header   请求头参数
     * @param body     请求体参数
     * @param callback 回调接口
     */
    public static void postHttpsRequest(final String url, final Map<String, String> header, final byte[] body,
                                        final IRequestCallback callback) {
        HttpURLConnection conn = null;
        BufferedReader bReader = null;

        try {
            // NullHostNameVerifier's static default is captured when the class is first used, here
            // before this setter runs, so it keeps the platform verifier that was in place at that
            // point.
            HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());

            SSLContext sc = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is offered; server chains go to
            // trustAllCerts.
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            URL realUrl = new URL(url);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(realUrl.openConnection());

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");

            // Caller headers are added after the defaults with addRequestProperty, so a duplicate
            // key such as "accept" gains a second value rather than replacing the first.
            if (header != null && header.size() > 0) {
                addHeader(conn, header);
            }

            // With a null or empty body no output stream is opened and no Content-Length is set.
            if (body != null && body.length > 0) {
                conn.setRequestProperty("Content-Length", String.valueOf(body.length));

                OutputStream writer = conn.getOutputStream();
                writer.write(body);
                writer.flush();
                writer.close();
            }

            // getResponseCode sends the request and waits for the status line.
            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, goes to
            // onFail with the number.
            if (HttpURLConnection.HTTP_OK == code) {
                bReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sBuilder = new StringBuilder();
                // readLine strips line terminators, so a multi-line body reaches onSuccess joined
                // without newlines.
                String line = bReader.readLine();
                while (line != null) {
                    sBuilder.append(line);
                    line = bReader.readLine();
                }

                callback.onSuccess(sBuilder.toString());
            } else {
                callback.onFail("Response not OK!, code: " + code);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Every error goes to onFail, including runtime errors; getMessage may be null.
            callback.onFail(t.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable tt) {
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (Throwable ttt) {
                }
            }
        }
    }

    /**
     * 执行文件下载
     *
     * @param url      下载地址
     * @param header   请求头参数
     * @param desFile  下载文件对象
     * @param fileSize 文件大小
     * @param callback 回调接口
     */
    public static void downloadFile(final String url, final Map<String, String> header, final File desFile, final long fileSize,
                                    final IDownloadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    callback.onStart();
                    long fileProgress = 0;
                    // Resume logic, for example with fileSize 1000: a 1200-byte file is deleted
                    // and restarted from 0; a 1000-byte file is reported as already complete; a
                    // 400-byte file resumes at 400.
                    if (desFile.exists()) {
                        fileProgress = desFile.length();
                        if (fileProgress > fileSize) {
                            desFile.delete();
                            fileProgress = 0;
                        } else if (fileProgress == fileSize) {
                            callback.onSuccess(desFile.getAbsolutePath(), true);
                            // This return still runs the finally block, where conn and
                            // randomAccessFile are both null.
                            return;
                        }
                    }

                    HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());

                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustAllCerts, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

                    URL realUrl = new URL(url);
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(realUrl.openConnection());

                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setConnectTimeout(TIME_OUT);
                    conn.setReadTimeout(TIME_OUT);
                    // The header requests bytes from the current length onward, for example
                    // "bytes=400-" for a partial file of 400 bytes.
                    conn.setRequestProperty("Range", "bytes=" + fileProgress + "-");

                    if (header != null && header.size() > 0) {
                        addHeader(conn, header);
                    }

                    int code = conn.getResponseCode();
                    // 206 means the server honoured Range; 200 means it sent the whole file.
                    if (HttpURLConnection.HTTP_OK == code || HttpURLConnection.HTTP_PARTIAL == code) {
                        if (!desFile.exists()) {
                            desFile.createNewFile();
                        }

                        if (HttpURLConnection.HTTP_OK == code) {
                            // After a 200 the existing bytes are overwritten from offset 0, so
                            // progress restarts; after a 206 writing continues at the old length.
                            fileProgress = 0; // the whole file, written from its start
                        }
                        randomAccessFile = new RandomAccessFile(desFile, "rw");
                        randomAccessFile.seek(fileProgress);

                        InputStream inStream = conn.getInputStream();
                        byte[] buffer = new byte[4096];
                        int read = inStream.read(buffer);
                        // read returns -1 at end of stream, which ends the loop; onProgress fires
                        // after each chunk of up to 4096 bytes with the running total.
                        while (read > 0) {
                            randomAccessFile.write(buffer, 0, read);
                            fileProgress += read;
                            callback.onProgress(fileProgress, fileSize);
                            read = inStream.read(buffer);
                        }

                        // false tells the caller the bytes came from the network, unlike the early
                        // return above.
                        callback.onSuccess(desFile.getAbsolutePath(), false);
                    } else {
                        callback.onFail("Response not OK!, code: " + code);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    callback.onFail(t.getMessage());
                } finally {
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Throwable tt) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Throwable ttt) {
                        }
                    }
                }
            }
        }.start();
    }
    
    /**
     * 执行文件上传
     *
     * @param url            上传地址
     * @param header         请求头参数
     * @param uploadFile     上传文件对象
     * @param uploadFileName 上传文件名称
     * @param callback       回调接口
     */
    public static void uploadFile(final String url, final Map<String, String> header, final File uploadFile,
                                  final String uploadFileName, final IUploadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpResponse response = new FileUploader(url, header, uploadFile, PARAM_FILE,
                            uploadFileName, new ProgressListener() {
                        @Override
                        public void updateProgress(long sum, long current) {
                            // The listener gives (sum, current); they are swapped to match the
                            // callback's (progress, sumProgress) order.
                            callback.onProgress(current, sum);
                        }
                    }).uploadFile2();
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.getResponse());
                    } else {
                        callback.onFail(response.message());
                    }
                } catch (Throwable t) {
                    // toString rather than getMessage, so the exception class name reaches the
                    // callback.
                    callback.onFail(t.toString());
                }
            }
        }.start();
    }


    /**
     * Multipart form field name used by both uploadFile and uploadBlockFile.
     */
    private static final String PARAM_FILE = "file";

    /**
     * 执行分块上传，每块大小为 BLOCK，从 uploadInfo.blockId 开始依次上传
     */
    public static void uploadBlockFile(final String url, final Map<String, String> header, final UploadInfo uploadInfo,
                                    final String uploadFileName, final IUploadCallback callback) {
        // Read once on the caller's thread, so each block encrypts this original value rather than
        // the one written back below. A null header map throws here, before any thread starts.
        final String authorization = header.get("Authorization");
        new Thread() {
            @Override
            public void run() {
                // Slices are sent strictly in order, each paired with the current
                // uploadInfo.blockId; an empty slice list goes straight to onSuccess.
                for (FileSliceInfo sliceInfo : uploadInfo.slices) {
                    JSONObject jsonObject = JsonUtil.string2JsonObject("");
                    JsonUtil.putString(jsonObject, "fileCode", uploadInfo.fileCode);
                    JsonUtil.putInt(jsonObject, "blockId", uploadInfo.blockId);
                    JsonUtil.putString(jsonObject, "blockMd5", sliceInfo.sliceKey);
                    // The per-block metadata {fileCode, blockId, blockMd5} is sent as Base64 of
                    // its JSON text in the TransferParam header. This overwrites the caller's map
                    // entry, so the map must be mutable.
                    header.put("TransferParam", com.welnetra.net.sdk.utils.Base64Utils.encode((!(jsonObject instanceof JSONObject) ?
                            jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)).getBytes()));
                    // Reads up to BLOCK bytes at offset blockId × BLOCK; for example block 3
                    // starts at byte 3 145 728.
                    byte[] bytes = IOUtils.getBlock(uploadInfo.blockId * BLOCK, uploadInfo.file, BLOCK);
                    String auth = com.welnetra.net.sdk.utils.ThreeDesUtil.encode3DES(authorization);
                    header.put("Authorization", auth);
                    ByteUploader byteUploader = new ByteUploader(url, header, bytes,
                            PARAM_FILE, uploadFileName, new ProgressListener() {

                        @Override
                        public void updateProgress(long l, long l1) {

                        }
                    });
                    try {
                        HttpResponse response = byteUploader.uploadFile2();
                        String responseContent = response.getResponse();
                        // A block counts as uploaded only if there is a body, the HTTP status is
                        // successful and the body's "code" is 0. A missing "code" makes getInt
                        // throw, which the catch turns into onFail.
                        if (responseContent == null) {
                            callback.onFail("分块上传失败");
                            // Each failure returns at once without advancing blockId, so
                            // uploadInfo still names the failed block for a later retry.
                            return;
                        } else {
                            JSONObject resultJsonObject  = NBSJSONObjectInstrumentation.init(responseContent);
                            int code = resultJsonObject.getInt("code");
                            if (!(response.isSuccessful() && (code == 0))) {
                                callback.onFail(response.message());
                                return;
                            }
                        }
                    }  catch  (Exception e) {
                        e.printStackTrace();
                        callback.onFail(e.toString());
                        return;
                    }
                    callback.onUploadBlockSuccess(uploadInfo.blockId);
                    // Advanced only after confirmation, keeping blockId equal to the next block
                    // the server lacks.
                    uploadInfo.blockId++;
                }
                callback.onSuccess("");
            }
        }.start();
    }
    /**
     * One mebibyte, 1 048 576 bytes: both the length of each block read and the stride between
     * block offsets.
     */
    private static final int BLOCK = 1024 * 1024;

    /**
     * Appends values instead of replacing them, so existing properties with the same key are kept.
     */
    private static void addHeader(URLConnection conn, Map<String, String> header) {
        for (Map.Entry<String, String> entry : header.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public interface IRequestCallback {
        void onSuccess(String response);

        void onFail(String error);
    }

    public interface IDownloadCallback {
        void onStart();

        /**
         * caches is true only when the local file already had exactly fileSize bytes and nothing
         * was fetched.
         */
        void onSuccess(String path, boolean caches);

        void onFail(String error);

        void onProgress(long progress, long sumProgress);
    }

    public interface IUploadCallback {
        void onSuccess(String response);

        void onFail(String error);

        void onProgress(long progress, long sumProgress);

        /**
         * Receives the id of the block the server just confirmed, before the counter moves on.
         */
        void onUploadBlockSuccess(int blockId);

    }

    /**
     * Shared by both HTTPS paths: server chains are checked by the platform default
     * X509TrustManager, the client-side check has an empty body, and no accepted issuers are
     * listed.
     */
    private static TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }};

    /**
     * Built anew on each server check. Initializing with a null KeyStore makes the factory use the
     * platform default trust store. Setup errors are rewrapped as CertificateException, so the
     * handshake fails instead of continuing.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    private static class NullHostNameVerifier implements HostnameVerifier {
        /**
         * Set once when this class is first initialized; later changes to the platform default are
         * not seen.
         */
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Every hostname decision is delegated unchanged to that captured verifier.
            return DEFAULT_VERIFIER.verify(hostname, session);
        }
    }

}
