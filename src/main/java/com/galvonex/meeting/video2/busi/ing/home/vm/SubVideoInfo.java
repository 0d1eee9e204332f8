package com.galvonex.meeting.video2.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

/**
 * One member's place on the video meeting screen: who it is, which source (1 camera, 2 screen
 * share) it shows, and whether the member is here, sends video and has the mic open. Invitees who
 * have not joined yet are listed too.
 */
public class SubVideoInfo {
    private final MicRequest person;
    private int srcType = 1;
    private boolean video;
    private boolean audioOpen = true;
    private boolean online;
    private boolean creator;

    public SubVideoInfo(MicRequest person) {
        this.person = person;
    }

    public MicRequest getPerson() {
        return person;
    }

    public String getUserId() {
        return person.getUserId();
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public boolean hasVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    public void setAudioOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }
}
