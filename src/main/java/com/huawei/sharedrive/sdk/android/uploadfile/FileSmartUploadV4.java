/*
 * Uploads a local file or a stream to the drive server and reports progress and results through
 * UploadCallBackV3. startUpload either sends a pre-upload request or, when the callback holds a
 * record for the content, refreshes the saved upload URL, asks which parts the server holds and
 * rebuilds the queue of parts still to send. Files larger than one part travel as numbered parts
 * in a loop driven by three shared fields: filepaths, a queue of part numbers whose head is the
 * part in flight; done, the count of accepted parts; and counts, the total. When done reaches
 * counts, one finish request lists every part. On a fresh upload, files up to one part and streams
 * go in a single request. The flags cancelUpload, notStopedUpload and noExcepton are shared by the
 * loop and the asynchronous handlers, and any one of them ends the loop.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

import android.util.Log;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileSinglePartInfo;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.BaseUploadRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.FilePreUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FileSmartUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.StreamUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UploadUrlRefreshRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.FilePreUploadResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UploadUrlRefreshResponse;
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
 * 文件上传：大文件分片上传并支持断点续传，小文件或流整体上传。
 * 
 * */
public class FileSmartUploadV4
{
    /**
     * Shared client from FileClientV2.getInstance, used for the pre-upload, URL refresh, part
     * query, finish and cancel requests.
     */
    private FileClientV2 fClient;
    
    /**
     * Either a FileSmartUploadRequestV2 for a file on disk or a StreamUploadRequestV2; the upload
     * methods branch on its runtime type.
     */
    private BaseUploadRequest baseUploadRequest;
    
    /**
     * Set only by preUpload. processonSuccess rereads the file id from it, so on the resume path
     * it stays null and fileId keeps the value loaded from the callback.
     */
    private FilePreUploadResponseV2 fResponse;
    
    /**
     * Target of the part, whole and finish requests; on resume it is replaced by the refreshed URL
     * before any part is sent.
     */
    private String mUploadUrl;
    
    private UploadCallBackV3 uploadCallBack;
    
    // 文件总共的分片数量
    private int counts;
    
    // 待上传的分片序号
    private List<String> filepaths;
    
    // 已经上传的分片数量。
    private int done = 0;
    
    // 是否在进行断点续传
    private Boolean mContinueUpload = false;
    
    private Boolean isExcuting;
    
    /**
     * Written only by continueUploadNotFinishedPart, as the number of completed parts times the
     * maximum part size.
     */
    private long mProgressDone;
    
    /**
     * Set by cancelPartsUpload or by the first part failure. Once true it ends the part loop and
     * keeps failure and progress events from reaching the callback.
     */
    private boolean cancelUpload = false;
    
    /**
     * Cleared by stopUpload. The part loop checks it on each pass, and every handler here returns
     * it from isNotStoped.
     */
    private boolean notStopedUpload = true;
    
    /**
     * Cleared by processFailure, which ends the part loop even when the failure callback itself is
     * suppressed.
     */
    private boolean noExcepton = true;
    
    /**
     * Server id of the file. It comes from the pre-upload response (fileId, else id) or, on
     * resume, from the callback's record, and it is passed to the success, failure, cancel and
     * part callbacks.
     */
    private String fileId;
    
    /**
     * Parts the server reports for a resumed upload; their ids are removed from the queue before
     * sending resumes.
     */
    private FileAllPartInfoResponse fileAllPartInfoResponse;
    
    /**
     * Created in initUrlAndFileCount, so that call must run before any part or whole upload is
     * sent.
     */
    private AsyncHttpClient aClient;
    
    /**
     * Nothing is sent until startUpload; the stream constructor below differs only in the request
     * type it accepts.
     */
    public FileSmartUploadV4(FileSmartUploadRequestV2 baseUploadRequest,
            UploadCallBackV3 uploadCallBack)
    {
        fClient = FileClientV2.getInstance();
        this.baseUploadRequest = baseUploadRequest;
        this.uploadCallBack = uploadCallBack;
    }
    
    /**
     * 流上传使用
     */
    public FileSmartUploadV4(StreamUploadRequestV2 baseUploadRequest,
            UploadCallBackV3 uploadCallBack)
    {
        fClient = FileClientV2.getInstance();
        this.baseUploadRequest = baseUploadRequest;
        this.uploadCallBack = uploadCallBack;
    }
    
