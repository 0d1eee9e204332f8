/*
 * Signs the current user out by clearing persisted user and team state, cached company data,
 * alarms, the unread service, the in-memory LoginSession and the database, then marking AppPrefs
 * as logged out. It also pauses IM, removes web view cookies and blanks the calendar sync record
 * kept under the user id.
 */
package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.service.GetUnreadService;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.smtt.sdk.CookieManager;
import com.aldemex.checkin.remind.RemindAlarmManager;
import com.aldemex.ui.fragment.CalendarFragment;
import com.galvonex.contact.network.switcher.CompanySwitchManager;
import com.galvonex.logsdk.SyncLog;

import app.util2.PrefsHelper;
import app.database.PersonDbOperations;
import app.im.service.ImManager;

public class LogoutHelper {
    public static void logout(Context context) {
        SyncLog.saveLogByType("referral", "----------------loginout----------------");

        UserPrefs.clearUserData();
        TeamPrefs.setAppUpdateTime(0L);
        AppPrefs.setVpnLastUpdateTime("0");
        AppPrefs.setIntranetAppLastUpdateTime("0");
        SecureSettings.setUserMmid("");

        CompanySwitchManager.getInstance().clearCache();
        RemindAlarmManager.getInstance().cancelAllAlarms();
        GetUnreadService.stop(context);

        LoginSession.clearSession();
        DatabaseManager.dropAllTables();
        PersonDbOperations.getInstance().lockWrites();
        PersonDbOperations.release();
        AppPrefs.setLoggedIn(false);

        ImManager.getInstance().enableReconnect();
        ImManager.getInstance().pauseIm();

        // The cookie store cleared follows TeamPrefs.isAppCenterSupported(): the com.tencent.smtt
        // CookieManager when it is true, the platform android.webkit one otherwise.
        if(TeamPrefs.isAppCenterSupported()) {
            CookieManager.getInstance().removeAllCookie();
        } else {
            android.webkit.CookieManager.getInstance().removeAllCookie();
        }

        // 退出登录后清空当前用户的日历同步记录
        PrefsHelper.putString(
                context,
                CalendarFragment.PREFS_NAME,
                Me.get().id + "sync" + "", "");
    }
}
