/*
 * Loads file listings and registers files on the server, reporting outcomes to one
 * FileListCallback given at construction. Listing requests go through an RxJava stream that moves
 * to the Android main thread. The stream then calls onFilesLoaded or onLoadFailed with the folder
 * id and type that were asked for, so the receiver can tell loads apart. File generation instead
 * uses the request's own Callback2.
 */
package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.TextFormatUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 文件列表业务模型
 *
 */
public class FileListModel {
    /**
     * May be null; every use checks it first.
     */
    private FileListCallback callback;

    public FileListModel(FileListCallback callback) {
        this.callback = callback;
    }

    /**
     * folderId and type are not sent from here; they are only echoed back so the receiver can
     * match a reply to its request. A null response, or one not marked successful, counts as a
     * failure.
     */
    private void dispatchResult(Request req, final String folderId, final int type) {
        NetworkManager.getInstance().performRx(req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            if (null != callback) {
                                // getResult is cast to List<KdFileInfo>, relying on the list
                                // request to produce that type.
                                callback.onFilesLoaded((List<KdFileInfo>) response.getResult(), folderId, type);
                            }
                        } else {
                            if (null != callback) {
                                callback.onLoadFailed(folderId, type);
                            }
                        }
                    }
                });
    }

    public void generateFiles(List<KdFileInfo> dataList) {
        // Null or empty input sends nothing and triggers no callback method.
        if (null == dataList || dataList.isEmpty()) {
            return;
        }
        GenKdFileRequest request = new GenKdFileRequest(new Response.Callback2<List<KdFileInfo>>() {
            @Override
            protected void onError(NetworkException error) {
                if (null != callback) {
                    callback.onGenerateFailed();
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> fileInfos) {
                if (null != callback) {
                    callback.onFilesGenerated(fileInfos);
                }
            }
        });
        request.addFileInfos(dataList);
        NetworkManager.getInstance().submitRequest(request);
    }

    public void loadFileList(int type, int start, int count) {
        // The request gets a null callback because the reply is read from the Rx stream in
        // dispatchResult. offset is the start index and limit is the page size: start 20 with
        // count 20 asks for items 20 to 39.
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(type));
        request.addKeyParam("offset", String.valueOf(start));
        request.addKeyParam("limit", String.valueOf(count));
        // A top-level listing reports an empty folder id back to the callback.
        dispatchResult(request, "", type);
    }

    public void loadFolderFiles(String folderId, int type, int start, int count) {
        // A blank folder id fails at once through onLoadFailed, with no network call.
        if(TextFormatUtil.isBlank(folderId)) {
            if(null != callback) {
                callback.onLoadFailed(folderId, type);
            }
            return;
        }
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", folderId);
        request.addKeyParam("offset", String.valueOf(start));
        request.addKeyParam("limit", String.valueOf(count));
        request.addKeyParam("type", String.valueOf(type));
        dispatchResult(request, folderId, type);
    }

    public interface FileListCallback {
        void onFilesGenerated(List<KdFileInfo> dataList);
        void onFilesLoaded(List<KdFileInfo> fileInfos, String folderId, int type);
        void onGenerateFailed();
        void onLoadFailed(String folderId, int type);
    }
}
