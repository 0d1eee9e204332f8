/*
 * Shows a month calendar of the user's events, marks the days that have events, and opens search,
 * new-event and detail screens. Event lists are fetched per month through a CalendarPresenter and
 * cached by a year-dot-padded-month key, always for the shown month and its two neighbours. A
 * background pass then turns each event's date strings into scheme-marked Calendar objects for the
 * CalendarView. The cache and the scheme map share one lock. A full sync starts once calendar
 * permissions are granted, and bus events or returning activities clear the caches and reload.
 */
package com.aldemex.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.Log;
import com.aldemex.dialog.CalendarPopupWindow;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.EmptyContactBean;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.CalendarSearchActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.aldemex.ui.presenter.CalendarPresenter;
import com.galvonex.utils.ScreenUtils;

import com.squareup.otto.Subscribe;
import e.k.a.task.TaskManager;
import app.calendar.model.CalendarEvent;
import app.calendar.util.CalendarUtils;
import app.calendar.api.CalendarCallback;
import app.calendar.api.CalendarView2;
import app.util2.PrefsHelper;
import app.util2.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CalendarMonthViewFragment extends KDBaseFragment
    implements CalendarView2, CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener,
    CalendarView.OnMonthChangeListener {

     /**
      * Holds the collapsible layout that wraps the calendar view; it is set in initViews and not
      * used again here.
      */
     CalendarLayout calendarLayout;
     private CalendarView calendarView;
     TextView todayText;
     /**
      * Month key to that month's event list, where the key is the year, a dot and the padded
      * month. It is created in onCreateView before initViews runs, because initViews already reads
      * it through loadMonth. It is read and written under the schemeMap lock.
      */
     private HashMap<String, List<CalendarModel>> calendarModels;
     public static String SHARED_PREFS_NAME = "Calendar";
     private Context context;
     CalendarPresenter presenter;
     /**
      * Index 0 is the year and index 1 the month of the page being shown. It is updated by
      * onMonthChange and reused whenever a reload has to target the visible page.
      */
     private int[] currentYearMonth = CalendarUtils.currentDateParts();
     private TextView firstMonthText;
     private TextView yearMonthText;
     private TextView currentMonthText;
     private ImageView newEventButton;
     private View dayView;
     /**
      * Holds a date set through setSelectedCalendar before the view existed, so that initViews can
      * scroll to it once the calendar is built.
      */
     private Calendar selectedCalendar;

     /**
      * Passed as the sync type to every startSyncTask call in this class.
      */
     public static int SYNC_TYPE_FULL = 100;
     /**
      * Used as the request code for both the search screen and the new-event screen.
      */
     public static int REQUEST_CODE_NEW_EVENT = 101;
     /**
      * Along with the next two codes, this is compared against the result code in
      * onActivityResult, not against the request code.
      */
     public static int REQUEST_CODE_DETAIL_UPDATE = 102;
     public static int REQUEST_CODE_EDIT_UPDATE = 103;
     public static int REQUEST_CODE_CALENDAR_REFRESH = 104;
     /**
      * Day key (Calendar.toString()) to a Calendar carrying that day's coloured schemes. It
      * collects entries across every month loaded so far. It also serves as the lock for
      * calendarModels.
      */
     final Map<String, Calendar> schemeMap = new HashMap<>();


     /**
      * Loads a month and both of its neighbours, so that swiping one page either way finds data
      * already cached.
      */
     private void loadMonthsAround(final int year, final int month, final boolean toastEnable) {
          // These four lines wrap across the year boundary. For example, 2024/1 gives 2023/12
          // before and 2024/2 after, and 2024/12 gives 2024/11 before and 2025/1 after.
          int prevYear = month == 1 ? year - 1 : year;
          int prevMonth = month == 1 ? 12 : month - 1;
          int nextYear = month == 12 ? year + 1 : year;
          int nextMonth = month == 12 ? 1 : month + 1;

          // The loading dialog appears only on a forced load or when the centre month has no
          // cached list. Neighbour misses fetch silently.
          if (toastEnable || !calendarModels.containsKey(year + "." + UiUtils.padTwoDigits(month))
              || calendarModels.get(year + "." + UiUtils.padTwoDigits(month)) == null) {
               LoadingDialogManager.getInstance()
                   .showLoadingById(context, R.string.ext_89);
          }

          // Each fetch returns at once on a cache hit unless forced. The first callback to arrive
          // dismisses the shared dialog.
          fetchMonthEvents(year, month, toastEnable);

          fetchMonthEvents(prevYear, prevMonth, toastEnable);

          fetchMonthEvents(nextYear, nextMonth, toastEnable);
     }

     /**
      * 查询指定年月日的所有事件
      */
     private List<CalendarModel> getEventsForDate(int year, int month, int day) {
          // Only the map lookup is done under the lock; the returned list itself is scanned
          // outside it.
          List<CalendarModel> models = null;
          synchronized (schemeMap) {
               if (calendarModels.containsKey(year + "." + UiUtils.padTwoDigits(month))) {
                    models = calendarModels.get(year + "." + UiUtils.padTwoDigits(month));
               }
          }
          List<CalendarModel> list = new ArrayList<>();
          if (models != null) {
               for (CalendarModel calendarModel : models) {
                    if (calendarModel.getTimelist() != null) {
                         for (String dateStr : calendarModel.getTimelist()) {
                              // This builds the same year.MM.dd form that buildSchemeDates splits
                              // apart on dots, so the match is an exact string comparison.
                              String currentStr = year + "." + UiUtils
                                  .padTwoDigits(month) + "." + UiUtils.padTwoDigits(day);
                              if (dateStr.equals(currentStr)) {
                                   // A model is added once per matching timelist entry. A
                                   // duplicate date in its timelist therefore adds it twice. A
                                   // month that is not cached gives an empty list.
                                   list.add(calendarModel);
                              }
                         }
                    }
               }
          }
          return list;
     }

     private void bindClickListeners(View view) {
          // 搜索
          view.findViewById(R.id.ll_calendar_search).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    SigninEventTracker
                        .logWithContext(context, "日程_搜索");
                    Intent intent = new Intent(context, CalendarSearchActivity.class);
                    // The search screen reuses the new-event request code. Whether a reload
                    // follows depends only on the result code it returns.
                    startActivityForResult(intent, REQUEST_CODE_NEW_EVENT);
                    NBSActionInstrumentation.onClickEventExit();
               }
          });
          // 添加事件
          newEventButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    openNewEvent();
                    NBSActionInstrumentation.onClickEventExit();
               }
          });

     }

     private void initViews(View view) {
          firstMonthText = (TextView) view.findViewById(R.id.tv_month_first);
          yearMonthText = (TextView) view.findViewById(R.id.tv_year_month);
          currentMonthText = (TextView) view.findViewById(R.id.tv_current_month);
          calendarLayout = (CalendarLayout) view.findViewById(R.id.calendarLayout);
          calendarView = (CalendarView) view.findViewById(R.id.calendarView);
          calendarView.setOnCalendarSelectListener(this);
          calendarView.setOnYearChangeListener(this);
          calendarView.setOnMonthChangeListener(this);
          // The presenter reports sync results back through showData and showError on this
          // fragment.
          presenter = new CalendarPresenter(context);
          presenter.setListener(this);
          newEventButton = (ImageView) view.findViewById(R.id.bt_new_event);
          int year = currentYearMonth[0];
          int month = currentYearMonth[1];
          // Forced load of the current month, so the loading dialog shows on first display even
          // before any cache exists.
          loadMonth(year, month, true);
          // Both calendar permissions must be granted before the full sync starts. On refusal the
          // fragment only logs the failure and keeps the fetched months.
          PermissionManager2.getInstance()
              .requestPermissions(context, 0, new PermissionManager2.PermissionCallback() {
                   @Override
                   public void onFail() {
                        Log.d("Calendar", "----申请权限失败----");

                   }

                   @Override
                   public void onSuccess() {
                        // 无同步时间时传空字符串，否则传入已存的同步时间
                        String syncTime = PrefsHelper.getString(context, SHARED_PREFS_NAME, Me.get().id + "sync");
                        if (StringUtils2.isEmpty(syncTime)) {
                             presenter.startSyncTask(SYNC_TYPE_FULL, "");
                        } else {
                             presenter.startSyncTask(SYNC_TYPE_FULL, syncTime);
                        }
                   }
              }, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
          todayText = (TextView) view.findViewById(R.id.tv_calendar_today);
          dayView = view.findViewById(R.id.rl_calendar_day);

          dayView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // dayView is only visible away from the current month (see onCalendarSelect),
                    // so this acts as the way back to today.
                    scrollToToday();
                    NBSActionInstrumentation.onClickEventExit();
               }
          });
          // Applies a date handed to setSelectedCalendar before this view existed.
          if (selectedCalendar != null){
               calendarView.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), true);
          }
     }

     private boolean isCurrentMonth(Calendar calendar) {
          java.util.Calendar cal = java.util.Calendar.getInstance();
          // java.util.Calendar counts months from 0, so March reads as 2 and the +1 makes it 3,
          // which is the 1-based month used by the calendar view.
          return calendar.getYear() == cal.get(java.util.Calendar.YEAR) &&
              calendar.getMonth() == cal.get(java.util.Calendar.MONTH) + 1;
     }

     private void fetchMonthEvents(final int year, final int month, final boolean toastEnable) {
          // Skips the network only when the load is not forced and a non-null list is already
          // cached for that month.
          if (!toastEnable && calendarModels.containsKey(year + "." + UiUtils.padTwoDigits(month))
              && calendarModels.get(year + "." + UiUtils.padTwoDigits(month)) != null) {
               return;
          }
          presenter.fetchEvents(year, month, new CalendarCallback() {
               @Override
               public void onEventsLoaded(List<CalendarModel> calendarModelList) {
                    LoadingDialogManager.getInstance().dismiss();
                    synchronized (schemeMap) {
                         // Stores the month's list before building schemes, because buildCalendar
                         // looks events up by date through this same cache.
                         calendarModels.put(year + "." + UiUtils.padTwoDigits(month), calendarModelList);
                    }
                    buildSchemeDates(calendarModelList, year, month);
                    // Reads the view's current selection at callback time, not the date that was
                    // selected when the fetch started.
                    updateSelectedDayEvents(calendarView.getSelectedCalendar());
               }

               @Override
               public void onResult(Object data) {
                    LoadingDialogManager.getInstance().dismiss();
               }
          });
     }

     /**
      * 重新加载所有日历事件数据。
      * <p>
      * 根据存储的同步时间启动同步任务：
      * - 若 `syncTime` 为空，传入空字符串。
      * - 若 `syncTime` 已有值，传入该值。
      * <p>
      * 随后清空本地缓存数据，并重新加载当前选定的月份数据。
      */
     private void reloadEvents() {
          // 无同步时间时传空字符串，否则传入已存的同步时间
          String syncTime = PrefsHelper.getString(context, SHARED_PREFS_NAME, Me.get().id + "sync");
          if (StringUtils2.isEmpty(syncTime)) {
               presenter.startSyncTask(SYNC_TYPE_FULL, "");
          } else {
               presenter.startSyncTask(SYNC_TYPE_FULL, syncTime);
          }
          synchronized (schemeMap) {
               schemeMap.clear();
               calendarModels.clear();
          }
          // Reloads the page last shown, which is not necessarily today's month.
          loadMonth(currentYearMonth[0], currentYearMonth[1], true);
     }

     private void buildSchemeDates(final List<CalendarModel> models, final int year, final int month) {
          // Parses dates off the main thread. The resulting schemes are handed to the view only in
          // onSuccess.
          TaskManager.execute(models, new TaskManager.TaskCallback<List<CalendarModel>>() {
               @Override
               public void doInBackground(List<CalendarModel> in) throws AbsException {
                    if (in == null || in.size() == 0) {
                         return;
                    }
                    for (int i = 0; i < in.size(); i++) {
                         if (in.get(i).getTimelist() != null) {
                              for (int j = 0; j < in.get(i).getTimelist().size(); j++) {
                                   try {
                                        // Splits dates such as year.MM.dd on literal dots. Entries
                                        // with fewer than three parts are ignored, and unparsable
                                        // numbers are logged and skipped one entry at a time.
                                        String[] dateParts = in.get(i).getTimelist().get(j).split("\\.");
                                        if (dateParts.length > 2) {
                                             int eventYear = Integer.parseInt(dateParts[0]);
                                             int eventMonth = Integer.parseInt(dateParts[1]);
                                             int eventDay = Integer.parseInt(dateParts[2]);
                                             // The lock is reentrant, so the getEventsForDate call
                                             // inside buildCalendar can take it again on this same
                                             // thread.
                                             synchronized (schemeMap) {
                                             Calendar calendar = buildCalendar(eventYear, eventMonth, eventDay);
                                             // Rebuilding a day that already has an entry replaces
                                             // it. Each day's schemes therefore reflect every
                                             // event cached for that day at that moment.
                                             schemeMap.put(calendar.toString(), calendar);
                                             }
                                        }
                                   } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                   }
                              }
                         }
                    }
               }

               @Override
               public void onSuccess(List<CalendarModel> out) {
                    synchronized (schemeMap) {
                         // Passes a copy, so later background passes that change schemeMap do not
                         // alter the map the view already holds.
                         calendarView.setSchemeDate(new HashMap<>(schemeMap));
                    }
               }

               @Override
               public void onError(List<CalendarModel> in, AbsException e) {

               }

               private Calendar buildCalendar(int eventYear, int eventMonth, int eventDay) {
                    Calendar calendar = new Calendar();
                    calendar.setYear(eventYear);
                    calendar.setMonth(eventMonth);
                    calendar.setDay(eventDay);
                    List<CalendarModel> events = getEventsForDate(eventYear, eventMonth, eventDay);
                    for (CalendarModel model : events) {
                         String color = model.getColor();
                         // A colour that is blank or has no '#' gets the fixed value -100. Any
                         // other colour goes to Color.parseColor.
                         int eventColor = StringUtils2.isBlank(color) || !color.contains("#") ? -100
                             : Color.parseColor(color);
                         calendar.addScheme(eventColor, model.title);
                    }
                    return calendar;
               }
          });
     }

     /**
      * The force flag means "show the dialog and ignore the cache", as applied in loadMonthsAround
      * and fetchMonthEvents.
      */
     private void loadMonth(int year, int month, boolean force) {
          // 异步加载月份数据
          loadMonthsAround(year, month, force);
     }

     private void updateSelectedDayEvents(final Calendar selectedDate) {
          final List<CalendarModel> events = new ArrayList<>();
          TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
               @Override
               public void doInBackground(String in) throws AbsException {
                    List<CalendarModel> result = getEventsForDate(selectedDate.getYear(),
                        selectedDate.getMonth(), selectedDate.getDay());
                    events.addAll(result);
               }

               @Override
               public void onSuccess(String out) {
               }

               @Override
               public void onError(String in, AbsException e) {

               }
          });

     }

     @Override
     public void showData(Object result) {
          // Sync results are only logged here. Reloading the display after a sync is done by
          // onCalendarSyncComplete when the bus reports it.
          Log.d("CalendarMonthViewFragment", "同步接口返回----" + result);
     }

     @Override
     public void showError(Object error) {

     }

     @Override
     public void onCalendarOutOfRange(Calendar calendar) {

     }

     @Override
     public void onCalendarSelect(Calendar calendar, boolean isClick) {
          // Shows the "back to today" control only while a month other than today's is on screen.
          updateSelectedDayEvents(calendar);
          if (isCurrentMonth(calendar)) {
               dayView.setVisibility(View.GONE);
          } else {
               dayView.setVisibility(View.VISIBLE);
          }
     }

     @Override
     public void finish() {

     }


     @Override
     public void onYearChange(int year) {
     }

     @Override
     public void onMonthChange(int year, int month) {
          // The header shows the month without padding. For example, 2024 and 3 give "3" and
          // "2024.3".
          currentMonthText.setText(month + "");
          yearMonthText.setText(year + "." + month);
          firstMonthText.setText(CalendarUtils.monthInitial(month));
          // Records the page so that reloads triggered by sync, results or bus events target it.
          currentYearMonth[0] = year;
          currentYearMonth[1] = month;
          // Not forced, so months already cached are not refetched and no dialog appears for them.
          loadMonth(year, month, false);
     }

     public Calendar getSelectedCalendar() {
          // Returns null until onCreateView has built the view.
          return calendarView == null ? null : calendarView.getSelectedCalendar();
     }

     public void openNewEvent() {
          SigninEventTracker.trackZhugeEvent(context, "mailb_calendar_newbuschel");
          Intent intent = new Intent(context, NewEventActivity.class);
          intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.MONTH);
          // The new-event screen opens on the currently selected day. This requires calendarView
          // to exist already.
          intent.putExtra("year", calendarView.getSelectedCalendar().getYear());
          intent.putExtra("month", calendarView.getSelectedCalendar().getMonth());
          intent.putExtra("day", calendarView.getSelectedCalendar().getDay());
          startActivityForResult(intent, REQUEST_CODE_NEW_EVENT);
     }

     @Override
     public void onCalendarClick(Calendar calendar, MonthView calendarView,
                            int left, int top, int width, int height, int offset) {
          // Days with events open a popup listing them; empty days go straight to the new-event
          // screen.
          List<CalendarModel> calendarModels = getEventsForDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
          if (calendarModels.size() > 0) {

               float screenHeight = ScreenUtils.getScreenHeight(context);
               CalendarPopupWindow pop = CalendarPopupWindow.getInstance(context);
               // Dims the host window to 70% alpha while the popup is open. The dismiss listener
               // sets it back to 1.0.
               final WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
               wl.alpha = 0.7f;
               getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置半透明效果
               getActivity().getWindow().setAttributes(wl);
               pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
               int popHeight = MediaUtils.dpToPx(context, 275);
               pop.setHeight(popHeight);
               pop.setFocusable(true);
               pop.setOutsideTouchable(true);
               // A background drawable is set so that the outside-touchable popup can be dismissed
               // by a tap outside it.
               pop.setBackgroundDrawable(new BitmapDrawable());
               pop.setEvents(calendarModels);
               int margin = MediaUtils.dpToPx(context, 5);
               int offsetX = MediaUtils.dpToPx(context, 5);
               int detaOffsetX = 0;
               // Offset 0 moves the anchor right by 5dp and offset 6 moves it left by 5dp; any
               // other offset leaves it centred. For example, with left 100, width 60, offset 0
               // and 5dp equal to 15px, x is 100 + 30 + 15 = 145.
               if (offset == 0) {
                    detaOffsetX = offsetX;
               } else if (offset == 6) {
                    detaOffsetX = -offsetX;
               }
               int x = left + width / 2 + detaOffsetX;
               // The popup opens upward when the cell's bottom edge lies below 60% of the screen
               // height. On a 2000px screen the threshold is 1200, so a cell with top 1150 and
               // height 100 ends at 1250 and opens upward.
               boolean upwords = (top + height) > screenHeight * 3 / 5f;
               // The anchor is set before the popup is shown.
               pop.setAnchor(x, upwords);

               // Upward popups end 20px below the cell's top edge, and downward ones start 20px
               // above its bottom edge, so the popup overlaps the tapped cell slightly.
               pop.showAtLocation(this.calendarView, Gravity.TOP, x, upwords ? (top - popHeight + 20) : (top + height - 20));
               pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                         WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                         wl.alpha = 1.0f;// 0.0-1.0
                         getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                         getActivity().getWindow().setAttributes(wl);
                    }
               });
               // The popup's add button opens a new event for the selected day, the same as
               // tapping an empty day.
               pop.setOnAddClickListener(new CalendarPopupWindow.OnAddClickListener() {
                    @Override
                    public void onAddClicked() {
                         openNewEvent();
                    }
               });
          } else {
               openNewEvent();
          }
     }

     public void setSelectedCalendar(Calendar selectedCalendar) {
          // A null date is ignored and leaves any earlier pending date in place.
          if (selectedCalendar == null) {
               return;
          }
          this.selectedCalendar = selectedCalendar;
          // Before the view exists the date is only stored, and initViews scrolls to it later.
          if (calendarView != null){
               calendarView.scrollToCalendar(this.selectedCalendar.getYear(), this.selectedCalendar.getMonth(), this.selectedCalendar.getDay(), true);
          }
     }


     public void scrollToToday() {
          calendarView.scrollToCurrent(true);
          // Loads today's month without forcing, so a cached month shows at once with no dialog.
          loadMonth(calendarView.getCurYear(), calendarView.getCurMonth(), false);
     }

     @Subscribe
     public void newCreateEvent(CalendarEvent calendarEvent) {
          // Bus events of type 0 open a new event, type 1 opens the given event's details, and
          // type 3 resyncs and reloads. Every other type is ignored.
          switch (calendarEvent.type) {
               case 0:
                    openNewEvent();
                    break;
               case 1:
                    goToDetail(calendarEvent.calendarModel);
                    break;
               case 3:
                    reloadEvents();//重新查询
                    break;
          }
     }

     private void goToDetail(CalendarModel calendarModel) {
          SigninEventTracker
              .logWithContext(mActivity, "事件详情");
          // The full model goes through GlobalCache under "calendarModel"; the intent extras carry
          // only ids, recurrence fields and the date count.
          GlobalCache.getInstance().putCached("calendarModel", calendarModel);
          Intent intent = new Intent(mActivity, CalendarDetailsActivity.class);
          intent.putExtra("mid", calendarModel.getmId());
          intent.putExtra("RecurrenceType", calendarModel.getRecurrenceType());
          intent.putExtra("viewType", CalendarViewSetDailog.CalendarViewEnum.MONTH);
          // Recurrence extras are added only when the model has a recurrence.
          if (calendarModel.getRecurrence() != null) {
               intent.putExtra("RecurrenceType_StartDate", calendarModel.getRecurrence().getStartDate());
               intent.putExtra("RecurrenceType_Interval", calendarModel.getRecurrence().getInterval());
               intent.putExtra("RecurrenceType_NumberOfOccurrences", calendarModel.getRecurrence().getNumberOfOccurrences());
               intent.putExtra("RecurrenceType_EndDate", calendarModel.getRecurrence().getEndDate());
          }
          intent.putExtra("time_listsize", calendarModel.getTimelist().size());
          startActivityForResult(intent, CalendarFragment.REQUEST_DETAIL);
     }

     @Override
     public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
          // Fills the header and the today badge with today's date. This works because
          // onCreateView has already bound these text views.
          java.util.Calendar calendar = java.util.Calendar.getInstance();
          int day = calendar.get(java.util.Calendar.DATE);
          todayText.setText(day + "");
          int year = calendar.get(java.util.Calendar.YEAR);
          int month = calendar.get(java.util.Calendar.MONTH) + 1;
          currentMonthText.setText(month + "");
          yearMonthText.setText(year + "." + month);
          firstMonthText.setText(CalendarUtils.monthInitial(month));
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Any launched activity that returns one of these three result codes triggers a full
          // resync and reload of the shown page.
          if (resultCode == REQUEST_CODE_DETAIL_UPDATE
              || resultCode == REQUEST_CODE_EDIT_UPDATE
              || resultCode == REQUEST_CODE_CALENDAR_REFRESH) {
               reloadEvents();//重新查询
          }
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          NBSFragmentSession.fragmentOnCreateViewBegin(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment", container);
          // The cache is created anew with each view, and before initViews, which starts loading
          // at once.
          calendarModels = new HashMap<>();
          View rootView = inflater.inflate(R.layout.fragment_month_view, container, false);
          // The context has to be set before initViews, because the presenter, the dialog and the
          // permission request all use it.
          context = getActivity();
          initViews(rootView);
          bindClickListeners(rootView);
          // Registered for bus events from onCreateView until onDestroyView.
          BusProvider.getBus().register(this);
          NBSFragmentSession.fragmentOnCreateViewEnd(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment");
          return rootView;
     }

     @Subscribe
     public void onCalendarSyncComplete(EmptyContactBean contact) {
          // Runs when the bus reports a finished sync. It reloads the shown page without forcing
          // and closes any loading dialog left open.
          loadMonth(currentYearMonth[0], currentYearMonth[1], false);
          LoadingDialogManager.getInstance().dismiss();
     }


     @Override
     public void onDestroyView() {
          // Unregisters before the view is torn down, matching the register call in onCreateView.
          BusProvider.getBus().unregister(this);
          super.onDestroyView();
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
          // Performance tracing hooks wrap the super calls in this and the remaining lifecycle
          // methods.
          NBSTraceEngine.startTracingInFragment(CalendarMonthViewFragment.class.getName());
          super.onCreate(savedInstanceState);
          NBSFragmentSession.fragmentOnCreateEnd(CalendarMonthViewFragment.class.getName());
     }

     @Override
     public void onPause() {
          NBSFragmentSession.getInstance().fragmentSessionPause(CalendarMonthViewFragment.class.getName(), isVisible());
          super.onPause();
     }

     @Override
     public void onResume() {
          NBSFragmentSession.fragmentSessionResumeBegin(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment");
          super.onResume();
          NBSFragmentSession.fragmentSessionResumeEnd(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment");
     }

     @Override
     public void onStart() {
          NBSFragmentSession.getInstance().fragmentSessionStarted(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment");
          super.onStart();
          NBSFragmentSession.fragmentStartEnd(CalendarMonthViewFragment.class.getName(),
              "com.aldemex.ui.fragment.CalendarMonthViewFragment");
     }
}
