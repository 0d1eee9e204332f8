package com.belrozo.videobox.view.mm;

import android.content.Context;

import us.zoom.videomeetings.R;

/**
 * What a reaction emoji dialog is built from and reports to: its context and theme, the message it
 * reacts to, where the message box and its anchor sit, and the listener told of the choice.
 */
public class ReactionSession {

    private Context context;
    private ReactionEmojiDialog dialog;
    private ReactionEmojiDialog.ReactionListener listener;
    private Object messageData;
    private int themeResId = R.style.ZMDialog_Material_Transparent;
    private boolean cancelable = true;
    private int minTop;
    private int anchorTop;
    private int bottomLimit;
    private int anchorOffset;

    public ReactionSession(Context context) {
        this.context = context;
    }

    public ReactionSession() {
    }

    public void attachDialog(ReactionEmojiDialog dialog) {
        this.dialog = dialog;
    }

    public int getAnchorOffset() {
        return anchorOffset;
    }

    public int getAnchorTop() {
        return anchorTop;
    }

    public int getBottomLimit() {
        return bottomLimit;
    }

    public Context getContext() {
        return context;
    }

    public ReactionEmojiDialog getDialog() {
        return dialog;
    }

    public ReactionEmojiDialog.ReactionListener getListener() {
        return listener;
    }

    public Object getMessageData() {
        return messageData;
    }

    public int getMinTop() {
        return minTop;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setMessageData(Object messageData) {
        this.messageData = messageData;
    }

    /**
     * The message box's top, the anchor's top and bottom (the panel's lower limit), the anchor's
     * offset, and the listener told of the choice and of the panel's moves.
     */
    public void setPanelBounds(int messageBoxTop, int anchorTop, int anchorBottom, int anchorOffset, ReactionEmojiDialog.ReactionListener listener) {
        this.minTop = messageBoxTop;
        this.anchorTop = anchorTop;
        this.bottomLimit = anchorBottom;
        this.anchorOffset = anchorOffset;
        this.listener = listener;
    }
}
