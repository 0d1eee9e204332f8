package com.huawei.sharedrive.sdk.android.uploadfile;

import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.syvato.sdk.android.callback.ICancelUpload;
import com.huawei.syvato.sdk.android.callback.IHistoryUpload;
import com.huawei.syvato.sdk.android.callback.IPartUpload;
import com.huawei.syvato.sdk.android.callback.IPreUpload;
import com.huawei.syvato.sdk.android.callback.IStopUpload;

/**
 * Callback of FileSmartUploadV4: the steps of a resumable upload, keyed by the file's identity.
 */
public interface UploadCallBackV3 extends ICancelUpload, IHistoryUpload, IPartUpload, IPreUpload, IStopUpload {

    /** Called with the file's identity before the upload is prepared. */
    void preper(String identity);

    void onStart(String identity);

    void onProgres(long byteswritten, long totalsize);

    void onSuccess(String fileId, String ownerId, FileInfoResponseV2 response);

    void onOperationFailure(String fileId, Throwable exception);
}
