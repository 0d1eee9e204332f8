/*
 * Adds a cancel and a send button to the home title holder, which CommonTitleBar builds for modes
 * 2 and 3 with different layouts. setFellowMode switches between the normal home look and a mode
 * where the title and both right tabs are hidden and the cancel/send pair is shown. The other
 * methods show, hide or wire one button each, and the comment-named methods at the end only
 * forward to them.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

public class FeatureFellowTitleHolder extends HomeMainTitleHolder {

    private TextView cancelBtn;

    private TextView sendBtn;

    public FeatureFellowTitleHolder(Context context, int type, View root) {
        super(context, type, root);
        // Both buttons are looked up in the same root and used without null checks, so layouts for
        // modes 2 and 3 must contain them.
        cancelBtn = root.findViewById(R.id.titlebar_btn_fellow_cancel_btn);
        sendBtn = root.findViewById(R.id.titlebar_btn_fellow_send_btn);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void setCancelVisible(boolean visible) {
        if (visible) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendBtn.setOnClickListener(listener);
    }

    public void setSendVisible(boolean visible) {
        if (visible) {
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            sendBtn.setVisibility(View.GONE);
        }
    }

    public void setFellowMode(boolean isFellowMode) {
        if (isFellowMode) {
            // Hiding the whole right tabs, not just their buttons, also removes their click areas;
            // false restores all three and hides cancel and send again.
            titleView.setVisibility(View.GONE);
            firstRightClickTab.setVisibility(View.GONE);
            secondRightClickTab.setVisibility(View.GONE);

            cancelBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            firstRightClickTab.setVisibility(View.VISIBLE);
            secondRightClickTab.setVisibility(View.VISIBLE);

            cancelBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        }
    }

    // The names the fellow tabs use.

    public void setSendCommentVisible(boolean visible) {
        setSendVisible(visible);
    }

    public void setSendCommentClickListener(View.OnClickListener listener) {
        setSendClickListener(listener);
    }

    public void setCancelCommentVisible(boolean visible) {
        setCancelVisible(visible);
    }

    public void setCancelCommentClickListener(View.OnClickListener listener) {
        setCancelClickListener(listener);
    }

    /**
     * Passing true enters the cancel/send mode, as setFellowMode(true) does.
     */
    public void setShowComment(boolean showComment) {
        setFellowMode(showComment);
    }
}
