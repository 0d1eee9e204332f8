/*
 * Renders a reply message that quotes a link. It shows a header line naming the quoted sender,
 * followed by the quoted title and summary in a highlight color, then the reply's own rich text
 * and a jump control to the quoted message. bindMessage parses the entity and wires click handlers
 * that read the entity back from each view's tag, so every handler acts on the message currently
 * bound. Tapping the header opens the quoted link's URI through SchemeRouter. Link callbacks in
 * the rich text are forwarded to the optional MessageLinkListener.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageLinkActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.view.YZJTextView;

import app.chat.send.LinkTagParser;

public class ReplyLinkMsgHolder extends ContentHolder {

    private Activity activity;
    private MessageLinkActionHelper.MessageLinkListener listener;
    private View layoutView;
    private TextView titleView;
    private YZJTextView contentView;
    private View jumpView;
    private View rootView;


    public ReplyLinkMsgHolder(Activity context, View convertView, MessageLinkActionHelper.MessageLinkListener listener) {
        super(convertView);
        this.listener = listener;
        activity = context;
        rootView = convertView;
        layoutView = convertView.findViewById(R.id.reply_layout);
        titleView = (TextView) convertView.findViewById(R.id.reply_title);
        contentView = (YZJTextView) convertView.findViewById(R.id.reply_content);
        jumpView = convertView.findViewById(R.id.chatting_msg_item_iv_jump);
    }

    public void bindMessage(final TextMsgEntity entity, ConversationData data) {
        if (entity == null) {
            return;
        }
        int color;
        // Right-side messages use keyword_task_me and left-side ones use fc5. The same resource id
        // colors the quoted part of the header and is passed to the rich text.
        if (!entity.isLeftShow()) {
            color = R.color.keyword_task_me;
        } else {
            color = R.color.fc5;
        }
        // Must run before the reply fields below are read.
        entity.parseParam();
        String origLabel = entity.replyTitle + " " + entity.replySummary;
        SpannableString titleSpannable = new SpannableString(entity.replyPersonName + " : " + origLabel);
        // The span covers only the trailing quoted part. With name N, title T and summary S the
        // text is "N : T S", 7 characters long, and origLabel "T S" is 3 long, so characters 4 to
        // 7 are colored and "N : " keeps the default color.
        titleSpannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(color)), titleSpannable.length() - origLabel.length(), titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleSpannable);

        if (!TextUtils.isEmpty(entity.content)) {
            String text = entity.getMsgContentForShowing();
            final SpannableString spannableString = EmojiSpanUtil.createEmojiText(MelvenixApplication.getAppContext(), text, "\\[\\S*?\\]");
            contentView.setOnLongClickListener(data.itemLongClickListener);
            // Each callback forwards its string to the matching listener method behind a null
            // check, except scheme URLs, which go to SchemeRouter directly.
            MessageTextUtils.setRichTextWithCallbacks(activity, contentView, spannableString, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.onForwardClick(link);
                    }
                }
            }, "", new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.onSelectMessage(entity, rootView);
                    }
                }
            }, color, true, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String linkStr) {
                    if (listener != null) {
                        listener.onOpenUrl(linkStr, null);
                    }
                }
            }, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.showDeleteDialog(link);
                    }
                }
            }, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String schemaUrl) {
                    SchemeRouter.handleScheme(activity, schemaUrl, null);
                }
            });

            // The double-click callback reads the entity from this tag and passes its content,
            // with link tags stripped, to onMentionClick.
            contentView.setTag(entity);
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
                @Override
                public void onDoubleClick(View view) {
                    RecMessageItem textMsgEntity = (TextMsgEntity) view.getTag();
                    listener.onMentionClick(LinkTagParser.stripLinkTags(textMsgEntity.content));
                }
            });
        } else {
            // Clears text left by a previously bound message when this reply has none.
            contentView.setText("");
        }

        layoutView.setOnLongClickListener(data.itemLongClickListener);
        layoutView.setTag(entity);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quoted link only when a listener is present and, after the tagged
                // entity is parsed again, replyURI is non-empty.
                if (listener != null) {
                    TextMsgEntity msg = (TextMsgEntity) v.getTag();
                    msg.parseParam();
                    if (!TextUtils.isEmpty(msg.replyURI)) {
                        SchemeRouter.handleScheme(activity, msg.replyURI, null);
                    }
                }
            }
        });
        jumpView.setTag(entity);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the quoted message by replyMsgId. A missing listener or an empty id
                // makes the tap do nothing.
                if (listener != null) {
                    TextMsgEntity msg = (TextMsgEntity) v.getTag();
                    msg.parseParam();
                    if (TextUtils.isEmpty(msg.replyMsgId)) {
                        return;
                    }
                    listener.onReplyClick(msg.replyMsgId, false);
                }
            }
        });
    }
}
