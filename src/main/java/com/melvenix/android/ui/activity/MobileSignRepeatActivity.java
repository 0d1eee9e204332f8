/*
 * Lets the user pick the weekdays on which something repeats and returns the choice as one summary
 * string. There are seven rows, Monday to Sunday. Each row has a check-mark ImageView whose
 * visibility is kept in step with a matching isChecked flag. The incoming "choosedDays" summary
 * sets the first state. This can be "永不" (never), "每天" (every day), "工作日" (workdays) or "周"
 * followed by comma-separated day characters. Tapping a row toggles that day. Save encodes the
 * flags back into the same summary format and returns it under "days_choosed" with result code
 * 1122. initViews must run before initViewStates, since it fills the arrays and resets every flag
 * to false.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class MobileSignRepeatActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private RelativeLayout monday_layout;
	private RelativeLayout tuesday_layout;
	private RelativeLayout wednesday_layout;
	private RelativeLayout thursday_layout;
	private RelativeLayout friday_layout;
	private RelativeLayout saturday_layout;
	private RelativeLayout sunday_layout;
	/**
	 * Index 0 is Monday through index 6, Sunday, matching changeNumCase and the order of the
	 * layout rows.
	 */
	private ImageView[] checkFrames = new ImageView[7];

	/**
	 * Boxed Booleans start as null, so every slot must be set before booleanValue() is called;
	 * initViews sets them all to false.
	 */
	private Boolean[] isChecked = new Boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_repeat);
		initViews();
		initViewStates();
		initViewEvents();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("重复");
		mTitleBar.setRightBtnText("保存");
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String daysChoosed = judgeChoosedDays(checkFrames);
				Intent intent = new Intent();
				intent.putExtra("days_choosed", daysChoosed);
				// Result code 1122 is used instead of RESULT_OK, so the caller must check for that
				// exact value.
				setResult(1122, intent);
				finish();

			}
		});
	}

	private void initViews() {
		monday_layout = (RelativeLayout) findViewById(R.id.monday_layout);
		tuesday_layout = (RelativeLayout) findViewById(R.id.tuesday_layout);
		wednesday_layout = (RelativeLayout) findViewById(R.id.wednesday_layout);
		thursday_layout = (RelativeLayout) findViewById(R.id.thursday_layout);
		friday_layout = (RelativeLayout) findViewById(R.id.friday_layout);
		saturday_layout = (RelativeLayout) findViewById(R.id.saturday_layout);
		sunday_layout = (RelativeLayout) findViewById(R.id.sunday_layout);

		checkFrames[0] = (ImageView) findViewById(R.id.checkFrame1);
		checkFrames[1] = (ImageView) findViewById(R.id.checkFrame2);
		checkFrames[2] = (ImageView) findViewById(R.id.checkFrame3);
		checkFrames[3] = (ImageView) findViewById(R.id.checkFrame4);
		checkFrames[4] = (ImageView) findViewById(R.id.checkFrame5);
		checkFrames[5] = (ImageView) findViewById(R.id.checkFrame6);
		checkFrames[6] = (ImageView) findViewById(R.id.checkFrame7);

		// Clears every flag so a later partial setup only has to turn days on.
		for (int i = 0; i < isChecked.length; i++) {
			isChecked[i] = false;
		}
	}

	private void initViewStates() {
		// The caller must supply this extra, because a null string would throw on trim().
		String choosedDays = getIntent().getStringExtra("choosedDays");

		// "永不" unchecks everything; it then falls through to setCheckBoxStatus, where it matches
		// no day character.
		if (choosedDays.trim().equals("永不")) {
			for (int i = 0; i < 7; i++) {
				checkFrames[i].setVisibility(View.GONE);
				isChecked[i] = false;
			}
		}

		// trim() is needed because judgeChoosedDays returns "每天" and "永不" with two trailing
		// spaces.
		if (choosedDays.trim().equals("每天")) {
			for (int i = 0; i < 7; i++) {
				checkFrames[i].setVisibility(View.VISIBLE);
				isChecked[i] = true;
			}
		} else if (choosedDays.equals("工作日")) {
			// Indices 0 to 4 cover Monday to Friday.
			for (int i = 0; i < 5; i++) {
				checkFrames[i].setVisibility(View.VISIBLE);
				isChecked[i] = true;
			}
		} else {
			// For example, "周一,三,日" checks indices 0, 2 and 6.
			setCheckBoxStatus(choosedDays);
		}
	}

	private void initViewEvents() {
		monday_layout.setOnClickListener(this);
		tuesday_layout.setOnClickListener(this);
		wednesday_layout.setOnClickListener(this);
		thursday_layout.setOnClickListener(this);
		friday_layout.setOnClickListener(this);
		saturday_layout.setOnClickListener(this);
		sunday_layout.setOnClickListener(this);

	}

	// 判断哪些天被选中
	private String judgeChoosedDays(ImageView[] checkBoxs) {
		// Builds "周" plus one "X," piece per checked day in Monday-to-Sunday order; each switch
		// case appends the same way.
		String daysChoosed = "周";
		for (int i = 0; i < checkBoxs.length; i++) {
			if (isChecked[i].booleanValue()) {
				switch (i) {
				case 0:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 1:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 2:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 3:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 4:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 5:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				case 6:
					daysChoosed = daysChoosed + changeNumCase(i);
					break;
				default:
					break;
				}
			}
		}
		// With Monday to Friday checked, the loop yields exactly "周一,二,三,四,五,", which collapses to
		// "工作日".
		if (daysChoosed.equals("周一,二,三,四,五,")) {
			daysChoosed = "工作日";
		} else if (daysChoosed.equals("周一,二,三,四,五,六,日,")) {
			// The two trailing spaces are part of the returned value and are stripped by trim()
			// when the string comes back in.
			daysChoosed = "每天  ";
		} else if (daysChoosed.equals("周")) {
			// No day checked leaves just "周", which becomes "永不  ".
			daysChoosed = "永不  ";
		} else {
			// Drops the trailing comma, for example "周一,三," becomes "周一,三".
			daysChoosed = daysChoosed.substring(0, daysChoosed.lastIndexOf(","));
		}

		return daysChoosed;
	}

	private String changeNumCase(int dayIndex) {
		// Each day character carries its own trailing comma; any index outside 0 to 6 adds
		// nothing.
		return dayIndex == 0 ? "一," : dayIndex == 1 ? "二," : dayIndex == 2 ? "三,"
				: dayIndex == 3 ? "四," : dayIndex == 4 ? "五," : dayIndex == 5 ? "六,"
						: dayIndex == 6 ? "日," : "";
	}

	// 选中周几就显示
	private void setCheckBoxStatus(String choosedDays) {

		// Plain substring checks: any occurrence of a day character anywhere in the string checks
		// that day. "工作日" contains "日" but never reaches this method, because it is matched
		// earlier.
		if (choosedDays.contains("一")) {
			checkFrames[0].setVisibility(View.VISIBLE);
			isChecked[0] = true;
		}
		if (choosedDays.contains("二")) {
			checkFrames[1].setVisibility(View.VISIBLE);
			isChecked[1] = true;
		}
		if (choosedDays.contains("三")) {
			checkFrames[2].setVisibility(View.VISIBLE);
			isChecked[2] = true;
		}
		if (choosedDays.contains("四")) {
			checkFrames[3].setVisibility(View.VISIBLE);
			isChecked[3] = true;
		}
		if (choosedDays.contains("五")) {
			checkFrames[4].setVisibility(View.VISIBLE);
			isChecked[4] = true;
		}
		if (choosedDays.contains("六")) {
			checkFrames[5].setVisibility(View.VISIBLE);
			isChecked[5] = true;
		}
		if (choosedDays.contains("日")) {
			checkFrames[6].setVisibility(View.VISIBLE);
			isChecked[6] = true;
		}
	}

	// 点击事件 切换被选中状态
	@Override
	public void onClick(View v) {
		// Each branch flips the flag and the check-mark visibility together, so judgeChoosedDays,
		// which reads only the flags, matches what the user sees.
		if (v.equals(monday_layout)) {
			if (isChecked[0].booleanValue()) {
				checkFrames[0].setVisibility(View.GONE);
				isChecked[0] = false;
			} else {
				checkFrames[0].setVisibility(View.VISIBLE);
				isChecked[0] = true;
			}
		} else if (v.equals(tuesday_layout)) {
			if (isChecked[1].booleanValue()) {
				checkFrames[1].setVisibility(View.GONE);
				isChecked[1] = false;
			} else {
				checkFrames[1].setVisibility(View.VISIBLE);
				isChecked[1] = true;
			}
		} else if (v.equals(wednesday_layout)) {
			if (isChecked[2].booleanValue()) {
				checkFrames[2].setVisibility(View.GONE);
				isChecked[2] = false;
			} else {
				checkFrames[2].setVisibility(View.VISIBLE);
				isChecked[2] = true;
			}
		} else if (v.equals(thursday_layout)) {

			if (isChecked[3].booleanValue()) {
				checkFrames[3].setVisibility(View.GONE);
				isChecked[3] = false;
			} else {
				checkFrames[3].setVisibility(View.VISIBLE);
				isChecked[3] = true;
			}
		} else if (v.equals(friday_layout)) {
			if (isChecked[4].booleanValue()) {
				checkFrames[4].setVisibility(View.GONE);
				isChecked[4] = false;
			} else {
				checkFrames[4].setVisibility(View.VISIBLE);
				isChecked[4] = true;
			}
		} else if (v.equals(saturday_layout)) {
			if (isChecked[5].booleanValue()) {
				checkFrames[5].setVisibility(View.GONE);
				isChecked[5] = false;
			} else {
				checkFrames[5].setVisibility(View.VISIBLE);
				isChecked[5] = true;
			}
		} else if (v.equals(sunday_layout)) {
			if (isChecked[6].booleanValue()) {
				checkFrames[6].setVisibility(View.GONE);
				isChecked[6] = false;
			} else {
				checkFrames[6].setVisibility(View.VISIBLE);
				isChecked[6] = true;
			}
		}
	}

}
