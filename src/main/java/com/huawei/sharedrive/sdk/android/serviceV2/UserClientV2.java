/*
 * Wraps the user and session endpoints: login in several forms, token refresh and deletion, server
 * address lookup, user search and LDAP user creation. Each method fills a header map, serializes a
 * request with JSONUtil, calls HttpManager.execute and parses the reply body into a response
 * class. Login, logout, refresh and server-address calls then report their result to the
 * registered ServerRequestParamter, but only once one has been set through
 * setServerRequestParamter. Until then requestParamter is null and these callbacks are skipped. A
 * single eager instance is shared through getInstance.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import android.util.Log;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.LoginRequest;
import com.huawei.sharedrive.sdk.android.model.request.LoginRequestV2SSL;
import com.huawei.sharedrive.sdk.android.modelV2.request.SDKDeviceInfo;
import com.huawei.sharedrive.sdk.android.modelV2.request.ThridAuthCCBCRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.ThridAuthCITRIXRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2SSL;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserSearchRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.RefreshToken;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ThridAuthCCBCResponse;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserInfoV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.network.HttpConnectProperties;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.util.HashMap;

public class UserClientV2 {
    protected static final String TAG = UserClientV2.class.getSimpleName();

    /**
     * The server kinds that convertSystemType maps request type strings to, and that
     * ServerRequestParamter callbacks receive.
     */
    public static enum SystemType {
        CLOUDAPP, UAM, UFM
    }

    private static UserClientV2 instance = new UserClientV2();

    /**
     * Stays null until setServerRequestParamter is called; every callback site in this class
     * checks for null first.
     */
    ServerRequestParamter requestParamter = null;

    /**
     * Installed only when setServerRequestParamter receives null. Each getter logs an error and
     * returns an empty string, and each callback only logs.
     */
    ServerRequestParamter defaultRequestParamter = new ServerRequestParamter() {
        @Override
        public void BadServerAddress(SystemType type) {
            Log.e(TAG, "Use default request: bad server address!");
        }

        @Override
        public String getLoginName() {
            Log.e(TAG, "Use default request login name!");
            return "";
        }

        @Override
        public String getLoginPassword() {
            Log.e(TAG, "Use default request: login passwrod!");
            return "";
        }

        @Override
        public String getRuntimeAuthorization() {
            Log.e(TAG, "Use default request: operation auth!");
            return "";
        }

        @Override
        public String getServerAddress(SystemType type) {
            Log.e(TAG, "Use default request: server address!");
            return "";
        }

        @Override
        public void onFaildRequest(Throwable e) {
            Log.e(TAG, "Use default request: operation failed!");
        }

        @Override
        public void onLoginSuccess(UserResponseV2 user) {
            Log.e(TAG, "Use default request: login passwrod!");
        }

        @Override
        public void onLogoutSuccess(String httpStatus) {
            Log.e(TAG, "Use default request: logout success!");
        }

        @Override
        public void onRefreshSuccess(RefreshToken token) {
            Log.e(TAG, "Use default request: refresh success!");
        }

        @Override
        public void onRequestServerSuccess(ServerUrlV2 serverUrl, SystemType type) {
            Log.e(TAG, "Use default request: get uam or ufm address success!");
        }
    };

    private UserClientV2() {

    }

    public static UserClientV2 getInstance() {
        return instance;
    }

    public ThridAuthCCBCResponse ccbcClientLogin(SDKDeviceInfo deviceInfo,
            ThridAuthCCBCRequest cCBCRequest) throws ClientException {
        // Device details travel as x-device-* headers rather than in the body. getDeviceType is
        // turned into a string by concatenating it with an empty string.
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("x-device-sn", deviceInfo.getDeviceSN());
        requestParamMap.put("x-device-type", deviceInfo.getDeviceType() + "");
        requestParamMap.put("x-device-os", deviceInfo.getDeviceOS());
        requestParamMap.put("x-device-name", deviceInfo.getDeviceName());
        requestParamMap.put("x-client-version", deviceInfo.getClientVersion());
        requestParamMap.put("x-request-ip", deviceInfo.getDeviceAddress());
        String requestPath = "/api/v2/cmb/sso";
        // Uses the execute overload without a trailing server argument, and no Authorization
        // header is set.
        String content = HttpManager.execute(1, requestPath,
                requestParamMap, JSONUtil.toJson(cCBCRequest), null).getResponseBody();
        ThridAuthCCBCResponse userResponse = JSONUtil.stringToObject(content,
                ThridAuthCCBCResponse.class);
        if (requestParamter != null) {
            // Passing a ThridAuthCCBCResponse to onLoginSuccess, which takes UserResponseV2,
            // requires the response type to be assignable to UserResponseV2.
            requestParamter.onLoginSuccess(userResponse);
        }
        return userResponse;
    }

    public UserResponseV2 citrixClientLogin(SDKDeviceInfo deviceInfo, HttpConnectProperties props) throws ClientException {
        String requestServer = props.getmServerUrl();
        // A blank server address stops the method with error code 900 before any network call.
        if (StringUtil.isBlank(requestServer)) {
            throw new ClientException(900, "[citrix]request server address is empty!");
        }
        HashMap<String, String> requestDatas = new HashMap<String, String>();
        // The first request goes to the full server URL from props with an empty map. Afterwards,
        // token and data are read back from that same map.
        HttpManager.execute(null, 0, props.getmServerUrl(), null, null, requestDatas, props);
        SDKLogUtil.i(TAG, "success get login data");
        String token = requestDatas.get("token");
        String loginData = requestDatas.get("data");
        // If either value is missing or blank, the method stops with error code 2004 and the
        // second request is never sent.
        if (StringUtil.isBlank(token) || StringUtil.isBlank(loginData)) {
            SDKLogUtil.e(TAG, "login data is unavaliable!");
        	throw new ClientException(2004);
        }
        String requestPath =  "/api/v2/cmb/citrixsso";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-device-sn", deviceInfo.getDeviceSN());
        headers.put("x-device-type", deviceInfo.getDeviceType() + "");
        headers.put("x-device-os", deviceInfo.getDeviceOS());
        headers.put("x-device-name", deviceInfo.getDeviceName());
        headers.put("x-client-version", deviceInfo.getClientVersion());
        headers.put("x-request-ip", deviceInfo.getDeviceAddress());
        // The two values from the first request are wrapped in a ThridAuthCITRIXRequest and posted
        // to /api/v2/cmb/citrixsso with the same device headers that ccbcClientLogin sends.
        ThridAuthCITRIXRequest citrixRequest = new ThridAuthCITRIXRequest();
        citrixRequest.setToken(token);
        citrixRequest.setData(loginData);
        String content = HttpManager.execute(1, requestPath, headers, JSONUtil.toJson(citrixRequest), null).getResponseBody();
        UserResponseV2 userResponse = JSONUtil.stringToObject(content, UserResponseV2.class);
        if (requestParamter != null){
            requestParamter.onLoginSuccess(userResponse);
        }
        return userResponse;
    }
    /**
     * Matching is exact and case-sensitive, and anything unmatched falls to UFM. "cloudapp" gives
     * CLOUDAPP and "uam" gives UAM, while "UAM", "ufm" or null all give UFM.
     */
    public SystemType convertSystemType(String type) {
        if ("cloudapp".equals(type)) {
            return SystemType.CLOUDAPP;
        } else if ("uam".equals(type)) {
            return SystemType.UAM;
        } else {
            return SystemType.UFM;
        }
    }

    /**
     * Posts a LoginRequest carrying only the login name to /api/v2/users/ldapuser with the
     * caller's token and returns the parsed user info; no callback is fired.
     */
    public UserInfoV2 createLDAPUser(String token, String loginName) throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        LoginRequest request = new LoginRequest();
        request.setLoginName(loginName);
        String content = HttpManager.execute(1,
                "/api/v2/users/ldapuser", requestParamMap, JSONUtil.toJson(request), null,
                "uam").getResponseBody();
        UserInfoV2 userInfo = JSONUtil.stringToObject(content, UserInfoV2.class);
        return userInfo;
    }

    public String deleteToken(String token) throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        // Sends no body and keeps only the HTTP status string of the reply.
        String content = HttpManager.execute(3,
                "/api/v2/token", requestParamMap, null, null, "uam").getHttpStatus();
        // onLogoutSuccess fires only when the status is exactly "200"; any other status is
        // returned to the caller without a callback.
        if (requestParamter != null && content.equals("200")){
            requestParamter.onLogoutSuccess(content);
        }
        return content;
    }

    public ServerUrlV2 getServerAddress(String token, String type) throws ClientException {

        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        // The type string is appended to the query as given; for example "uam" gives
        // /api/v2/serverurl?type=uam. The same string is passed through convertSystemType for the
        // callback.
        String content = HttpManager.execute(0,
                "/api/v2/serverurl" + "?type=" + type, requestParamMap, null, null).getResponseBody();

        ServerUrlV2 serverurl = JSONUtil.stringToObject(content, ServerUrlV2.class);
        if (requestParamter != null){
            requestParamter.onRequestServerSuccess(serverurl, convertSystemType(type));
        }
        return serverurl;
    }

    /**
     * Returns null, not the default implementation, until setServerRequestParamter has been
     * called.
     */
    public ServerRequestParamter getServerRequestParamter() {
        return requestParamter;
    }

    public UserListResponseV2 listUser(String token, UserSearchRequestV2 userSearchRequest)
            throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        // Serializes the search request as the body and parses the reply into UserListResponseV2;
        // no callback is fired.
        String content = HttpManager.execute(1,
                "/api/v2/users/search", requestParamMap,
                JSONUtil.toJson(userSearchRequest), null, "uam").getResponseBody();
        UserListResponseV2 userList = JSONUtil.stringToObject(content, UserListResponseV2.class);
        return userList;
    }

    public UserResponseV2 loginV2(UserRequestV2 userRequest) throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        // The header names differ from the getters that feed them: x-client-version takes
        // getDeviceAgent, and x-device-type takes getType.
        requestParamMap.put("x-device-sn", userRequest.getDeviceSN());
        requestParamMap.put("x-device-os", userRequest.getDeviceOS());
        requestParamMap.put("x-device-name", userRequest.getDeviceName());
        requestParamMap.put("x-device-type", userRequest.getType());
        requestParamMap.put("x-client-version", userRequest.getDeviceAgent());

        String requestPath = "/api/v2/login";
        // Only the login name, password, domain and app id are copied into the body; the device
        // fields go in the headers above.
        LoginRequest request = new LoginRequest();
        request.setLoginName(userRequest.getLoginName());
        request.setPassword(userRequest.getPassword());
        request.setDomain(userRequest.getDomain());
        request.setAppId(userRequest.getAppId());
        // Uses the execute overload without the "uam" argument that loginV2SSL passes.
        String content = HttpManager.execute(1, requestPath,
                requestParamMap, JSONUtil.toJson(request), null).getResponseBody();
        // The login response carries the session token, so its body is not logged
        Log.i("test", "login response received");
        UserResponseV2 userResponse = JSONUtil.stringToObject(content, UserResponseV2.class);
        if (requestParamter != null){
            requestParamter.onLoginSuccess(userResponse);
        }
        return userResponse;
    }

    public UserResponseV2 loginV2SSL(UserRequestV2SSL userRequestV2SSL) throws ClientException {
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("x-device-sn", userRequestV2SSL.getDeviceSN());
        requestParamMap.put("x-device-os", userRequestV2SSL.getDeviceOS());
        requestParamMap.put("x-device-name", userRequestV2SSL.getDeviceName());
        requestParamMap.put("x-device-type", userRequestV2SSL.getType());
        requestParamMap.put("x-client-version", userRequestV2SSL.getDeviceAgent());

        String requestPath = "/api/v2/ssl";
        // The body carries the login name, app id, data, sign and certificate in place of a
        // password; the headers match those of loginV2.
        LoginRequestV2SSL request = new LoginRequestV2SSL();
        request.setLoginName(userRequestV2SSL.getLoginName());
        request.setAppId(userRequestV2SSL.getAppId());
        request.setData(userRequestV2SSL.getData());
        request.setSign(userRequestV2SSL.getSign());
        request.setSslCert(userRequestV2SSL.getSslCert());
        String content = HttpManager.execute(1, requestPath,
                requestParamMap, JSONUtil.toJson(request), null, "uam").getResponseBody();
        UserResponseV2 userResponse = JSONUtil.stringToObject(content, UserResponseV2.class);
        if (requestParamter != null){
            requestParamter.onLoginSuccess(userResponse);
        }
        return userResponse;
    }

    public RefreshToken refreshToken(String token) throws ClientException {
        String requestPath = "/api/v2/token";
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", token);
        // Sends no body. The token to refresh travels in the Authorization header, and the reply
        // is parsed into RefreshToken.
        String content = HttpManager.execute(2, requestPath,
                requestParamMap, null, null, "uam").getResponseBody();
        RefreshToken refreshToken = JSONUtil.stringToObject(content, RefreshToken.class);
        if (requestParamter != null){
            requestParamter.onRefreshSuccess(refreshToken);
        }
        return refreshToken;
    }

    /**
     * A null argument installs defaultRequestParamter instead of clearing the field, so once this
     * has been called requestParamter is never null again.
     */
    public void setServerRequestParamter(ServerRequestParamter paramter) {
        if (paramter != null) {
            requestParamter = paramter;
        } else {
            requestParamter = defaultRequestParamter;
        }

    }

    /**
     * Getters supply login and server details, and the on* methods receive results. This class
     * calls onLoginSuccess, onLogoutSuccess, onRefreshSuccess and onRequestServerSuccess.
     */
    public static interface ServerRequestParamter {
        public void BadServerAddress(SystemType type);

        public String getLoginName();

        public String getLoginPassword();

        /**
         * 更具指定的类型，获取服务器地址
         * @param type
         * @return
         */
        public String getServerAddress(SystemType type);

        /**
         * 登录、登出等是否已运行时的auth为权限
         * @return
         */
        public String getRuntimeAuthorization();

        /**
         * 请求过程中，出现失败，接口返回
         * 
         * @param e
         */
        public void onFaildRequest(Throwable e);

        public void onLoginSuccess(UserResponseV2 userResponse);

        public void onLogoutSuccess(String result);

        /**
         * 刷新认证后的回调
         * @param refresh
         */
        public void onRefreshSuccess(RefreshToken refresh);

        public void onRequestServerSuccess(ServerUrlV2 serverurl, SystemType type);
    }

}
