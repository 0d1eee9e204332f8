/*
 * Shows the company's positions as a checkable list and returns the checked ones to whatever
 * opened it through the Router. onCreate seeds selectedRoleIds from the whitelist extra, then
 * loadRoles fetches all positions over the network and builds one row per position, pre-checked
 * when its id is among those seed ids. The confirm button collects the rows whose checked flag is
 * set and reports them under the intent's callback id. The finish override also reports, with a
 * false flag and no data, under the same id.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.Router;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagByTokenReq;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.role.IndexedData;
import com.galvonex.ui.adapter.role.RoleItem;
import com.galvonex.ui.adapter.viewholder.ItemClickListener;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DredgeAppSelectRoleActivity extends SwipeBackActivity {
    /**
     * roleItems is the list the adapter shows; confirm reads it back at click time, so it sees
     * each row's checked flag as it is then.
     */
    private CommonAdapter roleAdapter = new CommonAdapter();
    private List<IndexedData> roleItems = new ArrayList<>();
    /**
     * Ids to pre-check, appended from the launch intent and never changed after that.
     */
    private List<String> selectedRoleIds = new ArrayList<>();

    /*****************
     * 视图
     ***********************/
    private TextView confirmButton;
    private RecyclerView roleRecyclerView;
    private View roleListContainer;
    private View emptyBox;

    /**
     * Copies the whitelist extra into selectedRoleIds only when it is present and non-null;
     * otherwise nothing is pre-checked.
     */
    private void readWhitelistExtra(Intent intent) {
        if (intent.hasExtra("extra_whitelist_lightapp")
                && intent.getStringArrayListExtra("extra_whitelist_lightapp") != null) {
            selectedRoleIds.addAll(intent.getStringArrayListExtra("extra_whitelist_lightapp"));
        }
    }

    /**
     * Sets a title that loadRoles replaces right after it in onCreate.
     */
    private void initViews() {
        titleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
        emptyBox = findViewById(R.id.ll_empty_box);
        roleListContainer = findViewById(R.id.ll_role_list);
        roleRecyclerView = (RecyclerView) findViewById(R.id.rv_role_list);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
    }

    private void setConfirmListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a callback id the button has no effect: no result is sent and the screen
                // stays open.
                String callbackId = getIntent().getStringExtra("callback_id");
                if (!TextUtils.isEmpty(callbackId)) {
                    List<RoleItem> list = new ArrayList<>();
                    for (int i = 0; i < roleItems.size(); i++) {
                        // Only entries whose data is a RoleItem with checked set are returned;
                        // null entries and other data are skipped, so checking nothing sends an
                        // empty list, not null.
                        if (roleItems.get(i) != null && roleItems.get(i).data instanceof RoleItem) {
                            if (((RoleItem) roleItems.get(i).data).checked) {
                                RoleItem item = (RoleItem) roleItems.get(i).data;
                                list.add(item);
                            }
                        }
                    }
                    // Success is reported before finish(), whose override then also sends false
                    // with null data under the same callback id.
                    Router.notifyResultWithData(true, callbackId, list);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows the list container and hides the empty box before the request, so the list is what
     * appears while it runs; the callback swaps them on an error or on null data.
     */
    private void loadRoles() {
        roleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roleRecyclerView.setAdapter(roleAdapter);
        emptyBox.setVisibility(View.GONE);
        roleListContainer.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.app_operation_4);
        titleBar.setTopTitle(R.string.dredge_app_select_role);

        // All rows share this listener, whose click handler does nothing.
        ItemClickListener<RoleItem> listener = new ItemClickListener<RoleItem>() {
            @Override
            public void onItemClick(RoleItem rolItem, int position) {
            }
        };

        GetCompanyRoleTagByTokenReq req = new GetCompanyRoleTagByTokenReq(new Response.Callback2<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onError(NetworkException error) {
                emptyBox.setVisibility(View.VISIBLE);
                roleListContainer.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfoList) {
                if (companyRoleTagInfoList != null) {
                    emptyBox.setVisibility(View.GONE);
                    roleListContainer.setVisibility(View.VISIBLE);
                    // Cleared before rebuilding, so a successful load replaces the rows rather
                    // than appending to them.
                    roleItems.clear();
                    for (int i = 0; i < companyRoleTagInfoList.size(); i++) {
                        IndexedData indexedData = new IndexedData();
                        indexedData.index = ViewHolderFactory.ViewType.TYPE_ROLE;
                        RoleItem<RoleItem> data = new RoleItem<>();
                        data.id = companyRoleTagInfoList.get(i).getId();
                        data.title = companyRoleTagInfoList.get(i).getRolename();
                        data.subtitle = companyRoleTagInfoList.get(i).getPersonCount();
                        data.checked = false;
                        // A position is pre-checked when any non-empty seed id equals its id; for
                        // example, seed ids ["r2"] and positions r1 and r2 give r2 checked and r1
                        // unchecked.
                        for (int j = 0; j < selectedRoleIds.size(); j++) {
                            if (!TextUtils.isEmpty(selectedRoleIds.get(j))) {
                                if (selectedRoleIds.get(j).equals(data.id)) {
                                    data.checked = true;
                                    break;
                                }
                            }
                        }
                        data.listener = listener;
                        indexedData.data = data;
                        roleItems.add(indexedData);
                    }
                    roleAdapter.setData(roleItems);
                    roleAdapter.notifyDataSetChanged();
                } else {
                    emptyBox.setVisibility(View.VISIBLE);
                    roleListContainer.setVisibility(View.GONE);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(req);
    }

    /**
     * Runs on every finish, after confirm as well as on any other path that calls finish: after
     * super.finish(), it sends false with null data whenever the intent has a callback id.
     */
    @Override
    public void finish() {
        super.finish();
        String callbackId = getIntent().getStringExtra("callback_id");
        if (!TextUtils.isEmpty(callbackId)) {
            Router.notifyResultWithData(false, callbackId, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //行为统计
        NBSTraceEngine.startTracing(DredgeAppSelectRoleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_select_role);
        // The whitelist is read before loadRoles so the seed ids are ready when rows are built,
        // and initViews comes before loadRoles and setConfirmListener because both use the views
        // it looks up.
        readWhitelistExtra(getIntent());
        initActionBar(this);
        initViews();
        loadRoles();
        setConfirmListener();
        //行为统计
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DredgeAppSelectRoleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 行为统计
     */
    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in instrumentation begin and end calls with
        // this class name; onStop only reports the stop before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(DredgeAppSelectRoleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DredgeAppSelectRoleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DredgeAppSelectRoleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 行为统计
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DredgeAppSelectRoleActivity.class.getName());
        super.onStop();
    }
}
