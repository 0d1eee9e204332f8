/*
 * Lets the user pick a label for an external contact field and returns it as "extra_contact_tag"
 * with RESULT_OK. A header above the list holds up to four preset rows whose texts depend on
 * "extra_contact_mode" (E, O, C or P), plus a row that reveals an input box for a custom label;
 * the list below shows custom labels. The label list is shared through the static
 * SetProfileActivity.contactNames: onCreate takes that list when it is set and "is_show_tag" is
 * not false, and finish writes the current list back. Picking any row or entering a label finishes
 * the screen at once.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TagSelectAdapter;
import com.melvenix.android.ui.userdetail.SetProfileActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择外部联系人标签
 */
@NBSInstrumented
public class SettingContactTagsActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Inflated in onCreate and added as the ListView header, so it holds the preset rows and the
	 * custom-label input.
	 */
	private LinearLayout headerView;

	/**
	 * May be the very list object held in SetProfileActivity.contactNames, so adding a label here
	 * changes that shared list directly.
	 */
	private List<String> tags;
	
	private TagSelectAdapter tagAdapter;

	private ListView listView;

	// 头部view
	private View firstRow;

	private View secondRow;

	private View thirdRow;

	private View forthRow;

	private View addTagRow;

	private View addTagInputRow;

	private ImageView firstIcon;

	private ImageView secondIcon;

	private ImageView thirdIcon;

	private ImageView forthIcon;

	private TextView firstText;

	private TextView secondText;

	private TextView thirdText;

	private TextView forthText;

	private EditText tagInput;

	private String enteredTag;

	private String contactMode;

	/**
	 * 绑定事件监听器
	 */
	private void bindListeners() {
		firstRow.setOnClickListener(this);
		secondRow.setOnClickListener(this);
		thirdRow.setOnClickListener(this);
		forthRow.setOnClickListener(this);
		addTagRow.setOnClickListener(this);

		// The header takes the first list positions, so subtracting the header count gives the
		// index into tags; with one header, position 1 maps to tags.get(0).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				/** headerview **/
				if (view != headerView) {
					String tag = tags.get(position
							- listView.getHeaderViewsCount());

					Intent data = new Intent();
					data.putExtra("extra_contact_tag", tag);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * 初始化listview的header
	 */
	private void initHeaderViews() {
		firstRow = headerView.findViewById(R.id.rl_first);
		secondRow = headerView.findViewById(R.id.rl_second);
		thirdRow = headerView.findViewById(R.id.rl_third);
		forthRow = headerView.findViewById(R.id.rl_forth);
		addTagRow = headerView.findViewById(R.id.rl_add_tag);
		
		firstIcon = (ImageView) headerView.findViewById(R.id.iv_first);
		secondIcon = (ImageView) headerView.findViewById(R.id.iv_second);
		thirdIcon = (ImageView) headerView.findViewById(R.id.iv_third);
		forthIcon = (ImageView) headerView.findViewById(R.id.iv_forth);
		
		firstText = (TextView) headerView.findViewById(R.id.tv_first);
		secondText = (TextView) headerView.findViewById(R.id.tv_second);
		thirdText = (TextView) headerView.findViewById(R.id.tv_third);
		forthText = (TextView) headerView.findViewById(R.id.tv_forth);
		
		addTagInputRow = headerView.findViewById(R.id.rl_add_tag_input);
		
		tagInput = (EditText) headerView.findViewById(R.id.et_tag_input);
		// Only the Go action is handled; other editor actions fall through untouched.
		tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
			                              KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					enteredTag = v.getText().toString().trim();
					MessageTextUtils.hideKeyboard(SettingContactTagsActivity.this);
					
					// A blank entry shows a warning and keeps the screen open with the input
					// visible.
					if (MediaUtils.isBlank(enteredTag)) {
						showEmptyTagWarning();
					} else {
						// The label is added to the list before finishing, so finish stores it in
						// the shared list for the next visit.
						tags.add(enteredTag);
						tagAdapter.notifyDataSetChanged();
						Intent data = new Intent();
						data.putExtra("extra_contact_tag", enteredTag);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});

		/** 根据类型设置预置标签 */
		contactMode = getIntent().getStringExtra("extra_contact_mode");

		// E mode offers two presets and clears and hides rows three and four; O hides row three; C
		// fills all four from the company types; P hides row four; any other mode keeps the layout
		// texts.
		if ("E".equals(contactMode)) {
			firstText.setText(R.string.contact_tag_gzyj);
			secondText.setText(R.string.contact_tag_gryj);
			thirdText.setText("");
			forthText.setText("");
			
			thirdRow.setVisibility(View.GONE);
			forthRow.setVisibility(View.GONE);
		} else if ("O".equals(contactMode)) {
			firstText.setText(R.string.contact_tag_wechat);
			secondText.setText(R.string.contact_tag_qq);
			thirdRow.setVisibility(View.GONE);
			forthText.setText(R.string.contact_tag_address);
		} else if ("C".equals(contactMode)) {
			firstText.setText(LoginContact.CompanyType.company);
			secondText.setText(LoginContact.CompanyType.department);
			thirdText.setText(LoginContact.CompanyType.jobTitle);
			forthText.setText(LoginContact.CompanyType.title);
		} else if ("P".equals(contactMode)) {
			firstText.setText(LoginContact.PhoneType.department);
			secondText.setText(LoginContact.PhoneType.phone);
			thirdText.setText(LoginContact.PhoneType.fax);
			forthRow.setVisibility(View.GONE);
		}

		// The emptiness check matters: in E mode rows three and four hold "", so an empty tag
		// would otherwise match a hidden row.
		String selectedTag = getIntent().getStringExtra("extra_contact_tag");
		if (!TextUtils.isEmpty(selectedTag)) {
			highlightTag(selectedTag);
		}
	}
	
	/**
	 * Compares against rows one to four in order and marks the first match with its icon and
	 * color; a tag matching none is treated as custom and passed to the adapter.
	 */
	private void highlightTag(String tag) {
		if (tag.equals(firstText.getText().toString())) {
			firstIcon.setVisibility(View.VISIBLE);
			firstText.setTextColor(getResources().getColor(R.color.fc5));
			
		}  else if (tag.equals(secondText.getText().toString())) {
			secondIcon.setVisibility(View.VISIBLE);
			secondText.setTextColor(getResources().getColor(R.color.fc5));
			
		} else if (tag.equals(thirdText.getText().toString())) {
			thirdIcon.setVisibility(View.VISIBLE);
			thirdText.setTextColor(getResources().getColor(R.color.fc5));
			
		} else if (tag.equals(forthText.getText().toString())) {
			forthIcon.setVisibility(View.VISIBLE);
			forthText.setTextColor(getResources().getColor(R.color.fc5));
		} else {
			/** selected a user custom tag**/
			if (tagAdapter != null) {
				tagAdapter.setSelectedTag(tag);
			}
		}
	}

	private void showEmptyTagWarning() {
		DialogFactory.createSimpleDialog(this, null,
				this.getString(R.string.contact_please_input_user_tags),
				this.getString(R.string.contact_makesure), null);
	}

	/**
	 * 显示自定义标签输入框
	 */
	private void showAddTagInput() {
		// Swaps the add row for the input row and focuses the input for typing.
		addTagInputRow.setVisibility(View.VISIBLE);
		addTagRow.setVisibility(View.GONE);

		tagInput.requestFocus();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		getTitleBar().setTopTitle(getString(R.string.userinfo_extfriend_tags));
		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
	}

	@Override
	public void finish() {
		// Each finish call in this class passes through here, so the current list, including
		// labels just added, is published for the next visit.
		SetProfileActivity.contactNames=tags;
		super.finish();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Each preset row returns its displayed text, so the label depends on the mode set in
		// initHeaderViews.
		case R.id.rl_first:
			Intent first = new Intent();
			first.putExtra("extra_contact_tag", firstText.getText().toString());
			setResult(Activity.RESULT_OK, first);
			finish();
			break;
		case R.id.rl_second:
			Intent second = new Intent();
			second.putExtra("extra_contact_tag", secondText.getText()
					.toString());
			setResult(Activity.RESULT_OK, second);
			finish();
			break;
		case R.id.rl_third:
			Intent third = new Intent();
			third.putExtra("extra_contact_tag", thirdText.getText().toString());
			setResult(Activity.RESULT_OK, third);
			finish();
			break;
		case R.id.rl_forth:
			Intent forth = new Intent();
			forth.putExtra("extra_contact_tag", forthText.getText().toString());
			setResult(Activity.RESULT_OK, forth);
			finish();
			break;
		case R.id.rl_add_tag:
			showAddTagInput();
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* NBS */NBSTraceEngine.startTracing(SettingContactTagsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xt_nav_org_last);

		initActionBar(this);
		// Defaults to true, so the shared list is reused unless a caller passes false.
		boolean isShowTag = this.getIntent().getBooleanExtra("is_show_tag",true);
		if (SetProfileActivity.contactNames!=null&&isShowTag) {
			tags = SetProfileActivity.contactNames;
		}else {
			tags = new ArrayList<String>();
		}
		
		// The adapter is built on tags itself, so notifyDataSetChanged reflects any label added to
		// it.
		tagAdapter = new TagSelectAdapter(this, tags);
		listView = (ListView) findViewById(R.id.org_last_listview);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (LinearLayout) inflater.inflate(R.layout.act_colleague_contact_tag_header, null);

		initHeaderViews();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(tagAdapter);

		bindListeners();
		NBSAppInstrumentation.activityCreateEndIns();
		/* NBS */}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* NBS */NBSActionInstrumentation.onKeyDownAction(keyCode,SettingContactTagsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		/* NBS */NBSAppInstrumentation.activityRestartBeginIns(SettingContactTagsActivity.class.getName());
		super.onRestart();
		/* NBS */NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		/* NBS */NBSAppInstrumentation.activityResumeBeginIns(SettingContactTagsActivity.class.getName());
		super.onResume();
		/* NBS */NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SettingContactTagsActivity.class.getName());
		super.onStart();
		/* NBS */NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		/* NBS */NBSApplicationStateMonitor.getInstance().activityStopped(SettingContactTagsActivity.class.getName());
		super.onStop();
	}
}
