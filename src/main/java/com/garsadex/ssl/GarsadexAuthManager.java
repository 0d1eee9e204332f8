/*
 * Runs the client side of a VPN login and logout as one eagerly created singleton. Each start
 * method claims a shared login/logout counter, checks its inputs and the network, hands settings
 * and credentials to mSFAuth, and then starts line selection. Line selection answers through
 * onSelectLineSuccess or onSelectLineFailed. A task on the single-thread executor then leads to
 * vpnAddressInit, and mSFAuth reports back through vpnCallback, which either submits the stored
 * auth type, asks the caller for another factor, or finishes. Finishing happens at once or after a
 * tunnel-polling loop. Login results go to the LoginResultListener on the main thread, and a
 * per-attempt flag lets only the first result of an attempt through. Tunnel and login states are
 * mapped to VPNStatus, compared with a static last value to drop repeats, and passed to
 * StatusChangeManager; in bypass mode most public methods return early or report success at once.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.EnumHelperUtil;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.common.SFError;
import com.garsadex.ssl.common.Values;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.l3vpn.service.AppStore;
import com.garsadex.ssl.l3vpn.service.DTGarsadexTunnelSocket;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;
import com.garsadex.ssl.l3vpn.service.VpnStatus;
import com.garsadex.ssl.service.auth.AuthNativesManager;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkHelper;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 提供VPN认证相关接口，如认证方式登录，获取验证码，短信，改密，退出，状态查询以及相关信息配置等
 */
public class GarsadexAuthManager implements SelectLineCallback, IVpnDelegate {
    /**
     * Created at class load; the private constructor stores the mSFAuth instance once, and
     * getInstance hands out this object.
     */
    private static final GarsadexAuthManager INSTANCE = new GarsadexAuthManager();
    /**
     * Both WaitForLogoutEndTask and DetectTunnelOnlineTask run here, so their background steps
     * execute one at a time in the order they were submitted.
     */
    public static final ExecutorService VPN_AUTH_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String TAG = "GarsadexAuthManager";
    private static final String EXCEPTION_RAND_CODE_LISTENER = "RandCodeListener should not be null.";
    private static final String EXCEPTION_LOGIN_RESULT_LISTENER = "LoginResultListener should not be null.";
    private static final String EXCEPTION_STATUS_CHANGE_LISTENER = "StatusChangeListener should not be null.";
    private static final String EXCEPTION_LOGIN_NO_LOGOUT = "已有登录或注销任务运行，请勿注销";
    private static final String EXCEPTION_LOGIN_DOUBLE_LOGIN = "已有登录或注销任务运行，请勿登录";
    /**
     * With 100 ms between probes and at most 100 probes, a tunnel that never answers is waited on
     * for 99 delays, about 9.9 s plus probe time, before onPostExecute forces success.
     */
    private static final int DETECT_TUNNEL_DEFAULT_DELAY_MILLIS = 100;//detectTunnel 探测时间间隔(ms)
    private static final int DETECT_TUNNEL_MAX_COUNT = 100;//detectTunnel 探测最大次数
    /**
     * Used by vpnAddressInit when the URL carries no explicit port, because URL.getPort() then
     * returns -1.
     */
    private static final int DEFAULT_PORT = 443;// 默认https的端口号
    /**
     * Static, so it counts probes across every repost of one polling loop; onPostExecute resets it
     * to 0 only when the loop ends.
     */
    private static int mCurrentDetectTunnelCount = 0;//detectTunnel 探测计数器
    /**
     * SDK Java版本
     */
    public static String SDK_JAVA_VERSION = "M7.6.3_01_JAVA_15_partner3";

    /**
     * Last status handed to listeners; notifyStatusChanged and notifyTunnelStatusChanged both
     * compare against it to drop repeated states and both update it.
     */
    private static IConstants.VPNStatus sVpnStatus = IConstants.VPNStatus.VPNOFFLINE;
    /**
     * Login/logout lock: 0 is idle, the start methods claim 1 (password), 2 (certificate), 3
     * (session), 4 (code) or 5 (ticket), and vpnLogout claims -1. The second-step do* methods
     * never claim it, and sendProcessMessage leaves it held while the caller supplies the next
     * factor.
     */
    public AtomicInteger logInOutTaskRunning = new AtomicInteger(0);
    /**
     * Login results and status notifications are posted through this main-looper handler, so
     * listeners receive them on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly: if the caller keeps no strong reference the listener can be collected, and the
     * send methods then only log a warning.
     */
    private WeakReference<LoginResultListener> mLoginResultListener = null;
    private WeakReference<RandCodeListener> mRandCodeListener = null;
    private Application mApplication = null;
    private GarsadexAuth mSFAuth = null;
    /**
     * One-shot gate for the current attempt, read and set inside the posted runnables. Each start
     * and do* method resets it to false; the first posted login callback to run sets it true, and
     * later ones of the same attempt are dropped.
     */
    private boolean mIsCallBacked = false;
    /**
     * Value 4 by default; setLogLevel maps levels to 4 to 7 and getLogLevel returns it.
     */
    private int mLogLevel = 4;
    private IConstants.SdkMode mSdkMode = IConstants.SdkMode.COMMON;
    /**
     * Set by dealVPNAddress to the URL text; onSelectLineSuccess uses it as the key passed to
     * saveSelectInfo.
     */
    private String mAddress = "";
    private String mHostStr = "";
    /**
     * Auth type that vpnCallback submits after event 1 and again for info 22. Each start method
     * overwrites it (0, 1, 11, 16 or 2048) before any callback can read it, so 17 is only a
     * starting value.
     */
    private int mLoginType = 17;
    /**
     * Set to 1 for EASYAPP and 2 otherwise by vpnModeInit. On info 17, vpnCallback reports success
     * at once only when this is 1; otherwise it waits for the tunnel path.
     */
    private int mVPNMode = 2;
    /**
     * Sent as text in the Auth.Connect.timeout login parameter by initCommonParams;
     * setAuthConnectTimeOut turns values of zero or below into 30.
     */
    private int mAuthConnectTimeOut = 30;
    /**
     * Password from the last password login or doPasswordAuth; doRenewPasswordAuth(String)
     * compares the new password against it.
     */
    private String mUserPassword = null;
    /**
     * Chosen by setDeviceLanguage; initCommonParams passes it to mSFAuth and SettingManager at the
     * next start.
     */
    private String mDefaultLanguage = "zh_CN";
    //记录是否关闭自动登录
    private boolean mAutoLoginOff = false;

    /**
     * Runs once, because INSTANCE is the only place the constructor is called.
     */
    private GarsadexAuthManager() {
        mSFAuth = GarsadexAuth.getInstance();
    }

