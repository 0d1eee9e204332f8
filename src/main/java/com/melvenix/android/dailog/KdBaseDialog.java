/*
 * A cancelable AlertDialog base that can be closed by touching outside. Its onCreate pins the
 * window to the bottom with the dialog_bottom animation and the display's full width.
 */
package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.aldemex.melvenix.client.R;

public class KdBaseDialog extends AlertDialog {

	protected Context context;
	protected Window window;

	public KdBaseDialog(Context context) {
		super(context);
		this.context = context;

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 以下是设置的位置在底部居中，宽度占据全屏的功能
		window = getWindow();
		window.setWindowAnimations(R.style.dialog_bottom);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();

		// 获取屏幕的长和宽
		WindowManager wm = window.getWindowManager();

		lp.width = wm.getDefaultDisplay().getWidth();

		window.setAttributes(lp);
	}

	/**
	 * Empty hook; subclasses such as DialogWorkTop override it to find and wire views after their
	 * content is set.
	 */
	protected void setupViews() {

	}

	/**
	 * Same setup as the one-argument constructor, but with a caller-chosen theme.
	 */
	public KdBaseDialog(Context context, int theme) {
		super(context, theme);

		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
