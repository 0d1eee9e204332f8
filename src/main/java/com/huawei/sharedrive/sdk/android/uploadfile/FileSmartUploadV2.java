/*
 * Uploads a local file or an input stream to the drive service, either as one PUT or as numbered
 * parts of Constants.SINGLE_FILEPART_MAXSIZE bytes that are merged at the end. excute() reports
 * onStart and resets the counters. If SharedPreferences hold a record "uploadURL_fileId" under the
 * key sha1_ownerID, the uploader refreshes that URL, asks the server which parts it already has
 * and resumes. Otherwise it pre-uploads to get a file id and an upload URL. Parts are sent
 * head-first from the shared list filepaths, whose head the response handlers remove, while done
 * counts finished parts until it equals counts and the merge is requested. The flags noExcepton
 * and cancelUpload stop the part loop, and results reach the caller through FileUploadCallBack.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.FileSmartUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.StreamUploadRequest;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileSinglePartInfo;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.FilePreUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UploadUrlRefreshRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.FilePreUploadResponseV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 文件或者输入流类型的普通或者分片上传类
 */
public class FileSmartUploadV2 {

    /**
     * Service client for pre-upload, part listing, merge, cancel and URL refresh, taken from
     * FileClientV2.getInstance() when the uploader is built.
     */
    private FileClientV2 fClient = FileClientV2.getInstance();

    private FileUploadCallBack uploadCallBack;
    private FileSmartUploadRequest fileUploadRequest;
    private StreamUploadRequest streamUploadRequest;
    // 上传类型
    private UploadType uploadType;

    // 上传地址
    private String uploadURL;
    /**
     * Number of parts, ceil(length / SINGLE_FILEPART_MAXSIZE); for a length of 2.5 part sizes this
     * gives 3, and parts are numbered 1 to 3.
     */
    private int counts;
    /**
     * Part numbers still to send, held as strings; index 0 is the next part, and the part success
     * handlers remove it, so the list shrinks as parts finish.
     */
    private List<String> filepaths;
    /**
     * HTTP client rebuilt for each upload from the scheme and port of the current upload URL.
     */
    private AsyncHttpClient aClient;
    // 保存预上传信息
    private FilePreUploadResponseV2 fResponse;
    /**
     * Holds the resume record: key sha1_ownerID, value uploadURL + "_" + fileId, written once part
     * 1 of a multi-part file upload succeeds.
     */
    private SharedPreferences sPreferences;
    private File file;
    // 保存网络中已经完成的切片信息
    private FileAllPartInfoResponse fileAllPartInfoResponse;
    /**
     * Part numbers still missing on the server when resuming; it becomes the same list object as
     * filepaths.
     */
    private List<String> listConitnue;
    // 标志是否接着之前的切片接着向下进行
    private Boolean mContinueUpload;

    // 已经完成的切片数
    private int done;
    // 标志是否异常终止继续进行
    private boolean noExcepton;
    // 标志是否取消了上传
    private boolean cancelUpload;
    private Boolean isExcuting;
    // 调整进度条使用
    private long mProgressDone;

    /**
     * Selects which request object supplies the path or stream, sha1, owner id, parent id and
     * authorization in every switch below.
     */
    private enum UploadType {
        FILE, STREAM
    }

    /**
     * File mode: the length is read from the path in fileRequest each time it is needed.
     */
    public FileSmartUploadV2(FileSmartUploadRequest fileRequest,
                             FileUploadCallBack fileUploadCallback) {
        fileUploadRequest = fileRequest;
        uploadType = UploadType.FILE;
        uploadCallBack = fileUploadCallback;
        sPreferences = fileRequest.getContext().getSharedPreferences(
                Constants.SHAREPREFERENCES_NAME, Context.MODE_APPEND);
    }

