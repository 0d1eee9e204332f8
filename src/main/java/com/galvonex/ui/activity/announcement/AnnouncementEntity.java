/*
 * Holds one announcement and carries it between screens as a Parcelable. Four strings and a
 * publish time stored as a long are written to and read from a Parcel in the same fixed order.
 * getPublishTime returns that time formatted by DateFormatUtils.formatRelativeTime rather than the
 * raw number.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DateFormatUtils;

public class AnnouncementEntity implements Parcelable, IProguardKeeper{

    private String id;
    private String title;
    private String content;
    private String publisher;
    /**
     * Kept as a number; only a formatted string leaves through the getter, while setPublishTime
     * takes the raw value.
     */
    private long publishTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublishTime() {
        return DateFormatUtils.formatRelativeTime(publishTime);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublishTime(long publishTime){
        this.publishTime = publishTime;
    }

    public AnnouncementEntity() {
    }

    /**
     * Leaves id null, so the adapter's getLastId returns null for an entity built this way.
     */
    public AnnouncementEntity(String title, String content, String publisher, long publishTime) {
        this.title = title;
        this.content = content;
        this.publisher = publisher;
        this.publishTime = publishTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, because a Parcel is read back in
        // sequence with no field names.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.publisher);
        dest.writeLong(this.publishTime);
    }

    private AnnouncementEntity(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.publisher = in.readString();
        this.publishTime = in.readLong();
    }

    /**
     * Used by Intent.getParcelableExtra to rebuild the entity on the receiving screen.
     */
    public static final Parcelable.Creator<AnnouncementEntity> CREATOR = new Parcelable.Creator<AnnouncementEntity>() {
        @Override
        public AnnouncementEntity createFromParcel(Parcel source) {
            return new AnnouncementEntity(source);
        }

        @Override
        public AnnouncementEntity[] newArray(int size) {
            return new AnnouncementEntity[size];
        }
    };
}
