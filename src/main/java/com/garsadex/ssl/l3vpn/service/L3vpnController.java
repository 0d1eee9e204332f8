/*
 * Coordinates the layer-3 VPN session: register stores the activity, the Handler that receives
 * status Messages and the application context, and subscribes this controller to VpnServiceManager
 * status changes. initL3VPNService then loads the twfid, login-auth config, system config and
 * resource list from the auth result properties. startVPNBusiness checks the manifest and whether
 * a VPN is needed, then either launches the system VPN consent screen or binds the keep-alive
 * TimeQryService and starts EasyappSvpnService. Status callbacks from the VPN side become Handler
 * messages, mostly what=2 with a code in arg1, and svpnLogout runs a LogoutTask whose finish
 * callback clears the session state.
 */
package com.garsadex.ssl.l3vpn.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.common.AsyncTask.AsyncResult;
import com.garsadex.ssl.common.AsyncTask.AsyncTaskCallback;
import com.garsadex.ssl.common.AsyncTask.AsyncTaskState;
import com.garsadex.ssl.common.AsyncTask.AsyncTaskType;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.service.setting.GlobalSettingUtils;
import com.garsadex.ssl.service.setting.ResourceManager;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.timeqry.TimeQryService;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * l3vpn启动总控
 */
public class L3vpnController extends AsyncTaskCallback implements IVpnStatusChangedListener {
    private static final String TAG = "L3vpnController";

    /**
     * Lazily created singleton; quit sets it back to null so the next getInstance builds a fresh
     * controller with no registered context.
     */
    private static L3vpnController instance = null;
    /**
     * Static and set by register; every send*Message method posts to it, so a NullPointerException
     * follows if a message is sent before register has run.
     */
    private static Handler mHandler = null; /* 与上层业务的上下文 */

    /**
     * Held weakly so the controller does not keep the activity alive; startVPNBusiness needs it
     * only to show the VPN consent screen.
     */
    private WeakReference<Activity> mActivity = null;
    private Context mContext = null; /* 应用上下文 */

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the start, stop and turbo
     * calls only log an error and return while it is null.
     */
    private TimeQryService mTimeQueryservice = null; /* 在线保活的ibinder service */
    /**
     * Non-null means a bind has been requested; bindTimeQueryService uses it to avoid binding
     * twice and unbindTimeQueryService resets it.
     */
    private ServiceConnection mTimeQryServiceConnection = null; /* 在线保活的service链接 */

    /**
     * Tracks the logout task's progress and the requested logout type; written by svpnLogout and
     * by the task start and finish callbacks.
     */
    private LogoutTaskState mLogoutTaskState = new LogoutTaskState();

    private VpnServiceManager mL3vpnManager; /* vpnService管理类 */

    private L3vpnController() {
    }

    /**
     * TimeQueryService 绑定
     */
    private void bindTimeQueryService() {
        if (mTimeQryServiceConnection != null) {
            /* 如果已经bind了，就直接开始保活 */
            startTimeQryThread();
        } else {
            /* 如果没有绑定,就绑定服务,绑定成功时会回调到onServiceConnected，再开始保活 */
            mTimeQryServiceConnection = new TimeQueryServiceConnection();
            // The bind goes by action but is restricted to this app's own package, so only the
            // app's own service can match.
            Intent intent = new Intent("com.garsadex.ssl.vpn.sdk.action.ACTION_TIMEQRY");
            intent.setPackage(mContext.getPackageName());
            /* 绑定在线保活的service */
            if (false == mContext.bindService(intent, mTimeQryServiceConnection, Context.BIND_AUTO_CREATE)) {
                // The connection object stays assigned even when bindService returns false, so the
                // next call takes the already-bound branch.
                Log.warn(TAG, "fail to bind Service");
            }
        }
    }

    /**
     * Not synchronized; builds the controller on first use.
     */
    public static L3vpnController getInstance() {
        if (null == instance) {
            instance = new L3vpnController();
        }
        return instance;
    }

