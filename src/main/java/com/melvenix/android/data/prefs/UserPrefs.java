/*
 * Stores the app's account, session, sign-in, notification and screen state in one preference
 * store, and exposes each value as a static getter and setter pair. Every method reaches that
 * store through getPrefs, so they all share one state and nothing needs to be set up before the
 * first call. Each key is built when the call runs, so the same method reads a different entry
 * once the per-user prefix changes. Some getters do more than read. The two login-account getters
 * move a legacy user name across on an empty read, the job number falls back to the login account,
 * and several toggles fall back to an unprefixed device-wide key. clearUserData blanks the
 * account-level entries in a single sequence of writes.
 */
package com.melvenix.android.data.prefs;

import android.annotation.SuppressLint;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.SharedPreferencesHelper;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.language.LanguageUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Static accessors over the single "melvenix_user" preference file. Many keys are built by
 * prefixing a per-user value (Me.get().id, Me.get().userId, Me.get().getUserId(), getWbUserId() or
 * LoginSession.getKeyPrefix()) to a fixed suffix. A getter and its setter must use the same prefix
 * source, or the value written is never read back. Keys with no prefix are shared by every account
 * on the device.
 */
public class UserPrefs {

    /**
     * Created once when the class loads and reached only through getPrefs, so every accessor below
     * reads and writes this same helper.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("melvenix_user");

    public static SharedPreferencesHelper getPrefs() {
        return prefs;
    }


    /**
     * Prefixed with Me.get().id, the same prefix setExpressionRainLastUpdateTime uses. It returns
     * 0 until that setter has run for the current identity.
     */
    public static long getExpressionRainLastUpdateTime() {
        return getPrefs().getLong(Me.get().id + "expressionRainLastUpdateTime", 0);
    }


