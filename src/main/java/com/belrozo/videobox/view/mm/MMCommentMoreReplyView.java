package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "more replies" row under a thread: the reply count, the unread, marked-unread and mention
 * counts, and the reply/unread indicators, which the adapter fills and shows or hides.
 */
public class MMCommentMoreReplyView extends LinearLayout {

    public EmojiMessageItem message;
    public View replyIndicator;
    public TextView txtAtAll;
    public TextView txtAtMe;
    public TextView txtMarkUnread;
    public TextView txtReplyCount;
    public View unreadIndicator;

    public MMCommentMoreReplyView(Context context) {
        super(context);
        init(context);
    }

    public MMCommentMoreReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        replyIndicator = new View(context);
        unreadIndicator = new View(context);
        txtReplyCount = new TextView(context);
        txtMarkUnread = new TextView(context);
        txtAtAll = new TextView(context);
        txtAtMe = new TextView(context);
        addView(replyIndicator);
        addView(unreadIndicator);
        addView(txtReplyCount);
        addView(txtMarkUnread);
        addView(txtAtAll);
        addView(txtAtMe);
    }
}
