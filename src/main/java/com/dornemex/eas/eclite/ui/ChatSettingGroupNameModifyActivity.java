/*
 * Lets the user edit a group name and hand it back to the caller. onCreate prefills the field from
 * the groupname extra, opens the keyboard after a short delay and installs an input filter capping
 * the name at 32 by the count from getByteLength. The title bar's right button returns the entered
 * name as the groupname extra with RESULT_OK, or shows a dialog when it is blank. The clear button
 * empties the field.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import app.dialog.factory.DialogFactory;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity
{
	EditText nameEditText;
	private View clearButton;
	/**
	 * Counts each char that countMultiByteChars flags twice: null or empty gives 0, "ab" gives 2,
	 * and "ab" plus one CJK character gives 3 + 1 = 4.
	 */
	public static int getByteLength(String string) {
        int length = 0;
        if (string != null && !string.equals("")) {
            length = string.length() + countMultiByteChars(string);
        }
        return length;
    }

    // 统计不能用单个字节表示的字符数
    public static int countMultiByteChars(String text) {
        char[] chars = text.toCharArray();
        int multiByteCharCount = 0;
        for (int i = 0; i < chars.length; i++) {
            // Casting to byte keeps the low 8 bits and casting back sign-extends them, so 0 to 127
            // survive and are not counted, while 0x00E9 comes back as 0xFFE9 and is counted; chars
            // from 0xFF80 to 0xFFFF also survive unchanged. Each half of a surrogate pair is
            // checked on its own.
            if ((char) (byte) chars[i] != chars[i]) {
                multiByteCharCount++;
            }
        }
        return multiByteCharCount;
    }
	@Override
	protected void initTopBar() {
		super.initTopBar();
		TitleBarUtils.setTopTitle(R.string.ext_522);
		TitleBarUtils.setRightBtnText(getString(R.string.ext_523));
		TitleBarUtils
				.setTopRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Emptiness is tested on the trimmed text, but the untrimmed text is what
						// gets returned.
						if (!StringUtils2.isEmpty(nameEditText.getText().toString().trim())) {
							Intent intent = new Intent();
							intent.putExtra("groupname", nameEditText
									.getText().toString());
							setResult(RESULT_OK, intent);
							finish();
						} else {
							DialogFactory.createSimpleDialog(ChatSettingGroupNameModifyActivity.this, null, getString(R.string.ext_524),
									getString(R.string.sure), null);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set right after super.finish, so it applies on every path that
		// finishes this screen.
		overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ChatSettingGroupNameModifyActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_setting_groupname_editor_activity);
		initActionBar(this);
		String groupName = getIntent().getExtras().getString("groupname");
		nameEditText = (EditText) findViewById(R.id.group_name_editor);
		nameEditText.setText(groupName);
		// Delayed 200 ms so the field can take focus; the cursor moves to the end of the prefilled
		// name, and the keyboard is requested only if focus succeeds.
		nameEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				String editable = nameEditText.getText().toString();
				int position = editable.length();
				nameEditText.setSelection(position);
				if (nameEditText.requestFocus()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(nameEditText, 0x00000001);
				}
			}}, 200);
		
		clearButton = findViewById(R.id.search_header_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				clearButton.setVisibility(View.GONE);
				nameEditText.setText("");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		InputFilter[] filters = new InputFilter[1];
		// The LengthFilter's own filter is replaced entirely, so its plain 32-char limit does not
		// apply; the whole current text plus the whole insertion are measured with getByteLength,
		// and above 32 the insertion is dropped, not trimmed. Example: 10 ASCII chars (10) plus 12
		// pasted CJK chars (24) make 34, so nothing is inserted.
		filters[0] = new InputFilter.LengthFilter(32)
		{
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (getByteLength(dest.toString())
						+ getByteLength(source.toString()) > 32) {
					source = "";
				}

				// The clear button shows whenever the current text plus the insertion is
				// non-empty.
				String dateStr = dest.toString() + source.toString();
				if (dateStr.length() <= 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				return source;
			}
		};
		// Filters are installed after setText, so the prefilled name is not held to the limit.
		nameEditText.setFilters(filters);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onPause()
	{
		// Pause and resume are only reported to EContactApplication besides the base calls.
		super.onPause();
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume()
	{
		NBSAppInstrumentation.activityResumeBeginIns(ChatSettingGroupNameModifyActivity.class.getName());
		super.onResume();
		EContactApplication.activityResumed();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		NBSActionInstrumentation.onKeyDownAction(keyCode, ChatSettingGroupNameModifyActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart()
	{
		NBSAppInstrumentation.activityRestartBeginIns(ChatSettingGroupNameModifyActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart()
	{
		NBSApplicationStateMonitor.getInstance().activityStarted(ChatSettingGroupNameModifyActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop()
	{
		NBSApplicationStateMonitor.getInstance().activityStopped(ChatSettingGroupNameModifyActivity.class.getName());
		super.onStop();
	}
}