    /**
     * Uses Me.get().getUserId(), matching setCheckinLastLoadSignList. A key written with
     * Me.get().userId or Me.get().id would not be found here.
     */
    public static long getCheckinLastLoadSignList() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_CHECKIN_LAST_LOAD_SIGNLIST", 0);
    }


    /**
     * Reads the stored set, or a new empty HashSet when none exists, adds the id, and writes the
     * whole set back. Adding an id that is already present leaves the set unchanged. The key has
     * no prefix, so every account on the device adds to one shared set.
     */
    public static void addNewCreateCompany(String companyId) {
        Set<String> strings = getPrefs().getStringSet("newCreateCompany", new HashSet<>());
        strings.add(companyId);
        getPrefs().putStringSet("newCreateCompany", strings);
    }


    /**
     * Unprefixed, so the value is shared across accounts. clearUserData resets it to "".
     */
    public static void setExtGroupLastUpdateTime(String time) {
        getPrefs().putString2("ExtGroupLastUpdateTime", time);
    }


    /**
     * Written through the helper's editor with an explicit commit, not through putString2.
     * clearUserData writes an empty JSON array here.
     */
    public static void setTeamworksJson(String teamworksJson) {
        getPrefs().getEditor().putString("teamworksjson", teamworksJson).commit();
    }


    /**
     * Shared by all accounts because the key has no prefix. clearUserData resets it to 0.
     */
    public static int getExtFriendApplyNumber() {
        return getPrefs().getInt("ExtFriendApplyNumber", 0);
    }

    /**
     * The interval defaults to 0 when unset. Its setter, setCheckinListRefreshInterval, uses the
     * same getUserId() prefix.
     */
    public static long getCheckinListRefreshInterval() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_CHECKIN_LISTREFRESHINTERVAL", 0);
    }

    /**
     * Keys prefixed with getWbUserId take whatever id saveWbUserId last stored at the moment of
     * the call. The suffix text must match the reader exactly, including its spelling.
     */
    public static void setAutoUploadScreenshotTipEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_auto_upload_scrrenshot_tip", enable);
    }


    public static void setExtMsgLastReadUpdateTime(String time) {
        getPrefs().putString2("ExtMsgLastReadUpdateTime", time);
    }

    /**
     * Writes token and secret in one commit and does not touch the network keys.
     * saveNetworkCredentials and setTokenAndNetworkId also write these same two keys.
     */
    public static void saveTokenAndSecret(String token, String secret) {
        getPrefs().getEditor().putString("token", token).putString("tokenSecret", secret).commit();
    }

    /**
     * 获取更新外部人员表的 timestamp
     */
    public static String getExtFriendUpdateTime() {
        // Keyed with Me.get().id, like setExtFriendUpdateTime. With no default argument, a missing
        // key yields whatever the helper's one-argument getString returns.
        return getPrefs().getString(Me.get().id + "ExtFriendUpdateTime");
    }

    public static long getCheckinSigninInterval() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_CHECKIN_SIGNIN_INTERVAL", 0);
    }

    /**
     * A null user is ignored here. saveUserInfo dereferences its argument with no check, so a
     * caller that may hold null should come through this method.
     */
    public static void saveUser(User user) {
        if (user == null)
            return;
        saveUserInfo(user);
    }

    public static void setFieldLoginAccount(String account) {
        getPrefs().putString2("FieldLoginAccount", account);
    }

    /**
     * The network id goes under both "networkId" and "network", so getNetworkId and getNetwork
     * agree after this call. saveNetwork alone changes only "network", and setTokenAndNetworkId
     * changes only "networkId".
     */
    public static void saveNetworkCredentials(String token, String tokenSecret, String networkId) {
        getPrefs().getEditor().putString("token", token)
                .putString("tokenSecret", tokenSecret)
                .putString("networkId", networkId)
                .putString("network", networkId)
                .commit();
    }


    /**
     * Uses the Me.get().userId field, the same prefix as setExtFriendViewCount. The count defaults
     * to 0.
     */
    public static int getExtFriendViewCount() {
        return getPrefs().getInt(Me.get().userId + "ExtFriendViewExtFriendCount", 0);
    }

    public static long getCheckinSignInnerWorkTime() {
        return getPrefs().getLong(Me.get().userId + "USER_CHECKIN_SIGN_INNER_WORKTIME", 0);
    }

    public static void setDoNotDisturbTimezoneOffset(String offset) {
        getPrefs().putString2(UserPrefs.getWbUserId() + "DoNotDisturbModeTimezoneOffset", offset);
    }

    /**
     * Read back by isForceRefreshSignGroup through the same Me.get().id prefix.
     */
    public static void setForceRefreshSignGroup(boolean refreshForced) {
        getPrefs().putBoolean2(Me.get().id + "isForceRefreshSignGroup", refreshForced);
    }

    /**
     * Writes all ten profile fields in one commit, so getUser never sees a mix of old and new
     * values from a single save. The keys have no prefix, so saving a second account replaces the
     * first. Each getter is called on user while the chain is built, which means a null user
     * throws before anything is written.
     */
    public static void saveUserInfo(User user) {
        getPrefs().getEditor()
                .putString("screen_name", user.getScreenName())
                .putString("user_name", user.getUserName())
                .putString("companyName", user.getCompanyName())
                .putString("domainName", user.getUserDomain())
                .putBoolean("publicUser", user.getPublicUser())
                .putString("user_uid", user.getId())
                .putString("profile_image_url", user.profileImageUrl)
                .putString("email", user.email)
                .putString("department", user.department)
                .putString("networkType", user.getDefaultNetworkType())
                .commit();
    }


    public static String getExtGroupLastUpdateTime() {
        return getPrefs().getString("ExtGroupLastUpdateTime");
    }


    /**
     * Defaults to true, so an identity with no stored flag reports that its sign list needs a
     * reload on its first check.
     */
    public static boolean isCheckinSignListNeedReload() {
        return getPrefs().getBoolean(Me.get().userId + "USER_CHECKIN_SIGNLIST_NEED_RELOAD", true);
    }

    public static void setAttendanceNewEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "EnableAttendanceNew", enable);
    }


    public static void setFullDepartment(String department) {
        getPrefs().putString2(Me.get().id + "fulldepartment", department);
    }

    /**
     * Still called by clearUserData to blank "user_account", even though the method is deprecated.
     */
    @Deprecated
    public static void setUserAccount(String account) {
        getPrefs().putString2("user_account", account);
    }

    public static String getExtMsgLastReadUpdateTime() {
        return getPrefs().getString("ExtMsgLastReadUpdateTime");
    }

    public static long getCheckinSignOuterWorkTime() {
        return getPrefs().getLong(Me.get().userId + "USER_CHECKIN_SIGN_OUTER_WORKTIME", 0);
    }

    public static void setAutoUploadScreenshotEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_auto_upload_scrrenshot", enable);
    }


    public static void setCommonDeviceUpdateTime(long time) {
        getPrefs().putLong2(Me.get().getUserId() + "HasCheckCommonDeviceUpdateTime", time);
    }

    public static void setCheckinConfigUpdateFromMsgCmd(boolean fromMsgCmd) {
        getPrefs().putBoolean2(Me.get().userId + "USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD", fromMsgCmd);
    }


    /**
     * When the stored account is empty, it falls back to the user name kept in
     * app.store.UserPrefs, writes that through setFieldLoginAccount, and then blanks the old store. The
     * old value is therefore handed over only once; later calls read the migrated copy instead.
     */
    public static String getFieldLoginAccount() {
        String fieldLoginAccount = getPrefs().getString("FieldLoginAccount", "");
        // The read defaults to "", so an absent key and a stored empty string both lead into the
        // legacy migration branch.
        if (fieldLoginAccount.equals("")) {
            // 为空时从旧的存储中迁移用户名
            String userName = app.store.UserPrefs.getInstance().getUserName();
            setFieldLoginAccount(userName);
            app.store.UserPrefs.getInstance().setUserName("");
            return userName;
        } else {
            // Reads the key a second time. Nothing writes to it between the two reads, so this
            // returns the value already held in fieldLoginAccount.
            return getPrefs().getString("FieldLoginAccount", "");
        }
    }

    /**
     * Pairs with setCheckinCommonTeam through the getUserId() prefix. It has no explicit default.
     */
    public static String getCheckinCommonTeam() {
        return getPrefs().getString(Me.get().getUserId() + "CHECKIN_USER_COMMON_TEAM");
    }

    public static void setCustomCameraEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "EnableCustomCamera", enable);
    }

    public static void setHireDate(String hireDate) {
        getPrefs().putString2(Me.get().id + "hireDate", hireDate);
    }

    public static void setCheckinConfigUpdateTime(long time) {
        getPrefs().putLong2(Me.get().userId + "USER_CHECKIN_CONFIG_UPDATETIME", time);
    }

    /**
     * Pairs with setCommonDeviceUpdateTime. It returns 0 until that setter has run.
     */
    public static long getCommonDeviceUpdateTime() {
        return getPrefs().getLong(Me.get().getUserId() + "HasCheckCommonDeviceUpdateTime", 0);
    }


    /**
     * Unprefixed with a default of true, so the profile counts as permitted until
     * setUserExtProfilePermitted(false) is called.
     */
    public static boolean isUserExtProfilePermitted() {
        return getPrefs().getBoolean("XT_UserExtProfile_Permission", true);
    }

    public static void setGestureEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_GESTURE_status", enable);
    }


    public static void setIdmAuthIndexUrl(String url) {
        getPrefs().putString2("idm_auth_index_url", url);
    }


    public static void setCheckinLastLoadSignList(long lastLoadTime) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_CHECKIN_LAST_LOAD_SIGNLIST", lastLoadTime);
    }

    /**
     * Returns "" when setHireDate has not run for the current Me.get().id.
     */
    public static String getHireDate() {
        return getPrefs().getString(Me.get().id + "hireDate", "");
    }


    /**
     * Defaults to true. The flag stays true until setUserInfoTopAdminClicked stores false under
     * the same prefix.
     */
    public static boolean isUserInfoTopAdminClicked() {
        return getPrefs().getBoolean(Me.get().id + "userInfoTopAdminClicked", true);
    }

    public static void setInterpretModeEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "EnableInterpetMode", enable);
    }

    public static void setPasswordSet(boolean isSet) {
        getPrefs().putBoolean2("user_if_has_set_pwd", isSet);
    }

    public static void setCheckinListRefreshInterval(long refershInterval) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_CHECKIN_LISTREFRESHINTERVAL", refershInterval);
    }

    /**
     * The caller supplies the fallback used when "idm_auth_index_url" has never been written.
     */
    public static String getIdmAuthIndexUrlOrDefault(String defaultValue) {
        return getPrefs().getString("idm_auth_index_url", defaultValue);
    }


    public static boolean isUserInfoTopAdminPartTimeJob() {
        return getPrefs().getBoolean(Me.get().id + "UserInfoTopAdminPartTimeJob", true);
    }

    public static void setPhoneReceiverEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_phone_receiver", enable);
    }

    public static void setNeedSetAvatarAndName(boolean need) {
        getPrefs().putBoolean2("IfNeedSetAvatarAndName", need);
    }

    public static void setCheckinSigninCompose(boolean compose) {
        getPrefs().putBoolean2(Me.get().getUserId() + "_USER_CHECKIN_SIGNIN_COMPOSE", compose);
    }


    /**
     * Returns 0 when the sign button has never been recorded for this getUserId() prefix.
     */
    public static long getLastClickSignButtonTime() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_LAST_CLICK_SIGN_BUTTON", 0);
    }

    public static void setReceiveMsgEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "EnableReceiveMsg", enable);
    }

    public static void setIgnoreNoSignGroup(boolean ignore) {
        getPrefs().putBoolean2(Me.get().id + "isIgnoreNoSignGroup", ignore);
    }

    public static void setCheckinSigninInterval(long signInInterval) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_CHECKIN_SIGNIN_INTERVAL", signInInterval);
    }

    /**
     * Defaults to "07:00". The start-time getter defaults to "22:00", so an unset window runs from
     * 22:00 to 07:00.
     */
    public static String getInterpretModeEndTime() {
        return getPrefs().getString(UserPrefs.getWbUserId() + "InterpetModeEndTime", "07:00");
    }


    /**
     * markCheckinShortcutRemindShown is the only writer, and it always writes true. Nothing in
     * this class writes false, so once set the flag stays set for that prefix.
     */
    public static boolean hasCheckinShortcutRemindShown() {
        return getPrefs().getBoolean(Me.get().getUserId() + "CHECKIN_USER_SHORTCUT_REMIND_SHOW");
    }


    public static void setShowIconDesktopEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_showicon_desktop", enable);
    }

    /**
     * Writes the caller's key exactly as given, with no prefix. clearUserData uses it to reset
     * "referral_award_unread_count".
     */
    public static void setIntValue(String key, int value) {
        getPrefs().putInt2(key, value);
    }

    public static void setCheckinSignInnerWorkTime(long signInInnerWorkTime) {
        getPrefs().putLong2(Me.get().userId + "USER_CHECKIN_SIGN_INNER_WORKTIME", signInInnerWorkTime);
    }

    public static String getInterpretModeStartTime() {
        return getPrefs().getString(UserPrefs.getWbUserId() + "InterpetModeStartTime", "22:00");
    }

    /**
     * This and the two other upgrade-checkin getters below share the getUserId() prefix and
     * default to 0 when unset.
     */
    public static long getUpgradeCheckinConfigLastTime() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_LASTTIME", 0);
    }

    public static void setShowIconStatusEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_showicon_status", enable);
    }

    public static void setRelationChanged(boolean relationChanged) {
        getPrefs().putBoolean2("isChgRelation", relationChanged);
    }


    public static void setCheckinSignListNeedReload(boolean needReload) {
        getPrefs().putBoolean2(Me.get().userId + "USER_CHECKIN_SIGNLIST_NEED_RELOAD", needReload);
    }

    /**
     * Shared across accounts. It reads the key written by setRelationChanged through the helper's
     * one-argument getBoolean.
     */
    public static boolean isRelationChanged() {
        return getPrefs().getBoolean("isChgRelation");
    }

    public static long getUpgradeCheckinRefreshDistance() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_REFRESHDISTANCE", 0);
    }

    public static void setShowPushDialogEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "enable_show_pushdialog", enable);
    }

    public static void setCreateCompanyFromPersonalSpaceScheme(boolean fromPersonalSpaceColleagueADScheme) {
        getPrefs().putBoolean2("isCreateCompanyFromPersonalSpaceColleagueADScheme", fromPersonalSpaceColleagueADScheme);
    }

    public static void setCheckinSignOuterWorkTime(long signOuterWorkTime) {
        getPrefs().putLong2(Me.get().userId + "USER_CHECKIN_SIGN_OUTER_WORKTIME", signOuterWorkTime);
    }

    /**
     * The two first-login flags are separate unprefixed keys. Each defaults to false.
     */
    public static boolean isMobileFirstLogin() {
        return getPrefs().getBoolean("isMobileFirstLogin", false);
    }

    public static long getUpgradeCheckinRefreshInterval() {
        return getPrefs().getLong(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_REFRESHINTERVAL", 0);
    }

    public static void setCloudUserId(String userId) {
        getPrefs().putString2(UserPrefs.getWbUserId() + "CloudUserId", userId);
    }

    public static void setMobileFirstLogin(boolean isMobileFirstLogin) {
        getPrefs().putBoolean2("isMobileFirstLogin", isMobileFirstLogin);
    }

    public static void setCheckinCommonTeam(String gorupId) {
        getPrefs().putString2(Me.get().getUserId() + "CHECKIN_USER_COMMON_TEAM", gorupId);
    }

    public static boolean isMobileFirstLoginTwo() {
        return getPrefs().getBoolean("isMobileFirstLoginTwo", false);
    }

    /**
     * The key includes the current language code. If the code were "en", the key would be
     * "VvMenuJson10en", so a language switch reads a different cache. setVvMenuJson must run under
     * the same language for its value to be seen here. The key has no user prefix.
     */
    public static String getVvMenuJson() {
        return getPrefs().getString("VvMenuJson10" + LanguageUtils.getCurrentLanguage().language);
    }

    public static void setHwwpToken(String token) {
        getPrefs().putString2(getWbUserId() + "hwwptoken", token);
    }


    public static void setMobileFirstLoginTwo(boolean isMobileFirstLoginTwo) {
        getPrefs().putBoolean2("isMobileFirstLoginTwo", isMobileFirstLoginTwo);
    }

    public static void setUserExtProfilePermitted(boolean permitted) {
        getPrefs().putBoolean2("XT_UserExtProfile_Permission", permitted);
    }

    /**
     * Prefixed with LoginSession.getKeyPrefix() rather than any Me.get() value, so only
     * setWifiSignOpen and setIsOpenWifiSign write this entry.
     */
    public static boolean isWifiSignOpen() {
        return getPrefs().getBoolean(LoginSession.getKeyPrefix() + "IsOpenWifiSign", false);
    }

    /**
     * Prefixed by getUserId() and suffixed by the language code. The stored menu json carries only
     * the language, so the timestamp is tracked per user while the json is shared.
     */
    public static long getVvMenuUpdateTime() {
        return getPrefs().getLong(Me.get().getUserId() + "VvMenuUpdateTime" + LanguageUtils.getCurrentLanguage().language);
    }


    public static void setInterpretModeEndTime(String interpretModeEndTime) {
        getPrefs().putString2(UserPrefs.getWbUserId() + "InterpetModeEndTime", interpretModeEndTime);
    }

    public static void setWifiSignOpen(boolean isOpenWifiSign) {
        getPrefs().putBoolean2(LoginSession.getKeyPrefix() + "IsOpenWifiSign", isOpenWifiSign);
    }


    public static void setUserInfoTopAdminClicked(boolean clicked) {
        getPrefs().putBoolean2(Me.get().id + "userInfoTopAdminClicked", clicked);
    }


    public static boolean isRelation() {
        return getPrefs().getBoolean("isRelation");
    }

    /**
     * Read fresh on every call. Every key built from getWbUserId follows the id that saveWbUserId
     * last committed, and it defaults to "" when none was saved.
     */
    public static String getWbUserId() {
        return getPrefs().getString("wbUserId", "");
    }

    public static void setInterpretModeStartTime(String interpretModeStartTime) {
        getPrefs().putString2(UserPrefs.getWbUserId() + "InterpetModeStartTime", interpretModeStartTime);
    }

    public static void setPersonalSpace(boolean isPersionSpace) {
        getPrefs().putBoolean2("isPersonalSpace", isPersionSpace);
    }

    public static void setUserInfoTopAdminPartTimeJob(boolean clicked) {
        getPrefs().putBoolean2(Me.get().id + "UserInfoTopAdminPartTimeJob", clicked);
    }


    public static long getSpaceOnlyUserRequestLastUpdateTime() {
        return getPrefs().getLong(Me.get().id + "SpaceOnlyUserRequestLastUpdateTime", 0);
    }


    /**
     * Has no explicit default, so an unset count comes from the helper's one-argument getInt.
     */
    public static int getWifiAutoCountOnEnd() {
        return getPrefs().getInt(Me.get().id + "WifiAutoCountOnEnd");
    }

    public static void setMyOrgListCache(String json) {
        getPrefs().putString2(Me.get().id + "saveMyOrgListCache", json);
    }


    public static void setRecommendPartnerClosed(boolean close) {
        getPrefs().putBoolean2("IsRecommendPartnerClose", close);
    }

    public static void setLastClickSignButtonTime(long time) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_LAST_CLICK_SIGN_BUTTON", time);
    }

    public static long getSpaceOnlyUserRequestRate() {
        return getPrefs().getLong(Me.get().id + "SpaceOnlyUserRequestRate", 0);
    }


    /**
     * The four auto-sign window getters default to "17:00" here, "19:00", "08:00" and "10:00".
     * Each is keyed by Me.get().id and read back from its matching setter.
     */
    public static String getWifiAutoSignEndFromTime() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignEndFromTime", "17:00");
    }


    public static void setAccount(String account) {
        getPrefs().putString2("account", account);
    }

    public static void setRelation(boolean isRelation) {
        getPrefs().putBoolean2("isRelation", isRelation);
    }

    public static void setUseNewRecentContactTable(boolean use) {
        getPrefs().putBoolean2(Me.get().id + "UseNewRecentContactTable", use);
    }


    /**
     * Defaults to 1 when setUseNewCheckin has not stored a value for this getUserId() prefix.
     */
    public static int getUseNewCheckin() {
        return getPrefs().getInt(Me.get().getUserId() + "IS_USE_NEW_CHECKIN", 1);
    }


    public static String getWifiAutoSignEndToTime() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignEndToTime", "19:00");
    }


    public static void setActivityMenuLastUpdateTime(long time) {
        getPrefs().putLong2(Me.get().id + "ActicityMenuLastUpdateTime", time);
    }

    public static void setSpaceOnlyUser(boolean isOnlyUser) {
        getPrefs().putBoolean2(Me.get().id + "IsSpaceOnlyUser", isOnlyUser);
    }


    public static void markCheckinShortcutRemindShown() {
        getPrefs().putBoolean2(Me.get().getUserId() + "CHECKIN_USER_SHORTCUT_REMIND_SHOW", true);
    }

    /**
     * An empty stored job number falls back to getLoginAccount, which may itself run the legacy
     * migration, and that value is saved as the job number. For example, "" stored and login
     * account "a123" writes "a123" and returns it, so later calls read the stored copy. If the
     * login account is also "", "" is written and the fallback runs again next time.
     */
    public static String getJobNo() {
        String user_account = getPrefs().getString("aldemex_job_no", "");
        if (user_account.equals("")) {
            String userName = getLoginAccount();
            setJobNo(userName);
            return userName;
        } else {
            // This unprefixed key is separate from the per-user key used by getAldemexJobNo and
            // setAldemexJobNo.
            return getPrefs().getString("aldemex_job_no", "");
        }
    }


    public static String getWifiAutoSignStartFromTime() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignStartFromTime", "08:00");
    }


    public static void setActivityMenuId(String activityMenuId) {
        getPrefs().putString2(Me.get().id + "ActivityMenuId", activityMenuId);
    }

    public static void setSpaceOnlyUserRequestLastUpdateTime(long lastUpdateTime) {
        getPrefs().putLong2(Me.get().id + "SpaceOnlyUserRequestLastUpdateTime", lastUpdateTime);
    }

    public static void setUpgradeCheckinConfigLastTime(long time) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_LASTTIME", time);
    }

    /**
     * -1 means no upload has been recorded. A stored time later than the current clock is also
     * reported as -1. For example, stored 5000 with a clock of 4000 gives -1, while stored 3000
     * gives 3000.
     */
    public static long getLastUploadContactTime() {
        long time = getPrefs().getLong(Me.get().getUserId() + "_LastUploadContactTime_New", -1);
        if (time > System.currentTimeMillis()) {
            time = -1;
        }
        return time;
    }


    public static String getWifiAutoSignStartToTime() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignStartToTime", "10:00");
    }


    public static void setActivityMenuPop(String activityMenuPop) {
        getPrefs().putString2(Me.get().id + "ActivityMenuPop", activityMenuPop);
    }

    public static void setSpaceOnlyUserRequestRate(long rate) {
        getPrefs().putLong2(Me.get().id + "SpaceOnlyUserRequestRate", rate);
    }

    public static void setUpgradeCheckinRefreshDistance(long refreshDistance) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_REFRESHDISTANCE", refreshDistance);
    }

    /**
     * Unprefixed and read with no default. clearUserData resets it to 0 through
     * setLocalExtGroupUserChangeTs.
     */
    public static long getLocalExtGroupUserChangeTs() {
        return getPrefs().getLong("LocalExtGroupUserChangeTs");
    }


    public static String getWifiAutoSignTimeOnEnd() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignTimeOnEnd", "");
    }


    /**
     * showMenuId is appended to the key, so each menu id keeps its own red-point flag.
     */
    public static void setActivityMenuShowMeRedPoint(String showMenuId, boolean show) {
        getPrefs().putBoolean2(Me.get().id + "ActivityMenuShowMeRedPoint" + showMenuId, show);
    }


    public static void setInitExtGroup(boolean isInit) {
        getPrefs().putBoolean2(Me.get().getUserId() + "is_init_ext_group", isInit);
    }

    public static void setUpgradeCheckinRefreshInterval(long refreshInterval) {
        getPrefs().putLong2(Me.get().getUserId() + "USER_UPGRADE_CHECKIN_CONFIG_REFRESHINTERVAL", refreshInterval);
    }

    /**
     * Follows the same migration as getFieldLoginAccount, but the migrated name lands under
     * "login_account". An empty value written through setLoginAccount triggers the legacy lookup
     * again on the next read.
     */
    public static String getLoginAccount() {
        String login_account = getPrefs().getString("login_account", "");
        if (login_account.equals("")) {
            // 为空时从旧的存储中迁移用户名
            String userName = app.store.UserPrefs.getInstance().getUserName();
            setLoginAccount(userName);
            app.store.UserPrefs.getInstance().setUserName("");
            return userName;
        } else {
            return getPrefs().getString("login_account", "");
        }
    }

    public static String getWifiAutoSignTimeOnStart() {
        return getPrefs().getString(Me.get().id + "WifiAutoSignTimeOnStart", "");
    }

    public static void setActivityMenuShowMenu(boolean showMenu) {
        getPrefs().putBoolean2(Me.get().id + "ActivityMenuShowMenu", showMenu);
    }


    public static void setInitGroup(boolean isInit) {
        getPrefs().putBoolean2(Me.get().id + "is_init_group", isInit);
    }


    /**
     * Builds the same language-dependent key that getVvMenuJson reads, using the language current
     * at the time of the write.
     */
    public static void setVvMenuJson(String vvMenuJson) {
        getPrefs().putString2("VvMenuJson10" + LanguageUtils.getCurrentLanguage().language, vvMenuJson);
    }

    public static String getMCloudParamLastUpdateTime() {
        return getPrefs().getString("MCloudParamLastUpdateTime");
    }

    public static long getDisplayNumberUpdateTime() {
        return getPrefs().getLong("yzjDisplayNumberUpdateTime");
    }

    /**
     * classify is appended to the key. getActivityMenuShowPop reads the same composite key and
     * returns 0 when it is absent.
     */
    public static void setActivityMenuShowPop(String classify, int showPop) {
        getPrefs().putInt2(Me.get().id + "ActivityMenuShowPop" + classify, showPop);
    }

    public static void setUseNewCheckin(int count) {
        getPrefs().putInt2(Me.get().getUserId() + "IS_USE_NEW_CHECKIN", count);
    }


    public static void setVvMenuUpdateTime(long time) {
        getPrefs().putLong2(Me.get().getUserId() + "VvMenuUpdateTime" + LanguageUtils.getCurrentLanguage().language, time);
    }


    /**
     * The profile keys are filled from a freshly constructed User, so they take whatever that
     * object's getters return. Only unprefixed keys are reset, plus the public-account time under
     * the current Me.get().id. Other per-user and wbUserId-prefixed entries stay in place, as do
     * "FieldLoginAccount" and the job number.
     */
    public static void clearUserData() {
        saveUserInfo(new User());
        UserPrefs.saveTokenAndSecret("", "");
        UserPrefs.setAccount("");

        UserPrefs.setUserAccount("");

        UserPrefs.saveNetwork("");
        UserPrefs.saveNetworkCredentials("", "", "");
        UserPrefs.setDepartment("");
        UserPrefs.setPasswordSet(false);
        // Builds its key from Me.get().id, so it clears the entry only for the identity current
        // when clearUserData runs.
        UserPrefs.setPublicAccountLastUpdateTime(null);
        UserPrefs.saveContactLoginJson(null);
        UserPrefs.saveParttimeJobLoginJson(null);
        UserPrefs.setNeedSetAvatarAndName(true);
        UserPrefs.saveAccountBoundWechat(false);
        // With "login_account" blanked, the next getLoginAccount call sees "" and looks at the
        // legacy store again.
        UserPrefs.setLoginAccount("");
        UserPrefs.setExtGroupLastUpdateTime("");
        UserPrefs.setExtMsgLastReadUpdateTime("");
        UserPrefs.setLocalExtGroupUserChangeTs(0);
        UserPrefs.setExtFriendApplyNumber(0);
        UserPrefs.setRecommendPartnerClosed(false);
        UserPrefs.setIntValue("referral_award_unread_count", 0);
        // Leaves "[]", the string form of an empty JSONArray, instead of removing the key, so
        // readers still get parseable json.
        UserPrefs.setTeamworksJson(new JSONArray().toString());

    }

    public static String getVvMailAppId() {
        return getPrefs().getString("vvMailAppId");
    }

    /**
     * Lets callers tell an explicit false from a setting that was never made, since
     * isCustomCameraEnabled returns false in both cases.
     */
    public static boolean hasCustomCameraSetting() {
        return getPrefs().contains(UserPrefs.getWbUserId() + "EnableCustomCamera");
    }


    public static void setActivityMenuTitle(String activityMenuTitle) {
        getPrefs().putString2(Me.get().id + "ActivityMenuTitle", activityMenuTitle);
    }


    /**
     * Writes the unprefixed job-number key that getJobNo reads and fills in.
     */
    public static void setJobNo(String jobNo) {
        getPrefs().putString2("aldemex_job_no", jobNo);
    }

    /**
     * Changing this id changes the key of every wbUserId-prefixed setting at once. Values saved
     * under the previous id remain, but under their old keys.
     */
    public static void saveWbUserId(String wbUserId) {
        getPrefs().getEditor().putString("wbUserId", wbUserId).commit();
    }

    public static String getActivityMenuId() {
        return getPrefs().getString(Me.get().id + "ActivityMenuId");
    }


    public static long getMeetingSystemUpdateTime() {
        return getPrefs().getLong(Me.get().userId + "MeetingSystemUpdateTime", 0L);
    }

    public static boolean isIntelligentCheckInEnabled() {
        return getPrefs().getBoolean("key_enable_intelligent_check_in", false);
    }

    /**
     * appId is appended after an underscore with no user prefix, so widget versions are shared by
     * all accounts. Compare setAppVersion, which is per user.
     */
    public static void saveAppCanWidgetVersion(String appId, String version) {
        getPrefs().getEditor().putString("AppCanWidgetVersion_" + appId, version).commit();
    }

    public static void setJobTitle(String jobTitle) {
        getPrefs().putString2("job_title", jobTitle);
    }

    public static void setWifiAutoCacheTime(long cacheTime) {
        getPrefs().putLong2(Me.get().id + "WifiAutoCacheTime", cacheTime);
    }


    public static long getActivityMenuLastUpdateTime() {
        return getPrefs().getLong(Me.get().id + "ActicityMenuLastUpdateTime", 0);
    }


    public static String getMyOrgListCache() {
        return getPrefs().getString(Me.get().id + "saveMyOrgListCache", "");
    }

    /**
     * Reports only whether the key exists. isTwoLineShowEnabled returns false both when it is
     * unset and when false is stored.
     */
    public static boolean hasTwoLineShowSetting() {
        return getPrefs().contains("key_enable_two_line_show");
    }

    public static void setBgGroup(String backgroundids) {
        getPrefs().putString2(Me.get().id + "bgGroup", backgroundids);
    }


    /**
     * Stores the time that getLastUploadContactTime later compares with the current clock.
     */
    public static void setLastUploadContactTime(long uploadContactTime) {
        getPrefs().putLong2(Me.get().getUserId() + "_LastUploadContactTime_New", uploadContactTime);
    }

    public static void setWifiAutoCountOnEnd(int wifiAutoCountOnEnd) {
        getPrefs().putInt2(Me.get().id + "WifiAutoCountOnEnd", wifiAutoCountOnEnd);
    }


    public static String getActivityMenuPop() {
        return getPrefs().getString(Me.get().id + "ActivityMenuPop");
    }

    /**
     * Written by saveNetwork and saveNetworkCredentials, but not by setTokenAndNetworkId. It
     * defaults to "".
     */
    public static String getNetwork() {
        return getPrefs().getString("network", "");
    }

    public static boolean isAutoAnswer() {
        return getPrefs().getBoolean("isAutoAnswer", true);
    }

    public static void setBuCompany(String buCompany) {
        getPrefs().putString2(Me.get().id + "buCompany", buCompany);
    }


    public static void setLocalExtGroupUserChangeTs(long ts) {
        getPrefs().putLong2("LocalExtGroupUserChangeTs", ts);
    }

    public static void setWifiAutoSignEndFromTime(String autoSignEndFromTime) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignEndFromTime", autoSignEndFromTime);
    }

    public static boolean isActivityMenuShown() {
        return getPrefs().getBoolean(Me.get().id + "ActivityMenuShowMenu", true);
    }


    public static String getNetworkId() {
        return getPrefs().getString("networkId");
    }


    public static boolean isAccountBoundWechat() {
        return getPrefs().getBoolean("account_binded_wechat", false);
    }

    public static void saveBindEmail(String email) {
        getPrefs().getEditor().putString("bind_email", email).commit();
    }


    public static void setLoginAccount(String loginAccount) {
        getPrefs().putString2("login_account", loginAccount);
    }

    public static void setWifiAutoSignEndToTime(String autoSignEndToTime) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignEndToTime", autoSignEndToTime);
    }

    /**
     * Returns 0 when the composite key of prefix, "ActivityMenuShowPop" and classify has never
     * been written.
     */
    public static int getActivityMenuShowPop(String classify) {
        return getPrefs().getInt(Me.get().id + "ActivityMenuShowPop" + classify, 0);
    }


    /**
     * When the key exists, its stored value is returned and the true default is never used.
     * Otherwise the result is false. Net effect: the stored value, or false when none exists.
     */
    public static boolean isNotifyVibrationEnabled() {
        if (getPrefs().contains(UserPrefs.getWbUserId() + "NotifyVibration")) {
            return getPrefs().getBoolean(UserPrefs.getWbUserId() + "NotifyVibration", true);
        }
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "NotifyVibration", false);
    }


    public static boolean isDeviceReliable() {
        return getPrefs().getBoolean("Kd_device_reliable", false);
    }

    public static void saveBindPhone(String phone) {
        getPrefs().getEditor().putString("bind_phone", phone).commit();
    }

    public static void setMCloudParamLastUpdateTime(String time) {
        getPrefs().putString2("MCloudParamLastUpdateTime", time);
    }

    public static void setWifiAutoSignStartFromTime(String autoSignStartFromTime) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignStartFromTime", autoSignStartFromTime);
    }

    public static String getActivityMenuTitle() {
        return getPrefs().getString(Me.get().id + "ActivityMenuTitle");
    }


    /**
     * Behaves like isNotifyVibrationEnabled: the stored value under the wbUserId-prefixed key, or
     * false when that key is absent.
     */
    public static boolean isNotifyVoiceEnabled() {
        if (getPrefs().contains(UserPrefs.getWbUserId() + "NotifyVoice")) {
            return getPrefs().getBoolean(UserPrefs.getWbUserId() + "NotifyVoice", true);
        }
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "NotifyVoice", false);
    }

    public static boolean isDeviceReliableCloseClicked() {
        return getPrefs().getBoolean("DeviceReliableCloseClicked", false);
    }

    /**
     * Both bind keys are written in one commit. setBindPhoneAndEmail writes the same two keys in
     * the same way.
     */
    public static void saveBindPhoneAndEmail(String phone, String email) {
        getPrefs().getEditor().putString("bind_phone", phone).putString("bind_email", email).commit();
    }

    public static void setVvMailAppId(String vvMailAppId) {
        getPrefs().putString2("vvMailAppId", vvMailAppId);
    }

    public static void setWifiAutoSignStartToTime(String autoSignStartToTime) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignStartToTime", autoSignStartToTime);
    }


    public static boolean isAddExtPersonNeedSendVerify() {
        return getPrefs().getBoolean("AddExtPersonNeedSendVerify", true);
    }

    public static String getParttimeJobLoginJson() {
        return getPrefs().getString("ParttimeJob_login_json", "");
    }

    public static boolean isAutoUploadScreenshotEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_auto_upload_scrrenshot", false);
    }


    public static void saveAccountBoundWechat(boolean isBoundWechat) {
        getPrefs().getEditor().putBoolean("account_binded_wechat", isBoundWechat).commit();
    }


    public static void setMeetingSystemUpdateTime(long time) {
        getPrefs().putLong2(Me.get().userId + "MeetingSystemUpdateTime", time);
    }

    public static void setWifiAutoSignTimeOnEnd(String autoSignTimeOnEnd) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignTimeOnEnd", autoSignTimeOnEnd);
    }


    /**
     * Defaults to "0" for an appId whose widget version was never saved.
     */
    public static String getAppCanWidgetVersion(String appId) {
        return getPrefs().getString("AppCanWidgetVersion_" + appId, "0");
    }

    public static String getPhones() {
        return getPrefs().getString("phones", "");
    }


    /**
     * The per-user key comes first. When it is absent, the unprefixed device-wide key is used,
     * then false. With only the bare key set to true, this returns true. After
     * setGestureEnabled(false), which writes only the per-user key, it returns false whatever the
     * bare key holds.
     */
    public static boolean isGestureEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_GESTURE_status"
                , getPrefs().getBoolean("enable_GESTURE_status", false));

    }

    public static void setBirthday(String birthday) {
        getPrefs().putString2(Me.get().id + "birthday", birthday);
    }


    public static void setNeedGuideSignIn(boolean needGuide) {
        getPrefs().putBoolean2(Me.get().id + "isNeedGuideSignIn", needGuide);
    }


    public static void setWifiAutoSignTimeOnStart(String autoSignTimeOnStart) {
        getPrefs().putString2(Me.get().id + "WifiAutoSignTimeOnStart", autoSignTimeOnStart);
    }

    public static String getBuCompany() {
        return getPrefs().getString(Me.get().id + "buCompany", "");
    }

    public static String getPublicAccountLastUpdateTime() {
        return getPrefs().getString(Me.get().id + "PublicAccoutLastUpdateTime");
    }

    public static boolean isPhoneReceiverEnabled() {
        // Uses the same per-user then device-wide lookup as isGestureEnabled, but the final
        // default is true.
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_phone_receiver", getPrefs().getBoolean("enable_phone_receiver", true));
    }


    public static void setViewModel(int viewModel) {
        getPrefs().putInt2(Me.get().id + "viewModel", viewModel);
    }

    /**
     * Changes only "network". getNetworkId keeps whatever value it held before.
     */
    public static void saveNetwork(String network) {
        getPrefs().getEditor().putString("network", network).commit();
    }

    public static void setDisplayNumberUpdateTime(long time) {
        getPrefs().putLong2("yzjDisplayNumberUpdateTime", time);
    }


    public static String getBgGroup() {
        return getPrefs().getString(Me.get().id + "bgGroup", "");
    }

    /**
     * Defaults to true with no device-wide fallback, unlike the other notification toggles nearby.
     */
    public static boolean isReceiveMsgEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableReceiveMsg", true);
    }

    public static boolean isShowPushDialogEnabled() {
        // Per-user key first, then the unprefixed "enable_show_pushdialog", then true.
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_show_pushdialog"
                , getPrefs().getBoolean("enable_show_pushdialog", true));

    }


    public static void setReceivePushMessageChoice(boolean choice) {
        getPrefs().putBoolean2("IfReceivePushMessageChoice", choice);
    }


    public static void setNotifyVibrationEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "NotifyVibration", enable);
    }

    public static String getBindEmail() {
        return getPrefs().getString("bind_email");
    }

    public static int getRecommendExtFriendCount() {
        return getPrefs().getInt(Me.get().userId + "recommendExtFriendCount", 0);
    }

    public static boolean isShowIconDesktopEnabled() {
        // The same two-level lookup as the gesture setting, with a final default of true.
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_showicon_desktop"
                , getPrefs().getBoolean("enable_showicon_desktop", true));
    }

    public static void setContactExtFriendUpdateTime(String timeSpamp) {
        getPrefs().putString2(Me.get().getUserId() + "ContactExtFriendUpdateTime_New", timeSpamp);
    }


    public static void setNotifyVoiceEnabled(boolean enable) {
        getPrefs().putBoolean2(UserPrefs.getWbUserId() + "NotifyVoice", enable);
    }


    public static String getBindPhone() {
        return getPrefs().getString("bind_phone", "");
    }

    public static long getRecommendExtFriendUpdateTime() {
        return getPrefs().getLong(Me.get().userId + "RecommendExtFriendUpdateTime", 0);
    }

    public static boolean isShowIconStatusEnabled() {
        // The same two-level lookup, with a final default of false.
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "enable_showicon_status"
                , getPrefs().getBoolean("enable_showicon_status", false));
    }

    /**
     * clearUserData passes null here. What a null string does to the stored entry depends on the
     * helper's editor.
     */
    public static void saveContactLoginJson(String json) {
        getPrefs().getEditor().putString("contact_login_json", json).commit();
    }

    public static void saveParttimeJobLoginJson(String json) {
        getPrefs().getEditor().putString("ParttimeJob_login_json", json).commit();
    }

    public static String getBirthday() {
        return getPrefs().getString(Me.get().id + "birthday", "");
    }


    public static long getRecommendExtFriendWebUpdateTime() {
        return getPrefs().getLong(Me.get().userId + "RecommendExtFriendWebUpdateTime", 0);
    }


    public static boolean isTwoLineShowEnabled() {
        return getPrefs().getBoolean("key_enable_two_line_show", false);
    }


    public static void setCurrentGroupId(String currentGroupId) {
        getPrefs().putString2("current_groupId", currentGroupId);
    }


    public static void savePhones(String phones) {
        getPrefs().getEditor().putString("phones", phones).commit();
    }


    /**
     * The caller's defaultType is returned when setViewModel has not run for this Me.get().id.
     */
    public static int getViewModel(int defaultType) {
        return getPrefs().getInt(Me.get().id + "viewModel", defaultType);
    }

    public static String getRelationNetworkId() {
        return getPrefs().getString("relationNetworkId");
    }

    public static boolean isForceRefreshSignGroup() {
        return getPrefs().getBoolean(Me.get().id + "isForceRefreshSignGroup");
    }

    public static void setCurrentInputUserName(String username) {
        getPrefs().putString2("CurrentInputUserName", username);
    }

    /**
     * Uses the key "PublicAccoutLastUpdateTime". getPublicAccoutLastUpdateTime and
     * setPublicAccoutLastUpdateTime use a key that differs only in the case of its first letter,
     * so the two pairs hold separate values.
     */
    public static void setPublicAccountLastUpdateTime(String publicAccountLastUpdateTime) {
        getPrefs().putString2(Me.get().id + "PublicAccoutLastUpdateTime", publicAccountLastUpdateTime);
    }

    public static boolean isReceivePushMessageChoice() {
        return getPrefs().getBoolean("IfReceivePushMessageChoice", false);
    }

    public static String getRelationNetworkName() {
        return getPrefs().getString("relationNetworkName");
    }

    public static boolean isIgnoreNoSignGroup() {
        return getPrefs().getBoolean(Me.get().id + "isIgnoreNoSignGroup");
    }


    public static void setDepartment(String department) {
        getPrefs().putString2("department", department);
    }


    public static void setRecommendExtFriendCount(int count) {
        getPrefs().putInt2(Me.get().userId + "recommendExtFriendCount", count);
    }

    /**
     * Built with getUserId() and the "_New" suffix, exactly as setContactExtFriendUpdateTime
     * builds it. It returns "" when unset.
     */
    public static String getContactExtFriendUpdateTime() {
        final String key = Me.get().getUserId() + "ContactExtFriendUpdateTime_New";
        return getPrefs().getString(key, "");
    }

    /**
     * The key text is "setReportLocationTime", and setReportLocationTime writes to that same key.
     */
    public static long getReportLocationTime() {
        return getPrefs().getLong("setReportLocationTime", 0);
    }

    public static boolean isNeedGuideSignIn() {
        return getPrefs().getBoolean(Me.get().id + "isNeedGuideSignIn");
    }

    public static void setDeviceReliable(boolean isReliable) {
        getPrefs().putBoolean2("Kd_device_reliable", isReliable);
    }

    public static void setRecommendExtFriendUpdateTime(long timeSpamp) {
        getPrefs().putLong2(Me.get().userId + "RecommendExtFriendUpdateTime", timeSpamp);
    }

    /**
     * Returns "" when nothing is stored. clearUserData passes null to its setter.
     */
    public static String getContactLoginJson() {
        return getPrefs().getString("contact_login_json", "");
    }

    public static String getTeamworksObject() {
        return getPrefs().getString("teamworksobject", "");
    }

    /**
     * Unprefixed with a default of false, so one personal-space flag is shared by all accounts.
     */
    public static boolean isPersonalSpace() {
        return getPrefs().getBoolean("isPersonalSpace", false);
    }

    public static void setDeviceReliableCloseClicked(boolean isClicked) {
        getPrefs().putBoolean2("DeviceReliableCloseClicked", isClicked);
    }

    public static void setRecommendExtFriendWebUpdateTime(long timeSpamp) {
        getPrefs().putLong2(Me.get().userId + "RecommendExtFriendWebUpdateTime", timeSpamp);
    }

    public static String getCurrentGroupId() {
        return getPrefs().getString("current_groupId", "");
    }


    public static long getStatusLastUpdateTime() {
        return getPrefs().getLong(Me.get().id + "StatusLastUpdateTime", 0);
    }

    public static boolean isRecommendPartnerClosed() {
        return getPrefs().getBoolean("IsRecommendPartnerClose", false);
    }

    public static void setIntelligentCheckInEnabled(boolean enable) {
        getPrefs().putBoolean2("key_enable_intelligent_check_in", enable);
    }

    public static void setRelationNetworkId(String relationNetworkId) {
        getPrefs().putString2("relationNetworkId", relationNetworkId);
    }

    public static String getCurrentInputUserName() {
        // The helper's getString may return null for a missing key. This getter maps that case to
        // "", so callers always receive a non-null string.
        String username = getPrefs().getString("CurrentInputUserName");
        if (username == null)
            username = "";
        return username;
    }


    public static String getToken() {
        return getPrefs().getString("token");
    }


    /**
     * Returns a boxed Boolean. The stored flag comes back as true until setShowCompleteInfo(false)
     * is called for this Me.get().userId.
     */
    public static Boolean isShowCompleteInfo() {
        //默认值设置为true, 表示需要完善信息
        return getPrefs().getBoolean(Me.get().userId + "ShowCompleteInfo", true);
    }

    public static void setTwoLineShowEnabled(boolean enable) {
        getPrefs().putBoolean2("key_enable_two_line_show", enable);
    }

    public static void setRelationNetworkName(String relationNetworkName) {
        getPrefs().putString2("relationNetworkName", relationNetworkName);
    }

    /**
     * Falls back to "GMT+08:00" when no offset is stored under the current wbUserId.
     */
    public static String getDoNotDisturbTimezoneOffset() {
        return getPrefs().getString(UserPrefs.getWbUserId() + "DoNotDisturbModeTimezoneOffset", "GMT+08:00");
    }

    public static String getTokenSecret() {
        return getPrefs().getString("tokenSecret");
    }

    public static boolean isShowMsgUnreadTip() {
        return getPrefs().getBoolean("showMsgUnreadTip", true);
    }

    public static void setExitExtGroupsLastUpdateTime(String time) {
        getPrefs().putString2("ExitExtGroupsLastUpdateTime", time);
    }


    public static void setReportLocationTime(long timVautoSignStartFromTime) {

        getPrefs().putLong2("setReportLocationTime", timVautoSignStartFromTime);
    }


    public static boolean isAttendanceNewEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableAttendanceNew", false);
    }

    /**
     * Always returns false and reads nothing from the store.
     */
    public static boolean isUnsupportedFeature() {
        return false;
    }

    public static Boolean isShowPersonStatusBusyTip() {
        return getPrefs().getBoolean(Me.get().id + "ShowPersonStatusBusyTip", true);
    }

    public static void setExitGroupsLastUpdateTime(String time) {
        getPrefs().putString2(Me.get().id + "ExitGroupsLastUpdateTime", time);
    }

    public static void setTeamworksObject(String teamworksobject) {
        getPrefs().getEditor().putString("teamworksobject", teamworksobject).commit();
    }

    public static boolean isCustomCameraEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableCustomCamera", false);
    }

    /**
     * Reads back the ten keys that saveUserInfo writes. Most are assigned straight into fields,
     * while publicUser and networkType go through their setters. A key that was never written
     * takes the helper's one-argument default.
     */
    public static User getUser() {
        User user = new User();
        user.screenName = UserPrefs.getPrefs().getString("screen_name");
        user.userName = UserPrefs.getPrefs().getString("user_name");
        user.companyName = UserPrefs.getPrefs().getString("companyName");
        user.userDomain = UserPrefs.getPrefs().getString("domainName");
        user.email = UserPrefs.getPrefs().getString("email");
        user.department = UserPrefs.getPrefs().getString("department");
        user.setPublicUser(UserPrefs.getPrefs().getBoolean("publicUser"));
        user.id = UserPrefs.getPrefs().getString("user_uid");
        user.profileImageUrl = UserPrefs.getPrefs().getString("profile_image_url");
        user.setDefaultNetworkType(UserPrefs.getPrefs().getString("networkType"));
        return user;
    }


    public static boolean isSpaceOnlyUser() {
        return getPrefs().getBoolean(Me.get().id + "IsSpaceOnlyUser", false);
    }

    public static void setExpressionRainLastUpdateTime(long time) {
        getPrefs().putLong2(Me.get().id + "expressionRainLastUpdateTime", time);
    }


    public static void setShowCompleteInfo(boolean showCompleteInfo) {
        getPrefs().putBoolean2(Me.get().userId + "ShowCompleteInfo", showCompleteInfo);
    }

    public static boolean isInterpretModeEnabled() {
        return getPrefs().getBoolean(UserPrefs.getWbUserId() + "EnableInterpetMode", false);
    }

    @Deprecated
    public static String getUserAccount() {
        return getPrefs().getString("user_account");
    }

    /**
     * Defaults to true, so an identity with no stored flag is treated as still needing the initial
     * external-group load.
     */
    public static boolean isInitExtGroup() {
        return getPrefs().getBoolean(Me.get().getUserId() + "is_init_ext_group", true);
    }


    public static void setExtFriendApplyNumber(int extFriendApplyNumber) {
        getPrefs().putInt2("ExtFriendApplyNumber", extFriendApplyNumber);
    }


    public static void setShowMsgUnreadTip(boolean enable) {
        getPrefs().putBoolean2("showMsgUnreadTip", enable);
    }


    public static String getExitExtGroupsLastUpdateTime() {
        return getPrefs().getString("ExitExtGroupsLastUpdateTime");
    }


    public static boolean isCheckinConfigUpdateFromMsgCmd() {
        return getPrefs().getBoolean(Me.get().userId + "USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD", false);
    }


    /**
     * Defaults to true, like isInitExtGroup, but prefixed with Me.get().id instead of getUserId().
     */
    public static boolean isInitGroup() {
        return getPrefs().getBoolean(Me.get().id + "is_init_group", true);
    }


    public static void setExtFriendUpdateTime(String extFriendUpdateTime) {
        getPrefs().putString2(Me.get().id + "ExtFriendUpdateTime", extFriendUpdateTime);
    }

    public static void setShowPersonStatusBusyTip(boolean enable) {
        getPrefs().putBoolean2(Me.get().id + "ShowPersonStatusBusyTip", enable);
    }


    public static String getExitGroupsLastUpdateTime() {
        return getPrefs().getString(Me.get().id + "ExitGroupsLastUpdateTime");
    }

    public static long getCheckinConfigUpdateTime() {
        return getPrefs().getLong(Me.get().userId + "USER_CHECKIN_CONFIG_UPDATETIME", 0);
    }


    public static boolean isUseNewRecentContactTable() {
        return getPrefs().getBoolean(Me.get().id + "UseNewRecentContactTable", false);
    }


    public static void setExtFriendViewCount(int extFriendViewCount) {
        getPrefs().putInt2(Me.get().userId + "ExtFriendViewExtFriendCount", extFriendViewCount);
    }

    public static void setStatusLastUpdateTime(long lastUpdateTime) {
        getPrefs().putLong2(Me.get().id + "StatusLastUpdateTime", lastUpdateTime);
    }

    public static boolean isTwoLineApps() {
        return getPrefs().getBoolean(Me.get().id + "twoLineApps", false);
    }

    public static void setTwoLineApps(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "twoLineApps", value);
    }

    /**
     * The ms_ start and end times default to "08:20" and "18:00". Both switches default to false.
     */
    public static String ms_getStartworkTime() {
        return getPrefs().getString(Me.get().id + "ms_startworkTime", "08:20");
    }

    public static void ms_setStartworkTime(String value) {
        getPrefs().putString2(Me.get().id + "ms_startworkTime", value);
    }

    public static String ms_getEndworkTime() {
        return getPrefs().getString(Me.get().id + "ms_endworkTime", "18:00");
    }

    public static void ms_setEndworkTime(String value) {
        getPrefs().putString2(Me.get().id + "ms_endworkTime", value);
    }

    public static boolean ms_isStartworkOn() {
        return getPrefs().getBoolean(Me.get().id + "ms_startworkOn", false);
    }

    public static void ms_setStartworkOn(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "ms_startworkOn", value);
    }

    public static boolean ms_isEndworkOn() {
        return getPrefs().getBoolean(Me.get().id + "ms_endworkOn", false);
    }

    public static void ms_setEndworkOn(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "ms_endworkOn", value);
    }

    /**
     * The days entries default to "" and are written by their ms_ setters under the same
     * Me.get().id prefix.
     */
    public static String ms_getDaysNumber() {
        return getPrefs().getString(Me.get().id + "ms_daysNumber", "");
    }

    public static void ms_setDaysNumber(String value) {
        getPrefs().putString2(Me.get().id + "ms_daysNumber", value);
    }

    public static String ms_getDaysDetail() {
        return getPrefs().getString(Me.get().id + "ms_daysDetail", "");
    }

    public static void ms_setDaysDetail(String value) {
        getPrefs().putString2(Me.get().id + "ms_daysDetail", value);
    }

    public static boolean isFullPersonSelect() {
        return getPrefs().getBoolean(Me.get().id + "fullPersonSelect", false);
    }

    public static void setUser(User user) {
        saveUser(user);
    }

    /** The version of the app stored for the id, "0" when none is. */
    public static String getAppVersion(String appId) {
        return getPrefs().getString(Me.get().id + "appVersion_" + appId, "0");
    }

    public static void setAppVersion(String appId, String version) {
        getPrefs().putString2(Me.get().id + "appVersion_" + appId, version);
    }

    public static boolean isWorkbenchCovered() {
        return getPrefs().getBoolean(Me.get().id + "workbenchCovered", false);
    }

    public static void setWorkbenchCovered(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "workbenchCovered", value);
    }

    public static String getLocationSignTime() {
        return getPrefs().getString(Me.get().id + "locationSignTime", "");
    }

    public static boolean isStrongRemindPending() {
        return getPrefs().getBoolean(Me.get().id + "strongRemindPending", false);
    }

    public static void setStrongRemindPending(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "strongRemindPending", value);
    }

    /**
     * This key differs in case from the one used by getPublicAccountLastUpdateTime, so it is not a
     * second view of that value.
     */
    public static String getPublicAccoutLastUpdateTime() {
        return getPrefs().getString(Me.get().id + "publicAccoutLastUpdateTime", "");
    }

    public static void setPublicAccoutLastUpdateTime(String value) {
        getPrefs().putString2(Me.get().id + "publicAccoutLastUpdateTime", value);
    }

    /**
     * Delegates to isWifiSignOpen, so both names read the same LoginSession-prefixed key.
     */
    public static boolean getIsOpenWifiSign() {
        return isWifiSignOpen();
    }

    public static void setIsOpenWifiSign(boolean value) {
        setWifiSignOpen(value);
    }

    /**
     * A per-user key, separate from the unprefixed job number that getJobNo and setJobNo use.
     */
    public static String getAldemexJobNo() {
        return getPrefs().getString(Me.get().id + "aldemexJobNo", "");
    }

    public static void setAldemexJobNo(String value) {
        getPrefs().putString2(Me.get().id + "aldemexJobNo", value);
    }

    /** Token, secret and network id are written together in a single commit. */
    public static void setTokenAndNetworkId(String token, String secret, String networkId) {
        // Unlike saveNetworkCredentials, this leaves "network" untouched, so getNetwork can still
        // return an earlier value.
        getPrefs().getEditor().putString("token", token).putString("tokenSecret", secret)
                .putString("networkId", networkId).commit();
    }

    public static void setBindPhoneAndEmail(String phone, String email) {
        getPrefs().getEditor().putString("bind_phone", phone)
                .putString("bind_email", email).commit();
    }

    /**
     * Reads the "user_name" key written by saveUserInfo. It defaults to "", whereas getUser fills
     * the same field with the helper's one-argument default.
     */
    public static String getUserName() {
        return getPrefs().getString("user_name", "");
    }

    public static long getSignMinInterval() {
        return getPrefs().getLong(Me.get().id + "signMinInterval", 0);
    }

    /**
     * Defaults to 0. setLastSignTime writes it under the same Me.get().id prefix.
     */
    public static long getLastSignTime() {
        return getPrefs().getLong(Me.get().id + "lastSignTime", 0);
    }

    public static void setLastSignTime(long value) {
        getPrefs().putLong2(Me.get().id + "lastSignTime", value);
    }

    public static boolean isPhotoSignTipShown() {
        return getPrefs().getBoolean(Me.get().id + "photoSignTipShown", false);
    }

    /**
     * Both admin-tip flags default to true, so each tip shows until its setter stores false.
     */
    public static boolean isAdminTipVisible() {
        return getPrefs().getBoolean(Me.get().id + "adminTipVisible", true);
    }

    public static void setAdminTipVisible(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "adminTipVisible", value);
    }

    public static boolean isAdminEditTipVisible() {
        return getPrefs().getBoolean(Me.get().id + "adminEditTipVisible", true);
    }

    public static void setAdminEditTipVisible(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "adminEditTipVisible", value);
    }

    public static boolean isAppCenterRouterEnabled() {
        return getPrefs().getBoolean(Me.get().id + "appCenterRouterEnabled", false);
    }

    /**
     * Defaults to "{}", an empty JSON object, so a caller parsing the result gets valid json
     * before anything is stored.
     */
    public static String getHeadCaseJson() {
        return getPrefs().getString(Me.get().id + "headCaseJson", "{}");
    }

    public static void setHeadCaseJson(String value) {
        getPrefs().putString2(Me.get().id + "headCaseJson", value);
    }

    /**
     * Reads the caller's key exactly as given, with no prefix added.
     */
    public static String getString(String key) {
        return getPrefs().getString(key);
    }

    public static boolean isShowCallTipStatus() {
        return getPrefs().getBoolean(Me.get().id + "showCallTipStatus", false);
    }

    public static long ms_getLastSignTime() {
        return getPrefs().getLong(Me.get().id + "ms_lastSignTime", 0);
    }

    /**
     * The five counters are each keyed by Me.get().id. Each defaults to 0 and is written by its
     * matching setter.
     */
    public static int getFollow_count() {
        return getPrefs().getInt(Me.get().id + "follow_count", 0);
    }

    public static int getFriend_count() {
        return getPrefs().getInt(Me.get().id + "friend_count", 0);
    }

    public static int getStatus_count() {
        return getPrefs().getInt(Me.get().id + "status_count", 0);
    }

    public static int getTopic_count() {
        return getPrefs().getInt(Me.get().id + "topic_count", 0);
    }

    public static int getFavourite_count() {
        return getPrefs().getInt(Me.get().id + "favourite_count", 0);
    }

    public static void setFollow_count(int value) {
        getPrefs().putInt2(Me.get().id + "follow_count", value);
    }

    public static void setFriend_count(int value) {
        getPrefs().putInt2(Me.get().id + "friend_count", value);
    }

    public static void setStatus_count(int value) {
        getPrefs().putInt2(Me.get().id + "status_count", value);
    }

    public static void setTopic_count(int value) {
        getPrefs().putInt2(Me.get().id + "topic_count", value);
    }

    public static void setFavourite_count(int value) {
        getPrefs().putInt2(Me.get().id + "favourite_count", value);
    }

    public static boolean isLoginMelveNixSuccess() {
        return getPrefs().getBoolean("loginMelveNixSuccess", false);
    }

    /**
     * Defaults to 0, and setLocationSignCount writes it under the same Me.get().id prefix.
     */
    public static int getLocationSignCount() {
        return getPrefs().getInt(Me.get().id + "locationSignCount", 0);
    }

    public static void setLocationSignCount(int value) {
        getPrefs().putInt2(Me.get().id + "locationSignCount", value);
    }

    public static String getWifiSignTime() {
        return getPrefs().getString(Me.get().id + "wifiSignTime", "");
    }

    /**
     * The wifi and location sign windows default to "00:00" through "23:59", which covers the
     * whole day until a value is stored.
     */
    public static String getWifiSignStartTime() {
        return getPrefs().getString(Me.get().id + "wifiSignStartTime", "00:00");
    }

    public static String getWifiSignEndTime() {
        return getPrefs().getString(Me.get().id + "wifiSignEndTime", "23:59");
    }

    public static String getLocationSignStartTime() {
        return getPrefs().getString(Me.get().id + "locationSignStartTime", "00:00");
    }

    public static String getLocationSignEndTime() {
        return getPrefs().getString(Me.get().id + "locationSignEndTime", "23:59");
    }

    /** The user's common apps of the workbench, as json, kept for the next start. */
    public static void setCommonAppsJson(String json) {
        // A null argument is stored as "", so getCommonAppsJson does not return null after a null
        // write. The key has no prefix.
        getPrefs().putString2("commonAppsJson", json == null ? "" : json);
    }

    public static String getCommonAppsJson() {
        return getPrefs().getString("commonAppsJson");
    }
}
