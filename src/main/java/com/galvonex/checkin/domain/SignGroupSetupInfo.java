package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Advanced settings of the sign groups: photo rules, outer-sign search range, early sign time and
 * the late/leave/flexible work rules. Loaded and saved as JSON by Gson.
 */
public class SignGroupSetupInfo implements Serializable, IProguardKeeper {
    private String networkId;
    private boolean photoInner;
    private boolean openExtraPicture;
    private boolean openExend;
    private int extraRange;
    private int earlySignTime;
    private boolean flexibleAttEnable;
    private int lateTime;
    private int earlyLeaveTime;
    private int flexibleLateTime;
    private double flexibleWorkHours;

    public String getNetworkId() { return networkId; }
    public void setNetworkId(String networkId) { this.networkId = networkId; }
    public boolean isPhotoInner() { return photoInner; }
    public void setPhotoInner(boolean photoInner) { this.photoInner = photoInner; }
    public boolean isOpenExtraPicture() { return openExtraPicture; }
    public void setOpenExtraPicture(boolean openExtraPicture) { this.openExtraPicture = openExtraPicture; }
    public boolean isOpenExend() { return openExend; }
    public void setOpenExend(boolean openExend) { this.openExend = openExend; }
    public int getExtraRange() { return extraRange; }
    public void setExtraRange(int extraRange) { this.extraRange = extraRange; }
    public int getEarlySignTime() { return earlySignTime; }
    public void setEarlySignTime(int earlySignTime) { this.earlySignTime = earlySignTime; }
    public boolean isFlexibleAttEnable() { return flexibleAttEnable; }
    public void setFlexibleAttEnable(boolean flexibleAttEnable) { this.flexibleAttEnable = flexibleAttEnable; }
    public int getLateTime() { return lateTime; }
    public void setLateTime(int lateTime) { this.lateTime = lateTime; }
    public int getEarlyLeaveTime() { return earlyLeaveTime; }
    public void setEarlyLeaveTime(int earlyLeaveTime) { this.earlyLeaveTime = earlyLeaveTime; }
    public int getFlexibleLateTime() { return flexibleLateTime; }
    public void setFlexibleLateTime(int flexibleLateTime) { this.flexibleLateTime = flexibleLateTime; }
    public double getFlexibleWorkHours() { return flexibleWorkHours; }
    public void setFlexibleWorkHours(double flexibleWorkHours) { this.flexibleWorkHours = flexibleWorkHours; }
}
