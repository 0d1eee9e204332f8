/*
 * Shows a single-article message card: a title, an optional image rounded at the top, body text
 * and, for model 4, up to three action buttons. bind resets the reused views, fills them from the
 * first attach, and wires clicks to the MessageSendListener. Tapping the card sends the article
 * URL. A button either sends a msgType 9 event message or opens a URL. The entity is set as the
 * tag of layout and btnContainer, so the shared long-click listener from ConversationData sees the
 * bound message.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageSendHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.logsdk.SyncLog;

import app.chat.send.ClickGuard;
import app.util2.CallThrottle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import transformations.RoundedCornersTransformation;

public class ImageTextMsgHolder extends ContentHolder {
    private MessageSendHandler.MessageSendListener listener;
    private Activity activity;
    public View layout;
    public View newsView;
    public TextView titleView;
    public ImageView newsImage;
    public TextView contentView;
    public View btnView;
    public LinearLayout btnContainer;

    public ImageTextMsgHolder(Activity activity, View itemView, MessageSendHandler.MessageSendListener listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        newsView = itemView.findViewById(R.id.single_news_view);
        titleView = itemView.findViewById(R.id.single_news_title);
        newsImage = itemView.findViewById(R.id.single_news_img);
        contentView = itemView.findViewById(R.id.single_news_content);
        btnView = itemView.findViewById(R.id.single_news_btn_view);
        btnContainer = itemView.findViewById(R.id.single_news_all_btn_view);
        // This view id comes from a different R class than the other views.
        layout = itemView.findViewById(com.aldemex.vvsdk.R.id.layout);
    }

    /**
     * data is dereferenced without a null check to get the long-click listener, so callers must
     * pass a non-null ConversationData.
     */
    public void bind(final ImageTextMsgEntity entity, final ConversationData data) {
        if (entity == null) {
            return;
        }
        layout.setTag(entity);
        layout.setOnLongClickListener(data.itemLongClickListener);
        // Buttons from an earlier bound message are cleared and hidden before any early return.
        btnContainer.removeAllViews();
        btnView.setVisibility(View.GONE);
        newsView.setVisibility(View.VISIBLE);
        // With no paramJson, the card falls back to the unknown-type text for both title and
        // content and hides the image.
        if (entity.paramJson == null) {
            titleView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setText(activity.getString(R.string.chat_message_type_unkonw, entity.content));
            contentView.setVisibility(View.VISIBLE);
            newsImage.setVisibility(View.GONE);
            return;
        } else {
            newsImage.setVisibility(View.VISIBLE);
        }

        // Without attaches, nothing else is filled in. Every later step reads only
        // attaches.get(0).
        if (entity.attaches == null || entity.attaches.size() < 1) {
            return;
        }

        try {
            boolean needhide = false;
            ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.NEWS;
            // Model 1 always hides the image. picUrl decides whether the image is shown, while
            // imageUrl is the address actually loaded.
            needhide = entity.model == 1;
            if (StringUtils2.isEmpty(entity.attaches.get(0).picUrl) || needhide) {
                newsImage.setVisibility(View.GONE);
            } else {
                entity.attaches.get(0).imageStatus = imageStatus;
                // The image is rounded by 6dp at the top corners only, to meet the card's top
                // edge.
                int cornersPx = MediaUtils.dip2px(newsImage.getContext(), 6);
                ImageLoaderUtils.loadRoundedAll(
                        activity, entity.attaches.get(0).imageUrl, newsImage,
                        R.drawable.common_img_place_news, cornersPx, RoundedCornersTransformation.CornerType.TOP);
            }
        } catch (Exception e) {
            // An image failure is only logged, so the title and text below are still set.
            SyncLog.d(e.getMessage());
        }

        titleView.setText(entity.attaches.get(0).title);

        if (!TextUtils.isEmpty(entity.attaches.get(0).date)) {
            try {
                SimpleDateFormat dateFormatetpatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date tempDate = dateFormatetpatter.parse(entity.attaches.get(0).date);
                String datetime = dateFormatetpatter.format(tempDate);
            } catch (Exception e) {

            }
        }

        String content = entity.attaches.get(0).text;
        // Empty text hides the content row so the card shrinks to the title and image.
        if (TextUtils.isEmpty(content)) {
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        newsView.setOnTouchListener(ClickGuard.touchListener);
        newsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Repeat taps on the same view id are dropped by CallThrottle before any send.
                if (CallThrottle.isThrottled(v.getId())) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener != null && entity.attaches != null && entity.attaches.size() > 0) {
                    // Only the first attach is ever sent, and 0 is passed as its position.
                    listener.onSendArticle(entity.attaches.get(0).url, entity.attaches.get(0).appid, entity, 0);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The container is cleared again here, so buttons are rebuilt from this message's list
        // alone.
        if (entity.model == 4) {
            List<ModelButton> buttons = entity.attaches.get(0).buttons;
            btnContainer.removeAllViews();
            // With model 4 and no buttons, btnView stays hidden.
            if (buttons == null || buttons.isEmpty()) {
                return;
            }
            int positon = 0;
            boolean firstBtn = true;
            for (final ModelButton button : buttons) {
                // At most three buttons are shown
                if (++positon > 3) {
                    break;
                }

                if (!firstBtn) {
                    // A 1px divider goes before every button except the first.
                    View v = new View(activity);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    v.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                    btnContainer.addView(v, params);
                }

                TextView btn = new TextView(activity);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weights give each button the same share of the row.
                params.weight = 1;
                btn.setLayoutParams(params);
                btn.setGravity(Gravity.CENTER);
                btn.setText(button.getTitle());
                btn.setTextColor(activity.getResources().getColor(R.color.list_item_dept));

                // An event takes precedence over a URL. A button with neither is still shown but
                // has no click action.
                if (!StringUtils2.isEmpty(button.getEvent())) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                SendMessageItem message = new SendMessageItem();
                                message.groupId = data.groupId;
                                message.toUserId = data.chatId;
                                message.msgType = 9;
                                message.content = button.getTitle();
                                // The event message carries the eventKey click and the button's
                                // event string as eventData, addressed to this chat's group and
                                // chatId.
                                message.param = String.format("{'eventKey':'click','eventData':'%s'}", button.getEvent());
                                listener.onSendMessage(message);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (!StringUtils2.isEmpty(button.getUrl())) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                // The label prefers the article title and falls back to the button
                                // title.
                                String name = !TextUtils.isEmpty(entity.attaches.get(0).title) ? entity.attaches.get(0).title : button.getTitle();
                                listener.onSendContent(button.getUrl(), name, button.getAppid(), entity);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                btn.setOnTouchListener(ClickGuard.touchListener);
                btnContainer.addView(btn);
                // The tag and long-click listener are set on every iteration, always with the same
                // values.
                btnContainer.setTag(entity);
                btnContainer.setOnLongClickListener(data.itemLongClickListener);
                firstBtn = false;
            }
            // btnView is shown only here, so for other models it stays hidden.
            btnView.setVisibility(View.VISIBLE);
        }
    }
}
