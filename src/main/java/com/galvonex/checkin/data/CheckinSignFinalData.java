/*
 * Represents one entry in a check-in list, either a sign record or a check-in point title, with
 * its time, place, photos and rule text. Instances are filled through setters, duplicated with
 * cloneCheckinSignData, or refreshed from another record with copySignData. compareTo sorts them
 * by point index, then timestamp, then type. The photo list is one object per instance that grows
 * only by appending, and a clone shares it rather than copying it.
 */
package com.galvonex.checkin.data;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DatePatterns;
import com.dornemex.eas.eclite.ui.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 打卡可用数据
 *
 */

public class CheckinSignFinalData implements Comparable<CheckinSignFinalData>
{
    /**
     * Starts as CHECKIN_TYPE_EMPTY (0) until a record type is set.
     */
    private int type = CheckinConfig.CHECKIN_TYPE_EMPTY;
    private String name;
    private String token;
    private String remark;
    /**
     * Timestamp in milliseconds. copySignData rebuilds the time text from it, and compareTo uses
     * it as the second sort key.
     */
    private long lTime;
    private String time;
    private String feature;
    private String featureDetail;
    private boolean isSignOffline = false;
    private boolean isTurnRight = false;
    private boolean isUploading;

    private String photoIds;
    private String recordId;

    /**
     * Never null on a fresh instance; setPhotoAttachments adds to this list instead of replacing
     * it.
     */
    private List<PhotoAttachment> photoAttachments = new ArrayList<PhotoAttachment>();

    private String removeRecordId;

    /**
     * pointId and pointType are copied by cloneCheckinSignData but left unchanged by copySignData.
     */
    private String pointId;
    private String pointType;
    private String ruleDesc;
    private String pointDesc;
    private boolean isComposite;
    /**
     * Separate from pointIndex: compareTo ignores index, and copySignData leaves it unchanged.
     */
    private int index;

    private String startTime;
    private String middleTime;
    private String endTime;
    /**
     * Public and set directly; copySignData copies them but cloneCheckinSignData does not.
     */
    public String teamName;
    public String teamId;

    /**
     * Defaults to empty text rather than null.
     */
    private String tipsLine1 = "";

    private boolean supportUpdate;

    /**
     * 是否是昨日补录的数据
     */
    private boolean isYesterdaySign;

    /**
     * 签到打点序号
     */
    private int pointIndex;

    /**
     * 是否是打卡点标题
     */
    private boolean isPointTitle;
    /**
     * 是否高亮
     */
    private boolean isHighLight;
    private boolean isNoWork;
    /**
     * 打卡点是否能展开
     */
    private boolean canExpand;

    /**
     * Copies a subset of fields into a new instance. removeRecordId, ruleDesc, pointDesc,
     * isComposite, tipsLine1, isYesterdaySign, isPointTitle, isNoWork, canExpand, teamName and
     * teamId keep their defaults in the copy.
     */
    public CheckinSignFinalData cloneCheckinSignData()
    {
        CheckinSignFinalData finalData = new CheckinSignFinalData();
        finalData.type = type;
        finalData.isSignOffline = isSignOffline;
        finalData.isTurnRight = isTurnRight;
        finalData.isUploading = isUploading;
        finalData.lTime = lTime;
        finalData.time = time;
        finalData.token = token;
        finalData.photoIds = photoIds;
        finalData.recordId = recordId;
        finalData.feature = feature;
        finalData.featureDetail = featureDetail;
        finalData.remark = remark;
        finalData.pointId = pointId;
        finalData.pointType = pointType;
        finalData.pointIndex = pointIndex;
        finalData.name = name;
        finalData.index = index;
        // Assigns the same list object, so attachments appended through either instance show up in
        // both.
        finalData.photoAttachments = photoAttachments;
        finalData.isHighLight = isHighLight;
        finalData.supportUpdate = supportUpdate;
        finalData.middleTime = middleTime;
        finalData.startTime = startTime;
        finalData.endTime = endTime;

        return finalData;
    }

    /**
     * Takes over the record fields of signData. This object's pointId, pointType, pointIndex,
     * index and display flags such as isHighLight and isPointTitle stay as they were.
     */
    public void copySignData(CheckinSignFinalData signData)
    {
        setName(signData.getName());
        setType(signData.getType());
        setToken(signData.getToken());
        setRemark(signData.getRemark());
        setlTime(signData.getlTime());
        // Re-derives the time text from signData's lTime with DateUtils and
        // DatePatterns.dateTimePattern instead of copying signData's time string.
        setTime(DateUtils.formatDate(new Date(signData.getlTime()),
                DatePatterns.dateTimePattern));
        setFeature(signData.getFeature());
        setFeatureDetail(signData.getFeatureDetail());
        setRecordId(signData.getRecordId());
        setPhotoIds(signData.getPhotoIds());
        setSignOffline(signData.isSignOffline());
        // Appends signData's attachments to the current list. Calling copySignData twice with the
        // same source lists each attachment twice.
        setPhotoAttachments(signData.getPhotoAttachments());
        setStartTime(signData.getStartTime());
        setEndTime(signData.getEndTime());
        setMiddleTime(signData.getMiddleTime());
        teamId = signData.teamId;
        teamName = signData.teamName;
    }

