/*
 * Builds login requests of four kinds (password, token, third-party token and IDM), stamps each
 * with device id, model and the client URL, and runs each as a one-step RequestChain whose
 * response handler reports to a LoginCallback. Password and IDM requests strip environment
 * prefixes from the user name and then DES-encrypt the password, keyed by that stripped name. A
 * successful password or token login persists the result through UserSessionManager, notifies the
 * application and refreshes ads, preferences, sync and contacts, while a successful IDM login only
 * hides the indicator. saveLoginInfo separately copies a colleague config into the AppConfig and
 * app.store.UserPrefs singletons held in static fields.
 */
package app.base.account.login;

import android.app.Activity;

import app.store.AppConfig;
import app.dialog.factory.DialogUtils;
import com.melvenix.android.config.ClientConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.ResponseHandler;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.task.LoadingIndicator;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.AppHelper.DeviceUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.ColleagueConfigRequest;
import com.aldemex.request.IDMLoginRequest;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByThirdTokenRequest;
import com.galvonex.account.login.request.LoginByTokenRequest;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.contact.extperson.ContactRefresher;
import com.galvonex.contact.session.UserSessionManager;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceIdManager;

import app.base.account.support.DesCipher;

public class LoginHelper {

    /**
     * AppConfig singleton fetched once at class load; getEid reads it and saveLoginInfo writes it,
     * so both work on the same instance.
     */
    private static AppConfig settings = AppConfig.getInstance();

    /**
     * Preference store used only by saveLoginInfo; it is a different class from the com.melvenix
     * UserPrefs that the response handler writes to.
     */
    private static app.store.UserPrefs preferences = app.store.UserPrefs.getInstance();

    /**
     * Hooks the response handlers query. By default shouldShowDialog and shouldRetry are false, so
     * a loading dialog is created and failures of non-login requests show an OK dialog. Subclasses
     * only have to supply isAsync, which is read only after a successful password or token login.
     */
    public abstract static class LoginCallback {
        public boolean shouldShowDialog() {
            return false;
        }

        public boolean shouldRetry() {
            return false;
        }

        public abstract boolean isAsync();

        public boolean onResponseError(com.galvonex.networksdk.network.Response response) {
            return true;
        }
    }

    private static IDMLoginRequest buildIdmLoginRequest(String eid, String userName, String password, String accountType) {
        userName = AppPrefs.stripEnvPrefixes(userName);
        // encryptDes returns an empty string on any exception, so a failed encryption still yields
        // a request, carrying an empty password.
        password = DesCipher.encryptDes(userName, password);

        // The eid argument's value is never sent. An empty eid stays "", and anything else,
        // including null, is replaced by the stored cust3gNo via getEid. For example, eid "42"
        // with a stored cust3gNo of "null" yields "".
        IDMLoginRequest request = new IDMLoginRequest(("".equals(eid)) ? "" : getEid(),
                userName,
                password,
                ClientConfig.envUrl,
                DeviceIdManager.getInstance().getDeviceId(),
                DeviceUtils2.getModel(),
                accountType, null);
        return request;
    }

    /**
     * Copies every caller value into the request without checks, then adds the client URL, device
     * id, model, install channel and version name.
     */
    private static BaseLoginRequest buildThirdTokenRequest(String token, String tokenSecret, String thirdType, String thirdCode, String checkBindPhone, String networkId) {
        LoginByThirdTokenRequest request = new LoginByThirdTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setThirdType(thirdType);
        request.setThirdCode(thirdCode);
        request.setCheckBindPhone(checkBindPhone);
        request.setAppClientId(ClientConfig.envUrl);
        request.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
        request.setDeviceType(DeviceUtils2.getModel());
        request.setRegSource(AppHelper.getChannel());
        request.setVersion(DeviceUtils2.getVersionName());
        request.setNetworkId(networkId);
        return request;
    }

