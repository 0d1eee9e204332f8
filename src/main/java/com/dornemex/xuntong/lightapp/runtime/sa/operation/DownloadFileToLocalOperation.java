/*
 * Downloads a file by server id and copies it into the local file folder under the downloaded file
 * name, optionally showing a loading dialog meanwhile. execute checks input, posts the dialog,
 * registers this object as a listener and starts the download. onDownloadSuccess or
 * onDownloadFailed then dismisses the dialog, unregisters and completes the response. The success
 * path checks that the target stays inside the folder, replaces any existing file of that name and
 * returns the file name as localId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据服务端返回的服务id, 下载文件, 并保存到本地目录
 */
public class DownloadFileToLocalOperation extends BaseJsOperation implements UploadAndDownloadService.DownloadListener2 {

    /**
     * Set in execute and read by both callbacks to unregister.
     */
    private UploadAndDownloadService downloadService;

    public DownloadFileToLocalOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void onDownloadSuccess(String fileName, final String localPath) {
        // The loading dialog may be absent when isShowProgressTips was 0, so dismiss only when it
        // is showing; on the main thread, after the show that execute posted there.
        dismissLoading();
        downloadService.unregisterListener(this);
        // The downloaded copy must exist at localPath before it can be copied.
        File down = new File(localPath);
        if (!down.exists()) {
            response.fail(AppUtils.getString2(R.string.local_file_not_exist));
            return;
        }
        // Because fileName is joined straight onto the folder path, a name with .. segments could
        // point outside the folder; the check below rejects such a target.
        File saved = new File(LocalFileUtils.localFilePath + fileName);
        try {
            if (!isInsideFolder(new File(LocalFileUtils.localFilePath), saved)) {
                response.fail(AppUtils.getString2(R.string.js_bridge_2));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.fail(e.getMessage());
            return;
        }
        // An existing file of the same name is deleted so the copy replaces it; the new File
        // object names the same path.
        if (saved.exists()) {
            saved.delete();
            saved = new File(LocalFileUtils.localFilePath + fileName);
        }
        try {
            FileUtils.copyFile(down, saved);
        } catch (IOException e) {
            e.printStackTrace();
            response.fail(e.getMessage());
            return;
        }
        response.setSuccess(true);
        JSONObject json=new JSONObject();
        try {
            // localId here is the bare file name, not the full path that the plain download
            // operation returns.
            json.put("localId",fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(json);
        response.complete();
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator is
     * appended so a sibling such as /a/files2/x does not pass for folder /a/files: the prefix
     * tested is /a/files/, and /a/files/../x resolves to /a/x and fails as well.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }

    @Override
    public void onDownloadFailed(String fileName) {
        dismissLoading();
        response.setSuccess(false);
        response.setError(fileName);
        response.complete();

        downloadService.unregisterListener(this);
    }

    /**
     * Both download callbacks call this before completing the response.
     */
    private void dismissLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(String fileName, int progress) {

    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.complete();
            return;
        }

        String serverId = params.optString("serverId", null);
        // Any value other than 0 shows the dialog; an absent or non-numeric key falls back to 1.
        boolean isShowProgressTips = params.optInt("isShowProgressTips", 1) == 0 ? false : true;//默认为1
        if (TextUtils.isEmpty(serverId)) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.complete();
            return;
        }

        // The isShowing check avoids opening a second dialog when one is already up.
        if (isShowProgressTips) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().showLoading(activity, AppUtils.getString2(R.string.enterprise_sort_3));
                    }
                }
            });
        }

        downloadService = ServiceLocator.getUploadService();
        downloadService.registerListener(DownloadFileToLocalOperation.this);
        downloadService.downloadFile(serverId);
    }

}
