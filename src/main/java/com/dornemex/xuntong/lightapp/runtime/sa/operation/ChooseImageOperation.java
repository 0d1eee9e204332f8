/*
 * Lets a web page get one image from the camera or the gallery and returns it as Base64 JPEG data
 * through the JS bridge. execute opens a source chooser. The camera path writes into
 * pendingPhotoFile, and onActivityResult then sends the shot to a crop activity whose output lands
 * back in pendingPhotoFile. The gallery path reads the path of the picked item instead. Both paths
 * end in sendImageFile, which caches, decodes, compresses and encodes the file off the UI thread
 * before answering. pendingPhotoFile is the state shared between launching the camera and the
 * later result callbacks.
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
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import e.k.a.task.TaskManager;
import ru.truba.touchgallery.bean.MediaItem;

public class ChooseImageOperation extends BaseJsOperation implements ActivityResultHandler {
    public ChooseImageOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    /**
     * Camera or crop output file, set before the camera starts and read again when results arrive;
     * only the older-SDK branch of handleCameraResult replaces it in between, with a fresh crop
     * output file.
     */
    private File pendingPhotoFile;

    /**
     * Builds a name from the current time plus a counter suffix, such as
     * IMG_yyyyMMdd_HHmmss_0.jpg, then _1 and so on, and returns the first candidate that does not
     * exist yet. The time is read once, so every candidate shares the same timestamp. If all 100
     * candidates (_0 to _99) exist, the loop ends and the _99 file is returned anyway.
     */
    private File createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File imageFile = null;
        for (int i = 0; i < 100; i++) {
            String timeStamp = "_" + i;
            String imageFileName = format.format(now) + timeStamp + ".jpg";
            imageFile = ImageUtils.createCameraFile(imageFileName);
            if (!imageFile.exists()) {
                break;
            }
        }
        return imageFile;
    }

    /**
     * The crop writes into pendingPhotoFile, so the intent data is not read; a non-OK result or a
     * null file answers with an empty error.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (this.pendingPhotoFile != null) {
                sendImageFile(pendingPhotoFile);
            }else {
                response.error("");
            }
        } else {
            response.error("");
        }
    }

    /**
     * The chooser is launched with max 1, so only the first MediaItem is used; a missing result
     * extra, an empty list or a path rejected by TextFormatUtil.isValidPath all fall through to
     * the empty error below.
     */
    private void handlePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data.hasExtra("result")) {
            Bundle extras = data.getExtras();
            List<MediaItem> mimages = (List<MediaItem>) extras.get("result");
            if (mimages != null && mimages.size() > 0) {
                String path = mimages.get(0).getData();
                if (TextFormatUtil.isValidPath(path)) {
                    sendImageFile(new File(path));
                    return;
                }
            }
        }
        response.error("");
    }

    /**
     * The file is created before the camera opens so its location can be handed to the camera and
     * used again in onActivityResult.
     */
    private void launchCamera(int requestCode) {
        pendingPhotoFile = createImageFile();
        MediaUtils.openCamera(activity, requestCode, pendingPhotoFile);
    }

    /**
     * requestCode only picks the camera request code: CHOOSE_IMAGE_NO_CROP maps to
     * TAKE_PHOTO_NO_CROP (no crop step), anything else maps to TAKE_PHOTO (crop afterwards). The
     * gallery item always uses PICK_IMAGE.
     */
    private void showSourceChooser(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String items[] = {
                AppUtils.getString2(R.string.multexpression_item_camera),
                AppUtils.getString2(R.string.contact_choose_picture)};
        builder.setTitle(AppUtils.getString2(R.string.ext_173)).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items: 0 is the camera entry, 1 is the gallery
                        // entry.
                        switch (which) {
                            case 0:
                                int mRequestCode = requestCode == RequestCodes.CHOOSE_IMAGE_NO_CROP ?
                                        RequestCodes.TAKE_PHOTO_NO_CROP : RequestCodes.TAKE_PHOTO;
                                launchCamera(mRequestCode);
                                break;
                            case 1:
                                Intent intent = new Intent();
                                intent.setClass(activity, MultiImageChooseActivity.class);
                                intent.putExtra("max", 1);
                                activity.startActivityForResult(intent, RequestCodes.PICK_IMAGE);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Passes the file's absolute path to ImageUtils.rotateImageFile with a null second argument; a
     * null file is ignored.
     */
    private void notifyMediaScan(File file) {
        if (file == null) {
            return;
        }
        String imagePath = file.getAbsolutePath();

        ImageUtils.rotateImageFile(imagePath, null);
    }

    /**
     * Camera shot with no crop step: after the rotate call the photo goes straight to
     * sendImageFile.
     */
    private void handleCameraAvatarResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            notifyMediaScan(pendingPhotoFile);
            if (pendingPhotoFile != null) {
                sendImageFile(pendingPhotoFile);
            } else {
                response.error("");
            }
        }
    }

    /**
     * Camera shot followed by a crop step; the crop result comes back as CROP_IMAGE and is handled
     * by handleCropResult.
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (this.pendingPhotoFile != null) {
                notifyMediaScan(pendingPhotoFile);
                Intent cropIntent = null;
                // On API 24 and later (above M), the crop reads and writes the same file through a
                // FileProvider content URI. Older releases get a plain file URI instead. There the
                // original photo is renamed to a .tmp copy, for example ..._0.jpg becomes
                // ..._0.jpg.tmp, and a fresh file from createImageFile becomes the crop output.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // crop into the initial file
                    File targetFile = pendingPhotoFile;
                    Context context = activity.getApplicationContext();
                    Uri file = FileProvider.getUriForFile(activity, AppConfig.FILE_PROVIDER_AUTHORITY, targetFile);
                    cropIntent = MediaUtils.createCropIntent(context, targetFile, file, true);
                } else {
                    // save source file
                    File sourceFile = new File(pendingPhotoFile.getAbsolutePath() + ".tmp");
                    pendingPhotoFile.renameTo(sourceFile);
                    // create a new file as output
                    pendingPhotoFile = createImageFile();
                    // crop into the output file
                    Uri fileUri = FileUriUtils.getFileUri(sourceFile);
                    cropIntent = MediaUtils.createCropIntent(this.activity, pendingPhotoFile, fileUri, true);
                }
                activity.startActivityForResult(cropIntent, RequestCodes.CROP_IMAGE);
            }
        } else {
            response.error("");
        }
    }

    /**
     * Runs getCachedPathForNetwork in the background, then in onSuccess decodes the cached file,
     * compresses it to bytes and Base64-encodes them. The reply is
     * {"fileExt":"jpg","fileData":<base64>}, with jpg fixed whatever the source format. The path
     * field carries the background result across, because the callback's String argument is not
     * used. Exceptions while building the reply are only logged.
     */
    private void sendImageFile(final File file) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            private String path;

            @Override
            public void doInBackground(String s) throws AbsException {
                path = ImageUtils.getCachedPathForNetwork(file.getAbsolutePath());
            }

            @Override
            public void onSuccess(String s) {
                try {
                    Bitmap bitmap = ImageUtils.decodeBitmapFile(path, null);
                    byte[] compressedImage = ImageUitls.compressToBytes(bitmap);
                    String data = Base64Coder.encodeToString(compressedImage);
                    JSONObject result = new JSONObject();
                    result.put("fileExt", "jpg");
                    result.put("fileData", data);
                    response.success(result);
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                }
            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }

    /**
     * Dispatches by request code and returns true for every code, including codes this operation
     * did not start.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照的图片返回
        if (requestCode == RequestCodes.TAKE_PHOTO_NO_CROP) {
            // 接收拍照图片信息
            handleCameraAvatarResult(resultCode, data);
        } else if (requestCode == RequestCodes.TAKE_PHOTO) {
            // 接收拍照图片信息
            handleCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_IMAGE) {
            // 接收选择图片信息
            handlePickResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_IMAGE) {
            // 接收裁剪图片信息
            handleCropResult(resultCode, data);
        }
        return true;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                showSourceChooser(RequestCodes.CHOOSE_IMAGE);
            }
        });
    }
}
