/*
 * Owns a single legacy android.hardware.Camera and the settings applied to it. startPreview opens
 * the camera lazily for the current facing and sets its display orientation from the
 * CameraOrientation. It then chooses preview and picture or video sizes, applies continuous focus
 * and JPEG output, and starts the preview on a SurfaceHolder. Flash, zoom, focus and lock methods
 * that touch the camera skip their work, or report off, while it is null. openCamera swaps to a
 * camera of the other facing; release and stopAndRelease drop the camera, so the next startPreview
 * reopens it.
 */
package com.galvonex.camera.preview;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.camera.business.CaptureCallback;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.logsdk.Logger;

import java.util.List;

/**
 * 相机管理
 */

public class CameraManager2 {

    private final static String TAG = "a";

    /** 前后摄像头 */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /** 相机 */
    private Camera camera;
    /**
     * 预览回调
     */
    private PreviewStateListener stateListener;
    /**
     * 预览过
     */
    private boolean previewStarted;
    /**
     * 方向
     */
    private CameraOrientation orientation;
    /**
     * 预览尺寸
     */
    public Camera.Size optimalSize;

    /**
     * orientation is used by startPreview without a null check; stateListener may be null.
     */
    public CameraManager2(CameraOrientation orientation, PreviewStateListener stateListener) {
        this.orientation = orientation;
        this.stateListener = stateListener;
    }

