package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the video-meeting SDK's row of sample reaction emojis: it shows none here, so
 * no choice is reported.
 */
public class ReactionEmojiSampleView extends LinearLayout {

    private SampleListener listener;
    private Object messageData;
    private int windowOffset;

    public ReactionEmojiSampleView(Context context) {
        super(context);
    }

    public ReactionEmojiSampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReactionEmojiSampleListener(SampleListener listener) {
        this.listener = listener;
    }

    /** The top margin of the window that holds the row. */
    public void setWindowOffset(int offset) {
        this.windowOffset = offset;
    }

    /** The message the reactions are for. */
    public void bindMessage(Object messageData) {
        this.messageData = messageData;
    }

    public interface SampleListener {
        void onEmojiSampleSelected(CharSequence emoji);

        void onMessageReady(EmojiMessageItem messageItem);
    }
}
