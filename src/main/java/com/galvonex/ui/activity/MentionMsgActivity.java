/*
 * Shows a list of mention messages passed in by the starting Intent and returns the tapped
 * message's id to the caller as an activity result. onCreate reads the serialized list into a
 * field and then builds a RecyclerView whose adapter gets that list. A tap puts the message's
 * msgId under "msgId", sets RESULT_OK and finishes through an overridden finish that plays a
 * top-to-bottom animation. The remaining lifecycle overrides only wrap the superclass calls in NBS
 * tracing hooks.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.vvsdk.R;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MentionMsgActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private MentionMsgAdapter mAdapter;
    /**
     * Filled by loadMentionMsgs from the "mentionMsgs" extra and handed to the adapter; it is null
     * when the extra is absent.
     */
    private List<RecMessageItem> mentionMsgs;

    private void loadMentionMsgs() {
        Intent intent = getIntent();
        // The cast needs the sender to have put an ArrayList; a Serializable of any other class
        // makes this line throw ClassCastException.
        mentionMsgs = (ArrayList<RecMessageItem>) intent.getSerializableExtra("mentionMsgs");
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new MentionMsgAdapter(this, mentionMsgs);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnMessageClickListener(new MentionMsgAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(View view, RecMessageItem msg) {
                // The result carries only the id, which a caller using startActivityForResult
                // reads from the "msgId" extra when the result code is RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("msgId", msg.msgId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is blanked, the left button gets a text label, and the click listener set by
        // the superclass, if any, is replaced with null.
        titleBar.setTopTitle("");
        titleBar.setLeftBtnText(getString(com.aldemex.melvenix.client.R.string.ext_242));
        titleBar.setTopLeftClickListener(null);
    }

    @Override
    public void finish() {
        // Every finish, including the one in the click handler, goes through finishWithAnim with
        // the top_to_bottom enter and exit animations instead of the plain Activity finish.
        super.finishWithAnim(com.aldemex.melvenix.client.R.anim.top_to_bottom_in, com.aldemex.melvenix.client.R.anim.top_to_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MentionMsgActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.act_mention_msg);
        initActionBar(this);
        // Must run before initViews, because the adapter is built from mentionMsgs and would
        // otherwise get null.
        loadMentionMsgs();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MentionMsgActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MentionMsgActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MentionMsgActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MentionMsgActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MentionMsgActivity.class.getName());
        super.onStop();
    }
}
