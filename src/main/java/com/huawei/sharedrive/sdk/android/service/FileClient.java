/*
 * Client for file operations, reached through one instance created when the class loads. Most
 * methods build a path under the file prefix with buildRequestPath, put the caller's token in the
 * Authorization header, send it through HttpManager.execute and decode the body with JSONUtil,
 * letting ClientException reach the caller. download and getImageThum instead use the private
 * execute helper to get a raw HttpRestClient stream and report through callback interfaces,
 * sending other statuses to manageErrorInfo. The chunked-upload methods share a caller-supplied
 * session URL: parts are sent to it, unfinished parts read from it, and completion and cancel
 * requests built from it.
 */
package com.huawei.sharedrive.sdk.android.service;

import android.content.Context;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.CopyFileRequest;
import com.huawei.sharedrive.sdk.android.model.request.FilePreUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileRenameRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileUploadEveryPartsRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileUploadRefreshTokenRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileuploadParts;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.request.MoveFileRequest;
import com.huawei.sharedrive.sdk.android.model.response.BaseResponse;
import com.huawei.sharedrive.sdk.android.model.response.CancleFileUploadByPartsResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FilePreUploadResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileVersionsInfoListResponse;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.network.HttpRestClient;
import com.huawei.sharedrive.sdk.android.uploadfile.FileUploadCallBack;
import com.huawei.sharedrive.sdk.android.uploadfile.RequestParams;
import com.huawei.sharedrive.sdk.android.uploadfile.ResponseHandlerInterface;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.StreamTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

public class FileClient {

    /***
     * 获得文件下载信息的Interface
     */
    public interface IDownloadProcessor {
        /***
         * 根据不同的应用获取自己相关的文件下载信息
         * 
         * @param fileId
         *            文件Id
         * @return 文件大小
         */
        public long getFileSize(String fileId);

        /***
         * 根据不同的应用获取自己从什么位置开始下载
         * 
         * @param fileId
         *            文件Id
         * @return 下载起始位置
         */
        public long getStartIndex(String fileId);

        /**
         * 成功回调函数
         * 
         * @param inputStream
         *            文件输入流
         * @param objectId
         *            文件的临时下载标识Id,主要用于预览的场景
         */
        public void onSuccess(InputStream inputStream, long fileSize,
                String objectId);

        /**
         * 失败回调函数
         * 
         * @param e
         *            返回的错误描述
         */
        public void onFailure(ClientException e);
    }

    /***
     * 缩略图下载的Interface
     */
    public interface ThumbDownloadProcessor {
        /**
         * 成功回调函数
         * 
         * @param inputStream
         *            文件输入流
         */
        public void onSuccess(InputStream inputStream);

        /**
         * 失败回调函数
         * 
         * @param e
         *            返回的错误描述
         */
        public void onFailure(Exception e);
    }

    /**
     * Segment placed after the object URL returned by the server to request a thumbnail in
     * getImageThum.
     */
    public static final String THUMB = "thumbnail";

    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FileClient instance = new FileClient();

    private FileClient() {
    }

    /**
     * build request Path eg:"/api/v1/files/%s/%s %s/files/%s/%s"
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
        // slash, so (true, "o1", "f9", "copy") yields "/api/v1/files/o1/f9/copy"; a null segment
        // is appended as the text "null".
        StringBuilder line = new StringBuilder();
        if (flag) {
            line.append("/api/v1/files");
        }
        for (String pathSegment : pathSegments) {
            line.append("/");
            line.append(pathSegment);
        }
        return line.toString();
    }

    /**
     * Creates an HttpRestClient for the path, copies each header entry onto it and runs it with
     * the given context, then returns the client so callers can read the status, response headers
     * and body stream; a null header map sends no headers.
     */
    private HttpRestClient execute(String requestPath,
            HashMap<String, String> headerParams, HttpContext context)
            throws ClientException {
        HttpRestClient httpRestClient = new HttpRestClient(
                0, requestPath);

        if (headerParams != null) {
            for (String key : headerParams.keySet()) {
                String value = headerParams.get(key);
                httpRestClient.addRequestHeader(key, value);
            }
        }

        // The request has run by the time the client is returned, so callers read results from it
        // without a further call.
        httpRestClient.execute(context);

        return httpRestClient;
    }

    /**
     * 获取FileClient的单例对象
     * 
     * @return
     */
    public static FileClient getInstance() {
        return instance;
    }

