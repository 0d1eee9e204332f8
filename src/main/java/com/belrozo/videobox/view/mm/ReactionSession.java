package com.belrozo.videobox.view.mm;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ReactionSession {

    public ReactionSession(Context arg0) {
    }

    public ReactionSession() {
    }

    public void attachDialog(ReactionEmojiDialog arg0) {
    }

    public int getAnchorOffset() {
        return 0;
    }

    public int getAnchorTop() {
        return 0;
    }

    public int getBottomLimit() {
        return 0;
    }

    public int getContext() {
        return 0;
    }

    public boolean getDialog() {
        return false;
    }

    public boolean getListener() {
        return false;
    }

    public EmojiMessageItem getMessageData() {
        return null;
    }

    public int getMinTop() {
        return 0;
    }

    public Object getThemeResId() {
        return null;
    }

    public boolean isCancelable() {
        return false;
    }

    public void setMessageData(Object arg0) {
    }

    public void setPanelBounds(int arg0, int arg1, int arg2, int arg3, ReactionListener arg4) {
    }

    public static class ReactionListener {
    }
}
