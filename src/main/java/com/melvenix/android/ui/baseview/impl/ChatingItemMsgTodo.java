package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * The to-do card of a message row (the row's todo container, a vertical layout): the send time,
 * shown when the message starts a new day, then the to-do's title and content. A long press hands the message to the listener. One instance is kept per row
 * in the row's template tag.
 */
public class ChatingItemMsgTodo {

    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private RecMessageItem item;
    private onTodoLongClickListener longClickListener;

    public interface onTodoLongClickListener {
        boolean onLongClick(RecMessageItem data);
    }

    /** The instance kept for the row (made and kept on first use). */
    public static ChatingItemMsgTodo getInstance(View row) {
        Object tag = row.getTag(com.melvenix.client.R.id.tag_base_view_template_id);
        if (tag instanceof ChatingItemMsgTodo) {
            return (ChatingItemMsgTodo) tag;
        }
        ChatingItemMsgTodo todo = new ChatingItemMsgTodo();
        todo.initViewHolder(row);
        row.setTag(com.melvenix.client.R.id.tag_base_view_template_id, todo);
        return todo;
    }

    /** Builds the card's text views inside the row's container. */
    public void initViewHolder(View row) {
        ViewGroup container = (ViewGroup) row;
        timeView = new TextView(row.getContext());
        titleView = new TextView(row.getContext());
        contentView = new TextView(row.getContext());
        container.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickListener != null && item != null && longClickListener.onLongClick(item);
            }
        });
    }

    /** Shows the send time unless the previous message was sent the same day. */
    public void setMyTime(RecMessageItem item, RecMessageItem previous) {
        boolean sameDay = previous != null && DateUtils.isSameDay(previous.sendTime, item.sendTime);
        timeView.setVisibility(sameDay ? View.GONE : View.VISIBLE);
        timeView.setText(DateUtils.formatMessageTime(item.sendTime));
    }

    /** Shows the to-do of the message: its first attachment's title and content. */
    public void bindView(RecMessageItem item) {
        this.item = item;
        MessageAttach attach = item.param != null && !item.param.isEmpty() ? item.param.get(0) : null;
        titleView.setText(attach != null ? attach.title : "");
        contentView.setText(attach != null && attach.content != null ? attach.content : item.content);
    }

    public void setOnTodoLongClickListener(onTodoLongClickListener listener) {
        this.longClickListener = listener;
    }
}