    /**
     * 获取文件objectId
     * 
     * @param ownerID
     * @param fileID
     * @param authorization
     * @return objectId
     */
    private String getObjectIDFromHeader(String authorization, String ownerID,
            String fileID) throws ClientException {

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        // Asks for the file's url resource and reads the answer from the response headers, not the
        // body; fileID + "" turns a null id into the segment "null".
        String requestPath = buildRequestPath(true, ownerID, fileID + "", "url");

        HttpRestClient httpRestClient = execute(requestPath, headerParams, null);

        HashMap<String, String> responseHeaders = new HashMap<String, String>();
        httpRestClient.getResponseHeader(responseHeaders);

        String objectId = responseHeaders.get("objectId");
        // A missing header stops here with ClientException, so download never builds a contents
        // path holding a null objectId.
        if (objectId == null) {
            throw new ClientException(
                    "The corresponding value of objectId for fileId is null!");
        }

        return objectId;
    }

    /**
     * 根据返回的HttpCode和输入流处理 App 错误信息。
     * 
     * 本方法不返回，只抛出异常。
     * 
     * @param httpRestClient
     * @param httpStatusCode
     * @throws ClientException
     */
    private void manageErrorInfo(HttpRestClient httpRestClient,
            int httpStatusCode) throws ClientException {
        // Three outcomes, each thrown with the HTTP status: no body stream gives code "906", a
        // body that parses into BaseResponse forwards the server's own code and message, and a
        // body that parses to null gives "907".
        InputStream inputStream = httpRestClient.getDataInputStream();
        if (null == inputStream) {
            throw new ClientException(httpStatusCode,
                    "906",
                                  "without any error info returned from server");
        }

        // The whole error body is read into a string before it is parsed as JSON.
        String content = StreamTools.readInStream(inputStream);
        BaseResponse baseResponse = JSONUtil.stringToObject(content,
                BaseResponse.class);
        if (baseResponse != null) {
            throw new ClientException(httpStatusCode, baseResponse.getCode(),
                    baseResponse.getMessage());
        } else {
            throw new ClientException(httpStatusCode,
                    "907",
                                  "failure to parse error info to bean");
        }
    }

    /**
     * @param cancleFileUploadByMutiPartUrl
     * @return
     * @throws ClientException
     */

