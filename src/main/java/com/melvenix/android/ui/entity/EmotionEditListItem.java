/*
 * Data holder pairing an Item with an ItemType, a base URL and two state booleans for edit mode
 * and checked state. All five fields, the booleans included, feed equals and hashCode, so toggling
 * edit mode or selection changes the item's identity.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.d.Item;

public class EmotionEditListItem {

    private Item emotionDataItem;
    private ItemType itemType;
    private String baseUrl;
    /**
     * Part of equality and hashing, so flipping it on an item held in a HashSet, or used as a
     * HashMap key, strands the item under its old hash.
     */
    private boolean bEditMode;
    private boolean bChecked;

    /**
     * Default and Add are the only kinds, and equals compares the kind after the Item.
     */
    public enum ItemType {
        Default, Add
    }

    protected boolean canEqual(Object other) {
        return other instanceof EmotionEditListItem;
    }

    public Item getEmotionDataItem() {
        return emotionDataItem;
    }

    public void setEmotionDataItem(Item emotionDataItem) {
        this.emotionDataItem = emotionDataItem;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    public void setEditMode(boolean bEditMode) {
        this.bEditMode = bEditMode;
    }

    public boolean isChecked() {
        return bChecked;
    }

    public void setChecked(boolean bChecked) {
        this.bChecked = bChecked;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionEditListItem)) {
            return false;
        }
        EmotionEditListItem other = (EmotionEditListItem) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Item thisItem = getEmotionDataItem();
        Item otherItem = other.getEmotionDataItem();
        if (thisItem == null ? otherItem != null : !thisItem.equals(otherItem)) {
            return false;
        }
        ItemType thisItemType = getItemType();
        ItemType otherItemType = other.getItemType();
        if (thisItemType == null ? otherItemType != null : !thisItemType.equals(otherItemType)) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        // The primitive booleans are compared with != directly, so there is no null case.
        if (isEditMode() != other.isEditMode()) {
            return false;
        }
        return isChecked() == other.isChecked();
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Item thisItem = getEmotionDataItem();
        result = result * PRIME + (thisItem == null ? 43 : thisItem.hashCode());
        ItemType thisItemType = getItemType();
        result = result * PRIME + (thisItemType == null ? 43 : thisItemType.hashCode());
        String thisBaseUrl = getBaseUrl();
        result = result * PRIME + (thisBaseUrl == null ? 43 : thisBaseUrl.hashCode());
        // A boolean adds 79 when true and 97 when false. With the Item, type and URL null and both
        // flags false: 1 → 102 → 6061 → 357642 → 21100975 → 1244957622.
        result = result * PRIME + (isEditMode() ? 79 : 97);
        result = result * PRIME + (isChecked() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "EmotionEditListItem(mEmotionDataItem=" + getEmotionDataItem() + ", mItemType=" + getItemType()
                + ", mBaseUrl=" + getBaseUrl() + ", bEditMode=" + isEditMode() + ", bChecked=" + isChecked() + ")";
    }
}