    /**
     * 获取实例对象
     *
     * @return 和VPN对接的实例
     */
    public static GarsadexAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when the application, activity or mode is null. Callers report this with
     * SF_ERROR_URL_INVALID, the same code they use for a null URL.
     */
    private boolean checkVPNInitParameters(Application app, Activity context, IConstants.VPNMode mode) {
        if (app == null || context == null) {
            Log.error(TAG, "Application or context should not be null.");
            return false;
        }

        if (mode == null) {
            Log.error(TAG, "VPN type is invlid.");
            return false;
        }

        return true;
    }

    /**
     * Drops saved ticket state. Every start method except ticket login calls it before a new
     * attempt; it also runs on forced logout and when ticket authentication fails.
     */
    private void clearTicketInfo() {
        Log.info(TAG, "clear ticket info");
        TicketAuthManager.getInstance().clearTicketInfo();
    }

    /**
     * Submits one authentication step to mSFAuth. It can fail here in two ways: the type is not on
     * the list, or vpnLogin returns false. Either way the result goes through sendFailedMessage,
     * which also releases the lock.
     */
    private void doVPNAuth(int type) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        Log.info(TAG, "start certification:" + type);
        // Whitelist of types accepted for submission; any other value, for example 5, is reported
        // as SF_ERROR_AUTH_TYPE_UNSPPORT and never reaches mSFAuth.
        if (type != 0 &&
                type != 1 &&
                type != 2 &&
                type != 3 &&
                type != 6 &&
                type != 7 &&
                type != 11 &&
                type != 16 &&
                type != 18 &&
                type != 20 &&
                type != 22 &&
                type != 2048
        ) {
            Log.error(TAG, "incorrect authentication type.");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT));
        } else {
            // 图形验证码认证按密码认证提交
            type = (type == 22) ? 1 : type;
            // A false return is reported at once, with mSFAuth's integer error code mapped to
            // ErrorCode through its value field and a null message replaced by an empty one. On
            // true nothing is sent here, and later progress arrives through vpnCallback.
            if (!mSFAuth.vpnLogin(type)) {
                Log.warn(TAG, "authentication failed.");
                sendFailedMessage(EnumHelperUtil.getByIntegerCode(ErrorCode.class, "value", mSFAuth.vpnGetErrorCode()),
                        mSFAuth.vpnGeterr() == null ? "" : mSFAuth.vpnGeterr());
            }
        }
    }

    /**
     * Builds the payload passed to onLoginProcess. Type 2 gets the SMS phone number and countdown,
     * 6 the challenge text, and 18 or 20 the password policy; every other type, such as 7 or 22,
     * yields null. Integer.parseInt throws NumberFormatException when the countdown text is not a
     * decimal integer.
     */
    private BaseMessage getAuthMessage(int type) {
        BaseMessage message = null;
        if (type == 2) {
            SmsMessage smsMessage = new SmsMessage();
            smsMessage.phoneNum = mSFAuth.getSmsPhoneNum();
            smsMessage.countDown = Integer.parseInt(mSFAuth.getSmsCountDown());
            message = smsMessage;
        } else if (type == 6) {
            ChallengeMessage challengeMessage = new ChallengeMessage();
            challengeMessage.challengeMsg = mSFAuth.getChallengeMessage();
            message = challengeMessage;
        } else if (type == 18 ||
                type == 20) {
            ChangePswMessage changePswMessage = new ChangePswMessage();
            changePswMessage.policyMsg = mSFAuth.getPasswordPolicy();
            message = changePswMessage;
        }
        return message;
    }

    /**
     * Copies the timeout, auto-login flag and language into mSFAuth and SettingManager. The start
     * methods call it after vpnModeInit, so a setter used after a start call takes effect only at
     * the next login.
     */
    private void initCommonParams() {
        mSFAuth.setLoginParam("Auth.Connect.timeout",
                String.valueOf(mAuthConnectTimeOut));
        mSFAuth.setLoginParam("GarsadexSdk.AutoLogin.Off.Key", String.valueOf(mAutoLoginOff));
        mSFAuth.setLoginParam("Auth.Device.language", mDefaultLanguage);

        SettingManager.getInstance().setGlobalValue("global_auto_login_off", mAutoLoginOff);
        SettingManager.getInstance().setGlobalValue("global_language", mDefaultLanguage);
    }

    /**
     * Only ever switches to BYPASS. No method sets COMMON again, so once an encapsulation app is
     * detected, bypass stays for the lifetime of the process.
     */
    private void initSdkMode(Context context) {
        //是否为封装模式
        if (VpnCommon.isEncapsulationApp(context)) {
            mSdkMode = IConstants.SdkMode.BYPASS;
        }
    }

    /**
     * Reports login-level changes. queryStatus yields only VPNONLINE or VPNOFFLINE, and a listener
     * call is posted only when that value differs from sVpnStatus. For example, two
     * STATUS_LOGIN_SUCCESS calls while online notify once.
     */
    private void notifyStatusChanged(int reason, String reasonStr) {
        final IConstants.VPNStatus vpnStatus = queryStatus();
        if (vpnStatus != sVpnStatus) {
            Log.debug(TAG, "sVpnStatus:" + sVpnStatus + " vpnStatus:" + vpnStatus +
                    " current Threadid: " + android.os.Process.myTid());
            final StatusChangedReason statusChangedReason = new StatusChangedReason();
            statusChangedReason.reasonCode = ReasonCode.valueOf(reason);
            statusChangedReason.reasonDes = reasonStr;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StatusChangeManager.getInstance().notifyStatusListener(vpnStatus, statusChangedReason);
                }
            });
            // The posted runnable uses the captured final vpnStatus, so setting sVpnStatus after
            // posting does not change what the listener receives.
            sVpnStatus = vpnStatus;
            // A change that carries STATUS_VPNINFO_ERROR also ends the session through
            // vpnForceLogout, after the listener call has been queued.
            switch (statusChangedReason.reasonCode) {
                case STATUS_VPNINFO_ERROR:
                    vpnForceLogout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps tunnel states to VPNStatus; a state outside the three handled cases returns without
     * touching sVpnStatus or notifying anyone.
     */
    private void notifyTunnelStatusChanged(VpnStatus status) {
        IConstants.VPNStatus vpnStatus = IConstants.VPNStatus.VPNOFFLINE;
        switch (status) {
            case VPN_STATUS_CONNECTED:
                vpnStatus = IConstants.VPNStatus.VPNONLINE;
                break;
            case VPN_STATUS_RECONNECTING:
                vpnStatus = IConstants.VPNStatus.VPNRECONNECTED;
                break;
            case VPN_STATUS_DISCONNECTED:
                vpnStatus = IConstants.VPNStatus.VPNOFFLINE;
                break;
            default:
                return;
        }
        //opt：如果登录状态为 登录(离线)->登录(重连)->登录(成功)，只通知 登录(重连)->登录(成功) 给到客户端
        if (sVpnStatus != vpnStatus) {
            // Trace: if sVpnStatus is OFFLINE and the tunnel reports reconnecting, nothing is
            // posted and sVpnStatus stays OFFLINE. A later connected state then posts OFFLINE to
            // ONLINE. If sVpnStatus is ONLINE, a reconnecting state is posted as VPNRECONNECTED.
            if (sVpnStatus != IConstants.VPNStatus.VPNOFFLINE || vpnStatus != IConstants.VPNStatus.VPNRECONNECTED) {
                Log.debug(TAG, "sVpnStatus: " + sVpnStatus + " vpnStatus: " + vpnStatus +
                        " current Threadid: " + android.os.Process.myTid());
                sVpnStatus = vpnStatus;
                final StatusChangedReason statusChangedReason = new StatusChangedReason();
                // Every tunnel notification uses the reason STATUS_TUNNEL_RECONNECTED, including a
                // change to VPNOFFLINE.
                statusChangedReason.reasonCode = ReasonCode.STATUS_TUNNEL_RECONNECTED;
                statusChangedReason.reasonDes = "";
                final IConstants.VPNStatus finalVpnStatus = vpnStatus;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StatusChangeManager.getInstance().notifyStatusListener(finalVpnStatus, statusChangedReason);
                    }
                });
            }
        }
    }

    /**
     * vpnCallback calls this with true each time info 17 arrives, in both VPN modes.
     */
    private void saveTicketInfo(boolean enable) {
        Log.info(TAG, "save ticket info");
        TicketAuthManager.getInstance().saveTicketInfo(enable);
    }

    /**
     * Releases the lock before posting, so a new start call can claim it while this failure is
     * still queued on the main thread. If the listener is gone, the lock is still released and
     * only a warning is logged.
     */
    private void sendFailedMessage(final ErrorCode errorCode, final String errorStr) {
        logInOutTaskRunning.set(0);
        if (mLoginResultListener != null) {
            final LoginResultListener loginResultListener = mLoginResultListener.get();
            if (loginResultListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            loginResultListener.onLoginFailed(errorCode, errorStr);
                        }
                    }
                });
                return;
            }
        }
        Log.warn(TAG, "LoginResultListener is null");
    }

    /**
     * Unlike the success and failure senders, it leaves logInOutTaskRunning as it is. The start
     * method's claim therefore stays held until a later step succeeds or fails.
     */
    private void sendProcessMessage(final int nextAuthType, final BaseMessage message) {
        if (mLoginResultListener != null) {
            final LoginResultListener loginResultListener = mLoginResultListener.get();
            if (loginResultListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            loginResultListener.onLoginProcess(nextAuthType, message);
                        }
                    }
                });
                return;
            }
        }
        Log.warn(TAG, "LoginResultListener is null");
    }

    /**
     * Releases the lock and then posts onLoginSuccess. It is reached from a start method in bypass
     * mode, from vpnCallback when mVPNMode is 1, and from DetectTunnelOnlineTask when polling
     * ends.
     */
    private void sendSuccessMessage() {
        logInOutTaskRunning.set(0);
        Log.info(TAG, "VPN启动成功,欢迎使用!" + Log.getTimestamp());
        if (mLoginResultListener != null) {
            final LoginResultListener loginResultListener = mLoginResultListener.get();
            if (loginResultListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsCallBacked) {
                            mIsCallBacked = true;
                            loginResultListener.onLoginSuccess();
                        }
                    }
                });
                return;
            }
        }

        Log.warn(TAG, "LoginResultListener is null");
    }

    /**
     * Reads mApplication, which is why the start methods assign it before calling here. Passing
     * this as the callback routes the outcome to onSelectLineSuccess or onSelectLineFailed.
     */
    private void startVpnLine(String vpnAddress) {
        Log.info(TAG, "开始选路..." + Log.getTimestamp());
        LineSelectionModel.getInstance().init(mApplication.getApplicationContext());
        LineSelectionModel.getInstance().postLineSelectTask(vpnAddress,
                LineSelectionTask.TaskType.CONNECT, this, null);
    }

    private void vpnAddressInit(String vpnAddress) {
        try {
            if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
                vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
            }

            URL url = new URL(vpnAddress);
            long v = VpnCommon.ipToLong(url.getHost());
            int port = DEFAULT_PORT;
            if (url.getPort() >= 0) {
                port = url.getPort();
            }

            if (!mSFAuth.vpnInit(v, port)) {
                Log.error(TAG, "vpn init fail, error is " + mSFAuth.vpnGeterr());
                sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
                return;
            }
        } catch (MalformedURLException ex) {
            Log.error(TAG, "Malformed URL Error, ", ex);
            sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
        }
    }

    /**
     * Maps the mode to 1 or 2, stores it in mVPNMode and registers this manager as the delegate
     * given to mSFAuth.init. The mApplication parameter hides the field of the same name, so the
     * field is not assigned here; the start methods set it themselves after initialization.
     */
    private void vpnModeInit(Application mApplication, Activity context,
                             final IConstants.VPNMode mode) throws SFException {
        final int type;
        if (mode == IConstants.VPNMode.EASYAPP) {
            type = 1;
        } else {
            type = 2;
        }
        mVPNMode = type;
        mSFAuth.init(mApplication, context, this, type);
    }

    /**
     * 在主线程中循环探测隧道，直到隧道在线或达到最大探测次数
     */
    private void waitForDetectTunnelSuccess() {
        // The domain is read once, so every retry of the loop probes the same host.
        final String vpnHost = SystemConfiguration.getInstance().getVpnDomain();
        final Handler detectTunnelMainHandler = new Handler(Looper.getMainLooper());
        // Inside the anonymous Runnable, this is the runnable itself. A failed probe reposts this
        // same runnable, which builds a fresh DetectTunnelOnlineTask, because an AsyncTask
        // instance can execute only once.
        detectTunnelMainHandler.post(new Runnable() {
            @Override
            public void run() {
                new DetectTunnelOnlineTask(detectTunnelMainHandler, this).executeOnExecutor(VPN_AUTH_TASK_EXECUTOR, vpnHost);
            }
        });
    }

    /**
     * 此方法支持链式调用
     *
     * @param appList TUN模式允许接入的应用列表
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager addAllowedL3VPNApps(List<String> appList) {
        // Adds the packages to AppStore's white list; unlike most setters here it is not skipped
        // in bypass mode.
        AppStore.getInstance().addWhiteAppList(appList);
        return this;
    }

    /**
     * 此方法支持链式调用
     *
     * @param listener VPN状态变化相关回调接口
     * @return GarsadexAuthManager
     * @throws SFException 异常
     */
    public GarsadexAuthManager addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        // In bypass mode the listener is not registered and the null check is skipped, so no
        // exception is thrown.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        if (listener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        StatusChangeManager.getInstance().addStatusChangedListener(listener);
        return this;
    }

    /**
     * 中途改密请使用此方法
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 改密结果
     */
    public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
        // In bypass mode the new result is returned without setting isSuccess or resultStr.
        ChangePasswordResult result = new ChangePasswordResult();
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return result;
        }
        result.isSuccess = false;
        // The offline check comes first, so an offline call with null passwords reports
        // CHANGE_PASSWORD_ILLEGAL rather than the empty-value text.
        if (queryStatus() == IConstants.VPNStatus.VPNOFFLINE) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_ILLEGAL;
            return result;
        }
        if (oldPassword == null || newPassword == null) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_VALUE_EMPTY;
            return result;
        } else if (TextUtils.equals(oldPassword, newPassword)) {
            result.resultStr = Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
            return result;
        }
        // Runs synchronously through mSFAuth, without the login lock and without any
        // LoginResultListener callback.
        return mSFAuth.changePassword(oldPassword, newPassword);
    }

    /**
     * Overwrites the mode without reinitializing mSFAuth; vpnCallback reads the new value the next
     * time info 17 arrives.
     */
    public void changeVpnMode(int mode) {
        mVPNMode = mode;
    }

    public GarsadexAuthManager clearStatusChangedListener() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        StatusChangeManager.getInstance().clearStatusChangedListener();
        return this;
    }

    /**
     * Stores the host and the full URL text; the returned text is the address used for line
     * selection and the key used by saveSelectInfo.
     */
    String dealVPNAddress(URL url) {
        mHostStr = url.getHost();
        mAddress = url.toString();
        return mAddress;
    }

    public Boolean detectTunnel(String ipOrURL) throws MalformedURLException {
        if (!ipOrURL.startsWith("https://") && !ipOrURL.startsWith("http://")) {
            ipOrURL = String.format(Locale.getDefault(), "https://%s", ipOrURL);
        }
        URL url = new URL(ipOrURL);
        String ip = url.getHost();
        return DTGarsadexTunnelSocket.detectTunnel(ip);
    }

    /**
     * 本次认证禁用自动登录
     *
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager disableAutoLogin() {
        // The only setter of mAutoLoginOff, so once called, auto-login stays off for every later
        // login; initCommonParams sends it at the next start.
        mAutoLoginOff = true;
        return this;
    }

    /**
     * 证书认证
     *
     * @param certUri 证书
     * @param pwd     密码
     * @throws SFException 异常
     */
    public void doCertificateAuth(String certUri, String pwd) throws SFException {
        // Second-step pattern shared by the do* methods: bypass returns silently, a missing
        // listener throws, the callback gate is re-armed, the input and network are checked, and
        // one step is submitted. Unlike the start methods, these do not touch the login lock.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        // Re-arming the gate lets this step's result through even though an earlier onLoginProcess
        // already set it.
        mIsCallBacked = false;
        if (TextUtils.isEmpty(certUri) || pwd == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        // mApplication is assigned only by the start methods, so this step needs a start method to
        // have run first.
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("CertAuth.Certs.P12File", certUri);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord", pwd);
        // Type 0 is the same value startCertificateAuthLogin stores in mLoginType.
        doVPNAuth(0);
    }

    /**
     * 密码认证
     *
     * @param username 用户名
     * @param password 密码
     * @throws SFException 异常
     */
    public void doPasswordAuth(String username, String password) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (TextUtils.isEmpty(username) || password == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        // Kept so that doRenewPasswordAuth(String) can reject a new password equal to this one.
        mUserPassword = password;

        mSFAuth.setLoginParam("NamePasswordAuth.name", username);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);
        doVPNAuth(1);
    }

    /**
     * 二次认证
     *
     * @param replyCode 验证码
     * @throws SFException 异常
     */
    public void doRadiusAuth(String replyCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (TextUtils.isEmpty(replyCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("Challenge.Auth.Reply", replyCode);
        // Type 6 matches the ChallengeMessage that getAuthMessage builds when vpnCallback asks for
        // this step.
        doVPNAuth(6);
    }

    /**
     * 图形验证码认证
     *
     * @param code 验证码
     * @throws SFException 异常
     */
    public void doRandCodeAuth(String code) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (TextUtils.isEmpty(code)) {
            Log.error(TAG, "the graphic code is not set.");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("NamePasswordAuth.svpn_rand_code", code);
        // doVPNAuth submits type 22 as type 1, so the picture code travels through the password
        // auth path.
        doVPNAuth(22);
    }

    /**
     * 强制改密
     *
     * @param newPwd 新密码
     * @throws SFException 异常
     */
    public void doRenewPasswordAuth(String newPwd) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        // Compares against the password from the last password login; when none was given,
        // mUserPassword is null and the step fails with SF_ERROR_AUTH_PARAM_EMPTY.
        if (mUserPassword == null || newPwd == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        } else if (TextUtils.equals(mUserPassword, newPwd)) {
            sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPwd);
        // Type 18 pairs with getAuthMessage's ChangePswMessage, and a type-18 failure in
        // vpnCallback may have the password policy appended to its message.
        doVPNAuth(18);
    }

    /**
     * 短信认证
     *
     * @param smsCode 短信验证码
     * @throws SFException 异常
     */
    public void doSMSAuth(String smsCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (TextUtils.isEmpty(smsCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("Message.Auth.Code", smsCode);
        // Type 2 pairs with the SmsMessage that getAuthMessage builds when this step is requested.
        doVPNAuth(2);
    }

    /**
     * 令牌认证
     *
     * @param tokenCode 令牌验证码
     * @throws SFException 异常
     */
    public void doTokenAuth(String tokenCode) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (TextUtils.isEmpty(tokenCode)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("Token.Auth.Code", tokenCode);
        // Type 7 is submitted; getAuthMessage gives no payload for it, so its onLoginProcess
        // message is null.
        doVPNAuth(7);
    }

    /**
     * No method sets COMMON again, so after this call bypass holds until the process ends.
     */
    public void enableByPassMode() {
        mSdkMode = IConstants.SdkMode.BYPASS;
    }

    protected int getLogLevel() {
        return mLogLevel;
    }

    /**
     * VPN登录成功后获得session
     *
     * @return session
     */
    public String getSession() {
        // Returns an empty string in bypass mode or when mSFAuth has no value yet.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return "";
        }
        String twfid = mSFAuth.getTwfid();
        return (twfid == null) ? "" : twfid;
    }

    public int getVpnMode() {
        return mVPNMode;
    }

    /**
     * Resets the lock after a logout, because vpnLogout claims -1 and never releases it itself.
     */
    public void logOutEnd() {
        logInOutTaskRunning.set(0);
    }

    /**
     * Passes activity results to mSFAuth unless bypass mode is on.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        mSFAuth.onActivityResult(requestCode, resultCode);
    }

    /**
     * Every branch ends in sendFailedMessage, so a failed selection always releases the lock.
     * Codes -1 to -6 each map to their own ErrorCode; any other code, for example -7, is reported
     * like -3.
     */
    @Override
    public void onSelectLineFailed(int errorType) {
        Log.error(TAG, "Select Line Failed:" + errorType);
        Log.info(TAG, "选路失败!" + Log.getTimestamp());
        switch (errorType) {
            case -1:
                sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
                break;

            case -2:
                sendFailedMessage(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED));
                break;

            case -3:
                sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
                break;

            case -4:
                sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
                break;

            case -5:
                sendFailedMessage(ErrorCode.SF_ERROR_OUT_OF_MEMORY,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_OUT_OF_MEMORY));
                break;

            case -6:
                sendFailedMessage(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED));
                break;

            default:
                sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
                break;
        }
    }

    @Override
    public void onSelectLineSuccess(LineResult result, boolean isFinish) {
        // A null result or an empty selectUrl is treated as a failure even though selection
        // reported success.
        if (result == null || TextUtils.isEmpty(result.selectUrl)) {
            Log.warn(TAG, "select line success,but the address is empty");
            sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
            return;
        }
        Log.info(TAG, "Select Line Success, url:" + result.selectUrl);
        Log.info(TAG, "选路成功,开始初始化VPN...!" + Log.getTimestamp());
        // Saves the result under mAddress from dealVPNAddress; only if saving succeeds does the
        // login continue.
        if (LineSelectionModel.getInstance().saveSelectInfo(mAddress, result)) {
            // Hops to the main thread, then queues WaitForLogoutEndTask on the single-thread
            // executor. Its onPostExecute calls vpnAddressInit with result.vpnAddress, which is
            // not the selectUrl checked above.
            Runnable waitTask = new Runnable() {
                @Override public void run() {
                    new WaitForLogoutEndTask(result.vpnAddress).executeOnExecutor(VPN_AUTH_TASK_EXECUTOR);
                }
            };
            mainHandler.post(waitTask);
        } else {
            Log.info(TAG, "Save select line info failed.");
            sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
        }
    }

    /**
     * 打包日志方法
     *
     * @param path 日志保存路径。目录路径，对应参数就是一个目录路径
     * @return 打包的文件的绝对路径
     * @throws Exception 异常
     */
    public String packLogs(String path) throws Exception {
        return Log.packLogs(path);
    }

    /**
     * 获取VPN状态
     *
     * @return 当前SDK的状态
     */
    public IConstants.VPNStatus queryStatus() {
        // Only VPNONLINE or VPNOFFLINE can come back: online exactly when mSFAuth.queryVpnStatus()
        // returns 12, and always offline in bypass mode.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return IConstants.VPNStatus.VPNOFFLINE;
        }
        if (mSFAuth.queryVpnStatus() == 12) {
            return IConstants.VPNStatus.VPNONLINE;
        }
        return IConstants.VPNStatus.VPNOFFLINE;
    }

    /**
     * 获取新的验证码
     */
    public void reacquireRandCode() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        // A -1 return is only logged; this method neither returns a result nor calls a listener.
        if (GarsadexAuth.getInstance().vpnGetRndCode() == -1) {
            Log.warn(TAG, "reacquire rand code fail.");
        }
    }

    /**
     * 获取短信对象
     *
     * @return 短信对象
     */
    public SmsMessage reacquireSmsCode() {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return new SmsMessage();
        }
        // A return of 0 builds a fresh SmsMessage with the current phone number and countdown. Any
        // other return gives null, while bypass mode gives an empty SmsMessage.
        if (mSFAuth.vpnRegetSmsCodeBlock() == 0) {
            return (SmsMessage) getAuthMessage(2);
        }
        return null;
    }

    /**
     * 移除状态变化监听器接口
     *
     * @param listener VPN状态变化相关回调接口
     * @return GarsadexAuthManager
     * @throws SFException 异常
     */
    public GarsadexAuthManager removeStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return this;
        }
        // Checked only outside bypass mode; there a null listener throws SFException before
        // StatusChangeManager is called.
        if (listener == null) {
            throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
        }
        StatusChangeManager.getInstance().removeStatusChangedListener(listener);
        return this;
    }

    /**
     * 此方法支持链式调用，设置认证连接超时时间
     *
     * @param timeOut 超时时间
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager setAuthConnectTimeOut(int timeOut) {
        // Zero or negative values fall back to 30: for example 0 or -5 become 30, while 60 stays
        // 60.
        if (timeOut <= 0) {
            mAuthConnectTimeOut = 30;
        } else {
            mAuthConnectTimeOut = timeOut;
        }
        return this;
    }

    /**
     * 设置默认语言
     *
     * @param language DeviceLanguage
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager setDeviceLanguage(IConstants.DeviceLanguage language) {
        // Null or any value other than ENGLISH selects zh_CN. The chosen value reaches mSFAuth and
        // SettingManager only through initCommonParams at the next start.
        if (language == null) {
            Log.warn(TAG, "Language param is null.");
            mDefaultLanguage = "zh_CN";
        } else {
            switch (language) {
                case ENGLISH:
                    mDefaultLanguage = "en_US";
                    break;
                default:
                    mDefaultLanguage = "zh_CN";
                    break;
            }
        }

        Values.initStringsLanguage(mDefaultLanguage);
        return this;
    }

    /**
     * 此方法支持链式调用，设置日志等级
     *
     * @param level 日志等级
     * @return GarsadexAuthManager
     */
    public GarsadexAuthManager setLogLevel(IConstants.LogLevel level) {
        // FATAL maps to 7, ERROR to 6, WARN to 5, and null or any other level to 4; the value is
        // only stored and read back by getLogLevel.
        if (level == null) {
            mLogLevel = 4;
        } else {
            switch (level) {
                case FATAL:
                    mLogLevel = 7;
                    break;
                case ERROR:
                    mLogLevel = 6;
                    break;
                case WARN:
                    mLogLevel = 5;
                    break;
                default:
                    mLogLevel = 4;
                    break;
            }
        }
        return this;
    }

    /**
     * 此方法支持链式调用，设置登录结果监听器
     *
     * @param listener LoginResultListener回调接口
     * @return GarsadexAuthManager
     * @throws SFException 异常
     */
    public GarsadexAuthManager setLoginResultListener(LoginResultListener listener) throws SFException {
        if (listener == null) {
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        // Stored weakly, so the caller must keep the listener alive through the whole login.
        // Callbacks already posted keep the listener that was current when they were sent.
        mLoginResultListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * 此方法支持链式调用，设置验证码监听器
     *
     * @param listener RandCodeListener回调接口
     * @return GarsadexAuthManager
     * @throws SFException 异常
     */
    public GarsadexAuthManager setRandCodeListener(RandCodeListener listener) throws SFException {
        if (listener == null) {
            throw new SFException(EXCEPTION_RAND_CODE_LISTENER);
        }
        // Held weakly; only vpnRndCodeCallback reads it.
        mRandCodeListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * Creates a garsadex directory under external storage if needed and captures into a fixed
     * test.pcap file there. If the directory cannot be created, it logs and returns without
     * starting.
     */
    public void startCapture() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String s = absolutePath+"/garsadex";
        File PakcetDir = new File(s);
        if(!PakcetDir.isDirectory()) {
            if(!PakcetDir.mkdirs()) {
                Log.warn(TAG, "start capture failed! create dir failed! " + PakcetDir);
                return;
            }
        }
        File msgPacketFile = new File(PakcetDir,"test.pcap");
        Log.info(TAG, "startCapturePacket....s " + "capFile:" + msgPacketFile );

        // The numeric arguments are 262144 (256<<10), 1000000000 and 104857600 (100L<<20); the
        // boolean result is only logged.
        boolean ret = VpnServiceManager.getInstance().startCapturePacket(msgPacketFile.getAbsolutePath(), 256<<10,1000000000L, 100L<<20, false);
        Log.info(TAG, "startCapturePacket....e running:" + ret);

    }

    /**
     * 证书认证登录
     *
     * @param application 自定义Application对象
     * @param context     activity上下文
     * @param vpnType     VPN类型
     * @param url         VPN服务器地址
     * @param certUri     证书路径
     * @param password    证书密码
     * @throws SFException 异常
     */
    public void startCertificateAuthLogin(Application application, Activity context,
                                          IConstants.VPNMode vpnType, URL url,
                                          String certUri, String password) throws SFException {
        Log.info(TAG, "startCertificateAuthLogin invoked", new Throwable());
        // The counter is a single lock for all login and logout flows: 0 means idle, each start
        // method claims it with its own code (here 2) and logout uses -1. It returns to 0 only
        // through sendFailedMessage, sendSuccessMessage, logOutEnd or the missing-listener check
        // below, so every other exit path of a login must end in one of the first two or later
        // logins are refused.
        if (!logInOutTaskRunning.compareAndSet(0, 2)) {
            Log.error(TAG, EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
            throw new SFException(EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
        }
        // initSdkMode runs after the claim, so even a bypass login takes the lock and then
        // releases it through sendSuccessMessage.
        mIsCallBacked = false;
        initSdkMode(application);
        // Drops any saved ticket before the new credentials are used.
        clearTicketInfo();
        // This check runs after the lock has been taken, so the counter is reset before throwing.
        // Set the listener before calling any start method.
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            logInOutTaskRunning.set(0);
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        // In bypass mode success is reported at once, without contacting the server, and the lock
        // is released.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        //检测入参是否合法
        if (!checkVPNInitParameters(application, context, vpnType) || url == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }
        if (certUri == null || certUri.isEmpty() || password == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            // vpnModeInit comes before initCommonParams and the setLoginParam calls; every start
            // method keeps this order.
            vpnModeInit(application, context, vpnType);
        } catch (SFException e) {
            Log.error(TAG, Log.getExceptionContent(e));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }
        initCommonParams();
        mSFAuth.setLoginParam("CertAuth.Certs.P12File", certUri);
        mSFAuth.setLoginParam("CertAuth.Certs.PassWord", password);
        // vpnCallback submits this type after the address has been initialized.
        mLoginType = 0;
        // Must be assigned before startVpnLine, which reads mApplication.
        mApplication = application;
        // dealVPNAddress records mAddress before selection starts, because onSelectLineSuccess
        // saves the result under that key.
        startVpnLine(dealVPNAddress(url));
    }

    /**
     * 钉钉扫码登录
     *
     * @param application 自定义Application对象
     * @param context     activity上下文
     * @param vpnType     VPN类型
     * @param url         VPN地址
     * @param code        钉钉扫码code
     * @throws SFException 异常
     */
    public void startDingTalkCodeAuthLogin(Application application,
                                           Activity context,
                                           IConstants.VPNMode vpnType,
                                           URL url,
                                           String code) throws SFException {
        // Claims code 4; the rest follows the same sequence as the certificate login.
        if (!logInOutTaskRunning.compareAndSet(0, 4)) {
            Log.error(TAG, EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
            throw new SFException(EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
        }
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            logInOutTaskRunning.set(0);
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        //检测入参是否合法
        if (!checkVPNInitParameters(application, context, vpnType) || url == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, context, vpnType);
        } catch (SFException e) {
            Log.error(TAG, Log.getExceptionContent(e));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }
        initCommonParams();
        mSFAuth.setLoginParam("CodeAuth.code", code);
        // vpnCallback submits type 11 once the address is initialized.
        mLoginType = 11;
        mApplication = application;
        startVpnLine(dealVPNAddress(url));
    }

    /**
     * 密码认证登录
     *
     * @param application 自定义Application对象
     * @param context     activity上下文
     * @param vpnType     VPN类型
     * @param url         VPN地址
     * @param username    用户名
     * @param password    密码
     * @throws SFException 异常
     */
    public void startPasswordAuthLogin(Application application, Activity context,
                                       IConstants.VPNMode vpnType, URL url,
                                       String username, String password) throws SFException {
        Log.info(TAG, "startPasswordAuthLogin invoked");
        // Claims code 1 for password login.
        if (!logInOutTaskRunning.compareAndSet(0, 1)) {
            Log.error(TAG, EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
            throw new SFException(EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
        }
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            logInOutTaskRunning.set(0);
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        //检测入参是否合法
        if (!checkVPNInitParameters(application, context, vpnType) || url == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }
        // Unlike the other start methods, missing credentials are reported as
        // SF_ERROR_PASSWOR_INVALID rather than SF_ERROR_AUTH_PARAM_EMPTY.
        if (TextUtils.isEmpty(username) || password == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_PASSWOR_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_PASSWOR_INVALID));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, context, vpnType);
        } catch (SFException e) {
            Log.error(TAG, Log.getExceptionContent(e));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        initCommonParams();
        mSFAuth.setLoginParam("NamePasswordAuth.name", username);
        mSFAuth.setLoginParam("NamePasswordAuth.password", password);
        mLoginType = 1;
        mApplication = application;
        // Remembered for the later check in doRenewPasswordAuth(String).
        mUserPassword = password;
        startVpnLine(dealVPNAddress(url));
    }

    /**
     * Twfid认证登录
     *
     * @param application 自定义Application对象
     * @param context     activity上下文
     * @param vpnType     VPN类型
     * @param url         VPN服务器地址
     * @param twfid       twfid
     * @throws SFException 异常
     */
    public void startSessionAuthLogin(Application application, Activity context,
                                      IConstants.VPNMode vpnType, URL url, String twfid) throws SFException {
        // Claims code 3 for session login.
        if (!logInOutTaskRunning.compareAndSet(0, 3)) {
            Log.error(TAG, EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
            throw new SFException(EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
        }
        mIsCallBacked = false;
        initSdkMode(application);
        clearTicketInfo();
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            logInOutTaskRunning.set(0);
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }
        //检测入参是否合法
        if (!checkVPNInitParameters(application, context, vpnType) || url == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }
        if (TextUtils.isEmpty(twfid)) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, context, vpnType);
        } catch (SFException e) {
            Log.error(TAG, Log.getExceptionContent(e));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
            return;
        }

        initCommonParams();
        mSFAuth.setLoginParam("TwfidAuth.twfid", twfid);
        // vpnCallback submits type 16; if info 22 arrives, vpnCallback resubmits 16 instead of
        // asking the caller.
        mLoginType = 16;
        mApplication = application;
        startVpnLine(dealVPNAddress(url));
    }

    /**
     * 免认证登录
     *
     * @param application 自定义Application对象
     * @param context     activity上下文
     * @param vpnType     VPN类型
     * @throws SFException 异常
     */
    public void startTicketAuthLogin(Application application, Activity context,
                                     IConstants.VPNMode vpnType) throws SFException {
        // Claims code 5. There is no clearTicketInfo call here, because this login reads the saved
        // ticket.
        if (!logInOutTaskRunning.compareAndSet(0, 5)) {
            Log.error(TAG, EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
            throw new SFException(EXCEPTION_LOGIN_DOUBLE_LOGIN + "task:" + logInOutTaskRunning.get());
        }
        mIsCallBacked = false;
        initSdkMode(application);
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            logInOutTaskRunning.set(0);
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }

        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            sendSuccessMessage();
            return;
        }

        // Initialized before ticketAuthAvailable and the ticket getters below, all of which go
        // through TicketAuthManager.
        TicketAuthManager.getInstance().init(application);
        //检测入参是否合法
        if (!checkVPNInitParameters(application, context, vpnType) ||
                !ticketAuthAvailable(application)) {
            Log.info(TAG, "ticket auth invalid");
            sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }

        try {
            vpnModeInit(application, context, vpnType);
        } catch (SFException e) {
            Log.error(TAG, Log.getExceptionContent(e));
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        }

        // Both the ticket code and the server address come from saved ticket state, since this
        // method takes no URL.
        String ticketCode = TicketAuthManager.getInstance().getmTicketCode();
        String vpnAddress = TicketAuthManager.getInstance().getmVpnAddress();
        initCommonParams();
        mSFAuth.setLoginParam("auth.ticket.key", ticketCode);
        mLoginType = 2048;
        mApplication = application;
        try {
            if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
                vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
            }
            URL url = new URL(vpnAddress);
            startVpnLine(dealVPNAddress(url));
        } catch (MalformedURLException e) {
            Log.error(TAG, "vpn address invalid");
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
        }
    }

    /**
     * Passes the reason to notifyStatusChanged with an empty text; a notification goes out only if
     * queryStatus differs from the last reported status.
     */
    public void statusChangedCallback(int reason) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        notifyStatusChanged(reason, "");
    }

    public void stopCapture() {
        Log.info(TAG, "stopCapturePacket....s");
        VpnServiceManager.getInstance().stopCapturePacket();
        // Logs isCapturing after the stop call, so the log shows whether capture really ended.
        Log.info(TAG, "stopCapturePacket....e isCapturing:" + VpnServiceManager.getInstance().isCapturing());
    }

    public boolean ticketAuthAvailable(Context context) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return false;
        }
        // In bypass mode this is false without asking TicketAuthManager.
        return TicketAuthManager.getInstance().ticketAuthAvailable(context);
    }

    /**
     * 上传日志
     *
     * @param filePath 被日志工具打包后的日志文件
     * @return 上传结果
     * @throws Exception 异常
     */
    public String uploadLogsToGarsadex(@Nullable String filePath) throws Exception {
        return Log.uploadLogsToGarsadex(filePath);
    }

    /**
     * 核心回调
     *
     * @param event 事件类型
     * @param info  事件附带信息，如下一步认证类型
     */
    @Override
    public void vpnCallback(int event, int info) {
        // Event handler for mSFAuth, which received this manager as its delegate in vpnModeInit.
        // Events drive the login forward: submitting auth steps, asking for more factors,
        // reporting failures, or starting tunnel polling.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        // The error code and text are read for every event before the switch, including success
        // events that do not use them.
        ErrorCode errorCode = EnumHelperUtil.getByIntegerCode(ErrorCode.class,
                "value", mSFAuth.vpnGetErrorCode());
        String errStr = (mSFAuth.vpnGeterr() == null) ? "" : mSFAuth.vpnGeterr();
        switch (event) {
            // Event 1 follows vpnAddressInit. The certificate public key file is refreshed first,
            // then the stored mLoginType is submitted, for example 1 after a password start.
            case 1:
                Log.info(TAG, "vpn init success, current vpn status is " + mSFAuth.vpnQueryStatus());
                Log.info(TAG, "VPN初始化成功,开始认证流程..." + Log.getTimestamp());
                AuthNativesManager.getInstance().reInitCertPublicKeyFile();
                doVPNAuth(mLoginType);
                break;
            // Event -2 ends the attempt with mSFAuth's own error code and text.
            case -2:
                Log.info(TAG, "init vpn fail, error info:" + errStr + Log.getTimestamp());
                sendFailedMessage(errorCode, errStr);
                break;
            case 2:
                // When info is 17 and mVPNMode is 1, login is reported done here. Otherwise
                // success waits until info 100 starts tunnel polling. The ticket is saved in both
                // cases.
                if (17 == info) {
                    Log.info(TAG, "welcome to garsadex sslvpn!");
                    if (1 == mVPNMode) {
                        notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                        sendSuccessMessage();
                    } else {
                        Log.info(TAG, "VPN认证成功,开始启动L3VPN服务..." + Log.getTimestamp());
                    }
                    saveTicketInfo(true);
                } else if (100 == info) {
                    Log.info(TAG, "L3VPN tunnel OK!" + Log.getTimestamp());
                    waitForDetectTunnelSuccess();
                } else {
                    // Info 22 during a login whose stored type is not 1 resubmits that type
                    // without asking the caller. During a password login, onLoginProcess(22, null)
                    // is sent instead.
                    if (22 == info && 1 != mLoginType) {
                        doVPNAuth(mLoginType);
                        break;
                    }
                    Log.info(TAG, "auth success, and need next auth, next auth type is " + info);
                    // Any other info value is passed to the listener as the next auth type, with
                    // getAuthMessage's payload, while the lock stays held.
                    sendProcessMessage(info, getAuthMessage(info));
                }
                break;
            case -1:
                Log.info(TAG, "vpn auth fail, error info:" + errStr);
                // A ticket login is cleared only when the error text contains the ticket-failure
                // string.
                if (info == 2048 &&
                        errStr.contains(Values.strings.AUTH_TICKET_FAILED)) {
                    clearTicketInfo();
                }
                // For a type-18 failure whose text contains the forced-change string, the text is
                // replaced by that string, a newline and the current password policy.
                if (info == 18 &&
                        errStr.contains(Values.strings.FORCE_CHANGE_PASSWORD_ERROR)) {
                    errStr = Values.strings.FORCE_CHANGE_PASSWORD_ERROR + "\n" + mSFAuth.getPasswordPolicy();
                }
                sendFailedMessage(errorCode, errStr);
                break;
            case 4:
                Log.info(TAG, "vpn auth cancel.");
                // A cancel is reported as the generic SF_ERROR_OTHER_ERROR.
                sendFailedMessage(ErrorCode.SF_ERROR_OTHER_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_OTHER_ERROR));
                break;
            // Events -5 and 5 are only logged: no listener call is made and the lock is unchanged.
            case -5:
                Log.info(TAG, "L3VPN relogin.");
                break;
            case -3:
                Log.info(TAG, "L3VPN failed to start, error:" + errStr);
                sendFailedMessage(ErrorCode.SF_ERROR_START_L3VPN_FAILED,
                        SFError.getErrorDesc(ErrorCode.SF_ERROR_START_L3VPN_FAILED));
                break;
            case 5:
                Log.info(TAG, "L3VPN startup successful.");
                break;
            case 3:
                // Event 3 reports STATUS_USER_LOGOUT through notifyStatusChanged; it does not
                // reset the lock, which logOutEnd does.
                notifyStatusChanged(ReasonCode.STATUS_USER_LOGOUT.value(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Not gated by bypass mode or the lock; notifyStatusChanged also calls it. It clears ticket
     * state, stops network monitoring when an Application is known, cancels any pending CONNECT
     * line selection, and finally asks mSFAuth to log out.
     */
    public void vpnForceLogout() {
        clearTicketInfo();
        if (mApplication != null) {
            NetworkMonitor.getInstance().stopMonitor(mApplication);
        }

        LineSelectionModel.getInstance().doCancelLineTask(LineSelectionTask.TaskType.CONNECT);

        mSFAuth.vpnLogout();
    }

    /**
     * Lock handling: when a logout already holds -1 it goes ahead, when idle it claims -1, and
     * while a login holds 1 to 5 it throws SFException. After the claim the lock stays at -1 until
     * logOutEnd.
     */
    public void vpnLogout() throws SFException {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (-1 == logInOutTaskRunning.get()) {
            vpnForceLogout();
        } else {
            if (!logInOutTaskRunning.compareAndSet(0, -1)) {
                Log.error(TAG, EXCEPTION_LOGIN_NO_LOGOUT + " task:" + logInOutTaskRunning.get());
                throw new SFException(EXCEPTION_LOGIN_NO_LOGOUT + " task:" + logInOutTaskRunning.get());
            }
        }
        vpnForceLogout();
    }

    /**
     * Turns the image bytes into a Drawable with Drawable.createFromStream. Unlike the login
     * callbacks, onShowRandCode is called directly, not through mainHandler, so it runs on the
     * thread that delivers this callback.
     */
    @Override
    public void vpnRndCodeCallback(byte[] rndcode) {
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mRandCodeListener != null) {
            RandCodeListener randCodeListener = mRandCodeListener.get();
            if (randCodeListener != null) {
                if (rndcode != null) {
                    Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(rndcode), "rand_code");
                    randCodeListener.onShowRandCode(drawable);
                } else {
                    Log.error(TAG, "Randcode data is empty");
                }
                return;
            }
        }
        Log.warn(TAG, "RandCodeListener is null");
    }

    /**
     * 用来检测tunnel状态
     */
    @Override
    public void vpnStatusCallback(VpnStatus status) {
        // Not gated by bypass mode; every tunnel state goes through notifyTunnelStatusChanged.
        notifyTunnelStatusChanged(status);
    }

    /**
     * 改密认证
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @throws SFException 异常
     */
    public void doRenewPasswordAuth(String oldPwd, String newPwd) throws SFException {
        // Submits type 20 with the caller's old password, sent again as NamePasswordAuth.password;
        // mUserPassword is neither read nor updated.
        if (mSdkMode == IConstants.SdkMode.BYPASS) {
            return;
        }
        if (mLoginResultListener == null || mLoginResultListener.get() == null) {
            Log.warn(TAG, "LoginResultListener is null");
            throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
        }
        mIsCallBacked = false;
        if (oldPwd == null || newPwd == null) {
            sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
            return;
        } else if (TextUtils.equals(oldPwd, newPwd)) {
            sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
            Log.info(TAG, "Network is not enable.");
            sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID,
                    SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
            return;
        }
        mSFAuth.setLoginParam("NamePasswordAuth.password", oldPwd);
        mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPwd);
        doVPNAuth(20);
    }

    /**
     * Its background step only logs. It exists so that vpnAddressInit runs from onPostExecute on
     * the main thread, after any tasks queued earlier on VPN_AUTH_TASK_EXECUTOR.
     */
    private class WaitForLogoutEndTask extends AsyncTask<Void, Void, Void> {
        String vpnAddress = "";

        public WaitForLogoutEndTask(String vpnAddress) {
            this.vpnAddress = vpnAddress;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.info(TAG, "WaitForLogoutEndTask begin" + Log.getTimestamp());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.info(TAG, "WaitForLogoutEndTask end" + Log.getTimestamp());
            // Carries the address from line selection into the mSFAuth.vpnInit step.
            vpnAddressInit(vpnAddress);
        }
    }

    interface DNSCallback {
        void doAfterDNSTask(boolean success, String host);
    }

    /**
     * 探测安全通道是否成功的Task
     */
    class DetectTunnelOnlineTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The handler and the polling runnable let onPostExecute repost the loop after a failed
         * probe.
         */
        private Handler mMainHandler = null;
        private Runnable mRunnable = null;

        public DetectTunnelOnlineTask(Handler mainHandler, Runnable runnable) {
            mMainHandler = mainHandler;
            mRunnable = runnable;
        }

        @Override
        protected Boolean doInBackground(String... param) {
            boolean isOnline = true;
            // A null array or an array without exactly one host gives false, which leads to
            // another retry.
            if (param == null) {
                return false;
            }

            try {
                if (param.length == 1) {
                    String vpnHost = param[0];
                    Log.info(TAG, "vpnHost: " + vpnHost);
                    isOnline = DTGarsadexTunnelSocket.detectTunnel(vpnHost);
                } else {
                    isOnline = false;
                }
            } catch (Exception e) {
                Log.error(TAG, "detect online with an exception", e);
            }
            return isOnline;
        }

        @Override
        protected void onPostExecute(Boolean isOnline) {
            // Counts finished probes across reposts of the same loop.
            mCurrentDetectTunnelCount++;
            Log.info(TAG, "detectTunnel count=" + mCurrentDetectTunnelCount + " online=" + isOnline);

            // The 100th probe ends the loop as online whatever it returned: 99 failures followed
            // by one more still report success.
            isOnline = mCurrentDetectTunnelCount >= DETECT_TUNNEL_MAX_COUNT ? true : isOnline;
            if (isOnline) {
                Log.info(TAG, "detect tunnel online ok!" + Log.getTimestamp());
                // Ends the loop: reports login status, sends success, which releases the lock, and
                // resets the counter so the next login starts from 0.
                notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
                sendSuccessMessage();
                mCurrentDetectTunnelCount = 0;
            } else {
                // Reposts the same runnable after 100 ms, which builds and runs a new probe task.
                mMainHandler.postDelayed(mRunnable, DETECT_TUNNEL_DEFAULT_DELAY_MILLIS);
            }
        }
    }
}
