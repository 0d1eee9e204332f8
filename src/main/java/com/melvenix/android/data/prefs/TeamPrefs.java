/*
 * Stores per-organization settings in one SharedPreferences file per team, named "yzj_team_" plus
 * the team id, and exposes typed getters and setters over it. initPrefs selects the team, and
 * every other accessor goes through prefsFor(teamId), so all reads and writes hit the file of the
 * most recently selected team. saveConfig copies a server JSON config into that file key by key,
 * filling in a default for each missing key, and the is* getters turn those "1"/1 style values
 * into booleans. Many keys are prefixed with the id from Me.get(), so several users can keep
 * separate flags in the same team file. Hybrid app items live together as one JSON map under
 * "hybrid_app_sp", and a stored "yyyy-MM-dd" date gives a once-per-day check.
 */
package com.melvenix.android.data.prefs;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.SharedPreferencesHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSP;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.todonoticenew.data.TodoNotice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类说明: 根据组织保存一些数据
 */
@NBSInstrumented
public class TeamPrefs {

    /**
     * The one cached helper; prefsFor keeps it while the requested id equals teamId and replaces
     * it when the id changes.
     */
    private static SharedPreferencesHelper prefs;
    /**
     * Id of the team whose file prefs points at. It starts empty, so an accessor called before
     * initPrefs opens the file "yzj_team_" with no id suffix.
     */
    private static String teamId = "";

    /**
     * Rebuilds the helper when none exists or the id differs, and records the id in the static
     * field so later calls that pass teamId follow it. Example: with "t1" cached, a call with "t2"
     * creates a helper for "yzj_team_t2", and a second "t2" call reuses that helper.
     */
    private static SharedPreferencesHelper prefsFor(@NonNull String teamId) {
        if (prefs == null || !TeamPrefs.teamId.equals(teamId)) {
            TeamPrefs.teamId = teamId;
            prefs = new SharedPreferencesHelper("yzj_team_" + TeamPrefs.teamId);
        }
        return prefs;
    }

    /**
     * This is the only public way to switch the static teamId; every other accessor reuses
     * whatever id was set last.
     */
    public static void initPrefs(@NonNull String teamId) {
        // 初始化
        prefsFor(teamId);
    }

    /**
     * The empty-id guard means nothing is cleared before initPrefs, and it also stops this call
     * from creating a helper for the bare "yzj_team_" file.
     */
    public static void clearAll() {
        if (!TextUtils.isEmpty(teamId)) {
            prefsFor(teamId).getEditor().clear().commit();
        }
    }

    /**
     * Checks only that the key is present, not its value, so a stored false or "0" still counts.
     */
    public static boolean hasKey(String key) {
        return prefsFor(teamId).contains(key);
    }

    /**
     * saveConfig also fills this key, copying the value it reads from the JSON field
     * "isNewSplash".
     */
    public static void setIsShowNewSplash(String t) {
        prefsFor(teamId).putString2("isShowNewSplash", t);
    }

    public static String getShowNewSplash() {
        return prefsFor(teamId).getString("isShowNewSplash");
    }

    public static String getEnterVerified() {
        return getString("enterVerified");
    }

    /**
     * Only the exact string "1" counts as true; saveConfig writes "0" when the config omits the
     * field, and a never-saved key also gives false.
     */
    public static boolean isSecretOrg() {
        String secretOrg = getString("secretOrg");
        return "1".equals(secretOrg);
    }

    public static void setString(String k, String v) {
        prefsFor(teamId).putString2(k, v);
    }

    /**
     * dft is returned only when the key is absent from the current team file.
     */
    public static long getLongOrDefault(String k, long dft) {
        return prefsFor(teamId).getLong(k, dft);
    }

    public static void setLong(String k, long v) {
        prefsFor(teamId).putLong2(k, v);
    }

    public static String getString(String k) {
        return prefsFor(teamId).getString(k);
    }

    public static int getInt(String k) {
        return prefsFor(teamId).getInt(k);
    }

    public static int getIntOrDefault(String k, int dft) {
        return prefsFor(teamId).getInt(k, dft);
    }

    public static void setInt(String k, int v) {
        prefsFor(teamId).putInt2(k, v);
    }

    public static long getLongValue(String k) {
        return prefsFor(teamId).getLong(k);
    }

    public static boolean isWpsFeature() {
        String isWPSFeature = getString("isWPSFeature");
        return "1".equals(isWPSFeature);
    }

    public static int getHiddenTsq() {
        return getInt("hiddenTSQ");
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getInt("userInfoMedalNewPosition");
    }


    public static boolean isFilePreview() {
        return "1".equals(getString("file_preview"));
    }

