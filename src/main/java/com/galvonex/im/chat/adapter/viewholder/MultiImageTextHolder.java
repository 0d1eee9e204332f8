/*
 * Renders a multi-article news message: the first attachment becomes a large top item with a
 * rounded-top image and a title, and each later attachment becomes an inflated row appended below
 * it. A tap on the top item or on a row passes through CallThrottle and then calls the
 * MessageSendListener's onSendArticle with that attachment's url and appid, the whole entity, and
 * the index stored on the view under multi_msg_attach_index. Long clicks on the card and on each
 * row go to the conversation's shared long-click listener, with the entity held in the view tag.
 * bind rebuilds the rows on every call.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MessageSendHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.logsdk.Logger;

import app.chat.send.ClickGuard;
import app.util2.CallThrottle;

import java.util.List;

import transformations.RoundedCornersTransformation;

/**
 * 多条的图文
 */
public class MultiImageTextHolder extends ContentHolder {
    public View newsView;
    public View topView;//头部的新闻
    public ImageView topImage;
    public TextView topTitle;
    public LinearLayout itemContainer;

    private Activity activity;
    /**
     * Receives article taps; when it is null, taps do nothing beyond instrumentation.
     */
    private MessageSendHandler.MessageSendListener listener;

    public MultiImageTextHolder(Activity activity, View view, MessageSendHandler.MessageSendListener listener) {
        super(view);
        this.listener = listener;
        this.activity = activity;
        newsView = (View) view.findViewById(R.id.multi_news_view);
        topView = (View) view.findViewById(R.id.multi_news_topview);
        topImage = view.findViewById(R.id.multi_news_top_img);
        topTitle = view.findViewById(R.id.multi_news_top_title);
        itemContainer = view.findViewById(R.id.multi_news_add_view);
    }

    public void bind(final ImageTextMsgEntity entity, ConversationData conversationData) {
        if (entity == null) {
            return;
        }

        //添加长的点击事件
        newsView.setOnLongClickListener(conversationData.itemLongClickListener);
        newsView.setTag(entity);

        //多图文收到两条以上时，显示的内容
        itemContainer.removeAllViews();
        topView.setVisibility(View.VISIBLE);
        int attachSize = 0;
        if (entity.attaches != null) {
            attachSize = entity.attaches.size();
        }

        //第一个是大的图片显示 (图片+标题)
        if (entity.attaches != null && entity.attaches.size() > 1) {
            final ImageTextMsgAttach top = entity.attaches.get(0);
            try {
                ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.NEWS;
                if (!StringUtils2.isEmpty(top.picUrl)) {
                    // The NEWS status is recorded on the attachment itself before the image loads.
                    top.imageStatus = imageStatus;

                    // 6 dp converted to pixels for the screen density, for example 18 px at
                    // density 3.0.
                    int cornerRadius = MediaUtils.dpToPx(topImage.getContext(), 6.0F);
                    ImageLoaderUtils.loadRoundedAll(activity, top.imageUrl, topImage,
                            R.drawable.common_img_place_news, cornerRadius, RoundedCornersTransformation.CornerType.TOP);

                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            topTitle.setText(top.title);
            topView.setTag(R.id.multi_msg_attach_index, 0);
            topView.setOnTouchListener(ClickGuard.touchListener);

            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (CallThrottle.isThrottled(v.getId())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    if (listener != null) {
                        // Always reports attachment 0; the index read from the tag is also 0 here.
                        listener.onSendArticle(entity.attaches.get(0).url, entity.attaches.get(0).appid, entity, (Integer) v.getTag(R.id.multi_msg_attach_index));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        //第二个就是图片和标题
        if (attachSize >= 2) {
            // index counts attachments from 1, so the first one, already shown on top, is skipped.
            // Each row is tagged index - 1, so with three attachments the rows get 1 and 2,
            // matching their list positions.
            int index = 1;
            for (final ImageTextMsgAttach attach : entity.attaches) {
                if (index != 1) {
                    // Each row sits in a full-width vertical wrapper. The wrapper carries the
                    // long-click listener and tags, while the inner row view handles taps.
                    final LinearLayout itemLayout = new LinearLayout(activity);
                    itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemLayout.setOrientation(LinearLayout.VERTICAL);

                    // Inflated with a null parent, so the row's root layout params from XML are
                    // not applied.
                    View rowView = LayoutInflater.from(activity).inflate(R.layout.chatting_msg_multi_image_text_news_item, null);
                    ImageView itemImage = (ImageView) rowView.findViewById(R.id.msg_news_item_img);
                    TextView itemContent = (TextView) rowView.findViewById(R.id.msg_news_item_con);
                    TextView contentTime = (TextView) rowView.findViewById(R.id.msg_news_item_datetime);

                    try {
                        ImageUitls.ImageStatus imageStatus = ImageUitls.ImageStatus.NEWSITEM;
                        // Rows without a picUrl keep the image the inflated layout provides.
                        if (!StringUtils2.isEmpty(attach.picUrl)) {
                            attach.imageStatus = imageStatus;
                            ImageLoaderUtils.loadImageWithFade(activity, attach.imageUrl, itemImage, R.drawable.common_img_place_pic);
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    itemContent.setText(attach.text);
                    rowView.setTag(R.id.multi_msg_attach_index, index - 1);
                    rowView.setOnTouchListener(ClickGuard.touchListener);
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (CallThrottle.isThrottled(v.getId())) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }

                            if (listener != null) {
                                // attach and entity are captured by the closure, while the index
                                // is still read from the view tag.
                                listener.onSendArticle(attach.url, attach.appid, entity, (Integer) v.getTag(R.id.multi_msg_attach_index));
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    itemLayout.setTag(R.id.multi_msg_attach_index, index - 1);
                    // setTag(Object) and setTag(int, Object) use separate slots, so the entity and
                    // the index coexist on the same view.
                    itemLayout.setTag(entity);
                    itemLayout.setOnLongClickListener(conversationData.itemLongClickListener);

                    itemLayout.addView(rowView);
                    itemContainer.addView(itemLayout);
                }
                index++;
            }
        }
    }
}
