/*
 * Lets the user take a photo, pick images or a file, or record a video, and reports the outcome
 * through a FileChooserCallback. showImageChooser, showFileChooser and startVideoCapture store the
 * activity and callback in fields, then start another activity with one of this class's request
 * codes; the host later passes the result to onActivityResult, which routes it to a handler by
 * code. The camera and crop flows share the cameraFile field, which holds the photo or crop target
 * from one activity result to the next. With a value callback, results go back as file Uris;
 * otherwise the image goes through PhotoFilterActivity and then sendAvatar. Cancelled results are
 * answered with onReceiveValue(null, null).
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;
import e.k.a.task.TaskManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;

/**
 * One instance holds the activity, callback and cameraFile of the latest show or start call, so
 * results are read against that call's state.
 */
public class ImageChooser implements ActivityResultHandler {
    // 图片模式：拍照不裁剪，相册多选
    public static final int REQUEST_IMAGE_MODE = RequestCodes.IMAGE_MODE  + 200 ;
    // 多图片选取
    private static final int REQUEST_MULTI_IMAGE = RequestCodes.MULTI_IMAGE  + 200 ;
    // 拍照后裁剪
    private static final int REQUEST_CAMERA_PHOTO = RequestCodes.CAMERA_PHOTO  + 200 ;
    // 拍照
    private static final int REQUEST_AVATAR_CAPTURE = RequestCodes.AVATAR_CAPTURE  + 200 ;
    // 图片编辑
    public static final int REQUEST_PHOTO_FILTER = RequestCodes.PHOTO_FILTER  +  200 ;
    // 相册选取后裁剪
    private static final int REQUEST_FILE_PICK = RequestCodes.FILE_PICK  + 200 ;
    // 图片裁剪
    private static final int REQUEST_CAPTURE_FILE = RequestCodes.CAPTURE_FILE  + 200 ;
    // 文件选择
    private static final int REQUEST_GET_CONTENT = RequestCodes.GET_CONTENT  + 200 ;

    /**
     * Like the codes above, this is the RequestCodes value plus 200; onActivityResult compares
     * against these shifted values, so startVideoCapture gets the video branch only when its
     * requestCode is this constant.
     */
    public static final int REQUEST_VIDEO_CAPTURE = RequestCodes.VIDEO_CAPTURE + 200;

    /**
     * Set by every public show or start method; onActivityResult ignores all results while this or
     * callback is null.
     */
    private Activity activity;
    private FileChooserCallback callback;
    /**
     * Photo or crop target in flight: openCamera, handleCropResult, createImageFile callers and
     * the pre-24 branch of handlePhotoCapturedWithUri replace it, and the next handler reads it.
     */
    private File cameraFile;

    /**
     * Runs ImageUtils.getCachedPathForNetwork in doInBackground, then in onSuccess decodes that
     * path, compresses it to bytes and Base64-encodes them into a JSON object with fileExt and
     * fileData. Exceptions there are only logged, onError does nothing, and this method never
     * calls callback itself.
     */
    private void sendAvatar(File file) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Written in doInBackground and read in onSuccess; the anonymous instance carries the
            // path between the two steps.
            private String resultPath;

            @Override
            public void doInBackground(String s) throws AbsException {
                resultPath = ImageUtils.getCachedPathForNetwork(file.getAbsolutePath());
            }

            @Override
            public void onError(String input, AbsException e) {
            }

            @Override
            public void onSuccess(String input) {
                try {
                    Bitmap bitmap = ImageUtils.decodeBitmapFile(resultPath, null);
                    byte[] bytes = ImageUitls.compressToBytes(bitmap);
                    String base64String = Base64Coder.encodeToString(bytes);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileExt", "jpg");
                    jsonObject.put("fileData", base64String);
                } catch (Exception e) {
                    Logger.error("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Last step of both crop flows (REQUEST_CAPTURE_FILE): cameraFile is then the crop output
     * chosen before the cropper was started, and it goes to sendAvatar.
     */
    private void handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                sendAvatar(cameraFile);
            } else if (callback != null) {
                callback.onReceiveValue(null, null);
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(null, null);
            }
        }
    }

