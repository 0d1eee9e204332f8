/*
 * Holds a check-in response envelope with a success flag, an int error code, an error string and a
 * DataBean payload. The payload carries the clock-in type, feature, photo ids, record ids, a time
 * and two work-duration values. Neither class implements Serializable, unlike the sign-out and
 * list beans, so instances cannot go through Java serialization.
 */
package com.galvonex.checkin.data;

/**
 * 签到信息请求返回bean
 */

public class CheckinSignPhotoNetBean {

    /**
     * Null until setData runs, so check it before reading the payload.
     */
    private DataBean data;
    private int errorCode;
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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Payload without the point id, type and index fields that the sign-in and sign-out payloads
     * have, so the point cannot be learned from this object alone.
     */
    public static class DataBean {

        private int clockInType;
        private String feature;
        private String photoIds;
        private String recordId;
        private String removeRecordId;
        private long time;
        /**
         * Long, as in the sign-in payload, so copying this value into the int fields of the
         * sign-out payload can lose high bits.
         */
        private long innerWorkLong;
        private long outerWorkLong;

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
    }
}