    /**
     * 断点上传
     */
    private void continueUploadNotFinishedPart() throws ClientException
    {
        // startUpload only calls this method after checking that this list is non-empty.
        List<FileSinglePartInfo> parts = fileAllPartInfoResponse.getParts();
        
        printFinishedPartInfo(parts);
        
        // The number of server parts, used later as the number of the part that is put back at the
        // head of the queue.
        int length = parts.size();
        
        // 去掉已经上传完成的分片
        for (int i = 0; i < filepaths.size(); i++)
        {
            for (int j = 0; j < parts.size(); j++)
            {
                // Part ids are compared as decimal strings, matching the entries "1" to counts
                // built by initUrlAndFileCount.
                if (filepaths.get(i).equals(parts.get(j).getPartId() + ""))
                {
                    SDKLogUtil.i("deleted slice content" + filepaths.get(i));
                    // After removing at i, the index steps back so the shifted entry is checked
                    // next; done is incremented once per removal.
                    filepaths.remove(i);
                    done++;
                    i--;
                    break;
                    
                }
            }
        }
        // Example: counts 5 and server parts 1, 2 and 3 leave the queue as [4, 5] with done 3.
        // This call turns it into [3, 4, 5] with done 2, so part 3 is sent again first.
        addLastPartToContinueList(length);
        
        // 已完成的分片已从列表中删除，据此计算已上传的进度。
        mProgressDone =
                filepaths.size() == 0 ? baseUploadRequest.getSize() : (counts - filepaths.size())
                        * Constants.SINGLE_FILEPART_MAXSIZE;
        
        // 继续使用之前的uploadURL上传。
        String completedUrl = null;
        
        // 上传文件分片列表
        fileContinueUpload(completedUrl);
    }
    
    /**
     * 将序号为已完成分片数的分片重新放回待上传列表的开头。
     */
    private void addLastPartToContinueList(int length)
    {
        // Example: length 3 puts "3" at the head of the queue, so it is the next part sent.
        String lastPart = "" + length;
        
        filepaths.add(0, lastPart);
        
        // One entry was added to the queue, so lowering done by one keeps done plus the queue
        // length unchanged.
        done = done - 1;
    }
    
    /**
     * 按文件大小选择分片上传或整体上传，流上传总是整体上传。
     */
    private void chooseBestWayUpload() throws ClientException
    {
        // Only a file strictly larger than one part goes by parts. A file of exactly the maximum
        // size counts as one part but takes the whole-upload path, and so does any stream.
        if (baseUploadRequest.getSize() > Constants.SINGLE_FILEPART_MAXSIZE
                && !(baseUploadRequest instanceof StreamUploadRequestV2))
        {
            if (filepaths != null)
            {
                
                processuploadByparts();
            }
        }
        else
        {
            
            processuploadBytotal();
        }
    }
    
    /**
     * Resumes from the rebuilt queue. An empty or null queue means every part matched the server,
     * so only the finish request is sent; otherwise the parts are sent with mContinueUpload set.
     */
    private void fileContinueUpload(String completedUrl)
    {
        
        if (completedUrl != null)
        {
            mUploadUrl = completedUrl;
        }
        
        if (filepaths == null || filepaths.size() == 0)
        {
            // The finish request lists every part number from 1 to counts, not only the parts sent
            // in this session.
            List<String> eqFinishPart = new ArrayList<String>();
            // 所有分片序号。
            for (int i = 1; i <= counts; i++)
            {
                eqFinishPart.add(i + "");
            }
            try
            {
                fClient.finsheUploadFileEveryParts(eqFinishPart,
                        mUploadUrl,
                        baseUploadRequest.getAuthorization());
                processonSuccess(null);
            }
            catch (ClientException e)
            {
                SDKLogUtil.e("file continue upload end fail:" + e.getMessage());
                processFailure(e);
            }
        }
        else
        {
            // This flag only picks which branch of uploadBypartsProgress runs.
            mContinueUpload = true;
            processuploadByparts();
            
        }
        
    }
    
    /**
     * Key passed as the first argument of each aClient.put, built as primary identity, underscore,
     * owner id; identity "abc" and owner "42" give "abc_42".
     */
    @Deprecated
    private String getLocalUniqueUploadURLID()
    {
        return baseUploadRequest.getPrimaryIdentity() + "_" + baseUploadRequest.getOwnerID();
    }
    
