/*
 * Shows a confirmation screen opened after a scanned login code passed its first request; the
 * "result" extra carries the scanned text. Pressing submit shows a progress dialog through
 * mHandler and sends a second request from a new thread. The parameters of that request depend on
 * the code's prefix, and once it returns the thread dismisses the dialog and finishes. Cancel and
 * the title bar's left button simply finish. The handler owns the progress dialog, so the dialog
 * is only created, shown and dismissed on the main thread.
 */
package com.google.zxing.preview;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.LinkedList;
import java.util.List;

public class ScanActivity extends SwipeBackActivity {

	private ImageView scan_background;
	private Button web_pager_submit;
	private Button web_pager_cancel;
	private TextView web_pager_text;

	private int identity = 0;

	private ProgressDialog loadingDialog = null;

	/**
	 * These are message codes for mHandler; worker threads post them instead of touching the
	 * dialog directly.
	 */
	static final int OPERATION_DIALOG_SHOW = 16;
	static final int OPERATION_DIALOG_DISMISS = 17;

	private static ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();

	private String result;

	/**
	 * The handler is created on the main thread, so messages posted by the worker threads are
	 * handled on the UI thread, where the dialog may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case OPERATION_DIALOG_SHOW:
					// An existing dialog is reused, so a second SHOW message simply shows the same
					// dialog again.
					if (loadingDialog == null) {
						loadingDialog = DialogFactory.getProgressDlg(
								ScanActivity.this,
								AndroidUtils
										.s(R.string.gzit_loading_dialog_content));
					}
					loadingDialog.show();
					break;
				case OPERATION_DIALOG_DISMISS:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						// Clearing the field makes the next SHOW message build a fresh dialog.
						loadingDialog = null;
					}
					break;
				}
			} catch (Exception e) {
				// Any exception from showing or dismissing the dialog is only logged and is not
				// rethrown.
				LogUtil.d(getClass().getName(), "Handler Exception");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan_web_page);
		initActionBar(this);
		initControls();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.please_insure).toString()
				+ getResources().getString(com.melvenix.lib.R.string.app_name).toString()
				+ getString(R.string.web_banben).toString());
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initControls() {
		scan_background = (ImageView) findViewById(R.id.scan_background);
		web_pager_submit = (Button) findViewById(R.id.web_pager_submit);
		web_pager_cancel = (Button) findViewById(R.id.web_pager_cancel);
		web_pager_text = (TextView) findViewById(R.id.web_pager_text);

		web_pager_text.setVisibility(View.GONE);
		result = getIntent().getStringExtra("result");
		// The login prefix switches the title, the button text and the background image; any other
		// result keeps the layout defaults.
		if (result != null
				&& result.startsWith("http://login.vendor.example/qrcode")) {
			mTitleBar.setTopTitle("登录"
					+ getResources().getString(com.melvenix.lib.R.string.app_name).toString());
			web_pager_submit.setText(R.string.scan_web_pager_submit_kingdee);
			scan_background
					.setBackgroundResource(R.drawable.scan_operating_picture_kingdee);
		}

		web_pager_submit.setText(getString(R.string.please_insure).toString()
				+ getResources().getString(com.melvenix.lib.R.string.app_name).toString()
				+ getString(R.string.web_banben).toString());
		web_pager_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The dialog is requested before the request starts; the matching DISMISS
					// message is posted from the worker thread once the request returns.
					mHandler.obtainMessage(OPERATION_DIALOG_SHOW).sendToTarget();
					if (result != null
							&& result.startsWith("http://login.vendor.example/qrcode")) {
						// The network request runs off the main thread, and finish is called from
						// that thread once the request completes.
						new Thread(new Runnable() {
							public void run() {
								List<NameValuePair> params = new LinkedList<NameValuePair>();
								// 一些参数
								params.add(new BasicNameValuePair("client", "xt"));
								String userName = Me.get().oId;
								params.add(new BasicNameValuePair("userName",
										userName));
								// Builds the same token as DealWithQrCode: the lowercase MD5 of
								// userName, "xt" and the salt. The "dc"=1 pair is added only on
								// this confirming request.
								String token = MD5.toMD5(
										String.format("%s%s%s", userName,
												"xt", "YOUR_TOKEN_SALT"))
										.toLowerCase();
								params.add(new BasicNameValuePair("token", token));
								params.add(new BasicNameValuePair("dc", "1"));
								ScanCaptureUtil.getSuccessful(result,
										params);
								// 返回
								mHandler.obtainMessage(OPERATION_DIALOG_DISMISS)
								.sendToTarget();
								finish();
							}
						}).start();
					} else {
						// The current 3gNo is DES-encrypted with the key and then Base64-encoded
						// on the main thread before the worker starts; getBytes("UTF-8") can
						// throw, which is one reason this code sits inside the try.
						final String cust3gNo = Base64.encode(DESUtils.encrypt(
								shellContext.getCurCust3gNo().getBytes("UTF-8"),
								"YOUR_DES_KEY"));// DES加密后base64编码3gNo
						final String token = HttpRemoter.openToken;
						new Thread(new Runnable() {
			
							public void run() {
			
								Looper.prepare();
								List<NameValuePair> params = new LinkedList<NameValuePair>();
								// 一些参数
			
								params.add(new BasicNameValuePair("type", "2"));
								params.add(new BasicNameValuePair("3gNo", cust3gNo));
								params.add(new BasicNameValuePair("token", token));
								ScanCaptureUtil.getSuccessful(result,
										params);
								// 返回
								mHandler.obtainMessage(OPERATION_DIALOG_DISMISS)
										.sendToTarget();
			
								finish();
							}
						}).start();
					}
				} catch (Exception e) {
					// Errors raised before a worker thread starts, such as encoding or encryption
					// failures, are only logged.
					LogUtil.e("ScanActivity", e.getMessage(), e);
				}
			}
		});

		web_pager_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// 启动动画效果
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	protected void onDestroy() {
		super.onDestroy();

		// Removing pending messages keeps a late SHOW or DISMISS from touching the dialog after
		// the activity is destroyed.
		if (null != mHandler) {
			mHandler.removeMessages(OPERATION_DIALOG_DISMISS);
			mHandler.removeMessages(OPERATION_DIALOG_SHOW);
		}
	}

}
