/*
 * Hosts a three-tab to-do screen (UNDO, DONE, IGNORE) whose content is one WorkFragment per state.
 * Every selection goes through updateTodoState: a tab click, a deep-link type on start, or a
 * successful task-creation result. updateTodoState restyles the tabs and then, via setTodoTitle,
 * calls switchFragment. switchFragment records the shown fragment's tag in currentFragmentTag and
 * reuses a fragment already added under a state's tag, creating one only when none exists.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.data.Category.Todo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.WorkFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugLog;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class TodoActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView finishTab;
	private TextView doneTab;
	private TextView ignoreTab;
	private View finishLine;
	private View doneLine;
	private View ignoreLine;

	/**
	 * Compared with 0 in onActivityResult; the tab reset after task creation runs only while it is
	 * 0.
	 */
	private int pendingState = 0;

	private String currentFragmentTag = "";

	private void bindTabClicks() {
		finishTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);
		ignoreTab.setOnClickListener(this);
	}

	private void findTabViews() {
		finishTab = (TextView) findViewById(R.id.tv_todofinish);
		doneTab = (TextView) findViewById(R.id.tv_todofinished);
		ignoreTab = (TextView) findViewById(R.id.tv_todoignore);
		finishLine = findViewById(R.id.line_todofinish);
		doneLine = findViewById(R.id.line_todofinished);
		ignoreLine = findViewById(R.id.line_todoignore);
	}

	/**
	 * Exactly one underline is visible and one label uses R.color.fc5 (the others fc2), matching
	 * the chosen state. The fragment switch comes last, through setTodoTitle.
	 */
	private void updateTodoState(Todo state) {
		finishLine.setVisibility(state == Todo.UNDO ? View.VISIBLE : View.INVISIBLE);
		doneLine.setVisibility(state == Todo.DONE ? View.VISIBLE : View.INVISIBLE);
		ignoreLine.setVisibility(state == Todo.IGNORE ? View.VISIBLE : View.INVISIBLE);
		finishTab.setTextColor(getResources().getColor(state == Todo.UNDO ? R.color.fc5 : R.color.fc2));
		doneTab.setTextColor(getResources().getColor(state == Todo.DONE ? R.color.fc5 : R.color.fc2));
		ignoreTab.setTextColor(getResources().getColor(state == Todo.IGNORE ? R.color.fc5 : R.color.fc2));
		setTodoTitle(state);
	}

	private void switchFragment(Todo state) {
		KDBaseFragment oldFragment = (KDBaseFragment) getFragmentByTag(currentFragmentTag);
		KDBaseFragment newFragment = (KDBaseFragment) getFragmentByTag(String.valueOf(state));

		// Shows a fragment when nothing is recorded as shown or the state's fragment differs from
		// the current one. Choosing the state already shown, e.g. clicking DONE twice, finds the
		// same instance and does nothing.
		if (oldFragment == null || oldFragment != newFragment) {
			// A new WorkFragment is built only the first time a state is shown; later visits reuse
			// the instance found under String.valueOf(state).
			showFragment(R.id.work_types_ll_bg, oldFragment, newFragment == null ? WorkFragment.newInstance(state) : newFragment,
					String.valueOf(state));
			currentFragmentTag = String.valueOf(state);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		titleBar.setSystemStatusBg(this);
		titleBar.setTitle(R.string.ext_166);
		titleBar.setRightBtnStatus(View.VISIBLE);
		titleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Request code 17 is the one onActivityResult checks to react to a created task.
				ActivityIntentTools.startActivityForResult(TodoActivity.this, CreateTaskFragment.class, 17);
				SigninEventTracker.trackEvent("task_create");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Also switches the content, so calling it directly changes the fragment without restyling the
	 * tabs.
	 */
	public void setTodoTitle(Todo state) {
		titleBar.setTopTitle(R.string.ext_166);
		switchFragment(state);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the create-task request ending with RESULT_OK; a cancelled creation
		// leaves the current tab as it is.
		if (requestCode == 17 && resultCode == RESULT_OK && pendingState == 0) {
			// After 300 ms, selects the UNDO tab. The Handler binds to the calling thread's
			// looper, which is the main thread here because onActivityResult runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateTodoState(Todo.UNDO);
				}
			}, 300);
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v == finishTab) {
			updateTodoState(Todo.UNDO);
		} else if (v == doneTab) {
			updateTodoState(Todo.DONE);
		} else if (v == ignoreTab) {
			updateTodoState(Todo.IGNORE);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TodoActivity.class.getName());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_todo);
		initActionBar(this);

		findTabViews();
		bindTabClicks();

		final Intent intent = getIntent();
		Uri uri = intent.getData();
		String keyValue = null;
		if (uri != null && "todolist".equals(uri.getHost())) {
			keyValue = uri.getQueryParameter("type");
		}
		Todo type = Todo.UNDO;
		if (keyValue != null) {
			if (keyValue.equals("todo") || keyValue.equals("undo")) {
				type = Todo.UNDO;
			} else if (keyValue.equals("done")) {
				type = Todo.DONE;
			} else if (keyValue.equals("ignore")) {
				type = Todo.IGNORE;
			} else {
				type = Todo.UNDO;
			}

			DebugLog.log("TodoActivity", keyValue);
		}

		// Must follow findTabViews, because updateTodoState dereferences the tab and line views.
		updateTodoState(type);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * This and the following lifecycle overrides only add NBS monitoring notifications around the
	 * superclass call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		NBSActionInstrumentation.onKeyDownAction(keyCode, TodoActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TodoActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TodoActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(TodoActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(TodoActivity.class.getName());
		super.onStop();
	}
}
