/*
 * Holds one category of PortalModel entries along with a tag name, a numeric tag id, a brand id
 * and a key. Equality and hashing cover all five fields, the list included, so two categories
 * match only when their apps match element by element in the same order.
 */
package com.melvenix.android.ui.entity.app;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryEntity {
    private String tagName;
    private int tagId;
    private String brandId;
    private String key;
    /**
     * The list starts as an empty ArrayList, so a new entity can be read and appended to without a
     * null check. setAppList can still replace it with null, and equals, hashCode and toString all
     * handle that.
     */
    private List<PortalModel> appList = new ArrayList<>();

    protected boolean canEqual(Object other) {
        return other instanceof AppCategoryEntity;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this entity's equality and hash.
     */
    public List<PortalModel> getAppList() {
        return appList;
    }

    public void setAppList(List<PortalModel> appList) {
        this.appList = appList;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }


    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppCategoryEntity)) {
            return false;
        }
        AppCategoryEntity other = (AppCategoryEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisTagName = getTagName();
        String otherTagName = other.getTagName();
        if (thisTagName == null ? otherTagName != null : !thisTagName.equals(otherTagName)) {
            return false;
        }
        if (getTagId() != other.getTagId()) {
            return false;
        }
        String thisBrandId = getBrandId();
        String otherBrandId = other.getBrandId();
        if (thisBrandId == null ? otherBrandId != null : !thisBrandId.equals(otherBrandId)) {
            return false;
        }
        String thisKey = getKey();
        String otherKey = other.getKey();
        if (thisKey == null ? otherKey != null : !thisKey.equals(otherKey)) {
            return false;
        }
        List<PortalModel> thisAppList = getAppList();
        List<PortalModel> otherAppList = other.getAppList();
        // List.equals compares the sizes and then each pair of PortalModel elements with their own
        // equals, in order.
        if (thisAppList == null ? otherAppList != null : !thisAppList.equals(otherAppList)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        String thisTagName = getTagName();
        result = result * PRIME + (thisTagName == null ? 43 : thisTagName.hashCode());
        // The int id is added directly. With tagId 3, the three strings null and the default empty
        // list (whose hash is 1): 1 → 102 → 6021 → 355282 → 20961681 → 1236739180.
        result = result * PRIME + getTagId();
        String thisBrandId = getBrandId();
        result = result * PRIME + (thisBrandId == null ? 43 : thisBrandId.hashCode());
        String thisKey = getKey();
        result = result * PRIME + (thisKey == null ? 43 : thisKey.hashCode());
        List<PortalModel> thisAppList = getAppList();
        result = result * PRIME + (thisAppList == null ? 43 : thisAppList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AppCategoryEntity(tagName=" + getTagName() + ", tagId=" + getTagId() + ", brandId=" + getBrandId()
                + ", key=" + getKey() + ", appList=" + getAppList() + ")";
    }
}
