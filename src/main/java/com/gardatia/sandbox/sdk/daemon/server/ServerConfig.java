/*
 * Holds the control-server settings in static fields shared across the process. initConfig fills
 * these fields, preferring values already in ConfigStore and falling back to the bundled server
 * JSON from ZAssetsExportor. When the result passes isConfigValid, it points MBSConfig at those
 * settings. The setters write each value to the field, to ConfigStore and to MBSConfig together,
 * so a later reload in initConfig reads the same value back. The string getters throw instead of
 * returning an empty value, so callers such as the download URL builder fail until initConfig or a
 * setter has supplied the field.
 */
package com.gardatia.sandbox.sdk.daemon.server;

import android.text.TextUtils;

import com.welnetra.net.sdk.MBSConfig;
import com.gardatia.portal.network.Apis;
import com.gardatia.sandbox.controller.mode.ZAssetsExportor;
import com.gardatia.sandbox.sdk.daemon.support.AppManager;
import com.gardatia.sandbox.sdk.daemon.support.ConfigStore;
import com.gardatia.sandbox.sdk.daemon.support.DeviceUtils2;
import com.gardatia.sandbox.sdk.daemon.support.Logger;
import com.gardatia.sandboxsdk.publish.UUSandboxSdk;

import org.json.JSONObject;

public class ServerConfig {
    private static String userName;
    private static String apiVersion;
    private static String serverHost;
    private static String appKey;
    private static String appSecret;
    private static String appId;
    private static int appType;
    /**
     * Compared with System.currentTimeMillis() only for app type 2. It stays 0 when "expire-time"
     * is absent, which fails isConfigValid for that type.
     */
    private static long expireTime;
    private static String serverVersion;
    /**
     * When set, this array has two entries: index 0 comes from "doc" and index 1 from "pdf" in the
     * "apps" object. It stays null if that object is absent.
     */
    private static String[] appDocUrls;
    private static String apiVersionName;
    // 3 once the configured "api-version" starts with "3"
    private static int apiLevel = 2;

    /**
     * Returns the entry for id 0 or 1 only while it is non-empty and AppManager.isAppInstalled
     * returns false for it. Any other id, a missing config or an installed entry gives null.
     */
    public static String getAppUrl(int id) {
        if (id >= 0 && id < 2) {
            if (null != appDocUrls && !TextUtils.isEmpty(appDocUrls[id]) && !AppManager.isAppInstalled(appDocUrls[id])) {
                return appDocUrls[id];
            }

        }
        return null;
    }

    /**
     * The company code is kept in the apiVersion field, while the API version string itself is in
     * apiVersionName, which getServerVersion returns.
     */
    public static String getCompanyCode() throws Exception {
        if (TextUtils.isEmpty(apiVersion)) {
            throw new Exception("company code is empty!");
        }
        return apiVersion;
    }

