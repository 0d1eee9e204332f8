/*
 * Draws a horizontal strip of week days and keeps track of which day is selected. Each row shows a
 * weekday label, a day-of-month number, a dot when that day has schedules, and a background that
 * marks the selected day or today. Tapping a row first moves selectedPosition and rebinds every
 * row, then reports the position through OnDaySelectListener. The owner can also move the
 * selection directly with setSelectedPosition.
 */
package com.aldemex.workbench.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.workbench.bean.WeekDay;
import com.aldemex.workbench.bean.ScheduleBean2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkbenchCardScheduleWeekAdapter extends RecyclerView.Adapter {
    private Fragment fragment;
    private List<WeekDay> days;
    /**
     * Index into days of the highlighted row; it is not range-checked, so a value outside the list
     * highlights nothing.
     */
    private int selectedPosition;
    /**
     * Called on every tap, so it must be non-null.
     */
    private OnDaySelectListener listener;

    public interface OnDaySelectListener {
        void onDaySelected(int position);
    }

    public WorkbenchCardScheduleWeekAdapter(Fragment fragment, List<WeekDay> days, OnDaySelectListener listener, int selectedPosition) {
        this.days = days;
        this.fragment = fragment;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    //格式化日期为日
    private String formatDayOfMonth(String s) {
        // The pattern is chosen by length: a 5-character value such as "03-07" is read as "MM-dd",
        // anything else as "yyyy-MM-dd". Both give "07". Parse failures return "".
        Date date = null;
        try {
            if (s.length() == "MM-dd".length()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                date = simpleDateFormat.parse(s);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = simpleDateFormat.parse(s);
            }
        } catch (ParseException e) {
            return "";
        }
        SimpleDateFormat targetformat = new SimpleDateFormat("dd");
        return targetformat.format(date);
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the old highlight as well as drawing
     * the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WeekViewHolder) {
            // Text colour and background visibility are reset to their defaults below before the
            // state branches run. Recycled holders keep whatever the previous row set, for example
            // a background left GONE.
            WeekDay weekDay = days.get(position);
            ((WeekViewHolder) holder).weekText.setText(weekDay.getWeek());
            ((WeekViewHolder) holder).dayText.setText(formatDayOfMonth(weekDay.getDay()));
            ((WeekViewHolder) holder).dayText.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
            ((WeekViewHolder) holder).bgView.setVisibility(View.VISIBLE);

            // INVISIBLE, not GONE, keeps the dot's space so that rows with and without schedules
            // stay aligned.
            List<ScheduleBean2> scheduleList = weekDay.getScheduleList();
            if (scheduleList != null && scheduleList.size() > 0) {
                ((WeekViewHolder) holder).pointView.setVisibility(View.VISIBLE);
            } else {
                ((WeekViewHolder) holder).pointView.setVisibility(View.INVISIBLE);
            }

            // Selection outranks today: a selected row gets the white background and blue text, an
            // unselected today gets the translucent background, and every other row hides the
            // background.
            if (position == selectedPosition) {
                ((WeekViewHolder) holder).bgView.setBackgroundResource(R.drawable.bg_360_white);
                ((WeekViewHolder) holder).dayText.setTextColor(fragment.getActivity().getResources().getColor(R.color.text_blue_5f));
            } else {
                if (weekDay.isToday()) {
                    ((WeekViewHolder) holder).bgView.setBackgroundResource(R.drawable.bg_360_tran14);
                } else {
                    ((WeekViewHolder) holder).bgView.setVisibility(View.GONE);
                }
            }

            ((WeekViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Highlighting happens before the listener runs, so the listener already sees
                    // the new selection drawn.
                    setSelectedPosition(position);
                    listener.onDaySelected(position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View weekView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_schedule_week, parent, false);
        return new WeekViewHolder(weekView);
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        public ImageView pointView;
        public ImageView bgView;
        public TextView weekText;
        public TextView dayText;
        public RelativeLayout rootLayout;

        public WeekViewHolder(View view) {
            super(view);

            pointView = view.findViewById(R.id.iv_schedule_week_point);
            bgView = view.findViewById(R.id.iv_schedule_week_bg);
            dayText = view.findViewById(R.id.tv_schedule_week_day);
            weekText = view.findViewById(R.id.tv_schedule_week);
            rootLayout = view.findViewById(R.id.rl_schedule_week);
        }
    }
}
