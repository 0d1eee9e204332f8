/*
 * Maps meeting states to the integer codes 0, 2, 3 and 9, read through getStatus.
 */
package com.aldemex.metting.videoaudio.bean;

public enum  MeetingStatus {

    STATUS_RESERVAIS_SUCCESS(0),  // 预约成功
    STATUS_MEETING(2),   //会议中状态
    STATUS_ENDED(3),    //会议结束
    STATUS_CANCELED(9);  //预约取消

    private int status;

    MeetingStatus(int status) {
        this.status = status;
    }

    /**
     * Use this rather than ordinal(): STATUS_ENDED has ordinal 2 but code 3.
     */
    public int getStatus() {
        return status;
    }
}
