/*
 * Lets the user create a calendar event, or edit one that arrives as a sticky EventBus
 * CalendarDetailsBean, and sends it through CalendarPresenter. onCreate binds views and reads
 * intent extras, computes default start and end times rounded to a half-hour slot, then registers
 * with EventBus; a pending details bean switches the screen into edit mode. startMillis,
 * endMillis, allDay, duration and dateTimeParts are shared by the all-day switch, the bottom-sheet
 * date/time picker and TimePickerDialog2, and refreshTimeText redraws the time tiles from them.
 * Participants, reminder and place come back through onActivityResult or sticky events, and the
 * changed flag makes finish ask before leaving. The presenter's reply to a save lands in
 * showError, which reads IsSuccess, sets a result and closes.
 */
package com.aldemex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.bean.CalendarDetailsBean;
import com.aldemex.bean.PersonGroup;
import com.aldemex.calendar.bean.CalendarNote;
import com.aldemex.calendar.weiget.CalendarView;
import com.aldemex.dialog.CalendarViewSetDailog;
import com.aldemex.dialog.TimePickerDialog2;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.GetPartPersonInfoByPersonIdsRequest;
import com.aldemex.ui.fragment.CalendarFragment;
import com.aldemex.ui.presenter.CalendarPresenter;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.TimeFormatUtil;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.calendar.api.CalendarView2;
import app.calendarview.listener.OnPagerChangeListener;
import app.calendarview.listener.OnSingleChooseListener;
import app.calendar.util.CalendarUtils;
import app.dialog.factory.DialogFactory;
import app.util2.DateUtils;
import app.util2.DebouncedClickListener;
import app.util2.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建事件
 */
@NBSInstrumented
public class NewEventActivity extends SwipeBackActivity implements View.OnClickListener, CalendarView2 {

    private EditText titleEdit;
    private SwitchCompat allDaySwitch;
    private RelativeLayout startTimeLayout, endTimeLayout, remindLayout,
            repeatLayout, marksLayout, placeLayout;
    private TextView endDateText, endTimeText, startDateText, startTimeText;
    private ImageView timeCenterImage;
    private TextView startValueText, endValueText, remindText, personsHintText,
            personOneText, personTwoText, personsText, determineText,
            dateText, currentTimeText, timeText, repeatText;
    private LinearLayout startTimeContainer, endTimeContainer, calendarContainer;

    private RelativeLayout personnelLayout;
    private BottomSheetDialog bottomSheet;
    private TimePicker timePicker;
    private CalendarView calendarView;
    private EditText placeEdit;

    private EditText noteEdit;
    List<PersonDetail> personList = null;
    CalendarPresenter presenter;

    /**
     * Calendar view style passed in as the "viewType" extra; only used to pick the view-style
     * value in the tracking map built by submitEvent.
     */
    private CalendarViewSetDailog.CalendarViewEnum viewType;
    //默认提醒15分钟
    private String remindValue = "";
    /**
     * Minutes before start sent as the reminder offset when remindValue is neither the no-remind
     * nor the on-time text; overwritten from RemindActivity's "remind_time" extra, or from the
     * presenter in edit mode.
     */
    private int remindMinutes = 15;
    /**
     * Epoch milliseconds of the event's start and end; every time editor writes these, and
     * refreshTimeText and submitEvent read them.
     */
    private long startMillis, endMillis;
    /**
     * Place returned by PlaceActivity or taken from an edited event; submitEvent falls back to it
     * only when placeEdit is empty.
     */
    private String location = "";
    /**
     * True once a CalendarDetailsBean has been received; switches submitEvent to update, changes
     * the all-day day shift and the picker's end-time rule, and chooses the result code in
     * showError.
     */
    private boolean editMode = false;
    private String selectedTime;

    /**
     * The event being edited; its id is sent with the update and returned to the details screen
     * after a successful save.
     */
    private CalendarDetailsBean eventDetails = null;
    //year, month, day, hour, minute
    private int[] dateTimeParts = CalendarUtils.currentDateParts();

    /**
     * Same bean as eventDetails, but assigned even when the delivered bean is null; onClick checks
     * it before opening the participant list.
     */
    private CalendarDetailsBean eventBean = null;
    /**
     * Date passed by the caller as "year"/"month"/"day" extras; a positive year makes initTimes
     * use setDefaultDate. setCalendarDate overwrites these with the date being picked.
     */
    private int year = 0, month = 0, day = 0;
    private boolean allDay = false;
    /**
     * Length of the event in milliseconds; added to a newly picked start time to move the end, in
     * edit mode or for all-day events.
     */
    private long duration = 0L;
    /**
     * Cleared once the user confirms an end time in the picker, so later start-time changes stop
     * moving the end.
     */
    private boolean autoAdjustEnd = true;

