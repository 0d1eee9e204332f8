/*
 * Binds one chat message row by wrapping a type-specific content view inside a shared left, middle
 * or right frame. createViewHolder picks the frame from viewType and asks the subclass for a
 * content holder, which MessageViewHolder places inside the bubble. bindViewHolder fills the
 * shared sub-holders and margins, then passes the item to the subclass's bindContent, wires click
 * and long-click listeners, and queues flashMatchedItem. Subclasses must set activity before any
 * holder is created.
 */
package com.galvonex.im.chat.adapter.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.adapter.ChatItemBinder;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.adapter.viewholder.FileMsgFooterHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgItemViewHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgTimeHolder;
import com.galvonex.im.chat.adapter.viewholder.SelectCheckHolder;
import com.galvonex.im.chat.adapter.viewholder.UserInfoViewHolder;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.chat.view.ChatMsgBubbleView;

/**
 * Content and SubViewHolder are reached only through unchecked casts, so a subclass must be given
 * items and holders of exactly those types.
 */
public abstract class BaseMessageAdapter<Content extends RecMessageItem, SubViewHolder extends ContentHolder> extends ChatItemBinder<RecMessageItem, BaseMessageAdapter.MessageViewHolder> {
    /**
     * Set by each subclass constructor and passed as-is to MessageViewHolder and to most content
     * holders.
     */
    public Activity activity;

    @Override
    protected void bindViewHolder(@NonNull MessageViewHolder holder, @NonNull RecMessageItem msgItem, ConversationData conversationData) {
        if (!msgItem.isMiddle) {
            holder.statusHolder.bind(msgItem, conversationData);
            holder.timeHolder.bind(msgItem, conversationData);
            holder.senderHolder.bind(msgItem, conversationData);
        }
        // position is one less than the binder's position for this holder, and preItem is read one
        // step further back: a holder at 5 gives position 4 and preItem from index 3.
        int position = this.getPosition(holder) - 1;
        RecMessageItem preItem = this.getAdapter().getItem(position - 1);
        boolean autoReaction = holder.reactionHolder.bind(msgItem, preItem, conversationData, position, getAdapter().getItemCount());
        // The top margin is dropped only when the reaction holder returns false and position is 0,
        // which is the holder at binder position 1.
        boolean needHideMargin = !autoReaction && position == 0;
        adjustMargins(needHideMargin, holder.itemLayout);
        holder.readStatusHolder.bind(msgItem, conversationData);
        // 类型 9 不绑定气泡内容
        if (msgItem.msgType == 9) {
            return;
        }

        holder.bubbleView.setIsMergeMode(conversationData.showTime);

        // The casts are unchecked, so a wrong item or holder type fails with a ClassCastException
        // only once the subclass's bindContent is entered.
        bindContent((SubViewHolder) holder.contentHolder, (Content) msgItem, conversationData, position);
        holder.bubbleView.setTag(msgItem);
        holder.bubbleView.setOnClickListener(conversationData.itemClickListener);

        // Long-click is attached only for supported types other than 14 and 0, and only when a
        // listener is present. Otherwise the long-click listeners and the content tag are cleared.
        if (msgItem.msgType != 14
                && msgItem.msgType != 0
                && MsgTypeUtils.isSupportedMsgType(msgItem.msgType)
                && conversationData.itemLongClickListener != null) {
            holder.contentHolder.itemView.setTag(msgItem);
            holder.bubbleView.setTag(msgItem);
            holder.contentHolder.itemView.setOnLongClickListener(conversationData.itemLongClickListener);
            holder.bubbleView.setOnLongClickListener(conversationData.itemLongClickListener);
        } else {
            holder.contentHolder.itemView.setTag(null);
            holder.contentHolder.itemView.setOnLongClickListener(null);
            holder.bubbleView.setOnLongClickListener(null);
        }

        flashMatchedItem(holder, conversationData);
    }

