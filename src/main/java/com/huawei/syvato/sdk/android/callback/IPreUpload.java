/*
 * Callbacks for pre-upload: one reports instant-upload success with the response, object id and
 * version id; the other reports that the file already exists on the server.
 */
package com.huawei.syvato.sdk.android.callback;

import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FilePreUploadResponseV2;

public interface IPreUpload {

	/**
	 * 秒传成功
	 * 
	 * @param response
	 * @param objectId
	 * @param versionId
	 */
	void onPreUploadSuccess(FilePreUploadResponseV2 response, String objectId, String versionId);

	/**
	 * 已存在服务器上
	 */
	void onServerExists(String path, String ifvalue, FileInfoResponseV2 infoResponse);

}
