package com.huawei.syvato.sdk.android.callback;

import com.huawei.sharedrive.sdk.android.modelV2.response.UploadUrlRefreshResponse;

/**
 * 记录历史文件
 */
public interface IHistoryUpload {
	/**
	 * 检查是否需要重新分段续传
	 * 
	 * @return
	 */
	boolean isRecordExistByIdentity(String localIdentify, String path, String isSaveHistory);

	/**
	 * 根据身份标识查找记录的文件Id
	 * 
	 * @param localIdentify
	 * @return
	 */
	String getFileIdByIdentity(String localIdentify);

	/**
	 * 根据文件Id, 获取上传地址URL
	 * 
	 * @param fileId
	 * @return
	 */
	String getUploadUrlByFileId(String fileId);

	/**
	 * Called when the parts already sent for an unfinished upload cannot be fetched, so resuming
	 * from them is not possible.
	 */
	void onGetFilePartsInfoNotFinishedFailure(String errorMsg);

	/**
	 * 历史分段的文件已经无法获取到
	 * 
	 * @param errorMsg
	 */
	void onHistoryFileNotExsits(String errorMsg);

	/**
	 * 刷新了uploadUrl
	 * 
	 * @param response
	 */
	void onSuccessRefreshUploadPath(UploadUrlRefreshResponse response);

	/**
	 * 刷新Upload的URL地址失败
	 * 
	 * @param errorMsg
	 */
	void onRefreshUploadPathFailure(String errorMsg);

	/**
	 * Called when re-uploading while keeping the parts already on the server fails.
	 */
	void onReUploadRetainPartFailure(String errorMsg);
}
