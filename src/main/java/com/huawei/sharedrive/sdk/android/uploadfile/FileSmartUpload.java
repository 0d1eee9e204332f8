/*
 * Uploads a local file or an input stream to a remote drive and reports start, progress, success
 * and failure through a FileUploadCallBack. A call to excute() checks SharedPreferences for a
 * saved upload point keyed by the content SHA-1 and owner; with none it runs a pre-upload that
 * returns either an already stored file or an upload URL. Content no larger than one part, and
 * every stream, goes up in one PUT; larger files go up part by part and are then merged on the
 * server. After the first part of a large file succeeds, the URL and file ID are saved, so a later
 * run can ask the server which parts it holds and send only the rest. The flags cancelUpload and
 * noExcepton, and the counters done and counts, are shared by the part loop and the asynchronous
 * handlers and decide when the loop stops and which callbacks fire.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.FilePreUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileSmartUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.StreamUploadRequest;
import com.huawei.sharedrive.sdk.android.model.response.CancleFileUploadByPartsResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FilePreUploadResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileSinglePartInfo;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * file upload,steps:
 * <p>
 * 1:call pre upload method to get fileID, if the response already holds the file ,call {@link #processAfterfinish()}
 * directly, if failed,call {@link #processFailure(Exception e)},else step 2.
 * <p>
 * 2:get upload URL ,after the first slice is uploaded save the upload url and fileID in SharedPreferences, so the
 * upload can be continued later.
 * <p>
 * 3:if a saved upload url exists, get the file slice info from the server and upload the slices not uploaded yet.
 * <p>
 * 4:else judge whether use total or slice upload.
 * <p>
 * 5:Delete the saved SharedPreferences entry,callback.
 */
@NBSInstrumented
public class FileSmartUpload
{

    /**
     * Selects the source of the content; every getter below switches on it to read from either the
     * file request or the stream request, and only one of those two requests is set per instance.
     */
    private enum UploadType
    {
        FILE, STREAM;
    }

    /**
     * Receives every event; callbacks other than the first onStart are suppressed once
     * cancelUpload is set.
     */
    private FileUploadCallBack uploadCallBack;

    /**
     * progress upload count
     */
    private int done;

    /**
     * Slices for uploading files
     */
    private List<String> filepaths;

    /**
     * no error has occurred
     */
    private boolean noExcepton;

    /**
     * stop upload
     */
    private boolean cancelUpload;

    /**
     * total counts
     */
    private int counts;

    /**
     * continue upload or start upload
     */
    private Boolean mContinueUpload;

    /**
     * slices still to upload when continuing an upload
     */
    private List<String> listConitnue;

    /**
     * the file uplpad
     */
    private File file;

    /**
     * pre upload response from the server
     */
    private FilePreUploadResponse fResponse;

    /**
     * Set only by the file constructor; null when uploading a stream.
     */
    private FileSmartUploadRequest fileUploadRequest;

    /**
     * Set only by the stream constructor; null when uploading a file.
     */
    private StreamUploadRequest streamUploadRequest;

    /**
     * Holds the resume entry: key "sha1_ownerID", value "uploadURL_fileID".
     */
    private SharedPreferences sPreferences;

    /**
     * the uploadURL
     */
    private String uploadURL;

    /**
     * Asynchronous network request
     */
    private AsyncHttpClient aClient;

    /**
     * FileClient
     */
    private FileClient fClient = FileClient.getInstance();

    /**
     * Part list returned by the server for a resumed upload; the part IDs in it are removed from
     * the pending list.
     */
    private FileAllPartInfoResponse fileAllPartInfoResponse;

    /**
     * Bytes treated as already sent when resuming: the whole length if no part is left, else
     * (counts minus pending parts) times the part size.
     */
    private long mProgressDone;

    /**
     * Fixed by the constructor and never changed afterwards.
     */
    private UploadType uploadType;

    private Boolean isExcuting;

