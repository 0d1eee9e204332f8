package com.belrozo.videobox.view.mm;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MMCommentAddReplyView extends android.widget.FrameLayout {

    public MMCommentAddReplyView(android.content.Context context) {
        super(context);
    }

    public MMCommentAddReplyView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public EmojiMessageItem message;



    public void setOnClickListener(OnClickListener arg0) {
    }

    public static class OnClickListener {
    }
}