    /**
     * Stream mode: the length comes from available() on the request's stream, and
     * chooseBestWayUpload always sends it in one PUT.
     */
    public FileSmartUploadV2(StreamUploadRequest streamRequest,
                             FileUploadCallBack fileUploadCallback) {
        streamUploadRequest = streamRequest;
        uploadType = UploadType.STREAM;
        uploadCallBack = fileUploadCallback;
        sPreferences = streamRequest.getContext().getSharedPreferences(
                Constants.SHAREPREFERENCES_NAME, Context.MODE_APPEND);
    }

    /**
     * 上传失败时的回调
     */
    private void processFailure(Exception e) {
        // A null exception is ignored. Otherwise noExcepton=false ends the part loop, the resume
        // record is dropped so the next run pre-uploads again, and the caller hears of the failure
        // only if the upload was not cancelled.
        if (null != e) {
            noExcepton = false;
            SDKLogUtil.e("file upload error:" + e.getMessage());
            sPreferences.edit()
                    .remove(getLocalUniqueUploadURLID(uploadType)).commit();
            if (!cancelUpload) {
                uploadCallBack.onFailure(e);
            }
        }

    }

    /**
     * 上传结束时的成功处理
     */
    private void processAfterfinish() {
        // Reached when pre-upload answers 201, with no bytes sent. It reports full progress
        // (length of length) and then success.
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType))
                .commit();
        uploadCallBack.onProgres(getFileLength(uploadType),
                getFileLength(uploadType));
        String id = null;
        // The file id is preferred, and the response's id is used when the file id is null; with
        // no response the caller gets null.
        if (null != fResponse) {
            if (fResponse.getFileId() != null) {
                id = fResponse.getFileId();
            } else {
                id = fResponse.getId();
            }
        }
        uploadCallBack.onSuccess(id);
    }

    /**
     * 启动上传
     */
    @SuppressLint("HandlerLeak")
    private void upload() {
        // Resets the per-run state, so a second excute() on the same instance starts with no
        // finished parts and no cancel or failure flags.
        done = 0;
        mContinueUpload = false;
        cancelUpload = false;
        noExcepton = true;
        checkWehterUploadDone();
    }

    /**
     * 检查本地是否记录了未完成的分片上传，有则继续，否则重新预上传
     */
    private void checkWehterUploadDone() {
        // The stored value has the form "url_fileId", as written in uploadFileInPart; a null value
        // means there is nothing to resume.
        String temp = sPreferences.getString(
                getLocalUniqueUploadURLID(uploadType), null);
        if (temp == null) {
            preUpload();
        } else {
            try {

                // Index 0 of the split is the upload URL and index 1 is the file id; both are sent
                // to the service to obtain a fresh URL before any part request.
                uploadURL = temp.split("_")[0];
                uploadURL = getNewUploadUrl(temp.split("_")[1], uploadURL);

                // java.net.URL.getPort() gives -1 when the URL names no port; the value is handed
                // to AsyncHttpClient as it is.
                int port = new URL(uploadURL).getPort();

                if (uploadURL.startsWith("https")) {
                    aClient = new AsyncHttpClient(false, 80, port);
                } else {
                    aClient = new AsyncHttpClient(port);
                }

                // Starts with every part number from 1 to counts; continueUploadNotFinishedPart
                // then removes the ones the server already has.
                listConitnue = new ArrayList<String>();
                // 文件切片
                counts = (int) Math.ceil((double) getFileLength(uploadType)
                        / Constants.SINGLE_FILEPART_MAXSIZE);
                for (int i = 1; i <= counts; i++) {
                    listConitnue.add(i + "");
                }
                // If the server returns no part list, the stored record is not used and the upload
                // starts over from pre-upload.
                fileAllPartInfoResponse = fClient.getFilePartsInfoNotFinished(
                        uploadURL, getAuthorization(uploadType));
                if ((null != fileAllPartInfoResponse)
                        && (null != fileAllPartInfoResponse.getParts())) {
                    continueUploadNotFinishedPart();
                } else {
                    preUpload();
                }

            } catch (MalformedURLException e) {
                SDKLogUtil.e("port resolve exception:" + e.getMessage());
                // Both MalformedURLException handlers wrap the cause with status code 908.
                processFailure(new ClientException(908, e));
            } catch (ClientException e) { // 返回403时刷新上传地址后重新获取分片信息
                // A 403 is retried only when this instance still holds a pre-upload response from
                // an earlier run. It fetches a new URL from that response's file id, reads the
                // part list again and resumes. Any other error drops the record and reports
                // failure.
                if ((e.getStatusCode() == 403) & (null != fResponse)) {
                    try {
                        uploadURL = getNewUploadUrl(fResponse.getFileId(),
                                fResponse.getUploadUrl());
                        fileAllPartInfoResponse = fClient
                                .getFilePartsInfoNotFinished(uploadURL,
                                        getAuthorization(uploadType));
                        continueUploadNotFinishedPart();
                    } catch (ClientException ce) {
                        SDKLogUtil.e("file slice upload error:"
                                + ce.getMessage());
                        processFailure(ce);
                    }
                } else {
                    SDKLogUtil.e("file slice upload error:" + e.getMessage());
                    sPreferences.edit()
                            .remove(getLocalUniqueUploadURLID(uploadType))
                            .commit();
                    processFailure(new ClientException(
                            908, e));
                }

            }
        }
    }

    /**
     * 继续上传未完成的切片文件使用
     */
    private void continueUploadNotFinishedPart() {
        // Removes from listConitnue every part number the server reports and counts each one in
        // done. The j-- after a removal keeps the index on the element that moved into that slot.
        // Example: counts 4, server parts 1 and 2 give [3,4] and done=2.
        List<FileSinglePartInfo> parts = fileAllPartInfoResponse.getParts();
        printFinishedPartInfo(parts);
        int size = parts.size();
        for (int j = 0; j < listConitnue.size(); j++) {
            for (int k = 0; k < parts.size(); k++) {
                if (listConitnue.get(j).equals(parts.get(k)
                        .getPartId() + "")) {
                    SDKLogUtil.i("deleted slice content:"
                            + listConitnue.get(j));
                    listConitnue.remove(j);
                    done++;
                    j--;
                    break;
                }
            }
        }
        // Re-queues the part whose number equals the count of reported parts. In the example
        // above, size 2 puts "2" back at the front, giving [2,3,4] with done=1, so that part is
        // sent again.
        addLastPartToContinueList(size);
        // Progress base: the full length when nothing remains, otherwise (counts − remaining) ×
        // part size; for counts 4 with 3 remaining that is one part size.
        mProgressDone = (listConitnue.size() == 0 ? getFileLength(uploadType)
                : (counts - listConitnue.size()) * Constants.SINGLE_FILEPART_MAXSIZE);
        // Shares the same list object, so the handlers removing filepaths' head also shrink
        // listConitnue.
        filepaths = listConitnue;
        fileContinueUpload(null);
    }

    /**
     * 继续上传
     */
    private void fileContinueUpload(String continueUploadURL) {
        // A non-null argument replaces the current upload URL.
        if (null != continueUploadURL) {
            // With null, the URL set by checkWehterUploadDone is kept.
            uploadURL = continueUploadURL;
        }

        // An empty list means every part is on the server, so only the merge of parts 1..counts is
        // requested, followed by the success handling.
        if ((filepaths == null) || (filepaths.size() == 0)) {
            List<String> tempList = new ArrayList<String>();
            for (int i = 1; i <= counts; i++) {
                tempList.add(i + "");
            }
            try {
                fClient.finsheUploadFileEveryParts(tempList, uploadURL,
                        getAuthorization(uploadType));
                processonSuccess();
            } catch (ClientException e) {
                SDKLogUtil.e("slice upload contact error:" + e.getMessage());
                processFailure(e);
            }
        } else {
            // Marks the run as resumed for uploadBypartsProgress before the part loop starts.
            mContinueUpload = true;
            processuploadByparts();
        }

    }

    /**
     * 分片合并完成后的成功处理
     */
    private void processonSuccess() {
        // The record is read before it is removed, so that on a resumed run, where fResponse is
        // null, the file id can be taken from it: "u_abc" gives "abc".
        String stored = sPreferences.getString(
                getLocalUniqueUploadURLID(uploadType), null);
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType))
                .commit();
        uploadCallBack.onProgres(getFileLength(uploadType),
                getFileLength(uploadType));
        uploadCallBack
                .onSuccess(fResponse != null ? fResponse.getFileId()
                        : (stored != null && stored.split("_").length > 1
                                ? stored.split("_")[1] : null));
    }

    /**
     * 将最后一个已完成的分片重新放回待上传列表开头，并减少已完成数
     *
     * @param key 已完成的分片数
     */
    private void addLastPartToContinueList(int key) {
        // Puts part number key at index 0 so it is sent first, and reduces done by one to match;
        // the caller passes the number of parts the server reported.
        listConitnue.add(0, key + "");
        done--;
    }

    /**
     * 依次上传剩余分片，全部完成后请求合并
     */
    private void processuploadByparts() {
        // Runs until a merge attempt breaks out, processFailure clears noExcepton, or a cancel or
        // a part failure sets cancelUpload. Each pass sends the current head of filepaths and
        // counts it only when aClient.put returns true; otherwise the next pass sends the same
        // head again.
        while (done <= counts & noExcepton & !cancelUpload) {
            // With counts 3, done goes 0→1→2→3 as parts succeed, and the pass that sees 3 asks the
            // server to merge parts 1..3.
            if (done == counts) {
                // 请求完成合并指令
                try {
                    List<String> l = new ArrayList<String>();
                    for (int h = 1; h <= counts; h++) {
                        l.add(h + "");
                    }
                    if (fClient.finsheUploadFileEveryParts(l, uploadURL,
                            getAuthorization(uploadType))) {
                        processonSuccess();
                    } else {
                        processFailure(new ClientException("merge parts failed"));
                    }
                } catch (ClientException e) {
                    processFailure(e);
                    // After a failed merge the multi-part upload is also cancelled on the server;
                    // processFailure has already removed the resume record.
                    try {
                        fClient.cancleFileUploadByMutiPart(uploadURL,
                                getAuthorization(uploadType));
                    } catch (ClientException e1) {
                        sPreferences.edit().remove(
                                getLocalUniqueUploadURLID(uploadType));
                    }
                }

                // Leaves the loop after one merge attempt, whether it succeeded or failed.
                break;
            }
            // 默认启动分片上传
            if (uploadFileInPart(filepaths, uploadURL,
                    getAuthorization(uploadType), null)) {
                done++;// 只有上一个上传成功，才会进行下一个传送
            }
        }
    }

    private void preUpload() {
        try {
            /**
             * 单个文件上传前要先请求云端服务，申请一个用于保存文件内容的空间
             */
            HttpResult result = null;

            // Both branches send parent folder, file name, length and sha1; the file branch takes
            // the name and length from the path, and the stream branch takes its length from
            // available().
            switch (uploadType) {
                case FILE:
                    File filetemp = new File(fileUploadRequest.getFilePath());
                    FilePreUploadRequestV2 filePreUploadRequest = new FilePreUploadRequestV2(
                            fileUploadRequest.getUptoFolderID(),
                            filetemp.getName(), filetemp.length(),
                            fileUploadRequest.getSha1());
                    result = fClient.filePreUploadRequst(
                            fileUploadRequest.getOwnerID(),
                            fileUploadRequest.getAuthorization(),
                            filePreUploadRequest);
                    break;
                case STREAM:
                    try {
                        // The stream length is taken from available(). If that throws, the
                        // upload is reported as failed.
                        FilePreUploadRequestV2 streamPreUploadRequest = new FilePreUploadRequestV2(
                                streamUploadRequest.getParentId(),
                                streamUploadRequest.getFileName(),
                                streamUploadRequest.getResouce().available(),
                                streamUploadRequest.getSha1());
                        result = fClient.filePreUploadRequst(
                                streamUploadRequest.getOwnerID(),
                                streamUploadRequest.getAuthorization(),
                                streamPreUploadRequest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        processFailure(new ClientException(e));
                        return;
                    }
                    break;
                default:
                    break;
            }
            // 文件预上传请求成功
            if ((result.getHttpStatus() != null) && (result.getHttpStatus().equals("201"))) {
                fResponse = JSONUtil.stringToObject(result.getResponseBody(),
                        FilePreUploadResponseV2.class);
                processAfterfinish();

            } else if ((result.getHttpStatus() != null) && (result.getHttpStatus().equals("200"))) {
                fResponse = JSONUtil.stringToObject(result.getResponseBody(),
                        FilePreUploadResponseV2.class);
                uploadURL = fResponse.getUploadUrl();
                // The port is read from the upload URL and the client is built the same way as in
                // the resume path.
                int port = new URL(uploadURL).getPort();

                if (uploadURL.startsWith("https")) {
                    aClient = new AsyncHttpClient(false, 80, port);
                } else {
                    aClient = new AsyncHttpClient(port);
                }

                // Every part number from 1 to counts is queued; the list is used only if
                // chooseBestWayUpload picks the part upload.
                counts = (int) Math.ceil((double) getFileLength(uploadType)
                        / Constants.SINGLE_FILEPART_MAXSIZE);
                filepaths = new ArrayList<String>();
                for (int i = 1; i <= counts; i++) {
                    filepaths.add(i + "");
                }
                chooseBestWayUpload();
            }
        } catch (ClientException e) {
            SDKLogUtil.e("file preupload error:" + e.getMessage());
            // A failed pre-upload drops any resume record for this sha1 and owner, then reports
            // the error wrapped in a new ClientException.
            sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType))
                    .commit();
            processFailure(new ClientException(e));
        }catch (MalformedURLException e) {
            SDKLogUtil.e("port resolve error:" + e.getMessage());
            processFailure(new ClientException(908, e));
        }
    }

    /**
     * 判断具体上传方式：大文件分片上传，其他类型直接一次性上传
     */
    private void chooseBestWayUpload() {
        // Only a file longer than one part size is split. A stream, or a file of at most one part
        // size, goes in a single PUT; a length of exactly SINGLE_FILEPART_MAXSIZE is not split.
        if ((getFileLength(uploadType) > Constants.SINGLE_FILEPART_MAXSIZE)
                && (uploadType != UploadType.STREAM)) {
            if (null != filepaths) {
                processuploadByparts();
            }
        } else {
            processuploadBytotal();
        }
    }

    /**
     * 整体上传文件
     */
    private void processuploadBytotal() {
        try {
            // The file id, or the response's id when the file id is null, is passed as fid and
            // becomes the form field name of the file part in uploadFileInToltall.
            uploadFileInToltall(uploadType, fResponse.getFileId() != null
                    ? fResponse.getFileId() : fResponse.getId(), uploadURL,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // Every forwarded callback in this handler is dropped once
                            // cancelUpload is set; excute() has already called onStart once.
                            if (!cancelUpload) {
                                uploadCallBack.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // On success the resume record is removed and the caller receives the
                            // pre-upload file id.
                            sPreferences
                                    .edit()
                                    .remove(getLocalUniqueUploadURLID(uploadType))
                                    .commit();
                            if (!cancelUpload) {
                                uploadCallBack.onSuccess(fResponse != null ? fResponse
                                        .getFileId() : null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            SDKLogUtil.e("file total upload error:"
                                    + error.getMessage());
                            if (!cancelUpload) {
                                // HTTP failures reach the caller wrapped with their status code;
                                // exceptions thrown while building the request are caught below
                                // and passed on unwrapped.
                                uploadCallBack.onFailure(new ClientException(
                                        statusCode, error));
                            }
                        }

                        @Override
                        public void onTaskStoped() {

                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            if (!cancelUpload) {
                                uploadCallBack.onProgres(bytesWritten,
                                        totalSize);
                            }
                        }

                        @Override
                        public boolean isNotStoped() {
                            return false;
                        }

                    });
        } catch (ClientException e) {
            SDKLogUtil.e("file total upload error:" + e.getMessage());
            if (!cancelUpload) {
                uploadCallBack.onFailure(e);
            }
        } catch (IOException e) {
            SDKLogUtil.e("file total upload error:" + e.getMessage());
            if (!cancelUpload) {
                uploadCallBack.onFailure(e);
            }
        }
    }

    /**
     * 上传单个分片
     */
    private boolean uploadFileInPart(final List<String> partFilePath,
                                     String puturl, String authorization, ResponseHandlerInterface callBack) {
        // Sends only the head of partFilePath. Each branch returns the boolean from aClient.put,
        // so neither falls through to the next case.
        switch (uploadType) {
            case FILE:
                RequestParams mrequest = new RequestParams();
                // The part URL is the upload URL followed by FILE_UPLOADFILE_BYPARTS_URL_SUFFIX
                // and the part number, for example suffix + "3" for part 3.
                String uploadBypartsurl = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX
                        + partFilePath.get(0);
                // Passes the part number, the total count and the whole file to RequestParams.
                mrequest.put(Integer.parseInt(partFilePath.get(0)), counts,
                        new File(fileUploadRequest.getFilePath()));
                SDKLogUtil.i("in slice,put ：" + partFilePath.get(0) + " slice");
                return aClient.put(getLocalUniqueUploadURLID(uploadType),
                        puturl + uploadBypartsurl, mrequest,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public boolean isNotStoped() {
                                return false;
                            }

                            @Override
                            public void onTaskStoped() {

                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                // After part 1 of a multi-part file upload succeeds,
                                // "puturl_fileId" is stored so that a later run can resume; puturl
                                // is the URL this request used.
                                if (partFilePath.get(0).equals("1")
                                        && null != fResponse
                                        && getFileLength(uploadType) > Constants.SINGLE_FILEPART_MAXSIZE
                                        & uploadType == UploadType.FILE) {
                                    sPreferences
                                            .edit()
                                            .putString(
                                                    getLocalUniqueUploadURLID(uploadType),
                                                    puturl + "_"
                                                            + fResponse.getFileId())
                                            .commit();
                                }
                                // Removing the head makes the next part the head for the following
                                // pass of processuploadByparts.
                                partFilePath.remove(0);
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] responseBody, Throwable error) {
                                // An expired link is refreshed and no failure is reported. The
                                // head stays in the list, so the loop sends the same part again
                                // with the new uploadURL. The refresh uses the pre-upload
                                // response, or the stored "url_fileId" record when there is none.
                                if (statusCode == 403) { //链接失效时刷新地址后继续上传
                                    try {
                                        String tempReTryUrl = sPreferences.getString(
                                                getLocalUniqueUploadURLID(uploadType), null);
                                        String newUploadUrl;
                                        if (null != fResponse) {
                                            newUploadUrl = getNewUploadUrl(
                                                    fResponse.getFileId(),
                                                    fResponse.getUploadUrl());
                                            uploadURL = newUploadUrl;
                                        } else if (null != tempReTryUrl) {
                                            newUploadUrl = getNewUploadUrl(
                                                    tempReTryUrl.split("_")[1],
                                                    tempReTryUrl.split("_")[0]);
                                            uploadURL = newUploadUrl;
                                        } else {
                                            SDKLogUtil.e("file slice upload error:"
                                                    + error.getMessage());
                                            uploadBypartsFailrue(error);
                                        }
                                    } catch (ClientException e) {
                                        SDKLogUtil.e("file slice upload error:"
                                                + error.getMessage());
                                        uploadBypartsFailrue(e);
                                    }

                                    return;
                                }
                                SDKLogUtil.e("file slice upload error:"
                                        + error.getMessage());
                                // Any status other than 403 ends the part upload through
                                // uploadBypartsFailrue.
                                uploadBypartsFailrue(error);
                            }

                            @Override
                            public void onProgress(int pgs, int totalsize) {
                                uploadBypartsProgress(pgs, totalsize);
                            }
                        });
            case STREAM:
                RequestParams srequest = new RequestParams();
                String suploadBypartsurl = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX
                        + partFilePath.get(0);
                // In stream mode every part request carries the request's stream under the field
                // name "image".
                srequest.put("image", streamUploadRequest.getResouce());
                SDKLogUtil.i("in slice,put " + partFilePath.get(0) + " slice");
                return aClient.put(getLocalUniqueUploadURLID(uploadType),
                        puturl + suploadBypartsurl, srequest,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public boolean isNotStoped() {
                                return false;
                            }

                            @Override
                            public void onTaskStoped() {

                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                partFilePath.remove(0);

                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] responseBody, Throwable error) {
                                SDKLogUtil.e("file slice upload error:"
                                        + error.getMessage());
                                uploadBypartsFailrue(error);

                            }

                            @Override
                            public void onProgress(int pgs, int totalsize) {

                                uploadBypartsProgress(pgs, totalsize);

                            }
                        });

            default:
                return false;

        }

    }

    /**
     * 文件单个分片上传时的进度回调函数
     */
    private void uploadBypartsProgress(int bytesWritten, int totalSize) {
        if (mContinueUpload & !cancelUpload) {
            // Overall progress is finished parts × part size + bytes of the current part. With
            // done=2 and b bytes written that is 2 × part size + b. A sum larger than the length
            // is logged and not reported.
            if ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > getFileLength(uploadType)) {
                SDKLogUtil.e("more than 100%,it's a question  write:"
                        + bytesWritten + " at：" + (done + 1) + "total write:"
                        + ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE)
                        + "total size:" + getFileLength(uploadType)
                        + "total slices:" + counts);
            } else {
                uploadCallBack.onProgres((long) bytesWritten + done
                        * Constants.SINGLE_FILEPART_MAXSIZE, getFileLength(uploadType));
            }

        } else if (!cancelUpload) {
            if ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > getFileLength(uploadType)) {
                SDKLogUtil.e("more than 100%,it's a question  write:"
                        + bytesWritten + " at：" + (done + 1) + "total write:"
                        + ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE)
                        + "total size:" + getFileLength(uploadType)
                        + "total slices:" + counts);
            } else {
                uploadCallBack.onProgres((long) bytesWritten + done
                        * Constants.SINGLE_FILEPART_MAXSIZE, getFileLength(uploadType));
            }

        }

    }

    /**
     * 文件分片上传失败回调函数
     */
    private void uploadBypartsFailrue(Throwable error) {

        // Only the first failure reaches the caller: setting cancelUpload afterwards silences
        // later callbacks and ends the part loop.
        if (!cancelUpload) {
            uploadCallBack.onFailure(new ClientException(error));
        }
        cancelUpload = true;
    }

    /**
     * 直接上传的处理逻辑
     */
    private void uploadFileInToltall(UploadType type, String fid,
                                     String puturl, ResponseHandlerInterface resopnse)
            throws ClientException, IOException {
        RequestParams mrequest;
        switch (type) {
            case FILE:
                mrequest = new RequestParams();
                // The whole file goes in one request under the field name fid.
                mrequest.put(fid, new File(fileUploadRequest.getFilePath()));
                aClient.put(getLocalUniqueUploadURLID(uploadType), puturl,
                        mrequest, resopnse);
                break;
            case STREAM:
                mrequest = new RequestParams();
                // The stream goes in one request under the field name "image", the same field the
                // stream part upload uses.
                mrequest.put("image", streamUploadRequest.getResouce());
                aClient.put(getLocalUniqueUploadURLID(uploadType), puturl,
                        mrequest, resopnse);
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point. The caller gets onStart first, then the resume or pre-upload path
     * decides the rest.
     */
    public void excute() {
        uploadCallBack.onStart();
        upload();

    }

    private long getFileLength(UploadType uTtype) {
        long fileSize = 0;
        switch (uTtype) {
            case FILE:
                // With file null the length is read from the request path on each call;
                // File.length() gives 0 for a missing file.
                if (file == null) {
                    fileSize = new File(fileUploadRequest.getFilePath())
                            .length();
                } else {
                    fileSize = file.length();
                }
                break;
            case STREAM:
                try {
                    // available() is the stream's estimate of bytes readable without blocking,
                    // used here as the full length; it is 0 if the call throws.
                    fileSize = streamUploadRequest.getResouce().available();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return fileSize;

    }

    private String getFilesha1(UploadType uTtype) {
        String sha1 = null;
        switch (uTtype) {
            case FILE:
                sha1 = fileUploadRequest.getSha1();
                break;

            case STREAM:
                sha1 = streamUploadRequest.getSha1();
                break;
            default:
                break;
        }
        return sha1;
    }

    /**
     * 本地记录上传信息使用的键：sha1 + "_" + ownerID
     */
    private String getLocalUniqueUploadURLID(UploadType type) {
        // The key joins sha1 and owner id, so every upload of the same content by the same owner
        // shares one resume record, and a later uploader for it finds the record.
        String str = null;
        switch (type) {
            case FILE:
                str = getFilesha1(type) + "_" + fileUploadRequest.getOwnerID();
                break;

            case STREAM:
                str = getFilesha1(type) + "_"
                        + streamUploadRequest.getOwnerID();
                break;
            default:
                break;
        }
        return str;

    }

    /**
     * Sends the old upload URL together with the file id to the service and returns the upload URL
     * from its answer; ClientException is passed on to the caller.
     */
    private String getNewUploadUrl(String oldFileId, String oldUploadUrl)
            throws ClientException {
        UploadUrlRefreshRequest uploadUrlRefreshRequest = new UploadUrlRefreshRequest();
        uploadUrlRefreshRequest.setUploadUrl(oldUploadUrl);
        return fClient
                .refreshUploadURL(fileUploadRequest.getOwnerID(), oldFileId,
                        uploadUrlRefreshRequest, getAuthorization(uploadType))
                .getUploadUrl();

    }

    private String getAuthorization(UploadType uTtype) {
        String authorization = null;
        switch (uTtype) {
            case FILE:
                authorization = fileUploadRequest.getAuthorization();
                break;
            case STREAM:
                authorization = streamUploadRequest.getAuthorization();
                break;

            default:
                break;
        }
        return authorization;
    }

    private String getParentID(UploadType uTtype) {
        String parentID = null;
        switch (uTtype) {
            case FILE:
                parentID = fileUploadRequest.getUptoFolderID();
                break;
            case STREAM:
                parentID = streamUploadRequest.getParentId();
                break;

            default:
                break;
        }
        return parentID;
    }

    public void cancelPartsUpload() {
        // The conditions are evaluated before the record is removed.
        boolean condition = (uploadURL != null) & (getParentID(uploadType) != null)
                & (fClient != null) & (getAuthorization(uploadType) != null);
        // Setting cancelUpload first stops the part loop and silences the callbacks.
        cancelUpload = true;
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType))
                .commit();
        // A server-side cancel is sent only for multi-part uploads, when the file is longer than
        // one part size.
        condition &= (getFileLength(uploadType) > Constants.SINGLE_FILEPART_MAXSIZE);
        if (condition) {
            try {
                if (fClient.cancleFileUploadByMutiPart(uploadURL,
                        getAuthorization(uploadType)) != null) {
                    // processFailure clears noExcepton and removes the record, but because
                    // cancelUpload is already set the caller gets no onFailure for the cancel.
                    processFailure(new Exception("canceld", null));
                }
            } catch (ClientException ce) {
                SDKLogUtil.e("cancel slice upload exception:"
                        + ce.getMessage());
                processFailure(ce);
            }
        }
    }

    /**
     * Writes each part the server reports to the Android log before the list is compared against
     * the part numbers.
     */
    private void printFinishedPartInfo(List<FileSinglePartInfo> parts) {
        for (int i = 0; i < parts.size(); i++) {
            Log.i("FileSinglePartInfo:",
                    parts.get(i).toString());
        }
    }
}
