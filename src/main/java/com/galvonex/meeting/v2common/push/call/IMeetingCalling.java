package com.galvonex.meeting.v2common.push.call;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

/**
 * Serializable, so a calling can be passed on as a whole object; implementations should keep their
 * fields serializable.
 */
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
