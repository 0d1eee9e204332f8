/*
 * Models the response to a sign-in call as a plain bean tree: an envelope with a success flag, a
 * numeric error code, an error string and a data payload. The payload holds the recorded clock-in
 * with its point, record, time and work-duration values, plus an optional tips block and an
 * optional medal block. The tips block is checked by nested isValid calls that run from
 * AttendanceTipsBean down to AlertInfoBean and then to its AlertBean and ShareBean, and each level
 * fails as soon as a required part is null. Every type only stores what its setters receive; no
 * getter computes or copies anything.
 */
package com.galvonex.checkin.data;

import java.util.List;

/**
 * 签到信息请求返回bean
 */

public class CheckinSignInNetBean {

    /**
     * Payload of the response; it stays null until setData runs, so callers must null-check it
     * before reading any clock-in detail.
     */
    private DataBean data;
    private int errorCode;
    /**
     * Primitive flag that reads false until setSuccess is called, so an unpopulated bean looks the
     * same as a failed call.
     */
    private boolean success;
    /**
     * Error text; this class has no getError or setError, so the field is reached only through
     * getCode and setCode.
     */
    private String error;

    /**
     * Returns the error string field, not the int errorCode, so getCode and getErrorCode report
     * two different values.
     */
    public String getCode() {
        return error;
    }