    /**
     * Its pattern is what the picker uses to parse and format the "yyyy-MM-dd HH:mm" strings it
     * builds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Dirty flag checked by finish; set by text edits, the all-day switch, the time dialog and
     * returned results, and cleared after edit data loads and before finishing after a save.
     */
    private boolean changed = false;
    /**
     * Attached to the title, place and note fields in initViews; any text change, including one
     * made by setText, marks the form as changed.
     */
    private TextWatcher dirtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changed = true;
        }
    };

    /**
     * Opens a new-event screen with the title pre-filled; initViews copies the "subject" extra
     * into titleEdit when it is not empty.
     */
    public static void start(Activity activity, String initSubject) {
        Intent intent = new Intent(activity, NewEventActivity.class);
        intent.putExtra("subject", initSubject);
        activity.startActivity(intent);
    }

    /**
     * Puts a done button in the title bar; a debounced click picks a confirmation prompt before
     * submitting, or submits at once when no prompt applies.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle("");
        titleBar.setRightBtnText(getResources().getString(R.string.carry_out));
        titleBar.setRightBtnTextColor(R.color.calendar_title_right);
        titleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                String prompt = null;
                // A start in the past combined with participants gets its own prompt, so this case
                // is checked before the two single conditions; if start is in the future and there
                // are no participants, prompt stays null and submitEvent runs directly.
                if (startMillis < System.currentTimeMillis() && (personList != null && personList.size() > 0)) {
                    prompt = AppUtils.getString2(R.string.calendar_create_old_time_meeting_prompt);
                } else if (startMillis < System.currentTimeMillis()) {
                    prompt = AppUtils.getString2(R.string.calendar_create_old_time_prompt);
                } else if (personList != null && personList.size() > 0) {
                    prompt = AppUtils.getString2(R.string.calendar_create_meeting_prompt);
                }
                if (!TextUtils.isEmpty(prompt)) {
                    DialogFactory.createTwoButtonDialog(NewEventActivity.this, "", prompt,
                            AppUtils.getString2(R.string.cancel), null,
                            AppUtils.getString2(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    // Only the confirm button submits; cancel has no listener, so
                                    // the form stays as it is.
                                    submitEvent();
                                }
                            });


                } else {
                    submitEvent();
                }
                Log.d("NewEventActivity", "-----点击完成---");
            }
        });
    }

    /**
     * Leaving with unsaved edits asks for confirmation first; only the dialog's confirm button
     * calls the real finish, so the back path and any other finish call are held until the user
     * agrees.
     */
    @Override
    public void finish() {

        if (changed) {
            DialogFactory.createTwoButtonDialog(this, "", AppUtils.getString2(R.string.calendar_edit_back_prompt),
                    AppUtils.getString2(R.string.cancel), null,
                    AppUtils.getString2(R.string.sure), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            NewEventActivity.super.finish();
                        }
                    });
        } else {
            super.finish();
        }
    }

    /**
     * Builds a CalendarModel from the form and hands it to the presenter, which answers through
     * showData or showError. Nothing is sent when the title is empty; a toast is shown instead.
     */
    private void submitEvent() {
        CalendarModel calendarModel = new CalendarModel();
        if (!TextFormatUtil.isEmpty(titleEdit.getText().toString())) {
            calendarModel.setTitle(titleEdit.getText().toString());
            calendarModel.setWeiAllDay(allDay);
            calendarModel.setStartTime1(DateUtils.formatTimestamp(startMillis, DateUtils.dateMinutePattern));
            calendarModel.setEndTime1(DateUtils.formatTimestamp(endMillis, DateUtils.dateMinutePattern));


            if (personList != null) {
                calendarModel.setList(personList);
            }
            calendarModel.setRemindStr(remindValue);
            // Reminder mapping: the no-remind text turns reminders off, the on-time text turns
            // them on with a 0-minute offset, and any other text uses remindMinutes, for example
            // 15 for the default fifteen-minutes choice.
            if (remindValue.equals(getString(R.string.no_remind))) {
                calendarModel.setReminderSet(false);
                calendarModel.setReminderDueBy(0);
            } else if (remindValue.equals(getString(R.string.time))) {
                calendarModel.setReminderSet(true);
                calendarModel.setReminderDueBy(0);
            } else {
                calendarModel.setReminderSet(true);
                calendarModel.setReminderDueBy(remindMinutes);
            }

            calendarModel.setLocation(TextUtils.isEmpty(placeEdit.getText()) ? location : placeEdit.getText().toString());

            if (!TextFormatUtil.isEmpty(noteEdit.getText().toString())) {
                calendarModel.setBody(noteEdit.getText().toString());

            } else {
                calendarModel.setBody("");

            }

            // The loading dialog stays up until showData or showError dismisses it.
            LoadingDialogManager.getInstance().showLoadingDialog(this, "");
            if (editMode) {
                // Edit mode reuses the edited event's id so the presenter updates that event
                // instead of creating a new one.
                calendarModel.setmId(eventDetails.getData().getId());
                presenter.updateCalendar(calendarModel);
            } else {
                presenter.createCalendar(calendarModel);
            }
            //埋点
            HashMap<String, String> params = new HashMap<>();
            if (viewType == CalendarViewSetDailog.CalendarViewEnum.LIST) {
                params.put("视图样式", "列表");
            } else if (viewType == CalendarViewSetDailog.CalendarViewEnum.DAY) {
                params.put("视图样式", "日");
            } else {
                params.put("视图样式", "月");
            }
            params.put("时间范围", (DateUtils.formatTimestamp(startMillis, DateUtils.dateMinutePattern)) + "/" + (DateUtils.formatTimestamp(endMillis, DateUtils.dateMinutePattern)));
            params.put("日程主题", calendarModel.title);
            // Joins participant ids with commas and no trailing comma, e.g. ids a and b give
            // "a,b"; an empty list records the none marker instead.
            StringBuilder pnames = new StringBuilder();
            if (personList.size() > 0) {
                for (int i = 0; i < personList.size(); i++) {
                    if (i == personList.size() - 1) {
                        pnames.append(personList.get(i).id);
                    } else {
                        pnames.append(personList.get(i).id + ",");
                    }
                }
            } else {
                pnames.append("无");
            }
            params.put("参与人", pnames.toString());
            /*参与人id：多个人员id用“,”隔开*/
            params.put("提醒时间", remindValue);
            params.put("地址", calendarModel.getLocation());
            params.put("备注", calendarModel.getBody());
            SigninEventTracker.trackWithParams(this, "calendar_new", params);

        } else {
            Toast.makeText(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the three screens this activity starts: 101 is the person picker, 102 is
     * RemindActivity and 103 is PlaceActivity. Only 101 requires RESULT_OK; 102 and 103 only need
     * a non-null intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 101 && resultCode == RESULT_OK && intent != null) {
            // The picker's selection comes through GlobalCache rather than the intent; an empty or
            // missing list leaves the current participants untouched.
            List<PersonDetail> persons = (ArrayList<PersonDetail>) GlobalCache.getInstance().getValue();
            if (persons != null && persons.size() > 0) {
                loadPersons(persons);
            }
        }
        if (requestCode == 103 && intent != null) {
            if (!TextFormatUtil.isEmpty(intent.getStringExtra("placemsg"))) {
                location = intent.getStringExtra("placemsg");
                placeEdit.setText(location);
            }

        }
        if (requestCode == 102 && intent != null) {
            // A missing "remind_time" extra yields 0 minutes; the label only changes when the
            // returned text is non-empty, yet the form is marked changed either way.
            remindValue = intent.getStringExtra("remind");
            remindMinutes = intent.getIntExtra("remind_time", 0);
            Log.d("Calendar", "提醒时间多少---" + remindMinutes);
            if (!TextFormatUtil.isEmpty(remindValue)) {
                remindText.setText(remindValue);
            }
            changed = true;
        }
    }

    /**
     * Rebuilds personList from a selection. People with an email are kept as they are; people
     * without one are looked up over the network in one request, and the list is only replaced
     * when that request succeeds with results, so a failed lookup keeps the previous participants.
     */
    private void loadPersons(List<PersonDetail> persons) {
        if (personList == null) {
            personList = new ArrayList<>();
        }
        List<PersonDetail> internalPersons = new ArrayList<>();
        List<PersonDetail> emailPersons = new ArrayList<>();
        for (PersonDetail p : persons) {
            if (TextFormatUtil.isEmpty(p.getEmail())) {
                emailPersons.add(p);
            } else {
                internalPersons.add(p);
            }
        }

        if (emailPersons.size() > 0) {
            LoadingDialogManager.getInstance().showLoadingById(this, R.string.ext_89);
            GetPartPersonInfoByPersonIdsRequest request = new GetPartPersonInfoByPersonIdsRequest(emailPersons, true, null);
            // The reply is observed on the main thread because it clears personList and updates
            // views; the loading dialog is dismissed before any check, so it closes on null or
            // failed replies too.
            NetworkManager.getInstance().performRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<JSONArray>>() {
                @Override
                public void accept(Response<JSONArray> data) throws Exception {
                    LoadingDialogManager.getInstance().dismiss();
                    if (data == null)
                        return;
                    if (data.isSuccess()) {
                        if (request.getResultPersons() != null) {
                            personList.clear();
                            personList.addAll(internalPersons);
                            personList.addAll(request.getResultPersons());
                            updatePersonsView(personList);
                        }
                    }
                }
            });
        } else {
            // With no lookup needed the list is replaced at once.
            personList.clear();
            personList.addAll(internalPersons);
            updatePersonsView(personList);
        }
    }

    /**
     * Order matters: initViews reads the year/month/day extras before initData computes default
     * times from them, listeners are bound before EventBus registration, and registration comes
     * last so a pending sticky event finds all views and the presenter ready.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewEventActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_event);
        initActionBar(this);
        initViews();
        initData();
        bindListeners();
        //注册eventbus接收事件详情页面编辑人员回传数据
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 切割开始结束时间
     */
    private String[] splitDateTime(long millis) {
        String[] dtArr = new String[3];

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        dtArr[0] = DateUtils.getWeekdayName(c.get(Calendar.DAY_OF_WEEK));

        String format = DateUtils.isSameYear(millis, System.currentTimeMillis()) ?
                (DateUtils.isChineseLocale() ? "MM月dd日 HH:mm" : "MM-dd HH:mm") :   //同一年
                (DateUtils.isChineseLocale() ? "yyyy年MM月dd日 HH:mm" : "yyyy-MM-dd HH:mm");   //不同年
        String dt = new SimpleDateFormat(format).format(new Date(millis));
        int i = dt.indexOf(" ");
        dtArr[1] = dt.substring(0, i);
        dtArr[2] = dt.substring(i + 1);
        return dtArr;
    }


    /**
     * 监听,mode:1为结束时间，0为开始时间
     */
    private void bindPickerListeners(final int mode, final TextView textView) {


        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                calendarContainer.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
                dateText.setBackgroundResource(R.drawable.shape_new_event_time_left);
                dateText.setTextColor(getResources().getColor(R.color.white));
                timeText.setBackgroundResource(R.drawable.shape_new_event_time_right_w);
                timeText.setTextColor(getResources().getColor(R.color.mail_title_right_bg));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                calendarContainer.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);

                dateText.setBackgroundResource(R.drawable.shape_new_event_time_left_w);
                dateText.setTextColor(getResources().getColor(R.color.mail_title_right_bg));
                timeText.setBackgroundResource(R.drawable.shape_new_event_time_right);
                timeText.setTextColor(getResources().getColor(R.color.white));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        determineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String date = null;
                String time = null;

                if (calendarView != null) {
                    CalendarNote singleDate = calendarView.getSingleDate();
                    date = singleDate.getDateParts()[0] + "-" + UiUtils.padTwoDigits(singleDate.getDateParts()[1]) + "-" + UiUtils.padTwoDigits(singleDate.getDateParts()[2]);
                }
                if (timePicker != null) {
                    Integer currentHour = timePicker.getCurrentHour();
                    Integer currentMinute = timePicker.getCurrentMinute();
                    time = UiUtils.padTwoDigits(currentHour) + ":" + UiUtils.padTwoDigits(currentMinute);
                }

                // The saved value is built from dateTimeParts, which the calendar's single-choose
                // listener and setCalendarDate keep current, plus the picker time, e.g. parts
                // 2025,3,7 and 09:30 give "2025-03-07 09:30".
                String dateTime = dateTimeParts[0] + "-" + UiUtils.padTwoDigits(dateTimeParts[1]) + "-" + UiUtils.padTwoDigits(dateTimeParts[2]) + " " + time;
                // An end time is refused, with the sheet left open, when it is not after the start
                // shown in startValueText; an accepted end time turns off automatic end
                // adjustment.
                if (mode == 1 && !TextUtils.isEmpty(startValueText.getText().toString())) {
                    if (DateUtils.isNotBefore(startValueText.getText().toString(), dateTime)) {
                        Toast.makeText(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text3), Toast.LENGTH_SHORT).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        autoAdjustEnd = false;
                    }
                }
                textView.setText(dateTime);
                if (mode == 0) {
                    startMillis = TimeFormatUtil.parseToMillis(dateTime, dateFormat.toPattern());
                } else {
                    endMillis = TimeFormatUtil.parseToMillis(dateTime, dateFormat.toPattern());
                }
                // Choosing a start while autoAdjustEnd holds also moves the end: by the stored
                // duration in edit mode or for all-day events, otherwise to one hour later, e.g.
                // start 09:30 gives end 10:30.
                if (mode == 0 && autoAdjustEnd) {
                    long endTime;
                    if (editMode) {
                        endTime = TimeFormatUtil.parseToMillis(dateTime, dateFormat.toPattern()) + duration;
                    } else {
                        if (allDay) {
                            endTime = TimeFormatUtil.parseToMillis(dateTime, dateFormat.toPattern()) + duration;
                        } else {
                            endTime = TimeFormatUtil.parseToMillis(dateTime, dateFormat.toPattern()) + 60 * 60 * 1000L;
                        }
                    }
                    String format = TimeFormatUtil.formatMillis(endTime, dateFormat.toPattern());
                    endValueText.setText(format);
                    endMillis = endTime;
                }
                refreshTimeText();

                bottomSheet.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Keeps the month header in "year.MM" form as the calendar pages, e.g. 2025.03.
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                currentTimeText.setText(date[0] + "." + UiUtils.padTwoDigits(date[1]));
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, CalendarNote date) {
                // Only the date parts change here; hour and minute in dateTimeParts are kept for
                // the default-slot logic.
                dateTimeParts[0] = date.getDateParts()[0];
                dateTimeParts[1] = date.getDateParts()[1];
                dateTimeParts[2] = date.getDateParts()[2];
                dateText.setText(date.getDateParts()[0] + "-" + UiUtils.padTwoDigits(date.getDateParts()[1]) + "-" + UiUtils.padTwoDigits(date.getDateParts()[2]));
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                timeText.setText(UiUtils.padTwoDigits(hour) + ":" + UiUtils.padTwoDigits(minute));
            }
        });

    }


    /**
     * 捕获点击事件
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            //参与人
            case R.id.rl_personnel:
                // Puts the current participants in GlobalCache before either participant screen
                // opens; onActivityResult reads the picker's result back from the same cache.
                GlobalCache.getInstance().setValue(personList);
                if (!editMode) {
                    //添加参与人
                    SigninEventTracker.logWithContext(this, "新建事件_添加人员");
                    Intent selectIntent = new Intent(this, PersonContactsSelectActivity.class);
                    selectIntent.putExtra("is_initselectpersononcreate_choice", true);
                    Bundle bundle = new Bundle();
                    PersonContactResultBackType type = new PersonContactResultBackType();
                    type.setNeedPersonListBack(true);
                    bundle.putSerializable("personcontactselect_needresult_type", type);
                    selectIntent.putExtras(bundle);
                    startActivityForResult(selectIntent, 101);

                } else {
                    //查看人员列表
                    SigninEventTracker.logWithContext(this, "事件详情_查看人员列表");
                    if (eventBean != null) {
                        // In edit mode the participant list is handed over as a sticky PersonGroup
                        // with the event id; edited people come back through the sticky
                        // List<PersonDetail> subscriber.
                        EventBus.getDefault().postSticky(new PersonGroup(personList, eventBean.getData().getId()));
                        Intent intent = new Intent(this, CalendarPersonnelActivity.class);
                        intent.putExtra("showOrUpdate", "update");
                        startActivity(intent);
                    }
                }
                break;
            //打开地点界面
            case R.id.rl_place:
                SigninEventTracker.logWithContext(this, "新建事件_添加地点");
                Intent placeIntent = new Intent(this, PlaceActivity.class);
                Bundle placeBundle = new Bundle();
                placeBundle.putString("place", placeEdit.getText().toString().trim());
                placeIntent.putExtra("bundle", placeBundle);
                startActivityForResult(placeIntent, 103);
                break;
            case R.id.rl_new_event_start_time:
                //隐藏键盘
                KeyboardUtils.hideKeyboard(this);
                // Highlights the start tile and resets the end tile before opening the dialog; the
                // end-time case mirrors this.
                startTimeLayout.setBackgroundColor(getResources().getColor(R.color.calendar_text_blue));
                startDateText.setTextColor(getResources().getColor(R.color.white));
                startTimeText.setTextColor(getResources().getColor(R.color.white));
                endTimeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                endDateText.setTextColor(getResources().getColor(R.color.calendar_new_event_text_black));
                endTimeText.setTextColor(getResources().getColor(R.color.calendar_new_event_text_black));
                timeCenterImage.setImageResource(R.drawable.icon_time_bg_left_blue);
                showTimeDialog(true);
                break;
            case R.id.rl_new_event_end_time:
                //隐藏键盘
                KeyboardUtils.hideKeyboard(this);
                endTimeLayout.setBackgroundColor(getResources().getColor(R.color.calendar_text_blue));
                endDateText.setTextColor(getResources().getColor(R.color.white));
                endTimeText.setTextColor(getResources().getColor(R.color.white));
                startTimeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                startDateText.setTextColor(getResources().getColor(R.color.calendar_new_event_text_black));
                startTimeText.setTextColor(getResources().getColor(R.color.calendar_new_event_text_black));
                timeCenterImage.setImageResource(R.drawable.icon_time_bg_right_blue);
                showTimeDialog(false);
                break;
            case R.id.rl_remind:
                //添加提醒
                SigninEventTracker.logWithContext(this, "新建事件_添加提醒");
                Intent remindIntent = new Intent(this, RemindActivity.class);
                Bundle remindBundle = new Bundle();
                remindBundle.putString("remind", remindValue);
                remindIntent.putExtra("bundle", remindBundle);
                startActivityForResult(remindIntent, 102);
                break;
            case R.id.rl_repetition:
                // Only records the tap; this row opens nothing.
                SigninEventTracker.logWithContext(this, "新建事件_添加重复");
                break;
            case R.id.ll_start_time:
                SigninEventTracker.logWithContext(this, "新建事件_设置开始结束时间");
                showDateTimeDialog(0, startValueText.getText().toString(), startValueText);
                break;
            case R.id.ll_end_time:
                showDateTimeDialog(1, endValueText.getText().toString(), endValueText);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 选择参与人后
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void selectPersonDetailsCallBack(List<PersonDetail> pds) {
        if (pds != null) {
            if (pds.size() > 0) {
                loadPersons(pds);
            } else {
                personList = pds;
                updatePersonsView(pds);
            }
            changed = true;
        }
    }

    /**
     * 接收事件详情数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void userEventBus(CalendarDetailsBean calendarDetailsBean) {
        eventBean = calendarDetailsBean;
        if (calendarDetailsBean != null) {
            editMode = true;
            titleBar.setTopTitle("");
            eventDetails = calendarDetailsBean;
            titleEdit.setText(calendarDetailsBean.getData().getSubject());
            if (!TextFormatUtil.isEmpty(calendarDetailsBean.getData().getSubject())) {
                titleEdit.setSelection(calendarDetailsBean.getData().getSubject().length());
            }
            allDay = calendarDetailsBean.getData().isIsAllDayEvent();
            allDaySwitch.setChecked(allDay);
            // setChecked above may already have run the all-day listener with the old times; these
            // assignments and the duration below overwrite whatever it computed.
            startMillis = calendarDetailsBean.getData().getStart();
            endMillis = calendarDetailsBean.getData().getEnd();
            // All-day events are shown starting at midnight of their start and end days; seconds
            // and milliseconds of the stored times are left as they were.
            if (allDay) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startMillis);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                startMillis = c.getTimeInMillis();

                c.setTimeInMillis(endMillis);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                endMillis = c.getTimeInMillis();
            }
            refreshTimeText();
            // Duration comes from the raw stored times, not the midnight-aligned ones, so a picked
            // start keeps the event's original length.
            duration = calendarDetailsBean.getData().getEnd() - calendarDetailsBean.getData().getStart();

            if (calendarDetailsBean.getData().isIsReminderSet()) {
                // The reminder label is derived by the presenter from the start time minus
                // ReminderDueBy; remindMinutes is then recovered from that label below.
                remindText.setText(presenter.getReminderText(calendarDetailsBean.getData().getStart() - calendarDetailsBean.getData().getReminderDueBy()));
                remindValue = presenter.getReminderText(calendarDetailsBean.getData().getStart() - calendarDetailsBean.getData().getReminderDueBy());
            } else {
                remindText.setHint(getResources().getString(R.string.fifteen_minutes_ago));
                remindValue = getResources().getString(R.string.fifteen_minutes_ago);
            }
            remindMinutes = presenter.getReminderMinutes(remindValue);
            if (!TextFormatUtil.isEmpty(calendarDetailsBean.getData().getLocation())) {
                location = calendarDetailsBean.getData().getLocation();
                placeEdit.setText(location);

            }
            if (!TextFormatUtil.isEmpty(calendarDetailsBean.getData().getBody())) {
                noteEdit.setText(calendarDetailsBean.getData().getBody());

            } else {
                // The preview text becomes only a hint, and only when it is non-empty and not the
                // literal "undefined".
                boolean left = !TextFormatUtil.isEmpty(calendarDetailsBean.getData().getPreviewText());
                boolean right = !"undefined".equals(calendarDetailsBean.getData().getPreviewText());
                if (left & right) {
                    noteEdit.setHint(calendarDetailsBean.getData().getPreviewText());
                }
            }

            // Attendees are added to personList as-is without the email lookup in loadPersons; the
            // organizer email read here is not used afterwards.
            if (calendarDetailsBean.getData().getRequiredAttendees() != null && calendarDetailsBean.getData().getRequiredAttendees().size() > 0) {
                if (personList == null) {
                    personList = new ArrayList<>();
                }
                String organizerEmail = "";
                if (calendarDetailsBean.getData().getOrganizer() != null) {
                    organizerEmail = calendarDetailsBean.getData().getOrganizer().getEmail();
                }
                for (CalendarDetailsBean.DataBean.RequiredAttendeesBean bean : eventDetails.getData().getRequiredAttendees()) {
                    PersonDetail p = new PersonDetail();
                    p.id = bean.getUserID();
                    p.name = bean.getName();
                    p.setEmail(bean.getEmail());
                    personList.add(p);
                }
                updatePersonsView(personList);
            }
        }
        // Clears the flag that this method's own setText calls raised, so closing without edits
        // does not prompt.
        changed = false;
    }

    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        remindValue = getResources().getString(R.string.fifteen_minutes_ago);
        presenter = new CalendarPresenter(this);
        presenter.setListener(this);
        personList = new ArrayList<>();

        viewType = (CalendarViewSetDailog.CalendarViewEnum) getIntent().getSerializableExtra("viewType");
        selectedTime = getIntent().getStringExtra("currentSelectedTime");//当前时间
        initTimes();

        if (getIntent().hasExtra("startTime") && getIntent().hasExtra("endTime")) {
            startMillis = getIntent().getLongExtra("startTime", 0);
            endMillis = getIntent().getLongExtra("endTime", 0);
            refreshTimeText();
        }
    }

    /**
     * 添加监听
     */
    private void bindListeners() {
        personnelLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        startTimeContainer.setOnClickListener(this);
        endTimeContainer.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SigninEventTracker.logWithContext(NewEventActivity.this, "新建事件_添加标题");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SigninEventTracker.logWithContext(NewEventActivity.this, "新建事件_添加备注");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //全天开关
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SigninEventTracker.logWithContext(NewEventActivity.this, "新建事件_全天事件");
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(startMillis);
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(endMillis);
                if (isChecked) {
                    allDay = true;
                    c1.set(Calendar.HOUR_OF_DAY, 0);
                    c1.set(Calendar.MINUTE, 0);
                    c2.set(Calendar.HOUR_OF_DAY, 0);
                    c2.set(Calendar.MINUTE, 0);
                    if (editMode) {
                        c2.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    allDay = false;
                    if (editMode) {
                        c2.add(Calendar.DAY_OF_MONTH, -1);
                    }
                    // e.g. 14:45 gives 15:00 to 16:00 and 14:10 gives 14:30 to 15:30; a minute of
                    // exactly 30 takes the second branch.
                    if (dateTimeParts[4] > 30) {
                        c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
                        c1.set(Calendar.MINUTE, 0);
                        c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 2);
                        c2.set(Calendar.MINUTE, 0);
                    } else {
                        c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3]);
                        c1.set(Calendar.MINUTE, 30);
                        c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
                        c2.set(Calendar.MINUTE, 30);
                    }
                }
                startMillis = c1.getTimeInMillis();
                endMillis = c2.getTimeInMillis();
                refreshTimeText();
                duration = endMillis - startMillis;
                changed = true;
            }
        });
    }

    /**
     * 初始化时间
     * 根据当前时间，向后取30分钟
     */
    public void setDefaultDate() {

        // Starts from the caller's date; Calendar months are 0-based, hence month - 1. Hour and
        // minute come from the current time and are replaced below.
        Calendar c1 = Calendar.getInstance();
        c1.set(year, month - 1, day);//开始时间
        Calendar c2 = Calendar.getInstance();
        c2.set(year, month - 1, day);//结束时间

        // Same half-hour rounding as initTimes, with special cases where the next slot crosses
        // midnight. Example: 22:40 gives 23:00 to 00:00 on the next day. 23:40 gives 00:00–01:00
        // on the next day, and 23:10 gives 23:30 that day to 00:30 the next, because the start
        // is moved back to that day. The single & evaluates both sides with no
        // short-circuit, which gives the same result here because both operands are side-effect
        // free.
        if (dateTimeParts[3] == 22 & dateTimeParts[4] > 30) {
            c1.set(Calendar.HOUR_OF_DAY, 23);
            c1.set(Calendar.MINUTE, 0);
            c2.add(Calendar.DAY_OF_MONTH, 1);
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.set(Calendar.MINUTE, 0);
        } else if (dateTimeParts[3] == 23) {
            c1.add(Calendar.DAY_OF_MONTH, 1);
            //因为换了日期，所以结束时间需要加一天
            c2.add(Calendar.DAY_OF_MONTH, 1);
            if (dateTimeParts[4] > 30) {

                c1.set(Calendar.HOUR_OF_DAY, 0);
                c1.set(Calendar.MINUTE, 0);
                c2.set(Calendar.HOUR_OF_DAY, 1);
                c2.set(Calendar.MINUTE, 0);
            } else {
                c1.add(Calendar.DAY_OF_MONTH, -1);
                c1.set(Calendar.HOUR_OF_DAY, 23);
                c1.set(Calendar.MINUTE, 30);
                c2.set(Calendar.HOUR_OF_DAY, 0);
                c2.set(Calendar.MINUTE, 30);
            }
        } else if (dateTimeParts[4] > 30) {
            c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
            c1.set(Calendar.MINUTE, 0);
            c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 2);
            c2.set(Calendar.MINUTE, 0);
        } else {
            c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3]);
            c1.set(Calendar.MINUTE, 30);
            c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
            c2.set(Calendar.MINUTE, 30);
        }
        startMillis = c1.getTimeInMillis();
        endMillis = c2.getTimeInMillis();
        refreshTimeText();
    }

    /**
     * 初始化开始结束时间
     */
    private void initTimes() {
        if (year > 0) {
            setDefaultDate();
        } else {
            long now = System.currentTimeMillis();
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(now);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(now);

            if (dateTimeParts[4] > 30) {
                c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
                c1.set(Calendar.MINUTE, 0);
                c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 2);
                c2.set(Calendar.MINUTE, 0);
            } else {
                c1.set(Calendar.HOUR_OF_DAY, dateTimeParts[3]);
                c1.set(Calendar.MINUTE, 30);
                c2.set(Calendar.HOUR_OF_DAY, dateTimeParts[3] + 1);
                c2.set(Calendar.MINUTE, 30);
            }
            startMillis = c1.getTimeInMillis();
            endMillis = c2.getTimeInMillis();
        }
        refreshTimeText();
    }

    /**
     * 寻找控件
     */
    private void initViews() {
        //事件主题
        titleEdit = findViewById(R.id.et_new_event_title);
        allDaySwitch = findViewById(R.id.switch_allow);
        startTimeLayout = findViewById(R.id.rl_new_event_start_time);
        endTimeLayout = findViewById(R.id.rl_new_event_end_time);
        endDateText = findViewById(R.id.tv_endTime_month_day);
        endTimeText = findViewById(R.id.tv_endTime_house_min);
        startDateText = findViewById(R.id.tv_startTime_month_day);
        startTimeText = findViewById(R.id.tv_startTime_house_min);
        timeCenterImage = findViewById(R.id.iv_calendar_time_center);
        //开始时间内容
        startValueText = findViewById(R.id.tv_start_time);
        endValueText = findViewById(R.id.tv_end_time);
        //参与人布局
        personnelLayout = findViewById(R.id.rl_personnel);
        //参与人文字
        personsHintText = findViewById(R.id.tv_event_persons);
        //第一个参与人
        personOneText = findViewById(R.id.tv_person_one);
        //第二个参与人
        personTwoText = findViewById(R.id.tv_person_two);
        //共几名参与人
        personsText = findViewById(R.id.tv_event_persons_new);
        //事件提醒
        remindLayout = findViewById(R.id.rl_remind);
        //提醒提示
        remindText = findViewById(R.id.tv_event_remind_time);

        //地点
        placeLayout = findViewById(R.id.rl_place);
        placeEdit = findViewById(R.id.tv_event_place);

        startTimeContainer = findViewById(R.id.ll_start_time);
        endTimeContainer = findViewById(R.id.ll_end_time);
        //备注
        noteEdit = findViewById(R.id.et_note);
        //重复
        repeatLayout = findViewById(R.id.rl_repetition);
        marksLayout = findViewById(R.id.rl_marks);
        repeatText = findViewById(R.id.tv_event_repetition);
        if (getIntent() != null && !TextFormatUtil.isEmpty(getIntent().getStringExtra("subject"))) {
            titleEdit.setText(getIntent().getStringExtra("subject"));
        }
        if (getIntent() != null) {
            year = getIntent().getIntExtra("year", 0);
            month = getIntent().getIntExtra("month", 0);
            day = getIntent().getIntExtra("day", 0);
        }

        titleEdit.addTextChangedListener(dirtyWatcher);//主题
        placeEdit.addTextChangedListener(dirtyWatcher);
        noteEdit.addTextChangedListener(dirtyWatcher);
    }

    /**
     * 更新参与人
     */
    private void updatePersonsView(List<PersonDetail> candidates) {

        if (candidates.size() > 0) {

            personsHintText.setVisibility(View.GONE);
            personsText.setVisibility(View.VISIBLE);//参与人数
            personOneText.setVisibility(View.VISIBLE);//第一个参与人
            personsText.setText(candidates.size() + AppUtils.getString2(R.string.person_party));
            personOneText.setText(candidates.get(0).name);

            if (candidates.size() > 1) {
                personTwoText.setVisibility(View.VISIBLE);
                personTwoText.setText(candidates.get(1).name);
            } else {
                personTwoText.setVisibility(View.GONE);
            }
        } else {
            personsHintText.setVisibility(View.VISIBLE);
            personsHintText.setText(AppUtils.getString2(R.string.add_the_participants));
            //参与人数
            personsText.setVisibility(View.GONE);
            //第一个参与人
            personOneText.setVisibility(View.GONE);
            //第二参与人
            personTwoText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新开始、结束时间
     */
    private void refreshTimeText() {
        if (startMillis > 0) {
            String[] dateTime = splitDateTime(startMillis);
            startDateText.setText(dateTime[1] + "  " + dateTime[0]);
            startTimeText.setText(dateTime[2]);
        }
        if (endMillis > 0) {
            String[] dateTime = splitDateTime(endMillis);
            endDateText.setText(dateTime[1] + "  " + dateTime[0]);
            endTimeText.setText(dateTime[2]);
        }
    }


    /**
     * 弹出选择框  mode:0为开始时间，1为结束时间
     */
    private void showDateTimeDialog(int mode, String dateTime, TextView textView) {
        bottomSheet = new BottomSheetDialog(NewEventActivity.this);
        bottomSheet.setCancelable(true);
        bottomSheet.setContentView(R.layout.dialog_layout);
        bottomSheet.show();
        calendarView = bottomSheet.findViewById(R.id.calendar);
        currentTimeText = bottomSheet.findViewById(R.id.tv_current_time);
        dateText = bottomSheet.findViewById(R.id.tv_date);
        timeText = bottomSheet.findViewById(com.aldemex.vvsdk.R.id.tv_time);
        calendarContainer = bottomSheet.findViewById(R.id.ll_calendar_view);
        timePicker = bottomSheet.findViewById(R.id.timepicker);
        determineText = bottomSheet.findViewById(R.id.tv_determine); //确定

        dateText.setText(dateTime.substring(0, 10));
        timeText.setText(dateTime.substring(11));
        timePicker.setIs24HourView(true);

        try {
            // "09:30" splits into hour 9 and minute 30; text that is not a number falls back to
            // the current hour and minute kept in dateTimeParts.
            int hour = Integer.parseInt(timeText.getText().toString().substring(0, 2));
            int minute = Integer.parseInt(timeText.getText().toString().substring(3));
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);

        } catch (NumberFormatException e) {

            e.printStackTrace();
            timePicker.setCurrentHour(dateTimeParts[3]);
            timePicker.setCurrentMinute(dateTimeParts[4]);
        }
        currentTimeText.setText(dateTimeParts[0] + "." + UiUtils.padTwoDigits(dateTimeParts[1]));//顶部显示的年月

        setCalendarDate(dateTime);
        //对控件进行监听
        bindPickerListeners(mode, textView);
    }

    /**
     * 日历初始化时间
     */
    private void setCalendarDate(String dateTime) {
        int[] selectedDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            selectedDate = CalendarUtils.toDateParts(sdf.parse(dateTime));
            if (selectedDate != null & selectedDate.length >= 3) {
                year = selectedDate[0];
                month = selectedDate[1];
                day = selectedDate[2];
                dateTimeParts[0] = selectedDate[0];
                dateTimeParts[1] = selectedDate[1];
                dateTimeParts[2] = selectedDate[2];
            }
        } catch (ParseException e) {
            e.printStackTrace();
            year = month = day = 0;
        }
        if (year > 0) {
            calendarView.setMonthRange("1970.1", "2038.12");
            calendarView.setDayRange("1970.10.10", "2038.10.10");
            calendarView.setInitMonth(year + "." + month);
            calendarView.setSelectedDate(year + "." + month + "." + day);
            calendarView.init();
        } else {
            calendarView.setMonthRange("1970.1", "2038.12");
            calendarView.setDayRange("1970.10.10", "2038.10.10");
            calendarView.setInitMonth(dateTimeParts[0] + "." + dateTimeParts[1]);
            calendarView.setSelectedDate(dateTimeParts[0] + "." + dateTimeParts[1] + "." + dateTimeParts[2]);
            calendarView.init();
        }
    }


    /**
     * 弹出TimePickerDialog2，显示开始时间或结束时间选择
     */
    private void showTimeDialog(boolean predict) {
        TimePickerDialog2 timePickerDialog = new TimePickerDialog2(NewEventActivity.this, allDay, startMillis, endMillis, predict);
        timePickerDialog.setListener(new TimePickerDialog2.OnTimeConfirmedListener() {
            @Override
            public void onTimeConfirmed(long start, long end, boolean allDayVal) {
                // setChecked can run the all-day switch listener, which rewrites the times; the
                // assignments that follow replace its values with the confirmed ones, then all-day
                // results are moved to midnight.
                allDay = allDayVal;
                allDaySwitch.setChecked(allDay);
                startMillis = start;
                endMillis = end;
                if (allDay) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(start);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    startMillis = c.getTimeInMillis();

                    c.setTimeInMillis(end);
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    endMillis = c.getTimeInMillis();
                }
                refreshTimeText();
                changed = true;
            }
        });
        timePickerDialog.show();
    }


    /**
     * 保存日程失败
     */
    @Override
    public void showData(Object obj) {
        LoadingDialogManager.getInstance().dismiss();
        if (editMode) {
            ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text5));

        } else {
            ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text7));

        }
    }

    @Override
    public void showError(Object obj) {
        // Cleared first so the finish calls below close at once instead of asking to discard
        // changes.
        changed = false;
        LoadingDialogManager.getInstance().dismiss();
        JSONObject jsonObj = null;
        try {
            jsonObj = NBSJSONObjectInstrumentation.init((String) obj);
            boolean IsSuccess = jsonObj.optBoolean("IsSuccess");
            if (editMode) {
                //变更过
                if (IsSuccess) {
                    ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text4));
                    //部分更新，告知详情页面
                    Intent intent = new Intent();
                    intent.putExtra("Event", "up");
                    if (eventDetails != null) {
                        intent.putExtra("id", eventDetails.getData().getId());
                    }
                    setResult(CalendarDetailsActivity.editResultCode, intent);
                    finish();
                } else {
                    ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text5) + "---" + jsonObj.optString("Message"));
                }

            } else {
                if (IsSuccess) {
                    ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text6));
                    //部分更新，告知月视图页面
                    Intent intent = new Intent();
                    intent.putExtra("Event", "new");
                    setResult(CalendarFragment.REQUEST_NEW_EVENT, intent);
                    finish();
                } else {
                    ToastUtils2.showShortToast(NewEventActivity.this, getResources().getString(R.string.calendar_toast_text7) + "---" + jsonObj.optString("Message"));

                }
            }
        } catch (JSONException e1) {
        }
    }

    public void finish2() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewEventActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Removes every sticky event, not only this screen's, so a later opening does not receive
        // the same event bean again and start in edit mode.
        super.onDestroy();
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewEventActivity.class.getName());
        super.onStop();
        GlobalCache.getInstance().clearValue();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewEventActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewEventActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewEventActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