    /**
     * The callback sees the whole refresh response before the new URL is returned. A
     * ClientException propagates and leaves mUploadUrl unchanged, because only the caller assigns
     * the new URL.
     */
    private String getNewUploadUrl(String fileId, String uploadUrl) throws ClientException
    {
        UploadUrlRefreshRequest request = new UploadUrlRefreshRequest();
        request.setUploadUrl(uploadUrl);
        
        UploadUrlRefreshResponse response =
                fClient.refreshUploadURL(baseUploadRequest.getOwnerID(),
                        fileId,
                        request,
                        baseUploadRequest.getAuthorization());
        uploadCallBack.onSuccessRefreshUploadPath(response);
        return response.getUploadUrl();
    }
    
    /**
     * The parameters shadow the fields of the same names. The URL is only read, and the list is
     * filled in place, so callers pass the freshly created filepaths field.
     */
    private void initUrlAndFileCount(String mUploadUrl, List<String> filepaths)
        throws ClientException, MalformedURLException
    {
        // getPort returns -1 when the URL names no port.
        int port = new URL(mUploadUrl).getPort();
        boolean isSSL = mUploadUrl.startsWith("https");
        if (isSSL)
        {
            aClient = new AsyncHttpClient(true, 80, port);
        }
        else
        {
            aClient = new AsyncHttpClient(port);
        }
        
        // Rounded up: a size of 2.5 times the maximum part size gives 3 parts, and a size of 0
        // gives 0.
        counts =
                (int)Math.ceil((double)baseUploadRequest.getSize()
                        / Constants.SINGLE_FILEPART_MAXSIZE);
        
        // 按分片数生成分片序号，从1开始。
        for (int upLoadFileParts = 1; upLoadFileParts <= counts; upLoadFileParts++)
        {
            // Queue entries are decimal strings starting at 1, and the head is always the next
            // part to send.
            filepaths.add(upLoadFileParts + "");
        }
    }
    
    /**
     * Identifies the content to the server by parent, name, size, the primary identity sent as MD5
     * and the external identity sent as block MD5.
     */
    private void preUpload()
    {
        try
        {
            FilePreUploadRequestV2 fv2 = new FilePreUploadRequestV2();
            fv2.setParent(baseUploadRequest.getParentId());
            fv2.setName(baseUploadRequest.getFileName());
            fv2.setSize(baseUploadRequest.getSize());
            fv2.setMd5(baseUploadRequest.getPrimaryIdentity());
            fv2.setBlockMD5(baseUploadRequest.getExtenalIdentity());
            HttpResult result =
                    fClient.filePreUploadRequst(baseUploadRequest.getOwnerID(),
                            baseUploadRequest.getAuthorization(),
                            fv2);
            
            // On 201 only onServerExists is called and nothing is uploaded. A status other than
            // 200 or 201 ends the method with no callback.
            if (result.getHttpStatus() != null && result.getHttpStatus().equals("201"))
            {
                fResponse =
                        JSONUtil.stringToObject(result.getResponseBody(),
                                FilePreUploadResponseV2.class);
                
                // The id may come under fileId or id; fileId is used when present.
                if (fResponse.getFileId() != null)
                {
                    fileId = fResponse.getFileId();
                }
                else
                {
                    fileId = fResponse.getId();
                }
                
                uploadCallBack.onServerExists(fileId, baseUploadRequest.getOwnerID(), fResponse);
            }
            else if (result.getHttpStatus() != null && result.getHttpStatus().equals("200"))
            {
                fResponse =
                        JSONUtil.stringToObject(result.getResponseBody(),
                                FilePreUploadResponseV2.class);
                uploadCallBack.onPreUploadSuccess(fResponse,
                        baseUploadRequest.getPrimaryIdentity(),
                        baseUploadRequest.getFilePath());
                
                uploadCallBack.onStart(baseUploadRequest.getPrimaryIdentity());
                if (fResponse.getFileId() != null)
                {
                    fileId = fResponse.getFileId();
                }
                else
                {
                    fileId = fResponse.getId();
                }
                mUploadUrl = fResponse.getUploadUrl();
                filepaths = new ArrayList<String>();
                
                // Must run before chooseBestWayUpload, which needs counts, the queue and aClient.
                initUrlAndFileCount(mUploadUrl, filepaths);
                chooseBestWayUpload();
            }
        }
        catch (MalformedURLException e)
        {
            SDKLogUtil.e("port resolve error:" + e.getMessage());
            processFailure(new ClientException(908, e));
            
        }
        catch (ClientException e)
        {
            SDKLogUtil.e("file preupload error:" + e.getMessage());
            processFailure(e);
        }
    }
    
