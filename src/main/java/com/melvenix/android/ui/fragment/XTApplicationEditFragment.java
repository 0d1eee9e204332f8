/*
 * Shows the user's apps of one source type in a draggable grid that stays in edit mode, where they
 * can be reordered or deleted. onViewCreated builds the adapter over the shared portals list,
 * wires the grid listeners, and loads matching models from the local cache in the background.
 * Drags reorder portals in place, and deletions remove the app from portals, the cache and the
 * server; both set editChanged. The new order is saved when edit mode ends with changes pending,
 * or when the host calls checkAndCommitEdit.
 */
package com.melvenix.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.PortalGridAdapter;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.RemoveAppFromUserRequest;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * 应用
 *
 */
@NBSInstrumented
public class XTApplicationEditFragment extends KDBaseFragment {

    private PortalGridAdapter portalAdapter;

    private DynamicGridView gridView;

    private PortalModelCache portalDao;

    /**
     * The one list behind the grid: loadAppsFromDb refills it in place, and drags and deletes edit
     * it directly, so its order is the order that gets saved.
     */
    private List<PortalModel> portals = new ArrayList<PortalModel>();

    /**
     * Set by any drag that moves an item and by a confirmed delete; cleared each time edit mode
     * changes.
     */
    private boolean editChanged = false;

    /**
     * Set when the current drag moves an item. Cleared when a drag starts.
     */
    private boolean dragChanged = false;

    /**
     * The item picked up by the current drag, which the drop listener checks before showing its
     * toast.
     */
    private PortalModel draggedModel = null;

    /**
     * Source type the grid shows. It is overridden by the extra_bundle_appType argument and
     * compared with each model's add source type.
     */
    private int appType = 2;

    //删除应用
    private void removeApp(PortalModel model) {
        // Removes only the first list entry with the same appId, then asks both the cache and the
        // server to delete the app. The break leaves the for-each right after the removal, before
        // its iterator would throw on the changed list. A null appId removes nothing from the list
        // but still reaches the cache and server calls.
        String appId = model.getAppId();
        //从列表删除
        if (portals == null) {
            return;
        }

        for (PortalModel localModel : portals) {
            if (localModel != null && appId != null && appId.equals(localModel.getAppId())) {
                portals.remove(localModel);
                break;
            }
        }

        portalAdapter.setItems(portals);
        portalAdapter.notifyDataSetChanged();

        //本地删除
        removeLocalPortalAsync(model);

        //服务器删除
        deleteAppOnServer(model);
    }

