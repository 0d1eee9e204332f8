/*
 * Dialog-styled screen with cancel and confirm buttons whose message is rewritten with a person's
 * name once a background lookup finds it. onCreate registers on the event bus, sets a default
 * message and starts the lookup for the "share_file_person_id" extra. MeetingState events from the
 * bus can start another lookup or close the screen. onDestroy unregisters from the bus and cancels
 * the lookup whose id was stored last.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;
import com.squareup.otto.Subscribe;
import e.q.h.meeting.state.MeetingState;

@NBSInstrumented
public class DialogActivity extends KDBaseActivity implements
		View.OnClickListener {
	private TextView contentText, leftButton, rightButton;
	/**
	 * Each loadPersonName call overwrites this, so only the most recent task can be cancelled in
	 * onDestroy.
	 */
	private int taskId;
	/**
	 * Holds the last non-empty id passed to loadPersonName; onBrocastEvent compares event titles
	 * against it.
	 */
	private String sharePersonId;
	
	/**
	 * A null or empty id returns before any field changes. If the person or the name is missing,
	 * or the lookup fails, the default message stays.
	 */
	private void loadPersonName(final String personId) {
		if(TextUtils.isEmpty(personId)) {
			return;
		}
		sharePersonId = personId;
		taskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
			PersonDetail person;
			@Override
			public void doInBackground(Object params) throws AbsException {
				person= PersonStore.getInstance().getByPersonId(personId);
			}
			@Override
			public void onSuccess(Object result) {
				if(person!=null && person.name!=null){
					String content = String.format(getString(R.string.ext_312), person.name);
					contentText.setText(content);
				}
			}
			@Override
			public void onError(Object params, AbsException e) {}
		});
	}
	
	/**
	 * The work goes through runOnUiThread so view updates and finish run on the main thread. For
	 * example, a muted state titled "p1" looks up p1 and stores it; a later active state titled
	 * "p1" closes the screen, while one titled "p2" is ignored.
	 */
	@Subscribe
	public void onBrocastEvent(final MeetingState state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = state.getTitle();
				if (state.isMuted()) {
					loadPersonName(title);
				} else if(state.isActive()){
					if(title != null && title.equals(sharePersonId)) {
						finish();
					}
				}
			}});

	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.mydialog_btn_left:
			SigninEventTracker.trackEvent("fileshare_messagebox_cancel");
			finish();
			break;
		// The right button only logs the event; it does not close the screen.
		case R.id.mydialog_btn_right:
			SigninEventTracker.trackEvent("fileshare_messagebox_join");
			break;

		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	NBSTraceEngine.startTracing(DialogActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog_btn_normal);
        BusProvider.register(this);
        contentText = (TextView) findViewById(R.id.mydialog_content);
		leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
		rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
		findViewById(R.id.mydialog_title).setVisibility(View.GONE);
		leftButton.setText(R.string.cancel);
		rightButton.setText(R.string.sure);
		
		// This formatted text stays until a lookup succeeds and replaces it.
		String hongbaoTitle = getString(R.string.ext_56);
		contentText.setText(String.format(getString(R.string.ext_57), hongbaoTitle));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		loadPersonName(getIntent().getStringExtra("share_file_person_id"));
		NBSAppInstrumentation.activityCreateEndIns();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.unregister(this);
		TaskManager.getInstance().getThreadPool().cancel(taskId, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, DialogActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(DialogActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(DialogActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(DialogActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(DialogActivity.class.getName());
		super.onStop();
	}
}