    /**
     * need true sets the top margin to 0; otherwise the top margin is made equal to the bottom
     * margin, so a 12 px bottom margin gives 12 px above as well. The parent's layout params must
     * be LinearLayout.LayoutParams or the cast throws.
     */
    private void adjustMargins(boolean need, View parent) {
        if (need) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            parent.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.bottomMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            parent.setLayoutParams(layoutParams);
        }
    }


    /**
     * position is the value computed in bindViewHolder, one less than the binder's position for
     * the holder.
     */
    protected abstract void bindContent(@NonNull SubViewHolder contentHolder, @NonNull Content msgItem, ConversationData conversationData, int position);


    @NonNull
    @Override
    protected MessageViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        int layoutResId;

        // viewType 0 gives the middle frame, -1 and below the left frame, and any positive value
        // the right frame; the same viewType goes on to createContentHolder.
        switch (viewType) {
            case 0: // 中
                layoutResId = R.layout.message_middle_frame;
                break;
            case -1: // 左
            default: // 左或右
                layoutResId = viewType <= -1 ? R.layout.message_left_frame : R.layout.message_right_frame;
                break;
        }

        ContentHolder contentHolder = createContentHolder(layoutInflater, viewGroup, viewType);

        return new MessageViewHolder(activity, layoutInflater.inflate(layoutResId, viewGroup, false), contentHolder);
    }

    /**
     * The returned itemView must have no parent, because MessageViewHolder adds it to the bubble;
     * inflating with attachToRoot false, as every subclass does, keeps that true.
     */
    protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType);

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private UserInfoViewHolder senderHolder;
        private MsgItemViewHolder statusHolder;
        private FileMsgFooterHolder timeHolder;
        private MsgTimeHolder reactionHolder;
        private SelectCheckHolder readStatusHolder;
        private ChatMsgBubbleView bubbleView;
        private ContentHolder contentHolder;
        private View itemLayout;

        MessageViewHolder(Activity activity, View itemView, ContentHolder contentHolder) {
            super(itemView);

            rootView = itemView;
            senderHolder = new UserInfoViewHolder(activity, itemView);
            statusHolder = new MsgItemViewHolder(activity, itemView);
            timeHolder = new FileMsgFooterHolder(activity, itemView);
            reactionHolder = new MsgTimeHolder(activity, itemView);
            readStatusHolder = new SelectCheckHolder(itemView);
            bubbleView = itemView.findViewById(R.id.message_content);
            itemLayout = itemView.findViewById(R.id.item_layout);

            bubbleView.addView(contentHolder.itemView);
            this.contentHolder = contentHolder;
        }
    }

    /**
     * 闪烁对应的Item
     */
    private void flashMatchedItem(MessageViewHolder holder, ConversationData data) {
        final MessageViewHolder vh = holder;
        final ConversationData emitData = data;

        // 气泡未绑定消息时不闪烁
        if (vh.bubbleView.getTag() == null) {
            return;
        }

        // The check runs later on the UI thread and reads the tag again, because by then the
        // holder may have been rebound to a different message.
        vh.bubbleView.post(new Runnable() {
            @Override
            public void run() {
                RecMessageItem msgItem = (RecMessageItem) vh.bubbleView.getTag();
                // ConversationData 为空
                if (emitData == null) {
                    return;
                }

                // 判断是否为指定消息
                if (msgItem == null || !TextUtils.equals(emitData.subtitleText, msgItem.msgId)) {
                    return;
                }

                int msgType = msgItem.msgType;
                if (msgType == 14
                        || msgType == 0
                        || MsgTypeUtils.isUnsupportedMsgType(msgType)) {
                    return;
                }

                // The range may come in either order: rangeStart 10 and rangeEnd 3 give startPos 3
                // and endPos 10, and curPos 3 through 10 passes. curPos here is the binder's
                // position itself, not reduced by one.
                int endPos = Math.max(emitData.rangeStart, emitData.rangeEnd);
                int startPos = Math.min(emitData.rangeStart, emitData.rangeEnd);
                int curPos = getPosition(vh);

                if (curPos > endPos || curPos < startPos) {
                    return;
                }

                // 闪烁后清除指定的消息 id
                emitData.subtitleText = null;

                // 闪烁
                vh.bubbleView.clearAnimation();
                // Alpha runs from 1 to 0.3 over 300 ms, then 5 reversed repeats make 6 passes and
                // 1.8 s in all; the even count ends at full opacity.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
                alphaAnimation.setRepeatCount(5);
                alphaAnimation.setDuration(300);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                vh.bubbleView.startAnimation(alphaAnimation);
            }
        });
    }
}
