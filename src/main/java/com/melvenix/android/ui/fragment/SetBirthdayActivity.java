/*
 * Screen for choosing a birthday and whether it is kept as a lunar or Gregorian date. The extras
 * extra_birthday and extra_islunar set the starting state. Tapping either date row opens a picker
 * whose choice rewrites year, month, day and the birthday string, while the two radio rows only
 * switch isLunar and the check icons. The save button returns both values as the activity result.
 * Lifecycle overrides wrap the standard calls with tracing hooks.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.DialogGLC;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.GregorianLunarCalendarView;

import java.util.Calendar;

@NBSInstrumented
public class SetBirthdayActivity extends SwipeBackActivity implements View.OnClickListener {


    private CommonListItem gregorianItem, lunarItem;
    private ImageView gregorianCheck, lunarCheck;
    /**
     * Kept as year-month-day without zero padding, as built from the picker; empty means no
     * birthday chosen yet.
     */
    private String birthday; //2011-1-1
    /**
     * Which calendar the user marked; saved with the birthday, and picking a date does not change
     * it.
     */
    private boolean isLunar;
    /**
     * Month is 1-based, as shown to the user; all three stay 0 until a birthday is parsed or
     * picked.
     */
    private int year, month, day;

    @Override
    protected void initTitleBar() {
        TitleBarUtils = (TitleBar) findViewById(R.id.titlebar);
        TitleBarUtils.setBtnStyleDark(true);
        TitleBarUtils.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        TitleBarUtils.setRightBtnText(getString(R.string.extfriend_save_remark));
        TitleBarUtils.setTopTitle(R.string.contact_tag_set_birthday);
        TitleBarUtils.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SetBirthdayActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no birthday the screen closes without a result, so the caller gets
                // RESULT_CANCELED; otherwise it returns the birthday string and the lunar flag.
                if (!TextFormatUtil.isEmpty(birthday)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_birthday", birthday);
                    intent.putExtra("extra_islunar", isLunar);
                    setResult(Activity.RESULT_OK, intent);
                }
                SetBirthdayActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Both date rows open the same picker and differ only in the isLunar value passed to
            // it; neither changes the isLunar field.
            case R.id.layout_gregorian_birthday: //日期选择器
                showDatePicker(false);
                break;
            case R.id.layout_lunar_birthday: //日期选择器
                showDatePicker(true);
                break;
            case R.id.ll_gregorian: //阳历
                // Tapping the option already selected does nothing; otherwise the flag flips and
                // the icons follow.
                if (isLunar) {
                    isLunar = !isLunar;
                    refreshCheckState();
                }
                break;
            case R.id.ll_lunar: //阴历
                if (!isLunar) {
                    isLunar = !isLunar;
                    refreshCheckState();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetBirthdayActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_birthday);
        initTitleBar();
        Intent intent = getIntent();
        birthday = intent.getStringExtra("extra_birthday");
        isLunar = intent.getBooleanExtra("extra_islunar", false);

        gregorianItem = (CommonListItem) findViewById(R.id.layout_gregorian_birthday);
        lunarItem = (CommonListItem) findViewById(R.id.layout_lunar_birthday);
        gregorianCheck = (ImageView) findViewById(R.id.iv_check_gregorian);
        lunarCheck = (ImageView) findViewById(R.id.iv_check_lunar);
        gregorianItem.setOnClickListener(this);
        lunarItem.setOnClickListener(this);
        findViewById(R.id.ll_gregorian).setOnClickListener(this);
        findViewById(R.id.ll_lunar).setOnClickListener(this);
        // Example: "1990-3-15" gives year 1990, month 3, day 15; a string that does not split into
        // three parts leaves the fields as they were.
        if (!TextFormatUtil.isEmpty(birthday)) {
            String[] split = birthday.split("-");
            if (split != null && split.length == 3) {
                year = Integer.parseInt(split[0]);
                month = Integer.parseInt(split[1]);
                day = Integer.parseInt(split[2]);
            }
        }
        refreshBirthdayText();
        refreshCheckState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * With no birthday both rows show the same placeholder; otherwise the Gregorian row shows the
     * date joined with Chinese date characters, as in 1990年3月15日, and the lunar row shows the text
     * ChineseCalendar builds from the same date.
     */
    public void refreshBirthdayText() {
        if (TextFormatUtil.isEmpty(birthday)) {
            gregorianItem.getSingleHolder().setText(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            lunarItem.getSingleHolder().setText(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            String date = year + "年" + month + "月" + day + "日";
            gregorianItem.getSingleHolder().setText(date);
            // month - 1 undoes the +1 applied when storing Calendar.MONTH, giving the 0-based
            // month that Calendar uses.
            String lunarDetailString = new ChineseCalendar(year, month - 1, day).getLunarDetailString();
            lunarItem.getSingleHolder().setText(lunarDetailString);
        }
    }


    public void refreshCheckState() {
        if (isLunar) {
            lunarCheck.setImageResource(R.drawable.common_single_select);
            gregorianCheck.setImageResource(R.drawable.common_uncheck);
        } else {
            gregorianCheck.setImageResource(R.drawable.common_single_select);
            lunarCheck.setImageResource(R.drawable.common_uncheck);
        }
    }

    /**
     * This isLunar parameter, and the one the listener receives, are separate from the field,
     * which this method leaves unchanged.
     */
    public void showDatePicker(boolean isLunar) {
        final DialogGLC dialogGLC = new DialogGLC(this);
        dialogGLC.setOnDateSelectedListener(new DialogGLC.OnDateSelectedListener() {
            @Override
            public void onDateSelected(boolean isLunar, GregorianLunarCalendarView.CalendarData date) {
                // Example: a chosen date in 1990 with MONTH 2 and DAY_OF_MONTH 15 gives birthday
                // "1990-3-15", since MONTH counts from 0.
                Calendar calendar = date.getCalendar();
                SetBirthdayActivity.this.year = calendar.get(Calendar.YEAR);
                SetBirthdayActivity.this.month = calendar.get(Calendar.MONTH) + 1;
                SetBirthdayActivity.this.day = calendar.get(Calendar.DAY_OF_MONTH);
                SetBirthdayActivity.this.birthday = SetBirthdayActivity.this.year + "-" + SetBirthdayActivity.this.month + "-" + SetBirthdayActivity.this.day;
                refreshBirthdayText();
            }
        });
        // With no birthday the picker opens on its own default date; otherwise it starts at the
        // stored year, month and day.
        if (TextFormatUtil.isEmpty(birthday)) {
            dialogGLC.show(isLunar);
        } else {
            dialogGLC.showWithDate(year, month, day, isLunar);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key for tracing, then lets the base class handle it and return whether it
        // was consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetBirthdayActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing begin and end calls bracket the base call here and in onResume and onStart.
        NBSAppInstrumentation.activityRestartBeginIns(SetBirthdayActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetBirthdayActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetBirthdayActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported before the base onStop runs, with no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(SetBirthdayActivity.class.getName());

        super.onStop();
    }

}
