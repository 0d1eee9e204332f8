/*
 * Static key-value facade over one shared SharedPreferencesHelper: every accessor maps a fixed
 * string key to a typed get or put, and each getter supplies its own default for when nothing is
 * stored. The helper is created lazily by getPrefs, and every other method goes through it, so the
 * first access from any thread creates it. Some keys are prefixed with Me.get().id at call time,
 * which gives each id value its own entry. Several differently named setters write the same key,
 * so one can stand in for another. isOnlineUrl and stripEnvPrefixes work on URL path prefixes, and
 * only isOnlineUrl also reads the stored server type.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.SharedPreferencesHelper;
import com.dornemex.eas.eclite.model.Me;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppPrefs {
    /**
     * volatile, so a thread that sees a non-null reference outside the lock also sees a fully
     * constructed helper.
     */
    private volatile static SharedPreferencesHelper prefs;

    /**
     * These defaults are never assigned in this class, so they keep Java's 0 and false and act as
     * the fallbacks for the share-count, login, lock and new-level reads.
     */
    private static int signPicShareDefault;
    private static int signWifiShareDefault;
    private static boolean isLoginDefault;
    private static boolean islockDefault;
    private static boolean hasNewLevelDefault;

    /**
     * Fallback that getDownloadUrl returns when no download URL is stored.
     */
    private static String defaultServerUrl = "http://download.example/public/mobile/intro";

    /**
     * One key is shared by the getter, the setter and clearCheckinHasLocation, so renaming it
     * moves all three together.
     */
    private static String checkinHasLocationKey = "checkin_has_location_optimized";
    /**
     * Monitor used only while prefs is first created.
     */
    private static Object lock = new Object();

    /**
     * Double-checked lazy init: the outer null check skips locking once the helper exists, and the
     * inner check stops two threads that both saw null from each building a helper for the
     * "melvenix_app" file.
     */
    public static SharedPreferencesHelper getPrefs() {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = new SharedPreferencesHelper("melvenix_app");
                }
            }
        }
        return prefs;
    }

    public static void clearPrefs() {
        // Wipes every entry in the file, including id-prefixed keys and update_to_ markers, so
        // afterwards every getter here returns its default.
        getPrefs().getEditor().clear().commit();
    }

    public static String getDownloadUrl() {
        // Returns the value stored under "YzjDownloadUrl", or defaultServerUrl when that key is
        // absent; no setter in this class writes that key.
        return getPrefs().getString("YzjDownloadUrl", defaultServerUrl);
    }

    public static void setIntranetAppLastUpdateTime(String $time) {
        getPrefs().putString2("intranet_app_last_update_time", $time);
    }

    public static String getIntranetAppLastUpdateTime() {
        // Defaults to the text "0" rather than an empty string, so callers see "0" before any
        // update time is recorded.
        return getPrefs().getString("intranet_app_last_update_time", "0");
    }

    public static void setVpnLastUpdateTime(String $time) {
        getPrefs().putString2("vpn_last_update_time", $time);
    }

    public static String getVpnLastUpdateTime() {
        return getPrefs().getString("vpn_last_update_time", "0");
    }

    public static void setServerType(int $type) {
        getPrefs().putInt2("ServerType", $type);
    }

    public static int getServerType() {
        // 0 when unset, and isOnlineUrl treats only 0 as the online server type.
        return getPrefs().getInt("ServerType", 0);
    }

    public static boolean isPrefetchDebug() {
        return getPrefs().getBoolean("PRE_FETCH_DEBUG", false);
    }

    public static void setPrefetchDebug(boolean $flag) {
        getPrefs().putBoolean2("PRE_FETCH_DEBUG", $flag);
    }

    public static String getSchemeTokenSecret() {
        // Uses the single-argument getString, so the value for a missing key is whatever the
        // helper returns.
        return getPrefs().getString("scheme_token_secret");
    }

    public static boolean isDebugStethoEnabled() {
        // The key is the id concatenated with the suffix and no separator, e.g. id "42" gives
        // "42enable_debug_stetho". The id is read on each call, so a value written under one id is
        // not seen under another.
        return getPrefs().getBoolean(Me.get().id + "enable_debug_stetho", false);
    }

    public static void setDebugStethoEnabled(boolean $flag) {
        getPrefs().putBoolean2(Me.get().id + "enable_debug_stetho", $flag);
    }

    public static boolean isV9Enabled() {
        // Defaults to true when unset, unlike the stetho flag above.
        return getPrefs().getBoolean(Me.get().id + "enable_v9", true);
    }

    public static boolean isDebugLogcatEnabled() {
        return getPrefs().getBoolean(Me.get().id + "enable_debug_logcat", true);
    }

    public static void setDebugLogcatEnabled(boolean $flag) {
        getPrefs().putBoolean2(Me.get().id + "enable_debug_logcat", $flag);
    }

    public static void setRemoteWebViewEnabled(boolean $flag) {
        getPrefs().putBoolean2("RemoteWebView_enable", $flag);
    }

    public static boolean isRemoteWebViewEnabled() {
        return getPrefs().getBoolean("RemoteWebView_enable", false);
    }

    public static void setSimpleWebViewEnabled(boolean $flag) {
        getPrefs().putBoolean2("SimpleWebView_enable", $flag);
    }

    public static boolean isSimpleWebViewEnabled() {
        return getPrefs().getBoolean("SimpleWebView_enable", false);
    }

    public static boolean isMarsDowngrade() {
        return getPrefs().getBoolean("MARS_DOWN_GRADE", false);
    }

    public static void setMarsDowngrade(boolean $flag) {
        getPrefs().putBoolean2("MARS_DOWN_GRADE", $flag);
    }

    public static void setUseMarsSetting(int val) {
        getPrefs().putInt2("USE_MARS_SETTING", val);
    }

    public static int getUseMarsSetting() {
        return getPrefs().getInt("USE_MARS_SETTING", 0);
    }

    public static boolean isDebugVpnEnabled() {
        // Reads a three-state int where 0 means unset, 1 on and 2 off. Only 2 gives false, so an
        // id that never stored a value counts as enabled.
        return ((AppPrefs.getPrefs().getInt(Me.get().id + "enable_debug_vpn_int", 0) == 2) ? false : true);
    }

    public static String getMainProcessXlogFileLastUploadFile() {
        // Empty string until a file name is first stored.
        return getPrefs().getString("MainProcessXlogFileLastUploadFile", "");
    }

    public static void setMainProcessXlogFileLastUploadFile(String $file) {
        getPrefs().putString2("MainProcessXlogFileLastUploadFile", $file);
    }

    public static String getXlogFileLastUploadFile() {
        return getPrefs().getString("XlogFileLastUploadFile", "");
    }

    public static void setXlogFileLastUploadFile(String $file) {
        getPrefs().putString2("XlogFileLastUploadFile", $file);
    }

    public static String getXlogFileSendUpdateTime() {
        return getPrefs().getString("XLogFileSendUpdateTime", "");
    }

    public static void setXlogFileSendUpdateTime(String time) {
        getPrefs().putString2("XLogFileSendUpdateTime", time);
    }

    public static long getXlogLastReportTimeFromWeb() {
        // 0 when no report time has been stored.
        return getPrefs().getLong("XlogLastReportTimeFromWeb", 0);
    }

    public static void setXlogLastReportTimeFromWeb(long $lastReportTime) {
        getPrefs().putLong2("XlogLastReportTimeFromWeb", $lastReportTime);
    }

    public static void setDebugVpnEnabled(boolean $flag) {
        // Stores 1 for true and 2 for false and never writes 0, so after the first call the unset
        // state comes back only if the key is removed.
        getPrefs().putInt2(Me.get().id + "enable_debug_vpn_int", $flag ? 1 : 2);
    }

    public static boolean isDebugVpnIntOn() {
        // True only for 1; both unset (0) and off (2) give false, which differs from
        // isDebugVpnEnabled.
        return (getPrefs().getInt(Me.get().id + "enable_debug_vpn_int", 0) == 1);
    }

    public static boolean isDebugVpnOff() {
        // True only while nothing is stored (0); a stored off value of 2 gives false here.
        return (getPrefs().getInt(Me.get().id + "enable_debug_vpn_int", 0) == 0);
    }

    public static boolean isDebugVpnLogEnabled() {
        return getPrefs().getBoolean(Me.get().id + "enable_debug_vpn_log", false);
    }

    public static void setDebugVpnLogEnabled(boolean $flag) {
        getPrefs().putBoolean2(Me.get().id + "enable_debug_vpn_log", $flag);
    }

    public static boolean hasNewLevel() {
        // Falls back to hasNewLevelDefault, which is false; setHas_new_level writes this key.
        return getPrefs().getBoolean("has_new_level", hasNewLevelDefault);
    }

    public static boolean isEnabledByKey(String $serverKey) {
        // Any key never written reads as true; compare getBooleanFlag, which defaults to false,
        // and getFlag, which takes the default from the caller.
        return getPrefs().getBoolean($serverKey, true);
    }

    public static void setLeakCanaryEnabled(boolean env) {
        getPrefs().putBoolean2("leakcanary_enable", env);
    }

    public static boolean isLeakCanaryEnabled() {
        return getPrefs().getBoolean("leakcanary_enable", false);
    }

    public static void setCreateOrBindDeptGroup(boolean $flag) {
        getPrefs().putBoolean2("CreateOrBindDeptGroup", $flag);
    }

    public static boolean isCreateOrBindDeptGroup() {
        return getPrefs().getBoolean("CreateOrBindDeptGroup", true);
    }

    public static boolean isUpdatedTo(String $versionName) {
        // The key is "update_to_" plus the version name, e.g. "7.0" gives "update_to_7.0"; a
        // missing entry means false.
        return getPrefs().getBoolean("update_to_" + $versionName, false);
    }

    public static void markUpdatedTo(String $versionName) {
        // Only ever writes true. markUpdatedTo("30") writes the same key as markUpdatedTo30.
        getPrefs().putBoolean2("update_to_" + $versionName, true);
    }

    public static boolean isDebugMosEnabled() {
        return getPrefs().getBoolean(Me.get().id + "enable_debug_mos", true);
    }

    public static void setDebugMosEnabled(boolean $flag) {
        getPrefs().putBoolean2(Me.get().id + "enable_debug_mos", $flag);
    }

    public static void setUseLocationType(int mode) {
        getPrefs().putInt2("uselocationtype", mode);
    }

    public static int getUseLocationType() {
        // Defaults to 2 when no type has been stored.
        return getPrefs().getInt("uselocationtype", 2);
    }

    public static void setLocationModeSdk(int useLocationSdk) {
        getPrefs().putInt2("location_mode_sdk", useLocationSdk);
    }

    public static int getLocationModeSdk() {
        // Defaults to 1 when no mode has been stored.
        return getPrefs().getInt("location_mode_sdk", 1);
    }

    public static void setContactLatestTime(String $letterKey, long $time) {
        // One entry per letter key, e.g. "A" is stored under "ContactLatestTime_A".
        getPrefs().putLong2("ContactLatestTime_" + $letterKey, $time);
    }

    public static long getContactLatestTime(String $letterKey) {
        // Single-argument getLong: for a letter never stored, the result is the helper's default.
        return getPrefs().getLong("ContactLatestTime_" + $letterKey);
    }

    public static void setContactLatestUpdated(String $letterKey, boolean $flag) {
        getPrefs().putBoolean2("ContactLatestUpdated_" + $letterKey, $flag);
    }

    public static boolean isContactLatestUpdated(String $letterKey) {
        // Reads the per-letter entry written by setContactLatestUpdated, using the helper's
        // default when it is missing.
        return getPrefs().getBoolean("ContactLatestUpdated_" + $letterKey);
    }

    public static void setCodeKeyUpdateTime(String $codeKeyUpdateTime) {
        getPrefs().putString2("code_keyupdate_time", $codeKeyUpdateTime);
    }

    public static String getCodeKeyUpdateTime() {
        return getPrefs().getString("code_keyupdate_time");
    }

    public static void setCodeKeyUpdateKey(String $codeKeyUpdateKey) {
        getPrefs().putString2("code_keyupdate_key", $codeKeyUpdateKey);
    }

    public static String getCodeKeyUpdateKey() {
        return getPrefs().getString("code_keyupdate_key");
    }

    public static String getLoginAccountType() {
        return getPrefs().getString("login_account_type", "");
    }

    public static void setLoginAccountType(String inputAccount) {
        getPrefs().putString2("login_account_type", inputAccount);
    }

    public static void setCurrentAppVersion(int appVersion) {
        getPrefs().putInt2("GetCurrentAppVersion", appVersion);
    }

    //获取字体大小
    public static float getFontScale() {
        // 1f, meaning no scaling, when no scale has been stored.
        return getPrefs().getFloat("font_scale_setting", 1f);
    }

    //设置字体大小
    public static void setFontScale(float scale) {
        getPrefs().putFloat("font_scale_setting", scale);
    }

    public static void setCheckInUpdateLogOpen(boolean $checked) {
        getPrefs().putBoolean2("CheckInUpdateLogOpen", $checked);
    }

    public static boolean isCheckInUpdateLogOpen() {
        return getPrefs().getBoolean("CheckInUpdateLogOpen", false);
    }

    public static void markUpdatedTo30() {
        // Same key as markUpdatedTo("30"), so isUpdatedTo("30") and isUpdateTo30 always agree.
        getPrefs().putBoolean2("update_to_30", true);
    }

    public static boolean isUpdateTo30() {
        return getPrefs().getBoolean("update_to_30", false);
    }

    public static void setEmojiVersion(int version) {
        getPrefs().putInt2("Emoji_Version", version);
    }

    public static int getEmojiVersion() {
        return getPrefs().getInt("Emoji_Version", 0);
    }

    public static void setShowDoNotDisturbGroupHint(boolean $flag) {
        getPrefs().putBoolean2("ShowDoNotDisturbGroupHint", $flag);
    }

    public static boolean isShowDoNotDisturbGroupHint() {
        return getPrefs().getBoolean("ShowDoNotDisturbGroupHint", true);
    }

    public static void setFirstGoToTeamAssociatedActivity(boolean $flag) {
        getPrefs().putBoolean2("first_go_to_team_associated_activity", $flag);
    }

    public static boolean isFirstGoToTeamAssociatedActivity() {
        return getPrefs().getBoolean("first_go_to_team_associated_activity", true);
    }

    public static boolean isShowChatSignoutDlg() {
        return getPrefs().getBoolean("show_chat_signout_dlg", false);
    }

    public static void setShowChatSignoutDlg() {
        // Takes no argument and always stores false.
        getPrefs().putBoolean2("show_chat_signout_dlg", false);
    }

    public static void setShowChatLocationDlg() {
        // Takes no argument and always stores false.
        getPrefs().putBoolean2("show_chat_location_dlg", false);
    }

    public static boolean isShowChatLocationDlg() {
        return getPrefs().getBoolean("show_chat_location_dlg", false);
    }

    public static boolean isShowSettingNewMessagePermissionDlg() {
        return getPrefs().getBoolean("is_show_setting_newmessage_permission_dlg", true);
    }

    public static void setShowSettingNewMessagePermissionDlg(boolean $flag) {
        getPrefs().putBoolean2("is_show_setting_newmessage_permission_dlg", $flag);
    }

    public static void setServicePrivacyGuideShown() {
        // One-way marker: only true is ever written here.
        getPrefs().putBoolean2("service_privacy_guide_key", true);
    }

    public static boolean isServicePrivacyGuideShown() {
        return getPrefs().getBoolean("service_privacy_guide_key", false);
    }

    public static void setFirstUseCrmClient(boolean $flag) {
        getPrefs().putBoolean2("isFirstUseCRMClient", $flag);
    }

    public static boolean isFirstUseCrmClient() {
        // Defaults to true, so a read before any write reports first use.
        return getPrefs().getBoolean("isFirstUseCRMClient", true);
    }

    public static boolean isCheckinAmapFirstSignin() {
        return getPrefs().getBoolean("checkin_amap_first_signin", false);
    }

    public static void setCheckinAmapFirstSignin(boolean $flag) {
        getPrefs().putBoolean2("checkin_amap_first_signin", $flag);
    }

    public static boolean hasClearedUpdateUserInfos() {
        return getPrefs().getBoolean("HasClearUpdateUserInfos", false);
    }

    public static void setHasClearedUpdateUserInfos() {
        getPrefs().putBoolean2("HasClearUpdateUserInfos", true);
    }

    public static void setShowSwitchNetworkHintAnim(boolean flag) {
        getPrefs().putBoolean2("show_switch_network_hint_anim", flag);
    }

    public static void setSchemeTokenSecret(String schemeTokenSecret) {
        getPrefs().putString2("scheme_token_secret", schemeTokenSecret);
    }

    public static boolean isColleaguesWx() {
        return getPrefs().getBoolean("IsColleagesWX", false);
    }

    public static void setColleaguesWx(boolean $flag) {
        getPrefs().putBoolean2("IsColleagesWX", $flag);
    }

    public static void setFaceInvitesWx(boolean flag) {
        getPrefs().putBoolean2("IsFaceInvitesWX", flag);
    }

    public static boolean isFaceInvitesWx() {
        return getPrefs().getBoolean("IsFaceInvitesWX", false);
    }

    public static void setLinkInvitesWx(boolean flag) {
        getPrefs().putBoolean2("IsLinkInvitesWX", flag);
    }

    public static boolean isLinkInvitesWx() {
        return getPrefs().getBoolean("IsLinkInvitesWX", false);
    }

    public static boolean isShareCheckinWx() {
        // Single-argument getBoolean, so a missing key is resolved by the helper.
        return getPrefs().getBoolean("isShareCheckinWX");
    }

    public static void setShareCheckinWx(boolean flag) {
        getPrefs().putBoolean2("isShareCheckinWX", flag);
    }

    public static void setStringSetting(String key, String value) {
        // Generic pass-through that can write any key, including keys owned by other accessors in
        // this class.
        getPrefs().putString2(key, value);
    }

    public static String getStringSetting(String key) {
        // A missing key reads as "".
        return getPrefs().getString(key, "");
    }

    public static void setGetCurrentAppIsNewApp(boolean flag) {
        getPrefs().putBoolean2("GetCurrentAppIsNewApp", flag);
    }

    public static void setOnlineTips(boolean flag) {
        getPrefs().putBoolean2("online_tips", flag);
    }

    public static boolean isOnlineTips() {
        return getPrefs().getBoolean("online_tips", true);
    }

    public static void setColleaguesOriginTips(boolean flag) {
        getPrefs().putBoolean2("get_colleagues_origin_tips", flag);
    }

    public static void setColleaguesLetterTips(boolean flag) {
        getPrefs().putBoolean2("get_colleagues_Letter_tips", flag);
    }

    public static void setAddAppTips(boolean flag) {
        getPrefs().putBoolean2("add_app_tips", flag);
    }

    public static void setFinishInfoTips(boolean flag) {
        getPrefs().putBoolean2("finish_info_tips", flag);
    }

    public static void setBatteryOptimizeDialogShowTs(long ts) {
        getPrefs().putLong2("BatteryOptimizeDialogShowTs", ts);
    }

    public static long getBatteryOptimizeDialogShowTs() {
        // -1 when unset, which tells "never stored" apart from a stored timestamp of 0.
        return getPrefs().getLong("BatteryOptimizeDialogShowTs", -1);
    }

    public static long getTimeServerClock() {
        // Single-argument getLong, so a missing key returns the helper's default.
        return getPrefs().getLong("time_server_clock");
    }

    public static void setTimeServerClock(long time) {
        getPrefs().putLong2("time_server_clock", time);
    }

    public static void setSignKnowDialog(boolean flag) {
        getPrefs().putBoolean2("SignKonwDialog", flag);
    }

    public static boolean isShortTimeUpdateEidApp() {
        return getPrefs().getBoolean("ShortTimeUpdateEidApp");
    }

    public static void setAssistantShow() {
        getPrefs().putBoolean2("ASSISTANT_SHOW", true);
    }

    public static boolean isAssistantShow() {
        return getPrefs().getBoolean("ASSISTANT_SHOW", false);
    }

    public static void setAssistantNickname(String nickname) {
        getPrefs().putString2("ASSISTANT_NICKNAME", nickname);
    }

    public static String getAssistantNickname() {
        return getPrefs().getString("ASSISTANT_NICKNAME", "");
    }

    public static void setNeedShowExtContactTips(boolean flag) {
        getPrefs().putBoolean2("NeedShowExtContactTips", flag);
    }

    public static boolean isNeedShowExtContactTips() {
        return getPrefs().getBoolean("NeedShowExtContactTips", true);
    }

    public static void setShowChangeTeamName(boolean flag) {
        getPrefs().putBoolean2("showChangeTeamName", flag);
    }

    public static boolean isShowChangeTeamName() {
        return getPrefs().getBoolean("showChangeTeamName", true);
    }

    public static void setSignWifiShareCount(String key, int value) {
        // The key is the prefix plus the caller's key with no separator, e.g. "abc" gives
        // "Is_sign_wifi_shareabc".
        getPrefs().putInt2("Is_sign_wifi_share" + key, value);
    }

    public static int getSignWifiShareCount(String key) {
        // Falls back to signWifiShareDefault, which is 0.
        return getPrefs().getInt("Is_sign_wifi_share" + key, signWifiShareDefault);
    }

    public static void setSignPicShareCount(String key, int value) {
        getPrefs().putInt2("Is_sign_pic_share" + key, value);
    }

    public static int getSignPicShareCount(String key) {
        // Same key scheme as the wifi count with a different prefix; defaults to 0.
        return getPrefs().getInt("Is_sign_pic_share" + key, signPicShareDefault);
    }

    public static void setShowEnvChgTip(boolean flag) {
        getPrefs().putBoolean2("show_env_chg_tip", flag);
    }

    public static boolean isShowEnvChgTip() {
        return getPrefs().getBoolean("show_env_chg_tip", true);
    }

    public static void setAddedSignShortcut(boolean flag) {
        getPrefs().putBoolean2("is_added_sign_shortCut", flag);
    }

    public static void setUninstallAppStoreDialogTime(long time) {
        getPrefs().putLong2(Me.get().id + "uninstall_app_store_dialog_time", time);
    }

    public static long getUninstallAppStoreDialogTime() {
        // Id-prefixed and read with the single-argument getLong.
        return getPrefs().getLong(Me.get().id + "uninstall_app_store_dialog_time");
    }

    public static void setFlag(String identifier, boolean flag) {
        // Writes any caller-supplied key, with no prefix added.
        getPrefs().putBoolean2(identifier, flag);
    }

    public static void clearFlag(String identifier) {
        // Stores false rather than removing the key, so getFlag(identifier, true) afterwards
        // returns false, not the default.
        getPrefs().putBoolean2(identifier, false);
    }

    public static Boolean getFlag(String identifier, boolean defaultValue) {
        // Assigned to a primitive first, so the boxed Boolean returned is never null.
        boolean flag = getPrefs().getBoolean(identifier, defaultValue);
        return flag;
    }

    public static void setNeedShowSignTips(boolean flag) {
        getPrefs().putBoolean2("NeedShowSignTips", flag);
    }

    public static void setNeedShowSignGroupTips(boolean flag) {
        getPrefs().putBoolean2("NeedShowSignGroupTips", flag);
    }

    public static void setSignRightBtnNew(boolean flag) {
        getPrefs().putBoolean2("IsSignRightBtnNew", flag);
    }

    public static boolean isSignRightBtnNew() {
        return getPrefs().getBoolean("IsSignRightBtnNew", true);
    }

    public static void setFirstUseV10Version(boolean flag) {
        getPrefs().putBoolean2("isFirstUseV10Version", flag);
    }

    public static boolean isFirstUseV10Version() {
        return getPrefs().getBoolean("isFirstUseV10Version", true);
    }

    public static void setAppFirstCreate(boolean flag) {
        getPrefs().putBoolean2("AppFirstCreate", flag);
    }

    public static boolean isAppFirstCreate() {
        return getPrefs().getBoolean("AppFirstCreate", true);
    }

    public static void setCustomCameraEnabled(boolean $flag) {
        getPrefs().putBoolean2(Me.get().id + "enable_custom_camera", $flag);
    }

    public static boolean isCustomCameraEnabled() {
        return getPrefs().getBoolean(Me.get().id + "enable_custom_camera", false);
    }

    public static void setRedPointMyBusinessCard(boolean flag) {
        getPrefs().putBoolean2("red_point_my_business_card", flag);
    }

    public static void setRedPointMyRedEnvelope(boolean flag) {
        getPrefs().putBoolean2("red_point_my_red_envelope", flag);
    }

    public static void setRedPointVas(boolean flag) {
        getPrefs().putBoolean2("red_point_vas", flag);
    }

    public static void setRedPointAdminArea(boolean flag) {
        getPrefs().putBoolean2("red_point_admin_area", flag);
    }

    public static final boolean isOnlineUrl(String url) {
        // With no URL, the decision rests on server type alone: online only when the type is 0.
        if (url == null) return (getServerType() == 0);
        // Online means no environment prefix at the start and server type 0. For example,
        // "dev/home" gives false, "home" with type 0 gives true, and any URL with type 1 gives
        // false.
        return !url.startsWith("dev/") && !url.startsWith("test/") && !url.startsWith("kdtest/") && getServerType() == 0;
    }

    public static String stripEnvPrefixes(String url) {
        if (url == null) return null;
        // "kdtest/" is stripped first: if "test/" ran first, "kdtest/a" would become "kda" instead
        // of "a". replace removes matches anywhere, e.g. "x/dev/y" becomes "x/y".
        return url.replace("kdtest/", "").replace("dev/", "")
                .replace("test/", "");
    }

    public static void setOldShortCutDeleted(boolean flag) {
        getPrefs().putBoolean2("isDelete_oldShortCut", flag);
    }

    public static void setIfNeedShowAgreeBtn(boolean flag) {
        getPrefs().putBoolean2("IfNeedShowAgreeBtn", flag);
    }

    public static boolean isAgreeBtnNeeded() {
        // Reads the key that setIfNeedShowAgreeBtn writes, with true when unset.
        return getPrefs().getBoolean("IfNeedShowAgreeBtn", true);
    }

    public static boolean isUpTo30Failed() {
        // Defaults to true when nothing is stored.
        return getPrefs().getBoolean("IfUpTo30Failed", true);
    }

    public static void setIfNeedShowFileSecretTips(boolean flag) {
        // Same key as setNeedShowFileSecretTips, so both setters change the same flag.
        getPrefs().putBoolean2("NeedShowFileSecretTips", flag);
    }

    public static boolean isNeedShowFileSecretTips() {
        return getPrefs().getBoolean("NeedShowFileSecretTips", true);
    }

    public static void setIfNeedShowFileSecretDocTips(boolean flag) {
        // Same key as setNeedShowFileSecretDocTips.
        getPrefs().putBoolean2("NeedShowFileSecretDocTips", flag);
    }

    public static boolean isNeedShowFileSecretDocTips() {
        return getPrefs().getBoolean("NeedShowFileSecretDocTips", true);
    }

    public static boolean isAddPeopleTipsShown() {
        // Id-prefixed, and true until a value is stored for that id.
        return getPrefs().getBoolean(Me.get().id + "addPeopleTips", true);
    }

    public static void setAddPeopleTips(boolean flag) {
        getPrefs().putBoolean2(Me.get().id + "addPeopleTips", flag);
    }

    public static boolean hasRequestedContactPermission() {
        return getPrefs().getBoolean("HaveRequestContactPermission", false);
    }

    public static void setHaveRequestedContactPermission(boolean flag) {
        getPrefs().putBoolean2("HaveRequestContactPermission", flag);
    }

    public static boolean isLoginSkipAuthDevice() {
        return getPrefs().getBoolean("login_skip_auth_device", false);
    }

    public static void setLoginSkipAuthDevice(boolean flag) {
        getPrefs().putBoolean2("login_skip_auth_device", flag);
    }

    public static void setLoggedIn(boolean islogin) {
        getPrefs().putBoolean2("is_login", islogin);
    }

    public static boolean isLoggedIn() {
        // Falls back to isLoginDefault, which is false.
        return getPrefs().getBoolean("is_login", isLoginDefault);
    }

    public static void setIslock(boolean val) {
        getPrefs().putBoolean2(Me.get().id + "islock", val);
    }

    public static boolean isLocked() {
        // Id-prefixed and falls back to islockDefault, which is false; islock delegates here.
        return getPrefs().getBoolean(Me.get().id + "islock", islockDefault);
    }

    public static void setLostLock(boolean val) {
        getPrefs().putBoolean2(Me.get().id + "isLostlock", val);
    }

    public static boolean isLostLock() {
        return getPrefs().getBoolean(Me.get().id + "isLostlock", false);
    }

    public static void setFirstUseGroupFileMultiSelect(boolean val) {
        getPrefs().putBoolean2("first_use_group_file_multi_select", val);
    }

    public static boolean isFirstUseGroupFileMultiSelect() {
        return getPrefs().getBoolean("first_use_group_file_multi_select", true);
    }

    public static void setHybridColorEggsEnabled(boolean val) {
        getPrefs().putBoolean2("hybrid_color_eggs_enable", val);
    }

    public static boolean isHybridColorEggsEnabled() {
        return getPrefs().getBoolean("hybrid_color_eggs_enable", false);
    }

    public static void setHybridColorEggsSetting(String val) {
        getPrefs().putString2("hybrid_color_eggs_setting", val);
    }

    public static String getHybridColorEggsSetting() {
        // The default is the text "{}" rather than an empty string.
        return getPrefs().getString("hybrid_color_eggs_setting", "{}");
    }

    public static void setX5Enabled(boolean val) {
        getPrefs().putBoolean2("setting_x5_enable", val);
    }

    public static void setSystemCalendarPkgName(String pkgName) {
        getPrefs().putString2("SystemCalendarPkgName", pkgName);
    }

    public static String getSystemCalendarPkgName() {
        return getPrefs().getString("SystemCalendarPkgName", "");
    }

    public static void setSystemCalendarCreateClassName(String pkgName) {
        getPrefs().putString2("SystemCalendarCreateClassName", pkgName);
    }

    public static String getSystemCalendarCreateClassName() {
        return getPrefs().getString("SystemCalendarCreateClassName", "");
    }

    public static boolean isX5Enabled() {
        // Defaults to true and reads the key that setX5Enabled writes.
        return getPrefs().getBoolean("setting_x5_enable", true);
    }

    public static void setX5WebViewInit(boolean val) {
        getPrefs().putBoolean2("x5_web_view_init", val);
    }

    public static boolean isX5WebViewInit() {
        return getPrefs().getBoolean("x5_web_view_init", false);
    }

    public static void setFfmpegDownloadEnabled(boolean enable) {
        getPrefs().putBoolean2("download_ffmpeg_enable", enable);
    }

    public static boolean isFfmpegDownloadEnabled() {
        // Shares its key with setDownloadFfmpegEnabled; true when unset.
        return getPrefs().getBoolean("download_ffmpeg_enable", true);
    }

    public static void setIsIdmLoginUser(boolean isIdmLoginUser) {
        // Shares its key with setIdmLoginUser.
        getPrefs().putBoolean2("is_idm_login_user", isIdmLoginUser);
    }

    public static boolean isIdmLoginUser() {
        return getPrefs().getBoolean("is_idm_login_user", false);
    }

    public static void setMbsInitSuccess(boolean isMbsInitSuccess) {
        getPrefs().putBoolean2("mbs_init_success", isMbsInitSuccess);
    }

    public static void setMbsLoginSuccess(boolean isMbsLoginSuccess) {
        getPrefs().putBoolean2("mbs_login_success", isMbsLoginSuccess);
    }

    public static boolean isMbsLoginSuccess() {
        // Single-argument getBoolean, so a missing key is resolved by the helper.
        return getPrefs().getBoolean("mbs_login_success");
    }

    public static void setEncryptDbEnabled(boolean $flag) {
        getPrefs().putBoolean2("enable_encrypt_db", $flag);
    }

    public static boolean isEncryptDbEnabled() {
        // Defaults to true when unset.
        return getPrefs().getBoolean("enable_encrypt_db", true);
    }

    public static boolean hasUploadedCpuAbiInfo() {
        return getPrefs().getBoolean("has_upload_cpu_abi_list_info", false);
    }

    public static void setHasUploadedCpuAbiInfo(boolean isMbsLoginSuccess) {
        // Stores the argument under the CPU ABI key that hasUploadedCpuAbiInfo reads.
        getPrefs().putBoolean2("has_upload_cpu_abi_list_info", isMbsLoginSuccess);
    }

    public static void setWxShareSuccToast(String msg) {
        getPrefs().putString2("wxShareSuccToast", msg);
    }

    public static void setWeChatShareFromWhere(String $weChatShareFromWhere) {
        getPrefs().putString2("weChatShareFromWhere", $weChatShareFromWhere);
    }

    public static String getWeChatShareFromWhere() {
        return getPrefs().getString("weChatShareFromWhere", "");
    }

    public static void setIsPublicClick(boolean isPublicClick) {
        // Same global key as setPublicClick, and separate from the id-prefixed "publicClicked"
        // entry.
        getPrefs().putBoolean2("public_click", isPublicClick);
    }

    public static boolean isPublicClick() {
        return getPrefs().getBoolean("public_click", false);
    }

    public static void setPublicNewReminderString(String remindText) {
        getPrefs().putString2("public_new_reminder_string", remindText);
    }

    public static String getPublicNewReminderString() {
        // "first" when unset, the same default that getPublicClickState uses.
        return getPrefs().getString("public_new_reminder_string", "first");
    }


    public static void setEmotionSyncTime(String networkId, String syncTime) {
        // The network id is appended directly to "emotion_sync_time", giving one entry per network
        // id.
        getPrefs().putString2("emotion_sync_time" + networkId, syncTime);
    }

    public static String getEmotionSyncTime(String networkId) {
        return getPrefs().getString("emotion_sync_time" + networkId, "");
    }

    public static void setIsrecommendShowContact(boolean flag) {
        // Same key as setRecommendShowContact.
        getPrefs().putBoolean2("RecommendShowContact", flag);
    }

    public static boolean isRecommendShowContact() {
        return getPrefs().getBoolean("RecommendShowContact", false);
    }

    public static void setMefragmentMyCollect(boolean flag) {
        getPrefs().putBoolean2("mefragment_my_collecte", flag);
    }

    public static void setPersonalSpaceMyPrivilege(boolean flag) {
        getPrefs().putBoolean2("personal_space_my_privile", flag);
    }

    public static boolean isHuaweiPermissionBannerShown() {
        return getPrefs().getBoolean("mefragment_huawei_permission_banner", false);
    }

    public static void setHuaweiPermissionBannerShown() {
        // One-way marker: only true is written.
        getPrefs().putBoolean2("mefragment_huawei_permission_banner", true);
    }

    public static String getUserNetworkChangeTime() {
        return getPrefs().getString("user_network_change_time", "");
    }

    public static void setUserNetworkChangeTime(String $time) {
        getPrefs().putString2("user_network_change_time", $time);
    }

    public static boolean isCheckinHasLocationOptimized() {
        return getPrefs().getBoolean(checkinHasLocationKey, false);
    }

    public static void setCheckinHasLocationOptimized(boolean flag) {
        getPrefs().putBoolean2(checkinHasLocationKey, flag);
    }

    public static void clearCheckinHasLocation() {
        // remove is issued only when the entry exists; afterwards isCheckinHasLocationOptimized
        // reads its default of false.
        if (getPrefs().contains(checkinHasLocationKey)) {
            getPrefs().remove(checkinHasLocationKey);
        }
    }

    public static void markBirthday(boolean flag) {
        // A false argument does nothing: it neither writes false nor removes today's marker.
        if (flag) {
            // A new formatter is made on each call because SimpleDateFormat instances are not
            // thread-safe; it formats in the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The key is id + "birthday" + today's yyyy-MM-dd text, so the marker covers only the
            // current calendar day. The next day builds a new key, and older entries stay in the
            // file.
            getPrefs().putBoolean2(Me.get().id + "birthday" + simpleDateFormat.format(new Date()), true);
        }
    }

    public static boolean isBirthdayToday() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Builds the same key as markBirthday, so it is true only when the mark was made on the
        // same day under the same id; this is a separate entry from isBirthday's key.
        return getPrefs().getBoolean(Me.get().id + "birthday" + simpleDateFormat.format(new Date()), false);
    }

    public static void incrementCheckinCount() {
        // Read, add one and write back.
        int count = getCheckinCount() + 1;
        //最大1000次
        if (count > 1000) {
            // Caps the stored count: with 1000 stored the next value is 1001, which is rejected,
            // so the count stays at 1000.
            return;
        }
        getPrefs().putInt2("checkin_count", count);
    }

    public static int getCheckinCount() {
        // Single-argument getInt, so an absent count is the helper's default.
        return getPrefs().getInt("checkin_count");
    }


    public static void setGpSignFailed(boolean val) {
        getPrefs().putBoolean2("gp_sign_fail", val);
    }

    public static boolean isGpSignFailed() {
        return getPrefs().getBoolean("gp_sign_fail");
    }


    public static void setGpSignFailObject(String object) {
        getPrefs().putString2("gp_sign_fail_object", object);
    }

    public static String getGpSignFailObject() {
        return getPrefs().getString("gp_sign_fail_object");
    }


    public static void setLightingLogUserSelectTag(String appId) {
        getPrefs().putString2("lighting_log_user_select_tag", appId);
    }

    public static String getLightingLogUserSelectTag() {
        return getPrefs().getString("lighting_log_user_select_tag", "");
    }

    public static void setEditColleagueChangeTip(boolean isShowTip) {
        getPrefs().putBoolean2("EditColleagueChangeTipKey", isShowTip);
    }

    public static boolean isEditColleagueChangeTipShown() {
        return getPrefs().getBoolean("EditColleagueChangeTipKey", true);
    }

    public static boolean setAppLocal(@NonNull String locale) {
        // Returns whatever boolean the helper's putString2 returns.
        return AppPrefs.getPrefs().putString2("app_local", locale);
    }

    @Nullable
    public static String getAppLocal() {
        // Falls back to "zh_CN" when no locale has been stored.
        return AppPrefs.getPrefs().getString("app_local", "zh_CN");
    }

    public static int getTokenFlag() {
        // 1 when the current input user name from UserPrefs is non-empty, and 0 when it is null or
        // "", since TextUtils.isEmpty covers both.
        return TextUtils.isEmpty(UserPrefs.getCurrentInputUserName()) ? 0 : 1;
    }

    public static boolean getIsNetworkOrgTreeInfo() {
        return getPrefs().getBoolean(Me.get().id + "isNetworkOrgTreeInfo", false);
    }

    public static void setPublicClick(boolean value) {
        // Same key as setIsPublicClick.
        getPrefs().putBoolean2("public_click", value);
    }

    public static boolean getBooleanFlag(String key) {
        // Defaults to false, the opposite of isEnabledByKey.
        return getPrefs().getBoolean(key, false);
    }

    public static boolean islock() {
        // Alias of isLocked that reads the same id-prefixed key.
        return isLocked();
    }

    public static boolean islockinduration() {
        // A global key with no id prefix, unlike isLocked.
        return getPrefs().getBoolean("islockinduration", false);
    }

    public static void setIslockinduration(boolean value) {
        getPrefs().putBoolean2("islockinduration", value);
    }

    public static void setNeedShowFileSecretTips(boolean value) {
        // Same key as setIfNeedShowFileSecretTips.
        getPrefs().putBoolean2("NeedShowFileSecretTips", value);
    }

    public static void setNeedShowFileSecretDocTips(boolean value) {
        getPrefs().putBoolean2("NeedShowFileSecretDocTips", value);
    }

    public static int getInputMethodTextOrVoice() {
        return getPrefs().getInt(Me.get().id + "inputMethodTextOrVoice", 0);
    }

    public static void setInputMethodTextOrVoice(int value) {
        getPrefs().putInt2(Me.get().id + "inputMethodTextOrVoice", value);
    }

    public static void setIdmLoginUser(boolean value) {
        // Same key as setIsIdmLoginUser.
        getPrefs().putBoolean2("is_idm_login_user", value);
    }

    /** Stores the three-state int that isDebugVpnEnabled reads: 1 on, 2 off. */
    public static void setDebugVpnIntEnabled(boolean value) {
        // Writes exactly what setDebugVpnEnabled writes.
        getPrefs().putInt2(Me.get().id + "enable_debug_vpn_int", value ? 1 : 2);
    }

    public static boolean isLocationLocked() {
        return getPrefs().getBoolean(Me.get().id + "locationLocked", false);
    }

    public static boolean isSelectBottomBarEnabled() {
        return getPrefs().getBoolean("selectBottomBarEnabled", false);
    }

    public static boolean getIsPointManagmentNew() {
        return getPrefs().getBoolean(Me.get().id + "isPointManagmentNew", false);
    }

    public static void setIsPointManagmentNew(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isPointManagmentNew", value);
    }

    public static boolean getIsPointWifiAutoNew() {
        return getPrefs().getBoolean(Me.get().id + "isPointWifiAutoNew", false);
    }

    public static void setIsPointWifiAutoNew(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isPointWifiAutoNew", value);
    }

    public static void setRecommendShowContact(boolean value) {
        // Same key as setIsrecommendShowContact.
        getPrefs().putBoolean2("RecommendShowContact", value);
    }

    public static void setHas_new_level(boolean value) {
        // Writes the key that hasNewLevel reads.
        getPrefs().putBoolean2("has_new_level", value);
    }

    public static String getComment_url() {
        return getPrefs().getString("comment_url", "");
    }

    public static void setComment_url(String value) {
        getPrefs().putString2("comment_url", value);
    }

    public static void removeValue(String key) {
        // After removal, the matching getter returns its default; for id-prefixed entries the
        // caller must pass the full prefixed key.
        getPrefs().remove(key);
    }

    public static String getPublicClickState() {
        // Id-prefixed, with "first" when unset.
        return getPrefs().getString(Me.get().id + "publicClickState", "first");
    }

    public static void setPublicClickState(String value) {
        getPrefs().putString2(Me.get().id + "publicClickState", value);
    }

    public static boolean isPublicClicked() {
        // Id-prefixed, and separate from the global "public_click" flag.
        return getPrefs().getBoolean(Me.get().id + "publicClicked", false);
    }

    public static void setPublicClicked(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "publicClicked", value);
    }

    public static boolean getIsNeedShowPublicShareTips() {
        return getPrefs().getBoolean(Me.get().id + "isNeedShowPublicShareTips", true);
    }

    public static void setIsNeedShowPublicShareTips(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isNeedShowPublicShareTips", value);
    }

    public static boolean getIsNeedShowPersonShareTips() {
        return getPrefs().getBoolean(Me.get().id + "isNeedShowPersonShareTips", true);
    }

    public static void setIsNeedShowPersonShareTips(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isNeedShowPersonShareTips", value);
    }

    public static void clear() {
        // Alias of clearPrefs.
        clearPrefs();
    }

    public static boolean getInnerSignState() {
        return getPrefs().getBoolean(Me.get().id + "innerSignState", false);
    }

    public static void setInnerSignState(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "innerSignState", value);
    }

    public static boolean isRecommendFamousShown() {
        return getPrefs().getBoolean(Me.get().id + "recommendFamousShown", false);
    }

    public static void setRecommendFamousShown(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "recommendFamousShown", value);
    }

    public static boolean isMobileSelectEnabled() {
        return getPrefs().getBoolean("mobileSelectEnabled", false);
    }

    public static void setDownloadFfmpegEnabled(boolean value) {
        // Same key as setFfmpegDownloadEnabled.
        getPrefs().putBoolean2("download_ffmpeg_enable", value);
    }

    public static boolean isHybridUrlEnabled() {
        return getPrefs().getBoolean("hybridUrlEnabled", false);
    }

    public static boolean isHybridPreloaded() {
        return getPrefs().getBoolean("hybridPreloaded", false);
    }

    public static boolean isBirthday() {
        // Reads its own id-prefixed key, not the dated key that markBirthday writes.
        return getPrefs().getBoolean(Me.get().id + "isBirthday", false);
    }

    public static boolean isAppCenterEnabled() {
        return getPrefs().getBoolean("appCenterEnabled", false);
    }

    public static boolean getIsFirstWorkRemind() {
        return getPrefs().getBoolean(Me.get().id + "isFirstWorkRemind", true);
    }

    public static void setIsFirstWorkRemind(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isFirstWorkRemind", value);
    }

    public static boolean isAdded_sign_shortCut() {
        // Reads "added_sign_shortCut", a separate entry from "is_added_sign_shortCut", which
        // setAddedSignShortcut writes.
        return getPrefs().getBoolean("added_sign_shortCut", false);
    }

    public static void setAdded_sign_shortCut(boolean value) {
        getPrefs().putBoolean2("added_sign_shortCut", value);
    }

    public static boolean isNeedShowCollectUserTips() {
        return getPrefs().getBoolean(Me.get().id + "isNeedShowCollectUserTips", true);
    }

    public static void setisNeedShowCollectUserTips(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "isNeedShowCollectUserTips", value);
    }

    public static boolean isShowChangeDeptTip() {
        return getPrefs().getBoolean(Me.get().id + "showChangeDeptTip", true);
    }

    public static void setShowChangeDeptTip(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "showChangeDeptTip", value);
    }

    public static boolean isNeedShowSelectFileTips() {
        return getPrefs().getBoolean(Me.get().id + "needShowSelectFileTips", true);
    }

    public static void setNeedShowSelectFileTips(boolean value) {
        getPrefs().putBoolean2(Me.get().id + "needShowSelectFileTips", value);
    }

    public static String getNew_version_code() {
        // "" when unset; the four new-version entries are stored independently, and no method here
        // writes them together.
        return getPrefs().getString("new_version_code", "");
    }

    public static void setNew_version_code(String value) {
        getPrefs().putString2("new_version_code", value);
    }

    public static String getNew_version_url() {
        return getPrefs().getString("new_version_url", "");
    }

    public static void setNew_version_url(String value) {
        getPrefs().putString2("new_version_url", value);
    }

    public static String getNew_version_desc() {
        return getPrefs().getString("new_version_desc", "");
    }

    public static void setNew_version_desc(String value) {
        getPrefs().putString2("new_version_desc", value);
    }

    public static String getNewVersion_name() {
        return getPrefs().getString("newVersion_name", "");
    }

    public static void setNewVersion_name(String value) {
        getPrefs().putString2("newVersion_name", value);
    }

    public static boolean isIs_login() {
        // Alias of isLoggedIn.
        return isLoggedIn();
    }
}
