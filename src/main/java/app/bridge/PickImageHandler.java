/*
 * Lets the web page pick images from the gallery and get back their details with a small base64
 * JPEG thumbnail for each. execute opens the multi-image chooser with a maximum count, and
 * onActivityResult passes a successful result to handlePickResult. handlePickResult builds one
 * JSON entry per image and replies with the array. Images without a path or a thumbnail are left
 * out, so the array may be shorter than the selection.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;

@NBSInstrumented
public class PickImageHandler extends BaseJsOperation implements ActivityResultHandler, PermissionProvider {

    public PickImageHandler(Activity activity, Object... objects) {
        super(activity, objects);
    }

    /**
     * Decodes the image in two passes: first bounds only, to read its size, then pixels at a
     * reduced sample size chosen from the file size. The result is cropped and scaled to one tenth
     * of the original dimensions.
     */
    private Bitmap createThumbnail(File file) {
        String path = file.getAbsolutePath();
        int sampleSize;
        // Thresholds are in bytes (20971520 is 20 MiB), and bigger files get a bigger sample size;
        // BitmapFactory rounds inSampleSize down to a power of two, so 40 decodes at 1/32 scale.
        if (file.length() >= 20971520L) {
            sampleSize = 40;
        } else if (file.length() >= 15728640L) {
            sampleSize = 35;
        } else if (file.length() >= 10485760L) {
            sampleSize = 30;
        } else if (file.length() >= 5242880L) {
            sampleSize = 25;
        } else if (file.length() >= 2097152L) {
            sampleSize = 20;
        } else if (file.length() >= 2097152L) {
            sampleSize = 15;
        } else if (file.length() >= 1048576L) {
            sampleSize = 10;
        } else {
            sampleSize = 5;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first decodeFile call fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Target size comes from the full-size bounds, for example 4000x3000 gives 400x300, even
        // though the second decode is already subsampled.
        int width = options.outWidth / 10;
        int height = options.outHeight / 10;
        Bitmap source = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        // OPTIONS_RECYCLE_INPUT frees the decoded source once the thumbnail has been cut from it.
        return ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }


    private boolean handlePickResult(int resultCode, Intent data) {
        // The conditions are checked in order, so a non-OK result fails before data is touched.
        if (resultCode != Activity.RESULT_OK || !data.hasExtra("result") || data.getExtras() == null) {
            response.error("");
            return false;
        }

        @SuppressWarnings("unchecked")
        List<MediaItem> images = (List<MediaItem>) data.getExtras().get("result");
        if (images == null || images.size() <= 0) {
            response.error("");
        } else {
            JSONArray chooseImages = new JSONArray();

            final int size = images.size();
            MediaItem mImageEntity = null;
            for (int i = 0; i < size; i++) {
                try {
                    mImageEntity = images.get(i);
                    final String imgPath = mImageEntity.getData();
                    // Entries without a path are skipped rather than failing the whole result.
                    if (TextUtils.isEmpty(imgPath)) {
                        continue;
                    }
                    final File file = new File(imgPath);

                    // The extension is always reported as "jpg", whatever the real file type.
                    String fileExt = "jpg";

                    JSONObject json = new JSONObject();
                    // 文件扩展名，jpg等，小写，不含.js
                    json.put("fileExt", fileExt);
                    // 本地文件路径
                    json.put("localId", imgPath);
                    // 文件名
                    json.put("name", file.getName());
                    // 文件大小
                    json.put("size", file.length());
                    // 是否是Base64格式
                    json.put("isBase64", true);
                    // 本地文件路径
                    json.put("data", imgPath);
                    // 缩略图
                    Bitmap thumbnailBitmap = createThumbnail(file);
                    // An entry is added only when a thumbnail could be made, so images that fail
                    // to decode are dropped.
                    if (thumbnailBitmap != null) {
                        byte[] bytes = ImageUitls.compressToBytes(thumbnailBitmap);
                        json.put("thumbnail", "data:image/jpeg;base64," + Base64Coder.encodeToString(bytes));
                        chooseImages.put(json);
                    }
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                }
            }
            // Both branches reply with success; when nothing survives, the page gets an empty
            // array.
            if (chooseImages.length() > 0) {
                response.success(chooseImages);
            } else {
                response.success(new JSONArray());
            }
        }
        return false;
    }


    /***********************************************************************
     * ActivityResultHandler
     ***********************************************************************/

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for any other request code is ignored and gets no reply here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.CHOOSE_IMAGES) {
                return handlePickResult(resultCode, data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel answers with an error whatever the request code was.
            response.error(AppUtils.getString2(R.string.js_bridge_1));
        }
        return false;
    }


    /***********************************************************************
     * PermissionProvider
     ***********************************************************************/

    @Override
    public String[] requestPermission() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }


    /***********************************************************************
     * execute
     ***********************************************************************/

    @Override
    public void execute(JsRequest2 jsRequest2, final JsResponse jsCallBack) throws Exception {
        JSONObject jsonData = jsRequest2.getJsonData();
        if (jsonData == null) {
            jsCallBack.setSuccess(false);
            jsCallBack.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            jsCallBack.setCode(1);
            response.complete();
        } else {
            // Defaults to one image when count is missing.
            final int count = jsonData.optInt("count", 1);
            // The reply comes later from onActivityResult, so the call is marked async before the
            // chooser opens.
            jsCallBack.setAsync(true);
            post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(activity, MultiImageChooseActivity.class);
                    intent.putExtra("max", count);
                    activity.startActivityForResult(intent, RequestCodes.CHOOSE_IMAGES);
                }
            });
        }
    }

}