    /**
     * Every field starts at its declared default, so type is 0 and the photo list is empty.
     */
    public CheckinSignFinalData()
    {

    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getToken()
    {
        return token;
    }

    public String getRemark()
    {
        return remark;
    }

    public long getlTime()
    {
        return lTime;
    }

    public String getTime()
    {
        return time;
    }

    public String getFeature()
    {
        return feature;
    }

    public String getFeatureDetail()
    {
        return featureDetail;
    }

    public boolean isSignOffline()
    {
        return isSignOffline;
    }

    public boolean isTurnRight()
    {
        return isTurnRight;
    }

    public boolean isUploading()
    {
        return isUploading;
    }

    public String getPhotoIds()
    {
        return photoIds;
    }

    public String getRecordId()
    {
        return recordId;
    }

    public String getRemoveRecordId()
    {
        return removeRecordId;
    }

    public List<PhotoAttachment> getPhotoAttachments()
    {
        return photoAttachments;
    }

    public String getPointId()
    {
        return pointId;
    }

    public String getPointType()
    {
        return pointType;
    }

    public String getRuleDesc()
    {
        return ruleDesc;
    }

    public String getPointDesc()
    {
        return pointDesc;
    }

    public boolean isComposite()
    {
        return isComposite;
    }

    public int getIndex()
    {
        return index;
    }

    public String getTipsLine1()
    {
        return tipsLine1;
    }

    public boolean isSupportUpdate()
    {
        return supportUpdate;
    }

    public boolean isYesterdaySign()
    {
        return isYesterdaySign;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public int getPointIndex()
    {
        return pointIndex;
    }

    public boolean isPointTitle()
    {
        return isPointTitle;
    }

    public String getMiddleTime()
    {
        return middleTime;
    }

    public boolean isHighLight()
    {
        return isHighLight;
    }

    public boolean isNoWork()
    {
        return isNoWork;
    }

    public boolean isCanExpand()
    {
        return canExpand;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setlTime(long lTime)
    {
        this.lTime = lTime;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setFeature(String feature)
    {
        this.feature = feature;
    }

    public void setFeatureDetail(String featureDetail)
    {
        this.featureDetail = featureDetail;
    }

    public void setSignOffline(boolean isSignOffline)
    {
        this.isSignOffline = isSignOffline;
    }

    public void setTurnRight(boolean isTurnRight)
    {
        this.isTurnRight = isTurnRight;
    }

    public void setUploading(boolean isUploading)
    {
        this.isUploading = isUploading;
    }

    public void setPhotoIds(String photoIds)
    {
        this.photoIds = photoIds;
    }

    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    public void setRemoveRecordId(String removeRecordId)
    {
        this.removeRecordId = removeRecordId;
    }

    /**
     * The given items are appended with addAll. To replace the contents, clear the list returned
     * by getPhotoAttachments first.
     */
    public void setPhotoAttachments(List<PhotoAttachment> photoAttachments)
    {
        this.photoAttachments.addAll(photoAttachments);
    }

    public void setPointId(String pointId)
    {
        this.pointId = pointId;
    }

    public void setPointType(String pointType)
    {
        this.pointType = pointType;
    }

    public void setRuleDesc(String ruleDesc)
    {
        this.ruleDesc = ruleDesc;
    }

    public void setPointDesc(String pointDesc)
    {
        this.pointDesc = pointDesc;
    }

    public void setComposite(boolean composite)
    {
        isComposite = composite;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setTipsLine1(String tipsLine1)
    {
        this.tipsLine1 = tipsLine1;
    }

    public void setSupportUpdate(boolean supportUpdate)
    {
        this.supportUpdate = supportUpdate;
    }

    public void setYesterdaySign(boolean yesterdaySign)
    {
        isYesterdaySign = yesterdaySign;
    }

    public void setPointIndex(int pointIndex)
    {
        this.pointIndex = pointIndex;
    }

    public void setPointTitle(boolean pointTitle)
    {
        isPointTitle = pointTitle;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setMiddleTime(String middleTime)
    {
        this.middleTime = middleTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setHighLight(boolean highLight)
    {
        isHighLight = highLight;
    }

    /**
     * Pair of image addresses for one photo: the full-size original and its thumbnail.
     */
    public static final class PhotoAttachment
    {
        private String mOriginalUrl;
        private String mThumbUrl;

        public String getOriginalUrl()
        {
            return mOriginalUrl;
        }

        public void setOriginalUrl(String originalUrl)
        {
            mOriginalUrl = originalUrl;
        }

        public String getThumbUrl()
        {
            return mThumbUrl;
        }

        public void setThumbUrl(String thumbUrl)
        {
            mThumbUrl = thumbUrl;
        }
    }

    /**
     * Orders by pointIndex, then lTime, then type, using boxed compareTo so large values are
     * compared without subtraction overflow. Example: two entries with pointIndex 1 at times 2000
     * and 1000 sort with the 1000 one first; with equal index and time, type 1 comes before type
     * 2.
     */
    @Override
    public int compareTo(@NonNull CheckinSignFinalData o)
    {
        int result = Integer.valueOf(pointIndex).compareTo(o.pointIndex);
        if (result == 0) {
            result = Long.valueOf(lTime).compareTo(o.lTime);
        }
        if (result == 0) {
            result = Integer.valueOf(type).compareTo(o.type);
        }
        return result;
    }

    public void setNoWork(boolean noWork)
    {
        isNoWork = noWork;
    }

    public void setCanExpand(boolean b)
    {
        canExpand = b;
    }
}
