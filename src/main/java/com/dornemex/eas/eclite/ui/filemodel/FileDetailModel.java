package com.dornemex.eas.eclite.ui.filemodel;

import android.app.Activity;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.file.FileDownloadController;

/**
 * Presenter that forwards file actions to a FileDownloadController and relays its download events
 * to the view callback; it holds both for its lifetime.
 */
public class FileDetailModel implements FileDownloadController.FileDownloadView {

    private FileDetailCallback view;
    private FileDownloadController handler;

    public FileDetailModel(FileDetailCallback view) {
        this.view = view;
        handler = new FileDownloadController(this);
    }

    public void forwardFile(KdFileInfo f) {
        handler.startDownload(f);
    }
    
    public void shareToPerson(PersonDetail person, KdFileInfo f) {
        handler.loadFileDetail(person, f);
    }

    public void stopTransfer() {
        handler.pauseDownload();
    }

    @Override
    public void onDownloadProgress(int progress) {
        view.onProgress(progress);
    }

    /**
     * A download error reaches the view as onStart, which shows the failure and resets the button.
     */
    @Override
    public void onDownloadError() {
        view.onStart();
    }

    @Override
    public void onDownloadStart() {
        view.onFinish();
    }

    /**
     * A download reset, sent as the download starts, reaches the view as onCancel (shows progress).
     */
    @Override
    public void onDownloadReset() {
        view.onCancel();
    }

    public void previewFile(KdFileInfo f, Activity activity) {
        handler.openPreview(f, activity);
    }

    public void openFile(KdFileInfo f, Activity activity) {
        handler.openOnlineFile(f, activity);
    }

    public void refreshFile() {
        handler.resumeDownload();
    }

    public void notifyStatus(int status, KdFileInfo f) {
        handler.operateFile(status, f);
    }

    @Override
    public void onFileDetailLoaded(FileDetail detail) {
        view.onDetailLoaded(detail);
    }

    /**
     * Call when the view goes away so the controller stops any running transfer.
     */
    public void destroy() {
        handler.stopDownload();
    }

    public interface FileDetailCallback {

        void onProgress(int progress);

        void onStart();

        void onFinish();

        void onCancel();

        void onDetailLoaded(FileDetail detail);
    }
}
