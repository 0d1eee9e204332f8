package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.util.DateUtils;
import com.aldemex.melvenix.client.R;

import java.util.Date;

/**
 * The rows of the mark (tag) list, read from MarkInfoDao's cursor: the mark's title, where it
 * came from and when it was last changed, then a remind and a delete action. Both actions carry
 * the row's MarkInfo as their tag and go to the given click listener, which tells them apart by
 * id (R.id.tag_notice, R.id.tag_delete). getItem gives the row's MarkInfo.
 */
public class TagAdapter extends CursorAdapter {

    private final View.OnClickListener clickListener;

    public TagAdapter(Context context, View.OnClickListener clickListener) {
        super(context, null, false);
        this.clickListener = clickListener;
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : MarkInfo.fromCursor(cursor);
    }

    private static class ViewHolder {
        TextView titleView;
        TextView descView;
        TextView timeView;
        TextView noticeView;
        TextView deleteView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.titleView = new TextView(context);
        holder.descView = new TextView(context);
        holder.timeView = new TextView(context);
        row.addView(holder.titleView);
        row.addView(holder.descView);
        row.addView(holder.timeView);
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);
        holder.noticeView = newAction(context, R.id.tag_notice, R.string.remind, padding);
        holder.deleteView = newAction(context, R.id.tag_delete, R.string.delete, padding);
        actions.addView(holder.noticeView);
        actions.addView(holder.deleteView);
        row.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(holder);
        return row;
    }

    private TextView newAction(Context context, int id, int textRes, int padding) {
        TextView action = new TextView(context);
        action.setId(id);
        action.setText(textRes);
        action.setPadding(padding, 0, 0, 0);
        action.setOnClickListener(clickListener);
        return action;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        MarkInfo info = MarkInfo.fromCursor(cursor);
        holder.titleView.setText(info.title);
        holder.descView.setText(info.titleDesc);
        holder.timeView.setText(DateUtils.getFormatDateTime(new Date(info.updateTime)));
        holder.noticeView.setTag(info);
        holder.deleteView.setTag(info);
    }
}
