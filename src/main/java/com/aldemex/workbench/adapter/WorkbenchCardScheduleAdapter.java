/*
 * Binds a list of schedule entries into tappable rows that show a subject and a time range.
 * onCreateViewHolder inflates each row and caches its views in ScheduleViewHolder2;
 * onBindViewHolder then picks the time text, turns the entry's URL into an absolute one, and sets
 * a click handler. The four format helpers each parse a "yyyy-MM-dd HH:mm" string and re-print one
 * part of it. A click is passed to the owning fragment together with the card id given to the
 * constructor.
 */
package com.aldemex.workbench.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.workbench.bean.ScheduleBean2;
import com.aldemex.workbench.ui.WorkbenchNewFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkbenchCardScheduleAdapter extends RecyclerView.Adapter {
    /**
     * Host fragment, used both as the inflater's context (through getActivity) and as the target
     * of row clicks.
     */
    private Fragment fragment;
    /**
     * Passed unchanged to openLightAppCard on every row click.
     */
    private String cardId;
    /**
     * Held as given, not copied; a null list yields zero rows in getItemCount.
     */
    private List<ScheduleBean2> scheduleList;

    public WorkbenchCardScheduleAdapter(Fragment fragment, List<ScheduleBean2> scheduleList, String cardId) {
        this.scheduleList = scheduleList;
        this.fragment = fragment;
        this.cardId = cardId;
    }

    //格式化一天内的时间显示为 时：分
    private String formatTimeOfDay(String s) {
        // Every helper parses with this same input pattern; input in any other shape makes the
        // helper return "" instead of throwing.
        SimpleDateFormat iso8601format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            date = iso8601format.parse(s);
        } catch (ParseException e) {
            // Returning "" on a parse failure lets onBindViewHolder detect the bad value and fall
            // back to 00:00 or 23:59.
            return "";
        }
        SimpleDateFormat targetformat = new SimpleDateFormat("HH:mm");
        return targetformat.format(date);
    }

    //格式化月日显示为 月-日
    private String formatMonthDay(String s) {
        SimpleDateFormat iso8601format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            date = iso8601format.parse(s);
        } catch (ParseException e) {
            return "";
        }
        SimpleDateFormat targetformat = new SimpleDateFormat("MM-dd");
        return targetformat.format(date);
    }

    //格式化日期为年， 年
    private String formatYear(String s) {
        SimpleDateFormat iso8601format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            date = iso8601format.parse(s);
        } catch (ParseException e) {
            return "";
        }
        SimpleDateFormat targetformat = new SimpleDateFormat("yyyy");
        return targetformat.format(date);
    }

    //格式化日期为年月日
    private String formatDate(String s) {
        SimpleDateFormat iso8601format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            date = iso8601format.parse(s);
        } catch (ParseException e) {
            return "";
        }
        SimpleDateFormat targetformat = new SimpleDateFormat("yyyy-MM-dd");
        return targetformat.format(date);
    }

    @Override
    public int getItemCount() {
        return scheduleList == null ? 0 : scheduleList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleViewHolder2) {
            ScheduleBean2 scheduleBean = scheduleList.get(position);

            if (scheduleBean != null) {

                //处理时间：跨天显示日期（非今年带年份），同一天显示时分
                if (formatDate(scheduleBean.getDocFinishTime()).compareTo(formatDate(scheduleBean.getDocStartTime())) > 0) {
                    // The branch condition compares "yyyy-MM-dd" strings, and at that fixed width
                    // string order matches date order, so a result above 0 means the entry ends on
                    // a later day. The current year is compared as a string against formatYear's
                    // output.
                    String localeYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    // A start in the current year prints as "MM-dd"; a start in any other year
                    // keeps the full "yyyy-MM-dd". An unparsable start gives "", which never
                    // equals the year, so formatDate's "" is shown.
                    String startTime = formatYear(scheduleBean.getDocStartTime()).compareTo(localeYear) != 0 ? formatDate(scheduleBean.getDocStartTime()) : formatMonthDay(scheduleBean.getDocStartTime());
                    String endTime = formatYear(scheduleBean.getDocFinishTime()).compareTo(localeYear) != 0 ? formatDate(scheduleBean.getDocFinishTime()) : formatMonthDay(scheduleBean.getDocFinishTime());
                    ((ScheduleViewHolder2) holder).timeText.setText(startTime + "~" + endTime);
                } else {
                    // Same-day entries show only clock times, e.g. "09:30~11:00".
                    String startTime = formatTimeOfDay(scheduleBean.getDocStartTime());
                    String endTime = formatTimeOfDay(scheduleBean.getDocFinishTime());
                    // An unparsable time falls back to the edge of the day, so a bad start and a
                    // bad finish together read "00:00~23:59".
                    if (TextUtils.isEmpty(startTime)) {
                        startTime = "00:00";
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        endTime = "23:59";
                    }
                    ((ScheduleViewHolder2) holder).timeText.setText(startTime + "~" + endTime);
                }

                ((ScheduleViewHolder2) holder).subjectText.setText(scheduleBean.getDocSubject());

                //相对地址补全为完整地址
                final String url = scheduleBean.getUrl();
                String openUrl = url;
                if (!scheduleBean.getUrl().contains("http://") && !scheduleBean.getUrl().contains("https://")) {
                    openUrl = "http://" + (AppConfig.isCustomEnvironment() ? "test.example" : "prod.example") + ":8080" + scheduleBean.getUrl();
                }

                // The anonymous listener below can capture only effectively final locals, and
                // openUrl is reassigned above.
                final String finalOpenUrl = openUrl;
                ((ScheduleViewHolder2) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The instrumentation enter and exit calls wrap the whole handler body.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Clicks do nothing unless the host is a WorkbenchNewFragment.
                        if (fragment instanceof WorkbenchNewFragment) {
                            ((WorkbenchNewFragment) fragment).openLightAppCard("日程", finalOpenUrl, cardId);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Needs the fragment to be attached; getActivity() supplies the inflater's context.
        View scheduleView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder2(scheduleView);
    }

    /**
     * Looks its three views up once per inflated row so that rebinding does not repeat
     * findViewById.
     */
    class ScheduleViewHolder2 extends RecyclerView.ViewHolder {
        public TextView subjectText;
        public TextView timeText;
        public RelativeLayout rootLayout;

        public ScheduleViewHolder2(View view) {
            super(view);
            subjectText = view.findViewById(R.id.tv_subject_schedule_item);
            timeText = view.findViewById(R.id.tv_time_schedule_item);
            rootLayout = view.findViewById(R.id.rl_schedule_item_root);
        }
    }
}
