/*
 * Lets the user choose the weekdays on which one reminder repeats, then saves it to the server and
 * hands it back to the screen that opened it. The reminder and the action type (0 add, 1 edit)
 * arrive as intent extras. The checked array and the seven check icons, Monday first, are filled
 * from the reminder's week mask. The right title button turns the checked rows back into a mask,
 * saves through RemindApi.saveRemind, and on success writes the cache and returns the saved
 * reminder with the same type; the left button closes without a result.
 */
package com.galvonex.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.remind.RemindApi;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.dao.CheckInDataManager;

import java.util.List;

@NBSInstrumented
public class MobileSignRepeatActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Row containers, Monday through Sunday; onClick tells the tapped day apart by comparing
	 * against these.
	 */
	private RelativeLayout mondayLayout;
	private RelativeLayout tuesdayLayout;
	private RelativeLayout wednesdayLayout;
	private RelativeLayout thursdayLayout;
	private RelativeLayout fridayLayout;
	private RelativeLayout saturdayLayout;
	private RelativeLayout sundayLayout;

	/**
	 * Both arrays are indexed 0 for Monday to 6 for Sunday, and each icon is changed together with
	 * its flag so the two stay in step.
	 */
	private ImageView[] checkFrames = new ImageView[7];
	private SignRemindNewInfo remindInfo;
	/**
	 * Passed to saveRemind as the action and returned as the result type, so the caller knows
	 * whether to add or update the row.
	 */
	private int remindType = 0;
	private boolean[] checked = new boolean[7];


	/**
	 * Needs initViews to have run first, because the icons set here come from findViewById. The
	 * intent must carry a reminder. A mask of 0 leaves every day unchecked; 127 checks all seven
	 * rows, 62 checks the first five (Monday to Friday), and any other value is decoded bit by
	 * bit.
	 */
	private void initSelection() {
		remindInfo = (SignRemindNewInfo) getIntent().getSerializableExtra("signRemindNewInfo");
		remindType = getIntent().getIntExtra("signRemindType", 0);
		if (remindInfo.getRemindWeekDate() == 0) {
			for (int i = 0; i < 7; i++) {
				checked[i] = false;
			}
		} else if (127 == remindInfo.getRemindWeekDate()) {
			for (int i = 0; i < 7; i++) {
				checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
				checked[i] = true;
			}
		} else if (62 == remindInfo.getRemindWeekDate()) {
			for (int i = 0; i < 5; i++) {
				checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
				checked[i] = true;
			}
		} else {
			applyWeekMask(remindInfo.getRemindWeekDate());
		}
	}

	private void initViews() {
		mondayLayout = (RelativeLayout) findViewById(R.id.monday_layout);
		tuesdayLayout = (RelativeLayout) findViewById(R.id.tuesday_layout);
		wednesdayLayout = (RelativeLayout) findViewById(R.id.wednesday_layout);
		thursdayLayout = (RelativeLayout) findViewById(R.id.thursday_layout);
		fridayLayout = (RelativeLayout) findViewById(R.id.friday_layout);
		saturdayLayout = (RelativeLayout) findViewById(R.id.saturday_layout);
		sundayLayout = (RelativeLayout) findViewById(R.id.sunday_layout);

		checkFrames[0] = (ImageView) findViewById(R.id.checkFrame1);
		checkFrames[1] = (ImageView) findViewById(R.id.checkFrame2);
		checkFrames[2] = (ImageView) findViewById(R.id.checkFrame3);
		checkFrames[3] = (ImageView) findViewById(R.id.checkFrame4);
		checkFrames[4] = (ImageView) findViewById(R.id.checkFrame5);
		checkFrames[5] = (ImageView) findViewById(R.id.checkFrame6);
		checkFrames[6] = (ImageView) findViewById(R.id.checkFrame7);
	}

	/**
	 * A row is checked when its DAY_INTS entry shares a bit with the mask. Sunday at row 6 maps to
	 * index (6 + 1) % 7 = 0, and Monday at row 0 to index 1.
	 */
	private void applyWeekMask(int mask) {
		// rows start at Monday, DAY_INTS is indexed one further
		for (int i = 0; i < 7; i++) {
			if ((SignRemindNewInfo.DAY_INTS[(i + 1) % 7] & mask) > 0) {
				checkFrames[i].setBackgroundResource(R.drawable.common_select_check);
				checked[i] = true;
			}
		}
	}

	/**
	 * The same index mapping as applyWeekMask, so a mask built here reloads onto the same rows. No
	 * checked day gives 0, and only Sunday checked gives DAY_INTS[0].
	 */
	private int buildWeekMask() {
		int repeatDate = 0;
		for (int i = 0; i < 7; i++) {
			if (checked[i]) {
				repeatDate = (repeatDate | SignRemindNewInfo.DAY_INTS[(i + 1) % 7]);
			}
		}
		return repeatDate;
	}

	private void bindDayClicks() {
		mondayLayout.setOnClickListener(this);
		tuesdayLayout.setOnClickListener(this);
		wednesdayLayout.setOnClickListener(this);
		thursdayLayout.setOnClickListener(this);
		fridayLayout.setOnClickListener(this);
		saturdayLayout.setOnClickListener(this);
		sundayLayout.setOnClickListener(this);
	}

	/**
	 * The saved reminder goes into the cache before returning, so the list screen only needs to
	 * update its adapter and alarms.
	 */
	private void saveAndFinish(SignRemindNewInfo reminderInfo) {
		CheckInDataManager.getInstance().save(reminderInfo);
		Intent intent = new Intent();
		intent.putExtra("signReminderResultInfo", reminderInfo);
		intent.putExtra("signRemindType", remindType);
		setResult(RESULT_OK, intent);
		finishWithAnim(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		titleBar.setSystemStatusBg(this);
		titleBar.setTopTitle(R.string.checkin_sign_repeat_title);
		titleBar.setRightBtnText(getString(R.string.checkin_sign_repeat_title_right));
		titleBar.setLeftBtnText(getString(R.string.checkin_sign_repeat_title_left));
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finishWithAnim(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// The mask is written into the reminder before the save, so the request carries the chosen
		// days. On failure a toast is shown and the screen stays open for another try.
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				remindInfo.setRemindWeekDate(buildWeekMask());
				RemindApi.saveRemind(remindInfo, remindType, new RemindApi.RemindCallback() {
					@Override
					public void onSuccess(int action, SignRemindNewInfo saved, List<SignRemindNewInfo> reminders) {
						// The reminder returned by the server is the one cached and returned, not
						// the local copy.
						saveAndFinish(saved);
					}

					@Override
					public void onFailure(int action, SignRemindNewInfo reminderInfo, String error) {
						ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), error);
					}
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v.equals(mondayLayout)) {
			if (checked[0]) {
				checkFrames[0].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[0] = false;
			} else {
				checkFrames[0].setBackgroundResource(R.drawable.common_select_check);
				checked[0] = true;
			}
		} else if (v.equals(tuesdayLayout)) {
			if (checked[1]) {
				checkFrames[1].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[1] = false;
			} else {
				checkFrames[1].setBackgroundResource(R.drawable.common_select_check);
				checked[1] = true;
			}
		} else if (v.equals(wednesdayLayout)) {
			if (checked[2]) {
				checkFrames[2].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[2] = false;
			} else {
				checkFrames[2].setBackgroundResource(R.drawable.common_select_check);
				checked[2] = true;
			}
		} else if (v.equals(thursdayLayout)) {
			if (checked[3]) {
				checkFrames[3].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[3] = false;
			} else {
				checkFrames[3].setBackgroundResource(R.drawable.common_select_check);
				checked[3] = true;
			}
		} else if (v.equals(fridayLayout)) {
			if (checked[4]) {
				checkFrames[4].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[4] = false;
			} else {
				checkFrames[4].setBackgroundResource(R.drawable.common_select_check);
				checked[4] = true;
			}
		} else if (v.equals(saturdayLayout)) {
			if (checked[5]) {
				checkFrames[5].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[5] = false;
			} else {
				checkFrames[5].setBackgroundResource(R.drawable.common_select_check);
				checked[5] = true;
			}
		} else if (v.equals(sundayLayout)) {
			if (checked[6]) {
				checkFrames[6].setBackgroundResource(R.drawable.common_select_uncheck);
				checked[6] = false;
			} else {
				checkFrames[6].setBackgroundResource(R.drawable.common_select_check);
				checked[6] = true;
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(MobileSignRepeatActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_repeat);
		initActionBar(this);
		// Views are found before initSelection reads the mask, and click handlers are bound only
		// after the initial state is drawn.
		initViews();
		initSelection();
		bindDayClicks();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignRepeatActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(MobileSignRepeatActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(MobileSignRepeatActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignRepeatActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignRepeatActivity.class.getName());
		super.onStop();
	}

}
