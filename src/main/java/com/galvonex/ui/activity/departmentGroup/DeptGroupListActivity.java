/*
 * Screen that lists departments and their groups in a RecyclerView fed by a multi-type adapter.
 * onCreate sets the layout and builds the list with its four row binders. It then creates the
 * presenter, which asks the data loader to fetch, and results come back through the view methods
 * here. The activity owns the adapter's backing list and the one loading dialog, and only these
 * view methods change them. The title bar's right image opens a dialog from DialogFactory, and the
 * lifecycle overrides report around their superclass calls.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.vvsdk.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 部门群列表
 */
@NBSInstrumented
public class DeptGroupListActivity extends SwipeBackActivity implements DeptGroupView {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The adapter's backing list. showDeptGroups refills this same instance so the adapter sees
     * the new rows.
     */
    private ArrayList<Object> items;

    private DeptGroupPresenter presenter;

    /**
     * Holds at most one loading dialog and is null when none is showing.
     */
    private V9LoadingDialog loadingDialog;


    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that its own size does not depend on adapter contents, so changes
        // to the data do not resize it.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        items = new ArrayList<>();
        // The adapter keeps this list reference, so rows are changed by mutating items in place.
        adapter = new MultiTypeAdapter(items);
        // Binders are registered by exact row class, so each of the four row types gets its own
        // binder and layout.
        adapter.register(TitleItem.class, new TitleItemBinder());
        adapter.register(ButtonItem.class, new ButtonItemBinder());
        adapter.register(DeptItem.class, new DeptItemBinder());
        adapter.register(DeptGroupItem.class, new DeptGroupItemBinder());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showShortToast(this, msg);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(com.aldemex.melvenix.client.R.string.deptgroup));
        titleBar.setRightImageVisible(true);
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A new dialog is created and shown on every tap.
                DialogFactory.createDeptGroupEmptyDialog(DeptGroupListActivity.this).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The loader calls this on the main thread after the response arrives. Setting the field to
     * null lets showLoading start fresh.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so callers on any thread can use it. Any earlier dialog is
        // dismissed first, so only one stays visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = DialogFactory.createLoadingDialog(DeptGroupListActivity.this, AppUtils.getString2(com.aldemex.melvenix.client.R.string.loading_wait));
                loadingDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing start comes before super.onCreate and the end hook after all setup, so
        // together they bracket the whole creation.
        NBSTraceEngine.startTracing(DeptGroupListActivity.class.getName());

        super.onCreate(savedInstanceState);

        setContentView(com.aldemex.melvenix.client.R.layout.act_dept_group_list);
        initActionBar(this);
        // The recycler and adapter must exist before loadData, because the fetch ends in
        // showDeptGroups, which notifies the adapter.
        initRecyclerView();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void loadData() {
        // Each call makes a new presenter with its own loader and starts a fresh fetch.
        presenter = new DeptGroupPresenterImpl(this);
        presenter.getData();
    }

    @Override
    public void showDeptGroups(List<Object> data) {
        // Null or empty data is ignored, so the rows already on screen stay as they are.
        if (data == null || data.size() == 0) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // Clearing and refilling the adapter's own list, then notifying, redraws every row at
        // once.
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DeptGroupListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its superclass call with begin and end reports under
        // this class name.
        NBSAppInstrumentation.activityRestartBeginIns(DeptGroupListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DeptGroupListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DeptGroupListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DeptGroupListActivity.class.getName());
        super.onStop();
    }
}
