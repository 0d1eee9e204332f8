package com.galvonex.checkin.geo;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one local file to the share file server and reports the server file id.
 */
public class ShareFileUploader {

    public interface UploadCallback {
        void onSuccess(String fileId);

        void onFailure();
    }

    private UploadCallback callback;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * @param filePath local path of the file
     * @param openFile whether the uploaded file is open to everyone
     */
    public void upload(String filePath, boolean openFile) {
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback2<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (callback == null) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(result.get(0).getFileId());
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        List<String> filePaths = new ArrayList<String>();
        filePaths.add(filePath);
        request.setParam(filePaths, openFile);
        NetworkManager.getInstance().submitRequest(request);
    }
}
