package com.huawei.syvato.sdk.android.callback;

/**
 * Callbacks for cancelling an upload; success and failure report different argument pairs, so a
 * failure carries no type or path.
 */
public interface ICancelUpload {

	/**
	 * 取消上传的回调
	 */
	void onCancleUpload(String type, String path);

	/**
	 * 取消上传成功的回调
	 */
	void onCancleSuccess(String type, String path);

	/**
	 * 取消上传失败的回调
	 * 
	 * @param errorCode
	 * @param errorMessage
	 */
	void onCancleFail(String errorCode, String errorMessage);
}
