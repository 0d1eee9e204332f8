/*
 * Bridges an Android VPN service wrapper and the native "svpnservice" library, as one instance per
 * process. The service reports its start through onServiceStart with a tunnel manager, launch mode
 * and login state. The manager then pushes the resource list, builds a CRLF-separated runtime info
 * string and starts the native proxy with it. Later calls use the same tunnel manager to open the
 * tun device with a route, DNS and app-list config, protect sockets, and update the login state.
 * mMode and mTunManager together decide whether the service counts as running. Status changes are
 * stored and passed to weakly held listeners, and a single packet capture handle is guarded by its
 * own lock.
 */
package com.garsadex.ssl.l3vpn.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.LineSelectionModel;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.service.setting.ResourceManager;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.AndroidDnsServer;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理svpnservice逻辑,交互包括：管理L3VPN生命周期和发送、接受外部消息
 */
@SuppressLint("NewApi")
public class VpnServiceManager implements EasyappSvpnService.ICallback {

    private static String TAG = "VpnServiceManager";
    public static final String LAUNCH_TYPE_KEY = "vpnservice.launch.nettype";
    public static final String LOGIN_STATE_KEY = "vpnservice.launch.loginstate";

    /**
     * Login state last passed to native code; it is set by onServiceStart and updateLoginState.
     */
    private LoginState mState;

    /**
     * Bound to the main looper, so work posted by shutDownTunnel runs on the UI thread whatever
     * thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mAppContext = null;
    private AtomicBoolean mIsInit = new AtomicBoolean(false);
    /**
     * Listeners are held weakly, so registering does not keep them alive; every access to the list
     * is synchronized on the list itself.
     */
    private ArrayList<WeakReference<IVpnStatusChangedListener>> mList = new ArrayList<WeakReference<IVpnStatusChangedListener>>();
    private VpnStatus mVpnStatus = VpnStatus.VPN_STATUS_NONE;

    /**
     * Native capture handle; 0 means no capture is active. It is read and written only under
     * mCaptureLock.
     */
    private long mCapturePtr = 0;
    private Object mCaptureLock = new Object();

    private VpnConfigUtil mConfigUtil;
    private EasyappSvpnService.IManager mTunManager = null;

    /**
     * LAUNCH_TYPE_LAST here means the service is not running; mLastMode keeps the mode that was in
     * effect before the latest start, and onUpdateNetPolicy reads it.
     */
    private LaunchMode mMode;
    private LaunchMode mLastMode;

    private static final class VpnServiceManagerHolder {
        public static final VpnServiceManager INSTANCE = new VpnServiceManager();
    }

    public static final VpnServiceManager getInstance() {
        return VpnServiceManagerHolder.INSTANCE;
    }

    private VpnServiceManager() {
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;
        mMode = mLastMode = LaunchMode.LAUNCH_TYPE_LAST;
        mConfigUtil = new VpnConfigUtil();
    }

