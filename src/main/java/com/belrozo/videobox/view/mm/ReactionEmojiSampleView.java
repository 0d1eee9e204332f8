package com.belrozo.videobox.view.mm;

import android.graphics.Rect;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public interface ReactionEmojiSampleView {

    default void getGlobalVisibleRect(Rect arg0) { }

    default int getMeasuredHeight() { return 0; }

    default void setOnReactionEmojiSampleListener(ReactionEmojiDialog arg0) { }

    default void setVisibility(int arg0) { }

    default void setWindowOffset(int arg0) { }

    default void bindMessage(boolean arg0) { }

    public interface SampleListener {
    }
}
