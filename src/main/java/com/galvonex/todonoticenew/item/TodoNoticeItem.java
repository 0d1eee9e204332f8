/*
 * Fills one to-do notice row. The holder is cached on the view's tag, and the row gets the avatar,
 * sender name, title, formatted time and content text. bindItem in the base class then sets the
 * layout mode and the buttons, and the unread dot comes last.
 */
package com.galvonex.todonoticenew.item;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import app.global.AppGlobals;

import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.TodoHelperHolder;
import com.galvonex.todonoticenew.data.TodoNoticeData;

/**
 * 待办通知条目内容
 *
 */
public class TodoNoticeItem extends BaseTodoNoticeItem {

    /**
     * Adds the title, time and content views to the shared lookups.
     */
    public class TodoNoticeItemHolder extends ItemViewHolder {
        TextView titleText;
        TextView timeText;
        TextView contentText;

        TodoNoticeItemHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_item_todo_title);
            timeText = (TextView) view.findViewById(R.id.tv_item_todo_time);
            contentText = (TextView) view.findViewById(R.id.item_todo_tv_content);
        }

    }

    public void bind(int position, String sourceTag, View view, TodoNoticeData data) {
        TodoNoticeItemHolder holder = getHolder(view);
        bindAvatarAndName(holder, data.headimg, data.title);
        //标题
        holder.titleText.setText(data.itemtitle);
        String dateString = formatTime(data.getTodoTimeDateStr());
        // 处理时间
        holder.timeText.setText(dateString);
        // The pattern matches the shortest bracketed runs with no whitespace, such as "[tag]",
        // which the helper turns into spans inside the content.
        SpannableString spanText = TodoHelperHolder.getHelper().buildSpannable(AppGlobals.getApplication(), data.content, "\\[\\S*?\\]");
        holder.contentText.setText(spanText);
        bindItem(holder, position, data);
        bindUnreadDot(holder, data, sourceTag);
    }

    /**
     * Builds and stores the holder on the first bind of a view; later binds of the same view reuse
     * it from the tag.
     */
    public TodoNoticeItemHolder getHolder(View view) {
        TodoNoticeItemHolder holder = (TodoNoticeItemHolder) view.getTag();
        if (holder == null) {
            holder = new TodoNoticeItemHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

}
