/*
 * Shows the check-in settings screen. onCreate inflates the layout and registers with EventBus.
 * refreshSignLayout then sets row visibility, switch states and click listeners from team and user
 * preferences. Two network requests follow: one loads the intelligent sign setting, the other the
 * user's check-in roles. Every clickable row goes through onClick, which opens web pages, other
 * activities or light apps, or sends requests such as binding this device's id. The role reply
 * rewrites two permission flags in TeamPrefs and redraws the layout only when either changed,
 * while a full-screen tip popup shown from onAttachedToWindow is closed by back, its dismiss
 * button or a later onResume.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import app.dialog.factory.DialogFactory;
import com.galvonex.checkin.dialog.SignInGuideFour;
import com.galvonex.checkin.domain.SignLabelItem;
import com.galvonex.checkin.event.IntHolder;
import com.galvonex.checkin.homepage.model.CheckinRemindDialogs;
import com.galvonex.checkin.model.CheckInModel;
import com.galvonex.checkin.request.CheckinBindDeviceIdRequest;
import com.galvonex.checkin.request.CheckinRoleRequest;
import com.galvonex.checkin.request.IntelligentSignGetPersonalSetRequest;
import com.galvonex.checkin.request.IntelligentSignPersonSetRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ShortcutBadgeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 签到管理
 *
 */
