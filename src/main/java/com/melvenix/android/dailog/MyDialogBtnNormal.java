/*
 * Shows a dialog with a title, a scrollable message and up to three buttons (left, center, right)
 * separated by dividers. setDialogData shows the dialog, hides every part whose string is empty,
 * applies the stored content gravity and line limit to the message, and stores one listener per
 * button. Each button's handler dismisses the dialog first and then calls its listener if one is
 * set. Both pair helpers pass null for the center, so those dialogs show at most the left and
 * right buttons.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

public class MyDialogBtnNormal extends MyDialogBase {
	protected TextView btnLeft, btnCenter, btnRight;
	protected View dividerLeft, dividerRight;

	protected ButtonClickListener leftListener = null;
	protected ButtonClickListener centerListener = null;
	protected ButtonClickListener rightListener = null;

	/**
	 * This is applied to the message only inside setDialogData, so setContentGravity must be
	 * called before that method to have any effect.
	 */
	private int contentGravity = Gravity.CENTER_HORIZONTAL
			| Gravity.CENTER_VERTICAL;
	/**
	 * Zero means the layout's own line limit is kept; any other value is passed to setMaxLines
	 * when setDialogData runs.
	 */
	private int maxLines = 0;

	public MyDialogBtnNormal(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		messageView = (TextView) findViewById(R.id.mydialog_content);
		messageView.setMovementMethod(new ScrollingMovementMethod());// 内容滚动

		btnLeft = (TextView) findViewById(R.id.mydialog_btn_left);
		dividerLeft = findViewById(R.id.mydialog_btn_diver1);
		btnCenter = (TextView) findViewById(R.id.mydialog_btn_center);
		dividerRight = findViewById(R.id.mydialog_btn_diver);
		btnRight = (TextView) findViewById(R.id.mydialog_btn_right);

		// The center button and its divider start hidden; only a non-empty center string in
		// setDialogData shows them.
		dividerLeft.setVisibility(View.GONE);
		btnCenter.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				if (leftListener != null) {
					leftListener.onButtonClick(v);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		btnCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				if (centerListener != null) {
					centerListener.onButtonClick(v);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				if (rightListener != null) {
					rightListener.onButtonClick(v);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	public void setContentGravity(int gravity) {
		contentGravity = gravity;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	/**
	 * Like the other button setters, this does nothing while the view is still null, which is the
	 * case before initViews has run.
	 */
	public void setBtnCenterVisibility(int visibility) {
		if (btnCenter != null) {
			btnCenter.setVisibility(visibility);
		}
	}

	public void setBtnCenterText(String msg) {
		if (btnCenter != null) {
			btnCenter.setText(msg);
		}
	}

	public void setBtnLeftVisibility(int visibility) {
		if (btnLeft != null) {
			btnLeft.setVisibility(visibility);
		}
	}

	public void setBtnLeftText(String msg) {
		if (btnLeft != null) {
			btnLeft.setText(msg);
		}
	}

	public void setBtnRightBackground(int resId) {
		if (btnRight != null) {
			btnRight.setBackgroundResource(resId);
		}
	}

	public void setBtnRightVisibility(int visibility) {
		if (btnRight != null) {
			btnRight.setVisibility(visibility);
		}
	}

	public void setBtnRightText(String msg) {
		if (btnRight != null) {
			btnRight.setText(msg);
		}
	}

	public void setDialogData(String titleStr, String msgStr, String btnleftStr,
			ButtonClickListener listenerLeftSet, String btncenterStr,
			ButtonClickListener listenerCenterSet, String btnrightStr,
			ButtonClickListener listenerRightSet) {
		// A failing show() is only logged, and the views are still filled in afterwards.
		try {
			show();
		} catch (Exception e) {
			Logger.info("MyDialog","mydialog info error："+e.getMessage());
		}

		if (TextUtils.isEmpty(titleStr)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitleText(titleStr);
		}

		if (TextUtils.isEmpty(msgStr)) {
			setMessageVisibility(View.GONE);
		} else {
			setMessageVisibility(View.VISIBLE);
			setMessageText(msgStr);
		}

		// With no left button, the divider beside the right button is hidden and the right button
		// gets the single-button background. The else branch leaves both untouched, so they stay
		// changed if the same dialog is later given left text.
		if (TextUtils.isEmpty(btnleftStr)) {
			setBtnLeftVisibility(View.GONE);
			dividerRight.setVisibility(View.GONE);
			setBtnRightBackground(R.drawable.selector_mydialog_btn_single);
		} else {
			setBtnLeftVisibility(View.VISIBLE);
			setBtnLeftText(btnleftStr);
		}

		if (TextUtils.isEmpty(btncenterStr)) {
			setBtnCenterVisibility(View.GONE);
			dividerLeft.setVisibility(View.GONE);
		} else {
			setBtnCenterVisibility(View.VISIBLE);
			dividerLeft.setVisibility(View.VISIBLE);
			setBtnCenterText(btncenterStr);
		}

		if (TextUtils.isEmpty(btnrightStr)) {
			setBtnRightVisibility(View.GONE);
		} else {
			setBtnRightVisibility(View.VISIBLE);
			setBtnRightText(btnrightStr);
		}
		// Gravity is reapplied on every call, which is why alignContentLeft has to run after
		// setDialogData, as setDialogButtonsLeftAligned does.
		messageView.setGravity(contentGravity);
		if (maxLines != 0) {
			messageView.setMaxLines(maxLines);
		}
		// The listeners are stored last; null for a button means a click on it only dismisses the
		// dialog.
		leftListener = listenerLeftSet;
		centerListener = listenerCenterSet;
		rightListener = listenerRightSet;
	}

	/**
	 * 设置左右两个按钮
	 */
	public void setDialogButtonsPair(String contentTitle, String msgStr,
			String btnLeftStr, ButtonClickListener listenerLeftSet,
			String btnRightStr, ButtonClickListener listenerRightSet) {
		setDialogData(contentTitle, msgStr, btnLeftStr, listenerLeftSet, null,
				null, btnRightStr, listenerRightSet);
	}

	/**
	 * 设置左右两个按钮, 内容居左
	 */
	public void setDialogButtonsLeftAligned(String contentTitle, String msgStr,
			String btnLeftStr, ButtonClickListener listenerLeftSet,
			String btnRightStr, ButtonClickListener listenerRightSet) {
		setDialogData(contentTitle, msgStr, btnLeftStr, listenerLeftSet, null,
				null, btnRightStr, listenerRightSet);
		alignContentLeft();
	}

	/**
	 * This overrides the gravity that setDialogData applied; a later setDialogData call puts
	 * contentGravity back.
	 */
	public void alignContentLeft() {
		if (messageView != null) {
			messageView.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.mydialog_btn_normal;
	}
}
