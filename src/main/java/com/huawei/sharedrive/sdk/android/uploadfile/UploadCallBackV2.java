package com.huawei.sharedrive.sdk.android.uploadfile;

import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.syvato.sdk.android.callback.ICancelUpload;
import com.huawei.syvato.sdk.android.callback.IHistoryUpload;
import com.huawei.syvato.sdk.android.callback.IPartUpload;
import com.huawei.syvato.sdk.android.callback.IPreUpload;
import com.huawei.syvato.sdk.android.callback.IStopUpload;

/**
 * Callback of FileSmartUploadV3: the steps of a resumable upload, and the local upload history the
 * caller keeps (the file id and upload url of an upload, found by the file's identity).
 */
public interface UploadCallBackV2 extends ICancelUpload, IHistoryUpload, IPartUpload, IPreUpload, IStopUpload {

    void onStart();

    void onProgres(long byteswritten, long totalsize);

    void onSuccess(String fileId, String ownerId, FileInfoResponseV2 response);

    void onOperationFailure(String fileId, Exception exception);

    /** Whether an unfinished upload of this file is in the history. */
    boolean isHistoryRecordExist();

    /** Whether the file's identity (its digest) is known already. */
    boolean isIdentityAvaliable();

    /** Works out the file's identity; false when that fails. */
    boolean computeIdentity();
}
