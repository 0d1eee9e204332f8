/*
 * Uploads local files and downloads files by id through the network SDK, reporting results to
 * registered listeners. Upload runs the request on a background task and notifies success with the
 * first returned file's name, id and md5, or failure; download submits a request whose progress,
 * completion and error callbacks each notify with the file id. dispatch delivers each event only
 * to listeners implementing the matching interface, so one listener list serves both kinds.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ClientDispatcher;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;

import e.k.a.file.FilePaths;
import e.k.a.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAndDownloadService extends ClientDispatcher<ClientDispatcher.ClientListener, UploadAndDownloadService.UpdateType> {

    @Override
    protected void onClientMessage(Message msg) {

    }

    /**
     * Listeners that do not implement UploadListener or DownloadListener2 are skipped for the
     * corresponding events; each case's argument casts rely on the order used at its notifyClients
     * call.
     */
    @Override
    protected void dispatch(ClientListener clientListener, UpdateType type, Object... args) {
        switch (type) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                if (clientListener instanceof UploadListener) {
                    ((UploadListener) clientListener).onUploadSuccess((String)args[0], (String)args[1], (String)args[2]);
                }
                break;
            // Failure carries no details: onUploadFailed always receives an empty string.
            case UPLOAD_FILE_TO_SERVER_FAIL:
                if (clientListener instanceof UploadListener) {
                    ((UploadListener) clientListener).onUploadFailed("");
                }
                break;
            case DOWNLOAD_FILE_SUCCESS:
                if (clientListener instanceof DownloadListener2){
                    ((DownloadListener2) clientListener).onDownloadSuccess((String)args[0], (String)args[1]);
                }
                break;
            // DOWNLOAD_FILE_FILE is the failure event and arrives as onDownloadFailed.
            case DOWNLOAD_FILE_FILE:
                if (clientListener instanceof DownloadListener2){
                    ((DownloadListener2) clientListener).onDownloadFailed((String)args[0]);
                }
                break;
            case DOWNLOAD_FILE_PROCESS:
                if (clientListener instanceof DownloadListener2){
                    ((DownloadListener2) clientListener).onDownloadProgress((String)args[0], (Integer) args[1]);
                }
                break;
            default:break;
        }
    }

    public enum UpdateType{
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL,
        DOWNLOAD_FILE_SUCCESS, DOWNLOAD_FILE_FILE, DOWNLOAD_FILE_PROCESS;
    }

    /**
     * Uploads with the open-file flag set on the request.
     */
    public void uploadFiles(List<String> sourceFilePaths) {
        uploadAndOpen(sourceFilePaths, true);
    }

    /**
     * sourceFilePaths must be non-null, since it is iterated and also passed whole to the request;
     * shouldOpen false leaves the request's open flag at its default.
     */
    public void uploadAndOpen(List<String> sourceFilePaths, boolean shouldOpen) {
        List<File> attachments = new ArrayList<>();
        for (String filePath : sourceFilePaths) {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()){
                    attachments.add(file);
                }
            }
        }
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest( null);
        request.setFilePaths(sourceFilePaths);
        if (shouldOpen) {
            request.setOpenFile(true);
        }

        // The background step stores the response in a field of the callback for onSuccess to
        // read; onError sends UPLOAD_FILE_TO_SERVER_FAIL.
        TaskManager.execute(null, new TaskManager.TaskCallback() {

            Response<List<KdFileInfo>> response;

            @Override
            public void onError(Object o, AbsException e) {
                notifyClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                response = NetworkManager.getInstance().performRequest(request);
            }

            @Override
            public void onSuccess(Object o) {
                List<KdFileInfo> kdFileInfos = response.getResult();

                // Success needs both a successful response and at least one file info; only the
                // first entry is reported, even when several files were sent.
                if (response.isSuccess()) {
                    if (kdFileInfos != null && kdFileInfos.size() > 0){
                        notifyClients(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, kdFileInfos.get(0).getFileName(), kdFileInfos.get(0).getFileId(), kdFileInfos.get(0).getMd5());
                    } else {
                        notifyClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    notifyClients(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }
        }).intValue();
    }



    /**
     * Only the id is set on the file info; FilePaths.getTempPath derives the local path from that
     * same object once the download completes.
     */
    public void downloadFile(final String fileId){
        final KdFileInfo kdFileInfo = new KdFileInfo();
        kdFileInfo.setFileId(fileId);
        DownloadFileRequest downloadRequest = new DownloadFileRequest(kdFileInfo, new DownloadFileRequest.DownloadCallback() {
            @Override
            public void onComplete() {
                String localPath = FilePaths.getTempPath(kdFileInfo);
                notifyClients(UpdateType.DOWNLOAD_FILE_SUCCESS, fileId, localPath);
            }

            @Override
            public void onProgress(int progress) {
                // Progress is boxed to Integer here and unboxed in dispatch for
                // onDownloadProgress.
                notifyClients(UpdateType.DOWNLOAD_FILE_PROCESS, fileId, progress);
            }

            @Override
            public void onError() {
                notifyClients(UpdateType.DOWNLOAD_FILE_FILE, fileId);
            }
        });
        NetworkManager.getInstance().submitRequest(downloadRequest);
    }

    /**
     * Callbacks for upload results; fileId and md5 come from the first uploaded file's info.
     */
    public interface UploadListener extends ClientListener {
        void onUploadFailed(String errorMsg);
        void onUploadSuccess(String fileName, String fileId, String md5);
    }

    /**
     * Download callbacks, each keyed by the requested file id so one listener can follow several
     * downloads.
     */
    public interface DownloadListener2 extends ClientListener{
        void onDownloadSuccess(String fileId, String localPath);
        void onDownloadProgress(String fileId, int progress);
        void onDownloadFailed(String fileId);
    }
}
