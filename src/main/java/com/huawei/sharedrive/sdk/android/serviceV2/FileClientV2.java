/*
 * Singleton client for file operations against the UFM service. Each call builds a /api/v2/files
 * path from owner and file IDs, adds an Authorization header, sends it through HttpManager with
 * the "ufm" target and maps the JSON body to a response bean with JSONUtil. Downloads and
 * thumbnails take two steps: one request fetches a URL, then a raw HttpRestClient request fetches
 * the bytes and hands the stream to a processor the caller supplies. Statuses other than the
 * accepted ones go through manageErrorInfo and become a ClientException. Multipart upload methods
 * use server-issued URLs as given, and the async copy, move and delete methods hand off to
 * AsyncTaskProcessorUtil.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import android.util.Log;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileUploadEveryPartsRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileuploadParts;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.response.BaseResponse;
import com.huawei.sharedrive.sdk.android.model.response.CancleFileUploadByPartsResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.model.response.ThumbnailResponse;
import com.huawei.sharedrive.sdk.android.modelV2.request.CopyFileRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FilePreUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FileRenameRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.MoveFileRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UploadUrlRefreshRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileVersionsInfoListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.URLResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UploadUrlRefreshResponse;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.network.HttpRestClient;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.service.handler.AsyncTaskHandler;
import com.huawei.sharedrive.sdk.android.uploadfile.RequestParams;
import com.huawei.sharedrive.sdk.android.uploadfile.ResponseHandlerInterface;
import com.huawei.sharedrive.sdk.android.util.AsyncTaskProcessorUtil;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.StreamTools;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.protocol.HttpContext;

public class FileClientV2{
    /**
     * Created eagerly when the class loads. The private constructor leaves getInstance as the way
     * to obtain it, and the class keeps no other mutable fields.
     */
    private static FileClientV2 instance = new FileClientV2();
    private FileClientV2(){};
    /**
     * Path segment appended after the file ID in getThumAddress, giving
     * /api/v2/files/{owner}/{file}/thumbUrl.
     */
    public static final String THUMB = "thumbUrl";

    
    /**
     * Joins each argument behind a slash, after the /api/v2/files prefix when ufmPrefix is true.
     * For example, (true, "u1", "f9") gives /api/v2/files/u1/f9. For the same arguments the output
     * is identical to buildRequestPath. Arguments are not URL-encoded, so IDs must already be
     * valid path text.
     */
    private String buildFileRequestPath(boolean ufmPrefix, String... args) {
        StringBuilder sb = new StringBuilder();
        if (ufmPrefix) {
            sb.append("/api/v2/files");
        }
        for (String arg : args) {
            sb.append("/");
            sb.append(arg);
        }
        return sb.toString();
    }
    
    /**
     * Used by most methods here. With ufmPrefix true and no arguments it returns just
     * /api/v2/files, and a null argument is appended as the text null.
     */
    private String buildRequestPath(boolean ufmPrefix, String... args) {
        StringBuilder sb = new StringBuilder();
        if (ufmPrefix) {
            sb.append("/api/v2/files");
        }
        for (String arg : args) {
            sb.append("/");
            sb.append(arg);
        }
        return sb.toString();
    }
    
    /**
     * Sends the request through HttpRestClient rather than HttpManager, copying every entry of
     * heads onto it first; a null map adds no headers. The client is returned already executed, so
     * the caller can read its status code and data stream.
     */
    private HttpRestClient execute(String url, HashMap<String, String> heads,HttpContext context) throws ClientException {
        HttpRestClient rest = new HttpRestClient(0, url);
        if (heads != null) {
            for (String key : heads.keySet()) {
                rest.addRequestHeader(key, heads.get(key));
            }
        }
        rest.execute(context);
        return rest;
    }
    
    public static FileClientV2 getInstance(){
        return instance;
    }
    
    /**
     * Builds the paging query for listFileVersionInfo. It returns an empty string if either value
     * is null, adds offset only when it is zero or more, and adds limit only when it lies in
     * 1..1000. Offset "0" with limit "100" gives ?offset=0&limit=100, and offset "-1" with limit
     * "50" gives ?limit=50. Non-numeric text makes Long.valueOf or Integer.valueOf throw
     * NumberFormatException.
     */
    private String convertParamsToParams(String offset,String limit){
        String version = "";
        if(offset==null ||limit==null){
            return version;
        }
        StringBuilder paraBuilder = new StringBuilder("");
        // Records that the ? is already written, so the limit branch does not add a second one.
        boolean shouldPrepend = false;
        if(Long.valueOf(offset)>=0){
            paraBuilder.append("?");
            shouldPrepend = true;
            paraBuilder.append("offset=");
            paraBuilder.append(offset);
            paraBuilder.append("&");
        }
        int limitInt = Integer.valueOf(limit);
        if(limitInt>0 && limitInt <=1000){
            if(!shouldPrepend){
                paraBuilder.append("?");
            }
            paraBuilder.append("limit=");
            paraBuilder.append(limit);
        }
        String result = paraBuilder.toString().trim();
        return result;
        
    }

    
    /**
     * Never returns normally: it always throws a ClientException carrying the HTTP status. Code
     * 906 means there was no body stream, 907 means the body could not be mapped to BaseResponse,
     * and otherwise the server's own code and message are used. It reads the data stream, so call
     * it only once the status is known to be an error.
     */
    private void manageErrorInfo(HttpRestClient rest, int statusCode) throws ClientException{
        InputStream iis = rest.getDataInputStream();
        if(iis == null){
            throw new ClientException(statusCode, "906", "without any error info returned from server");
        }else{
            String errorBody = StreamTools.readInStream(iis);
            // The raw error body is logged under the tag error_body before mapping is attempted.
            Log.e("error_body", errorBody);
            BaseResponse errorResult = JSONUtil.stringToObject(errorBody, BaseResponse.class);
            if(errorResult != null){
                throw new ClientException(statusCode, errorResult.getCode(), errorResult.getMessage());
            }else{
                throw new ClientException(statusCode, "907", "failure to parse error info to bean");
            }
        }
    }
    
    /**
     * Requests /api/v2/files/{owner}/{file}/url and maps the body to URLResponseV2. Both download
     * overloads call this first and then fetch the download URL it returns.
     */
    public URLResponseV2 getDownloadURL(String ownerID,
            String fileID,String authorization) throws ClientException{
        String path = buildRequestPath(true, ownerID, fileID,"url");
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr =HttpManager.execute(0, path,heads, null,null,"ufm");
        String url = hr.getResponseBody();
        URLResponseV2 result = JSONUtil.stringToObject(url,URLResponseV2.class);
        return result;
    }
    
    
    
    
    /**
     * Sends the pre-upload request as JSON to /api/v2/files/{ownerId} and returns the HttpResult
     * unparsed, leaving status and body to the caller.
     */
    public HttpResult filePreUploadRequst(String ownerId,String authorization,FilePreUploadRequestV2 preUploadRequest) throws ClientException {
        String path = buildRequestPath(true,
                ownerId);
         HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);

        return HttpManager.execute(2, path,heads, JSONUtil.toJson(preUploadRequest),null,"ufm");
    }
    
    /**
     * Appends the query from convertParamsToParams to /api/v2/files/{owner}/{file}/versions; a
     * null offset or limit drops paging entirely.
     */
    public FileVersionsInfoListResponseV2 listFileVersionInfo(String ownerID,
            String fileID,String offset,String limit, String authorization) throws ClientException {
        String params = convertParamsToParams(offset, limit);
        String path = buildRequestPath(true, ownerID, fileID,"versions")+params;
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(0, path,heads,null,null,"ufm");
        String apiResultAsString = hr.getResponseBody();
        FileVersionsInfoListResponseV2 fileVersionInfoListResponse = JSONUtil
                .stringToObject(apiResultAsString,
                        FileVersionsInfoListResponseV2.class);
        return fileVersionInfoListResponse;
    }
    
    
    
    
    /**
     * Uses the same method code as getDownloadURL on /api/v2/files/{owner}/{file} and maps the
     * body to FileInfoResponseV2.
     */
    public FileInfoResponseV2 getFileInfo(String ownerID, String fileID,
            String authorization) throws ClientException {
        String path = buildRequestPath(true, ownerID, fileID);
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(0, path,heads,null,null,"ufm");
        String apiResultAsString = hr.getResponseBody();
        FileInfoResponseV2 fileInfoObject = JSONUtil.stringToObject(
                apiResultAsString, FileInfoResponseV2.class);
        return fileInfoObject;
    }
    
    
    
    /**
     * Same path as getFileInfo with method code 3. It returns only the HTTP status as text, such
     * as "200", and never parses the body.
     */
    public String deleteFile(String ownerID, String fileID,String authorization) throws ClientException{
        String path = buildRequestPath(true, ownerID, fileID);
            HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
            HttpResult hr =HttpManager.execute(3, path,heads,null,null,"ufm");
            String statusCode = String.valueOf(hr.getHttpStatus());
        return statusCode;
    }
    
    /**
     * Sends the copy request as JSON to /api/v2/files/{srcOwner}/{srcFile}/copy and maps the reply
     * to FileInfoResponseV2.
     */
    public FileInfoResponseV2 copyFile(String srcOwnerId, String srcFileId, String authorization,CopyFileRequestV2 requestBody) throws ClientException{
        String path = buildRequestPath(true, srcOwnerId, srcFileId,
                "copy");
        String body = JSONUtil.toJson(requestBody).toString();
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
            HttpResult hr =HttpManager.execute(2, path, heads, body,null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FileInfoResponseV2 fileInfoResult = JSONUtil.stringToObject(
                mApiResultAsString, FileInfoResponseV2.class);
        return fileInfoResult;
    }
    
    /**
     * Sends exactly what moveFileForObject sends, but returns only the HTTP status string and
     * discards the body.
     */
    public String moveFile(String srcOwnerId, String srcFileId, MoveFileRequestV2 requestBody, String authorization)
            throws ClientException {
        String path = buildRequestPath(true, srcOwnerId, srcFileId, "move");
        String body = JSONUtil.toJson(requestBody).toString();
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(2, path, heads, body, null, "ufm");
        String statusCode = hr.getHttpStatus();
        return statusCode;
    }
    
    /**
     * Same path and body as moveFile; use this variant when the resulting file info is needed.
     */
    public FileInfoResponseV2 moveFileForObject(String srcOwnerId, String srcFileId, MoveFileRequestV2 requestBody, String authorization)
            throws ClientException {
        String path = buildRequestPath(true, srcOwnerId, srcFileId, "move");
        String body = JSONUtil.toJson(requestBody).toString();
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(2, path, heads, body, null, "ufm");
        String mApiResultAsString = hr.getResponseBody();
        FileInfoResponseV2 fileInfoResult = JSONUtil.stringToObject(
                mApiResultAsString, FileInfoResponseV2.class);
        return fileInfoResult;
    }
    

    /**
     * Resolves the thumbnail address with getThumAddress, passing no share ID so only the user
     * token can authorize, then fetches that address and gives the stream to onSuccess on status
     * 200. A blank token, a non-200 status turned into a ClientException by manageErrorInfo, and
     * any exception thrown from onSuccess itself all end in onFailure. Nothing is thrown to the
     * caller.
     */
    public void downloadImageThum(ImageThumRequest request,String authorization,
            FileClient.ThumbDownloadProcessor IThumbProcessor){
        HttpRestClient rest;
        try {
            String thumbUrl = getThumAddress(authorization, null, request);
            // The returned address is requested directly with no headers, so no Authorization is
            // sent on this second request.
            rest = new HttpRestClient(0,thumbUrl);
            rest.execute(null);
            int statusCode = rest.getStatusCode();
            if(statusCode==200){
                InputStream is = rest.getDataInputStream();
                IThumbProcessor.onSuccess(is);
            }else{
                manageErrorInfo(rest, statusCode);
            }
        } catch (Exception e) {
            IThumbProcessor.onFailure(e);
        }
        
    }
    
    /**
     * Builds /api/v2/files/{owner}/{file}/thumbUrl?height={minHeight}&width={minWidth} and returns
     * the thumbnailUrl field of the JSON reply. For example, owner u1, file f9, height 100 and
     * width 200 give /api/v2/files/u1/f9/thumbUrl?height=100&width=200.
     */
    public String getThumAddress(String authorization,String shareId,ImageThumRequest request) throws ClientException{
        String path = buildFileRequestPath(true,request.getOwnerID(),request.getFileId());
        StringBuffer async = new StringBuffer(path);
        String className = FileClientV2.THUMB;
        async.append("/").append(className);
        async.append("?").append("height=").append(request.getMinHeight());
        async.append("&").append("width=").append(request.getMinWidth());
        HashMap<String, String> heads = new HashMap<String, String>();
        // A non-blank user token wins. Otherwise a non-blank share ID is sent as link,{shareId}.
        // With neither, a 401 ClientException is thrown before any request is made.
        if(StringUtil.isNotBlank(authorization)){
            heads.put("Authorization", authorization);
        }else if(StringUtil.isNotBlank(shareId)){
            heads.put("Authorization", "link,"+shareId);
        }else{
            throw new ClientException(401, "Unauthorized",
                    "Authentication fails, the token illegal or invalid.");
        }
        HttpResult hr =HttpManager.execute(0,async.toString(), heads, null,null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        ThumbnailResponse response = JSONUtil.stringToObject(
                mApiResultAsString, ThumbnailResponse.class);
        return response.getThumbnailUrl();
    }
    
    /**
     * Gets the download URL first, then requests it with the Range header below. Statuses 200 and
     * 206 both pass the stream to onDownloading, so the processor must accept a whole or a partial
     * body. Only ClientException is caught and sent to onFailure; other runtime exceptions reach
     * the caller.
     */
    public void download(String ownerID,String fileID,String savePath,
            String authorization,IDownloadProcessorV2 IDowndloader){
        try {
            URLResponseV2 urlObject = getDownloadURL(ownerID, fileID,authorization);
            HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization",authorization);
            // The range is bytes={startIndex}-{fileSize} as the processor reports them for
            // savePath; start 1024 and size 4096 give bytes=1024-4096. The token is sent to the
            // download URL as well.
            heads.put("Range", "bytes="+IDowndloader.getStartIndex(savePath)+"-"+IDowndloader.getFileSize(savePath));
            HttpRestClient rest = execute(urlObject.getDownloadUrl(),heads,null);
            int statusCode = rest.getStatusCode();
            if(statusCode==200){
                InputStream inputStream = rest.getDataInputStream();
                IDowndloader.onDownloading(inputStream,savePath);
            }else if(statusCode==206){
              //保留
                InputStream inputStream = rest.getDataInputStream();
                IDowndloader.onDownloading(inputStream,savePath);
            }else{
                // Any other status becomes a ClientException, which the catch below delivers to
                // onFailure.
                manageErrorInfo(rest, statusCode);
            }
        } catch (ClientException e) {
            IDowndloader.onFailure(e);
        }
        
    }
    
    /**
     * Same two-request flow as the other download overload, but it first asks the processor to
     * reserve space at savePath. If preAssignFileSpace returns false, it returns without any
     * request or callback. Failures reach onTaskFailure as the status code and error code rather
     * than as the exception.
     */
    public void download(String ownerID,String fileID,String savePath,
            String authorization,AbsDownloadProcessorV3 IDowndloader){
        if(!IDowndloader.preAssignFileSpace(savePath)){
            return;
        }
        try {
            URLResponseV2 urlObject = getDownloadURL(ownerID, fileID,authorization);
            HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization",authorization);
            heads.put("Range", "bytes="+IDowndloader.getStartIndex(savePath)+"-"+IDowndloader.getFileSize(savePath));
            HttpRestClient rest = execute(urlObject.getDownloadUrl(),heads,null);
            int statusCode = rest.getStatusCode();
            if(statusCode==200){
                InputStream inputStream = rest.getDataInputStream();
                IDowndloader.onDownloading(inputStream,savePath);
            }else if(statusCode==206){
              //保留
                InputStream inputStream = rest.getDataInputStream();
                IDowndloader.onDownloading(inputStream,savePath);
            }else{
                manageErrorInfo(rest, statusCode);
            }
        } catch (ClientException e) {
            IDowndloader.onTaskFailure(e.getStatusCode(), e.getCode());
        }
        
    }
    
    /**
     * copyFileAsy, deleteFileAsy and moveFileAsy make the identical call to
     * AsyncTaskProcessorUtil.initAsyncTaskRequest. The task that runs depends only on the taskId,
     * request and handler passed, not on which of the three is called.
     */
    public void copyFileAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId, request,handler);
    }
 
    public void deleteFileAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId, request,handler);
    }

    public void moveFileAsy(String taskId,AsyncTaskRequest request,AsyncTaskHandler handler) throws ClientException {
        AsyncTaskProcessorUtil.initAsyncTaskRequest(taskId,request,handler);
    }
    
    /**
     * partRequestUrl is used as the whole path with no /api/v2/files prefix, so it must be the
     * parts URL issued for this upload.
     */
    public FileAllPartInfoResponse getFilePartsInfoNotFinished(String partRequestUrl,String authorization) throws ClientException {
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
        HttpResult hr =  HttpManager.execute(0, partRequestUrl, heads,null,null,"ufm");
        String partPartInfoResultString = hr.getResponseBody();
        FileAllPartInfoResponse partInfoResponse = JSONUtil.stringToObject(partPartInfoResultString, FileAllPartInfoResponse.class);
        return partInfoResponse;
    }
    
    /**
     * Wraps each part ID, in list order, in a FileuploadParts entry and sends them as JSON to
     * finishUrl plus Constants.FINISHE_UPLOADFILE_BYPARTS_URL_SUFFIX. It returns true only for
     * status 200; any other code, including other 2xx codes, gives false. An empty list still
     * sends a request with no parts.
     */
    public Boolean finsheUploadFileEveryParts(List<String> partIds,String finishUrl,String authorization) throws ClientException{
        List<FileuploadParts> flParts = new ArrayList<FileuploadParts>();
        for (int i = 0; i < partIds.size(); i++) {
            FileuploadParts part = new FileuploadParts(partIds.get(i));
            flParts.add(part);
        }
        FileUploadEveryPartsRequest requestPart = new FileUploadEveryPartsRequest();
        requestPart.setParts(flParts);
        
        finishUrl = finishUrl+Constants.FINISHE_UPLOADFILE_BYPARTS_URL_SUFFIX;
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr =HttpManager.execute(2, finishUrl,heads,JSONUtil.toJson(requestPart),null,"ufm");
        String statusCode = hr.getHttpStatus();
        // The status arrives as text, so a non-numeric value would make Integer.valueOf throw
        // NumberFormatException.
        Integer code = Integer.valueOf(statusCode);
        if(code==200){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Uploads the whole file as one form field named fileName through the HttpManager overload
     * that reports to responseHandler. A FileNotFoundException becomes ClientException 905.
     */
    public void uploadFileInToltall(String uploadFilePath,String fileName,String upLoadFileUrl,String authorization, final ResponseHandlerInterface responseHandler) throws ClientException  {
       try {
        File file=new File(uploadFilePath);
        RequestParams params = new RequestParams();
        params.put(fileName, file);
        HttpManager.execute(upLoadFileUrl, params, authorization, responseHandler);
       } catch (FileNotFoundException e) {
        throw new ClientException(905);
       }
        
    }
    
    /**
     * Sends a FileRenameRequestV2 built from the new name and the isByHand flag to
     * /api/v2/files/{owner}/{file}. The overload without isByHand uses the one-argument
     * constructor instead.
     */
    public FileInfoResponseV2 renameFile(String ownerID, String fileID, String authorization,String newFileName,boolean isByHand) throws ClientException{
        String path = buildRequestPath(true, ownerID, fileID);
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
        HttpResult hr =HttpManager.execute(2, path, heads,JSONUtil.toJson(new FileRenameRequestV2(newFileName,isByHand)),null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FileInfoResponseV2 fileInfoResult = JSONUtil.stringToObject(mApiResultAsString,
                FileInfoResponseV2.class);
        return fileInfoResult;
    }
    
    /**
     * Sends one part as a partId form field plus the file under an empty field name, to
     * upLoadFileUrl as given. As in the whole-file upload, FileNotFoundException becomes
     * ClientException 905.
     */
    public void uploadFileInPart(String uploadFilePath,String partId,String upLoadFileUrl,String authorization, final ResponseHandlerInterface responseHandler) throws ClientException  {
       try {
        RequestParams params = new RequestParams();
        params.put("partId",partId);
        File file = new File(uploadFilePath);
 
        params.put("", file);
        HttpManager.execute(upLoadFileUrl, params, authorization, responseHandler);
       } catch (FileNotFoundException e) {
        throw new ClientException(905);
       }
        
    }
    
    public FileInfoResponseV2 renameFile(String ownerID, String fileID, String authorization,String newFileName) throws ClientException{
        String path = buildRequestPath(true, ownerID, fileID);
        HashMap<String, String> heads = new HashMap<String, String>();
            heads.put("Authorization", authorization);
        HttpResult hr =HttpManager.execute(2, path, heads,JSONUtil.toJson(new FileRenameRequestV2(newFileName)),null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        FileInfoResponseV2 fileInfoResult = JSONUtil.stringToObject(mApiResultAsString,
                FileInfoResponseV2.class);
        return fileInfoResult;
    }
    
    /**
     * Sends the refresh request as JSON to /api/v2/files/{senderID}/{partID}/refreshurl and maps
     * the reply to UploadUrlRefreshResponse.
     */
    public UploadUrlRefreshResponse refreshUploadURL(String senderID,String partID,UploadUrlRefreshRequest request,String authorization)
    throws ClientException{
     String path = buildRequestPath(true, senderID,partID,"refreshurl");
        HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr = HttpManager.execute(2,path,heads,JSONUtil.toJson(request),null,"ufm");
        String apiResultAsString = hr.getResponseBody();
        return JSONUtil.stringToObject(apiResultAsString,
                UploadUrlRefreshResponse.class);
    }
    
    /**
     * Uses storageURL as the whole path, with method code 3 as in deleteFile, and maps the reply
     * to CancleFileUploadByPartsResponse.
     */
    public CancleFileUploadByPartsResponse cancleFileUploadByMutiPart(String storageURL,String authorization) throws ClientException{
    	HashMap<String, String> heads = new HashMap<String, String>();
        heads.put("Authorization", authorization);
        HttpResult hr =HttpManager.execute(3, storageURL,heads,null,null,"ufm");
        String mApiResultAsString = hr.getResponseBody();
        CancleFileUploadByPartsResponse cancleResult = JSONUtil.stringToObject(
                mApiResultAsString, CancleFileUploadByPartsResponse.class);
        return cancleResult;
    }
    
    
}
