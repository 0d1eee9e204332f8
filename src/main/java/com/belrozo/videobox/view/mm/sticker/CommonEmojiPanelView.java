package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrozo.videobox.util.input.SoftInputCallback;

/**
 * Plain stand-in for the video-meeting SDK's common emoji panel: it shows no emoji here, so no
 * click is reported.
 */
public class CommonEmojiPanelView extends LinearLayout {

    private EmojiPanelListener listener;

    public CommonEmojiPanelView(Context context) {
        super(context);
    }

    public CommonEmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCommonEmojiClickListener(EmojiPanelListener listener) {
        this.listener = listener;
    }

    public interface EmojiPanelListener {
        void onCommonEmojiClick(CommonEmoji commonEmoji);

        void onSoftInputChanged(SoftInputCallback data);
    }
}
