/*
 * Holds one approval application: three identifiers, whether it is followed, and a nested
 * ApplyMsgInfo with the message shown for it. It is a plain bean with no parsing or checks, so
 * every field stays null or false until a setter fills it.
 */
package com.galvonex.domain;

public class ApprovalApplyInfo {

    private String approvalOid;
    private String approvalPId;
    private String applyOid;
    private ApplyMsgInfo applyMsgInfo;
    /**
     * Defaults to false when no setter has been called.
     */
    private boolean hasFollowed;

    public ApplyMsgInfo getApplyMsgInfo() {
        return applyMsgInfo;
    }

    public String getApplyOid() {
        return applyOid;
    }

    public String getApprovalOid() {
        return approvalOid;
    }

    public String getApprovalPId() {
        return approvalPId;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setApplyMsgInfo(ApplyMsgInfo applyMsgInfo) {
        this.applyMsgInfo = applyMsgInfo;
    }

    public void setApplyOid(String applyOid) {
        this.applyOid = applyOid;
    }

    public void setApprovalOid(String approvalOid) {
        this.approvalOid = approvalOid;
    }

    public void setApprovalPId(String approvalPId) {
        this.approvalPId = approvalPId;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    /**
     * A static nested class, so it can be created and filled without an enclosing
     * ApprovalApplyInfo. Its app id, content, logo URL, title and URL parameter are plain strings,
     * stored exactly as given.
     */
    public static class ApplyMsgInfo {
        private String appId;
        private String content;
        private String logoUrl;
        private String title;
        private String urlParam;

        public String getAppId() {
            return appId;
        }

        public String getContent() {
            return content;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrlParam(String urlParam) {
            this.urlParam = urlParam;
        }
    }
}
