/*
 * SurfaceView that shows a live camera preview rotated 90 degrees and is driven by the
 * SurfaceHolder callbacks. surfaceCreated starts the preview, surfaceChanged stops and restarts
 * it, and surfaceDestroyed stops it. When continuousFocus is set, the camera switches to
 * continuous-picture focus, and previewImage shrinks while focus moves and grows back when focus
 * settles. startPreview dereferences camera, and the focus branch also uses previewImage, so
 * camera must be set before the surface callbacks fire, and previewImage too when continuousFocus
 * is set.
 */
package com.melvenix.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.aldemex.melvenix.client.R;

/**
 * 类描述：拍照界面 预览区域
 * 
 * @描述: 拍照界面 预览区域
 */
public class MobilePhotoCameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {

	private Camera camera;
	private ImageView previewImage;

	/**
	 * continuousFocus turns on the focus mode and the move callback; showFocusImage chooses
	 * between clearing previewImage and showing the head-picture background.
	 */
	private boolean continuousFocus;
	private boolean showFocusImage;

	public MobilePhotoCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scales about the view centre over 100 ms, from 0.5 to 1 when large is true and from 1 to 0.5
	 * otherwise. fillAfter keeps the final scale, so the indicator stays small while focus is
	 * moving.
	 */
	private void animateFocusIndicator(boolean large) {
		ScaleAnimation scaleAnimation = null;
		if (large) {
			scaleAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		scaleAnimation.setDuration(100);
		scaleAnimation.setFillAfter(true);

		previewImage.startAnimation(scaleAnimation);
	}

	// start preview
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startPreview(SurfaceHolder holder) {
		try {
			// setPreviewDisplay needs a live surface, so nothing happens until one exists.
			if (holder == null || holder.getSurface() == null) {
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);

			if (continuousFocus && Build.VERSION.SDK_INT > 9) {
				Camera.Parameters cameraParams = camera.getParameters();
				cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(cameraParams);

				if (showFocusImage) {
					clearPreviewImage();
				} else {
					previewImage.setImageResource(R.drawable.login_img_headpic_bg_normal);
				}

				camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
					@Override
					public void onAutoFocusMoving(boolean start, Camera camera) {
						if (start) {
							animateFocusIndicator(false);
						} else {
							animateFocusIndicator(true);
						}
					}
				});
			}
			camera.startPreview();
		} catch (Exception e) {}
	}

	// stop preview
	private void stopPreview() {
		try {
			camera.stopPreview();
		} catch (Exception e) {}
	}

	/**
	 * clearAnimation drops any scale held by fillAfter, and resource id 0 removes the drawable.
	 */
	public void clearPreviewImage() {
		previewImage.clearAnimation();
		previewImage.setImageResource(0);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		// Stopping first lets startPreview reapply the display, orientation and focus settings
		// after each format or size change.
		stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}
}
