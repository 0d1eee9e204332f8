/*
 * A two-button dialog with a text box for asking to add an external contact. setupDialog stores
 * the target user id, phone and message type, and shows the dialog so MyDialogBase.onCreate runs
 * initViews. It then configures the buttons. The right button stays disabled until the box has
 * text; tapping it closes the dialog and sends the text in a SendVerifyMsgRequest, and
 * rightListener is called only after the server reports success. The left button closes the dialog
 * and hands the typed text to leftListener.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendVerifyMsgRequest;

/**
 * 加入外部联系人申请
 * 
 */
public class ExtFriendApplyDialog extends MyDialogBase {

	protected TextView leftButton;
	protected TextView rightButton;
	protected View divider;

	protected EditText editText;

	/**
	 * Both listeners get the tapped button view, with the box text set as its tag.
	 */
	protected ButtonClickListener leftListener = null, rightListener = null;
	private int msgType = 0;
	private String phone;
	private String userId;
	/**
	 * Used for the loading dialog, toasts and finishing checks. It is cast to Activity before the
	 * loading dialog is shown, so this dialog must be built with an Activity.
	 */
	private Context context2;

	public ExtFriendApplyDialog(Context context) {
		super(context);
		context2 = context;
	}

	/**
	 * 加入外部联系人发送消息，用户ID与电话至少填一项
	 * 
	 * @param view
	 * @param content
	 * @param userId
	 * @param phone
	 * @param msgType
	 */
	private void sendVerifyMessage(final View view, String content,
			String userId, String phone,int msgType) {

		// Nothing is sent and no callback runs when the text is empty or when neither user id nor
		// phone is given.
		if (TextFormatUtil.isEmpty(content)
				|| (TextFormatUtil.isEmpty(userId) && TextFormatUtil
						.isEmpty(phone))) {
			return;
		}
		
		// A trailing AppConfig.extSuffix is cut off: since the id ends with it, lastIndexOf finds
		// the start of that final copy, so id plus suffix becomes id. Only the local parameter
		// changes; the userId field keeps the suffix.
		if(!TextFormatUtil.isEmpty(userId) && userId.endsWith(AppConfig.extSuffix)) {
			 int index = userId.lastIndexOf(AppConfig.extSuffix);
			 userId = userId.substring(0, index);
		}

		if(!MessageTextUtils.isContextFinishing(context2)) {
			LoadingDialogManager.getInstance().showLoadingDialog((Activity) context2, "");
        }
		// Both callbacks dismiss the shared loading dialog; on error the server message is shown
		// and rightListener is skipped.
		SendVerifyMsgRequest request = new SendVerifyMsgRequest(new Response.Callback2<Void>() {
				@Override
				protected void onSuccess(Void data) {
					LoadingDialogManager.getInstance().dismiss();
					if(!MessageTextUtils.isContextFinishing(context2)) {
						ToastUtils2.showShortToast(context2, AppHelper.getString3(R.string.dialog_extfriend_apply_success));
					}
					if(null != rightListener) {
					    rightListener.onButtonClick(view);
					}
				}

				@Override
				protected void onError(NetworkException error) {
					if(!MessageTextUtils.isContextFinishing(context2)) {
						ToastUtils2.showShortToast(context2, error.getErrorMessage());
					}
					LoadingDialogManager.getInstance().dismiss();
				}
			});

		request.setMsg(content);
		request.setPhone(phone);
		request.setUserId(userId);
		request.setMsgType(msgType);
		NetworkManager.getInstance().submitRequest(request);
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.mydialog_title);
		editText = (EditText) findViewById(R.id.mydialog_edit);
		leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
		divider = findViewById(R.id.mydialog_btn_diver);
		rightButton = (TextView) findViewById(R.id.mydialog_btn_right);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				dismiss();
				// The tag is set after dismiss; the views still exist, so the listener can read
				// the typed text from it.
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

				// The values stored by setupDialog are passed in, so setupDialog must have been
				// called for anything to be sent.
				sendVerifyMessage(view, editText.getText().toString(), userId,
						phone,msgType);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		rightButton.setEnabled(false);
		// 编辑框变化监听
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
				// Runs on each edit, so clearing the box disables the send button again.
				if (s.length() <= 0) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
			}
		});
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
	 * @param userId
	 *            申请对象的用户ID
	 * @param phone
	 *            申请对象的电话
	 * @param msgType
	 *            消息类型
	 * @param leftText
	 *            左个按钮的内容 默认左按钮消失
	 * @param leftListener
	 *            左按钮的监听器
	 * @param rightText
	 *            右按钮的内容 默认null为隐藏
	 * @param rightListener
	 *            发送成功后的监听器
	 */
	public void setupDialog(String userId, String phone,int msgType, String leftText,
			ButtonClickListener leftListener, String rightText,
			ButtonClickListener rightListener) {
		try {
			this.userId = userId;
			this.phone = phone;
			this.msgType=msgType;
			// show triggers onCreate on first use, which creates the buttons and divider that the
			// code below touches; a failure is only logged and setup continues.
			show();
		} catch (Exception e) {
			Logger.info("MyDialog",
					"mydialog info error：" + e.getMessage());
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

	@Override
	public int getLayoutId() {
		return R.layout.dialog_extfriend_apply;
	}
}
