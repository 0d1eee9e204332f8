/*
 * Supplies the rows of the schedule widget's list from the schedules held by ScheduleRepository.
 * The host calls onDataSetChanged to replace the whole list, then getCount and getViewAt for each
 * row. Each row shows a time range, a changed or new badge and the content, with timeline lines
 * hidden at the list ends. Clicks carry a fill-in intent holding the row position, which the host
 * merges into the list's pending intent template.
 */
package app.appwidget.schedule;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.aldemex.appwidget.bean.ScheduleBean;
import com.aldemex.melvenix.client.R;

import app.schedule.cache.ScheduleRepository;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Starts empty, so getCount returns 0 before the first onDataSetChanged.
     */
    private List<ScheduleBean> schedules = new ArrayList<>();
    private Context context;

    public ScheduleRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // 重新加载日程列表
        schedules = new ScheduleRepository("").findAll();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position < 0 || position >= schedules.size()) {
            return null;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_item);
        // Example with three rows: row 0 hides the top line, row 2 hides the bottom line, and row
        // 1 shows both. A single row hides both.
        if (position == 0) {
            rv.setViewVisibility(R.id.line_top, View.INVISIBLE);
        } else {
            rv.setViewVisibility(R.id.line_top, View.VISIBLE);
        }

        if (position == schedules.size() - 1) {
            rv.setViewVisibility(R.id.line_bottom, View.INVISIBLE);
        } else {
            rv.setViewVisibility(R.id.line_bottom, View.VISIBLE);
        }

        String amPM = DateUtils.getAmPmMarker(schedules.get(position).getStartTimeStr());
        String startTime = DateUtils.convertToTimeOnly(schedules.get(position).getStartTimeStr());
        String endTime = DateUtils.convertToTimeOnly(schedules.get(position).getEndTimeStr());

        // The text (marker, start, 至 and end joined by spaces) is set only when both times convert
        // to non-empty strings. Otherwise tv_date keeps the layout's own text.
        if (!TextUtils.isEmpty(startTime) & !TextUtils.isEmpty(endTime)) {
            rv.setTextViewText(R.id.tv_date, amPM + " " + startTime + " 至 " + endTime);
        }

        // Read rows never show a badge. For unread rows a change takes precedence over new, and a
        // row that is neither shows none.
        if (schedules.get(position).isHaveRead()) {
            rv.setViewVisibility(R.id.tv_state, View.GONE);
        } else {
            if (schedules.get(position).isIsChange()) {
                rv.setViewVisibility(R.id.tv_state, View.VISIBLE);
                rv.setTextViewText(R.id.tv_state, context.getResources().getString(R.string.is_change_text));
                rv.setInt(R.id.tv_state, "setBackgroundResource", R.drawable.shape_appwidget_schedule_btn2_bg);
            } else if (schedules.get(position).isIsNew()) {
                rv.setViewVisibility(R.id.tv_state, View.VISIBLE);
                rv.setTextViewText(R.id.tv_state, context.getResources().getString(R.string.is_new_text));
                rv.setInt(R.id.tv_state, "setBackgroundResource", R.drawable.shape_appwidget_schedule_btn3_bg);
            } else {
                rv.setViewVisibility(R.id.tv_state, View.GONE);
            }
        }

        rv.setTextViewText(R.id.tv_content, schedules.get(position).getContent());


        Bundle extras = new Bundle();
        // The index is the only data a click carries, so a click identifies the row only by its
        // place in the current list.
        extras.putInt("com.aldemex.android.appwidget.EXTRA_ITEM", position);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.ll_container, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, declared stable through hasStableIds.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
