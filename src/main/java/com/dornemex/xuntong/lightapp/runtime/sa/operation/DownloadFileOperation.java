/*
 * Downloads a file by its server id for a web page and reports the local path. execute checks
 * serverId, marks the response async, registers this object as a listener on the upload service
 * and starts the download. One of the listener callbacks then completes the response and
 * unregisters, so downloadService must be set in execute before either callback runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据服务端返回的服务id, 下载文件
 */
public class DownloadFileOperation extends BaseJsOperation implements UploadAndDownloadService.DownloadListener2 {

    /**
     * Kept so the callbacks unregister from the same service instance that execute registered
     * with.
     */
    private UploadAndDownloadService downloadService;

    public DownloadFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void onDownloadSuccess(String fileName, String localPath) {
        response.setSuccess(true);
        JSONObject json=new JSONObject();
        try {
            // The full local path is returned to the page as localId.
            json.put("localId",localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(json);
        response.complete();

        downloadService.unregisterListener(this);
    }

    @Override
    public void onDownloadFailed(String fileName) {
        response.setSuccess(false);
        // Failure reports only the file name as the error text.
        response.setError(fileName);
        response.complete();

        downloadService.unregisterListener(this);
    }

    @Override
    public void onDownloadProgress(String fileName, int progress) {

    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        response.setAsync(true);
        JSONObject params = request.getParams();
        // Missing params or an empty serverId fail with error code 1 before any service is used.
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.complete();
            return;
        }

        // The null fallback makes an absent key count as empty for TextUtils.isEmpty.
        String serverId = params.optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            response.complete();
            return;
        }

        downloadService = ServiceLocator.getUploadService();
        downloadService.registerListener(DownloadFileOperation.this);
        downloadService.downloadFile(serverId);
    }

}