    /**
     * Runs from onTaskFinish after the background logout work: drops HTTP cookies and the twfid,
     * records twfid.logout, turns off the isAbleWork flags of the three config classes, unbinds
     * keep-alive, and only then tells the auth manager that logout has ended.
     */
    private void handleLogoutTaskResult() {
        Log.debug(TAG, "clear all http cookies");
        HttpConnect.initializeCookies();
        SettingManager settingManager = SettingManager.getInstance();
        GlobalSettingUtils.updateTwfid("");

        settingManager.set("twfid.logout", true);

        SystemConfiguration.isAbleWork = false;
        ResourceManager.isAbleWork = false;
        SettingManager.isAbleWork = false;

        unbindTimeQueryService();

        Log.info(TAG, "logout complete!");

        /* 通知sdk注销结束 */
        GarsadexAuthManager.getInstance().logOutEnd();
    }

    /**
     * Reads the system configuration XML from the auth result and parses it as config type 3;
     * empty or unparsable input returns false and stops initL3VPNService.
     */
    private boolean initConf() {
        /* parse from conf.csp */
        String confXml = GarsadexAuthForward.getInstance().nGetResultProperty(
                "result.conf.key");
        if (TextUtils.isEmpty(confXml)) {
            Log.info(TAG, "init l3vpn conf failed, conf.csp info is empty");
            return false;
        }

        if (!SystemConfiguration.getInstance().parse(3, confXml)) {/* 启动所有配置对象 */
            Log.info(TAG, "init l3vpn conf failed, parse conf.csp info failed");
            return false;
        }

        Log.info(TAG, "init l3vpn conf.csp info success");
        return true;
    }

    /**
     * Same pattern as initConf, but for the login-auth configuration, which is parsed as config
     * type 2.
     */
    private boolean initLoginAuthConf() {
        String loginAuthConf = GarsadexAuthForward.getInstance().nGetResultProperty(
                "result.loginAuth.key");
        if (TextUtils.isEmpty(loginAuthConf)) {
            Log.info(TAG, "init l3vpn conf failed, login auth conf is empty");
            return false;
        }

        if (!SystemConfiguration.getInstance().parse(2,
                loginAuthConf)) {
            Log.info(TAG, "init l3vpn conf failed, login auth conf parse failed");
            return false;
        }

        Log.info(TAG, "init l3vpn login auth conf success");
        return true;
    }

    /**
     * Loads the resource list into ResourceManager; isNeedVpnService later asks it whether any
     * L3VPN resource exists.
     */
    private boolean initResource() {
        String rcListXml = GarsadexAuthForward.getInstance()
                .nGetResultProperty("result.rclist.key");
        if (TextUtils.isEmpty(rcListXml)) {
            Log.info(TAG, "init l3vpn conf failed, resource info is empty");
            return false;
        }

        if (!ResourceManager.getInstance().parseRcXml(rcListXml)) { // 资源配置解析
            Log.info(TAG, "init l3vpn conf failed, parse resource info failed");
            return false;
        }

        Log.info(TAG, "init l3vpn parse resource info success");
        return true;
    }

    /**
     * 初始化VPN配置信息（目前只包含TWFID）
     */
    private boolean initVpnConf() {
        String twfid = GarsadexAuthForward.getInstance().nGetTwfid();
        // An empty twfid means there is no session, so initialisation stops here before any config
        // is parsed.
        if (TextUtils.isEmpty(twfid)) {
            Log.info(TAG, "init l3vpn conf failed, twfid is empty");
            return false;
        }

        GlobalSettingUtils.updateTwfid(twfid); // 设置twfid
        // The gateway host from global settings scopes the cookies, and the same twfid is set
        // under both cookie names.
        String vpnVName = (String) SettingManager.getInstance().getGlobalValue(
                "global_host");

        HttpConnect connect = new HttpConnect();
        connect.setCookie(vpnVName, "TWFID", twfid);
        connect.setCookie(vpnVName, "MOBILETWFID", twfid);

        Log.info(TAG, "init l3vpn twfid success");
        return true;
    }

    /**
     * Drops the singleton reference only; it does not unbind services or stop the VPN.
     */
    public static void quit() {
        instance = null;
    }

