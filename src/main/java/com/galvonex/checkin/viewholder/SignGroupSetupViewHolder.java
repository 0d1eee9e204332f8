/*
 * Drives a check-in group settings screen: it finds its widgets in the hosting activity, loads the
 * group's settings through a CheckinGroupManager, shows them, lets the user edit them with picker
 * dialogs, and writes them back when the title bar's right action is tapped. The constructor
 * creates the manager and registers this holder as its listener; initView binds views and
 * listeners and then starts the load, whose result arrives in onGroupSetupResult and is copied
 * onto the widgets. Each click listener records the tapped view's id in clickedViewId before
 * opening a picker, and the single pickerItemListener uses that id to decide which text to update.
 * Save outcomes arrive in onGroupSetupError. initView must run before any callback, since every
 * view field is null until then.
 */
package com.galvonex.checkin.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinGroupManager;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.picker.wheel.widget.dialog.HourMinutePickerDialog;
import com.galvonex.ui.view.picker.wheel.widget.dialog.ListPickerDialog;
import com.galvonex.ui.view.picker.wheel.widget.dialog.WheelPickerDialog;

/**
 * 签到组设置ViewHolder
 */
public class SignGroupSetupViewHolder extends BaseViewHolder implements
        CheckinGroupManager.GroupSetupListener {

    /**
     * Created in the constructor with this holder as its listener, so load and save outcomes come
     * back through onGroupSetupResult and onGroupSetupError.
     */
    private CheckinGroupManager presenter;
    /**
     * Starts as an empty object, so saving or filling rows before a load finishes still has
     * something to read and write. It is replaced by the loaded object on success, and
     * saveSetupInfo writes into it before sending it.
     */
    private SignGroupSetupInfo setupInfo;
    private CommonListItem photoCheckinItem;
    private CommonListItem photoCheckoutItem;
    private CommonListItem elasticityItem;
    /**
     * Holds the bare number of meters, with no unit, because saveSetupInfo parses its text
     * directly.
     */
    private TextView searchRangeText;
    private TextView searchRangeTipText;
    private TextView startTimeText;
    private TextView elasticityRuleTypeText;
    private ImageView elasticityButton;
    private TextView offDutyTimeText1;
    private TextView offDutyTimeText2;
    private TextView onDutyTimeText1;
    private TextView onDutyTimeText2;

    /**
     * Shown or hidden only by updateElasticityVisibility: the rule row whenever flexible mode is
     * on, the off-duty pair for position 0 and the on-duty pair for position 1.
     */
    private RelativeLayout elasticityRuleLayout;
    private RelativeLayout onDutyLayout1;
    private RelativeLayout onDutyLayout2;
    private RelativeLayout offDutyLayout1;
    private RelativeLayout offDutyLayout2;

    private CheckinGroupSetupActivity activity;
    /**
     * Rebuilt by initPicker on every opening, so this field always refers to the most recently
     * shown list picker.
     */
    private ListPickerDialog pickerDialog;

    /**
     * Raw hour and minute of the flexible work hours. fillElasticityValues(0) and
     * hourMinuteListener set them; saveSetupInfo and showHourMinutePicker read them.
     */
    private String hourValue;
    private String minuteValue;

    /**
     * Order matters, because the picked index goes straight to updateElasticityVisibility: index 0
     * shows the off-duty rows and index 1 the on-duty rows.
     */
    private String[] elasticityRuleTypes = {
            AppUtils.getString2(R.string.sign_elasticity_rule_type_1),
            AppUtils.getString2(R.string.sign_elasticity_rule_type_0)
    };
    /**
     * Search range choices in meters, offered with the meter unit by showSelectorPicker.
     */
    private int[] searchRangeValues = {0, 200, 300, 500};

    /**
     * Set by each click listener before a picker opens. Until the first click it is 0, which falls
     * to the default branch of pickerItemListener.
     */
    private int clickedViewId = 0;

    /**
     * Only wires up the manager and an empty settings object. Views are looked up later in
     * initView.
     */
    public SignGroupSetupViewHolder(CheckinGroupSetupActivity activity) {
        this.activity = activity;
        this.presenter = new CheckinGroupManager();
        this.presenter.setGroupSetupListener(this);
        this.setupInfo = new SignGroupSetupInfo();
    }

    /**
     * Keeps the picked hour and minute for saving and shows them in the second off-duty row.
     */
    private HourMinutePickerDialog.HourMinuteListener hourMinuteListener = new HourMinutePickerDialog.HourMinuteListener() {
        @Override
        public void onTimePicked(String hour, String minute) {
            hourValue = hour;
            minuteValue = minute;
            offDutyTimeText2.setText(hour + AppUtils.getString2(R.string.hour)
                    + " " + minute + AppUtils.getString2(R.string.minute));
        }
    };

    private WheelPickerDialog.ItemListener pickerItemListener = new WheelPickerDialog.ItemListener() {

        @Override
        public void onItemPicked(int i, String value) {
            // Routes one picked value to the view whose click opened the picker.
            switch (clickedViewId) {
                case R.id.tv_checkout_search_range:
                    // The meter unit text is removed from the picked value, so the field keeps a
                    // bare number that saveSetupInfo can parse.
                    searchRangeText.setText(value.replace(AppUtils.getString2(R.string.meter), ""));
                    String format = AppUtils.getString2(R.string.sign_group_setup_checkout_search_range_tips);
                    // The tip is formatted with that same bare number.
                    searchRangeTipText.setText(String.format(format, value.replace(AppUtils.getString2(R.string.meter), "")));
                    break;
                case R.id.tv_sign_start_time:
                    // The minute unit is removed for the same reason, because saveSetupInfo parses
                    // this text without stripping.
                    startTimeText.setText(value.replace(AppUtils.getString2(R.string.minute), ""));
                    break;
                case R.id.iv_checkin_elasticity_btn:
                    elasticityRuleTypeText.setText(value);
                    // Here i is the index in elasticityRuleTypes. Showing the matching rows also
                    // refills them from setupInfo, so edits made in those rows since the last load
                    // are overwritten.
                    updateElasticityVisibility(i, true);
                    break;
                case R.id.tv_sign_elasticity_rule_off_duty_1:
                    // Duty texts keep their unit, and saveSetupInfo removes the minute unit before
                    // parsing.
                    offDutyTimeText1.setText(value);
                    break;
                case R.id.tv_sign_elasticity_rule_off_duty_2:
                    offDutyTimeText2.setText(value);
                    break;
                case R.id.tv_sign_elasticity_rule_on_duty_1:
                    onDutyTimeText1.setText(value);
                    break;
                case R.id.tv_sign_elasticity_rule_on_duty_2:
                    onDutyTimeText2.setText(value);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Every view comes from the activity's content, so the activity's layout must already
        // contain these ids.
        photoCheckinItem = activity.findViewById(R.id.layout_checkin_need_take_photo);
        photoCheckoutItem = activity.findViewById(R.id.layout_checkout_need_take_photo);
        elasticityItem = activity.findViewById(R.id.layout_sign_elasticity);
        searchRangeText = activity.findViewById(R.id.tv_checkout_search_range);
        searchRangeTipText = activity.findViewById(R.id.tv_checkout_search_range_tip);
        startTimeText = activity.findViewById(R.id.tv_sign_start_time);
        elasticityRuleTypeText = activity.findViewById(R.id.tv_sign_elasticity_rule_type);
        elasticityButton = activity.findViewById(R.id.iv_checkin_elasticity_btn);

        offDutyTimeText1 = activity.findViewById(R.id.tv_sign_elasticity_rule_off_duty_1);
        offDutyTimeText2 = activity.findViewById(R.id.tv_sign_elasticity_rule_off_duty_2);
        onDutyTimeText1 = activity.findViewById(R.id.tv_sign_elasticity_rule_on_duty_1);
        onDutyTimeText2 = activity.findViewById(R.id.tv_sign_elasticity_rule_on_duty_2);
        elasticityRuleLayout = activity.findViewById(R.id.rl_sign_elasticity_rule_type);
        onDutyLayout1 = activity.findViewById(R.id.rl_sign_elasticity_rule_on_duty_1);
        onDutyLayout2 = activity.findViewById(R.id.rl_sign_elasticity_rule_on_duty_2);
        offDutyLayout1 = activity.findViewById(R.id.rl_sign_elasticity_rule_off_duty_1);
        offDutyLayout2 = activity.findViewById(R.id.rl_sign_elasticity_rule_off_duty_2);

        // Turning the flexible switch on or off shows or hides the rule rows through
        // onElasticityToggled.
        elasticityItem.getSingleHolder().setOnCheckedChangeListener(elasticityCheckedListener);

        searchRangeText.setOnClickListener(searchRangeClickListener);
        startTimeText.setOnClickListener(startTimeClickListener);

        elasticityButton.setOnClickListener(elasticityTypeClickListener);

        offDutyTimeText1.setOnClickListener(offDutyTime1ClickListener);
        offDutyTimeText2.setOnClickListener(offDutyTime2ClickListener);
        onDutyTimeText1.setOnClickListener(onDutyTime1ClickListener);
        onDutyTimeText2.setOnClickListener(onDutyTime2ClickListener);

        // The title bar's right action is the save trigger.
        activity.getTitleBar().setTopRightClickListener(saveClickListener);

        // Loading comes last, so the result is bound onto views that already exist and already
        // have listeners.
        loadSetupInfo();
    }

    private CompoundButton.OnCheckedChangeListener elasticityCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            onElasticityToggled(isChecked);
        }
    };

    /**
     * Always passes position 0, so turning the switch on shows the off-duty rows whatever rule
     * type text is displayed.
     */
    private void onElasticityToggled(boolean checked) {
        updateElasticityVisibility(0, checked);
    }

    private View.OnClickListener searchRangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each click handler is bracketed by this enter/exit pair from the instrumentation
            // library.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            // The current text is passed as the default, so the picker opens on the value already
            // shown.
            showSelectorPicker(searchRangeValues, AppUtils.getString2(R.string.meter), searchRangeText.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener startTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            // Offers 0 to 120 in steps of 1, labelled in minutes.
            showNumberPicker(0, 120, 1,
                    activity.getResources().getString(R.string.minute), startTimeText.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            saveSetupInfo();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener elasticityTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            showOptionPicker(elasticityRuleTypes, elasticityRuleTypeText.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener offDutyTime1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            showNumberPicker(0, 120, 1,
                    activity.getResources().getString(R.string.minute), offDutyTimeText1.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener offDutyTime2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            // This row uses the hour-minute dialog instead of the shared list picker, and its
            // result goes through hourMinuteListener.
            showHourMinutePicker();
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener onDutyTime1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            showNumberPicker(0, 120, 1,
                    activity.getResources().getString(R.string.minute), onDutyTimeText1.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener onDutyTime2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            clickedViewId = view.getId();
            showNumberPicker(0, 120, 1,
                    activity.getResources().getString(R.string.minute), onDutyTimeText2.getText().toString());
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void loadSetupInfo() {
        // Only starts the load. Results are handled in onGroupSetupResult.
        presenter.loadGroups();
    }


    @Override
    public void onGroupSetupResult(boolean success, SignGroupSetupInfo setupInfo) {
        // On failure, or on a null result, the current object and views are left as they are.
        if (success) {
            if (setupInfo != null) {
                this.setupInfo = setupInfo;
                bindSetupInfo(setupInfo);
            }
        }
    }

    /**
     * A fresh dialog is made on each opening, so the items or range from an earlier opening do not
     * carry over. The item listener is attached again each time.
     */
    private void initPicker() {
        pickerDialog = new ListPickerDialog(activity);
        pickerDialog.setTextColor(activity.getResources().getColor(R.color.fc5), activity.getResources().getColor(R.color.fc2));
        pickerDialog.setCycleDisable(false);
        pickerDialog.setCancelTextColor(activity.getResources().getColor(R.color.fc2));
        pickerDialog.setCancelTextSize(16);
        pickerDialog.setSubmitTextColor(activity.getResources().getColor(R.color.fc5));
        pickerDialog.setSubmitTextSize(16);
        pickerDialog.setTextSize(16);
        pickerDialog.setOnItemPickListener(pickerItemListener);
        pickerDialog.setAnimationStyle(R.style.dialog_bottom);
    }

    private void bindSetupInfo(SignGroupSetupInfo setupInfo) {
        // Each switch row's checked state is taken from its matching boolean in the settings.
        photoCheckinItem.getSingleHolder().setChecked(setupInfo.isPhotoInner());
        photoCheckoutItem.getSingleHolder().setChecked(setupInfo.isOpenExtraPicture());
        elasticityItem.getSingleHolder().setChecked(setupInfo.isOpenExend());
        searchRangeText.setText(setupInfo.getExtraRange() + "");
        String format = AppUtils.getString2(R.string.sign_group_setup_checkout_search_range_tips);
        searchRangeTipText.setText(String.format(format, String.valueOf(setupInfo.getExtraRange())));
        startTimeText.setText(setupInfo.getEarlySignTime() + "");
        elasticityItem.getSingleHolder().setChecked(setupInfo.isFlexibleAttEnable());
        // Visibility is always derived with position 0, so a shown rule section opens on the
        // off-duty rows.
        updateElasticityVisibility(0, setupInfo.isFlexibleAttEnable());
        // Both sets of rows are filled, so either set has text when the rule type is switched
        // later.
        fillElasticityValues(0);
        fillElasticityValues(1);
    }

    /**
     * Copies every widget back into setupInfo. The range and start-time fields hold bare numbers,
     * while the duty texts have the minute unit removed first.
     */
    private void saveSetupInfo() {
        setupInfo.setNetworkId(setupInfo.getNetworkId());
        setupInfo.setPhotoInner(photoCheckinItem.getSingleHolder().isChecked());
        setupInfo.setOpenExtraPicture(photoCheckoutItem.getSingleHolder().isChecked());
        setupInfo.setOpenExend(elasticityItem.getSingleHolder().isChecked());
        setupInfo.setExtraRange(TextFormatUtil.parseInt(searchRangeText.getText().toString()));
        setupInfo.setEarlySignTime(TextFormatUtil.parseInt(startTimeText.getText().toString()));
        // Mapping of rows to fields: on-duty row 1 is the late time, on-duty row 2 is the
        // early-leave time, and off-duty row 1 is the flexible late time.
        String onDuty1 = onDutyTimeText1.getText().toString().replace(AppUtils.getString2(R.string.minute), "");
        setupInfo.setLateTime(TextFormatUtil.parseInt(onDuty1));
        String onDuty2 = onDutyTimeText2.getText().toString().replace(AppUtils.getString2(R.string.minute), "");
        setupInfo.setEarlyLeaveTime(TextFormatUtil.parseInt(onDuty2));
        String offDuty1 = offDutyTimeText1.getText().toString().replace(AppUtils.getString2(R.string.minute), "");
        setupInfo.setFlexibleLateTime(TextFormatUtil.parseInt(offDuty1));
        // 时 + 分/60 换算为小时
        setupInfo.setFlexibleWorkHours(TextFormatUtil.parseInt(hourValue)
                + (TextFormatUtil.parseInt(minuteValue) / 60.0));
        // For hour "8" and minute "30", the work hours stored above come to 8 + 30 / 60.0 = 8.5, a
        // form that fillElasticityValues splits back apart. The outcome of this save arrives in
        // onGroupSetupError.
        presenter.saveGroupSetup(setupInfo);
    }

    /**
     * Shows a numeric range picker with unit labels, starting on defaultValue.
     */
    private void showNumberPicker(int startNum, int endNum, int skip, String unit, String defaultValue) {
        initPicker();
        pickerDialog.setRange(startNum, endNum, skip, unit);
        pickerDialog.setSelectedItem(defaultValue);
        pickerDialog.show();
    }

    /**
     * Shows only the given numbers, each labelled with the unit.
     */
    private void showSelectorPicker(int[] value, String unit, String defaultValue) {
        initPicker();
        pickerDialog.setNumberItems(value, unit);
        pickerDialog.setSelectedItem(defaultValue);
        pickerDialog.show();
    }

    /**
     * Shows plain text options. The picked index is what pickerItemListener receives as i.
     */
    private void showOptionPicker(String[] value, String defaultValue) {
        initPicker();
        pickerDialog.setTextItems(value);
        pickerDialog.setSelectedItem(defaultValue);
        pickerDialog.show();
    }

    /**
     * Hiding hides all five rows. Showing reveals the rule row and one pair, then refills that
     * pair from setupInfo. With a position other than 0 or 1, the pair visibility is left
     * unchanged and the on-duty rows are filled.
     */
    private void updateElasticityVisibility(int position, boolean isVisible) {
        if (!isVisible) {
            elasticityRuleLayout.setVisibility(View.GONE);
            offDutyLayout1.setVisibility(View.GONE);
            offDutyLayout2.setVisibility(View.GONE);

            onDutyLayout1.setVisibility(View.GONE);
            onDutyLayout2.setVisibility(View.GONE);

        } else {
            elasticityRuleLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                offDutyLayout1.setVisibility(View.VISIBLE);
                offDutyLayout2.setVisibility(View.VISIBLE);

                onDutyLayout1.setVisibility(View.GONE);
                onDutyLayout2.setVisibility(View.GONE);
            } else if (position == 1) {
                onDutyLayout1.setVisibility(View.VISIBLE);
                onDutyLayout2.setVisibility(View.VISIBLE);

                offDutyLayout1.setVisibility(View.GONE);
                offDutyLayout2.setVisibility(View.GONE);
            }

            fillElasticityValues(position);
        }
    }

    /**
     * Limits the choice to 00:00 through 23:59 and starts on the stored hour and minute.
     */
    private void showHourMinutePicker() {
        HourMinutePickerDialog dialog = new HourMinutePickerDialog(activity);
        dialog.setRangeStart(0, 0);
        dialog.setLabels(AppUtils.getString2(R.string.hour), AppUtils.getString2(R.string.minute));
        dialog.setRangeEnd(23, 59);
        dialog.setSelectedTime(TextFormatUtil.parseInt(hourValue), TextFormatUtil.parseInt(minuteValue));
        dialog.setOnTimePickListener(hourMinuteListener);
        dialog.show();
    }

    /**
     * Position 0 fills the off-duty rows from the flexible fields and resets hourValue and
     * minuteValue. Any other position fills the on-duty rows.
     */
    private void fillElasticityValues(int position) {
        if (position == 0) {
            offDutyTimeText1.setText(setupInfo.getFlexibleLateTime()
                    + AppUtils.getString2(R.string.minute));
            double totalHours = setupInfo.getFlexibleWorkHours();
            int totalMinutes = (int) Math.round(totalHours * 60);
            int hour = totalMinutes / 60;
            // Turns the stored decimal hours back into hours and minutes for display. For example,
            // 8.5 gives hour 8 and minute (0.5 * 60) = 30. The total is rounded to the nearest
            // minute, so 8.26 gives 16 minutes rather than 15.6.
            int minute = totalMinutes % 60;
            // Resetting the raw values keeps the save and the hour-minute picker in step with what
            // is displayed.
            hourValue = String.valueOf(hour);
            minuteValue = String.valueOf(minute);
            offDutyTimeText2.setText(hour + AppUtils.getString2(R.string.hour)
                    + minute + AppUtils.getString2(R.string.minute));
        } else {
            onDutyTimeText1.setText(setupInfo.getLateTime()
                    + AppUtils.getString2(R.string.minute));
            onDutyTimeText2.setText(setupInfo.getEarlyLeaveTime()
                    + AppUtils.getString2(R.string.minute));
        }
    }

    @Override
    public void onGroupSetupError(boolean success, String msg) {
        // Handles the save outcome. The loading dialog is dismissed either way. On success a toast
        // is shown and the screen closes; on failure the screen stays open with its edits.
        LoadingDialogManager.getInstance().dismiss();
        if (success) {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.save_success);
            activity.finish();
        } else {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.save_failed);
        }
    }
}
