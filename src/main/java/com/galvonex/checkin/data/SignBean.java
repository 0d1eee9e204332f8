/*
 * Records one sign entry with its clock-in type, feature strings, photo ids, point id, record id,
 * time and an extension object of type TeamExt; the class only stores these values.
 */
package com.galvonex.checkin.data;

import com.aldemex.checkin.data.TeamExt;

import java.io.Serializable;

/**
 * Serializable, so Java serialization also writes ext; that succeeds only when the ext object is
 * itself serializable or ext is null.
 */
public class SignBean implements Serializable {
    private int clockInType;
    private TeamExt ext;
    private String feature;
    private String featureDetail;
    private String photoIds;
    private String pointId;
    private String recordId;
    private long time;

    public int getClockInType() {
        return clockInType;
    }

    public TeamExt getExt() {
        return ext;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public String getPointId() {
        return pointId;
    }

    public String getRecordId() {
        return recordId;
    }

    public long getTime() {
        return time;
    }

    public void setClockInType(int clockInType) {
        this.clockInType = clockInType;
    }

    public void setExt(TeamExt ext) {
        this.ext = ext;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFeatureDetail(String featureDetail) {
        this.featureDetail = featureDetail;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
