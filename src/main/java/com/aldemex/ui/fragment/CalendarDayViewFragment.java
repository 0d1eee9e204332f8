/*
 * Shows one calendar day: a month/week date picker on top, an hourly timeline of timed events
 * below it, and a strip of all-day events. Event lists are fetched per month through the presenter
 * and cached in monthEventCache under year + "." + two-digit month. Every month load also fetches
 * the two neighbouring months, marks dates that have events in the picker, and rebuilds the
 * selected day. Rebuilding a day filters the cached month on a background task into timed and
 * all-day lists, then renders both on success. Taps, long presses, search and the add button open
 * other activities for a result; a created, updated or deleted result clears both caches and
 * re-syncs, and otto bus events can trigger the same actions.
 */
package com.aldemex.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.Log;
import com.aldemex.calendar.dayview.CalendarDayEvent;
import com.aldemex.calendar.dayview.CalendarDayTypeBgView;
import com.aldemex.calendar.dayview.CalendarDayView;
import com.aldemex.calendar.dayview.DayTextFormatter;
import com.aldemex.dialog.CalendarPopupWindow;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.EmptyContactBean;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.CalendarSearchActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.aldemex.ui.presenter.CalendarPresenter;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.widget.TextViewBorder;

import com.squareup.otto.Subscribe;
import app.calendar.util.CalendarUtils;
import app.calendar.model.CalendarEvent;
import app.database.dao.CalendarDao;
import app.calendar.api.CalendarCallback;
import app.calendar.api.CalendarView2;
import app.util2.DateUtils;
import app.util2.PrefsHelper;
import app.util2.UiUtils;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as listener for the picker's select, year, month and view changes, for the day view's tap
 * and press callbacks and its hour labels, and for the presenter's CalendarView2 callbacks; all of
 * these are attached in initListeners.
 */