    /**
     * Logs each server part's toString under the Android log tag "FileSinglePartInfo:".
     */
    private void printFinishedPartInfo(List<FileSinglePartInfo> parts)
    {
        
        for (int i = 0; i < parts.size(); i++)
        {
        
            Log.i("FileSinglePartInfo:", parts.get(i).toString());
            
        }
        
    }
    
    /**
     * A null argument is ignored. Otherwise noExcepton is cleared, which ends the part loop, and
     * onOperationFailure fires only if the upload was not cancelled, so failures after
     * cancelPartsUpload are only logged.
     */
    private void processFailure(Exception e)
    {
        if (e != null)
        {
            noExcepton = false;
            SDKLogUtil.e("file upload fail:" + e.getMessage());
            if (!cancelUpload)
            {
                uploadCallBack.onOperationFailure(fileId, e);
            }
        }
    }
    
    /**
     * Reports full progress, then success. The id is reread from the stored pre-upload response
     * rather than from the parameter; every caller in this class passes null, so onSuccess
     * receives null as its response.
     */
    private void processonSuccess(FilePreUploadResponseV2 fResponse) throws ClientException
    {
        uploadCallBack.onProgres(baseUploadRequest.getSize(), baseUploadRequest.getSize());
        
        if (this.fResponse != null)
        {
            if (this.fResponse.getFileId() != null)
            {
                fileId = this.fResponse.getFileId();
            }
            else
            {
                fileId = this.fResponse.getId();
            }
        }
        uploadCallBack.onSuccess(fileId, baseUploadRequest.getOwnerID(), fResponse);
    }
    
    /**
     * Sends one queued part per pass until done reaches counts, then sends the finish request. The
     * loop also ends once noExcepton is cleared, cancelUpload is set or stopUpload is called.
     */
    private void processuploadByparts()
    {
        while (!(done > counts || !noExcepton || cancelUpload) && notStopedUpload)
        {
            // Every part has been accepted, so the finish request goes out with the full list.
            if (done == counts)
            {
                try
                {
                    List<String> eqFinishPart = new ArrayList<String>();
                    // 所有分片序号。
                    for (int i = 1; i <= counts; i++)
                    {
                        eqFinishPart.add(i + "");
                    }
                    
                    // When finishing returns false, the failure callback fires and the method
                    // returns.
                    if (fClient.finsheUploadFileEveryParts(eqFinishPart,
                            mUploadUrl,
                            baseUploadRequest.getAuthorization()))
                    {
                        processonSuccess(null);
                    }
                    else
                    {
                        processFailure(new ClientException("finish upload parts fail"));
                    }
                    return;
                }
                catch (ClientException e)
                {
                    // processFailure clears noExcepton, so the loop also ends after a finish
                    // request that throws.
                    processFailure(e);
                }
            }
            else
            {
                // The part sent is the head of filepaths, and its success handler removes it so
                // the next pass sends the following part. A false return leaves done unchanged, so
                // the loop keeps sending until done reaches counts or a flag ends it.
                boolean fileIsUploded =
                        uploadFileInPart(filepaths,
                                mUploadUrl,
                                baseUploadRequest.getAuthorization(),
                                null);
                if (fileIsUploded)
                {
                    done++;
                }
            }
        }
        
    }
    
