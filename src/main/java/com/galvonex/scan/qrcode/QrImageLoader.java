/*
 * Decodes a local image with the factory's file decoder. A non-null result goes to
 * ScanResultHandler, tagged with source or IS_FROM_SCAN_LOCAL_IMAGE when source is empty, and is
 * then reported with request code 3. A null result shows a toast and reports the toast text, also
 * with code 3. Decoding starts in the constructor, so setObserver must precede completion. An
 * empty path starts nothing and never notifies the observer.
 */
package com.galvonex.scan.qrcode;

import android.content.Context;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.ScanResultHandler;
import com.galvonex.scan.callback.ScanController;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.callback.ScanTask;

import app.scan.ScanResult2;

/**
 * <pre>
 *     desc   : 解码本地图片并处理扫描结果
 * </pre>
 */

public class QrImageLoader implements ScanController {
	private String source;
	private ScanObserver callback;
	private ScanResultHandler scanHandler;

	public QrImageLoader(final Context context, String path, String source) {
		this.source = source;
		loadLocalImage(context, path);
	}

	private void loadLocalImage(final Context context, String path) {
		if (StringUtils2.isEmpty(path)) {
			return;
		}
		ScanController decodeTask = QrScanFactory.createFileDecoder(path);
		decodeTask.setObserver(new ScanObserver() {

			@Override
			public void onResult(int requestNo, Object result) {
				if (result != null) {
					// The ScanTask handed to ScanResultHandler does nothing.
					scanHandler = new ScanResultHandler(context, StringUtils2.isEmpty(source) ? "IS_FROM_SCAN_LOCAL_IMAGE" : source, new ScanTask() {
						@Override
						public void execute() {
						}
					});
					scanHandler.onScanResult((ScanResult2) result);
					// Success and "no code found" share code 3. The observer tells them apart by
					// the result's type, ScanResult2 or String.
					callback.onResult(3, result);
				} else {
					ToastUtils2.showShortToast(context, context.getString(R.string.toast_3));
					callback.onResult(3, AppHelper.getString(R.string.toast_3));
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	public void setObserver(ScanObserver tracer) {
		this.callback = tracer;
	}

	@Override
	public void release() {
	}
}
