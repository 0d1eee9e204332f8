/*
 * Hosts the group chat files screen: onCreate builds a ChatFileViewHolder from the group id,
 * starting tab and admin flag in the intent, and the activity then forwards results, key presses,
 * pause, resume and destroy to it.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatFileViewHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ChatFilesActivity extends SwipeBackActivity
{
	private ChatFileViewHolder viewHolder;

	@Override
	protected void initTopBar()
	{
		super.initTopBar();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		viewHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		NBSTraceEngine.startTracing(ChatFilesActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_chat);
		initActionBar(this);
		// The group id and admin flag are read through getExtras, which must be present;
		// tab_position uses getIntExtra and defaults to tab 0, and the admin flag defaults to
		// false.
		viewHolder = new ChatFileViewHolder(this,getIntent().getExtras().getString("extra_groupid"),getIntent().getIntExtra("tab_position", 0),getIntent().getExtras().getBoolean("extra_group_isadmin"));
		viewHolder.initView();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	
	@Override
	protected void onDestroy()
	{
		viewHolder.onDestroy();
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		NBSActionInstrumentation.onKeyDownAction(keyCode, ChatFilesActivity.class.getName());
		// The view holder sees the key first; when it reports the key handled, true is returned
		// and the base class never gets it, so its default back handling is skipped.
		if (viewHolder.handleBackKey(keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// EContactApplication is told of the pause before the holder's onPause; resume likewise
		// notifies it before the holder's onStart3.
		EContactApplication.activityPaused();
		viewHolder.onPause();
	}

	@Override
	protected void onResume()
	{
		NBSAppInstrumentation.activityResumeBeginIns(ChatFilesActivity.class.getName());
		super.onResume();
		EContactApplication.activityResumed();
		viewHolder.onStart3();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onRestart()
	{
		NBSAppInstrumentation.activityRestartBeginIns(ChatFilesActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart()
	{
		NBSApplicationStateMonitor.getInstance().activityStarted(ChatFilesActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop()
	{
		NBSApplicationStateMonitor.getInstance().activityStopped(ChatFilesActivity.class.getName());
		super.onStop();
	}
}