    /**
     * Offers every openable type; if no app handles ACTION_GET_CONTENT the exception is caught and
     * no answer is sent to callback.
     */
    private void startGetContent(int requestCode) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(i,requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void handleFilePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // MediaUtils here is the imported com.melvenix.android.util class, because a
            // single-type import shadows the same-named class in this package. data is assumed
            // non-null under RESULT_OK.
            String path = MediaUtils.getPathFromDocumentUri(activity, data.getData());
            // An empty path is answered with an empty result so the web side is not left waiting.
            if (TextFormatUtil.isNotEmpty(path)) {

                    if (callback != null && callback.hasValueCallback()) {
                        // The task passes the path through unchanged and answers it as one file
                        // Uri, both as the single result and as a one-element array.
                        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                            private String resultPath;

                            @Override
                            public void onError(String s, AbsException e) {
                                if (callback != null) {
                                    callback.onReceiveValue(null, null);
                                }
                            }

                            @Override
                            public void doInBackground(String s) throws AbsException {
                                resultPath = path;
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (resultPath != null) {
                                    File file = new File(resultPath);
                                    if (callback != null) {
                                        callback.onReceiveValue(FileUriUtils.getFileUri(file), new Uri[]{FileUriUtils.getFileUri(file)});
                                    }
                                }
                            }
                        });
                    }else
                    {
                        // Without a value callback the file is opened in the photo filter, whose
                        // result comes back under REQUEST_PHOTO_FILTER.
                        openPhotoFilter(activity,path);
                    }
            } else if (callback != null) {
                callback.onReceiveValue(null, null);
            }

        } else {
            if (callback != null) {
                callback.onReceiveValue(null, null);
            }
        }
    }

    /**
     * Reads the "result" list of MediaItem and the "result_original" flag set by
     * MultiImageChooseActivity. Returns true only in the empty-list case; every other outcome
     * returns false.
     */
    private boolean handleMultiImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            boolean isOriginal = data.getExtras().getBoolean("result_original");
            List<MediaItem> mMediaItems;
            mMediaItems = (List<MediaItem>) data.getExtras().get("result");
            if (mMediaItems == null || mMediaItems.size() == 0) {
                // callback is non-null here because onActivityResult returns early when it is
                // null.
                callback.onReceiveValue(null, null);
                return true;
            }
            List<Uri> uris = new ArrayList<>();
            // Each item's data path becomes a file Uri; e.g. two items /a.jpg and /b.jpg give a
            // two-element array in the same order.
            for (MediaItem mediaItem : mMediaItems) {
                uris.add(FileUriUtils.getFileUri(new File(mediaItem.getData())));
            }
            Uri[] results = new Uri[uris.size()];
            uris.toArray(results);
            if (callback != null && callback.hasValueCallback()) {
                // All Uris go in the array, and the single-Uri argument stays null.
                callback.onReceiveValue(null, results);
            } else {
                // Only the first selected item reaches the filter; both paths start from it.
                String originPath = mMediaItems.get(0).getData();
                String compressPath = mMediaItems.get(0).getData();

                // When the two paths match, compressPath is replaced by the cached network copy,
                // and isOriginal then picks which path the filter opens.
                if (originPath.equals(compressPath)) {
                    compressPath = ImageUtils.getCachedPathForNetwork(originPath);
                }

                String selectedPath = isOriginal ? originPath : compressPath;
                openPhotoFilter(activity,selectedPath);
            }
        }
        return false;
    }

    /**
     * Crop-mode gallery result: a new timestamped file becomes cameraFile and receives the crop of
     * the picked Uri, which returns under REQUEST_CAPTURE_FILE. Returns true once the cropper is
     * started.
     */
    private boolean handleCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            cameraFile = createImageFile();
            Uri uri = data.getData();
             Intent intent = MediaUtils.createCropIntent(activity, cameraFile,uri, false);
            activity.startActivityForResult(intent, REQUEST_CAPTURE_FILE);
            return true;
        } else {
            if (callback != null) {
                callback.onReceiveValue(null, null);
            }
        }
        return false;
    }




    /**
     * nanoTime gives each call its own file name. The camera writes to this file, so it is kept in
     * cameraFile for the result handler.
     */
    private void openCamera(int requestCode) {
        cameraFile = ImageUtils.createCameraFile(System.nanoTime() + ".jpg");
        MediaUtils.openCamera(activity, requestCode,cameraFile);
    }

    /**
     * The result comes back as REQUEST_MULTI_IMAGE (image mode) or REQUEST_FILE_PICK (crop mode),
     * depending on the code chosen in the dialog.
     */
    private void openGallery(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("extra_from_js", true);
        intent.setClass(activity, MultiImageChooseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps the one path in a single-element ImageUrl list, with its EXIF rotation as the rotate
     * degree, and passes it as the "sl" extra; handleFilterResult reads the same extra back.
     */
    private void openPhotoFilter(Activity activity, String thumbUrl) {
        ArrayList<StatusAttachment> sl = new ArrayList<>();
        int degree = ImageRotationUtil.getExifRotation(thumbUrl);
        ImageUrl photoEntity = new ImageUrl(thumbUrl);
        photoEntity.setThumbUrl(thumbUrl);
        photoEntity.setRotateDegree(degree);
        sl.add(photoEntity);
        Intent intent = new Intent();
        intent.setClass(activity, PhotoFilterActivity.class);
        intent.putExtra("sl", sl);

        activity.startActivityForResult(intent, REQUEST_PHOTO_FILTER);

    }


    /**
     * Only the first edited ImageUrl is used, and its thumbUrl is taken as the image path.
     */
    private void handleFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<ImageUrl> fl;
            fl = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
            if (fl != null && fl.size() > 0) {
                ImageUrl urlEntity = fl.get(0);
                String thumbUrl = urlEntity.getThumbUrl();
                // This local shadows the field, so the field keeps its camera or crop target.
                final File cameraFile;
                if (TextFormatUtil.isNotEmpty(thumbUrl)) {
                    cameraFile = new File(thumbUrl);
                } else {
                    cameraFile = null;
                }
                if (cameraFile != null) {
                    sendAvatar(cameraFile);
                } else if (callback != null) {
                    callback.onReceiveValue(null, null);
                }
            }
        }
    }

    /**
     * Calls ImageUtils.rotateImageFile on the path with a null second argument and ignores a null
     * file; the media scan is done separately by the callers.
     */
    private void notifyGallery(File file) {
        if (file == null) {
            return;
        }
        ImageUtils.rotateImageFile(file.getAbsolutePath(), null);
    }

    /**
     * Image-mode camera result (REQUEST_AVATAR_CAPTURE): it rotates the photo, adds it to the
     * media index, then returns it as a Uri or passes it to sendAvatar.
     */
    private void handlePhotoCaptured(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            notifyGallery(cameraFile);

            // The scan runs only when the camera left a regular file at cameraFile.
            if (cameraFile != null && cameraFile.exists() && cameraFile.isFile()) {
                MediaUtils.scanMediaFile(activity, cameraFile.getAbsolutePath());
            }
            if (cameraFile != null) {
                if (callback != null && callback.hasValueCallback()) {
                    TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                        private String resultPath;

                        @Override
                        public void onError(String s, AbsException e) {
                            if (callback != null) {
                                callback.onReceiveValue(null, null);
                            }
                        }

                        @Override
                        public void doInBackground(String s) throws AbsException {

                            // cameraFile is read from the field when the task runs, so a later
                            // openCamera before this point changes which file is copied.
                            resultPath = ImageUtils.getCachedPathForNetwork(cameraFile.getAbsolutePath());
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (resultPath != null) {
                                File file = new File(resultPath);
                                if (callback != null) {
                                    callback.onReceiveValue(FileUriUtils.getFileUri(file), new Uri[]{FileUriUtils.getFileUri(file)});
                                }
                            }
                        }
                    });
                } else {
                    sendAvatar(cameraFile);
                }
            } else {
                if (callback != null) {
                    callback.onReceiveValue(null, null);
                }
            }
        }
    }

    /**
     * Crop-mode camera result (REQUEST_CAMERA_PHOTO). It starts the cropper on the photo and
     * returns true once that is done, and false in all other cases.
     */
    private boolean handlePhotoCapturedWithUri(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                notifyGallery(cameraFile);

                Intent intent = null;

                if (Build.VERSION.SDK_INT > 23) {

                    Uri sourceUri = FileProvider.getUriForFile(activity, AppConfig.fileProviderAuthority, cameraFile);
                     intent = MediaUtils.createCropIntent(activity.getApplicationContext(), cameraFile, sourceUri, true);

                } else {
                    // Below 24 the photo is renamed to its path plus ".tmp" (e.g. 123.jpg to
                    // 123.jpg.tmp), and a new cameraFile is made as the crop output.
                    File sourceFile = new File(cameraFile.getAbsolutePath() + ".tmp");
                    cameraFile.renameTo(sourceFile);
                    cameraFile = createImageFile();
                    Uri sourceUri = FileUriUtils.getFileUri(sourceFile);
                    intent = MediaUtils.createCropIntent(activity, cameraFile, sourceUri, true);
                }
                activity.startActivityForResult(intent, REQUEST_CAPTURE_FILE);
                return true;
            } else {
                if (callback != null) {
                    callback.onReceiveValue(null, null);
                }
            }
        }
        return false;
    }


    /**
     * Builds names like IMG_yyyyMMdd_HHmmss_j.jpg, trying j from 0 to 99 and stopping at the first
     * that does not exist; if _0 exists, _1 is tried. If all 100 exist, the _99 candidate is
     * returned anyway.
     */
    public File createImageFile() {
        String timeStamp = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        File file = null;
        for (int j = 0; j < 100; j++) {
            String imageFileName = timeStamp + "_" + j;
            file = ImageUtils.createCameraFile(imageFileName + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    /**
     * With RESULT_OK, an unknown request code answers null, null. Results other than OK or
     * CANCELED get no answer. Returns true only when a handler returns true: a crop was started,
     * or the multi-image list was empty.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_AVATAR_CAPTURE) {
                handlePhotoCaptured(resultCode, data);
            } else if (requestCode == REQUEST_CAMERA_PHOTO){
                return handlePhotoCapturedWithUri(resultCode, data);
            } else if (requestCode == REQUEST_MULTI_IMAGE ) {
                return handleMultiImageResult(resultCode, data);
            } else if (requestCode == REQUEST_FILE_PICK) {
                return handleCropResult(resultCode, data);
            }else if (requestCode == REQUEST_PHOTO_FILTER) {
                handleFilterResult(resultCode, data);
            }else if (requestCode == REQUEST_CAPTURE_FILE) {
                 handleCaptureResult(resultCode, data);
            }else if (requestCode == REQUEST_GET_CONTENT) {
                handleFilePickResult(resultCode, data);
            }else if (requestCode == REQUEST_VIDEO_CAPTURE){
                // The recorder's data Uri is sent both as the single result and as a one-element
                // array; a missing Uri gives null, null.
                Uri uri = data == null ? null : data.getData();
                Uri[] uris = uri != null ? new Uri[]{uri} : null;
                if (callback != null) {
                    callback.onReceiveValue(uri, uris);
                }
            }else {
                if(callback!=null)
                    callback.onReceiveValue(null, null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if(callback!=null) {
                callback.onReceiveValue(null, null);
            }
        }
        return false;
    }

    /**
     * Two-item dialog with camera and gallery. A requestCode equal to REQUEST_IMAGE_MODE selects
     * the uncropped camera and multi-select codes; any other value selects the crop flows. The
     * cancel listener answers the callback passed to this call.
     */
    public void showImageChooser(Activity activity, final int requestCode,final FileChooserCallback callback) {
        this.activity = activity;
        this.callback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onReceiveValue(null, null);
                }
            }
        });
        String[] items = new String[]{AppUtils.getString(R.string.multexpression_item_camera), AppUtils.getString(R.string.contact_choose_picture)};
        builder.setTitle(AppUtils.getString(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera(requestCode == REQUEST_IMAGE_MODE?REQUEST_AVATAR_CAPTURE:REQUEST_CAMERA_PHOTO);
                        break;
                    case 1:
                        openGallery(requestCode == REQUEST_IMAGE_MODE?REQUEST_MULTI_IMAGE:REQUEST_FILE_PICK);
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Same choices as showImageChooser plus a third item for the content picker, which always uses
     * REQUEST_GET_CONTENT. The cancel listener reads the callback field at cancel time.
     */
    public void showFileChooser(Activity activity, final int requestCode,final FileChooserCallback callback) {
        this.activity = activity;
        this.callback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ImageChooser.this.callback != null) {
                    ImageChooser.this.callback.onReceiveValue(null, null);
                }
            }
        });
        String[] items = new String[]{AppHelper.getString(R.string.multexpression_item_camera), AppHelper.getString(R.string.contact_choose_picture), AppHelper.getString(R.string.myfile_select_file)};
        builder.setTitle(AppHelper.getString(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera(requestCode == REQUEST_IMAGE_MODE?REQUEST_AVATAR_CAPTURE:REQUEST_CAMERA_PHOTO);
                        break;
                    case 1:
                        openGallery(requestCode == REQUEST_IMAGE_MODE?REQUEST_MULTI_IMAGE:REQUEST_FILE_PICK);
                        break;
                    case 2:
                        startGetContent(ImageChooser.REQUEST_GET_CONTENT);
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks PermissionManager2 for CAMERA and RECORD_AUDIO under requestCode. Once they are
     * granted, it starts the recorder with a quality extra and, if useFrontCamera is set, a
     * camera-facing extra. Exceptions while starting are only printed, and onFail does nothing.
     */
    public void startVideoCapture(final Activity activity, final boolean useFrontCamera,
                                  final int requestCode, final FileChooserCallback callback) {
        this.activity = activity;
        this.callback = callback;
        PermissionManager2.getInstance().requestPermissions(activity, requestCode, new PermissionManager2.PermissionCallback() {
            @Override
            public void onSuccess() {
                try {
                    Intent videoCaptureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
                    videoCaptureIntent.putExtra("android.intent.extra.videoQuality", 1);
                    videoCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (useFrontCamera) {
                        videoCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                    activity.startActivityForResult(videoCaptureIntent, requestCode);
                } catch( Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
