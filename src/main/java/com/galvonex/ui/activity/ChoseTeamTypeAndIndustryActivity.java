/*
 * Shows a two-column grid of team type and industry choices loaded from the server, and hands the
 * tapped choice back to whoever started the screen. onCreate sets the layout, stores the context
 * and binds the RecyclerView, then setupList builds the adapter, submits the request and registers
 * the click handler. On a successful request the adapter receives the server list, with one map
 * per entry. A tap on a non-empty value puts it under the "Industry" extra, sets RESULT_OK and
 * finishes. The lifecycle overrides only wrap the superclass calls with tracing hooks.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTeamTypeAndIndustryRequest;
import com.galvonex.ui.adapter.TeamTypeListAdapter;

import java.util.ArrayList;
import java.util.Map;

@NBSInstrumented
public class ChoseTeamTypeAndIndustryActivity extends SwipeBackActivity {

    /**
     * Assigned to this in onCreate before setupList runs, because the adapter constructor and the
     * request's cancel check both read it.
     */
    private Context context;

    private RecyclerView recyclerView;
    private TeamTypeListAdapter teamAdapter;


    /**
     * The adapter is created and attached before loadTeamTypes, because onSuccess writes straight
     * into teamAdapter.
     */
    private void setupList() {
        teamAdapter = new TeamTypeListAdapter(context);
        int spanCount = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setAdapter(teamAdapter);

        loadTeamTypes();

        teamAdapter.setOnItemClickListener(new TeamTypeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // A null or empty value is ignored, so the screen stays open and no result is set.
                if (StringUtils2.isEmpty(data)) {
                    return;
                }
                // The caller reads the chosen value from the "Industry" extra of the RESULT_OK
                // result.
                Intent intent = new Intent();
                intent.putExtra("Industry", data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_type_list);
    }

    private void loadTeamTypes() {
        GetTeamTypeAndIndustryRequest request = new GetTeamTypeAndIndustryRequest(new Response.Callback2<ArrayList<Map<String, String>>>() {
            @Override
            protected boolean isCanceled() {
                // Whatever checkEvaluate returns for this context is passed to the network layer
                // as the cancel flag for this request.
                return MessageTextUtils.checkEvaluate(context);
            }

            @Override
            protected void onSuccess(ArrayList<Map<String, String>> result) {
                // Hands the whole server list to the adapter; each map becomes one grid cell.
                teamAdapter.setItems(result);
            }

            @Override
            protected void onError(NetworkException error) {

            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_248);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and closes at activityCreateEndIns, so the traced
        // span covers all of the setup in between.
        NBSTraceEngine.startTracing(ChoseTeamTypeAndIndustryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chose_team_type);
        // Must run before bindViews and setupList, which depend on context being set.
        context = this;
        initActionBar(this);
        bindViews();
        setupList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChoseTeamTypeAndIndustryActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChoseTeamTypeAndIndustryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChoseTeamTypeAndIndustryActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChoseTeamTypeAndIndustryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChoseTeamTypeAndIndustryActivity.class.getName());
        super.onStop();
    }
}
