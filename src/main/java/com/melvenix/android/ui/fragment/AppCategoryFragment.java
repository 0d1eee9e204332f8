/*
 * Fills an app category page: a RecyclerView whose header carries an ad banner, and whose rows are
 * a boutique section of recommended apps followed by one row per category. onActivityCreated
 * starts the recommended-app and ad loads. The recommended-app callback, on success or failure,
 * then asks AppCenterModel for category apps, so the category request is sent only after a
 * recommended-app result. Each result rebuilds all rows through buildCategoryWrappers. Ads are
 * flattened and time-filtered into the banner. Listeners and the bus receiver are registered in
 * onCreateView and removed in onDestroy, and banner scrolling follows resume, pause and detach.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.AppCategoryDataHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.event.TagEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppCategoryActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.activity.appstore.BoutiqueAppActivity;
import com.melvenix.android.ui.adapter.app.AppCategoryAdapterNew;
import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.android.ui.model.app.AdModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ReminderPolicy;

import app.ad.AdTracker;
import app.portal.PortalHelper;
import app.util2.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用分类页面
 */
@NBSInstrumented
public class AppCategoryFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AppCenterModel.CategoryAppView, AppCenterModel.RecommendAppView, AdModel.AdDataView {

    /**
     * Created in onCreateView. onCreateLoader reads it, so the loader must not start before then.
     */
    AppCategoryDataHelper dataHelper = null;
    /**
     * 公共的轮播图广告
     */
    private AppBannerContainer bannerContainer;
    private View headerView;
    private RecyclerView categoryList;
    private AppCategoryAdapterNew adapter;
    private AppCenterModel appCenterModel;
    /**
     * Built together with the fragment, unlike appCenterModel, which onCreateView creates.
     */
    private AdModel adModel = new AdModel();
    private View emptyView;  //没有正常列表数据的展示

    /**
     * 当前页面的应用数据的存储集合
     */
    private List<PortalModel> portalModels = new ArrayList<>();

    /**
     * Category rows from the last onCategoryAppsLoaded; like portalModels, this list is replaced
     * wholesale on each load.
     */
    private List<AppCategoryEntity> categories = new ArrayList<>();

