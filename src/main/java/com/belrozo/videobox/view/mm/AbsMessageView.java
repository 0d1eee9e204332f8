package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the video-meeting SDK's message row view: it shows no message content here,
 * and keeps the thread-list listener that all its click and menu events would go to.
 */
public class AbsMessageView extends LinearLayout {

    protected EmojiMessageItem messageItem;
    protected MMThreadsRecyclerView.ThreadActionListener actionListener;

    public AbsMessageView(Context context) {
        super(context);
    }

    public AbsMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
    }

    public void setMessageItem(EmojiMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public void setOnShowContextMenuListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickMessageListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickStatusImageListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickAvatarListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickCancelListenter(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnLongClickAvatarListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickAddonListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickMeetingNOListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setmOnClickActionListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setmOnClickActionMoreListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickLinkPreviewListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setmOnClickGiphyBtnListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setmOnClickTemplateActionMoreListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setmOnClickTemplateListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnClickReactionLabelListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.actionListener = listener;
    }
}