    /**
     * Same device stamping as the third-party variant, plus the Android OS version and the
     * caller's appId, but with no registration source.
     */
    private static BaseLoginRequest buildTokenRequest(String token, String tokenSecret, String networkId, String appId) {
        LoginByTokenRequest request = new LoginByTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setNetworkId(networkId);
        request.setAppClientId(ClientConfig.envUrl);
        request.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
        request.setDeviceType(DeviceUtils2.getModel());
        request.setVersion(DeviceUtils2.getVersionName());
        request.setOsVersion(CommonUtils.getAndroidVersion());
        request.setAppId(appId);
        return request;
    }

    /**
     * Same eid rule and password handling as buildIdmLoginRequest, packed into a LoginRequest
     * instead.
     */
    private static BaseLoginRequest buildPasswordRequest(String eid, String userName, String password, String accountType) {
        LoginRequest request = new LoginRequest(null);

        request.setEid(("".equals(eid)) ? "" : getEid());
        request.setAppClientId(ClientConfig.envUrl);
        request.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
        request.setDeviceType(DeviceUtils2.getModel());

        // This must stay before encryptDes, because the stripped name is also the DES key.
        userName = AppPrefs.stripEnvPrefixes(userName);
        password = DesCipher.encryptDes(userName, password);

        request.setUserName(userName);
        request.setPassword(password);
        request.setAccountType(accountType);
        return request;
    }

    /**
     * An empty value and the literal string "null" both count as no eid and give ""; otherwise the
     * setting is read a second time and returned.
     */
    private static String getEid() {
        String cust3gNo = settings.getCust3gNo();
        if (StringUtils2.isEmpty(cust3gNo) || "null".equals(cust3gNo)) {
            return "";
        }
        return settings.getCust3gNo();
    }

    /**
     * Password login with an empty account type, using the stored credentials gathered by
     * startLoginWithSettings.
     */
    public static RequestChain startLogin(Activity activity, LoginCallback callback) {
        return startLoginWithSettings(activity, "", callback);
    }

    /**
     * Shared runner for the password and token builders. A null request returns null without
     * touching the UI or the network. A DialogLoadingIndicator is created only when
     * shouldShowDialog() returns false; it is handed to the chain and hidden by the handler on
     * success.
     */
    private static RequestChain executeLogin(final Activity activity, final LoginCallback callback, BaseLoginRequest request) {
        if (request == null) {
            return null;
        }
        LoadingIndicator indicator = null;
        if (!callback.shouldShowDialog()) {
            indicator = new LoadingIndicator.DialogLoadingIndicator(activity);
        }
        final LoadingIndicator finalIndicator = indicator;
        // The handler returns true only after a successful login response has been fully
        // processed; every failure path returns false.
        RequestChain chain = RequestExecutor.createChain(new ResponseHandler<com.galvonex.networksdk.network.Response>() {
            @Override
            public boolean onResponse(Request request, com.galvonex.networksdk.network.Response response, RequestChain chain) {
                if (request instanceof BaseLoginRequest) {
                    // A failed login response goes to onResponseError and returns false; no dialog
                    // is shown and the indicator is not hidden on this path.
                    if (!response.isSuccess()) {
                        if (callback.shouldRetry()) {
                            callback.onResponseError(response);
                            return false;
                        }
                        callback.onResponseError(response);
                        return false;
                    }
                    // On success the result is assumed to be a BaseLoginRequest.LoginResult; any
                    // other type would throw ClassCastException here.
                    BaseLoginRequest.LoginResult loginResult = (BaseLoginRequest.LoginResult) response.getResult();

                    // The result is saved before the application's onLoginSuccess runs, and the
                    // login state and company session are saved after it.
                    UserSessionManager.getInstance().saveLoginResult(loginResult);
                    UserPrefs.setDeviceReliable(loginResult.trustedDevice);

                    EContactApplication app = (EContactApplication) activity.getApplication();
                    app.onLoginSuccess(loginResult);

                    UserSessionManager.getInstance().saveLoginState(loginResult);
                    UserSessionManager.getInstance().saveCompanySession(loginResult);

                    // Marks the trusted-device prompt as closed, refreshes the index and
                    // application ads, and sets the common-ads update time to 0L.
                    UserPrefs.setDeviceReliableCloseClicked(true);
                    AdCache.refreshAds("index");
                    TeamPrefs.setCommonAdsLastUpdateTime(0L);
                    AdCache.refreshAllAds("application");
                    UserSessionManager.getInstance().fetchNetworkInfo();

                    // Per-user setup: TeamPrefs is initialised with the eid from the fresh login
                    // result, not with the stored cust3gNo, and the cloud-parameter update time is
                    // blanked right before syncMCloudParam runs.
                    AppPrefs.setFlag("fetch_group_filter", true);
                    // 初始化一个用户相关的配置
                    TeamPrefs.initPrefs(loginResult.getEid());
                    //更新云端参数
                    UserPrefs.setMCloudParamLastUpdateTime("");
                    ActivityIntentTools.syncMCloudParam();
                    ActivityIntentTools.triggerServiceSync();//同步

                    // The screenshot listener and the contact refresh run last, after all the
                    // session data above has been stored.
                    UserSessionManager.getInstance().registerScreenShotListener();
                    ContactRefresher.getInstance().refreshContacts();

                    // On success the indicator is hidden only after all the post-login work above
                    // has run.
                    if (finalIndicator != null) {
                        finalIndicator.hideLoading();
                    }
                    if (callback.isAsync()) {
                        callback.onResponseError(response);
                        return true;
                    }
                    return true;
                }
                // Responses for any other request type in the chain also go to onResponseError.
                // Unless shouldRetry() is true, the server's error message is shown in an OK
                // dialog, which expects getError() to be non-null.
                callback.onResponseError(response);
                if (callback.shouldRetry()) {
                    return false;
                }
                DialogUtils.showOkDialog(activity, response.getError().getErrorMessage());
                return false;
            }
        }, indicator);

        // The login request is the chain's only step and is pushed before start(); the chain is
        // returned so the caller can hold it.
        chain.pushStep(request, null);
        chain.start();
        return chain;
    }

