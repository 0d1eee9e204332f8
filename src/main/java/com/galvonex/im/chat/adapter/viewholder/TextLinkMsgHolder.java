/*
 * Renders a text message that may carry up to two link actions. With attachments, the content's
 * first line becomes a title and the rest becomes an emoji-rendered body. One attachment makes the
 * whole link layout clickable, while two or more show two separate links. Each clickable view
 * stores the attachment's value, its appid and the entity as tags keyed from its own view id. One
 * shared click listener throttles taps and forwards the view to the ArticleClickListener. Without
 * attachments, only the body shows and all link views are hidden.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.EmojiSpanUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.ArticleClickHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;

import app.util2.CallThrottle;

import java.util.List;

public class TextLinkMsgHolder extends ContentHolder {
    private ArticleClickHelper.ArticleClickListener listener;
    public View linkView;
    public TextView linkTitle;
    public TextView linkContent;
    private View linkLayout;
    public TextView link1;
    public View divider1;
    public View divider;
    public TextView link2;

    private Activity activity;
    /**
     * One instance is shared by link1, link2 and linkLayout. It forwards the clicked view itself,
     * so the listener must read the tags from that view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (CallThrottle.isThrottled(v.getId())) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (null != listener) {
                listener.onClick(v);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public TextLinkMsgHolder(Activity activity, View view, ArticleClickHelper.ArticleClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        linkView = (View) view.findViewById(R.id.chatting_msg_item_linkview);
        linkTitle = (TextView) view.findViewById(R.id.chatting_msg_item_link_title);
        linkContent = (TextView) view.findViewById(R.id.chatting_msg_item_link_content);
        link1 = (TextView) view.findViewById(R.id.chatting_msg_item_link_link1);
        divider1 = view.findViewById(R.id.chatting_msg_item_link_divider_1);
        divider = view.findViewById(R.id.chatting_msg_item_link_divider);
        link2 = (TextView) view.findViewById(R.id.chatting_msg_item_link_link2);
        // Found through an id from com.aldemex.vvsdk.R, unlike the other views.
        linkLayout = view.findViewById(com.aldemex.vvsdk.R.id.layout);
    }

    public void bind(TextLinkMsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }

        final TextLinkMsgEntity msgContentEntity = msgEntity;

        //处理link
        if (linkView != null && msgContentEntity != null) {
            linkView.setVisibility(View.VISIBLE);
            if (msgContentEntity.msgAttaches != null && msgContentEntity.msgAttaches.size() != 0) {
                String title = "";

                //link_content
                String linkContentStr = msgContentEntity.content;
                // Splits only when a newline appears after position 0. "Notice\nBody" gives the
                // title "Notice" and the body "Body", and "Notice\n" gives an empty body. A
                // leading newline leaves the whole string as the body, with no title.
                if (linkContentStr.indexOf("\n") > 0) {
                    title = linkContentStr.substring(0, linkContentStr.indexOf("\n"));
                    if (linkContentStr.indexOf("\n") + 1 < linkContentStr.length()) {
                        linkContentStr = linkContentStr.substring(linkContentStr.indexOf("\n") + 1, linkContentStr.length());
                    } else {
                        linkContentStr = "";
                    }
                }
                // Bracketed tokens without whitespace, such as "[smile]", are passed to
                // EmojiSpanUtil for replacement.
                SpannableString spannable = EmojiSpanUtil.createEmojiText(activity, linkContentStr, "\\[\\S*?\\]");

                if (TextUtils.isEmpty(title)) {
                    linkTitle.setVisibility(View.GONE);
                } else {
                    linkTitle.setVisibility(View.VISIBLE);
                    linkTitle.setText(title);
                }
                linkContent.setVisibility(View.VISIBLE);
                linkContent.setText(spannable);

                // With exactly one attachment, link1 shows its name but only linkLayout receives
                // the click listener.
                if (msgContentEntity.msgAttaches.size() == 1) {
                    divider1.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    link1.setVisibility(View.VISIBLE);
                    link2.setVisibility(View.GONE);
                    link1.setText(msgContentEntity.msgAttaches.get(0).name);

                    // Tag keys: the view id holds the appid, id + 1 the entity and id + 2 the
                    // value. The same scheme is repeated on linkLayout.
                    link1.setTag(link1.getId() + 2, msgContentEntity.msgAttaches.get(0).value);
                    link1.setTag(link1.getId(), msgContentEntity.msgAttaches.get(0).appid);
                    link1.setTag(link1.getId() + 1, msgContentEntity);
                    linkLayout.setTag(linkLayout.getId() + 2, msgContentEntity.msgAttaches.get(0).value);
                    linkLayout.setTag(linkLayout.getId(), msgContentEntity.msgAttaches.get(0).appid);
                    linkLayout.setTag(linkLayout.getId() + 1, msgContentEntity);

                    linkLayout.setOnClickListener(clickListener);
                } else {
                    // Attachments beyond the second are not shown.
                    divider1.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    link1.setVisibility(View.VISIBLE);
                    link2.setVisibility(View.VISIBLE);

                    link1.setText(msgContentEntity.msgAttaches.get(0).name);
                    link1.setTag(link1.getId() + 2, msgContentEntity.msgAttaches.get(0).value);
                    link1.setTag(link1.getId(), msgContentEntity.msgAttaches.get(0).appid);
                    link1.setTag(link1.getId() + 1, msgContentEntity);

                    link2.setText(msgContentEntity.msgAttaches.get(1).name);
                    link2.setTag(link2.getId() + 2, msgContentEntity.msgAttaches.get(1).value);
                    link2.setTag(link2.getId(), msgContentEntity.msgAttaches.get(1).appid);
                    link2.setTag(link2.getId() + 1, msgContentEntity);

                    link1.setOnClickListener(clickListener);
                    link2.setOnClickListener(clickListener);
                    // Removes any layout listener left by an earlier one-link bind, so only the
                    // two links respond.
                    linkLayout.setOnClickListener(null);
                }
            } else {
                // With no attachments, the full content is shown as the body, newlines included.
                SpannableString spannable = EmojiSpanUtil.createEmojiText(activity, msgContentEntity.content, "\\[\\S*?\\]");
                linkTitle.setVisibility(View.GONE);
                linkContent.setVisibility(View.VISIBLE);
                linkContent.setText(spannable);
                divider1.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                link1.setVisibility(View.GONE);
                link2.setVisibility(View.GONE);
                linkLayout.setOnClickListener(null);
            }
        }
    }
}
