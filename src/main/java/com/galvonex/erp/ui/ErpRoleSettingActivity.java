/*
 * Role picker screen the user cannot back out of: it shows ERP role types in a list, keeps one
 * selected, and on confirm binds that role through ErpViewModel. Role types come from the
 * "role_types" intent extra when present, else from the network. The roleTypes observer fills the
 * adapter and preselects the first entry, row clicks move the selection, and the bindResult
 * observer saves the chosen role and closes the screen on success or shows a retry message on
 * failure. selectedRole is the single piece of state shared by the list clicks, the confirm button
 * and the save step.
 */
package com.galvonex.erp.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.erp.entity.ErpRoleType;
import com.galvonex.erp.model.ErpViewModel;
import app.store.AppPrefs;

import java.util.List;

@NBSInstrumented
public class ErpRoleSettingActivity extends SwipeBackActivity {

    private ErpViewModel viewModel;
    private ErpRolesAdapter adapter;
    private Button confirmButton;

    /**
     * Null until a non-empty list arrives; then the first item, later whichever row was tapped;
     * its id is what gets bound and saved.
     */
    @Nullable
    private ErpRoleType selectedRole;

    /**
     * Order matters: the button must be found before its click is set, and observeViewModel
     * creates viewModel before the list is set or loaded below; observers only fire once the
     * screen is started, by which time the adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ErpRoleSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_layout_erp_role_set);
        initStatusBar();
        findConfirmButton();
        setSwipeBackEnable(false);
        observeViewModel();
        initRecycler();
        setupConfirmClick();
        // A present extra is used even when empty, in which case nothing is set and no load runs.
        if (getIntent().hasExtra("role_types")) {
            List<ErpRoleType> roleTypes = (List<ErpRoleType>) getIntent().getSerializableExtra(
                    "role_types");
            if (!CollectionUtils2.isEmpty(roleTypes)) {
                viewModel.getRoleTypes().setValue(roleTypes);
            }
        } else {
            viewModel.loadRoleTypes();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Back navigation is ignored on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,
                ErpRoleSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ErpRoleSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ErpRoleSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance()
                .activityStarted(ErpRoleSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance()
                .activityStopped(ErpRoleSettingActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void initStatusBar() {
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.bg1, true);
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.bg1), 0);
        CommonUtils.addStatusBarPadding(findViewById(R.id.root));
        CommonUtils.setLightStatusBarMode(this, true);
    }

    /**
     * Binding goes through the ViewModel; the result arrives later through the bindResult
     * observer, not here.
     */
    private void setupConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no selection, which happens while no list has arrived, only a toast is
                // shown and no request is sent.
                if (selectedRole != null) {
                    viewModel.bindRole(selectedRole.getErpRoleId());
                } else {
                    Toast.makeText(ErpRoleSettingActivity.this, "设置角色异常，请重新选择!",
                            Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void findConfirmButton() {
        confirmButton = (Button) findViewById(R.id.erp_roles_confirm_btn);
    }

    /**
     * Both observers are tied to this activity's lifecycle, so they stop when it is destroyed.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this)
                .get(ErpViewModel.class);
        viewModel.getRoleTypes()
                .observe(this, new Observer<List<ErpRoleType>>() {
                    @Override
                    public void onChanged(@Nullable List<ErpRoleType> roleTypes) {
                        // An empty or null list is ignored, leaving the previous list and
                        // selection as they were.
                        if (!CollectionUtils2.isEmpty(roleTypes)) {
                            roleTypes.get(0)
                                    .setChecked(true);
                            // Checking and selecting the first item together keeps the tick and
                            // selectedRole in step before any tap; a list of three roles shows the
                            // first one ticked.
                            selectedRole = roleTypes.get(0);
                            adapter.setRoleTypes(roleTypes);
                        }
                    }
                });
        viewModel.getBindResult()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        // A null value counts as failure, same as false.
                        if (aBoolean != null && aBoolean) {
                            // Saves only the role id and name; the ERP id and name stored by the
                            // sync are left as they were.
                            saveSelectedRole(selectedRole);
                            Toast.makeText(ErpRoleSettingActivity.this, "设置角色成功",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        } else {
                            Toast.makeText(ErpRoleSettingActivity.this, "设置角色失败，请重试!",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Vertical list; the single click listener is shared by all rows and reads the role from the
     * row's tag set by the adapter.
     */
    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.erp_roles_recycler);
        LinearLayoutManager llmTabs = new LinearLayoutManager(this);
        llmTabs.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llmTabs);
        adapter = new ErpRolesAdapter();
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The tag is the ErpRoleType object the adapter bound to this row, so the selected
                // role is the same object held in the list.
                ErpRoleType roleType = (ErpRoleType) v.getTag();
                if (roleType != null) {
                    // Moves the tick to every entry with this id and clears the rest, then records
                    // the tapped role as the one to bind.
                    adapter.checkRole(roleType.getErpRoleId());
                    selectedRole = roleType;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Writes the same "erpRoleId" and "erpRoleName" keys that ErpRoleService uses, and updates Me
     * so both stay in step.
     */
    private void saveSelectedRole(@Nullable ErpRoleType role) {
        if (role != null) {
            AppPrefs.getInstance()
                    .putString4("erpRoleId", role.getErpRoleId());
            AppPrefs.getInstance()
                    .putString4("erpRoleName", role.getErpRoleName());
            Me.get().erpRoleId = role.getErpRoleId();
            Me.get().erpRoleName = role.getErpRoleName();
        }
    }
}
