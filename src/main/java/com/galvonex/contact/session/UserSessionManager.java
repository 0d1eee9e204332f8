/*
 * Keeps login and session data in three preference stores and mirrors the user values into the
 * in-memory Me object. saveLoginResult writes the login result into the AppConfig store, then
 * calls fillOpenInfo, which reads those values back into Me and saves them with Me.putOpenInfo.
 * saveCompanySession copies company fields, some read back from AppConfig and Me, into the company
 * store, so it depends on earlier saves. fetchNetworkInfo and registerScreenShotListener start
 * asynchronous requests whose callbacks store a company logo and the screenshot-upload flags.
 */
package com.galvonex.contact.session;

import app.store.AppConfig;
import app.store.AppPrefs;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindNetworkInfoByEidRequestNew;

/**
 * 管理用户登录状态，存储用户信息
 *
 */

public class UserSessionManager {

    /**
     * Created lazily on the first getInstance call; the private constructor leaves getInstance as
     * the only way to obtain it.
     */
    private static UserSessionManager instance;
    /**
     * The store singletons are captured once at class load: userPrefs holds the login result
     * fields, loginPrefs the token and eid, and companyPrefs the per-company values.
     */
    private static AppConfig userPrefs = AppConfig.getInstance();
    private static app.store.UserPrefs companyPrefs = app.store.UserPrefs.getInstance();
    private static AppPrefs loginPrefs = AppPrefs.getInstance();

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                instance = new UserSessionManager();
            }
        }
        return instance;
    }

    //填充Me数据
    private void fillOpenInfo() {
        // Each field is read from the AppConfig key that saveLoginResult filled; for example
        // getChannel holds result.getOId() and lands in me.oId, so this must run after those
        // setters.
        Me me = Me.get();
        me.orgId = userPrefs.getAppLabel();
        me.openId = userPrefs.getVersionNameValue();
        me.oId = userPrefs.getChannel();
        me.open_eid = userPrefs.getApiKey();
        me.gNo = userPrefs.getApiKey();
        me.open_bizId = userPrefs.getAppFlavor();
        me.open_name = userPrefs.getDeviceName();
        me.open_photoUrl = userPrefs.getDeviceModel();
        me.open_gender = userPrefs.getAppKey();
        me.open_companyName = userPrefs.getAppId();
        me.userName = userPrefs.getPushToken();
        me.identityType = userPrefs.getAppType();
        LoginSession.commitPendingTokens();
        Me.putOpenInfo(me);
    }

    /**
     * 查询截屏自动上传设置并保存
     */
    public void registerScreenShotListener() {
        ScreenShotModel.getInstance().queryAutoUploadScreenShot(new ScreenShotModel.ScreenShotCallback() {
            @Override
            public void onAutoUploadChanged(boolean status, boolean isAutoUpload) {
                // Both flags are persisted on every change report: status becomes the tip setting
                // and isAutoUpload the upload setting.
                super.onAutoUploadChanged(status, isAutoUpload);
                UserPrefs.setAutoUploadScreenshotTipEnabled(status);
                UserPrefs.setAutoUploadScreenshotEnabled(isAutoUpload);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                SyncLog.error(msg);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });

    }

    /**
     * 获取公司Logo并保存
     */

    public void fetchNetworkInfo() {
        // Without an eid there is nothing to look up, so no request is sent.
        if (Me.get() == null || StringUtils2.isEmpty(Me.get().open_eid)) {
            return;
        }
        final FindNetworkInfoByEidRequestNew request = new FindNetworkInfoByEidRequestNew(new Response.Callback2<CompanyContact>() {
            @Override
            protected void onSuccess(CompanyContact companyContact) {
                if (companyContact != null) {
                    // Only a non-null result overwrites the stored logo; the empty error handler
                    // keeps the previous value.
                    TeamPrefs.setCurrentCompanyLogo(companyContact.networkPhotoUrl);
                }
            }

            @Override
            protected void onError(NetworkException exception) {

            }
        });
        request.eid = Me.get().open_eid;
         NetworkManager.getInstance().submitRequest(request);
    }




    /**
     * 保存登陆状态
     */
    public void saveLoginState(BaseLoginRequest.LoginResult result) {
        // Stores only the token and eid; the profile fields are written by saveLoginResult.
        loginPrefs.setOpenToken(result.getToken());
        loginPrefs.setCust3gNo(result.getEid());

    }

    /**
     * 存储登录信息
     */

    public void saveLoginResult(BaseLoginRequest.LoginResult result) {
        {
            // The eid goes to both the security-level and login-eid keys, and to loginPrefs, which
            // is the same key saveLoginState writes.
            userPrefs.setSecurityLevel(result.getEid());
            userPrefs.setLoginEid(result.getEid());

            loginPrefs.setCust3gNo(result.getEid());

            userPrefs.setChannel(result.getOId());
            userPrefs.setAppFlavor(result.getBizId());
            userPrefs.setAppKey(result.getGender());
            userPrefs.setDeviceName(result.getName());
            userPrefs.setDeviceModel(result.getPhotoUrl());
            userPrefs.setVersionName(result.getOpenId());
            userPrefs.setAppLabel(result.getOrgId());
            userPrefs.setCompanyName(result.getCompanyName());
            userPrefs.setBaseUrl(result.wbUserId);
            userPrefs.setPushToken(result.getUserName());
            userPrefs.setAppType(result.getIdentityType());

            // Assigned directly to the field rather than through a setter.
            userPrefs.gatewayUrl = result.department;

            fillOpenInfo();

        }

    }

    public void saveCompanySession(BaseLoginRequest.LoginResult result) {
        companyPrefs.setCust3gNo(result.getEid());
        // The security level comes from the value saveLoginResult wrote and the company name from
        // Me, so this should follow saveLoginResult; unlike fetchNetworkInfo, it does not check
        // Me.get() for null.
        companyPrefs.setSecurity(userPrefs.getSecurityLevel());
        companyPrefs.setCustomerName(Me.get().getCurrentCompanyName());
        companyPrefs.setSsoMode(userPrefs.isSsoEnabled());
        companyPrefs.setCurInstanceName(userPrefs.getInstanceName());
        companyPrefs.setResolvedUserName(userPrefs.getResolvedUserName());
    }
}
