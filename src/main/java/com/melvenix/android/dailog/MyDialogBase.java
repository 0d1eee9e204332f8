/*
 * An abstract dialog base: each subclass supplies a layout id and an initViews method. onCreate
 * inflates that layout, sizes the window and then calls initViews to look up and wire views. The
 * message and title setters act only once initViews has assigned the matching view, so before that
 * they do nothing.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

public abstract class MyDialogBase extends Dialog {

	protected TextView titleView;
	protected TextView messageView;
	protected Context context;

	/**
	 * 点击监听器接口
	 */
	public interface ButtonClickListener {
		void onButtonClick(View button);
	}

	/**
	 * The same click listener under the name the bridge and link code use.
	 */
	public interface OnDialogClickListener extends ButtonClickListener {
	}

	/**
	 * 获取自定义的对话框的布局号
	 * 
	 * @return 布局资源ID
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化视图内容
	 */
	public abstract void initViews();

	public MyDialogBase(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
	}

	public TextView getMessageView() {
		return messageView;
	}

	/**
	 * Another path to the same setup that skips the width sizing. It calls Dialog.onCreate
	 * directly and sets the layout, the dialog_alpha animation and a transparent background before
	 * initViews.
	 */
	protected void initDialog(Bundle savedInstanceState, boolean d) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_alpha);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		initViews();
	}

	public void setMessageText(String text) {

		if (messageView != null)
			messageView.setText(text);
	}

	public void setMessageIcon(int resId) {
		if (messageView != null) {
			Drawable d = this.context.getResources().getDrawable(resId);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; the icon goes above the text.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			messageView.setCompoundDrawables(null, d, null, null);
		}

	}

	public void setMessageVisibility(int visibility) {
		if (messageView != null)
			messageView.setVisibility(visibility);
	}

	public void setTitleText(String text) {
		if (titleView != null)
			titleView.setText(text);
	}

	public void setTitleVisibility(int visibility) {
		if (titleView != null)
			titleView.setVisibility(visibility);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		// 宽度按屏幕方向取屏幕宽度的一定比例
		Window window = getWindow();
		WindowManager m = window.getWindowManager();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A landscape 1920x1080 screen gives 902 pixels (47%); a portrait 1080x1920 one gives 907
		// pixels (84%).
		if (m.getDefaultDisplay().getWidth() > m.getDefaultDisplay()
				.getHeight()) {
			lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.47);
		} else {
			lp.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
		}
		window.setAttributes(lp);

		window.setWindowAnimations(R.style.dialog_alpha);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		initViews();
	}
}