    /**
     * Sends the whole file or stream in one request. The handler maps its events to the callback
     * and, after a cancel, passes on no success, failure or progress events.
     */
    private void processuploadBytotal()
    {
        try
        {
            uploadFileInToltall(fileId, mUploadUrl, new AsyncHttpResponseHandler()
            {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body)
                {
                    if (!cancelUpload)
                    {
                        try
                        {
                            processonSuccess(null);
                        }
                        catch (ClientException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body,
                        Throwable exception)
                {
                    SDKLogUtil.e("total upload fail:" + exception.getMessage());
                    if (!cancelUpload)
                    {
                        uploadCallBack.onOperationFailure(fileId,
                                new ClientException(statusCode, exception));
                    }
                }
                
                @Override
                public void onStart()
                {
                    if (!cancelUpload)
                    {
                        SDKLogUtil.d("FileSmartUploadV3", "file is start upload by total");
                    }
                    
                }
                
                @Override
                public void onProgress(int writed, int total)
                {
                    if (!cancelUpload)
                    {
                        // Progress is passed on exactly as the handler reports it; the part path
                        // adds earlier parts to it instead.
                        uploadCallBack.onProgres(writed, total);
                    }
                }
                
                @Override
                public boolean isNotStoped()
                {
                    return notStopedUpload;
                }
                
                @Override
                public void onTaskStoped()
                {
                    uploadCallBack.onUploadStoped();
                    
                }
                
            });
        }
        catch (ClientException e)
        {
            SDKLogUtil.e("total upload fail:" + e.getMessage());
            if (!cancelUpload)
            {
                uploadCallBack.onOperationFailure(fileId, e);
            }
            
        }
        catch (IOException e)
        {
            SDKLogUtil.e("total upload fail:" + e.getMessage());
            if (!cancelUpload)
            {
                uploadCallBack.onOperationFailure(fileId, e);
            }
        }
    }
    
    /**
     * Reports only the first part failure, then sets cancelUpload, which ends the part loop and
     * keeps later failures and progress away from the callback.
     */
    private void uploadBypartsFailrue(Throwable exception)
    {
        if (!cancelUpload)
        {
            
            uploadCallBack.onOperationFailure(fileId, exception);
        }
        
        cancelUpload = true;
        
    }
    
    /**
     * Adds the bytes written in the current part to done parts counted at the maximum part size
     * each; done 2 and 1000 bytes give twice the maximum plus 1000. A total above the request size
     * is logged and not reported.
     */
    private void uploadBypartsProgress(int bytesWritten, int totalSize) throws ClientException
    {
        if (mContinueUpload & !cancelUpload)
        {
            
            if ((done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten) > baseUploadRequest.getSize())
            {
                SDKLogUtil.e("more than 100%, it's a question," + "write:" + bytesWritten
                        + " slice：" + (done + 1) + "total write:"
                        + (done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten) + "total size:"
                        + baseUploadRequest.getSize() + "total slices：" + counts);
                return;
            }
            uploadCallBack.onProgres(done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten,
                    baseUploadRequest.getSize());
        }
        else if (!cancelUpload)
        {
            if ((done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten) > baseUploadRequest.getSize())
            {
                SDKLogUtil.e("more than 100%，it's a question write:" + bytesWritten + " at：" + (done + 1)
                        + " total write:"
                        + (done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten) + " total size:"
                        + baseUploadRequest.getSize() + " total slices：" + counts);
                return;
            }
            uploadCallBack.onProgres(done * Constants.SINGLE_FILEPART_MAXSIZE + bytesWritten,
                    baseUploadRequest.getSize());
        }
        
    }
    
    /**
     * Sends the part at the head of filepaths to the upload URL plus the part suffix and that
     * number, and returns the result of aClient.put. For example, head "3" targets the URL, the
     * suffix and "3".
     */
    private boolean uploadFileInPart(final List<String> filepaths, String UploadUrl,
                                     String authorization, ResponseHandlerInterface handler)
    {
        
        if (baseUploadRequest instanceof FileSmartUploadRequestV2)
        {
            RequestParams params = new RequestParams();
            final String subfix = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX + filepaths.get(0);
            // The part number and the total count go into the request params together with the
            // file.
            params.put(Integer.parseInt(filepaths.get(0)), counts, new File(
                    baseUploadRequest.getFilePath()));
            SDKLogUtil.i("in slice，put ：" + filepaths.get(0) + " slices");
            // The callback hears that each part is starting before it is sent, and hears that it
            // has finished in onSuccess.
            uploadCallBack.onBeginUploadPartByIndex(fileId, filepaths.get(0));
            return aClient.put(getLocalUniqueUploadURLID(), UploadUrl + subfix, params,
                    new AsyncHttpResponseHandler()
                    {
                        
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] body)
                        {
                            
                            // The head is read again here, so filepaths must not change between
                            // sending and success; removing it advances the queue for the next
                            // pass.
                            uploadCallBack.onFinishUploadPartByIndex(fileId, filepaths.get(0));
                            
                            filepaths.remove(0);
                            
                        }
                        
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] body,
                                Throwable exception)
                        {
                            if (!cancelUpload)
                            {
                                // Wraps the HTTP status together with the cause; the stream branch
                                // below passes on the raw exception instead.
                                uploadBypartsFailrue(new ClientException(statusCode, exception));
                            }
                            
                        }
                        
                        @Override
                        public void onProgress(int writed, int total)
                        {
                            try
                            {
                                uploadBypartsProgress(writed, total);
                            }
                            catch (ClientException e)
                            {
                                e.printStackTrace();
                            }
                            
                        }
                        
                        @Override
                        public boolean isNotStoped()
                        {
                            
                            return notStopedUpload;
                        }
                        
                        @Override
                        public void onTaskStoped()
                        {
                            uploadCallBack.onUploadStoped();
                            
                        }
                        
                    });
        }
        // Stream request: the whole resource goes under the key "image" to the part URL, with no
        // begin-part or finish-part callbacks.
        if (baseUploadRequest instanceof StreamUploadRequestV2)
        {
            RequestParams params = new RequestParams();
            final String subfix = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX + filepaths.get(0);
            params.put("image", ((StreamUploadRequestV2) baseUploadRequest).getResouce());
            SDKLogUtil.i("in slices ,put ：" + filepaths.get(0) + " slice");
            
            return aClient.put(getLocalUniqueUploadURLID(), UploadUrl + subfix, params,
                    new AsyncHttpResponseHandler()
                    {
                        
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] body)
                        {
                            filepaths.remove(0);
                            
                        }
                        
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] body,
                                Throwable exception)
                        {
                            if (!cancelUpload)
                            {
                                SDKLogUtil.e("file slice upload fail:" + exception.getMessage());
                                uploadBypartsFailrue(exception);
                            }
                            
                        }
                        
                        @Override
                        public void onProgress(int writed, int total)
                        {
                            try
                            {
                                uploadBypartsProgress(writed, total);
                            }
                            catch (ClientException e)
                            {
                                e.printStackTrace();
                            }
                            
                        }
                        
                        @Override
                        public boolean isNotStoped()
                        {
                            
                            return notStopedUpload;
                        }
                        
                        @Override
                        public void onTaskStoped()
                        {
                            uploadCallBack.onUploadStoped();
                            
                        }
                        
                    });
        }
        else
        {
            // Reached only for requests of neither type, because the file branch has already
            // returned.
            throw new RuntimeException("current upload request is not right!");
        }
        
    }
    
    /**
     * Whole upload to the URL with no part suffix. A file is sent under the key of its file id,
     * and a stream under "image".
     */
    private void uploadFileInToltall(String fileId, String UploadUrl,
                                     ResponseHandlerInterface handler) throws ClientException,
        IOException
    {
        if (baseUploadRequest instanceof FileSmartUploadRequestV2)
        {
            RequestParams params = new RequestParams();
            params.put(fileId, new File(baseUploadRequest.getFilePath()));
            aClient.put(getLocalUniqueUploadURLID(), UploadUrl, params, handler);
        }
        else if (baseUploadRequest instanceof StreamUploadRequestV2)
        {
            
            RequestParams params = new RequestParams();
            params.put("image", ((StreamUploadRequestV2) baseUploadRequest).getResouce());
            aClient.put(getLocalUniqueUploadURLID(), UploadUrl, params, handler);
            
        }
        else
        {
            throw new ClientException("current upload request is not right!");
        }
    }
    
    /**
     * Sets cancelUpload before anything else so that in-flight handlers and processFailure stay
     * silent, then tells the callback. The server-side cancel is requested only for uploads larger
     * than one part, and only when the URL, parent, client and authorization are all present.
     */
    public void cancelPartsUpload()
    {
        cancelUpload = true;
        uploadCallBack.onCancleUpload(fileId, baseUploadRequest.getOwnerID());
        boolean isPass =
                (mUploadUrl != null) & (baseUploadRequest.getParentId() != null)
                        & (fClient != null) & (baseUploadRequest.getAuthorization() != null);
        try
        {
            // & binds tighter than &&, so the server cancel runs only when both checks hold. A
            // null result gives neither a success nor a fail callback.
            if (isPass
                    & (baseUploadRequest.getSize() > Constants.SINGLE_FILEPART_MAXSIZE)
                    && (fClient.cancleFileUploadByMutiPart(mUploadUrl,
                            baseUploadRequest.getAuthorization()) != null))
            {
                
                // With cancelUpload already set, this only clears noExcepton to end the part loop.
                processFailure(new Exception("canceld", null));
                uploadCallBack.onCancleSuccess(fileId, baseUploadRequest.getOwnerID());
            }
            
        }
        catch (ClientException e)
        {
            uploadCallBack.onCancleFail(fileId, baseUploadRequest.getOwnerID());
            SDKLogUtil.e("cancel slice upload error:" + e.getMessage());
            // onCancleFail above fires regardless of cancelUpload, while processFailure here only
            // logs and clears noExcepton.
            processFailure(e);
        }
    }
    
    /**
     * 开始上传或者断点续传
     */
    public void startUpload()
    {
        uploadCallBack.preper(baseUploadRequest.getPrimaryIdentity());
        // 是否有上次上传的不完整的数据。
        if (!uploadCallBack.isRecordExistByIdentity(baseUploadRequest.getOwnerID(),
                baseUploadRequest.getParentId(),
                baseUploadRequest.getPrimaryIdentity()))
        {
            // No saved record, so the upload starts from the pre-upload request.
            preUpload();
            return;
        }
        else
        {
            // Resume: the saved file id is looked up by identity, then the saved URL by that file
            // id.
            fileId =
                    uploadCallBack.getFileIdByIdentity(baseUploadRequest.getPrimaryIdentity());
            mUploadUrl = uploadCallBack.getUploadUrlByFileId(fileId);
            // 1.刷新上传URL，返回一个新的UploadUrl。
            
            try
            {
                // A failed refresh reaches the outer ClientException catch, which calls
                // onRefreshUploadPathFailure and then processFailure.
                mUploadUrl = getNewUploadUrl(fileId, mUploadUrl);
                
                try
                {
                    // 2.获取未完成上传的分片信息
                    fileAllPartInfoResponse =
                            fClient.getFilePartsInfoNotFinished(mUploadUrl,
                                    baseUploadRequest.getAuthorization());
                    // A missing or empty part list falls back to a fresh pre-upload.
                    if (fileAllPartInfoResponse != null
                            && fileAllPartInfoResponse.getParts() != null
                            && !fileAllPartInfoResponse.getParts().isEmpty())
                    {
                        filepaths = new ArrayList<String>();
                        try
                        {
                            initUrlAndFileCount(mUploadUrl, filepaths);
                            uploadCallBack.onStart(baseUploadRequest.getPrimaryIdentity());
                            // 3.上传文件分片列表
                            continueUploadNotFinishedPart();
                            
                        }
                        catch (ClientException e)
                        {
                            uploadCallBack.onHistoryFileNotExsits(baseUploadRequest.getPrimaryIdentity());
                            throw new Exception(e.getMessage());
                        }
                        catch (MalformedURLException e)
                        {
                            uploadCallBack.onRefreshUploadPathFailure(baseUploadRequest.getPrimaryIdentity());
                            throw new Exception(e.getMessage());
                        }
                    }
                    else
                    {
                        preUpload();
                    }
                }
                catch (ClientException e)
                {
                    uploadCallBack.onGetFilePartsInfoNotFinishedFailure(baseUploadRequest.getPrimaryIdentity());
                    // Rethrown as a plain Exception, like the inner failures, so none of them
                    // reach the refresh-failure catch; the last catch wraps them in a
                    // ClientException with code -9999.
                    throw new Exception(e.getMessage());
                }
            }
            catch (ClientException e)
            {
                uploadCallBack.onRefreshUploadPathFailure(baseUploadRequest.getPrimaryIdentity());
                processFailure(e);
            }
            catch (Exception e)
            {
                SDKLogUtil.e("get slice info:" + e.getMessage());
                processFailure(new ClientException(-9999, e));
            }
            
        }
    }
    
    /**
     * Only clears notStopedUpload. The part loop ends at its next check, and the handlers return
     * false from isNotStoped.
     */
    public void stopUpload()
    {
        notStopedUpload = false;
    }
}
