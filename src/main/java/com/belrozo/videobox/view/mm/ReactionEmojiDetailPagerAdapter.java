package com.belrozo.videobox.view.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ReactionEmojiDetailPagerAdapter {

    public Object getCount() {
        return null;
    }

    public int getPositionForReaction(String arg0) {
        return 0;
    }

    public String getReactionIdAt(int arg0) {
        return null;
    }

    public void setMessageItem(ReactionMessageItem arg0) {
    }
}
