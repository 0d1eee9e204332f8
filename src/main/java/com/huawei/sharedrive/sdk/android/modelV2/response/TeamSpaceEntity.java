/*
 * Serializable description of one team space: id, name and description, creator and owner, status,
 * member count and member limit, storage quota and storage used, and a version limit. Numeric
 * fields are primitives, so an unset value reads as 0, not null. toString prints every field for
 * logging.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import java.io.Serializable;

/**
 * <团队空间>. <br>
 */
public class TeamSpaceEntity implements Serializable {

    /** UID. */
    private static final long serialVersionUID = 4335762134721981754L;

    private String id;
    private String name;
    private String description;
    /**
     * Independent of maxMembers; no setter compares the two, so curNumbers can hold any value
     * relative to the limit.
     */
    private int curNumbers;
    private long createdAt;
    /**
     * createdBy is a numeric id while ownerBy is a String, so creator and owner ids cannot be
     * compared directly.
     */
    private long createdBy;
    private String createdByUserName;
    private String ownerBy;
    private String ownedByUserName;
    /**
     * Raw byte code; no meaning is attached to its values here.
     */
    private byte status;
    /**
     * spaceQuota and spaceUsed are stored separately, and no remaining amount is derived here;
     * with quota 1000 and used 250, the 750 left would have to be computed by the reader.
     */
    private long spaceQuota;
    private long spaceUsed;
    /**
     * maxVersion and maxMembers are ints that default to 0 when never set.
     */
    private int maxVersion;
    private int maxMembers;

    public long getCreatedAt() {
        return createdAt;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public int getCurNumbers() {
        return curNumbers;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public String getName() {
        return name;
    }

    public String getOwnedByUserName() {
        return ownedByUserName;
    }

    public String getOwnerBy() {
        return ownerBy;
    }

    public long getSpaceQuota() {
        return spaceQuota;
    }

    public long getSpaceUsed() {
        return spaceUsed;
    }

    public byte getStatus() {
        return status;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public void setCurNumbers(int curNumbers) {
        this.curNumbers = curNumbers;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxMembers(int maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnedByUserName(String ownedByUserName) {
        this.ownedByUserName = ownedByUserName;
    }

    public void setOwnerBy(String ownerBy) {
        this.ownerBy = ownerBy;
    }

    public void setSpaceQuota(long spaceQuota) {
        this.spaceQuota = spaceQuota;
    }

    public void setSpaceUsed(long spaceUsed) {
        this.spaceUsed = spaceUsed;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Concatenates all fourteen instance fields in declaration order; status is printed as its
        // numeric byte value.
        return "TeamSpaceEntity [id=" + id + ", name=" + name + ", description="
                + description + ", curNumbers=" + curNumbers + ", createdAt="
                + createdAt + ", createdBy=" + createdBy
                + ", createdByUserName=" + createdByUserName + ", owerBy="
                + ownerBy + ", ownedByUserName=" + ownedByUserName
                + ", status=" + status + ", spaceQuota=" + spaceQuota
                + ", spaceUsed=" + spaceUsed + ", maxVersion=" + maxVersion
                + ", maxMembers=" + maxMembers + "]";
    }

}