    /**
     * svpnService异常退出msg处理
     *
     * @param errMsg
     */
    @SuppressLint("HandlerLeak")
    private void sendErrorMessage(String errMsg) {
        // what=2 with arg1=-3 is the error signal; the text goes only to the log and is not put
        // into the Message.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = -3;
        Log.error(TAG, errMsg);
        mHandler.sendMessage(msg);
    }

    /**
     * 发送svpnService正常退出的muilt message消息
     */
    private void sendLogoutMessage() {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = 17;
        Log.info(TAG, "L3vpn send logout message.");
        mHandler.sendMessage(msg);
    }

    /**
     * svpnService正常状态msg处理
     *
     */
    @SuppressLint("HandlerLeak")
    private void sendNormalMessage(int what) {
        // Same channel (what=2) as the errors, but arg1 carries a non-negative result code, for
        // example 5 when the service reports a virtual IP.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = what;
        Log.info(TAG, "L3vpn send normal message. result: " + what);
        mHandler.sendMessage(msg);
    }

    /**
     * 重启svpnService异常退出msg处理
     *
     * @param errMsg
     */
    @SuppressLint("HandlerLeak")
    private void sendRebootMessage(String errMsg) {
        // arg1=-6 marks the case where the system VPN service failed to start and the phone needs
        // a reboot.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = -6;
        Log.error(TAG, errMsg);
        mHandler.sendMessage(msg);
    }

    /**
     * 断开链接重连msg通知
     */
    @SuppressLint("HandlerLeak")
    private void sendReloginMessage() {
        // what=6 asks the UI side to log in again; it is sent only from the status code 35 path.
        Message msg = new Message();
        msg.what = 6;
        Log.info(TAG, "L3vpn send relogin message.");
        mHandler.sendMessage(msg);
    }

    private void unbindTimeQueryService() {
        // Guarded so a second call, or a call before any bind, does nothing.
        if (mTimeQryServiceConnection != null) {
            mContext.unbindService(mTimeQryServiceConnection);
            mTimeQryServiceConnection = null;
        }
    }

    /**
     * 检测svpnservice的功能是否受支持
     *
     * @return
     */
    public boolean checkManifest() {
        // Returns false when EasyappSvpnService cannot be resolved, when its first match lacks
        // BIND_VPN_SERVICE, or when TimeQryService is not declared; an exception thrown during the
        // checks is only logged, and the method then returns true.
        try {
            Intent i = new Intent(mContext, EasyappSvpnService.class);
            List<ResolveInfo> rs = mContext.getPackageManager().queryIntentServices(i, 0);
            if (rs == null || rs.isEmpty()) {
                Log.error(TAG, "in AndroidManifest.xml not declare EasyappSvpnService!");
                return false;
            } else {
                // Only the first resolved entry is checked.
                String permission = rs.get(0).serviceInfo.permission;
                if (!"android.permission.BIND_VPN_SERVICE".equals(permission)) {
                    Log.error(TAG,
                            "in AndroidManifest.xml EasyappSvpnService not declare android.permission.BIND_VPN_SERVICE");
                    return false;
                }
            }
            rs.clear();
            i = new Intent(mContext, TimeQryService.class);
            rs = mContext.getPackageManager().queryIntentServices(i, 0);
            if (rs == null || rs.isEmpty()) {
                Log.error(TAG, "in AndroidManifest.xml not declare TimeQryService!");
                return false;
            }
        } catch (Exception ex) {
            Log.error(TAG, "checkManifest failed!", ex);
        }

        return true;
    }

    /**
     * 处理svpnService的相关input
     */
    public void handleL3VpnService() {
        Log.info(TAG, "handle vpn service");
        startVpnService(mContext);
    }

    /**
     * 初始化L3vpnService
     *
     * @return
     */
    public boolean initL3VPNService() {
        // Order matters: the twfid and cookies come first, then the login-auth, system and
        // resource configs. The first failure returns false and the later steps are skipped.
        if (!initVpnConf()) { // 初始化VPN配置信息（目前只包含TWFID）
            return false;
        }
        if (!initLoginAuthConf()) { // 解析登录配置
            return false;
        }
        if (!initConf()) { // 解析系统配置
            return false;
        }
        if (!initResource()) { // 解析资源
            return false;
        }
        Log.info(TAG, "initL3VPNService success!");
        return true;
    }

