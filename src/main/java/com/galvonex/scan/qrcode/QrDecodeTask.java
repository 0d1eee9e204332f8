/*
 * Decodes a barcode from a file or a bitmap on a TaskManager background task and reports the
 * ScanResult2 with request code 4. The path constructor starts decoding at once, so setObserver
 * must run before it finishes. The bitmap constructor stores the bitmap and observer, and decoding
 * starts only when release is called.
 */
package com.galvonex.scan.qrcode;

import android.graphics.Bitmap;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.galvonex.scan.callback.ScanController;
import com.galvonex.scan.callback.ScanObserver;

import e.k.a.task.TaskManager;
import app.scan.ScanResult2;
import app.qrcode.BarcodeDecoder;

public class QrDecodeTask implements ScanController {
	public ScanObserver callback;
	private Bitmap bitmap;

	public QrDecodeTask(String filePath) {
		decodeFile(filePath);
	}

	//异步，后台线程
	private void decodeBitmap(final Bitmap bitmap) {
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
			ScanResult2 result = null;

			@Override public void onError(String input, AbsException e) {
				callback.onError(e.getMessage());
			}

			// The bitmap is recycled once decoded, so the caller must not draw or reuse it
			// afterwards.
			@Override public void doInBackground(String input) throws AbsException {
				result = BarcodeDecoder.decodeBitmap(bitmap);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}

			@Override public void onSuccess(String input) {
				callback.onResult(4, result);
			}
		});
	}

	private void decodeFile(final String path) {
		TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
			ScanResult2 result = null;

			@Override public void onError(String input, AbsException e) {
				callback.onError(e.getMessage());
			}

			@Override public void doInBackground(String input) throws AbsException {
				// Uses the application context because this task holds no context of its own.
				result = BarcodeDecoder.decodeFile(AppUtils.getAppContext(), path);
			}

			@Override public void onSuccess(String input) {
				callback.onResult(4, result);
			}
		});
	}

	@Override
	public void setObserver(ScanObserver callback) {
		this.callback = callback;
	}

	@Override
	public void release() {
		if (bitmap != null) {
			decodeBitmap(bitmap);
		}
	}

	public QrDecodeTask(Bitmap bitmap, ScanObserver callback) {
		this.bitmap = bitmap;
		this.callback = callback;
	}
}
