/*
 * Process-wide holder of connection settings. setHttpsSsl stores the client key store, its
 * password and the server trust store until cleanHttpsSsl clears them, and the getters expose them
 * to the code that sets up HTTPS. The service address is kept in the static
 * Constants.SERVER_ADDRESS, so setServiceURL changes it for every reader of that constant.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.security.KeyStore;

public class CommonClient {

    private static CommonClient instance = new CommonClient();

    private KeyStore clientKeyStore = null;

    private String clientKeyStorePwd = null;

    private KeyStore serverTrustKeyStore = null;

    /**
     * 获取CommonClient的单例对象
     * 
     * @return
     */
    public static CommonClient getInstance() {
        return instance;
    }

    /***
     * 清理https初始化属性
     */
    public void cleanHttpsSsl() {
        // Returns all three SSL values to null, the same state as a freshly created instance.
        clientKeyStore = null;
        clientKeyStorePwd = null;
        serverTrustKeyStore = null;
    }

    public KeyStore getClientKeyStore() {
        return clientKeyStore;
    }

    public String getClientKeyStorePwd() {
        return clientKeyStorePwd;
    }

    public KeyStore getServerTrustKeyStore() {
        return serverTrustKeyStore;
    }

    public String getServiceURL() {
        return Constants.SERVER_ADDRESS;
    }

    /**
     * 初始化https时，传入的证书和秘钥
     * 
     * @param clientKeyStore
     *            客户端证书，若证书无客户端认证，填：null
     * @param clientKeyStorePwd
     *            客户端秘钥
     * @param serverTrustKeyStore
     *            服务器信任的证书
     */
    public void setHttpsSsl(KeyStore clientKeyStore, String clientKeyStorePwd,
            KeyStore serverTrustKeyStore) {
        this.clientKeyStore = clientKeyStore;
        this.clientKeyStorePwd = clientKeyStorePwd;
        this.serverTrustKeyStore = serverTrustKeyStore;
    }

    /**
     * 设置服务地址，并打开日志
     * 
     * @param serviceURL
     */
    public void setServiceURL(String serviceURL) {
        // Writing the static constant affects all later requests that read it; logging is switched
        // on as part of every call.
        Constants.SERVER_ADDRESS = serviceURL;
        SDKLogUtil.openLog();
    }

}
