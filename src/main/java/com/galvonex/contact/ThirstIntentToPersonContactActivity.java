/*
 * Receives an incoming intent and, for a logged-in user, passes it on to ForwardingSelectActivity
 * with multi-forwarding switched on, then closes itself. If the intent marks a file opened from
 * outside, a confirm dialog is shown instead, and its button finishes the activity. Without a
 * login, it shows a toast and finishes. A receiver registered in onCreate and removed in onDestroy
 * finishes the activity when a broadcast with the action finish_thirstIntent_to_personcontactivity
 * arrives.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

import app.dialog.factory.DialogFactory;

@NBSInstrumented
public class ThirstIntentToPersonContactActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(ThirstIntentToPersonContactActivity.class.getName());
		super.onCreate(savedInstanceState);

		// handleIntent runs before the receiver is registered; even when it calls finish, onCreate
		// carries on and registers, and onDestroy later unregisters.
		handleIntent(getIntent());

		IntentFilter filter = new IntentFilter();
		filter.addAction("finish_thirstIntent_to_personcontactivity");
		registerReceiver(finishReceiver,filter);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	
	private void handleIntent(Intent intent){
		// Without a login the activity finishes and the method returns, so no forwarding start
		// follows.
		if(!AppPrefs.isLoggedIn()){
			ToastUtils2.showShortToast(this, R.string.share_unlogin);
			finish();
			return;
		}
		
		if(intent == null)return;
		// The extra defaults to false, so intents without it take the forwarding path.
		boolean isFromExternalToGalvonexOpenFileActivity = intent.getBooleanExtra("is_from_yzj_file_open", false);
		if(isFromExternalToGalvonexOpenFileActivity){//从外部第三方文档打开进来，提示不能打开
			DialogFactory.createConfirmDialog(this, getString(R.string.tips_not_open_file),
					AppHelper.getString3(R.string.ext_207), new MyDialogBase.OnDialogClickListener() {
						@Override
						public void onButtonClick(View v) {
							finish();
						}
					}).show();
		}else{
			// Clearing the flags drops those carried by the incoming intent before it is reused;
			// its action, data and extras are kept.
			intent.setFlags(0);
			intent.putExtra("is_show_multi_forwarding",true);
			// Only the target class changes, so the original extras reach ForwardingSelectActivity
			// together with the multi-forwarding flag.
			intent.setClass(this, ForwardingSelectActivity.class);
			startActivity(intent);
			// Finishing right after startActivity takes this pass-through screen off the back
			// stack.
			finish();
		}
	}
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter only admits this one action.
			if(intent.getAction().equals("finish_thirstIntent_to_personcontactivity")){
				finish();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate, which happens on every creation,
		// including the paths that finish early.
		unregisterReceiver(finishReceiver);
	}


    @Override
    protected void onRestart()
    {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(ThirstIntentToPersonContactActivity.class.getName());
        
        super.onRestart();
        
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns();
    }
	
    @Override
    protected void onResume()
    {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(ThirstIntentToPersonContactActivity.class.getName());
        
        super.onResume();
        
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns();
    }
	
    @Override
    protected void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(ThirstIntentToPersonContactActivity.class.getName());
        
        super.onStart();
        
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns();
    }
	
    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(ThirstIntentToPersonContactActivity.class.getName());
        
        super.onStop();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, ThirstIntentToPersonContactActivity.class.getName());
		
		return super.onKeyDown(keyCode, event);
	}
}
