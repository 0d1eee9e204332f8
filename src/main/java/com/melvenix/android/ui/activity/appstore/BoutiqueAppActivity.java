/*
 * Lists recommended apps from AppCenterModel in a vertical RecyclerView and routes each gesture. A
 * click opens the app detail and the action control opens the app. A long press uses the portal's
 * openStatus to open a light app, start DredgeAppActivity, or call PortalHelper.activatePortalApp.
 * onCreate builds the list before registering the bus listener and calling loadRecommendApps,
 * whose result arrives in onRecommendAppsLoaded. AppDredgeListener reloads the list on a
 * PortalEvent with index 3 or on any TagEvent, and onDestroy removes both the model and bus
 * listeners.
 */
package com.melvenix.android.ui.activity.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.event.TagEvent;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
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
 * 精品应用入口
 */
@NBSInstrumented
public class BoutiqueAppActivity extends SwipeBackActivity implements AppCenterModel.RecommendAppView {

    private RecyclerView recyclerView;
    private BoutiqueAppAdapter adapter;
    /**
     * Held in a field so the subscriber registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private AppDredgeListener dredgeListener = new AppDredgeListener();

    /**
     * Created in onCreate after initRecyclerView, so the adapter already exists whenever
     * onRecommendAppsLoaded can be called.
     */
    private AppCenterModel appCenterModel;

    /**
     * Must run after setContentView because it looks up rv_app_list. The adapter made here is what
     * onRecommendAppsLoaded fills and what the activation callbacks redraw.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BoutiqueAppAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new BoutiqueAppAdapter.OnAppActionListener() {
            @Override
            public void onItemClick(int position, PortalModel model) {
                ActivityIntentTools.openAppDetail(BoutiqueAppActivity.this, model);
            }

            @Override
            public void onItemAction(int position, PortalModel model) {
                AppOperationUtil.openApp(BoutiqueAppActivity.this, model);
            }

            @Override
            public void onItemLongClick(int position, final PortalModel portal) {
                // Portals with a blank app id get no long-press handling at all.
                if (StringUtils2.isBlank(portal.getAppId())) {
                    return;
                }
                // openStatus values other than 0 to 3 match no case, so the long press has no
                // effect.
                switch (portal.openStatus) {
                    case 1:
                        // With access control on and a non-empty accessControlIndexUrl, the portal
                        // goes to LightAppNavigator. Otherwise DredgeAppActivity starts with the
                        // portal and the category "app_recommend" as extras.
                        if (portal.accessControl
                                && !TextUtils
                                .isEmpty(portal.accessControlIndexUrl)) {

                            LightAppNavigator.openPortalApp(BoutiqueAppActivity.this,
                                    portal);

                        } else {

                            Intent intent = new Intent();
                            intent.putExtra(
                                    "extra_app_portal",
                                    portal);
                            intent.putExtra(
                                    "extra_app_category",
                                    "app_recommend");
                            intent.setClass(BoutiqueAppActivity.this,
                                    DredgeAppActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                    case 0:
                        // Statuses 2 and 0 share this path, passing null as the third argument
                        // (NormalAppCenterActivity passes its list cache there). onSendItem and
                        // onError are empty, so a failed activation leaves the row unchanged and
                        // shows nothing.
                        PortalHelper.getInstance().activatePortalApp(BoutiqueAppActivity.this, portal, null, new PortalHelper.PortalCallback() {
                            @Override
                            public void onSendItem(SendMessageItem message) {

                            }

                            @Override
                            public void onResult(boolean result) {
                                if (!result) {
                                    return;
                                }
                                // reqStatus is set to 2 on a reported success, and the whole list
                                // is redrawn so the row shows its new state.
                                portal.reqStatus = 2;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String errMsg) {

                            }
                        });

                        break;
                    // For status 3, a reqStatus of 2 is what a successful activation writes, so
                    // the app is opened directly instead of being activated again.
                    case 3:
                        if (portal.reqStatus == 2) {
                            AppOperationUtil.openApp(
                                    BoutiqueAppActivity.this,
                                    portal);
                        } else {
                            // Same callback as the 0 and 2 case; a true result sets reqStatus to
                            // 2, so the next long press on this row takes the open branch above.
                            PortalHelper.getInstance().activatePortalApp(BoutiqueAppActivity.this, portal, null, new PortalHelper.PortalCallback() {
                                @Override
                                public void onSendItem(SendMessageItem message) {

                                }

                                @Override
                                public void onResult(boolean result) {
                                    if (!result) {
                                        return;
                                    }
                                    portal.reqStatus = 2;
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String errMsg) {

                                }
                            });

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onRecommendAppsLoaded(List<PortalModel> data) {
        // Hands the loaded list to the adapter and redraws every row. The failure callback below
        // leaves whatever is already shown.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendAppsFailed() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.app_boutique);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BoutiqueAppActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initRecyclerView looks up rv_app_list in it.
        setContentView(R.layout.act_app_center_boutique);

        initActionBar(this);
        initRecyclerView();
        BusProvider.register(dredgeListener);

        // The listener is added before loadRecommendApps, so a result delivered during that call
        // still reaches onRecommendAppsLoaded.
        appCenterModel = new AppCenterModel();
        appCenterModel.addListener(this);
        appCenterModel.loadRecommendApps();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the model listener stops later load results from reaching this activity.
        // Unregistering dredgeListener stops bus events from triggering reloads.
        appCenterModel.removeListener(this);
        BusProvider.unregister(dredgeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BoutiqueAppActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public class AppDredgeListener {
        @Subscribe
        public void onAppDredgeEvent(PortalEvent event) {
            // Only PortalEvent index 3 reloads. The bus registration in onCreate precedes the
            // model's creation, and the null check covers an event posted in that window.
            if (event.getIndex() == 3 && appCenterModel != null) {
                appCenterModel.loadRecommendApps();
            }
        }

        @Subscribe
        public void onDredgeAppChange(TagEvent taEvent) {

            // Every TagEvent reloads the recommended list, whatever the event carries.
            appCenterModel.loadRecommendApps();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, BoutiqueAppActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BoutiqueAppActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BoutiqueAppActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BoutiqueAppActivity.class.getName());
        super.onStop();
    }
}