    /**
     * Builds the native runtime info as "Key:value" lines ended by CRLF, except the final
     * Candidate line. If the VPN info is missing it forces a logout and returns null, and callers
     * then skip their native call.
     */
    private String getRuntimeInfo() {
        SystemConfiguration.VpnInfo vpnInfo = null;
        SystemConfiguration sc = SystemConfiguration.getInstance();
        vpnInfo = sc.getVpnInfo();
        if (vpnInfo == null) {
            Log.error(TAG, "vpninfo is null ,need logout");
            GarsadexAuthManager.getInstance().vpnForceLogout();
            return null;
        }
        StringBuffer sb = new StringBuffer();
        String domain = sc.getVpnDomain();
        sb.append("Domain:");
        sb.append(domain);
        sb.append("\r\n");
        if (vpnInfo != null) {
            sb.append("Host:");
            sb.append(vpnInfo.getHost());
            sb.append("\r\n");
            sb.append("Port:" + vpnInfo.getPort() + "\r\n");
        } else
            Log.error(TAG, "getRuntimeInfo vpnInfo is null!");
        Map<String, String> dnsInfoMap = ResourceManager.getInstance()
                .getDnsInfo();
        if (dnsInfoMap != null) {
            String filter = dnsInfoMap.get("filter");
            if (filter != null) {
                sb.append("filter:");
                sb.append(filter);
                sb.append("\r\n");
            }
            String data = dnsInfoMap.get("data");
            if (data != null) {
                // Colons in the DNS data are replaced with '#', so "a:b" is sent as "a#b".
                data = data.replace(':', '#');
                sb.append("data:" + data);

            }
            List<Map<String, Object>> dnslistMap = NetworkWhiteListParser
                    .getInstance().getIp2Dns();
            for (int k = 0; k < dnslistMap.size(); k++) {
                Map<String, Object> lindns = dnslistMap.get(k);
                for (String key : lindns.keySet()) {
                    List<String> values = (List<String>) lindns.get(key);
                    for (int i = 0; i < values.size(); i++) {
                        String lineip = values.get(i);
                        if (data == null) {
                            sb.append("data:-1_" + key + "_" + lineip);
                            data = "";
                        } else {
                            sb.append(";-1_" + key + "_" + lineip);
                        }
                    }
                }
            }

            // The data field is closed with CRLF even when neither DNS data nor host entries were
            // written.
            sb.append("\r\n");

            String dnsserver = dnsInfoMap.get("dnsserver");
            if (dnsserver != null) {
                sb.append("dnsserver:");
                sb.append(dnsserver);
                sb.append("\r\n");
            }
        }

        String am = sc.getLinkCipher("L3VPN");
        if (am != null) {
            sb.append("L3VPN:");
            sb.append(am);
            sb.append("\r\n");
        }

        String l3VpnEng = sc.getEnginValue("L3VPN");
        if (l3VpnEng != null) {
            sb.append("L3VPNENG:");
            sb.append(l3VpnEng);
            sb.append("\r\n");
        }

        String gmVersion = sc.getGMVersion();
        if (gmVersion != null) {
            sb.append("GMVERSION:");
            sb.append(gmVersion);
            sb.append("\r\n");
        }

        sb.append("SSL:");
        sb.append(sc.sslProtocolSupported() ? "1" : "0");
        sb.append("\r\n");
        sb.append("EMMLine:");
        sb.append(isEMMLineEnable() ? "1" : "0");
        sb.append("\r\n");
        sb.append("Candidate:");
        sb.append(LineSelectionModel.getInstance().getCandidates());

        // 打印runtimeinfo
        Log.info(TAG, sb.toString());
        return sb.toString();
    }

    /**
     * 插件中用于判断EMMLine开关情况
     */
    private boolean isEMMLineEnable() {
        return false;
    }

    /**
     * Only logs; codes 8 and 12 get their own log text, and any other code is logged with its
     * number.
     */
    private void handleDisconnectedErrcode(int errcode) {
        switch (errcode) {
            case 8:
                Log.info(TAG, "opt_l3vpn_event_timeout");
                break;
            case 12:
                Log.info(TAG, "opt_l3vpn_tunnel_stop");
                break;
            default: {
                Log.info(TAG, "opt_l3vpn_event_error " + errcode);
                break;
            }
        }
    }

    /**
     * 用于判断是否分支隔离
     */
    private boolean isIsolationEnable() {
        return SystemConfiguration.getInstance().isIsolationEnable();
    }

    /**
     * 用于判断是否是VPN外网线路
     */
    private boolean isVpnLineEnable() {
        return SystemConfiguration.getInstance().isVpnLineEnable();
    }

    /**
     * getRuntimeInfo is called once to check for null and again to build the string that is passed
     * on, so each call also repeats its logging.
     */
    private void updateRunTimeInfo() {
        Log.info(TAG, "update runtime info");
        if (null != getRuntimeInfo()) {
            nativeUpdateRuntimeInfo(getRuntimeInfo());
        }
    }

    /**
     * Running needs both a launch mode other than LAUNCH_TYPE_LAST and a tunnel manager from
     * onServiceStart; stopService and onServiceStop clear both.
     */
    public boolean checkServiceRunning() {
        if (mMode == LaunchMode.LAUNCH_TYPE_LAST || mTunManager == null) {
            return false;
        }
        return true;
    }

    /**
     * Resets the stored status to none but leaves the mode and manager in place; stopService does
     * the full teardown.
     */
    public void closeTunnel() {
        if (!checkServiceRunning()) {
            Log.info(TAG, "service is not running,cannot stop");
            return;
        }
        Log.info(TAG, "close tunnel!");
        mTunManager.closeTunnel();
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;
    }

