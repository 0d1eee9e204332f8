/*
 * Static factories for the scan controllers. The generator, the file decoder and the local-image
 * loader start work in their constructors. The bitmap decoder waits for release. Result handlers
 * process immediately and report when an observer is set.
 */
package com.galvonex.scan.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvonex.scan.callback.ScanController;
import com.galvonex.scan.callback.ScanObserver;

import app.scan.ScanResult2;

import java.util.Date;

public class QrScanFactory {
	public static ScanController createGenerator(Context context, int width, int height, String text,
	                                             Bitmap logo) {
		return new QrCodeGenerator(context, width, height, text, logo);
	}

	public static ScanController createBitmapDecoder(Bitmap bitmap, ScanObserver observer) {
		return new QrDecodeTask(bitmap, observer);
	}

	public static ScanController createFileDecoder(String filepath) {
		return new QrDecodeTask(filepath);
	}

	public static ScanController createLocalImageLoader(Context context, String path, String source) {
		return new QrImageLoader(context, path, source);
	}

	public static ScanController createResultHandler(Context context, ScanResult2 result) {
		// An empty tag means no source tag is passed on.
		return createTaggedResultHandler(context, result, "");
	}

	public static ScanController createTaggedResultHandler(Context context, ScanResult2 result, String
			tag) {
		return new QrResultHandler(result, context, tag);
	}

	@Deprecated
	public static ScanController createQrFromText(Context context, String text) {
		// Wraps the text as a QR_CODE result timestamped with the current epoch milliseconds.
		ScanResult2 result = new ScanResult2(text, "QR_CODE", new Date().getTime());
		return createResultHandler(context, result);
	}
}
