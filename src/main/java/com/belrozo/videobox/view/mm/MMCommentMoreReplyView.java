package com.belrozo.videobox.view.mm;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MMCommentMoreReplyView extends android.widget.FrameLayout {

    public MMCommentMoreReplyView(android.content.Context context) {
        super(context);
    }

    public MMCommentMoreReplyView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public EmojiMessageItem message;
    public int replyIndicator;
    public int txtAtAll;
    public int txtAtMe;
    public int txtMarkUnread;
    public int txtReplyCount;
    public int unreadIndicator;



    public void setOnClickListener(OnClickListener arg0) {
    }

    public static class OnClickListener {
    }
}
