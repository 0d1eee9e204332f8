package com.welnetra.net.sdk.bean;

/**
 * Upload response: the stored file's id.
 */
public class MBSUploadFileRspBean extends MBSBaseRspBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private long fileId;

        public long getFileId() {
            return fileId;
        }

        public void setFileId(long fileId) {
            this.fileId = fileId;
        }
    }
}
