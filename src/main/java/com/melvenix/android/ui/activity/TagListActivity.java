/*
 * Hosts a TagListFragment in the shared single-fragment layout, under the tag title with the right
 * title button hidden. The lifecycle overrides only add NBS instrumentation around the superclass
 * calls.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.TagListFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class TagListActivity extends SwipeBackActivity {

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		titleBar.setTopTitle(R.string.title_tag);
		// INVISIBLE rather than GONE, so the hidden button still takes its space in the layout.
		titleBar.setRightBtnStatus(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(TagListActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_fragment);
		initActionBar(this);

		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		final TagListFragment fragment = new TagListFragment();
		// replace swaps out any fragment already in fag_ll_content, so each onCreate, including a
		// recreation, ends with one fresh TagListFragment. commitAllowingStateLoss lets the commit
		// go through even after state has been saved.
		ft.replace(R.id.fag_ll_content, fragment);
		ft.commitAllowingStateLoss();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, TagListActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(TagListActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(TagListActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(TagListActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(TagListActivity.class.getName());
		super.onStop();
	}

}