    /**
     * 是否强制隔离
     *
     * @return 是否强制隔离
     */
    public boolean isIsolationEnable() {
        return SystemConfiguration.getInstance().isIsolationEnable();
    }

    /**
     * 判断是否需要启动vpnService
     *
     * @param desc 不需要启动的原因
     * @return 不需要启动返回false，异常错误返回false，需要启动返回true，
     */
    public boolean isNeedVpnService(StringBuilder desc) {
        // The caller's builder is cleared and gets a reason only when false is returned;
        // startVPNBusiness appends it to the error message.
        desc.setLength(0);

        // 设备是否支持vpnservice
        if (!SystemConfiguration.getInstance().isL3vpnServiceSupported()) {
            desc.append("\u53ea\u652f\u6301Android4.0\u53ca\u4ee5\u4e0a\u7684\u624b\u673a");
            return false;
        }

        // 服务端的VPN线路是否启用
        boolean isVpnLineEnable = SystemConfiguration.getInstance().isVpnLineEnable();
        // With the VPN line enabled, no resource check is needed; otherwise at least one L3VPN
        // resource must be configured.
        if (!isVpnLineEnable) {
            // 检查是否有L3VPN类型的资源
            boolean containL3vpnRc = ResourceManager.getInstance().containL3vpnRc();
            if (!containL3vpnRc) {
                desc.append("VPN\u670d\u52a1\u7aef\u6ca1\u6709\u914d\u7f6eL3VPN\u8d44\u6e90");
                return false;
            }
        }

        return true;
    }

    /**
     * Called through the status listener when the system VPN permission is taken away; starts a
     * logout tagged VPN_REVOKE_LOGOUT.
     */
    @Override
    public void onPermissionRevoke() {
        Log.info(TAG, "Vpn permission revoke");
        getInstance().svpnLogout(LogoutTaskState.LogoutType.VPN_REVOKE_LOGOUT);
    }

    /**
     * log out task canceled
     */
    @Override
    public void onTaskCancel(AsyncTaskType taskType) {
        // On cancel, handleLogoutTaskResult is not called, so cookies and settings stay as they
        // were, but the auth manager is still told that logout ended.
        super.onTaskCancel(taskType);
        /* sp注销回调登出 */
        GarsadexAuthManager.getInstance().logOutEnd();
    }

    /**
     * log out task finished.
     */
    @Override
    public void onTaskFinish(AsyncTaskType taskType, AsyncResult ar) {
        super.onTaskFinish(taskType, ar);
        switch (taskType) {
        case TYPE_LOGOUT:
            // Only TYPE_LOGOUT is handled here; other task types reach only the base class.
            mLogoutTaskState.taskState = AsyncTaskState.TASK_FINISHED;
            handleLogoutTaskResult();
            break;
        default:
            break;
        }
    }

    /**
     * log out task started.
     */
    @Override
    public void onTaskStart(AsyncTaskType taskType) {
        super.onTaskStart(taskType);
        switch (taskType) {
        case TYPE_LOGOUT:
            mLogoutTaskState.taskState = AsyncTaskState.TASK_STARTED;
            break;
        default:
            break;
        }
    }

