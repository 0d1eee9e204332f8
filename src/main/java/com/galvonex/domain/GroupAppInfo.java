/*
 * Describes an app entry within a group: display data, type and range codes, flags and timestamps.
 * Identity rests only on groupAppFID. equals and hashCode both use it, so instances with the same
 * ID collapse to one entry in hash-based collections even when their other fields differ. Flags
 * are stored as ints; only isEnableDel has a boolean getter.
 */
package com.galvonex.domain;

import android.text.TextUtils;

public class GroupAppInfo {
    private String appName;
    private int appType;
    private String appUrl;
    private String groupAppFID;
    private int groupRange;
    private int groupType;
    private String iconUrl;
    private int isEnableDel;
    private int isGlobal;
    private int isNew = 0;
    private String redTimeStamp;
    private String updateTimeStamp;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupAppInfo) {
            if (TextUtils.equals(((GroupAppInfo) obj).getGroupAppFID(), groupAppFID)) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null ID hashes to 0, matching how equals groups null IDs
        // together.
        return groupAppFID == null ? 0 : groupAppFID.hashCode();
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getGroupAppFID() {
        return groupAppFID;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Only the stored value 1 reads as true; 0, 2 or -1 all give false.
     */
    public boolean getIsEnableDel() {
        return isEnableDel == 1;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getRedTimeStamp() {
        return redTimeStamp;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsEnableDel(int isEnableDel) {
        this.isEnableDel = isEnableDel;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }
}
