/*
 * Processes an existing scan result synchronously in the constructor through ScanResultHandler.
 * Success or the exception message is recorded and replayed when setObserver is called, as request
 * code 2 or an error. The ScanTask calls callback.onCancel, so ScanResultHandler running it before
 * setObserver would hit a null callback.
 */
package com.galvonex.scan.qrcode;

import android.content.Context;

import com.galvonex.scan.ScanResultHandler;
import com.galvonex.scan.callback.ScanController;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.callback.ScanTask;

import app.scan.ScanResult2;

/**
 * <pre>
 *     desc   : 处理二维码扫描结果
 * </pre>
 */
public class QrResultHandler implements ScanController {
	public ScanObserver callback;
	private ScanResultHandler scanHandler;
	private boolean succeeded = false;
	private ScanResult2 result;
	private String error;

	public QrResultHandler(ScanResult2 result, Context context, String source) {
		this.result = result;
		this.scanHandler = new ScanResultHandler(context, source, new ScanTask() {
			@Override
			public void execute() {
                    callback.onCancel();
			}
		});
		submitResult(result);
	}

	private void submitResult(ScanResult2 result) {
		// Any exception is caught, so a failed handler never escapes the constructor.
		try {
			scanHandler.onScanResult(result);
			succeeded = true;
		} catch (Exception e) {
			succeeded = false;
			error = e.getMessage();
		}
	}

	@Override
	public void setObserver(ScanObserver tracer) {
		this.callback = tracer;
		// Replays the recorded outcome on every setObserver call.
		if (succeeded) {
			tracer.onResult(2, result);
		} else {
			tracer.onError(error);
		}
	}

	@Override
	public void release() {
	}
}
