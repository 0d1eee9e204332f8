/*
 * Holds one attachment's remote id, file and service ids, thumbnail, middle and original image
 * URLs, byte size, rotation, content type, an AttachmentType and an arbitrary tag. Access goes
 * through plain getters and setters that store values as given, with no validation or conversion,
 * and the type stays UNKNOWN until setType is called.
 */
package com.melvenix.android.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class StatusAttachment implements Serializable, IProguardKeeper  {

    private static final long serialVersionUID = 624248898628709097L;

    protected String mFileId;

    protected String mServiceID;

    /*
     * 远程ID
     */
    protected String mID;
    /**
     * 缩略图的URL
     */
    protected String mThumbUrl;
    /**
     * 二次图片
     */
    protected String mBmiddleUrl;
    /**
     * 原图的url
     */
    protected String mOriginalUrl;
    /**
     * 大小
     */
    protected long mSize;
    /**
     * 图片的旋转角度
     */
    protected int mRotateDegree;
    /**
     * Content type of the picture.
     */
    public String mContentType;
    /*
     * 类型定义
     */
    public static enum AttachmentType {
        /**
         * mType starts as UNKNOWN and changes only through setType.
         */
        IMAGE, VIDEO, FILE, VOICE, UNKNOWN,
    }

    /*
     * Tag字段
     */

    protected Object mTag;

    /*
     * 类型
     */
    private AttachmentType mType = AttachmentType.UNKNOWN;

    public StatusAttachment() {
    }

    /**
     * 原始Pic url
     *
     * @param pic
     */
    public StatusAttachment(String pic) {
        super();
        this.mOriginalUrl = pic;
    }

    public String getFileId() {
        return mFileId;
    }

    /**
     * 获取远程uid
     */
    public String getID() {
        return mID;
    }

    /**
     * 获取原始图片连接
     */
    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public String getServiceID() {
        return mServiceID;
    }

    /**
     * 获取附件大小
     */
    public long getSize() {
        return mSize;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * 获取缩略图url
     */
    public String getThumbUrl() {
        return mThumbUrl;
    }

    public AttachmentType getType() {
        return mType;
    }

    public String getmBmiddleUrl() {
        return mBmiddleUrl;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }

    public void setID(String idStr) {
        this.mID = idStr;
    }

    public void setOriginalUrl(String originalUrl) {
        this.mOriginalUrl = originalUrl;
    }

    /**
     * Stored as given, with no normalisation to a range.
     */
    public void setRotateDegree(int rotateDegree) {
        this.mRotateDegree = rotateDegree;
    }

    public void setServiceID(String mServiceID) {
        this.mServiceID = mServiceID;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setThumbUrl(String url) {
        this.mThumbUrl = url;
    }

    public void setType(AttachmentType type) {
        this.mType = type;
    }

    public void setmBmiddleUrl(String mBmiddleUrl) {
        this.mBmiddleUrl = mBmiddleUrl;
    }
}
