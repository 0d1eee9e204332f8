/*
 * An Android debug screen that turns rows and switches into developer toggles stored in AppPrefs,
 * UserPrefs and HybridAppHelper, and that also launches test activities and local web pages.
 * onCreate inflates the layout and calls initViews, which looks up views and seeds most switch
 * states from stored prefs. It then calls bindListeners, which registers this activity as the
 * shared click handler, and initTestPhoneState, which reveals the push-remind row only for listed
 * phones. Almost every tap reaches onClick, which dispatches on the view id, and several
 * row/switch id pairs share one case. Each handler is wrapped in NBS enter/exit calls, and early
 * returns make the exit call themselves.
 */
package com.melvenix.android.ui.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.stetho.Stetho;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.location.CheckInReporter;
import com.galvonex.checkin.locationtrisomic.TrisomicTestActivity;
import com.galvonex.download.DownloadTestActivity;
import com.galvonex.log.LogActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.galvonex.ui.theme.ThemeManager;

import app.database.PersonDbUpgrader;
import app.im.service.ImManager;
import app.util2.VpnManager;
import e.k.a.ipc.PermissionHelper;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FindBugsActivity extends SwipeBackActivity implements OnClickListener, OnLongClickListener, ThemeManager.ThemeListener {
    /**
     * Static list compared by exact String.equals against the bound phone in initTestPhoneState; a
     * match makes the push-remind row visible.
     */
    private static String[] testPhoneNumbers = new String[]{"13800000001", "13800000002", "13800000003", "13800000004"};
    /**
     * Built once when the activity is constructed from AppConfig.openEndpoint; the current
     * open_eid is appended raw, with no encoding, when the debug-case H5 row is tapped.
     */
    private String changeTeamUrl = (AppConfig.openEndpoint + "/manage/changeTeam/index.html?eid=");
    private RelativeLayout accessibilitySettingLayout;
    private RelativeLayout autoRunSettingLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout newCheckinLayout;
    private SwitchCompat newCheckinGroupListSwitch;
    private RelativeLayout debugCaseH5Layout;
    private RelativeLayout debugDataLayout;
    private SwitchCompat leakCanarySwitch;
    private RelativeLayout leakCanarySwitchLayout;
    private RelativeLayout imageProcessLayout;
    private TextView jsbridgeTestX5Text;
    private RelativeLayout jsBridgeLayout;
    private RelativeLayout jsBridgeAldemexLayout;
    private RelativeLayout jsWebViewX5Layout;
    private RelativeLayout locateSettingLayout;
    private RelativeLayout mobileBytesLayout;
    /**
     * Kept as a plain View because only a click listener is set on it, so no cast is needed.
     */
    private View mentionTipsLayout;
    private RelativeLayout notificationSettingLayout;
    private RelativeLayout pushSettingLayout;
    private RelativeLayout pushTeamRemindLayout;
    private SwitchCompat pushTeamRemindSwitch;
    private RelativeLayout recommendTestLayout;
    private RelativeLayout remoteWebViewLayout;
    private TextView teamPushInfo;
    private RelativeLayout dbEncryptLayout;
    private SwitchCompat dbEncryptSwitch;
    private SwitchCompat multiProcessSwitch;
    private SwitchCompat prefetchSwitch;
    private SwitchCompat prefetchDebugSwitch;
    private RelativeLayout logLayout;
    private SwitchCompat customCameraSwitch;
    private View useMarsLayout;

    /**
     * Needs initViews to have run first, because every field dereferenced here is assigned there
     * and a null field would throw. The database-encryption and custom-camera switches are made
     * non-clickable, so only their rows change them, and pref writes stay in one onClick path.
     */
    private void bindListeners() {
        this.mentionTipsLayout.setOnClickListener(this);
        this.multiProcessSwitch.setOnClickListener(this);
        this.accessibilitySettingLayout.setOnClickListener(this);
        this.autoRunSettingLayout.setOnClickListener(this);
        this.notificationSettingLayout.setOnClickListener(this);
        this.pushSettingLayout.setOnClickListener(this);
        this.locateSettingLayout.setOnClickListener(this);
        this.pushTeamRemindLayout.setOnClickListener(this);
        this.teamPushInfo.setOnLongClickListener(this);
        this.mobileBytesLayout.setOnClickListener(this);
        this.pushTeamRemindSwitch.setOnClickListener(this);
        this.jsBridgeLayout.setOnClickListener(this);
        this.jsBridgeAldemexLayout.setOnClickListener(this);
        this.imageProcessLayout.setOnClickListener(this);
        this.remoteWebViewLayout.setOnClickListener(this);
        this.jsWebViewX5Layout.setOnClickListener(this);
        this.debugDataLayout.setOnClickListener(this);
        this.debugCaseH5Layout.setOnClickListener(this);
        this.leakCanarySwitch.setOnClickListener(this);
        this.leakCanarySwitchLayout.setOnClickListener(this);
        this.recommendTestLayout.setOnClickListener(this);
        prefetchSwitch.setOnClickListener(this);
        dbEncryptLayout.setOnClickListener(this);
        dbEncryptSwitch.setClickable(false);// 不能点选
        // The checked state comes from the stored pref, so reopening the screen shows the
        // persisted value rather than the layout default.
        dbEncryptSwitch.setChecked(AppPrefs.isEncryptDbEnabled());
        customCameraSwitch.setClickable(false);// 不能点选
        customCameraSwitch.setChecked(AppPrefs.isCustomCameraEnabled());

        // This row has no field, so it is looked up by id here; onClick handles it by toggling
        // customCameraSwitch.
        findViewById(R.id.layout_custom_camera).setOnClickListener(this);
        logLayout.setOnClickListener(this);

        newCheckinGroupListSwitch.setOnClickListener(this);
        // The same key and false default are used when onClick flips this flag, so the switch and
        // the stored flag begin in agreement.
        newCheckinGroupListSwitch.setChecked(AppPrefs.getFlag("newcheckin_group_list", false));
        downloadLayout.setOnClickListener(this);
        newCheckinLayout.setOnClickListener(this);
        prefetchDebugSwitch.setOnClickListener(this);
        useMarsLayout.setOnClickListener(this);
        // The VPN, Stetho, VPN-log, MOS-debug and logcat rows and switches have no fields and are
        // found by id on each use. Both the row and its switch get this listener, and onClick
        // routes both ids to a single case.
        findViewById(R.id.layout_vpn).setOnClickListener(this);
        findViewById(R.id.sw_vpn).setOnClickListener(this);
        findViewById(R.id.sw_stetho).setOnClickListener(this);
        findViewById(R.id.layout_stetho).setOnClickListener(this);

        findViewById(R.id.layout_vpn_log).setOnClickListener(this);
        findViewById(R.id.sw_vpn_log).setOnClickListener(this);
        findViewById(R.id.sw_mos_debug).setOnClickListener(this);
        findViewById(R.id.layout_mos_debug).setOnClickListener(this);
        findViewById(R.id.layout_logcat_debug).setOnClickListener(this);
        findViewById(R.id.sw_logcat_debug).setOnClickListener(this);
        ((SwitchCompat) findViewById(R.id.sw_logcat_debug)).setChecked(AppPrefs.isDebugLogcatEnabled());
        ((SwitchCompat) findViewById(R.id.sw_vpn)).setChecked(AppPrefs.isDebugVpnEnabled());
        ((SwitchCompat) findViewById(R.id.sw_stetho)).setChecked(AppPrefs.isDebugStethoEnabled());
        ((SwitchCompat) findViewById(R.id.sw_mos_debug)).setChecked(AppPrefs.isDebugMosEnabled());
        ((SwitchCompat) findViewById(R.id.sw_vpn_log)).setChecked(AppPrefs.isDebugVpnLogEnabled());
    }

    /**
     * Drives both the switch and the info text from the stored UserPrefs choice rather than from
     * the switch's own state. For example, when the choice is true, the switch is checked, the
     * text becomes visible and its message is set; when it is false, the switch is unchecked and
     * the text is hidden with GONE.
     */
    private void updatePushRemindState() {
        if (UserPrefs.isReceivePushMessageChoice()) {
            this.pushTeamRemindSwitch.setChecked(true);
            this.teamPushInfo.setVisibility(View.VISIBLE);
            showPushNotReceivedText();
        } else {
            this.pushTeamRemindSwitch.setChecked(false);
            this.teamPushInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the info text to one fixed string resource each time it is called.
     */
    private void showPushNotReceivedText() {
        List<String> noPushTeam = new ArrayList<>();
        String company = AppHelper.getString3(R.string.not_recieve_yzj_push_message);
        this.teamPushInfo.setText(company);
    }

    /**
     * Looks up the layout's views by id. Each cast assumes the layout declares that exact widget
     * type, or a ClassCastException is thrown.
     */
    private void initViews() {
        this.mentionTipsLayout = findViewById(R.id.layout_mention_tips);
        this.recommendTestLayout = (RelativeLayout) findViewById(R.id.layout_recommend_test);
        this.accessibilitySettingLayout = (RelativeLayout) findViewById(R.id.layout_accessibilitysetting);
        this.autoRunSettingLayout = (RelativeLayout) findViewById(R.id.layout_autorunsetting);
        this.notificationSettingLayout = (RelativeLayout) findViewById(R.id.layout_notificationsetting);
        this.pushSettingLayout = (RelativeLayout) findViewById(R.id.layout_pushsetting);
        this.locateSettingLayout = (RelativeLayout) findViewById(R.id.layout_locatesetting);
        this.pushTeamRemindLayout = (RelativeLayout) findViewById(R.id.layout_push_team_remind);
        this.teamPushInfo = (TextView) findViewById(R.id.tv_team_push_info);
        this.pushTeamRemindSwitch = (SwitchCompat) findViewById(R.id.iv_push_team_remind);
        this.mobileBytesLayout = (RelativeLayout) findViewById(R.id.layout_mobilebytes);
        this.jsBridgeLayout = (RelativeLayout) findViewById(R.id.layout_jsbridge);
        this.jsBridgeAldemexLayout = (RelativeLayout) findViewById(R.id.layout_jsbridge_aldemex);
        this.imageProcessLayout = (RelativeLayout) findViewById(R.id.layout_image_process);
        this.remoteWebViewLayout = (RelativeLayout) findViewById(R.id.layout_remote_webview);
        this.jsWebViewX5Layout = (RelativeLayout) findViewById(R.id.layout_jswebview_x5);
        this.debugCaseH5Layout = (RelativeLayout) findViewById(R.id.layout_debug_case_h5);
        this.jsbridgeTestX5Text = (TextView) findViewById(R.id.jsbridge_test_x5);
        this.debugDataLayout = (RelativeLayout) findViewById(R.id.layout_debug_data);
        this.leakCanarySwitchLayout = (RelativeLayout) findViewById(R.id.layout_switch_leakcanary_mode);
        this.leakCanarySwitch = (SwitchCompat) findViewById(R.id.sw_leakcanary_mode);
        this.downloadLayout = (RelativeLayout) findViewById(R.id.layout_download);
        this.newCheckinLayout = (RelativeLayout) findViewById(R.id.layout_newcheckin);
        this.newCheckinGroupListSwitch = (SwitchCompat) findViewById(R.id.newcheckin_group_list_switch);
        // TeamPrefs.isAppCenterSupported decides which X5 label is shown. The same expression
        // appears in onResume.
        String isOpenX5Client = TeamPrefs.isAppCenterSupported() ? AppHelper.getString3(R.string.close_x5_webclient) : AppHelper.getString3(R.string.open_x5_webclient);
        // The label is this notification-based prefix followed by the X5 label. For example, with
        // LoginSession.isNotificationEnabled true and isAppCenterSupported false, it reads
        // xs_success followed by open_x5_webclient.
        String isNotificationEnabled = LoginSession.isNotificationEnabled ? AppHelper.getString3(R.string.xs_success) : AppHelper.getString3(R.string.x5_fail);
        this.jsbridgeTestX5Text.setText(isNotificationEnabled + isOpenX5Client);
        // The leak-canary switch mirrors the stored flag; onClick changes both together when the
        // row is tapped.
        boolean isLeakCanaryOpened = AppPrefs.isLeakCanaryEnabled();
        this.leakCanarySwitch.setChecked(isLeakCanaryOpened);

        dbEncryptLayout = (RelativeLayout) findViewById(R.id.layout_db_encrypt);
        dbEncryptSwitch = (SwitchCompat) findViewById(R.id.sw_db_encrypt);
        logLayout = (RelativeLayout) findViewById(R.id.layout_log);

        multiProcessSwitch = (SwitchCompat) findViewById(R.id.multi_process_switch);
        // Multi-process state comes from HybridAppHelper, and the prefetch case in onClick reads
        // this switch as a precondition.
        boolean isMultiProcessOpened = HybridAppHelper.isMultiProcess();
        multiProcessSwitch.setChecked(isMultiProcessOpened);

        prefetchSwitch = (SwitchCompat) findViewById(R.id.prefetch_switch);
        boolean isPrefetchOpened = HybridAppHelper.isPreFetchEnabled();
        prefetchSwitch.setChecked(isPrefetchOpened);

        prefetchDebugSwitch = (SwitchCompat) findViewById(R.id.prefetch_debug_switch);
        // The prefetch-debug switch shows the stored flag; onClick flips the pref itself, not the
        // switch's state.
        prefetchDebugSwitch.setChecked(AppPrefs.isPrefetchDebug());
        useMarsLayout = findViewById(R.id.layout_use_mars);
        // No cast here because the generic findViewById infers SwitchCompat from the field type.
        customCameraSwitch = findViewById(R.id.sw_custom_camera);
        // This row routes to the layout_test case in onClick, which opens a demo activity.
        findViewById(R.id.layout_test).setOnClickListener(this);
        // This row gets its own anonymous listener instead of the shared onClick. It still
        // brackets the launch with the NBS enter/exit calls.
        findViewById(R.id.wan_jian_yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(FindBugsActivity.this, ZyfAsosActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Picks the viewer in a fixed order: the remote web view pref first, then the simple web view
     * pref, and otherwise NewsWebViewActivity. The two local branches pass the URL under the
     * "webviewUrl" extra; the Intent is left unused in the remote branch.
     */
    private void openWebPage(final String url) {
        Intent intent = new Intent();
        if (AppPrefs.isRemoteWebViewEnabled()) {
            // Requests service index 0 from BinderPool; the page opens only when the callback
            // fires. The URL is passed with every other argument null, and a RemoteException is
            // printed and dropped.
            BinderPool.getService(0, new BinderPool.ServiceCallback<IRemoteWebView>() {
                @Override
                public void onServiceConnected(IRemoteWebView service) {
                    try {
                        service.openLightApp(null, null, url, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (AppPrefs.isSimpleWebViewEnabled()) {
            intent.setClass(this, HybridAppActivity.class);
            intent.putExtra("webviewUrl", url);
            startActivity(intent);
        } else {
            intent.setClass(this, NewsWebViewActivity.class);
            intent.putExtra("webviewUrl", url);
            startActivity(intent);
        }
    }

    private void toggleX5WebClient() {
        boolean isOpenX5 = AppPrefs.isX5Enabled();
        // The new X5 value is written; the toast and label use the value from before the write.
        AppPrefs.setX5Enabled(!isOpenX5);
        // Choosing the word from the old value names the new state. If X5 was on, isOpenX5 is
        // true, so the toast says close and the label shows open_x5_webclient.
        String customStr = AppHelper.getString3(R.string.x5_already) + AppHelper.getString3(isOpenX5 ? R.string.close : R.string.open) + ")";
        ToastUtils2.showShortToast(getBaseContext(), customStr);
        // onResume rewrites this text from TeamPrefs and LoginSession, so this label lasts only
        // until the next resume.
        this.jsbridgeTestX5Text.setText(AppHelper.getString3(!isOpenX5 ? R.string.close_x5_webclient : R.string.open_x5_webclient));
    }

    /**
     * Flips the pref that openWebPage checks first. The toast word comes from the old value, so it
     * describes the state just set.
     */
    private void toggleRemoteWebView() {
        boolean isOpen = AppPrefs.isRemoteWebViewEnabled();
        AppPrefs.setRemoteWebViewEnabled(!isOpen);
        String customStr = AppHelper.getString3(R.string.about_findbugs_remote_webview) + "  " + AppHelper.getString3(isOpen ? R.string.close : R.string.open) + ")";
        ToastUtils2.showShortToast(getBaseContext(), customStr);
    }

    /**
     * Two-button dialog whose cancel button has no listener. Confirm only hides the push info text
     * and writes no pref, so the next updatePushRemindState call with the choice on shows the text
     * again.
     */
    private void showClearTeamDialog() {
        DialogFactory.createTwoButtonDialog(this,
                AppHelper
                        .getString3(R.string.checkin_sign_reminder_delete_dialog_title),
                AppHelper.getString3(R.string.sure_clear_yzj_team_message),
                AppHelper
                        .getString3(R.string.timeline_menu_cancel), null,
                AppHelper
                        .getString3(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View mButton) {
                        FindBugsActivity.this.teamPushInfo.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Leaves the row at its layout default when no phone is bound. The loop has no break, so a
     * repeated entry would refresh the state twice, which has no further effect.
     */
    private void initTestPhoneState() {
        String curPhone = UserPrefs.getBindPhone();
        if (curPhone == null) {
            return;
        }
        for (int i = 0; i < testPhoneNumbers.length; i++) {
            if (testPhoneNumbers[i].equals(curPhone)) {
                this.pushTeamRemindLayout.setVisibility(View.VISIBLE);
                updatePushRemindState();
            }
        }
    }

    /**
     * Items map to indexes 0, 1 and 2, and the stored index preselects one. Picking a different
     * index saves it and restarts the app; picking the current one only dismisses. For example,
     * stored 0 and tapping index 2 writes 2 and restarts.
     */
    private void showConnectionStrategyDialog() {
        final String[] items = new String[]{"跟随灰度设置", "启用websocket", "启用mars"};
        final int selectedIndex = AppPrefs.getUseMarsSetting();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置连接策略 (切换会重启应用)");

        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Comparing with selectedIndex avoids a restart when the user re-taps the current
                // choice.
                if (which != selectedIndex) {
                    AppPrefs.setUseMarsSetting(which);
                    AppConfig.restartApp(MelvenixApplication.getAppContext());
                }
            }
        });

        // The negative button only closes the dialog and stores nothing.
        builder.setNegativeButton(AppHelper.getString3(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Flips the simple web view pref, which openWebPage checks after the remote web view pref. The
     * toast word again comes from the old value.
     */
    private void toggleNewWebView() {
        boolean isOpen = AppPrefs.isSimpleWebViewEnabled();
        AppPrefs.setSimpleWebViewEnabled(!isOpen);
        String customStr = AppHelper.getString3(R.string.new_webview_already) + AppHelper.getString3(isOpen ? R.string.close : R.string.open) + ")";
        ToastUtils2.showShortToast(getBaseContext(), customStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured, and it ends with
        // activityCreateEndIns as the last step.
        NBSTraceEngine.startTracing(FindBugsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_findbugs);

        initActionBar(this);
        // initViews must come before bindListeners, which dereferences the fields it assigns, and
        // before initTestPhoneState, which uses pushTeamRemindLayout and teamPushInfo.
        initViews();
        bindListeners();
        initTestPhoneState();
        // Paired with removeListener in onDestroy so ThemeManager does not keep this activity
        // after it is destroyed.
        ThemeManager.addListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.removeListener(this);
    }

    /**
     * Hides the right button, sets the title and makes the left button finish the activity. The
     * title tap handler is installed only when the user's open_eid equals the literal checked
     * below.
     */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        this.titleBar.setRightBtnStatus(View.INVISIBLE);
        this.titleBar.setTopTitle(R.string.contact_hide_setting);
        this.titleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FindBugsActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if ("10109".equals(Me.get().open_eid)) {
            this.titleBar.setTitleClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Acts only once CommonUtils.isTapCountReached(v, 10, 2000) returns true. It
                    // then flips the skip-device-check flag and re-reads it to pick the toast, so
                    // skip now on shows close_login_device_check.
                    if (CommonUtils.isTapCountReached(v, 10, 2000)) {
                        AppPrefs.setLoginSkipAuthDevice(!AppPrefs.isLoginSkipAuthDevice());
                        if (AppPrefs.isLoginSkipAuthDevice()) {
                            ToastUtils2.showShortToast(FindBugsActivity.this, AppHelper.getString3(R.string.close_login_device_check));
                        } else {
                            ToastUtils2.showShortToast(FindBugsActivity.this, AppHelper.getString3(R.string.open_login_device_check));
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Every registered view except teamPushInfo's long click and the separately wired row lands
     * here. Ids without a case fall through to default and do nothing beyond the NBS bracket.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_accessibilitysetting:
                // The accessibility, autorun and notification rows each call one PermissionHelper
                // singleton method and show no UI feedback.
                PermissionHelper.getInstance().grantFlag4();
                break;
            case R.id.layout_autorunsetting:
                PermissionHelper.getInstance().unbind();
                break;
            case R.id.layout_mention_tips:
                // The flag is set to true before GetUnreadService starts and is not reset anywhere
                // in this activity.
                ImManager.skipUnreadSync = true;
                GetUnreadService.start(MelvenixApplication.getAppContext());
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), "start polling success");
                break;
            case R.id.layout_recommend_test:
                // Flips the recommend-contact pref and toasts the mode being entered. Both
                // branches break on their own, so nothing falls through to the next case.
                if (AppPrefs.isRecommendShowContact()) {
                    ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.normal_type));
                    AppPrefs.setRecommendShowContact(false);
                    break;
                } else {
                    ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.force_show_contacts));
                    AppPrefs.setRecommendShowContact(true);
                    break;
                }
            case R.id.layout_notificationsetting:
                PermissionHelper.getInstance().resetState();
                break;
            case R.id.layout_pushsetting:
                ActivityIntentTools.startActivity2(this, PushSettingActivity.class);
                break;
            case R.id.layout_locatesetting:
                ActivityIntentTools.startActivity2(this, LocateSettingActivity.class);
                break;
            case R.id.layout_push_team_remind:
                // The row and the switch both flip the stored choice; updatePushRemindState then
                // sets the switch from the pref, not from the tap.
                UserPrefs.setReceivePushMessageChoice(!UserPrefs.isReceivePushMessageChoice());
                updatePushRemindState();
                break;
            case R.id.layout_mobilebytes:
                ActivityIntentTools.startActivity2(this, TrafficMobileBytesActivity.class);
                break;
            case R.id.iv_push_team_remind:
                UserPrefs.setReceivePushMessageChoice(!UserPrefs.isReceivePushMessageChoice());
                updatePushRemindState();
                break;
            case R.id.layout_jsbridge:
                // Bundled asset pages go through openWebPage, so they follow the current remote
                // and simple web view prefs.
                openWebPage("file:///android_asset/js/index.html");
                break;
            case R.id.layout_jsbridge_aldemex:
                openWebPage("file:///android_asset/js/vankeapi.html");
                break;
            case R.id.layout_image_process:
                toggleNewWebView();
                break;
            case R.id.layout_jswebview_x5:
                toggleX5WebClient();
                break;
            case R.id.layout_debug_case_h5:
                String eid = Me.get().open_eid;
                // The current open_eid is appended directly to changeTeamUrl, and the title comes
                // from a string resource.
                MessageTextUtils.openWebView(this, this.changeTeamUrl + eid, getResources().getString(R.string.menu_left_create_team));
                break;
            case R.id.layout_debug_data:
                ActivityIntentTools.startActivity2(this, DebugDataActivity.class);
                break;

            case R.id.layout_remote_webview:
                toggleRemoteWebView();
                break;
            case R.id.layout_switch_leakcanary_mode:
                // Reads the switch as the current state and writes the opposite to both the switch
                // and the pref, so they stay equal.
                if (leakCanarySwitch.isChecked()) {
                    leakCanarySwitch.setChecked(false);
                    AppPrefs.setLeakCanaryEnabled(false);
                } else {
                    leakCanarySwitch.setChecked(true);
                    AppPrefs.setLeakCanaryEnabled(true);
                }
                break;

            case R.id.layout_download:
                ActivityIntentTools.startActivity2(this, DownloadTestActivity.class);
                break;
            case R.id.layout_db_encrypt:
                // Devices reported by PersonDbUpgrader.isIntelV891 stop here. The NBS exit call is
                // made before the return because the one at the end of the method is skipped.
                if (PersonDbUpgrader.isIntelV891()) {
                    ToastUtils2.showShortToast(this, "该设备不支持数据库加密");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dbEncryptSwitch.toggle();// 按钮切换
                // The pref takes the switch's state after the toggle. The toast names that state,
                // so turning encryption on shows already_change, encryption and restart_work
                // joined.
                AppPrefs.setEncryptDbEnabled(dbEncryptSwitch.isChecked());
                String encryText = AppHelper.getString3(dbEncryptSwitch.isChecked() ? R.string.encryption : R.string.unencryption);
                String customStr = AppHelper.getString3(R.string.already_change) + encryText + AppHelper.getString3(R.string.restart_work);
                ToastUtils2.showShortToast(this, customStr);
                break;
            case R.id.layout_custom_camera:
                customCameraSwitch.toggle();// 按钮切换
                // Same toggle-then-store order as encryption, without a toast.
                AppPrefs.setCustomCameraEnabled(customCameraSwitch.isChecked());
                break;
            case R.id.layout_log:
                LogActivity.startLogActivity(this);
                break;
            case R.id.newcheckin_group_list_switch:
                // Flips the stored flag directly, so the switch's own checked state is not read.
                AppPrefs.setFlag("newcheckin_group_list", !AppPrefs.getFlag("newcheckin_group_list", false));
                break;
            case R.id.layout_newcheckin:
                // Starts a check-in report and then opens the test activity at once, without
                // waiting for the report.
                CheckInReporter.getInstance().requestAndReport(this, this, true);
                ActivityIntentTools.startActivity2(this, TrisomicTestActivity.class);
                break;
            case R.id.prefetch_debug_switch:
                // Inverts the stored flag, whatever the switch shows.
                AppPrefs.setPrefetchDebug(!AppPrefs.isPrefetchDebug());
                break;
            case R.id.multi_process_switch:
                // SwitchCompat toggles itself before its click listener runs, so isChecked already
                // holds the new state that is stored.
                HybridAppHelper.setMultiProcess(multiProcessSwitch.isChecked());
                break;
            case R.id.prefetch_switch:
                // Prefetch requires multi-process; when that switch is off, a toast is shown and
                // the method returns before writing, with the NBS exit called first.
                if (!multiProcessSwitch.isChecked()) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), getString(R.string.please_open_multi_process));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                HybridAppHelper.setPreFetch(prefetchSwitch.isChecked());
                break;
            case R.id.layout_use_mars:
                // The dialog handles the write and the app restart itself.
                showConnectionStrategyDialog();
                break;
            case R.id.layout_test:
                //进入demo
                Intent intent = new Intent(FindBugsActivity.this, DebugActivity_yimin.class);
                // Plain explicit intent to the demo activity, with no extras.
                startActivity(intent);
                break;
            case R.id.sw_vpn:
            case R.id.layout_vpn:
                ((SwitchCompat) findViewById(R.id.sw_vpn)).toggle();
                // Stores the switch state after the toggle, and when that state is unchecked, also
                // logs out of VpnManager.
                AppPrefs.setDebugVpnIntEnabled(((SwitchCompat) findViewById(R.id.sw_vpn)).isChecked());
                if (!((SwitchCompat) findViewById(R.id.sw_vpn)).isChecked()) {
                    VpnManager.create().logout();
                }
                break;
            case R.id.sw_vpn_log:
            case R.id.layout_vpn_log:
                ((SwitchCompat) findViewById(R.id.sw_vpn_log)).toggle();
                // Stores the switch state, then starts or stops VpnManager capture to match it.
                AppPrefs.setDebugVpnLogEnabled(((SwitchCompat) findViewById(R.id.sw_vpn_log)).isChecked());
                if (((SwitchCompat) findViewById(R.id.sw_vpn_log)).isChecked()) {
                    VpnManager.create().startCapture();
                } else {
                    VpnManager.create().stopCapture();
                }
                break;
            case R.id.layout_stetho:
            case R.id.sw_stetho:
                ((SwitchCompat) findViewById(R.id.sw_stetho)).toggle();
                // Enabling waits for a password dialog, while the switch already shows checked.
                // Cancel only hides the keyboard, leaving the switch checked and the pref
                // unchanged. Disabling clears the pref at once.
                if (((SwitchCompat) findViewById(R.id.sw_stetho)).isChecked()) {
                    DialogFactory.createEditDialogDefault(this, "", "请输入密码", "", AppUtils.getString2(R.string.ext_580), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            MessageTextUtils.hideKeyboard(FindBugsActivity.this);
                        }
                    }, AppUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            // The entered text is read from the confirm button's tag and compared
                            // with a fixed string. A match initializes Stetho and stores the pref;
                            // any other text toggles the switch back off.
                            String text = (String) button.getTag();
                            MessageTextUtils.hideKeyboard(FindBugsActivity.this);
                            if ("1qaz2wsxe".equals(text)) {
                                Stetho.initializeWithDefaults(MelvenixApplication.getAppContext());
                                AppPrefs.setDebugStethoEnabled(true);
                            } else {
                                ((SwitchCompat) findViewById(R.id.sw_stetho)).toggle();
                            }
                        }
                    }).show();
                } else {
                    // Clears the stored pref; nothing here stops a Stetho instance that was
                    // already initialized.
                    AppPrefs.setDebugStethoEnabled(false);
                }
                break;
            case R.id.sw_logcat_debug:
            case R.id.layout_logcat_debug:
                ((SwitchCompat) findViewById(R.id.sw_logcat_debug)).toggle();
                if (((SwitchCompat) findViewById(R.id.sw_logcat_debug)).isChecked()) {
                    // Same password flow as Stetho; on a match, the static Logger.enabled flag
                    // changes at once and the pref keeps it across restarts.
                    DialogFactory.createEditDialogDefault(this, "", "请输入密码", "", AppUtils.getString2(R.string.ext_580), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            MessageTextUtils.hideKeyboard(FindBugsActivity.this);
                        }
                    }, AppUtils.getString2(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View button) {
                            String text = (String) button.getTag();
                            MessageTextUtils.hideKeyboard(FindBugsActivity.this);
                            if ("1qaz2wsxe".equals(text)) {
                                Logger.enabled = true;
                                AppPrefs.setDebugLogcatEnabled(true);
                            } else {
                                ((SwitchCompat) findViewById(R.id.sw_logcat_debug)).toggle();
                            }
                        }
                    }).show();
                } else {
                    // Turning logcat off updates both the static flag and the stored pref without
                    // a password.
                    Logger.enabled = false;
                    AppPrefs.setDebugLogcatEnabled(false);
                }
                break;
            case R.id.sw_mos_debug:
            case R.id.layout_mos_debug:
                ((SwitchCompat) findViewById(R.id.sw_mos_debug)).toggle();
                // Stores the switch state after the toggle, with no further side effect.
                AppPrefs.setDebugMosEnabled(((SwitchCompat) findViewById(R.id.sw_mos_debug)).isChecked());
                break;
            default:
                break;
        }
        // Closes the NBS bracket on every path that reaches a break or default.
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only teamPushInfo is registered for long clicks, so every long click offers the clear
     * dialog. Returning false reports the event as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        showClearTeamDialog();
        NBSActionInstrumentation.onLongClickEventExit();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to NBS, then defers to the superclass, whose result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FindBugsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // NBS begin and end calls surround super.onRestart so the restart is timed.
        NBSAppInstrumentation.activityRestartBeginIns(FindBugsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // NBS is told the activity started before super.onStart, and start timing ends afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(
                FindBugsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to NBS before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(
                FindBugsActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Recomputes the X5 label on every resume, replacing any text toggleX5WebClient set, with
        // the same expressions initViews uses.
        NBSAppInstrumentation.activityResumeBeginIns(FindBugsActivity.class.getName());
        super.onResume();
        String isOpenX5Client = TeamPrefs.isAppCenterSupported() ? AppHelper.getString3(R.string.close_x5_webclient) : AppHelper.getString3(R.string.open_x5_webclient);
        String isNotificationEnabled = LoginSession.isNotificationEnabled ? AppHelper.getString3(R.string.xs_success) : AppHelper.getString3(R.string.x5_fail);
        this.jsbridgeTestX5Text.setText(isNotificationEnabled + isOpenX5Client);
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
