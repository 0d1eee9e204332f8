/*
 * Builds a TLS socket factory that trusts only the certificates it can load, then POSTs
 * form-encoded parameters to the rules endpoint and extracts the rule payload. The constructor
 * must finish before fetchRules is called, because fetchRules reads the socketFactory it leaves
 * behind. fetchRules returns the response's "data" field when resultCode is "200", the raw
 * response text when the body cannot be parsed as JSON, and null otherwise. Failures are passed to
 * WebRevisionHelper.report rather than thrown.
 */
package app.rules.client;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import model.match.WebRevisionHelper;
import app.rules.log.CrmLog;
import app.rules.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * 从远端拉取规则模型。
 */
@NBSInstrumented
public class ModelDownloader {

    /**
     * Stays null if any step of trust store setup throws; fetchRules then keeps the connection's
     * default factory.
     */
    private SSLSocketFactory socketFactory;
    /**
     * Concatenated directly with the endpoint path, so it needs a trailing '/'.
     */
    private String baseUrl;
    private final String logTag = "update";

    public ModelDownloader(Context ctx, String baseUrl, File certDir, String... certFiles) {
        this.baseUrl = baseUrl;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore; a KeyStore must be loaded
            // before entries can be added.
            ks.load(null);
            for (String certFile : certFiles) {
                try {
                    File file = new File(certDir, certFile);
                    // A file in certDir takes precedence over an asset with the same name.
                    InputStream is = file.exists() ? new FileInputStream(file) : ctx.getAssets().open(certFile);
                    Certificate cer = cf.generateCertificate(is);
                    // The file name is the alias, so a repeated name replaces the earlier
                    // certificate.
                    ks.setCertificateEntry(certFile, cer);
                    is.close(); // 存入内存即可
                } catch (Exception e) {
                    // 单个证书加载失败时忽略
                }
            }
            // The trust managers are built only from ks, so they trust the loaded certificates
            // rather than the system CA list.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Setup failures are only logged; socketFactory is left null.
            CrmLog.error(logTag, e.getMessage());
        }
    }

    public String fetchRules(Map<String, String> params) {
        HttpURLConnection httpConn;
        String result = null;

        try {
            String url = baseUrl + "quality/queryRules.do";
            URLConnection conn = NBSInstrumentation.openConnection(new URL(url).openConnection());
            // 20 s to connect and 5 s for each read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(5000);
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.addRequestProperty("versionCode", "1.0.1");
            conn.addRequestProperty("platform", "android");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Only HTTPS connections get the custom factory; a plain http URL continues without
            // it.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                httpsConn.setRequestMethod("POST");
                if (socketFactory != null) {
                    httpsConn.setSSLSocketFactory(socketFactory);
                } else {
                    // 证书未加载时沿用系统默认的证书与主机名校验
                    CrmLog.error(logTag, "证书加载失败");
                }
            }
            // Any non-HTTP scheme returns null before a body is written.
            if (!(conn instanceof HttpURLConnection)) {
                return null;
            }

            String data = HashUtil.encodeParams(params);
            httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("POST");
            httpConn.addRequestProperty("Content-Length", String.valueOf(data.length()));

            // 输出流
            OutputStream out = httpConn.getOutputStream();
            out.write(data.getBytes());
            out.flush();
            out.close();

            // Sends the request and reads the status line; the body is read only for HTTP 200.
            int code = httpConn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 读取回来的json
                InputStream in = httpConn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int readLen;
                // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
                while ((readLen = in.read(buf)) != -1) {
                    bos.write(buf, 0, readLen);
                }
                // The body is decoded as UTF-8 before it is parsed as JSON.
                String response = bos.toString("UTF-8");
                JSONObject json;
                String status;
                try {
                    json = NBSJSONObjectInstrumentation.init(response); //解析成功之后的json
                    status = json.getString("resultCode");
                    // resultCode is compared as a string, so a numeric 200 in the JSON would not
                    // match.
                    if ("200".equals(status)) {// 获取解析成功,请求解析成功
                        // 从请求成功的json中读取到json数据
                        result = json.getString("data");
                    }
                } catch (Exception e) {
                    // 响应无法解析时返回原始响应内容
                    WebRevisionHelper.report("10005", e.getMessage());
                    return response;
                }
                // A non-"200" resultCode leaves result null and reports resultMsg; if resultMsg is
                // missing, getString throws and the outer catch returns null.
                if (!"200".equals(status)) {
                    WebRevisionHelper.report(status, json.getString("resultMsg"));
                }
            } else {
                // A non-200 HTTP status leaves result null, but the connection is still
                // disconnected below.
                WebRevisionHelper.report("10005", "请求失败: " + code);
            }
        } catch (Exception e) {
            WebRevisionHelper.report("10005", e.getMessage());
            return null;
        }
        try {
            // Reached only on paths that did not return early.
            httpConn.disconnect();
        } catch (Exception e) {
            WebRevisionHelper.report("10005", e.getMessage());
        }

        // Null unless both the HTTP status was 200 and resultCode was "200".
        return result;

    }

}
