/*
 * Opens, downloads and favourites one file for an Activity. openFile opens a local copy when
 * FileShareUtil finds one, and otherwise starts a download on the FileDownloadController. The
 * controller reports back through the FileDownloadView callbacks: onDownloadReset shows the
 * progress dialog, onDownloadProgress updates its text, and onDownloadStart or onDownloadError
 * dismiss it. collectFile builds a file message from fileInfo and saves it through FavoriteHelper.
 * equals, hashCode and toString are built from the fields.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.WpsInstallChecker;
import com.dornemex.eas.eclite.ui.file.FileDownloadController;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.file.FileDownloadController.FileDownloadView;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.melvenix.android.util.ToastUtils2;
import app.chat.message.FavoriteHelper;
import e.k.a.file.FilePaths;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFilePresenter implements ListLifecycleCallbacks, FileDownloadView {

    private Activity activity;
    /**
     * Only set through setMode and read by getMode, equals, hashCode and toString.
     */
    private int mode = 0;
    private KdFileInfo fileInfo;
    private FileDownloadController previewModel;
    private V9LoadingDialog progressDialog;
    /**
     * When true, onDownloadStart opens the file with WPS, if the install check passes, instead of
     * the default viewer; openFile sets it back to false.
     */
    private boolean useWps;


    public WebFilePresenter(Activity activity, KdFileInfo info) {
        this.activity = activity;
        this.fileInfo = info;
        // The controller gets this presenter as its view, so its download callbacks arrive at the
        // methods below.
        previewModel = new FileDownloadController(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // After this, collectFile returns without doing anything.
        fileInfo = null;
    }

    /**
     * The download uses the info argument, while onDownloadStart later opens the fileInfo field,
     * the file given to the constructor.
     */
    public void openFile(Context context, KdFileInfo info) {

        String path = FileShareUtil.getLocalPath(info);
        useWps = false;
        // No local copy yet: download first
        if (StringUtils2.isEmpty(path)) {
            SigninEventTracker.trackEvent("filedetail_download");
            previewModel.startDownload(info);

        } else {
            FileShareUtil.openLocalFile(context, info);
        }
    }

    /**
     * Adds the file to the user's favourites as a file message (type 8); ftype is 1 for an image,
     * 3 for "mp4" and 0 otherwise, as IMGEditFromMultilActivity collects files.
     */
    public void collectFile() {
        if (fileInfo == null) {
            return;
        }
        RecMessageItem message = new RecMessageItem();
        message.msgType = 8;
        // The content is the ext276Text prefix, followed by ":" and the file name when there is
        // one, e.g. the prefix plus ":report.pdf".
        message.content = MsgTypeUtils.ext276Text;
        if (!StringUtils2.isEmpty(fileInfo.getFileName())) {
            message.content = message.content + ":" + fileInfo.getFileName();
        }
        try {
            JSONObject object = new JSONObject();
            // isEncrypted is stored as the string "true" or "false", not as a JSON boolean.
            object.put("isEncrypted", fileInfo.isEncrypted() + "");
            object.put("file_id", fileInfo.getFileId());
            object.put("name", fileInfo.getFileName());
            object.put("uploadDate", fileInfo.getUploadDate());
            object.put("ext", fileInfo.getFileExt());
            if (ImageUitls.isImageByExt(fileInfo.getFileExt())) {
                object.put("ftype", 1);
            } else if ("mp4".equals(fileInfo.getFileExt())) {
                object.put("ftype", 3);
            } else {
                object.put("ftype", 0);
            }
            message.paramJson = object.toString();
            // Only success is reported, as a toast. A JSONException while building the params
            // skips the favourite call and shows the failure toast instead.
            FavoriteHelper.favoriteWithParams(activity, message, Me.get().id, Me.get().name, new FavoriteHelper.FavoriteCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils2.showShortToast(activity, activity.getString(R.string.collection_succ));
                }
            });
        } catch (JSONException e) {
            ToastUtils2.showShortToast(activity, activity.getString(R.string.file_collection_failed));
        }
    }

    @Override
    public void onFileDetailLoaded(FileDetail info) {

    }

    /**
     * Dismisses the loading dialog, calls FilePaths.finishDownload for fileInfo and then opens it.
     * WPS is used only when useWps is set and the install check passes; if that check fails,
     * nothing is opened here.
     */
    @Override
    public void onDownloadStart() {
        LoadingDialogManager.getInstance().dismiss();
        FilePaths.finishDownload(fileInfo);
        if (useWps) {
            if (WpsInstallChecker.checkWpsInstalled(activity, false)) {
                FileShareUtil.openWithWps(activity, fileInfo);
            }
        } else {
            FileShareUtil.openLocalFile(activity, fileInfo);
        }


    }

    /**
     * The argument is shown as a percentage: 42 gives "42%", and 0 or a negative value gives "0%".
     * progressDialog is assigned in onDownloadReset, so that callback must come first.
     */
    @Override
    public void onDownloadProgress(int taskId) {
        String progress = "0%";
        if (taskId > 0) {
            progress = taskId + "%";
        }
        progressDialog.setLoadingText(String.format(activity.getString(R.string.ext_344), progress));
    }

    @Override
    public void onDownloadError() {
        LoadingDialogManager.getInstance().dismiss();
        Toast.makeText(activity, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the shown dialog for onDownloadProgress; cancelling the dialog stops the download
     * through the controller.
     */
    @Override
    public void onDownloadReset() {
        progressDialog = LoadingDialogManager.getInstance().showLoadingDialog(activity, activity.getString(R.string.ext_343));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                previewModel.stopDownload();
            }
        });
    }

    public void onRefresh() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public Activity getActivity() {
        return activity;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public FileDownloadController getPreviewModel() {
        return previewModel;
    }

    public V9LoadingDialog getProgressDialog() {
        return progressDialog;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Lets equals reject a comparison with a subclass that overrides canEqual, which keeps
     * equality symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof WebFilePresenter;
    }

    /**
     * Two presenters are equal when fileInfo, activity, controller and progress dialog are equal
     * by their own equals, with null matching only null, and useWps and mode also match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WebFilePresenter)) return false;
        WebFilePresenter other = (WebFilePresenter) o;
        if (!other.canEqual((Object) this)) return false;
        Object this$mFileInfos = this.getFileInfo();
        Object other$mFileInfos = other.getFileInfo();
        if (this$mFileInfos == null ? other$mFileInfos != null : !this$mFileInfos.equals(other$mFileInfos)) return false;
        Object this$mContext = this.getActivity();
        Object other$mContext = other.getActivity();
        if (this$mContext == null ? other$mContext != null : !this$mContext.equals(other$mContext)) return false;
        Object this$mFilePreviewModel = this.getPreviewModel();
        Object other$mFilePreviewModel = other.getPreviewModel();
        if (this$mFilePreviewModel == null ? other$mFilePreviewModel != null : !this$mFilePreviewModel.equals(other$mFilePreviewModel))
            return false;
        Object this$mProgressDialog = this.getProgressDialog();
        Object other$mProgressDialog = other.getProgressDialog();
        if (this$mProgressDialog == null ? other$mProgressDialog != null : !this$mProgressDialog.equals(other$mProgressDialog))
            return false;
        if (this.isUseWps() != other.isUseWps()) return false;
        if (this.getMode() != other.getMode()) return false;
        return true;
    }

    /**
     * Combines the same six values as equals with multiplier 59, using 43 for a null and 79 or 97
     * for the flag, so equal presenters hash alike. The hash changes whenever fileInfo,
     * progressDialog, useWps or mode change.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $mFileInfos = this.getFileInfo();
        result = result * PRIME + ($mFileInfos == null ? 43 : $mFileInfos.hashCode());
        Object $mContext = this.getActivity();
        result = result * PRIME + ($mContext == null ? 43 : $mContext.hashCode());
        Object $mFilePreviewModel = this.getPreviewModel();
        result = result * PRIME + ($mFilePreviewModel == null ? 43 : $mFilePreviewModel.hashCode());
        Object $mProgressDialog = this.getProgressDialog();
        result = result * PRIME + ($mProgressDialog == null ? 43 : $mProgressDialog.hashCode());
        result = result * PRIME + (this.isUseWps() ? 79 : 97);
        result = result * PRIME + this.getMode();
        return result;
    }

    @Override
    public String toString() {
        return "WebFilePresenter(mFileInfos=" + getFileInfo() + ", mContext=" + getActivity() + ", mFilePreviewModel=" + getPreviewModel()
                + ", mProgressDialog=" + getProgressDialog() + ", mUseWps=" + isUseWps() + ", mMode_type=" + getMode() + ")";
    }

    public boolean isUseWps() {
        return useWps;
    }

    public void setMode(int mode_type) {
        this.mode = mode_type;
    }

    /**
     * Opens the file through FileShareUtil using only its id; a JSONException is printed to the
     * log and nothing is shown to the user.
     */
    public void openFileById() {
        try {
            FileShareUtil.openByFileId(fileInfo.getFileId(), activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
