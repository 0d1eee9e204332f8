/*
 * Defines the display data, the resource-id styling and the join action of an incoming meeting
 * call, and extends Serializable, so implementing classes need serializable fields to be written
 * out.
 */
package com.galvonex.meeting.v2common.push.call;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public interface IMeetingCalling extends Serializable {

    String getAvatar();

    @DrawableRes
    int getBackground();

    String getName();

    @ColorRes
    int getNameColor();

    String getTitle();

    void join(FragmentActivity activity);

    boolean showBlur();
}
