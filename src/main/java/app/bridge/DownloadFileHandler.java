/*
 * Opens the attachment download screen for a file named by the web page, either by remote URL or
 * by local path. It checks the request, reads the file details, starts the download activity on
 * the UI thread, and replies with success straight away without waiting for the download to
 * finish.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.DownloadAttachmentActivity;

import org.json.JSONObject;

public class DownloadFileHandler extends BaseJsOperation {

    public DownloadFileHandler(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 jsRequest2, JsResponse jsCallBack) throws Exception {
        JSONObject jsonData = jsRequest2.getJsonData();
        // Rejected only when both fileUrl and localPath are empty; either one alone is enough, and
        // missing keys read as empty strings.
        if (jsonData == null
                || TextUtils.isEmpty(jsonData.optString("fileUrl")) && TextUtils.isEmpty(jsonData.optString("localPath"))
        ) {
            jsCallBack.setSuccess(false);
            jsCallBack.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            jsCallBack.setCode(1);
            response.complete();
        } else {
            final String name = jsonData.optString("name");
            final String fileUrl = jsonData.optString("fileUrl");
            final String localPath = jsonData.optString("localPath");
            final long size = jsonData.optLong("size");
            // VPN is used only when openVpn is exactly 1; a missing key defaults to 0.
            final boolean openVpn = jsonData.optInt("openVpn", 0) == 1;
            String ext_Arg = jsonData.optString("ext");
            if (!TextUtils.isEmpty(ext_Arg)) {
                // The extension is lower-cased here, so "PDF" reaches the download screen as
                // "pdf".
                ext_Arg = ext_Arg.toLowerCase();
            }
            final String extFixed = ext_Arg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadAttachmentActivity.launchWithVpn(activity, name, fileUrl, localPath, extFixed, size, openVpn);
                }
            });
            // Answers as soon as the launch is queued; the result of the download never reaches
            // the page.
            response.success("");
        }
    }

}
