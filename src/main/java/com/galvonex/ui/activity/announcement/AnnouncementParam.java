/*
 * Carries a group id, whether the current user is the group's admin, and an optional announcement
 * id between the announcement screens as a Parcelable intent extra, stored under the class's full
 * name.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementParam implements Parcelable {
    /**
     * 群id
     */
    private String groupId;

    /**
     * 自己是否是组管理员
     */
    private boolean admin;

    private String announcementId;

    public String getGroupId() {
        return groupId;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public void setAdmin(boolean isAdmin) {
        this.admin = isAdmin;
    }

    public void setAnnouncementId(String id) {
        this.announcementId = id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: admin as an int (1 for true, 0 for
        // false), then groupId, then announcementId.
        dest.writeInt(admin ? 1 : 0);
        dest.writeString(groupId);
        dest.writeString(announcementId);
    }

    public AnnouncementParam() {
    }

    private AnnouncementParam(Parcel in) {
        // Any int other than 1 is read as false.
        admin = in.readInt() == 1;
        groupId = in.readString();
        announcementId = in.readString();
    }

    /**
     * Parcelable needs this so getParcelableExtra can rebuild the object from the parcel.
     */
    public static final Creator<AnnouncementParam> CREATOR = new Creator<AnnouncementParam>() {
        @Override
        public AnnouncementParam createFromParcel(Parcel source) {
            return new AnnouncementParam(source);
        }

        @Override
        public AnnouncementParam[] newArray(int size) {
            return new AnnouncementParam[size];
        }
    };
}
