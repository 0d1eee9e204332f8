/*
 * Sends file requests through a ResponseCacheHandler and routes each response by the integer tag
 * it was sent with. Tag 11, used for deleting group files, goes to the OperationCallback, and tag
 * 101, a folder listing, goes to the FileOperateListener. Responses with any other tag are
 * dropped, and failures of any tag reach only the listener.
 */
package com.melvenix.android.ui.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.ResponseCacheHandler;
import com.dornemex.eas.eclite.message.EmptyBodyResponse;
import com.dornemex.eas.eclite.message.FolderFilesResponse;
import com.dornemex.eas.eclite.message.GroupFileDeleteRequest;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class FileMessagePresenter {

    private FileOperateListener listener;
    private ResponseCacheHandler model;
    private FileManagePresenter.OperationCallback callback;

    /**
     * Built as a field initializer, so it already exists when the constructor hands it to the
     * handler.
     */
    ResponseCacheHandler.ResponseListener modelListener = new ResponseCacheHandler.ResponseListener() {
        @Override
        public void onSuccess(BaseResponse2 respon, Integer tag) {
            // Each tag checks its own receiver in handleResult: tag 11 needs only callback.
            if (null != listener || null != callback) {
                handleResult(respon,tag);
            }

        }

        @Override
        public void onFailure(Integer tag) {
            // Only the listener hears failures; the callback gets no call when a tag 11 request
            // fails.
            if (listener != null) {
                listener.onError();
            }
        }
    };

    /**
     * E.g. a tag 101 response that is OK passes its files, folderName and folderId to the
     * listener, while one that is not OK calls onError.
     */
    private void handleResult(BaseResponse2 respon, Integer tag) {
        switch (tag) {
            case 11:
                if (callback == null) return;
                if (respon.isOk() ) {
                    callback.onSuccess(11, AppHelper.getString3(R.string.delete_dir_success),null);
                } else {
                    callback.onError(respon.getError());
                }
                break;
            case 101:
                if (listener == null) return;
                if (respon.isOk()) {
                    // The cast holds for responses created by sendRequest, which always builds a
                    // FolderFilesResponse.
                    listener.onFileListLoaded(((FolderFilesResponse)respon).files,((FolderFilesResponse)respon).folderName,((FolderFilesResponse)respon).folderId);
                } else {
                    listener.onError();
                }
                break;
        }
    }

    public FileMessagePresenter() {
        model = new ResponseCacheHandler();
        model.setListener(modelListener);
    }

    public void cancel() {
        model.clearCache();
    }

    /**
     * Builds a GroupFileDeleteRequest whose fileIds is a JSON array string, e.g.
     * [{"fileId":"f1","messageId":"m1"}] for one file, and sends it with tag 11.
     */
    public void sendFiles(String groupId, List<KdFileInfo> file) {
        GroupFileDeleteRequest request = new GroupFileDeleteRequest();
        request.groupId = groupId;
        JsonArray fileIds = new JsonArray();
        for (int i = 0; i < file.size(); i++) {
            JsonObject object = new JsonObject();
            object.addProperty("fileId", file.get(i).getFileId());
            object.addProperty("messageId", file.get(i).getMsgId());
            fileIds.add(object);
        }
        request.fileIds = fileIds.toString();
        EmptyBodyResponse response = new EmptyBodyResponse();
        model.loadWithCache(request, response, 11);
    }

    /**
     * act comes back as the tag in onSuccess; handleResult acts only on 101.
     */
    public void sendRequest(BaseRequest request,int act) {
        FolderFilesResponse response = new FolderFilesResponse();
        model.loadWithCache(request, response, act);
    }

    public void setListener(FileOperateListener listener) {
        this.listener= listener;
    }

    public void setCallback(FileManagePresenter.OperationCallback callback) {
        this.callback = callback;
    }

    /**
     * FileList is the type of the loaded files; the listener field stores it as a raw type.
     */
    public interface FileOperateListener<FileList> {
        void onError();
        void onFileListLoaded(FileList files,String uploadFolder,String folderId);
    }
}
