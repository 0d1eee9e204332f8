package com.aldemex.calendar.weiget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.CalendarModel;
import com.aldemex.calendar.dayview.CalendarDayTypeBgView;
import com.aldemex.dialog.CalendarPopupWindow;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the all-day popup: one row per event of the day (type colour, meeting mark, title)
 * and a last row that starts a new event.
 */
public class CalendarNewEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EVENT = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    private List<CalendarModel> data = new ArrayList<>();
    private CalendarPopupWindow.OnAddClickListener onAddClickListener;

    public CalendarNewEventAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CalendarModel> data) {
        this.data = data == null ? new ArrayList<CalendarModel>() : data;
    }

    public void setOnAddClickListener(CalendarPopupWindow.OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_EVENT : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(20);
            add.setTextColor(Color.parseColor("#3B6BF5"));
            add.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.dp32)));
            return new RecyclerView.ViewHolder(add) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_day_all_day_item, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof EventHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onAddClicked();
                    }
                }
            });
            return;
        }
        EventHolder eventHolder = (EventHolder) holder;
        CalendarModel event = data.get(position);
        try {
            eventHolder.typeView.setTypeColor(Color.parseColor(TextUtils.isEmpty(event.getColor()) ? "#3B6BF5" : event.getColor()));
        } catch (Exception e) {
            eventHolder.typeView.setTypeColor(Color.parseColor("#3B6BF5"));
        }
        eventHolder.meetingView.setVisibility(event.isMeeting() ? View.VISIBLE : View.GONE);
        eventHolder.titleView.setText(event.getTitle());
        eventHolder.attachmentView.setVisibility(event.isAttachment() ? View.VISIBLE : View.GONE);
    }

    private static class EventHolder extends RecyclerView.ViewHolder {
        final CalendarDayTypeBgView typeView;
        final View meetingView;
        final TextView titleView;
        final View attachmentView;

        EventHolder(View itemView) {
            super(itemView);
            typeView = (CalendarDayTypeBgView) itemView.findViewById(R.id.cd_header_event_type);
            meetingView = itemView.findViewById(R.id.tvb_calendar_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_header_event_content);
            attachmentView = itemView.findViewById(R.id.iv_attachment);
        }
    }
}
