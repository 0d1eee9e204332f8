/*
 * Hosts a files view for a chat group and a user. onCreate reads the group id and user id from the
 * launching intent's extras and hands them to MyAllFilesViewHolder, which builds the view. The
 * activity forwards pause, resume and destroy to the holder and reports foreground or background
 * changes to EContactApplication. Results from screens it launched either refresh the holder's
 * data or are passed back to this activity's caller. Extras are read through getExtras(), so the
 * activity expects to be started with an extras bundle.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.MyAllFilesViewHolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class MyAllFilesActivity extends SwipeBackActivity {
    private MyAllFilesViewHolder viewHolder;


    @Override
    protected void initTopBar() {
        super.initTopBar();

        titleBar.setTopTextColor(R.color.fc1);
        titleBar.setRightBtnTextColor(R.color.fc5);
        // The title comes from the "extra_user_name" extra.
        titleBar.setTopTitle(getIntent().getExtras().getString("extra_user_name"));

        // The left top-bar button closes the screen.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 99 refreshes the holder's data whatever the result code. Code 100 with
        // RESULT_OK relays the result and its intent to this activity's caller and closes. Any
        // other code, or a 100 that is not OK, is ignored.
        if (requestCode == 99) {
            viewHolder.notifyDataChanged();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyAllFilesActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xtfile_detail_chat);

        initActionBar(this);
        viewHolder = new MyAllFilesViewHolder(this,
                getIntent().getExtras().getString("extra_groupid"),
                getIntent().getExtras().getString("extra_user_id"));
        viewHolder.initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // The holder is released before the superclass teardown runs.
        viewHolder.onDestroy();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
        viewHolder.onPause();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyAllFilesActivity.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        // The holder's onStart3 runs on every resume, after the app is marked as in the
        // foreground.
        viewHolder.onStart3();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyAllFilesActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyAllFilesActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyAllFilesActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyAllFilesActivity.class.getName());
        super.onStop();
    }
}
