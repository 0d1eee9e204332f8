/*
 * Shows the user's "more apps" list, with PersonalMoreAppListModel as the data source and a
 * PersonalMoreAppAdapter in edit mode as the view. A bottom bar opens NormalAppCenterAllActivity
 * and a title-bar search button opens AppCenterActivity. onCreate fetches with requestType 0; a
 * failed fetch falls back to loadCachedApps for the same type, and both fresh and cached results
 * are accepted only when their type matches the field. An item's action opens an app already at
 * reqStatus 2, or else activates it through PortalHelper with the list cache and then marks the
 * matching row. A bus listener refetches on PortalEvent index 0 or 2.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.event.PortalEvent;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.portal.PortalHelper;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 更多应用
 */
@NBSInstrumented
public class NormalAppCenterActivity extends SwipeBackActivity implements View.OnClickListener,
        PersonalMoreAppListModel.MoreAppsView,
        PersonalMoreAppListModel.NotifyAdminView {

    /**
     * Created in onCreate after initViews, so every model callback finds the adapter already
     * built.
     */
    private PersonalMoreAppListModel personalModel;

    /**
     * Never reassigned in the shown code, so every fetch uses 0 and results tagged with any other
     * type are dropped.
     */
    private int requestType = 0;

    private RelativeLayout bottomBar;

    // 个人应用列表
    private RecyclerView recyclerView;
    private PersonalMoreAppAdapter adapter;

    /**
     * Built in the constructor with the application context, because the constructor runs before
     * the activity has a base context. It is passed to activatePortalApp as the cache for
     * "app_tag_personal_app_list".
     */
    private AppCenterDataHelper appListCache;
    /**
     * Held so the same subscriber registered in onCreate is unregistered in onDestroy.
     */
    private PortalModelListener portalModelListener;

    public NormalAppCenterActivity() {
        appListCache = new AppCenterDataHelper(MelvenixApplication.getAppContext(), "app_tag_personal_app_list");
        portalModelListener = new PortalModelListener();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);

        bottomBar.setOnClickListener(this);

        // 个人应用列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PersonalMoreAppAdapter(this);
        adapter.setEditMode(true);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PersonalMoreAppAdapter.OnMoreAppActionListener() {

            @Override
            public void onItemAction(int position, final PortalModel portal) {
                // Items with a null model or a blank app id are ignored.
                if (portal == null
                        || !StringUtils2.isNotBlank(portal
                        .getAppId())) {
                    return;
                }
                // reqStatus 2 is the value the success callback below writes, so an item activated
                // earlier is opened instead of being activated again.
                if (portal.reqStatus == 2) {
                    AppOperationUtil.openApp(NormalAppCenterActivity.this, portal);
                } else {
                    // Only openStatus 0, 2 and 3 start an activation; any other value does
                    // nothing.
                    switch (portal.openStatus) {
                        case 2:
                        case 0:
                        case 3:
                            // The portal is marked deleted before the request starts; neither a
                            // false result nor onError clears that mark here.
                            portal.setDeleted(true);
                            PortalHelper.getInstance().activatePortalApp(NormalAppCenterActivity.this, portal, appListCache, new PortalHelper.PortalCallback() {
                                @Override
                                public void onSendItem(SendMessageItem message) {

                                }

                                @Override
                                public void onResult(boolean result) {
                                    if (!result) {
                                        return;
                                    }
                                    // Looks the row up by app id rather than the clicked position,
                                    // because a refetch can replace the list while the request
                                    // runs. For example, if the item was clicked at position 4 and
                                    // a refetch moved it to 2, the loop matches index 2 and
                                    // redraws only that row. If no row matches, nothing is
                                    // changed.
                                    for (int i = 0; i < adapter.getData().size(); i++) {

                                        if (!portal.getAppId().equals(adapter.getData().get(i).getAppId())) {
                                            continue;
                                        }

                                        // Both the clicked object and the list entry are updated,
                                        // since after a refetch they can be different instances
                                        // with the same app id.
                                        portal.reqStatus = 2;

                                        adapter.getData().get(i).reqStatus = 2;
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }

                                @Override
                                public void onError(String errMsg) {
                                    // Unlike a false result, an error message is shown as a short
                                    // toast.
                                    ToastUtils2.showShortToast(NormalAppCenterActivity.this, errMsg);
                                }
                            });

                            break;

                    }
                }
            }

            @Override
            public void onItemClick(int position, PortalModel model) {
                ActivityIntentTools.openAppDetail(NormalAppCenterActivity.this, model);
            }
        });
    }

    @Override
    public void onNotifyFailed() {
        ToastUtils2.showShortToast(this, getString(R.string.toast_11));

    }

    @Override
    public void onNotifySucceeded() {
        ToastUtils2.showShortToast(this, getString(R.string.toast_10));

    }

    @Override
    public void onMoreAppsLoaded(int requestType, List<PortalModel> data) {
        // A result tagged with a different request type is discarded and the list is left as it
        // is.
        if (requestType != this.requestType) {
            return;
        }

        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.app_tab_more);
        // The status bar and the title background both use bg1, so they match.
        ActivityHelper.setStatusBarColorRes(this, R.color.bg1);
        titleBar.setTitleBackgroundResource(R.color.bg1);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // The search screen gets a show type of 2 under BUNDLE_SHOW_TYPE;
                // NormalAppCenterAllActivity passes the same value.
                Bundle b = new Bundle();
                b.putInt("BUNDLE_SHOW_TYPE",
                        2);
                ActivityIntentTools.startActivityWithBundle(NormalAppCenterActivity.this,
                        AppCenterActivity.class, b);

                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onMoreAppsFailed(int requestType) {
        // A failed fetch falls back to cached data for the same request type, and the outcome
        // arrives in onCachedAppsLoaded or onCachedAppsFailed.
        personalModel.loadCachedApps(requestType);
    }

    @Override
    public void onClick(View v) {

        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // rl_bottom is the only view given this listener, in initViews.
            case R.id.rl_bottom:
                Intent intent = new Intent();
                intent.setClass(NormalAppCenterActivity.this, NormalAppCenterAllActivity.class);
                startActivity(intent);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NormalAppCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_more_layout);

        initActionBar(this);
        initViews();

        // The listener is added before fetchMoreApps, so a result delivered during that call is
        // still received.
        personalModel = new PersonalMoreAppListModel();
        personalModel.addListener(this);
        personalModel.fetchMoreApps(requestType);

        BusProvider.register(portalModelListener);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so bus events stop triggering fetches once the
        // activity is gone.
        BusProvider.unregister(portalModelListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NormalAppCenterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onCachedAppsLoaded(int requestType, List<PortalModel> data) {
        // Applies the same request-type filter as onMoreAppsLoaded, so cached and fresh data are
        // accepted under one rule.
        if (requestType != this.requestType) {
            return;
        }

        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCachedAppsFailed(int requestType) {
        ToastUtils2.showShortToast(this, getString(R.string.toast_9));
    }

    private class PortalModelListener {
        @Subscribe
        public void onPortalModelChange(PortalEvent portalEvent) {
            // PortalEvent indexes 0 and 2 refetch with the current request type; other indexes are
            // ignored.
            if (portalEvent.getIndex() == 0
                    || portalEvent.getIndex() == 2) {
                if (personalModel != null) {
                    personalModel.fetchMoreApps(requestType);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NormalAppCenterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NormalAppCenterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NormalAppCenterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NormalAppCenterActivity.class.getName());
        super.onStop();
    }
}
