package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bubble holding a message's content view. In merge mode (a message joined to the one
 * before it) the view is activated, so its state-list background draws the joined form.
 */
public class ChatMsgBubbleView extends FrameLayout {

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean mergeMode) {
        setActivated(mergeMode);
    }
}