    /**
     * 记录VPN状态并通知所有已注册的监听者
     *
     * @param status
     * @param errcode
     */
    public void dispatchVpnStatusChangedEvent(int status, int errcode) {
        Log.info(TAG, "current states is " + status);
        VpnStatus statusTmp = VpnStatus.ValueOf(status);
        VpnServiceManager.this.mVpnStatus = statusTmp;
        switch (statusTmp) {
            case VPN_STATUS_INIT:
                Log.info(TAG, "opt_l3vpn_init");
                break;
            case VPN_STATUS_CONNECTED:
                Log.info(TAG, "opt_l3vpn_event_tunnel_connect");
                break;
            case VPN_STATUS_DISCONNECTED:
                handleDisconnectedErrcode(errcode);
                break;
            case VPN_STATUS_RECONNECTING:
                Log.info(TAG, "opt_l3vpn_event_tunnel_reconnecting");
                break;
            default:
                break;
        }
        // Listeners run on the caller's thread while the list lock is held. A listener that
        // registers or unregisters inside the callback changes the list during iteration, which
        // ArrayList's iterator rejects. Entries whose listener was collected are skipped, not
        // removed.
        synchronized (mList) {
            for (WeakReference<IVpnStatusChangedListener> it : mList) {
                if (it != null) {
                    IVpnStatusChangedListener listener = it.get();
                    if (listener != null) {
                        listener.onVpnStatusChanged(statusTmp, errcode);
                    }
                }
            }
        }
    }

    public String getDnsServerFromJava() {
        String dnsServer = "";
        AndroidDnsServer personDnsServer = new AndroidDnsServer();
        List<InetAddress> myDnsServer = personDnsServer.getDnsServer(mAppContext);
        for (InetAddress inetAddress : myDnsServer) {
            String tempIp = inetAddress.getHostAddress();
            if (!TextUtils.isEmpty(tempIp) && !tempIp.startsWith("0.")) {
                dnsServer += ";" + tempIp;
            }
        }
        dnsServer = dnsServer.replaceFirst(";", "");
        Log.info(TAG, "getDnsServerFromJava getDnsServer=" + dnsServer);
        return dnsServer;
    }

    public LaunchMode getLaunchMode() {
        return mMode;
    }

    public String getSession() {
        return SystemConfiguration.getInstance().getSessionId();
    }

    public VpnStatus getmVpnStatus() {
        return mVpnStatus;
    }

    /**
     * Stores the application context rather than the passed one. If this is never called,
     * onServiceStart finds mAppContext null and forces a logout.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
        mIsInit.set(true);
    }

    /**
     * With no capture running this reports complete; otherwise the native side is asked about the
     * current handle.
     */
    public boolean isCaptureComplete() {
        synchronized (mCaptureLock) {
            if (0 == mCapturePtr) {
                return true;
            }
            return nativeIsCaptureComplete(mCapturePtr);
        }
    }

    public boolean isCapturing() {
        synchronized (mCaptureLock) {
            return 0 != mCapturePtr;
        }
    }

    public Boolean isInit() {
        return mIsInit.get();
    }

    public synchronized void networkChanged(boolean avaliable) {
        nativeNetworkChanged(avaliable);
    }

    /**
     * Restarts only while the service is running; the native return value is ignored.
     */
    public void onRestartTun() {
        if (!checkServiceRunning()) {
            Log.info(TAG, "service is not running");
            return;
        }
        Log.info(TAG, "restart tun!!");
        nativeRestartTun();
    }

    @Override
    public void onServiceRevoke(EasyappSvpnService.IManager manage) {
        Log.info(TAG, "Tunnel service revoke");
        if (mTunManager != null)
            mTunManager.closeTunnel();
        stopService();
        synchronized (mList) {
            for (WeakReference<IVpnStatusChangedListener> it : mList) {
                if (it != null) {
                    IVpnStatusChangedListener listener = it.get();
                    if (listener != null) {
                        listener.onPermissionRevoke();
                    }
                }
            }
        }
    }