    /**
     * Uses the persisted cust3gNo, the field login account and the mmid from SecureSettings as
     * eid, user name and password.
     */
    public static RequestChain startLoginWithSettings(Activity activity, String accountType, LoginCallback callback) {
        return startLoginWithParams(
                activity,
                accountType,
                callback,
                settings.getCust3gNo(),
                UserPrefs.getFieldLoginAccount(),
                SecureSettings.getUserMmid());
    }

    /**
     * The mmid is the plaintext handed to buildPasswordRequest, which encrypts it with the
     * stripped user name as the key.
     */
    public static RequestChain startLoginWithParams(Activity activity, String accountType, LoginCallback callback, String cust3gNo, String userName, String mmid) {
        BaseLoginRequest request = buildPasswordRequest(cust3gNo, userName, mmid, accountType);
        return executeLogin(activity, callback, request);
    }


    /**
     * Third-party token login, built without an eid or password and run through executeLogin, so
     * success triggers the same session setup as password login.
     */
    public static RequestChain loginByThirdToken(Activity activity, LoginCallback callback, String token, String tokenSecret, String thirdType, String thirdCode, String checkBindPhone, String networkId) {
        BaseLoginRequest request = buildThirdTokenRequest(token, tokenSecret, thirdType, thirdCode, checkBindPhone, networkId);
        return executeLogin(activity, callback, request);
    }

    /**
     * Token login with a network id and app id; it shares executeLogin and its success handling.
     */
    public static RequestChain loginByToken(Activity activity, LoginCallback callback, String token, String tokenSecret, String networkId, String appId) {
        BaseLoginRequest request = buildTokenRequest(token, tokenSecret, networkId, appId);
        return executeLogin(activity, callback, request);
    }

