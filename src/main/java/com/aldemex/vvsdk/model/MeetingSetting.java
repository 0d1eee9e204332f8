/*
 * Holds the options for creating a meeting and flattens them into an Android Parcel so they can be
 * passed between components. A no-arg instance starts from the field defaults, and Lombok's @Data
 * supplies the accessors, equals, hashCode and toString. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, because a Parcel carries no field names.
 */
package com.aldemex.vvsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class MeetingSetting implements Parcelable {

    private String approvalType = "2";
    /**
     *  both：语音教师电话和计算机音频的结合
     *  telephony：仅限电话音频
     *  computer_audio：仅限计算机音频
     */
    private String audio = "both";
    /**
     * ①none:不进行录制
     * ②local:在本地保存录制
     * ③cloud:在云端保存录制
     */
    private String autoRecording = "none";
    /**
     * 是否是中国会议（即使用Zoom服务的国内版）
     */
    private boolean cnMeeting = true;
    /**
     * 仅限主持人才能共享
     *
     */
    private boolean inMeeting=false;
    /**
     * 创建者视频 是否开启
     */
    private boolean hostVideo=true;
    /**
     *允许参会者在主持人之前加入会议
     */
    private boolean joinBeforeHost=true;
    /**
     * 参与者加入时是否静音
     */
    private boolean muteUponEntry;
    /**
     * 参与人视频是否开启
     */
    private boolean participantVideo = true;
    /**
     * 使用个人会议ID(用个人固定的会议ID)
     */
    private boolean usePmi = false;
    /**
     * 创建会议的水印功能是否开启
     */
    private boolean watermark;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings first, then the eight booleans.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.approvalType);
        dest.writeString(this.audio);
        dest.writeString(this.autoRecording);
        // A Parcel written this way stores each boolean as one byte, 1 for true and 0 for false.
        dest.writeByte(this.cnMeeting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inMeeting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hostVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.joinBeforeHost ? (byte) 1 : (byte) 0);
        dest.writeByte(this.muteUponEntry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.participantVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usePmi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.watermark ? (byte) 1 : (byte) 0);

    }

    /**
     * Keeps the field defaults: audio "both", autoRecording "none", and cnMeeting, hostVideo,
     * joinBeforeHost and participantVideo true. inMeeting and usePmi are false, and muteUponEntry
     * and watermark default to false.
     */
    public MeetingSetting() {
    }

    /**
     * Each read takes the next value in the Parcel, so moving one field here or in writeToParcel
     * shifts every later field. This constructor overwrites every field, including the defaults.
     */
    protected MeetingSetting(Parcel in) {
        this.approvalType = in.readString();
        this.audio = in.readString();
        this.autoRecording = in.readString();
        // Any byte other than 0 reads back as true.
        this.cnMeeting = in.readByte() != 0;
        this.inMeeting = in.readByte() != 0;
        this.hostVideo = in.readByte() != 0;
        this.joinBeforeHost = in.readByte() != 0;
        this.muteUponEntry = in.readByte() != 0;
        this.participantVideo = in.readByte() != 0;
        this.usePmi = in.readByte() != 0;
        this.watermark = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<MeetingSetting> CREATOR = new Creator<MeetingSetting>() {
        @Override
        public MeetingSetting createFromParcel(Parcel source) {
            return new MeetingSetting(source);
        }

        @Override
        public MeetingSetting[] newArray(int size) {
            return new MeetingSetting[size];
        }
    };
}
