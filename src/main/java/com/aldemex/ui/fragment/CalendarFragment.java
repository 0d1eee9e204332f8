/*
 * Shows a month calendar that marks days having events and lists the selected day's events, with
 * search, new-event, detail and delete flows. Months are fetched through CalendarPresenter into
 * eventMap, a cache keyed by year and month. Each request covers the displayed month and its two
 * neighbours. Each fetched list is parsed on a TaskManager worker into day markers, merged into
 * schemeMap and pushed to the calendar view, and the selected day's list is then rebuilt from the
 * cache. currentDate tracks the visible month. Reloads after a delete, an activity result or a bus
 * CalendarEvent of type 3 restart the sync, clear both caches and force a refetch of the window
 * around currentDate.
 */
package com.aldemex.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.Log;
import com.aldemex.adapter.CalendarApadter;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.EmptyContactBean;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.CalendarSearchActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.aldemex.ui.presenter.CalendarPresenter;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;

import app.calendar.api.CalendarApi;
import app.calendar.api.CalendarCallback;
import app.calendar.api.CalendarView2;
import app.dialog.factory.DialogFactory;
import app.util2.DateUtils;
import app.util2.PrefsHelper;
import app.util2.UiUtils;
import e.k.a.task.TaskManager;
import com.squareup.otto.Subscribe;
import app.calendar.util.CalendarUtils;
import app.calendar.model.CalendarEvent;
import e.q.h.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the CalendarView2 view for CalendarPresenter, as listener for the calendar view's
 * selection, month, year and expand changes, and as item listener for the event list adapter. It
 * also subscribes to bus events, so it is registered in onCreateView and unregistered in
 * onDestroy.
 */
@NBSInstrumented
public class CalendarFragment extends KDBaseFragment implements CalendarView2, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnViewChangeListener, CalendarApadter.CalendarItemListener {


    /**
     * Preference file name under which the per-user sync value is read before each sync task; its
     * key is the user id followed by "sync".
     */
    public static String PREFS_NAME = "Calendar";
    /**
     * 日程同步 回调
     */
    public static int LOAD_SYNC = 100;
    /**
     * 请求日程详情或搜索
     */
    public static int REQUEST_DETAIL = 101;

    /**
     * Row that jumps back to today; it is hidden while the selected day is today and shown
     * otherwise.
     */
    private View dayContainer;
    /**
     * Shown when the selected day has no events, hidden otherwise.
     */
    private TextView emptyView;

    private CalendarView calendarView;
    private TextView monthText;
    private TextView selectedDateText;
    private TextView todayText;
    CalendarLayout calendarLayout;
    private ImageView arrowImage;
    private ImageView newEventButton;
    private RecyclerView recyclerView;
    private CalendarApadter adapter;
    /**
     * Month cache keyed by the year, a dot and UiUtils.padTwoDigits(month). A missing key or a
     * null value both mean the month still needs fetching. It is created in onCreateView and
     * cleared by reloadEvents.
     */
    private HashMap<String, List<CalendarModel>> eventMap;
    /**
     * Holds the year at index 0 and the month at index 1 of the month being shown. onMonthChange
     * updates it in place, and reloads use it to pick the window to refetch.
     */
    private int[] currentDate = CalendarUtils.currentDateParts();
    private Context context;

    CalendarPresenter presenter;
    /**
     * Date requested through setSelectedCalendar, kept so initViews can scroll to it if the
     * request came before the view existed.
     */
    private Calendar selectedCalendar;
    /**
     * Day markers from every month loaded since the last reloadEvents, keyed by the marker
     * Calendar's toString. After each merge the whole map is handed to the view.
     */
    final Map<String, Calendar> schemeMap = new HashMap<>();

