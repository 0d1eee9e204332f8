/*
 * Feeds a RecyclerView with calendar entries, or with one placeholder row when no list is set or
 * the list is empty. setData stores the list and sorts it in place by start time. getItemCount and
 * getItemViewType then choose between the placeholder (type 0) and the entry layout (type 1), and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the row and wires its
 * clicks. Taps on entries, long presses and taps on the placeholder all go to the single
 * CalendarItemListener held by the adapter, which is read when the click happens.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.calendar.weiget.CircleImageBorder;
import com.aldemex.melvenix.client.R;
import com.galvonex.widget.TextViewBorder;

import app.util2.DebouncedClickListener;
import app.util2.Logger;
import app.util2.WeekDateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarApadter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CalendarModel> calendarList;

    public CalendarApadter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type 0 is the placeholder and type 1 a real entry. The choice depends only on whether the
     * list is empty, never on the position.
     */
    @Override
    public int getItemViewType(int position) {
        if (calendarList == null || calendarList.size() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * A null or empty list still reports one row so the placeholder shows. This must stay in step
     * with getItemViewType, or a type-1 bind would index into an empty list.
     */
    @Override
    public int getItemCount() {
        return calendarList == null || calendarList.size() == 0 ? 1 : calendarList.size();
    }

    /**
     * Read at click time rather than at bind time, so a listener set after rows are bound still
     * receives events. While it is null, clicks do nothing.
     */
    private CalendarItemListener listener;
    public void setItemListener(CalendarItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CalendarItemHolder) {
           final CalendarItemHolder calendar = (CalendarItemHolder) holder;

           // Placeholder holders have only emptyText set, so they must return here before any
           // entry field is touched.
           if (calendar.viewType == 0) {
               calendar.emptyText.setOnClickListener(new DebouncedClickListener() {
                   @Override
                   protected void onSingleClick(View v) {
                       if (listener != null) {
                           listener.onAddClick();
                       }
                   }
               });
               return;
           }

            final CalendarModel item = calendarList.get(position);
            // INVISIBLE rather than GONE keeps the space the address line takes, so rows with and
            // without a location lay out alike.
            if (TextFormatUtil.isBlank(item.location)) {
                calendar.addressIcon.setVisibility(View.INVISIBLE);
                calendar.addressText.setVisibility(View.INVISIBLE);
            } else {
                calendar.addressIcon.setVisibility(View.VISIBLE);
                calendar.addressText.setVisibility(View.VISIBLE);
                calendar.addressText.setText(item.location);
            }

            // A blank color falls back to a fixed blue. Any other value goes straight to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if (TextFormatUtil.isBlank(item.getColor())) {
                calendar.calendarBorder.setBorderColor(Color.parseColor("#30b5fd"));
            } else {
                calendar.calendarBorder.setBorderColor(Color.parseColor(item.getColor()));
            }

            // For non-meetings the badge is GONE, so it takes no space in the row.
            if (item.isMeeting()) {
                calendar.meetingBorder.setVisibility(View.VISIBLE);
                calendar.meetingBorder.setBorderColor(Color.parseColor("#005DF9"));
                calendar.meetingBorder.setText(R.string.meeting);
                calendar.meetingBorder.setTextColor(activity.getResources().getColor(R.color.text_blue00));
            } else {
                calendar.meetingBorder.setVisibility(View.GONE);
            }

            // A resource id of 0 clears the right-hand drawable, so a recycled row that showed the
            // attachment icon loses it again.
            int res = item.isAttachment() ? R.drawable.icon_calendar_attachment_blue : 0;
            calendar.subjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            // A blank title is replaced by the localized no-title string rather than shown empty.
            calendar.subjectText.setText(TextFormatUtil.isBlank(item.getTitle()) ? AppUtils.getString(R.string.calendar_none_title) : item.getTitle());

            // Recurring entries show the series span instead of a time. That is the first ten
            // characters of the recurrence start date, followed by those of the end date when one
            // is set.
            if (!TextFormatUtil.isEmpty(item.getRecurrenceType())) {
                if (item.getRecurrence() != null) {
                    if (TextFormatUtil.isEmpty(item.getRecurrence().getEndDate())) {
                        calendar.timeText.setText(item.getRecurrence().getStartDate().substring(0, 10));
                    } else {
                        calendar.timeText.setText(item.getRecurrence().getStartDate().substring(0, 10) + " - " + item.getRecurrence().getEndDate().substring(0, 10));
                    }
                }

            } else {
                String[] startParts = null;
                String[] endParts = null;

                // Each formatted date is split on '-', and parts 1 and 2 are used as month and
                // day, each followed by its localized suffix. formatDate's output therefore needs
                // at least three dash-separated parts.
                String startDate = DateUtils2.formatDate(item.getStartTime());
                String endDate = DateUtils2.formatDate(item.getEndTime());
                startParts = startDate.split("-");
                endParts = endDate.split("-");

                String startText = startParts[1]+activity.getResources().getString(R.string.calendar_month)+startParts[2]+activity.getResources().getString(R.string.calendar_day);
                String endText =endParts[1]+activity.getResources().getString(R.string.calendar_month)+endParts[2]+activity.getResources().getString(R.string.calendar_day);

                // When getStartTime1 and getEndTime1 match, only the start day label is shown. It
                // is followed either by the all-day label or by the getStartTime2 and getEndTime2
                // times.
                if (item.getStartTime1().equals(item.getEndTime1())) {

                    if (item.isWeiAllDay()) {
                        calendar.timeText.setText(startText + " - " + activity.getResources().getString(R.string.all_day));
                    } else {
                        calendar.timeText.setText(startText + " " + item.getStartTime2() + "-" + item.getEndTime2());
                    }

                } else {
                    if (item.isWeiAllDay()) {

                        // An all-day entry whose time list holds exactly one element is labeled as
                        // a single day. A larger list gives a start-to-end day range.
                        if (item.getTimelist().size() == 1) {
                            calendar.timeText.setText(startText + " - " + activity.getResources().getString(R.string.all_day));
                        } else {
                            // The end time goes through WeekDateUtil.previousDay before it is
                            // formatted, so the all-day end label comes from the adjusted value,
                            // not the raw end.
                            long endTime = WeekDateUtil.previousDay(item.getEndTime());
                            endDate = DateUtils2.formatDate(endTime);
                            endParts = endDate.split("-");
                            String queryDate = endParts[1]+activity.getResources().getString(R.string.calendar_month)+endParts[2]+activity.getResources().getString(R.string.calendar_day);
                            calendar.timeText.setText(startText + " - " + queryDate);
                        }

                    } else {
                        // Timed entries whose day values differ show both day labels, each with
                        // its own time.
                        calendar.timeText.setText(startText + " " + item.getStartTime2() + " - " +endText + " " +item.getEndTime2());
                    }

                }

            }

            // Each bind installs a new listener that captures this item, so a recycled row always
            // reports the entry it currently shows.
            calendar.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The instrumentation enter and exit calls form a pair around the listener
                    // call.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            calendar.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onItemLongClick(item);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press.
                    return true;
                }
            });

        }
    }

    /**
     * The viewType from getItemViewType picks the layout and is also kept in the holder for
     * onBindViewHolder to check. attachToRoot is false because RecyclerView attaches the view
     * itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.calendar_emtpy_view, viewGroup, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_calendar_item, viewGroup, false);
        }
        return new CalendarItemHolder(view, viewType);

    }


    /**
     * Keeps a reference to the caller's list and sorts that same list in place, so the caller sees
     * the new order too. The order comes only from DateUtils2.parseTime of getStartTime2.
     * Collections.sort is stable, so entries with equal times keep their relative order. The list
     * must not be null, since the sort would throw. No notify call is made here.
     */
    public void setData(List<CalendarModel> list) {
        calendarList = list;
        Collections.sort(list, new Comparator<CalendarModel>() {
            @Override
            public int compare(CalendarModel lhs, CalendarModel rhs) {
                // Logs both start times on every comparison, so sorting n entries writes roughly n
                // log n debug lines.
                Logger.debug("CalendarApadter", "lhs--" + lhs.getStartTime2() + "==rhs==" + rhs.getStartTime2());
                return DateUtils2.parseTime(lhs.getStartTime2()).compareTo(DateUtils2.parseTime(rhs.getStartTime2()));
            }
        });
    }

    /**
     * Holds the child views for either layout. Which fields are filled depends on viewType, which
     * is recorded so binding can tell the two apart.
     */
    class CalendarItemHolder extends RecyclerView.ViewHolder {

        private int viewType;
        private View rootView;
        private CircleImageBorder calendarBorder;
        private TextView subjectText;
        private TextView timeText;
        private TextView addressText;
        private ImageView addressIcon;
        private ImageView attachmentIcon;
        private TextViewBorder meetingBorder;
        private TextView emptyText;

        CalendarItemHolder(View view, int viewType) {
            super(view);

            rootView = view;
            this.viewType = viewType;

            // The placeholder layout has only the empty-text view, so every other field stays null
            // for type 0.
            if (viewType == 0) {
                emptyText = view.findViewById(R.id.tv_empty_content);
                return;
            }

            subjectText = view.findViewById(R.id.tv_subject);
            // The time view's id comes from a different R class than the others.
            timeText = view.findViewById(com.aldemex.vvsdk.R.id.tv_time);
            addressText = view.findViewById(R.id.tv_address);
            addressIcon = view.findViewById(R.id.iv_address_icon);
            calendarBorder = view.findViewById(R.id.cib_calendar);
            meetingBorder = view.findViewById(R.id.tvb_calendar_item);
            attachmentIcon = view.findViewById(R.id.iv_attachment);

        }
    }


    /**
     * Callbacks for a tapped entry, a long-pressed entry and a tap on the empty placeholder.
     */
    public interface CalendarItemListener {
        void onItemClick(CalendarModel model);
        void onItemLongClick(CalendarModel model);
        void onAddClick();
    }

}
