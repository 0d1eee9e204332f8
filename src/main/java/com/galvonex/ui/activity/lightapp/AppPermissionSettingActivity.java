/*
 * Shows the list of permission types loaded through AppAuthModel.loadAuthTypes and opens
 * AppPersonAuthActivity for the type the user taps. onCreate runs the setup in a fixed order:
 * layout, action bar, view lookup, list setup (which creates the adapter and starts the load), and
 * then the click wiring. The load callback switches between the RecyclerView and an empty-state
 * box, depending on whether any types came back. The remaining lifecycle overrides only wrap the
 * super calls with NBS instrumentation hooks.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.AppPermissionSettingAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>应用权限设置：权限类型列表，点击进入个人授权列表
 */
@NBSInstrumented
public class AppPermissionSettingActivity extends SwipeBackActivity {

    private RecyclerView recyclerView;
    private View emptyView;
    private AppPermissionSettingAdapter adapter;
    /**
     * Each activity instance owns its own model, and initList calls its loadAuthTypes once.
     */
    private AppAuthModel model = new AppAuthModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing comes before super.onCreate and activityCreateEndIns comes last, so the
        // traced span covers all of the setup below.
        NBSTraceEngine.startTracing(AppPermissionSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_permission_setting);
        initActionBar(this);
        readIntent(getIntent());
        // bindViews must run before initList, which uses recyclerView. initList must run before
        // setAdapterListener, because the adapter is created there; reordering them gives a
        // NullPointerException.
        bindViews();
        initList();
        setAdapterListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntent(Intent intent){

    }

    private void bindViews(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setAdapterListener(){
        // The tapped AuthType goes into the intent under EXTRA_AUTH_TYPE. AppPersonAuthActivity
        // reads it back with getSerializableExtra under the same key.
        adapter.setOnItemClickListener(new AppPermissionSettingAdapter.ItemClickListener<AppAuthTypeListRequest.AuthType>() {
            @Override
            public void onItemClick(AppAuthTypeListRequest.AuthType item) {
                Intent intent = new Intent();
                intent.setClass(AppPermissionSettingActivity.this,AppPersonAuthActivity.class);
                intent.putExtra(AppPersonAuthActivity.EXTRA_AUTH_TYPE,item);
                startActivity(intent);
            }
        });
    }

    private void initList(){
        // titleBar is inherited. onCreate has already called initActionBar before reaching this
        // point.
        titleBar.setTopTitle(R.string.app_permission_setting_1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppPermissionSettingAdapter(AppPermissionSettingActivity.this);
        recyclerView.setAdapter(adapter);
        // The load is asynchronous. The adapter is already attached, so the callback only has to
        // hand over data and notify.
        model.loadAuthTypes(new Response.Callback2<List<AppAuthTypeListRequest.AuthType>>() {
            @Override
            protected void onSuccess(List<AppAuthTypeListRequest.AuthType> result) {
                // setData keeps this list object itself, not a copy.
                adapter.setData(result);
                adapter.notifyDataSetChanged();
                // A null or empty result hides the list and shows ll_empty_box. For example, zero
                // types returned leaves only the empty box visible.
                if(result == null || result.size() == 0){
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                // On failure the data becomes an empty list, so getItemCount is 0. No notify is
                // sent, but the list is hidden on the next lines anyway.
                adapter.setData(new ArrayList<AppAuthTypeListRequest.AuthType>());
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is reported first, then super decides whether the event is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode,AppPermissionSettingActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        // Begin and end hooks bracket super.onRestart so the measured time covers the superclass
        // work.
        NBSAppInstrumentation.activityRestartBeginIns(AppPermissionSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Same begin/end bracketing as onRestart, around super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(AppPermissionSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of the start before super.onStart, and the end hook follows
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(AppPermissionSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(AppPermissionSettingActivity.class.getName());
        super.onStop();
    }
}