    /**
     * Computes both neighbours with wrap-around across years. For year 2024 and month 1 the
     * neighbours are 2023/12 and 2024/2; for month 12 they are 2024/11 and 2025/1.
     */
    private void loadMonthWindow(int year, int month, boolean isResume) {
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // Whether the loading dialog appears depends only on the displayed month: it is shown when
        // a refetch is forced or that month has no cached list. Each loadMonth reply dismisses it.
        if (isResume || !eventMap.containsKey(year + "." + UiUtils.padTwoDigits(month)) || eventMap.get(year + "." + UiUtils.padTwoDigits(month)) == null) {//资源未加载，显示弹框
            LoadingDialogManager.getInstance().showLoadingById(context, R.string.ext_89);
        }
        // Each call skips itself when its month is cached and isResume is false. So with February
        // to April cached, moving from March to April fetches only May.
        loadMonth(year, month, isResume);
        loadMonth(prevYear, prevMonth, isResume);
        loadMonth(nextYear, nextMonth, isResume);
    }


    /**
     * Returns the cached month's events whose timelist holds the exact string year.MM.dd, built
     * with the same padding as the cache key. The result is an empty list, not null, when the
     * month is not cached or nothing matches.
     */
    private List<CalendarModel> getEventsForDay(int year, int month, int day) {
        List<CalendarModel> calendarModels;
        if (eventMap.containsKey(year + "." + UiUtils.padTwoDigits(month))) {
            calendarModels = eventMap.get(year + "." + UiUtils.padTwoDigits(month));
        } else {
            calendarModels = null;
        }
        List<CalendarModel> dayCalendarModels = new ArrayList<>();
        if (calendarModels != null) {
            for (CalendarModel model : calendarModels) {
                if (model.getTimelist() != null) {
                    // An event is added once per matching timelist entry, so a date repeated in
                    // one timelist yields repeated rows.
                    for (String date : model.getTimelist()) {
                        if (date.equals(year + "." + UiUtils.padTwoDigits(month) + "." + UiUtils.padTwoDigits(day))) {
                            dayCalendarModels.add(model);
                        }
                    }
                }
            }
        }
        return dayCalendarModels;
    }


