/*
 * Lists the light apps of one brand or of one developer, fetched from the server. The launching
 * Intent supplies a LightAppBrand, a developer app id, or neither; a brand wins when both are
 * present, and with neither the no-data view is shown without any request. When a request
 * succeeds, a background task marks each returned app already held in the local PortalModelCache
 * with reqStatus 2, and only then fills the adapter. onResume repeats that cache check over the
 * adapter's items, setting 2 or 0, so changes made on other screens show up on return. Taps open a
 * person profile for app type 5 and the app detail page otherwise.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCenterNormalAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.AppListByBrandRequest;
import com.dornemex.eas.eclite.message.openserver.GetAppUnderlineDomainByIdReq;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.PortalListRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;

import java.util.List;

@NBSInstrumented
public class AppCenterNetActivity extends SwipeBackActivity {
    private AppCenterNormalAdapter adapter;
    private LightAppBrand brand;
    private String developerAppId;
    private ListView listView;
    private ImageView bannerView;
    private View noDataView;
    /**
     * Id of the brand or developer app on screen, given to the adapter's data helper and to the
     * detail page on a tap. It stays null when the Intent carries neither extra.
     */
    private String appId;
    /**
     * Defaults to true when the bundle_extra_banner extra is absent.
     */
    private boolean showBanner;
    /**
     * Holds the id of the most recently started status task. Each load or refresh overwrites it,
     * so onDestroy can cancel only the latest one.
     */
    private int reqTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppCenterNetActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_center);
        initActionBar(this);
        titleBar.setVisibility(View.VISIBLE);
        parseIntent(getIntent());
        titleBar.setVisibility(View.VISIBLE);
        // A brand takes precedence over a developer app id, so a developer id sent together with a
        // brand is ignored for both the title and appId.
        if (brand != null) {
            titleBar.setTopTitle(brand.brandName);
            appId = brand.brandId;
        } else if (!TextUtils.isEmpty(developerAppId)) {
            titleBar.setTopTitle(R.string.ext_55);
            appId = developerAppId;
        }
        // Must follow the appId choice above, because initListView builds the adapter's data
        // helper from appId.
        initListView();
        if (brand != null) {
            loadBrandApps(brand);

            // The banner is shown only when the brand has a non-empty bannerPath and the caller
            // did not pass false for the banner extra.
            if (!StringUtils2.isEmpty(brand.bannerPath) && showBanner) {
                // Made visible before loading so the placeholder drawable fills the header while
                // the bitmap is fetched.
                bannerView.setVisibility(View.VISIBLE);
                //load banner.
                ImageLoaderUtils.loadBitmapDefault(this, brand.bannerPath, bannerView, R.drawable.appstore_img_bannerplaceholder, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (!TextUtils.isEmpty(developerAppId)) {
            loadAppsByDeveloper(developerAppId);
        } else {
            // With neither a brand nor a developer id there is nothing to request, so the empty
            // state shows at once.
            noDataView.setVisibility(View.VISIBLE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Cancels the last recorded status task before the activity is torn down.
        TaskManager.getInstance().getThreadPool().cancel(reqTaskId, true);
        super.onDestroy();
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        brand = (LightAppBrand) intent.getSerializableExtra("bundle_extra_lightapp");
        developerAppId = intent.getStringExtra("bundle_extra_developer_appid");
        showBanner = intent.getBooleanExtra("bundle_extra_banner", true);
    }

    private void initListView() {
        noDataView = findViewById(R.id.app_center_nodata);
        listView = (ListView) findViewById(R.id.app_center_listview);
        // The header holds the banner image. It is inflated without a parent and added before
        // setAdapter, which older platform versions require for header views.
        View headerView = LayoutInflater.from(this).inflate(R.layout.auto_pager_app_item, null);
        bannerView = (ImageView) headerView.findViewById(R.id.iv_pager_item);
        AppUtils.setViewSize(bannerView, 0, AppUtils.getScaledSize(this));
        // Added as a non-selectable header, so it shifts every row position by one and taps on it
        // are not delivered as item clicks.
        listView.addHeaderView(headerView, null, false);

        adapter = new AppCenterNormalAdapter(this);
        adapter.setAppDao(new AppCenterDataHelper(this, appId));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Converts the list position to an adapter index. Example: with one header,
                // tapping the first app row gives position 1, and 1 - 1 = 0 selects item 0.
                PortalModel item = adapter.getItem(position - listView.getHeaderViewsCount());
                if (item == null) {
                    // nothing to open
                } else {
                    // App type 5 opens the profile of the item's pid; any other type opens the app
                    // detail page with the current appId.
                    if (item.getAppType() == 5) {
                        AppOperationUtil.openPersonProfile(AppCenterNetActivity.this, item.getPid());
                    } else {
                        ActivityIntentTools.openAppDetailCategory(AppCenterNetActivity.this, item, appId);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

    }

    /**
     * Fetches the brand's apps by brandId. The PortalListRequest passed as the second argument is
     * the object that comes back as the result on success, which is why the result is cast to it
     * below.
     */
    private void loadBrandApps(LightAppBrand brand) {
        AppListByBrandRequest request = new AppListByBrandRequest();
        request.brandId = brand.brandId;
        RequestExecutor.executeDeprecated(request, new PortalListRequest(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(final BaseResponse2 result) {
                // Drops the response if the activity is already finishing, so no views of a
                // closing screen are touched.
                if (MessageTextUtils.isActivityFinishing(AppCenterNetActivity.this)) {
                    return;
                }
                if (result.isOk()) {
                    PortalListRequest k1 = (PortalListRequest) result;
                    final List<PortalModel> portals = k1.portals;

                    if (!StringUtils2.isEmpty(k1.developers)) {
                        // A non-empty developers string from the server replaces the brand name
                        // set as title in onCreate.
                        titleBar.setTopTitle(k1.developers);
                    }
                    // The cache lookups run in doInBackground, and the list is filled only in
                    // onSuccess, after every model has been checked.
                    reqTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                        PortalModelCache cache = new PortalModelCache("");

                        @Override
                        public void doInBackground(Object from) throws AbsException {
                            if (portals != null && !portals.isEmpty()) {
                                for (final PortalModel model : portals) {
                                    if (cache.queryById(model.getAppId()) != null) {
                                        // Only sets 2 and never clears it. Apps not found in the
                                        // cache keep whatever reqStatus the response gave them.
                                        model.reqStatus = 2;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object from) {
                            if (portals != null && !portals.isEmpty()) {
                                adapter.setItems(portals);
                            } else {
                                // A null or empty app list counts as no data, just like a failed
                                // request or task.
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Object from, AbsException e) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as loadBrandApps, except that the request asks for the apps tied to the given
     * developer app id.
     */
    private void loadAppsByDeveloper(String developerAppId) {
        GetAppUnderlineDomainByIdReq request = new GetAppUnderlineDomainByIdReq();
        request.appId = developerAppId;
        RequestExecutor.executeDeprecated(request, new PortalListRequest(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(final BaseResponse2 result) {
                if (MessageTextUtils.isActivityFinishing(AppCenterNetActivity.this)) {
                    return;
                }
                if (result.isOk()) {
                    PortalListRequest k1 = (PortalListRequest) result;
                    final List<PortalModel> portals = k1.portals;

                    if (!StringUtils2.isEmpty(k1.developers)) {
                        titleBar.setTopTitle(k1.developers);
                    }
                    reqTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                        PortalModelCache cache = new PortalModelCache("");

                        @Override
                        public void doInBackground(Object from) throws AbsException {
                            if (portals != null && !portals.isEmpty()) {
                                for (final PortalModel model : portals) {
                                    if (cache.queryById(model.getAppId()) != null) {
                                        model.reqStatus = 2;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object from) {
                            if (portals != null && !portals.isEmpty()) {
                                adapter.setItems(portals);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Object from, AbsException e) {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppCenterNetActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AppCenterNetActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(TeamPrefs.isAppCenterType3() ? R.string.ext_54 : R.string.app_center);
        // The search button opens AppCenterActivity with BUNDLE_SHOW_TYPE 2, which makes that
        // screen hide its title bar.
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle b = new Bundle();
                b.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.openActivityWithBundle(AppCenterNetActivity.this, AppCenterActivity.class, b);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AppCenterNetActivity.class.getName());
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, when the adapter
        // usually has no items yet and the task does nothing.
        refreshAppStatus();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void refreshAppStatus() {
        //refresh status.
        if (adapter != null) {
            // Overwrites reqTaskId, so a load task started earlier is no longer the one onDestroy
            // cancels.
            reqTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                PortalModelCache cache = new PortalModelCache("");

                @Override
                public void doInBackground(Object from) throws AbsException {
                    if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                        for (final PortalModel model : adapter.getItems()) {
                            if (cache.queryById(model.getAppId()) != null) {
                                model.reqStatus = 2;
                            } else {
                                // Unlike the load path, this resets uncached apps to 0. For
                                // example, an app removed from the cache while another screen was
                                // open drops from 2 back to 0 here.
                                model.reqStatus = 0;
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(Object from) {
                    // Redraws the rows after their statuses were changed in the background step.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Object from, AbsException e) {
                }
            });
        }
    }


    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AppCenterNetActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AppCenterNetActivity.class.getName());
        super.onStop();
    }
}