    public static String getAppId() throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("app id is empty!");
        }
        return appId;
    }

    public static String getServerHost() throws Exception {
        if (TextUtils.isEmpty(serverHost)) {
            throw new Exception("server host is empty!");
        }
        return serverHost;
    }

    public static String getUserName() throws Exception {
        if (TextUtils.isEmpty(userName)) {
            throw new Exception("user name is empty!");
        }
        return userName;
    }

    public static String getServerVersion() throws Exception {
        if (TextUtils.isEmpty(apiVersionName)) {
            throw new Exception("server version is empty!");
        }
        return apiVersionName;
    }

    public static boolean isAppTypeOne() {
        return 1 == appType;
    }

    public static boolean isAppTypeTwo() {
        return 2 == appType;
    }

    public static boolean isApiLevelThree() {
        return 3 == apiLevel;
    }

    /**
     * App types other than 2 never expire. For type 2 the deadline is inclusive, so a time equal
     * to expireTime still counts as valid.
     */
    public static boolean isTimeValid() {
        if (!isAppTypeTwo()) {
            return true;
        }
        return System.currentTimeMillis() <= expireTime;
    }

    /**
     * Each app type has a different minimum. Type 1 needs a host and an appId, type 2 needs only a
     * positive expireTime, and any other type needs company code, user name, host, API version
     * name and server version.
     */
    public static boolean isConfigValid() {
        if (isAppTypeOne()) {
            return !(TextUtils.isEmpty(serverHost) || TextUtils.isEmpty(appId));
        } else if (isAppTypeTwo()) {
            return !(expireTime <= 0);
        }

        return !(TextUtils.isEmpty(apiVersion)
                || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(serverHost)
                || TextUtils.isEmpty(apiVersionName)
                || TextUtils.isEmpty(serverVersion));
    }

    /**
     * A non-empty userName that differs from the stored one clears the stored user info and saves
     * the new name and password. The password defaults to the user name when it is empty, and only
     * this path sets isNewUser. An empty userName reuses the stored name. The method returns
     * whether the settings are valid after loading.
     */
    public static boolean initConfig(String userName, String password) {
        boolean isNewUser = false;

        if (TextUtils.isEmpty(userName)) {
            ServerConfig.userName = ConfigStore.getUserName();
        } else {
            ServerConfig.userName = userName;
            if (!TextUtils.equals(userName, ConfigStore.getUserName())) {
                ConfigStore.clearUserInfo();
                ConfigStore.setUserName(userName);
                isNewUser = !TextUtils.isEmpty(userName);
                if (TextUtils.isEmpty(password)) {
                    password = userName;
                }
                ConfigStore.setUserPasswd(password);
            }
        }

        // The bundled JSON is read only when the current fields fail validation, so values set
        // earlier in the process are kept. A missing "ver" or "api-version", or a missing "code"
        // or "url" when ConfigStore has none, throws into the catch and leaves the fields assigned
        // before it in place.
        if (!isConfigValid()) {
            ZAssetsExportor ze = new ZAssetsExportor();
            String server = ze.getJsonUdbServer();
            if (!TextUtils.isEmpty(server)) {
                try {
                    JSONObject jsonServer = new JSONObject(server);
                    serverVersion = jsonServer.getString("ver");
                    // A stored company code takes priority over the bundled "code". The bundled
                    // value is saved on first use, so later loads read it back.
                    apiVersion = ConfigStore.getCtrlSvrCompanyCode();
                    if (TextUtils.isEmpty(apiVersion)) {
                        apiVersion = jsonServer.getString("code");
                        ConfigStore.setCtrlSvrCompanyCode(apiVersion);
                    }

                    serverHost = ConfigStore.getCtrlSvrUrlPerm();
                    if (TextUtils.isEmpty(serverHost)) {
                        serverHost = jsonServer.getString("url");
                    }
                    apiVersionName = jsonServer.getString("api-version");
                    // For example, "3.1" sets level 3, while "2.0" leaves the level as it was.
                    if (!TextUtils.isEmpty(apiVersionName) && apiVersionName.startsWith("3")) {
                        apiLevel = 3;
                    }

                    appId = jsonServer.optString("appid");
                    appType = jsonServer.optInt("app-type");
                    expireTime = jsonServer.optLong("expire-time");

                    JSONObject appConfig = jsonServer.optJSONObject("apps");
                    if (null != appConfig) {
                        appDocUrls = new String[2];

                        appDocUrls[0] = appConfig.optString("doc");
                        appDocUrls[1] = appConfig.optString("pdf");
                        if (Logger.isDebug()) {
                            Logger.logDebug("ServerConfig init, app config: " + Logger.nullToString(appDocUrls[0]) +
                                    ", " + appDocUrls[1]);
                        }
                    }

                    appKey = ConfigStore.getCtrlSvrAppKey();
                    if (TextUtils.isEmpty(appKey)) {
                        appKey = jsonServer.optString("uu-svr-appkey");
                    }
                    appSecret = ConfigStore.getCtrlSvrSecretKey();
                    if (TextUtils.isEmpty(appSecret)) {
                        appSecret = jsonServer.optString("uu-svr-appscret");
                    }
                    if (TextUtils.isEmpty(ServerConfig.userName)) {
                        ServerConfig.userName = jsonServer.optString("uu-svr-defuser");
                    }
                    // The version-check URL is derived from the host, so host H gives
                    // H/gardatia/mos/app/rest/getNewVersion. setServerHost rewrites it the same
                    // way.
                    ConfigStore.setItem("ctrlSvrUrlVerChk", serverHost + "/gardatia/mos/app/rest/getNewVersion");
                    // At API level 3 the VPN client config is set neither here nor in
                    // setCompanyCode.
                    if (!isApiLevelThree()) {
                        UUSandboxSdk.Vpn.setClientCfg(new String[]{apiVersion, "1"}, 2);
                    }
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            }
        }

        // Apis receives the host even when validation fails, so it may be null if no source
        // supplied one.
        Apis.setBaseUrl(serverHost);
        // VPN credentials are pushed only for a newly switched user below API level 3, and they
        // use the password after any defaulting above.
        if (isNewUser && !isApiLevelThree()) {
            UUSandboxSdk.Vpn.setVpnConfig(ServerConfig.userName, password, "gateway");
        }
        Logger.logDebug("ServerConfig init:" + apiVersion + ", " + serverHost + ", " +
                ServerConfig.userName + ", " + appId + ", " + appType + ", " + expireTime +
                ", " + appKey + ", " + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        // MBSConfig is initialised only on success. When the method returns false, the only
        // network setup done is the Apis base URL.
        if (isConfigValid()) {
            MBSConfig.getInstance().init(serverHost, apiVersion, DeviceUtils2.getDeviceId(), appKey, appSecret);
            return true;
        }

        return false;
    }

    /**
     * Updates the field, ConfigStore and the MBSConfig org code together. Because initConfig
     * prefers the stored code, the new value also wins on a later reload.
     */
    public static void setCompanyCode(String code) {
        apiVersion = code;
        ConfigStore.setCtrlSvrCompanyCode(apiVersion);
        MBSConfig.getInstance().setOrgCode(code);
        if (!isApiLevelThree()) {
            UUSandboxSdk.Vpn.setClientCfg(new String[]{apiVersion, "1"}, 2);
        }
    }

    /**
     * Persists the host as the perm URL that initConfig reads first, and regenerates the
     * version-check URL from it.
     */
    public static void setServerHost(String serverHost) {
        ServerConfig.serverHost = serverHost;
        ConfigStore.setCtrlSvrUrlPerm(serverHost);
        ConfigStore.setItem("ctrlSvrUrlVerChk", ServerConfig.serverHost + "/gardatia/mos/app/rest/getNewVersion");
        MBSConfig.getInstance().setServerUrl(serverHost);
    }

    /**
     * Persisted under the key that initConfig checks before the bundled "uu-svr-appkey".
     */
    public static void setAppKey(String key) {
        appKey = key;
        ConfigStore.setCtrlSvrAppKey(appKey);
        MBSConfig.getInstance().setAppkey(key);
    }

    /**
     * Persisted under the key that initConfig checks before the bundled "uu-svr-appscret".
     */
    public static void setAppSecret(String secret) {
        appSecret = secret;
        ConfigStore.setCtrlSvrSecretKey(appSecret);
        MBSConfig.getInstance().setSecretkey(secret);
    }
}
