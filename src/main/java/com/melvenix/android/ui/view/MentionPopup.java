/*
 * Shows one message item as a tip popup anchored to the chat's top view. Tapping the body or the
 * close icon hides the popup and reports a selection or a dismissal for that item to the listener.
 * The popup options are built once in the constructor and reused on every show. The stored
 * mentionItem is separate from the item passed to showMention, so callers must keep the two in
 * step themselves.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.popup.TipPopup;
import com.melvenix.android.ui.popup.TipPopupConfig;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.aldemex.melvenix.client.R;

/**
 * 提醒提示框
 */
public class MentionPopup {

    private Activity activity;
    private TipPopup popup;
    private RecMessageItem mentionItem;
    private TipPopupConfig popupOptions;

    public MentionPopup(Activity activity) {
        this.activity = activity;
        TipPopupConfig.Builder builder = new TipPopupConfig.Builder();
        builder.setDuration(-1);
        // Every popup made by showMention shares this one options object.
        this.popupOptions = builder.build();
    }

    /**
     * Lets callers dismiss without checking for null first.
     */
    public static void dismissMention(MentionPopup mentionPopup) {
        if (mentionPopup != null) {
            mentionPopup.dismiss();
        }
    }

    public RecMessageItem getMentionItem() {
        return mentionItem;
    }

    public void dismiss() {
        // Only the latest popup is tracked. If showMention runs twice without a dismiss in
        // between, this hides only the second popup.
        if (popup != null) {
            TipPopup.hide(popup);
        }
    }

    /**
     * showMention does not set this; it holds only what the caller stores here.
     */
    public void setMentionItem(RecMessageItem mentionItem) {
        this.mentionItem = mentionItem;
    }

    public void showMention(final RecMessageItem item, final RecMessageListener listener) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.biz_session_mention, null);

        // rec 文字
        View buttonLayout = layout.findViewById(R.id.session_mention_item);
        TextView textView = (TextView) layout.findViewById(R.id.session_mention_tv_title);
        TextView descView = (TextView) layout.findViewById(R.id.session_mention_tv_desc);

        // x
        ImageView imageView = (ImageView) layout.findViewById(R.id.session_mention_icon);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both handlers hide the popup before notifying, and a null listener just means no
                // callback is made.
                dismiss();
                if (listener != null) {
                    listener.onRecMessageSelected(item);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onRecMessageDismissed(item);
                }
            }
        });
        // The description row is removed from the layout when the item has no non-blank
        // description.
        if (StringUtils2.isBlank(item.notifyDesc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(item.notifyDesc);
        }

        textView.setText(item.content);

        popup = TipPopup.make(activity, layout, R.id.chat_top);
        popup.setConfig(popupOptions);
        popup.show();
    }
}