    /**
     * Resets the per-run counters and flags so an instance can be run again, then starts by
     * looking for a saved upload point.
     */
    @SuppressLint("HandlerLeak")
    private void upload()
    {

        done = 0;
        mContinueUpload = false;
        cancelUpload = false;
        noExcepton = true;

        checkWehterUploadDone();

    }

    /**
     * Verify that uploading is completed！,this slice upload is a continue upload,handle the situation connection is
     * broken in the middle,so check wether the file slices has been uploaded before。
     */
    private void checkWehterUploadDone()
    {

        // The key is built from the SHA-1 and owner ID, so the same content uploaded by the same
        // owner finds the same saved entry.
        String uploadurlinfo =
            sPreferences.getString(getLocalUniqueUploadURLID(uploadType), null);

        if (uploadurlinfo == null)
        {
            preUpload();
        }
        else
        {
            String uuidshareidString = uploadurlinfo;
            try
            {
                // The saved value is "url_fileID"; the text before the first underscore is taken
                // as the upload URL.
                uploadURL = uuidshareidString.split("_")[0];
                URL url = new URL(uploadURL);
                // URL.getPort returns -1 when the URL names no explicit port; the value is handed
                // to the client as is.
                int port = url.getPort();
                if (uploadURL.startsWith("https"))
                {
                    aClient = new AsyncHttpClient(true, 80, port);
                }
                else
                {
                    aClient = new AsyncHttpClient(port);
                }

                // create response parts array
                listConitnue = new ArrayList<String>();
                // Number of parts is the length divided by the part size, rounded up; a length of
                // 2.5 parts gives 3, exactly one part gives 1, and 0 bytes gives 0 with an empty
                // list.
                counts = (int)Math.ceil((double)getFileLength(uploadType)
                    / (double)Constants.SINGLE_FILEPART_MAXSIZE);
                for (int i = 1; i <= counts; i++)
                {
                    // Part numbers are kept as strings "1".."counts" so they can be compared with
                    // server IDs and appended to the part URL.
                    listConitnue.add(new StringBuilder(String.valueOf(i)).toString());
                }

                // Asks the server which parts of this upload it already holds.
                fileAllPartInfoResponse = fClient.getFilePartsInfoNotFinished(uploadURL,
                    getAuthorization(uploadType));
                if (fileAllPartInfoResponse == null || fileAllPartInfoResponse.getParts() == null)
                {
                    // Without usable part info the saved point is ignored and the upload restarts
                    // with a pre-upload.
                    preUpload();
                    return;
                }
                List<FileSinglePartInfo> listUploaded = fileAllPartInfoResponse.getParts();
                // delete the slice info uploaded.
                for (int i = 0; i < listConitnue.size(); i++)
                {
                    for (int j = 0; j < listUploaded.size(); j++)
                    {
                        if (listConitnue.get(i).equals(
                            new StringBuilder(String.valueOf(listUploaded.get(j).getPartId()))
                                .toString()))
                        {
                            SDKLogUtil.i("deleted slice content" + listConitnue.get(i));
                            listConitnue.remove(i);
                            done++;
                            i--;
                            break;
                        }
                    }
                }
                // Continuing the example, one pending part of three gives (3 - 1) times the part
                // size bytes already done.
                mProgressDone =
                    listConitnue.size()==0 ? getFileLength(uploadType) : (counts - listConitnue
                        .size())
                        * Constants.SINGLE_FILEPART_MAXSIZE;
                filepaths = listConitnue;
                // Null keeps the current URL; an empty pending list goes straight to the merge,
                // otherwise the remaining parts are sent.
                fileContinueUpload(null);
            }

            catch (MalformedURLException e)
            {
                SDKLogUtil.e("port resolve exception:" + e.getMessage());
                // A saved URL that cannot be parsed is reported as a ClientException with code
                // 908.
                processFailure(new ClientException(908, e));
            }
            catch (ClientException e)
            {
                // A 403 with a pre-upload response available is handled by requesting a refreshed
                // upload token and retrying the part query with the new URL.
                if (e.getStatusCode() == 403 & fResponse != null)
                {
                    String response;
                    try
                    {
                        response =
                            fClient.refreshUploadToken(uploadURL, getAuthorization(uploadType),
                                fileUploadRequest.getOwnerID(), fResponse.getFileID());
                        try
                        {
                            // The refreshed URL is read from the "uploadURL" field of the JSON
                            // response.
                            uploadURL = (String)NBSJSONObjectInstrumentation.init(response).get("uploadURL");
                        }
                        catch (JSONException e1)
                        {
                            processFailure(e1);
                        }

                        fileAllPartInfoResponse = fClient.getFilePartsInfoNotFinished(uploadURL, getAuthorization(uploadType));

                        List<FileSinglePartInfo> listUploaded =
                            fileAllPartInfoResponse.getParts();
                        // delete the slice info uploaded.
                        for (int i = 0; i < listConitnue.size(); i++)
                        {
                            for (int j = 0; j < listUploaded.size(); j++)
                            {
                                if (listConitnue.get(i).equals(
                                    new StringBuilder(String.valueOf(listUploaded.get(j).getPartId()))
                                        .toString()))
                                {
                                    SDKLogUtil.i("deleted slice content" + listConitnue.get(i));
                                    listConitnue.remove(i);
                                    done++;
                                }
                            }
                        }
                        mProgressDone =
                            listConitnue.size()==0 ? getFileLength(uploadType) : (counts - listConitnue
                                .size())
                                * Constants.SINGLE_FILEPART_MAXSIZE;
                        filepaths = listConitnue;
                        fileContinueUpload(null);

                    }
                    catch (ClientException e1)
                    {
                        SDKLogUtil.e("file slice upload error:" + e1.getMessage());
                        processFailure(e1);
                    }
                    
                }
                else
                {
                    SDKLogUtil.e("get slice info:" + e.getMessage());
                    // For other errors the saved entry is dropped, so the next run starts from a
                    // fresh pre-upload, and the error is wrapped with code 908.
                    sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();
                    processFailure(new ClientException(908, e));
                }
            }
        }
    }

