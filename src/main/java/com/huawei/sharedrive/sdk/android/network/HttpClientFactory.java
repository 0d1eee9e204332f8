/*
 * Builds one process-wide Apache HttpClient and hands it to all callers. The synchronized
 * no-argument getHttpClient creates it on first use: it sets HTTP/1.1, UTF-8 and the timeouts,
 * then picks one-way or two-way TLS depending on whether CommonClient supplies a client key store,
 * its password and a server trust store. It registers http and https schemes on a thread-safe
 * pooled connection manager and wraps them in either an SvnHttpClient or a DefaultHttpClient,
 * depending on the VPN flag. The three-argument getter routes through getSslHttpClient to the same
 * singleton, so the VPN flag must be set before the first call.
 */
package com.huawei.sharedrive.sdk.android.network;

import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.svn.sdk.thirdpart.httpclient.SvnHttpClient;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 工厂获取httpclient的基类
 */
public class HttpClientFactory {

    public static final String TAG = HttpClientFactory.class.getSimpleName();

    /**
     * 默认端口
     */
    private static final int DEFAULT_PORT_HTTP = 80;

    /**
     * 默认端口
     */
    private static final int DEFAULT_PORT_HTTPS = 443;


    /**
     * 单例HTTPCLIENT
     */
    private static DefaultHttpClient httpClient;

    /**
     * 是否开启vpn
     */
    private static boolean useVpn = false;


    /**
     * 获得http clien
     * @param serverAddress 服务器地址
     * @param port 端口号
     * @param timeOut 连接超时时间
     * @return
     */
    public static HttpClient getHttpClient(String serverAddress, int port, int timeOut) {

        // Routes to getSslHttpClient and from there to the synchronized singleton getter.
        return getSslHttpClient(serverAddress, port, timeOut);
    }


    /**
     *  获得 shttp client
     * @param serverAddress 服务器地址
     * @param port 端口号
     * @param timeOut 连接超时时间
     * @return
     */
    private static HttpClient getSslHttpClient(String serverAddress, int port, int timeOut) {
      
      // Returns the cached shared client, creating it on the first call.
      return getHttpClient();
    }



    /**
     * 得到是否开启VPN
     * @return
     */
    public static boolean isUseVpn() {
        // Also called while the client is being built, so each construction logs the flag value.
        SDKLogUtil.e(TAG, "使用vpn" + useVpn);
        return useVpn;
    }

    /**
     * 设置是否开启VPN
     * @param useVpn
     */
    public static void setUseVpn(boolean useVpn) {
        // Read only when the singleton is first built; after that the cached client keeps the type
        // it was created with.
        HttpClientFactory.useVpn = useVpn;
    }

    /**
     * 建立连接
     * @return
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        // Creation happens under the class lock, so concurrent first callers get one client and
        // every later call returns the cached instance.
        if (null == httpClient) {
            // 生成HTTP请求参数
            BasicHttpParams params = new BasicHttpParams();
            // Protocol and charset go into the same params object that both the pooled and the
            // fallback clients are built from.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 30 * 1000;
            // Allows 30 000 ms to establish a connection.
            HttpConnectionParams.setConnectionTimeout(params,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20 * 1000;
            // Allows 20 000 ms of waiting for response data before a read fails.
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            
            // 设置ConnManagerParams 相关参数
            ConnManagerParams.setTimeout(params, 10 * 1000);
            // Pool limits are at most 60 connections overall and 15 to any single route, and a
            // caller waits up to 10 000 ms (set just above) for a free pooled connection.
            ConnManagerParams.setMaxTotalConnections(params, 60);
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(15);
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
            
            // 支持http https两种模式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            
            //判断客服端证书组件信息是否有效，且加密框架是否可用，来降级处理
            try {
                
                // Two-way TLS needs all three values from CommonClient: the client key store, its
                // password and the server trust store. If any one of them is null, the one-way
                // branch is taken.
                SSLSocketFactory sf;
                // 如果双向认证中所需的证书信息无法获得，则继续使用单向认证的方式进行
                if (null == CommonClient.getInstance().getClientKeyStore()
                        || null == CommonClient.getInstance().getClientKeyStorePwd()
                        || null == CommonClient.getInstance().getServerTrustKeyStore()) {
                    
                    SDKLogUtil.d(TAG, "Single auth...");
                    
                    // 设置协议http和https对应的处理socket链接工厂的对象
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // load(null, null) initialises the key store as empty; a KeyStore must be
                    // loaded before use, otherwise passing it on would fail.
                    trustStore.load(null, null);
                    // 单向认证
                    sf = new SSLSocketFactoryEx(trustStore);
                    
                } else {
                    
                    // Logs the key store types and the password length, not the password itself.
                    SDKLogUtil.d(TAG, 
                            "ClientKeyStoreType:" + CommonClient.getInstance().getClientKeyStore().getType()
                            + "ClientKeyStorePwdLength:" + CommonClient.getInstance().getClientKeyStorePwd().length()
                            + "ServerTrustKeyStoreType:" + CommonClient.getInstance().getServerTrustKeyStore().getType());
                    // 设置协议https对应的处理socket链接工厂的对象，支持双向认证
                    sf = new SSLSocketFactoryEx(CommonClient.getInstance().getClientKeyStore(), 
                            CommonClient.getInstance().getClientKeyStorePwd(), 
                            CommonClient.getInstance().getServerTrustKeyStore());
                    
                }
                // 设置主机名验证
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                // 注册协议http和https对应的工厂
                schemeRegistry.register(new Scheme("https", sf, DEFAULT_PORT_HTTPS));
                // https maps to the TLS factory on port 443 and plain http to the default socket
                // factory on port 80; these ports apply to URLs that give no port.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), DEFAULT_PORT_HTTP));
                
                // The pooled manager applies the limits in params and lets many threads share the
                // one client.
                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                
                // 建立HttpClient
                if (isUseVpn()) {
                    // In VPN mode the same pooled manager and params are used, but wrapped in the
                    // SvnHttpClient type.
                    httpClient = new SvnHttpClient(cm, params);
                } else {
                    httpClient = new DefaultHttpClient(cm, params);
                }
            } catch (Exception e) {
              //获取客服端证书，服务端证书配置信息，客服端加密组件信息失败时，以非双向认证的模式进行
                if (isUseVpn()) {
                    // Any exception while preparing the key stores, the TLS factory or the
                    // connection manager lands here. The client is then built from params alone,
                    // without the scheme registry or pooled manager set up above.
                    httpClient = new SvnHttpClient(params);
                } else {
                    httpClient = new DefaultHttpClient(params);
                }
            }
        }

        // Returns the same instance on every call, whether the pooled client or the fallback built
        // after an exception.
        return httpClient;
    }

    /**
     * 受控的HTTPCLIENT
     * @param mHttpConnectProperties
     * @return
     */
	public static DefaultHttpClient getControledHttpClient(
			HttpConnectProperties mHttpConnectProperties) {
		// 尚未实现
		throw null;
	}
}
