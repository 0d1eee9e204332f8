/*
 * Static helpers shared by the camera screens. They cover storage paths and free-space checks,
 * picking picture and video sizes from camera-supported lists, permission and error dialogs,
 * focus-frame and preview layout, and saving a captured bitmap. To save, saveToAlbum checks the
 * activity and external storage and requests storage permission. It then calls compressAndSave to
 * downscale and JPEG-encode the bitmap, and notifies the media scanner. Failures reach callers as
 * numeric codes through CameraManager2.PictureCallback, and showCaptureError turns some of these
 * codes into toasts.
 */
package com.galvonex.camera.storage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.galvonex.camera.business.CapturePreviewInfo;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.model.IndexHolder;
import com.galvonex.camera.preview.CameraManager2;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.ui.widget.FlashSwitchPopup;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ScreenUtils;

import app.dialog.factory.DialogFactory;
import permission.helper.PermissionConstants;
import permission.helper.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class CameraUtils {
    private static final String TAG = "a";

    /**
     * True only when storage is mounted, the external root path is non-empty, path lies under that
     * root, and getFreeSpaceMb() returns 512 or less. compressAndSave uses it after an IOException
     * to choose between 10004 and 10009.
     */
    public static boolean isExternalPathWritable(String path) {
        String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        return MediaUtils.isSdCardMounted() &&
                !TextUtils.isEmpty(sdCardDir) &&
                path.startsWith(sdCardDir) &&
                getFreeSpaceMb() <= 512;
    }

    /**
     * Joins LocalFileUtils.getLocalFilePath() with a generated image file name; no file is created
     * here.
     */
    public static String getCapturePath() {
        return new File(LocalFileUtils.getLocalFilePath(), MediaUtils.createImageFileName())
                .getAbsolutePath();
    }

    /**
     * Same as getCapturePath, but with a generated video file name.
     */
    public static String getVideoPath() {
        return new File(LocalFileUtils.getLocalFilePath(), MediaUtils.createVideoFileName())
                .getAbsolutePath();
    }

    /**
     * 获取有效的文件路径
     */
    public static String getValidSavePath(CapturePreviewInfo prefs) {
        // Returns the output path only when it is non-empty and the file exists; otherwise returns
        // null.
        String path = prefs.getOutputPath();
        String result = null;
        if (!TextUtils.isEmpty(path) && LocalFileUtils.fileExists(path)) {
            result = path;
        }

        return result;
    }

    /**
     * Picks a picture size in two passes. The first keeps sizes whose short/long ratio exactly
     * equals that of minWidth x minHeight, with a long side of at most 2960 and a short side of at
     * most 1440. It takes the largest area, and a later equal area wins. For 1080x1920 (0.5625),
     * the list 4000x2250, 1920x1080, 1280x720 yields 1920x1080, because 4000x2250 is too large. If
     * nothing matches, the second pass ignores ratio and takes the largest area not above
     * minWidth*minHeight. The result is null when that finds nothing or the list is null or empty.
     */
    public static Camera.Size chooseBestPictureSize(List<Camera.Size> list, int minWidth, int minHeight) {
        if (list != null && list.size() > 0) {
            float bestAspectRatio = aspectRatio(minWidth, minHeight);
            int bestIndex = -1;
            int maxMegaPixal = 0;
            for (int n = 0; n < list.size(); n++) {
                float currRatio = aspectRatio(list.get(n).width, list.get(n).height);
                if (currRatio == bestAspectRatio && list.get(n).width * list.get(n).height >= maxMegaPixal) {
                    if (Math.max(list.get(n).width, list.get(n).height) <= 2960 &&
                            Math.min(list.get(n).width, list.get(n).height) <= 1440) {
                        maxMegaPixal = list.get(n).width * list.get(n).height;
                        bestIndex = n;
                    }
                }
            }

            if (bestIndex != -1) {
                return list.get(bestIndex);
            } else {
                // Fallback example: for 1000x1000, 1280x720 (921600) beats 800x600 (480000), and
                // 1920x1080 is excluded because it exceeds 1000000.
                maxMegaPixal = 0;
                for (int n = 0; n < list.size(); n++) {
                    if (list.get(n).height * list.get(n).width >= maxMegaPixal &&
                            (list.get(n).height * list.get(n).width) <= (minHeight * minWidth)) {
                        bestIndex = n;
                        maxMegaPixal = list.get(n).height * list.get(n).width;
                    }
                }
                if (bestIndex != -1) {
                    return list.get(bestIndex);
                }
                return null;
            }
        }
        return null;
    }


    /**
     * 选择视频最佳的尺寸
     */
    public static Camera.Size chooseOptimalVideoSize(List<Camera.Size> choices,
                                                     List<Camera.Size> allSupportedVideoSizes, int width, int height, int maxWidth,
                                                     int maxHeight, boolean pictureRatio) {
        // desiredRatio is width/height as given, while each candidate's ratio is its short side
        // over its long side, so an exact match needs width no greater than height; for 720x1280
        // it is 0.5625.
        double desiredRatio = (double) width / height;
        double minVideoRatio;
        double videoRatio;
        // A null choices list falls back to all supported sizes, so allSupportedVideoSizes must be
        // non-null. Every pass skips sizes not contained in it, and Camera.Size equality compares
        // width and height.
        if (choices == null) {
            choices = allSupportedVideoSizes;
        }


        Camera.Size bestSize = null;
        boolean roundAspectRatioMatch = false;
        double minRoundWidthDiff = Double.MAX_VALUE;
        double minRoundHeightDiff = Double.MAX_VALUE;
        double minVideoFileSize = Double.MAX_VALUE;
        for (Camera.Size sz : choices) {
            if (!allSupportedVideoSizes.contains(sz)) {
                continue;
            }
            // minVideoRatio is the candidate's shorter side and videoRatio its longer side; ratio
            // is their quotient, at most 1.
            minVideoRatio = Math.min(sz.width, sz.height);
            videoRatio = Math.max(sz.width, sz.height);
            double ratio = minVideoRatio / videoRatio;
            Logger.debug(TAG, "getOptimalVideoSize: " + ratio);
            // When pictureRatio is set, the first supported size whose long side equals maxHeight
            // and does not exceed maxWidth wins outright and ends the scan.
            if (pictureRatio && (videoRatio == maxHeight) && (videoRatio <= maxWidth) && allSupportedVideoSizes.contains(sz)) {
                bestSize = sz;
                break;
            }

            // Exact ratio matches take priority, and among them the long side nearest maxHeight
            // wins, with a later tie replacing an earlier one. After any exact match, non-matching
            // sizes are no longer considered. Example: for 0.5625 and maxHeight 1280, 1920x1080 is
            // taken first (difference 640), then replaced by 1280x720 (difference 0).
            if (ratio == desiredRatio) {

                if (!roundAspectRatioMatch || Math.abs(videoRatio - maxHeight) <= minVideoFileSize) {
                    minVideoFileSize = Math.abs(videoRatio - maxHeight);
                    bestSize = sz;
                }
                roundAspectRatioMatch = true;

            } else if (!roundAspectRatioMatch) {

                // Until an exact match appears, the size with the nearest ratio is kept. An equal
                // ratio gap is broken by the long side closer to maxHeight.
                double heightDiff = Math.abs(ratio - desiredRatio);
                if (heightDiff < minRoundHeightDiff) {
                    minRoundHeightDiff = heightDiff;
                    bestSize = sz;
                } else if (heightDiff == minRoundHeightDiff) {
                    if (Math.abs(videoRatio - maxHeight) < minRoundWidthDiff) {
                        minRoundWidthDiff = Math.abs(videoRatio - maxHeight);
                        bestSize = sz;
                    }
                }
            }
        }

        // Reached when the scan picked nothing. The fallback still requires membership in
        // allSupportedVideoSizes and returns the size whose long side is nearest maxHeight, or
        // null.
        if (bestSize == null) {

            double minVideoHeightSize = Double.MAX_VALUE;
            for (Camera.Size sz : choices) {
                videoRatio = Math.max(sz.width, sz.height);
                double heightDiff = videoRatio - maxHeight;
                if (Math.abs(heightDiff) < minVideoHeightSize && allSupportedVideoSizes.contains(sz)) {
                    minVideoHeightSize = Math.abs(heightDiff);
                    bestSize = sz;

                }
            }
        }

        return bestSize;
    }

    /**
     * The block size is multiplied by the available block count as a long, so the product cannot
     * overflow int, and the result is divided by 1024. Example: 4096-byte blocks with 262144
     * available give 1073741824 bytes and a result of 1048576.
     */
    public static long getFreeSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long free = stat.getBlockSize();

        free = free * stat.getAvailableBlocks();
        return free / 1024;
    }

    /**
     * 计算图片纵横比
     */
    private static float aspectRatio(int w, int h) {
        // Does not depend on orientation: 1920x1080 and 1080x1920 both give 0.5625, and the result
        // never exceeds 1 for positive sides.
        int max = Math.max(w, h);
        int min = Math.min(w, h);
        return (float) min * 1.0f / (float) max;
    }

    /**
     * Flag 1001 shows the microphone message and 1002 the camera message. The button of either
     * dialog closes the activity through finishWithNoPermission; other flags do nothing.
     */
    public static void handlePermissionResult(final Activity activity, int flag) {
        switch (flag) {
            case 1001:
                PermissionHelper.showSettingsDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithNoPermission(activity);
                    }
                }, AppUtils.getString2(R.string.no_mic_permission));
                break;
            case 1002:
                PermissionHelper.showSettingsDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithNoPermission(activity);
                    }
                }, AppUtils.getString2(R.string.no_camera_permission));
                break;
        }
    }

    /**
     * Only flag 1001 triggers a request: the CAMERA permission with request code 1002, the same
     * value handlePermissionResult uses for its camera dialog. Other flags are ignored.
     */
    public static void requestCameraPermission(CameraCaptureActivity activity, int flag) {
        switch (flag) {
            case 1001:
                activity.requestPermissionsWithCallback(1002, activity, "android.permission.CAMERA");
                break;
        }

    }

    /**
     * 逐渐隐藏
     */
    public static void fadeOutAndHide(final ImageView view, boolean animated) {
        view.clearAnimation();

        // Without animation the view is hidden at once; otherwise R.anim.alpha_out runs, and the
        // view becomes GONE only when that animation ends.
        if (!animated) {
            view.setVisibility(View.GONE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(MelvenixApplication.getAppContext(),
                    R.anim.alpha_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Linear search with String.equals. s must be non-null whenever the list is non-empty; a null
     * or empty list returns false.
     */
    public static boolean containsString(final List<String> list, final String s) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (s.equals(list.get(i))) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Compares unboxed values, so a null element throws NullPointerException; a null or empty list
     * returns false.
     */
    public static boolean containsInt(final List<Integer> list, final int id) {
        boolean result = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).intValue()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Sets the view to screen width and scales its height by the long side over the short side of
     * info.getFocusPoint(). Example: a 1920x1080 point on a 1080-pixel-wide screen gives height
     * 1920. With a null point the current params are reapplied unchanged. The view's params must
     * be FrameLayout.LayoutParams, or the cast throws.
     */
    public static void adjustPreviewLayout(ImageView view, CapturePreviewInfo info) {
        FrameLayout.LayoutParams dimens = (FrameLayout.LayoutParams) view.getLayoutParams();

        Point point = info.getFocusPoint();
        if (point != null) {
            float ratio = (float) Math.max(point.x, point.y) /
                    (float) Math.min(point.x, point.y);
            dimens.width = ScreenUtils.getScreenWidth(MelvenixApplication.getAppContext());
            dimens.height = (int) (dimens.width * ratio);
        }

        // 设置预览视图尺寸
        view.setLayoutParams(dimens);
    }

    /**
     * Writes the bitmap to imgPath as JPEG and returns imgPath, or reports an error code to
     * listener and returns null. On Wi-Fi the high-quality size target and quality 90 are used,
     * otherwise 80. Example: 4000x3000 with sample 2 becomes 2000x1500, or the targetSize
     * dimensions when 2000x1500 has the larger area. With sample 1 the bitmap is encoded unscaled.
     */
    private static String compressAndSave(String imgPath, Bitmap bitmap, CameraManager2.PictureCallback listener) {
        File toSaveFile = new File(imgPath);
        FileOutputStream fos = null;
        try {
            // Commons IO openOutputStream creates missing parent directories and opens the file
            // for overwriting.
            fos = FileUtils.openOutputStream(toSaveFile);
            boolean highQuality = NetworkUtils2.isWifiConnected(AppUtils.getAppContext());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] targetSize = ImageUtils.calcTargetSize(width, height, highQuality);
            int maxWidth = targetSize[0];
            int maxHeight = targetSize[1];
            int sample = ImageUtils.calcSampleSizeForSize(highQuality, width, height);
            int thumbnailWidth = width / sample;
            int thumbnailHeight = height / sample;
            // Rescales only when the sample size shrinks the image, capping the area at
            // targetSize; the input bitmap stays intact and only the scaled copy is recycled.
            Bitmap source = bitmap;
            if (thumbnailHeight != height || thumbnailWidth != width) {
                Bitmap newBitmap;
                if (thumbnailWidth * thumbnailHeight > maxWidth * maxHeight) {
                    newBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                } else {
                    newBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, true);
                }

                //新创建的Bitmap在压缩之后回收，原先的Bitmap留给调用方
                bitmap = newBitmap;
            }

            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, highQuality ? 90 : 80, fos);
            }
            if (bitmap != source) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            Logger.debug("CaptureOp", "save Photo to album failed at IO.");
            if (listener != null) {
                // An IO failure on external storage while getFreeSpaceMb is 512 or less reports
                // 10004, which showCaptureError shows as the tip_storage_no_free toast. Any other
                // IO failure reports 10009.
                if (CameraUtils.isExternalPathWritable(imgPath)) {
                    listener.onPictureResult(false, null, 10004);
                } else {
                    listener.onPictureResult(false, null, 10009);
                }
            }
            imgPath = null;
        } catch (OutOfMemoryError e) {
            // Running out of memory while scaling or encoding reports 10009.
            Logger.debug("CaptureOp", "save Photo to album failed at OOM.");
            if (listener != null) {
                listener.onPictureResult(false, null, 10009);
            }
            imgPath = null;
        } finally {
            // The stream is closed on every path, including a failure partway through the write.
            if (fos != null) {
                try {
                    //关闭流
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return imgPath;
    }

    /**
     * 保存图像到相册
     */
    public static void saveToAlbum(final Activity activity, final Bitmap bitmap,
                                   final String path, final CameraManager2.PictureCallback listener) {

        // A finishing activity returns without any callback.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        String status = Environment.getExternalStorageState();
        // Unmounted storage reports 10002, which showCaptureError shows as toast_71.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            if (listener != null) {
                listener.onPictureResult(false, null, 10002);
            }
            return;
        }

        // Storage permission is requested with code 0, and the save runs only in onSuccess.
        PermissionManager2.getInstance().requestPermissions(activity, 0, new PermissionManager2.PermissionCallback() {
            @Override
            public void onSuccess() {

                // On failure, compressAndSave has already reported its own code, and this method
                // then also reports 10009, so the listener can receive two results.
                String imgPath = compressAndSave(path, bitmap, listener);

                boolean exist = !TextUtils.isEmpty(imgPath);
                if (exist) {
                    // The media scanner is notified only when a file was written.
                    CameraAlbum.notifyMediaScanner(imgPath);
                }
                if (listener != null) {
                    // 0 means success and 10009 means failure; the bitmap passed here is the
                    // original one, which compressAndSave does not recycle.
                    listener.onPictureResult(exist, bitmap, exist ? 0 : 10009);
                }
            }

            @Override
            public void onFail() {
                // A denied permission shows the storage message dialog and reports 10002.
                showMessage(activity, AppUtils.getString2(R.string.permission_storage));
                if (listener != null) {
                    listener.onPictureResult(false, null, 10002);
                }
            }
        }, PermissionConstants.STORAGE);
    }

    /**
     * Ends the screen with RESULT_CANCELED and an error_code extra of no_permission, which the
     * calling activity receives as its result.
     */
    private static void finishWithNoPermission(Activity activity) {
        Intent data = new Intent();
        data.putExtra("error_code", "no_permission");
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /**
     * The dialog's button posts IndexHolder(100) on the default EventBus.
     */
    public static void showCameraPermissionTip(Activity activity) {
        DialogFactory.createSimpleDialog(activity, AppUtils.getString2(R.string.tip),
                AppUtils.getString2(R.string.camera_permission_not_open_tip),
                AppUtils.getString2(R.string.scan_dialog_btn), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        EventBus.getDefault().post(new IndexHolder(100));
                    }
                });
    }

    /**
     * Shows the popup at anchor immediately and returns it so the caller can keep or dismiss it.
     */
    public static FlashSwitchPopup createFlashMenu(Context context, View anchor, FlashState state, int cameraId,
                                                   FlashSwitchPopup.FlashSwitchListener listener) {
        FlashSwitchPopup menu = new FlashSwitchPopup(context, state, cameraId);
        menu.setListener(listener);
        menu.showAtAnchor(anchor);

        return menu;
    }

    /**
     * Centers the focus frame on x,y using half of video_focus_frame_size. The frame shows only
     * if, padded by 2 dp, it stays at least 44 dp below the top and above the screen height plus
     * customNavHeight minus 120 dp for video or 80 dp otherwise. Example at density 1 with a 40 px
     * half-size: y 100 gives topY 58, which passes the 44 px top limit. Margins are clamped at 0,
     * and an invalid position leaves the view unchanged.
     */
    public static void showFocusFrame(Activity context, boolean isVideoOp, int customNavHeight, View target, int x, int y) {

        int focusImageSize = MelvenixApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.video_focus_frame_size) / 2;
        int imageX = x - focusImageSize;
        int imageY = y - focusImageSize;

        int framePadding = DensityUtils.dip2px(context, 2.0F);
        int focusframe_padding_header = 44;
        int focusframe_padding_bottom = isVideoOp ? 120 : 80;

        int screenPaddingWithDpBottom = DensityUtils.dip2px(context, focusframe_padding_bottom);
        int screenpaddingWithDpTop = DensityUtils.dip2px(context, focusframe_padding_header);

        int bottomY = y + focusImageSize + framePadding;
        int topY = imageY - framePadding;

        boolean valid = bottomY <= ScreenUtils.getScreenHeight(context) + customNavHeight - screenPaddingWithDpBottom
                && topY >= screenpaddingWithDpTop;

        if (valid) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            params.leftMargin = (imageX <= 0) ? 0 : imageX;
            params.topMargin = (imageY <= 0) ? 0 : imageY;
            target.setLayoutParams(params);
            target.setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.scale_home_operation_up);
            target.startAnimation(operatingAnim);
        }
    }

    /**
     * Reuses the settings dialog with no click listener.
     */
    public static void showMessage(Activity activity, String msg) {
        PermissionHelper.showSettingsDialog(activity, null, msg);
    }

    /**
     * As in showCameraPermissionTip, the button posts IndexHolder(100) on the default EventBus.
     */
    public static void showStartVideoError(Activity activity) {
        DialogFactory.createSimpleDialog(activity, AppUtils.getString2(R.string.tip),
                AppUtils.getString2(R.string.start_video_error), AppUtils.getString2(R.string.confirm_im), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        EventBus.getDefault().post(new IndexHolder(100));
                    }
                });
    }

    public static void openImageEditor(Activity activity, String path) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
        // The edited image goes to a new file named edit_ plus System.nanoTime(), and the editor
        // starts with request code 37 for onActivityResult.
        intent.putExtra("IMAGE_SAVE_PATH", ImageUtils.createCameraFile("edit_" + System.nanoTime() + ".jpg").getAbsolutePath());
        activity.startActivityForResult(intent, 37);
    }

    /**
     * 10001 and 10003 share the camera-permission tip; codes with no case, including 0 and 10009,
     * show nothing.
     */
    public static void showCaptureError(int errCode) {
        Context context = MelvenixApplication.getAppContext();
        switch (errCode) {
            case 10001:
            case 10003:
                ToastUtils2.showShortToast(context, R.string.camera_permission_not_open_tip);
                break;
            case 10004:
                ToastUtils2.showShortToast(context, R.string.tip_storage_no_free);
                break;
            case 10008:
                ToastUtils2.showShortToast(context, R.string.tip_shoot_failed);
                break;
            case 10002:
                ToastUtils2.showShortToast(context, R.string.toast_71);
                break;
            default:
                break;
        }
    }

}
