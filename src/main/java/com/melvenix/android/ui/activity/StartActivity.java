/*
 * Runs the launch screen: it checks the launch context and asks for phone, storage and location
 * permissions. It then optionally shows a splash ad with a skip countdown, and finally routes to
 * login, guide, data migration or the home screen. onCreate starts a chain in which the permission
 * callbacks end in onPermissionsChecked, which calls showSplashAd. The ad task, the countdown, the
 * skip tap and the return from an ad page each set the splashReady and timerExpired flags and call
 * proceedWhenReady. That method starts one polling task that calls runStartupChecks once both
 * flags are true, and runStartupChecks performs the upgrades and picks the destination.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.LoopTask;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.UpgradeTo509;
import com.melvenix.android.update.UpgradeTo608;
import com.melvenix.android.update.UpgradeTo7001;
import com.melvenix.android.update.UpgradeTo7010;
import com.melvenix.android.update.UpgradeTo8101;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DebugLog;
import com.melvenix.android.util.DeviceUtils2;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageDispatcher;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.ExternalLinkHandler;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.contact.extperson.ContactIndexChecker;
import com.galvonex.guide.GuideActivity;
import com.galvonex.logsdk.LogUploader;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InitRoleInfoByOpenIdRequest;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.DeviceInfoUtils;
import com.galvonex.utils.PersonCacheMigrator;
import com.galvonex.utils.ReminderPolicy;
import com.galvonex.utils.SoundPlayer;
import com.zhuge.analysis.stat.ZhugeSDK;
import e.k.a.task.TaskManager;
import com.melvenix.android.data.prefs.AccountStore;
import com.squareup.otto.Subscribe;
import permission.PermissionGate;
import app.ad.AdTracker;
import app.header.UserAgent;
import permission.helper.PermissionCallback;
import permission.helper.PermissionConstants;
import permission.helper.PermissionHelper;
import app.portal.PortalHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@NBSInstrumented
public class StartActivity extends KDBaseActivity {

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; the static block runs
        // it once, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Together with timerExpired, gates proceedWhenReady. It starts true and is only cleared in
     * showSplashAd's no-cache path, to hold a short minimum splash.
     */
    private AtomicBoolean splashReady = new AtomicBoolean(true);

    int adResourceType;
    /**
     * Click target of the ad currently shown, set by AdPreloadTask.onSuccess and onADLoaded;
     * openAdTarget ignores taps while it is null or empty.
     */
    String adDetailUrl;
    private ImageView companyLogoView;
    private TextView companyNameView;
    LinearLayout companyLogoLayout;

    /**
     * Set by readEmuiIntentFlags and forwarded by startHomeActivity on EMUI ROMs only.
     */
    private boolean gotoNewsFragment = false;
    RelativeLayout adLayout;
    ImageView adImageView;
    ImageView fullScreenAdImageView;

    private String sourceApp;
    private String thirdPartyToken;
    private String userName, cacheToken, cacheUserId;
    private TextView countdownTextView;
    /**
     * Second gate for proceedWhenReady. It is set by the countdown end, the skip tap, the ad
     * task's error or no-ad delay, a return from the ad page, or directly when no splash ad is
     * used.
     */
    AtomicBoolean timerExpired = new AtomicBoolean(false);
    View bottomLogoView;
    /**
     * Scale mode passed to the image loader; it is forced to 0 before a full-screen ad loads.
     */
    int adScaleType = 0;
    CountDownTimer countDownTimer;
    private Handler handler;
    /**
     * Non-null once proceedWhenReady has started its wait; that check keeps repeated calls from
     * starting a second task or running the startup checks twice.
     */
    private LoopTask preloadThread;
    /**
     * Id returned by TaskManager.execute, used by onDestroy to cancel the ad preload.
     */
    private int adRequestId;

    /**
     * Final destination for a logged-in launch. A pending database migration takes priority and
     * hands the forwarded intent to DataMigrateActivity. Otherwise the home screen starts and this
     * screen finishes only when UserPrefs holds a user. A data URI's query parameters are copied
     * into the home intent's extras, so ?a=1&b=2 becomes extras a=1 and b=2.
     */
    private void routeAfterLaunch() {
        if (PersonCacheMigrator.needsDatabaseMigration()) {
            DataMigrateActivity.launch(getIntent());
            finish();
            return;
        }

        ContactIndexChecker.getInstance().checkAndCreateIndex(null);
        if (UserPrefs.getUser() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Intent i = new Intent(this, HomeMainFragmentActivity.class);
                Set<String> set = MediaUtils.parseQueryParams(uri.getQuery());
                for (String s : set) {
                    i.putExtra(s, uri.getQueryParameter(s));
                }
                startActivity(i);
            } else {
                // An external-link login that consumes the launch replaces the plain home screen
                // start.
                if (!ExternalLinkHandler.getInstance().consumeLinkLogin(this)) {
                    startHomeActivity();
                }
            }
            finish();
        }
    }

    /**
     * Builds the home screen intent. The news-fragment flag and any pending push message are added
     * on EMUI ROMs only, and the message is cleared after it is attached so it is delivered once.
     */
    private void startHomeActivity() {
        boolean isFromNotify = getIntent().getBooleanExtra("isFromNotify", false);
        String roomId = getIntent().getStringExtra("call_roomId");
        Intent i = new Intent();
        if ("EMUI".equals(DeviceUtils2.getRomName())) {
            i.putExtra("intent_homeMain_goto_newsMsgfragment", gotoNewsFragment);
            PushMessage pushMessage = (PushMessage) MessageDispatcher.getInstance().getPendingMessage();
            if (pushMessage != null) {
                i.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", pushMessage);
                MessageDispatcher.getInstance().clearPendingMessage();
            }
        }
        i.setClass(StartActivity.this, HomeMainFragmentActivity.class);
        // The call room id is forwarded only for a notification launch with a non-blank room id.
        if (isFromNotify && !TextFormatUtil.isBlank(roomId)) {
            i.putExtra("isFromNotify", true);
            i.putExtra("call_roomId", roomId);
        }
        i.putExtra("LOGIN_PALY_ANIMATION", false);
        StartActivity.this.startActivity(i);
    }

    /**
     * Decides where the app goes once the gate opens. Each early return skips the remaining
     * checks, so their order sets priority: IDM portal URL, then scheme routing, then external
     * links, then login state.
     */
    private void runStartupChecks() {
        if (AppPrefs.isIdmLoginUser() && !TextUtils.isEmpty(UserPrefs.getIdmAuthIndexUrlOrDefault(""))) {
            MessageTextUtils.openUrl(StartActivity.this, UserPrefs.getIdmAuthIndexUrlOrDefault(""));
            finish();
            return;
        }
        if (SchemeRouter.handleStartIntent(this)) {
            return;
        }
        if (ExternalLinkHandler.getInstance().parseIntent(this)) {
            return;
        }
        // Logged-out path: marks the one-time cache clear as done so it will not run after the
        // next login, wipes the open token, and sends the user to login or the guide.
        if (!AppPrefs.isLoggedIn()) {
            AppPrefs.setHasClearedUpdateUserInfos();
            AccountStore.getInstance().setOpenToken("");
            goToLoginOrGuide();
        } else {
            // For logged-in users the account cache is cleared once, guarded by the same
            // preference flag.
            if (!AppPrefs.hasClearedUpdateUserInfos()) {
                AccountUtils.clearCache();
                AppPrefs.setHasClearedUpdateUserInfos();
            }
            // While the upgrade to 30 is still needed, the user is sent to login and the later
            // upgrades are not reached on this launch; otherwise it is marked done.
            if (!AppPrefs.isUpdateTo30()) {
                UpgradTo30 upgrader = new UpgradTo30(this);
                if (upgrader.needsUpgrade()) {
                    ActivityIntentTools.openLogin(this);
                    return;
                } else {
                    AppPrefs.markUpdatedTo30();
                }
            }
            // Each data upgrade runs only while its version marker is unset, checked in ascending
            // version order, so a device several versions behind reaches all of them in one
            // launch.
            if (!AppPrefs.isUpdatedTo("5.0.9.1")) {
                new UpgradeTo509().doUpgrade();
            }
            if (!AppPrefs.isUpdatedTo("6_0_8")) {
                new UpgradeTo608().doUpgrade();
            }
            if (!AppPrefs.isUpdatedTo("7_0_0_1")) {
                new UpgradeTo7001().doUpgrade();
            }
            if (!AppPrefs.isUpdatedTo("7_0_1_0")) {
                new UpgradeTo7010().doUpgrade();
            }
            if (!AppPrefs.isUpdatedTo("8_1_0_1")) {
                new UpgradeTo8101().doUpgrade();
            }

            // With isUpTo30Failed true, an empty open token leads to login or the guide, a
            // caller-supplied source app opens login, and otherwise routeAfterLaunch picks the
            // destination. With it false, login opens.
            if (AppPrefs.isUpTo30Failed()) {
                String openToken = AccountStore.getInstance().getOpenToken();
                if (TextFormatUtil.isEmpty(openToken)) {
                    goToLoginOrGuide();
                } else {
                    if (TextFormatUtil.isNotEmpty(sourceApp)) {
                        ActivityIntentTools.openLogin(this);
                        return;
                    } else if (!TextFormatUtil.isEmpty(openToken)) {
                        routeAfterLaunch();
                    } else {
                        goToLoginOrGuide();
                    }
                }
            } else {
                ActivityIntentTools.openLogin(this);
            }
        }
    }

    /**
     * Called from every point that may open the gate: countdown end, skip tap, ad error or missing
     * ad, and return from an ad page. Only the first call creates and starts the task; later calls
     * do nothing.
     */
    final void proceedWhenReady() {
        if (preloadThread == null) {
            preloadThread = new LoopTask() {
                @Override
                public void run() {
                    // Waits until both the splash delay and the countdown are done
                    while (!isStopRequested()) {
                        // Checks both flags on every pass until both are true or onDestroy cancels
                        // the task; runStartupChecks then runs once and the loop ends.
                        if (splashReady.get() && timerExpired.get()) {
                            runStartupChecks();
                            return;
                        }
                    }
                }
            };
            preloadThread.start();
        }
    }

    /**
     * Closes any existing home screen first. loadCachedSettings must fill the cached token and
     * user id before clearConfigIfChanged compares them.
     */
    private void initSdks() {
        ZhugeSDK.getInstance().init(getApplicationContext());
        HomeMainFragmentActivity.finishHomeMainActivity();
        DatabaseManager.getHelper();
        loadCachedSettings();
        clearConfigIfChanged();
        SoundPlayer.getInstance();
    }

    /**
     * Looks up the ad and logo views, and hides the company logo and ad layout until an ad is
     * chosen.
     */
    private void initViews() {
        adImageView = (ImageView) this.findViewById(R.id.iv_ad);
        fullScreenAdImageView = (ImageView) findViewById(R.id.iv_ad_full);
        countdownTextView = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_time);
        bottomLogoView = findViewById(R.id.ll_bottom_logo);

        companyLogoLayout = this.findViewById(R.id.ll_show_company_logo_and_name);
        companyNameView = this.findViewById(R.id.tv_company_name);
        companyLogoView = this.findViewById(R.id.iv_company_logo);

        companyLogoLayout.setVisibility(View.GONE);
        adLayout = this.findViewById(R.id.rl_start_ad);
        adLayout.setVisibility(View.GONE);
        // The countdown text doubles as a skip button that opens both gates at once. The countdown
        // keeps running, but its later proceedWhenReady call finds the task already started and
        // does nothing.
        countdownTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                timerExpired.set(true);
                splashReady.set(true);

                proceedWhenReady();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Snapshots the stored token and token secret into fields for clearConfigIfChanged, then
     * starts the login session.
     */
    private void loadCachedSettings() {
        cacheToken = UserPrefs.getToken();
        cacheUserId = UserPrefs.getTokenSecret();
        LoginSession.initSession();
    }

    /**
     * Starts this screen as a fresh task from the application context, clearing the existing task.
     * leadTo rides along as nextIntent, which getIntent later substitutes for the launch intent.
     */
    public static void launchStart(@Nullable Intent leadTo) {
        Intent it = new Intent(MelvenixApplication.getAppContext(), StartActivity.class);
        if (leadTo != null) {
            it.putExtra("nextIntent", leadTo);
        }

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getAppContext().startActivity(it);
    }

    /**
     * Refreshes the index ad list, then sets up one of two flows. Without an ad cache and with the
     * team's splash setting at "0", no ad is shown and only a short delay may hold the screen.
     * Otherwise the ad preload task runs alongside a 3-second countdown that ticks each second and
     * opens timerExpired on finish.
     */
    @SuppressLint("HandlerLeak")
    private void showSplashAd() {
        AdCache.refreshAds("index");
        // Main-thread handler: message 17 opens splashReady, and message 16 shows the seconds left
        // in the skip text.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 17:
                        splashReady.set(true);
                        break;
                    case 16:
                        long time = (long) msg.obj;
                        countdownTextView.setText(time + " | 跳过");
                        break;
                    default:
                        break;
                }
            }
        };

        if (!AdCache.hasAdCache("index")) {//没有广告缓存
            if ("0".equals(TeamPrefs.getShowNewSplash())) {
                timerExpired.set(true);
                // Without a valid portal session the screen stays at least 999 ms: splashReady is
                // cleared here and message 17 sets it again.
                if (!PortalHelper.hasValidSession()) {
                    splashReady.set(false);
                    handler.sendEmptyMessageDelayed(17, 999);
                }
                proceedWhenReady();
            } else {
                splashReady.set(true);
                // splashReady is opened first, so the countdown alone decides when to continue
                // unless the task's error or empty result opens timerExpired earlier.
                adRequestId = TaskManager.execute(null, new AdPreloadTask(this));
                countDownTimer = new CountDownTimer(3000, 1000) {

                    @Override
                    public void onFinish() {
                        timerExpired.set(true);
                        proceedWhenReady();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {//显示倒计时
                        // Whole seconds left, rounded down: 2400 ms left shows 2.
                        long time = millisUntilFinished / 1000;
                        handler.obtainMessage(16, time).sendToTarget();
                    }
                };
                countDownTimer.start();
            }

        } else {
            splashReady.set(true);
            adRequestId = TaskManager.execute(null, new AdPreloadTask(this));
            countDownTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onFinish() {
                    timerExpired.set(true);
                    proceedWhenReady();
                }

                @Override
                public void onTick(long millisUntilFinished) {//显示倒计时
                    // Same rounding as the no-cache branch, e.g. 1700 ms left shows 1.
                    long time = millisUntilFinished / 1000;
                    handler.obtainMessage(16, time).sendToTarget();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Logs out when a caller passes a third-party token. It also logs out when a caller-supplied
     * user name does not fit the cached login: a missing token, a missing secret, or a different
     * stored account.
     */
    private void clearConfigIfChanged() {
        if (TextFormatUtil.isNotEmpty(thirdPartyToken)) {
            LogoutHelper.logout(this);
        }

        if (TextFormatUtil.isNotEmpty(userName)) {
            if (!TextFormatUtil.isNotEmpty(cacheToken) || !TextFormatUtil.isNotEmpty(cacheUserId) || !userName.equals(UserPrefs.getUserAccount())) {
                LogoutHelper.logout(this);
            }
        }
    }

    /**
     * On EMUI ROMs, sets gotoNewsFragment when the launch flags equal exactly NEW_TASK, or exactly
     * NEW_TASK | SINGLE_TOP | REORDER_TO_FRONT. The switch compares the whole flag value, so an
     * extra flag such as CLEAR_TOP falls to the default and clears it.
     */
    private boolean readEmuiIntentFlags() {
        if (!"EMUI".equals(DeviceUtils2.getRomName())) {
            return false;
        }

        Intent it = getIntent();
        if (it != null) {
            switch (it.getFlags()) {
                case Intent.FLAG_ACTIVITY_NEW_TASK:
                    gotoNewsFragment = true;
                    break;
                case Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT:
                    gotoNewsFragment = true;
                    break;
                default:
                    gotoNewsFragment = false;
                    break;
            }
        }
        return false;
    }

    /**
     * Returns true after finishing, so onCreate can stop before any setup; the intent checked is
     * the forwarded nextIntent when one was supplied.
     */
    private boolean finishIfDuplicateLauncher() {
        // A launcher start on top of an already running task just closes this screen
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * First step of the permission chain started by onCreate. When PermissionGate disallows, the
     * phone-state request is skipped. Otherwise READ_PHONE_STATE is requested under code 2005, and
     * a denial shows a settings dialog whose button closes the screen.
     */
    private void requestPhonePermission() {
        if (!PermissionGate.isAllowed()) {
            requestStoragePermissions();
            return;
        }

        requestPermissionsWithCallback(2005, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                requestStoragePermissions();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                PermissionHelper.showSettingsDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, getString(R.string.imei_fail));
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Second step: when PermissionGate allows and no IMEI can be read, the settings dialog ends
     * the flow. Storage (code 1001) is required, and a denial leads to a closing dialog. Once
     * storage is granted, coarse location (code 1006) is requested and either answer continues to
     * onPermissionsChecked, so location is optional.
     */
    private void requestStoragePermissions() {
        if (PermissionGate.isAllowed()) {
            if (android.text.TextUtils.isEmpty(DeviceInfoUtils.getImei())) {
                PermissionHelper.showSettingsDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, getString(R.string.imei_fail));
                return;
            }
        }

        // The analytics event is recorded only while location is not yet granted, before the
        // location prompt can appear.
        if (!PermissionHelper.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            SigninEventTracker.trackZhugeEvent(this, "vv_addtips");
        }
        requestPermissionsWithCallback(1001, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        onPermissionsChecked();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        onPermissionsChecked();
                    }
                };
                requestPermissionsWithCallback(1006, callback, Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                PermissionHelper.showSettingsDialog(StartActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, getString(R.string.permission_storage));
            }
        }, PermissionConstants.STORAGE);
    }

    /**
     * Runs after the permission answers and refreshes the storage paths. Logging setup runs only
     * on the first app start when no device id is stored yet; the first-start flag is then cleared
     * either way.
     */
    private void onPermissionsChecked() {
        LocalFileUtils.refreshStoragePaths();
        if (AppPrefs.isAppFirstCreate() && TextUtils.isEmpty(getStoredDeviceId())) {
            AppPrefs.setAppFirstCreate(false);
            initLogging();
        }
        AppPrefs.setAppFirstCreate(false);
        // Both branches give SchemeRouter the first chance to take over the launch, and otherwise
        // show the splash ad.
        if (PortalHelper.hasValidSession() && !UserPrefs.isPersonalSpace()) {
            if (SchemeRouter.handleStartIntent(this)) {
                return;
            }
            showSplashAd();
        } else if (SchemeRouter.handleStartIntent(this)) {
            return;
        } else {
            showSplashAd();
        }
    }

    /**
     * Closes the screen with a toast when the device model is exactly one of the comma-separated
     * names, or when it contains iToolsAVM.
     */
    private void checkEmulator() {
        String emuList = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (TextFormatUtil.isEmpty(emuList)) {
            return;
        }

        List<String> emuArray = Arrays.asList(emuList.split(","));
        String current_model = AppHelper.DeviceUtils2.getModel();
        if (emuArray.contains(current_model)) {
            ToastUtils2.showShortToast(this, getString(R.string.toast_no_run_in_vm));
            finish();
        }

        if (current_model.contains("iToolsAVM")) {
            Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * With a valid portal session and the stored app type still -1, requests the role info. A
     * success stores the returned type and a failure stores 2.
     */
    private void fetchRoleInfo() {
        if (PortalHelper.hasValidSession()) {
            if (app.store.AppConfig.getInstance().getAppType() == -1) {
                InitRoleInfoByOpenIdRequest request = new InitRoleInfoByOpenIdRequest(
                        new Response.Callback2<Integer>() {
                            @Override
                            protected void onError(NetworkException error) {
                                app.store.AppConfig.getInstance().setAppType(2);
                            }

                            @Override
                            protected void onSuccess(Integer response) {
                                app.store.AppConfig.getInstance().setAppType(response);
                            }
                        });
                NetworkManager.getInstance().submitRequest(request);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the one openAdTarget uses for the ad page; coming back from it opens
        // both gates so startup continues at once.
        if (requestCode == 3) {
            timerExpired.set(true);
            splashReady.set(true);
            proceedWhenReady();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void openAdTarget(CommonAd ad) {
        if (!TextFormatUtil.isNullOrEmpty(adDetailUrl)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            LightAppNavigator.reportAdClick(ad);

            if (this.adDetailUrl.startsWith("cloudhub://lightapp")) {
                Uri uri = Uri.parse(this.adDetailUrl);
                LightAppNavigator.openAppMenu(StartActivity.this, uri.getQueryParameter("appid"), null, uri.getQueryParameter("urlparam"), 3);
            } else {
                MessageTextUtils.openWebViewForResult(StartActivity.this, adDetailUrl, ad.title, 3);
            }
            AdTracker.trackClick(ad.key, "index");
        }
    }

    /**
     * Reads deviceID from the system preferences file, returning an empty string when it is
     * absent.
     */
    private String getStoredDeviceId() {
        return AppUtils.getAppContext().getSharedPreferences("system", Context.MODE_PRIVATE).getString("deviceID", "");
    }

    /**
     * Reads the caller's source, third-party token and user name. With UrlEncoded true the name is
     * URL-decoded as UTF-8, so x%2By becomes x+y and x+y becomes x y. The log line prints only ***
     * or null for the token.
     */
    private void readIntentParams() {
        sourceApp = getIntent().getStringExtra("source");
        thirdPartyToken = getIntent().getStringExtra("third_token");
        if (getIntent().getBooleanExtra("UrlEncoded", false)) {
            try {
                userName = URLDecoder.decode(getIntent().getStringExtra("user_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            userName = getIntent().getStringExtra("user_name");
        }
        DebugLog.log("Get param from third party application." + "paramThirdToken =" + (thirdPartyToken == null ? null : "***"));
    }

    /**
     * A data URI with a non-empty qing parameter goes to the job-number login fragment with all
     * query parameters as extras, slides in from the right, and finishes this screen. Otherwise a
     * remembered login name opens login, and no remembered name opens the guide.
     */
    private void goToLoginOrGuide() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.debug("melvenix", uri.toString());
            if (!TextUtils.isEmpty(uri.getQueryParameter("qing"))) {
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                Set<String> set = MediaUtils.parseQueryParams(uri.getQuery());
                for (String s : set) {
                    i.putExtra(s, uri.getQueryParameter(s));
                }
                startActivity(i);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
                return;
            }
        }

        String lastUser = AccountStore.getInstance().getString("login_user_name");
        if (!TextFormatUtil.isEmpty(lastUser)) {
            ActivityIntentTools.openLogin(this);
        } else {
            GuideActivity.start3(this, false, true);
        }
    }

    /**
     * Without a device id the app restarts instead. With one, the user agent is rebuilt and handed
     * to NetworkManager, and logs are uploaded when the team setting asks for it.
     */
    public void initLogging() {
        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            restartApp();
            return;
        }
        UserAgent.refreshUserAgent();
        NetworkManager.getInstance().setUserAgent(UserAgent.getUserAgent());

        if (TeamPrefs.isAutoUploadLog()) {
            LogUploader.getInstance().upload(deviceId);
        }
    }

    /**
     * Requests a new StartActivity as a new task before killing its own process, so the launch
     * request is sent before the process exits.
     */
    public void restartApp() {
        Intent it = new Intent(MelvenixApplication.getAppContext(), StartActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getAppContext().startActivity(it);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * When launchStart wrapped a target intent, every getIntent call in this class returns that
     * inner nextIntent, so extras, data and flags are read from it.
     */
    @Override
    public Intent getIntent() {
        Intent it = super.getIntent();
        if (it.hasExtra("nextIntent")) {
            it = it.getParcelableExtra("nextIntent");
        }
        return it;
    }

    /**
     * Shows an index ad loaded from the network when AdPreloadTask found no cached image file. Ads
     * already marked shown in CommonAdPrefs, or outside their time window, are ignored.
     * adDetailUrl is set before the picture check, so an ad without a picture still gives
     * openAdTarget a target.
     */
    @Subscribe
    public void onADLoaded(CommonAd mAdForIndex) {
        if (mAdForIndex != null && "index".equalsIgnoreCase(mAdForIndex.location)) {
            if (CommonAdPrefs.getBoolean(mAdForIndex.key)) {
                return;
            }
            if (!ReminderPolicy.isAdInTime(mAdForIndex)) {
                return;
            }
            adDetailUrl = mAdForIndex.detailUrl;
            if (TextFormatUtil.isNullOrEmpty(mAdForIndex.pictureUrl)) {
                return;
            }
            ImageView currentAdView = adImageView;
            // Full-screen ads use the full view with scale type 0; other ads show the bottom logo
            // instead.
            if (mAdForIndex.bFullScreen) {
                fullScreenAdImageView.setVisibility(View.VISIBLE);
                currentAdView = fullScreenAdImageView;
                adScaleType = 0;
            } else {
                bottomLogoView.setVisibility(View.VISIBLE);
            }
            adLayout.setVisibility(View.VISIBLE);
            // AdImageCallback attaches the click listeners and tracks the exposure only after the
            // image has loaded.
            ImageLoaderUtils.loadImageWithListener(this, mAdForIndex.pictureUrl, currentAdView, adScaleType, 850, new AdImageCallback(this, mAdForIndex));
        }

    }

    /**
     * Debug mode stays on from here until onPause or an early exit. requestWindowFeature must run
     * before any content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        AppConfig.isDebugMode = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Each early exit finishes without a transition animation and closes the trace before
        // returning.
        if (finishIfDuplicateLauncher()) {
            AppConfig.isDebugMode = false;
            finish();
            overridePendingTransition(0, 0);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        if (readEmuiIntentFlags()) {
            AppConfig.isDebugMode = false;
            finish();
            overridePendingTransition(0, 0);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // On the first use of the V10 version, stored user data and the remembered login name are
        // wiped.
        if (AppPrefs.isFirstUseV10Version()) {
            UserPrefs.clearUserData();
            UserPrefs.setCurrentInputUserName("");
            AccountStore.getInstance().putString4("login_user_name", "");
        }
        ExternalLinkHandler.getInstance().clearData();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_start);

        BusProvider.unregister(this);

        // Below 5 * 1024 * 1024 = 5,242,880 of available storage, the app shows a toast and kills
        // its process. The toast is posted from a new thread with its own Looper, and the main
        // thread sleeps 1.5 s so the toast can appear before the exit.
        if (AppUtils.getAvailableStorage() < 5 * 1024 * 1024L) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(StartActivity.this.getApplicationContext(), getString(R.string.toast_rom_is_full), Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Order matters: views exist before the emulator check, and intent params are read before
        // initSdks compares them in clearConfigIfChanged. The permission chain then leads to the
        // splash ad.
        initViews();

        checkEmulator();

        readIntentParams();

        initSdks();
        requestPhonePermission();
        fetchRoleInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        LoadingDialogManager.getInstance().dismiss();
        BusProvider.unregisterProducer(this);

        // Cancels the ad task, countdown, polling task and delayed message 17 so none of them
        // touches this screen after it is gone.
        TaskManager.getInstance().getThreadPool().cancel(adRequestId, true);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (preloadThread != null) {
            preloadThread.cancel();
            preloadThread = null;
        }
        if (handler != null) {
            handler.removeMessages(17);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        // The back key is swallowed on the start screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.isDebugMode = false;
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean isUnlockRequired() {
        return false;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
