/*
 * Maps the integer engine codes 1 and 2 to the two meeting engines, each paired with a display
 * label.
 */
package com.aldemex.vvsdk.enums;

/**
 * 会议引擎类型，未知的编号按 ZOOM 处理
 */
public enum MeetingEngineEnum {

    ZOOM(1,"zoom"),//视频会议
    CONNX(2,"SIP会议");//SIP会议
    private int key;
    private String value;


    MeetingEngineEnum(int key,String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Any key other than 2 yields ZOOM, so 0 or 3 both return ZOOM rather than null.
     */
    public static MeetingEngineEnum getMeetingEngineEnum(int key) {
        switch (key) {
            case 1:
                return ZOOM;
            case 2:
                return CONNX;
            default:
                return ZOOM;
        }
    }
}
