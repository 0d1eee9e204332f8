/*
 * Runs a camera barcode scan on a SurfaceView and reports progress through CaptureCallback.
 * openCamera makes a fresh CameraManager, then either starts at once or waits for surfaceCreated,
 * which reports onSurfaceReady. initCamera opens the driver, places the scan line and starts
 * decoding through a CaptureController. Decoding can then be paused, resumed or restarted, and
 * releaseCamera ends the session. As the CaptureHost, it receives decoded results from the
 * controller's handler, plays the beep and forwards a ScanResult2.
 */
package app.scan.capture;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.zxing.Result;
import com.google.zxing.camera.AmbientLightManager;
import com.google.zxing.camera.BeepManager;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.camera.CaptureHost;
import com.google.zxing.camera.InactivityTimer;
import com.google.zxing.camera.ViewfinderView;

import app.scan.ScanResult2;

import java.io.IOException;

public class CameraCapture implements SurfaceHolder.Callback, CaptureHost {
    private static final String TAG = CameraCapture.class.getSimpleName();

    private CaptureCallback callback;

    private Activity activity;
    private SurfaceView surfaceView;

    /**
     * True between surfaceCreated and surfaceDestroyed; onSurfaceReady fires only when this
     * changes from false to true.
     */
    private boolean hasSurface = false;

    private CaptureController captureController;

    private CameraManager cameraManager;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private SurfaceHolder surfaceHolder;
    /**
     * 自定义扫描区域
     */
    private ViewfinderView viewfinderView;
    private View scanLineView;
    private ObjectAnimator scanLineAnimator;
    private String formatType;

    public CameraCapture(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View scanLineView, CaptureCallback callback, String formatType) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.scanLineView = scanLineView;
        this.callback = callback;
        this.formatType = formatType;
        this.initHelpers();
    }


    private void initHelpers() {
        inactivityTimer = new InactivityTimer(activity);
        beepManager = new BeepManager(activity);
        ambientLightManager = new AmbientLightManager(activity);
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void stopScanAnimation() {
        // Skipped once the activity is finishing; end() jumps the line to its final position
        // instead of leaving it midway.
        if (activity != null && !activity.isFinishing()) {
            if (scanLineAnimator != null) {
                scanLineAnimator.end();
            }
        }
    }

    @Override
    public void handleDecode(Result result) {
        // Each decode resets the inactivity timer before the result is passed on; the format is
        // stored as its enum name, such as QR_CODE.
        inactivityTimer.onActivity();
        ScanResult2 scanResult2 = new ScanResult2(result.getText(), result.getBarcodeFormat().name(), result.getTimestamp());
        beepManager.playBeepSoundAndVibrate();
        callback.onScanResult(scanResult2);
    }

    @Override
    public void startScanAnimation() {
        //使用属性动画开始扫描动画
        scanLineAnimator.start();
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return captureController.getDecoder();
    }

    @SuppressWarnings("ConstantConditions")
    public void initCamera() {
        // A non-empty formatType limits decoding to the formats CaptureController.buildFormats
        // picks; otherwise no format set is passed.
        if (!TextUtils.isEmpty(formatType)) {
            this.captureController = new CaptureController(cameraManager, formatType, this);
        } else {
            this.captureController = new CaptureController(cameraManager, this);
        }
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) { //isOpen- 检查相机是否打开
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            //初始化相机并开启显示视频图
            cameraManager.openDriver(surfaceHolder); //打开了Camera,并添加预览显示
            updateFramingRect();//刷新扫描区域
            // Despite its name, quit() starts decoding and the scan animation. It must therefore
            // follow openDriver and updateFramingRect, which creates the animator it starts.
            captureController.quit();//decodeHandler starts to decode
            //首次成功打开相机，初始化完成
            callback.onCameraReady();
            //初始化闪光灯
            cameraManager.initFlashlight();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.w(TAG, "Unexpected error initializing camera", e);
            callback.onCameraError();
        }
    }

    /**
     * Moves the scan line to the top of the framing rect and builds an animator that slides it
     * down the rect's height minus 12 px. Top 200 and bottom 700 give a sweep from 0 to 488 every
     * 3000 ms, restarting forever. Without a framing rect the line is hidden and the animator is
     * left as it was.
     */
    protected void updateFramingRect() {
        final Rect framingRect = cameraManager.getFramingRect();
        if (framingRect == null) {
            scanLineView.setVisibility(View.GONE);
            return;
        }

        int framingRectHeight = framingRect.bottom - framingRect.top;
        final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) scanLineView.getLayoutParams();
        param.setMargins(param.leftMargin, framingRect.top, param.rightMargin, param.bottomMargin);
        scanLineView.setLayoutParams(param);

        scanLineAnimator = ObjectAnimator.ofFloat(scanLineView, "translationY", 0, framingRectHeight - 12);
        scanLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanLineAnimator.setDuration(3000);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is recorded on every creation, but onSurfaceReady is sent only when no
        // surface was flagged; that is the caller's signal to run initCamera.
        this.surfaceHolder = holder;
        if (!hasSurface) {
            hasSurface = true;
            callback.onSurfaceReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next openCamera wait for surfaceCreated, and it lets
        // releaseCamera remove the callback.
        hasSurface = false;
    }

    /**
     * ON/OFF FLASHLIGHT
     *
     * @param isTorchOn true==open the flashlight
     */
    public void setTorch(boolean isTorchOn) {
        cameraManager.setTorch(isTorchOn);
    }

    /**
     * Stops the helpers and closes the driver. The SurfaceHolder callback is removed only once the
     * surface is gone, so while a surface still lives, surfaceDestroyed can still reset
     * hasSurface.
     */
    public void releaseCamera() {
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
            }
        }
    }

    public void pauseDecoding() {
        if (captureController != null) {
            captureController.pause();
        }
    }

    public void restartDecoding() {
        if (captureController != null) {
            captureController.restartPreviewDelayed();
        }
    }

    /**
     * A new CameraManager is made on each call and handed to the viewfinder and the light manager,
     * so later initCamera and torch calls use this call's instance.
     */
    public void openCamera() {
        cameraManager = new CameraManager(activity);
        viewfinderView.setCameraManager(cameraManager);

        beepManager.updatePrefs();
        //闪光灯调节器
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called; init the camera here.
            initCamera();
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    public void resumeDecoding() {
        if (captureController != null) {
            captureController.resume();
        }
    }
}
