/*
 * Wraps the share-management REST endpoints under "/api/v1/share". Every method builds a path with
 * buildRequestPath, puts the caller's token in the Authorization header and calls
 * HttpManager.execute. The query methods map the JSON body into model objects with JSONUtil, while
 * cancelShare, deleteSharedUser and rejectShare ignore the result. addShare and listSharedUser
 * check the status class first, parse the body only for some classes and return null otherwise.
 * The singleton holds no mutable state.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.ADUserSearchRequest;
import com.huawei.sharedrive.sdk.android.model.request.ListShareResourceRequest;
import com.huawei.sharedrive.sdk.android.model.request.PutShareRequest;
import com.huawei.sharedrive.sdk.android.model.response.ADUser;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.model.response.INodeShare;
import com.huawei.sharedrive.sdk.android.model.response.ShareResource;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享客户端
 * 
 */
public class ShareClient {

    /**
     * Eager singleton; the private constructor leaves getInstance as the only entry point.
     */
    private static ShareClient instance = new ShareClient();

    /**
     * 构造函数
     */
    private ShareClient() {
        
    }
    
    /**
     * Joins segments with "/" after "/api/v1/share" when continueUri is true, so (true, "add",
     * "42") gives "/api/v1/share/add/42"; every caller here passes true.
     */
    private String buildRequestPath(boolean continueUri, String... uris) {
        StringBuilder uriBuilder = new StringBuilder();

        if (continueUri) {
            uriBuilder.append("/api/v1/share");
        }

        for (String uri : uris) {
            uriBuilder.append("/");
            uriBuilder.append(uri);
        }

        return uriBuilder.toString();
    }

    /**
     * 获取实例
     * 
     * @return ShareClient
     */
    public static ShareClient getInstance() {
        return instance;
    }

    /**
     * 添加分享 <br>
     * 
     * @param authorization 授权
     * @param ownerId 分享所有者id
     * @param request 分享请求参数
     * @return List<INodeShare> 添加失败分享
     * @throws ClientException IO异常，服务端异常
     */
    public List<INodeShare> addShare(String authorization, long ownerId, PutShareRequest request)
        throws ClientException {
        // Stays null on success, so a null return means no share failed to be added.
        List<INodeShare> shareRequest = null;
        String body = JSONUtil.toJson(request);
        String requestPath = buildRequestPath(true, "add", String.valueOf(ownerId));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpResult httpResult =
            HttpManager.execute(2, requestPath, headers, body, null);
        // The status is a string; integer division by 100 gives its class, so "200" and "207" both
        // count as success.
        if (Integer.valueOf(httpResult.getHttpStatus()) / 100 == 2) {
            return shareRequest;
        } else if (Integer.valueOf(httpResult.getHttpStatus()) / 100 == 5) {
            // On a 5xx status a non-empty body lists the shares that could not be added; a 5xx
            // with an empty body, or any other class such as 4xx, returns null.
            if (httpResult.getResponseBody() != null && !"".equals(httpResult.getResponseBody())) {
                shareRequest =
                    (List<INodeShare>)JSONUtil.stringToList(httpResult.getResponseBody(),
                        ArrayList.class, INodeShare.class);
            }
        }

        return shareRequest;
    }

    /**
     * 取消分享<br>
     * 
     * @param authorization 授权
     * @param shareId 分享资源ID
     * @throws ClientException IO异常，服务端异常
     */
    public void cancelShare(String authorization, long shareId) throws ClientException {
        // The share id is the only segment, for example "/api/v1/share/12"; the response is not
        // inspected, so failure shows only as an exception from HttpManager.
        String requestPath = buildRequestPath(true, String.valueOf(shareId));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        HttpManager.execute(3, requestPath, headers, null, null);
    }

    /**
     * 删除分享用户
     * 
     * @param authorization 授权
     * @param shareId 被分享资源ID
     * @param userId 用户id
     * @throws ClientException IO异常，服务端异常
     */
    public void deleteSharedUser(String authorization, long shareId, long userId) throws ClientException{
        // Path is "/api/v1/share/deleteUsers/{shareId}/{userId}", for example shareId 12 and
        // userId 5 give "/api/v1/share/deleteUsers/12/5".
        String requestPath =
            buildRequestPath(true, "deleteUsers", String.valueOf(shareId), String.valueOf(userId));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpManager.execute(3, requestPath, headers, null, null);
    }

    /**
     * 搜索用户 <br>
     * 
     * @param authorization 授权
     * @param request 用户查询请求
     * @return List<ADUser> 用户信息的列表
     * @throws ClientException IO异常，服务端异常
     */
    public List<ADUser> listADUser(String authorization, ADUserSearchRequest request)
        throws ClientException {
        String requestPath = buildRequestPath(true, "listADUser");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        // The search criteria are sent as a JSON body rather than as query parameters, and the
        // reply is read as a JSON array of ADUser.
        HttpResult httpResult =
            HttpManager.execute(1, requestPath, headers, JSONUtil.toJson(request), null);

        return (List<ADUser>)JSONUtil.stringToList(httpResult.getResponseBody(), ArrayList.class,
            ADUser.class);
    }

    /**
     * 获取分享资源列表<br>
     * 
     * @param authorization 授权
     * @param request 列表查询请求
     * @return ShareResource 分享资源
     * @throws ClientException IO异常，服务端异常
     */
    public ShareResource listShareResource(String authorization,
        ListShareResourceRequest request) throws ClientException {
        String requestPath = buildRequestPath(true, "list");

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        // Paging and sort options go into request headers, not the query string; with a null
        // request only Authorization is sent.
        if (null != request) {
            headers.put("limit", String.valueOf(request.getLimit()));
            headers.put("offset", String.valueOf(request.getOffset()));
            headers.put("orderby", request.getOrderby());
            headers.put("des", String.valueOf(request.getDes()));
        }

        HttpResult httpResult =
            HttpManager.execute(0, requestPath, headers, null, null);

        return JSONUtil.stringToObject(httpResult.getResponseBody(), ShareResource.class);
    }

    /**
     * 获取分享用户<br>
     * 
     * @param authorization 授权
     * @param shareId 用户分享主键
     * @return List<INodeShare> 用户分享列表
     * @throws ClientException IO异常，服务端异常
     */
    public List<INodeShare> listSharedUser(String authorization, long shareId)
        throws ClientException {
        String requestPath = buildRequestPath(true, "listUser", String.valueOf(shareId));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpResult httpResult =
            HttpManager.execute(0, requestPath, headers, null, null);
        List<INodeShare> shareRequests = null;
        // The null checks run before Integer.valueOf, so a missing result or status yields null
        // instead of an exception; any status outside 2xx also yields null.
        if (null != httpResult
            && null != httpResult.getHttpStatus()
            && Integer.valueOf(httpResult.getHttpStatus()) / 100 == 2) {
            shareRequests =
                (List<INodeShare>)JSONUtil.stringToList(httpResult.getResponseBody(),
                    ArrayList.class, INodeShare.class);
        }

        return shareRequests;
    }

    /**
     * 拒绝分享<br>
     * 
     * @param authorization 授权
     * @param shareId 用户分享主键
     * @param userId 用户id
     * @throws ClientException IO异常，服务端异常
     */
    public void rejectShare(String authorization, long shareId, long userId) throws ClientException {

        // Path is "/api/v1/share/reject/{shareId}/{userId}"; as with cancelShare, the outcome
        // shows only through exceptions from HttpManager.
        String requestPath =
            buildRequestPath(true, "reject", String.valueOf(shareId), String.valueOf(userId));

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        HttpManager.execute(3, requestPath, headers, null, null);
    }
}