    /**
     * Writes the same error field that getCode reads; it does not touch errorCode.
     */
    public void setCode(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Clock-in record returned by the call; its work-duration fields are long here, and
     * attendanceTips and medal are nested objects that may each be null.
     */
    public static class DataBean {

        /**
         * Optional tips block; call isValid on it before using its picture URLs or alert content.
         */
        private AttendanceTipsBean attendanceTips;
        private int clockInType;
        private String feature;
        private String photoIds;
        private String pointId;
        private String pointType;
        private String recordId;
        /**
         * Stored as long, so large durations fit; the sign-out payload keeps the same value in an
         * int.
         */
        private long innerWorkLong;
        private String removeRecordId;
        private long time;
        private int pointIndex;
        /**
         * Optional medal details; nothing in this class validates them, so callers read each field
         * as it stands.
         */
        private MedalBean medal;
        private long outerWorkLong;

        public AttendanceTipsBean getAttendanceTips() {
            return attendanceTips;
        }

        public void setAttendanceTips(AttendanceTipsBean attendanceTips) {
            this.attendanceTips = attendanceTips;
        }

        public int getClockInType() {
            return clockInType;
        }

        public void setClockInType(int clockInType) {
            this.clockInType = clockInType;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public String getPhotoIds() {
            return photoIds;
        }

        public void setPhotoIds(String photoIds) {
            this.photoIds = photoIds;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getPointType() {
            return pointType;
        }

        public void setPointType(String pointType) {
            this.pointType = pointType;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getRemoveRecordId() {
            return removeRecordId;
        }

        public void setRemoveRecordId(String removeRecordId) {
            this.removeRecordId = removeRecordId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getPointIndex() {
            return pointIndex;
        }

        public void setPointIndex(int pointIndex) {
            this.pointIndex = pointIndex;
        }

        public MedalBean getMedal() {
            return medal;
        }

        public void setMedal(MedalBean medal) {
            this.medal = medal;
        }

        public long getInnerWorkLong() {
            return innerWorkLong;
        }

        public void setInnerWorkLong(long innerWorkLong) {
            this.innerWorkLong = innerWorkLong;
        }

        public long getOuterWorkLong() {
            return outerWorkLong;
        }

        public void setOuterWorkLong(long outerWorkLong) {
            this.outerWorkLong = outerWorkLong;
        }

        /**
         * Tips content with author, text, a count and two picture URLs, plus the alertInfo block
         * that the validity chain depends on.
         */
        public static class AttendanceTipsBean {

            private String author;
            private String bigPictureUrl;
            private String content;
            private int num;
            private String thumbnailUrl;
            private AlertInfoBean alertInfo;

            public AlertInfoBean getAlertInfo() {
                return alertInfo;
            }

            public void setAlertInfo(AlertInfoBean alertInfo) {
                this.alertInfo = alertInfo;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getBigPictureUrl() {
                return bigPictureUrl;
            }

            public void setBigPictureUrl(String bigPictureUrl) {
                this.bigPictureUrl = bigPictureUrl;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public void setThumbnailUrl(String thumbnailUrl) {
                this.thumbnailUrl = thumbnailUrl;
            }

            /**
             * Returns true only when both picture URLs are set and alertInfo passes its own
             * isValid; author, content and num are never checked, and an empty URL string still
             * counts as set.
             */
            public boolean isValid() {
                // Both URLs are required; if either is null the tips are rejected before alertInfo
                // is examined.
                if (thumbnailUrl == null || bigPictureUrl == null) {
                    return false;
                }
                // The null test runs first so alertInfo.isValid is never called on null; for
                // example, tips with both URLs but an alertInfo whose share lacks tipsText end up
                // false here.
                if (alertInfo== null || !alertInfo.isValid()) {
                    return false;
                }
                return true;

            }

            /**
             * Pairs an AlertBean with a ShareBean; the tips block is usable only when both halves
             * pass their checks.
             */
            public static class AlertInfoBean {
                private AlertBean alert;
                private ShareBean share;

                public AlertBean getAlert() {
                    return alert;
                }

                public void setAlert(AlertBean alert) {
                    this.alert = alert;
                }

                public ShareBean getShare() {
                    return share;
                }

                public void setShare(ShareBean share) {
                    this.share = share;
                }

                /**
                 * Short-circuit order matters: each null check guards the isValid call right after
                 * it, so a null alert or a null share returns false without throwing.
                 */
                public boolean isValid() {
                    if (alert != null && alert.isValid() && share != null && share.isValid()) {
                        return true;
                    }
                    return false;
                }

                /**
                 * Has the same four fields and the same validity rule as AlertBean.
                 */
                public static class ShareBean {

                    private String clockInTime;
                    private String tipsAuthor;
                    private String tipsText;
                    /**
                     * List of text strings; isValid requires at least one element, so either null
                     * or an empty list fails.
                     */
                    private List<String> ceilText;

                    public String getClockInTime() {
                        return clockInTime;
                    }

                    public void setClockInTime(String clockInTime) {
                        this.clockInTime = clockInTime;
                    }

                    public String getTipsAuthor() {
                        return tipsAuthor;
                    }

                    public void setTipsAuthor(String tipsAuthor) {
                        this.tipsAuthor = tipsAuthor;
                    }

                    public String getTipsText() {
                        return tipsText;
                    }

                    public void setTipsText(String tipsText) {
                        this.tipsText = tipsText;
                    }

                    public List<String> getCeilText() {
                        return ceilText;
                    }

                    public void setCeilText(List<String> ceilText) {
                        this.ceilText = ceilText;
                    }

                    /**
                     * True when clockInTime and tipsText are non-null and ceilText holds at least
                     * one entry; tipsAuthor may be null.
                     */
                    public boolean isValid() {
                        // ceilText is tested for null before size, so size is never called on
                        // null; a list of size 0 fails, while a list holding one empty string
                        // passes.
                        if (clockInTime == null || ceilText == null || ceilText.size() <= 0 || tipsText == null) {
                            return false;
                        }
                        return true;

                    }
                }

                /**
                 * Twin of ShareBean with identical fields and an identical check; the two checks
                 * are written separately, so editing one leaves the other unchanged.
                 */
                public static class AlertBean {

                    private String clockInTime;
                    private String tipsAuthor;
                    private String tipsText;
                    private List<String> ceilText;

                    public String getClockInTime() {
                        return clockInTime;
                    }

                    public void setClockInTime(String clockInTime) {
                        this.clockInTime = clockInTime;
                    }

                    public String getTipsAuthor() {
                        return tipsAuthor;
                    }

                    public void setTipsAuthor(String tipsAuthor) {
                        this.tipsAuthor = tipsAuthor;
                    }

                    public String getTipsText() {
                        return tipsText;
                    }

                    public void setTipsText(String tipsText) {
                        this.tipsText = tipsText;
                    }

                    public List<String> getCeilText() {
                        return ceilText;
                    }

                    public void setCeilText(List<String> ceilText) {
                        this.ceilText = ceilText;
                    }

                    /**
                     * Same rule as ShareBean.isValid: clockInTime, tipsText and a non-empty
                     * ceilText are required, and tipsAuthor is not.
                     */
                    public boolean isValid() {
                        if (clockInTime == null || ceilText == null || ceilText.size() <= 0 || tipsText == null) {
                            return false;
                        }
                        return true;

                    }
                }
            }
        }

        /**
         * Medal data: a boolean flag, an int type and an int priority, text for the title, content
         * and two buttons, a picture URL, an app id and an address string; all values are stored
         * without checks.
         */
        public static class MedalBean {

            private boolean alert;
            private int alertType;
            private String appId;
            private String content;
            private String detailAddress;
            private String leftBtnText;
            private String picUrl;
            private int priority;
            private String rightBtnText;
            private String title;

            public boolean isAlert() {
                return alert;
            }

            public void setAlert(boolean alert) {
                this.alert = alert;
            }

            public int getAlertType() {
                return alertType;
            }

            public void setAlertType(int alertType) {
                this.alertType = alertType;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public String getLeftBtnText() {
                return leftBtnText;
            }

            public void setLeftBtnText(String leftBtnText) {
                this.leftBtnText = leftBtnText;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public String getRightBtnText() {
                return rightBtnText;
            }

            public void setRightBtnText(String rightBtnText) {
                this.rightBtnText = rightBtnText;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