    @Override
    public void onServiceStart(EasyappSvpnService.IManager manage, LaunchMode mode,
                               LoginState state) {
        // The manager is stored before the running check, so a repeated start replaces it even
        // when the mode mismatch returns early. If already running with the same mode, only the
        // login state is updated.
        mTunManager = manage;
        if (checkServiceRunning()) {
            if (mMode != mode) {
                Log.error(TAG, "invalid mode!!");
                return;
            }
            updateLoginState(state);
            return;
        }
        Log.info(TAG, "start service mode is " + mode.name() + "; state is "
                + state.name() + ";");
        // On a start where the previous mode was LAUNCH_TYPE_LAST, mLastMode becomes that value,
        // so onUpdateNetPolicy skips the tun restart and only pushes the resource list.
        mLastMode = mMode;
        mMode = mode;
        mState = state;
        onUpdateNetPolicy();
        if (mAppContext == null) {
            Log.error(TAG, "mAppContext is null,need logout");
            GarsadexAuthManager.getInstance().vpnForceLogout();
            return;
        }
        String filesPath = mAppContext.getFilesDir().getAbsolutePath();
        String runtimeInfo = getRuntimeInfo();
        if (runtimeInfo == null) {
            return;
        }
        boolean ret = nativeStartProxy(mMode.intValue(), mState.intValue(),
                runtimeInfo, filesPath);
        // A failed native start is reported to listeners as a disconnect with error code 31.
        if (!ret) {
            dispatchVpnStatusChangedEvent(VpnStatus.VPN_STATUS_DISCONNECTED
                    .intValue(), 31);
        }
        Log.info(TAG, "nativeStartProxy end." + Log.getTimestamp());
    }

    @Override
    public void onServiceStop() {
        mVpnStatus = VpnStatus.VPN_STATUS_NONE;
        mTunManager = null;
        mMode = LaunchMode.LAUNCH_TYPE_LAST;
    }

    public void onUpdateNetPolicy() {
        Log.info(TAG, "onUpdateNetPolicy");
        if (!checkServiceRunning()) {
            Log.info(TAG, "service is not running");
            return;
        }
        // The tun device is restarted only when a mode other than LAUNCH_TYPE_LAST was recorded
        // before the current start.
        if (mLastMode != LaunchMode.LAUNCH_TYPE_LAST)
            onRestartTun();
    	List<ResType> reslist = IPRcManager.getInstance().getL3vpnResources();
        if (reslist != null) {
            nativeUpdateRclist(reslist);
        }
    }

    public native void nativeExit();

    public native void nativeNetworkChanged(boolean bAvaliable);

