/*
 * Lets the user view and reorder their apps in a three-column grid. The list comes from
 * XtAppChooseModel in personal space and from PortalListPresenter otherwise; both end in
 * showPortalApps, which refills one shared list and appends an "add" entry. The title bar's right
 * button and the back key switch between normal and edit style. Leaving edit style exits the
 * adapter's edit mode and saves the new order through PortalHelper. Local broadcasts trigger
 * reloads, registered in onCreate and unregistered in onDestroy.
 */
package com.aldemex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.viewmodel.PortalListPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.AppManagementAdapter;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.AppItemDragHelperCallback;
import com.aldemex.ui.view.layoutManager.RecyclerGridLayoutManager;

import app.util2.DebouncedClickListener;
import app.util2.Logger;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AppManagementActivity extends SwipeBackActivity implements PortalView {

    private RecyclerView recyclerView;
    private com.aldemex.adapter.AppManagementAdapter adapter;
    private AppItemDragHelperCallback dragCallback;
    /**
     * This is the same list object held by dragCallback and the adapter, so it is refilled in
     * place and never reassigned after setup.
     */
    private ArrayList<PortalModel> items;
    private PortalListPresenter presenter;

    {
        // Constructs an AuthorityModel for every activity instance and keeps no reference to it,
        // so only its constructor's effects remain.
        new AuthorityModel();
    }

    private XtAppChooseModel chooseModel = new XtAppChooseModel();
    /**
     * Set when an empty app list arrives, so the next single-app list is saved as the sorted
     * order. See showPortalApps.
     */
    private boolean emptyShown;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only force_refresh_app_list and action_query_app_list cause a reload.
            // define_change_cust_applist is registered but passes through this handler with no
            // effect.
            if (!"define_change_cust_applist".equals(intent.getAction())
                    && ("force_refresh_app_list".equals(intent.getAction())
                    || "action_query_app_list".equals(intent.getAction()))) {
                if (UserPrefs.isPersonalSpace()) {
                    if (chooseModel != null) {
                        chooseModel.loadChooseList(new XtAppChooseModel.AppChooseListener() {
                            @Override
                            public void onAppsLoaded(List<PortalModel> localApps) {
                                showPortalApps(localApps);
                            }

                            @Override
                            public void onLoadFailed() {
                                showPortalApps(new ArrayList<>());
                            }
                        });
                    }
                } else {
                    // Outside personal space, a reload happens only while the adapter is in normal
                    // style, leaving an in-progress reorder in edit style untouched.
                    if (adapter != null & adapter.getStyle().equals(AppStyle.STYLE_NORMAL)) {
                        if (presenter != null) {
                            presenter.loadPortals();
                        }
                    }
                }
            }
        }
    };

    private AppStyle style = AppStyle.STYLE_NORMAL;

    /**
     * Order matters: edit mode is left first, then the adapter's current getMyApps order is
     * persisted with PortalHelper.saveSortedPortals(..., 0).
     */
    private void resetEditMode() {
        if (adapter != null) {
            adapter.exitEditMode(recyclerView);
            saveSortedApps();
        }
    }

    /**
     * Loading is started first, and its result is delivered through showPortalApps. The grid, drag
     * helper and adapter are built here around the shared items list. Drag moves made by the
     * ItemTouchHelper callback and the rows shown by the adapter therefore operate on one list.
     */
    private void setupRecyclerView() {
        items = new ArrayList<>();
        // In personal space, categories are fetched from the server after the local list is shown,
        // on success and on failure alike.
        if (UserPrefs.isPersonalSpace()) {//个人版数据
            chooseModel.loadChooseList(new XtAppChooseModel.AppChooseListener() {
                @Override
                public void onAppsLoaded(List<PortalModel> localApps) {
                    showPortalApps(localApps);
                    XtAppChooseModel.loadCategoriesFromServer();
                }

                @Override
                public void onLoadFailed() {
                    showPortalApps(new ArrayList<>());
                    XtAppChooseModel.loadCategoriesFromServer();
                }
            });
        } else {
            if (presenter != null) {
                presenter.loadPortals(); // 加载初始数据
            }
        }


        GridLayoutManager layoutManager = new RecyclerGridLayoutManager(this, 3); // 3 列
        recyclerView.setLayoutManager(layoutManager);

        dragCallback = new AppItemDragHelperCallback();
        dragCallback.setItems(items);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter = new AppManagementAdapter(this, touchHelper, style);
        adapter.setApps(items);

        // View types 1 and 3 take one of the three columns, so three such items fill a row. Every
        // other type spans all 3 columns and sits on a row of its own.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                    case 3:
                        return 1;
                    default:
                        return 3;
                }
            }
        });


        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recy);
    }


    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.app_management));
        if (style == AppStyle.STYLE_NORMAL) {
            titleBar.setRightBtnIcon(R.drawable.icon_search_blue, MediaUtils.dpToPx(this, 17.0F), MediaUtils.dpToPx(this, 17.0F));
        } else {
            titleBar.setRightBtnText(getResources().getString(R.string.carry_out));
        }
        // In normal style the button opens AppCenterActivity with BUNDLE_SHOW_TYPE 2. In edit
        // style it returns to normal, restores the search icon, exits edit mode and saves the
        // order.
        titleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (style == AppStyle.STYLE_NORMAL) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                    ActivityIntentTools.startActivityWithBundle(AppManagementActivity.this, AppCenterActivity.class, bundle);
                } else {
                    style = AppStyle.STYLE_NORMAL;
                    applyStyle(style);
                    resetEditMode();
                }

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("AppManagementActivity", "---onActivityResult----");


    }

    @Override
    public void onBackPressed() {
        // Leaving edit style saves the order here, but the press is not consumed, so
        // super.onBackPressed still runs afterwards.
        if (style != AppStyle.STYLE_NORMAL) {
            style = AppStyle.STYLE_NORMAL;
            applyStyle(style);
            resetEditMode();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppManagementActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_management);
        initTitleBar(this);

        // The presenter and its view must exist before setupRecyclerView, which calls
        // presenter.loadPortals outside personal space.
        presenter = new PortalListPresenter();
        presenter.setView(this);

        //注册广播
        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // bindViews must run before setupRecyclerView, which uses recyclerView for the layout
        // manager, touch helper and adapter.
        bindViews();
        setupRecyclerView();
        onDataReady();

        NBSAppInstrumentation.activityCreateEndIns();
    }


    public void onDataReady() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cancels pending portal loads so results do not arrive after the activity is
            // destroyed.
            presenter.cancelLoad();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }


    // -------------------- 保存排序 --------------------
    public void saveSortedApps() {
        // Persists the adapter's own list of my apps, so the saved order is whatever the adapter
        // currently holds.
        List<PortalModel> myApps = adapter.getMyApps();
        PortalHelper.saveSortedPortals(myApps, 0);
    }

    @Override
    public void showPortalApps(List<PortalModel> portals) {
        Log.d("AppManagementActivity", "我的应用数据-----" + portals.size());

        for (PortalModel p : portals) {
            Logger.error("seq", p.seq + "");
        }
        // Trace: a load returns 0 apps, so emptyShown becomes true. A later load returns 1 app,
        // which is saved at once and the flag is cleared. A further 1-app load is then not saved
        // again.
        if (0 == portals.size()) {
            emptyShown = true;
        }

        if (1 == portals.size() && emptyShown) {
            emptyShown = false;
            PortalHelper.saveSortedPortals(portals, 0);
        }
        items.clear();
        items.addAll(portals);
        // A placeholder model carrying only the add-my-app name is appended last, so the grid
        // always ends with an add entry. With 0 portals, items holds just this one entry.
        PortalModel portalModel = new PortalModel();
        portalModel.setAppName(getResources().getString(R.string.add_my_app));

        items.add(portalModel);


        // items holds at least the placeholder at this point, so the adapter is refreshed on every
        // call.
        if (items.size() > 0) {
            adapter.setApps(items);

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Changes only the stored style and the title's right button. The adapter's edit mode is not
     * touched here, so callers pair this with resetEditMode.
     */
    public void applyStyle(AppStyle style) {
        this.style = style;
        if (style == AppStyle.STYLE_NORMAL) {
            titleBar.setRightBtnIcon(R.drawable.icon_search_blue, MediaUtils.dpToPx(this, 17.0F), MediaUtils.dpToPx(this, 17.0F));
        } else {
            titleBar.setRightBtnText(getResources().getString(R.string.carry_out));
        }
    }

    @Override
    public void showAds(List<CommonAd> ads) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    /**
     * Each style carries a numeric code, 0 for normal and 1 for edit, readable through
     * getAppStyle.
     */
    public enum AppStyle {
        STYLE_NORMAL(0), STYLE_XTAPP_EDIT(1);

        private int appStyle;

        AppStyle(int appStyle) {
            this.appStyle = appStyle;
        }

        public int getAppStyle() {
            return appStyle;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppManagementActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppManagementActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppManagementActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppManagementActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppManagementActivity.class.getName());
        super.onStop();
    }
}