    /**
     * A missing or empty vipType gives false. Otherwise the value is parsed as a decimal int and
     * any value above zero means VIP, e.g. "2" gives true and "0" gives false. A non-numeric
     * string makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static boolean isVip() {
        String vipType = getVipType();
        if (StringUtils2.isEmpty(vipType)) {
            return false;
        }
        return Integer.parseInt(vipType) > 0;
    }

    public static String getVipType() {
        return getString("vipType");
    }

    public static boolean isAppManager() {
        return prefsFor(teamId).getBoolean("isAppManager", false);
    }

    public static void setAppManager(boolean t) {
        prefsFor(teamId).putBoolean2("isAppManager", t);
    }

    public static boolean isVoiceTransfer() {
        // True only for a stored 1; an unset key reads as -1 and is false here, unlike
        // isVoiceTransferEnabled.
        return prefsFor(teamId).getInt("voice_transfer", -1) == 1;
    }

    public static boolean isVoiceTransferEnabled() {
        // Three states: -1 (never set) follows isCloudLab, 1 is on, and 0 is off. Because && binds
        // tighter than ||, the expression reads as (unset and cloudLab) or explicitly on.
        int voiceTransfer = prefsFor(teamId).getInt("voice_transfer", -1);
        // 未设置时跟随 cloudLab
        return voiceTransfer == -1 && isCloudLab() || voiceTransfer == 1;
    }

    /**
     * Stores only 1 or 0, never -1, so after the first call the cloudLab fallback in
     * isVoiceTransferEnabled no longer applies.
     */
    public static void setVoiceTransfer(boolean t) {
        prefsFor(teamId).putInt2("voice_transfer", t ? 1 : 0);
    }

    public static int getOpenRobot() {
        return getInt("isOpenRobot");
    }

    public static int getTakePhotoType() {
        return getInt("takePhotoType");
    }

    public static int getAttendanceDarkSwitchAndroid() {
        // The default of 1 applies only until saveConfig runs, because saveConfig writes 0 for
        // this key when the config omits it.
        return prefsFor(teamId).getInt("attendanceDarkSwitchAndroid", 1);
    }