    /**
     * choose the best way upload: small files and streams are uploaded in total, other files in slices.
     */
    private void chooseBestWayUpload()
    {

        // Rule: content of at most one part, and any stream whatever its size, is sent in a single
        // request; only a file larger than one part is split.
        if (getFileLength(uploadType) <= Constants.SINGLE_FILEPART_MAXSIZE | uploadType==UploadType.STREAM)
        {
            processuploadBytotal();
        }
        else
        {
            processupoadByparts();

        }
    }

    /**
     * get URL after refresh
     * 
     * @param response refresh response holding the upload URL, or null
     */
    private void fileContinueUpload(String response)
    {
        // A refresh response replaces the upload URL before continuing; a parse failure is
        // reported but the code below still runs.
        if (response != null)
        {
            try
            {
                uploadURL = (String)NBSJSONObjectInstrumentation.init(response).get("uploadURL");
            }
            catch (JSONException e)
            {
                processFailure(e);
            }
        }
        // No pending parts means the server already holds all of them, so parts 1..counts are
        // merged and success is reported without sending data.
        if (filepaths == null || filepaths.size() == 0)
        {

            List<String> listInt = new ArrayList<String>();
            for (int i = 1; i <= counts; i++)
            {
                listInt.add(new StringBuilder(String.valueOf(i)).toString());
            }
            try
            {
                fClient.finsheUploadFileEveryParts(listInt, uploadURL, getAuthorization(uploadType));
                processonSuccess();
            }
            catch (ClientException e)
            {
                SDKLogUtil.e("slice upload contact exception:" + e.getMessage());
                processFailure(e);
            }
        }
        else
        {
            // Marks the run as a continuation before the part loop starts.
            mContinueUpload = true;
            processupoadByparts();
        }
    }

