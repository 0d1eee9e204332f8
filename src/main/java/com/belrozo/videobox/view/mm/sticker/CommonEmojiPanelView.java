package com.belrozo.videobox.view.mm.sticker;

import android.view.animation.Animation;
import com.belrozo.videobox.view.mm.ReactionEmojiDialog;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public interface CommonEmojiPanelView {

    default void setOnCommonEmojiClickListener(ReactionEmojiDialog arg0) { }

    default void startAnimation(Animation arg0) { }

    public interface EmojiPanelListener {
    }
}