    /**
     * SVPN状态change回调
     */
    @Override
    public void onVpnStatusChanged(VpnStatus status, int statChangeCode) {
        // 兼容jni的vpn状态
        GarsadexAuthForward.getInstance().vpnStatusCallback(status.intValue());

        // The integer status has already gone to the native layer above, so it sees every change
        // regardless of the branches below.
        if (status == VpnStatus.VPN_STATUS_CONNECTED) {
            Log.info(TAG, "cur vpnstatus is connected!");

            // 通知上层
            sendTunnelOKMessage(100);
        }

        if (status == VpnStatus.VPN_STATUS_DISCONNECTED) {
            Log.info(TAG, "cur vpnstatus is disconnected! status change code=" + statChangeCode);
            // Disconnect codes map to UI messages: 4 to 7 and 31 become errors (arg1=-3) and 32 a
            // reboot message (arg1=-6). Code 9 becomes normal result 5, and 8 stops keep-alive and
            // sets the shutdown status. Codes 10 to 12 are only logged, and any other code is
            // ignored.
            switch (statChangeCode) {
            case 5:
                sendErrorMessage("service ip shortage!"); /* 通知上层 */
                break;
            case 6:
                sendErrorMessage("service ip kicked!");
                break;
            case 7:
                sendErrorMessage("service ip other error!");
                break;
            case 8:
                Log.info(TAG, "Receive shutdown command!");
                respondShutdown();
                break;
            case 9:
                Log.info(TAG, "service recv virIP!");
                sendNormalMessage(5);
                break;
            case 4:
                sendErrorMessage("service ip conflict!");
                break;
            case 10:
                Log.info(TAG, "service ip reset!");
                break;
            case 11:
                Log.info(TAG, "service ip reconnect!");
                break;
            case 12:
                Log.info(TAG, "service native exit!");
                break;
            case 31:
                sendErrorMessage("Start SvpnService failed!");
                break;
            case 32:
                sendRebootMessage("system VpnService start failed, need reboot your phone!");
                break;
            // A relogin is sent only if the shutdown_state global is true; the flag is reset to
            // false first, so a second 35 without a new shutdown sends nothing.
            case 35: {
                boolean shutdown = (Boolean) SettingManager.getInstance().getGlobalValue(
                        "shutdown_state", false);
                if (shutdown) {
                    SettingManager.getInstance().setGlobalValue("shutdown_state",
                            false);
                    this.sendReloginMessage(); /* 通知上层重连 */
                } else {
                    Log.info(TAG, "Relogining ShutDown=" + shutdown);
                }
                break;
            }
            default:/* 其他信号忽略 */
                Log.info(TAG, "Ignore invalid signal! + errcode=" + statChangeCode);
                break;
            }
        }
    }

    /**
     * 初始化活动对象和上下文
     *
     * @param activity 与UI交互的上下文
     * @param mHandler 与UI交互的上下文
     */
    public void register(Activity activity, Handler mHandler) {
        // Must run before the other instance methods: it supplies the weak activity, the Handler,
        // the context used for binding and starting services, and the status listener
        // registration.
        mActivity = new WeakReference<Activity>(activity);
        L3vpnController.mHandler = mHandler;
        // Only the application context is kept, so the stored context does not hold the activity.
        mContext = activity.getApplicationContext();
        // init vpn manager.
        mL3vpnManager = VpnServiceManager.getInstance();
        // monitor the vpn life cycle.
        mL3vpnManager.registerListener(this);
    }

    /**
     * shutdown回应函数
     */
    public synchronized void respondShutdown() {
        // Synchronized like svpnLogout, so shutdown handling and logout setup do not interleave on
        // this controller.
        stopTimeQryThread();

        mL3vpnManager.setShutDownStatus(true);
    }

    /**
     * SvpnService状态变化的多点广播
     *
     * @param reasonCode 状态变化原因
     */
    @SuppressLint("HandlerLeak")
    public void sendStatusChangedMessage(int reasonCode) {
        // Uses what=8 instead of 2; arg2 carries the caller's reason code unchanged.
        Message msg = new Message();
        msg.what = 8;
        msg.arg1 = 7;
        msg.arg2 = reasonCode;
        Log.info(TAG, "L3vpn send status changed message. reasonCode: " + reasonCode);
        mHandler.sendMessage(msg);
    }

    /**
     * 调用timeQueryService的setTurboMode接口 加快保活
     */
    public void sendTimeQuery() {
        // Turbo mode can only be set once the keep-alive binder has connected.
        if (mTimeQueryservice == null) {
            Log.error(TAG, "TimeQuery IBinder service is null.");
            return;
        }
        mTimeQueryservice.setTurboMode(true);
    }

    public void sendTunnelOKMessage(int requestCode) {
        // Reports a working tunnel as what=2, arg1=2, arg2=100.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = 100;
        mHandler.sendMessage(msg);
    }

    /**
     * 开启用户活动检测，发送在线保活
     */
    public void startTimeQryThread() {
        // Called right away when already bound, and again from onServiceConnected, so the thread
        // starts once the binder is available.
        if (mTimeQueryservice == null) {
            Log.error(TAG, "TimeQuery IBinder service is null.");
            return;
        }
        mTimeQueryservice.startThread();
    }

