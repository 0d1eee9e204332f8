/*
 * Boots the application in each process it runs in and keeps shared state that other code reads
 * through static accessors. In onCreate it sets the static context first, then runs configuration,
 * token, logging and settings setup, and adds IM, receivers, the bound defend service, adapters
 * and foreground tracking only in the main process. A sandbox process detected by ZManager returns
 * early and skips the rest. Foreground and background callbacks drive a delayed check-in location
 * report through the handler. Started-activity counting schedules a VPN logout 5 seconds after the
 * last activity stops, and cancels it when one starts again.
 */
package com.melvenix.android.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.stetho.Stetho;
import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.NetCheckReceiver;
import com.melvenix.android.service.defendservice.DefendService;
import com.melvenix.android.service.defendservice.IDefendService;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.BatteryOptimizeHint;
import com.melvenix.android.util.AppStartupHelper;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.smtt.sdk.QbSdk;
import com.aldemex.checkin.remind.RemindAlarmManager;
import com.aldemex.metting.videoaudio.bean.ToggleBean;
import com.aldemex.receiver.LocaleChangeReceiver;
import com.galvonex.checkin.location.CheckInReporter;
import com.galvonex.common.util.DateUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.erp.model.product.ErpProductIcons;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.framework.router.Router;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.language.LocaleHelper;
import com.galvonex.location.LocationManager2;
import com.galvonex.logsdk.LogMeta;
import com.galvonex.logsdk.LogUploader;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.search.base.SearchHolder;
import com.galvonex.todonoticenew.TodoHelperHolder;
import com.galvonex.update.receiver.DownloadReceiver;
import com.galvonex.utils.ActivityTracker;
import com.galvonex.utils.ShortcutBadgeUtils;
import com.galvonex.utils.DateFormatUtils;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ForegroundChecker;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.ixvitro.engine.app.sdk.ZManager;
import com.ixvitro.engine.app.sdk.module.ZModuleWatermark;

import app.util2.CrashHandler;
import app.util2.VpnManager;
import app.util2.ServerUrls;
import permission.PermissionGate;
import app.bridge2.EuterpeHostAdapter;
import app.bridge2.LocationAdapter;
import app.bridge2.SearchAppLauncher;
import app.bridge2.TodoNoticeAdapter;
import app.util3.IoUtils;
import app.core.base.socket.UlinkConstants;
import app.global.AppGlobals;
import app.im.service.ImManager;
import app.launcher.ComponentSwitcher;
import app.portal.PortalHelper;
import app.route.AppRouteListener;
import app.defend.remote.client.CacheServiceHelper;
import e.k.a.ipc.PermissionHelper;
import e.k.a.ipc.RemoteManager;
import e.k.a.ipc.ServiceHelper;
import app.push.init.PushInitializer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@NBSInstrumented
public class MelvenixApplication extends EContactApplication {

    public static ArrayList<Object> sharedObjects = new ArrayList<>();
    /** Whether the user is in the network they signed in to (the menu sets it when switching). */
    public static boolean isDefaultNetwork = true;
    /**
     * Set at the very start of onCreate and returned by both static getters; isAppInBackground
     * casts it to this class, so static callers must run after onCreate.
     */
    private static Context appContext;
    /**
     * Assigned only while still null, so the first instance created in the process is the one
     * returned by getInstance2.
     */
    private static MelvenixApplication instance2;

