/*
 * Wraps the share-link REST endpoints. Each public method fills an Authorization header, sends one
 * request through HttpManager.execute and maps the JSON response body into a model object with
 * JSONUtil. createLink authenticates with the caller's token, while getLinkInfo and
 * getLinkThumAddress send "link," plus the link token. getLinkThumAddress chains two requests: it
 * first resolves the link's file through getLinkInfo, then asks for that file's thumbnail address.
 * The class keeps no mutable state.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.model.response.INodeLinkFileAndFolderInfo;
import com.huawei.sharedrive.sdk.android.model.response.LinkInfo;
import com.huawei.sharedrive.sdk.android.model.response.ThumbnailResponse;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享链接客户端
 * 
 */
public class LinkClient {
    /**
     * Path segment appended after the file path when asking for a thumbnail address.
     */
    public static final String THUMB = "thumbUrl";

    /**
     * Created eagerly; with the private constructor, getInstance is the only way to obtain a
     * LinkClient.
     */
    private static LinkClient instance = new LinkClient();

    /**
     * 构造函数
     */
    private LinkClient() {
        
    }
    
    /**
     * Joins segments with "/" after "/api/v2/links" when continueUri is true, so (true, "node")
     * gives "/api/v2/links/node"; segments are appended as-is with no URL encoding.
     */
    private String buildRequestPath(boolean continueUri, String... uris) {
        StringBuilder uriBuilder = new StringBuilder();

        if (continueUri) {
            uriBuilder.append("/api/v2/links");
        }

        for (String uri : uris) {
            uriBuilder.append("/");
            uriBuilder.append(uri);
        }

        return uriBuilder.toString();
    }
    
    /**
     * Same joining as buildRequestPath but under "/api/v2/files"; (true, "7", "15") gives
     * "/api/v2/files/7/15".
     */
    private String buildFileRequestPath(boolean continueUri, String... uris) {
        StringBuilder uriBuilder = new StringBuilder();
        
        if (continueUri) {
            uriBuilder.append("/api/v2/files");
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
     * @return LinkClient
     */
    public static LinkClient getInstance() {
        return instance;
    }

    /**
     * 创建分享链接 <br>
     * 
     * @param authorization 授权
     * @param ownerId 拥有者ID
     * @param nodeId 分享资源id
     * @return LinkInfo 链接信息
     * @throws ClientException IO异常，服务端异常
     */
    public LinkInfo createLink(String authorization, String ownerId, String nodeId)
        throws ClientException {
        // Built by hand because this endpoint sits under v1; ownerId 3 and nodeId 9 give
        // "/api/v1/link/forceGet/3/9?directlink=true".
        StringBuffer requestPath = new StringBuffer("/api/v1/link/forceGet/");
        requestPath.append(ownerId).append("/").append(nodeId).append("?").append("directlink=true");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);

        HttpResult httpResult =
            HttpManager.execute(0, requestPath.toString(), headers, null, null);

        LinkInfo linkResponse =
            JSONUtil.stringToObject(httpResult.getResponseBody(), LinkInfo.class);
        return linkResponse;
    }
    
    /**
     * 获取分享链接资源信息
     * 
     * @param linkToken linkToken
     * @return INodeLinkFileAndFolderInfo 具体资源信息
     * @throws ClientException IO异常，服务端异常
     */
    public INodeLinkFileAndFolderInfo getLinkInfo(String linkToken) throws ClientException {

        String requestPath = buildRequestPath(true, "node");
        Map<String, String> headers = new HashMap<String, String>();
        // Link endpoints take the link token in the Authorization header as "link,<token>" instead
        // of a user token.
        headers.put("Authorization", "link," + linkToken);

        HttpResult httpResult =
            HttpManager.execute(0, requestPath, headers, null, null);

        INodeLinkFileAndFolderInfo iNodeLinkFileAndFolderInfo =
            JSONUtil.stringToObject(httpResult.getResponseBody(), INodeLinkFileAndFolderInfo.class);
        return iNodeLinkFileAndFolderInfo;
    }
    
    /**
     * 获取分享链接图片缩略图地址
     * 
     * @param request request
     * @param linkToken linkToken
     * @return String 缩略图地址
     * @throws ClientException IO异常，服务端异常
     */
    public String getLinkThumAddress(ImageThumRequest request, String linkToken)
        throws ClientException {
        // Costs an extra round trip for getLinkInfo first, and the returned info must carry a
        // file, since getFile() is dereferenced without a check.
        String requestPath;
        // 获取分享链接的资源信息
        INodeLinkFileAndFolderInfo iNodeLinkFileAndFolderInfo = getLinkInfo(linkToken);
        // 获取缩略图的地址
        requestPath =
            buildFileRequestPath(true, iNodeLinkFileAndFolderInfo.getFile().getOwnerBy(),
                iNodeLinkFileAndFolderInfo.getFile().getId());

        StringBuffer querystrBuilder = new StringBuffer(requestPath);

        querystrBuilder.append("/").append(THUMB);

        // Uses the request's minimum height and width; ownerBy 7, id 15 and 96 by 96 give
        // "/api/v2/files/7/15/thumbUrl?height=96&width=96".
        querystrBuilder.append("?").append("height=").append(request.getMinHeight()).append("&")
            .append("width=").append(request.getMinWidth());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "link," + linkToken);

        HttpResult httpResult =
            HttpManager.execute(0, querystrBuilder.toString(), headers, null, null);

        ThumbnailResponse thumbnailResponse =
            JSONUtil.stringToObject(httpResult.getResponseBody(), ThumbnailResponse.class);
        // Only the URL string from the ThumbnailResponse is returned, not the image itself.
        return thumbnailResponse.getThumbnailUrl();
    }

}
