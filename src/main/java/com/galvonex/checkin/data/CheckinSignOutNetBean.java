/*
 * Holds the response to a sign-out call: a success flag, an int error code, an error string and a
 * nested DataBean with the clock-in record. Both the envelope and DataBean implement Serializable,
 * so a populated instance passes through Java serialization as one object graph. Unlike the
 * sign-in bean, it exposes the error string through getError and setError and carries no tips or
 * medal blocks.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到信息请求返回bean
 */

public class CheckinSignOutNetBean implements Serializable {

    private DataBean data;
    private int errorCode;
    /**
     * Reads false until setSuccess runs.
     */
    private boolean success;
    private String error;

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
     * Plain accessor for the error string, whereas in CheckinSignInNetBean the same kind of field
     * sits behind getCode.
     */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Also Serializable, which Java serialization needs because the outer bean's data field is
     * written along with it; a non-serializable payload would fail whenever data is non-null.
     */
    public static class DataBean implements Serializable {

        private int clockInType;
        private String feature;
        /**
         * Extra detail string that the sign-in payload does not carry.
         */
        private String featureDetail;
        private String photoIds;
        private String pointId;
        private String recordId;
        private int pointIndex;
        /**
         * The work-duration values are int here, while the sign-in and photo payloads use long; a
         * value above 2147483647 cannot be held in this bean.
         */
        private int innerWorkLong;
        private int outerWorkLong;
        private String removeRecordId;
        private long time;
        private String pointType;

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

        public String getFeatureDetail() {
            return featureDetail;
        }

        public void setFeatureDetail(String featureDetail) {
            this.featureDetail = featureDetail;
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

        public String getPointType() {
            return pointType;
        }

        public void setPointType(String pointType) {
            this.pointType = pointType;
        }

        public int getPointIndex() {
            return pointIndex;
        }

        public void setPointIndex(int pointIndex) {
            this.pointIndex = pointIndex;
        }

        public int getInnerWorkLong() {
            return innerWorkLong;
        }

        public void setInnerWorkLong(int innerWorkLong) {
            this.innerWorkLong = innerWorkLong;
        }

        public int getOuterWorkLong() {
            return outerWorkLong;
        }

        public void setOuterWorkLong(int outerWorkLong) {
            this.outerWorkLong = outerWorkLong;
        }
    }
}
