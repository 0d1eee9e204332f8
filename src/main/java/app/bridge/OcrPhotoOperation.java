/*
 * Runs invoice OCR for a web page. It checks for an "ocrUrl", then on the UI thread either
 * configures ExCardManager and starts capture against that URL, or asks for camera permission.
 * Results arrive through OcrCallback.onAccept. There each OcrResult becomes a JSON object holding
 * the parsed content, compress and network times and, when wanted, a Base64 image. The resulting
 * array is sent as the async response.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RelativeLayout;

import app.util2.Logger;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.nordetro.ExCardManager;
import com.nordetro.ocr.OcrCallback;
import com.nordetro.ocr.OcrResult;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import permission.helper.PermissionHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrPhotoOperation extends BaseJsOperation {


    public OcrPhotoOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {

        JSONObject paramsJson = request.getParams();


        // A missing params object or an empty "ocrUrl" fails with error code 1. This happens
        // before the response is made async.
        if (paramsJson == null || TextUtils.isEmpty(paramsJson.optString("ocrUrl"))) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }

        // From here on, the response is completed later, from the OCR callback.
        response.setAsync(true);

        final String ocrUrl = paramsJson.optString("ocrUrl");

       // Defaults to true, so images are included unless the page sends false.
       final boolean isLoadImage = paramsJson.optBoolean("isLoadImage",true);

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Permission is checked on the UI thread, right before capture would start.
                boolean hasCameraPermission = PermissionHelper.hasPermissions(OcrPhotoOperation.this.activity, Manifest.permission.CAMERA);
                if (hasCameraPermission) {
                    // startTime is used only to log the elapsed whole seconds in onAccept.
                    final long startTime = System.currentTimeMillis();

                    RelativeLayout customView = (RelativeLayout) activity.getLayoutInflater()
                            .inflate(R.layout.customview, null);
                    // These settings go to the shared ExCardManager instance on every call, so
                    // they replace whatever an earlier caller set. They turn crop on and the title
                    // on, set max count to 10, and set both timeouts to 300.
                    ExCardManager.getInstance().setCustomView(customView);

                    ExCardManager.getInstance().setShowTitle(true);

                    ExCardManager.getInstance().setCropEnabled(true);

                    ExCardManager.getInstance().setMaxCount(10);

                    ExCardManager.getInstance().setConnectTimeout(300);

                    ExCardManager.getInstance().setReadTimeout(300);

                    ExCardManager.getInstance().start(activity, ocrUrl, new OcrCallback() {
                        /**
                         * 相机权限申请被拒绝
                         *
                         */
                        @Override
                        public void onCameraDenied() {
                            // This callback only logs the URL.
                            Logger.info("OcrPhotoOperation", "onCameraDenied  ocrUrl" + ocrUrl);
                        }

                        /**
                         * 结果
                         *
                         * @param ocrDate
                         */
                        @Override
                        public void onAccept(List<OcrResult> ocrDate) {
                            //列表中每张发票信息
                            Logger.info("OcrPhotoOperation", "ocr millis = " + (int) ((System.currentTimeMillis() - startTime) / 1000) + "秒");
                            Logger.info("OcrPhotoOperation", "onAccept  ocrUrl = " + ocrUrl + "     ocrDate.size() = " + ocrDate.size());

                            JSONArray jsonArray = new JSONArray();
                            // An empty result list is answered with an error, not with an empty
                            // array.
                            if (ocrDate.size() > 0) {
                                // The loading dialog covers the JSON building. It is dismissed
                                // both after the loop and in the JSONException handler.
                                LoadingDialogManager.getInstance().showLoadingDialog(activity,activity.getString(R.string.loading_wait));
                                try {
                                    for (OcrResult ocrResult : ocrDate) {
                                        JSONObject o = new JSONObject();
                                        // Blank content gives "" instead of a nested object.
                                        // Non-blank content must parse as a JSON object, or the
                                        // JSONException handler runs.
                                        o.put("invoiceDict", TextFormatUtil.isBlank(ocrResult.getContent()) ? "" : NBSJSONObjectInstrumentation.init(ocrResult.getContent()));
                                        o.put("compressTime", ocrResult.getCompressTime());
                                        o.put("netTime", ocrResult.getNetTime());
                                        if(isLoadImage){
                                            // Base64.DEFAULT inserts line breaks into the encoded
                                            // text. Null image bytes give "".
                                            o.put("invoiceImageBase64Data",ocrResult.getImageBytes() == null?"":Base64.encodeToString(ocrResult.getImageBytes(), Base64.DEFAULT));
                                        }
                                        jsonArray.put(o);
                                    }
                                    LoadingDialogManager.getInstance().dismiss();
                                } catch (JSONException e) {
                                    LoadingDialogManager.getInstance().dismiss();
                                    OcrPhotoOperation.this.response.error(e.getMessage());
                                }

                                Logger.info("OcrPhotoOperation", "onAccept  ocrUrl = " + ocrUrl + "     ocrDate.jsonArray = " + NBSJSONArrayInstrumentation.toString(jsonArray));
                                OcrPhotoOperation.this.response.success(jsonArray);

                            } else {
                                OcrPhotoOperation.this.response.error("ocrDate.size() == 0");

                            }

                        }
                    });
                } else {
                    // Without camera permission, it requests the permission with request code 1
                    // and calls notifyNoPermission. Capture does not start, so the page must call
                    // again once permission is granted.
                    PermissionHelper.requestPermissions3(OcrPhotoOperation.this.activity, 1, Manifest.permission.CAMERA);
                    notifyNoPermission();
                }
            }
        });


    }

}
