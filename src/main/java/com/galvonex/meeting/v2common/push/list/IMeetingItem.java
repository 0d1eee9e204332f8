/*
 * Defines one entry of the meeting list: display data, resource ids for icon and text color, a
 * duration and the JoinMeeting the entry provides; it extends Serializable.
 */
package com.galvonex.meeting.v2common.push.list;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.galvonex.meeting.v2common.join.JoinMeeting;

import java.io.Serializable;

public interface IMeetingItem extends Serializable {

    String getAvatar();

    String getCreatorName();

    long getDuration();

    @DrawableRes
    int getIcon();

    JoinMeeting getJoinMeetingImpl();

    int getNum();

    String getRoomId();

    @ColorRes
    int getTextColor();

    String getTitle();

    boolean isMeeting();
}
