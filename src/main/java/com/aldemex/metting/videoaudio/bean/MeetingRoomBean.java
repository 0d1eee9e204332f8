/*
 * Describes a meeting room by its int number and participant count, with a list of conferences
 * whose element type is left as Object.
 */
package com.aldemex.metting.videoaudio.bean;

import java.util.List;

public class MeetingRoomBean extends BaseBean {
    /**
     * Has no initializer, so getConfList returns null until setConfList is called.
     */
    private List<Object> confList;
    //会议房间号
    private int roomId;
    //会议参会人数
    private int roomParties;

    public List<Object> getConfList() {
        return confList;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getRoomParties() {
        return roomParties;
    }

    public void setConfList(List<Object> confList) {
        this.confList = confList;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomParties(int roomParties) {
        this.roomParties = roomParties;
    }

}
