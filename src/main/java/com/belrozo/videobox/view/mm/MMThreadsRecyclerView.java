package com.belrozo.videobox.view.mm;

/**
 * Plain stand-in for the video-meeting SDK's threads list: only its listener, which the thread and
 * comment adapters call back on.
 */
public class MMThreadsRecyclerView {

    /** Told what the user does in a thread list. */
    public interface ThreadActionListener {
        void onMessageShowed(EmojiMessageItem item);

        void onBindMessage(EmojiMessageItem item);

        void onClickAddReply(EmojiMessageItem message);

        void onClickMoreReply(EmojiMessageItem message);

        void onClickSayHi();

        void onClickLoadMore();
    }
}
