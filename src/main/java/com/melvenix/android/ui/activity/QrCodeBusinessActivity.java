/*
 * Displays the signed-in user's business card: avatar, name, gender badge, and a QR code that
 * encodes an invite link. The link is built once in the constructor from the API host, the user's
 * ids and the network id, so it reflects the values at the moment the activity object is created.
 * onCreate inflates the layout, sets up the title bar, looks up the views and then binds the
 * profile. The title bar's right button opens the camera scanning screen.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;

/**
 * 名片二维码
 */
@NBSInstrumented
public class QrCodeBusinessActivity extends SwipeBackActivity  {
	private ImageView qrImageView;
	private TextView nameView;
	private ImageView portraitView;
	private ImageView genderView;
	/**
	 * The target encoded in the QR code. It is set in the constructor and read only in
	 * bindProfile.
	 */
	private String inviteUrl;

	public QrCodeBusinessActivity() {
		// Reads Me.get() and UserPrefs before onCreate runs, so the current user must already be
		// loaded when the activity is instantiated.
		inviteUrl = "http://" + AppConfig.apiHost + "/invite/views/partner/partner.html?inviterId=" + Me.get().getUserId() + "&networkId="
				+ UserPrefs.getNetworkId() + "&yzjfuntion=profile&id=" + Me.get().getExtId();
	}

	private void findViews() {
		qrImageView = (ImageView) findViewById(R.id.im_qrcode_preview);
		nameView = (TextView) findViewById(R.id.myqr_username_tv);
		portraitView = (ImageView) findViewById(R.id.myqr_portrait_iv);
		genderView = (ImageView) findViewById(R.id.myqr_gender_im);
	}

	private void bindProfile() {
		// The photo URL is given a size parameter of 180 before it is loaded into the portrait
		// view.
		ImageLoaderUtils.loadPeopleAvatar(this,
		        ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180),
                portraitView);
		nameView.setText(Me.get().name);

		// Generates a 176dp square QR bitmap for inviteUrl, converted to pixels for the current
		// screen density, and reports the outcome through the observer.
		QrScanFactory.createGenerator(
				this ,MediaUtils.dpToPx(this,176.0F),MediaUtils.dpToPx(this,176.0F),inviteUrl, null)
				.generate(new ScanObserver() {
			// A cancelled generation leaves the image view unchanged.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(String errorMsg) {
				// On failure the image view gets a placeholder background instead of a code.
				qrImageView.setBackgroundResource(R.drawable.common_img_place_pic);
			}

			@Override
			public void onResult(int type, Object data) {
				// The result data is expected to be a Bitmap. A null bitmap falls back to the same
				// placeholder used by onError.
				Bitmap bitmap = (Bitmap) data;
				if (bitmap != null) {
					qrImageView.setImageBitmap(bitmap);
				} else {
					qrImageView.setBackgroundResource(R.drawable.common_img_place_pic);
				}
			}
		});

		setGenderIcon(Me.get().gender);
	}

	private void setGenderIcon(int gender) {
		// A value of 0 hides the badge, and 1 and 2 pick the male and female icons. Any other
		// value leaves the view as the layout defines it.
		switch (gender) {
		case 0:
			genderView.setVisibility(View.GONE);
			break;
		case 1:
			genderView.setBackgroundResource(R.drawable.card_tip_male);
			break;
		case 2:
			genderView.setBackgroundResource(R.drawable.card_tip_female);
			break;
		default:
			break;

		}
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.contact_qrcode_namecard);
		titleBar.setRightBtnIcon(R.drawable.selector_bussinessqr_btn);
		// The right title-bar button opens the scanner activity, so the user can scan someone
		// else's code from this screen.
		titleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent openCameraIntent = new Intent(
						QrCodeBusinessActivity.this, CameraFetureBizActivity.class);
				startActivity(openCameraIntent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(QrCodeBusinessActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The content view is set first because initTitleBar, findViews and bindProfile all look
		// up views inside it.
		setContentView(R.layout.act_qrcode_business);
		initTitleBar(this);
		findViews();
		bindProfile();
		init();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void init() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, QrCodeBusinessActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(QrCodeBusinessActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(QrCodeBusinessActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(QrCodeBusinessActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(QrCodeBusinessActivity.class.getName());
		super.onStop();
	}
}
