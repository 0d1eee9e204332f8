/*
 * Channel entry that can cross Android component boundaries as a Parcelable, with writeToParcel
 * and CREATOR serialising only the id, name, URL and fixed flag. The Fragment reference and
 * channelType stay local to the instance. A copy read back from a Parcel therefore has a null
 * fragment and channelType back at its default.
 */
package com.aldemex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

/**
 * 切换Channel实体
 */
public class ChannelEntity implements Parcelable {

    private String channelId;
    private String channelName;
    private String url;
    private boolean fixed;

    private Fragment fragment;
    /**
     * Starts as the string 1 and is not written to the Parcel, so any other value set here is lost
     * when the entity is parcelled.
     */
    private String channelType = "1";

    public String getChannelType() {
        return channelType;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixedFlag(boolean flag){
        // does nothing; the fixed state is changed through setFixed
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.url);
        // fixed is written as a byte: 1 for true and 0 for false.
        dest.writeByte(this.fixed ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel source) {
            ChannelEntity entity = new ChannelEntity();
            // Reads must follow the exact order of writeToParcel; swapping any two would put the
            // name in the id or shift the byte read.
            entity.channelId = source.readString();
            entity.channelName = source.readString();
            entity.url = source.readString();
            // Only a byte equal to 1 restores true; any other value gives false.
            entity.fixed = source.readByte() == 1;
            return entity;
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "id='" + channelId + '\'' +
                ", name='" + channelName + '\'' +
                ", fixed=" + fixed +
                ", url='" + url + '\'' +
                '}';
    }
}
