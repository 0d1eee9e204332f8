/*
 * Extends the user reply with two long values, uploadQos and downloadQos, which read as 0 when
 * never set.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

public class ThridAuthCCBCResponse extends UserResponseV2 {

    private long uploadQos;
    private long downloadQos;

    public long getDownloadQos() {
        return downloadQos;
    }

    public long getUploadQos() {
        return uploadQos;
    }

    public void setDownloadQos(long downloadQos) {
        this.downloadQos = downloadQos;
    }

    public void setUploadQos(long uploadQos) {
        this.uploadQos = uploadQos;
    }

}
