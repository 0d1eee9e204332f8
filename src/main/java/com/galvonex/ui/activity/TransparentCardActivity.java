/*
 * Shows a remote image, identified by the "tag_img_id" extra, on a transparent screen and adapts
 * it to the device rotation. onCreate takes the current display rotation, lays out once, and
 * starts an OrientationEventListener. Its readings pass through rotationHandler, which ignores
 * them while system auto-rotate is off and re-lays out only when the mapped rotation code changes.
 * The upright layout shows the image in cardImage and offers the rotate button for wide images.
 * The rotated layout shows a turned copy in maxButton. Tapping the background or the turned copy
 * closes the screen.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

/**
 * 透明主题的卡片
 */
@NBSInstrumented
public class TransparentCardActivity extends Activity implements View.OnClickListener {
    /**
     * Upright image view. It is shown only after a successful upright download.
     */
    private ImageView cardImage;
    private RelativeLayout rootLayout;
    /**
     * File id from the intent, used to build the original-size download URL on every layout.
     */
    private String imageId;
    private ImageView rotateButton;
    private ImageView maxButton;
    /**
     * Created in onCreate and disabled in onDestroy.
     */
    private OrientationEventListener orientationListener;
    /**
     * Rotation code in the Surface.ROTATION_* numbering, 0 to 3. Values 0 and 2 mean upright; 1
     * and 3 mean rotated.
     */
    private int rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TransparentCardActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transparent);
        imageId = getIntent().getStringExtra("tag_img_id");
        cardImage = findViewById(R.id.iv_card);
        rootLayout = findViewById(R.id.rl_root);
        rotateButton = findViewById(R.id.iv_rotate);
        maxButton = findViewById(R.id.iv_max);
        rootLayout.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);

        // The initial code comes from the display itself, so it can be 2. Later updates from
        // sensor readings only produce 0, 1 or 3.
        rotation = getWindowManager().getDefaultDisplay().getRotation();

        updateImageLayout();

        //注册监听器，监听手机方向
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Each reading is posted to rotationHandler, so the layout work runs on the thread
                // that created the handler, which is the UI thread.
                Message msg = new Message();
                msg.obj = orientation;
                rotationHandler.sendMessage(msg);

            }
        };

        // When the sensor cannot report orientation, the layout stays fixed at the value read from
        // the display.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }


        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Handles one sensor reading per message. Changing rotation here triggers a new download
     * through updateImageLayout.
     */
    private Handler rotationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //系统是否开启了自动旋转屏幕
            int isAutoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (isAutoRotateOn == 0) {
                return;
            }
            // The value is degrees from the listener. A reading of -1 (orientation unknown, for
            // example when the phone lies flat) maps to 0 below.
            int orientation = (Integer) msg.obj;
            // Comparing mapped codes means repeated readings in the same range, such as 80 and
            // then 95 degrees, do not reload the image.
            if (rotation == rotationFromDegrees(orientation)) {
                return;
            }

            rotation = rotationFromDegrees(orientation);
            updateImageLayout();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
    }

    /**
     * Maps sensor degrees to a rotation code using exclusive bounds: 225 < d < 315 gives 3, 45 < d
     * < 135 gives 1, and anything else gives 0. For example, 270 gives 3, 90 gives 1, 180 gives 0,
     * and the exact bounds 45 and 135 give 0. The code 2 is never returned.
     */
    private int rotationFromDegrees(int degrees){
        if(degrees > 225 && degrees < 315){
            return 3;
        }else if (degrees > 45 && degrees < 135) {
            return 1;
        }
        return 0;
    }

    /**
     * A code of 2 counts as upright; it can only come from the initial display rotation.
     */
    private void updateImageLayout(){
        if (rotation == 0 || rotation == 2) {
            loadUprightPhoto();
        } else {
            loadRotatedPhoto();
        }
    }

    /**
     * Also used by the rotate button while rotation is still upright. In that case the angle
     * chosen below is 90.
     */
    private void loadRotatedPhoto() {
        cardImage.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
        LoadingDialogManager.getInstance().showLoadingById(this, R.string.ext_256);
        // The original image is downloaded again on every layout change. A failed download closes
        // the loading dialog.
        ImageLoaderUtils.downloadBitmap(this, YzjRemoteUrlAssembler.buildFileDownloadUrl(imageId, "original"), R.drawable.no_photo, new ImageLoaderUtils.BitmapDownloadListener() {
            @Override
            public void onSuccess(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Code 1 turns the image by 270 degrees; code 3 and the upright codes turn it by
                // 90. For example, rotation 1 gives 270, while rotation 0 after a rotate-button
                // tap gives 90.
                int rotateAngle;
                if (rotation == 1 || rotation == 3) {
                    rotateAngle = 90;
                    if (rotation == 1) {
                        rotateAngle = 270;
                    }
                } else {
                    rotateAngle = 90;
                }

                //计算旋转后的图片
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                // A 90 or 270 degree turn swaps the dimensions, so an 800x600 image becomes
                // 600x800. Filtering is on for smoother output.
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                LoadingDialogManager.getInstance().dismiss();
                // The turned image goes into maxButton, and tapping it closes the screen.
                maxButton.setImageBitmap(bitmap);
                maxButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Hides the rotated view and the controls until the new download finishes. A failed download
     * only closes the loading dialog.
     */
    private void loadUprightPhoto() {
        maxButton.setVisibility(View.GONE);
        LoadingDialogManager.getInstance().showLoadingById(this, R.string.ext_256);
        cardImage.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
        ImageLoaderUtils.downloadBitmap(this, YzjRemoteUrlAssembler.buildFileDownloadUrl(imageId, "original"), R.drawable.no_photo, new ImageLoaderUtils.BitmapDownloadListener() {
            @Override
            public void onSuccess(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                LoadingDialogManager.getInstance().dismiss();
                cardImage.setImageBitmap(resource);
                cardImage.setVisibility(View.VISIBLE);
                // The rotate button appears only for images wider than tall. For example, 1200x800
                // shows it and 800x1200 does not.
                if (resource.getHeight() < resource.getWidth()) {
                    rotateButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFailed() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * The background and the rotated image both close the screen. The rotate button switches to
     * the rotated view without changing the rotation field, so a later sensor change can switch
     * back.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_root:
                finish();
                break;
            case R.id.iv_rotate:
                loadRotatedPhoto();
                break;
            case R.id.iv_max:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * This and the lifecycle overrides below add only performance-monitoring begin and end hooks
     * around the superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TransparentCardActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TransparentCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TransparentCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TransparentCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TransparentCardActivity.class.getName());
        super.onStop();
    }

}