    /**
     * Opens NewEventActivity for the day currently selected in the calendar view; the screen's
     * result comes back through onActivityResult.
     */
    private void startNewEvent() {
        SigninEventTracker.trackZhugeEvent(context, "mailb_calendar_newbuschel");
        Intent intent = new Intent(context, NewEventActivity.class);
        intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.LIST);
        intent.putExtra("year", calendarView.getSelectedCalendar().getYear());
        intent.putExtra("month", calendarView.getSelectedCalendar().getMonth());
        intent.putExtra("day", calendarView.getSelectedCalendar().getDay());
        startActivityForResult(intent, REQUEST_NEW_EVENT);
    }

    /**
     * Uses newEventButton, which initViews assigns, so this must run after initViews.
     */
    private void initClickListeners(View rootView) {
        rootView.findViewById(R.id.ll_calendar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handler body here and in
                // the other click handlers.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.logWithContext(context,"日程_搜索");
                Intent intent = new Intent(context, CalendarSearchActivity.class);
                // Search results return through onActivityResult with REQUEST_DETAIL as the
                // request code.
                startActivityForResult(intent, REQUEST_DETAIL);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        newEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startNewEvent();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 初始化视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View rootView) {

        monthText = rootView.findViewById(R.id.tv_current_month);
        recyclerView = rootView.findViewById(R.id.recycler_daily_best);
        // The adapter takes an Activity, so context must already hold the hosting activity set in
        // onCreateView.
        adapter = new CalendarApadter((Activity) context);
        RecyclerLinearLayoutManager recyclerLinearLayoutManager = new RecyclerLinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(this);

        /***************以下代码为了切换头部箭头**********************/
        calendarLayout = rootView.findViewById(R.id.calendarLayout);
        arrowImage = rootView.findViewById(R.id.iv_calendar_list_header_jiantou);
        rootView.findViewById(R.id.rl_arrow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles the month panel; the arrow icon follows through onViewChange, not here.
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The initial arrow matches the layout's current expanded state; onViewChange keeps it in
        // step afterwards.
        arrowImage.setImageResource(calendarLayout.isExpand() ? R.drawable.icon_calendar_up_jiantou : R.drawable.arrow_calendar_down);
        /***************切换头部箭头结束**********************/


        calendarView = rootView.findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnViewChangeListener(this);

        // The presenter has to exist before refreshMonths below, because loadMonth calls
        // presenter.fetchEvents.
        presenter = new CalendarPresenter(context);
        presenter.setListener(this);
        newEventButton = rootView.findViewById(R.id.bt_new_event);

        int[] currentDate = this.currentDate;
        // The first load passes isResume true, so the loading dialog is shown and all three months
        // are requested regardless of cache.
        refreshMonths(currentDate[0], currentDate[1], true);

        // The sync starts only after both calendar permissions are granted; on refusal only a
        // debug line is logged.
        PermissionManager2.getInstance().requestPermissions(context, 0,
                new PermissionManager2.PermissionCallback() {
                    @Override
                    public void onFail() {

                        Log.d("Calendar", "----申请权限失败----");
                    }

                    @Override
                    public void onSuccess() {
                        // Stored sync value for the current user; an empty value is replaced by ""
                        // before being passed to the sync task.
                        String sync = PrefsHelper.getString(context, PREFS_NAME, Me.get().id + "sync");
                        PrefsHelper.getBoolean(MelvenixApplication.getAppContext(), PREFS_NAME, "isSync", false);
                        if(TextFormatUtil.isEmpty(sync)){
                            presenter.startSyncTask(LOAD_SYNC, "");
                        }else {
                            presenter.startSyncTask(LOAD_SYNC, sync);
                        }
                    }
                }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);


        selectedDateText = rootView.findViewById(R.id.tv_current_selected_date);
        todayText = rootView.findViewById(R.id.tv_calendar_today1);
        emptyView = rootView.findViewById(R.id.tv_no_data);

        dayContainer = rootView.findViewById(R.id.rl_calendar_day);
        dayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goToToday();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Applies a date that setSelectedCalendar received before the view existed.
        if (selectedCalendar != null) {
            calendarView.scrollToCalendar(
                    selectedCalendar.getYear(),
                    selectedCalendar.getMonth(),
                    selectedCalendar.getDay(),
                    true);

        }

    }


    /**
     * Returns early when isResume is false and the month already holds a non-null list. Otherwise
     * it fetches the month and overwrites its cache entry.
     */
    private void loadMonth(final int year, final int month, final boolean isResume) {

        if (!isResume && eventMap.containsKey(year + "." + UiUtils.padTwoDigits(month)) && eventMap.get(year + "." + UiUtils.padTwoDigits(month)) != null) {
            return;
        }

        presenter.fetchEvents(year, month, new CalendarCallback() {
            @Override
            public void onEventsLoaded(List<CalendarModel> second) {
                // Any reply, success or error, dismisses the shared loading dialog, so the first
                // of the three window replies closes it.
                LoadingDialogManager.getInstance().dismiss();
                // A null list may be stored; loadMonth treats a null entry as not loaded, so that
                // month is requested again next time.
                eventMap.put(year + "." + UiUtils.padTwoDigits(month), second);
                // Markers are built on a worker. showEventsForDate then re-reads the cache, so the
                // list picks up this month if the selected day lies in it.
                buildSchemeDates(second, year, month);
                showEventsForDate(calendarView.getSelectedCalendar());
            }


            @Override
            public void onResult(Object error) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * 请求新建日程
     */
    public static int REQUEST_NEW_EVENT = 103;
    /**
     * Result code that makes onActivityResult reload everything.
     */
    public static int RESULT_EVENT_CHANGED = 102;
    /**
     * Another result code that makes onActivityResult reload everything.
     */
    public static int RESULT_REFRESH = 104;

    /**
     * Full refresh: restarts the sync with the stored value, drops every cached month and marker,
     * then refetches the window around currentDate with isResume true.
     */
    private void reloadEvents() {
        String sync = PrefsHelper.getString(context, PREFS_NAME, Me.get().id + "sync");
        if(TextFormatUtil.isEmpty(sync)){
            presenter.startSyncTask(LOAD_SYNC, "");
        }else {
            presenter.startSyncTask(LOAD_SYNC, sync);
        }

        // schemeMap only grows through putAll, so clearing it here is what removes markers of
        // events that no longer exist.
        schemeMap.clear();
        eventMap.clear();
        int[] currentDate = this.currentDate;
        refreshMonths(currentDate[0], currentDate[1], true);
    }

    /**
     * 组装日程map
     */
    private void buildSchemeDates(List<CalendarModel> data, int year, int month) {

            // Parses dates on a TaskManager worker and merges the result into schemeMap in
            // onSuccess.
            TaskManager.execute(data, new TaskManager.TaskCallback<List<CalendarModel>>() {
                // Filled on the worker thread and merged into schemeMap on the main thread.
                private final Map<String, Calendar> dayMarks = new HashMap<>();

                @Override
                public void doInBackground(List<CalendarModel> data) throws AbsException {
                    // Null or empty input leaves dayMarks empty, so onSuccess just re-sends the
                    // existing markers.
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getTimelist() != null) {
                            for (int j = 0; j < data.get(i).getTimelist().size(); j++) {
                                try {
                                    // Splits each timelist entry on dots and ignores entries with
                                    // fewer than three parts. For example, "2024.03.05" gives
                                    // 2024, 3 and 5, and one marker for that day.
                                    String[] split = data.get(i).getTimelist().get(j).split("\\.");
                                    if (split.length > 2) {
                                        // Key and value are built from the same numbers, and the
                                        // key is the marker's toString, so several events on one
                                        // day collapse into a single marker.
                                        dayMarks.put(
                                                getSchemeCalendar(Integer.parseInt(split[0]) ,
                                                        Integer.parseInt(split[1]),
                                                        Integer.parseInt(split[2]),
                                                        -12526811, "").toString(),
                                                getSchemeCalendar(Integer.parseInt(split[0]) ,
                                                        Integer.parseInt(split[1]),
                                                        Integer.parseInt(split[2]),
                                                        -12526811, ""));
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric part skips only this entry; the remaining
                                    // dates are still marked.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Builds a marker Calendar for one day with the given scheme color and text; every
                // call here passes the same color and an empty text.
                private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
                    Calendar calendar = new Calendar();
                    calendar.setYear(year);
                    calendar.setMonth(month);
                    calendar.setDay(day);
                    calendar.setSchemeColor(color);
                    calendar.setScheme(text);
                    return calendar;
                }

                @Override
                public void onSuccess(List<CalendarModel> data) {
                    // Merges this pass's marks and pushes the whole accumulated map to the view on
                    // the main thread once the background pass ends.
                    schemeMap.putAll(dayMarks);
                    calendarView.setSchemeDate(schemeMap);
                }

                // Worker failures are dropped, leaving schemeMap and the view unchanged.
                @Override
                public void onError(List<CalendarModel> data, AbsException e) {

                }
            });
    }

    /**
     * Every caller loads a month window through this method.
     */
    private void refreshMonths(int year, int month, boolean isResume) {
        loadMonthWindow(year, month, isResume);
    }


    /**
     * Collects the day's events from the cache in doInBackground. onSuccess reads the same final
     * list to replace the adapter data, toggle the empty text and rewrite the selected-date label.
     */
    private void showEventsForDate(final Calendar calendar) {
        final List<CalendarModel> events = new ArrayList<>();
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                events.addAll(getEventsForDay(calendar.getYear(), calendar.getMonth(), calendar.getDay()));

            }

            @Override
            public void onSuccess(String s) {
                HashMap<String, String> trackParams = new HashMap<>();
                // The tracking flag is yes when at least one event matched and no otherwise.
                trackParams.put("是否有日程", events.size() > 0 ? "是" : "否");
                SigninEventTracker.trackWithParams(context, "mailb_calendar_date", trackParams);
                adapter.setData(events);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(events.size() > 0 ? View.GONE : View.VISIBLE);
                // The label is the padded month, the month suffix string, the padded day, the day
                // suffix string, a space, then the weekday name for calendar.getWeek() + 1.
                String dateString = DateUtils.padTwo(calendar.getMonth()) +
                        EContactApplication.getInstance().getResources().getString(R.string.calendar_month) +
                        DateUtils.padTwo(calendar.getDay()) +
                        EContactApplication.getInstance().getResources().getString(R.string.calendar_day) + " " +
                        DateUtils.getWeekdayName(calendar.getWeek() + 1);
                selectedDateText.setText(dateString);
            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }


    /**
     * Sync replies are only logged here; the shown lists are refreshed by the bus handlers and the
     * loadMonth callbacks.
     */
    @Override
    public void showData(Object o) {
        Log.d("CalendarFragment", "同步接口返回----" + o);
    }

    @Override
    public void showError(Object o) {

    }

    /**
     * 添加事件
     */
    @Override
    public void onAddClick() {
        // The adapter's add action opens the same new-event screen as the button.
        startNewEvent();
    }

    /**
     * Sets the date label at once, then reloads the day's list asynchronously; showEventsForDate
     * writes the same label again when it finishes.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        SigninEventTracker.logWithContext(context,"日程_点击日历中的日期");
        String dateString = DateUtils.padTwo(calendar.getMonth()) +
                EContactApplication.getInstance().getResources().getString(R.string.calendar_month) +
                DateUtils.padTwo(calendar.getDay()) +
                EContactApplication.getInstance().getResources().getString(R.string.calendar_day) + " " +
                DateUtils.getWeekdayName(calendar.getWeek() + 1);
        if (calendar.getSchemes() != null) {
            calendar.getSchemes().size();
        }
        selectedDateText.setText(dateString + "");

        showEventsForDate(calendar);
        // The back-to-today row is hidden only when the selected day is today.
        if (calendar.isCurrentDay()) {
            dayContainer.setVisibility(View.GONE);
        } else {
            dayContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCalendarClick(com.haibin.calendarview.Calendar calendar, MonthView view,
                  int x, int y, int width, int height, int index) {

    }
    //月份切换
    @Override
    public void onMonthChange(int year, int month) {
        // Keeps currentDate in step with the visible month and loads the new window without
        // forcing, so cached months are skipped. It then posts a CalendarEvent of type 3, the type
        // newCreateEvent answers with reloadEvents.
        SigninEventTracker.logWithContext(context,"日程_滑动切换月份");
        // Shows only the month number, e.g. "4".
        monthText.setText(month + "");
        currentDate[0] = year;
        currentDate[1] = month;
        refreshMonths(year, month, false);

        CalendarEvent mCalendarEvent = new CalendarEvent();
        mCalendarEvent.type = 3;
        BusProvider.getBus().postOnMainThread(mCalendarEvent);

    }

    @Override
    public void onYearChange(int y) {

    }

    @Override
    public void onCalendarOutOfRange(Calendar curDate) {

    }

    /**
     * isClickFullScreen selects the up arrow and otherwise the down arrow, the same choice
     * initViews makes at start.
     */
    @Override
    public void onViewChange(boolean isClickFullScreen) {
        arrowImage.setImageResource(isClickFullScreen ? R.drawable.icon_calendar_up_jiantou : R.drawable.arrow_calendar_down);

    }


    @Override
    //删除日程
    public void onItemLongClick(final CalendarModel model) {
        // Asks for confirmation, then deletes the event by its id through CalendarApi. On success
        // it reloads everything and posts a type 3 CalendarEvent; on error it only shows a toast.
        DialogFactory.createTwoButtonDialog(activity, "", AppUtils.getString2(R.string.sure_delete_the_calendar),
                AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.sure), new MyDialogBase.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(View darkView) {
                        new CalendarApi().deleteEvent(model.getmId(), new ResultCallback() {
                            @Override
                            public <H> void onError(H error) {
                                ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.delete_fail));
                            }

                            @Override
                            public <T> void onSuccess(T result) {
                                ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.delete_success));
                                reloadEvents();
                                CalendarEvent mCalendarEvent = new CalendarEvent();
                                mCalendarEvent.type = 3;
                                BusProvider.getBus().postOnMainThread(mCalendarEvent);
                            }
                        });
                    }
                });
    }

    /**
     * Returns null until onCreateView has found the calendar view.
     */
    public Calendar getSelectedCalendar() {
        if (calendarView == null)
            return null;

        return calendarView.getSelectedCalendar();
    }

    /**
     * Bus handler in which only type 3 triggers a full reload; every other type is ignored.
     */
    @Subscribe
    public void newCreateEvent(CalendarEvent mCalendarEvent) {
        switch (mCalendarEvent.type) {
            case 3:
                reloadEvents();
                break;
            default:
                break;
        }
    }


    /**
     * java.util.Calendar.MONTH is zero-based, hence the +1: in March it returns 2 and the label
     * shows 3. The text views exist because onCreateView, which runs first, called initViews.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        java.util.Calendar cr = java.util.Calendar.getInstance();
        todayText.setText(cr.get(java.util.Calendar.DAY_OF_MONTH) + "");
        monthText.setText((cr.get(java.util.Calendar.MONTH) + 1) + "");
    }

    /**
     * Reloads when the result code equals any of the three constants. The request code is not
     * checked, so search, detail and new-event screens are all handled alike.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_EVENT_CHANGED
                || resultCode == REQUEST_NEW_EVENT
                || resultCode == RESULT_REFRESH) {
            reloadEvents();
        }
    }


    /**
     * Bus handler that reloads the current window without forcing, so only months missing from the
     * cache are fetched, then dismisses the loading dialog.
     */
    @Subscribe
    public void onCalendarSyncComplete(EmptyContactBean emptyContactBean) {

        int[] currentDate = this.currentDate;
        refreshMonths(currentDate[0], currentDate[1], false);
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * eventMap and context must be set before initViews, which builds the adapter and starts the
     * first fetch. initViews must in turn precede initClickListeners, which uses newEventButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment", container);
        eventMap = new HashMap<>();
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        context = getActivity();
        initViews(rootView);
        initClickListeners(rootView);

        // Registration comes after the views exist, so bus handlers that touch views find them
        // assigned.
        BusProvider.getBus().register(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment");
        return rootView;

    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
    }

    /**
     * May be called before the view exists: the date is stored and initViews scrolls to it later.
     * A null argument is ignored and keeps any earlier date.
     */
    public void setSelectedCalendar(Calendar selectedCalendar) {
        if (selectedCalendar == null) {
            return;
        }
        this.selectedCalendar = selectedCalendar;
        if (calendarView != null) {
            calendarView.scrollToCalendar(
                    selectedCalendar.getYear(),
                    selectedCalendar.getMonth(),
                    selectedCalendar.getDay(),
                    true);
        }
    }

    /**
     * Opens the detail screen for the tapped event. The model is handed over through GlobalCache
     * under "calendarModel", and its id and recurrence fields go as extras.
     */
    @Override
    public void onItemClick(CalendarModel model) {
        SigninEventTracker.logWithContext(activity, "事件详情");
        GlobalCache.getInstance().putCached("calendarModel", model);
        Intent intent = new Intent(activity, CalendarDetailsActivity.class);
        intent.putExtra("mid", model.getmId());
        intent.putExtra("RecurrenceType", model.getRecurrenceType());
        intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.LIST);
        // Recurrence extras are added only when the event has a recurrence.
        if (model.getRecurrence() != null) {
            intent.putExtra("RecurrenceType_StartDate", model.getRecurrence().getStartDate());
            intent.putExtra("RecurrenceType_Interval", model.getRecurrence().getInterval());
            intent.putExtra("RecurrenceType_NumberOfOccurrences", model.getRecurrence().getNumberOfOccurrences());
            intent.putExtra("RecurrenceType_EndDate", model.getRecurrence().getEndDate());
        }
        intent.putExtra("time_listsize", model.getTimelist().size());
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * 跳转到当天日程
     */
    public void goToToday() {
        // Scrolls to today, then loads the window around the view's current year and month without
        // forcing, so cached months are not refetched.
        SigninEventTracker.logWithContext(context, "日程_今天");
        calendarView.scrollToCurrent(true);
        refreshMonths(calendarView.getCurYear(), calendarView.getCurMonth(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker follows it; the other lifecycle
        // overrides bracket their super calls the same way.
        NBSTraceEngine.startTracingInFragment(CalendarFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(CalendarFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CalendarFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CalendarFragment.class.getName(), "com.aldemex.ui.fragment.CalendarFragment");
    }

}