    private static final int MSG_CHECK_IN_LOCATION_REPORT = 100;
    private static final int MSG_LOGOUT = 101;
    private static final long DELAY_MS = 1000;
    /**
     * 5 × 1000 ms = 5000 ms, the wait between the last activity stopping and the VPN logout.
     */
    private static final long DELAY_LOGOUT_MS = 5 * DELAY_MS;
    /**
     * A copy-on-write list lets finishAllActivities and removeActivityRef iterate while entries
     * are removed. Soft references let the list hold activities without keeping them alive.
     */
    private static CopyOnWriteArrayList<SoftReference<Activity>> activityRefs = new CopyOnWriteArrayList<>();
    /**
     * A non-null connection acts as the guard that keeps bindDefendService to a single bind per
     * process.
     */
    private static ServiceConnection defendServiceConnection;
    private static com.melvenix.android.service.defendservice.IDefendService defendService;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. A drop to zero or below
     * schedules delayedReleaseTask, and a rise back to 1 cancels it.
     */
    private static int startedActivityCount;
    /**
     * Created lazily by acquireWakeLock and shared with releaseWakeLock; both methods are
     * synchronized on this instance.
     */
    private PowerManager.WakeLock wakeLock;
    private Activity currentActivity;
    /**
     * Three states: null until the first foreground or background callback, then true or false.
     * isBackground therefore reports false before either callback has fired.
     */
    private Boolean inForeground = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 打卡自动上报位置信息
                case MSG_CHECK_IN_LOCATION_REPORT: {
                    // Re-checks the background state because this runs 1 second after
                    // onBackground, and the app may have returned in between. shouldReportLocation
                    // also throttles reports to one per 5 seconds.
                    if (isAppInBackground() && shouldReportLocation()) {
                        // The activity that went to background, put in obj by the runnable posted
                        // in onBackground.
                        if (msg.obj instanceof Activity) {
                            Activity activity = (Activity) msg.obj;
                            CheckInReporter.getInstance().requestAndReport(getAppContext(),
                                    activity,
                                    UserPrefs.isIntelligentCheckInEnabled());
                        }
                    }
                    break;
                }
                case MSG_LOGOUT:
                    // Same VPN logout as delayedReleaseTask, reached through a message instead of
                    // a posted Runnable.
                    VpnManager.create().logout();
                    break;
            }
        }
    };

    /**
     * Posted with DELAY_LOGOUT_MS and removed when an activity starts. Example: if the user leaves
     * at 0 s and returns at 3 s, the task is cancelled; if they return at 6 s, logout already ran
     * at 5 s.
     */
    private Runnable delayedReleaseTask = new Runnable() {
        @Override
        public void run() {
            VpnManager.create().logout();
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The token is installed in both network layers only when the token and its secret are both
     * non-empty. The session is initialized either way.
     */
    private void initNetworkConfig() {
        String accessToken = UserPrefs.getToken();
        String accessTokenSecret = UserPrefs.getTokenSecret();
        if (TextFormatUtil.isNotEmpty(accessToken) && TextFormatUtil.isNotEmpty(accessTokenSecret)) {
            HttpRemoter.setToken(accessToken, accessTokenSecret);
            NetworkManager.getInstance().setOAuthToken(accessToken, accessTokenSecret);
        }
        LoginSession.initSession();
    }

    /**
     * Binds the defend service once. On connection, its four sub-services are passed to the IPC
     * helpers and the remote callback is registered.
     */
    private static void bindDefendService() {
        if (defendServiceConnection != null) {
            return;
        }
        defendServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the raw binder into a usable interface, either a local object
                // or a proxy.
                defendService = IDefendService.Stub.asInterface(service);
                if (defendService != null) {
                    try {
                        // A RemoteException in any of these calls skips the remaining assignments
                        // and the listener registration, because the catch wraps all five calls.
                        PermissionHelper.getInstance().setService(defendService.getPermissionService());
                        CacheServiceHelper.getInstance().setService(defendService.getCacheService());
                        RemoteManager.getInstance().setService(defendService.getDefendHelper());
                        ServiceHelper.getInstance().setService(defendService.getFeatureService());
                        defendService.registerListener(RemoteManager.getInstance().remoteCallback);
                    } catch (RemoteException e) {
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (defendService != null) {
                    try {
                        // Unregisters through a proxy whose process may already be gone; such a
                        // failure is only printed, and the field is cleared regardless.
                        defendService.unregisterListener(RemoteManager.getInstance().remoteCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                defendService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, although onCreate also starts
        // it explicitly just before.
        Intent service = new Intent(appContext, DefendService.class);
        appContext.bindService(service,
                defendServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Fills the log metadata inside the try. If a step throws, for example reading Me.get(), the
     * later fields stay unset, but the upload in finally still runs with whatever was filled in.
     */
    private void initLogSdk() {
        LogMeta logMeta = new LogMeta();
        try {
            logMeta.setValue(EnvConfig.getAppId());
            logMeta.setName(DeviceIdManager.getInstance().getDeviceId());
            logMeta.setKey(Me.get().userId);
            logMeta.setRemark(Me.get().open_eid);
            logMeta.setEnabled(false);
        } catch (Exception e) {

        } finally {

            LogUploader.getInstance().upload(getAppContext(),
                    logMeta,
                    TeamPrefs.isAutoUploadLog());
        }
    }

    /**
     * Static view of isBackground; it needs appContext to be this class, which holds only after
     * onCreate.
     */
    public static boolean isAppInBackground() {
        return ((MelvenixApplication) appContext).isBackground();
    }

    /**
     * True only after onBackground has set the flag to false; null (no callback yet) counts as
     * foreground.
     */
    private boolean isBackground() {
        return inForeground != null && !inForeground;
    }

    /**
     * Identifies the IM service process by a process name containing ":imservice".
     */
    private static boolean isImServiceProcess() {
        return getProcessName() != null && getProcessName().contains(":imservice");
    }

    /**
     * Requires a valid session, reporting enabled (an unset "isLocationReporting" defaults to 1,
     * which counts as on), and at least 5000 ms since the last report. Example: with the last
     * report at 1000 and now 4000, the gap is 3000, so false; at 7000 the gap is 6000, so true.
     */
    private boolean shouldReportLocation() {
        if (!PortalHelper.hasValidSession()) {
            return false;
        }
        // 关闭状态的时候，是不会向服务器通信的，只有打开状态才会定时上报位置信息
        if (1 != TeamPrefs.getIntOrDefault("isLocationReporting", 1)) {
            return false;
        }
        return System.currentTimeMillis() - UserPrefs.getReportLocationTime() >= 5 * 1000;
    }

    public static MelvenixApplication getInstance2() {
        return instance2;
    }

    private void enableStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Does nothing without a saved login account. IDM users skip the ZManager login and store
     * false as the result; the watermark text is set to the account whether or not the login ran.
     */
    private void initZManager() {
        String account = UserPrefs.getLoginAccount();
        if (TextFormatUtil.isEmpty(account)) {
            return;
        }
        boolean isMos_Login_success = !AppPrefs.isIdmLoginUser() && ZManager.login("YOUR_MOS_TENANT",
                account,
                ServerUrls.getMbsBaseUrl(),
                "YOUR_MOS_APP_ID", "YOUR_MOS_APP_SECRET",
                true);

        AppPrefs.setMbsLoginSuccess(isMos_Login_success);
        ZModuleWatermark watermark = (ZModuleWatermark) ZManager.getModule("watermark");
        if (watermark != null) {
            watermark.setText(account);
        }
    }

    /**
     * Returns at once when PermissionGate.isAllowed() is true. Otherwise, an empty erpId shows the
     * default component, and a known erpId enables its icon's component only if it is not already
     * enabled; an unknown id (null icon) changes nothing.
     */
    private void syncErpInfo() {
        if (PermissionGate.isAllowed()) {
            return;
        }
        String erpId = Me.get().erpId;
        if (TextUtils.isEmpty(erpId)) {
            ComponentSwitcher.getInstance().showDefaultComponent();
        } else {
            ErpProductIcons.ProductIcon icon = ErpProductIcons.getIcon(erpId);
            if (icon != null && !ComponentSwitcher.getInstance().isComponentEnabled(icon.code)) {
                ComponentSwitcher.getInstance().showComponent(icon.code);
            }
        }
    }

    private void registerForegroundListener() {
        try {
            ForegroundChecker.register(this).setListener(new ForegroundChecker.ForegroundListener() {
                @Override
                public void onForeground(final Activity activity) {
                    // Set before the report so that isAppInBackground reads false for any code it
                    // triggers.
                    inForeground = true;
                    // 1、打卡自动上报位置信息
                    if (shouldReportLocation()) {
                        CheckInReporter.getInstance()
                                .requestAndReport(getAppContext(), activity, false);
                    }
                    // 2、更新app未读消息数
                    ImManager.getInstance().setAppInBackground(false);
                    // The badge count is recomputed from the message store on every return to
                    // foreground rather than carried over.
                    int unreadCount = new XTMessageDataHelper(getApplicationContext()).sumUnreadCount();
                    ShortcutBadgeUtils.updateBadgeCount(getApplicationContext(), unreadCount);
                    syncErpInfo();
                    // Posts true here and false in onBackground, so subscribers on the bus see
                    // each state change.
                    BusProvider.post(new ToggleBean(true));
                }

                @Override
                public void onBackground(final Activity activity) {
                    inForeground = false;
                    handler.removeMessages(MSG_CHECK_IN_LOCATION_REPORT);
                    // Defers the location report by DELAY_MS (1 s); the runnable then re-checks
                    // the background state inside handleMessage.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = MSG_CHECK_IN_LOCATION_REPORT;
                            message.obj = activity;
                            // dispatchMessage calls handleMessage at once on this thread instead
                            // of queueing the message.
                            handler.dispatchMessage(message);
                        }
                    }, DELAY_MS);

                    ImManager.getInstance().setAppInBackground(true);

                    // After 100 ms, checks battery optimization only when the current activity is
                    // the home activity; a null current activity skips the check.
                    final Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentActivity == null) {
                                return;
                            }
                            if (currentActivity instanceof HomeMainFragmentActivity) {
                                BatteryOptimizeHint.checkBatteryOptimization(currentActivity, true);
                            }
                        }
                    }, 100);

                    BusProvider.post(new ToggleBean(false));
                    // Reminder alarms are refreshed only while a valid session exists.
                    if (PortalHelper.hasValidSession()) {
                        RemindAlarmManager.getInstance().refreshRemindIfNeeded(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A token flag of 1 marks the app as not new, and any other value marks it as new; the current
     * version code is stored afterwards. Any exception is swallowed, which can leave these
     * preferences only partly updated.
     */
    public static void initSettings() {
        try {
            final int i = AppPrefs.getTokenFlag();
            switch (i) {
                case 1:
                    AppPrefs.setGetCurrentAppIsNewApp(false);
                    break;
                default:
                    AppPrefs.setGetCurrentAppIsNewApp(true);
                    break;
            }
            AppPrefs.setCurrentAppVersion(AppUtils.getVersionCode());
        } catch (Exception e) {
        }
    }

    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    @Nullable
    public Activity getCurrentActivity() {
        // Drops an activity that is finishing, so callers get either null or an activity that is
        // not being finished.
        if (currentActivity != null && currentActivity.isFinishing()) {
            currentActivity = null;
        }
        return currentActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized void releaseWakeLock() {
        // Releases only while held, so calling this without a prior acquire does nothing.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Compares by identity and skips cleared references. Removing during the loop is allowed
     * because the copy-on-write iterator walks a snapshot.
     */
    public void removeActivityRef(Activity activity) {
        for (SoftReference<Activity> activityRef : activityRefs) {
            if (activityRef == null) {
                continue;
            }
            Activity mayExistActivity = activityRef.get();
            if (mayExistActivity != null) {
                if (activity == mayExistActivity) {
                    activityRefs.remove(activityRef);
                }
            }
        }
    }

    /**
     * Public handle on the same task that the lifecycle callbacks schedule and cancel.
     */
    public void cancelDelayedRelease() {
        handler.removeCallbacks(delayedReleaseTask);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * Schedules the same 5000 ms VPN logout that onActivityStopped schedules when the count
     * reaches zero.
     */
    public void scheduleDelayedRelease() {
        handler.postDelayed(delayedReleaseTask, DELAY_LOGOUT_MS);
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        // Wraps the base context with the chosen language before it is attached, so resources
        // resolve in the app's language rather than only the system's.
        super.attachBaseContext(LocaleHelper.wrapContext(base, LanguageUtils.currentLanguage()));
        ZManager.ZStatus status = ZManager.attachBaseContextSSDK(this);
        // Both branches close the instrumentation span; a sandbox process returns here.
        if (status.isSandboxProcess()) {
            /**
             * 属于沙箱进程
             */
            NBSAppInstrumentation.attachBaseContextEndIns();
            return;
        }
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In the main process, always refreshes the language values from the new configuration's
        // locale. In AUTO mode it also notifies a language change, but only when the AUTO tag
        // actually changed and a change is needed. Example: AUTO is "zh" and the system switches
        // to "en", so the tag changes and the notification fires.
        super.onConfigurationChanged(newConfig);
        if (isMainProcess()) {
            AppLanguage appLanguage = LanguageUtils.getAppLanguage();
            Locale newLocale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24+ has a locale list and takes its first entry; older versions read the
                // single locale field.
                newLocale = newConfig.getLocales().get(0);
            } else {
                newLocale = newConfig.locale;
            }
            if (AppLanguage.AUTO == appLanguage) {
                String previousLanguageTag = AppLanguage.AUTO.language;
                AppLanguage.updateValues(newLocale);
                if (!TextUtils.equals(previousLanguageTag, AppLanguage.AUTO.language) && LanguageUtils.isChangeNeeded(AppLanguage.AUTO)) {
                    ChangeLanguageActivity.notifyLanguageChanged();
                }
            } else {
                AppLanguage.updateValues(newLocale);
            }
        }
        // The IM service process only refreshes the language values and never sends the change
        // notification.
        if (isImServiceProcess()) {
            Locale newLocale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                newLocale = newConfig.getLocales().get(0);
            } else {
                newLocale = newConfig.locale;
            }
            AppLanguage.updateValues(newLocale);
        }
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        // Set before super.onCreate so that the static accessors return this instance for anything
        // that runs during it.
        appContext = this;
        if (instance2 == null) {
            instance2 = this;
        }
        super.onCreate();
        // When the debug flag is on, ZManager starts first; in its sandbox process everything
        // below is skipped.
        if (AppPrefs.isDebugMosEnabled()) {
            ZManager.ZStatus status = ZManager.onCreateSSDK(this);
            AppPrefs.setMbsInitSuccess(status.isSandboxProcess());
            Logger.info("MelvenixApplication", "isSandboxProcess = " + status.isSandboxProcess());
            if (status.isSandboxProcess()) {
                NBSAppInstrumentation.applicationCreateEndIns();
                return;
            }

            initZManager();
        }
        enableStrictMode();
        LanguageUtils.initLanguage();
        // The crash handler is installed only when the server type is not 0.
        if (AppPrefs.getServerType() != 0) {
            CrashHandler.getInstance().init(this);
        }
        AppStartupHelper.getInstance().init();
        // Must run before the next line, which reads AppConfig.openEndpoint as applied here.
        AppConfig.applyEnvironment(appContext, AppPrefs.getServerType());
        AppGlobals.setBaseUrl(AppConfig.openEndpoint);
        DeviceIdManager.getInstance().resolveDeviceId();
        // Runs after the device id is resolved and the base URL is set, so token setup sees both.
        initNetworkConfig();
        ZhugeSDK.getInstance().setUploadURL("https://bdio.example/APIPOOL/",
                "https://bdiobak.example/APIPOOL/");

        UlinkConstants.debugEnable = false;
        UlinkConstants.urlSpec = "imsocket.example";
        if (AppPrefs.isDebugStethoEnabled()) {
            Stetho.initializeWithDefaults(this);
        }
        if (isMainProcess()) {
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        }
        if (isMainProcess()) {
            TodoHelperHolder.setHelper(new TodoNoticeAdapter());
        }
        if (isMainProcess()) {
            ImManager.getInstance().init(this);
        }
        if (isMainProcess()) {
            // On API 24+ the system no longer delivers CONNECTIVITY_ACTION to manifest-declared
            // receivers, so both receivers are registered at runtime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                NetCheckReceiver receiver = new NetCheckReceiver();
                registerReceiver(receiver, filter);
                registerReceiver(new NetworkStateReceiver(), filter);
            }
        }
        if (isMainProcess()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            BroadcastReceiver receiver = new LocaleChangeReceiver();
            registerReceiver(receiver, filter);
        }
        if (isMainProcess()) {
            // Starts the service and then binds to it; the bind is guarded to happen once.
            DefendService.start();
            bindDefendService();
        }

        // Log upload runs only when auto upload is enabled; initLogSdk passes the same flag to the
        // uploader.
        if (TeamPrefs.isAutoUploadLog()) {
            initLogSdk();
        }

        if (isMainProcess()) {
            VoiceManager.setHostAdapter(new EuterpeHostAdapter());
            LocationAdapter adapter = new LocationAdapter();
            LocationManager2.getInstance(getAppContext()).setAdapter(adapter);
        }

        if (isMainProcess()) {
            SearchHolder.init(this);
            SearchHolder.setInstance(new SearchAppLauncher());
        }

        // X5 is initialized only in the main process, when app center is supported and its core is
        // not yet initialized. Either callback marks the WebView as initialized in preferences.
        if (isMainProcess() && TeamPrefs.isAppCenterSupported()
                && !QbSdk.isTbsCoreInited()) {// 搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    Logger.info("X5 QbSdk.initX5Environment onViewInitFinished() " + isX5Core);
                    AppPrefs.setX5WebViewInit(true);
                }

                @Override
                public void onCoreInitFinished() {
                    Logger.info("X5 QbSdk.initX5Environment onCoreInitFinished()");
                    AppPrefs.setX5WebViewInit(true);
                }
            };
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }

        if (isMainProcess()) {
            registerForegroundListener();
        }
        // Push is initialized in both the main and IM service processes, unlike most other setup
        // here.
        if (isMainProcess() || isImServiceProcess()) {
            PushInitializer.init(this);
        }

        if (isMainProcess()) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        }

        // On a system timezone change, refreshes the three date helpers and then sends a local
        // broadcast, which reaches only receivers in the same process.
        if (isMainProcess() || isImServiceProcess()) {
            // 系统时区改变时，刷新所有的时区
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DateFormatUtils.refreshTimeZone();
                    DateUtils.refreshTimeZone();
                    TimeUtils.refreshTimeZone();

                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("com.galvonex.actions.TIMEZONE_CHANGE"));
                }
            }, filter);
        }

        // Runs the related-person reset on the IO executor, off the main thread, only for a
        // logged-in user.
        if (isMainProcess() && AppPrefs.isLoggedIn()) {
            IoUtils.getTaskExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    RelatedPersonDao.getInstance().resetState();
                }
            });
        }
        // From here on, setup runs in every process that got past the sandbox check, not only the
        // main one.
        ActivityTracker.register(this);
        Router.setInterceptor(new AppRouteListener());

        initSettings();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST");

        MelvenixApplication.getAppContext().registerReceiver(new DownloadReceiver(), filter);

        // Created and destroyed events keep activityRefs in step. Started and stopped events drive
        // the delayed logout. Example: A starts (count 1, cancel), B starts (2), A stops (1), B
        // stops (0, schedule 5000 ms).
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivityRef(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // A count of exactly 1 means the app went from no started activity to one, so a
                // pending logout is cancelled.
                if (startedActivityCount == 1) {
                    // app comes back foreground
                    handler.removeCallbacks(delayedReleaseTask);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Uses <= 0 so that a count that has dropped below zero still schedules the
                // logout.
                if (startedActivityCount <= 0) {
                    handler.postDelayed(delayedReleaseTask, DELAY_LOGOUT_MS);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivityRef(activity);
            }
        });
        NBSAppInstrumentation.applicationCreateEndIns();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the image loader's memory cache is cleared; disk caches are left as they are.
        ImageLoaderUtils.clearMemoryCache();
    }

    /**
     * Creates the lock once, tagged with the class's simple name, keeping the screen bright and on
     * after release. It acquires only when the lock is not held, so a single releaseWakeLock call
     * frees it.
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void addActivityRef(Activity activity) {
        // A soft reference lets the collector reclaim the activity under memory pressure even
        // while it is listed.
        SoftReference<Activity> activityRef = new SoftReference<>(activity);
        if (!activityRefs.contains(activityRef)) {
            activityRefs.add(activityRef);
        }
    }

    /**
     * Finishes every activity still referenced but removes nothing itself; entries leave the list
     * through onActivityDestroyed calling removeActivityRef.
     */
    public void finishAllActivities() {
        for (SoftReference<Activity> activityRef : activityRefs) {
            if (activityRef == null) {
                continue;
            }
            Activity mayExistActivity = activityRef.get();
            if (mayExistActivity != null)
                mayExistActivity.finish();
        }
    }
}
