/*
 * Client for folder operations and name search, reached through one instance created when the
 * class loads. Each method builds a path under the folders prefix, or the search prefix for
 * search, puts an Authorization token in the headers taken from a parameter or from a
 * FolderBaseRequest, and sends through HttpManager.execute with an optional JSON body. Most
 * methods decode the reply into FolderResponse or FolderListResponse; deleteFolder returns only
 * the status text. Only create checks its input before sending, and ClientException from the
 * network or from parsing reaches the caller.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.FileSearchRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderBaseRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderCopyRequst;
import com.huawei.sharedrive.sdk.android.model.request.FolderCreateRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderListRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderMoveRequst;
import com.huawei.sharedrive.sdk.android.model.request.FolderRenameRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderSearchRequest;
import com.huawei.sharedrive.sdk.android.model.response.FolderListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.util.HashMap;

public class FolderClient {

    /**
     * DETAILS, ITEMS and RENAME name path segments; the methods below write the same literals
     * inline rather than these constants.
     */
    public static final String DETAILS = "details";

    public static final String ITEMS = "items";

    public static final String RENAME = "rename";

    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FolderClient instance = new FolderClient();

    private FolderClient() {
    }

    /**
     * build request Path eg:"/api/v1/folders/%s/%s %s/folders/%s/%s"
     * 
     * @param flag
     *            :whether need prefix
     * @param pathSegments
     *            path segment on request url
     * 
     * @return request String path
     */
    private String buildRequestPath(boolean flag, String... pathSegments) {
        // The prefix is added only when flag is true, then every segment gets its own leading
        // slash, so (true, "o1", "d2", "copy") yields "/api/v1/folders/o1/d2/copy"; a null segment
        // appears as "null".
        StringBuilder line = new StringBuilder();
        if (flag) {
            line.append("/api/v1/folders");
        }
        for (String pathSegment : pathSegments) {
            line.append("/");
            line.append(pathSegment);
        }
        return line.toString();
    }

    /**
     * build request Path eg:"/api/v1/search/%s/%s"
     * 
     * @param flag
     *            :whether need prefix
     * @param pathSegments
     *            path segment on request url
     * 
     * @return request String path
     */
    private String buildSearchRequestPath(boolean flag, String... pathSegments) {
        // Same joining as buildRequestPath under the search prefix; search uses it to produce
        // /api/v1/search/{ownerID}/items.
        StringBuilder line = new StringBuilder();
        if (flag) {
            line.append("/api/v1/search");
        }
        for (String pathSegment : pathSegments) {
            line.append("/");
            line.append(pathSegment);
        }
        return line.toString();
    }

    /**
     * 获取FolderClient的单例对象
     * 
     * @return
     */
    public static FolderClient getInstance() {
        return instance;
    }

    /**
     * 复制文件夹。
     * 
     * @param ownerID
     * @param folderID
     * @param copyFolderRequest
     * @return
     * @throws ClientException
     */
    public FolderResponse copyFolder(String ownerID, String folderID,
            String authorization, FolderCopyRequst copyFolderRequest)
            throws ClientException {
        // The FolderCopyRequst travels as the JSON body and the reply is decoded as
        // FolderResponse.
        String url = buildRequestPath(true, ownerID, folderID, "copy");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(copyFolderRequest), null);

        String responseBody = httpResponse.getResponseBody();
        FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                FolderResponse.class);

        return folderInfo;
    }

    /**
     * 创建文件夹。
     * 
     * @param ownerID
     * @param request
     * @return
     * @throws ClientException
     */
    public FolderResponse create(String ownerID,
            FolderCreateRequest request, String authorization)
            throws ClientException {
        String url = buildRequestPath(true, ownerID);
        // A trailing slash is added, so the target is /api/v1/folders/{ownerID}/.
        url = url + "/";
        // Name and parent must both be non-null and non-empty; otherwise no request is sent and
        // null is returned, so callers must handle null as well as ClientException. A name of only
        // spaces passes this check.
        if (request.getName() != null
                && !"".equals(request.getName())
                && (request.getParent() != null && !""
                        .equals(request.getParent()))) {

            HashMap<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("Authorization", authorization);

            HttpResult httpResponse = HttpManager.execute(
                    2, url, headerParams,
                    JSONUtil.toJson(request), null);

            String responseBody = httpResponse.getResponseBody();
            FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                    FolderResponse.class);
            return folderInfo;
        }
        return null;
    }

    /**
     * 删除文件夹。
     * 
     * @param request
     * @return
     * @throws ClientException
     */
    public String deleteFolder(FolderBaseRequest request)
            throws ClientException {

        // Owner, folder and token all come from the one FolderBaseRequest, and no body is sent.
        String url = buildRequestPath(true, request.getOwnerID(),
                request.getFolderID());

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", request.getAuthorization());

        HttpResult httpResponse = HttpManager.execute(
                3, url, headerParams, null, null);

        // Returns the status text only; the body is not read, so the caller judges success.
        String httpStatusCode = httpResponse.getHttpStatus();
        return httpStatusCode;
    }

    /**
     * 获取文件夹信息。
     * 
     * @param folderRequest
     * @return
     * @throws ClientException
     */
    public FolderResponse getFolderInfo(FolderBaseRequest folderRequest)
            throws ClientException {
        // Same path shape as deleteFolder, with the token also taken from the request object.
        String url = buildRequestPath(true, folderRequest.getOwnerID(),
                folderRequest.getFolderID());

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization",
                folderRequest.getAuthorization());

        HttpResult httpResponse = HttpManager.execute(0,
                url, headerParams, null, null);

        String responseBody = httpResponse.getResponseBody();
        FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                FolderResponse.class);

        return folderInfo;
    }

    /**
     * 获取文件夹信息列表。
     * 
     * @param folderkListRequest
     * @return
     * @throws ClientException
     */
    public FolderListResponse getFolderInfoList(
            FolderListRequest folderkListRequest, String authorization)
            throws ClientException {
        String url = buildRequestPath(true,
                folderkListRequest.getOwnerID(),
                folderkListRequest.getFolderID(), "items");

        // Paging goes in the query string, and orderby and des are added only when
        // StringUtil.isNotBlank accepts them; offset 0, limit 20, orderby "name" and a blank des
        // give "?offset=0&limit=20&orderby=name". Values are appended as given, with no encoding
        // here.
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        sb.append("offset=");
        sb.append(folderkListRequest.getOffset());
        sb.append("&limit=");
        sb.append(folderkListRequest.getLimit());
        if (StringUtil.isNotBlank(folderkListRequest.getOrderby())) {
            sb.append("&orderby=");
            sb.append(folderkListRequest.getOrderby());
        }
        if (StringUtil.isNotBlank(folderkListRequest.getDes())) {
            sb.append("&des=");
            sb.append(folderkListRequest.getDes());
        }

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                0, sb.toString(), headerParams, null,
                null);

        String responseBody = httpResponse.getResponseBody();
        FolderListResponse folderListResponse = JSONUtil.stringToObject(
                responseBody, FolderListResponse.class);

        return folderListResponse;
    }

    /**
     * 移动文件夹。
     * 
     * @param ownerID
     * @param folderID
     * @param moveFolderRequest
     * @return
     * @throws ClientException
     */
    public FolderResponse moveFolder(String ownerID, String folderID,
            String authorization, FolderMoveRequst moveFolderRequest)
            throws ClientException {
        String url = buildRequestPath(true, ownerID, folderID, "move");
        // The path and the request JSON are printed to standard output before sending, so the JSON
        // is built twice, once for printing and once for the body.
        System.out.println(url);

        System.out.println(JSONUtil.toJson(moveFolderRequest).toString());

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(moveFolderRequest), null);

        String responseBody = httpResponse.getResponseBody();
        FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                FolderResponse.class);

        return folderInfo;
    }

    /**
     * 重命名文件夹。
     * 
     * @param folderRequest
     * @param name
     * @return
     * @throws ClientException
     */
    public FolderResponse renameFolderInfo(FolderBaseRequest folderRequest,
            String name) throws ClientException {
        String url = buildRequestPath(true, folderRequest.getOwnerID(),
                folderRequest.getFolderID(), "rename");

        // Only the new name is sent; owner, folder and token come from folderRequest.
        FolderRenameRequest request = new FolderRenameRequest();
        request.setName(name);

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization",
                folderRequest.getAuthorization());

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(request), null);

        String responseBody = httpResponse.getResponseBody();
        FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                FolderResponse.class);

        return folderInfo;
    }

    /**
     * 搜索文件。
     * 
     * @param fileSearchRequest
     * @param authorization
     * @return
     * @throws ClientException
     */
    public FolderListResponse search(FileSearchRequest fileSearchRequest,
            String authorization) throws ClientException {

        String url = buildSearchRequestPath(true,
                fileSearchRequest.getOwnerID(), "items");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);
        // Paging values travel as request headers rather than query parameters, each converted to
        // text.
        headerParams.put("offset", String.valueOf(fileSearchRequest.getOffset()));
        headerParams.put("limit", String.valueOf(fileSearchRequest.getLimit()));

        // The search name is wrapped in a FolderRenameRequest, so the body has the same shape as a
        // rename request.
        FolderRenameRequest request2 = new FolderRenameRequest();
        request2.setName(fileSearchRequest.getName());
        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(request2), null);

        String responseBody = httpResponse.getResponseBody();
        FolderListResponse fileList = JSONUtil.stringToObject(responseBody,
                FolderListResponse.class);

        return fileList;
    }

    /**
     * 搜索文件夹。
     * 
     * @param folderSearchRequest
     * @param authorization
     * @return
     * @throws ClientException
     */
    public FolderResponse searchFolder(
            FolderSearchRequest folderSearchRequest, String authorization)
            throws ClientException {

        // Queries under the parent folder's details path, with the name in a body shaped like a
        // rename request; unlike the other calls here it passes request code 1 to HttpManager.
        String url = buildRequestPath(true, folderSearchRequest.getOwnerID(),
                folderSearchRequest.getParentFolderID(), "details");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        FolderRenameRequest request2 = new FolderRenameRequest();
        request2.setName(folderSearchRequest.getName());
        HttpResult httpResponse = HttpManager.execute(
                1, url, headerParams,
                JSONUtil.toJson(request2), null);

        String responseBody = httpResponse.getResponseBody();
        // A single FolderResponse is decoded, so this call yields one folder rather than a list.
        FolderResponse folderInfo = JSONUtil.stringToObject(responseBody,
                FolderResponse.class);

        return folderInfo;
    }

}
