/*
 * Uploads one local file, named by the request's localId, through the shared upload service and
 * replies with the server id. execute rejects bad input, registers this operation as an upload
 * listener and starts the upload. Whichever callback fires sends the reply and then unregisters
 * the listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import app.util.StoragePaths;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalFile extends BaseJsOperation implements UploadAndDownloadService.UploadListener {
    private UploadAndDownloadService uploadService;

    public UploadLocalFile(Activity context) {
        super(context);

    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        this.response.setAsync(true);
        JSONObject json = request.getParams();
        // Missing params fail with js_bridge_2 and error code 1.
        if (json == null) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        String localId = json.optString("localId", null);
        // An empty localId, or one that FilePathUtils.isPrivateFile reports for
        // StoragePaths.rootDir, is refused the same way, so no upload starts.
        if (TextUtils.isEmpty(localId) || FilePathUtils.isPrivateFile(new File(localId), StoragePaths.rootDir)) {
            response.setSuccess(false);
            response.setErrorMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }

        uploadService = ServiceLocator.getUploadService();
        // Registered before the upload starts. Both callbacks remove it again after replying.
        uploadService.addClient(this);

        List<String> paths = new ArrayList<>();
        paths.add(localId);
        uploadService.uploadFiles(paths);
    }

    @Override
    public void onUploadSuccess(String localId, String serverId, String otherParams) {
        response.setSuccess(true);
        JSONObject json = new JSONObject();
        try {
            // The reply data holds only serverId.
            json.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.setData(json);
        response.send();
        uploadService.removeClient(this);
    }

    @Override
    public void onUploadFailed(String message) {
        response.setSuccess(false);
        // The service's message becomes the error text, and no error code is set here.
        response.setErrorMessage(message);

        response.send();
        uploadService.removeClient(this);
    }
}
