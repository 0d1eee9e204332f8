/*
 * Binds the capture screen's views from the activity and keeps them in step with the capture flow.
 * Clicks go to onClick, which routes each control to a method on CameraCaptureActivity. The
 * activity in turn drives this class through updateForState for the shoot, makeVideo and showPhoto
 * states, and through the recording UI methods. Flash, bottom-bar and photo layout read live
 * values from a CapturePreviewInfo passed on each call, so the class keeps no camera state itself.
 * Many methods return early when the activity is null or finishing.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.im.chat.view.CircleProgressView;
import com.galvonex.utils.ScreenUtils;

/**
 * Every view is looked up in the constructor, so the activity's layout must already be set when
 * this object is created.
 */
@NBSInstrumented
public class CaptureViewController implements View.OnClickListener {
    private CameraCaptureActivity activity;

    private SurfaceView cameraSurface;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private ImageView shootButton;
    private ImageView recordButton;
    private ImageView photoView;
    private ImageView holderView;
    private View holderFrame;
    private TextView recordTimeText;
    private TextView backHintView;
    private TextView photoEditHintView;
    private ImageView changeCameraButton;
    private ImageView recordPointIcon;
    private ImageView flashButton;
    private ImageView focusTipView;
    /**
     * Frame animation from the record-point drawable; started and stopped by the recording UI
     * methods and stopRecordAnimation.
     */
    private AnimationDrawable recordAnimation;
    private CircleProgressView progressView;

    public CaptureViewController(CameraCaptureActivity activity) {
        this.activity = activity;
        cameraSurface = activity.findViewById(R.id.surface_camera);
        focusTipView = activity.findViewById(R.id.iv_focus_tip);
        recordButton = activity.findViewById(R.id.act_make_video_iv_record);
        topBar = activity.findViewById(R.id.rl_top_operation);
        bottomBar = activity.findViewById(R.id.rl_bottom_bar);
        backHintView = activity.findViewById(R.id.tv_back_hint);
        photoEditHintView = activity.findViewById(R.id.tv_photo_edit_hint);
        changeCameraButton = activity.findViewById(R.id.iv_change_camera);
        recordPointIcon = activity.findViewById(R.id.iv_point_record);
        flashButton = activity.findViewById(R.id.iv_light_forbidden);
        recordTimeText = activity.findViewById(R.id.tv_video_record_time);
        shootButton = activity.findViewById(R.id.act_shoot_iv);
        photoView = activity.findViewById(R.id.iv_photo_camera);
        holderView = activity.findViewById(R.id.iv_holder);
        holderFrame = activity.findViewById(R.id.fl_camera_holder);
        progressView = activity.findViewById(R.id.act_make_video_cpv);

        // Values passed to setRecordProgress are measured against this maximum of 30000; for
        // example, 15000 is half of it.
        progressView.setMax(30000);
        recordPointIcon.setImageResource(R.drawable.video_record_point_anim);
        // The cast holds only while video_record_point_anim is an animation-list drawable;
        // otherwise construction throws ClassCastException.
        recordAnimation = (AnimationDrawable) recordPointIcon.getDrawable();
    }


    private void hideRecordInfo() {
        recordTimeText.setVisibility(View.GONE);
        recordPointIcon.setVisibility(View.GONE);
    }


    public void setRecordTimeText(String timeText) {
        recordTimeText.setText(timeText);
    }


    /**
     * All six controls share this listener, and onClick tells them apart by reference.
     */
    public void bindClickListeners() {
        recordButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        backHintView.setOnClickListener(this);
        photoEditHintView.setOnClickListener(this);
    }


    /**
     * Passes shouldHide as true, so the flash button is disabled and shows the off icon whatever
     * the flash state.
     */
    public void hideTopControls(CapturePreviewInfo preview) {
        backHintView.setVisibility(View.GONE);
        changeCameraButton.setVisibility(View.GONE);
        updateFlashButton(true, preview);
    }


    public ImageView getFlashButton() {
        return flashButton;
    }


    public SurfaceView getSurfaceView() {
        return cameraSurface;
    }


    public void hideChangeCameraButton() {
        changeCameraButton.setVisibility(View.INVISIBLE);
    }