    /**
     * Deletes from the cache off the main thread, and only for a portal that has no default
     * drawable and a portal type of 1; any other portal stays cached.
     */
    private void removeLocalPortalAsync(final PortalModel portal) {
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                //区分网络下载的应用和本地应用
                if (portal.getDefaultDrawableId() == null && portal.getPortalType() == 1)
                    portalDao.deleteModel(portal);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }

        }, new Void[0]);
    }

    /**
     * Reads all cached models in the background and keeps those whose add source type equals
     * appType. On success it swaps them into portals and redraws the grid; a failed read leaves
     * the grid as it was.
     */
    private void loadAppsFromDb() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PortalModel> loaded = new ArrayList<>();

            @Override
            public void doInBackground(Object o) throws AbsException {
                List<PortalModel> queryAll = portalDao.queryAll();
                if (queryAll != null && !queryAll.isEmpty()) {
                    for (PortalModel model : queryAll) {
                        if (model.getAddSourceType() == appType) {
                            loaded.add(model);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (loaded != null) {
                    // Clears and refills instead of reassigning, so the drag and delete code keeps
                    // working on the same list object.
                    portals.clear();
                    portals.addAll(loaded);
                }

                refreshGrid();
            }

            @Override
            public void onError(Object o, AbsException e) {

            }
        });
    }

    //异步删除掉后台的应用
    private void deleteAppOnServer(final PortalModel model) {
        // Sends only the app id; the grid has already dropped the item before this request goes
        // out.
        RemoveAppFromUserRequest request = new RemoveAppFromUserRequest();
        request.setAppIds(model.getAppId());
        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (!response.isOk()) {
                }
            }
        });
    }


    /**
     * 刷新Portal
     */
    private void refreshGrid() {

        // Puts the adapter into edit mode at once, and starts the grid's edit mode 300 ms later
        // through postDelayed.
        if (portals != null)
            portalAdapter.setItems(portals);
        portalAdapter.setEditMode(true);
        portalAdapter.notifyDataSetChanged();
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.startEditMode();
            }
        }, 300);
    }

    private void initGridListeners() {
        gridView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
                // Leaving edit mode with changes saves the order. Every mode change resets
                // editChanged, so each batch of edits is saved here at most once.
                if (!isEditMode) {
                    if (editChanged) {
                        PortalHelper.getInstance().saveSortedPortals(portals, 0);
                    }
                }
                editChanged = false;
            }
        });

        //拖拽时间toast提示
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Shows the toast only when the item was dropped without moving, the grid is in
                // edit mode, and the dragged item exists and isn't deleted.
                if (!dragChanged && portalAdapter.isEditMode() && draggedModel != null && !draggedModel.isDeleted()) {
                    ToastUtils.showToastWithDuration(context, getString(R.string.toast_31),
                            Toast.LENGTH_SHORT);
                }
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragPositionsChanged(int draggedPosition, int targetPosition) {
                editChanged = true;
                dragChanged = true;
                // The item is read from the adapter, so the adapter and portals must hold the same
                // order. Example with A,B,C,D: dragging 1 to 3 adds B at 4, then removes index 1,
                // giving A,C,D,B. Dragging 3 to 1 adds D at 1, then removes index 4, giving
                // A,D,B,C.
                PortalModel model = (PortalModel) portalAdapter.getItem(draggedPosition);
                if (draggedPosition < targetPosition) {
                    portals.add(targetPosition + 1, model);
                    portals.remove(draggedPosition);
                } else {
                    portals.add(targetPosition, model);
                    portals.remove(draggedPosition + 1);
                }
            }

            @Override
            public void onDragStarted(int position) {
                // Each drag starts as unmoved; onDragPositionsChanged sets the flag if the item
                // moves.
                dragChanged = false;
                draggedModel = (PortalModel) portalAdapter.getItem(position);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                           int pos, long arg3) {
                // Returning true consumes the long click so no item click follows; returning false
                // leaves edit mode untouched.
                if (portalAdapter == null) {
                    return false;
                }

                PortalModel model = (PortalModel) portalAdapter.getItem(pos);
                if (model == null) {
                    return false;
                }
                gridView.startEditMode();

                return true;
            }
        });
    }

    /**
     * Saves the order if anything changed and reports whether it did. It doesn't clear
     * editChanged, so a later edit-mode exit saves again.
     */
    public boolean checkAndCommitEdit() {
        if (editChanged) {
            PortalHelper.getInstance().saveSortedPortals(portals, 0);
        }
        return editChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment", container);
        View view = inflater.inflate(R.layout.fag_app_local_main_edit, container, false);
        gridView = (DynamicGridView) view.findViewById(R.id.user_main_gridview);
        gridView.setWobbleInEditMode(false);

        NBSFragmentSession.fragmentOnCreateViewEnd(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment");
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // gridView is null when the view was never created, so edit mode is stopped only if the
        // grid exists.
        if (gridView != null) {
            gridView.stopEditMode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portalDao = new PortalModelCache("");
        if (getArguments() != null) {
            appType = getArguments().getInt("extra_bundle_appType", 2);
        }
        // The adapter is built over portals itself before loading, so it starts empty and later
        // gets its items through refreshGrid.
        portalAdapter = new PortalGridAdapter(context, portals);
        portalAdapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                DialogFactory.createTwoButtonDialog(getActivity(), null, getString(TeamPrefs.isAppManager() ? R.string.delete_app_warn_content_app_manager : R.string.delete_app_warn_content_normal_customer), getString(R.string.cancel), null, getString(R.string.delete), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View tag) {

                        //获取要删除的应用
                        PortalModel model = (PortalModel) view.getTag();
                        if (model != null) {
                            removeApp(model);
                        }
                        editChanged = true;
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        gridView.setAdapter(portalAdapter);
        // Listeners go on before the load, since loadAppsFromDb ends in refreshGrid, which starts
        // edit mode on the grid.
        initGridListeners();
        loadAppsFromDb();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls in these lifecycle methods wrap each super call and touch none
        // of the grid state.
        NBSTraceEngine.startTracingInFragment(XTApplicationEditFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTApplicationEditFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(XTApplicationEditFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTApplicationEditFragment.class.getName(), "com.melvenix.android.ui.fragment.XTApplicationEditFragment");
    }

}
