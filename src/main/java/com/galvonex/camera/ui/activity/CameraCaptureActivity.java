/*
 * Runs a full-screen screen that takes a photo or a short video and returns it to the caller.
 * captureType 1003 from the intent builds a CameraController for photos. Any other value builds a
 * CameraRecorder for video, and the activity serves as that controller's CaptureCallback while a
 * CaptureViewController draws the UI. In photo mode a taken bitmap leads to the showPhoto state.
 * Send and edit use the saved file if there is one; otherwise they hand the bitmap over and finish
 * in onFlashChanged according to commitType. A finished video goes to CompleteVideoActivity under
 * request 36, whose OK result is returned.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.business.CaptureCallback;
import com.galvonex.camera.business.CapturePreviewInfo;
import com.galvonex.camera.business.CaptureState;
import com.galvonex.camera.business.CaptureViewController;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.business.ShootCommitType;
import com.galvonex.camera.capture.CameraController;
import com.galvonex.camera.model.IndexHolder;
import com.galvonex.camera.preview2.CameraRecorder;
import com.galvonex.camera.storage.CameraAlbum;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.camera.ui.widget.FlashSwitchPopup;
import com.galvonex.logsdk.SyncLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permission.helper.PermissionCallback;

@NBSInstrumented
public class CameraCaptureActivity extends SwipeBackActivity implements PermissionCallback, CaptureCallback, FlashSwitchPopup.FlashSwitchListener {
    private String outputPath;
    /**
     * Kept when the intent has no extra. 1003 selects photo mode and every other value selects
     * video mode, while back handling also compares against 1004.
     */
    private int captureType = 1004;
    /**
     * Stays 0 until onRotationChanged stores the camera count; onChangeCamera reads it to refuse
     * switching with zero or one camera.
     */
    int cameraCount = 0;
    private CaptureViewController captureManager;
    /**
     * Holds either a CameraController or a CameraRecorder, chosen once in initCamera and released
     * in onDestroy.
     */
    private CapturePreviewInfo cameraController;
    private FlashSwitchPopup flashPopup;

    private boolean hidePicEdit;
    private int orientation;
    private CaptureState captureState = CaptureState.makeVideo;
    /**
     * Records which action waits for onFlashChanged: send returns the file, photo_edit opens the
     * editor. It is set back to none whenever a result, edit or redisplay takes over.
     */
    private ShootCommitType commitType = ShootCommitType.none;
    private Bitmap photoBitmap;
    private String videoPath;
    private long videoSize;
    private String timeText;
    /**
     * Whole seconds from the last record tick. It blocks stopping before 2 s and is returned as
     * the video's time.
     */
    int recordedSeconds;
    /**
     * Set when send or edit is asked for before any bitmap has arrived; onPhotoTaken then sends
     * the bitmap and clears the flag.
     */
    private boolean pendingSend = false;
    /**
     * Set once a result has been returned. It stops onDestroy from calling deleteCapturedFile on the
     * photo that was just handed back.
     */
    private boolean saved = false;

    private void deleteCapturedFile() {
        // This deletes the file at the controller's valid save path and tells
        // the media scanner about the change.
        String filePath = CameraUtils.getValidSavePath(cameraController);
        if (!TextUtils.isEmpty(filePath)) {
            LocalFileUtils.deleteFileSafely(filePath);
            CameraAlbum.notifyMediaScanner(filePath);
        }
    }

    /**
     * The reference is only cleared when the popup was showing; a hidden popup object is kept.
     */
    private void dismissFlashPopup() {
        if (flashPopup != null && flashPopup.isShowing()) {
            flashPopup.dismiss();
            flashPopup = null;
        }
    }

    /**
     * Clearing the field matters because sendPhoto, editPhotoAction and onPhotoTaken treat a null
     * bitmap as not yet delivered.
     */
    private void recycleBitmap() {
        if (photoBitmap != null) {
            if (!photoBitmap.isRecycled()) {
                photoBitmap.recycle();
            }
            photoBitmap = null;
        }
    }

    /**
     * An empty path does nothing and the activity stays open. Otherwise saved is set first, so
     * onDestroy keeps the file just returned.
     */
    private void returnResult(String path) {
        if (!TextUtils.isEmpty(path)) {
            commitType = ShootCommitType.none;
            saved = true;
            Intent intent = new Intent();
            intent.putExtra("extra_capture_file_return", path);
            this.setResult(Activity.RESULT_OK, intent);
            CameraCaptureActivity.this.finish();
        }
    }

    /**
     * Shows the photo from the controller's valid save path together with the in-memory bitmap. It
     * runs on resume in the photo-result state, after a photo taken with showNow, and when the
     * editor is cancelled.
     */
    private void saveEditedPhoto() {
        commitType = ShootCommitType.none;
        String path = CameraUtils.getValidSavePath(cameraController);
        captureManager.showPhoto(path, photoBitmap, cameraController);
    }

    /**
     * Only acts while a photo result is shown. An existing saved file is returned at once;
     * otherwise commitType becomes send and the bitmap is handed over, or the send waits for it.
     */
    private void sendPhoto() {
        if (isShowingPhotoResult()) {
            String path = CameraUtils.getValidSavePath(cameraController);
            if (!TextUtils.isEmpty(path)) {
                returnResult(path);
                return;
            }

            commitType = ShootCommitType.send;
            Bitmap bitmap = photoBitmap;
            // No bitmap yet: a loading dialog is shown and pendingSend lets onPhotoTaken continue
            // the send when the bitmap arrives.
            if (bitmap == null) {
                pendingSend = true;
                if (!LoadingDialogManager.getInstance().isShowing()) {
                    commitType = ShootCommitType.send;
                    LoadingDialogManager.getInstance().showLoadingDialog(CameraCaptureActivity.this, AppUtils.getString2(R.string.ext_258));
                }
            } else {
                sendBitmap(bitmap);
            }
        }
    }

    /**
     * Only reached in photo mode, so the controller is a CameraController. The dialog shown here
     * is dismissed in onFlashChanged, which also performs the step selected by commitType.
     */
    private void sendBitmap(Bitmap bitmap) {
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showLoadingDialog(this, AppUtils.getString2(R.string.ext_258));
        }

        cameraController.setPreviewBitmap(bitmap);
    }

    private void editPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            commitType = ShootCommitType.none;
            captureManager.showHolderImage(path, cameraController);

            CameraUtils.openImageEditor(this, path);
        }
    }

    /**
     * Path and size are kept for handleEditResult request 36, and the timer text is reset to 00:00
     * after the launch.
     */
    private void finishWithVideo(int requestCode, String path, long size) {
        videoPath = path;
        videoSize = size;
        CompleteVideoActivity.launchForResult(this, path, timeText, size, requestCode);
        this.resetRecordTimer();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            captureType = intent.getIntExtra("extra_camera_capture_type", 1004);
            hidePicEdit = intent.getBooleanExtra("extra_hide_pic_edit", false);
            outputPath = intent.getStringExtra("extra_capture_output_path");
        }

    }

    private void setCaptureMode(boolean photoOnly) {
        CaptureViewController controller = this.captureManager;
        CaptureState state;
        if (photoOnly) {
            state = CaptureState.shoot;
        } else {
            state = CaptureState.makeVideo;
        }

        controller.updateForState(state, hidePicEdit);
        captureState = state;
    }

    /**
     * Camera permission (code 1002) is requested for photos and audio permission (code 1001) for
     * video. The controller is built right after the request is issued, before any grant arrives.
     */
    private void initCamera() {
        boolean photoOnly;
        if (captureType == 1003) {
            photoOnly = true;
        } else {
            photoOnly = false;
        }

        this.setCaptureMode(photoOnly);
        captureManager.applyBottomBarStyle(photoOnly);
        ActivityHelper.setTranslucentNavigation(this);
        if (photoOnly) {
            this.requestPermissionsWithCallback(1002, this, android.Manifest.permission.CAMERA);
            this.cameraController = new CameraController(this, outputPath, this);
        } else {
            this.requestPermissionsWithCallback(1001, this, android.Manifest.permission.RECORD_AUDIO);
            this.cameraController = new CameraRecorder(this, outputPath, this);
        }

        captureManager.updateFlashButton(false, cameraController);
        captureManager.bindClickListeners();
    }

    private void initManager() {
        captureManager = new CaptureViewController(this);
    }


    /**
     * requestWindowFeature must come before content is set, and initManager and readIntentExtras
     * must precede initCamera, which uses captureManager, captureType and outputPath.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CameraCaptureActivity.class.getName());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.act_camera_capture);
        this.initManager();
        this.readIntentExtras();
        this.initCamera();
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * A photo still on show that was never returned is deleted here; returnResult sets saved to
     * keep it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        this.cameraController.destroy();
        this.captureManager.stopRecordAnimation();
        // If the activity closes with a photo still on show and not returned, deleteCapturedFile is
        // called on it.
        if (isShowingPhotoResult() && !saved) {
            this.deleteCapturedFile();
        }

        this.dismissFlashPopup();
        this.recycleBitmap();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Index 100 closes the screen, 101 updates the bottom margin for
     * the current orientation, and any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(IndexHolder event) {
        int index = event.index;
        if (index != 100) {
            if (index == 101) {
                CameraCaptureActivity.this.captureManager.updateBottomMargin(CameraCaptureActivity.this.orientation, CameraCaptureActivity.this.cameraController);
            }
        } else {
            CameraCaptureActivity.this.finish();
        }

    }

    /**
     * Discards a video still being recorded when the screen leaves the foreground, through the
     * controller's resetState.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraController.resetState();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CameraCaptureActivity.class.getName());
        super.onResume();
        LoadingDialogManager.getInstance().dismiss();
        captureManager.updateFocusTip(false);
        captureManager.updateFlashButton(false, CameraCaptureActivity.this.cameraController);
        // Android delivers onActivityResult before onResume, so after an editor result this
        // redisplays the photo that result left in place.
        if (isShowingPhotoResult()) {
            saveEditedPhoto();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.handleEditResult(requestCode, resultCode, data);
    }

    /**
     * Photo mode: in showPhoto this retakes, otherwise it closes. Video mode: it closes only from
     * makeVideo while not recording. Any other combination does nothing.
     */
    public void onBackHint(View view) {
        if (captureType == 1003) {
            if (captureState == CaptureState.showPhoto) {
                retake();
            } else {
                this.finish();
            }
        } else if (captureType == 1004 && captureState == CaptureState.makeVideo) {
            if (!this.cameraController.isRecording()) {
                this.finish();
            } else {
                ToastUtils2.showShortToast(this, R.string.tip_stop_record_first);
            }
        }
    }

    public void onChangeCamera(View view) {
        if (cameraCount == 0) {
            ToastUtils2.showShortToast(this, this.getString(R.string.no_camera));
        } else if (cameraCount == 1) {
            ToastUtils2.showShortToast(this, this.getString(R.string.only_one_camera));
        } else {
            // The controller's toggleFlash is called here; in CameraRecorder it switches the
            // camera.
            CameraCaptureActivity.this.cameraController.toggleFlash();
            CameraCaptureActivity.this.captureManager.updateFlashButton(false, CameraCaptureActivity.this.cameraController);
        }
    }

    /**
     * One button both starts and stops recording. Stopping is refused while recordedSeconds is 0
     * or 1; a tick at 1,980 ms gives 1 and shows the too-short toast.
     */
    public void onClickRecordVideo(View view) {
        if (!MediaUtils.isSdCardMounted()) {
            ToastUtils2.showShortToast(this, this.getString(R.string.sd_error));
        } else if (this.cameraController.isRecording()) {
            if (recordedSeconds < 2) {
                ToastUtils2.showCenterToast(R.string.record_time_too_short);
            } else {
                cameraController.onStop();
            }
        } else {
            cameraController.clearPreview();
        }
    }

    public void resetRecordTimer() {
        timeText = "00:00";
        captureManager.stopRecordingUi("00:00");
    }

    @Override
    public void onRecordStart() {
        CameraUtils.showCameraPermissionTip(this);
    }

    @Override
    public void onCaptureStart() {
        recordedSeconds = 0;
        captureManager.startRecordingUi(cameraController);
    }

    @Override
    public void onDismiss() {
        captureManager.updateFlashButton(false, this.cameraController);
    }

    /**
     * Counts of 0 or 1 hide the switch button; the button is not re-shown here for higher counts.
     */
    @Override
    public void onRotationChanged(int count) {
        cameraCount = count;
        if (count <= 1) {
            captureManager.hideChangeCameraButton();
        }

        captureManager.updateFlashButton(false, cameraController);
    }

    /**
     * Progress uses milliseconds, but the text changes only when the whole second changes.
     * Examples: 5,000 ms gives 5 and "00:05", and 12,340 ms gives 12 and "00:12".
     */
    @Override
    public void onRecordTick(long elapsedMs) {
        captureManager.enableRecordButton();
        captureManager.setRecordProgress((int) elapsedMs);
        int seconds = (int) (elapsedMs / 1000L);
        if (seconds == recordedSeconds) {
            return;
        }

        recordedSeconds = seconds;
        if (seconds >= 10 && seconds < 30) {
            timeText = "00:" + recordedSeconds;
        } else if (seconds < 10) {
            timeText = "00:0" + recordedSeconds;
        } else {
            timeText = "00:" + recordedSeconds;
        }

        captureManager.setRecordTimeText(timeText);
    }

    @Override
    public void onPhotoFailed(int code, String message) {
        CameraUtils.showCameraPermissionTip(this);
    }

    /**
     * Focus indicators are suppressed while a taken photo is displayed.
     */
    @Override
    public void onFocus(float x, float y) {
        if (!CameraCaptureActivity.this.isShowingPhotoResult()) {
            CameraCaptureActivity.this.captureManager.focusAt(CameraCaptureActivity.this.captureType, CameraCaptureActivity.this.orientation, x, y);
        }
    }

    /**
     * The new popup starts from the controller's current flash state and reports the choice to
     * onFlashStateSelected.
     */
    public void onLightForbidden(View view) {
        if (flashPopup != null && flashPopup.isShowing()) {
            flashPopup.dismiss();
        }

        FlashState state = this.cameraController.getFlashState();
        if (captureManager.getFlashButton() != null) {
            flashPopup = CameraUtils.createFlashMenu(CameraCaptureActivity.this, CameraCaptureActivity.this.captureManager.getFlashButton(), state, CameraCaptureActivity.this.captureType, this);
        }

    }

    @Override
    public void onFlashStateSelected(FlashState state) {
        this.cameraController.switchFlashState(state);
    }

    @Override
    public void onPreviewReady(boolean success) {
        boolean showTip = !isShowingPhotoResult();
        captureManager.updateFocusTip(showTip);

    }

    /**
     * Back is swallowed in two cases: in the photo result, where it retakes, and during a video
     * recording, where it shows a toast. Otherwise normal dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (captureType == 1003 && CameraCaptureActivity.this.captureState == CaptureState.showPhoto) {
                retake();
                return true;
            }

            if (CameraCaptureActivity.this.captureType == 1004 && cameraController.isRecording()) {
                ToastUtils2.showShortToast(this, R.string.tip_stop_record_first);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Drops the bitmap and the saved file before returning to the shoot state, so a discarded
     * photo leaves nothing on disk.
     */
    private void retake() {
        commitType = ShootCommitType.none;
        recycleBitmap();
        deleteCapturedFile();
        cameraController.getPreviewSize();
        captureManager.updateForState(CaptureState.shoot, hidePicEdit);
        captureState = CaptureState.shoot;
        captureManager.updateFlashButton(false, CameraCaptureActivity.this.cameraController);
    }

    @Override
    public void onError(int code, String message) {
        captureManager.resetPreviewUi();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return captureManager.getSurfaceView();
    }

    /**
     * Request 36 is the code handleEditResult uses to return the video to the caller.
     */
    @Override
    public void onRecordFinished(String path, long size) {
        captureManager.updateFlashButton(false, CameraCaptureActivity.this.cameraController);
        finishWithVideo(36, path, size);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        CameraUtils.handlePermissionResult(CameraCaptureActivity.this, requestCode);
    }

    /**
     * Dismisses the dialog left by sendBitmap. On success in showPhoto, commitType decides between
     * opening the editor and returning the path; a failure shows an error by code.
     */
    @Override
    public void onFlashChanged(boolean success, int errorCode) {
        LoadingDialogManager.getInstance().dismiss();
        if (!success) {
            CameraUtils.showCaptureError(errorCode);
        } else {
            if (captureState == CaptureState.showPhoto) {
                String path = CameraUtils.getValidSavePath(CameraCaptureActivity.this.cameraController);
                if (commitType == ShootCommitType.photo_edit) {
                    editPhoto(path);
                } else if (commitType == ShootCommitType.send) {
                    returnResult(path);
                }

            }
        }
    }

    @Override
    public void onRecordStop() {
        resetRecordTimer();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        CameraUtils.requestCameraPermission(CameraCaptureActivity.this, requestCode);
    }

    /**
     * Request 36 is the CompleteVideoActivity result from finishWithVideo, while 37 carries
     * IMAGE_URI and IMAGE_SAVE_PATH extras and is handled as an image edit.
     */
    public void handleEditResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            switch (requestCode) {
                case 36:
                    result.putExtra("intent_the_path_of_video", videoPath);
                    result.putExtra("intent_the_time_of_video", recordedSeconds);
                    result.putExtra("intent_the_size_of_video", videoSize);
                    this.setResult(Activity.RESULT_OK, result);
                    CameraCaptureActivity.this.finish();
                    break;
                case 37:
                    commitType = ShootCommitType.none;
                    if (captureType == 1003) {
                        if (captureState != CaptureState.showPhoto) {
                            CameraCaptureActivity.this.captureManager.updateForState(CaptureState.showPhoto, CameraCaptureActivity.this.hidePicEdit);
                            captureState = CaptureState.showPhoto;
                        }
                    }
                    // The captured file is replaced only when both the URI path and
                    // IMAGE_SAVE_PATH are non-empty; otherwise the photo stays as it was.
                    Uri imgUri = data.getParcelableExtra("IMAGE_URI");
                    if (imgUri != null && !TextUtils.isEmpty(imgUri.getPath())) {
                        if (data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                            String editPath = data.getStringExtra("IMAGE_SAVE_PATH");
                            String outputPath = cameraController.getOutputPath();

                            // Replace the captured file with the edited image.
                            try {
                                // Order: delete the original, copy the edit over it, delete the
                                // edit, then notify the scanner. If the copy throws, it is only
                                // logged, the original is already gone and the edited file is
                                // kept.
                                LocalFileUtils.deleteFileSafely(outputPath);
                                FileUtils.copyFile(new File(editPath), new File(outputPath));
                                LocalFileUtils.deleteFileSafely(editPath);
                                CameraAlbum.notifyMediaScanner(outputPath);
                            } catch (IOException e) {
                                SyncLog.error(e.getMessage());
                            }

                            captureManager.showPhotoPath(outputPath, CameraCaptureActivity.this.cameraController);
                        }
                    }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel restores the back and switch buttons for video or redisplays the photo for
            // an edit. After that, the stored video fields are cleared for any request code.
            switch (requestCode) {
                case 36:
                    captureManager.showBackAndChange();
                    break;
                case 37:
                    saveEditedPhoto();
                    break;
            }

            videoPath = null;
            videoSize = -1L;
            timeText = null;
        }

    }

    /**
     * Success moves the UI to showPhoto; failure shows error 10008.
     */
    @Override
    public void onCameraSwitched(boolean success) {
        captureManager.updateFocusTip(false);
        captureManager.hidePhotoPreview();
        if (success) {
            captureManager.updateForState(CaptureState.showPhoto, hidePicEdit);
            captureState = CaptureState.showPhoto;
        } else {
            CameraUtils.showCaptureError(10008);
        }
    }

    /**
     * True only in photo mode (1003) with a taken photo displayed; video mode never reaches the
     * photo-result branches.
     */
    public boolean isShowingPhotoResult() {
        return CameraCaptureActivity.this.captureState == CaptureState.showPhoto && CameraCaptureActivity.this.captureType == 1003;
    }

    /**
     * Same flow as sendPhoto, but with commitType photo_edit, so onFlashChanged opens the editor
     * instead of returning the path.
     */
    public void editPhotoAction() {
        if (isShowingPhotoResult()) {
            String path = CameraUtils.getValidSavePath(cameraController);
            if (!TextUtils.isEmpty(path)) {
                editPhoto(path);
            } else {
                commitType = ShootCommitType.photo_edit;
                Bitmap bitmap = photoBitmap;
                if (bitmap == null) {
                    pendingSend = true;
                    if (!LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().showLoadingDialog(CameraCaptureActivity.this, AppUtils.getString2(R.string.ext_258));
                    }
                } else {
                    sendBitmap(bitmap);
                }
            }
        }
    }

    /**
     * A failed or null capture keeps any earlier bitmap. pendingSend is cleared on every call,
     * whether or not a bitmap was delivered.
     */
    @Override
    public void onPhotoTaken(boolean success, Bitmap bitmap, boolean showNow, int width, int height) {
        if (success && bitmap != null) {
            photoBitmap = bitmap;
        }

        if (photoBitmap != null && showNow) {
            saveEditedPhoto();
        }

        if (photoBitmap != null && pendingSend) {
            sendBitmap(photoBitmap);
        }

        pendingSend = false;
    }


    /**
     * Only photo mode responds: in shoot it calls the controller's onStart, and in showPhoto it
     * sends the photo.
     */
    public void onShootClick() {
        if (captureType == 1003) {
            if (captureState == CaptureState.shoot) {
                cameraController.onStart();
            } else if (captureState == CaptureState.showPhoto) {
                sendPhoto();
            }
        }

    }

    /**
     * These lifecycle overrides wrap the super calls with the NBS instrumentation hooks and add no
     * camera logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CameraCaptureActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CameraCaptureActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CameraCaptureActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CameraCaptureActivity.class.getName());
        super.onStop();
    }
}
