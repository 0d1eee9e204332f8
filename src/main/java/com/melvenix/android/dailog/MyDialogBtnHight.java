/*
 * Shows a dialog with a title, a scrollable message and one button. setDialogData shows it, hides
 * each of the three parts whose string is empty, and fills in the rest. The button's handler
 * dismisses the dialog before calling the listener that setDialogData stored last, so the listener
 * runs after dismissal, and a null listener just closes the dialog.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

public class MyDialogBtnHight extends MyDialogBase {
	protected TextView btnRight;

	protected ButtonClickListener listener = null;

	public MyDialogBtnHight(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		messageView = (TextView) findViewById(R.id.mydialog_content);
		messageView.setMovementMethod(new ScrollingMovementMethod());// 内容滚动
		btnRight = (TextView) findViewById(R.id.mydialog_btn_right);

		// The handler reads the listener field when the button is clicked, so a listener stored
		// after initViews has run still takes effect.
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				if (listener != null) {
					listener.onButtonClick(v);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * The null check makes this a no-op until initViews has found the button.
	 */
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

	public void setDialogData(String titleStr, String msgStr,
			String btnrightStr, ButtonClickListener listenerSet) {
		// A failure from show() is only logged; the views below are still filled in and the
		// listener is still stored.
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
		if (TextUtils.isEmpty(btnrightStr)) {
			setBtnRightVisibility(View.GONE);
		} else {
			setBtnRightVisibility(View.VISIBLE);
			setBtnRightText(btnrightStr);
		}

		this.listener = listenerSet;
	}
	@Override
	public int getLayoutId() {
		return R.layout.mydialog_btn_hight;
	}

}
