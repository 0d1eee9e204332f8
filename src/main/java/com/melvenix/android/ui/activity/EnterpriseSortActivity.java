/*
 * Lists enterprise apps in a drag-enabled RecyclerView and lets app managers reorder, add or
 * remove them. The activity acts as EnterpriseSortView: the presenter pushes list contents, errors
 * and progress messages back through those methods. User actions from the adapter pass through
 * dragListener to the presenter. The title bar's right button toggles edit mode and saves the
 * adapter's order when edit mode is left. isEditing and orderChanged are shared by the listener,
 * the title bar and onBackPressed. A back press while editing with moved items asks whether to
 * save or discard. Lifecycle events are forwarded to the presenter after the super call.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.NormalDialogBuilder;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.ui.appsort.EnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter2;
import com.melvenix.android.util.AppExitHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 企业应用排序
 */
@NBSInstrumented
public class EnterpriseSortActivity extends SwipeBackActivity implements EnterpriseSortView {

    /**
     * Receives every user action and lifecycle event; it is assigned in onCreate, after the
     * adapter and listener are wired.
     */
    private EnterpriseSortPresenter2 presenter;

    private RecyclerView recyclerView;
    private DragRecyclerViewAdapter listAdapter;

    /**
     * Mirrors the adapter's edit mode and is changed only in setEditMode.
     */
    private boolean isEditing = false;
    /**
     * Set on each drop and reset when edit mode is entered; onBackPressed reads it to decide
     * whether to prompt.
     */
    private boolean orderChanged = false;
    /**
     * Set on a drop and on a confirmed removal.
     */
    private boolean hasChanges;
    /**
     * Created lazily by showSortMessage and reused; hideSortLoading dismisses it only if it exists
     * and is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Set on leaving edit mode to the back label, or to the intent's BUNDLE_TITLEBAR_TITLE extra
     * when that is non-empty.
     */
    private String title;

    /**
     * Casts each Object wrapper to EnterpriseSortItemWrapper, so the adapter must only hold that
     * type, otherwise a ClassCastException is thrown.
     */
    private DragRecyclerViewAdapter.OnItemActionListener dragListener = new DragRecyclerViewAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(int position, Object wrapper) {
            // Logs the event with the user's role label, app manager or ordinary user.
            SigninEventTracker.logPair("app_detail_open",
                    TeamPrefs.isAppManager() ? "应用管理员" : "普通用户");

            presenter.onItemClick(position, (EnterpriseSortItemWrapper) wrapper);
        }

        @Override
        public void onItemDropped(int fromPosition, int toPosition, Object wrapper) {
            presenter.onItemMoved(fromPosition, toPosition, (EnterpriseSortItemWrapper) wrapper);
            // Marks the order as dirty so that leaving edit mode prompts to save.
            orderChanged = true;
            hasChanges = true;
        }

        @Override
        public void onAddClick(int position, Object wrapper) {
            EnterpriseSortItemWrapper item = (EnterpriseSortItemWrapper) wrapper;
            int reqStatus = item.getPortalModel().reqStatus;
            // Only reqStatus 0 or 3 is reported to analytics; every status is still forwarded to
            // the presenter.
            if (reqStatus == 0 || reqStatus == 3) {
                EventReporter.reportAppCenterAddArrow("应用行");
            }
            presenter.onAddClick(position, item);
        }

        @Override
        public void onItemAction(int position, Object wrapper) {
            EnterpriseSortItemWrapper item = (EnterpriseSortItemWrapper) wrapper;
            presenter.onItemAction(item);
        }

