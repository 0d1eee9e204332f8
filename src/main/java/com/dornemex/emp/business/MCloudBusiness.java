package com.dornemex.emp.business;

import android.app.Activity;

import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AuthRequest;
import com.dornemex.emp.net.message.mcloud.AuthResponse;
import com.dornemex.emp.net.message.mcloud.LoginResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import app.base.account.login.LoginHelper;

/**
 * Cloud sign-in: authenticates the user and device (AuthRequest), keeps the enterprise parameters
 * it returns, then signs in to the enterprise server with the auth token. A refused
 * authentication (licence, version, device...) ends the flow at onFinish.
 */
public class MCloudBusiness {

    public abstract static class AuthDelegate {

        public boolean isLoading() {
            return true;
        }

        /** The authentication answer; true when it was handled. */
        public abstract boolean onFinish(Response resp);

        public boolean afterLoginToEmpServer(LoginResponse response) {
            return false;
        }
    }

    private static class EmpLoginRequest extends Request {
        private final String authToken;
        private final String userName;
        private final String deviceId;

        EmpLoginRequest(String authToken, String userName, String deviceId) {
            this.authToken = authToken;
            this.userName = userName;
            this.deviceId = deviceId;
        }

        @Override
        public void genMetaData() {
            setTypeAndAction(0, "login.action");
        }

        @Override
        public Pair[] getParams() {
            return Pair.p("authToken", authToken).p("userName", userName).p("deviceId", deviceId).get();
        }
    }

    public static void remoteAuth(final Activity activity, final AuthDelegate delegate) {
        final ShellContextParamsModule context = ShellContextParamsModule.getInstance();
        AuthRequest req = new AuthRequest();
        req.setCust3gNo(context.getCurCust3gNo());
        req.setUserName(context.getCurUserName());
        req.setDeviceId(context.getDeviceID());
        req.setMemo("");
        NetInterface.doHttpRemote(activity, req, new AuthResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                AuthResponse resp = (AuthResponse) r;
                delegate.onFinish(resp);
                if (!resp.isOk() || resp.code_success == null) {
                    return;
                }
                saveIntergrationInfo(resp.code_success);
                EmpLoginRequest login = new EmpLoginRequest(resp.code_success.authToken,
                        context.getCurUserName(), context.getDeviceID());
                NetInterface.doHttpRemote(activity, login, new LoginResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response loginResp) {
                        if (loginResp.isOk()) {
                            delegate.afterLoginToEmpServer((LoginResponse) loginResp);
                        } else {
                            delegate.onFinish(loginResp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Token form: signs in with the user's token and secret for the given network (LoginHelper's
     * token login, which keeps the login result). Success is reported to afterLoginToEmpServer,
     * which gets no EMP login response here (null); a refusal goes to onFinish with its message.
     */
    public static void remoteAuth(final Activity activity, final AuthDelegate delegate, String token, String secret,
                                  String networkId) {
        LoginHelper.loginByToken(activity, new LoginHelper.LoginCallback() {
            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean onResponseError(com.galvonex.networksdk.network.Response response) {
                if (response.isSuccess()) {
                    delegate.afterLoginToEmpServer(null);
                } else {
                    LoginResponse refused = new LoginResponse();
                    refused.setSuccess(false);
                    refused.setError(response.getError() == null ? "" : response.getError().getErrorMessage());
                    delegate.onFinish(refused);
                }
                return true;
            }
        }, token, secret, networkId, null);
    }

    /**
     * Keeps the enterprise parameters of a successful authentication.
     */
    public static void saveIntergrationInfo(AuthResponse.CODE_SUCCESS info) {
        if (info == null) {
            return;
        }
        ShellContextParamsModule context = ShellContextParamsModule.getInstance();
        ShellSPConfigModule sp = ShellSPConfigModule.getInstance();
        context.setIsIntergrationMode(info.isIntergrationMode);
        sp.setIsIntergrationMode(info.isIntergrationMode);
        context.setSupportNotMobile(info.supportNotMobile);
        sp.setSupportNotMobile(info.supportNotMobile);
        context.setIsDefaultHidePhone(info.isDefaultHidePhone);
        sp.setIsDefaultHidePhone(info.isDefaultHidePhone);
        context.setIsInviteApprove(info.isInviteApprove);
        sp.setIsInviteApprove(info.isInviteApprove);
        context.setBosstalkshow(info.bosstalkshow);
        sp.setBossTalkShow(info.bosstalkshow);
        context.setFuncSwitch(info.funcSwitch);
        sp.setFuncSwitch(info.funcSwitch);
        context.setInvitation(info.invitation);
        sp.setInvitation(info.invitation);
        context.setContactStyle(info.contactStyle);
        sp.setContactStyle(info.contactStyle);
        context.setAppAllowedDownloadFileExt(info.appAllowedDownloadFileExt);
        sp.setAppAllowedDownloadFileExt(info.appAllowedDownloadFileExt);
        context.setLimitMobileShare(info.limitMobileShare);
        sp.setLimitMobileShare(info.limitMobileShare);
        context.setWpsApkUrl(info.wpsApkUrl);
        sp.setWpsApkUrl(info.wpsApkUrl);
        context.setWpsOpenMode(info.wpsOpenMode);
        sp.setWpsOpenMode(info.wpsOpenMode);
    }
}
