/*
 * Keeps the signed-in session in static fields shared by the whole process: the current user, its
 * domain, active and pending tokens, and flags such as backgroundLockTime, which
 * ActivityLifecycleTracker reads and writes. initSession loads the user and domain from UserPrefs
 * at startup. Callers can stage tokens and a domain in the pending fields, and commitPendingTokens
 * promotes them and saves the domain. clearSession resets the active part, and no field is
 * synchronized.
 */
package com.melvenix.android.config;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;

public class LoginSession {
    /**
     * Null until initSession or setCurrentUser supplies a user, and null again after clearSession.
     */
    private static User currentUser;
    /**
     * 当前登录的用户的域名
     */
    private static String userDomain = "";
    /**
     * 完成最近一次登录用户或设置登录用户的时间
     */
    private static long lastSyncTime;

    /**
     * 用户在服务器端的标识
     */
    private static String accessToken = "";

    private static String refreshToken = "";

    /**
     * Staged values that become active only through commitPendingTokens; clearSession leaves them
     * untouched.
     */
    private static String pendingAccessToken = "";
    private static String pendingRefreshToken = "";
    private static String pendingDomain = "";

    /**
     * 是否是第一次运行程序 
     */
    public static boolean isFirstLaunch;
    public static boolean unlockRequired;
    public static boolean isLoggedOut;
    /**
     * 登录失败次数记
     */
    public static int loginFailCount;
    /**
     * 完成登录的时间
     */
    public static long lastLoginTime;
    /**
     * Starts at 300001. ActivityLifecycleTracker overwrites it each time a
     * MelveNixFragmentActivity stops and compares it with MediaUtils.defaultRequestCode on resume.
     */
    public static int backgroundLockTime = 300001;

    public static boolean isSyncEnabled;
    public static boolean isNotificationEnabled;
    /**
     * 初始化时按网络是否可用设置
     */
    private static boolean isSecureModeEnabled = true;

    /**
     * 获取当前登录的用户的域名
     */
    public static String getUserDomain() {
        return userDomain;
    }

    /**
     * 获取待确认的用户的域名
     */
    public static String getPendingDomain() {
        return pendingDomain;
    }

    /**
     * 获取待确认的用户的accessToken
     */
    public static String getPendingAccessToken() {
        return pendingAccessToken;
    }

    /**
     * 获取待确认的用户的refreshToken
     */
    public static String getPendingRefreshToken() {
        return pendingRefreshToken;
    }

    /**
     * 用户在服务器端的标识
     */
    public static String getAccessToken() {
        return accessToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 完成最近一次登录用户或设置登录用户的时间
     */
    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * 获取当前登录的用户
     */
    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * 应用程序初始化时的会话层初始化
     */
    public static void initSession() {
        LoginSession.currentUser = UserPrefs.getUser();
        // A non-blank stored network takes priority; otherwise the domain comes from the loaded
        // user, or is empty when there is no user.
        if (UserPrefs.getNetwork() != null && !TextFormatUtil.isBlank(UserPrefs.getNetwork())) {
            userDomain = UserPrefs.getNetwork();
        } else {
            userDomain = currentUser != null ? currentUser.getUserDomain() : "";
        }
        // Secure mode starts equal to network availability at this moment and is not re-evaluated
        // here afterwards.
        setSecureModeEnabled(AppUtils.isNetworkAvailable(AppUtils.getAppContext()));
        // Starts at 0 in each process until setLastSyncTime records a time.
        setLastSyncTime(0);
    }

    public static boolean isSecureModeEnabled() {
        return isSecureModeEnabled;
    }

    public static void clearSession() {
        // Only these six fields are reset; the pending values, the times, backgroundLockTime and
        // the other flags keep their values.
        currentUser = null;
        userDomain = "";
        accessToken = "";
        refreshToken = "";
        unlockRequired = false;
        loginFailCount = 0;
    }

    public static void setSecureModeEnabled(boolean secureModeEnabled) {
        isSecureModeEnabled = secureModeEnabled;
    }

    public static void setPendingDomain(String pendingDomain) {
        LoginSession.pendingDomain = pendingDomain;
    }

    public static void setPendingAccessToken(String pendingAccessToken) {
        LoginSession.pendingAccessToken = pendingAccessToken;
    }

    public static void setPendingRefreshToken(String pendingRefreshToken) {
        LoginSession.pendingRefreshToken = pendingRefreshToken;
    }

    public static void setAccessToken(String accessToken) {
        LoginSession.accessToken = accessToken;
    }

    public static void setRefreshToken(String refreshToken) {
        LoginSession.refreshToken = refreshToken;
    }

    public static void setLastSyncTime(long lastSyncTime) {
        LoginSession.lastSyncTime = lastSyncTime;
    }

    public static void setCurrentUser(User currentUser) {
        LoginSession.currentUser = currentUser;
    }
    
    public static void commitPendingTokens(){
        // Pending values are copied but not cleared, so a second call commits them again; a null
        // pending domain makes getKeyPrefix return an empty string.
        accessToken = pendingAccessToken;
        refreshToken = pendingRefreshToken;
        userDomain = pendingDomain;
        UserPrefs.saveNetwork(userDomain);          
    }
    /** The prefix of the keys kept per signed-in domain. */
    public static String getKeyPrefix() {
        // Null maps to an empty prefix, so key concatenation never includes the text null.
        return userDomain == null ? "" : userDomain;
    }

    /** Whether an account is signed in. */
    public static boolean isLoggedIn() {
        // Reads the persisted flag in AppPrefs rather than currentUser, so it can be true while
        // currentUser is null.
        return com.melvenix.android.data.prefs.AppPrefs.isLoggedIn();
    }
}
