package com.huawei.syvato.sdk.android.callback;

/**
 * Per-part upload notifications; index and size arrive as strings, not numbers.
 */
public interface IPartUpload {

	/**
	 * 开始分段上传，告知分段的索引和大小
	 * 
	 * @param index
	 * @param partSize
	 */
	void onBeginUploadPartByIndex(String index, String partSize);

	/**
	 * 上传分段完成，告知分段的索引情况
	 * 
	 * @param index
	 * @param partSize
	 */
	void onFinishUploadPartByIndex(String index, String partSize);
}
