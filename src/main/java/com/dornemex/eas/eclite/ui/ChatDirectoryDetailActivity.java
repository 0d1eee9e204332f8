/*
 * Hosts the chat directory detail screen, whose views and behavior live in
 * ChatDirectoryDetailViewHolder. Two static launchers pack file ids, file name, group id and admin
 * flag into a bundle and start the activity for a result. onCreate unpacks them into the view
 * holder, and later lifecycle events are forwarded to it. The refresh entry also makes the screen
 * report RESULT_OK and can carry a tip shown once on creation.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatDirectoryDetailViewHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class ChatDirectoryDetailActivity extends SwipeBackActivity {

	private ChatDirectoryDetailViewHolder viewHolder;
	/**
	 * Bundle keys written by the two launchers and read back in onCreate; both sides must use the
	 * same strings.
	 */
	private static final String KEY_FIRST_LOAD_TIPS = "KEY_FIRST_LOAD_TIPS";
	private static final String KEY_IS_REFRESH = "KEY_IS_REFRESH";
	private static final String KEY_FILEIDS = "KEY_FILEIDS";
	private static final String KEY_FILENAME = "KEY_FILENAME";
	private static final String KEY_GROUPID = "KEY_GROUPID";
	private static final String KEY_IS_ADMIN = "KEY_IS_ADMIN";

	/**
	 * 两个不同的入口
	 * 
	 * @param activity
	 * @param fileIds
	 * @param admin
	 * @param fileName
	 * @param groupId
	 * @param firstLoadTips
	 * @param requestCode
	 */
	public static void startRefresh(Activity activity, String fileIds, boolean admin, String fileName, String groupId,
			String firstLoadTips, int requestCode) {
		// Refresh entry: sets KEY_IS_REFRESH so onCreate sets RESULT_OK at once, and stores the
		// tip only when it is non-null.
		Bundle bundle = new Bundle();
		if (firstLoadTips != null) {
			bundle.putString(KEY_FIRST_LOAD_TIPS, firstLoadTips);
		}
		bundle.putBoolean(KEY_IS_REFRESH, true);
		bundle.putString(KEY_FILEIDS, fileIds);
		bundle.putString(KEY_FILENAME, fileName);
		bundle.putString(KEY_GROUPID, groupId);
		bundle.putBoolean(KEY_IS_ADMIN, admin);
		ActivityIntentTools.startActivityWithBundleForResult(activity, ChatDirectoryDetailActivity.class, bundle,
				requestCode);
	}

	/**
	 * Plain entry: no refresh flag and no tip, so the result stays the activity default,
	 * RESULT_CANCELED, unless the view holder sets one.
	 */
	public static void start(Activity activity, String fileIds, boolean admin, String fileName, String groupId,
			int requestCode) {
		Bundle args = new Bundle();
		args.putString(KEY_FILEIDS, fileIds);
		args.putString(KEY_FILENAME, fileName);
		args.putString(KEY_GROUPID, groupId);
		args.putBoolean(KEY_IS_ADMIN, admin);
		ActivityIntentTools.startActivityWithBundleForResult(activity, ChatDirectoryDetailActivity.class, args,
				requestCode);
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go on to the view holder after the base class has seen them.
		viewHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ChatDirectoryDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtfile_detail_chat);
		initActionBar(this);
		// Extras are read without a null check; both launchers always supply a bundle with these
		// keys, and the admin flag falls back to false.
		viewHolder = new ChatDirectoryDetailViewHolder(this, getIntent().getExtras().getString(KEY_FILEIDS),
				getIntent().getExtras().getString(KEY_FILENAME), getIntent().getExtras().getString(KEY_GROUPID),
				getIntent().getExtras().getBoolean(KEY_IS_ADMIN, false));
		viewHolder.initView();
		if (getIntent().getExtras().getBoolean(KEY_IS_REFRESH, false)) {
			// Set during creation, so the caller gets RESULT_OK however the user leaves, unless a
			// later setResult replaces it.
			setResult(RESULT_OK);
		}

		String tips = getIntent().getExtras().getString(KEY_FIRST_LOAD_TIPS);
		// The null check must come first because startRefresh may store no tip; a tip that passes
		// StringUtils2.isBlank is not shown either.
		if (tips != null && !StringUtils2.isBlank(tips)) {
			viewHolder.showToast(tips);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		// The holder is torn down before the base onDestroy.
		viewHolder.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// EContactApplication hears about pause and resume before the view holder does; on resume
		// the holder's onStart3 is called.
		EContactApplication.activityPaused();
		viewHolder.onPause();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(ChatDirectoryDetailActivity.class.getName());
		super.onResume();
		EContactApplication.activityResumed();
		viewHolder.onStart3();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ChatDirectoryDetailActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ChatDirectoryDetailActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ChatDirectoryDetailActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ChatDirectoryDetailActivity.class.getName());
		super.onStop();
	}
}
