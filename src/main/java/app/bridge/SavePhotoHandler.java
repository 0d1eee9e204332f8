/*
 * Saves an image sent by the web page into the device gallery. A PNG data URI is decoded and
 * written to a file in the image directory, then added to the gallery through saveToGallery. Any
 * other URL is passed to downloadAndSave from the parent class. The page gets either success with
 * no data or an error with a save-failed message.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SaveImageOperation;
import com.aldemex.melvenix.client.R;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class SavePhotoHandler extends SaveImageOperation {

    public SavePhotoHandler(Activity activity, Object... objects) {
        super(activity, objects);
    }

    private void reportSaveSuccess() {
        response.success(null);
    }

    private void reportSaveFailed() {
        response.error(AppHelper.getString3(R.string.js_save_failed));
    }

    /**
     * Writes the decoded bytes to a file named after the current date and time, then registers
     * that file with the gallery.
     */
    private void saveBase64Image(String photoBase64) {
        try {
            String photoName = String.format("%s.png", DateUtils.getCurrentDateTime());
            // Removes the PNG data-URI prefix so only the base64 body is decoded.
            String base64Str = photoBase64.replace("data:image/png;base64,", "");
            byte[] buffer = Base64Coder.decodeToBytes(base64Str);

            // The file is written into logoDir; two saves with the same timestamp text map to the
            // same file name.
            String path = ImageUitls.ImageDirs.logoDir + photoName;
            File savedFile = new File(path);
            FileUtils.writeByteArrayToFile(savedFile, buffer);

            String result = null;
            if (savedFile.exists()) {
                result = saveToGallery(activity, savedFile);
            }

            // An empty or null result from saveToGallery, or a file that did not exist after
            // writing, counts as failure.
            if (!TextUtils.isEmpty(result)) {
                reportSaveSuccess();
            } else {
                reportSaveFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportSaveFailed();
        }
    }

    @Override
    public void execute(JsRequest2 jsRequest2, JsResponse jsCallBack) throws Exception {
        // Marked async first, because the download path answers later.
        response.setAsync(true);
        JSONObject jsonData = jsRequest2.getJsonData();
        if (jsonData == null) {
            response.error(AppHelper.getString3(R.string.js_bridge_2));
        } else {
            String photoUrl = jsonData.optString("photoUrl");
            if (TextUtils.isEmpty(photoUrl)) {
                response.error(AppHelper.getString3(R.string.js_bridge_2));
                return;
            }

            // Only the PNG data-URI form is decoded here; JPEG data URIs and plain URLs go to
            // downloadAndSave.
            if (photoUrl.startsWith("data:image/png;base64,")) {
                saveBase64Image(photoUrl);
            } else {
                downloadAndSave(photoUrl);
            }
        }
    }

}
