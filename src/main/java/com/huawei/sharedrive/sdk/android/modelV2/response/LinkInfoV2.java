/*
 * Serializable record of a share link: its id and URL, the node and owner it belongs to, an access
 * marker and access code, the creator, a validity window (effectiveAt, expireAt) and the last
 * modification. Each field is a nullable object set and read one by one through accessors, with no
 * checks and no derived values.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.io.Serializable;

/**
 * 分享链接信息结构.<br>
 * 
 */
public class LinkInfoV2 implements Serializable {

    /**
     * 序列化相关.<br>
     */
    private static final long serialVersionUID = 8804476952778411156L;

    /** 访问权限标记. */
    private String access;

    /** 创建时间. */
    private Long createdAt;

    /** 创建人id. */
    private Long createdBy;

    /** 创建者名字. */
    private String creator;

    /** 生效时间. */
    private Long effectiveAt;

    /** 过期时间. */
    private Long expireAt;

    /** 链接id. */
    private String id;

    /** 最后一次修改时间. */
    private Long modifiedAt;

    /** 最后一次修改者. */
    private Long modifiedBy;

    /** 文件、文件夹node id. */
    private Long nodeId;

    /** 文件、文件夹拥有者. */
    private Long ownedBy;

    /** 访问码. */
    private String plainAccessCode;

    /** 链接地址. */
    private String url;

    /**
     * 访问权限标记.<br>
     * 
     * @return <br>
     */
    public String getAccess() {
        return access;
    }

    /**
     * 创建时间.<br>
     * 
     * @return <br>
     */
    public Long getCreatedAt() {
        return createdAt;
    }

    /**
     * 创建人id.<br>
     * 
     * @return <br>
     */
    public Long getCreatedBy() {
        return createdBy;
    }

    /**
     * 创建者名字.<br>
     * 
     * @return <br>
     */
    public String getCreator() {
        return creator;
    }

    /**
     * 生效时间.<br>
     * 
     * @return <br>
     */
    public Long getEffectiveAt() {
        return effectiveAt;
    }

    /**
     * 过期时间.<br>
     * 
     * @return <br>
     */
    public Long getExpireAt() {
        // Returned as stored, null when never set. No comparison with effectiveAt or with the
        // current time is made here, so whether the link is in force is decided elsewhere.
        return expireAt;
    }

    /**
     * 链接id.<br>
     * 
     * @return <br>
     */
    public String getId() {
        // The link id is a String while nodeId, ownedBy and createdBy are Longs, so link ids and
        // node or user ids are not interchangeable.
        return id;
    }

    /**
     * 最后一次修改时间.<br>
     * 
     * @return <br>
     */
    public Long getModifiedAt() {
        return modifiedAt;
    }

    /**
     * 最后一次修改者.<br>
     * 
     * @return <br>
     */
    public Long getModifiedBy() {
        // A numeric id, unlike creator, which holds a name; modifiedBy and createdBy share the
        // same Long type.
        return modifiedBy;
    }

    /**
     * 文件、文件夹node id.<br>
     * 
     * @return <br>
     */
    public Long getNodeId() {
        return nodeId;
    }

    /**
     * 文件、文件夹拥有者.<br>
     * 
     * @return <br>
     */
    public Long getOwnedBy() {
        return ownedBy;
    }

    /**
     * 访问码.<br>
     * 
     * @return <br>
     */
    public String getPlainAccessCode() {
        // Returned exactly as stored; this class applies no masking or transformation to the
        // access code.
        return plainAccessCode;
    }

    /**
     * 链接地址.<br>
     * 
     * @return <br>
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setters store the value unchanged. Nothing here checks that effectiveAt comes before
     * expireAt, that the URL is well formed or that nodeId and ownedBy are present.
     */
    public void setAccess(String access) {
        this.access = access;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEffectiveAt(Long effectiveAt) {
        this.effectiveAt = effectiveAt;
    }

    public void setExpireAt(Long expireAt) {
        this.expireAt = expireAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setModifiedBy(Long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public void setOwnedBy(Long ownedBy) {
        this.ownedBy = ownedBy;
    }

    public void setPlainAccessCode(String plainAccessCode) {
        this.plainAccessCode = plainAccessCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    

}