    /**
     * Same chain and indicator setup as executeLogin, but a successful IDM response triggers none
     * of the session persistence or refresh steps. It only hides the indicator, reports to the
     * callback and returns true.
     */
    private static RequestChain executeIdmLogin(final Activity activity, final LoginCallback callback, IDMLoginRequest request) {
        if (request == null) {
            return null;
        }
        LoadingIndicator indicator = null;
        if (!callback.shouldShowDialog()) {
            indicator = new LoadingIndicator.DialogLoadingIndicator(activity);
        }
        final LoadingIndicator finalIndicator = indicator;
        RequestChain chain = RequestExecutor.createChain(new ResponseHandler<com.galvonex.networksdk.network.Response>() {
            @Override
            public boolean onResponse(Request request, com.galvonex.networksdk.network.Response response, RequestChain chain) {
                if (request instanceof IDMLoginRequest) {
                    // A failure reaches the callback and returns false; the indicator is left as
                    // it is and no dialog is shown.
                    if (!response.isSuccess()) {
                        callback.onResponseError(response);
                        return false;
                    }

                    if (finalIndicator != null) {
                        finalIndicator.hideLoading();
                    }
                    callback.onResponseError(response);
                    return true;
                }
                // Non-IDM responses follow the same rule as in executeLogin: an OK dialog with the
                // error message unless shouldRetry() is true.
                callback.onResponseError(response);
                if (callback.shouldRetry()) {
                    return false;
                }
                DialogUtils.showOkDialog(activity, response.getError().getErrorMessage());
                return false;
            }
        }, indicator);

        chain.pushStep(request, null);
        chain.start();
        return chain;
    }

    /**
     * IDM counterpart of startLoginWithSettings, reading the same stored eid, account and mmid.
     */
    public static RequestChain startIdmLogin(Activity activity, String accountType, LoginCallback callback) {
        return startIdmLoginWithParams(
                activity,
                accountType,
                callback,
                settings.getCust3gNo(),
                UserPrefs.getFieldLoginAccount(),
                SecureSettings.getUserMmid());
    }

    /**
     * IDM login with explicit values; the password is encrypted with the stripped user name as the
     * key, as for password login.
     */
    public static RequestChain startIdmLoginWithParams(Activity activity, String accountType, LoginCallback callback, String cust3gNo, String userName, String mmid) {
        IDMLoginRequest request = buildIdmLoginRequest(cust3gNo, userName, mmid, accountType);
        return executeIdmLogin(activity, callback, request);
    }

    /**
     * A null config is ignored. Otherwise the config is written to both AppConfig and the user
     * preference store, and the contact style is always "B" in both, whatever the config holds.
     */
    public static void saveLoginInfo(ColleagueConfigRequest.ColleagueConfig config) {
        if (config == null)
            return;
        settings.setContactStyle("B");
        settings.setFreeCallEnable(config.freeCallEnable);

        settings.setAppName(config.invitation);
        settings.setBundleId(config.isDefaultHidePhone);
        settings.setIntegrationMode(config.isIntergrationMode);
        settings.setBuildType(config.isInviteApprove);
        settings.setWifiAutoEnable(config.autowifiEnable);
        settings.setVersionCode(config.photoSigninEnable);
        settings.setInviteCode(config.groupTalk);

        preferences.setInvitation(config.invitation);
        preferences.setDefaultHidePhone(config.isDefaultHidePhone);
        preferences.setIntegrationMode(config.isIntergrationMode);
        preferences.setInviteApprove(config.isInviteApprove);
        preferences.setContactStyle("B");
        preferences.setFreeCallEnable(config.freeCallEnable);
        preferences.setAppStoreRate(config.appStoreRate);
        preferences.setWifiAutoEnable(config.autowifiEnable);
        preferences.setGroupTalk(config.groupTalk);
        preferences.setFileShareEnable(config.fileShareEnable);
        preferences.setCustAuthEnable(config.custAuthEnable);
        preferences.setEnterVerified(config.enterVerified);
        // The watermark setting is always "0" here and is not taken from the config.
        preferences.setWaterMarkEnable("0");
        preferences.setEvaluateCode(config.evaluateCode);
        preferences.setSocialShareAppIds(config.canShareAppIds);
        preferences.setAvConfCount(config.avConfParties);
        preferences.setOpenVpn(config.isOpenVpn);

    }
}
