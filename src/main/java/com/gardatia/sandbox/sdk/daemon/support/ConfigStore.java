package com.gardatia.sandbox.sdk.daemon.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardatia.sandbox.controller.utility.AppEnv;

/**
 * The daemon's saved settings: the control server's addresses and keys, the device id, the
 * signed-in user and token, and the names of the managed apps.
 */
public final class ConfigStore {

    private static final String NAME = "uusandbox_daemon_config";

    private ConfigStore() {
    }

    private static SharedPreferences prefs() {
        return AppEnv.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void setItem(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCtrlSvrUrlPerm() {
        return get("ctrlSvrUrlPerm");
    }

    public static void setCtrlSvrUrlPerm(String url) {
        setItem("ctrlSvrUrlPerm", url);
    }

    public static String getCtrlSvrUrlAppDld() {
        return get("ctrlSvrUrlAppDld");
    }

    public static void setCtrlSvrUrlAppDld(String url) {
        setItem("ctrlSvrUrlAppDld", url);
    }

    public static String getCtrlSvrAppKey() {
        return get("ctrlSvrAppKey");
    }

    public static void setCtrlSvrAppKey(String key) {
        setItem("ctrlSvrAppKey", key);
    }

    public static String getCtrlSvrSecretKey() {
        return get("ctrlSvrSecretKey");
    }

    public static void setCtrlSvrSecretKey(String key) {
        setItem("ctrlSvrSecretKey", key);
    }

    public static String getCtrlSvrCompanyCode() {
        return get("ctrlSvrCompanyCode");
    }

    public static void setCtrlSvrCompanyCode(String code) {
        setItem("ctrlSvrCompanyCode", code);
    }

    public static String getCtrlSvrUid() {
        return get("ctrlSvrUid");
    }

    public static void setCtrlSvrUid(String uid) {
        setItem("ctrlSvrUid", uid);
    }

    public static String getCtrlDeviceUniqueId() {
        return get("deviceUniqueId");
    }

    public static void setDeviceUniqueId(String id) {
        setItem("deviceUniqueId", id);
    }

    public static String getUserName() {
        return get("userName");
    }

    public static void setUserName(String userName) {
        setItem("userName", userName);
    }

    public static void setUserPasswd(String password) {
        setItem("userPasswd", password);
    }

    public static String getToken() {
        return get("token");
    }

    public static void setToken(String token) {
        setItem("token", token);
    }

    public static String getAppName(String pkgName) {
        return get("appName_" + pkgName);
    }

    public static void setAppName(String pkgName, String name) {
        setItem("appName_" + pkgName, name);
    }

    /** Forgets the session: the token. */
    public static void clearLoginState() {
        prefs().edit().remove("token").apply();
    }

    /** Forgets the user: name, password, id and token. */
    public static void clearUserInfo() {
        prefs().edit().remove("userName").remove("userPasswd").remove("ctrlSvrUid").remove("token").apply();
    }
}