        @Override
        public void onRemoveClick(int position, final Object wrapper) {

            // Builds a confirmation dialog whose title includes the app name. The positive button
            // carries the cancel text and only the neutral button is given a removal listener.
            NormalDialogBuilder builder = new NormalDialogBuilder();
            builder.setTitle(String.format(EnterpriseSortActivity.this.getString(R.string.enterprise_is_delete), ((EnterpriseSortItemWrapper) wrapper).getPortalModel().getAppName()))
                    .setMessage(getString(R.string.remove_app_warm))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).setPositiveText(getResources().getString(R.string.btn_cancel));
            {
                builder.setNeutralText(EnterpriseSortActivity.this.getString(R.string.timeline_menu_delete))
                        .setNeutralListener(new MyDialogBase.OnDialogClickListener() {
                            @Override
                            public void onButtonClick(View dialog) {
                                // Removal and the change flag happen only when the delete button
                                // is pressed, using the position and wrapper captured from the
                                // callback.
                                hasChanges = true;
                                presenter.removeItem(position, (EnterpriseSortItemWrapper) wrapper);
                            }
                        });
            }
            builder.build(EnterpriseSortActivity.this).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EnterpriseSortActivity.class.getName());
        super.onCreate(savedInstanceState);
        "1".equals(TeamPrefs.getEnterVerified());
        setContentView(R.layout.act_app_enterprise_sort);
        initTitleBar(this);
        // The adapter is created before presenter.onCreate, so it already exists if the presenter
        // pushes items during creation.
        initRecyclerView();
        presenter = new EnterpriseSortPresenter(this);
        presenter.setView(this);
        presenter.onCreate();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.enterprise_app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new DragRecyclerViewAdapter(recyclerView);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setActionListener(dragListener);
    }


    @Override
    public void showSortError(String msg) {
        LoadingDialogManager.getInstance().showLoadingDialog(this, msg);
    }

    @Override
    public void showError(String msg) {
        // A null message is ignored and no toast is shown.
        if (msg != null) {
            ToastUtils2.showShortToast(this, msg);
        }
    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showSortItems(List<EnterpriseSortItemWrapper> listItems) {
        // Replaces the whole adapter list with the presenter's items.
        listAdapter.setData(listItems);
    }

    @Override
    public void insertSortItem(int position, EnterpriseSortItemWrapper sortItem) {
        listAdapter.removeItemByAppId(position, sortItem);
    }

    @Override
    public void updateSortItem(int position, EnterpriseSortItemWrapper sortItem) {
        // Swaps the item at the given position for the presenter's updated wrapper.
        listAdapter.replaceItem(position, sortItem);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.enterprise_enable);
        // Only app managers see the edit/sort button, and it is the only way into edit mode.
        if (TeamPrefs.isAppManager()) {
            titleBar.setRightBtnStatus(View.VISIBLE);
        } else {
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }

        titleBar.setRightBtnText(R.string.enterprise_edit_sort);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The first tap, with isEditing false, logs the edit event and switches to edit
                // mode. The next tap saves the adapter's current, dragged order and switches back.
                if (isEditing) {//保存排序
                    presenter.saveSort(listAdapter.getItems());
                } else {
                    SigninEventTracker.trackEvent("app_companyopenedapp_edit");
                }
                // The presenter is updated before setEditMode because both use !isEditing and
                // setEditMode changes isEditing. Swapping the two lines would give the presenter
                // the opposite value.
                presenter.setEditing(!isEditing);
                setEditMode(!isEditing);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The left button goes through onBackPressed so it gets the same edit-mode
                // handling as the system back key.
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 1 is handled. A non-null "portal" extra is
        // wrapped as a new item with view type 1 and added through the presenter.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data.hasExtra("portal") && data.getSerializableExtra("portal") != null) {
                PortalModel item = (PortalModel) data.getSerializableExtra("portal");
                EnterpriseSortItemWrapper newItemWrapper = new EnterpriseSortItemWrapper();
                newItemWrapper.setPortalModel(item);
                newItemWrapper.setViewType(1);
                presenter.addItem(newItemWrapper);
            }
        }
    }

    /**
     * The single place that keeps isEditing, the adapter's mode and the title-bar buttons in step.
     */
    private void setEditMode(boolean isEdit) {
        isEditing = isEdit;
        listAdapter.setEditMode(isEdit);

        if (isEditing) {
            // Entering edit mode clears orderChanged, so only drags from this session trigger the
            // save prompt.
            orderChanged = false;
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.nav_back));
            titleBar.setRightBtnText(getString(R.string.enterprise_done));
        } else {
            titleBar.setRightBtnText(R.string.enterprise_edit_sort);
            title = getString(R.string.nav_back);
            if (getIntent() != null) {
                String newTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
                if (!TextUtils.isEmpty(newTitle)) {
                    title = newTitle;
                }
            }
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        }
    }

    @Override
    public void onBackPressed() {
        // Editing with moved items shows a save/discard dialog. Editing without moves just leaves
        // edit mode. Not editing runs AppExitHelper.onExit and then finishes normally.
        if (isEditing) {
            if (orderChanged) {
                NormalDialogBuilder builder = new NormalDialogBuilder();
                builder.setMessage(getString(R.string.enterprise_save_sort))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setPositiveText(getString(R.string.enterprise_discard))
                        .setNeutralText(getString(R.string.enterprise_save));
                {
                    builder.setPositiveListener(new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View dialog) {
                            // Discard: the presenter leaves edit mode and drops the pending order
                            // before the activity leaves edit mode.
                            presenter.setEditing(false);
                            presenter.discardSort();
                            setEditMode(false);
                        }
                    });
                    builder.setNeutralListener(new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View dialog) {
                            // Save: the adapter's order is sent to the presenter before edit mode
                            // is turned off.
                            presenter.saveSort(listAdapter.getItems());
                            presenter.setEditing(false);
                            setEditMode(false);
                        }
                    });
                }
                builder.build(this).show();
            } else {
                presenter.setEditing(false);
                setEditMode(false);
            }
        } else {
            AppExitHelper.onExit();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and stop are forwarded to the presenter after the superclass call.
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EnterpriseSortActivity.class.getName());
        super.onResume();
        presenter.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EnterpriseSortActivity.class.getName());
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void showSortLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void hideSortLoading() {
        // Does nothing if showSortMessage has never created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showSortMessage(String msg) {
        // The same dialog is reused for each message. Outside touches are blocked so the dialog
        // stays up until hideSortLoading runs.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(EnterpriseSortActivity.this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void openAppAuth(GetOpenAppAuthResp.GetOpenAppAuthRespParams resp, PortalModel portalModel) {

        // Passes the portal and the permission response to DredgeAppActivity as extras.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppActivity.class);
        intent.putExtra("extra_app_portal", portalModel);
        intent.putExtra("extra_app_permission_detail", resp);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to instrumentation, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, EnterpriseSortActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EnterpriseSortActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onStart() {
        // Records the start with the state monitor before super.onStart and marks its end
        // afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(EnterpriseSortActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

}
