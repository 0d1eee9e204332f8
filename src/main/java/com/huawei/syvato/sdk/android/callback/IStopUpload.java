/*
 * A single callback, fired once an upload has stopped.
 */
package com.huawei.syvato.sdk.android.callback;

public interface IStopUpload {

	/**
	 * 上传停止
	 */
	void onUploadStoped();
}
