/*
 * Wraps the authentication and region endpoints. Each method sends one request through
 * HttpManager.execute with the caller's token as the Authorization header, except login, which
 * sends no headers. getRegionList, getToken and login map the JSON body into model objects with
 * JSONUtil, while logout and setRegion return only the HTTP status string. Only setRegion builds
 * its path with buildRequestPath; the other methods use fixed paths.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.UserRequest;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.model.response.RegionResponse;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户客户端
 * 
 * 
 * 
 */
public class UserClient {
    /**
     * Eager singleton; getInstance is the only way to obtain a UserClient.
     */
    private static UserClient instance = new UserClient();

    /**
     * 构造函数
     */
    private UserClient() {
    }

    /**
     * Joins segments with "/" after "/api/v1/regions"; setRegion's accessCode "ac" and regionId
     * "2" give "/api/v1/regions/ac/2".
     */
    private String buildRequestPath(boolean continueUri, String... uris) {
        StringBuilder uriBuilder = new StringBuilder();

        if (continueUri) {
            uriBuilder.append("/api/v1/regions");
        }

        for (String uri : uris) {
            uriBuilder.append("/");
            uriBuilder.append(uri);
        }

        return uriBuilder.toString();
    }

    /**
     * 获取实例对象
     * 
     * @return UserClient
     */
    public static UserClient getInstance() {
        return instance;
    }

    /**
     * 获取所有的支持的数据中心 <br>
     * 
     * @param authorization 授权
     * @return List<RegionResponse> 数据中心列表
     * @throws ClientException IO异常，服务端异常
     */
    public List<RegionResponse> getRegionList(String authorization) throws ClientException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpResult httpResult =
            HttpManager.execute(0, "/api/v1/regions/list", headers, null, null);

        // The body is read as a JSON array, and each element is mapped to a RegionResponse.
        List<RegionResponse> regionResponses =
            (List<RegionResponse>)JSONUtil.stringToList(httpResult.getResponseBody(),
                ArrayList.class, RegionResponse.class);
        return regionResponses;
    }

    /**
     * 验证token <br>
     * 
     * @param authorization 授权
     * @return UserResponse 用户信息
     * @throws ClientException IO异常，服务端异常
     */
    public UserResponse getToken(String authorization) throws ClientException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        // The token goes only in the header, and the reply is mapped to the same UserResponse type
        // that login returns.
        HttpResult httpResult = HttpManager.execute(0, "/api/v1/auth/token", headers, null, null);

        UserResponse loginResponse = JSONUtil.stringToObject(httpResult.getResponseBody(), UserResponse.class);
        return loginResponse;
    }

    /**
     * 登录 <br>
     * 
     * @param updateUserRequest 请求
     * @return UserResponse 用户信息
     * @throws ClientException IO异常，服务端异常
     */
    public UserResponse login(UserRequest updateUserRequest) throws ClientException {
        // Credentials travel only in the JSON body, and the header map is null because the caller
        // has no token yet.
        HttpResult httpResult =
            HttpManager.execute(2, "/api/v1/auth/login", null,
                    JSONUtil.toJson(updateUserRequest), null);

        UserResponse loginResponse =
            JSONUtil.stringToObject(httpResult.getResponseBody(), UserResponse.class);
        return loginResponse;
    }

    /**
     * 登出<br>
     * 
     * @param authorization 授权
     * @return String 登出信息
     * @throws ClientException IO异常，服务端异常
     */
    public String logout(String authorization) throws ClientException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpResult httpResult = HttpManager.execute(3, "/api/v1/auth/logout", headers, null, null);
        // Returns the status, such as "200", rather than a body, so callers judge the outcome from
        // it.
        return httpResult.getHttpStatus();
    }

    /**
     * 设置用户登录所需的数据中心Id。<br>
     *       
     * @param accessCode 授权标识
     * @param regionId 数据中心id
     * @param authorization 授权
     * @return String 设置结果
     * @throws ClientException IO异常，服务端异常
     */
    public String setRegion(String accessCode, String regionId, String authorization)
        throws ClientException {
        String requestPath = buildRequestPath(true, accessCode, regionId);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        // The region is chosen by the path alone; no body is sent, and the status string is the
        // result.
        HttpResult httpResult =
            HttpManager.execute(2, requestPath, headers, null, null);
        return httpResult.getHttpStatus();
    }
}
