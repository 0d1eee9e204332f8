/*
 * Wraps the server's link operations for a node: each method builds a request path, puts a
 * credential in the Authorization header, sends the request through HttpManager.execute to the
 * "ufm" target and turns the JSON response body into model objects with JSONUtil. One shared
 * instance is reached through getInstance and keeps no state between calls, so the methods can be
 * called in any order. getLinkThumAddress chains getLinkInfo with FileClientV2 to reach a
 * thumbnail. isComplexLinkCode instead reads a config option from the "uam" target.
 * ClientException thrown by HttpManager.execute is passed on to the caller.
 */
package com.huawei.sharedrive.sdk.android.serviceV3;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.LinkCreateRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ConfigResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.INodeLinkFileAndFolderInfoV2;
import com.huawei.sharedrive.sdk.android.modelV3.response.LinkInfoResponseV3;
import com.huawei.sharedrive.sdk.android.modelV3.response.LinkInfoV3;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkClientV3 {
    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to obtain it.
     */
    private static LinkClientV3 instance = new LinkClientV3();

    private LinkClientV3() {
    }

    /**
     * Adds each segment after a leading slash, optionally after the "/api/v2/links" prefix; e.g.
     * hasPrex true with "u1", "n9" gives "/api/v2/links/u1/n9". Segments are not URL-encoded, and
     * a null segment appears as the text "null".
     */
    private String buildRequestPath(boolean hasPrex, String... paths) {
        StringBuilder sbPath = new StringBuilder();
        if (hasPrex) {
            sbPath.append("/api/v2/links");
        }

        for (String path : paths) {
            sbPath.append("/");
            sbPath.append(path);
        }

        return sbPath.toString();
    }

    public static LinkClientV3 getInstance() {
        return instance;
    }


    /**
     * 创建外链
     *
     * @param accessToken
     * @param nodeID
     * @param ownerID
     * @param linkCreateRequest
     * @return
     * @throws ClientException
     */
    public LinkInfoV3 createLink(String accessToken, String ownerID, String nodeID, LinkCreateRequestV2 linkCreateRequest)
            throws ClientException {

        // Gives "/api/v2/links/{ownerID}/{nodeID}"; the request body is linkCreateRequest
        // serialized to JSON.
        String url = buildRequestPath(true, ownerID, nodeID);
        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", accessToken);
            HttpResult httpResult = HttpManager.execute(
                    1, url, headers,
                    JSONUtil.toJson(linkCreateRequest), null, "ufm");

            // The catch only rethrows, so ClientException reaches the caller unchanged.
            return JSONUtil.stringToObject(httpResult.getResponseBody(),
                    LinkInfoV3.class);
        } catch (ClientException e) {
            throw e;
        }

    }

    /**
     * 删除外链
     *
     * @param accessToken
     * @param nodeID
     * @param ownerID
     * @param linkCode
     * @throws ClientException
     */
    public void deleteLink(String accessToken, String ownerID, String nodeID, String linkCode)
            throws ClientException {
        String url = buildRequestPath(true, ownerID, nodeID);
        // The link code is appended without encoding, e.g. "/api/v2/links/u1/n9?linkCode=abc".
        url = new StringBuilder(url).append("?linkCode=").append(linkCode).toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);
        HttpManager.execute(3,
                url, headers, null, null, "ufm");
    }

    /**
     * 外链查询
     *
     * @param accessToken
     * @param nodeID
     * @param ownerID
     * @return
     * @throws ClientException
     */
    public List<LinkInfoV3> getLink(String accessToken, String ownerID, String nodeID)
            throws ClientException {
        String basePath = "/api/v2/nodes";
        // Built by hand rather than with buildRequestPath, because this call sits under the nodes
        // prefix: "/api/v2/nodes/{ownerID}/{nodeID}/links".
        String url = basePath + "/" + ownerID + "/" + nodeID;
        url = url+"/"+"links";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);
        HttpResult httpResult = HttpManager.execute(
                0, url, headers, null, null, "ufm");
        LinkInfoResponseV3 response = JSONUtil.stringToObject(httpResult.getResponseBody(),
                LinkInfoResponseV3.class);
        // Unwraps the response object to its list of links.
        return response.getLinks();
    }

    /**
     * 获取外链信息
     *
     * @param linkCode
     * @return
     * @throws ClientException
     */
    public INodeLinkFileAndFolderInfoV2 getLinkInfo(String linkCode)
            throws ClientException {
        // No owner or node goes in the path ("/api/v2/links/node"); the link code in the header
        // selects the target.
        String url = buildRequestPath(true, "node");
        HashMap<String, String> headers = new HashMap<String, String>();
        // The header holds "link," plus the link code instead of an access token, e.g. "link,abc",
        // so this call needs only a link code.
        headers.put("Authorization", "link," + linkCode);
        HttpResult httpResult = HttpManager.execute(
                0, url, headers, null, null, "ufm");
        INodeLinkFileAndFolderInfoV2 INodeLinkFileAndFolderInfo = JSONUtil.stringToObject(
                httpResult.getResponseBody(),
                INodeLinkFileAndFolderInfoV2.class);
        return INodeLinkFileAndFolderInfo;
    }

    /**
     * 外链获取缩略图地址
     *
     * @param linkCode
     * @return
     * @throws ClientException
     */
    public String getLinkThumAddress(ImageThumRequest request,
                                     String linkCode)
            throws ClientException {
        // The link's target is fetched first because the thumbnail request needs the file's owner
        // and id. The caller's request object is changed in place, and the target's getFile()
        // result is used directly.
        INodeLinkFileAndFolderInfoV2 thumAddress = getLinkInfo(linkCode);

        request.setOwnerID(thumAddress.getFile().getOwnerBy());
        request.setFileId(thumAddress.getFile().getId());

        // Passes no access token, only the link code, together with the filled-in request.
        return FileClientV2.getInstance().getThumAddress(null,
                linkCode, request);
    }

    /**
     * query the system complex linkcode by serverv
     *
     * @return
     * @throws ClientException
     */
    public boolean isComplexLinkCode(String accessToken)
            throws ClientException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);
        // Asks the "uam" target for the one option "linkAccessKeyRule".
        String linkCodeUam = "/api/v2/config" + "?option=" + "linkAccessKeyRule";
        HttpResult httpResult = HttpManager.execute(0, linkCodeUam, headers, null, null, "uam");
        List<ConfigResponseV2> mConfigResponseList = (List<ConfigResponseV2>) JSONUtil.stringToList(httpResult.getResponseBody(), ArrayList.class, ConfigResponseV2.class);
        // Returns false only when an entry has option "linkAccessKeyRule" and value "simple"; a
        // null or empty list, or no such entry, gives true. E.g. value "simple" gives false, while
        // value "complex" gives true.
        if ((null != mConfigResponseList) && mConfigResponseList.size() > 0) {
            for (ConfigResponseV2 configResponse : mConfigResponseList) {
                if (configResponse.getOption().equals("linkAccessKeyRule") &&
                        configResponse.getValue().equals("simple")) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 修改外链
     *
     * @param accessToken
     * @param ownerID
     * @param nodeID
     * @param linkCreateRequest
     * @return
     * @throws ClientException
     */
    public LinkInfoV3 updateLink(String accessToken, String ownerID,
                                 String nodeID, LinkCreateRequestV2 linkCreateRequest) throws ClientException {
        String url = buildRequestPath(true, ownerID, nodeID);
        // The link code to update is read from the request itself and sent in the query string
        // without encoding.
        url = new StringBuilder(url).append("?linkCode=").append(
                linkCreateRequest.getLinkCode()).toString();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", accessToken);
        // Clears access on the caller's object before it is serialized, so the update never
        // carries the caller's access setting; the object stays changed after the call.
        linkCreateRequest.setAccess(null);
        HttpResult httpResult = HttpManager.execute(
                2, url, headers,
                JSONUtil.toJson(linkCreateRequest), null, "ufm");
        return JSONUtil.stringToObject(httpResult.getResponseBody(),
                LinkInfoV3.class);
    }
}