    /**
     * Stops the preview before releasing and nulls the field, so the next startPreview opens a
     * fresh camera.
     */
    private void stopAndRelease() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Only edits the given Parameters object; the caller must pass it to setParameters for the
     * change to take effect.
     */
    private void applyAutoFocus(Camera.Parameters cameraParameters) {
        if (CameraUtils.containsString(cameraParameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            if (!TextUtils.equals(cameraParameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
    }

    /**
     * Cancels any pending autofocus, then puts the camera in continuous-picture focus if
     * supported, otherwise auto; nothing happens while no camera is open.
     */
    private void applyContinuousPictureFocus() {
        if (this.camera != null) {
            this.camera.cancelAutoFocus();
            Camera.Parameters cameraParameters = this.camera.getParameters();

            if (CameraUtils.containsString(cameraParameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                if (!TextUtils.equals(cameraParameters.getFocusMode(),
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    // This changes a fresh copy of the parameters, which is applied below.
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                applyAutoFocus(cameraParameters);
            }
            this.camera.setParameters(cameraParameters);
        }
    }

    /**
     * Video counterpart of applyContinuousPictureFocus, preferring continuous-video focus before
     * falling back to auto.
     */
    private void applyContinuousVideoFocus() {
        if (this.camera != null) {
            this.camera.cancelAutoFocus();
            Camera.Parameters cameraParameters = this.camera.getParameters();

            if (CameraUtils.containsString(cameraParameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                if (!TextUtils.equals(cameraParameters.getFocusMode(),
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            } else {
                applyAutoFocus(cameraParameters);
            }
            this.camera.setParameters(cameraParameters);
        }
    }

    /**
     * Returns off when there is no camera, no current flash mode, an empty supported list, or any
     * exception.
     */
    public FlashState setFlash(FlashState flashState) {

        try {
            if (this.camera == null
                    || this.camera.getParameters() == null
                    || TextUtils.isEmpty(this.camera.getParameters().getFlashMode())) {
                return FlashState.off; // camera or flash not ready
            }

            Camera.Parameters cameraParams = this.camera.getParameters();
            List<String> supportedFlashModes = cameraParams.getSupportedFlashModes();

            // Parameters are written back only when the requested mode is supported and not
            // already current, which avoids a needless setParameters call.
            if (supportedFlashModes != null && supportedFlashModes.size() > 0) {
                if (flashState == FlashState.auto) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                            && !TextUtils.equals(cameraParams.getFlashMode(),
                            Camera.Parameters.FLASH_MODE_AUTO)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        this.camera.setParameters(cameraParams);
                    }
                    return FlashState.auto;
                }

                if (flashState == FlashState.torch) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                            && !TextUtils.equals(cameraParams.getFlashMode(),
                            Camera.Parameters.FLASH_MODE_TORCH)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        this.camera.setParameters(cameraParams);
                    }
                    return FlashState.on;
                }

                if (flashState == FlashState.on) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)
                            && !TextUtils.equals(cameraParams.getFlashMode(),
                            Camera.Parameters.FLASH_MODE_ON)) {
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        this.camera.setParameters(cameraParams);
                    }
                    return FlashState.on;
                }

                // Any request other than auto, torch or on, including off itself, turns the flash
                // off.
                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                        && !TextUtils.equals(cameraParams.getFlashMode(),
                        Camera.Parameters.FLASH_MODE_OFF)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(cameraParams);
                }
                return FlashState.off;
            }
        } catch (Exception e) {
            return FlashState.off;
        }

        return FlashState.off;
    }

    /**
     * Uses the same guards as setFlash, but failures are only printed and nothing is returned.
     */
    public void turnFlashOff() {

        try {
            if (this.camera == null || this.camera.getParameters() == null) {
                return; // camera or flash not ready
            }

            Camera.Parameters cameraParams = this.camera.getParameters();
            List<String> supportedFlashModes = cameraParams.getSupportedFlashModes();

            if (supportedFlashModes == null || supportedFlashModes.size() <= 0) {
                return;
            }

            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                    && !TextUtils.equals(Camera.Parameters.FLASH_MODE_OFF,
                    cameraParams.getFlashMode())) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.camera.setParameters(cameraParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw camera, null before startPreview opens it or after it is released; callers that use
     * it directly bypass this class's null checks.
     */
    public Camera getCamera() {
        return camera;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Maps the current flash mode back to a FlashState; any other mode, such as red-eye, or having
     * no camera yields off.
     */
    public FlashState getFlashState() {
        if (this.camera == null || this.camera.getParameters() == null
                || TextUtils.isEmpty(this.camera.getParameters().getFlashMode())) {
            return FlashState.off;
        }

        String flashMode = this.camera.getParameters().getFlashMode();
        if (TextUtils.equals(flashMode, Camera.Parameters.FLASH_MODE_AUTO)) {
            return FlashState.auto;
        }
        if (TextUtils.equals(flashMode, Camera.Parameters.FLASH_MODE_TORCH)) {
            return FlashState.torch;
        }
        if (TextUtils.equals(flashMode, Camera.Parameters.FLASH_MODE_ON)) {
            return FlashState.on;
        }

        return FlashState.off;
    }

    /**
     * Null until a startPreview call gets as far as choosing a size; it then holds the preview
     * size that call chose.
     */
    public Camera.Size getOptimalSize() {
        return optimalSize;
    }

    /**
     * A device-wide feature check through the application context; it does not look at which
     * camera is open.
     */
    public boolean hasFlash() {
        return MelvenixApplication.getAppContext()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Reflects cameraFacing, which starts as back-facing and changes only in openCamera.
     */
    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Takes the camera back after unlockCamera.
     */
    public void lockCamera() {
        if (camera != null) {
            Logger.debug(TAG, "camera lock.");//重要
            camera.lock();
        }
    }

    /**
     * Forces auto focus mode and runs one autofocus pass; on success the camera returns to
     * continuous picture or video focus, and on failure it stays in auto.
     */
    public void autoFocus(final boolean isPhoto, final FocusListener focusListener) {
        // With no camera, the listener is not called at all.
        if (camera == null) return;

        Camera.Parameters parameters = camera.getParameters();
        if (CameraUtils.containsString(parameters.getSupportedFocusModes(), "auto")) {
            if (!TextUtils.equals(parameters.getFocusMode(), Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode("auto");
            }
            camera.setParameters(parameters);
            // The callback's camera parameter shadows the field, but the focus helpers it calls
            // read this.camera.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        if (isPhoto) {
                            applyContinuousPictureFocus();
                        } else {
                            applyContinuousVideoFocus();
                        }
                    }

                    if (focusListener != null) {
                        focusListener.onFocusResult(success);
                    }
                }
            });

        } else {
            // Without auto focus support, the listener gets false at once and no focus pass runs.
            if (focusListener != null) {
                focusListener.onFocusResult(false);
            }
        }
    }

    /**
     * Unlike stopAndRelease, this does not stop the preview first.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Clamps values above the maximum: with a maximum of 30, a request of 45 sets 30; a maximum of
     * 0 leaves the zoom unchanged.
     */
    public void setZoom(int zoomValue) {
        if (camera != null) {
            Logger.debug(TAG, "setZoom at zoomValue:" + zoomValue);
            Camera.Parameters para = camera.getParameters();

            if (para.isZoomSupported()) {
                int maxZoom = para.getMaxZoom();

                if (maxZoom == 0) {
                    return;
                }

                if (zoomValue > maxZoom) zoomValue = maxZoom;

                para.setZoom(zoomValue);
                camera.setParameters(para);
            }
        }
    }

    /**
     * Opens the camera for cameraFacing if needed, sizes and configures it for photo or video, and
     * starts the preview on surfaceHolder; returns the preview size, or null on failure.
     */
    public Camera.Size startPreview(SurfaceHolder surfaceHolder, int width, int height, boolean isPhoto, CaptureCallback callback) {
        try {
            // Reuses a camera already opened by openCamera, so the swapped-in facing is kept.
            if (camera == null) {
                camera = Camera.open(this.cameraFacing);
            }

            if (camera != null) {
                int cameraRotationOffset = orientation.getDisplayOrientation(this.cameraFacing, true);
                camera.setDisplayOrientation(cameraRotationOffset);
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters cameraParameters = camera.getParameters();
                List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
                int maxWidth = CommonUtils.getScreenWidth();
                Camera.Size optimalMediaSize;
                Camera.Size optimalSize;
                // Photo mode picks the preview and picture sizes separately from their own
                // supported lists, each with chooseBestPictureSize against the requested width and
                // height.
                if (isPhoto) {
                    List<Camera.Size> supportedPhotoSizes = cameraParameters.getSupportedPictureSizes();
                    optimalSize = CameraUtils.chooseBestPictureSize(supportedPreviewSizes, width, height);
                    optimalMediaSize = CameraUtils.chooseBestPictureSize(supportedPhotoSizes, width, height);
                    cameraParameters.setPictureSize(optimalMediaSize.width, optimalMediaSize.height);
                    Logger.debug(TAG, "startPreView_photo: optimalPicSize W=" + optimalMediaSize.width + ", H=" + optimalMediaSize.height);
                    Logger.debug(TAG, "startPreView_photo: optimalPreviewSize W=" + optimalSize.width + ", H=" + optimalSize.height);
                } else {
                    // Video mode picks one size from the video and preview lists together and uses
                    // it for the preview as well.
                    List<Camera.Size> supportedMediaSizes = cameraParameters.getSupportedVideoSizes();
                    optimalMediaSize = CameraUtils.chooseOptimalVideoSize(supportedMediaSizes,supportedPreviewSizes, width, height,maxWidth,1000,false);
                    Logger.debug(TAG, "startPreView_video: optimalVideoSize W=" + optimalMediaSize.width + ", H=" + optimalMediaSize.height);
                    Logger.debug(TAG, "startPreView_video: optimalPreviewSize W=" + optimalMediaSize.width + ", H=" + optimalMediaSize.height);
                    optimalSize = optimalMediaSize;
                }
                // Stored before the parameters are applied, so it stays set even if setParameters
                // then throws.
                this.optimalSize = optimalSize;
                cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
                Logger.debug(TAG, "startPreView optimalPreviewSizeW=" + optimalSize.width + ",optimalSizeH =" + optimalSize.height);
                Logger.debug(TAG, "startPreView optimalMediaSizeW=" + optimalMediaSize.width + ",optimalMediaSizeH =" + optimalMediaSize.height);
                if (isPhoto) {
                    // These calls apply their focus mode on their own copy of the parameters, so
                    // it is copied in here before the setParameters call below.
                    this.applyContinuousPictureFocus();
                } else {
                    this.applyContinuousVideoFocus();
                }
                // Without this, the stale focus mode in this copy would be written back by
                // setParameters and undo the helper's focus mode.
                cameraParameters.setFocusMode(camera.getParameters().getFocusMode());

                // JPEG at quality 100 is set only when CameraUtils.containsInt finds JPEG among
                // the supported picture formats.
                if (CameraUtils.containsInt(cameraParameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                    cameraParameters.setPictureFormat(ImageFormat.JPEG);
                    cameraParameters.setJpegQuality(100);
                }
                camera.setParameters(cameraParameters);
                camera.startPreview();
                if (stateListener != null) {
                    // previewStarted makes onPreviewStarted fire only on the first successful
                    // start of this instance.
                    if (!previewStarted) {
                        previewStarted = true;
                        stateListener.onPreviewStarted();
                    }
                    stateListener.onPreviewStopped();
                }
                return this.optimalSize;
            }

        } catch (Exception e) {
            // Any failure, whether in opening, sizing or setting parameters, is logged and
            // reported to the callback with code 10005, and the method then returns null.
            String message = e.getMessage();
            Logger.debug(TAG, "doStartPreView failed:" + message);
            if (callback != null) {
                callback.onPhotoFailed(10005, message);
            }
        }
        return null;
    }

    /**
     * Releases the current camera and opens the first one whose facing differs from cameraFacing,
     * adopting that facing. With a single camera nothing is reopened, and camera stays null until
     * startPreview opens the old facing again.
     */
    public void openCamera() {
        stopAndRelease();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0, l = Camera.getNumberOfCameras(); i < l; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing != cameraFacing) {
                cameraFacing = cameraInfo.facing;
                camera = Camera.open(cameraFacing);
                break;
            }
        }
    }

    /**
     * Camera.unlock lets another client such as MediaRecorder use the camera; call lockCamera
     * afterwards to reclaim it.
     */
    public void unlockCamera() {
        if (camera != null) {
            Logger.debug(TAG, "camera unlock.");//重要
            camera.unlock();
        }
    }

    public interface PictureCallback {
        void onPictureResult(boolean success, Bitmap bitmap, int rotation);
    }

    public interface MediaCallback {
        void onMediaResult(boolean success, Bitmap thumbNail, boolean isImage, int duration, int orientation);

        void onProgress(boolean recording);
    }

    public interface PreviewStateListener {
        void onPreviewStarted();

        void onPreviewStopped();
    }

    /**
     * Receives the outcome of each autoFocus call made while a camera is open.
     */
    public interface FocusListener {
        void onFocusResult(boolean success);
    }
}
