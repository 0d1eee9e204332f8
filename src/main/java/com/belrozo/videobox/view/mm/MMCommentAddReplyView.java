package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the video-meeting SDK's "add a reply" row under a thread: an empty row here;
 * the adapter sets the message it belongs to and handles the click.
 */
public class MMCommentAddReplyView extends FrameLayout {

    public EmojiMessageItem message;

    public MMCommentAddReplyView(Context context) {
        super(context);
    }

    public MMCommentAddReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