    /**
     * Builds adapter rows from both lists: a BOUTIQUE row first if there is any recommended app,
     * then one NORMAL row per category in list order. For example, 15 recommended apps and 3
     * categories give 4 rows, the first holding apps 0 to 9. The method also toggles emptyView, so
     * initViews must have run first.
     */
    private List<AppCategoryWrapper> buildCategoryWrappers() {
        List<AppCategoryWrapper> datas = new ArrayList<>();
        if (portalModels.size() > 0) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            AppCategoryEntity category = new AppCategoryEntity();
            category.setTagName(AppUtils.getString2(R.string.app_category_1));// 精品应用
            // Copies into a new list, so later clear() calls on portalModels leave the built row
            // intact.
            List<PortalModel> models = new ArrayList<>();
            if (portalModels.size() > 10) {
                // 最多显示10个应用
                models.addAll(portalModels.subList(0, 10));
            } else {
                models.addAll(portalModels);
            }
            category.setAppList(models);
            wrapper.setViewType(AppCategoryWrapper.ViewType.BOUTIQUE);
            wrapper.setAppCategoryEntity(category);
            datas.add(wrapper);
        }
        for (int i = 0; i < categories.size(); i++) {
            AppCategoryWrapper wrapper = new AppCategoryWrapper();
            wrapper.setViewType(AppCategoryWrapper.ViewType.NORMAL);
            wrapper.setAppCategoryEntity(categories.get(i));
            datas.add(wrapper);
        }
        // The empty view shows only when both lists are empty.
        emptyView.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        return datas;
    }

    private void initViews(View rootView) {
        // The banner is an anonymous subclass that loads each ad image with a placeholder, reports
        // an exposure on every bind and routes clicks to the ad's detail URL.
        bannerContainer = new AppBannerContainer<CommonAd>(context) {

            @Override
            public void bindItem(CommonAd model, ImageView imageView, View closeView) {
                ImageLoaderUtils.loadImageCrossFade(
                        AppCategoryFragment.this.context,
                        model.pictureUrl,
                        imageView,
                        R.drawable.appstore_img_bannerplaceholder
                );
                // The close button shows only for ads flagged canClose.
                closeView.setVisibility(model.canClose ? View.VISIBLE : View.GONE);
                AdTracker.trackExposure(model.key, "appcenter");
            }

            @Override
            public void onItemShown(CommonAd model, int position) {
                // For closeType 1, stores true in CommonAdPrefs under the ad key once the item has
                // been shown.
                if (1 == model.closeType) {
                    CommonAdPrefs.setBoolean(model.key, true);
                }
            }

            @Override
            public void onItemClick(CommonAd ad) {
                SigninEventTracker.trackEvent("pinpaiClick");
                // A null ad still records the click event above but opens nothing.
                if (ad != null) {
                    LightAppNavigator.reportAdClick(ad);
                    SchemeRouter.openUrl(AppCategoryFragment.this.context, ad.detailUrl, null, null, ad.title, null);
                    AdTracker.trackClick(ad.key, "appcenter");
                }
            }
        };
        emptyView = rootView.findViewById(R.id.app_category_nodata);
        categoryList = (RecyclerView) rootView.findViewById(R.id.rv_app_category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager);
        adapter = new AppCategoryAdapterNew();
        categoryList.setAdapter(adapter);

        // The header is inflated without a parent, its divider is hidden, the banner binds its
        // views inside it, and the header is then handed to the adapter.
        headerView = LayoutInflater.from(context).inflate(R.layout.fag_common_app_header_diver, null);
        (headerView.findViewById(R.id.tv_divider_line)).setVisibility(View.GONE);
        bannerContainer.initView(headerView);
        adapter.setHeaderView(headerView);
    }

    private void initAdapterListeners() {
        // Handlers for the BOUTIQUE row.
        adapter.setListener(new AppCategoryAdapterNew.CategoryListener() {
            @Override
            public void onItemClick(int position, final PortalModel portal) {
                ActivityIntentTools.openAppDetail(activity, portal);
            }

            // Chooses one add action, with each branch returning. An empty app id does nothing;
            // app type 5 or 3 is activated through PortalHelper; some order states open the
            // purchase page; otherwise the app opens the access-control page or DredgeAppActivity.
            @Override
            public void onAddClick(int position, PortalModel portal) {
                if (StringUtils2.isEmpty(portal.getAppId())) {
                    return;
                }
                if (portal.getAppType() == 5 || portal.getAppType() == 3) {
                    PortalHelper.getInstance().activatePortalApp(getActivity(), portal, null, new PortalHelper.PortalCallback() {
                        @Override
                        public void onResult(boolean isAppAdded) {
                            // Refreshes the list whenever activation reports back, whether or not
                            // the app was added; errors are ignored.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSendItem(SendMessageItem item) {

                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                    return;
                }
                // Order states 1, 4 and 5 open the purchase page only when FIsFree is 1 and the
                // user is an app manager; any other state falls through.
                if (portal.FIsFree == 1 && TeamPrefs.isAppManager()) {
                    switch (portal.orderState) {
                        // 这些订单状态下打开购买页面
                        case 1:
                        case 4:
                        case 5:
                            LightAppNavigator.openWebViewWithMenuOption(getActivity(), AppCenterModel.buildOrderUrl(portal), getString(R.string.buy_app), true);
                            return;
                        default:
                            break;
                    }
                }
                // Access control also needs a non-empty index URL. Otherwise DredgeAppActivity
                // starts with the portal and the category tag app_recommend as extras.
                if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                    LightAppNavigator.openPortalApp(getContext(), portal);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_app_portal", portal);
                    intent.putExtra("extra_app_category", "app_recommend");
                    intent.setClass(getActivity(), DredgeAppActivity.class);
                    startActivity(intent);
                }

            }

            // Every boutique header opens BoutiqueAppActivity, whatever the wrapper holds.
            @Override
            public void onHeaderClick(AppCategoryWrapper categoryWrapper) {
                Intent intent = new Intent();
                intent.setClass(context, BoutiqueAppActivity.class);
                startActivity(intent);
            }

            @Override
            public void onOpenClick(int position, PortalModel portal) {
                AppOperationUtil.openApp(getActivity(), portal);
            }

        });
        // Handlers for NORMAL category rows.
        adapter.setNormalListener(new AppCategoryAdapterNew.CategoryNormalListener() {
            @Override
            public void onItemClick(int position, PortalModel portal) {
                ActivityIntentTools.openAppDetail(activity, portal);
            }

            @Override
            public void onHeaderClick(AppCategoryWrapper categoryWrapper) {
                // A category keyed brand opens AppCategoryActivity with a LightAppBrand built from
                // the brand id and tag name. A null or other key takes the else branch and opens
                // AppCenterActivity with show type 1 and an AppCategory whose id is the tag id as
                // text; for example, tag id 42 becomes "42".
                if ("brand".equals(categoryWrapper.getAppCategoryEntity().getKey())) {
                    Bundle intent = new Bundle();
                    LightAppBrand ret = new LightAppBrand();
                    ret.brandId = categoryWrapper.getAppCategoryEntity().getBrandId();
                    ret.brandName = categoryWrapper.getAppCategoryEntity().getTagName();
                    intent.putSerializable("bundle_extra_lightapp", ret);
                    ActivityIntentTools.startActivityWithBundle(context, AppCategoryActivity.class, intent);
                } else {
                    AppCategory ret = new AppCategory();
                    ret.categoryId = "" + categoryWrapper.getAppCategoryEntity().getTagId();
                    ret.categoryName = categoryWrapper.getAppCategoryEntity().getTagName();
                    Bundle intent = new Bundle();
                    intent.putInt("BUNDLE_SHOW_TYPE", 1);
                    intent.putSerializable("BUNDLE_APP_CATEGORY", ret);
                    ActivityIntentTools.startActivityWithBundle(context, AppCenterActivity.class, intent);
                }
            }
        });
    }

    /**
     * 应用数据加载回调
     *
     * @param portals
     */
    @Override
    public void onRecommendAppsLoaded(List<PortalModel> portals) {
        Logger.debug("melvenix", "AppCategoryFragment--数据多少--" + portals.size());
        // Replaces rather than appends to the recommended list, then rebuilds all rows. The only
        // calls to searchAppsByCategory are here and in onRecommendAppsFailed, so categories load
        // only through this chain.
        portalModels.clear();
        portalModels.addAll(portals);
        adapter.setItems(buildCategoryWrappers());
        adapter.notifyDataSetChanged();
        appCenterModel.searchAppsByCategory();
    }

    @Override
    public void onRecommendAppsFailed() {
        // A failed recommended load keeps the old recommended list and still requests categories.
        appCenterModel.searchAppsByCategory();
    }

    @Override
    public void onCategoryAppsLoaded(List<AppCategoryEntity> catetegoryData) {
        // Replaces the category list and rebuilds the rows, keeping the current boutique row.
        categories.clear();
        categories.addAll(catetegoryData);
        adapter.setItems(buildCategoryWrappers());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryAppsFailed() {

    }

    /**
     * 数据库数据变化监听
     *
     * @param loader
     * @param cursor
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Flattens the ad lists into one banner list, skipping null entries and null ads fields, and
     * keeps only ads that ReminderPolicy.isAdInTime accepts. Header visibility depends only on the
     * outer list: it is shown when that list is non-empty, even if filtering leaves no ads, and
     * hidden when the list is null or empty.
     */
    @Override
    public void onAdLoaded(List<CommonAdList> model) {
        if (null != model && model.size() > 0) {
            List<CommonAd> modelList = new ArrayList<>();
            for (int i = 0; i < model.size(); i++) {
                if (null != model.get(i) && null != model.get(i).ads) {
                    for (int j = 0; j < model.get(i).ads.size(); j++) {
                        CommonAd commonAd = model.get(i).ads.get(j);
                        if (ReminderPolicy.isAdInTime(commonAd)) {
                            modelList.add(commonAd);
                        }
                    }
                }
            }
            bannerContainer.setItems(modelList);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdFailed() {

    }

    /**
     * Runs after onCreateView, so appCenterModel and dataHelper already exist here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置列表数据变更的监听
        getLoaderManager().initLoader(0, null, this);
        //加载应用数据
        appCenterModel.loadRecommendApps();
        adModel.loadAds();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment", container);
        View rootView = inflater.inflate(R.layout.fag_app_category_layout, container, false);
        // Order matters: the model and its listener exist before initViews, and the bus receiver
        // is registered only after appCenterModel is assigned, so its handlers find a model.
        dataHelper = new AppCategoryDataHelper(context);
        appCenterModel = new AppCenterModel();
        appCenterModel.addListener(AppCategoryFragment.this);
        initViews(rootView);
        initAdapterListeners();
        BusProvider.register(eventReceiver);
        adModel.addListener(AppCategoryFragment.this);
        NBSFragmentSession.fragmentOnCreateViewEnd(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the model, ad and bus registrations made in onCreateView.
        super.onDestroy();
        appCenterModel.removeListener(this);
        adModel.removeListener(AppCategoryFragment.this);
        BusProvider.unregister(eventReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // bannerContainer is assigned only in initViews, hence the null checks in detach, pause
        // and resume.
        if (bannerContainer != null) {
            bannerContainer.pauseScroll();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AppCategoryFragment.class.getName(), isVisible());
        super.onPause();
        if (bannerContainer != null) {
            bannerContainer.stopScroll();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment");
        super.onResume();
        if (bannerContainer != null) {
            bannerContainer.startScroll();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment");
    }

    /**
     * A single receiver instance, so the same object is registered and later unregistered on the
     * bus.
     */
    private DredgeEventReceiver eventReceiver = new DredgeEventReceiver();

    public class DredgeEventReceiver {
        @Subscribe
        public void onAppDredge(PortalEvent event) {

            // Indexes 2 and 3 reload recommended apps, and through the chain also categories;
            // other indexes are ignored.
            switch (event.getIndex()) {
                case 2:
                    if (appCenterModel != null) {
                        appCenterModel.loadRecommendApps();
                    }
                    break;
                case 3:
                    if (appCenterModel != null) {
                        appCenterModel.loadRecommendApps();
                    }
                    break;
            }
        }

        @Subscribe
        public void onDredgeAppChange(TagEvent event) {
            // Any TagEvent reloads recommended apps, and with them categories.
            appCenterModel.loadRecommendApps();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AppCategoryFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AppCategoryFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AppCategoryFragment.class.getName(), "com.melvenix.android.ui.fragment.AppCategoryFragment");
    }

}
