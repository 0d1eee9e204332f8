/*
 * Creates folders, moves files into a folder and lists folders for a FileActionView, each as one
 * HttpRemoter call run through TaskManager. doInBackground sends the request into a response
 * object held by the callback, and onSuccess then reads that same object, so the outcome depends
 * on both a thrown exception and the response's own ok flag. forwardFiles sends the file ids with
 * a target folder as a MoveGroupFilesRequest. start does nothing.
 */
package com.galvonex.ui.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.FileUploadResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.GroupFileListResponse;
import com.dornemex.eas.eclite.message.MoveGroupFilesRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import e.k.a.task.TaskManager;

public class FileActionPresenterImpl implements FileActionPresenter {
    private final FileActionView view;

    public FileActionPresenterImpl(FileActionView view) {
        this.view = view;
    }

    private void sendFilesToMessage(String netId, String[] fileIds, KdFileInfo folderInfo, String[] fileVersions) {//转发
        // fileIds[i] is paired with fileVersions[i] as messageId, so fileVersions needs at least
        // as many entries as fileIds; two ids give a two-object array.
        JsonArray array = new JsonArray();
        for (int i = 0; i < fileIds.length; i++) {
            JsonObject obj = new JsonObject();
            obj.addProperty("fileId", fileIds[i]);
            obj.addProperty("messageId", fileVersions[i]);
            array.add(obj);
        }

        final MoveGroupFilesRequest request = new MoveGroupFilesRequest();
        request.groupId = netId;
        request.ids = array.toString();
        // netId becomes the group id and the target folder's file id the destination; the folder's
        // name is used only in the result callbacks.
        request.toFileId = folderInfo.getFileId();

        TaskManager.execute(null, new TaskManager.TaskCallback<Integer>() {
            private BaseResponse2 response = new FileListResponse();

            @Override
            public void onError(Integer param, AbsException e) {
                view.onFilesForwarded(false, request.toFileId, folderInfo.getFileName());
            }

            @Override
            public void doInBackground(Integer param) throws AbsException {
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(Integer param) {
                if (response.isOk()) {
                    view.onFilesForwarded(true, request.toFileId, folderInfo.getFileName());
                } else if (response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_FILE_MOVE) {
                    view.showError(response.getError());
                } else {
                    view.onFilesForwarded(false, request.toFileId, folderInfo.getFileName());
                }
            }
        });
    }

    @Override
    public void createFolder(String name, String fileId) {
        final CreateFolderRequest request = new CreateFolderRequest();
        // The fileId argument is sent as the groupId of the new folder.
        request.groupId = fileId;
        request.folderName = name;
        BaseResponse2 uploadResponse = new FileUploadResponse(name);

        TaskManager.execute(null, new TaskManager.TaskCallback<Integer>() {
            // response and uploadResponse are the same object, so onSuccess checks the result
            // written by the send.
            private BaseResponse2 response = uploadResponse;

            @Override
            public void onError(Integer param, AbsException e) {
                view.showError(AppHelper.getString3(R.string.ext_225));
            }

            @Override
            public void onSuccess(Integer param) {
                // A server-side failure that does not throw is reported like a request error.
                if (uploadResponse.isOk()) {
                    view.onFolderCreated();
                } else {
                    view.showError(AppHelper.getString3(R.string.ext_225));
                }
            }

            @Override
            public void doInBackground(Integer param) throws AbsException {
                HttpRemoter.send(request, response);
            }
        });

    }

    @Override
    public void forwardFiles(String netId, String[] fileIds, KdFileInfo folderInfo, String[] fileVersions) {
        sendFilesToMessage(netId,fileIds,folderInfo,fileVersions);
    }

    @Override
    public void loadFolders(final GroupFileListRequest request) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Integer>() {
            private BaseResponse2 response = new GroupFileListResponse();
            @Override
            public void doInBackground(Integer param) throws AbsException {
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(Integer param) {
                List<KdFileInfo> folders = new ArrayList<>();
                // Only entries whose isFolder is true reach showFolders; a request error leaves
                // the view without any call.
                for (KdFileInfo info : ((GroupFileListResponse) response).files) {
                    if (info.isFolder()) {
                        folders.add(info);
                    }
                }
                view.showFolders(folders);
            }

            @Override
            public void onError(Integer param, AbsException e) {

            }
        });
    }

    @Override
    public void start() {

    }
}
