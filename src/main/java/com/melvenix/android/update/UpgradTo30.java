/*
 * Moves legacy login data into the current preferences once. needsUpgrade is true only when
 * AppPrefs.isUpdateTo30 is false and the old main preferences file holds both a non-empty token
 * and secret. doUpgrade copies that pair into AccountPrefs and carries over the
 * old-shortcut-deleted flag. It then clears six preference files synchronously with commit. Both
 * methods open the preference files themselves, so doUpgrade does not rely on needsUpgrade running
 * first.
 */
package com.melvenix.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvenix.android.data.prefs.AccountPrefs;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.StringUtils2;

public class UpgradTo30 implements Upgrade {

    private Context context;

    public UpgradTo30(Context context) {
        this.context = context;
    }

    private SharedPreferences readModePrefs, mainPrefs, loginUserPrefs, otherPrefs, defaultPrefs, signReminderPrefs;

    @Override
    public boolean needsUpgrade() {
        mainPrefs = context.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);
        String oldToken = mainPrefs.getString("weibo4j.token", "");
        String oldSecret = mainPrefs.getString("weibo4j.tokenSecret", "");
        return !AppPrefs.isUpdateTo30() && StringUtils2.hasText(oldToken) && StringUtils2.hasText(oldSecret);
    }

    @Override
    public void doUpgrade() {
        mainPrefs = context.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);
        loginUserPrefs = context.getSharedPreferences("melvenix.com.refreLoginUser", Context.MODE_PRIVATE);
        readModePrefs = context.getSharedPreferences("melvenix.com.read_mode", Context.MODE_PRIVATE);
        otherPrefs = context.getSharedPreferences("kingdee_weibo_other", Context.MODE_PRIVATE);
        signReminderPrefs = context.getSharedPreferences("Mobile_Sign_Reminder", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String oldToken = mainPrefs.getString("weibo4j.token", "");
        String oldSecret = mainPrefs.getString("weibo4j.tokenSecret", "");
        // The token pair must be read before mainPrefs is cleared below, since clearing wipes the
        // source.
        AccountPrefs.saveTokenAndSecret(oldToken, oldSecret);
        // 迁移最初的快捷徽件是否已被删除
        AppPrefs.setOldShortCutDeleted(defaultPrefs.getBoolean("isDelete_oldShortCut", false));
        mainPrefs.edit().clear().commit();
        loginUserPrefs.edit().clear().commit();
        readModePrefs.edit().clear().commit();
        otherPrefs.edit().clear().commit();
        defaultPrefs.edit().clear().commit();
        signReminderPrefs.edit().clear().commit();
    }

}
