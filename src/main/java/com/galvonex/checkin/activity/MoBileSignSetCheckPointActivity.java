/*
 * Edits or adds one office check-in point: it shows the point's address, remark, check-in radius,
 * four work-time bounds and the number of clock-in sections, and writes edits back into a single
 * CheckPointInfo. onCreate reads the point and a copy of the sibling point list from the intent
 * and GlobalCache, then sets up the title bar and binds the views, which fills them from the
 * point. Time pickers, the radius page and the map page each update the shared point or its views.
 * The title bar's right button copies the views into the point and hands it to CheckPointModel,
 * whose callbacks close the page with a result code. The fromWhere value given at launch
 * ("fromEdit" or "fromAdd") decides the title, the delete row, the map action and how results are
 * returned.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.model.CheckPointModel;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 移动打卡页面
 * 
 * @des 包括编辑办公点和添加办公点
 * 
 */
@NBSInstrumented
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity implements View.OnClickListener, CheckPointModel.CheckPointCallback {
    /**
     * Extra key under which finishWithResult stores the 36 or 37 code when the page was opened
     * with "fromAdd".
     */
    public static String resultKeyName = "v6_closekey";
    public static final String FROMWHEREKEY = "fromWhere";
    /**
     * Both point keys hold the text "setcheckpointinfokey", which the rest of the class also
     * writes out literally as the serialized point extra.
     */
    public static final String SETCHECKPOINTCHECKPOINTEKEY = "setcheckpointinfokey";
    public static final String FORRESULTPOINTKEY = "setcheckpointinfokey";
    /**
     * These three keys are read by readIntent only when no serialized point was passed; they build
     * a fresh point from a bare latitude, longitude and name.
     */
    public static final String SETCHECKPOINTLATITUDEKEY = "setcheckpointlatitudekey";
    public static final String SETCHECKPOINTLONGTITUDEKEY = "setcheckpointlongtitudekey";
    public static final String SETCHECKPOINTFEARTUREKEY = "setcheckpointfearturekey";
    /**
     * 传值界面
     */
    private String fromWhere;
    /**
     * 办公点数据对象
     */
    private CheckPointInfo checkPoint;
    /**
     * 办公点列表
     */
    private List<SignPointInfo> pointList;
    /**
     * 办公点位置,偏移,备注布局
     */
    private RelativeLayout locationLayout, signBoundLayout, remarkLayout;
    /**
     * 办公点名称,边界值
     */
    private TextView addressText, boundText;
    /**
     * 上班开始时间选择按钮,上班结束时间选择按钮,下班开始时间选择按钮,下班结束时间选择按钮 ,工作时间和时间段
     */
    private TextView startFromText, startToText, endFromText, endToText, workTimeText, breakTimeText;
    /**
     * 打卡备注
     */
    private EditText remarkEdit;
    /**
     * 删除布局
     */
    private LinearLayout deleteLayout;
    /**
     * Holds two radio buttons whose tags carry the clock-in section count as integer text; child 0
     * stands for the value 2.
     */
    private RadioGroup timesRadioGroup;

    /** 控件一次性赋值绑定 */
    private void bindViews() {
        // Every other method relies on these fields, so this lookup has to run after
        // setContentView, as onCreate does.
        locationLayout = (RelativeLayout) this.findViewById(R.id.layout_getlocation);
        addressText = (TextView) this.findViewById(R.id.tv_setcheckpoint);
        startFromText = (TextView) this.findViewById(R.id.tv_setcheckpoint_startfrom);
        startToText = (TextView) this.findViewById(R.id.tv_setcheckpoint_startto);
        endFromText = (TextView) this.findViewById(R.id.tv_setcheckpoint_endfrom);
        endToText = (TextView) this.findViewById(R.id.tv_setcheckpoint_endto);
        deleteLayout = (LinearLayout) this.findViewById(R.id.layout_setcheckpoint_delete);
        boundText = (TextView) this.findViewById(R.id.tv_sign_bound);
        workTimeText = (TextView) this.findViewById(R.id.tv_setcheckpoint_worktime);
        breakTimeText = (TextView) this.findViewById(R.id.tv_setcheckpoint_breaktime);
        signBoundLayout = (RelativeLayout) this.findViewById(R.id.layout_signbound);
        remarkLayout = (RelativeLayout) this.findViewById(R.id.layout_remark);
        remarkEdit = (EditText) this.findViewById(R.id.et_sign_remark);
        timesRadioGroup = (RadioGroup) findViewById(R.id.rg_checkin_times);

        /**
         * 编辑办公点时增加删除按钮,否则隐藏
         */
        if ("fromEdit".equals(fromWhere) || "fromAdd".equals(fromWhere)) {
            if ("fromEdit".equals(fromWhere)) {
                deleteLayout.setVisibility(View.VISIBLE);
            }
        }
        // The question icon opens a popup explaining the clock-in count, with its arrow lined up
        // under the icon.
        findViewById(R.id.iv_checkin_times_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                int[] position = new int[2];
                view.getLocationOnScreen(position);
                // accept (12dp in pixels) is also the popup's x position, so the arrow margin is
                // measured from there: an icon at x=300, 40px wide, with accept=36 gives
                // 300+20-10-36=274.
                int accept = MediaUtils.dpToPx(getApplicationContext(), 12.0F);
                int offset = position[0] + view.getWidth() / 2 - 10 - accept;
                View contentView = LayoutInflater.from(MoBileSignSetCheckPointActivity.this).inflate(R.layout.checkin_times_popup, null);
                ImageView imageView = (ImageView) contentView.findViewById(com.aldemex.vvsdk.R.id.arrow);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.leftMargin = offset;
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The popup is two thirds of the screen width, e.g. 720px on a 1080px display, and
                // as tall as its content.
                int width = (int) (dm.widthPixels * 0.667);
                PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A non-null background together with outside-touchable and focusable lets a tap
                // outside the popup, or the back key, dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setAnimationStyle(R.style.adminlocation_popupwindow_anim);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Placed at x=accept and at the icon's bottom edge on screen, so it opens just
                // below the icon.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, accept, position[1] + view.getHeight());
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        // Filling runs only once every view is found, and it dereferences checkPoint, so
        // readIntent must already have produced a point.
        fillViews();
    }

    /**
     * Shared by pickTime, its dialog callback and formatPickedTime; they hold the time last parsed
     * from a view or last picked.
     */
    private int pickedHour = 0;
    private int pickedMinute = 0;

    /** 时间Picker的选择 */
    private void pickTime(final TextView timeView) {
        // No view means no dialog.
        if (timeView == null)
            return;

        // The view must hold "HH:mm"; the parts around the colon seed the dialog, e.g. "08:05"
        // gives hour 8 and minute 5.
        String currentTimeText = timeView.getText().toString();
        int indexOf = currentTimeText.indexOf(":");
        String hourStr = currentTimeText.substring(0, indexOf);
        String minuteStr = currentTimeText.substring(indexOf + 1);
        // Only one leading zero is removed, so "00" becomes "0" and still parses to 0.
        if (hourStr.startsWith("0"))
            hourStr = hourStr.substring(1);
        if (minuteStr.startsWith("0"))
            minuteStr = minuteStr.substring(1);
        pickedHour = Integer.parseInt(hourStr);
        pickedMinute = Integer.parseInt(minuteStr);

        // The dialog opens in 24-hour mode at the parsed time; the callback checks the pick
        // against the neighbouring bounds before accepting it.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                pickedHour = hourOfDay;
                pickedMinute = minute;
                // Times are zero-padded "HH:mm", so string order equals clock order and compareTo
                // can check the bounds; an equal time passes.
                String pickedTime = formatPickedTime();
                // Morning start must not be later than the morning end.
                if (timeView == startFromText) {
                    if (pickedTime.compareTo(startToText.getText().toString()) > 0) {
                        ToastUtils2.showToastWithDuration(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_6),
                                Toast.LENGTH_LONG);
                        return;
                    }
                } else if (timeView == startToText) {
                    if (startFromText.getText().toString().compareTo(pickedTime) > 0
                            || pickedTime.compareTo(endFromText.getText().toString()) > 0) {
                        ToastUtils2.showToastWithDuration(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_7),
                                Toast.LENGTH_LONG);
                        return;
                    }
                } else if (timeView == endFromText) {
                    if (startToText.getText().toString().compareTo(pickedTime) > 0
                            || pickedTime.compareTo(endToText.getText().toString()) > 0) {
                        ToastUtils2.showToastWithDuration(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_8),
                                Toast.LENGTH_LONG);
                        return;
                    }
                } else if (timeView == endToText) {
                    if (endFromText.getText().toString().compareTo(pickedTime) > 0) {
                        ToastUtils2.showToastWithDuration(MoBileSignSetCheckPointActivity.this,
                                getString(R.string.chekcin_toast_9),
                                Toast.LENGTH_LONG);
                        return;
                    }
                }
                // Only an accepted pick reaches this point; a rejected one leaves the text
                // unchanged, and the next pickTime re-reads the hour and minute from the text.
                timeView.setText(pickedTime);
                computeDurations();
            }
        }, pickedHour, pickedMinute, true);
        timePickerDialog.show();
    }

    /** 计算工作时长 和 午间休息时长 */
    private void computeDurations() {
        // Text that is not a number throws here and is caught, leaving both duration labels as
        // they were.
        try {
            // Dropping the colon gives an HHmm number that is turned into minutes since midnight:
            // "09:30" becomes 930, then 9*60+30=570.
            int startFromHour = Integer.valueOf(startFromText.getText().toString().replace(":", ""));
            int startFromHourMinutes = startFromHour / 100 * 60 + startFromHour % 100;

            int startToHour = Integer.valueOf(startToText.getText().toString().replace(":", ""));
            int startToHourMinutes = startToHour / 100 * 60 + startToHour % 100;

            int endFromHour = Integer.valueOf(endFromText.getText().toString().replace(":", ""));
            int endFromHourMinutes = endFromHour / 100 * 60 + endFromHour % 100;

            int endToHour = Integer.valueOf(endToText.getText().toString().replace(":", ""));
            int endToHourMinutes = endToHour / 100 * 60 + endToHour % 100;

            // Work time is the two spans added together: 09:00–12:00 and 13:30–18:00 give
            // (720-540)+(1080-810)=450 minutes, shown as 7 hours 30 minutes.
            int workDurations = startToHourMinutes - startFromHourMinutes + endToHourMinutes - endFromHourMinutes;
            int workHour = workDurations / 60;
            int minutes = workDurations % 60;

            // A whole number of hours shows only the hour text; otherwise the minutes follow it.
            if (minutes <= 0) {
                workTimeText.setText(workHour + AppHelper.getString3(R.string.hour));
            } else {
                workTimeText.setText(workHour + AppHelper.getString3(R.string.hour) + minutes + AppHelper.getString3(R.string.contact_minutes));
            }

            // The break is the gap between the morning end and the afternoon start: 12:00 to 13:30
            // gives 90, shown as 1 hour 30 minutes.
            int breakDurations = endFromHourMinutes - startToHourMinutes;
            int breakHour = breakDurations / 60;
            breakDurations %= 60;
            if (breakDurations <= 0) {
                breakTimeText.setText(breakHour + AppHelper.getString3(R.string.hour));
            } else {
                breakTimeText.setText(breakHour + AppHelper.getString3(R.string.hour) + breakDurations + AppHelper.getString3(R.string.contact_minutes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑办公点跳转办公点编辑页面
     * 
     * @param from
     * @param checkPointInfo
     * @param pointList
     */
    public static void launchCheckPointPage(Activity act, String from, CheckPointInfo checkPointInfo, List<SignPointInfo> pointList, int code) {
        // The extra keys written here are the ones readIntent reads. The list goes through the
        // GlobalCache singleton instead of the intent, and readIntent clears it, so it has to be
        // set before the page starts.
        Intent intent = new Intent();
        intent.setClass(act, MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", from);
        intent.putExtra("setcheckpointinfokey", checkPointInfo);
        GlobalCache.getInstance().setValue(pointList);
        act.startActivityForResult(intent, code);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    /** 对象赋值绑定控件 */
    private void fillViews() {
        /* 地址描述赋值 */
        if (!TextFormatUtil.isEmpty(checkPoint.address)) {
            addressText.setText(checkPoint.address);
        } else {
            addressText.setText(checkPoint.positionName);
        }
        /* 备注描述赋值 */
        if (!TextFormatUtil.isEmpty(checkPoint.positionNameRemark)) {
            remarkEdit.setText(checkPoint.positionNameRemark);
        } else {
            remarkEdit.setHint(checkPoint.positionName);
        }
        /** 边界值 */
        boundText.setText(checkPoint.offset + AppHelper.getString3(R.string.meter));

        startFromText.setText(checkPoint.startWorkBegin);
        startToText.setText(checkPoint.startWorkEnd);
        endFromText.setText(checkPoint.endWorkBegin);
        endToText.setText(checkPoint.endWorkEnd);

        timesRadioGroup.getCheckedRadioButtonId();
        // A count of 2 checks the first button; any other value checks the second.
        if (checkPoint.clockInSectionTimes == 2) {
            ((RadioButton) timesRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) timesRadioGroup.getChildAt(1)).setChecked(true);
        }

        // Refreshes the work and break labels from the times just set.
        computeDurations();
    }

    /**
     * 跳转到签到范围设置界面
     */
    private void openSignBound() {
        // The current bound text is passed as "preboundsvalue"; request code 52 is 0x34, the case
        // onActivityResult handles for the bound page.
        Bundle bundle = new Bundle();
        bundle.putString("preboundsvalue", boundText.getText().toString());
        ActivityIntentTools.startActivityWithBundleForResult(this, MobileSignPointBoundActivity.class, bundle, 52);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each time label opens a picker tied to that label, so the callback knows which bounds to
        // check.
        switch (v.getId()) {
            case R.id.tv_setcheckpoint_startfrom:// 上班开始时间
                pickTime(startFromText);
                break;
            case R.id.tv_setcheckpoint_startto:// 上班结束时间
                pickTime(startToText);
                break;
            case R.id.tv_setcheckpoint_endfrom:// 下班开始时间
                pickTime(endFromText);
                break;
            case R.id.tv_setcheckpoint_endto:// 下班结束时间
                pickTime(endToText);
                break;

            // Delete goes through a confirmation dialog first.
            case R.id.layout_setcheckpoint_delete:// 删除办公点按钮
                confirmDelete();
                break;
            case R.id.layout_getlocation:// 获取地址
                goToLocationMap();
                break;
            // Opens the radius page, whose result comes back under 0x34.
            case R.id.layout_signbound:
                openSignBound();
                break;
            case R.id.et_sign_remark:// 清空备注
                remarkEdit.setText("");
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /** 读取传值 */
    private void readIntent() {
        // Without extras nothing is read and checkPoint stays null.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            fromWhere = intent.getExtras().getString("fromWhere");
            checkPoint = (CheckPointInfo) intent.getExtras().getSerializable("setcheckpointinfokey");
            if (checkPoint == null && intent.getExtras().containsKey(SETCHECKPOINTLATITUDEKEY)) {
                // An admin's link hands over a bare location: it becomes the point to set.
                checkPoint = new CheckPointInfo();
                checkPoint.lat = intent.getExtras().getDouble(SETCHECKPOINTLATITUDEKEY);
                checkPoint.lng = intent.getExtras().getDouble(SETCHECKPOINTLONGTITUDEKEY);
                checkPoint.positionName = intent.getExtras().getString(SETCHECKPOINTFEARTUREKEY);
                checkPoint.address = intent.getExtras().getString("address");
            }
            // The cached list is copied into pointList only when it is non-empty, so pointList
            // stays null for a missing or empty list; the cache is cleared either way so a later
            // launch does not see this list.
            Object objList = GlobalCache.getInstance().getValue();
            @SuppressWarnings("unchecked")
            List<SignPointInfo> resultList = (List<SignPointInfo>) objList;
            if (resultList != null && !resultList.isEmpty()) {
                pointList = new ArrayList<SignPointInfo>();
                pointList.addAll(resultList);
            }
            GlobalCache.getInstance().clearValue();
        }
    }

    /**
     * 跳转到编辑地址页面
     */
    private void goToLocationMap() {
        // 选择地址
        int offsetInt = Integer.valueOf(boundText.getText().toString().replace(AppHelper.getString3(R.string.meter), ""));
        // The bound text without its meter suffix is parsed into the offset in metres handed to
        // the map page; in the edit flow the map page answers under 0x53 (83).
        if ("fromEdit".equals(fromWhere)) {
            MobileSetCheckPointMapActivity.launchForEdit(this, "fromEdit", offsetInt, checkPoint, 0x53);
        } else if ("fromAdd".equals(fromWhere)) {
            // In the add flow the current point is returned with its id cleared as RESULT_OK, and
            // the page closes at once.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("setcheckpointinfokey", applyId(null));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Changes the shared point in place and returns that same object.
     */
    private CheckPointInfo applyId(String id) {
        checkPoint.id = id;
        return checkPoint;
    }

    /** 删除办公点确认对话框 */
    private void confirmDelete() {
        // Only the confirm button has a listener; it calls deletePoint, while cancel just closes
        // the dialog.
        DialogFactory.createNormalDialog(MoBileSignSetCheckPointActivity.this, AppHelper.getString3(R.string.checkin_set_point_dialog_msg_delete), AppHelper.getString3(R.string.mobilesign_setcheckpoint_delete),
                        AppHelper.getString3(R.string.btn_dialog_cancel), null, AppHelper.getString3(R.string.checkin_set_point_dialog_btn_confirm), new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View view) {
                                deletePoint();
                            }
                        }, true, true);
    }

    /** 删除办公点 */
    private void deletePoint() {
        // Deletion needs only a point to be present; it reports success straight away without
        // calling checkPointModel.
        if (checkPoint != null) {
            onDeleteFinished(true);// 删除完成
        }
    }

    /**
     * 删除完成后界面跳转关闭
     */
    public void onDeleteFinished(boolean success) {
        // The loading dialog is dismissed before either outcome is shown.
        LoadingDialogManager.getInstance().dismiss();
        if (success) {
            ToastUtils.showToastText(this, getString(R.string.checkin_toast_4));
            // Result 36 marks a deletion for the caller.
            finishWithResult(36);// 删除办公点
        } else {
            ToastUtils.showToastText(this, getString(R.string.checkin_toast_5));
        }
    }

    /**
     * Runs after a successful save; result 37 covers both a new point and an edited one.
     */
    private void onSaveSuccess() {
        ToastUtils.showToast(this, R.string.toast_89);
        finishWithResult(37);// 有编辑和新增两种情况37 新增或编辑
    }

    /**
     * 提交保存办公点
     */
    private void saveCheckPoint() {
        /* 备注 */
        checkPoint.positionNameRemark = remarkEdit.getText().toString();
        // An empty remark takes the hint only while the hint still equals the position name; after
        // the watcher swaps the hint, the remark stays empty and toast 2 stops the save.
        if (TextFormatUtil.isEmpty(checkPoint.positionNameRemark) && StringUtils.equals(checkPoint.positionName, remarkEdit.getHint())) {
            checkPoint.positionNameRemark = remarkEdit.getHint().toString();
        }
        /* 边界值 */
        checkPoint.offset = Integer.valueOf(boundText.getText().toString().replace(AppHelper.getString3(R.string.meter), ""));
        // The remark and offset are written into checkPoint even when one of these checks stops
        // the save; the checks run before the loading dialog, so a rejected save shows no dialog.
        if (TextFormatUtil.isEmpty(checkPoint.positionName)) {
            ToastUtils.showToastText(this, getString(R.string.checkin_toast_1));
            return;
        } else if (TextFormatUtil.isEmpty(checkPoint.positionNameRemark)) {
            ToastUtils.showToastText(this, getString(R.string.checkin_toast_2));
            return;
        }
        checkPoint.startWorkBegin = startFromText.getText().toString();
        checkPoint.startWorkEnd = startToText.getText().toString();
        checkPoint.endWorkBegin = endFromText.getText().toString();
        checkPoint.endWorkEnd = endToText.getText().toString();
        // The loading dialog shown here is dismissed in onSaveResult.
        LoadingDialogManager.getInstance().showLoadingDialog(this, getString(R.string.checkin_loading_1));

        // The checked button's tag is parsed as the section count, so each tag must be integer
        // text and one button must be checked; fillViews always checks one.
        int checkedRadioButtonId = timesRadioGroup.getCheckedRadioButtonId();
        RadioButton checkedRadioButton = (RadioButton) timesRadioGroup.findViewById(checkedRadioButtonId);
        String tag = (String) checkedRadioButton.getTag();
        checkPoint.clockInSectionTimes = Integer.parseInt(tag);
        // CheckPointModel reports back through onSaveResult, since this activity is its callback.
        checkPointModel.savePoint(checkPoint, pointList);
    }

    /**
     * In the edit flow the given code (36 or 37) becomes the result code. In the add flow the
     * result code is 40 and the given code travels in the extra under resultKeyName. Any other
     * fromWhere finishes without setting a result, so the caller gets the default canceled result.
     */
    private void finishWithResult(int reqCode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("setcheckpointinfokey", checkPoint);
        // 编辑回调
        if ("fromEdit".equals(fromWhere)) {
            setResult(reqCode, resultIntent);
        } else if ("fromAdd".equals(fromWhere)) {
            resultIntent.putExtra(resultKeyName, reqCode);
            setResult(40, resultIntent);
        }
        finish();
    }

    /** 初始化顶部导航栏布局 */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title depends on fromWhere, so readIntent has to run first; other values keep the
        // default title.
        if ("fromEdit".equals(fromWhere)) {
            titleBar.setTopTitle(R.string.checkin_set_point_title_1);
        } else if ("fromAdd".equals(fromWhere)) {
            titleBar.setTopTitle(R.string.checkin_set_point_title_2);
        }

        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setRightBtnText(R.string.checkin_set_point_title_btn_right);
        // The right button saves; tracking is logged before the save is attempted.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("signin_save_checkpoint");
                saveCheckPoint();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Back in the add flow returns RESULT_OK with the point and a null id, like
        // goToLocationMap; the edit flow just finishes.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                if ("fromAdd".equals(fromWhere)) {
                    setResult(Activity.RESULT_OK, intent);
                    intent.putExtra("setcheckpointinfokey", applyId(null));
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Created in the constructor with this activity as its callback, so it exists before onCreate
     * runs.
     */
    private CheckPointModel checkPointModel;

    public MoBileSignSetCheckPointActivity() {
        this.checkPointModel = new CheckPointModel(this);
    }

    @Override
    public void onFindResult(boolean success, List<CheckPointInfo> result) {
        if (success && result != null && !result.isEmpty()) {
            checkPoint = result.get(0);
            fillViews();
        }
    }

    /** 绑定事件监听 */
    private void bindListeners() {
        // Each of these views sends its clicks to onClick, which switches on the view id.
        locationLayout.setOnClickListener(this);
        startFromText.setOnClickListener(this);
        startToText.setOnClickListener(this);
        endFromText.setOnClickListener(this);
        endToText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        signBoundLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edt) {
                // Clearing the remark sets a prompt hint in place of the position name.
                if (TextUtils.isEmpty(edt.toString())) {
                    remarkEdit.setHint(R.string.checkin_set_point_input_point_short);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored for every request code.
        if (data == null) {
            return;
        }
        // 0x34 (52) comes from openSignBound; the returned text replaces the bound and must keep
        // the number plus meter form for later parsing.
        if (requestCode == 0x34) {
            String currentBounds = data.getStringExtra("forresultpreboundsvalue");
            boundText.setText(currentBounds);
        } else if (requestCode == 0x35) {
            String signRemark = data.getStringExtra("signremarkkey");
            remarkEdit.setText(signRemark);
        } else if (requestCode == 0x53) {// 从编辑位置页面返回的数据
            // A returned point replaces the shared one and refills every view; a missing point is
            // ignored.
            CheckPointInfo checkPoint1 = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
            if (checkPoint1 != null) {
                this.checkPoint = checkPoint1;
                fillViews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout comes first, readIntent fills fromWhere and checkPoint
        // before the title bar and views use them, and listeners are attached last.
        NBSTraceEngine.startTracing(MoBileSignSetCheckPointActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_setcheckpoint);
        readIntent();
        setupTitleBar(this);
        bindViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onSaveResult(boolean success, String savedJid, String errorMsg) {
        LoadingDialogManager.getInstance().dismiss();
        if (success) {
            checkPoint.id = savedJid;
            onSaveSuccess();
        } else {
            DialogFactory.createConfirmDialogOptions(this, errorMsg, AppHelper.getString3(R.string.checkin_dialog_btn_i_know), null, false, false);
        }
    }

    /**
     * Pads each part to two digits so the string order checks in pickTime hold: 9 and 5 give
     * "09:05", 14 and 30 give "14:30".
     */
    private String formatPickedTime() {
        String hourStr = pickedHour < 10 ? ("0" + pickedHour) : String.valueOf(pickedHour);
        String minuteStr = pickedMinute < 10 ? ("0" + pickedMinute) : String.valueOf(pickedMinute);
        StringBuilder sb = new StringBuilder();
        sb.append(hourStr).append(":").append(minuteStr);
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded for tracing, then handled as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MoBileSignSetCheckPointActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // The restart, resume, start and stop hooks wrap the usual lifecycle call with tracing
        // begin and end markers.
        NBSAppInstrumentation.activityRestartBeginIns(MoBileSignSetCheckPointActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MoBileSignSetCheckPointActivity.class.getName());super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MoBileSignSetCheckPointActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MoBileSignSetCheckPointActivity.class.getName());
        super.onStop();
    }
}
