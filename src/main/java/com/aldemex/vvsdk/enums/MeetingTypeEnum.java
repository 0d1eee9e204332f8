/*
 * Lists meeting types, each with a label and an integer code read through getters.
 */
package com.aldemex.vvsdk.enums;

/**
 * 功能: 会议类型枚举
 */
public enum MeetingTypeEnum {

    /**
     * Codes are not contiguous: RECURRING_END uses 8, not 4.
     */
    INSTANT("即时会议", 1),
    SCHEDULED("预定会议", 2),
    RECURRING("没有结束时间的定期会议", 3),
    RECURRING_END("有结束时间的定期会议", 8);


    private String name;
    private int value;
    private MeetingTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }



    public int getValue() {
        return value;
    }
}
