package com.belrozo.videobox.view.mm;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class AbsMessageView {

    public void initView() {
    }

    public void setMessageItem(EmojiMessageItem arg0) {
    }

    public void setOnClickListener(OnClickListener arg0) {
    }

    public static class OnClickListener {
    }
}
