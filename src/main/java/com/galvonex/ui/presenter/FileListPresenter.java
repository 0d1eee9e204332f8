/*
 * Relays file-list work between a FileListModel and two optional listeners. Public calls are
 * forwarded to the model, and the model reports back through one FileListCallback created in the
 * constructor. That callback routes generation results to the list listener and load results to
 * the action listener. Events are silently dropped while the matching listener is null, and either
 * setter may be called at any time.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.FileListModel;
import com.galvonex.ui.model.FileListModel.FileListCallback;

import java.util.List;

public class FileListPresenter {

    /**
     * Built in the constructor with modelListener, after that callback exists.
     */
    private FileListModel model;

    /**
     * Receives results of showFiles, through onFilesGenerated and onGenerateFailed.
     */
    private FileLoadListener listListener;
    /**
     * Receives results of searchFiles and searchByKeyword, through onFilesLoaded and onLoadFailed.
     */
    private FileOperateListener actionListener;

    public FileListPresenter() {
        this.modelListener = new FileListCallback() {
            @Override
            public void onFilesGenerated(List<KdFileInfo> data) {
                if (listListener != null) {
                    listListener.onFilesLoaded(data);
                }
            }

            @Override
            public void onGenerateFailed() {
                if (listListener != null) {
                    listListener.onNoData();
                }
            }

            // The model's onFilesLoaded goes to the action listener's onFilesOperated, not to the
            // list listener's onFilesLoaded.
            @Override
            public void onFilesLoaded(List<KdFileInfo> data, String fileId, int count) {
                if (actionListener != null) {
                    actionListener.onFilesOperated(data, fileId, count);
                }
            }

            @Override
            public void onLoadFailed(String msg, int resId) {
                if (actionListener != null) {
                    actionListener.onError(msg, resId);
                }
            }
        };
        this.model = new FileListModel(modelListener);
    }

    public void showFiles(List<KdFileInfo> fileList) {
        model.generateFiles(fileList);
    }

    /**
     * Maps to the model's loadFileList; limit and toPage are passed through unchanged.
     */
    public void searchFiles(int resId, int limit, int toPage) {
        model.loadFileList(resId, limit, toPage);
    }

    /**
     * Maps to the model's loadFolderFiles, passing the keyword, paging values and type unchanged.
     */
    public void searchByKeyword(String key, int limit, int toPage, int type) {
        model.loadFolderFiles(key, limit, toPage, type);
    }

    public void setListListener(FileLoadListener listener) {
        listListener = listener;
    }

    public void setActionListener(FileOperateListener listener) {
        actionListener = listener;
    }

    /**
     * Package-private and declared after the methods, but written only in the constructor.
     */
    FileListModel.FileListCallback modelListener;

    public interface FileLoadListener {
        void onFilesLoaded(List<KdFileInfo> data);

        void onNoData();
    }

    public interface FileOperateListener {
        void onFilesOperated(List<KdFileInfo> data, String fileId, int count);

        void onError(String msg, int resId);
    }

}
