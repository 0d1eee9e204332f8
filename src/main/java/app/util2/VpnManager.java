/*
 * Drives a password login to a VPN through GarsadexAuthManager and reports the outcome to an
 * optional callback. loginWithCallback stores the credentials and activity, then takes the gateway
 * URL from the static field or preferences, or resolves vpnHost in the background and logs in once
 * that finishes. loginWithPassword registers this object as the login listener and starts the SDK
 * login plus a one-second poll that reports success once the VPN is online. Failures arrive in
 * onLoginFailed. vpnUrl and the auth manager are static and shared by every instance; progress
 * flags, timer and callback belong to each instance.
 */
package app.util2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchReload;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.common.ErrorCode;
import com.aldemex.melvenix.client.R;

import app.base.account.support.DesCipher;
import e.k.a.task.TaskManager;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class VpnManager implements LoginResultListener {
    //  VPN网关域名，解析出ip后加上前缀作为登录VPN用的地址
    public static String vpnHost = "vpn.corp.example";
    public static String vpnUrl = "";

    private Activity activity;

    /**
     * Set by loginWithCallback and read again when a background host lookup finishes.
     */
    private String account, password;
    private boolean autoLoginEnabled = true;
    private IConstants.VPNMode vpnMode = IConstants.VPNMode.L3VPN;
    private URL url = null;

    private static GarsadexAuthManager garsadexAuthManager;
    private long loginStartTime;
    /**
     * Set when a password login starts and cleared by onLoginSuccess or onLoginFailed; together
     * with loginStartTime it blocks duplicate logins for 60 s.
     */
    private boolean loggingIn;
    /**
     * The polling timer from startOnlineWatch; null when no poll is running.
     */
    private Timer onlineTimer;

    public interface VpnCallback {

        void onResult(boolean isSuccess);
    }

    /**
     * 是否已登录
     */
    private boolean loggedIn = false;

    /**
     * Replaced on every loginWithCallback call. It receives true from the online poll or when the
     * VPN is already online, and false from onLoginFailed.
     */
    private VpnCallback callback;

    private VpnManager(){
    }

    /**
     * Does nothing when no poll is running.
     */
    private void stopOnlineWatch(){
        if (onlineTimer != null){
            onlineTimer.cancel();
            onlineTimer = null;
        }
    }

    /**
     * Replaces any earlier poll, then checks the status every 1000 ms, starting after 1000 ms,
     * until the VPN is online. Success reaches the callback here, not in onLoginSuccess.
     */
    private void startOnlineWatch(){
        stopOnlineWatch();
        Timer timer = new Timer();
        onlineTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                com.galvonex.logsdk.Logger.info("GarsaDexAuth", "vpn on line:" +isVpnOnline());
                if (isVpnOnline()){
                    // Cancels the local timer rather than onlineTimer, so a newer poll started in
                    // the meantime keeps running.
                    timer.cancel();
                    // When getStartedActivityCount is zero or less, logout runs; the callback
                    // below still receives true.
                    if (MelvenixApplication.getInstance2().getStartedActivityCount() <= 0){
                        logout();
                        Logger.info("SFSDK-GarsadexAuth","登录J成功了，但是APP切到后台了，执行退出登录操作");
                    }
                    if (callback != null)
                        callback.onResult(true);
                }
            }
        },1000,1000);
    }

    private void resolveVpnHost(){
        TaskManager.execute(null, new TaskManager.TaskCallback<Integer>() {
            @Override
            public void doInBackground(Integer integer) {
                com.galvonex.logsdk.Logger.info("开始解析域名："+vpnHost);
                try {
                    InetAddress inetAddress = InetAddress.getByName(vpnHost);
                    String ipAddr = inetAddress.getHostAddress();
                    vpnUrl = "https://"+ipAddr;
                    PrefsHelper.putString(AppUtils.getAppContext(),"GarsadexAuth",VpnManager.class.getSimpleName(),vpnUrl);
                    com.galvonex.logsdk.Logger.info("域名解析成功："+ipAddr);
                } catch (UnknownHostException e) {
                    // If the lookup fails, vpnUrl keeps its previous value.
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(Integer integer) {
                loginWithPassword(account,password);
            }

            @Override
            public void onError(Integer integer, AbsException e) {

            }
        });
    }

    /**
     * Each call returns a new instance with its own login state; only vpnUrl and the auth manager
     * are shared.
     */
    public static VpnManager create(){
        return new VpnManager();
    }

    /**
     * Calls GarsadexAuthManager.getInstance() once and keeps the result in the static field.
     */
    private GarsadexAuthManager getAuthManager(){
        if (garsadexAuthManager == null){
            garsadexAuthManager = GarsadexAuthManager.getInstance();
        }
        return garsadexAuthManager;
    }

    /**
     * Parses vpnUrl into url and registers this object for login results with an auth connect
     * timeout of 3. An empty or malformed vpnUrl shows a toast and skips the registration.
     */
    private void initAuthManager() {
        try {
            url = new URL(vpnUrl);
        } catch (MalformedURLException e) {
            Toast.makeText(activity, R.string.str_url_error, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            getAuthManager().setLoginResultListener(this);
            getAuthManager().setAuthConnectTimeOut(3);// 连接超时时间
        } catch (Exception e) {
            Logger.info("GarsadexAuth","SFException:%s  = " + e);
        }
    }

    /**
     * Stops if the activity is finishing, and reports success at once when the VPN is already
     * online. Otherwise it marks a login in progress and strips environment prefixes from the user
     * name. It then encrypts this.password through DesCipher.encryptDes with that name, starts the
     * online poll and then the SDK login.
     */
    private void loginWithPassword(String user, String pwd) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        initAuthManager();

        if (isVpnOnline()) { //vpn已登录
            loggedIn = true;
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        if (getAuthManager() == null) {
            return;
        }

        try {
            loggingIn = true;
            loginStartTime = System.currentTimeMillis();
            user = AppDataStore.AppPrefs.stripEnvPrefixes(user);
            String psw = DesCipher.encryptDes(user, this.password);
            startOnlineWatch();
            getAuthManager().startPasswordAuthLogin(activity.getApplication(), activity, vpnMode, url,
                    user, psw);
        } catch (SFException e) {
            Logger.info("GarsadexAuth","SFException:%s = " + e);
            loggingIn = false;
        } catch (Exception e) {
            e.printStackTrace();
            loggingIn = false;
        }
    }

    /**
     * Queries the SDK singleton directly; the result is true only for VPNONLINE.
     */
    public boolean isVpnOnline(){
        return GarsadexAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE;
    }

    /**
     * Same as loginWithCallback with a null callback.
     */
    public void login(Activity activity, String user, String pwd) {
        loginWithCallback(activity, user, pwd, null);
    }

    /**
     * The callback and credentials are stored before any early return. A call skipped as a
     * duplicate therefore still replaces the callback that the running login will report to.
     */
    public void loginWithCallback(Activity activity, String user, String pwd, VpnCallback loginCallback) {

        this.callback = loginCallback;
        //自定义环境：独立VPN账号
        if (AppConfig.isCustomEnvironment()){
            this.account = "<VPN_TEST_ACCOUNT>";
            this.password = "<VPN_TEST_PASSWORD>";
        }else {
            this.account = user;
            this.password = pwd;
        }

        // Packet capture starts before the enable, duplicate and activity checks, so it runs even
        // when no login follows.
        if (AppDataStore.AppPrefs.isDebugVpnLogEnabled()){
            startCapture();
        }
        // 该开关只是停了登录
        if (!autoLoginEnabled) {
            return;
        }
        // 已经发起，直接返回
        if (loggingIn && (System.currentTimeMillis() - loginStartTime) < 60000) {
            // Reached when a login started less than 60 000 ms ago is still marked in progress;
            // after that time the flag no longer blocks a new attempt.
            Logger.info("SFSDK-GarsadexAuth","isVPNLoading:" + loggingIn+";"+"time:" + (System.currentTimeMillis() - loginStartTime));
            return;
        }

        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        // Kept for the toast, the finishing checks and the SDK login call.
        this.activity = activity;

        //使用缓存
        if (TextUtils.isEmpty(vpnUrl)){
            // Falls back to the URL that resolveVpnHost saved in an earlier run.
            vpnUrl = PrefsHelper.getStringOrDefault(activity,"GarsadexAuth",VpnManager.class.getSimpleName(),"");
        }

        // Only a still-empty URL triggers a lookup, and the lookup's onSuccess then starts the
        // login itself.
        if (TextUtils.isEmpty(vpnUrl)){
            resolveVpnHost();
        }else {
            loginWithPassword(this.account, this.password);
        }

    }

    public void startCapture() {
        getAuthManager().startCapture();
    }

    public void stopCapture() {
        getAuthManager().stopCapture();
    }

    private void reportError(String msg){
    }

    /**
     * 登录失败回调
     * @param errorCode
     * @param msg
     */
    @Override
    public void onLoginFailed(ErrorCode errorCode, String msg) {
        // Stops the poll so this attempt is not also reported through it.
        stopOnlineWatch();
        // On a connection failure the gateway name is resolved again, and that lookup starts a
        // fresh login. The callback still gets false for this attempt and may later get true from
        // the retry.
        if (errorCode == ErrorCode.SF_ERROR_CONNECT_VPN_FAILED){
            // 连接失败时重新解析网关域名后再登录
            resolveVpnHost();
        }
        else if (errorCode == ErrorCode.SF_ERROR_PASSWOR_INVALID){// 密码错误提示
            reportError("code:"+errorCode.value() + ";错误信息：" + msg);
        }

        loggingIn = false;
        com.galvonex.logsdk.Logger.info("Garsadex", "vpn login failed-->" + msg);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onLoginProcess(int i, BaseMessage baseMessage) {
        com.galvonex.logsdk.Logger.info("Garsadex", "vpn login process-->");
    }

    @Override
    public void onLoginSuccess() {
        // Only clears the in-progress flag and posts WorkBenchReload on the main thread; the
        // callback is served by the poll in startOnlineWatch.
        loggingIn = false;
        BusProvider.getBus().postOnMainThread(new WorkBenchReload());
        com.galvonex.logsdk.Logger.info("Garsadex", "vpn login success-->");
    }

    /**
     * Does nothing while a login is in progress. Otherwise, if the VPN is online, it marks
     * loggingIn, logs out of the VPN and clears the manager's status listeners.
     */
    public void logout() {
        if (loggingIn){
            return;
        }

        if (isVpnOnline()){
            loggingIn = true;
            try {
                GarsadexAuthManager.getInstance().vpnLogout();
                getAuthManager().clearStatusChangedListener();
            } catch (SFException e) {
                e.printStackTrace();
            } catch (Exception e){
                Logger.info("GarsadexAuth","SFException:%s  = " + e);
            }

        }
    }
}
