package com.belrozo.videobox.view.mm;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class MMCommentAddReplyView {
    public EmojiMessageItem message;

    public MMCommentAddReplyView(Context arg0) {
    }

    public MMCommentAddReplyView() {
    }

    public void setOnClickListener(OnClickListener arg0) {
    }

    public static class OnClickListener {
    }
}
