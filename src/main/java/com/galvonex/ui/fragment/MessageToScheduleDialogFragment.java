/*
 * Lets the user turn a chat message or a piece of text into a scheduled item from a bottom popup,
 * choosing either one to three hours from now or a day, hour and five-minute slot, plus a set of
 * collaborators. onViewCreated records startTime, builds the four pickers and wires two LiveData
 * values: dayOption swaps which pickers are visible and, for today, calls adjustTimePickers, while
 * selectedPersonIds drives the collaborator count label. Arguments from either factory preset the
 * time and the collaborators. The person selector returns ids through GlobalCache into
 * onActivityResult, and submitSchedule turns the picker state into JSON via getStartTimeMillis and
 * posts it with NetworkManager.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.view.BottomPopupDialog;
import com.galvonex.ui.view.TimePicker;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * State lives in the pickers and the two LiveData fields; startTime must be set in onViewCreated
 * before any picker binds a row or any adjustment runs, since both read it.
 */
@NBSInstrumented
public class MessageToScheduleDialogFragment extends DialogFragment {

    /**
     * Moment the view was created; day labels, the today lower bound in adjustTimePickers and the
     * absolute result of getStartTimeMillis all derive from it, so a dialog left open keeps this
     * old reference time.
     */
    private LocalDateTime startTime;
    /**
     * Day picker positions: 0 means relative hours, 1 today, 2 tomorrow, and any position p means
     * startTime plus p - 1 days.
     */
    private TimePicker dayPicker;
    private TimePicker hoursLaterPicker;
    private TimePicker hourPicker;
    private TimePicker minutePicker;

    private TextView collaboratorsText;

    /**
     * Mirrors the day picker position; set by its listener and by preset code, and observed in
     * onViewCreated to switch picker visibility.
     */
    private MutableLiveData<Integer> dayOption = new MutableLiveData<>();
    /**
     * Collaborator ids; null until set by preset arguments or a selector result, and readers treat
     * null as an empty list.
     */
    private MutableLiveData<List<String>> selectedPersonIds = new MutableLiveData<>();

    /**
     * Base styling for every picker; each builder takes a fresh instance and then sets looping,
     * unit and adapter on it.
     */
    static TimePicker.PickerParams defaultPickerParams() {
        TimePicker.PickerParams params = new TimePicker.PickerParams();
        params.setCenterIndex(1);
        params.setVisibleCount(5);
        params.setItemHeight(44);
        params.setNormalColor(Color.parseColor("#889AA4"));
        params.setSelectedColor(Color.parseColor("#3CBAFF"));
        params.setNormalTextSize(16);
        params.setSelectedTextSize(20);
        return params;
    }

