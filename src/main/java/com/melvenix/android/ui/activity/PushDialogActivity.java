/*
 * Shows incoming push messages in a small list dialog that can appear over the lock screen and
 * wake the display. Each resume reads the message from the current intent, merges it into a
 * per-group map capped at four entries, and refreshes the list adapter. onNewIntent swaps the
 * stored intent, so the next resume picks up a newly delivered message. Tapping a row opens the
 * home screen with that message, lifting the keyguard first when the device has no secure lock,
 * and then closes the dialog. The dialog also closes on the close button, on a FinishActivityEvent
 * from the event bus, and when the user leaves it.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.FinishActivityEvent;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import com.squareup.otto.Subscribe;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@NBSInstrumented
public class PushDialogActivity extends Activity implements ScreenShotModel.ScreenShotListener{
	private ImageView closeButton;
	private ListView pushListView;
	private PushMessageAdapter adapter;

	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * Keyed by groupId in insertion order. A later message from the same group replaces the stored
	 * one without moving it, so the first keys are always the oldest groups. The map lives for the
	 * life of the activity and carries over between resumes.
	 */
	private LinkedHashMap<String, PushMessage> pushMessageMap = new LinkedHashMap<String, PushMessage>();
	/**
	 * Rebuilt from the map on each load and handed to the adapter as its item list.
	 */
	private List<PushMessage> pushMessageList = new ArrayList<PushMessage>();

	private void loadPushMessages(){
		// Resuming again with the same intent puts the same message back under its groupId, so no
		// duplicate row appears.
		PushMessage pm = (PushMessage)getIntent().getSerializableExtra("pushdialogbpmkey");
		if(pm != null){
			pushMessageMap.put(pm.groupId, pm);
		}

		// keep at most 4 messages, dropping the oldest ones
		Iterator<String> keyIte = pushMessageMap.keySet().iterator();
		// The same iterator is reused below. After trimming it stands just past the removed keys.
		// Example: groups A to E give five entries, so A is removed, and the later loop adds B, C,
		// D and E.
		while(pushMessageMap.size() > 4 && keyIte.hasNext()){
			keyIte.next();
			keyIte.remove();
		}

		if(pushMessageList!=null && !pushMessageList.isEmpty()){
			pushMessageList.clear();
		}

		// Continues the trimming iterator rather than starting a new one. When nothing was trimmed
		// it is still at the first key, so every entry is added.
		while(keyIte.hasNext()){
			pushMessageList.add(pushMessageMap.get(keyIte.next()));
		}

		// The adapter must already exist here, which is why onCreate calls setupAdapter before the
		// first onResume.
		adapter.setItems(pushMessageList);
	}

	private void setListeners(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The instrumentation enter and exit calls bracket the handler body for the
				// monitoring agent. The same pattern recurs in the other listeners and lifecycle
				// methods.
				NBSActionInstrumentation.onClickEventEnter(view, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// The position indexes the adapter's current items, which are the list built by
				// the last load.
				openHomeWithMessage(adapter.getItem(position));
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	private void setupAdapter(){
		adapter = new PushMessageAdapter(this);
		pushListView.setAdapter(adapter);
	}

	private void findViews(){
		closeButton = (ImageView)this.findViewById(R.id.pushdialog_close);
		pushListView = (ListView)this.findViewById(R.id.lv_pushdialog);
		
		// The lock is named after the package and is used only in openHomeWithMessage, to lift the
		// keyguard after a row is tapped.
		keyguardManager = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock(this.getPackageName());
	}

	private void setupWindowFlags(){
		// Lets this window appear on top of the lock screen and switches the display on when it is
		// shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/**
	 * Asks the platform's hidden LockPatternUtils, through reflection, whether a secure lock is
	 * set. Any failure to find, build or call it yields false, which treats the device as
	 * unsecured.
	 */
	private boolean isDeviceSecure(){
		try{
			Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");

			Constructor<?> lockPatternUtilsConstructor = lockPatternUtilsCls.getConstructor(Context.class);		
			Object lockPatternUtils = lockPatternUtilsConstructor.newInstance(getApplicationContext());

			Method isSecure = lockPatternUtilsCls.getMethod("isSecure");
			return (Boolean) isSecure.invoke(lockPatternUtils);
		}catch(Exception e){
			return false;
		}
	}

	private void openHomeWithMessage(PushMessage message){
		Intent intent = new Intent();
		intent.setClass(PushDialogActivity.this, HomeMainFragmentActivity.class);
		intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", message);
		// CLEAR_TOP brings an existing home instance forward by clearing the activities above it.
		// The data URI scheme is built from the configured environment.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(Uri.parse("emp" + AppConfig.envUrl + "://embeded"));
		startActivity(intent);
		
		// The keyguard is disabled only when no secure lock is set. The exit callback re-enables
		// it once the keyguard has been dismissed, whatever the result.
		if(!isDeviceSecure()){
			keyguardLock.disableKeyguard();
			
			keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {					
				@Override
				public void onKeyguardExitResult(boolean success) {
					keyguardLock.reenableKeyguard();
				}
			});
		}
		
		// Closes the dialog whether or not the keyguard was touched.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate, so the bus drops its reference before the
		// activity is destroyed.
		BusProvider.getBus().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onFinish(FinishActivityEvent event) {
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that loadPushMessages in the following onResume reads the
		// newly delivered message instead of the first one.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with addListener in onResume, so screenshot callbacks arrive only while the
		// dialog is in the foreground.
		ScreenShotModel.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(PushDialogActivity.class.getName());
		super.onResume();
		// Reloads on every resume, which covers both the first launch and a newly delivered
		// intent.
		loadPushMessages();

		((MelvenixApplication)this.getApplication()).acquireWakeLock();
		((MelvenixApplication)this.getApplication()).releaseWakeLock();

		ScreenShotModel.getInstance().addListener(this);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onUserLeaveHint() {
		// Closes the dialog when the user leaves by their own action, such as pressing Home, so it
		// is not left behind in the task.
		finish();
		super.onUserLeaveHint();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(PushDialogActivity.class.getName());
		super.onCreate(savedInstanceState);
		// The window flags are set before the content view is inflated.
		setupWindowFlags();
		this.setContentView(R.layout.act_pushdialog);

		// Order matters here. Views are looked up before the adapter is attached to the list, and
		// the listeners read that adapter.
		findViews();
		setupAdapter();
		setListeners();

		BusProvider.getBus().register(this);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Binds each PushMessage to a row layout, reusing the row's subviews through a holder kept in
	 * the view tag.
	 */
	private class PushMessageAdapter extends CommonListAdapter<PushMessage>{

		public PushMessageAdapter(Context context) {
			super(context, R.layout.pushdialog_item);
		}

		@Override
		protected void bindView(PushMessage item, View convertView, int position) {
			// A recycled row already carries its holder, so the lookups run only the first time a
			// row view is bound.
			ViewHolder2 holder = (ViewHolder2)convertView.getTag();
			if(holder==null){
				holder = new ViewHolder2();
				holder.layoutContainer = (LinearLayout)convertView.findViewById(R.id.layout_pushdialog);
				holder.contentText = (TextView)convertView.findViewById(R.id.tv_pushcontent);
				holder.timeText = (TextView)convertView.findViewById(R.id.tv_pushtime);
				holder.groupNameText = (TextView)convertView.findViewById(R.id.tv_pushgroupname);
				holder.unreadText = (TextView)convertView.findViewById(R.id.tv_pushunread);
				convertView.setTag(holder);
			}

			// The last row gets its own background selector, so the bottom edge of the list is
			// drawn differently from the rows above.
			if(position == getCount()-1){
				holder.layoutContainer.setBackgroundResource(R.drawable.selector_bg_pushdialog_lastitem);
			}else{
				holder.layoutContainer.setBackgroundResource(R.drawable.selector_bg_pushdialog_item);
			}

			// The group name line is hidden when the message has no group name.
			if(!StringHelper.isEmpty(item.groupName)){
				holder.groupNameText.setVisibility(View.VISIBLE);
				holder.groupNameText.setText(item.groupName);
			}else{
				holder.groupNameText.setVisibility(View.GONE);
			}
			holder.contentText.setText(item.content);
			holder.timeText.setText(item.date);

			return;
		}

		class ViewHolder2{
			LinearLayout layoutContainer;
			TextView contentText;
			TextView timeText;
			TextView groupNameText;
			TextView unreadText;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, PushDialogActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(PushDialogActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(PushDialogActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(PushDialogActivity.class.getName());
		super.onStop();
	}
}
