/*
 * Runs the same app-sorting screen as a four-column grid, with drag and drop instead of paged
 * board columns. The grid starts with a DragAdapter that has no apps. The AppSortPresenter, built
 * from the launch intent, later fills it through showAppList and drives the loading dialog,
 * sorting and backup through the same callbacks. The adapter holds the edit mode, the deleted ids,
 * the order-change flag and a backup copy. Discarding changes restores that backup instead of
 * rebuilding the view. Done removes deleted apps before sending a new order, and any loading
 * dialog is closed when the activity is destroyed.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.ui.ContactSearchPresenter;
import app.contact.ui.ContactSearchView;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.vvsdk.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.ui.adapter.DragAdapter;
import com.galvonex.ui.presenter.AppSortPresenter;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import java.util.List;

/**
 * PackageName com.galvonex.ui.activity
 */
@NBSInstrumented
public class ChatAppSortActivityCompat extends SwipeBackActivity implements ContactSearchPresenter {

    private RecyclerView recyclerView;

    /**
     * Typed as ContactSearchView, so onResult can replace the presenter created in initPresenter.
     */
    private ContactSearchView presenter;

    /**
     * Created empty in initRecyclerView and refilled by showAppList. It is the single source for
     * edit mode, deletions and order in this screen.
     */
    private DragAdapter dragAdapter;

    private V9LoadingDialog loadingDialog = null;


    /**
     * The intent is set before start() so the presenter can read its extras when it starts.
     */
    private void initPresenter() {
        presenter = new AppSortPresenter(ChatAppSortActivityCompat.this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    /**
     * The view id comes from the imported R, while the layout and strings elsewhere use the client
     * R written out in full.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fixed four-column grid. Unlike the board screen, no paging is done here.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChatAppSortActivityCompat.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Enables dragging after a long press. Move handling comes from ItemDragHelperCallback.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // Starts with no app list, so the grid stays empty until the presenter calls showAppList.
        dragAdapter = new DragAdapter(this, null );
        recyclerView.setAdapter(dragAdapter);
    }

    /**
     * Deleted ids go to the presenter first, and a false result keeps edit mode on with nothing
     * else sent. After a successful removal, a changed order is sent as the current ids plus the
     * app list. An unchanged order leaves edit mode immediately.
     */
    private void submitChanges() {
        if (presenter.removeApp(dragAdapter.getDeletedFids())) {
            if (dragAdapter.hasOrderChanged()) {
                presenter.sortApps(dragAdapter.buildCurrentFids(),
                        dragAdapter.getApps());
            } else {
                exitEditMode();
            }
        }
    }

    @Override
    public void onSortRequested() {
        // Skips the sort if the adapter has not been created yet.
        if(dragAdapter !=null) {
            if (dragAdapter.hasOrderChanged()) {
                presenter.sortApps(dragAdapter.buildCurrentFids(),
                        dragAdapter.getApps());
            }
        }
    }

    @Override
    public void onBackupRequested() {
        // Asks the adapter to save its current apps. restoreApps later returns to this saved copy
        // when the user discards changes.
        dragAdapter.backupApps();
    }

    /**
     * Replaces the adapter's list and redraws every cell, since a full data-set change is
     * signalled.
     */
    @Override
    public void showAppList(List<GroupAppInfo> list) {
        dragAdapter.setApps(list);
        dragAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showShortToast(this, msg);
    }

    /**
     * Switches to Done and edit mode, the same two steps the title-bar handler performs inline
     * when not already editing.
     */
    public void enterEditMode() {
        titleBar.setRightBtnText(com.aldemex.melvenix.client.R.string.done);
        dragAdapter.setEditMode(true);
    }

    @Override
    public void exitEditMode() {
        titleBar.setRightBtnText(com.aldemex.melvenix.client.R.string.edit);
        dragAdapter.setEditMode(false);
    }

    @Override
    public void showLoading(String message) {
        // Only the first call creates a dialog. The message of later calls is ignored until
        // dismissLoading clears the field.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, message);
            loadingDialog.show();
        }
    }

    /**
     * The right button submits or enters edit mode, depending on the adapter's mode. The left
     * button shares the back key's confirmExit path.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(com.aldemex.melvenix.client.R.string.ext_252);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(AppHelper.getString3(com.aldemex.melvenix.client.R.string.edit));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean isEdit = dragAdapter.isEditMode();
                // 非编辑事, 显示完成按钮
                if (isEdit) {
                    submitChanges();
                } else {
                    titleBar.setRightBtnText(AppHelper.getString3(com.aldemex.melvenix.client.R.string.done));
                    dragAdapter.setEditMode(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                confirmExit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading creates a new dialog.
            loadingDialog = null;
        }
    }


    /**
     * The result is always RESULT_OK, whether or not anything was saved.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }


    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Outside edit mode the activity finishes. In edit mode an unchanged order just leaves edit
     * mode. A changed order shows a dialog whose listening button leaves edit mode and restores
     * the adapter's backed-up apps.
     */
    public void confirmExit() {
        if (dragAdapter.isEditMode()) {
            if (dragAdapter.hasOrderChanged()) {
                DialogFactory.createTwoButtonDialog(this, null,
                        getString(com.aldemex.melvenix.client.R.string.ext_249),
                        getString(com.aldemex.melvenix.client.R.string.ext_250),
                        null,
                        getString(com.aldemex.melvenix.client.R.string.ext_251), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                exitEditMode();
                                dragAdapter.restoreApps();
                            }
                        }).show();
            } else {
                exitEditMode();
            }
        } else {
            finish();
        }

    }

    /**
     * Swaps the object that every later presenter call in this activity goes through.
     */
    @Override
    public void onResult(ContactSearchView view) {
        this.presenter = view;
    }

    /**
     * initRecyclerView runs before initPresenter so dragAdapter exists before the presenter can
     * call showAppList or onBackupRequested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatAppSortActivityCompat.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.act_chat_app_sort_compat);
        initActionBar(this);
        initRecyclerView();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Closes a loading dialog that is still open when the activity ends, so it does not outlive
     * the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards the key to the performance agent, then to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatAppSortActivityCompat.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The remaining lifecycle methods only add the agent's begin and end hooks around the
     * superclass calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatAppSortActivityCompat.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatAppSortActivityCompat.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatAppSortActivityCompat.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatAppSortActivityCompat.class.getName());
        super.onStop();
    }
}
