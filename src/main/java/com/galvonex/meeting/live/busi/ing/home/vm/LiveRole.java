/*
 * Three roles a participant can hold relative to the live broadcast.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

public enum LiveRole {
    LIVE_MASTER, // 直播正在进行时，成为主持人
    LIVE_GUEST, // 直播正在进行时，成为嘉宾
    GUEST, // 未进入直播，观众
}
