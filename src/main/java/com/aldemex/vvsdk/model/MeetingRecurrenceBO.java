/*
 * Holds the recurrence rule of a repeating meeting and lets Android pass it between components as
 * a Parcelable. Lombok's @Data generates the accessors. writeToParcel and the Parcel constructor
 * must handle the eight fields in the same order: six boxed numbers through writeValue, then two
 * strings. CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.aldemex.vvsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class MeetingRecurrenceBO implements Parcelable {
    //结束日期
    private Long endDateTime;

    //循环的次数等等
    private Integer endTimes;

    //每月的多少号
    private Integer monthlyDay;

    //每个月的第几周，比如第一个星期几，第二个，第三个
    private Integer monthlyWeek;

    //重复一周的哪一天
    private Integer monthlyWeekDay;

    //重复的间隔
    private Integer repeatInterval;

    /**
     * 重复的类型
     */
    private String type;

    //一周的哪几天
    private String weeklyDays;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // writeValue tags each value with its type, so a null Long or Integer survives the round
        // trip.
        parcel.writeValue(this.endDateTime);

        parcel.writeValue(this.endTimes);
        parcel.writeValue(this.monthlyDay);
        parcel.writeValue(this.monthlyWeek);
        parcel.writeValue(this.monthlyWeekDay);
        parcel.writeValue(this.repeatInterval);

        // The strings come after the numbers; moving them here alone would make the constructor
        // read mismatched data.
        parcel.writeString(this.type);
        parcel.writeString(this.weeklyDays);
    }

    public static final Parcelable.Creator<MeetingRecurrenceBO> CREATOR = new Parcelable.Creator<MeetingRecurrenceBO>() {
        @Override
        public MeetingRecurrenceBO createFromParcel(Parcel in) {
            return new MeetingRecurrenceBO(in);
        }

        @Override
        public MeetingRecurrenceBO[] newArray(int size) {
            return new MeetingRecurrenceBO[size];
        }
    };

    protected MeetingRecurrenceBO(Parcel in) {
        // readValue returns null where null was written, so any of these fields may remain null
        // after unparceling.
        this.endDateTime = (Long) in.readValue(Long.class.getClassLoader());

        this.endTimes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monthlyDay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monthlyWeek = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monthlyWeekDay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.repeatInterval = (Integer) in.readValue(Integer.class.getClassLoader());

        this.type = in.readString();
        this.weeklyDays = in.readString();
    }

    public MeetingRecurrenceBO() {

    }
}
