package com.belrozo.videobox.view.mm;

import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ReactionMessageItem {

    public List<EmojiCountItem> getEmojiCountItems() {
        return null;
    }
}