    /**
     * 从主线程发起l3vpn业务
     *
     * @return 发起是否成功
     */
    public boolean startVPNBusiness() {
        // 设备是否支持vpnservice
        if (!this.checkManifest()) {
            return false;
        }
        // 重置SHUTDOWN标志
        SettingManager.getInstance().setGlobalValue("shutdown_state", false);

        // shutdown_state was reset just before this, so a shutdown left over from an earlier
        // session cannot trigger a relogin on code 35.
        mL3vpnManager.init(mContext);

        StringBuilder desc = new StringBuilder("");
        boolean need = isNeedVpnService(desc);
        if (need) {
            // A null intent means VPN permission is already granted, so keep-alive is bound and
            // the service started at once; otherwise the consent activity is launched with request
            // code 1, and the service is not started on that branch.
            Intent i = mL3vpnManager.prepare(mContext);
            if (i == null) {
                /* 保活服务 */
                bindTimeQueryService();

                handleL3VpnService();
            } else {
                // The activity may have been collected since register; without it the consent
                // screen cannot be shown.
                Activity activity = mActivity.get();
                if (activity == null) {
                    Log.info(TAG, "onL3vpn, activity weakReference get null");
                    return false;
                }

                PackageManager packageManager = activity.getPackageManager();
                ComponentName componentName = activity.getComponentName();
                try {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
                    Log.info(TAG, "Activity launchMode:" + activityInfo.launchMode);
                    /* 当activity的launchMode为singleInstance时，使用startActivityForResult是行不通的 */
                    if (activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                        Log.info(TAG,
                                "L3VPN startActivityForResult launchMode should not be singleInstance!!!!");
                        return false;
                    }
                } catch (Exception e1) {
                    Log.info(TAG, "get activity launchMode failed.");
                    e1.printStackTrace();
                    return false;
                }
                activity.startActivityForResult(i, 1);
            }

        } else {
            // An empty description means isNeedVpnService gave no reason; either way the UI
            // receives error arg1=-3 and false is returned.
            if (desc.toString().equals("")) {
                sendErrorMessage("onL3vpn, can't support l3vpn");
            } else {
                sendErrorMessage("onL3vpn, can't support l3vpn, " + desc.toString());
            }
            return false;
        }

        return true;
    }

    /**
     * SVPNService的开启，环境准备成功后直接开启svpnservice
     */
    public boolean startVpnService(Context context) throws IllegalStateException {

        // The LAUNCH_TYPE_LAST default is always replaced: isolation when the system config
        // enables it, otherwise plain VPN.
        LaunchMode mode = LaunchMode.LAUNCH_TYPE_LAST;

        if (isIsolationEnable()) {
            // 开启VPN隔离
            mode = LaunchMode.NET_TYPE_ISOLATION;
        } else {
            // 继续走VPN逻辑
            mode = LaunchMode.NET_TYPE_VPN;
        }

        return startVpnService(context, mode, LoginState.LOGIN_STATE_ONLINE);
    }

    /**
     * 停止时间检测线程，保活线程
     */
    public void stopTimeQryThread() {
        if (mTimeQueryservice == null) {
            Log.error(TAG, "TimeQuery IBinder service is null.");
            return;
        }
        mTimeQueryservice.stopThread();
    }

    /**
     * l3vpn登出
     *
     * @param logoutType 注销类型
     */
    public synchronized void svpnLogout(LogoutTaskState.LogoutType logoutType) {
        Log.info(TAG, "svpn logout, logoutType:" + logoutType.name());
        // The state is marked pre-executed first; then keep-alive stops, the service matched by
        // the same package-scoped action used for binding is stopped, and LogoutTask runs on the
        // shared auth executor.
        mLogoutTaskState.taskState = AsyncTaskState.TASK_PRE_EXECUTED;
        stopTimeQryThread();

        // logout
        final Intent intent = new Intent("com.garsadex.ssl.vpn.sdk.action.ACTION_TIMEQRY");
        intent.setPackage(mContext.getPackageName());
        mContext.stopService(intent);
        mLogoutTaskState.logoutType = logoutType;
        // The task reports back to this controller; its onTaskFinish then runs
        // handleLogoutTaskResult.
        new LogoutTask(this).executeOnExecutor(GarsadexAuthManager.VPN_AUTH_TASK_EXECUTOR);
    }

