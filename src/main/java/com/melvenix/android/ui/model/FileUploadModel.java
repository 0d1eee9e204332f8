/*
 * Uploads local files and reports to a FileUploadView the names and ids of every file the server
 * returns. uploadFiles sends the request inside a TaskManager task. It then turns the response
 * into a success carrying two parallel lists, or a failure carrying a message. dispatch unpacks
 * those payloads into the view call.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import e.k.a.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadModel extends StrongClientModel<FileUploadModel.FileUploadView, FileUploadModel.UpdateType> {

    @Override
    protected void onHandleMessage(Message msg) {

    }

    public enum UpdateType{
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL;
    }

    /**
     * 上传文件
     * @param files2
     */
    public void uploadFiles(final List<String> files2) {
        List<File> files = new ArrayList<>();
        for (String path : files2) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }

        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setFilePaths(files2);

        TaskManager.execute(null, new TaskManager.TaskCallback() {
            Response<List<KdFileInfo>> response;
            // Starts as a localized default read from resources. A server error message replaces
            // it when one is present, and onError always sends the default.
            String errorMessage = AppHelper.getString3(R.string.ext_336);
            @Override
            public void onError(Object obj, AbsException e) {
                notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMessage);
            }

            @Override
            public void doInBackground(Object obj) throws AbsException {
                response = NetworkManager.getInstance().performRequest(request);
            }

            @Override
            public void onSuccess(Object obj) {
                List<KdFileInfo> result = response.getResult();
                if (response.isSuccess()) {
                    // fileNames and fileIds are filled in the same loop, so index i of both lists
                    // refers to the same uploaded file. For example, a result of two files gives
                    // two lists of size two.
                    if (result != null && result.size() > 0) {
                        List<String> fileNames = new ArrayList<>();
                        List<String> fileIds = new ArrayList<>();
                        for (KdFileInfo info : result){
                            fileNames.add(info.getFileName());
                            fileIds.add(info.getFileId());
                        }
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, fileNames, fileIds);
                    } else {
                        // When the server gives no error object, the resource default is sent.
                        if (response != null && response.getError() != null){
                            errorMessage = response.getError().getErrorMessage();
                        }
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMessage);
                    }
                } else {
                    if (response != null && response.getError() != null){
                        errorMessage = response.getError().getErrorMessage();
                    }
                    notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMessage);
                }
            }
        }).intValue();
    }

    @Override
    protected void dispatch(FileUploadView observer, UpdateType type, Object... data) {
        switch (type) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                // The casts follow the notify order, names first and then ids, and the ids arrive
                // in the parameter named urls.
                observer.onUploadSuccess((List<String>)data[0], (List<String>)data[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                // Each of the three failure paths sends exactly one string, so data[0] exists
                // here, though the server's message may be null.
                observer.onUploadFail((String)data[0]);
                break;
        }
    }

    public interface FileUploadView{
        // 上传文件成功
        void onUploadSuccess(List<String> names, List<String> urls);
        // 上传文件失败
        void onUploadFail(String errorMsg);
    }
}
