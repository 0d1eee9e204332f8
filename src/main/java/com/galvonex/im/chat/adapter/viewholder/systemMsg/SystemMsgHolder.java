/*
 * Binds one system-message row of a chat list by choosing among three renderings inside a shared
 * content container. Name-recognition and agenda types go to their own reusable card holders;
 * every other type uses a standard text view with an optional icon. Standard rendering highlights
 * a keyword (or an appended welcome label for join greetings) and sends clicks to the listener.
 * For messages withdrawn by the current user that can still be edited, an underlined extra link
 * sends the original content back through the listener.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.SystemMsgActionHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.SystemMsgEntity;

import java.util.List;
import java.util.Random;

public class SystemMsgHolder extends ContentHolder {

    private Activity activity;
    private View messageView;
    private LinearLayout contentLayout;
    private ImageView icon;
    private TextView contentText;
    private TextView extraText;
    private SystemMsgActionHelper.SystemMsgListener listener;
    private NameRecognitionHolder nameHolder;
    private AgendaMsgHolder agendaHolder;

    public SystemMsgHolder(Activity context, View view, SystemMsgActionHelper.SystemMsgListener listener) {
        super(view);
        this.activity = context;
        this.listener = listener;
        contentLayout = view.findViewById(R.id.system_content);
        // The standard view is inflated once and re-attached on each bind, not inflated per
        // message.
        messageView = LayoutInflater.from(activity).
                inflate(R.layout.message_normal_system_msg, contentLayout, false);
        contentText = messageView.findViewById(R.id.chatting_msg_item_tv_systemmsg);
        icon = messageView.findViewById(R.id.chatting_msg_item_system_icon);
        extraText = messageView.findViewById(R.id.extra_text);
        // Both card holders inflate their own views once and share contentLayout as the parent
        // they attach to.
        nameHolder = new NameRecognitionHolder(activity, contentLayout);
        agendaHolder = new AgendaMsgHolder(activity, contentLayout);
    }

    public void bindEntity(final SystemMsgEntity entity, int positon, ConversationData data) {
        if (entity == null) {
            return;
        }
        // Parsing comes first because sysType, paramJson and the other fields read below depend on
        // it.
        entity.parseParam();
        // The holder is recycled, so the withdraw link is hidden by default and shown again only
        // when renderContent's checks pass.
        extraText.setVisibility(View.GONE);
        // Clearing the container detaches whichever view the previous bind added, so it can be
        // attached again without error.
        contentLayout.removeAllViews();
        if (TextUtils.equals(entity.sysType, "NAME_RECOGNITION")) {
            nameHolder.show(entity);
        } else if (TextUtils.equals(entity.sysType, "MSG_TO_AGENDA")) {
            agendaHolder.show(entity);
        } else {
            contentLayout.addView(messageView);
            contentLayout.requestLayout();
            renderContent(entity);
        }
    }

    private void renderContent(final SystemMsgEntity entity) {
        String showtext = entity.content;
        String render = entity.keyword;
        // The size is reset on every bind because the red-packet case below enlarges it and the
        // holder is reused.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.common_font_fs8));
        icon.setVisibility(View.GONE);
        // Without parsed parameters the message is shown as plain text: no icon, highlight or
        // click handling.
        if (entity.paramJson == null) {
            contentText.setText(showtext);
            return;
        }
        if (!StringUtils2.isBlank(entity.logo)) {
            icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageWithFade(activity, entity.logo, icon, 0);
        }
        int color;
        // Join greetings append the welcome label to the content and highlight that label in fc5
        // instead of a keyword from the message.
        if (TextUtils.equals(entity.sysType, "greetNewJoin")) {
            color = contentText.getContext().getResources().getColor(R.color.fc5);
            render = contentText.getContext().getResources().getString(R.string.chat_setting_welcome_button);
            showtext = showtext + " " + render;
        } else {
            try {
                // A blank colour falls back to a fixed default, while a colour that does not parse
                // falls back to the fc4 resource.
                color = com.dornemex.eas.eclite.ui.utils.StringUtils2.isBlank(entity.color) ? Color.parseColor("#f35959")
                        : Color
                        .parseColor(entity.color);
            } catch (Exception e) {
                color = contentText.getContext().getResources().getColor(R.color.fc4);
            }
        }
        contentText.setText(showtext);

        // Messages of type 0 whose content contains the red-packet text use the larger fs5 size.
        if (entity.content.contains(activity.getString(R.string.multexpression_item_redpaper))
                && (entity.msgType == 0)) {
            contentText
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.common_font_fs5));
        }
        MessageTextUtils.setEscapedHighlightText(contentText, showtext, render, new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                // A join greeting with at least one tip sends a random tip as text; with no tips
                // it falls through to the ordinary click.
                if (TextUtils.equals(entity.sysType, "greetNewJoin") && listener != null) {
                    List<String> items = entity.fullTipsList;
                    if (items != null && items.size() > 0) {
                        // nextInt(size) picks an index from 0 to size-1; for three tips the index
                        // is 0, 1 or 2.
                        listener.onTextEvent(entity.fullTipsList.get(new Random().nextInt(entity.fullTipsList.size())));
                        return;
                    }
                }
                if (listener != null) {
                    listener.onSystemMsgClick(entity);
                }
            }
        }, color, true);

        // All three conditions must hold: the current user sent it, the type is withdrawMsg, and
        // ChatMsgHelper allows re-editing.
        if (Me.get().isCurrentMe(entity.fromUserId)
                && TextUtils.equals(entity.sysType, "withdrawMsg")
                && ChatMsgHelper.isMsgCanReEdit(entity)) {
            extraText.setVisibility(View.VISIBLE);
            extraText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            extraText.getPaint().setAntiAlias(true);
            extraText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The original content and parameter JSON are passed back so the listener
                        // can restore the withdrawn message for editing.
                        listener.onPairEvent(entity.originContent, entity.paramJson);
                    }
                }
            });
        }
    }
}