    /**
     * Hour picker with 24 looping rows whose position equals the hour, so getSelectedPos can be
     * used directly as the hour value.
     */
    private TimePicker.PickerParams hourPickerParams() {
        TimePicker.PickerParams params = defaultPickerParams();
        params.setLoop(true);
        params.setUnitResId(R.string.picker_unit_hour);
        params.setAdapter(new TimePicker.PickerDataSource() {
            @Override
            public void bindItem(TextView textView, int position) {
                textView.setText(String.format(Locale.US, "%02d", position));
            }

            @Override
            public int getItemCount() {
                return 24;
            }
        });
        // An hour change re-checks that today's chosen time is still later than startTime.
        params.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                adjustTimePickers(true, false);
            }
        });
        return params;
    }

    /**
     * Relative-hours picker, shown only for day option 0; three non-looping rows where position p
     * means p + 1 hours.
     */
    private TimePicker.PickerParams hoursLaterPickerParams() {
        TimePicker.PickerParams params = defaultPickerParams();
        params.setLoop(false);
        params.setUnitResId(R.string.hours_later);
        params.setAdapter(new TimePicker.PickerDataSource() {
            @Override
            public void bindItem(TextView textView, int position) {
                // position 0, 1, 2; 1, 2, 3
                textView.setText(String.valueOf(position + 1));
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        return params;
    }

    /**
     * Minute picker with 12 looping rows in five-minute steps, so minutes = position * 5 and 55 is
     * the last row.
     */
    private TimePicker.PickerParams minutePickerParams() {
        TimePicker.PickerParams params = defaultPickerParams();
        params.setLoop(true);
        params.setUnitResId(R.string.picker_unit_minute);
        params.setAdapter(new TimePicker.PickerDataSource() {
            @Override
            public void bindItem(TextView textView, int position) {
                // position 0, 1; 0, 5
                textView.setText(String.format(Locale.US, "%02d", position * 5));
            }

            @Override
            public int getItemCount() {
                return 12;
            }
        });
        // A minute change runs the same today check through the byMinute path.
        params.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                adjustTimePickers(false, true);
            }
        });
        return params;
    }

    /**
     * Returns either a duration or an absolute time: option 0 yields milliseconds of delay, any
     * other option yields epoch milliseconds in the system zone.
     */
    private long getStartTimeMillis() {
        int dayOption = dayPicker.getSelectedPos();
        if (dayOption == 0) {
            // relative offset of 1 hour, 2 hours or 3 hours
            int hoursLater = hoursLaterPicker.getSelectedPos() + 1;
            // Example: position 1 gives 2 hours, 2 * 3,600,000 = 7,200,000 ms; the largest value,
            // 10,800,000, stays well inside int range.
            return hoursLater * 1000 * 60 * 60;
        }

        // Hour and minute pickers are read only for day options of 1 and above.
        int requiredHour = hourPicker.getSelectedPos();
        int requiredMinutes = minutePicker.getSelectedPos() * 5;

        // Position p offsets startTime by p - 1 days; for example option 2, hour row 9 and minute
        // row 6 give tomorrow at 09:30:00 local, converted through epoch seconds times 1000.
        return startTime.plusDays(dayOption - 1)
                .withHour(requiredHour)
                .withMinute(requiredMinutes)
                .withSecond(0)
                .withNano(0)
                .atZone(ZoneId.systemDefault())
                .toEpochSecond() * 1000;
    }

    /**
     * Configures the day picker in place instead of returning params, because its labels and
     * listener depend on fragment state.
     */
    private void setupDayPicker(TimePicker picker) {
        TimePicker.PickerParams params = defaultPickerParams();
        params.setLoop(false);
        params.setAdapter(new TimePicker.PickerDataSource() {
            @Override
            public void bindItem(TextView textView, int position) {
                // Rows 0 to 2 use fixed strings; later rows format startTime plus p - 1 days with
                // a localized month-day pattern, so row 3 shows the date two days ahead.
                Object date;
                switch (position) {
                    case 0:
                        date = getString(R.string.reminds_later);
                        break;
                    case 1:
                        date = getString(R.string.today1);
                        break;
                    case 2:
                        date = getString(R.string.tomorrow);
                        break;
                    default:
                        date = startTime.plusDays(position - 1)
                                .format(
                                        DateTimeFormatter.ofPattern(
                                                getString(R.string.date_formatter_m_d)
                                        )
                                );
                }
                textView.setText((String) date);
            }

            @Override
            public int getItemCount() {
                // 100 rows reach a day offset of 98; onViewCreated only presets dates with
                // daysBetween < 99, so the position daysBetween + 1 stays within these rows.
                return 100;
            }
        });

        params.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // LiveData notifies observers even for an equal value, so this comparison avoids
                // re-running the visibility switch and the today adjustment when the same row is
                // reported again.
                if (!Integer.valueOf(pos).equals(dayOption.getValue())) {
                    dayOption.setValue(pos);
                }
            }
        });
        picker.setParams(params);
        picker.initView();
    }

    /**
     * Builds the dialog for a chat message; submitSchedule sends these ids with empty content.
     */
    public static MessageToScheduleDialogFragment newInstanceWithChatMessage(String chatGroupId, String chatMsgId) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chat_group_id", chatGroupId);
        bundle.putString("chat_msg_id", chatMsgId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the dialog for free text with preset collaborator ids and a time hint ts: 0 or less
     * keeps defaults, up to one day in milliseconds is a relative delay, larger values are epoch
     * milliseconds.
     */
    public static MessageToScheduleDialogFragment newInstanceWithContent(String content, String[] collaborators, long ts) {
        MessageToScheduleDialogFragment fragment = new MessageToScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        bundle.putStringArray("KEY_PID_ARRAY", collaborators);
        bundle.putLong("KEY_TS", ts);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the multi-choice person selector with the current selection passed in; the result
     * comes back to onActivityResult under request code 1000.
     */
    private void openPersonSelector() {
        Bundle bundle = new Bundle();
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMe(false);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowBottomBtnEmptySelected(true);
        // Copies the ids into a new list, which is empty when nothing has been selected yet.
        ArrayList<String> selected = new ArrayList<>();
        if (selectedPersonIds.getValue() != null) {
            selected.addAll(selectedPersonIds.getValue());
        }
        uiInfo.setWhitePersonIds(selected);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                uiInfo);
        bundle.putBoolean("is_multiple_choice", true);
        Intent intent = new Intent(getContext(), PersonContactsSelectActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("intent_extra_extfriend", false);
        intent.putExtra("is_show_ext_recent_list", false);
        startActivityForResult(intent, 1000);
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Gathers the picker time, the chat ids or content from the arguments and the collaborators
     * into one JSON body; missing argument keys fall back to empty strings, so either factory
     * works.
     */
    private void submitSchedule() {
        try {
            List<String> actors = new ArrayList<>();
            if (selectedPersonIds.getValue() != null) {
                actors.addAll(selectedPersonIds.getValue());
            }
            JSONObject params = new JSONObject();
            params.put("startDate", getStartTimeMillis());
            params.put("groupId", getArguments().getString("chat_group_id", ""));
            params.put("msgId", getArguments().getString("chat_msg_id", ""));
            params.put("content", getArguments().getString("KEY_CONTENT", ""));
            params.put("actors", new JSONArray(actors));

            // The loading dialog is dismissed in both callbacks, so each request ends with it
            // closed.
            final Dialog dialog = DialogFactory.createLoadingDialogForContext(getContext(), null);
            dialog.show();
            NetworkManager.getInstance().submitRequest(new AddScheduleRequest(
                    NBSJSONObjectInstrumentation.toString(params),
                    new Response.Callback2<AddScheduleRequest.AddScheduleResult>() {
                        @Override
                        protected void onError(NetworkException error) {
                            dialog.dismiss();
                            ToastUtils2.showShortToast(getContext(), R.string.msg_to_schedule_fail);
                        }

                        @Override
                        protected void onSuccess(AddScheduleRequest.AddScheduleResult addScheduleResult) {
                            dialog.dismiss();
                            // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                            // when the response arrives after the host has saved its state.
                            MessageToScheduleDialogFragment.this.dismissAllowingStateLoss();
                            Activity activity = getActivity();
                            // Only a running ChatActivity host is told about the new schedule;
                            // other hosts just see the dialog close.
                            if (activity != null && activity instanceof ChatActivity && !activity.isFinishing()) {
                                ((ChatActivity) activity).showAddScheduleSuccess(addScheduleResult);
                            }
                        }
                    }
            ));
        } catch (JSONException e) {
            // A JSON error stops before any loading dialog or request is created, leaving only a
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * this is to prevent user from choosing a date before current date time.
     * current date time is defined as when the dialog was showed up
     *
     * @param byHour   {@code true} if the hour selection changed
     * @param byMinute {@code true} if the minute selection changed
     */
    private void adjustTimePickers(boolean byHour, boolean byMinute) {
        // only today's selection can be earlier than the current time
        if (dayPicker.getSelectedPos() != 1) {
            return;
        }

        // Reads raw positions; a negative position is clamped to 0 before the minute row is turned
        // into minutes.
        int selectedHour = hourPicker.getSelectedPos();
        int selectedMinute = minutePicker.getSelectedPos();
        if (selectedHour < 0) {
            selectedHour = 0;
        }
        if (selectedMinute < 0) {
            selectedMinute = 0;
        } else {
            selectedMinute *= 5;
        }
        // selected time is not after the current time
        if (!startTime.withHour(selectedHour).withMinute(selectedMinute).withSecond(0).withNano(0).isAfter(startTime)) {

            if (byHour && byMinute) {
                // Jumps both pickers to at least 20 minutes from now, rounded down to a 5-minute
                // slot. For example, 10:47 becomes 11:07, which lands on 11:05 at index 1. Near
                // midnight plusMinutes rolls into the next day, so the day picker moves to
                // tomorrow.
                LocalDateTime earliestTime = startTime.plusMinutes(20);
                // Rolling past midnight means today has no valid slot left, so the day moves to
                // tomorrow; the observer then gets option 2 and does not run this check again.
                if (earliestTime.toLocalDate().isAfter(startTime.toLocalDate())) {
                    dayPicker.scrollToPosition(2);
                    dayOption.setValue(2);
                }
                int newHour = earliestTime.getHour();
                int newMinute = earliestTime.getMinute();
                int corresponding = newMinute - newMinute % 5;
                int minuteIndex = corresponding / 5;
                hourPicker.scrollToPosition(newHour);
                minutePicker.scrollToPosition(minuteIndex);

            } else if (byHour) {
                // Hour changed: keeps the chosen minute and picks the earliest hour at which it is
                // later than startTime. Example at start 10:47: minute 50 > 48 keeps hour 10,
                // while minute 45 moves to hour 11.
                int newMinute = minutePicker.getSelectedPos() * 5;
                int newHour;
                // The + 1 margin makes a minute equal to, or one above, the current minute count
                // as too early for this hour.
                if (newMinute > startTime.getMinute() + 1) {
                    newHour = startTime.getHour();
                } else if (startTime.getHour() < 23) {
                    newHour = startTime.getHour() + 1;
                } else {
                    // At hour 23 there is no later hour today, so the full reset chooses the time,
                    // possibly on tomorrow.
                    adjustTimePickers(true, true);
                    return;
                }
                hourPicker.smoothScrollToPosition(newHour);

            } else if (byMinute) {
                // Minute changed: targets twenty minutes after startTime; if that crosses
                // midnight, the full reset moves the day.
                LocalDateTime earliestTime = startTime.plusMinutes(20);
                if (earliestTime.toLocalDate().isAfter(startTime.toLocalDate())) {
                    adjustTimePickers(true, true);
                    return;
                }
                // Example at start 10:20: target 10:40 gives row 8; hour 10 is not above a
                // selected hour of 10, so only the minute scrolls.
                int newHour = earliestTime.getHour();
                int newMinute = earliestTime.getMinute();
                int corresponding = newMinute - newMinute % 5;
                int minuteIndex = corresponding / 5;
                // IF used when scrolling we can not make new hour jump back
                if (newHour > hourPicker.getSelectedPos()) {
                    hourPicker.scrollToPosition(newHour);
                }
                minutePicker.smoothScrollToPosition(minuteIndex);
            } else {
                Log.d("edmund", "impossible case");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Takes the chosen people from the GlobalCache singleton and clears it so a later
            // result cannot read a stale list; each entry is cast to PersonDetail and only its id
            // is kept.
            List<?> personDetails = (List<?>) GlobalCache.getInstance().getValue();
            GlobalCache.getInstance().setValue(null);
            // save selected person ids
            List<String> selected = new ArrayList<>();
            // A null cache value yields an empty list, which resets the label to show no count.
            int size = personDetails == null ? 0 : personDetails.size();
            for (int i = 0; i < size; i++) {
                PersonDetail person = (PersonDetail) personDetails.get(i);
                selected.add(person.id);
            }
            selectedPersonIds.setValue(selected);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content comes from onCreateView; this method only supplies the bottom popup window
        // around it.
        return new BottomPopupDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is wrapped by tracing begin and end calls keyed by the class name.
        NBSFragmentSession.fragmentOnCreateViewBegin(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment", container);
        View inflate = inflater.inflate(R.layout.dialog_fragment_msg_to_schedule, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment");
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured before any picker is set up, since day labels and adjustments read it.
        startTime = LocalDateTime.now();

        dayPicker = view.findViewById(R.id.time_picker);
        hoursLaterPicker = view.findViewById(R.id.time_picker2);
        hourPicker = view.findViewById(R.id.time_picker3);
        minutePicker = view.findViewById(R.id.time_picker4);

        collaboratorsText = view.findViewById(R.id.tv_add_collabs);

        // Pickers are set up before the observers below, because the observers change their
        // visibility and scroll them.
        setupDayPicker(dayPicker);

        hoursLaterPicker.setParams(hoursLaterPickerParams());
        hoursLaterPicker.initView();

        hourPicker.setParams(hourPickerParams());
        hourPicker.initView();

        minutePicker.setParams(minutePickerParams());
        minutePicker.initView();

        // Observing with the fragment as owner delays delivery until the fragment is started, so
        // the initial 0 and any preset value set below collapse into one call with the last value.
        dayOption.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer option) {

                if (option == null) {
                    return;
                }
                // Option 0 shows only the relative-hours picker; any dated option shows the hour
                // and minute pickers instead.
                if (option == 0) {
                    hoursLaterPicker.setVisibility(View.VISIBLE);
                    hourPicker.setVisibility(View.GONE);
                    minutePicker.setVisibility(View.GONE);
                } else {
                    hoursLaterPicker.setVisibility(View.GONE);
                    hourPicker.setVisibility(View.VISIBLE);
                    minutePicker.setVisibility(View.VISIBLE);
                }

                if (option == 1) {
                    // a adjustment should be made
                    adjustTimePickers(true, true);
                }
            }
        });
        dayOption.setValue(0);

        // getLong returns 0 when the key is absent, as with the chat-message factory, so no time
        // preset happens.
        long ts = getArguments().getLong("KEY_TS");
        if (ts > 0) {
            // this is a relative time
            if (ts <= TimeUnit.DAYS.toMillis(1)) {
                // Example: ts 7,200,000 gives wantedHour 2 and row 1; 1 hour already matches the
                // default row 0, and other hour counts are ignored.
                long wantedHour = ts / TimeUnit.HOURS.toMillis(1);
                if (wantedHour == 2 || wantedHour == 3) {
                    hoursLaterPicker.scrollToPosition((int) (wantedHour - 1));
                }
            } else {
                // Larger values are epoch milliseconds, truncated to whole seconds and read in the
                // system zone.
                LocalDateTime instant = LocalDateTime.ofInstant(Instant.ofEpochSecond(ts / 1000), ZoneId.systemDefault());
                // A past time shows a toast and leaves all pickers on their defaults.
                if (instant.isBefore(startTime)) {
                    Toast.makeText(getContext(), "您的日程无法早于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    LocalDate targetDate = instant.toLocalDate();
                    LocalDate currentDate = startTime.toLocalDate();
                    // Calendar-day difference; a target tomorrow gives 1 and day row 2.
                    long daysBetween = targetDate.toEpochDay() - currentDate.toEpochDay();
                    if (daysBetween < 99) {
                        int minutes = instant.getMinute();
                        // Minutes above 55 have no row in the same hour, so the time rounds up to
                        // the next hour at :00, e.g. 14:57 becomes 15:00.
                        if (minutes > 55) {
                            hourPicker.scrollToPosition(instant.getHour() + 1);
                            minutePicker.scrollToPosition(0);
                        } else {
                            // Other minutes round up to the next five-minute row: 43 gives 43 / 5
                            // + 1 = 9, shown as 45, while 40 stays at row 8.
                            minutes = minutes % 5 == 0 ? minutes / 5 : minutes / 5 + 1;
                            hourPicker.scrollToPosition(instant.getHour());
                            minutePicker.scrollToPosition(minutes);
                        }
                        dayPicker.scrollToPosition((int) (daysBetween + 1));
                        // Setting dayOption switches visibility and, for today, triggers the
                        // lower-bound check once the observer runs.
                        dayOption.setValue((int) (daysBetween + 1));
                    } else {
                        Toast.makeText(getContext(), "您设置的时间超出范围", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        selectedPersonIds.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                // The label is rebuilt from the base string each time so counts never pile up;
                // three ids give the base text followed by (3).
                collaboratorsText.setText(getString(R.string.add_collaborators));
                if (strings != null && strings.size() > 0) {
                    collaboratorsText.append(String.format(Locale.US, "(%d)", strings.size()));
                }
            }
        });
        // Preset ids from the content factory are wrapped as a fixed-size list; a selector result
        // later replaces it with a new list.
        String[] preset = getArguments().getStringArray("KEY_PID_ARRAY");
        if (preset != null) {
            selectedPersonIds.setValue(Arrays.asList(preset));
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitSchedule();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.frame_add_collabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openPersonSelector();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The lifecycle overrides only surround the framework calls with tracing hooks keyed by the
     * class name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(MessageToScheduleDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MessageToScheduleDialogFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MessageToScheduleDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MessageToScheduleDialogFragment.class.getName(), "com.galvonex.ui.fragment.MessageToScheduleDialogFragment");
    }
}
