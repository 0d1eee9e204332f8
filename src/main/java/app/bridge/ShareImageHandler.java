/*
 * Shows a share dialog for an image the web page sends as base64 data, together with clock-in
 * details and the allowed share types. execute checks the input, decodes the image into shareInfo,
 * and then on the UI thread fills the reused dialog and shows it. The JS call completes when that
 * dialog is dismissed. Every failure path first dismisses the shared loading dialog and then
 * completes the call with code 1.
 */
package app.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;

import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.ConstructionSiteShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ShareImageHandler extends BaseJsOperation {

    /**
     * Created on first use and reused, so each call resets its cancel settings, content and
     * dismiss listener.
     */
    private ConstructionSiteShareDialog shareDialog;
    /**
     * Rebuilt on every call and read later inside the posted runnable, so a second call before
     * that runnable runs would replace it.
     */
    private ShareMediaMsg shareInfo;

    public ShareImageHandler(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 jsRequest2, JsResponse jsCallBack) throws Exception {
        JSONObject json = jsRequest2.getJsonData();
        if (json == null) {
            // Dismisses the shared loading dialog so an invalid request does not leave it on
            // screen.
            post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
            jsCallBack.setSuccess(false);
            jsCallBack.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            jsCallBack.setCode(1);
            response.complete();
        } else {
            jsCallBack.setAsync(true);

            String imageData = json.optString("imageData");
            final String clockInId = json.optString("clockInId");
            final String imageUrl = json.optString("imageUrl");
            final String appName = json.optString("appName");
            final String appId = json.optString("appId");
            final String title = json.optString("title");
            JSONArray shareTypeJson = json.optJSONArray("shareType");
            final ArrayList<String> shareType;
            // A missing or empty shareType becomes null rather than an empty list.
            if (shareTypeJson == null || shareTypeJson.length() <= 0) {
                shareType = null;
            } else {
                shareType = new ArrayList<String>();
                for (int i = 0; i < shareTypeJson.length(); i++) {
                    shareType.add(shareTypeJson.optString(i));
                }
            }

            if (TextFormatUtil.isEmpty(imageData)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
                jsCallBack.setSuccess(false);
                jsCallBack.setMessage("imageData == null");
                jsCallBack.setCode(1);
                response.complete();
                return;
            }

            try {
                // Only PNG, JPEG and JPG data-URI prefixes are removed; any other input is decoded
                // as raw base64.
                if (imageData.startsWith("data:image/png;base64,")) {
                    imageData = imageData.replace("data:image/png;base64,", "");
                } else if (imageData.startsWith("data:image/jpeg;base64,")) {
                    imageData = imageData.replace("data:image/jpeg;base64,", "");
                } else if (imageData.startsWith("data:image/jpg;base64,")) {
                    imageData = imageData.replace("data:image/jpg;base64,", "");
                }
                // Base64.decode throws IllegalArgumentException on bad input, which the catch
                // below turns into a failure reply with the exception message.
                byte[] buffer = Base64.decode(imageData, Base64.DEFAULT);

                shareInfo = new ShareMediaMsg();
                shareInfo.shareType = 2;
                shareInfo.thumbData = buffer;
                shareInfo.thumbDataBase64 = imageData;
                // decodeByteArray returns null for bytes that are not an image, without throwing,
                // so the dialog can still open with a null bitmap.
                shareInfo.bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(buffer, 0, buffer.length);
            } catch (Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
                jsCallBack.setSuccess(false);
                jsCallBack.setMessage(e.getMessage());
                jsCallBack.setCode(1);
                response.complete();
                return;
            }

            // The dialog is built and shown on the UI thread after decoding has succeeded.
            post(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismiss();
                    if (null == shareDialog) {
                        shareDialog = new ConstructionSiteShareDialog(activity);
                    }
                    shareDialog.setCancelable(true);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.setShareModel(shareInfo);
                    shareDialog.setShareInfo(clockInId, imageUrl, title, appName, appId, shareType);
                    // The reply waits for the user; any dismissal, whether shared or cancelled,
                    // reports success with code 0.
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.cancel();
                            dialog.dismiss();
                            jsCallBack.setSuccess(true);
                            jsCallBack.setMessage("");
                            jsCallBack.setCode(0);
                            response.complete();
                        }
                    });
                    shareDialog.show();
                }
            });
        }
    }

}
