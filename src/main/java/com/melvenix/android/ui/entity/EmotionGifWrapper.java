/*
 * Data holder joining an int view type with a base URL and an Item. equals and hashCode both use
 * all three fields, the int first, and the two objects go through the same null-safe check as the
 * other entity classes.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.d.Item;

public class EmotionGifWrapper {
    /**
     * This is a plain int, not an enum, so any value is accepted. It is compared with != and added
     * to the hash unchanged.
     */
    private int viewType;
    private String baseUrl;
    private Item emotionDataItem;

    protected boolean canEqual(Object other) {
        return other instanceof EmotionGifWrapper;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Item getEmotionDataItem() {
        return emotionDataItem;
    }

    public void setEmotionDataItem(Item emotionDataItem) {
        this.emotionDataItem = emotionDataItem;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionGifWrapper)) {
            return false;
        }
        EmotionGifWrapper other = (EmotionGifWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getViewType() != other.getViewType()) {
            return false;
        }
        String thisBaseUrl = getBaseUrl();
        String otherBaseUrl = other.getBaseUrl();
        if (thisBaseUrl == null ? otherBaseUrl != null : !thisBaseUrl.equals(otherBaseUrl)) {
            return false;
        }
        Item thisItem = getEmotionDataItem();
        Item otherItem = other.getEmotionDataItem();
        if (thisItem == null ? otherItem != null : !thisItem.equals(otherItem)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The view type is added raw, with no null substitute. For view type 2 with the URL and
        // Item both null: 1*59+2 = 61, then 61*59+43 = 3642, then 3642*59+43 = 214921.
        result = result * PRIME + getViewType();
        String thisBaseUrl = getBaseUrl();
        result = result * PRIME + (thisBaseUrl == null ? 43 : thisBaseUrl.hashCode());
        Item thisItem = getEmotionDataItem();
        result = result * PRIME + (thisItem == null ? 43 : thisItem.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EmotionGifWrapper(mViewType=" + getViewType() + ", mBaseUrl=" + getBaseUrl() + ", mEmotionDataItem="
                + getEmotionDataItem() + ")";
    }
}
