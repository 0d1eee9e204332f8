/*
 * Lets a web page get an image from the camera or the gallery, cropped or not, or several images
 * at once, and answers with localIds that are file names. execute copies the options into fields,
 * then on a posted runnable opens a source dialog, the camera, the gallery or the multi-image
 * chooser, each with one of the request codes below. The activity's results come back through
 * onActivityResult, which routes them by request code. Both crop flows start a second activity
 * under REQUEST_CAPTURE and end in handleCaptureResult. Single gallery picks, multiple picks and
 * uncropped photos copy their file into LocalFileUtils.localFilePath on a TaskManager task before
 * answering.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.FileUriUtils;
import e.k.a.task.TaskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;

public class ImagePickerOperation extends BaseJsOperation implements ActivityResultHandler {
    /**
     * Each request code is its RequestCodes constant plus 100, and onActivityResult matches
     * against these. The multi chooser is the exception and uses RequestCodes.MULTI_IMAGE_CHOOSE
     * unchanged.
     */
    private static final int ACTION_ALL = RequestCodes.CHOOSE_IMAGE + 100;
    private static final int REQUEST_CAMERA_CROP = RequestCodes.CAMERA_CROP + 100;
    private static final int REQUEST_CAMERA = RequestCodes.TAKE_PHOTO + 100;
    private static final int REQUEST_PICK_CROP = RequestCodes.PICK_IMAGE_CROP + 100;
    private static final int REQUEST_PICK = RequestCodes.PICK_IMAGE + 100;
    private static final int REQUEST_CROP_RESULT = RequestCodes.RECENT_IMAGE + 100;
    private static final int REQUEST_CAPTURE = RequestCodes.CROP_IMAGE + 100;
    /**
     * Holds the capture or crop target from the moment an activity is launched until its result is
     * handled. A new launch on the same instance replaces it.
     */
    private File currentPhotoFile;
    /**
     * These options are set in execute. When the request has no parameters they keep their earlier
     * values, which are the defaults on a fresh instance.
     */
    private boolean needCut = false;
    private boolean isMulti = false;

    /**
     * Sent to MultiImageChooseActivity as the "max" extra.
     */
    private int maxSelectCount = 9;
    /**
     * Passed to the chooser only on the "photo" path, as "extra_show_origin_choose".
     */
    private boolean showOrigin = true;
    private boolean frontCamera = false;

    public ImagePickerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Builds a name such as "IMG_<yyyyMMdd_HHmmss>_0.jpg" and returns the first suffix from 0 to
     * 99 whose file does not exist yet. If all 100 exist, the loop ends on the "_99" file and
     * returns it anyway.
     */
    public static File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        String format = simpleDateFormat.format(date);
        File file = null;
        for (int i = 0; i < 100; i++) {
            String str = format + "_" + i;
            file = ImageUtils.createCameraFile(str + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

    /**
     * Final step of both crop flows. The crop output is already at currentPhotoFile, so it is
     * answered by file name without being copied.
     */
    private void handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (currentPhotoFile != null) {
                // 发送图片
                callbackWithLocalId(currentPhotoFile);
            } else {
                // An OK result with no target file fails with an empty message; a cancelled or
                // failed crop sends an error instead.
                response.fail("");
            }
        } else {
            response.sendError("");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {// 拍照
            // An uncropped photo comes back under REQUEST_CAMERA and is copied to local storage by
            // handleCameraCropResult.
            handleCameraCropResult(resultCode, data);
        } else if (requestCode == REQUEST_CAMERA_CROP) {// 调用系统相机的剪裁
            return handleCropIntentResult(resultCode, data);
        } else if (requestCode == REQUEST_PICK) {// 本地选择
            return handlePickResult(resultCode, data);
        } else if (requestCode == REQUEST_PICK_CROP) {// 本地选择+剪裁
            return handleCameraPickResult(resultCode, data);
        } else if (requestCode == REQUEST_CROP_RESULT) {//最近图片
            handleRecentImageResult(resultCode, data);
        } else if (requestCode == REQUEST_CAPTURE) {// 剪裁完成
            handleCaptureResult(resultCode, data);
        } else if (requestCode == RequestCodes.MULTI_IMAGE_CHOOSE) {//多图选择
            handleMultiPickResult(resultCode, data);
        }
        return false;
    }

    /**
     * Handles a single gallery pick without cropping. The picked image's cached path is copied
     * into LocalFileUtils.localFilePath in the background, and its file name is returned as the
     * localId.
     */
    private boolean handlePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // When the URI cannot be resolved to a path, no task is started.
            String path = MediaUtils.getPathFromUri(activity, data.getData());
            if (TextFormatUtil.isNotEmpty(path)) {
                TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                    // Shared by doInBackground and onSuccess. A null value tells onSuccess that
                    // the copy failed and that a failure was already sent.
                    private String localId;

                    @Override
                    public void onError(String param, AbsException e) {
                        response.fail(e.getMessage());
                    }

                    @Override
                    public void doInBackground(String i) throws AbsException {
                        // The source that gets copied is ImageUtils' cached path for the picked
                        // file, not the picked file itself, and the localId comes from that cached
                        // name.
                        String cachePath = ImageUtils.getCachedPathForNetwork(path);
                        File oldFile = new File(cachePath);
                        String fileName = FilePathUtils.getFileName(cachePath);
                        localId = fileName;
                        File newFile = new File(LocalFileUtils.localFilePath, fileName);
                        try {
                            FileUtils.copyFile(oldFile, newFile);
                        } catch (Exception e) {
                            // Clearing localId keeps onSuccess from also reporting success, so the
                            // call gets only one answer.
                            localId = null;
                            response.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String param) {
                        if (localId != null) {
                            JSONObject jsResponse = new JSONObject();
                            try {
                                jsResponse.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response.success(jsResponse);
                        }
                    }
                });
            }
        } else {
            response.sendError("");
        }
        return false;
    }

    /**
     * Handles a gallery pick that needs cropping. It creates a fresh target file, crops the picked
     * URI into it and waits for the result under REQUEST_CAPTURE, which handleCaptureResult
     * answers.
     */
    private boolean handleCameraPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            currentPhotoFile = createImageFile();
            Uri selectImageUri = data.getData();
            Intent crop = MediaUtils.createCropIntent(activity, currentPhotoFile, selectImageUri, false);
            activity.startActivityForResult(crop, REQUEST_CAPTURE);
            return true;
        } else {
            response.sendError("");
        }
        return false;
    }

    /**
     * The target file must be created before launching, because the result handlers read
     * currentPhotoFile rather than the returned intent.
     */
    private void openCamera(boolean frontCamera, int requestCode) {
        currentPhotoFile = createImageFile();

        MediaUtils.requestCameraPermissionAndOpen(activity, requestCode, currentPhotoFile, frontCamera);
    }

    /**
     * If MediaUtils cannot build a pick intent, nothing is launched.
     */
    private void openGallery(int requestCode) {
        Intent intent = MediaUtils.createPickImageIntent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Handles MultiImageChooseActivity's "result" list of MediaItems. Each path is copied into
     * LocalFileUtils.localFilePath, and the response lists the copied file names.
     */
    private void handleMultiPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final List<String> paths = new ArrayList<String>();
            // When the user chose originals, the files are copied as they are; otherwise each path
            // is first swapped for ImageUtils' cached path.
            final boolean originalImage = data.getExtras().getBoolean("result_original", false);
            List<MediaItem> mediaItems = (List<MediaItem>) data.getExtras().get("result");
            for (MediaItem mediaItem : mediaItems) {
                paths.add(mediaItem.getData());
            }
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                private List<String> localIds = new ArrayList<String>();

                @Override
                public void onError(String param, AbsException e) {
                    response.fail(e.getMessage());
                }

                @Override
                public void doInBackground(String i) throws AbsException {
                    for (String path : paths) {
                        if (!originalImage) {
                            path = ImageUtils.getCachedPathForNetwork(path);
                        }
                        File oldFile = new File(path);
                        String fileName = FilePathUtils.getFileName(path);
                        File newFile = new File(LocalFileUtils.localFilePath, fileName);
                        // A failed copy is skipped without a message, so selecting 3 images where
                        // one copy fails returns 2 localIds and still reports success.
                        try {
                            FileUtils.copyFile(oldFile, newFile);
                            localIds.add(fileName);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onSuccess(String param) {
                    JSONObject jsResponse = new JSONObject();
                    JSONArray array = new JSONArray();
                    try {
                        for (String localId : localIds) {
                            array.put(localId);
                        }
                        jsResponse.put("localIds", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response.success(jsResponse);
                }
            });
        } else {
            response.sendError("");
        }
    }

    /**
     * Uses only the first ImageUrl in the "sl" extra and takes its thumb URL as a local file path.
     * The localId is that file's name, and the file is not copied.
     */
    private void handleRecentImageResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<ImageUrl> selecteds = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
            if (selecteds != null && selecteds.size() > 0) {
                ImageUrl url = selecteds.get(0);
                File photoFile = null;
                if (TextFormatUtil.isNotEmpty(url.getThumbUrl())) {
                    photoFile = new File(url.getThumbUrl());
                }
                if (photoFile != null) {
                    callbackWithLocalId(photoFile);
                } else {
                    response.fail("");
                }
            }
        }
    }

    /**
     * Despite the note, this step only calls ImageUtils.rotateImageFile on the photo's absolute
     * path; a null file is ignored.
     */
    private void scanMediaFile(File photoFile) {// 通知文件更新
        if (photoFile == null) {
            return;
        }
        ImageUtils.rotateImageFile(photoFile.getAbsolutePath(), null);
    }

    /**
     * On a non-OK result this fails the call with an empty message.
     */
    private void handleCameraCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 通知系统文件更新
            scanMediaFile(currentPhotoFile);
            // Reached for the uncropped camera flow (REQUEST_CAMERA). The photo written at
            // currentPhotoFile is copied from its cached path into local storage, the same way a
            // gallery pick is.
            if (currentPhotoFile != null) {
                TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                    private String localId;

                    @Override
                    public void onError(String param, AbsException e) {
                        response.fail(e.getMessage());
                    }

                    @Override
                    public void doInBackground(String i) throws AbsException {
                        // Reads currentPhotoFile on the task thread, so it must not be replaced
                        // before this task runs.
                        String cachePath = ImageUtils.getCachedPathForNetwork(currentPhotoFile.getAbsolutePath());
                        File oldFile = new File(cachePath);
                        String fileName = FilePathUtils.getFileName(cachePath);
                        localId = fileName;
                        File newFile = new File(LocalFileUtils.localFilePath, fileName);
                        try {
                            FileUtils.copyFile(oldFile, newFile);
                        } catch (Exception e) {
                            localId = null;
                            response.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String param) {
                        if (localId != null) {
                            JSONObject jsResponse = new JSONObject();
                            try {
                                jsResponse.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            response.success(jsResponse);
                        }
                    }
                });
            } else {
                response.fail("");
            }
        } else {
            response.sendError("");
        }
    }

    // 调用相机的裁剪
    private boolean handleCropIntentResult(int resultCode, Intent data) {
        // Runs after a photo taken for cropping. It starts the crop activity under
        // REQUEST_CAPTURE, and handleCaptureResult answers with the crop output.
        if (resultCode == Activity.RESULT_OK && currentPhotoFile != null) {
            // 通知系统文件更新
            scanMediaFile(currentPhotoFile);
            // On API 24 and later a FileProvider content URI is passed, and the same file serves
            // as both the crop input and its output.
            if (Build.VERSION.SDK_INT > 23) {
                Uri fileUri = FileProvider.getUriForFile(activity, AppConfig.fileProviderAuthority, currentPhotoFile);
                Intent cropIntent = MediaUtils.createCropIntent(activity.getApplicationContext(), currentPhotoFile, fileUri, true);
                activity.startActivityForResult(cropIntent, REQUEST_CAPTURE);
            } else {
                // On older APIs the photo is moved to "<name>.tmp" and passed as a file URI.
                // currentPhotoFile then points at a new file that receives the crop output.
                File tempFile = new File(currentPhotoFile.getAbsolutePath() + ".tmp");
                // 将原始文件命名.tmp，然后跳转到裁剪页面去裁剪
                currentPhotoFile.renameTo(tempFile);
                currentPhotoFile = createImageFile();
                Intent cropIntent = MediaUtils.createCropIntent(activity, currentPhotoFile, FileUriUtils.getFileUri(tempFile), true);
                activity.startActivityForResult(cropIntent, REQUEST_CAPTURE);
            }
            return true;
        }
        // Both a cancelled capture and a missing target file end here with an error and false.
        response.sendError("");
        return false;
    }

    /**
     * Answers {"localId": name}, where the name comes from FilePathUtils.getFileName of the file's
     * absolute path.
     */
    private void callbackWithLocalId(File photoFile) {
        JSONObject jsResponse = new JSONObject();
        String localId = FilePathUtils.getFileName(photoFile.getAbsolutePath());
        try {
            jsResponse.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.success(jsResponse);
    }

    /**
     * Offers camera (item 0) or gallery (item 1). requestCode equal to ACTION_ALL selects the
     * non-crop codes; any other value, such as the 0 that execute passes when needCut is set,
     * selects the crop codes.
     */
    public void showImageSourceDialog(boolean frontCamera, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog without a choice answers the call with an error, so the
                // page is not left waiting.
                response.sendError(AppUtils.getString2(R.string.js_bridge_1));
            }
        });
        String[] types = new String[]{AppUtils.getString2(R.string.multexpression_item_camera),
                AppUtils.getString2(R.string.contact_choose_picture)};
        builder.setTitle(AppUtils.getString2(R.string.ext_173)).setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera(frontCamera, (requestCode == ACTION_ALL) ? REQUEST_CAMERA : REQUEST_CAMERA_CROP);
                        break;
                    case 1:
                        // In multi mode the gallery item opens the chooser with only the "max"
                        // extra.
                        if (isMulti) {
                            Intent intent = new Intent();
                            intent.setClass(activity, MultiImageChooseActivity.class);
                            intent.putExtra("max", maxSelectCount);
                            activity.startActivityForResult(intent, RequestCodes.MULTI_IMAGE_CHOOSE);
                        } else {
                            openGallery((requestCode == ACTION_ALL) ? REQUEST_PICK : REQUEST_PICK_CROP);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        this.response.setPending(true);
        JSONObject params = request.getParamJson();
        String type = "all";
        if (params != null) {
            type = params.optString("type", "all");
            needCut = params.optBoolean("needCut", false);
            isMulti = params.optBoolean("isMulti", false);
            maxSelectCount = params.optInt("maxSelectCount", 9);
            showOrigin = params.optBoolean("showOrigin", true);
            // The front camera is used only when cameraType is exactly "front".
            frontCamera = params.has("cameraType") && "front".equals(params.optString("cameraType"));

        }

        response.setPending(true);
        final String finalType = type;
        post(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(finalType)) {
                    // Passes 0 instead of ACTION_ALL so that showImageSourceDialog picks the crop
                    // request codes.
                    showImageSourceDialog(frontCamera, needCut ? 0 : ACTION_ALL);
                } else if ("camera".equalsIgnoreCase(finalType)) {
                    openCamera(frontCamera, needCut ? REQUEST_CAMERA_CROP : REQUEST_CAMERA);
                } else if ("photo".equalsIgnoreCase(finalType)) {
                    if (isMulti) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MultiImageChooseActivity.class);
                        intent.putExtra("max", maxSelectCount);
                        intent.putExtra("extra_show_origin_choose", showOrigin);
                        activity.startActivityForResult(intent, RequestCodes.MULTI_IMAGE_CHOOSE);
                    } else {
                        openGallery(needCut ? REQUEST_PICK_CROP : REQUEST_PICK);
                    }
                }
            }
        });
    }
}