    public CancleFileUploadByPartsResponse cancleFileUploadByMutiPart(
            String cancleFileUploadByMutiPartUrl, String authorization)
            throws ClientException {
        // The session URL is sent to HttpManager as given, with no file prefix added, and the body
        // is decoded as a CancleFileUploadByPartsResponse.
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);
        HttpResult httpResponse = HttpManager.execute(
                3, cancleFileUploadByMutiPartUrl,
                headerParams, null, null);
        String responseBody = httpResponse.getResponseBody();
        CancleFileUploadByPartsResponse response = JSONUtil.stringToObject(
                responseBody, CancleFileUploadByPartsResponse.class);
        return response;
    }

    /**
     * 复制文件。
     * 
     * @param ownerID
     * @param fileID
     * @return
     * @throws ClientException
     */
    public FileInfoResponse copyFile(String ownerID, String fileID,
            String authorization, CopyFileRequest copyFileRequest)
            throws ClientException {
        // The CopyFileRequest is serialized before the path is built; a serialization error raises
        // ClientException before any request.
        String requestBody = JSONUtil.toJson(copyFileRequest).toString();

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);
        // Target is /api/v1/files/{ownerID}/{fileID}/copy; the response body is decoded as
        // FileInfoResponse.
        String url = buildRequestPath(true, ownerID, fileID, "copy");
        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams, requestBody,
                null);
        String responseBody = httpResponse.getResponseBody();
        FileInfoResponse fileCopyResponse = JSONUtil.stringToObject(
                responseBody, FileInfoResponse.class);
        return fileCopyResponse;
    }

    /**
     * 删除文件。
     * 
     * @param ownerID
     * @param fileID
     * @return
     * @throws ClientException
     */
    public String deleteFile(String ownerID, String fileID, String authorization)
            throws ClientException {

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        // Path is /api/v1/files/{ownerID}/{fileID} with no further segment and no body.
        String url = buildRequestPath(true, ownerID, fileID);

        HttpResult httpResponse = HttpManager.execute(
                3, url, headerParams, null, null);
        // Only the HTTP status is returned, as text, and the body is not read, so a 200 response
        // returns "200" and the caller judges success.
        String httpStatusCode = String.valueOf(httpResponse.getHttpStatus());

        return httpStatusCode;
    }

    /**
     * 下载文件。
     * 
     * @param ownerID
     * @param parentID
     */
    public void download(String ownerID, String parentID, String fileID,
            String authorization, IDownloadProcessor iDownloadProcesser) {

        try {
            // Starts as the given fileID and is replaced by the server's objectId only in the
            // null-fileID branch; onSuccess receives whichever value applies.
            String objectId = fileID;
            HashMap<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("Authorization", authorization);

            // Determine the size of downloaded files
            long fileSize;
            HttpRestClient httpRestClient;
            // With no fileID, parentID is treated as the file itself: its size comes from
            // getFileInfo, its objectId from getObjectIDFromHeader, and the request asks for
            // content from byte 0; each of these calls can throw into the catch below.
            if (fileID == null) {
                String getContentRequestPath = buildRequestPath(true, ownerID,
                        parentID, "contents");
                fileSize = getFileInfo(ownerID, parentID, authorization)
                        .getSize();

                objectId = getObjectIDFromHeader(authorization, ownerID,
                        parentID);

                getContentRequestPath = buildRequestPath(true, ownerID,
                        parentID, objectId, "contents");

                // For a file whose size is reported as 100 this sends "bytes=0-100".
                String range = "bytes=0-" + fileSize;
                headerParams.put("Range", range);

                httpRestClient = execute(getContentRequestPath, headerParams,
                        null);

            } else {
                // With a fileID, the size and the start offset come from the caller's processor,
                // so an app can resume a partial download; start 40 and size 100 give
                // "bytes=40-100".
                fileSize = iDownloadProcesser.getFileSize(fileID);

                long startIndex = iDownloadProcesser.getStartIndex(fileID);

                String range = "bytes=" + startIndex + "-" + fileSize;
                headerParams.put("Range", range);

                String getContentRequestPath = buildRequestPath(true, ownerID,
                        parentID, fileID, "contents");

                httpRestClient = execute(getContentRequestPath, headerParams,
                        null);
            }

            int statusCode = httpRestClient.getStatusCode();
            // 200 and 206 count as success here; any other status goes to
            // manageErrorInfo.
            if (statusCode == HttpStatus.SC_OK
                    || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                // The stream is handed over open and is not closed here; fileSize is the same
                // value that built the Range header, not a length read from the response.
                iDownloadProcesser.onSuccess(
                        httpRestClient.getDataInputStream(), fileSize, objectId);
                return;
            } else {
                // manageErrorInfo always throws, so control moves to the catch below and the
                // failure is reported through onFailure.
                manageErrorInfo(httpRestClient, statusCode);
            }
        } catch (ClientException e) {
            // A ClientException is reported only through the callback and never thrown to the
            // caller of download.
            iDownloadProcesser.onFailure(e);
            return;
        }

    }

    /**
     * 保存文件分块上传信息;
     * 
     * @param ownerID
     * @param authorization
     * @param fileUploadJsonRequest
     * @return
     * @throws ClientException
     */

    public FilePreUploadResponse filePreUploadRequst(String ownerID,
            String authorization,
            FilePreUploadRequest fileUploadJsonRequest) throws ClientException {

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        // A trailing slash is added, so the target is /api/v1/files/{ownerID}/.
        String requestPath = buildRequestPath(true, ownerID);
        requestPath = requestPath + "/";

        // The FilePreUploadRequest travels as the JSON body and the reply is decoded as
        // FilePreUploadResponse.
        String requestBody = JSONUtil.toJson(fileUploadJsonRequest);
        HttpResult httpResponse = HttpManager.execute(
                2, requestPath, headerParams,
                requestBody, null);
        String responseBody = httpResponse.getResponseBody();

        FilePreUploadResponse filePreUploadResponse = JSONUtil
                .stringToObject(responseBody, FilePreUploadResponse.class);

        return filePreUploadResponse;
    }

    public Boolean finsheUploadFileEveryParts(List<String> partIds,
            String mutiPartSessionUrl, String authorization)
            throws ClientException {

        // Each id is wrapped in a FileuploadParts in list order; an empty partIds list still sends
        // the request with no parts.
        List<FileuploadParts> parts = new ArrayList<FileuploadParts>();

        for (int i = 0; i < partIds.size(); i++) {
            FileuploadParts part = new FileuploadParts(partIds.get(i));
            parts.add(part);
        }

        FileUploadEveryPartsRequest request = new FileUploadEveryPartsRequest();
        request.setParts(parts);
        // The completion target is the session URL followed by a fixed suffix from Constants.
        String requestUrl = mutiPartSessionUrl
                + Constants.FINISHE_UPLOADFILE_BYPARTS_URL_SUFFIX;

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                2, requestUrl, headerParams,
                JSONUtil.toJson(request), null);

        // The status text is parsed as an integer, so a null or non-numeric status throws
        // NumberFormatException; only exactly 200 returns true, any other status false.
        int fflag = Integer.valueOf(httpResponse.getHttpStatus());
        if (fflag == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取文件信息。
     * 
     * @param ownerID
     * @param fileID
     * @return
     * @throws ClientException
     */
    public FileInfoResponse getFileInfo(String ownerID, String fileID,
            String authorization) throws ClientException {
        // download also calls this to learn the file size when it is given no fileID.
        String url = buildRequestPath(true, ownerID, fileID);

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(0, url,
                headerParams, null, null);

        String responseBody = httpResponse.getResponseBody();
        FileInfoResponse response = JSONUtil.stringToObject(responseBody,
                FileInfoResponse.class);

        return response;
    }

    /**
     * 获取所有没上传成功的分块信息;
     * 
     * @param mutiPartSessionUrl
     *            分块会话URL;
     * @param authorization
     * @return
     * @throws ClientException
     */
    public FileAllPartInfoResponse getFilePartsInfoNotFinished(
            String mutiPartSessionUrl, String authorization)
            throws ClientException {
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        // Reads the session URL itself with no body and decodes the reply as
        // FileAllPartInfoResponse.
        HttpResult httpResponse = HttpManager.execute(
                0, mutiPartSessionUrl, headerParams,
                null, null);
        String responseBody = httpResponse.getResponseBody();
        FileAllPartInfoResponse response = JSONUtil.stringToObject(
                responseBody, FileAllPartInfoResponse.class);
        return response;
    }

    /*** 获取缩络图 ***/
    public void getImageThum(ImageThumRequest imageThumRequest,
            String authorization, ThumbDownloadProcessor thumbDownloadProcessor) {

        HashMap<String, String> headerParams;
        try {
            headerParams = new HashMap<String, String>();
            headerParams.put("Authorization", authorization);

           // The first request reads the file's object URL as the response body; the thumbnail URL
           // is built on top of it.
           String objectUrl =
                 HttpManager.execute(
                 0,
                 buildRequestPath(true, imageThumRequest.getOwnerID(),
                 imageThumRequest.getFileId() + "", "url"),
                 headerParams, null, null).getResponseBody();

            // For an object URL U and minimum sizes 64 and 48 the target becomes
            // "U/thumbnail?minHeight=64&minWidth=48"; a null body makes this constructor throw
            // NullPointerException, which the catch below reports.
            StringBuffer urlSB = new StringBuffer(objectUrl);
            urlSB.append("/");
            urlSB.append(THUMB);
            urlSB.append("?");
            urlSB.append("minHeight=");
            urlSB.append(imageThumRequest.getMinHeight());
            urlSB.append("&");
            urlSB.append("minWidth=");
            urlSB.append(imageThumRequest.getMinWidth());
            HttpRestClient httpRestClient;

            // The same Authorization header is reused for the thumbnail request.
            httpRestClient = execute(urlSB.toString(), headerParams, null);

            int statusCode = httpRestClient.getStatusCode();
            // Only 200 counts as success here, while download also accepts 206.
            if (statusCode == HttpStatus.SC_OK) {
                thumbDownloadProcessor.onSuccess(httpRestClient
                        .getDataInputStream());
                return;
            } else {
                manageErrorInfo(httpRestClient, statusCode);
            }
        } catch (Exception e) {
            // The catch takes every Exception, so network, parse and null errors all reach
            // onFailure instead of the caller.
            thumbDownloadProcessor.onFailure(e);
            return;
        }
    }

    /**
     * 获取文件版本信息。
     * 
     * @param ownerID
     * @param fileID
     * @return
     * @throws ClientException
     */
    public FileVersionsInfoListResponse listFileVersionInfo(String ownerID,
            String fileID, String authorization) throws ClientException {
        // Target is /api/v1/files/{ownerID}/{fileID}/versions; the body is decoded as
        // FileVersionsInfoListResponse.
        String url = buildRequestPath(true, ownerID, fileID, "versions");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(0, url,
                headerParams, null, null);

        String responseBody = httpResponse.getResponseBody();
        FileVersionsInfoListResponse response = JSONUtil.stringToObject(
                responseBody, FileVersionsInfoListResponse.class);

        return response;
    }

    /**
     * 移动文件。
     * 
     * @param ownerID
     * @param fileID
     * @param moveFileRequest
     * @return
     * @throws ClientException
     */
    public String moveFile(String ownerID, String fileID,
            MoveFileRequest moveFileRequest, String authorization)
            throws ClientException {
        // The MoveFileRequest is serialized before the path is built, so a serialization error
        // raises ClientException before any request.
        String requestBody = JSONUtil.toJson(moveFileRequest).toString();

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        String url = buildRequestPath(true, ownerID, fileID, "move");

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams, requestBody,
                null);
        // The status text is returned as is and the body is not read, leaving the caller to judge
        // success.
        String httpStatusCode = httpResponse.getHttpStatus();
        return httpStatusCode;
    }

    /**
     * 分块上传token刷新
     * 
     * @param mutiPartSessionUrl
     *            分块会话URL;
     * @param authorization
     * @param ownerID
     * @return
     * @throws ClientException
     */
    public String refreshUploadToken(String mutiPartSessionUrl,
            String authorization, final String ownerID, final String fileID)
            throws ClientException {

        // The session URL goes inside the JSON body while the path names the owner and file.
        FileUploadRefreshTokenRequest request = new FileUploadRefreshTokenRequest(
                mutiPartSessionUrl);

        String url = buildRequestPath(true, ownerID, fileID, "refreshToken");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(request), null);

        // The status text is parsed as an integer, so a non-numeric status throws
        // NumberFormatException; only 200 returns the response body, and any other status returns
        // null instead of throwing.
        int fflag = Integer.valueOf(httpResponse.getHttpStatus());
        if (fflag == 200) {
            return httpResponse.getResponseBody();
        } else {
            return null;
        }

    }

    /**
     * 重命名文件。
     * 
     * @param ownerID
     * @param fileID
     * @param fileName
     * @return
     * @throws ClientException
     */
    public FileInfoResponse renameFile(String ownerID, String fileID,
            String authorization, String fileName) throws ClientException {
        String url = buildRequestPath(true, ownerID, fileID, "rename");
        // Only the new name travels in the JSON body; the reply is decoded as FileInfoResponse.
        FileRenameRequest fileRenameRequest = new FileRenameRequest(fileName);

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        HttpResult httpResponse = HttpManager.execute(
                2, url, headerParams,
                JSONUtil.toJson(fileRenameRequest), null);

        String responseBody = httpResponse.getResponseBody();

        FileInfoResponse fileInfo = JSONUtil.stringToObject(responseBody,
                FileInfoResponse.class);
        return fileInfo;
    }

    /**
     * 分块上传文件
     * 
     * @param filePath
     *            本地文件路径
     * @param partId
     * @param mutiPartSessionUrl
     *            分块会话URL;
     * @param authorization
     * @param responseHandler
     * @throws ClientException
     */
    public void uploadFileInPart(String filePath, String partId,
            String mutiPartSessionUrl, String authorization,
            ResponseHandlerInterface responseHandler) throws ClientException {
        try {

            // The part id and the file go into one RequestParams, and the file is stored under an
            // empty key.
            final File fileCache = new File(filePath);
            RequestParams params = new RequestParams();
            params.put("partId", partId);
            params.put("", fileCache);
            // The upload result reaches the caller only through responseHandler; this method
            // returns nothing.
            HttpManager.execute(mutiPartSessionUrl, params, authorization,
                    responseHandler);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException raised while adding the file becomes ClientException with
            // code 905, without passing on the original exception.
            throw new ClientException(905);
        }
    }

    /**
     * 默认文件上传
     * 
     * @param filePath
     *            本地文件路径
     * @param localPathKey
     * @param objectUrl
     * @param authorization
     * @param responseHandler
     * @throws ClientException
     */
    public void uploadFileInToltall(String filePath, String localPathKey,
            String objectUrl, String authorization,
            ResponseHandlerInterface responseHandler) throws ClientException {
        try {
            final File fileCache = new File(filePath);
            RequestParams params = new RequestParams();
            // Unlike uploadFileInPart, the caller chooses the form key for the file and no part id
            // is sent.
            params.put(localPathKey, fileCache);

            HttpManager.execute(objectUrl, params, authorization,
                    responseHandler);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException becomes ClientException with code 905, the same mapping as
            // uploadFileInPart.
            throw new ClientException(905);
        }

    }

    /**
     * 智能上传文件，当前为空实现
     * 
     * @param context
     * @param fileOwnerId
     * @param folderId
     * @param filePath
     * @param authorization
     * @param fileUploadCallBack
     */
    public void uploadFileSmart(Context context, String fileOwnerId,
            String folderId, String filePath, String authorization,
            FileUploadCallBack fileUploadCallBack) {
    }

    /*** 取消智能上传，当前为空实现 ***/
    public void cancleSmartUpload(String taskIds) {
    }
}