    /**
     * Restarts EasyappSvpnService with a new login state; it always returns true, and
     * IllegalStateException propagates if VPN permission is missing.
     */
    public boolean updateVpnServiceState(LoginState state) {
        Log.info(TAG, "update vpn service state:" + state.name());

        if (isIsolationEnable()) {
            startVpnService(mContext, LaunchMode.NET_TYPE_ISOLATION, state);
        } else {
            startVpnService(mContext, LaunchMode.NET_TYPE_VPN, state);
        }
        return true;
    }

    /**
     * @brief 根据类型启动SVPNService
     * @param context svpnService上下文
     * @param launchMode 网络类型
     * @param loginState 登录状态
     * @return
     */
    private boolean startVpnService(Context context, LaunchMode launchMode, LoginState loginState)
            throws IllegalStateException {

        // Throws instead of returning false when permission is missing, so the consent flow must
        // be completed before any start.
        if (mL3vpnManager.prepare(context) != null) {
            throw new IllegalStateException("vpnservice permission is not enable, please request permission.");
        }

        switch (loginState) {
        case LOGIN_STATE_ONLINE:
            Log.info(TAG, "LOGIN_STATE_ONLINE");
            break;
        case LOGIN_STATE_OFFLINE:
            Log.info(TAG, "LOGIN_STATE_OFFLINE");
            break;
        default:
            break;
        }

        // Mode and state travel as integer codes, for example NET_TYPE_ISOLATION as 1 and
        // LOGIN_STATE_ONLINE as 0, which the enums' valueOf(int) maps back.
        Intent service = new Intent(context, EasyappSvpnService.class);
        service.putExtra("vpnservice.launch.nettype", launchMode.intValue());
        service.putExtra("vpnservice.launch.loginstate", loginState.intValue());
        context.startService(service);

        return true;
    }

    /**
     * timeQueryService请求链接回调处理类
     */
    private class TimeQueryServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // The binder is cast to TimeQryBinder to reach the service directly; any other
                // binder type forces a VPN logout.
                mTimeQueryservice = ((TimeQryService.TimeQryBinder) iBinder).getService();
            } catch (ClassCastException e) {
                Log.error(TAG,"TimeQry onService Connected, service:" + iBinder.getClass() +
                        "ComponentName: " + componentName + ", server connect error,need logout", e);
                GarsadexAuthManager.getInstance().vpnForceLogout();
            }
            Log.info(TAG, "TimeQry onService Connected" + iBinder.getClass());
            startTimeQryThread();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that keep-alive calls become logged no-ops until a new connection
            // arrives.
            mTimeQueryservice = null;
            Log.info(TAG, "TimeQry onService Disconnected");
        }
    }

    /**
     * logout异步任务类
     */
    private static class LogoutTask extends AsyncTask<Void, Void, Void> {
        /**
         * A static nested class with an explicit callback, so the task holds no implicit reference
         * to an outer instance.
         */
        private AsyncTaskCallback mCallback;

        LogoutTask(AsyncTaskCallback callback) {
            mCallback = callback;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mCallback.onTaskCancel(AsyncTaskType.TYPE_LOGOUT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.info(TAG, "Start logout task.");
            // Runs on the main thread before doInBackground, so TASK_STARTED is recorded before
            // the background work begins.
            mCallback.onTaskStart(AsyncTaskType.TYPE_LOGOUT);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mCallback.onTaskRunning(AsyncTaskType.TYPE_LOGOUT);

            // VpnService exists only from API 14, so stopping it is guarded; the native tunnel
            // logout below runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                VpnServiceManager.getInstance().stopService();
            }

            GarsadexAuthForward.getInstance().nVpnLogout(false); /* 隧道退出 */

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.info(TAG, "Logout task finish." + Log.getTimestamp());
            // Passes a null result, which onTaskFinish does not read.
            mCallback.onTaskFinish(AsyncTaskType.TYPE_LOGOUT, null);
        }

    }
}