    /**
     * Returns -1 for an empty address. Otherwise it builds an isolation or normal VPN config and
     * opens the tunnel through the manager. Any exception, including one from a missing manager,
     * is logged and leaves fd at -1.
     */
    public int openTunnel(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return -1;
        }
        Log.info(TAG, "open tunnel, host =  " + ip);
        int fd = -1;
        try {
            TunConfig tunConfig = null;
            if (isIsolationEnable()) {
                tunConfig = mConfigUtil.createIsolationConfig(ip);
            } else {
            	tunConfig = mConfigUtil.createVpnConfig(ip);
            }
            fd = mTunManager.openTunnel(tunConfig).getFd();
        } catch (Exception e) {
            Log.error(TAG, "open Tunnel Fail, ", e);
        }
        if (fd >= 0) {
            Log.info(TAG, "opt_l3vpn_open_tunnel_success");
        } else {
            Log.info(TAG, "opt_l3vpn_open_tunnel_failed");
        }
        Log.info(TAG, "open tunnel finish, fd = " + fd);
        return fd;
    }

    /**
     * VpnService.prepare returns an Intent when the user still has to grant VPN consent, and null
     * when consent is already in place.
     */
    public Intent prepare(Context context) {
        return VpnService.prepare(context);
    }

    /**
     * Failures are only logged, so callers cannot tell whether the socket was protected.
     */
    public void protect(int socket) {
        if (null == mTunManager) {
            Log.error(TAG, "protect fd failed, mTunManager is NULL! fd = "
                    + socket);
            return;
        }
        boolean result = mTunManager.protect(socket);
        if (!result) {
            Log.error(TAG, "protect fd failed! fd = " + socket);
        }
    }

    /**
     * Unregistering first keeps at most one entry per listener, so registering twice does not
     * cause double notifications.
     */
    public void registerListener(IVpnStatusChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "registerListener is null, invalid arugment.");
        }
        unregisterListener(listener);
        synchronized (mList) {
            WeakReference<IVpnStatusChangedListener> listenerRef = new WeakReference<IVpnStatusChangedListener>(
                    listener);
            mList.add(listenerRef);
        }
    }

    private native void nativeUpdateAclEnable(int enable);


    private native void nativeUpdateRclist(List<ResType> reslist);

    private native void nativeUpdateAclist(List<AllowType> reslist);


    private native boolean nativeIsCaptureComplete(long ptr);

    private native int nativeSetRunTimeInfo(String key, String value);

    private native long nativeStartCapturePacket(String filter,
                                                 int buffCapacity, long packetSize, long packetCount,
                                                 boolean ifaceState);

    private native boolean nativeStartProxy(int nLaunchType, int nLoginState,
                                            String runtimeinfo, String fileDir);

    private native int nativeRestartTun();

    private native int nativeStopCapturePacket(long ptr);

    private native void nativeStopProxy();


    private native void nativeUpdateRuntimeInfo(String info);

    private native void nativeUpdateState(int nState);

    /**
     * Null keys or values are ignored silently, and the native result is discarded.
     */
    public void setRunTimeInfo(String key, String value) {
        if (null == key || null == value) {
            return;
        }
        nativeSetRunTimeInfo(key, value);
    }

    /**
     * 设置sdk退出标志，并将登录状态置为离线
     *
     * @param isShutDown
     */
    public synchronized void setShutDownStatus(boolean isShutDown) {
        SettingManager.getInstance().setGlobalValue(
                "shutdown_state", isShutDown);
        updateLoginState(LoginState.LOGIN_STATE_OFFLINE);
    }

    public synchronized void shutDownTunnel() {
        if (!checkServiceRunning()) {
            Log.warn(TAG, "L3Vpn is already not running!shutDownTunnel returned.");
            return;
        }
        // Running is checked again inside the posted task, because the service may stop between
        // posting and execution on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.info(TAG, "ShutdownTunnel,stop KeepLiveService,GarsadexAuthManager vpnLogout");
                if (VpnServiceManager.getInstance().checkServiceRunning()) {
                    GarsadexAuthManager.getInstance().vpnForceLogout();
                }
            }
        });
    }

    /**
     * Zero or negative limits are replaced by defaults: 256 KB for the buffer and Long.MAX_VALUE
     * for packet size and count. Only one capture can run at a time; a second start returns false,
     * and a native handle of 0 also counts as failure.
     */
    public boolean startCapturePacket(String ifaceName, int buffCapacity,
                                      long packetSize, long packetCount, boolean ifaceState) {
        if (TextUtils.isEmpty(ifaceName)) {
            return false;
        }
        if (buffCapacity <= 0) {
            buffCapacity = 256 * 1024;
        } // 默认设置256k
        if (packetSize <= 0) {
            packetSize = Long.MAX_VALUE;
        }
        if (packetCount <= 0) {
            packetCount = Long.MAX_VALUE;
        }
        synchronized (mCaptureLock) {
            if (0 != mCapturePtr) {
                return false;
            }
            mCapturePtr = nativeStartCapturePacket(ifaceName, buffCapacity,
                    packetSize, packetCount, ifaceState);
            return 0 != mCapturePtr;
        }
    }

    /**
     * The handle is cleared even though the native stop result is ignored, so a new capture can
     * start afterwards.
     */
    public void stopCapturePacket() {
        synchronized (mCaptureLock) {
            if (0 == mCapturePtr) {
                return;
            }
            nativeStopCapturePacket(mCapturePtr);
            mCapturePtr = 0;
        }
    }

    /**
     * Order matters: the tunnel is closed while the manager is still set, because closeTunnel
     * needs checkServiceRunning to be true. Only then is the native proxy stopped and the running
     * state cleared.
     */
    public void stopService() {
        closeTunnel();
        Log.info(TAG, "stop vpn service!");
        nativeStopProxy();
        mTunManager = null;
        mMode = LaunchMode.LAUNCH_TYPE_LAST;
    }

    /**
     * Compares by identity and removes only the first match.
     */
    public void unregisterListener(IVpnStatusChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException(
                    "unregisterListener is null, invalid arugment.");
        }
        synchronized (mList) {
            Iterator<WeakReference<IVpnStatusChangedListener>> iter = mList
                    .iterator();
            while (iter.hasNext()) {
                WeakReference<IVpnStatusChangedListener> listenerRef = iter
                        .next();
                IVpnStatusChangedListener listener1 = listenerRef.get();
                if (listener1 == listener) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    public void updateLoginState(LoginState nLoginState) {
        // mState stays null until onServiceStart sets it, and is then logged as null.
        Log.info(TAG, "current mode is " + mMode.name() + "; current state is "
                + mState + "; new state is " + nLoginState.name());
        // LOGIN_STATE_LAST is rejected before any native call.
        if (nLoginState == LoginState.LOGIN_STATE_LAST) {
            Log.info(TAG, "update launch mode failed, invalid launch mode.");
            return;
        }
        // Going online first sends an offline state, so the native side always sees a transition
        // into online.
        if (LoginState.LOGIN_STATE_ONLINE == nLoginState) {
            nativeUpdateState(LoginState.LOGIN_STATE_OFFLINE.intValue());
        }
        // The runtime info is refreshed before the new state is sent, so native code already has
        // current configuration when the state changes.
        mState = nLoginState;
        updateRunTimeInfo();
        nativeUpdateState(nLoginState.intValue());
    }

    static {
        // Runs when the class is initialised, before getInstance can return, so every native
        // method has its library loaded.
        System.loadLibrary("svpnservice");
    }

    /**
     * Builds TunConfig objects for openTunnel from route, DNS and app-list data.
     */
    private class VpnConfigUtil {
        private IPRcManager mManager;

        private VpnConfigUtil(){
            mManager = IPRcManager.getInstance();
        }

        /**
         * MTU, description and launch mode are fixed here no matter which mode the service started
         * in; both callers pass a null blacklist.
         */
        private TunConfig createConfig(String host, List<Pair<String, String>> route, List<String> dnsServer, List<String> whitelistApp, List<String> blacklistApp) {
            TunConfig ret = new TunConfig();
            ret.virIp = host;
            ret.routes = route;
            ret.dnsServer = dnsServer;
            ret.mtu = 1400;
            ret.description = "GARSADEX SSL VPN";
            ret.launchMode = LaunchMode.NET_TYPE_VPN;
            ret.whiteList = whitelistApp;
            ret.blackList = blacklistApp;
            return ret;
        }

        private List<String>  getDefaultServer(){
            // 兜底dns服务器
            return Arrays.asList("114.114.114.114", "8.8.8.8");
        }

        private List<String> getDnsserver(){
            List<String> dnsServer = null;
            Map<String, String> dnsInfoMap = ResourceManager.getInstance().getDnsInfo();
            if (null == dnsInfoMap){
                return null;
            }
            String ds = dnsInfoMap.get("dnsserver");
            if (!TextUtils.isEmpty(ds)) {
                String[] dss = ds.split(";");
                if (null != dss && 0 != dss.length) {
                    dnsServer = Arrays.asList(dss);
                }
            }
            return dnsServer;
        }

        /**
         * Returns null when no VPN host is configured. Otherwise it routes both the tunnel address
         * and the VPN host through line routes.
         */
        public TunConfig createIsolationConfig(String ip) {
            List<String> thost = new ArrayList<String>();
            String dst = SystemConfiguration.getInstance().getVpnHost();
            if (TextUtils.isEmpty(dst)) {
                Log.error(TAG, "getVpnHost is empty.");
                return null;
            }
            thost.add(ip);
            thost.add(dst); // 添加web地址
            List<Pair<String, String>> routes = mManager.getLineRoutes(thost);

            List<String> dnsServer = getDnsserver();
            if (null == dnsServer) {
            	dnsServer = getDefaultServer();
            }

            // 白名单为空时放入一行空字符串
            List<String> whitelist = AppStore.getInstance().getWhiteAppList();

            // A missing whitelist becomes a new list holding one empty string; an empty one gets
            // the empty string added to the list returned by the store.
            if (null == whitelist) {
                whitelist = new ArrayList<String>();
                whitelist.add("");
            } else if (0 == whitelist.size()) {
                whitelist.add("");
            }
            return createConfig(ip, routes, dnsServer, whitelist, null);
        }

        /**
         * Picks line routes when the VPN line is enabled and VPN routes otherwise. The whitelist
         * is passed as returned, without the empty-string filling used for isolation.
         */
        public TunConfig createVpnConfig(String ip) {
            String dst = SystemConfiguration.getInstance().getVpnHost();
            if (TextUtils.isEmpty(dst)) {
                Log.error(TAG, "getVpnHost is empty.");
                return null;
            }
            List<String> thost = new ArrayList<>();
            thost.add(ip);
            thost.add(dst); // 添加web地址
            List<Pair<String, String>> routes = null;
            if (VpnServiceManager.this.isVpnLineEnable()) {
                routes = mManager.getLineRoutes(thost);
            } else {
                routes = mManager.getVpnRoutes(thost);
            }

            List<String> dnsServer = getDnsserver();
            if (null == dnsServer) {
                dnsServer = getDefaultServer();
            }

            List<String> whitelist = AppStore.getInstance().getWhiteAppList();

            return createConfig(ip, routes, dnsServer, whitelist, null);
        }
    }
}
