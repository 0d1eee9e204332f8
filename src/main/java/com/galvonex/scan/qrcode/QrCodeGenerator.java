/*
 * Encodes text into a QR bitmap with an optional logo on a TaskManager background task. The bitmap
 * is reported with request code 1, and a failure is reported as a localized prefix plus the
 * exception message. Generation starts in the constructor, so setObserver must be called before
 * the task completes or the callbacks find a null observer.
 */
package com.galvonex.scan.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.callback.ScanController;
import com.galvonex.scan.callback.ScanObserver;

import e.k.a.task.TaskManager;
import app.qrcode.QrCodeEncoder;

/**
 * <pre>
 *     desc   : 生成二维码
 * </pre>
 */
public class QrCodeGenerator implements ScanController {

	private ScanObserver observer;

	public QrCodeGenerator(final Context context, final int width, final int height,
	                       final String content, final Bitmap logo) {
		generateQr(context, width, height, content, logo);
	}

	private void generateQr(final Context context, final int width,
	                        final int height, final String content, final Bitmap logo) {
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
			// Written in doInBackground and read in onSuccess on the same callback object.
			Bitmap qrBitmap = null;

			@Override
			public void onError(String input, AbsException e) {
				observer.onError(AppHelper.getString(R.string.create_qr_error) + e.getMessage());
			}

			@Override
			public void doInBackground(String input) throws AbsException {
				qrBitmap = QrCodeEncoder.encodeQr(content, width, height, logo);
			}

			@Override
			public void onSuccess(String input) {
				observer.onResult(1, qrBitmap);
			}
		});
	}

	@Override
	public void setObserver(ScanObserver resultHandler) {
		this.observer = resultHandler;
	}

	@Override
	public void release() {
	}
}