    private void processupoadByparts()
    {

        // Loops until all parts are counted and merged, an error clears noExcepton, or
        // cancellation sets cancelUpload; the merge branch returns, so the loop never runs past
        // done == counts.
        while (done <= counts & noExcepton & !cancelUpload)
        {

            if (done != counts)
            {
                // Sends the part at the head of filepaths; done advances only when the client's
                // put returns true, otherwise the same head part is tried again on the next pass.
                if (uploadFileInPart(filepaths, uploadURL, getAuthorization(uploadType), null))
                {
                    done++;
                }
            }
            else
            {
                try
                {
                    // The merge request always lists every part number 1..counts, including parts
                    // that were uploaded in an earlier run.
                    List<String> listInt = new ArrayList<String>();
                    for (int i = 1; i <= counts; i++)
                    {
                        listInt.add(new StringBuilder(String.valueOf(i)).toString());
                    }

                    // A false merge result is reported as a failure rather than a success.
                    if (fClient.finsheUploadFileEveryParts(listInt, uploadURL, getAuthorization(uploadType)))
                    {
                        processonSuccess();
                    }
                    else
                    {
                        processFailure(new ClientException("merge parts failed"));
                    }
                    return;
                }
                catch (ClientException e)
                {
                    // processFailure clears noExcepton, which ends the loop; the server is then
                    // asked to discard the partial upload.
                    processFailure(e);
                    try
                    {
                        fClient.cancleFileUploadByMutiPart(uploadURL, getAuthorization(uploadType));
                    }
                    catch (ClientException e1)
                    {
                        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType));
                    }
                }
            }
        }
    }

    private void processonSuccess()
    {
        // Clears the resume entry first, so a finished upload is not resumed later, then reports
        // full progress and the file ID from the pre-upload.
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();
        uploadCallBack.onProgres(getFileLength(uploadType), getFileLength(uploadType));

        uploadCallBack.onSuccess(fResponse!=null ? fResponse.getFileID() : null);
    }

    /**
     * pre upload file to get fresponse,then get the uplpad URL,if the response has the file,than the file has been
     * uploaded, call {@link #processAfterfinish()} to handle the situation.
     */
    private void preUpload()
    {
        {
            try
            {

                if (uploadType == UploadType.FILE)
                {
                    // The pre-upload carries target folder, file name, byte length and SHA-1 taken
                    // from the request.
                    File file = new File(fileUploadRequest.getFilePath());
                    FilePreUploadRequest preRequest =
                        new FilePreUploadRequest(fileUploadRequest.getUptoFolderID(),
                            file.getName(), file.length(), fileUploadRequest.getSha1());

                    fResponse = fClient.filePreUploadRequst(fileUploadRequest.getOwnerID(), fileUploadRequest.getAuthorization(), preRequest);
                }
                else if (uploadType == UploadType.STREAM)
                {
                    try
                    {

                        // For a stream, the length sent is what available() reports at this
                        // moment.
                        FilePreUploadRequest preRequest =
                            new FilePreUploadRequest(streamUploadRequest.getParentId(),
                                streamUploadRequest.getFileName(), streamUploadRequest.getResouce().available(), streamUploadRequest.getSha1());

                        fResponse = fClient.filePreUploadRequst(streamUploadRequest.getOwnerID(), streamUploadRequest.getAuthorization(), preRequest);

                    }
                    catch (IOException e)
                    {
                        // When reading the stream size fails, the upload is reported as failed.
                        e.printStackTrace();
                        // A failure to read the stream size ends the run here, before any request
                        // is sent.
                        processFailure(e);
                        return;
                    }

                }
                // When the server already holds matching content, no data is sent and the upload
                // completes at once with the existing file's ID.
                if (fResponse.getFile() != null)
                {
                    // the file has been uploaded before(or the upload is not continue upload)
                    processAfterfinish();

                }
                else
                {

                    // The upload URL from the pre-upload is used both for a single PUT and as the
                    // base of each part URL.
                    uploadURL = fResponse.geturl();

                    URL url = new URL(uploadURL);
                    int port = url.getPort();
                    if (uploadURL.startsWith("https"))
                    {
                        aClient = new AsyncHttpClient(true, 80, port);
                    }
                    else
                    {
                        aClient = new AsyncHttpClient(port);
                    }
                    // Parts are numbered the same way as when resuming, so the saved point and the
                    // part list agree.
                    counts =
                        (int)Math.ceil((double)getFileLength(uploadType)
                            / (double)Constants.SINGLE_FILEPART_MAXSIZE);
                    filepaths = new ArrayList<String>();
                    for (int i = 1; i <= counts; i++)
                    {
                        filepaths.add(new StringBuilder(String.valueOf(i)).toString());
                    }
                    chooseBestWayUpload();
                }

            }
            catch (MalformedURLException e)
            {
                SDKLogUtil.e("port resolve exception:" + e.getMessage());
                processFailure(new ClientException(908, e));
            }
            catch (ClientException e)
            {
                SDKLogUtil.e("file preupload error:" + e.getMessage());
                // A pre-upload error drops any saved entry so it cannot point at a stale upload.
                sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();
                processFailure(new ClientException(e));
            }
        }

    }

    private void processuploadBytotal()
    {

        uploadByTotal();

    }

    private void processAfterfinish()
    {
        // Used when the server already has the content; the ID comes from the returned file object
        // rather than the pre-upload file ID.
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();
        uploadCallBack.onProgres(getFileLength(uploadType), getFileLength(uploadType));
        uploadCallBack.onSuccess(fResponse!=null ? fResponse.getFile().getId() : null);

    }

    /**
     * @param e the error, ignored if null
     */
    private void processFailure(Exception e)
    {
        // A null error is ignored, leaving state and callbacks untouched.
        if (e != null)
        {
            // Clearing this flag stops the part loop at its next check.
            noExcepton = false;
            SDKLogUtil.e("file upload error:" + e.getMessage());
            sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();

            // After a cancel the error is still recorded and the entry removed, but the caller
            // hears nothing.
            if (!cancelUpload)
            {
                uploadCallBack.onFailure(e);
            }

        }

    }

    @SuppressWarnings("unused")
    public void cancelPartsUpload()
    {
        // Setting the flag first silences every later callback and stops the part loop.
        cancelUpload = true;
        sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();
        // The server is asked to cancel only when the length exceeds one part and the URL, parent
        // ID and token are all known.
        if (uploadURL != null & getParentID(uploadType) != null & fClient != null & getAuthorization(uploadType) != null & getFileLength(uploadType) > Constants.SINGLE_FILEPART_MAXSIZE)
        {
            try
            {
                CancleFileUploadByPartsResponse bResult = fClient.cancleFileUploadByMutiPart(uploadURL, getAuthorization(uploadType));
                if (bResult != null)
                {
                    // The flag is already set, so this only stops the loop and clears the entry;
                    // no onFailure reaches the caller.
                    processFailure(new Exception("canceld",null));
                }

            }
            catch (ClientException e)
            {
                SDKLogUtil.e("cancel slice upload exception:" + e.getMessage());
                processFailure(e);
            }
        }
        
    }

    // =======================total upload====================================
    /**
     * upload in single part
     */
    private void uploadByTotal()
    {
        try
        {
            // A single PUT of the whole content to the upload URL, keyed by the pre-upload file
            // ID; every result goes through the handler below.
            uploadFileInToltall(uploadType,
                fResponse.getFileID(),
                uploadURL,
                new AsyncHttpResponseHandler()
                    {

                        @Override
                        public boolean isNotStoped()
                        {
                            return false;
                        }

                        @Override
                        public void onTaskStoped()
                        {

                        }

                        @Override
                        public void onStart()
                        {
                            // Each handler callback checks cancelUpload, so a cancel during the
                            // request silences it.
                            if (!cancelUpload)
                            {
                                uploadCallBack.onStart();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error)
                        {
                            SDKLogUtil.e("file total upload:" + error.getMessage());
                            if (!cancelUpload)
                            {
                                uploadCallBack.onFailure(new ClientException(statusCode, error));
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {

                            // The entry is removed even after a cancel, so a late success never
                            // leaves a resume point behind.
                            sPreferences.edit().remove(getLocalUniqueUploadURLID(uploadType)).commit();

                            if (!cancelUpload)
                            {
                                uploadCallBack.onSuccess(fResponse!=null ? fResponse.getFileID() : null);
                            }

                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize)
                        {
                            if (!cancelUpload)
                            {
                                uploadCallBack.onProgres(bytesWritten, totalSize);
                            }
                        }

                    });
        }
        catch (ClientException e)
        {
            // Synchronous errors from building or sending the request are reported like
            // asynchronous ones, unless cancelled.
            SDKLogUtil.e("file total upload:" + e.getMessage());
            if (!cancelUpload)
            {
                uploadCallBack.onFailure(e);
            }
        }
        catch (IOException e)
        {
         
            SDKLogUtil.e("file total upload:" + e.getMessage());
            if (!cancelUpload)
            {
                uploadCallBack.onFailure(e);
            }
        }

    }

    // =======================upload slices====================================
    private boolean uploadFileInPart(final List<String> listInt, String uplpadURL,
        String authToken, ResponseHandlerInterface responseHanlder)
    {
        if (uploadType == UploadType.FILE)
        {
            RequestParams params = new RequestParams();
            String partNumString;

            // The part URL is the upload URL, then the part suffix, then the part number taken
            // from the head of the list.
            partNumString =
                new StringBuilder(String.valueOf(Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX))
                    .append(listInt.get(0)).toString();
        
            // The request carries the part number, the total part count and the source file.
            params.put(Integer.parseInt(listInt.get(0)), counts, new File(fileUploadRequest.getFilePath()));

            SDKLogUtil.i("in slice,put " + listInt.get(0) + " slice");

            // The boolean returned here is what advances done in the part loop.
            return aClient.put(getLocalUniqueUploadURLID(uploadType), new StringBuilder(String.valueOf(uplpadURL))
                .append(partNumString).toString(), params, new AsyncHttpResponseHandler()
            {

                @Override
                public boolean isNotStoped()
                {
                    return false;
                }

                @Override
                public void onTaskStoped()
                {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {

                    // upoad the first slice,first record url(resume upload point)
                    if (listInt.get(0).equals("1") && getFileLength(uploadType) > Constants.SINGLE_FILEPART_MAXSIZE && uploadType==UploadType.FILE)
                    {
                        sPreferences
                            .edit()
                            .putString(getLocalUniqueUploadURLID(uploadType),
                                new StringBuilder(String.valueOf(uplpadURL)).append("_")
                                    .append(fResponse.getFileID()).toString()).commit();
                    }
                    // Dropping the head makes the next call send the following part number.
                    listInt.remove(0);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error)
                {
                    // A 403 triggers a token refresh, using the file ID from the pre-upload or
                    // else the one saved after the first underscore, and the refreshed URL then
                    // continues the upload.
                    if (statusCode == 403)
                    {
                        try
                        {
                            String uploadurlinfo =
                                sPreferences.getString(getLocalUniqueUploadURLID(uploadType), null);

                            if (fResponse != null)
                            {
                                String response =
                                    fClient.refreshUploadToken(uplpadURL,
                                        authToken, fileUploadRequest.getOwnerID(), fResponse.getFileID());
                                fileContinueUpload(response);
                            }
                            else if (uploadurlinfo != null)
                            {
                                String[] uuidshareidString = uploadurlinfo.split("_");
                                String response =
                                    fClient.refreshUploadToken(uplpadURL,
                                        authToken, fileUploadRequest.getOwnerID(), uuidshareidString[1]);
                                fileContinueUpload(response);
                            }

                            else
                            {
                                SDKLogUtil.e("file slice upload error:" + error.getMessage());
                                // With neither a pre-upload response nor a saved entry there is no
                                // file ID to refresh with, so the error is reported.
                                uploadBypartsFailrue(error);
                            }
                        }
                        catch (ClientException e)
                        {
                            SDKLogUtil.e("file slice upload error:" + error.getMessage());
                            uploadBypartsFailrue(e);
                        }

                    }
                    else
                    {
                        SDKLogUtil.e("file slice upload error:" + error.getMessage());
                        uploadBypartsFailrue(error);
                    }

                }

                @Override
                public void onProgress(int bytesWritten, int totalSize)
                {
                    uploadBypartsProgress(bytesWritten, totalSize);
                }

            });
        }
        else if (uploadType == UploadType.STREAM)
        {

            RequestParams params = new RequestParams();
            String partNumString;

            partNumString =
                new StringBuilder(String.valueOf(Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX))
                    .append(listInt.get(0)).toString();

            // For a stream the whole stream is sent as the "image" parameter of the part request.
            params.put("image", streamUploadRequest.getResouce());

            SDKLogUtil.i("in slice,put" + listInt.get(0) + " slice");

            return aClient.put(getLocalUniqueUploadURLID(uploadType), new StringBuilder(String.valueOf(uplpadURL))
                .append(partNumString).toString(), params, new AsyncHttpResponseHandler()
            {

                @Override
                public boolean isNotStoped()
                {
                    return false;
                }

                @Override
                public void onTaskStoped()
                {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    // Only removes the head part; a stream part does not save a resume point.
                    listInt.remove(0);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error)
                {
                    SDKLogUtil.e("file slice upload error:" + error.getMessage());
                    uploadBypartsFailrue(error);

                }

                @Override
                public void onProgress(int bytesWritten, int totalSize)
                {
                    uploadBypartsProgress(bytesWritten, totalSize);
                }

            });
        }
        return false;
    }

    private void uploadBypartsProgress(int bytesWritten, int totalSize)
    {
        // Progress is reported only while not cancelled; both branches compute the same value.
        if (mContinueUpload & !cancelUpload)
        {
           
                // Overall progress is bytes of the current part plus done full parts; with done 2
                // and 1000 bytes written it is 2 × part size + 1000. Values past the total length
                // are logged and not reported.
                if ((long)bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > getFileLength(uploadType))
                {
                    SDKLogUtil.e("more than 100%,it's a question write:" + bytesWritten + " at："
                        + (done + 1) + "total write:"
                        + ((long)bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE) + "total size:"
                        + getFileLength(uploadType) + "total slices:" + counts);
                }
                else
                {
                    uploadCallBack.onProgres((long)bytesWritten
                        + done
                        * Constants.SINGLE_FILEPART_MAXSIZE
                    , getFileLength(uploadType));
                }
            
        }
        else
        {   
            if (!cancelUpload)
            {
               
                    if ((long)bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > getFileLength(uploadType))
                    {
                        SDKLogUtil.e("more than 100%,it's a question write:" + bytesWritten + " at："
                            + (done + 1) + "total write:"
                            + ((long)bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE) + "total size:"
                            + getFileLength(uploadType) + "total slices:" + counts);
                    }
                    else
                    {
                        uploadCallBack.onProgres((long)bytesWritten
                            + done
                            * Constants.SINGLE_FILEPART_MAXSIZE
                            , getFileLength(uploadType));
                    }
              
                
            }
        }
    }

    private void uploadBypartsFailrue(Throwable error)
    {
        // Reports the first part failure only, because setting cancelUpload afterwards silences
        // later failures and progress and ends the loop.
        if (!cancelUpload)
        {
            uploadCallBack.onFailure(new ClientException(error));
        }
        cancelUpload = true;
    }

    private String getAuthorization(UploadType type)
    {
        switch (type)
        {
            case FILE:
                // The token comes from whichever request the instance was built with.
                return fileUploadRequest.getAuthorization();
            case STREAM:
                return streamUploadRequest.getAuthorization();
            default:
                break;
        }
        return null;
    }

    private String getLocalUniqueUploadURLID(UploadType type)
    {
        switch (type)
        {
            case FILE:
                // This key ties SharedPreferences entries and client requests to one content hash
                // and owner.
                return new StringBuilder(String.valueOf(getFilesha1(type)))
                    .append("_")
                    .append(fileUploadRequest.getOwnerID()).toString();
            case STREAM:
                return new StringBuilder(String.valueOf(getFilesha1(type)))
                    .append("_")
                    .append(streamUploadRequest.getOwnerID()).toString();
            default:
                break;
        }
        return null;
    }

    private String getParentID(UploadType type)
    {
        switch (type)
        {
            case FILE:
                return fileUploadRequest.getUptoFolderID();
            case STREAM:
                return streamUploadRequest.getParentId();
            default:
                break;
        }
        return null;
    }

    private String getFilesha1(UploadType type)
    {
        switch (type)
        {
            case FILE:
                return fileUploadRequest.getSha1();
            case STREAM:
                return streamUploadRequest.getSha1();
            default:
                break;
        }
        return null;
    }

    private long getFileLength(UploadType type)
    {
        switch (type)
        {
            case FILE:
               // Uses the file field when set; otherwise reads the length from the request path on
               // each call, and File.length() gives 0 for a missing file.
               if (file==null)
            {
                return new File(fileUploadRequest.getFilePath()).length();
            }
            else
            {
                return file.length();
            }
            case STREAM:
                try
            {
                // For a stream the length is what available() reports at the call, and 0 if it
                // throws.
                return streamUploadRequest.getResouce().available();
            }
            catch (IOException e)
            {        
                e.printStackTrace();
                return 0;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * upload file in single part
     * 
     * @param fileID the file ID
     * @param uploadURL the upload URL
     * @throws ClientException ClientException
     * @throws IOException IOException
     */
    private void uploadFileInToltall(UploadType uploadType,String fileID, String uploadURL, ResponseHandlerInterface handler) throws ClientException, IOException
    {
        switch (uploadType)
        {
            case FILE:
                RequestParams params;
                params = new RequestParams();
                // The file is attached under a parameter named by the pre-upload file ID.
                params.put(fileID, new File(fileUploadRequest.getFilePath()));
                aClient.put(getLocalUniqueUploadURLID(uploadType), uploadURL, params, handler);
                return;
            case STREAM:
                params = new RequestParams();
                // The stream is attached under the "image" parameter.
                params.put("image", streamUploadRequest.getResouce());
                aClient.put(getLocalUniqueUploadURLID(uploadType), uploadURL, params, handler);
            default:
                break;
        }

       
    }

    public void excute()
    {
        // onStart is called here before any request, and uploadByTotal can call it again when its
        // request starts.
        uploadCallBack.onStart();
        upload();
    }

    public FileSmartUpload(FileSmartUploadRequest fileUploadRequest,
        FileUploadCallBack callBack)
    {
        this.fileUploadRequest = fileUploadRequest;
        this.uploadType = UploadType.FILE;
        this.uploadCallBack = callBack;
        // Both constructors open the same preferences file, so saved entries are shared between
        // file and stream uploads and told apart only by key.
        sPreferences = fileUploadRequest.getContext().getSharedPreferences(Constants.SHAREPREFERENCES_NAME,
            Context.MODE_APPEND);
    }
    
    public FileSmartUpload(StreamUploadRequest streamUploadRequest,
        FileUploadCallBack callBack)
    {
        this.streamUploadRequest = streamUploadRequest;
        this.uploadType = UploadType.STREAM;
        this.uploadCallBack = callBack;
        sPreferences = streamUploadRequest.getContext().getSharedPreferences(Constants.SHAREPREFERENCES_NAME,
            Context.MODE_APPEND);
    }
    
 

}
