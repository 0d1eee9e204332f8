/*
 * Serves as an entry point for mobile check-in: once a valid session exists, it forwards straight
 * to the check-in home page and passes along whether that page should sign automatically. onCreate
 * decides this flag from the launch intent's extras, its action and its scheme URI, then starts
 * the home page in a new task. Without a session it shows a login toast and opens the start screen
 * instead. The other lifecycle callbacks pass through to the check-in view holder, but only when
 * it is non-null. The title bar carries a settings button and a service button whose listener
 * picks a web view, a guidance page, a group chat or a one-to-one chat.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.remind.CRemindReceiver;
import com.aldemex.checkin.ui.CheckInHomePageActivityVV;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.viewholder.CheckInViewHolder;
import com.galvonex.location.LocationManager2;
import app.portal.PortalHelper;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@NBSInstrumented
public class MobileCheckInActivity extends SwipeBackActivity {

    /**
     * Receives onActivityResult, onPause, onResume (as onStart3) and onDestroy, plus the relocate
     * time saved across recreation; every use is guarded by a null check.
     */
    private CheckInViewHolder checkInViewHolder;
    /**
     * Camera output file for the current capture, saved under "mobilecheckinimgoutputkey" so it
     * survives recreation, and exposed through getPhotoPath.
     */
    private File photoFile;
    private PersonDetail personDetail = null;
    private GetSerPubInfoResp checkInInfo = null;
    /**
     * Set when location updates were started; onDestroy stops them through LocationManager2 and
     * clears the flag.
     */
    private boolean locationStarted = false;
    private String checkInFrom;
    private String type;
    private boolean autoSign;
    private Context context;

    /**
     * Picks one destination per tap, checked in order. A useService of 2 opens the event data in a
     * web view. A missing person opens the guidance page under the configured environment URL.
     * Otherwise the person is first subscribed when subscribe is 1; then a manager with check-in
     * info gets a group chat by name, and anyone else gets a chat that carries the event data.
     */
    private View.OnClickListener serviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (checkInInfo != null && checkInInfo.useService == 2) {
                LightAppNavigator.openWebView(MobileCheckInActivity.this, checkInInfo.eventData, "");
                // Every return path calls onClickEventExit, so each onClickEventEnter stays
                // paired.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (personDetail == null) {
                String url = AppConfig.envUrl + "/guidance/index.html";
                MessageTextUtils.openUrl(MobileCheckInActivity.this, url);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (personDetail.subscribe == 1) {
                AppOperationUtil.subscribePerson(MobileCheckInActivity.this, personDetail);
            }
            if (personDetail.manager == 1 && null != checkInInfo) {
                ActivityIntentTools.openGroupChatByName(MobileCheckInActivity.this, personDetail.name, personDetail.id);
            } else {
                ActivityIntentTools.openChatWithPersonFrom(MobileCheckInActivity.this, personDetail, checkInInfo.eventData);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        if (AppPrefs.isSignRightBtnNew()) {
            titleBar.setRightBtnNew(true);
        }
        // Tapping settings clears the "new" badge both in prefs and on the title bar before
        // opening the management screen, so the isSignRightBtnNew check above stops showing it on
        // later launches.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AppPrefs.setSignRightBtnNew(false);
                titleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.startWithTips(MobileCheckInActivity.this, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Runs after the title bar is set up, because setServiceButtonListener adds the service
        // icon to it.
        setServiceButtonListener(serviceClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != checkInViewHolder)
            checkInViewHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileCheckInActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_check_in);
        context = this;
        initActionBar(this);

        CRemindReceiver.cancelSignNotification();
        // Without a valid session the activity shows a login toast, moves to the start screen and
        // returns before reading any intent data.
        if (!PortalHelper.hasValidSession()) {
            ToastHelper.showLongToast(this, R.string.mobile_checkin_login);
            ActivityIntentTools.startActivityAndFinish(this, StartActivity.class);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Three launch sources count as an automatic sign: a cloudhub scheme URI with type auto, a
        // "type" extra equal to "autosign", or a check-in source of MS or a shortcut, given either
        // by extra or by intent action.
        final boolean autoSignIntent = isAutoSignIntent();

        checkInFrom = this.getIntent().getStringExtra("mobileCheckInFrom");

        type = getIntent().getStringExtra("type");
        // Only a case-insensitive "autosign" sets autoSign; for example "pointlist", "AutoSign2"
        // or an empty extra leave it false.
        if (!TextUtils.isEmpty(type) && !"pointlist".equalsIgnoreCase(type) && "autosign".equalsIgnoreCase(type)) {
            autoSign = true;
        }

        // Forward to the home page, signing automatically for shortcut, MS or auto-sign launches
        boolean flag = false;
        if ("MS".equals(checkInFrom) || "fromShortCut".equals(checkInFrom)
                || "android.intent.action.fromShortCut".equalsIgnoreCase(getIntent().getAction())
                || autoSign || autoSignIntent) {
            flag = true;
        }
        final Bundle bundle = new Bundle();
        // The home page receives the decision as the boolean "autosign" in this bundle.
        bundle.putBoolean("autosign", flag);
        ActivityIntentTools.startActivityFinishNewTask(this, getHomePageClass(), bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns true only for an intent whose data URI uses the cloudhub scheme and whose query
     * parameter under SchemeRouter.TYPE_KEY equals "auto", ignoring case. A missing URI, another
     * scheme or another type gives false.
     */
    private boolean isAutoSignIntent() {
        // 是否为自动签到
        final Intent intent = getIntent();
        if (intent != null && getIntent().getData() != null) {
            final String scheme = getIntent().getScheme();
            if (!TextUtils.isEmpty(scheme) && "cloudhub".equals(scheme)) {
                final String type = getIntent().getData().getQueryParameter(SchemeRouter.TYPE_KEY);
                if (!TextUtils.isEmpty(type) && "auto".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != checkInViewHolder)
            checkInViewHolder.onDestroy();
        // Stops location only if this activity marked it started, then clears the flag.
        if (locationStarted) {
            LocationManager2.getInstance(this).stopLocation();
            locationStarted = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != checkInViewHolder) {
            checkInViewHolder.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Camera permission requested by openCamera returns under code 103 and opens the camera
        // with request code 8; code 102 opens it with request code 9. A denial does nothing, so no
        // camera launch follows.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (103 == requestCode) {
                    // A new file is created for each launch and replaces any earlier photoFile.
                    photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
                    MediaUtils.openCamera(MobileCheckInActivity.this, 8, photoFile);
                } else if (102 == requestCode) {
                    photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
                    MediaUtils.openCamera(MobileCheckInActivity.this, 9, photoFile);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only when the view holder exists, mirroring onSaveInstanceState. A saved
        // relocate time of 0 counts as none and is not applied.
        if (checkInViewHolder != null) {
            Serializable sl = savedInstanceState.getSerializable("mobilecheckinimgoutputkey");
            if (sl != null)
                photoFile = (File) sl;
            long timeMillis = savedInstanceState.getLong("mobilecheckinlocateoutputkey");
            if (0 != timeMillis) {
                checkInViewHolder.setRelocateTime(timeMillis);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileCheckInActivity.class.getName());
        super.onResume();
        if (null != checkInViewHolder)
            checkInViewHolder.onStart3();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (checkInViewHolder != null) {
            if (photoFile != null)
                outState.putSerializable("mobilecheckinimgoutputkey", photoFile);
            // The keys here must match those read back in onRestoreInstanceState.
            outState.putLong("mobilecheckinlocateoutputkey", checkInViewHolder.getRelocateTime());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Target activity that onCreate forwards to.
     */
    public Class getHomePageClass() {
        return CheckInHomePageActivityVV.class;
    }

    /**
     * Returns null until a camera file has been created or restored.
     */
    public String getPhotoPath() {
        if (null != photoFile) {
            return photoFile.getAbsolutePath();
        }
        return null;
    }

    public void setServiceButtonListener(View.OnClickListener listener) {
        // A null listener leaves the title bar without the service icon.
        if (listener == null) return;
        titleBar.setRightIconButton(R.drawable.kefu_android, null, listener);
    }

    /**
     * With the camera permission already granted, opens the camera at once with request code 8.
     * Otherwise it requests the permission under code 103, and onRequestPermissionsResult opens
     * the camera with the same request code 8 after a grant.
     */
    public void openCamera() {
        if (!PermissionHelper.hasPermissions(this, "android.permission.CAMERA")) {
            PermissionHelper.requestPermissions3(this, 103, "android.permission.CAMERA");
        } else {
            photoFile = ImageUtils.createCameraFile(MediaUtils.createImageFileName());
            MediaUtils.openCamera(MobileCheckInActivity.this, 8, photoFile);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileCheckInActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileCheckInActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileCheckInActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileCheckInActivity.class.getName());
        super.onStop();
    }

}
