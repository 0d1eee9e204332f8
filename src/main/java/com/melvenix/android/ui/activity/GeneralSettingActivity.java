/*
 * Builds the general settings screen, where each row either writes a flag to user preferences or
 * secure settings, or opens another settings screen. onCreate inflates the layout, then initViews
 * finds the rows, bindListeners attaches switch and click handlers, and loadSettings shows stored
 * values. The fields assigned in initViews must exist before the other two run. Many rows have two
 * separate paths, a switch listener and a row click handled in onClick, and each path writes its
 * own state. Cache clearing measures directories on a background task, then either finishes at
 * once or asks before deleting files on a second task.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AttachmentDao;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ChangeFontScaleActivity;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.ui.activity.lab.ui.adapter.LabEntry;
import com.galvonex.ui.common.CommonListItem;

import app.util.StoragePaths;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.HashMap;
import java.util.List;

import ru.truba.touchgallery.integration.GlideConfiguration;

/**
 * 类描述：通用设置页
 */
@NBSInstrumented
public class GeneralSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private CommonListItem languageItem, fontScaleItem;
    private CommonListItem twoLineItem;
    private CommonListItem callRemindItem;
    private CommonListItem showDesktopIconItem; // 显示桌面图标设置
    private CommonListItem showIconOnStatusItem; // 图标跟随状态
    private CommonListItem customCameraItem; // 自定义摄像头
    private CommonListItem checkinAttendanceItem; // 打卡考勤
    private View checkinDividerView;
    private CommonListItem screenshotItem;
    private CommonListItem clearCacheItem;
    private CommonListItem noDisturbGroupFoldingItem;
    private CommonListItem externalGroupFoldingItem;
    /**
     * Shared by both clear-cache steps: each step replaces it with a new dialog and dismisses it
     * when its background task posts back to the main thread.
     */
    private V9LoadingDialog loadingDialog;
    /**
     * Permissions the call-reminder switch needs; set once when the class loads by the static
     * block below, then used both for the permission request and for the check in loadSettings.
     */
    private static String[] phonePermissions;

    static {
        // From API level 28 the call-log permission is required together with phone state, so on
        // those devices both must be granted before the reminder can be turned on.
        if (Build.VERSION.SDK_INT >= 28) {
            phonePermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
        } else {
            phonePermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE};
        }
    }

    /**
     * Only moves the attendance switch; the stored flag is written by that switch's listener, not
     * here.
     */
    private void setCheckinAttendance(boolean state) {
        checkinAttendanceItem.getSingleHolder().setSwitchChecked(state);
    }

    private void initViews() {
        languageItem = (CommonListItem) findViewById(R.id.layout_change_language);
        fontScaleItem = (CommonListItem) findViewById(R.id.layout_text_font_scale);
        twoLineItem = (CommonListItem) findViewById(R.id.layout_two_line);
        callRemindItem = (CommonListItem) findViewById(R.id.layout_call_remind);
        showDesktopIconItem = (CommonListItem) findViewById(R.id.layout_showdesktopicon);
        showIconOnStatusItem = (CommonListItem) findViewById(R.id.layout_showicon_onstatus);
        customCameraItem = (CommonListItem) findViewById(R.id.layout_custom_camera);
        checkinAttendanceItem = (CommonListItem) findViewById(R.id.layout_checkin_attendance_new);
        checkinDividerView = findViewById(R.id.divider_checkin_attendance_new);
        screenshotItem = (CommonListItem) findViewById(R.id.layout_screenshot);
        // The screenshot row is hidden at once, yet loadSettings still fills its switch and its
        // click branch stays wired.
        screenshotItem.setVisibility(View.GONE);
        clearCacheItem = (CommonListItem) findViewById(R.id.layout_clear_cache);
        noDisturbGroupFoldingItem = (CommonListItem) findViewById(R.id.layout_no_disturb_group_folding);
        externalGroupFoldingItem = (CommonListItem) findViewById(R.id.layout_external_group_folding);

        // The status-icon, camera and folding switches are filled from storage here;
        // call-reminder, desktop-icon and screenshot switches are filled later in loadSettings.
        setShowIconOnStatus(UserPrefs.isShowIconStatusEnabled());
        setCustomCamera(UserPrefs.isCustomCameraEnabled());
        noDisturbGroupFoldingItem.getSingleHolder().setSwitchChecked(SecureSettings.isFoldDoNotDisturbGroupsEnabled());

        // The attendance row and its divider are hidden on this screen, though the row still gets
        // listeners below.
        checkinAttendanceItem.setVisibility(View.GONE);
        checkinDividerView.setVisibility(View.GONE);

        noDisturbGroupFoldingItem.getSingleHolder().setSwitchChecked(SecureSettings.isFoldDoNotDisturbGroupsEnabled());
        externalGroupFoldingItem.getSingleHolder().setSwitchChecked(SecureSettings.isFoldExternalGroupsEnabled());

        // The wake-up row is hidden here, while bindListeners still sets a click listener on it.
        findViewById(R.id.layout_wake_up).setVisibility(View.GONE);
    }

    private void bindListeners() {
        // Call-reminder switch: the stored flag is written only after the permission request
        // reports the phone permissions granted; on denial only a toast appears and the stored
        // flag stays as it was.
        callRemindItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // 2004 comes back to the callback as requestCode; isChecked is final so the
                // callback uses the switch value from the moment of the change.
                requestPermissionsWithCallback(2004,
                        new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                UserPrefs.setPhoneReceiverEnabled(isChecked);
                                // Tracking parameter carries a yes or no value that mirrors the
                                // new switch state.
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("是否开启", isChecked ? "是" : "否");
                                SigninEventTracker.trackWithParams(GeneralSettingActivity.this, "percenter_VVset_incomingcalldist", params);
                                setCallRemind(isChecked);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                ToastUtils2.showShortToast(GeneralSettingActivity.this, R.string.request_permissions_failed);
                            }
                        },
                        phonePermissions);
            }
        });

        showDesktopIconItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.setShowIconDesktopEnabled(isChecked);
                setShowDesktopIcon(isChecked);
            }
        });

        showIconOnStatusItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is taken by flipping the stored preference, not from isChecked, so the
                // stored value and the switch stay in step only while the two agree.
                final boolean isEnable = UserPrefs.isShowIconStatusEnabled();
                UserPrefs.setShowIconStatusEnabled(!isEnable);
                // setShowIconOnStatus logs its event from the stored preference, so the write on
                // the line above must come first for the logged state to match.
                setShowIconOnStatus(!isEnable);
            }
        });

        // Same flip-the-stored-value pattern as the status-icon switch: with the stored flag
        // false, any change event writes true and checks the switch.
        customCameraItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean isEnable = UserPrefs.isCustomCameraEnabled();
                UserPrefs.setCustomCameraEnabled(!isEnable);
                setCustomCamera(!isEnable);
            }
        });

        // Flips the stored new-attendance flag on any change event and moves the switch to the
        // flipped value.
        checkinAttendanceItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean isEnable = UserPrefs.isAttendanceNewEnabled();
                UserPrefs.setAttendanceNewEnabled(!isEnable);
                setCheckinAttendance(!isEnable);
            }
        });

        // The folding switches write isChecked straight into secure settings, so the stored value
        // follows the switch; setting the switch to the state it already has changes nothing
        // visible.
        noDisturbGroupFoldingItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SecureSettings.setFoldDoNotDisturbGroupsEnabled(isChecked);
                noDisturbGroupFoldingItem.getSingleHolder().setSwitchChecked(isChecked);
            }
        });
        externalGroupFoldingItem.getSingleHolder().setSwitchCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SecureSettings.setFoldExternalGroupsEnabled(isChecked);
                externalGroupFoldingItem.getSingleHolder().setSwitchChecked(isChecked);
            }
        });

        // Rows also route clicks to onClick, so a row with a switch has two entry points, the
        // switch itself and the whole row.
        languageItem.setOnClickListener(this);
        fontScaleItem.setOnClickListener(this);
        twoLineItem.setOnClickListener(this);
        callRemindItem.setOnClickListener(this);
        showDesktopIconItem.setOnClickListener(this);
        showIconOnStatusItem.setOnClickListener(this);
        customCameraItem.setOnClickListener(this);
        checkinAttendanceItem.setOnClickListener(this);
        screenshotItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        findViewById(R.id.layout_voice_auto_to_text).setOnClickListener(this);
        findViewById(R.id.layout_wake_up).setOnClickListener(this);
        noDisturbGroupFoldingItem.setOnClickListener(this);
        externalGroupFoldingItem.setOnClickListener(this);
    }

    private void setCallRemind(boolean isChecked) {
        callRemindItem.getSingleHolder().setSwitchChecked(isChecked);
    }

    /**
     * Logs from the stored preference rather than the argument, so callers must write the
     * preference before calling; both the desktop-icon listener and its click branch do.
     */
    private void setShowDesktopIcon(boolean isChecked) {
        showDesktopIconItem.getSingleHolder().setSwitchChecked(isChecked);
        if (UserPrefs.isShowIconDesktopEnabled()) {
            SigninEventTracker.logPair("settings_showicon_ondesktop",
                    "开启状态");
        } else {
            SigninEventTracker.logPair("settings_showicon_ondesktop",
                    "关闭状态");
        }
    }

    private void setShowIconOnStatus(boolean isChecked) {
        showIconOnStatusItem.getSingleHolder().setSwitchChecked(isChecked);
        if (UserPrefs.isShowIconStatusEnabled()) {
            SigninEventTracker.logPair("settings_showicon_onstatus",
                    "开启状态");
        } else {
            SigninEventTracker.logPair("settings_showicon_onstatus",
                    "关闭状态");
        }
    }

    private void setCustomCamera(boolean isChecked) {
        customCameraItem.getSingleHolder().setSwitchChecked(isChecked);
    }

    /**
     * If any phone permission is missing, the stored call-reminder flag is reset to false before
     * the switch is filled, so a revoked permission shows the switch off.
     */
    private void loadSettings() {
        if (!PermissionHelper.hasPermissions(this, phonePermissions)) {
            UserPrefs.setPhoneReceiverEnabled(false);
        }
        callRemindItem.getSingleHolder().setSwitchChecked(UserPrefs.isPhoneReceiverEnabled());
        showDesktopIconItem.getSingleHolder().setSwitchChecked(UserPrefs.isShowIconDesktopEnabled());
        screenshotItem.getSingleHolder().setSwitchChecked(UserPrefs.isAutoUploadScreenshotEnabled());
    }

    /**
     * 计算缓存大小，有缓存时弹出清理确认
     */
    private void clearCache() {
        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(AppHelper.getString3(R.string.setting_dialog_clear_cache_loading));
        loadingDialog.show();
        // doInBackground runs off the main thread and fills the two size strings; onPostExecute
        // reads them on the main thread after it returns.
        AsyncTaskUtils.execute(new AsyncTask<Object, Object, Integer>() {
            String dirsSize = "";
            String allSize = "";

            @Override
            protected Integer doInBackground(Object... params) {
                // 0 -- 此时全部清了
                UserPrefs.setLastUploadContactTime(0L);
                // Contact sync timestamps and cached person records are reset before sizes are
                // measured, so this happens on each tap, whether or not the user later confirms.
                UserPrefs.setContactExtFriendUpdateTime("");

                PersonCacheDao.getInstance().deleteAll();

                String imgCachePath = GlideConfiguration.getDiskCachePath(MelvenixApplication.getAppContext());
                String kdCachePath = StoragePaths.imageDir;
                String contactCachePath = StoragePaths.headersDir;
                String localFilesPath = LocalFileUtils.localFilePath;
                // dirsSize covers the image disk cache, image, header and local-file directories
                // and is shown as image storage; allSize below covers attachments, videos, voices
                // and messages.
                dirsSize = LocalFileUtils.getDirsSizeText(imgCachePath, kdCachePath,
                        contactCachePath, localFilesPath);

                String attachmentPath = LocalFileUtils.getAttachmentPath();
                String videoPath = LocalFileUtils.videosPath;
                String voicePath = LocalFileUtils.voicesPath;
                String messagePath = StoragePaths.msgDir;
                allSize = LocalFileUtils.getFourDirsSizeText(attachmentPath, videoPath,
                        voicePath, messagePath);

                // Returns 0 only when both texts equal exactly "0 B"; for example dirsSize "0 B"
                // with allSize "3.5 MB" returns 1 and the confirm dialog is shown.
                String tipDirSize = "0 B";
                if (allSize.equals(tipDirSize) && dirsSize.equals(tipDirSize)) {
                    return 0;
                } else {

                    return 1;
                }


            }

            @Override
            protected void onPostExecute(Integer result) {
                // With nothing measured, the account cache is still cleared and the done toast
                // shown without asking the user.
                if (result == 0) {
                    // 0 -- 此时全部清了
                    AccountUtils.clearCache();
                    ToastUtils2.showToastWithDuration(GeneralSettingActivity.this, getString(R.string.toast_20), Toast.LENGTH_SHORT);
                } else {
                    showClearCacheConfirm(dirsSize, allSize);
                }

                // The loading dialog is closed after either branch; the check skips a dialog that
                // is already gone.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 清理缓存提示框
     */
    private void showClearCacheConfirm(String dirsSize, String allSize) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message joins a prefix, the image-storage size, its label, the file-storage size and
        // its label, using the sizes measured in clearCache.
        builder.setTitle(AppHelper.getString3(R.string.sure_clear_cache))
                .setMessage(AppHelper.getString3(R.string.pre_clear) + dirsSize + AppHelper.getString3(R.string.pic_storage)
                        + allSize + AppHelper.getString3(R.string.file_storage))
                .setPositiveButton(AppHelper.getString3(R.string.act_extfriend_addremark_btn_extfriend_add_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog = new V9LoadingDialog(GeneralSettingActivity.this, R.style.v9DialogStyle);
                                loadingDialog.setLoadingText(AppHelper.getString3(R.string.setting_dialog_clear_cache_loading_1));
                                loadingDialog.show();
                                // Second background task does the deletion: account cache first,
                                // then files, and the int from clearAllCaches picks the toast, 0
                                // meaning success.
                                AsyncTaskUtils.execute(new AsyncTask<Object, Object, Integer>() {
                                    @Override
                                    protected Integer doInBackground(Object... params) {
                                        AccountUtils.clearCache();
                                        return LocalFileUtils.clearAllCaches();
                                    }

                                    @Override
                                    protected void onPostExecute(Integer result) {
                                        if (result == 0) {
                                            // Attachment records are removed only on the success
                                            // path, here on the main thread in onPostExecute.
                                            new AttachmentDao("").deleteAttachments();
                                            ToastUtils2.showToastWithDuration(GeneralSettingActivity.this, getString(R.string.toast_21), Toast.LENGTH_SHORT);
                                        } else {
                                            ToastUtils2.showToastWithDuration(GeneralSettingActivity.this, getString(R.string.toast_22), Toast.LENGTH_SHORT);
                                        }

                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        })
                .setNeutralButton(AppHelper.getString3(R.string.ext_580),
                        new DialogInterface.OnClickListener() {
                            // Only closes the dialog; no files are deleted on this path.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        titleBar.setTopTitle(getString(R.string.general_setting));
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole switch, so each branch must
        // end in break and reach the exit call rather than return early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Rows that open a separate switch page build a LabEntry from a number, titles, a
            // description and an image, and SwitchSettingActivity.startSetting opens the page for
            // it.
            case R.id.layout_two_line:
                // 多行设置
                LabEntry entry = new LabEntry(3, getString(R.string.feature_setting_layout_two_line_text),
                        getString(R.string.feature_setting_layout_two_line_text), getString(R.string.setting_show_two_line), R.drawable.setting_show_two_line);
                SwitchSettingActivity.startSetting(this, entry);
                break;
            case R.id.layout_screenshot:
                // 截屏设置
                entry = new LabEntry(4, getString(R.string.feature_setting_layout_screenshot_left_text),
                        getString(R.string.feature_setting_layout_screenshot_left_text), getString(R.string.setting_screenshot_auto_upload), R.drawable.setting_screenshot_auto_upload);
                SwitchSettingActivity.startSetting(this, entry);
                break;
            // The row click toggles the stored flag directly, without the permission request the
            // switch listener makes, then tracks the new stored value and moves the switch.
            case R.id.layout_call_remind:
                final boolean isChecked = UserPrefs.isPhoneReceiverEnabled();
                UserPrefs.setPhoneReceiverEnabled(!isChecked);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("是否开启", UserPrefs.isPhoneReceiverEnabled() ? "是" : "否");
                SigninEventTracker.trackWithParams(this, "percenter_VVset_incomingcalldist", params);
                setCallRemind(!isChecked);
                break;
            // clearCache returns right after starting its background task, so the tracking calls
            // below run while measuring is still in progress.
            case R.id.layout_clear_cache:
                clearCache();
                SigninEventTracker.trackEvent("settings_wipecache");
                SigninEventTracker.logWithContext(this, "点击设置-清理缓存");
                break;
            case R.id.layout_change_language:
                SigninEventTracker.trackEvent("settings_language_button_click");
                ChangeLanguageActivity.start(this);
                break;
            case R.id.layout_text_font_scale:
                ChangeFontScaleActivity.start(this);
                break;
            case R.id.layout_showdesktopicon:
                // Writes the flipped preference first, since setShowDesktopIcon logs from the
                // stored value; stored true becomes false and the off event is logged.
                final boolean isEnable = UserPrefs.isShowIconDesktopEnabled();
                UserPrefs.setShowIconDesktopEnabled(!isEnable);
                setShowDesktopIcon(!isEnable);
                break;
            case R.id.layout_showicon_onstatus:
                // Only the switch is flipped here; this branch writes no preference itself.
                setShowIconOnStatus(!showIconOnStatusItem.getSingleHolder().isSwitchChecked());
                break;
            case R.id.layout_custom_camera:
                // Flips only the camera switch; no preference write happens in this branch.
                setCustomCamera(!customCameraItem.getSingleHolder().isSwitchChecked());
                break;

            case R.id.layout_checkin_attendance_new:
                setCheckinAttendance(!checkinAttendanceItem.getSingleHolder().isSwitchChecked());
                break;
            case R.id.layout_voice_auto_to_text:
                entry = new LabEntry(1, AppHelper.getString3(R.string.voice_auto_to_text),
                        AppHelper.getString3(R.string.voice_auto_switch_tip), AppHelper.getString3(R.string.voice_auto_switch_info), R.drawable.lab_voice_big);
                SwitchSettingActivity.startSetting(this, entry);
                break;
            case R.id.layout_wake_up:
                entry = new LabEntry(2, AppHelper.getString3(R.string.assistant_auto_to_text),
                        AppHelper.getString3(R.string.assistant_auto_switch_tip), AppHelper.getString3(R.string.assistant_auto_switch_info), R.drawable.lab_assistant_big);
                SwitchSettingActivity.startSetting(this, entry);
                break;
            case R.id.layout_no_disturb_group_folding:
                //设置免打扰群折叠
                noDisturbGroupFoldingItem.getSingleHolder().setSwitchChecked(!noDisturbGroupFoldingItem.getSingleHolder().isSwitchChecked());
                break;
            case R.id.layout_external_group_folding:
                // Folding rows flip the switch only; storage is written by their switch listeners
                // when those run.
                externalGroupFoldingItem.getSingleHolder().setSwitchChecked(!externalGroupFoldingItem.getSingleHolder().isSwitchChecked());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: layout first so initViews can find the rows, then listeners on those
        // rows, then loadSettings, which sets switches after the listeners are attached.
        NBSTraceEngine.startTracing(GeneralSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_general_setting);
        initActionBar(this);
        initViews();
        bindListeners();
        loadSettings();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Key events are reported to instrumentation before normal handling; the superclass result
        // is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,
                GeneralSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Instrumentation begin and end calls wrap the superclass call so its time is measured.
        NBSAppInstrumentation.activityRestartBeginIns(GeneralSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GeneralSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor with this class name,
        // around the superclass calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(
                GeneralSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
                GeneralSettingActivity.class.getName());
        super.onStop();
    }

}
