/*
 * Lets the page pick up to "maxSelectCount" images (default 9), uploads them, and answers
 * asynchronously with remote URLs. execute starts MultiImageChooseActivity for CHOOSE_IMAGE.
 * onActivityResult uploads originals directly through the shared FileUploadModel, or first maps
 * each path through ImageUtils.getCachedPath on a TaskManager task. The uploader reports back
 * through onUploadSuccess or onUploadFail, and each path ends in response.send(), dismissing the
 * loading dialog first. Cancels use error code 14401; empty selections and processing or upload
 * failures use 14402.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.model.FileUploadModel;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import e.k.a.task.TaskManager;
import ru.truba.touchgallery.bean.MediaItem;

public class SelectPhotoOperation extends BaseJsOperation implements ActivityResultHandler, FileUploadModel.FileUploadView {
    /**
     * One uploader per operation, with this object registered as its listener in the constructor,
     * so both upload callbacks come back here.
     */
    private FileUploadModel uploader;

    public SelectPhotoOperation(Activity activity) {
        super(activity);
        uploader = new FileUploadModel();
        uploader.addListener(this);
    }

    /**
     * Used when the chooser did not return the original flag, so the cached path from
     * ImageUtils.getCachedPath is uploaded rather than the chosen file. A task error dismisses the
     * dialog and answers 14402.
     */
    private void uploadSelectedImages(final List<String> paths) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Belongs to this one task: doInBackground fills it and onSuccess passes it to the
            // uploader.
            List<String> cachedPaths = new ArrayList<>();

            @Override
            public void onError(Object t, AbsException e) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.impress_pic_error));
                response.setErrorCode(14402);
                response.send();
            }

            @Override
            public void doInBackground(Object t) throws AbsException {
                for (String path : paths) {
                    cachedPaths.add(ImageUtils.getCachedPath(path));
                }
            }

            @Override
            public void onSuccess(Object t) {
                uploader.uploadFiles(cachedPaths);
            }
        });
    }

    @Override
    public void onUploadFail(String error) {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        response.setSuccess(false);
        response.setError(error);
        response.setErrorCode(14402);
        response.send();
    }

    @Override
    public void onUploadSuccess(List<String> originalPaths, List<String> fileIds) {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        SelectPhotosParams.ResponseParams params = new SelectPhotosParams.ResponseParams();
        List<String> urls = new ArrayList<>();
        // Each file id becomes one URL through YzjRemoteUrlAssembler.buildUrl with a null second
        // argument, keeping the order of fileIds.
        for (String fileId : fileIds) {
            urls.add(YzjRemoteUrlAssembler.buildUrl(fileId, null));
        }
        params.setUrls(urls);
        JSONObject object = null;
        try {
            // The null-keeping Gson is used. If the JSON cannot be built, object stays null and
            // the reply is still a success, with null data.
            object = new JSONObject(GsonHolder.getSerializeNullsGson().toJson(params));
        } catch (JSONException e) {
            Logger.error("json 格式有错");
        }
        response.setSuccess(true);
        response.setData(object);
        response.send();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.CHOOSE_IMAGE) {
            List<String> selectedMediaItems = new ArrayList<>();
            // The chooser returns "result" as a MediaItem list and "result_original" as the flag
            // that skips the cache step.
            boolean isOriginal = data.getExtras().getBoolean("result_original");
            for (MediaItem mediaItem : (List<MediaItem>) data.getExtras().get("result")) {
                selectedMediaItems.add(mediaItem.getData());
            }
            // An empty selection is answered as 14402 with the file error, not as a cancel.
            if (selectedMediaItems.size() > 0) {
                if (!LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().showLoadingWithOptions(activity, "", true, true);
                }
                if (isOriginal) {
                    uploader.uploadFiles(selectedMediaItems);
                } else {
                    uploadSelectedImages(selectedMediaItems);
                }
            } else {
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.get_file_error));
                response.setErrorCode(14402);
                response.send();
            }
        } else {
            // Any non-OK result, or any other request code, is answered as a user cancel with
            // 14401.
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.user_cancel));
            response.setErrorCode(14401);
            response.send();
        }
        // Always false, whichever branch ran.
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        final JSONObject jsonObject = request.getParams();
        // The reply is marked async before the null check. Every later answer, including the one
        // from activity results, goes out through an explicit send().
        this.response.setAsync(true);
        if (null == jsonObject) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }
        // {"maxSelectCount":3} allows 3 images; a missing or non-numeric value falls back to 9.
        final int maxCount = jsonObject.optInt("maxSelectCount", 9);
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, MultiImageChooseActivity.class);
                intent.putExtra("max", maxCount);
                activity.startActivityForResult(intent, RequestCodes.CHOOSE_IMAGE);
            }
        });
    }
}