    public static boolean isShowDepartmentGroupHelp() {
        // The user id is prefixed to the key, so each user keeps a separate flag in the shared
        // team file; for id "u1" the key is "u1showDepartmentGroupHelp". The default of true keeps
        // the help visible until it is set to false.
        return prefsFor(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static void setShowDepartmentGroupHelp(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "showDepartmentGroupHelp", t);
    }

    public static boolean isShowPreInstallDeptTip() {
        // Goes through getBoolean, which reads the same team file with the per-user key built
        // here.
        return getBoolean(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static void setShowPreInstallDeptTip(boolean t) {
        setFlag(Me.get().id + "showPreInstallDeptTip", t);
    }

    public static boolean isShowAddOrDeleteDept() {
        return getBoolean(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static void setShowAddOrDeleteDept(boolean t) {
        setFlag(Me.get().id + "ShowAddOrDeleteDept", t);
    }

    public static boolean isShowColleagueRole() {
        return prefsFor(teamId).getBoolean(Me.get().id + "ShowColleagueRole", true);
    }

    public static void setShowColleagueRole(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "ShowColleagueRole", t);
    }

    public static void setShowPersonNoPosition(boolean t) {
        // Write-only keys here; anything reading them must use exactly the same spelling,
        // including the user-id prefix.
        setFlag(Me.get().id + "ShowPersonNoPositon", t);
    }

    public static void setShowPersonNoJobBlueWeave(boolean t) {
        setFlag(Me.get().id + "showPersonNoJoBlueWeave", t);
    }

    public static void setShowPersonNoBirthday(boolean t) {
        setFlag(Me.get().id + "ShowPersonNoBirthday", t);
    }

    public static boolean isShowDepartmentGroupHelpNew() {
        return prefsFor(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static void setShowDepartmentGroupHelpNew(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "showDepartmentGroupHelp_new", t);
    }

    public static boolean isShowDeptCanDragTip() {
        return getBoolean(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static void setShowDeptCanDragTip(boolean t) {
        setFlag(Me.get().id + "setShowDeptCanDrogTip", t);
    }

    public static boolean isShowDeptSetting() {
        return getBoolean(Me.get().id + "showDeptSetting", true);
    }

    public static void setShowDeptSetting(boolean t) {
        setFlag(Me.get().id + "showDeptSetting", t);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBoolean(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean t) {
        setFlag(Me.get().id + "showLeadUserToAddPartTimeJobTip", t);
    }

    public static boolean isShowMyFileGuide() {
        return getBoolean(Me.get().id + "showMyFileGuide", true);
    }

    public static void setShowMyFileGuide(boolean t) {
        setFlag(Me.get().id + "showMyFileGuide", t);
    }


    /**
     * Generic team-scoped boolean writer used by many setters. It adds no user prefix, so callers
     * that want a per-user flag must build the prefixed key themselves.
     */
    public static void setFlag(String k, boolean v) {
        prefsFor(teamId).putBoolean2(k, v);
    }

    public static void setOrganStructListClicked(boolean t) {
        setFlag(Me.get().id + "setHaveOrganStructListClicked", t);
    }

    public static boolean isOrganStructListClicked() {
        // Defaults to false, so a user who has never clicked the list reads as not clicked.
        return getBoolean(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    public static void setSmartReminderLastTime(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "SmartReminderLastTime", t);
    }

    public static long getSmartReminderLastTime() {
        // Returns 0 when nothing is recorded, which callers can read as "never reminded".
        return prefsFor(teamId).getLong(Me.get().id + "SmartReminderLastTime", 0);
    }

    public static void setCreateDefaultReminders(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "CreateDefaultReminders", t);
    }

    public static boolean isCreateDefaultReminders() {
        // A presence test: after setCreateDefaultReminders with either true or false this returns
        // true, and only clearAll removes the key again.
        return prefsFor(teamId).contains(Me.get().id + "CreateDefaultReminders");
    }

    public static void setLastDailyAttendRemindTime(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "LastDailyAttendRemindTime", t);
    }

    public static long getLastDailyAttendRemindTime() {
        return prefsFor(teamId).getLong(Me.get().id + "LastDailyAttendRemindTime", 0);
    }

    public static void setAppSortedMode(boolean t) {
        prefsFor(teamId).putBoolean2("IsAppSortedMode", t);
    }

    public static boolean isAppSortedMode() {
        return prefsFor(teamId).getBoolean("IsAppSortedMode", false);
    }

    public static void setAppDisplayControl(boolean t) {
        prefsFor(teamId).putBoolean2("app_display_control", t);
    }

    public static boolean isAppDisplayControl() {
        return prefsFor(teamId).getBoolean("app_display_control", false);
    }


    public static boolean getBoolean(String name, boolean defValue) {
        return prefsFor(teamId).getBoolean(name, defValue);
    }

    public static void setMePersonalStatusRedCircle(boolean t) {
        prefsFor(teamId).putBoolean2("MePersonalStatusSettingRedCircle", t);
    }

    public static void setProfileStatusRedCircle(boolean t) {
        prefsFor(teamId).putBoolean2("SettingProfilePersonalStatusSettingRedCircle", t);
    }

    public static void setErpFetchTimeStamp(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "ErpFetchTimeStamp", t);
    }

    public static long getErpFetchTimeStamp() {
        return prefsFor(teamId).getLong(Me.get().id + "ErpFetchTimeStamp", 0);
    }

    public static long getHomeMenuFetchTimeStamp() {
        return prefsFor(teamId).getLong(Me.get().id + "HomeMenuFetchTimeStamp", 0);
    }

    public static void setMenuFileMd5(String md5) {
        prefsFor(teamId).putString2(Me.get().id + "MenuFileMd5", md5);
    }

    public static String getMenuFileMd5() {
        return prefsFor(teamId).getString(Me.get().id + "MenuFileMd5");
    }


    public static void setFetchErpInfoFromHome(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "FetchErpInfoFromHome", t);
    }

    public static void setFetchHomeMenuFromHome(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "FetchHomeMenuFromHome", t);
    }

    public static long getFetchErpInfoFromHome() {
        // Returns the stored timestamp only while it is fresh. A zero or missing value gives 0,
        // and anything older than 29 days is reported as 0 too.
        long t = prefsFor(teamId).getLong(Me.get().id + "FetchErpInfoFromHome", 0);
        if (t == 0) {
            return 0;
        }
        // 超过29天视为过期
        if (System.currentTimeMillis() - t > 29L * 24 * 3600 * 1000) {
            // The 29L forces long arithmetic: 29 days is 2,505,600,000 ms, which is above
            // Integer.MAX_VALUE (2,147,483,647), so int math would overflow. Example: a value
            // stored 30 days ago is 2,592,000,000 ms old, exceeds the limit, and gives 0. A
            // timestamp in the future gives a negative age and is returned unchanged.
            return 0;
        }
        return t;
    }

    public static void setUrlFinishAnalysisQueryTime(long t) {
        prefsFor(teamId).putLong2(Me.get().id + "urlFinishAnalysisQuery", t);
    }

    public static long getUrlFinishAnalysisQuery() {
        return prefsFor(teamId).getLong(Me.get().id + "urlFinishAnalysisQuery", 0);
    }

    public static void setVoiceAssistantWakeUp(boolean setVoiceAssistantWakeUp) {
        prefsFor(teamId).putBoolean2("voice_assistant_wake_up", setVoiceAssistantWakeUp);
    }

    public static boolean isVoiceAssistantWakeUp() {
        // Both conditions must hold: the stored wake-up flag and the team's cloudLab setting.
        return prefsFor(teamId).getBoolean("voice_assistant_wake_up", false) && isCloudLab();
    }


    public static boolean isCurrentCompanyHasNoSignGroup() {
        // A presence check, so calling the setter with false still makes this return true.
        return hasKey("isCurrentCompanyHasNoSignGroup");
    }

    public static void setCurrentCompanyHasNoSignGroup(boolean t) {
        setFlag("isCurrentCompanyHasNoSignGroup", t);
    }

    public static void setCurrentCompanyLogo(String logo) {
        prefsFor(teamId).putString2("currentCompanyLogo", logo);
    }

    public static void setAppLastDay(String appId, int t) {
        // The int day value is widened and stored as a long; getAppLastDay returns -1 for an app
        // that was never recorded.
        prefsFor(teamId).putLong2("appLastDay:" + appId, t);
    }

    public static long getAppLastDay(String appId) {
        return prefsFor(teamId).getLong("appLastDay:" + appId, -1);
    }


    public static long getLastCheckinTimeInLocal() {
        return getLongValue("last_checkin_time_in_local");
    }

    public static void setLastCheckinTimeInLocal(long t) {
        setLong("last_checkin_time_in_local", t);
    }

    public static void setShowIntelligentSignTips(boolean t) {
        prefsFor(teamId).putBoolean2("checkin_showIntelligentSignTips", t);
    }

    public static void setShowOrgMenuRedCircle(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "ShowOrgMenuRedCircle", t);
    }

    public static void setShowMyOrgListItemRedCircle(boolean t) {
        prefsFor(teamId).putBoolean2(Me.get().id + "ShowMyOrgListItemRedCircle", t);
    }

    public static void setEditionType(String type) {
        prefsFor(teamId).putString2("edition_type", type);
    }

    public static String getEditionType() {
        return prefsFor(teamId).getString("edition_type", "");
    }

    public static void setUpdateToday(String k) {
        // Stores today's date in the device's default time zone as "yyyy-MM-dd" under "update:"
        // plus k, which isUpdatedToday compares against.
        Date date = new Date();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String today = sdf.format(date);
        prefsFor(teamId).putString2("update:" + k, today);
    }

    public static boolean isUpdatedToday(String k) {
        // Returns true when no date is stored, when the stored date cannot be parsed, or when it
        // differs from today in either direction. It returns false only when the stored date is
        // today, so a caller can gate a once-a-day action on a true result followed by
        // setUpdateToday.
        String lastUpdate = prefsFor(teamId).getString("update:" + k, "");
        if (TextUtils.isEmpty(lastUpdate)) {
            return true;//没有更新过
        }
        long daysBetween = getDaysBetween(lastUpdate);
        // A negative value covers both a parse failure (-1 from getDaysBetween) and a stored date
        // later than today; both return true.
        if (daysBetween < 0) {
            return true;
        } else {
            return daysBetween != 0;
        }
    }

    /**
     * Formats today with the same pattern and parses it back, so both dates fall on midnight and
     * their difference is whole days. Each call builds its own SimpleDateFormat, so no formatter
     * is shared between calls.
     */
    private static long getDaysBetween(String lastUpdate) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        long days;
        try {
            String dateStartStr = sdf.format(new Date());
            Date dateStart = sdf.parse(lastUpdate);
            Date dateEnd = sdf.parse(dateStartStr);
            long startTime = dateEnd.getTime();
            long endTime = dateStart.getTime();
            // Today minus the stored date, divided by 86,400,000 ms per day, which fits in an int.
            // Example: a stored date of yesterday gives 86,400,000 / 86,400,000 = 1, and today
            // gives 0.
            days = (startTime - endTime) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 on a parse failure, which isUpdatedToday treats as "update needed".
            days = -1;
        }
        return days;
    }

    public static void setAppUpdateTime(long appUpdateTime) {
        prefsFor(teamId).putLong2("appUpdateTime", appUpdateTime);
    }

    public static long getAppUpdateTime() {
        return prefsFor(teamId).getLong("appUpdateTime");
    }

    public static void setCommonAdsLastUpdateTime(long t) {
        prefsFor(teamId).putLong2("CommonAdsLastUpdateTimeFromEvery4Hours", t);
    }

    public static long getCommonAdsLastUpdateTime() {
        return prefsFor(teamId).getLong("CommonAdsLastUpdateTimeFromEvery4Hours", 0);
    }

    public static void setCommonAdsLastUpdateDay(String s) {
        prefsFor(teamId).putString2("CommonAdsLastUpdateTimeFromEveryDay_1", s);
    }

    public static String getCommonAdsLastUpdateDay() {
        return prefsFor(teamId).getString("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static void setWorkBenchCommonApp(String json) {
        prefsFor(teamId).putString2("work_bench_common_app", json);
    }

    public static void setWorkBenchHeadCase(String s) {
        prefsFor(teamId).putString2("work_bench_head_case", s);
    }

    public static String getWorkBenchHeadCase() {
        // The "{}" default gives callers an empty JSON object rather than null when nothing is
        // stored.
        return prefsFor(teamId).getString("work_bench_head_case", "{}");
    }


    public static void setWorkBenchUnreadCount(boolean status) {
        prefsFor(teamId).putBoolean2("sp_work_bench_unread_count", status);
    }

    public static boolean isWorkBenchUnreadCount() {
        return prefsFor(teamId).getBoolean("sp_work_bench_unread_count", false);
    }


    public static void setAppAdminChangeUpdateTime(long time) {
        prefsFor(teamId).putLong2("appadmin_change_updatetime", time);
    }

    public static long getAppAdminChangeUpdateTime() {
        // -1 marks "never recorded", separate from any real timestamp.
        return prefsFor(teamId).getLong("appadmin_change_updatetime", -1);
    }

    /**
     * Read-modify-write of the whole map: parses the stored JSON, inserts or replaces this appId's
     * item, and writes the full map back. Unreadable JSON is logged and replaced by an empty
     * HybridSP, so the previously stored items are lost on the next save.
     */
    public static void saveHybridSpItem(String appId, HybridSpItem item) {
        String json = prefsFor(teamId).getString("hybrid_app_sp", "{}");
        HybridSP hybridSP;
        try {
            Gson gson = GsonHolder.getGson();
            // gson is declared as Gson, so for any non-null instance the instanceof test is true
            // and parsing goes through NBSGsonInstrumentation.fromJson.
            hybridSP = (HybridSP) (!(gson instanceof Gson) ? gson.fromJson(json, HybridSP.class)
                    : NBSGsonInstrumentation.fromJson(gson, json, HybridSP.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            hybridSP = null;
        }
        // A null result, for example from empty JSON content, is replaced so the map access below
        // does not fail.
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }
        // A stored object without the map field still deserializes, so the map is created here
        // before use.
        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        // put overwrites any earlier item for the same appId, so each app keeps exactly one item.
        hybridSP.mAppInfoMap.put(appId, item);
        SharedPreferencesHelper helper = prefsFor(teamId);
        Gson gson = GsonHolder.getGson();
        helper.putString2("hybrid_app_sp", !(gson instanceof Gson) ? gson.toJson(hybridSP)
                : NBSGsonInstrumentation.toJson(gson, hybridSP));
    }

    /**
     * Parses the same stored map as saveHybridSpItem and returns this app's item. When the app is
     * absent it returns a new HybridSpItem and never returns null.
     */
    public static HybridSpItem getHybridSpItem(String appId) {
        String json = prefsFor(teamId).getString("hybrid_app_sp", "{}");
        HybridSP hybridSP;
        try {
            Gson gson = GsonHolder.getGson();
            hybridSP = (HybridSP) (!(gson instanceof Gson) ? gson.fromJson(json, HybridSP.class)
                    : NBSGsonInstrumentation.fromJson(gson, json, HybridSP.class));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            hybridSP = null;
        }
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }
        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        if (!hybridSP.mAppInfoMap.containsKey(appId)) {
            // The placeholder goes only into the local map and is not written back, so reading
            // never changes the stored JSON.
            hybridSP.mAppInfoMap.put(appId, new HybridSpItem());
        }
        HybridSpItem item = hybridSP.mAppInfoMap.get(appId);
        // Guards against an explicit null value stored for appId.
        return item == null ? new HybridSpItem() : item;
    }

    /**
     * Copies server config into the current team file. Each listed key is written on every call,
     * using the default when the JSON omits it, so a field dropped by the server reverts to its
     * default instead of keeping its old value. A null object returns without writing anything.
     */
    public static void saveConfig(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return;
        }

        // A null default is used here, so a missing field is written as null rather than as a
        // string.
        applyStringConfig("V8_CRM_UserExtId", null, jsonObject);
        applyStringConfig("invitation", "1", jsonObject);

        applyStringConfig("bosstalkshow", null, jsonObject);
        applyStringConfig("funcswitch", null, jsonObject);
        applyStringConfig("isDefaultHidePhone", "0", jsonObject);
        applyStringConfig("isIntergrationMode", "0", jsonObject);
        applyStringConfig("isInviteApprove", "1", jsonObject);
        applyStringConfig("contactStyle", "A", jsonObject);

        applyStringConfig("autowifiEnable", "0", jsonObject);
        applyStringConfig("freeCallEnable", "0", jsonObject);
        applyStringConfig("photoSigninEnable", "0", jsonObject);
        applyStringConfig("groupTalk", "0", jsonObject);
        applyStringConfig("redPackageEnable", "0", jsonObject);
        applyStringConfig("approvalEnable", "0", jsonObject);
        applyStringConfig("fileShareEnable", "0", jsonObject);
        applyStringConfig("longConnEnable", "0", jsonObject);
        applyStringConfig("custAuthEnable", "0", jsonObject);
        applyStringConfig("enterVerified", "0", jsonObject);
        applyStringConfig("waterMarkEnable", "0", jsonObject);

        applyStringConfig("takeScreenshotEnable", "0", jsonObject);

        applyStringConfig("isShowAppCategory", "0", jsonObject);
        applyStringConfig("isAppShowMode", "0", jsonObject);

        applyStringConfig("appcenterType3", "0", jsonObject);// 应用中心是否开启type3
        applyStringConfig("appcenterType2", "0", jsonObject);// 应用中心是否开启type2


        applyStringConfig("isShowAppPlus", "0", jsonObject);
        // The empty-string default means a missing tab name is stored as "" and not left unset.
        applyStringConfig("appTabName", "", jsonObject);
        applyStringConfig("appTabType", "0", jsonObject);
        applyStringConfig("tribeAppType", "0", jsonObject);
        applyIntConfig("isShowColleagueTab", 0, jsonObject);
        applyIntConfig("isShowAnonymousSpace", 0, jsonObject);
        // Defaults to 3 when the config omits the count; getLappControllNum reads it back.
        applyIntConfig("lappControllNum", 3, jsonObject);
        // Stored as the string "30", not as an int; getWithdrawDuration returns it as a string.
        applyStringConfig("withdrawDuration", String.valueOf(30), jsonObject);

        applyIntConfig("upgradleType", 0, jsonObject);
        applyIntConfig("isOpenRobot", 0, jsonObject);
        applyIntConfig("showCamcard", 0, jsonObject);
        applyIntConfig("me_recommendactivity", 0, jsonObject);
        applyIntConfig("hiddenTSQ", 0, jsonObject);

        applyStringConfig("secretOrg", "0", jsonObject);
        applyStringConfig("isNewSplash", "0", jsonObject);
        applyIntConfig("todoStyle", 0, jsonObject);
        applyIntConfig("todoNewStyle", 0, jsonObject);
        applyIntConfig("todoNewStyle2", 0, jsonObject);
        applyIntConfig("attendanceDarkSwitchAndroid", 0, jsonObject);
        applyIntConfig("colleagueExfriendLocalSearch", 0, jsonObject);
        applyStringConfig("OrganizationalStructureSort", "0", jsonObject);
        // Writes the same "isNewSplash" value a second time, under the key read by
        // getShowNewSplash.
        setIsShowNewSplash(jsonObject.optString("isNewSplash", "0"));
        applyStringConfig("vipType", "0", jsonObject);
        applyStringConfig("isWPSFeature", "0", jsonObject);
        applyStringConfig("file_preview", "0", jsonObject);
        applyStringConfig("multiLanguageEnable", "0", jsonObject);
        applyStringConfig("isShowMedal", "0", jsonObject);
        applyStringConfig("showDeptGroup", "0", jsonObject);
        applyStringConfig("useNewUserInfoActivity", "1", jsonObject);
        applyStringConfig("livestreamEnabled", "0", jsonObject);
        applyIntConfig("pushConfig", 0, jsonObject);
        // Must run before the forceTopPubAcc key is overwritten below, because it compares the
        // incoming value with the one still stored. In the reverse order the two would always
        // match and the top group would never be cleared.
        clearForceTopGroupIfChanged(jsonObject.optString("forceTopPubAcc"));
        applyStringConfig("forceTopPubAcc", "", jsonObject);
        applyIntConfig("statusSetting", 0, jsonObject);
        applyIntConfig("addressCustomerEnabled", 0, jsonObject);
        applyIntConfig("isLocationReporting", 1, jsonObject);
        // The default of 1 matches isCloudLab's read default, so a missing field keeps cloudLab
        // on.
        applyIntConfig("cloudLab", 1, jsonObject);// 默认开启
        applyIntConfig("company_value_guidance", 0, jsonObject);
        applyIntConfig("autoUploadLog", 0, jsonObject);//是否自动上传日志
        applyIntConfig("isMultiProcess", 0, jsonObject);//是否多进程
        applyIntConfig("prePullMsg", 0, jsonObject);//是否支持预拉消息
        applyIntConfig("useMars", 1, jsonObject);
        applyIntConfig("newStatusSetting", 0, jsonObject);
        applyIntConfig("takePhotoType", 0, jsonObject);
        applyIntConfig("attendancenew", 0, jsonObject);
        applyIntConfig("isGroupSearch", 0, jsonObject);//  是否展示群搜索
        applyIntConfig("contactPhoneStyle", 0, jsonObject);//通讯录电话号码样式
        applyIntConfig("newContactSelectedStyle", 0, jsonObject);
        applyStringConfig("allowHidePhoneUserCall", "0", jsonObject);
        applyIntConfig("userInfoMedalNewPosition", 0, jsonObject);//新的展示位置
        applyIntConfig("isV2Live", 0, jsonObject);// 是否使用云直播
        applyIntConfig("VideoMeeting", 0, jsonObject);// 云视频
        applyIntConfig("isLiveShareScreen", 0, jsonObject);// 直播分享屏幕

        applyIntConfig("filePreview", 0, jsonObject);//是否支持文档预览

        applyIntConfig("pushType", 0, jsonObject);//推送平台
    }

    private static boolean isDeviceSupported() {
        // False only for the three brand/model pairs listed; the Meizu and samsung checks are
        // case-sensitive, while the vivo check ignores case.
        return !(
                (
                        Build.BRAND.equals("Meizu") && Build.MODEL.equals("M355")
                                || (Build.BRAND.equals("samsung") && Build.MODEL.equals("GT-I9500"))
                                || (Build.BRAND.equalsIgnoreCase("vivo") && Build.MODEL.equalsIgnoreCase("vivo X9s Plus"))
                )
        );
    }

    /**
     * 一直都支持的设备
     */
    public static boolean isAlwaysSupported() {
        // Unconditionally true; it reads no settings.
        return true;
    }

    /**
     * 一直都可用的设备
     */
    public static boolean isAlwaysAvailable() {
        // Unconditionally true, like isAlwaysSupported.
        return true;
    }

    public static boolean isAppCenterSupported() {
        // Requires both the AppPrefs app-center switch and a device not excluded by
        // isDeviceSupported.
        return AppPrefs.isAppCenterEnabled() && isDeviceSupported();
    }

    public static boolean isGroupSearch() {
        // Any non-zero stored value counts as enabled, not only 1.
        return prefsFor(teamId).getInt("isGroupSearch") != 0;
    }

    public static boolean isAppCenterType2() {
        return "1".equals(getString("appcenterType2"));
    }

    public static boolean isAppCenterType3() {
        return "1".equals(getString("appcenterType3"));
    }

    public static boolean isAppShowMode() {
        return "1".equals(getString("isAppShowMode"));
    }

    public static boolean isShowAppCategory() {
        return "1".equals(getString("isShowAppCategory"));
    }

    public static boolean isTribeAppType() {
        return "1".equals(getString("tribeAppType"));
    }

    public static boolean isPushConfig() {
        return prefsFor(teamId).getInt("pushConfig") != 0;
    }

    public static int getLappControllNum() {
        // The value saveConfig stored, 3 when the config omitted it.
        return getInt("lappControllNum");
    }

    public static String getWithdrawDuration() {
        return getString("withdrawDuration");
    }

    public static void setTodoNoticeParent(String str) {
        // Empty input is ignored, so the previously stored value stays.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        setString(Me.get().id + "todo_notice_parent", str);
    }

    public static TodoNotice getTodoNoticeParent() {
        return TodoNotice.obtain(getString(Me.get().id + "todo_notice_parent"));
    }

    public static String getForceTopPubAcc() {
        return getString("forceTopPubAcc");
    }

    /**
     * 置顶公众号变化时清空置顶的群组
     */
    public static void clearForceTopGroupIfChanged(String forceTopPubAcc) {
        // An empty incoming value leaves everything unchanged. Otherwise the top group is cleared
        // when the stored account is empty or differs. Example: stored "A" and incoming "B" clears
        // "forceTopGroupId" to "", while incoming "A" keeps it.
        if (TextUtils.isEmpty(forceTopPubAcc)) {
            return;
        }
        String current = getForceTopPubAcc();
        if (TextUtils.isEmpty(current) || !TextUtils.equals(current, forceTopPubAcc)) {
            prefsFor(teamId).putString2("forceTopGroupId", "");
        }
    }

    public static int getContactPhoneStyle() {
        return getInt("contactPhoneStyle");
    }

    public static boolean isNewContactSelectedStyle() {
        // Only the value 1 enables the new style; any other value, including 2, reads as false.
        return getInt("newContactSelectedStyle") == 1;
    }

    public static boolean isNewStatusSetting() {
        return getInt("newStatusSetting") == 1;
    }

    public static void setManagerInnerCheckInNeedTakePhoto(boolean t) {
        prefsFor(teamId).putBoolean2("getManagerOpenInnerCheckInNeedTakePhoto", t);
    }

    public static boolean isManagerInnerCheckInNeedTakePhoto() {
        // Defaults to true, so the photo requirement applies until the setter stores false.
        return prefsFor(teamId).getBoolean("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    public static void setOpenColorEggsActivity(boolean value) {
        prefsFor(teamId).putBoolean2("isOpenColorEggsActivity", value);
    }

    public static boolean isOpenColorEggsActivity() {
        return prefsFor(teamId).getBoolean("isOpenColorEggsActivity", false);
    }

    public static boolean isAutoUploadLog() {
        return getInt("autoUploadLog") == 1;
    }

    public static boolean isMultiProcess() {
        return getInt("isMultiProcess") == 1;
    }

    public static boolean isPrePullMsg() {
        return getInt("prePullMsg") == 1;
    }

    public static boolean isAddressCustomerEnabled() {
        return prefsFor(teamId).getInt("addressCustomerEnabled") != 0;
    }

    private static void applyIntConfig(String fieldName, int defaultValue, JSONObject jsonObject) throws Exception {
        // optInt returns defaultValue when the field is absent, and the result is always written,
        // replacing any earlier value.
        setInt(fieldName, jsonObject.optInt(fieldName, defaultValue));
    }

    private static void applyStringConfig(String fieldName, String defaultValue, JSONObject jsonObject) throws Exception {
        // Like applyIntConfig but for strings: a missing field writes defaultValue over any
        // earlier value.
        setString(fieldName, jsonObject.optString(fieldName, defaultValue));
    }

    public static boolean isAllowHidePhoneUserCall() {
        String allowHidePhoneUserCall = getString("allowHidePhoneUserCall");
        // Empty or missing gives false, and only the exact string "1" gives true.
        if (TextUtils.isEmpty(allowHidePhoneUserCall)) {
            return false;
        }
        return "1".equals(allowHidePhoneUserCall);
    }

    public static void setGroupFilterMode(String cmd) {
        // Empty commands are ignored and the previous mode is kept; reads return "0" until a mode
        // is stored.
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        prefsFor(teamId).putString2("groupFilerMode", cmd);
    }

    public static String getGroupFilterMode() {
        return prefsFor(teamId).getString("groupFilerMode", "0");
    }

    public static boolean isShowLink() {
        return prefsFor(teamId).getBoolean("showLink", true);
    }

    public static void setShowLink(boolean isShow) {
        prefsFor(teamId).putBoolean2("showLink", isShow);
    }

    public static boolean isShowLinkErpAndOaClose() {
        return prefsFor(teamId).getBoolean("showLinkERPAndOAClose", false);
    }

    public static void setShowLinkErpAndOaClose(boolean isShow){
        prefsFor(teamId).putBoolean2("showLinkERPAndOAClose", isShow);
    }

    public static boolean isCloudLab() {
        // An unset key reads as 1, the same default saveConfig writes, so cloudLab counts as on
        // until the config sets another value.
        return prefsFor(teamId).getInt("cloudLab", 1) == 1;// 默认开启
    }

    public static boolean isRemoteEnableTwoLine() {
        return prefsFor(teamId).getBoolean("remote_enable_two_line", false);
    }

    public static void setRemoteEnableTwoLine(boolean flag) {
        prefsFor(teamId).putBoolean2("remote_enable_two_line", flag);
    }

    public static boolean isWebViewRemoteDebug() {
        return prefsFor(teamId).getBoolean("OpenWebViewRemoteDebug", false);
    }

    public static void setOpenWebViewRemoteDebug(boolean show) {
        prefsFor(teamId).putBoolean2("OpenWebViewRemoteDebug", show);
    }

    public static boolean isOpenNetWorkGroup() {
        return prefsFor(teamId).getBoolean("OpenNetWorkGroup", false);
    }

    public static void setOpenNetWorkGroup(boolean open) {
        prefsFor(teamId).putBoolean2("OpenNetWorkGroup", open);
    }

    public static void setWebViewImageCache(boolean show) {//开启图片缓存
        prefsFor(teamId).putBoolean2("WebViewImageCache", show);
    }

    public static boolean isWebViewImageCache() {//开启图片缓存
        return prefsFor(teamId).getBoolean("WebViewImageCache", false);
    }


    public static boolean isPersonalAccount() {
        return prefsFor(teamId).getBoolean("isPersonalAccount", false);
    }

    public static String getGroupClassifyType() {
        return prefsFor(teamId).getString("groupClassifyType", "0");
    }

    public static boolean hasAppLineSetting() {
        // A presence test that tells an explicit "appLine" value apart from the default of 1 used
        // by isTwoLineApps.
        return prefsFor(teamId).contains("appLine");
    }

    /** Two lines of apps when the team's "appLine" setting is 2. */
    public static boolean isTwoLineApps() {
        // An unset key reads as 1 and returns false.
        return prefsFor(teamId).getInt("appLine", 1) == 2;
    }

    public static HybridSpItem getHybridAppItem(String appId) {
        // Same result as getHybridSpItem, including a new empty item for an unknown appId.
        return getHybridSpItem(appId);
    }

    public static boolean isSimpleDetailMode() {
        return prefsFor(teamId).getBoolean("simpleDetailMode", false);
    }

    public static boolean isMedalFirst() {
        return prefsFor(teamId).getBoolean("medalFirst", false);
    }

    public static boolean getFlag(String key) {
        // Reads any team-scoped boolean with a false default; it is the read side of setFlag.
        return prefsFor(teamId).getBoolean(key, false);
    }

    public static boolean needsWorkbenchReload() {
        return prefsFor(teamId).getBoolean("needsWorkbenchReload", false);
    }

    public static void setNeedsWorkbenchReload(boolean value) {
        prefsFor(teamId).putBoolean2("needsWorkbenchReload", value);
    }

    public static boolean isEnabled() {
        return prefsFor(teamId).getBoolean("enabled", false);
    }

    public static boolean isSecretFileEnabled() {
        return prefsFor(teamId).getBoolean("secretFileEnabled", false);
    }

    public static boolean isInnerPhotoTipNeeded() {
        return prefsFor(teamId).getBoolean(Me.get().id + "innerPhotoTipNeeded", true);
    }

    public static void setInnerPhotoTipNeeded(boolean value) {
        prefsFor(teamId).putBoolean2(Me.get().id + "innerPhotoTipNeeded", value);
    }

    public static boolean isAsyncLoadPersons() {
        return prefsFor(teamId).getBoolean("asyncLoadPersons", false);
    }

    public static TodoNotice getTodoNotice() {
        // Same lookup as getTodoNoticeParent, using the current user's key.
        return getTodoNoticeParent();
    }

    /** Shown until markLinkSectionShown is called. */
    public static boolean isLinkSectionCloseVisible() {
        // The value is inverted, so the default of false makes the section visible, and one
        // markLinkSectionShown call hides it for this user in this team.
        return !prefsFor(teamId).getBoolean(Me.get().id + "linkSectionShown", false);
    }

    public static void markLinkSectionShown() {
        prefsFor(teamId).putBoolean2(Me.get().id + "linkSectionShown", true);
    }

    public static void markLinkShown() {
        prefsFor(teamId).putBoolean2(Me.get().id + "linkShown", true);
    }

    public static boolean isAppSortedModeSet() {
        // A presence test on the per-user key: any stored value counts, whatever it is.
        return prefsFor(teamId).contains(Me.get().id + "appSortedMode");
    }

    public static boolean isShowPartTimeJobTip() {
        // Defaults to true, so the tip shows until setShowPartTimeJobTip stores false for this
        // user.
        return prefsFor(teamId).getBoolean(Me.get().id + "showPartTimeJobTip", true);
    }

    public static void setShowPartTimeJobTip(boolean value) {
        prefsFor(teamId).putBoolean2(Me.get().id + "showPartTimeJobTip", value);
    }
}