@NBSInstrumented
public class MobileCheckInManageActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in onCreate; the value "fromLightApp", case ignored, makes
     * handleBack reopen MobileCheckInActivity after this screen finishes.
     */
    private String fromWhere;
    /**
     * Null until showGroupTip runs; every place that dismisses it first checks that it is non-null
     * and showing.
     */
    private PopupWindow tipPopup;
    /**
     * Relative paths; each goes through UrlUtils.getNormalUrl before onClick opens it in a web
     * view.
     */
    private final String introUrl = "/attendance-mobile/static/intro/index.html";
    private final String moreSetUrl = "/attendance-mobile/static/more-set/index.html";
    private final String settingUrl = "/attendance-mobile/setting";
    private final String intelligentAttendanceUrl = "/attendancelight/guidance/Intelligent-attendance.html";
    private final String logUrl = "/attendance-mobile/static/log/index.html";
    /**
     * Both switches are assigned in refreshSignLayout, so they stay null until onCreate calls it;
     * the network callbacks later read intelligentSignSwitch.
     */
    private SwitchCompat newCheckinSwitch;
    private SwitchCompat intelligentSignSwitch;

    /**
     * Starts the screen with only the showTips extra, so show_guide is read as false and no guide
     * dialog appears.
     */
    public static void startWithTips(Context context, boolean showTips) {
        Intent intent = new Intent();
        intent.putExtra("showTips", showTips);
        intent.setClass(context, MobileCheckInManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * show_guide makes onCreate show the SignInGuideFour dialog; showTips makes onAttachedToWindow
     * show the group tip popup once.
     */
    public static void startWithGuide(Context context, boolean showTips, boolean showGuide) {
        Intent intent = new Intent();
        intent.putExtra("show_guide", showGuide);
        intent.putExtra("showTips", showTips);
        intent.setClass(context,MobileCheckInManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitTitleBar() {
        super.onInitTitleBar();
        // Runs after the base class has set up titleBar, which updateTitleBar then styles.
        updateTitleBar();
    }

    /**
     * Shows the view and makes this activity its click listener, or hides it with GONE; hiding
     * does not remove a listener set on an earlier call.
     */
    private void setLayoutVisible(boolean visible, int id) {
        if (visible) {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        } else {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Back first closes the tip popup if it is showing and does nothing more; only when no popup
     * is showing does it finish the screen with the slide-out animation.
     */
    private void handleBack() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        } else {
            finishWithAnimation(R.anim.hold, R.anim.activity_out_to_right);
            // When opened from a light app, the check-in main screen is started after this one
            // finishes, so back lands there.
            if ("fromLightApp".equalsIgnoreCase(fromWhere)) {
                Intent it = new Intent(this, MobileCheckInActivity.class);
                startActivity(it);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair request code 10 and result code 11 closes this screen, with no animation;
        // every other result is ignored.
        if (10 == requestCode
                && 11 == resultCode) {
            finishWithAnimation(0, 0);// 退出当前界面
        }
    }

    private void bindDeviceId() {
        // A loading dialog blocks the screen until the reply arrives; both callbacks dismiss it
        // before showing a toast.
        LoadingDialogManager.getInstance().showLoadingById(this, R.string.please_waiting);
        CheckinBindDeviceIdRequest checkinBindDeviceIdRequest = new CheckinBindDeviceIdRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                LoadingDialogManager.getInstance().dismiss();
                if (result != null) {
                    // Success needs boolean true under "data"; false or a missing key shows the
                    // failure toast, while a null result shows no toast at all.
                    if (result.optBoolean("data", false)) {
                        ToastUtils.showToast(MobileCheckInManageActivity.this, R.string.sign_bind_success);
                    } else {
                        ToastUtils.showToast(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
                    }
                }
            }

            @Override
            protected void onError(NetworkException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils.showToast(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
            }
        });
        NetworkManager.getInstance().submitRequest(checkinBindDeviceIdRequest);
    }

    private TranslateAnimation createPointerAnimation() {
        // Moves the view vertically from 8 pixels above its place to 6 below, reversing every 250
        // ms without end.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -8, 6);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(250);
        return anim;
    }

    private void showGroupTip() {
        try {
            View mainView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_group_manage_tip, null);
            mainView.findViewById(R.id.sign_group_set_tip).setOnClickListener(this);
            mainView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            View pointer = mainView.findViewById(R.id.im_pointer);
            pointer.startAnimation(createPointerAnimation());
            // -1 for width and height is MATCH_PARENT, so the tip covers the whole window.
            tipPopup = new PopupWindow(mainView, -1, -1);
            // Not focusable, so key events such as back still reach the activity, whose handleBack
            // dismisses the popup.
            tipPopup.setFocusable(false);
            tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // Called through reflection; if the method cannot be found or invoked, the catch below
            // prints the exception and showAtLocation is never reached, so no tip appears.
            Method method = Class.forName("android.widget.PopupWindow").getMethod("setLayoutInScreenEnabled", Boolean.TYPE);
            method.invoke(tipPopup, Boolean.TRUE);
            tipPopup.showAtLocation(getContentRootView(),
                    Gravity.LEFT | Gravity.TOP, 0, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Called from onCreate and again from the role callback, so it re-reads every flag, sets every
     * state and re-attaches every listener each time it runs.
     */
    private void refreshSignLayout() {
        boolean canSetAttendance = TeamPrefs.hasKey("CAN_SET_ATTMACHINE");
        boolean canSetAttendPoint = TeamPrefs.hasKey("CAN_SET_ATTPOINT");
        boolean isAdmin = Me.get().isAdmin();

        // Machine and group rows appear only when the matching permission key exists in TeamPrefs.
        setLayoutVisible(canSetAttendance, R.id.sign_machine_layout);
        setLayoutVisible(canSetAttendPoint, R.id.sign_group_layout);
        // These sections are always hidden and the normal section always shown, whatever the
        // permissions.
        findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
        findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_more_fuctions_layout).setVisibility(View.GONE);
        findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
        findViewById(R.id.sign_sign_adv_set_layout).setVisibility(View.GONE);
        findViewById(R.id.sign_manage_layout).setVisibility(View.GONE);

        newCheckinSwitch = (SwitchCompat) findViewById(R.id.switch_newcheckin_sign);
        newCheckinSwitch.setOnClickListener(this);
        // The switch state comes from the server value and the stored user choice. Under server
        // values 0 to 2, a stored 1 checks it and a stored 2 unchecks it. A stored 0 checks it
        // only under server value 1, for example server 2 with stored 0 leaves it unchecked.
        int useNewCheckin = UserPrefs.getUseNewCheckin();
        int attendanceDarkSwitchAndroid = TeamPrefs.getAttendanceDarkSwitchAndroid();
        if (attendanceDarkSwitchAndroid == 0) {//服务端设置为0
            newCheckinSwitch.setChecked(useNewCheckin == 1);
        } else if (TeamPrefs.getAttendanceDarkSwitchAndroid() == 3) {
            //隐藏开关
            findViewById(R.id.rl_newcheckin_sign).setVisibility(View.GONE);
        } else if (TeamPrefs.getAttendanceDarkSwitchAndroid() == 1) {// 服务端设置为1
            if (useNewCheckin == 0) {
                newCheckinSwitch.setChecked(true);
            } else if (useNewCheckin == 1) {
                newCheckinSwitch.setChecked(true);
            } else if (useNewCheckin == 2) {
                newCheckinSwitch.setChecked(false);
            }
        } else if (TeamPrefs.getAttendanceDarkSwitchAndroid() == 2) {// 服务端设置为2
            if (useNewCheckin == 0) {
                newCheckinSwitch.setChecked(false);
            } else if (useNewCheckin == 1) {
                newCheckinSwitch.setChecked(true);
            } else if (useNewCheckin == 2) {
                newCheckinSwitch.setChecked(false);
            }
        } else if (TeamPrefs.getAttendanceDarkSwitchAndroid() == 3) {// 服务端设置为3
            if (useNewCheckin == 0) {
                newCheckinSwitch.setChecked(false);
            } else if (useNewCheckin == 1) {
                newCheckinSwitch.setChecked(true);
            } else if (useNewCheckin == 2) {
                newCheckinSwitch.setChecked(false);
            }
        }

        // Hidden after the branches above whatever they chose, so the new-checkin row does not
        // show here.
        findViewById(R.id.rl_newcheckin_sign).setVisibility(View.GONE);
        // Each of these actions has two row ids, and each pair shares one case in onClick.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);

        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);

        //新旧版本切换
        findViewById(R.id.rl_checkin_sdk_change).setOnClickListener(this);
        findViewById(R.id.rl_checkin_sdk_change_1).setOnClickListener(this);

        //智能签到
        findViewById(R.id.rl_intelligent_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_intelligent_sign_question).setOnClickListener(this);
        intelligentSignSwitch = (SwitchCompat) findViewById(R.id.switch_intelligent_sign);
        // First shows the locally saved choice; loadIntelligentSignSet later overwrites it with
        // the server's value.
        boolean isIntelligentSignOpen = UserPrefs.isIntelligentCheckInEnabled();
        intelligentSignSwitch.setChecked(isIntelligentSignOpen);
        intelligentSignSwitch.setOnClickListener(this);

        //了解考勤
        findViewById(R.id.rl_sign_show_feature).setOnClickListener(this);
        //更新日志
        findViewById(R.id.rl_sign_update_log).setOnClickListener(this);
        // The "new" badge shows until the update log has been opened once; onClick records that in
        // AppPrefs.
        findViewById(R.id.rtv_update_log_new).setVisibility(AppPrefs.isCheckInUpdateLogOpen() ? View.GONE : View.VISIBLE);
    }

    private void updateTitleBar() {
        if (!Me.get().isAdmin()) {
            TeamPrefs.hasKey("CAN_SET_ATTPOINT");
        }
        // Sets the title and colours, makes this activity the left button's click listener, and
        // hides the right button.
        titleBar.setTopTitle(R.string.mobile_checkin_setting);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        titleBar.setTopLeftClickListener(MobileCheckInManageActivity.this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setSystemStatusBg(this);
    }

    private void loadIntelligentSignSet() {
        // A returned sequence of 0 means enabled; it both checks the switch and saves the choice
        // to UserPrefs. Any non-empty label is shown as a toast.
        IntelligentSignGetPersonalSetRequest request = new IntelligentSignGetPersonalSetRequest(new Response.Callback2<SignLabelItem>() {
            @Override
            protected void onSuccess(SignLabelItem result) {
                if (result != null) {
                    int sequence = result.getSequence();
                    String promptMsg = result.getLabel();
                    intelligentSignSwitch.setChecked(sequence == 0);
                    UserPrefs.setIntelligentCheckInEnabled(sequence == 0);
                    if (!StringUtils2.isEmpty(promptMsg)) {
                        ToastUtils2.showShortToast(MobileCheckInManageActivity.this, promptMsg);
                    }
                } else {
                    // A null result unchecks the switch but leaves the saved choice alone; onError
                    // below changes nothing.
                    intelligentSignSwitch.setChecked(false);
                }
            }

            @Override
            protected void onError(NetworkException e) {

            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The switch has already flipped when this is sent. Success re-syncs it from the returned
     * sequence, where 0 checks it, and failure turns it back to the opposite of the requested
     * value.
     */
    private void setIntelligentSign(final boolean automatic) {
        IntelligentSignPersonSetRequest request = new IntelligentSignPersonSetRequest(new Response.Callback2<SignLabelItem>() {
            @Override
            protected void onSuccess(SignLabelItem result) {
                // Any successful reply, even a null one, turns the intelligent sign tips flag off.
                TeamPrefs.setShowIntelligentSignTips(false);
                if (result != null) {
                    int sequence = result.getSequence();
                    String promptMsg = result.getLabel();
                    intelligentSignSwitch.setChecked(sequence == 0);
                    if (!StringUtils2.isEmpty(promptMsg)) {
                        ToastUtils2.showShortToast(MobileCheckInManageActivity.this, promptMsg);
                    }
                } else {
                    intelligentSignSwitch.setChecked(false);
                }
            }

            @Override
            protected void onError(NetworkException e) {
                // Restores the state before the click, so a failed attempt to enable leaves the
                // switch unchecked.
                intelligentSignSwitch.setChecked(!automatic);
                ToastUtils2.showShortToast(MobileCheckInManageActivity.this, e.getErrorMessage());
            }
        });
        request.setAutomaticSignIn(automatic);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void loadCheckinRole(){
        CheckinRoleRequest request = new CheckinRoleRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    // getBoolean throws when "success" is missing, and optJSONObject gives null
                    // when "data" is missing, which makes the next line throw. The catch below
                    // absorbs both and leaves the flags as they were.
                    if(result != null && result.getBoolean("success")){
                        JSONObject data = result.optJSONObject("data");
                        boolean checkinGroupManager = data.optBoolean("isCanSetAttPoint");
                        boolean checkinDeviceManager = data.optBoolean("isCanSetAttMachine");
                            // Old values are read before being overwritten so the screen is
                            // redrawn only when a permission changed; for example, a stored group
                            // permission that the reply sets to false triggers a redraw.
                            boolean oldCanMachine = TeamPrefs.hasKey("CAN_SET_ATTPOINT");
                            boolean oldCanSetAttMachine = TeamPrefs.hasKey("CAN_SET_ATTMACHINE");
                            TeamPrefs.setFlag("CAN_SET_ATTPOINT", checkinGroupManager);
                            TeamPrefs.setFlag("CAN_SET_ATTMACHINE", checkinDeviceManager);
                            if (oldCanSetAttMachine!=checkinDeviceManager||oldCanMachine!=checkinGroupManager) {
                                refreshSignLayout();
                                updateTitleBar();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(NetworkException e) {

            }

            @Override
            protected boolean isCanceled() {
                return MessageTextUtils.isActivityFinishing(MobileCheckInManageActivity.this);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through handleBack, so an open tip popup is closed before the screen
        // is.
        handleBack();
    }

    @Override
    public void onAttachedToWindow() {
        // The popup needs an attached window for showAtLocation. The extra is cleared before
        // showing, so a later attach with the same intent does not show the tip again.
        super.onAttachedToWindow();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("showTips", false)) {
            intent.putExtra("showTips", false);
            showGroupTip();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case ends with break, so the matching exit call at the end is reached after each
        // handled click.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.sign_more_fuctions_layout:
                MessageTextUtils.openWebView(this, UrlUtils.getNormalUrl(moreSetUrl), getResources().getString(R.string.sign_date_manage));
                break;
            case R.id.sign_state_layout:
                MessageTextUtils.openWebView(this, UrlUtils.getNormalUrl(settingUrl), getResources().getString(R.string.sign_state_manage));
                break;
            case R.id.sign_group_layout:
                // Uses the flags set by the network-set request from onCreate. If they are not
                // ready, a failure toast shows; if the setting is on, the light app with id
                // "10711" opens; otherwise the native group screen opens.
                if (!CheckInModel.networkSetReady) {
                    ToastUtils2.showShortToast(this, getResources().getString(R.string.sign_set_attendance_networkset_failed));
                } else if (CheckInModel.networkSetOn) {
                    LightAppNavigator.openUrlWithName(this, "10711", null);
                } else {
                    CheckinGroupManageActivity.launch(this, false);
                }
                break;
            case R.id.sign_group_set_tip:
                // The tip's button opens group management with true, where the group row passes
                // false.
                CheckinGroupManageActivity.launch(this, true);
                break;
            case R.id.sign_group_set_dismiss:
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
                break;
            case R.id.sign_machine_layout:
                LightAppNavigator.openUrlWithName(this, "10612", null);
                break;
            case R.id.sign_sign_adv_set_layout:
                CheckinGroupSetupActivity.launch(this);
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                //签到提醒
                ActivityIntentTools.startActivity2(this, MobileSignReminderActivity.class);
                break;
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                // Every tap creates the shortcut, records it in AppPrefs, logs the event and shows
                // the reminder, even when it was added before.
                ShortcutBadgeUtils.createCheckInShortcut();
                AppPrefs.setAddedSignShortcut(true);
                SigninEventTracker.trackEvent("sendsignshortcut");
                CheckinRemindDialogs.showShortcutReminder(this);
                break;
            case R.id.btn_left:
                handleBack();
                break;
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                // The dialog shows this device's id and binds it only if the user confirms.
                showBindDialog(DeviceIdManager.getInstance().getDeviceId());
                break;
            case R.id.iv_intelligent_sign_question:
                MessageTextUtils.openWebView(this, UrlUtils.getNormalUrl(intelligentAttendanceUrl), getResources().getString(R.string.mobile_check_in_intelligent_sign));
                break;
            case R.id.switch_intelligent_sign:
                // The switch has already toggled by the time the click arrives, so isChecked is
                // the newly chosen state that is logged and sent.
                if (intelligentSignSwitch.isChecked()) {
                    SigninEventTracker.logPair("intelligentSignOperation", "open");
                } else {
                    SigninEventTracker.logPair("intelligentSignOperation", "close");
                }
                setIntelligentSign(intelligentSignSwitch.isChecked());
                break;
            case R.id.switch_newcheckin_sign://新版切换
                // The choice is stored as 1 for on and 2 for off; 0 is never written here.
                if (newCheckinSwitch.isChecked()) {
                    UserPrefs.setUseNewCheckin(1);
                } else {
                    UserPrefs.setUseNewCheckin(2);
                }
                break;
            case R.id.rl_sign_show_feature://了解考勤
                MessageTextUtils.openWebView(this, UrlUtils.getNormalUrl(introUrl), getResources().getString(R.string.mobile_check_in_show_feature));
                break;
            case R.id.rl_sign_update_log://更新日志
                if (!AppPrefs.isCheckInUpdateLogOpen()) {
                    AppPrefs.setCheckInUpdateLogOpen(true);
                }
                MessageTextUtils.openWebView(this, UrlUtils.getNormalUrl(logUrl), getResources().getString(R.string.checkin_update_log));
                // Hides the badge at once rather than waiting for the next refreshSignLayout.
                findViewById(R.id.rtv_update_log_new).setVisibility(View.GONE);
                break;
            case R.id.rl_checkin_sdk_change:
            case R.id.rl_checkin_sdk_change_1:
                ActivityIntentTools.startActivity2(this, MobileCheckInHelpSetting.class);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();;
    }



    private void showBindDialog(String deviceId) {
        // Cancel has no listener and only closes the dialog; only the bind button calls
        // bindDeviceId.
        DialogFactory.createNormalDialog(this,
                getResources().getString(R.string.kind_tip),
                getResources().getString(R.string.sign_bind_tip, deviceId),
                getResources().getString(R.string.cancel),
                null,
                getResources().getString(R.string.sign_bind),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        bindDeviceId();
                    }
                }, true, true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(IntHolder event) {
        switch (event.getValue()) {
            case 100: {
                handleBack();
            }
            break;
            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileCheckInManageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileCheckInManageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the activity.
        EventBus.getDefault().register(this);
        fromWhere = getIntent().getStringExtra("fromWhere");
        // With routeToPoint, the group management screen is launched straight away, before the
        // rest of this screen's setup.
        if (getIntent().getBooleanExtra("routeToPoint", false)) {
            CheckinGroupManageActivity.launch(this, false);
        }
        initActionBar(this);
        // Must run before loadIntelligentSignSet and loadCheckinRole, because their callbacks use
        // intelligentSignSwitch and may call this method again.
        refreshSignLayout();
        loadIntelligentSignSet();
        // Starts the request whose result sets the CheckInModel flags that the group row reads
        // when tapped.
        CheckInModel.requestAttendanceNetworkSet();

        if (getIntent().getBooleanExtra("show_guide", false)) {
            SignInGuideFour signInGuideFour = new SignInGuideFour();
            signInGuideFour.show(getSupportFragmentManager(), "signInGuideFour");
        }
        loadCheckinRole();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileCheckInManageActivity.class.getName());
        super.onResume();
        // The window is attached only after the first onResume, so the tip shown in
        // onAttachedToWindow stays up until a later resume, such as after returning from group
        // management.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports each key press to the instrumentation, then leaves handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileCheckInManageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Stop and start are reported to the application state monitor before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileCheckInManageActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileCheckInManageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
