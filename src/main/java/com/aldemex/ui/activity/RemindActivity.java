/*
 * Shows nine reminder-offset options, marks the one passed in by the caller, and returns the
 * user's choice as a label plus a minute count. initViews reads the incoming label, strips the
 * remind word, stores it in both selectedRemind and originalRemind, and highlights its row. Each
 * row click swaps the icons through selectRemindLayout and stores that row's string-resource label
 * in selectedRemind. The title bar's right button finishes with no result when the choice is
 * unchanged; otherwise setResultAndFinish turns the label into minutes. The lifecycle overrides at
 * the end wrap the superclass calls with tracing hooks.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * Screen for picking how long before an event a reminder fires. Two vocabularies are in play:
 * short keys such as "five_minutes" drive the icons, and localized string resources are what gets
 * stored, compared and returned.
 */
@NBSInstrumented
public class RemindActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Clickable rows, one per option; all of them share this activity as their click listener.
     */
    private RelativeLayout remindNoLayout;
    private RelativeLayout remindOccursLayout;
    private RelativeLayout remindFiveMinutesLayout;
    private RelativeLayout remindFifteenMinutesLayout;
    private RelativeLayout remindThirtyMinutesLayout;
    private RelativeLayout remindAnHourLayout;
    private RelativeLayout remindTwoHoursLayout;
    private RelativeLayout remindADayLayout;
    private RelativeLayout remindAWeekLayout;

    private TextView remindNoSelectedText;
    private TextView remindOccursSelectedText;
    private TextView remindFiveMinutesSelectedText;
    private TextView remindFifteenMinutesSelectedText;
    private TextView remindThirtyMinutesSelectedText;
    private TextView remindAnHourSelectedText;
    private TextView remindTwoHoursSelectedText;
    private TextView remindADaySelectedText;
    private TextView remindAWeekSelectedText;

    /**
     * Per-row icons; selectRemindLayout gives at most one of them the selected drawable.
     */
    private ImageView remindNoIcon;
    private ImageView remindOccursIcon;
    private ImageView remindFiveMinutesIcon;
    private ImageView remindFifteenMinutesIcon;
    private ImageView remindThirtyMinutesIcon;
    private ImageView remindAnHourIcon;
    private ImageView remindTwoHoursIcon;
    private ImageView remindADayIcon;
    private ImageView remindAWeekIcon;

    /**
     * Label of the row picked last, starting as the incoming label; this is the value sent back to
     * the caller.
     */
    private String selectedRemind;
    /**
     * Incoming label, kept so the confirm button can tell whether anything changed.
     */
    private String originalRemind;

    /**
     * Must run after initViews, because before that every row field is still null.
     */
    private void initListeners() {
        remindNoLayout.setOnClickListener(this);
        remindOccursLayout.setOnClickListener(this);
        remindFiveMinutesLayout.setOnClickListener(this);
        remindFifteenMinutesLayout.setOnClickListener(this);
        remindThirtyMinutesLayout.setOnClickListener(this);
        remindAnHourLayout.setOnClickListener(this);
        remindTwoHoursLayout.setOnClickListener(this);
        remindADayLayout.setOnClickListener(this);
        remindAWeekLayout.setOnClickListener(this);
    }

    /**
     * Binds all views, then sets up the initial selection from the intent; the views have to be
     * bound before highlightRemind is called, since it touches the icon fields.
     */
    private void initViews() {
        remindNoLayout = (RelativeLayout) findViewById(R.id.rl_remind_no);
        remindOccursLayout = (RelativeLayout) findViewById(R.id.rl_remind_occurs);
        remindFiveMinutesLayout = (RelativeLayout) findViewById(R.id.rl_remind_five_minutes);
        remindFifteenMinutesLayout = (RelativeLayout) findViewById(R.id.rl_remind_fifteen_minutes);
        remindThirtyMinutesLayout = (RelativeLayout) findViewById(R.id.rl_remind_thirty_minutes);
        remindAnHourLayout = (RelativeLayout) findViewById(R.id.rl_remind_an_hour);
        remindTwoHoursLayout = (RelativeLayout) findViewById(R.id.rl_remind_two_hours);
        remindADayLayout = (RelativeLayout) findViewById(R.id.rl_remind_a_day);
        remindAWeekLayout = (RelativeLayout) findViewById(R.id.rl_remind_a_week);

        remindNoSelectedText = (TextView) findViewById(R.id.tv_remind_no_selected);
        remindOccursSelectedText = (TextView) findViewById(R.id.tv_remind_occurs_selected);
        remindFiveMinutesSelectedText = (TextView) findViewById(R.id.tv_remind_five_minutes_selected);
        remindFifteenMinutesSelectedText = (TextView) findViewById(R.id.tv_remind_fifteen_minutes_selected);
        remindThirtyMinutesSelectedText = (TextView) findViewById(R.id.tv_remind_thirty_minutes_selected);
        remindAnHourSelectedText = (TextView) findViewById(R.id.tv_remind_an_hour_selected);
        remindTwoHoursSelectedText = (TextView) findViewById(R.id.tv_remind_two_hours_selected);
        remindADaySelectedText = (TextView) findViewById(R.id.tv_remind_a_day_selected);
        remindAWeekSelectedText = (TextView) findViewById(R.id.tv_remind_a_week_selected);

        remindNoIcon = (ImageView) findViewById(R.id.iv_remind_no);
        remindOccursIcon = (ImageView) findViewById(R.id.iv_remind_occurs);
        remindFiveMinutesIcon = (ImageView) findViewById(R.id.iv_remind_five_minutes);
        remindFifteenMinutesIcon = (ImageView) findViewById(R.id.iv_remind_fifteen_minutes);
        remindThirtyMinutesIcon = (ImageView) findViewById(R.id.iv_remind_thirty_minutes);
        remindAnHourIcon = (ImageView) findViewById(R.id.iv_remind_an_hour);
        remindTwoHoursIcon = (ImageView) findViewById(R.id.iv_remind_two_hours);
        remindADayIcon = (ImageView) findViewById(R.id.iv_remind_a_day);
        remindAWeekIcon = (ImageView) findViewById(R.id.iv_remind_a_week);

        // The caller is expected to put a Bundle under the "bundle" extra holding a "remind"
        // string; the code does not check for a missing bundle.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        String remind = bundle.getString("remind");
        // Strip the "remind" word so the value matches the option labels
        if (!TextFormatUtil.isEmpty(remind) && !remind.equals(AppUtils.getString2(R.string.no_remind))
                && remind.contains(AppUtils.getString2(R.string.remind)))
            remind = remind.replace(AppUtils.getString2(R.string.remind), "");
        // Both fields start equal, so pressing confirm without tapping a row only finishes the
        // screen. For example, an incoming five-minutes label with the remind word attached is
        // stripped down to the bare five-minutes label, and highlightRemind then marks that row.
        selectedRemind = remind;
        originalRemind = remind;
        highlightRemind(remind);
    }

    /**
     * Sets each icon to selected when the key matches and to unselected otherwise, so the previous
     * selection is cleared in the same pass. A key that matches none of the nine leaves every icon
     * unselected.
     */
    private void selectRemindLayout(String remind) {
        remindNoIcon.setImageResource(remind.equals("no") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindOccursIcon.setImageResource(remind.equals("occurs") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindFiveMinutesIcon.setImageResource(remind.equals("five_minutes") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindFifteenMinutesIcon.setImageResource(remind.equals("fifteen_minutes") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindThirtyMinutesIcon.setImageResource(remind.equals("thirty_minutes") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindAnHourIcon.setImageResource(remind.equals("an_hour") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindTwoHoursIcon.setImageResource(remind.equals("two_hours") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindADayIcon.setImageResource(remind.equals("a_day") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
        remindAWeekIcon.setImageResource(remind.equals("a_week") ? R.drawable.icon_remind_selected : R.drawable.icon_remind_no_select);
    }

    /**
     * Adds a confirm button to the shared title bar; this is the only place where a choice is
     * committed.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.select_time_remind));
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setRightBtnText(AppUtils.getString2(R.string.sure));
        titleBar.setRightBtnTextColor(R.color.calendar_text_blue);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Compares labels, not keys. Tapping the row that was already selected therefore
                // still counts as unchanged and returns no result.
                if (selectedRemind.equals(originalRemind)) {
                    finish();
                } else {
                    setResultAndFinish(selectedRemind);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Each case updates the icons by key and stores that option's localized label. The key and the
     * resource must stay paired, because setResultAndFinish and highlightRemind recognise an
     * option only by its label.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);//AOP-Analysis
        switch (view.getId()) {
            case R.id.rl_remind_no:
                selectRemindLayout("no");
                selectedRemind = getString(R.string.no_remind);
                break;
            case R.id.rl_remind_occurs:
                selectRemindLayout("occurs");
                selectedRemind = getString(R.string.calendar_occurs_time);
                break;
            case R.id.rl_remind_five_minutes:
                selectRemindLayout("five_minutes");
                selectedRemind = getString(R.string.five_minutes_ago);
                break;
            case R.id.rl_remind_fifteen_minutes:
                selectRemindLayout("fifteen_minutes");
                selectedRemind = getString(R.string.fifteen_minutes_ago);
                break;
            case R.id.rl_remind_thirty_minutes:
                selectRemindLayout("thirty_minutes");
                selectedRemind = getString(R.string.thirty_minutes_ago);
                break;
            case R.id.rl_remind_an_hour:
                selectRemindLayout("an_hour");
                selectedRemind = getString(R.string.an_hour_ago);
                break;
            case R.id.rl_remind_two_hours:
                selectRemindLayout("two_hours");
                selectedRemind = getString(R.string.two_hours_ago);
                break;
            case R.id.rl_remind_a_day:
                selectRemindLayout("a_day");
                selectedRemind = getString(R.string.a_day_earlier);
                break;
            case R.id.rl_remind_a_week:
                selectRemindLayout("a_week");
                selectedRemind = getString(R.string.a_week_ago);
                break;

            // Any other view id leaves both the icons and selectedRemind unchanged.
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();//AOP-Analysis
    }

    /**
     * Order matters: the layout has to be inflated before initViews looks up views, and initViews
     * has to run before initListeners.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RemindActivity.class.getName());//AOP-Analysis
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        initActionBar(this);
        initViews();
        initListeners();
        NBSAppInstrumentation.activityCreateEndIns();//AOP-Analysis
    }

    /**
     * Maps the label to a lead time in minutes, checking the options in display order. For
     * example, the two-hours label gives 2*60 = 120, a day gives 24*60 = 1440, and a week gives
     * 24*60*7 = 10080. Both "no reminder" and "at time of event" give 0. A label that matches none
     * of them adds no "remind_time" extra at all. The label itself always goes back under
     * "remind", with result code 102.
     */
    public void setResultAndFinish(String remind) {
        Intent intent = new Intent();
        try {
            if (getString(R.string.no_remind).equals(remind)) {
                intent.putExtra("remind_time", 0);
            } else if (getString(R.string.calendar_occurs_time).equals(remind)) {
                intent.putExtra("remind_time", 0);
            } else if (getString(R.string.five_minutes_ago).equals(remind)) {
                intent.putExtra("remind_time", 5);
            } else if (getString(R.string.fifteen_minutes_ago).equals(remind)) {
                intent.putExtra("remind_time", 15);
            } else if (getString(R.string.thirty_minutes_ago).equals(remind)) {
                intent.putExtra("remind_time", 30);
            } else if (getString(R.string.an_hour_ago).equals(remind)) {
                intent.putExtra("remind_time", 60);
            } else if (getString(R.string.two_hours_ago).equals(remind)) {
                intent.putExtra("remind_time", 2 * 60);
            } else if (getString(R.string.a_day_earlier).equals(remind)) {
                intent.putExtra("remind_time", 24 * 60);
            } else if (getString(R.string.a_week_ago).equals(remind)) {
                intent.putExtra("remind_time", 24 * 60 * 7);
            }
        } catch (Exception ex) {
            intent.putExtra("remind_time", 0);
        }
        intent.putExtra("remind", remind);
        setResult(102, intent);
        finish();
    }

    /**
     * Translates a label back into a row key using the same string resources as
     * setResultAndFinish. An unknown or null label matches nothing, so no icon is changed and the
     * layout's own drawables stay in place.
     */
    public void highlightRemind(String remind) {
        if (getString(R.string.no_remind).equals(remind)) {
            selectRemindLayout("no");
        } else if (getString(R.string.calendar_occurs_time).equals(remind)) {
            selectRemindLayout("occurs");
        } else if (getString(R.string.five_minutes_ago).equals(remind)) {
            selectRemindLayout("five_minutes");
        } else if (getString(R.string.fifteen_minutes_ago).equals(remind)) {
            selectRemindLayout("fifteen_minutes");
        } else if (getString(R.string.thirty_minutes_ago).equals(remind)) {
            selectRemindLayout("thirty_minutes");
        } else if (getString(R.string.an_hour_ago).equals(remind)) {
            selectRemindLayout("an_hour");
        } else if (getString(R.string.two_hours_ago).equals(remind)) {
            selectRemindLayout("two_hours");
        } else if (getString(R.string.a_day_earlier).equals(remind)) {
            selectRemindLayout("a_day");
        } else if (getString(R.string.a_week_ago).equals(remind)) {
            selectRemindLayout("a_week");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press and then defers to the superclass, so back-key handling is
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,RemindActivity.class.getName());//AOP-Analysis
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart is bracketed by begin and end tracing calls around the superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(RemindActivity.class.getName());//AOP-Analysis
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();//AOP-Analysis
    }

    @Override
    protected void onResume() {
        // Resume is bracketed the same way, with the begin hook first and the end hook after the
        // superclass returns.
        NBSAppInstrumentation.activityResumeBeginIns(RemindActivity.class.getName());//AOP-Analysis
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();//AOP-Analysis
    }

    @Override
    protected void onStart() {
        // The start is recorded with the application-state monitor before the superclass runs, and
        // the end hook runs after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(RemindActivity.class.getName());//AOP-Analysis
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();//AOP-Analysis
    }

    @Override
    protected void onStop() {
        // The stop is recorded before delegating; unlike the other lifecycle overrides, there is
        // no end hook here.
        NBSApplicationStateMonitor.getInstance().activityStopped(RemindActivity.class.getName());//AOP-Analysis
        super.onStop();
    }
}
