/*
 * Hosts an XTApplicationEditFragment that receives this activity's intent extras as its arguments.
 * finish is overridden so that each close through it first asks the fragment to check and commit
 * the edit. RESULT_OK goes back to the caller only when that commit succeeds. The lifecycle
 * overrides otherwise only add NBS monitoring calls around the superclass.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTApplicationEditFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class XtApplicationEditActivity extends SwipeBackActivity {
    /**
     * Stays null until onCreate creates the fragment; finish checks for null, so a finish before
     * that point skips the commit.
     */
    private XTApplicationEditFragment editFragment = null;
    
    private void handleIntentExtras(Intent intent) {
        // A missing intent closes the screen at once. This runs before editFragment exists, so the
        // overridden finish attempts no commit and sets no result.
        if (intent == null) {
            finish();
            return;
        }
        intent.getIntExtra("extra_bundle_appType", 0);
    }
	
	@Override
	protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_169);
        titleBar.setRightBtnStatus(View.INVISIBLE);
	}
	
	@Override public void finish() {
    	
        boolean editSuc = false;
        
        if (editFragment != null) {
            // The fragment's answer decides the result: true means the edit was checked and
            // committed.
            editSuc = editFragment.checkAndCommitEdit();
        }
    
        // On failure no result is set here, so the caller gets whatever was set earlier, by
        // default RESULT_CANCELED.
        if (editSuc) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(XtApplicationEditActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		initActionBar(this);
		
		handleIntentExtras(getIntent());

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        editFragment = new XTApplicationEditFragment();
        // Passes all launch extras on as the fragment's arguments, so the fragment reads its
        // settings from them.
        editFragment.setArguments(getIntent().getExtras());

        ft.replace(R.id.group_timeline, editFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved. In that
        // case the transaction can be lost on restore instead of crashing.
        ft.commitAllowingStateLoss();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	NBSActionInstrumentation.onKeyDownAction(keyCode, XtApplicationEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(XtApplicationEditActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(XtApplicationEditActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(XtApplicationEditActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(XtApplicationEditActivity.class.getName());
		super.onStop();
	}
}