    public void updateFocusTip(boolean visible) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        CameraUtils.fadeOutAndHide(focusTipView, visible);
    }


    public void hidePhotoPreview() {
        holderFrame.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        holderView.setVisibility(View.GONE);
    }


    /**
     * The bottom bar is 120 dp for video and 80 dp for photo, and both bars take the layer tint. A
     * window-insets listener then sets the bottom bar's margin to the bottom system inset on each
     * insets pass and reports that height to the activity.
     */
    public void applyBottomBarStyle(boolean isVideo) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        int tint = ResourcesCompat.getColor(activity.getResources(), R.color.make_video_layer_color, null);
        float h = isVideo ? 120.0F : 80.0F;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params.height = DensityUtils.dpToPx(MelvenixApplication.getAppContext(), h);
        bottomBar.setLayoutParams(params);

        bottomBar.setBackgroundColor(tint);
        topBar.setBackgroundColor(tint);

        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar
                        .getLayoutParams();
                int barHeight = insets.getSystemWindowInsetBottom();
                activity.setOrientation(barHeight);
                params.bottomMargin = barHeight;
                // The insets are returned unchanged, so they are not consumed here.
                return insets;
            }
        });
    }


    /**
     * Positions the bottom bar from the focus point; does nothing without info, without a point,
     * or while a photo result is shown.
     */
    public void updateBottomMargin(int navigationBarHeight, CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        if (info == null) {
            return;
        }

        Point point = info.getFocusPoint();
        if (point == null || activity.isShowingPhotoResult()) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        // Margin = nav + (screenHeight + nav − point.y). With nav 100, screen height 2000 and
        // point.y 1800, this gives 100 + 300 = 400 px.
        int bottomMargin = navigationBarHeight + (ScreenUtils.getScreenHeight(activity) + navigationBarHeight - point.y);
        params.bottomMargin = bottomMargin;
        bottomBar.setLayoutParams(params);
    }


    public void resetPreviewUi() {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        // Resets the activity's timer, shows the back control again and shows the start-video
        // error through CameraUtils.
        activity.resetRecordTimer();
        backHintView.setVisibility(View.VISIBLE);
        CameraUtils.showStartVideoError(activity);
    }


    public void startRecordingUi(CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        hideTopControls(info);
        recordButton.setImageResource(R.drawable.shape_video_stop);
        recordTimeText.setVisibility(View.VISIBLE);
        // The record button stays disabled until enableRecordButton or stopRecordingUi enables it
        // again.
        recordButton.setEnabled(false);
        recordPointIcon.setVisibility(View.VISIBLE);

        if (!recordAnimation.isRunning()) {
            recordAnimation.start();
        }
    }


    public void stopRecordingUi(String videoSize) {
        recordButton.setImageResource(R.drawable.shape_video_start);
        progressView.setProgress(0);
        recordButton.setEnabled(true);
        recordPointIcon.setVisibility(View.GONE);
        // The time text is set to the given string and then hidden, so it appears only after the
        // next startRecordingUi.
        recordTimeText.setText(videoSize);
        recordTimeText.setVisibility(View.GONE);

        if (recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
    }


    @Override
    public void onClick(View v) {
        // Enter and exit instrumentation calls must pair on every path, which is why the early
        // return also calls exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Views are matched by reference; a view not bound in bindClickListeners falls through
        // with no action.
        if (v == recordButton) {
            activity.onClickRecordVideo(v);
        } else if (v == changeCameraButton) {
            activity.onChangeCamera(v);
        } else if (v == flashButton) {
            activity.onLightForbidden(v);
        } else if (v == backHintView) {
            activity.onBackHint(v);
        } else if (v == photoEditHintView) {
            activity.editPhotoAction();
        } else if (v == shootButton) {
            activity.onShootClick();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setRecordProgress(int progress) {
        progressView.setProgress(progress);
    }


    public void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setEnabled(true);
        }
    }


    public void showBackAndChange() {
        backHintView.setVisibility(View.VISIBLE);
        changeCameraButton.setVisibility(View.VISIBLE);
    }


    public void focusAt(int action, int flash, float x, float y) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        // isFront is true only when action equals 1003; the coordinates are truncated to whole
        // pixels.
        boolean isFront = action == 1003;
        CameraUtils.showFocusFrame(activity, isFront, flash, focusTipView, (int) x, (int) y);
    }


    public void showHolderImage(String path, CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        // The image loads only when the holder is hidden; hidePhotoPreview hides it again and
        // allows the next load.
        if (holderView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            holderView.setVisibility(View.VISIBLE);
        }
        CameraUtils.adjustPreviewLayout(holderView, info);
        ImageLoaderUtils.loadImageBypassCache(activity, path, holderView, 0, 0, true);
    }


    /**
     * Called from showPhoto after showPhoto has checked the activity and info.
     */
    public void showPhotoBitmap(Bitmap bitmap, CapturePreviewInfo info) {
        holderFrame.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        CameraUtils.adjustPreviewLayout(photoView, info);
        photoView.setImageBitmap(bitmap);
    }


    /**
     * Same layout steps as showPhotoBitmap, but the image is loaded from the path.
     */
    public void showPhotoPath(String path, CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        if (info == null) {
            return;
        }

        holderFrame.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        CameraUtils.adjustPreviewLayout(photoView, info);
        ImageLoaderUtils.loadImageBypassCache(activity, path, photoView, 0, 0, true);
    }


    /**
     * A non-empty path wins over the bitmap; with neither, nothing is shown. Returns at once if a
     * photo is already displayed, so showing a new one needs hidePhotoPreview first.
     */
    public void showPhoto(String path, Bitmap bitmap, CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity) || info == null) {
            return;
        }

        if (photoView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!TextUtils.isEmpty(path)) {
            showPhotoPath(path, info);
        } else if (bitmap != null) {
            showPhotoBitmap(bitmap, info);
        }
    }


    public void stopRecordAnimation() {
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
    }


    /**
     * Sets view visibility for one of three states and returns the same state; any other state
     * leaves the views unchanged.
     */
    public CaptureState updateForState(CaptureState state, boolean editing) {
        if (state == CaptureState.shoot) {
            backHintView.setText(R.string.cancel);
            photoEditHintView.setVisibility(View.GONE);
            changeCameraButton.setVisibility(View.VISIBLE);
            shootButton.setVisibility(View.VISIBLE);
            shootButton.setImageResource(R.drawable.bg_shoot);
            progressView.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            hideRecordInfo();
            hidePhotoPreview();

            cameraSurface.setEnabled(true);
        } else if (state == CaptureState.makeVideo) {

            backHintView.setText(R.string.cancel);
            photoEditHintView.setVisibility(View.GONE);
            changeCameraButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            shootButton.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            hidePhotoPreview();

            cameraSurface.setEnabled(true);
        } else if (state == CaptureState.showPhoto) {

            backHintView.setText(R.string.act_complete_video_tv_rephotograph_text);
            // The edit hint is shown only when editing is false; this state also disables the
            // camera surface and hides the focus tip and record info.
            photoEditHintView.setVisibility(!editing ? View.VISIBLE : View.GONE);
            changeCameraButton.setVisibility(View.GONE);
            shootButton.setVisibility(View.VISIBLE);
            shootButton.setImageResource(R.drawable.bg_shoot_send);
            topBar.setVisibility(View.GONE);
            hidePhotoPreview();

            updateFocusTip(false);
            cameraSurface.setEnabled(false);
            hideRecordInfo();
        }
        return state;
    }


    /**
     * Disabled with the off icon whenever the front camera is active, hiding is requested, flash
     * is unsupported or a photo result is showing. Otherwise the icon follows the flash state, and
     * any state other than auto, on or torch shows as off.
     */
    public void updateFlashButton(boolean shouldHide, CapturePreviewInfo info) {
        if (activity == null || com.melvenix.android.util.MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }

        if (info == null) {
            return;
        }

        FlashState state = info.getFlashState();
        boolean isFrontCamera = info.isFrontCamera();
        boolean isSupported = info.isFlashSupported();
        boolean isPreviewing = activity.isShowingPhotoResult();
        if (isFrontCamera || shouldHide || !isSupported || isPreviewing) {
            flashButton.setEnabled(false);
            flashButton.setImageResource(R.drawable.bg_flash_light_off);
        } else {
            flashButton.setEnabled(true);
            if (state == FlashState.auto) {
                flashButton.setImageResource(R.drawable.btn_flash_auto);
            } else if (state == FlashState.on) {
                flashButton.setImageResource(R.drawable.btn_flash_on);
            } else if (state == FlashState.torch) {
                flashButton.setImageResource(R.drawable.btn_flash_torch);
            } else {
                flashButton.setImageResource(R.drawable.bg_flash_light_off);
            }
        }
    }
}