@NBSInstrumented
public class CalendarDayViewFragment extends KDBaseFragment implements CalendarView2, CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnViewChangeListener, CalendarDayView.EventClickListener, CalendarDayView.EventLongPressListener
        , CalendarDayView.EmptyViewClickListener, CalendarDayView.EmptyViewLongPressListener, DayTextFormatter, CalendarDayView.EventSingleTapUpListener {


    private CalendarDayView dayView;
    private TextView allDayLabel;
    private TextView currentMonthText;
    private TextView todayText;
    private TextView selectedDateText;
    private TextView noDataText;
    private View backToTodayView;
    private Context hostContext;
    private ImageView newEventButton;
    private LinearLayout allDayContainer;
    private NestedScrollView allDayScrollView;
    private CalendarView calendarView;
    private CalendarLayout calendarLayout;
    private ImageView listHeaderArrow;
    /**
     * Date requested through setSelectedDate before the views existed; initViews scrolls the
     * picker to it once the picker is inflated.
     */
    private Calendar pendingCalendar;
    /**
     * Read as the shown year at index 0 and month at index 1. The month is 1 to 12, because
     * loadMonthWithNeighbors wraps on 1 and 12. onMonthChange keeps it current, and reloads use
     * it.
     */
    private int[] currentYearMonth = CalendarUtils.currentDateParts();
    /**
     * Created in initListeners; any month load needs it, so initListeners must run before the
     * first loadMonthData.
     */
    CalendarPresenter presenter;
    /**
     * Maps year + "." + two-digit month to that month's events; for month 3 the key ends in ".03".
     * A key that is present with a null value is treated as not loaded. Replaced by a fresh map in
     * onCreateView and cleared by reloadAllData.
     */
    private HashMap<String, List<CalendarModel>> monthEventCache;
    /**
     * Result codes 102, 103 and 104 from a child activity all make onActivityResult run a full
     * reload.
     */
    public static int RESULT_EVENT_DELETED = 104;
    public static String PREFS_NAME = "Calendar";
    /**
     * Request code passed to the presenter with every sync start.
     */
    public static int REQUEST_SYNC = 100;
    public static int REQUEST_CODE_EVENT = 101;
    public static int RESULT_EVENT_CREATED = 102;
    public static int RESULT_EVENT_UPDATED =103;

    /**
     * Decides whether loadDayEvents scrolls the timeline to the current or default time. Opening
     * another activity sets it false, so the redraw after returning keeps the scroll position.
     * Date, month and year changes set it back to true.
     */
    private boolean needRefreshOnResume = true;


    /**
     * Bus handler keyed on event.type: 0 opens a new event, 1 opens the detail of the carried
     * model, and 3 runs reloadAllData. Any other type is ignored.
     */
    @Subscribe
    public void newCreateEvent(CalendarEvent event) {
        switch (event.type) {
            case 0://新建
                openNewEvent();
                break;
            case 1://详情
                CalendarModel model = event.calendarModel;
                SigninEventTracker.trackEvent(mActivity, "事件详情");
                openEventDetail(model);
                break;
            case 3://重新加载
                reloadAllData();
                break;
        }
    }

    /**
     * 重载所有数据
     */
    private void reloadAllData() {
        // The sync key is stored per user, under the current user's id + "sync". A null or empty
        // stored key is passed to the presenter as "", so the sync never receives null.
        String syncKey = PrefsHelper.getString(hostContext, PREFS_NAME, Me.get().id + "sync");
        if (StringUtils2.isEmpty(syncKey)) {
            presenter.startSyncTask(REQUEST_SYNC, "");
        } else {
            presenter.startSyncTask(REQUEST_SYNC, syncKey);
        }
        // Both marker and month caches are emptied so the forced load below rebuilds markers and
        // day lists only from fresh data.
        schemeDates.clear();
        monthEventCache.clear();
        // force is true, so the current month and both neighbours are fetched even if they are
        // cached.
        loadMonthData(currentYearMonth[0], currentYearMonth[1], true);
    }

    @Override
    public void showData(Object data) {
        // The sync result is only logged. The redraw comes from the bus events and month
        // callbacks.
        Log.d("CalendarDayViewFragment", "同步接口返回----" + data);
    }

    @Override
    public void showError(Object data) {
    }

    public void onLoadComplete() {
    }

    @Override
    public void finish() {
    }


    /**
     * Accumulates date markers for every loaded month. Each finished month adds its markers, and
     * the whole map is handed to the picker again. Only reloadAllData empties it.
     */
    final Map<String, Calendar> schemeDates = new HashMap<>();

    /**
     * Opens a new-event screen for the tapped block's time on the selected day. One
     * java.util.Calendar starts at the selected day, takes the block's start hour and minute, and
     * is written as startTime. It then takes the end hour and minute and is written as endTime, so
     * the startTime extra must be read before the overwrite. Seconds and milliseconds keep the
     * current clock's values. For a 09:30 to 10:00 block on the selected day, the extras are that
     * day at 09:30 and at 10:00.
     */
    @Override
    public void onEventSingleTapUp(CalendarDayEvent event, RectF eventRect) {
        Logger.log("event onSingleTapUp", event.getDescription());
        dayView.dismissAddEvent();
        needRefreshOnResume = false;
        SigninEventTracker.trackEventById(hostContext, "mailb_calendar_newbuschel");
        Intent intent = new Intent(hostContext, NewEventActivity.class);
        Calendar selectedCalendar = calendarView.getSelectedCalendar();
        java.util.Calendar mCalendar = java.util.Calendar.getInstance();
        mCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
        mCalendar.set(java.util.Calendar.HOUR_OF_DAY, event.getStartTime().get(java.util.Calendar.HOUR_OF_DAY));
        mCalendar.set(java.util.Calendar.MINUTE, event.getStartTime().get(java.util.Calendar.MINUTE));
        intent.putExtra("startTime", mCalendar.getTimeInMillis());
        intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.DAY);
        mCalendar.set(java.util.Calendar.HOUR_OF_DAY, event.getEndTime().get(java.util.Calendar.HOUR_OF_DAY));
        mCalendar.set(java.util.Calendar.MINUTE, event.getEndTime().get(java.util.Calendar.MINUTE));
        intent.putExtra("endTime", mCalendar.getTimeInMillis());
        startActivityForResult(intent, CalendarDayViewFragment.REQUEST_CODE_EVENT);
    }

    /**
     * A long press on an event only closes an open add placeholder.
     */
    @Override
    public void onEventLongPress(CalendarDayEvent event, RectF eventRect) {
        if (dayView.isAddEventShowing()) {
            dayView.dismissAddEvent();
        }
    }

    /**
     * A year change marks the next day render to reset the timeline scroll.
     */
    @Override
    public void onYearChange(int year) {
        needRefreshOnResume = true;
    }

    /**
     * Flips the header arrow to match whether the picker is expanded or collapsed.
     */
    @Override
    public void onViewChange(boolean open) {
        listHeaderArrow.setImageResource(open ? R.drawable.icon_calendar_up_jiantou : R.drawable.arrow_calendar_down);
    }


    @Override
    public void onCalendarClick(Calendar calendar, MonthView monthView, int selectedFirst, int selectedLast,
                  int daysPerWeek, int startX, int startY) {
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onEmptyViewClicked(java.util.Calendar calendar) {

    }

    /**
     * Builds the header as padded month + month unit + padded day + day unit + weekday, passing
     * getWeek() + 1 to DateUtils.getWeekdayName. The day is then rebuilt from the month cache with
     * a scroll reset.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        SigninEventTracker.trackEvent(hostContext, "日程_点击日历中的日期");
        String mYear = DateUtils.padTwo(calendar.getMonth()) + EContactApplication.getInstance().
                getResources().getString(R.string.calendar_month)
                + DateUtils.padTwo(calendar.getDay()) + EContactApplication.getInstance()
                .getResources().getString(R.string.calendar_day) + " " + DateUtils.getWeekdayName(calendar.getWeek() + 1);
        selectedDateText.setText(mYear);
        needRefreshOnResume = true;
        loadDayEvents(calendar);
    }


    /**
     * Stores the new month and loads it and its neighbours without forcing, so months already
     * cached are not refetched.
     */
    @Override
    public void onMonthChange(int year, int month) {
        needRefreshOnResume = true;
        SigninEventTracker.trackEvent(hostContext, "日程_滑动切换月份");
        currentMonthText.setText(month + "");
        currentYearMonth[0] = year;
        currentYearMonth[1] = month;
        loadMonthData(year, month, false);
        CalendarEvent calendarEvent = new CalendarEvent();
        // Posts a type 3 CalendarEvent to the bus. While this fragment is registered,
        // newCreateEvent receives it and runs reloadAllData.
        calendarEvent.type = 3;
        BusProvider.getBus().post(calendarEvent);
    }

    /**
     * Lists the tapped all-day items in a 275dp-tall popup that spans the width. The window behind
     * it is dimmed to alpha 0.7 while the popup is open.
     */
    @Override
    public void showAllDayPopup(List<CalendarDayView.EventRect> events, RectF eventRect, float X, float Y) {

        List<CalendarModel> calendarModelList = new ArrayList<>();

        for (CalendarDayView.EventRect calendarEvent : events) {
            calendarModelList.add(calendarEvent.event.getModel());
        }

        // The screen height decides whether the popup opens above or below the touch point.
        float screenHeight = ScreenUtils.getScreenHeight(hostContext);
        CalendarPopupWindow calendarPopupWindow = CalendarPopupWindow.getInstance(hostContext);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

        calendarPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        calendarPopupWindow.setHeight(MediaUtils.dpToPx(hostContext, 275));
        calendarPopupWindow.setFocusable(true);
        calendarPopupWindow.setOutsideTouchable(true);
        // A non-null background together with setOutsideTouchable lets the PopupWindow close on an
        // outside touch.
        calendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        calendarPopupWindow.setEvents(calendarModelList);
        View content = getActivity().findViewById(android.R.id.content);
        // A touch in the bottom third of the screen puts the popup above the finger, with its top
        // at Y minus 275dp; any other touch puts it 10px below. On a 1800px screen the threshold
        // is 1200, so Y = 1500 opens the popup above.
        if (Y > (screenHeight * 2.0f / 3.0f)) {
            calendarPopupWindow.setAnchor((int) X, true);
            calendarPopupWindow.showAtLocation(content, Gravity.TOP, 0, (int) Y - MediaUtils.dpToPx(hostContext, 275));
        } else {
            calendarPopupWindow.setAnchor((int) X, false);
            calendarPopupWindow.showAtLocation(content, Gravity.TOP, 0, (int) Y + 10);
        }

        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha when the popup closes, undoing the dim set before
                // showing it.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // The popup's add button opens the same new-event screen as the main add button.
        calendarPopupWindow.setOnAddClickListener(new CalendarPopupWindow.OnAddClickListener() {
            @Override
            public void onAddClicked() {

                openNewEvent();
            }
        });

    }

    /**
     * While an add placeholder is showing, the first tap only closes it. Otherwise the event's
     * model opens in the detail screen.
     */
    @Override
    public void onEventClick(CalendarDayEvent event, RectF eventRect) {
        if (dayView.isAddEventShowing()) {
            dayView.dismissAddEvent();
        } else {
            SigninEventTracker.trackEvent(mActivity, "事件详情");
            openEventDetail(event.getModel());
        }
    }

    /**
     * Closes an open placeholder, or shows a one-hour add placeholder on the pressed hour. The
     * start minute is always 0, so a press at 14:37 gives 14:00 to 15:00.
     */
    @Override
    public void onEmptyViewLongPress(java.util.Calendar time) {
        if (dayView.isAddEventShowing()) {
            dayView.dismissAddEvent();
        } else {

            java.util.Calendar mCalendarStartTime = java.util.Calendar.getInstance();
            java.util.Calendar mCalendarEndTime = java.util.Calendar.getInstance();
            int hour = time.get(java.util.Calendar.HOUR_OF_DAY);
            int minute = time.get(java.util.Calendar.MINUTE);
            mCalendarStartTime.set(java.util.Calendar.HOUR_OF_DAY, hour);
            mCalendarStartTime.set(java.util.Calendar.MINUTE, 0);
            // Hour 23 ends at 23:59 instead of hour 24, so the end stays on the same day.
            if (hour == 23) {
                mCalendarEndTime.set(java.util.Calendar.HOUR_OF_DAY, hour);
                mCalendarEndTime.set(java.util.Calendar.MINUTE, 59);
            } else {
                mCalendarEndTime.set(java.util.Calendar.HOUR_OF_DAY, hour + 1);
                mCalendarEndTime.set(java.util.Calendar.MINUTE, 0);
            }
            // The placeholder has an empty id and the add label as its title, and it is marked
            // EditType.ADD with fixed colours.
            CalendarDayEvent event_out = new CalendarDayEvent("", getResources().getString(R.string.calendar_day_view_add), mCalendarStartTime, mCalendarEndTime);
            event_out.setTextColor(Color.parseColor("#3B6BF5"));
            event_out.setEditType(CalendarDayEvent.EditType.ADD);
            event_out.setTitleColor(Color.parseColor("#ffffff"));
            event_out.setLineColor(Color.parseColor("#3B6BF5"));
            dayView.showAddEvent(true, event_out);
        }
    }


    /**
     * Formats its argument as two digits followed by ":00"; 9 gives "09:00".
     */
    @Override
    public String formatDay(int day) {
        return String.format(Locale.CHINA, "%02d:%02d", day, 0);
    }

    @Override
    public String formatDate(int month, int day) {
        // Joins month and day as two digits each with a colon; month 3 and day 7 give "03:07".
        return String.format(Locale.CHINA, "%02d:%02d", month, day);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Seeds the today badge and month label with the device date. Calendar.MONTH is
        // zero-based, hence the + 1.
        java.util.Calendar now = java.util.Calendar.getInstance();
        todayText.setText(now.get(java.util.Calendar.DAY_OF_MONTH) + "");
        currentMonthText.setText((now.get(java.util.Calendar.MONTH) + 1) + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache must exist before loadMonthData below reads it.
        monthEventCache = new HashMap<>();
        BusProvider.unregister(this);
        View view = inflater.inflate(R.layout.fragment_day_calendar, container, false);
        hostContext = getActivity();
        // Views are looked up first because initListeners attaches to them and creates the
        // presenter that loadMonthData uses.
        initViews(view);
        initListeners(view);
        int[] get = currentYearMonth;
        // First load is forced, so the current month and both neighbours are fetched and the
        // loading dialog shows.
        loadMonthData(get[0], get[1], true);
        BusProvider.getBus().register(object);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown, once the fragment is destroyed.
        BusProvider.unregisterProducer(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(object);
        // Stops bus delivery to this fragment while it is stopped; onStart registers it again.
        BusProvider.getBus().unregister(this);
    }

    private Object object = new Object();

    /**
     * On an EmptyContactBean bus event, reloads the current month and neighbours without forcing,
     * so only months not yet cached are fetched, then hides the loading dialog.
     */
    @Subscribe
    public void onCalendarSyncComplete(EmptyContactBean completeEvent) {
        // 重新加载日历数据
        loadMonthData(currentYearMonth[0], currentYearMonth[1], false);
        LoadingDialogManager.getInstance().dismiss();
    }

    private void loadMonthData(int year, int month, boolean force) {
        // Every month load goes through loadMonthWithNeighbors, so the two adjacent months are
        // always loaded as well.
        loadMonthWithNeighbors(year, month, force);
        Logger.log("Calendar", "通过搜索获取数据...");
    }


    private void initListeners(View view) {

        // Search opens for a result with REQUEST_CODE_EVENT, so a change made from the search
        // screen can trigger onActivityResult's reload.
        view.findViewById(R.id.ll_calendar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackEvent(hostContext, "日程_搜索");
                Intent intent = new Intent(hostContext, CalendarSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EVENT);
            }

        });

        newEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewEvent();
            }
        });

        // The arrow toggles the picker between expanded month and collapsed week; onViewChange
        // then updates its icon.
        listHeaderArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
            }
        });
        backToTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToToday();
            }
        });
        // The fragment serves as every day-view listener and as its hour label formatter.
        dayView.setOnEventClickListener(this);
        dayView.setEventLongPressListener(this);
        dayView.setEmptyViewClickListener(this);
        dayView.setEmptyViewLongPressListener(this);
        dayView.setEventSingleTapUpListener(this);
        dayView.setDateTimeInterpreter(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnViewChangeListener(this);
        presenter = new CalendarPresenter(hostContext);
        presenter.setListener(this);
        // A sync only starts once both calendar permissions are granted. It uses the same per-user
        // key rule as reloadAllData, and nothing happens on denial.
        PermissionManager2.getInstance().requestPermissions(hostContext, 0, new PermissionManager2.PermissionCallback() {
            @Override
            public void onSuccess() {
                String syncKey = PrefsHelper.getString(hostContext, PREFS_NAME, Me.get().id + "sync");
                PrefsHelper.getBoolean(MelvenixApplication.getAppContext(), PREFS_NAME, "isSync", false);
                if (StringUtils2.isEmpty(syncKey)) {
                    presenter.startSyncTask(REQUEST_SYNC, "");
                } else {
                    presenter.startSyncTask(REQUEST_SYNC, syncKey);
                }
            }

            @Override
            public void onFail() {
            }
        }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

    }

    private void initViews(View view) {
        newEventButton = (ImageView) view.findViewById(R.id.bt_new_event);
        allDayScrollView = (NestedScrollView) view.findViewById(R.id.nsv_calendar_day_top);
        allDayContainer = (LinearLayout) view.findViewById(R.id.ll_calendar_top_container);
        dayView = (CalendarDayView) view.findViewById(R.id.dv_calendar);
        new CalendarDao("");
        allDayLabel = (TextView) view.findViewById(R.id.tv_calendar_all_day);
        currentMonthText = (TextView) view.findViewById(R.id.tv_current_month);
        todayText = (TextView) view.findViewById(R.id.tv_calendar_day_today);
        selectedDateText = (TextView) view.findViewById(R.id.tv_current_selected_date);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        backToTodayView = view.findViewById(R.id.rl_calendar_day);
        calendarLayout = (CalendarLayout) view.findViewById(R.id.calendarLayout);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        listHeaderArrow = (ImageView) view.findViewById(R.id.iv_calendar_list_header_jiantou);

        // Applies a date chosen through setSelectedDate before the picker existed.
        if (pendingCalendar != null) {
            calendarView.scrollToCalendar(pendingCalendar.getYear(), pendingCalendar.getMonth(),
                    pendingCalendar.getDay(), true);
        }

        // The arrow icon starts out matching the picker's initial expand state.
        listHeaderArrow.setImageResource(calendarLayout.isExpand() ? R.drawable.icon_calendar_up_jiantou : R.drawable.arrow_calendar_down);
    }

    /**
     * Rebuilds the selected day from monthEventCache. Both lists are local and are filled in
     * doInBackground, then read only in onSuccess, so overlapping calls do not share lists. Errors
     * leave the previous day on screen.
     */
    private void loadDayEvents(Calendar calendar) {

        final List<CalendarDayEvent> dayEvents = new ArrayList<>();
        final List<CalendarModel> allDayModels = new ArrayList<>();
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                collectDayEvents(dayEvents, allDayModels, calendar.getYear(), calendar.getMonth(), calendar.getDay());
            }

            @Override
            public void onSuccess(String s) {
                // The tracking parameter records whether the day has any timed or all-day event.
                String serverData = "否";
                if (dayEvents.size() > 0 || allDayModels.size() > 0) {
                    serverData = "是";
                }
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("是否有日程", serverData);
                SigninEventTracker.trackEventWithParams(hostContext, "mailb_calendar_date", paramsMap);

                String mYear = DateUtils.padTwo(calendar.getMonth()) + EContactApplication.getInstance().
                        getResources().getString(R.string.calendar_month)
                        + DateUtils.padTwo(calendar.getDay()) + EContactApplication.getInstance()
                        .getResources().getString(R.string.calendar_day) + " " + DateUtils.getWeekdayName(calendar.getWeek() + 1);
                selectedDateText.setText(mYear);


                // The no-data label shows only when both lists are empty.
                noDataText.setVisibility((dayEvents.isEmpty() && allDayModels.isEmpty()) ? View.VISIBLE : View.GONE);
                boolean isCurrentDay = calendar.isCurrentDay();
                // The back-to-today control is hidden only when the shown day is today.
                if (isCurrentDay) {
                    backToTodayView.setVisibility(View.GONE);
                } else {
                    backToTodayView.setVisibility(View.VISIBLE);
                }
                // Events are set before notifyDataChanged so the redraw uses the new list.
                dayView.setEventDatas(dayEvents);

                dayView.notifyDataChanged();

                // The current-time line is drawn only on today's timeline.
                dayView.setShowNowLine(calendar.isCurrentDay());
                // Scrolls only after a user date, month or year change. Today scrolls to the
                // current time and other days to the default time.
                if (needRefreshOnResume) {
                    if (calendar.isCurrentDay()) {
                        dayView.scrollToCurrentTime();
                    } else {
                        dayView.scrollToDefaultTime();
                    }
                }
                renderAllDayEvents(allDayModels);

            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }

    private void renderAllDayEvents(List<CalendarModel> dayEvents) {
        // Both the strip and its label are hidden when there are no all-day items. Old rows are
        // removed on every call so none are left from the previous day.
        allDayScrollView.setVisibility((dayEvents != null && dayEvents.size() > 0) ? View.VISIBLE : View.GONE);
        allDayContainer.removeAllViews();
        allDayLabel.setVisibility((dayEvents != null && dayEvents.size() > 0) ? View.VISIBLE : View.GONE);
        // Also returns when the activity is gone or finishing, since rows are inflated from it.
        if (dayEvents == null || dayEvents.size() == 0 || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Each row carries its CalendarModel as its tag, so one listener serves all rows.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackEvent(mActivity, "事件详情");
                openEventDetail((CalendarModel) v.getTag());
            }
        };

        for (int i = 0; i < dayEvents.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_day_all_day_item, null);
            CalendarDayTypeBgView header_event_type = (CalendarDayTypeBgView) view.findViewById(R.id.cd_header_event_type);
            TextView textView = (TextViewBorder) view.findViewById(R.id.tvb_calendar_item);
            TextView tv_header_event_content = (TextView) view.findViewById(R.id.tv_header_event_content);
            ImageView iv_attachment = (ImageView) view.findViewById(R.id.iv_attachment);


            CalendarModel dayEvent = dayEvents.get(i);
            // An empty colour uses "#3B6BF5". Color.parseColor throws on a malformed string, and
            // the catch applies the same colour.
            try {
                header_event_type.setTypeColor(Color.parseColor(TextUtils.isEmpty(dayEvent.getColor()) ? "#3B6BF5" : dayEvent.getColor()));
            } catch (Exception e) {
                header_event_type.setTypeColor(Color.parseColor("#3B6BF5"));
            }
            // The meeting badge shows only for meetings.
            textView.setVisibility(dayEvent.isMeeting() ? View.VISIBLE : View.GONE);
            tv_header_event_content.setText(dayEvent.getTitle());
            // Attachments add a right-side icon. Without one the drawables are cleared explicitly.
            if (dayEvent.isAttachment()) {
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_calendar_attachment_blue);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tv_header_event_content.setCompoundDrawables(null, null, drawableRight, null);
            } else {
                tv_header_event_content.setCompoundDrawables(null, null, null, null);
            }
            view.setTag(dayEvent);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp32)));
            view.setOnClickListener(listener);

            allDayContainer.addView(view); // 将item的View添加到父容器中
            // A 2dp spacer goes between rows but not after the last, so n rows get n - 1 spacers.
            if (i != (dayEvents.size() - 1)) {
                Space space = new Space(getActivity());
                space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp2)));
                allDayContainer.addView(space);
            }

        }
        ViewGroup.LayoutParams layoutParams = allDayScrollView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A row of 32dp plus its 2dp spacer is 34dp, so more than three items caps the strip at
        // 3.5 × 34dp = 119dp. Three full rows and half of a fourth stay visible, and the rest
        // scroll. Three or fewer wrap their content.
        if (dayEvents.size() > 3) {
            layoutParams.height = (int) (3.5 * getResources().getDimensionPixelSize(R.dimen.dp34));
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        allDayScrollView.setLayoutParams(layoutParams);
    }

    private void loadMonthWithNeighbors(int year, int month, boolean forceReload) {
        // Wraps across years: month 1 of year Y has neighbours 12 of Y - 1 and 2 of Y, and month
        // 12 has 11 of Y and 1 of Y + 1.
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // The loading dialog shows only when the centre month is forced or not cached. The first
        // fetch callback to arrive dismisses it.
        if (forceReload || !monthEventCache.containsKey(year + "." + UiUtils.padTwoDigits(month)) || monthEventCache.get(year + "." + UiUtils.padTwoDigits(month)) == null) {
            LoadingDialogManager.getInstance().showLoadingById(hostContext, R.string.ext_89);
        }
        // Each fetch returns at once if its month is cached and not forced.
        fetchMonthEvents(year, month, forceReload);
        fetchMonthEvents(prevYear, prevMonth, forceReload);
        fetchMonthEvents(nextYear, nextMonth, forceReload);
    }

    private void collectDayEvents(List<CalendarDayEvent> dayEvents, List<CalendarModel> allDayEvents, int year, int month, int day) {
        // Reads only the cached month; an uncached month leaves both lists empty.
        List<CalendarModel> list = null;
        if (monthEventCache.containsKey(year + "." + UiUtils.padTwoDigits(month))) {
            list = monthEventCache.get(year + "." + UiUtils.padTwoDigits(month));
        }

        if (list == null) {
            return;
        }


        for (CalendarModel o : list) {
            List<String> events = o.getTimelist();
            if (events == null) {
                continue;
            }
            for (String time : events) {
                // Timelist entries are year.MM.dd strings. Day 5 of month 3 only matches an entry
                // ending in ".03.05".
                if (time.equals(year + "." + UiUtils.padTwoDigits(month) + "." + UiUtils.padTwoDigits(day))) {
                    // Models flagged by isWeiAllDay always go to the all-day strip.
                    if (o.isWeiAllDay()) {
                        allDayEvents.add(o);
                    } else {

                        java.util.Calendar calendar = java.util.Calendar.getInstance();
                        calendar.setTimeInMillis(o.startTime);
                        int year_start = calendar.get(java.util.Calendar.YEAR);
                        int day_start = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                        int hour_start = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        int minute_start = calendar.get(java.util.Calendar.MINUTE);
                        calendar.setTimeInMillis(o.endTime);
                        int year_end = calendar.get(java.util.Calendar.YEAR);
                        int day_end = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                        int hour_end = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                        int minute_end = calendar.get(java.util.Calendar.MINUTE);
                        // Compares year and day of month. When both match, the event becomes a
                        // timeline block; otherwise it joins the all-day strip.
                        if (year_start == year_end && day_start == day_end) {
                            calendar.setTimeInMillis(o.startTime);
                            // Only the hour and minute are copied from the model, onto Calendars
                            // created at the current date.
                            java.util.Calendar mCalendarStartTime = java.util.Calendar.getInstance();
                            java.util.Calendar mCalendarEndTime = java.util.Calendar.getInstance();
                            mCalendarStartTime.set(java.util.Calendar.HOUR_OF_DAY, hour_start);
                            mCalendarStartTime.set(java.util.Calendar.MINUTE, minute_start);
                            mCalendarEndTime.set(java.util.Calendar.HOUR_OF_DAY, hour_end);
                            mCalendarEndTime.set(java.util.Calendar.MINUTE, minute_end);
                            String name = o.title;
                            // An empty title, or the literal "null" in any letter case, shows the
                            // no-theme string instead.
                            if (TextUtils.isEmpty(name) || "null".equals(name.toLowerCase())) {
                                name = getResources().getString(R.string.calendar_no_theme);
                            }
                            CalendarDayEvent event = new CalendarDayEvent(o.getmId(), name, null,
                                    mCalendarStartTime, mCalendarEndTime, o.getColor(), o.isAttachment(), o.isMeeting());
                            event.setModel(o);
                            dayEvents.add(event);

                        } else {
                            allDayEvents.add(o);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus delivery starts here and is undone in onStop.
        BusProvider.getBus().register(this);
    }

    // ===================UI交互 start===========================
    public void goToToday() {
        // Scrolls the picker to today and loads that month without forcing.
        SigninEventTracker.trackEvent(hostContext, "日程_今天");
        calendarView.scrollToCurrent();
        loadMonthData(calendarView.getCurYear(), calendarView.getCurMonth(), false);
    }

    public void openNewEvent() {
        // Keeps the timeline scroll when the new-event screen returns.
        needRefreshOnResume = false;
        SigninEventTracker.trackEventById(hostContext, "mailb_calendar_newbuschel");
        Intent intent = new Intent(hostContext, NewEventActivity.class);
        intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.DAY);
        // The new-event screen receives the picker's selected year, month and day.
        intent.putExtra("year", calendarView.getSelectedCalendar().getYear());
        intent.putExtra("month", calendarView.getSelectedCalendar().getMonth());
        intent.putExtra("day", calendarView.getSelectedCalendar().getDay());
        startActivityForResult(intent, CalendarDayViewFragment.REQUEST_CODE_EVENT);
    }

    private void openEventDetail(CalendarModel detailDto) {
        // Keeps the timeline scroll when the detail screen returns.
        needRefreshOnResume = false;
        // The model itself goes through GlobalCache under "calendarModel". The intent carries only
        // the id and the recurrence fields.
        GlobalCache.getInstance().putCached("calendarModel", detailDto);
        Intent intent = new Intent(mActivity, CalendarDetailsActivity.class);
        intent.putExtra("mid", detailDto.getmId());
        intent.putExtra("RecurrenceType", detailDto.getRecurrenceType());
        intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.DAY);
        // Recurrence extras are added only when the model has a recurrence.
        if (detailDto.getRecurrence() != null) {
            intent.putExtra("RecurrenceType_StartDate", detailDto.getRecurrence().getStartDate());
            intent.putExtra("RecurrenceType_Interval", detailDto.getRecurrence().getInterval());
            intent.putExtra("RecurrenceType_NumberOfOccurrences", detailDto.getRecurrence().getNumberOfOccurrences());
            intent.putExtra("RecurrenceType_EndDate", detailDto.getRecurrence().getEndDate());
        }
        // getTimelist() must be non-null here, because its size is read.
        intent.putExtra("time_listsize", detailDto.getTimelist().size());
        startActivityForResult(intent, CalendarFragment.REQUEST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a create, update or delete from any child screen
        // triggers a full reload.
        if (resultCode == RESULT_EVENT_CREATED || resultCode == RESULT_EVENT_UPDATED || resultCode == RESULT_EVENT_DELETED) {
            reloadAllData();
        }
    }

    // ===================UI交互 end===========================


    // ===================辅助类 start===========================

    private void markSchemeDates(final List<CalendarModel> data, final int year, final int month) {
        // Marks every date found in the month's timelists on the picker. Parsing runs in
        // doInBackground, and the shared marker map is only touched in onSuccess.
        final Map<String, Calendar> foundDates = new HashMap<>();
        TaskManager.execute(data, new TaskManager.TaskCallback<List<CalendarModel>>() {
            @Override
            public void doInBackground(List<CalendarModel> data) throws AbsException {
                if (data == null || data.size() == 0) {
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getTimelist() != null) {
                        for (int j = 0; j < data.get(i).getTimelist().size(); j++) {
                            try {
                                // String.split takes a regex, so the dot is escaped; an unescaped
                                // "." would match every character.
                                String[] dates = data.get(i).getTimelist().get(j).split("\\.");
                                if (dates.length > 2) {
                                    // The map key is the marker's own toString, so a date shared
                                    // by several events keeps a single marker. The markers join
                                    // schemeDates, which is shared across months and only cleared
                                    // in reloadAllData.
                                    foundDates.put(createSchemeDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]),
                                            Integer.parseInt(dates[2]), -12526811, "").toString(),
                                            createSchemeDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]),
                                                    Integer.parseInt(dates[2]), -12526811, ""));
                                }
                            } catch (NumberFormatException e) {
                                // An entry with a non-numeric part skips only that entry.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(List<CalendarModel> data) {
                // New markers are merged into the shared map, and the full map is set again so
                // earlier months keep their marks.
                schemeDates.putAll(foundDates);
                calendarView.setSchemeDate(schemeDates);
            }

            @Override
            public void onError(List<CalendarModel> data, AbsException e) {
            }
        });
    }

    private Calendar createSchemeDate(int year, int month, int day, int color, String text) {
        // Builds a bare date marker with a scheme colour and text.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    // ===================辅助类 end===========================

    private void fetchMonthEvents(final int year, final int month, boolean forceReload) {
        // Returns when the month is cached with a non-null list, unless forced.
        if (!forceReload && monthEventCache.containsKey(year + "." + UiUtils.padTwoDigits(month)) && monthEventCache.get(year + "." + UiUtils.padTwoDigits(month)) != null) {
            return;
        }
        presenter.fetchEvents(year, month, new CalendarCallback() {
            @Override
            public void onEventsLoaded(List<CalendarModel> events) {
                // On success, caches the list, marks its dates and rebuilds the selected day. A
                // load with neighbours can therefore rebuild the day up to three times.
                LoadingDialogManager.getInstance().dismiss();
                monthEventCache.put(year + "." + UiUtils.padTwoDigits(month), events);
                markSchemeDates(events, year, month);
                loadDayEvents(calendarView.getSelectedCalendar());
            }

            @Override
            public void onResult(Object object) {
                // onResult only hides the dialog and caches nothing, so that month is fetched
                // again on the next load.
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    public Calendar getSelectedCalendar() {
        // Returns null before the views exist.
        if (calendarView == null) {
            return null;
        }
        return calendarView.getSelectedCalendar();
    }

    /**
     * A null date is ignored. A valid date is kept so initViews can apply it later, the picker
     * scrolls now if it exists, and the back-to-today control is hidden when the date is today.
     */
    public void setSelectedDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        pendingCalendar = calendar;
        if (calendarView != null) {
            calendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
        }
        if (backToTodayView != null) {
            boolean isCurrentDay = calendar.isCurrentDay();
            backToTodayView.setVisibility(isCurrentDay ? View.GONE : View.VISIBLE);
        }
    }
}
