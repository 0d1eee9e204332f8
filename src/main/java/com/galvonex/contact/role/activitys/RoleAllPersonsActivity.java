/*
 * Shows every person who holds one role. The role's app id, role id and name come from the launch
 * intent, a network request fetches the people, and the result fills a list whose rows open that
 * person's profile. An empty layout appears when the request fails or returns nothing. onCreate
 * binds views first, then reads the intent and sets the adapter, then sets up the action bar, and
 * finally starts the request.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.contact.role.requests.GetPersonByRoleIdRequest;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.ui.adapter.RolePersonAdapter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RoleAllPersonsActivity extends SwipeBackActivity {

    /**
     * Backing list shared with the adapter; it is only cleared and refilled, never reassigned.
     */
    private List<RolePersonInfo> rolePersons;
    private RolePersonAdapter rolePersonAdapter;
    private ListView personsListView;
    private RelativeLayout emptyLayout;

    private String appId;
    private String roleId;
    private String roleName;

    /**
     * Needs personsListView from bindViews, because it sets the adapter on it.
     */
    private void initAdapter() {
        rolePersons = new ArrayList<>();
        appId = getIntent().getStringExtra("intent_appid");
        roleId = getIntent().getStringExtra("intent_roleid");
        roleName = getIntent().getStringExtra("intent_rolename");
        rolePersonAdapter = new RolePersonAdapter(this, rolePersons);
        personsListView.setAdapter(rolePersonAdapter);
    }

    private void bindViews() {
        personsListView = (ListView) findViewById(R.id.mListView);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty_person);
        // Hidden at start, so the empty state appears only after a load result.
        emptyLayout.setVisibility(View.GONE);
        personsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Header rows are subtracted: with one header, position 2 opens rolePersons index
                // 1, and a header tap gives a negative index and does nothing.
                int index = position - personsListView.getHeaderViewsCount();
                if (index < 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                RolePersonInfo person = rolePersons.get(index);
                Intent intent = new Intent();
                intent.setClass(RoleAllPersonsActivity.this,
                        XTUserInfoFragmentNewActivity.class);
                // The profile screen receives only the person's id, under the key userId.
                intent.putExtra("userId", person.getId());
                startActivity(intent);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void loadPersons() {
        // Both callbacks dismiss the loading dialog.
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        GetPersonByRoleIdRequest request = new GetPersonByRoleIdRequest(
                new Response.Callback2<List<RolePersonInfo>>() {

                    @Override
                    protected void onError(NetworkException exception) {
                        // On failure the error message is shown as a toast and the empty layout
                        // becomes visible.
                        ToastUtils2.showShortToast(RoleAllPersonsActivity.this, exception.getErrorMessage());
                        LoadingDialogManager.getInstance().dismiss();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(List<RolePersonInfo> result) {
                        // A null or empty success shows the empty layout and keeps any earlier
                        // rows. A non-empty result replaces the list in place.
                        if (result != null && !result.isEmpty()) {
                            emptyLayout.setVisibility(View.GONE);
                            rolePersons.clear();
                            rolePersons.addAll(result);
                            rolePersonAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
        // The request is scoped by app id, the current user's enterprise id and role id, then
        // submitted; the callbacks run when it completes.
        request.setAppId(appId);
        request.setEid(Me.get().open_eid);
        request.setRoleId(roleId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // roleName is read from the intent in initAdapter, which onCreate runs before
        // initActionBar.
        titleBar.setTopTitle(roleName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RoleAllPersonsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_show_all_persons_list);
        bindViews();
        initAdapter();
        initActionBar(this);
        loadPersons();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoleAllPersonsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RoleAllPersonsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RoleAllPersonsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RoleAllPersonsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoleAllPersonsActivity.class.getName());
        super.onStop();
    }
}
