/*
 * Runs a face-capture flow for the web page. execute reads the capture type and the base64 and
 * compress flags, then posts a runnable that launches FaceCollectActivity with request code 100.
 * The result comes back through onActivityResult, which hands the returned image URI and local id
 * to sendImageResult. That method either decodes the image to base64 on a background task or
 * passes the local id through, then answers the page with a JSON object holding one of the two
 * keys. The flags live in fields, so they hold the values from the latest execute call, and camera
 * permission is requested from the host.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.FaceCollectActivity;
import com.galvonex.utils.ImageCompressor;
import e.k.a.task.TaskManager;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCollectOperation extends BaseJsOperation implements ActivityResultHandler, PermissionProvider {

    /**
     * Capture type sent to the activity; defaults to "front" when the request omits it.
     */
    private String faceType;

    /**
     * When true the reply carries the image as base64 under "base64", otherwise the activity's
     * local id under "localId"; defaults to true.
     */
    private boolean base64Enabled;

    /**
     * Only forwarded to FaceCollectActivity in the launch bundle; defaults to true.
     */
    private boolean compressEnabled;

    public FaceCollectOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    private void sendImageResult(Uri uri, String localId) {
        // Work runs through TaskManager: doInBackground fills imageValue, then onSuccess builds
        // the reply from it, or onError fails the response with the exception message.
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            private String imageValue;

            @Override
            public void onError(String data, AbsException e) {
                response.error(e.getMessage());
            }

            @Override
            public void doInBackground(String data) throws AbsException {
                if (base64Enabled) {
                    Bitmap map = null;
                    // If the URI cannot be opened the stack trace is printed and map stays null
                    // when it reaches the base64 conversion.
                    try {
                        map = NBSBitmapFactoryInstrumentation.decodeStream(activity.getContentResolver().openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    imageValue = ImageCompressor.bitmapToBase64(map);
                } else {
                    imageValue = localId;
                }
            }

            @Override
            public void onSuccess(String data) {
                JSONObject result = new JSONObject();
                try {
                    if (base64Enabled) {
                        result.put("base64", imageValue);
                    } else {
                        result.put("localId", imageValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.success(result);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK fails the reply with the open-camera message and
        // completes it.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // 100 matches the request code used when the activity is launched in execute.
                    case 100:
                        if (data != null) {
                            sendImageResult(data.getData(), data.getStringExtra("localId"));
                        }
                        break;
                }
                break;
            default:
                this.response.fail(AppUtils.getString2(R.string.checkin_opencamera_failed));
                this.response.complete();
                break;
        }

        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{"android.permission.CAMERA"};
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject reqData = request.getParams();
        if (reqData == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            response.complete();
            return;
        }

        // Each value falls back to its default when absent, e.g. {"type":"side"} gives type "side"
        // with base64 true and compress true.
        faceType = reqData.optString("type", "front");
        base64Enabled = reqData.optBoolean("base64", true);
        compressEnabled = reqData.optBoolean("compress", true);

        // Async is set only after the params check, so a call without params is answered at once.
        response.setAsync(true);

        // The launch is posted rather than done inline; the runnable reads the fields set just
        // above.
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, FaceCollectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", faceType);
                bundle.putBoolean("compress", compressEnabled);
                intent.putExtra("bundle", bundle);
                activity.startActivityForResult(intent, 100);
            }
        });
    }
}
