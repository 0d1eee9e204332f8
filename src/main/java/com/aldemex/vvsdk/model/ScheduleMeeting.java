/*
 * Describes a scheduled meeting and flattens it into an Android Parcel. The nested settings and
 * recurrence objects are written as Parcelables inside it. Lombok's @Data supplies the accessors,
 * equals, hashCode and toString. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel wrote them.
 */
package com.aldemex.vvsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class ScheduleMeeting implements Parcelable {

    private String meetingUid;
    /**
     * 用邮箱的方式发起会议时的id
     */
    private String ttMeetingId;

    private String topic;

    private Integer type;

    private Long startTime;

    private Integer duration;

    private String password;

    private String timezone;

    private MeetingSetting settings;

    private MeetingRecurrenceBO recurrence;

    private boolean toFinish;

    /**
     * 视频开关 0为开，1 为关
     */
    private int offVideo;
    /**
     * 麦克风开关，0为开，1 为关
     */
    private int offMicro;
    /**
     * 来源驱动
     */
    private int driver;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meetingUid);
        dest.writeString(this.ttMeetingId);
        dest.writeString(this.topic);
        // The boxed type, startTime and duration use writeValue, which records a type tag along
        // with the value. A null therefore comes back as null rather than 0.
        dest.writeValue(this.type);
        dest.writeValue(this.startTime);
        dest.writeValue(this.duration);
        dest.writeString(this.password);
        dest.writeString(this.timezone);
        // writeParcelable stores the nested object's class name before its contents, so a null
        // settings or recurrence also round-trips as null.
        dest.writeParcelable(this.settings, flags);
        dest.writeParcelable(this.recurrence, flags);
        dest.writeByte(this.toFinish ? (byte) 1 : (byte) 0);
        // The driver field is written last, after the video and microphone switches.
        dest.writeInt(this.offVideo);
        dest.writeInt(this.offMicro);
        dest.writeInt(this.driver);

    }

    /**
     * Leaves every object field null and the int fields 0. By the field comments, 0 means video
     * and microphone are on.
     */
    public ScheduleMeeting() {
    }

    /**
     * This constructor must read the fields in the same order writeToParcel writes them, or every
     * later value lands in the wrong field.
     */
    protected ScheduleMeeting(Parcel in) {
        this.meetingUid = in.readString();
        this.ttMeetingId = in.readString();
        this.topic = in.readString();
        // readValue returns the Integer or Long that writeValue stored, or null, so the cast keeps
        // a null as null.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.password = in.readString();
        this.timezone = in.readString();
        // Nested Parcelables are rebuilt through the given class loader, which finds the class
        // named in the Parcel.
        this.settings = in.readParcelable(MeetingSetting.class.getClassLoader());
        this.recurrence = in.readParcelable(MeetingRecurrenceBO.class.getClassLoader());
        this.toFinish = in.readByte() != 0;
        // The three ints come back in the order they were written: offVideo, offMicro, driver.
        this.offVideo = in.readInt();
        this.offMicro = in.readInt();
        this.driver = in.readInt();
    }

    public static final Creator<ScheduleMeeting> CREATOR = new Creator<ScheduleMeeting>() {
        @Override
        public ScheduleMeeting createFromParcel(Parcel source) {
            return new ScheduleMeeting(source);
        }

        @Override
        public ScheduleMeeting[] newArray(int size) {
            return new ScheduleMeeting[size];
        }
    };
}
