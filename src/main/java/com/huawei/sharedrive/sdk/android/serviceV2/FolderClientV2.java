/*
 * Singleton client for folder operations against the UFM service. Folder requests go to
 * /api/v2/folders/{owner}/{folder} with an optional action segment, and searches go to
 * /api/v2/nodes/{owner}/search. Each call adds an Authorization header, sends JSON through
 * HttpManager with the "ufm" target and maps the body to FolderResponse or FolderListResponseV2.
 * The token comes from a parameter in most methods, but from the FolderBaseRequest in
 * getFolderInfo, deleteFolder and renameFolderInfo. Async copy, move and delete hand off to
 * AsyncTaskProcessorUtil.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderBaseRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderCreateRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderRenameRequest;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderCopyRequstV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderMoveRequstV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderSearchRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.service.handler.AsyncTaskHandler;
import com.huawei.sharedrive.sdk.android.util.AsyncTaskProcessorUtil;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.HashMap;

public class FolderClientV2{
    
    /**
     * Created when the class loads and returned by getInstance; the class keeps no other mutable
     * fields.
     */
    private static FolderClientV2 instance = new FolderClientV2();
    public static final String RENAME = "rename";
    /**
     * Appended after the folder ID in getFolderInfoList, giving
     * /api/v2/folders/{owner}/{folder}/items.
     */
    public static final String ITEMS = "items";
    /**
     * Appended after the owner ID in search, giving /api/v2/nodes/{owner}/search.
     */
    public static final String SEARCH = "search";
    
    /**
     * Joins arguments behind slashes after /api/v2/folders when ufmPrefix is true; for example,
     * (true, "u1", "d7", "move") gives /api/v2/folders/u1/d7/move. Arguments are not URL-encoded,
     * and a null one is appended as the text null.
     */
    private String buildRequestPath(boolean ufmPrefix, String... args) {
        StringBuilder sb = new StringBuilder();
        if (ufmPrefix) {
            sb.append("/api/v2/folders");
        }
        for (String arg : args) {
            sb.append("/");
            sb.append(arg);
        }
        return sb.toString();
    }
    
    /**
     * Same joining rule with the /api/v2/nodes prefix, used only by search.
     */
    private String buildSearchRequestPath(boolean ufmPrefix, String... args) {
        StringBuilder sb = new StringBuilder();
        if (ufmPrefix) {
            sb.append("/api/v2/nodes");
        }
        for (String arg : args) {
            sb.append("/");
            sb.append(arg);
        }
        return sb.toString();
    }
    

    public static FolderClientV2 getInstance(){
        return instance;
    }
    
    


    
    /**
     * Sends the move request as JSON to /api/v2/folders/{srcOwner}/{srcFolder}/move and maps the
     * reply to FolderResponse. The path and body are also printed to standard output before
     * sending.
     */
    public FolderResponse moveFolder(String srcOwnerId, String srcFolderId, String authorization,FolderMoveRequstV2 requestBody)
    throws ClientException{
        String path = buildRequestPath(true, srcOwnerId, srcFolderId, "move");
        System.out.println(path);
        System.out.println(JSONUtil.toJson(requestBody).toString());
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(2,path, heads,JSONUtil.toJson(requestBody), null, "ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderResponse folderResponse = JSONUtil.stringToObject(mApiResultAsString,FolderResponse.class);
            return folderResponse;
    }
    
    
    /**
     * Same flow as moveFolder but with the copy segment, and nothing is printed.
     */
    public FolderResponse copyFolder(String srcOwnerId, String srcFolderId, String authorization,FolderCopyRequstV2 requestBody)
    throws ClientException{
        String path = buildRequestPath(true, srcOwnerId, srcFolderId, "copy");
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        
        HttpResult hr = HttpManager.execute(2,path,heads,JSONUtil.toJson(requestBody), null, "ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderResponse folderResponse = JSONUtil.stringToObject(mApiResultAsString,FolderResponse.class);
            return folderResponse;
    }
    
    /**
     * Returns null without sending anything when the name or parent is null or empty, so callers
     * must treat null as rejected input rather than a server reply. Otherwise it sends the request
     * as JSON to /api/v2/folders/{ownerID} with method code 1.
     */
    public FolderResponse create(String ownerID, FolderCreateRequest request, String authorization)
            throws ClientException {
        String path = buildRequestPath(true, ownerID);
        if (request.getName() == null || "".equals(request.getName())
                || (request.getParent() == null || "".equals(request.getParent()))) {
            return null;
        }
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(1,path,heads,JSONUtil.toJson(request),null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderResponse folderInfoResult = JSONUtil.stringToObject(
                mApiResultAsString, FolderResponse.class);
        return folderInfoResult;
    }
    
    /**
     * Takes owner, folder and token from the request itself and maps the reply from
     * /api/v2/folders/{owner}/{folder} to FolderResponse.
     */
    public FolderResponse getFolderInfo(FolderBaseRequest request) throws ClientException{
        String path = buildRequestPath(true, request.getOwnerID(),
                request.getFolderID());
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", request.getAuthorization());
        HttpResult hr = HttpManager.execute(0, path,heads,null,null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderResponse folderInfoResult = JSONUtil.stringToObject(
                mApiResultAsString, FolderResponse.class);
        return folderInfoResult;
    }
    
    /**
     * Same path as getFolderInfo with method code 3. It returns only the HTTP status text and
     * ignores the body.
     */
    public String deleteFolder(FolderBaseRequest request) throws ClientException{
        String path = buildRequestPath(true, request.getOwnerID(),
                request.getFolderID());
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", request.getAuthorization());
        HttpResult hr = HttpManager.execute(3, path, heads,null,null,"ufm");
            String statusCode = hr.getHttpStatus();
        return statusCode;
    }
    
    /**
     * All three async folder methods make the same call to
     * AsyncTaskProcessorUtil.initAsyncTaskRequest, so the task that runs depends only on the
     * arguments.
     */
    public void copyFolderAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId, request,handler);
    }
    public void deleteFolderAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId, request,handler);
    }

    public void moveFolderAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId,request,handler);
    }
    
    /**
     * @param name 文件夹名字
     */
    public FolderResponse renameFolderInfo(FolderBaseRequest request,String name) throws ClientException{
        String path = buildRequestPath(true, request.getOwnerID(),
                request.getFolderID());
        // Only the name is set on the rename body, and it is sent to the folder's own path with no
        // extra segment, using the same method code as moveFolder.
        FolderRenameRequest renameRequest = new FolderRenameRequest();
        renameRequest.setName(name);
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", request.getAuthorization());
        HttpResult hr = HttpManager.execute(2, path, heads,JSONUtil.toJson(renameRequest),null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderResponse folderInfoResult = JSONUtil.stringToObject(
                mApiResultAsString, FolderResponse.class);
        return folderInfoResult;
    }

   

    /**
     * Sends the whole listing request as JSON to /api/v2/folders/{owner}/{folder}/items and maps
     * the reply to FolderListResponseV2.
     */
    public FolderListResponseV2 getFolderInfoList(FolderListRequestV2 request,
            String authorization) throws ClientException{
        String path = buildRequestPath(true, request.getOwnerID(),
                request.getFolderID(),FolderClientV2.ITEMS);
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(1, path, heads,JSONUtil.toJson(request),null,"ufm");
            String mApiResultAsString = hr.getResponseBody();
        FolderListResponseV2 folderinfoListObject = JSONUtil.stringToObject(
                mApiResultAsString, FolderListResponseV2.class);
        return folderinfoListObject;
    }
    
    /**
     * 文件夹或文件搜索功能
     */
    public FolderListResponseV2 search(FolderSearchRequestV2 request,
            String authorization) throws ClientException {
        // The search uses the nodes prefix rather than folders, and its reply is mapped to
        // FolderListResponseV2, the same type as a folder listing.
        String path = buildSearchRequestPath(true, request.getOwnerID(),
                FolderClientV2.SEARCH);
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(1, path, heads,JSONUtil.toJson(request),null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FolderListResponseV2  folderSearchResult = JSONUtil.stringToObject(mApiResultAsString, FolderListResponseV2.class);
        return folderSearchResult;
    }
    
}
