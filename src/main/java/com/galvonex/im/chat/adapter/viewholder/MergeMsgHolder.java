/*
 * Binds a merged-message card: a title, up to four lines of combined content, and a click that
 * hands the bound entity to a MergeMsgHandler listener. The constructor looks up the three views
 * once. bind must run for each item, because it sets the text, stretches the enclosing layouts to
 * full width and replaces the click listener. The card's tag carries the current entity, so a
 * click always reports the most recently bound message.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MergeMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;

import app.util2.CallThrottle;

/**
 * 合并消息
 */
public class MergeMsgHolder extends ContentHolder {
    public EllipsizedMultilineTextView contentView;
    public TextView titleView;
    public View mergeMsgView;
    /**
     * May be null; clicks then do nothing beyond the instrumentation calls.
     */
    private MergeMsgHandler.MergeMsgListener listener;

    public MergeMsgHolder(Activity activity, View view, MergeMsgHandler.MergeMsgListener listener) {
        super(view);
        this.listener = listener;
        contentView = view.findViewById(R.id.mergeMsgContent);
        titleView = view.findViewById(R.id.mergeMsgTitle);
        mergeMsgView = view.findViewById(R.id.fag_chatting_msg_item_mergemsg);
    }

    //消息的父布局撑满宽度，右侧消息再多撑一层
    private void adjustLayoutWidths(boolean isLeftMessage) {
        // The card's parent and grandparent are set to full width; a right-side message also
        // widens the next ancestor.
        ViewGroup container = (ViewGroup) mergeMsgView.getParent();
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(containerParams);

        ViewGroup layout = (ViewGroup) container.getParent();
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(layoutParams);

        if (!isLeftMessage) {
            View ancestor = (View) layout.getParent();
            if (ancestor != null) {
                ViewGroup.LayoutParams ancestorParams = ancestor.getLayoutParams();
                ancestorParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ancestor.setLayoutParams(ancestorParams);
            }
        }
    }

    public void bind(final MergeMsgEntitiy mme) {
        // A null entity leaves every view as the previous bind left it.
        if (mme == null) {
            return;
        }

        // An empty title skips setText, so the view keeps its earlier text.
        if (!TextUtils.isEmpty(mme.title)) {
            titleView.setText(mme.title);
        }

        // The side decides whether one more ancestor above the two enclosing layouts is widened.
        adjustLayoutWidths(mme.isLeftShow());

        if (!TextUtils.isEmpty(mme.mergeContent)) {
            // Strips only one trailing newline and writes the result back into the entity, so
            // "ab\n\n" becomes "ab\n".
            if (mme.mergeContent.endsWith("\n")) {
                mme.mergeContent = mme.mergeContent.substring(0, mme.mergeContent.length()-1);
            }
            contentView.setText(mme.mergeContent);
            contentView.setMaxLines(4);//一共可支持4行

            final String contentText = mme.mergeContent;
            // Line count and width are only valid after layout, so the check is posted to run once
            // the view is measured. With 3 lines nothing changes; with 4 or more, the text is
            // ellipsized to the measured width.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLineCount() >= 4) {
                        contentView.ellipsize(contentText, contentView.getWidth());
                        contentView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

            });
        }

        // The click listener reads the entity back from this tag rather than capturing mme.
        mergeMsgView.setTag(mme);
        mergeMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A throttled click still closes the instrumentation span before returning, so
                // every enter is paired with an exit.
                if (CallThrottle.isThrottled(v.getId())) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (listener != null) {
                    MergeMsgEntitiy messageEntitiy = (MergeMsgEntitiy) v.getTag();
                    listener.onMergeMsgClick(messageEntitiy);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
