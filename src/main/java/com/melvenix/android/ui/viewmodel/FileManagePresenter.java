/*
 * Sends group file requests through a FileDataManager and routes the results to three optional
 * listeners. sendRequest picks the response object that matches an integer request type. The
 * manager's answers come back through one listener. List loads go to FileListener, and fetches go
 * to handleResponse. There, list, doc info, read status and folder content types go to
 * ResultCallback, and folder create, rename and delete go to OperationCallback. A listener that is
 * not set drops its results.
 */
package com.melvenix.android.ui.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileDataManager;
import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.EmptyBodyResponse;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.FileReadStatusResponse;
import com.dornemex.eas.eclite.message.FileUploadResponse;
import com.dornemex.eas.eclite.message.FolderFileListResponse;
import com.dornemex.eas.eclite.message.GroupFileDeleteRequest;
import com.dornemex.eas.eclite.message.RenameFolderRequest;
import com.dornemex.eas.eclite.message.openserver.DocInfoListResponse;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class FileManagePresenter {

    private FileDataManager fileDataManager;
    private ResultCallback resultCallback;
    private FileListener fileListener;
    private OperationCallback operationCallback;

    public FileManagePresenter() {
        fileDataManager = new FileDataManager();
        // listener is a field initializer, so it is already assigned when the constructor body
        // registers it.
        fileDataManager.setListener(listener);
    }

    public void saveFiles(List<KdFileInfo> files, String groupId) {
        fileDataManager.saveFilesAsync(files, groupId);
    }

    public void loadFiles(String groupId, boolean readAll) {
        fileDataManager.loadFileList(groupId, readAll);
    }

    public void renameFolder(String newName, String fileId, String groupId) {
        RenameFolderRequest request = new RenameFolderRequest();
        request.groupId = groupId;
        request.newName = newName;
        request.fileId = fileId;

        // Type 10 is a rename. handleResponse reports its success with type 9, the same type that
        // create uses.
        sendRequest(request, 10);
    }

    public void createFolder(String folderName, String groupId) {
        CreateFolderRequest request = new CreateFolderRequest();
        request.groupId = groupId;
        request.folderName = folderName;

        // Type 9 must be used with a CreateFolderRequest, because sendRequest casts the request to
        // read folderName.
        sendRequest(request, 9);
    }

    public void deleteFile(String groupId, KdFileInfo kdFileInfo) {
        List<KdFileInfo> itemList = new ArrayList<>();
        itemList.add(kdFileInfo);
        deleteFiles(groupId, itemList);
    }

    public void deleteFiles(String groupId, List<KdFileInfo> itemList) {
        GroupFileDeleteRequest request = new GroupFileDeleteRequest();

        request.groupId = groupId;

        // Each file becomes one object with a fileId and a messageId, and the array is sent as a
        // string. Two files give an array of two such objects, and an empty list gives "[]".
        JsonArray array = new JsonArray();
        for (int i = 0; i < itemList.size(); i++) {
            JsonObject jsonObject = new JsonObject();

            String fileId = itemList.get(i).getFileId();
            String messageId = itemList.get(i).getMsgId();
            jsonObject.addProperty("fileId", fileId);
            jsonObject.addProperty("messageId", messageId);
            array.add(jsonObject);
        }

        request.fileIds = array.toString();

        sendRequest(request, 11);
    }

    public void setFileListener(FileListener fileListener) {
        this.fileListener = fileListener;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    // request types: 0 read status, 1-3 file lists, 4-8 doc infos, 9-11 folder operations, 101 folder contents
    public void sendRequest(BaseRequest request, int requestType) {
        BaseResponse2 response = null;
        // A type not listed here leaves response null, and that null is still passed to
        // fetchWithCache.
        switch (requestType) {
            case 1:
            case 2:
            case 3:
                response = new FileListResponse();
                break;
            case 101:
                response = new FolderFileListResponse();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                response = new DocInfoListResponse();
                break;
            // Rename uses the same response class as the folder content load, type 101.
            case 10:
                response = new FolderFileListResponse();
                break;
            case 9:
                response = new FileUploadResponse(((CreateFolderRequest) request).folderName);
                break;
            case 11:
                response = new EmptyBodyResponse();
                break;
            case 0:
                response = new FileReadStatusResponse();
                break;
        }
        fileDataManager.fetchWithCache(request, response, requestType);
    }

    public void cancel() {
        fileDataManager.cancelTasks();
    }

    FileDataManager.FileDataListener listener = new FileDataManager.FileDataListener() {
        @Override
        public void onLoadError(String groupId) {
            if (fileListener != null) {
                fileListener.onLoadError(groupId);
            }
        }

        @Override
        public void onListLoaded(List<KdFileInfo> dataList, String groupId) {
            if (fileListener != null) {
                fileListener.onListLoaded(groupId, dataList);
            }
        }

        @Override
        public void onFetchFailed(int requestType) {
            if (resultCallback != null) {
                resultCallback.onFailed(requestType);
            }
        }

        @Override
        public void onFetchSuccess(BaseResponse2 response, int requestType) {
            // Every fetch success, including folder operations 9 to 11, is dropped unless
            // resultCallback is set. Operation results therefore need both resultCallback and
            // operationCallback.
            if (resultCallback != null) {
                handleResponse(response, requestType);
            }
        }
    };

    private void handleResponse(BaseResponse2 response, int requestType) {
        switch (requestType) {
            case 1:
            case 2:
            case 3:
                // For each list type, a response that is not ok is reported through onFailed with
                // the original request type.
                if (response.isOk()) {
                    FileListResponse fileListResponse = ((FileListResponse) response);
                    resultCallback.onFilesLoaded(requestType, fileListResponse.files);
                } else {
                    resultCallback.onFailed(requestType);
                }
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (response.isOk()) {
                    resultCallback.onFilesLoaded(requestType, ((DocInfoListResponse) response).docInfos);
                } else {
                    resultCallback.onFailed(requestType);
                }
                break;

            case 0:
                if (response.isOk()) {
                    FileReadStatusResponse fileListResponse = (FileReadStatusResponse) response;
                    resultCallback.onReadStatusLoaded(requestType, fileListResponse.noReadFiles,
                            fileListResponse.readFiles);
                } else {
                    resultCallback.onFailed(requestType);
                }
                break;

            case 101:
                if (response.isOk()) {
                    FolderFileListResponse fileListResponse = (FolderFileListResponse) response;
                    // The folder and file offsets go into the parameters named folderSize and
                    // fileSize.
                    resultCallback.onFolderFilesLoaded(requestType, fileListResponse.files,
                            fileListResponse.folderOffset, fileListResponse.fileOffset);
                } else {
                    resultCallback.onFailed(requestType);
                }
                break;

            case 9:
                // When no operation callback is set, the result is dropped.
                if (operationCallback == null) {
                    return;
                }
                if (response.isOk()) {
                    operationCallback.onSuccess(9, AppHelper.getString(R.string.create_dir_success), null);
                } else {
                    operationCallback.onError(AppHelper.getString(R.string.ext_225));
                }
                break;

            case 10:
                if (operationCallback == null) {
                    return;
                }
                if (response.isOk()) {
                    operationCallback.onSuccess(9, AppHelper.getString(R.string.rename_success), null);
                } else {
                    operationCallback.onError(AppHelper.getString(R.string.rename_error));
                }
                break;

            case 11:
                if (operationCallback == null) {
                    return;
                }
                if (response.isOk()) {
                    operationCallback.onSuccess(requestType, AppHelper.getString(R.string.delete_dir_success), null);
                } else {
                    // Only delete passes the server's error text. Create and rename show fixed
                    // strings.
                    operationCallback.onError(response.getError());
                }
                break;

        }
    }

    /**
     * ResultCallback is generic, but the field is raw, so the response fields are passed
     * unchecked.
     */
    public interface ResultCallback<FileList> {
        void onFolderFilesLoaded(int requestType, FileList fileList, int folderSize, int fileSize);

        void onFilesLoaded(int requestType, FileList fileList);

        void onReadStatusLoaded(int requestType, FileList noReadFiles, FileList readFiles);

        void onFailed(int type);
    }

    public interface OperationCallback {
        void onSuccess(int type, String s, KdFileInfo kdFileInfo);

        void onError(String error);
    }

    public interface FileListener {
        void onLoadError(String groupId);

        void onListLoaded(String groupId, List<KdFileInfo> dataList);
    }

}
