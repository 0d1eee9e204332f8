/*
 * A dialog with a title, a text box, an optional image area and two buttons. setupDialog shows the
 * dialog, which runs initViews through MyDialogBase.onCreate, then fills in the title, hint,
 * default text and button labels. The two variants call it, then either cap the input length or
 * reveal the image area with a four-character cap. The right button is enabled only while the box
 * holds text. Either button closes the dialog and passes itself to its listener, with the typed
 * text as the view's tag.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.util.CommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

/**
 * 带双按钮与一个编辑框的对话框
 * 
 */
public class MyDialogBtnEdit extends MyDialogBase {

	protected TextView leftButton;
	protected TextView rightButton;
	protected View divider;

	protected EditText editText;
	protected ImageView imageView;
	private View imageArea;

	protected ProgressBar progressBar;



	/**
	 * Exposed so callers can fill the image area and show or hide the loading bar; both are null
	 * until initViews runs.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	protected ButtonClickListener leftListener = null, rightListener = null;

	public MyDialogBtnEdit(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		editText = (EditText) findViewById(R.id.mydialog_edit);
		leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
		divider = findViewById(R.id.mydialog_btn_diver);
		rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
		imageView = (ImageView) findViewById(R.id.mydialog_iv);
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		imageArea = findViewById(R.id.mydialog_img_area);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				dismiss();
				// The tag is set after dismiss; the views remain usable, so listeners read the
				// text with getTag.
				view.setTag(editText.getText().toString());
				if (leftListener != null)
					leftListener.onButtonClick(view);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				dismiss();

				view.setTag(editText.getText().toString());
				if (rightListener != null)
					rightListener.onButtonClick(view);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Starts disabled; the watcher below enables it once the box has at least one character.
		rightButton.setEnabled(false);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
					rightButton.setEnabled(false);
				} else {
					rightButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 设置编辑框的提示
	 * 
	 * @param hint
	 */
	public void setEditHint(String hint) {
		if (editText != null)
			editText.setHint(hint);
	}

	/**
	 * 设置编辑框的输入文本最大长度
	 * 
	 * @param length
	 */
	public void setEditMaxLength(int length) {
		if (editText != null) {
			// setFilters replaces any filters already on the box, so this also drops an earlier
			// length cap.
			InputFilter[] filters = { new InputFilter.LengthFilter(length) };
			editText.setFilters(filters);
		}
	}

	public void setLeftVisibility(int left) {
		if (leftButton != null)
			leftButton.setVisibility(left);
	}

	public void setLeftText(String left) {
		if (leftButton != null)
			leftButton.setText(left);
	}

	public void setRightBackground(int right) {
		if (rightButton != null)
			rightButton.setBackgroundResource(right);
	}

	public void setRightVisibility(int right) {
		if (rightButton != null)
			rightButton.setVisibility(right);
	}

	public void setRightText(String right) {
		if (rightButton != null)
			rightButton.setText(right);
	}

	/**
	 * 设置dialog的参数
	 * 
	 * @param titleText
	 *            默认空
	 * @param hint
	 *            编辑框的提示 默认空
	 * @param defaultText
	 *            编辑框中的默认文本
	 * @param leftText
	 *            左个按钮的内容 默认左按钮消失
	 * @param leftListener
	 *            左按钮的监听器
	 * @param rightText
	 *            右按钮的内容 默认null为隐藏
	 * @param rightListener
	 *            右按钮的监听器
	 * @param isPassword
	 *            是否在编辑框中输入密码？
	 */
	public void setupDialog(String titleText, String hint,
			String defaultText, String leftText, ButtonClickListener leftListener,
			String rightText, ButtonClickListener rightListener,
			boolean isPassword) {
		try {
			// show must precede the view setup below, since the views are created in onCreate
			// during the first show; a failure is only logged.
			show();
		} catch (Exception e) {
			Logger.info(
					"MyDialog", "mydialog info error：" + e.getMessage());
		}

		// 标题
		if (TextUtils.isEmpty(titleText)) {
			setTitleVisibility(View.GONE);
		} else {
			setTitleVisibility(View.VISIBLE);
			setTitleText(titleText);
		}
		// 编辑框
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		// 编辑框默认值
		if (!TextUtils.isEmpty(defaultText)) {
			// Setting default text fires the watcher, so the right button is already enabled when
			// the dialog opens.
			editText.setText(defaultText);
			CommonUtils.moveCursorToEnd(editText);
		}
		// A false value leaves the current input type as it is.
		if (isPassword) {
			editText.setInputType(EditorInfo.TYPE_CLASS_TEXT
					| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// 左按钮
		if (TextUtils.isEmpty(leftText)) {
			setLeftVisibility(View.GONE);
			divider.setVisibility(View.GONE);

			setRightBackground(R.drawable.selector_mydialog_btn_single);
		} else {
			setLeftVisibility(View.VISIBLE);
			setLeftText(leftText);
		}
		// 右按钮
		if (TextUtils.isEmpty(rightText)) {
			setRightVisibility(View.GONE);
		} else {
			setRightVisibility(View.VISIBLE);
			setRightText(rightText);
		}
		// 点击监听器
		this.leftListener = leftListener;
		this.rightListener = rightListener;
	}

	public void setupDialogWithMaxLength(String titleText, String hint,
			String defaultText, String leftText, ButtonClickListener leftListener,
			String rightText, ButtonClickListener rightListener,
			boolean isPassword, int maxLength, String maxLengthHint) {
		setupDialog(titleText, hint, defaultText, leftText, leftListener,
				rightText, rightListener, isPassword);
		// Zero means no cap; any other length also replaces the hint with maxLengthHint. With 20,
		// input stops after 20 characters.
		if (maxLength != 0) {
			setEditMaxLength(maxLength);
			setEditHint(maxLengthHint);
		}
	}
	public void setupDialogWithImageArea(String titleText, String hint,
			String defaultText, String leftText, ButtonClickListener leftListener,
			String rightText, ButtonClickListener rightListener,
			boolean isPassword, boolean isImageAreaVisible) {
		setupDialog(titleText, hint, defaultText, leftText, leftListener,
				rightText, rightListener, isPassword);
		// When false, the image area keeps its layout visibility and no cap is added.
		if (isImageAreaVisible) {
			imageArea.setVisibility(View.VISIBLE);
			InputFilter[] filters = { new InputFilter.LengthFilter(4) };
			editText.setFilters(filters);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.mydialog_btn_edit;
	}

}
