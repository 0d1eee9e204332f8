/*
 * Answers a page's image request with a single picture, sent back as base64 JPEG data. execute
 * reads "type" ("all", "camera", "photo"; anything else acts like "all"), "needCut" and
 * "cameraType". Its posted runnable then shows a camera/album chooser, launches the camera into a
 * fresh file, or opens MultiImageChooseActivity for one image. onActivityResult routes by request
 * code: camera and album results go straight to sendFileAsBase64, while a crop-camera result
 * starts a crop whose CROP_IMAGE result sends photoFile. photoFile, needCut and useFrontCamera are
 * shared state between execute, the chooser and the result handlers, so one request must finish
 * before the next starts.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.YzjFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import e.k.a.task.TaskManager;
import ru.truba.touchgallery.bean.MediaItem;

public class SelectPicOperation extends BaseJsOperation implements ActivityResultHandler {
    /**
     * Written by launchCamera, read by every result handler, and replaced by a new output file
     * before cropping on older SDKs.
     */
    private File photoFile;
    private boolean needCut = false;
    private FileChooserCallback fileCallback;
    private boolean useFrontCamera = false;

    public SelectPicOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    /**
     * All candidates share one timestamp, formatted as "'IMG'_yyyyMMdd_HHmmss", then "_0" to "_99"
     * is tried until a name does not exist. If all 100 exist, the "_99" file is returned anyway.
     */
    public static File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        File file = null;
        for (int i = 0; i < 100; i++) {
            String nameStr = "_" + i;
            file = com.melvenix.android.image.ImageUtils.createCameraFile(dateFormat.format(date) + nameStr + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    /**
     * Handles the crop result: on success the crop output in photoFile is encoded and sent; any
     * other outcome fails the response with an empty message.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                sendFileAsBase64(photoFile);
                return;
            }
        }
        response.fail("");
    }

    /**
     * Only the first MediaItem is used, matching the max of 1 the album is opened with. Returns
     * true only when encoding has been started; a missing extra, empty list or empty path fails
     * the response.
     */
    private boolean onGalleryResult(int resultCode, Intent data) {
        // 获取文件路径
        if (resultCode == Activity.RESULT_OK && data.hasExtra("result")) {
            List<MediaItem> selectedImageResult = (List<MediaItem>) data.getExtras().get("result");
            if (null != selectedImageResult && selectedImageResult.size() > 0) {
                String path = selectedImageResult.get(0).getData();
                if (TextFormatUtil.isNotEmpty(path)) {
                    sendFileAsBase64(new File(path));
                    return true;
                }
            }
        }
        response.fail("");
        return false;
    }

    private void launchCamera(boolean isFront, int requestCode) {
        // photoFile is set before the permission request so the later result handler can find the
        // same file.
        this.photoFile = createImageFile();
        MediaUtils.requestCameraPermissionAndOpen(activity, requestCode, photoFile, isFront);
    }

    /**
     * A null file is skipped; otherwise its path goes to ImageUtils.rotateImageFile with a null
     * second argument, before the file is sent or cropped.
     */
    private void addToGallery(File file01) {
        if (file01 == null) {
            return;
        }
        com.melvenix.android.image.ImageUtils.rotateImageFile(file01.getAbsolutePath(), null);
    }

    /**
     * Sends nothing on a non-OK result; onActivityResult answers cancels itself before reaching
     * here.
     */
    private void onCameraPhotoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            addToGallery(photoFile);
            if (photoFile != null) {
                sendFileAsBase64(photoFile);
            } else {
                response.fail("");
            }
        }
    }

    /**
     * Returns true once the crop activity is started, and false when the result is not OK or there
     * is no photo file.
     */
    private boolean onCropCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                addToGallery(photoFile);

                Intent intent = null;
                // From API 24 on, Android rejects file URIs shared with other apps, so the photo
                // is offered as a FileProvider content URI and the same file serves as the crop
                // target.
                if (Build.VERSION.SDK_INT > 23) {
                    Context applicationContext = activity.getApplicationContext();
                    Uri uriForFile = FileProvider.getUriForFile(activity, com.melvenix.android.config.AppConfig.fileProviderAuthority, photoFile);
                    intent = MediaUtils.createCropIntent(applicationContext, photoFile, uriForFile, true);
                } else {
                    // On older SDKs the photo is renamed to "<name>.tmp" as the crop source and a
                    // new file becomes the output. For example "X_0.jpg" becomes "X_0.jpg.tmp",
                    // and the crop writes to a freshly created name.
                    File file = new File(photoFile.getAbsolutePath() + ".tmp");
                    photoFile.renameTo(file);
                    photoFile = createImageFile();
                    intent = MediaUtils.createCropIntent(activity, photoFile, YzjFileUtils.getFileUri(file), true);
                }
                activity.startActivityForResult(intent, RequestCodes.CROP_IMAGE);
                return true;
            }
        }
        return false;
    }

    /**
     * doInBackground maps the file to the path from getCachedPathForNetwork. onSuccess decodes it,
     * compresses it with ImageUitls.compressToBytes and base64-encodes the bytes into
     * {"fileExt":"jpg","fileData":...}. A task error or any exception while encoding ends in
     * sendError("").
     */
    private void sendFileAsBase64(final File file) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            private String cachePath;

            @Override
            public void onError(String t, AbsException e) {
                response.sendError("");
            }

            @Override
            public void doInBackground(String t) throws AbsException {
                cachePath = com.melvenix.android.image.ImageUtils.getCachedPathForNetwork(file.getAbsolutePath());
            }

            @Override
            public void onSuccess(String t) {
                try {
                    Bitmap bt = com.melvenix.android.image.ImageUtils.decodeBitmapFile(cachePath, null);
                    byte[] buffer = ImageUitls.compressToBytes(bt);
                    String fileData = Base64Coder.encodeToString(buffer);
                    JSONObject res = new JSONObject();
                    res.put("fileExt", "jpg");
                    res.put("fileData", fileData);
                    response.success(res);
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:"+e.getMessage());
                    response.sendError("");
                }
            }
        });
    }

    /**
     * Item 0 launches the camera with CAMERA_CROP when needCut is set, otherwise CAMERA, honouring
     * isFront. Item 1 opens the album for one image.
     */
    public void showChooser(final boolean isFront, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog reports null to the file chooser callback, not to the JS
                // response.
                fileCallback.onReceiveValue(null, null);
            }
        });
        final String[] items = {AppUtils.getString2(R.string.multexpression_item_camera), AppUtils.getString2(R.string.contact_choose_picture)};
        builder.setTitle(AppUtils.getString2(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {// 打开拍照界面
                        int requestCode = needCut ? RequestCodes.CAMERA_CROP : RequestCodes.CAMERA;
                        launchCamera(isFront, requestCode);
                        break;
                    }
                    case 1: {// 打开相册
                        Intent intent = new Intent();
                        intent.setClass(activity, MultiImageChooseActivity.class);
                        intent.putExtra("max", 1);
                        activity.startActivityForResult(intent, RequestCodes.CHOOSE_IMAGE);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is routed by request code, and RESULT_CANCELED fails with the js_bridge_1
        // text. Other result codes and unknown request codes send nothing.
        boolean result = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.CAMERA) {
                onCameraPhotoResult(resultCode, data);
            } else if (requestCode == RequestCodes.CAMERA_CROP) {  // open the camera need to crop.
                result = onCropCameraResult(resultCode, data);
            } else if (requestCode == RequestCodes.CHOOSE_IMAGE) { // open choose album.
                result = onGalleryResult(resultCode, data);
            } else if (requestCode == RequestCodes.CROP_IMAGE) {
                onCameraResult(resultCode, data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response.fail(AppUtils.getString2(R.string.js_bridge_1));
        }
        return result;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // 获取文件上传模块
        fileCallback =
                (FileChooserCallback) getExtra(FileChooserCallback.class);
        // Without a FileChooserCallback extra, execute throws before the response is marked async.
        if (null == fileCallback) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }
        JSONObject josn = request.getParams();
        String string = "all";
        if (josn != null) {
            string = josn.optString("type", "all");
            needCut = josn.optBoolean("needCut", false);
            // useFrontCamera is true only for the exact, case-sensitive "front", while "type" is
            // compared case-insensitively later. For example, {"type":"Camera","needCut":true}
            // launches the camera with CAMERA_CROP.
            useFrontCamera = (josn.has("cameraType") && "front".equals(josn.optString("cameraType"))) ? true : false;
        }
        // Marked async because the answer comes later, from a result handler.
        response.setAsync(true);

        final String finalType = string;
        post(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(finalType)) {
                    int requestCode = needCut ? 0 : RequestCodes.SELECT_PIC;
                    showChooser(useFrontCamera, requestCode);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    int requestCode = needCut ? RequestCodes.CAMERA_CROP : RequestCodes.CAMERA;
                    launchCamera(useFrontCamera, requestCode);
                } else if ("photo".equalsIgnoreCase(finalType)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MultiImageChooseActivity.class);
                    intent.putExtra("max", 1);
                    activity.startActivityForResult(intent, RequestCodes.CHOOSE_IMAGE);
                } else {//文件类型参数有误
                    int requestCode = needCut ? 0 : RequestCodes.SELECT_PIC;
                    showChooser(useFrontCamera, requestCode);
                }
            }
        });
    }
}
