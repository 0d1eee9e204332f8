/*
 * Lists one switch per app for a single permission type and sends each toggle to the server. The
 * AuthType arrives as an intent extra: readIntent stores it, initList uses its name as the title
 * and attaches an AppPersonalAuthAdapter, and onCreate then loads the list using the current
 * user's ids from Me.get(). By the time a row tap reaches this activity, the adapter has already
 * flipped that item's status. The listener redraws the row, sends the new status with
 * updatePersonAuth, and on failure flips it back and shows a toast.
 */
package com.galvonex.ui.activity.lightapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.AppPersonalAuthAdapter;
import com.galvonex.ui.model.AppAuthModel;

import java.util.List;

/**
 * <li>个人权限设置
 */
@NBSInstrumented
public class AppPersonAuthActivity extends SwipeBackActivity {

    /**
     * The sending activity uses this same key when it puts the AuthType extra.
     */
    public static final String EXTRA_AUTH_TYPE = "extra_auth_type";

    private RecyclerView recyclerView;
    private View emptyView;
    private AppPersonalAuthAdapter adapter;
    private AppAuthModel model = new AppAuthModel();

    /**
     * This is null when the extra is missing. In that case no title is set and no load starts, so
     * the list stays empty.
     */
    private AppAuthTypeListRequest.AuthType authType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppPersonAuthActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_person_auth_list);
        initActionBar(this);
        // readIntent must precede initList, which reads authType for the title. initList must
        // precede setAdapterListener, which uses the adapter that initList creates.
        readIntent(getIntent());
        bindViews();
        initList();
        setAdapterListener();
        if(authType != null){
            // The type number is passed as a string built by concatenation; for example, type 3
            // becomes "3".
            model.loadPersonAuthList(Me.get().oId , Me.get().openId , "" + authType.getType(), Me.get().open_eid, new Response.Callback2<List<AppPersonAuthListReq.PersonAuth>>() {
                @Override
                protected void onSuccess(List<AppPersonAuthListReq.PersonAuth> result) {
                    // The adapter keeps these same PersonAuth objects, so the toggles made in the
                    // adapter change entries of this list.
                    adapter.setData(result);
                    adapter.notifyDataSetChanged();
                    // A null or empty result shows the empty box instead of the list.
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
                    // A failed load leaves the adapter's data as it was and only swaps the visible
                    // view.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntent(Intent intent){
        // The cast yields null when the extra is absent, and the rest of the screen is guarded on
        // that.
        authType = (AppAuthTypeListRequest.AuthType) intent.getSerializableExtra(EXTRA_AUTH_TYPE);
    }

    private void bindViews(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_auth_type_list);
        emptyView = findViewById(R.id.ll_empty_box);
    }

    private void setAdapterListener(){
        // Rows only exist after a load, and a load only starts when authType is non-null, so
        // authType.getType() below cannot see a null authType.
        adapter.setOnItemClickListener(new AppPersonalAuthAdapter.AuthItemClickListener<AppPersonAuthListReq.PersonAuth>() {
            @Override
            public void onItemClick(AppPersonAuthListReq.PersonAuth item) {
                // Redraws the switch with the flipped status at once, before the server answers; a
                // failed update flips it back.
                adapter.notifyDataSetChanged();
                // 在这里更新权限状态
                model.updatePersonAuth(Me.get().oId, item.getAppId(), Me.get().open_eid, authType.getType(), item.getStatus(), new Response.Callback2<Object>() {
                    @Override
                    protected void onSuccess(Object result) {

                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // Undoes the adapter's flip. For example, a switch turned on set status to
                        // 1, and a failure restores it to 0 and redraws the row.
                        item.setStatus(item.getStatus() == 1 ? 0 : 1);
                        adapter.notifyDataSetChanged();
                        // The user is told through a short toast that the change did not take
                        // effect.
                        ToastUtils2.showShortToast(AppPersonAuthActivity.this, getString(R.string.ext_265));
                    }
                });
            }
        });
    }

    private void initList(){
        if(authType != null){
            // Without an AuthType, the title keeps whatever initActionBar set.
            titleBar.setTopTitle(authType.getName());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created without a context because it inflates its rows from the parent's
        // context.
        adapter = new AppPersonalAuthAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is reported, then super decides whether the event is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode,AppPersonAuthActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppPersonAuthActivity.class.getName());
        // The restart hooks bracket super.onRestart.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppPersonAuthActivity.class.getName());
        // The resume hooks bracket super.onResume.
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start is reported to the state monitor before super.onStart, and the end hook
        // follows.
        NBSApplicationStateMonitor.getInstance().activityStarted(AppPersonAuthActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(AppPersonAuthActivity.class.getName());
        super.onStop();
    }
}
