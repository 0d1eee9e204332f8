/*
 * Wraps the link REST calls behind one eagerly created instance. Each public method builds a path
 * under /api/v2/links, sets the Authorization header, sends the request through
 * HttpManager.execute with the "ufm" target and parses the JSON body with JSONUtil. createLink,
 * getLink, updateLink and deleteLink address a link by cloud user id and object id, while
 * getLinkInfo authorizes with the link access key instead. getLinkThumAddress chains getLinkInfo
 * into FileClientV2, and isComplexLinkCode reads a config option through the "uam" target.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.LinkCreateRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ConfigResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.INodeLinkFileAndFolderInfoV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.LinkInfoV2;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 外链API类
 */
public class LinkClientV2 {
    /**
     * Created at class load and returned by getInstance; the class keeps no other fields, so calls
     * share no state.
     */
    private static LinkClientV2 instance = new LinkClientV2();

    private LinkClientV2() {

    }

    /**
     * 构建URL地址
     * 
     * @param hasBaseUrl
     * @param urls
     */
    private String buildRequestPath(boolean hasBaseUrl, String... urls) {
        // Each segment is appended after a slash without encoding. For example, (true, "12", "34")
        // gives "/api/v2/links/12/34", and (false) with no segments gives an empty string.
        StringBuilder result = new StringBuilder();
        if (hasBaseUrl) {
            result.append("/api/v2/links");
        }
        int len = urls.length;
        for (int i = 0; i < len; i++) {
            result.append("/").append(urls[i]);
        }
        return result.toString();
    }

    public static LinkClientV2 getInstance() {
        return instance;
    }

    /**
     * 创建外链
     * 
     * @param cloudUserId
     *            用户id
     * @throws ClientException
     */
    public LinkInfoV2 createLink(String accessToken, String cloudUserId, String linkObjectId,
            LinkCreateRequestV2 request) throws ClientException {
        String path = buildRequestPath(true, cloudUserId, linkObjectId);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);

        LinkInfoV2 result = null;
        try {
            // The whole request object is serialized as the JSON body.
            HttpResult httpResult = HttpManager.execute(1, path, requestHeaders,
                    JSONUtil.toJson(request), null, "ufm");
            result = JSONUtil.stringToObject(httpResult.getResponseBody(), LinkInfoV2.class);
        } catch (ClientException e) {
            // A 409 (conflict) status is not passed on. Instead the link for the same user and
            // object is read with getLink and returned, so the caller gets the existing link. Any
            // other status is rethrown unchanged.
            if (e.getStatusCode() == 409) {
                result = getLink(accessToken, cloudUserId, linkObjectId);
            } else {
                throw e;
            }

        }
        return result;
    }

    /**
     * 删除外链
     * 
     * @param accessToken
     *            口令
     * @param cloudUserId
     *            用户id
     * @param linkObjectId
     *            外链Id
     * @throws ClientException
     */
    public void deleteLink(String accessToken, String cloudUserId, String linkObjectId) throws ClientException {
        String path = buildRequestPath(true, cloudUserId, linkObjectId);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        // Nothing is parsed from the response, so an outcome is visible only through an exception
        // thrown by execute.
        HttpManager.execute(3, path, requestHeaders, null, null, "ufm");
    }

    /**
     * 查询外链接信息
     * 
     * @param cloudUserId
     *            用户id
     * @throws ClientException
     */
    public LinkInfoV2 getLink(String accessToken, String cloudUserId, String linkObjectId) throws ClientException {
        String path = buildRequestPath(true, cloudUserId, linkObjectId);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);

        HttpResult httpResult = HttpManager.execute(0, path, requestHeaders, null, null, "ufm");

        LinkInfoV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(), LinkInfoV2.class);
        return result;
    }

    /**
     * 查询外链文件、文件夹信息
     * 
     * @param accessKey
     *            外链口令
     * @throws ClientException
     */
    public INodeLinkFileAndFolderInfoV2 getLinkInfo(String accessKey) throws ClientException {
        // The path is /api/v2/links/node. The link is identified only by the header value "link,"
        // followed by the access key, so no user id is needed.
        String path = buildRequestPath(true, "node");

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", "link," + accessKey);

        HttpResult httpResult = HttpManager.execute(0, path, requestHeaders, null, null, "ufm");

        INodeLinkFileAndFolderInfoV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(),
                INodeLinkFileAndFolderInfoV2.class);

        return result;

    }


    /**
     * 外链缩略图地址获取
     * 
     * @param imageThumRequest
     *            参数
     * @param accessKey
     *            外链口令
     * @throws ClientException
     */
    public String getLinkThumAddress(ImageThumRequest imageThumRequest, String accessKey) throws ClientException {

        // The caller's imageThumRequest is modified: the owner and id of the linked file are
        // copied into it. For this to proceed, getFile must return a file.
        INodeLinkFileAndFolderInfoV2 fileAndFolderInfo = getLinkInfo(accessKey);

        imageThumRequest.setOwnerID(fileAndFolderInfo.getFile().getOwnerBy());

        imageThumRequest.setFileId(fileAndFolderInfo.getFile().getId());

        FileClientV2 client = FileClientV2.getInstance();

        // Passes null as the first argument and the link access key as the second, together with
        // the filled request.
        String url = client.getThumAddress(null, accessKey, imageThumRequest);

        return url;
    }

    /**
     * 查询是否复杂外链口令
     * 
     * @param acessToken
     *            登陆口令
     * @throws ClientException
     */

    public boolean isComplexLinkCode(String acessToken) throws ClientException {
        String path = "/api/v2/config?option=linkAccessKeyRule";

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", acessToken);

        // The option is sent as a query parameter, and the reply is parsed as a list of
        // ConfigResponseV2.
        HttpResult httpResult = HttpManager.execute(0, path, requestHeaders, null, null, "uam");

        List<ConfigResponseV2> result = (List<ConfigResponseV2>) JSONUtil.stringToList(httpResult.getResponseBody(),
                ArrayList.class, ConfigResponseV2.class);

        // Defaults to true. A null or empty list, or a list with no entry whose option is
        // linkAccessKeyRule and whose value is "simple", yields true. For example, an entry with
        // value "simple" gives false, and any other value gives true.
        boolean isCompex = true;

        if (result != null && result.size() > 0) {
            for (ConfigResponseV2 config : result) {
                if (config.getOption().equals("linkAccessKeyRule")) {
                    if (config.getValue().equals("simple")) {
                        isCompex = false;
                        break;
                    }
                }
            }
        }

        return isCompex;
    }

    /**
     * 更新外链
     * 
     * @param cloudUserId
     *            用户id
     * @param linkObjectId
     *            外链Id
     * @throws ClientException
     */
    public LinkInfoV2 updateLink(String accessToken, String cloudUserId, String linkObjectId,
            LinkCreateRequestV2 request) throws ClientException {
        String path = buildRequestPath(true, cloudUserId, linkObjectId);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);
        // Clears the access field on the caller's request before serializing, so no access value
        // is sent with an update. The caller's object stays changed after return.
        request.setAccess(null);

        HttpResult httpResult = HttpManager.execute(2, path, requestHeaders,
                JSONUtil.toJson(request), null, "ufm");

        LinkInfoV2 result = JSONUtil.stringToObject(httpResult.getResponseBody(), LinkInfoV2.class);
        return result;
    }
}
