/*
 * Serves a web page's file-input request and the image flows that follow it through activity
 * results. execute requires a FileChooserCallback extra, then launches a system content picker,
 * and onActivityResult routes each returning request code to a handler. Camera and gallery results
 * either hand a cached file URI to that callback when it is waiting for a value, or pass through
 * optional crop and photo-filter screens and end in uploadImage, which sends the picture to
 * JavaScript as base64 JPEG data. The cameraFile field carries the capture or crop target between
 * steps, so a crop handler must assign it before the REQUEST_CROP result that reads it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;
import e.k.a.task.TaskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ImageChooserOperation extends BaseJsOperation
        implements ActivityResultHandler {

    /**
     * Image file shared across result handlers: the camera handlers read it, and the crop handlers
     * replace it with the file the crop screen writes to.
     */
    private File cameraFile;
    /**
     * Set in execute from the extras; when it reports a pending value callback, results are
     * delivered through it instead of being uploaded.
     */
    private FileChooserCallback fileCallback;

    public ImageChooserOperation(Activity activity, Object... extraContent) {
        super(activity, extraContent);
    }

    /**
     * Builds names of the form IMG_yyyyMMdd_HHmmss_N.jpg for the current second, trying N from 0
     * to 99 and stopping at the first file that does not exist. If all hundred exist, the file for
     * N = 99 is returned even though it already exists.
     */
    public static File createImageFile() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File file = null;
        for (int i = 0; i < 100; i++) {
            String imageAppendix = "_" + i;
            String imageFileName = sdf.format(now) + imageAppendix + ".jpg";
            file = ImageUtils.createCameraFile(imageFileName);
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    /**
     * Handles the end of a crop: on success the crop output held in cameraFile is uploaded; a
     * cancelled crop or a null target sends an empty error.
     */
    private void onCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                uploadImage(cameraFile);
            } else {
                response.setError("");
            }
        } else {
            response.setError("");
        }
    }

    /**
     * Accepts any openable content type; if no app can handle the intent, the exception is caught
     * and no result comes back for this request code.
     */
    private void startFileChooser(int requestCode) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(
                    i, requestCode);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Resolves the picked URI to a file path. With a waiting value callback, the file is cached
     * through TaskManager and its URI is passed on as both the single and the array argument.
     * Otherwise the photo filter screen opens and true is returned because another result is
     * pending. An empty path returns false without replying.
     */
    private boolean onGalleryResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final String filePath = MediaUtils.getPathFromUri(activity, data.getData());
            if (TextFormatUtil.isNotEmpty(filePath) == true) {
                if (fileCallback != null && fileCallback.hasValueCallback()) {
                    TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

                        private String cachedPath;

                        @Override
                        public void onError(String object, AbsException e) {
                            fileCallback.onReceiveValue(null, null);
                        }

                        @Override
                        public void doInBackground(String object) throws AbsException {
                            // cachedPath is filled here and read in onSuccess; if it stays null,
                            // onSuccess delivers nothing.
                            cachedPath = ImageUtils.getCachedPathForNetwork(filePath);
                        }

                        @Override
                        public void onSuccess(String object) {
                            if (cachedPath != null) {
                                File cachedFile = new File(cachedPath);
                                fileCallback.onReceiveValue(
                                        FileUriUtils.getFileUri(cachedFile),
                                        new Uri[]{FileUriUtils.getFileUri(cachedFile)});
                            }
                        }
                    });
                } else {
                    showPhotoFilter(activity, filePath);
                    return true;
                }
            }
        } else {
            response.setError("");
        }
        return false;
    }

    /**
     * Starts a crop of the picked gallery image into a freshly named file, which becomes
     * cameraFile so the later REQUEST_CROP result uploads it.
     */
    private boolean onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            cameraFile = createImageFile();
            Uri uri = data.getData();
            Intent intent =
                    MediaUtils.createCropIntent(activity, cameraFile, uri, false);
            activity.startActivityForResult(intent,
                    RequestCodes.REQUEST_CROP);
            return true;
        } else {
            response.setError("");
        }
        return false;
    }

    /**
     * Wraps the single image and its EXIF rotation in a one-item list under the "sl" extra;
     * onPhotoFilterResult reads the edited list back from the same key.
     */
    private void showPhotoFilter(Activity activity, String filePath) {
        ArrayList<StatusAttachment> imgList = new ArrayList<>();
        int degree = ImageRotationUtil.getExifRotation(filePath);
        StatusAttachment status = new ImageUrl(filePath);
        status.setThumbUrl(filePath);
        status.setRotateDegree(degree);
        imgList.add(status);

        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", imgList);
        activity.startActivityForResult(intent,
                RequestCodes.REQUEST_PHOTO_FILTER);
    }

    /**
     * Only the first returned attachment is used, cast to ImageUrl, and its thumb URL is treated
     * as the local file path to upload. A cancelled filter or an empty list sends nothing.
     */
    private void onPhotoFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
        /*
         * 滤镜编辑返回选中的正式图片
         */
            ArrayList<StatusAttachment> selectImgs =
                    (ArrayList<StatusAttachment>) data.getSerializableExtra("sl");
            if (selectImgs != null && selectImgs.size() > 0) {
                ImageUrl status = (ImageUrl) selectImgs.get(0);
                String thumbUrl = status.getThumbUrl();
                // This local variable is separate from the cameraFile field, which this handler
                // leaves unchanged.
                File cameraFile = null;
                if (TextFormatUtil.isNotEmpty(thumbUrl)) {
                    cameraFile = new File(thumbUrl);
                }
                if (cameraFile != null) {
                /*
                 * 上传图片并通知js层
                 */
                    uploadImage(cameraFile);
                } else {
                    response.setError("");
                }
            }
        }
    }

    /**
     * Passes the file's absolute path to ImageUtils.rotateImageFile; a null file is skipped.
     */
    private void rotateCapturedImage(File file) {
        if (file == null) {
            return;
        }
        String cameraImagePath = file.getAbsolutePath();
        ImageUtils.rotateImageFile(cameraImagePath, null);
    }

    /**
     * Handles a camera result that goes on without a crop. The capture is rotated first, then
     * delivered to the value callback as a cached URI or uploaded as base64. A null cameraFile
     * sends nulls to the callback and an empty error, and a cancelled capture does nothing here.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            rotateCapturedImage(cameraFile);
            if (cameraFile != null) {
                if (fileCallback != null && fileCallback.hasValueCallback()) {
                    TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                        private String cachedPath;

                        @Override
                        public void onError(String object, AbsException e) {
                            fileCallback.onReceiveValue(null, null);
                        }

                        @Override
                        public void doInBackground(String object) throws AbsException {
                            cachedPath = ImageUtils.getCachedPathForNetwork(cameraFile.getAbsolutePath());
                        }

                        @Override
                        public void onSuccess(String object) {
                            if (cachedPath != null) {
                                File cachedFile = new File(cachedPath);
                                fileCallback.onReceiveValue(
                                        FileUriUtils.getFileUri(cachedFile),
                                        new Uri[]{FileUriUtils.getFileUri(cachedFile)});
                            }
                        }
                    });
                } else {
                    uploadImage(cameraFile);
                }
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null, null);
                }
                response.setError("");
            }
        }
    }

    /**
     * Handles a camera result that continues into a crop. It returns true after launching the
     * crop, so a REQUEST_CROP result is still to come. A null cameraFile sends nulls to the
     * callback and returns false.
     */
    private boolean onCameraIntentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                rotateCapturedImage(cameraFile);
                Intent intent = null;
                // Above API 23 the file is shared through the FileProvider authority and the crop
                // writes back into the same cameraFile. On older versions the capture is renamed
                // to .tmp and a new cameraFile is created, so the crop reads the original and
                // writes a separate file.
                if (Build.VERSION.SDK_INT > 23) {
                    Context context = activity.getApplicationContext();
                    Uri pictureUri = FileProvider.getUriForFile(activity, AppConfig.fileProviderAuthority, cameraFile);
                    intent = MediaUtils.createCropIntent(context, cameraFile, pictureUri, true);
                } else {
                    File originalFile = new File(cameraFile.getAbsolutePath() + ".tmp");
                    cameraFile.renameTo(originalFile);
                    cameraFile = createImageFile();
                    intent = MediaUtils.createCropIntent(activity, cameraFile, FileUriUtils.getFileUri(originalFile), true);
                }
                activity.startActivityForResult(intent, RequestCodes.REQUEST_CROP);
                return true;
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null, null);
                }
            }
        }
        return false;
    }

    /**
     * Caches the file for the network in the background, then decodes, compresses and
     * base64-encodes it and sends {"fileExt": "jpg", "fileData": ...} as the response data. An
     * exception during encoding is logged and is not reported to the caller.
     */
    private void uploadImage(final File file) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            private String cachedPath;

            @Override
            public void doInBackground(String object) throws AbsException {
                cachedPath = ImageUtils.getCachedPathForNetwork(file.getAbsolutePath());
            }

            @Override
            public void onSuccess(String object) {
                try {
                    String result = Base64Coder.encodeToString(
                            ImageUitls.compressToBytes(ImageUtils.decodeBitmapFile(cachedPath, null)));
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("fileExt", "jpg");
                    resultObj.put("fileData", result);
                    response.setData(resultObj);
                } catch (Exception ex) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + ex.getMessage());
                }
            }

            @Override
            public void onError(String object, AbsException e) {
            }
        });
    }

    /**
     * Routes each request code to its handler. It returns true only when a handler has started a
     * follow-up activity (gallery to filter, gallery crop, camera crop), and false on every other
     * path. A file-chooser result is acted on here only when it is not RESULT_OK, and then an
     * empty error is sent.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_CAMERA) {
            onCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_CAMERA_CROP) {
            return onCameraIntentResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_GALLERY) {
            return onGalleryResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_GALLERY_CROP) {
            return onCropResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_PHOTO_FILTER) {
            onPhotoFilterResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_CROP) {
            onCaptureResult(resultCode, data);
        } else if (requestCode == RequestCodes.REQUEST_FILE_CHOOSER && resultCode != Activity.RESULT_OK) {
            response.sendError("");
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response)
            throws Exception {

        // The callback comes from the extras; without it execute throws right away and nothing is
        // launched.
        this.fileCallback = (FileChooserCallback) getExtra(FileChooserCallback.class);
        if (fileCallback == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }

        // The type defaults to "all" when params or the key is absent.
        String type = "all";
        JSONObject params = request.getParams();
        if (params != null) {
            type = params.optString("type", "all");
        }

        // The reply is asynchronous; it is sent later from onActivityResult and the handlers it
        // calls.
        response.setAsync(true);
        post(new Runnable() {

            @Override
            public void run() {
                startFileChooser(RequestCodes.REQUEST_FILE_CHOOSER);
            }
        });
    }
}
