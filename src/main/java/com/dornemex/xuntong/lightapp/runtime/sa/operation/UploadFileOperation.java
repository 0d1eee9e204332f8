/*
 * Uploads a file that a page names by localId, then returns the resulting URL. execute checks the
 * parameters, resolves the file and requires it to lie inside LocalFileUtils.localFilePath. It
 * optionally shows a loading dialog, registers this object as an UploadListener and starts the
 * upload. The upload service reports back through onUploadSuccess or onUploadFailed; each
 * dismisses the dialog, finishes the response and unregisters this listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileOperation extends BaseJsOperation implements UploadAndDownloadService.UploadListener {

    public UploadFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Set in execute before the upload starts, so both callbacks can unregister through it.
     */
    private UploadAndDownloadService uploadService;
    /**
     * Kept so the success response can echo the id the page sent.
     */
    private String localId = "";

    @Override
    public void onUploadFailed(String error) {
        // Only the dialog dismissal is posted; the response is finished on the callback's own
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        response.setSuccess(false);
        response.setMessage(error);
        response.finish();
        uploadService.removeClient(this);
    }

    @Override
    public void onUploadSuccess(String serverId, String url, String shareId) {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        response.setSuccess(true);
        JSONObject resObj = new JSONObject();
        try {
            // The url argument is what is returned under "serverId"; serverId and shareId are not
            // put into the response.
            resObj.put("serverId", url);
            resObj.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(resObj);
        response.finish();
        uploadService.removeClient(this);
    }

    /**
     * Compares canonical paths, which resolves ".." and symlinks. The base gets a trailing
     * separator so that a base of "/x/files" does not accept "/x/files2/a". If either path cannot
     * be resolved, the answer is false.
     */
    private static boolean isInLocalFileDir(File file) {
        try {
            String base = new File(LocalFileUtils.localFilePath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse jsResponse) throws Exception {
        response.setPending(true);
        JSONObject params = jsRequest.getParamJson();

        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setCode(1);
            jsResponse.finish();
            return;
        };

        // A missing or empty localId fails with code 1 before any file is touched.
        String localId = params.optString("localId", null);
        this.localId = localId;
        // Any nonzero value, including the default 1, shows the loading dialog; only 0 hides it.
        int isShowProgressTips = params.optInt("isShowProgressTips", 1);// 默认是1，显示进度条
        boolean showLoading = isShowProgressTips != 0;

        if (TextUtils.isEmpty(localId)) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setCode(1);
            jsResponse.finish();
            return;
        };
        // localId is first treated as a name appended to localFilePath, then as a path of its own.
        // Either way it must pass the directory check below.
        File localFile = new File(LocalFileUtils.localFilePath + localId);
        if (!localFile.exists()) {
            localFile = new File(localId);
        }
        if (!localFile.exists() || !isInLocalFileDir(localFile)) {
            response.fail(AppUtils.getString2(R.string.local_file_not_exist));
            response.send();
            return;
        }
        final boolean form = showLoading;
        post(new Runnable() {
            @Override
            public void run() {
                if (form) {
                    // The dialog is shown only if none is showing yet, so repeated calls do not
                    // stack dialogs.
                    if (!LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().showLoadingWithOptions(activity, AppUtils.getString2(R.string.enterprise_sort_3), true, true);
                    }
                }
            }
        });

        uploadService = ServiceLocator.getUploadService();
        // Registration comes before uploadAndOpen so that this listener is already in place when
        // the service calls back.
        uploadService.addClient(this);
        List<String> uploadList = new ArrayList<String>();
        String path = localFile.getAbsolutePath();
        uploadList.add(path);
        uploadService.uploadAndOpen(uploadList, true);
    }
}
