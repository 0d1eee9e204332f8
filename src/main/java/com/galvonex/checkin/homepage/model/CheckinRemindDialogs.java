/*
 * Shows the check-in reminder dialogs on top of an Activity. One is a one-time hint about adding a
 * home-screen shortcut. The other is a notice when the user's current company no longer matches
 * the team stored in UserPrefs. showShortcutReminder and remindTeamChange read and update
 * UserPrefs before any dialog appears, so their stored state changes no matter which button the
 * user later presses. forceRemindTeam shows a single-button version of the team notice with no
 * stored-state check. Each confirm button logs a SigninEventTracker event and then opens either
 * system settings or the company screen.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;

public class CheckinRemindDialogs {

    /**
     * 第一次签到时, 添加桌面快捷键的提示对话框
     */
    public static void showShortcutReminder(final Activity activity) {
        // Once the flag is set this method does nothing, so the hint appears at most once for as
        // long as the flag stays stored.
        if (UserPrefs.hasCheckinShortcutRemindShown()) {
            return;
        }
        // The flag is written before the dialog is shown, so dismissing the hint without choosing
        // either button still counts as shown.
        UserPrefs.markCheckinShortcutRemindShown();
        DialogFactory.showTwoButtonDialog(activity, "",
                activity.getString(R.string.checkin_homepage_setting_remain_shortcut), activity
                        .getString(R.string.checkin_homepage_setting_remain_shortcut_left),
                new MyDialogBase.ButtonClickListener() {

                    // The left button's handler is empty, so choosing it logs no event and opens
                    // no screen.
                    @Override
                    public void onButtonClick(View v) {
                    }
                }, activity.getString(R.string.checkin_homepage_setting_remain_shortcut_right),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        SigninEventTracker.trackRemindConfirm();
                        // Opens the general system Settings screen rather than any
                        // shortcut-specific page.
                        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    }
                });

    }

    /**
     * 团队变更的提醒
     *
     * @return true if remind team change
     */
    public static boolean remindTeamChange(final Activity activity) {
        final String curTeam = UserPrefs.getCheckinCommonTeam();
        final String currentCompanyName = Me.get().getCurrentCompanyName();
        // On the first call no team is stored yet, so the current company becomes the baseline and
        // no dialog appears. For example, with nothing stored and company "Acme", "Acme" is saved
        // and false is returned.
        if (TextUtils.isEmpty(curTeam)) {
            UserPrefs.setCheckinCommonTeam(currentCompanyName);
            return false;
        }
        // The comparison ignores case, so a stored "acme" and a current "ACME" count as the same
        // team and produce no reminder.
        if (currentCompanyName.equalsIgnoreCase(curTeam)) {
            return false;
        }
        SigninEventTracker.trackTeamRemindShown();
        // The new company is stored before the dialog shows, so the next call with the same
        // company returns false whichever button is pressed.
        UserPrefs.setCheckinCommonTeam(currentCompanyName);
        DialogFactory.showTwoButtonDialog(activity, "",
                activity.getString(R.string.checkin_remindcommonteam),
                activity.getString(R.string.checkin_remindcommonteam_left),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        SigninEventTracker.trackTeamRemindCancel();

                    }
                }, activity.getString(R.string.checkin_remindcommonteam_right),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        SigninEventTracker.trackRemindConfirm();
                        ActivityIntentTools.openMyCompany(activity, true, false);
                    }
                });

        // Returns true only on the path that actually showed the dialog.
        return true;
    }

    /**
     * Shows the notice without comparing or updating the stored team, and always returns true.
     */
    public static boolean forceRemindTeam(final Activity activity) {
        DialogFactory.showOneButtonDialog(activity, "",
                activity.getString(R.string.checkin_remindcommonteam_force),
                activity.getString(R.string.checkin_remindcommonteam_right),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        SigninEventTracker.trackRemindConfirm();
                        ActivityIntentTools.openMyCompany(activity, true, false);
                    }
                });

        return true;
    }
}
