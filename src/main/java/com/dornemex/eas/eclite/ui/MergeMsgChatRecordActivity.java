/*
 * Shows the messages of one merged chat record. The activity reads a title and a merge id from its
 * launching intent, fetches the records for that id on a background task, and fills a list with
 * them. onCreate runs initViews before initRefreshListener because loading reads mergeId and
 * drives the refresh layout that initViews looks up. The task id returned by TaskManager is kept
 * so onDestroy can cancel a fetch still in flight. Voice playback is stopped when the screen
 * pauses or is destroyed, and the other lifecycle overrides only wrap the superclass calls with
 * performance-tracing hooks.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MergeMsgAdapter;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.ChatRecordListResponse;
import com.dornemex.eas.eclite.message.MergeMessageGetRequest;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import e.k.a.task.TaskManager;
import e.l.a.voice.VoicePlayer;

@NBSInstrumented
public class MergeMsgChatRecordActivity extends SwipeBackActivity {
    private ListView chatListView;
    protected MergeMsgAdapter adapter;
    /**
     * initViews overwrites this default with the "title" extra, which is null if the extra is
     * absent; initTopBar puts whatever value it holds on the title bar.
     */
    private String title = "";
    /**
     * Stays -1 until the first load starts; each loadRecords call overwrites it, so onDestroy
     * cancels only the most recently started fetch.
     */
    private int requestId = -1;
    private PullToRefreshLayout refreshLayout;
    private String mergeId;

    /**
     * Starts the first load at once, then lets a pull-down gesture reload. Both paths go through
     * loadRecords, which needs refreshLayout to be set already.
     */
    private void initRefreshListener() {
        loadRecords();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });
    }

    private void initViews() {
        title = getIntent().getStringExtra("title");
        mergeId = getIntent().getStringExtra("mergeId");
        // Runs after title is read from the intent, so the top bar can show it.
        initActionBar(this);
        chatListView = (ListView) findViewById(R.id.common_listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);
    }

    /**
     * Marks the layout as refreshing, then runs the request off the UI thread. The anonymous
     * callback holds the response, so doInBackground can fill it and onSuccess can read it later.
     */
    private void loadRecords() {
        refreshLayout.setRefreshing(true);
        requestId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Stays null if the background step fails before creating it; onSuccess treats null as
            // a failure.
            ChatRecordListResponse response = null;

            @Override
            public void onError(String p, AbsException exception) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
                ToastUtils2.showShortToast(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
            }

            @Override
            public void doInBackground(String p) throws AbsException {
                MergeMessageGetRequest request = new MergeMessageGetRequest();
                request.mergeId = mergeId;
                response = new ChatRecordListResponse();
                HttpRemoter.send(request, response);
            }

            @Override
            public void onSuccess(String p) {
                // If the activity is closing, only the spinner is stopped; the list is left alone
                // and no toast is shown.
                if (MessageTextUtils.isActivityFinishing(MergeMsgChatRecordActivity.this)) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                } else if (response != null && response.isOk()) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    // After a successful load, pull-to-refresh is switched off, so the records are
                    // fetched once per screen. The failure paths leave it enabled so the user can
                    // pull again.
                    refreshLayout.setEnabled(false);

                    // A new adapter built on response.records replaces any earlier one.
                    adapter = new MergeMsgAdapter(MergeMsgChatRecordActivity.this, response.records);
                    chatListView.setAdapter(adapter);
                } else {
                    // Covers both a null response and a reply that is not OK, and shows the same
                    // toast as onError.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    ToastUtils2.showShortToast(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
                }
            }
        });
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(title);
        titleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MergeMsgChatRecordActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_msg_chat_record_activity);
        initViews();
        initRefreshListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last started fetch by its stored id so its callback does not touch views
        // that have been torn down.
        TaskManager.getInstance().getThreadPool().cancel(requestId, true);
        VoicePlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayer.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MergeMsgChatRecordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MergeMsgChatRecordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MergeMsgChatRecordActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MergeMsgChatRecordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MergeMsgChatRecordActivity.class.getName());
        super.onStop();
    }
}
