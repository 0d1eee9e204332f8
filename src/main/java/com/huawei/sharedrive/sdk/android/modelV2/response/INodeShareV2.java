/*
 * One shared file or folder: node details (id, type, status, size, name, thumbnails, last change),
 * the user it is shared with, its owner and the role granted. The shared user's description can be
 * written and read under two names that share one field. Identity rests on the node id together
 * with the owner id: equals and hashCode use only these two, so entries with the same pair match
 * in sets and maps.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import com.huawei.sharedrive.sdk.android.modelV2.request.Thumbnail;

import java.io.Serializable;
import java.util.List;

/**
 * 分享文件和文件夹相关信息.
 */
public class INodeShareV2 implements Serializable {

    private static final long serialVersionUID = 5866274519555537644L;

    private Long nodeId;
    /**
     * type and status are boxed Byte codes that nothing here interprets; null means the value was
     * never set.
     */
    private Byte type;
    private Byte status;
    private Long modifiedAt;
    private String modifiedBy;
    private Long size;
    private String name;
    private List<Thumbnail> thumbnailUrlList;

    private String sharedUserName;
    private Long sharedUserId;
    /**
     * Backs both the Descrip and the Description setters and getters, so a value written under
     * either name reads back under both.
     */
    private String sharedUserDescrip;
    private Long ownerId;
    private String ownerName;

    private String sharedUserType;
    private String sharedUserLoginName;

    private String roleName;

    /**
     * 分享文件/夹对应的iNode id.
     * 
     * @return nodeId
     */
    public Long getNodeId() {
        return nodeId;
    }

    /**
     * 文件或文件夹名
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 用户角色名称
     * 
     * @return roleName
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 文件类型
     * 
     * @return type
     */
    public Byte getType() {
        return type;
    }

    /**
     * 文件状态
     * 
     * @return status
     */
    public Byte getStatus() {
        return status;
    }

    /**
     * iNode信息最后一次修改时间.
     * 
     * @return modifiedAt
     */
    public Long getModifiedAt() {
        return modifiedAt;
    }

    /**
     * iNode信息最后一次修改者
     * 
     * @return modifiedBy
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Node所需空间大小.
     * 
     * @return size
     */
    public Long getSize() {
        return size;
    }

    /**
     * 缩略图列表
     * 
     * @return thumbnailUrlList
     */
    public List<Thumbnail> getThumbnailUrlList() {
        return thumbnailUrlList;
    }

    /**
     * 分享给用户id
     * 
     * @return sharedUserId
     */
    public Long getSharedUserId() {
        return sharedUserId;
    }

    /**
     * 被分享用户的描述
     * 
     * @return sharedUserDescrip
     */
    public String getSharedUserDescrip() {
        return sharedUserDescrip;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getSharedUserName() {
        return sharedUserName;
    }

    public String getSharedUserType() {
        return sharedUserType;
    }

    public String getSharedUserLoginName() {
        return sharedUserLoginName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setModifiedAt(Long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnailUrlList(List<Thumbnail> thumbnailUrlList) {
        this.thumbnailUrlList = thumbnailUrlList;
    }

    public void setSharedUserId(Long sharedUserId) {
        this.sharedUserId = sharedUserId;
    }

    public void setSharedUserDescrip(String sharedUserDescrip) {
        this.sharedUserDescrip = sharedUserDescrip;
    }

    /**
     * Alias of setSharedUserDescrip that writes the same field, so getSharedUserDescrip and
     * getSharedUserDescription both return what was set here.
     */
    public void setSharedUserDescription(String sharedUserDescription) {
        this.sharedUserDescrip = sharedUserDescription;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSharedUserName(String sharedUserName) {
        this.sharedUserName = sharedUserName;
    }

    public void setSharedUserType(String sharedUserType) {
        this.sharedUserType = sharedUserType;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setSharedUserLoginName(String sharedUserLoginName) {
        this.sharedUserLoginName = sharedUserLoginName;
    }

    /**
     * Reads the same field as getSharedUserDescrip.
     */
    public String getSharedUserDescription() {
        return sharedUserDescrip;
    }

    @Override
    public boolean equals(Object o) {
        // Rejects null and any object that is neither this type nor a subclass, before the cast
        // below.
        if (o == null || !(o instanceof INodeShareV2)) {
            return false;
        }
        // The same instance counts as equal even when its ids are null, which the id test below
        // would otherwise reject.
        if (this == o) {
            return true;
        }

        INodeShareV2 other = (INodeShareV2) o;
        // Equal only when nodeId and ownerId are present on both sides and match by value. If any
        // of the four is null the result is false, e.g. two distinct objects with nodeId 5 and
        // ownerId null are unequal. longValue() compares values, where == on two Long objects
        // would compare references.
        if (nodeId != null && ownerId != null && other.nodeId != null && other.ownerId != null
                && nodeId.longValue() == other.nodeId.longValue()
                && ownerId.longValue() == other.ownerId.longValue()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Combines the two ids equals relies on, e.g. nodeId 5 and ownerId 7 give 5 * 31 + 7 =
        // 162. intValue() keeps only the low 32 bits of each id, so different ids can share a
        // hash, and equals then tells them apart.
        if (nodeId != null && ownerId != null) {
            return nodeId.intValue() * 31 + ownerId.intValue();
        } else {
            // Without both ids the identity hash is used, which agrees with equals, since equals
            // then accepts only the same instance.
            return super.hashCode();
        }
    }

}
