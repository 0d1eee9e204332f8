/*
 * Hosts the app tab: it keeps the current list of portal apps, turns that list into adapter
 * sections for one of four display modes, and drives loading, the ad banner, editing and hiding.
 * App lists arrive through showPortalApps, either from the personal-space choose model or from the
 * portal list presenter. Title-bar setup and two local broadcast actions trigger those loads. The
 * list is sorted by seq, then built either into one flat section or into groups by tag.
 * setDisplayMode is the only place displayMode changes after construction: it rebuilds items,
 * toggles the edit bar and stores the sorted flag. onViewCreated creates the adapter and then the
 * banner header, and later steps depend on both existing.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.viewmodel.AppAdPresenter;
import com.melvenix.android.ui.viewmodel.PortalListPresenter;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.emp.net.message.mcloud.RemoveAppFromUserRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.SpaceUserChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ad.AdTracker;
import app.portal.PortalHelper;

@NBSInstrumented
public class XTApplicationFragmentFeatureV10 extends BaseFragmentHomeMainFeature implements PortalView, View.OnClickListener {

    /**
     * Two layouts, a flat list and tag groups, each with a browse state and an edit state. The
     * current value lives in displayMode and changes only through setDisplayMode.
     */
    enum DisplayMode {
        SORTED_MODE_NORMAL,
        SORTED_MODE_EDIT,
        NORMAL_MODE_NORMAL,
        NORMAL_MODE_EDIT
    }

    /**
     * Reports the outcome of a server request such as hideAppOnServer. For each result, exactly
     * one of the two methods is called, provided a callback was supplied.
     */
    public interface AppRequestCallback {
        void onFailed();

        void onSucceeded();
    }

    private AppBannerContainer bannerContainer;
    private AppAdPresenter appViewModel;
    private PortalListPresenter chooseViewModel;
    private PortalModelCache appDataStore;
    private View headerView;
    private RecyclerView sortedRecyclerView;
    /**
     * Package-private so the item action listener can check edit mode. It is created in
     * onViewCreated and is null before that.
     */
    AppSortedAdapter sortedAdapter;
    private View editBar;  //编辑模式下显示的编辑栏
    /**
     * Set in initEditBar by casting the host activity. Its root view is animated opposite to the
     * edit bar. While it is null, setDisplayMode skips all edit-bar handling.
     */
    private ContentView hostActivity;
    private TextView settingView;
    /**
     * The list every section builder reads. showPortalApps clears and refills it in place, and it
     * is never replaced, so builders and listeners always see the same instance.
     */
    List<PortalModel> portalModels = new ArrayList<>();
    /**
     * Makes buildSectionsByTagId ask the server for an app-list refresh only on its first run in
     * this fragment instance.
     */
    private boolean isFirstLoad = true;
    private AuthorityModel authorityModel = new AuthorityModel();
    private XtAppChooseModel appChooseModel = new XtAppChooseModel();

    /**
     * Registered in onCreateView for three actions. Only the force-refresh and query actions
     * reload; the customer app-list change action is filtered out by the first test. Personal
     * space reloads through the choose model and shows an empty list on failure. Other spaces
     * reload through the portal presenter, if it exists.
     */
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"define_change_cust_applist".equals(intent.getAction())
                    && ("force_refresh_app_list".equals(intent.getAction())
                    || "action_query_app_list".equals(intent.getAction()))) {
                if (UserPrefs.isPersonalSpace()) {
                    if (appChooseModel != null) {
                        appChooseModel.loadChooseList(new XtAppChooseModel.AppChooseListener() {
                            @Override
                            public void onAppsLoaded(List<PortalModel> appList) {
                                showPortalApps(appList);
                            }

                            @Override
                            public void onLoadFailed() {
                                // 请求失败 - 显示空列表
                                showPortalApps(new ArrayList<>());
                            }
                        });
                    }
                } else {
                    if (chooseViewModel != null)
                        chooseViewModel.loadPortals();
                }
            }
        }
    };

    /**
     * Starts as normal browse. setDisplayMode compares against this value, so the first call from
     * onViewCreated is treated as coming from normal browse.
     */
    DisplayMode displayMode = DisplayMode.NORMAL_MODE_NORMAL;

    /**
     * 按 tagId 分组构建
     *
     * @param models 入参
     * @return 分组后的 Items
     */
    private List<AppSortedEntity> buildSectionsByTagId(List<PortalModel> models) {
        // Apps are grouped by tagId in a HashMap, so the order of the groups is arbitrary until
        // the cseq sort below fixes it.
        List<AppSortedEntity> entities = new ArrayList<>();

        Map<Integer, List<PortalModel>> sortedMap = new HashMap<>();
        for (PortalModel model : models) {
            if (!sortedMap.containsKey(model.tagId)) {
                List<PortalModel> products = new ArrayList<>();
                products.add(model);
                sortedMap.put(model.tagId, products);
            } else {
                List<PortalModel> products = sortedMap.get(model.tagId);
                products.add(model);
            }
        }

        List<AppSortedEntity> dataList = new ArrayList<>();
        Set<Integer> categories = sortedMap.keySet();
        for (Integer category : categories) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mode = AppSortedEntity.Mode.SORTED_MODE;
            entity.apps = sortedMap.get(category);
            // Apps inside a group are ordered by ascending gseq. Collections.sort is stable, so
            // apps with equal gseq keep their incoming order, which is seq order when called from
            // showPortalApps.
            Collections.sort(entity.apps, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    if (o1.gseq == o2.gseq) {
                        return 0;
                    } else if (o1.gseq > o2.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            // The group title is the first app's tagName after sorting. A group here always has at
            // least one app, because each group is created holding one.
            if (entity.apps != null && entity.apps.size() > 0) {
                entity.title = sortedMap.get(category).get(0).tagName;
            }
            dataList.add(entity);
        }

        // Groups are ordered by the cseq of their first app. For example, groups whose first apps
        // have cseq 3 and 1 come out as the cseq 1 group, then the cseq 3 group. An empty group
        // would sort ahead of the others.
        Collections.sort(dataList, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                if (o1.apps.size() == 0 || o2.apps.size() == 0) {
                    if (o1.apps.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    if (o1.apps.get(0).cseq == o2.apps.get(0).cseq) {
                        return 0;
                    } else if (o1.apps.get(0).cseq > o2.apps.get(0).cseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        // On the first build only, the server is asked for changes since the stored last update
        // time, provided the network is up. The flag is cleared even when offline, so later builds
        // do not ask again.
        if (isFirstLoad) {
            String updateTime = app.store.UserPrefs.getInstance().getAppLastUpdateTime();
            if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
                AppOperationUtil.refreshAppList(updateTime);
            }
            isFirstLoad = false;
        }

        entities.addAll(dataList);

        // The optional admin link section is appended after all tag groups.
        List<AppSortedEntity> type_2_entities = buildLinkSection();
        entities.addAll(type_2_entities);

        return entities;
    }

    /**
     * 打开应用操作界面
     */
    private void openAppOperator() {
        // Opening the operator screen clears the app_function_add flag if it is set.
        if (AppPrefs.isEnabledByKey("app_function_add")) {
            AppPrefs.clearFlag("app_function_add");
        }

        Intent intent = new Intent();
        intent.setClass(activity, AppOperatorActivity.class);
        // The operator screen is started for a result with request code 1, while the app center
        // uses 2, so results from the two screens can be told apart.
        startActivityForResult(intent, 1);
    }

    /**
     * 打开应用中心
     */
    private void openAppCenter() {
        Intent intent = new Intent();
        intent.setClass(activity, NormalAppCenterActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 初始化 广告 Banner
     */
    private void initBannerHeader() {
        // Each time an ad is bound, the banner loads its image with a placeholder, shows the close
        // control only when the ad can be closed, and records an exposure.
        bannerContainer = new AppBannerContainer<CommonAd>(activity) {
            @Override
            public void bindItem(CommonAd data, ImageView bannerView, View deleteView) {
                ImageLoaderUtils.loadImage(XTApplicationFragmentFeatureV10.this.activity, data.pictureUrl, bannerView,
                        R.drawable.appstore_img_bannerplaceholder);
                deleteView.setVisibility(data.canClose ? View.VISIBLE : View.GONE);
                AdTracker.trackExposure(data.key, "application");
            }

            @Override
            public void onItemShown(CommonAd data, int index) {
                // An ad with closeType 1 stores a true flag under its key in preferences. Every
                // shown ad's key is passed to the presenter regardless of close type.
                if (1 == data.closeType) {
                    CommonAdPrefs.setBoolean(data.key, true);
                }
                appViewModel.addCloseKey(data.key);
            }

            @Override
            public void onItemClick(CommonAd data) {
                // The click event is tracked before the null check, so a null item is still
                // counted but then opens nothing.
                SigninEventTracker.trackEvent("pinpaiClick");
                if (data == null) {
                    return;
                }
                LightAppNavigator.reportAdClick(data);
                SchemeRouter.openUrl(XTApplicationFragmentFeatureV10.this.activity, data.detailUrl, null, null,
                        data.title, null);
                AdTracker.trackClick(data.key, "application");
            }
        };

        // The header is inflated without a parent and handed to the adapter, so this must run
        // after sortedAdapter is created in onViewCreated.
        headerView = LayoutInflater.from(activity).inflate(R.layout.fag_app_local_header, null);
        bannerContainer.initView(headerView);
        sortedAdapter.setHeaderView(headerView);


        SigninEventTracker.trackEvent("newuserguide_show");
    }

    private void initEditBar() {
        // The cast requires the host activity to be a ContentView; any other host throws
        // ClassCastException here.
        hostActivity = (ContentView) getActivity();
        // Clicks on the bar itself and on its done button both go to onClick; only the done
        // button's id is handled there.
        editBar.setOnClickListener(this);
        editBar.findViewById(R.id.tv_done).setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On API levels above 23 the bar is pushed down by the status bar height. On 23 and below
        // it keeps the layout's own parameters.
        if (Build.VERSION.SDK_INT > 23) {
            params.setMargins(0, TitleBarUtils.getStatusBarHeight(getActivity()), 0, 0);
            editBar.setLayoutParams(params);
            editBar.invalidate();
        }
    }

    /**
     * 从服务器删除应用
     *
     * @param model
     * @param callback
     */
    final void hideAppOnServer(PortalModel model, AppRequestCallback callback) {
        // Only the app id is sent. The result comes back asynchronously, and nothing local, such
        // as portalModels, is changed here.
        RemoveAppFromUserRequest request = new RemoveAppFromUserRequest();
        request.setAppIds(model.getAppId());
        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // Any result that is not ok is reported as onFailed. A null callback makes the
                // request fire without any follow-up.
                if (result.isOk()) {
                    if (callback != null) {
                        callback.onSucceeded();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    private void exitEditMode() {
        // The order is saved before edit mode is left. Normal edit saves the first section's apps,
        // which is the single flat list, and stays in edit mode if there are no items. Sorted edit
        // saves every group and always returns to sorted browse. Browse modes do nothing here.
        switch (displayMode) {
            case NORMAL_MODE_EDIT:
                List<AppSortedEntity> entities = sortedAdapter.getItems();
                if (entities != null && entities.size() > 0) {
                    List<PortalModel> models = entities.get(0).apps;
                    PortalHelper.saveSortedPortals(models, 0);
                    this.setDisplayMode(DisplayMode.NORMAL_MODE_NORMAL);
                }
                break;

            case SORTED_MODE_EDIT:
                PortalHelper.saveAppGroups(sortedAdapter.getItems(), 1);
                this.setDisplayMode(DisplayMode.SORTED_MODE_NORMAL);
                break;
        }
    }

    /**
     * 展示或隐藏编辑栏 以及 底部页签栏
     *
     * @param show
     */
    private void animateEditBar(boolean show) {
        // The edit bar and the host's root view animate in opposite directions: showing slides the
        // bar in and the tab bar out, and hiding does the reverse.
        editBar.setVisibility(View.VISIBLE);
        Animation editEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        Animation editExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);
        editEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        editExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the exit animation hides the bar, when it ends; the enter animation keeps
                // it visible throughout.
                editBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (show) {
            editBar.startAnimation(editEnter);
        } else {
            editBar.startAnimation(editExit);
        }
        Animation footerEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation footerExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);
        footerEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (hostActivity.getRootView() != null)
                    hostActivity.getRootView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hostActivity.getRootView() != null)
                    hostActivity.getRootView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        footerExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (hostActivity.getRootView() != null)
                    hostActivity.getRootView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hostActivity.getRootView() != null)
                    hostActivity.getRootView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Showing plays the footer exit on the root view and hiding plays the footer enter. Both
        // are skipped when the host has no root view.
        if (show) {
            if (hostActivity.getRootView() != null) {
                hostActivity.getRootView().startAnimation(footerExit);
            }
        } else {
            if (hostActivity.getRootView() != null) {
                hostActivity.getRootView().startAnimation(footerEnter);
            }
        }
    }

    final void setDisplayMode(DisplayMode newMode) {
        // The target mode is compared with the previous one to decide whether to rebuild sections
        // and whether to animate. displayMode is assigned only at the end, so every check in this
        // switch sees the old mode.
        switch (newMode) {
            case NORMAL_MODE_NORMAL:
                // The flat list is rebuilt from every state except sorted edit. Coming from sorted
                // edit, the current items are kept and only the edit flag is cleared.
                if (displayMode == DisplayMode.NORMAL_MODE_NORMAL || displayMode == DisplayMode.SORTED_MODE_NORMAL
                        || displayMode == DisplayMode.NORMAL_MODE_EDIT) {
                    sortedAdapter.setItems(buildNormalSection(portalModels));
                }
                sortedAdapter.setEditMode(false);
                sortedAdapter.notifyDataSetChanged();

                // Leaving normal edit animates the bar away. From any other state, the bar is
                // hidden and the tab bar shown immediately, without animation.
                if (hostActivity != null) {
                    if (displayMode == DisplayMode.NORMAL_MODE_EDIT) {
                        animateEditBar(false);
                    } else {
                        editBar.setVisibility(View.GONE);
                        if (hostActivity.getRootView() != null)
                            hostActivity.getRootView().setVisibility(View.VISIBLE);
                    }
                }
                TeamPrefs.setAppSortedMode(false);
                break;

            case NORMAL_MODE_EDIT:
                // Only a switch from sorted edit rebuilds the flat list. From normal browse, the
                // current items are reused with edit turned on.
                if (displayMode == DisplayMode.SORTED_MODE_EDIT) {

                    sortedAdapter.setItems(buildNormalSection(portalModels));
                }
                sortedAdapter.setEditMode(true);
                sortedAdapter.notifyDataSetChanged();

                if (hostActivity != null) {
                    // The bar animates in only when coming from normal browse. Toggling from
                    // sorted edit leaves it showing without animation.
                    if (displayMode == DisplayMode.NORMAL_MODE_NORMAL) {
                        animateEditBar(true);
                    }
                }
                TeamPrefs.setAppSortedMode(false);
                break;

            case SORTED_MODE_NORMAL:
                if (displayMode == DisplayMode.SORTED_MODE_NORMAL || displayMode == DisplayMode.NORMAL_MODE_NORMAL
                        || displayMode == DisplayMode.SORTED_MODE_EDIT) {
                    // Personal space groups by tag name in first-seen order; other spaces group by
                    // tag id.
                    if (UserPrefs.isPersonalSpace()) {
                        sortedAdapter.setItems(buildSectionsByTagName(portalModels));
                    } else {
                        sortedAdapter.setItems(buildSectionsByTagId(portalModels));
                    }
                }
                sortedAdapter.setEditMode(false);
                sortedAdapter.notifyDataSetChanged();
                // The bar animates out from every previous state except normal browse, including
                // sorted browse itself.
                if (hostActivity != null && displayMode != DisplayMode.NORMAL_MODE_NORMAL) {
                    animateEditBar(false);
                }
                TeamPrefs.setAppSortedMode(true);
                break;

            case SORTED_MODE_EDIT:
                if (displayMode == DisplayMode.NORMAL_MODE_EDIT) {
                    if (UserPrefs.isPersonalSpace()) {
                        sortedAdapter.setItems(buildSectionsByTagName(portalModels));
                    } else {
                        sortedAdapter.setItems(buildSectionsByTagId(portalModels));
                    }
                }
                sortedAdapter.setEditMode(true);
                sortedAdapter.notifyDataSetChanged();
                // The bar animates in unless the previous state is normal edit, where it is
                // already showing.
                if (hostActivity != null && displayMode != DisplayMode.NORMAL_MODE_EDIT) {
                    animateEditBar(true);
                }
                TeamPrefs.setAppSortedMode(true);
                break;
        }

        displayMode = newMode;
    }

    final void cacheAppIcon(final PortalModel model) {

        // On a background task, a model with no default drawable id and portal type 1 is deleted
        // from the local cache. getPortalType is unboxed, so it must not be null. Nothing happens
        // on completion.
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if ((model.getDefaultDrawableId() == null)
                        && (model.getPortalType().intValue() == 1)) {
                    appDataStore.deleteModel(model);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        }, new Void[0]);
    }

    /**
     * 绑定视图元素
     *
     * @param v SuperView
     */
    private void bindViews(View v) {
        // Looks up the list, edit bar and settings views. Later setup dereferences all three, so
        // this runs first in onViewCreated.
        this.sortedRecyclerView = (RecyclerView) v.findViewById(R.id.rv_app_sorted_list);
        this.editBar = v.findViewById(R.id.ll_app_tab_edit);
        this.settingView = (TextView) v.findViewById(R.id.tv_app_setting);
    }

    /**
     * 构建管理员的连接应用
     *
     * @return 连接表Item
     */
    private List<AppSortedEntity> buildLinkSection() {

        List<AppSortedEntity> link_sections = new ArrayList<>();
        // Only an app manager with the link preference on gets the extra link section. Building it
        // also marks the link as shown, so every rebuild in any mode marks it again.
        if (TeamPrefs.isAppManager() && TeamPrefs.isShowLink()) {
            AppSortedEntity link_entity = new AppSortedEntity();
            link_entity.viewType = AppSortedEntity.ViewType.LINK_SECTION;
            link_entity.sortKey = AppHelper.getString(R.string.xt_application_1);
            TeamPrefs.markLinkShown();
            link_sections.add(link_entity);
        }
        return link_sections;
    }

    /**
     * 按 TagName 构建
     * 用于个人空间
     *
     * @param models 入参
     * @return 分组后 TabBar
     */
    private List<AppSortedEntity> buildSectionsByTagName(List<PortalModel> models) {
        List<AppSortedEntity> results = new ArrayList<>();
        // A LinkedHashMap keeps the tag groups in first-seen order, which follows the seq order of
        // the input. A null tagName simply forms its own group.
        Map<String, List<PortalModel>> tagnames = new LinkedHashMap<>();
        for (PortalModel model : models) {
            if (tagnames.containsKey(model.tagName)) {
                tagnames.get(model.tagName).add(model);
            } else {
                List<PortalModel> entities = new ArrayList<>();
                entities.add(model);
                tagnames.put(model.tagName, entities);
            }
        }
        for (String tagname : tagnames.keySet()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mode = AppSortedEntity.Mode.SORTED_MODE;
            entity.title = tagname;
            entity.apps = tagnames.get(tagname);
            Collections.sort(entity.apps, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    if (o1.gseq == o2.gseq) {
                        return 0;
                    } else if (o1.gseq > o2.gseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            if (entity.apps != null && entity.apps.size() > 0) {
                // This reassigns the same tag name the group is keyed by, because every app in the
                // group shares it.
                entity.title = tagnames.get(tagname).get(0).tagName;
            }
            results.add(entity);
        }

        // Uses the same cseq ordering by first app as the tag-id builder. The sort is stable, so
        // ties keep first-seen order.
        Collections.sort(results, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                if (o1.apps.size() == 0 || o2.apps.size() == 0) {
                    if (o1.apps.size() == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    if (o1.apps.get(0).cseq == o2.apps.get(0).cseq) {
                        return 0;
                    } else if (o1.apps.get(0).cseq > o2.apps.get(0).cseq) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        List<AppSortedEntity> link_sections = buildLinkSection();
        results.addAll(link_sections);
        return results;
    }

    /**
     * 构建普通的TabBar
     *
     * @param models 入参
     * @return Items
     */
    private List<AppSortedEntity> buildNormalSection(List<PortalModel> models) {

        List<AppSortedEntity> list_sections = new ArrayList<>();
        List<PortalModel> models_app_1 = new ArrayList<>();
        List<PortalModel> models_app_2 = new ArrayList<>();
        List<PortalModel> models_app_other = new ArrayList<>();

        // Apps are partitioned by add source type: type 2 first, then type 1, then everything
        // else, each part keeping its incoming seq order. For example, types [1,2,0,2] come out as
        // [2,2,1,0].
        for (PortalModel model : models) {
            if (model.getAddSourceType() == 2) {
                models_app_2.add(model);
            } else if (model.getAddSourceType() == 1) {
                models_app_1.add(model);
            } else {
                models_app_other.add(model);
            }
        }

        List<PortalModel> models_app = new ArrayList<>();
        models_app.addAll(models_app_2);
        models_app.addAll(models_app_1);
        models_app.addAll(models_app_other);
        // All apps go into one section with no title. The link section, if any, follows it.
        AppSortedEntity entity = new AppSortedEntity();
        entity.apps = models_app;
        entity.mode = AppSortedEntity.Mode.NORMAL_MODE;
        list_sections.add(entity);

        List<AppSortedEntity> link_sections = buildLinkSection();
        list_sections.addAll(link_sections);
        return list_sections;
    }

    public void handleBack() {
        // In browse modes, back moves the task to the background instead of finishing. In edit
        // modes it saves the order and leaves edit. The cast requires the host to be a
        // HomeMainFragmentActivity.
        switch (displayMode) {
            case NORMAL_MODE_NORMAL:
            case SORTED_MODE_NORMAL:
                ((HomeMainFragmentActivity) activity).moveTaskToBackground();
                break;
            case SORTED_MODE_EDIT:
            case NORMAL_MODE_EDIT:
                exitEditMode();
                break;
        }
    }

    @Override
    protected void setupTitleBarContent() {
        // initEditBar sets hostActivity, which setDisplayMode needs before it can show, hide or
        // animate the edit bar.
        initEditBar();
        titleBar.setTitle(R.string.app_tab_all);

        titleBar.getHomeMainTitleHolder().setPlusClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("app_plus_click");
                // The plus button routes by team settings: the type 3 app center opens through the
                // router scheme, managers get the operator screen, and everyone else gets the app
                // center.
                if (TeamPrefs.isAppCenterType3()) {
                    String scheme = "cloudhub://lightApp/appCenter";
                    Router.navigate(getActivity(), scheme)
                            .start(new RouteCallback() {
                                @Override
                                public void onResult(boolean success, Object data) {
                                }
                            });
                } else if (TeamPrefs.isAppManager()) {
                    openAppOperator();
                } else {
                    openAppCenter();
                }

                if (!SecureSettings.hasAppCategoryIndicator()) {
                    SigninEventTracker.trackEvent("newuserguide_plus_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The plus button is visible only when the hidden value is 0. In personal space it is
        // hidden again at the end of this method regardless.
        if (TeamPrefs.getHiddenTsq() == 0)
            titleBar.getHomeMainTitleHolder().setPlusVisibility(View.VISIBLE);
        else
            titleBar.getHomeMainTitleHolder().setPlusVisibility(View.GONE);

        // Initial app load. Personal space uses the choose model and fetches categories after both
        // success and failure. Other spaces use the portal presenter, if it exists.
        if (UserPrefs.isPersonalSpace()) {
            appChooseModel.loadChooseList(new XtAppChooseModel.AppChooseListener() {
                @Override
                public void onAppsLoaded(List<PortalModel> appList) {
                    showPortalApps(appList);
                    XtAppChooseModel.loadCategoriesFromServer();
                }

                @Override
                public void onLoadFailed() {
                    // 请求失败 - 显示空列表
                    showPortalApps(new ArrayList<>());

                    XtAppChooseModel.loadCategoriesFromServer();
                }
            });
        } else {
            if (chooseViewModel != null)
                chooseViewModel.loadPortals();
        }
        if (appViewModel != null)
            appViewModel.refresh();

        if (UserPrefs.isPersonalSpace()) {
            titleBar.getHomeMainTitleHolder().setPlusVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The subscription is sticky, so the most recent unread event is also delivered when the
     * fragment registers. It is ignored while the activity is finishing or the title icon is
     * missing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (event != null) {
                if (titleBar.getTitleIcon() != null) {
                    updateBadgeCount(event.mUnReadCount);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Done saves the order and leaves edit mode. The layout toggle works only in edit modes,
        // swapping flat and grouped while staying in edit, and does nothing in browse modes.
        switch (v.getId()) {
            case R.id.tv_done:
                exitEditMode();
                break;
            case R.id.tv_app_setting:
                LightAppLauncher.openLightApp(getActivity(), "10661", null,null);
                break;
            case R.id.tv_sorted_display:
                switch (displayMode) {
                    case NORMAL_MODE_EDIT:
                        setDisplayMode(DisplayMode.SORTED_MODE_EDIT);
                        break;
                    case SORTED_MODE_EDIT:
                        setDisplayMode(DisplayMode.NORMAL_MODE_EDIT);
                        break;
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(XTApplicationFragmentFeatureV10.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10", container);
        View v;
        v = inflater.inflate(R.layout.fag_app_local_main_feature_v10, container, false);

        //ad
        appViewModel = new AppAdPresenter();
        appViewModel.setView(this);
        appViewModel.registerEventBus();

        chooseViewModel = new PortalListPresenter();
        chooseViewModel.setView(this);

        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");
        // This receiver is unregistered in onDestroy, which requires activity to still be set at
        // that point.
        LocalBroadcastManager.getInstance(activity).registerReceiver(appListReceiver, filter);

        // Manager authority is fetched and stored in team preferences. Section builds and the plus
        // button read it later, so anything built before the answer arrives uses the previous
        // stored value.
        authorityModel.fetchAuthority(new AuthorityModel.AuthorityCallback() {
            @Override
            public void onAuthority(boolean authority) {
                TeamPrefs.setAppManager(authority);
            }

            @Override
            public void onAuthorityError(String reason) {
                Log.e("", "");
            }
        });

        NBSFragmentSession.fragmentOnCreateViewEnd(XTApplicationFragmentFeatureV10.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10");
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appViewModel != null) {
            appViewModel.onDestroy();
        }
        if (chooseViewModel != null)
            chooseViewModel.cancelLoad();

        if (appListReceiver != null && activity != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(appListReceiver);
        // bannerContainer is created in initBannerHeader during onViewCreated, so this line
        // assumes the view was created.
        bannerContainer.pauseScroll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the EventBus subscription made in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SigninEventTracker.trackEvent("bottombar_app");
            SpaceUserChecker.checkSpaceUserStatus("perspace_applicationTab_click");
            if (titleBar != null) {
                titleBar.setTitle(R.string.app_tab_all);
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(XTApplicationFragmentFeatureV10.class.getName(), this.isVisible());
        super.onPause();
        if (appViewModel != null) {
            appViewModel.onPause();
        }
        // Banner auto-scroll is stopped while paused and restarted in onResume.
        bannerContainer.stopScroll();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(XTApplicationFragmentFeatureV10.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10");
        super.onResume();

        if (appViewModel != null) {
            appViewModel.onResume();
        }

        bannerContainer.startScroll();

        setHomeMainTitleVisible(AppPrefs.isBirthdayToday());

        NBSFragmentSession.fragmentSessionResumeEnd(XTApplicationFragmentFeatureV10.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment for badge events; the matching unregister is in onDetach.
        EventBus.getDefault().register(this);
        appDataStore = new PortalModelCache("");

        bindViews(view);
        initTitleBar(view);

        // The adapter must exist before the item listener, the initial display mode and the banner
        // header use it.
        sortedAdapter = new AppSortedAdapter();
        sortedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        sortedRecyclerView.setAdapter(sortedAdapter);

        sortedAdapter.setSectionListener(new AppItemActionListener(this));
        // Both link callbacks change a link preference, then reapply the current mode. In browse
        // modes that rebuilds the sections, so the link section reflects the new preference. In
        // edit modes the items are not rebuilt.
        sortedAdapter.setLinkListener(new AppSortedAdapter.OnLinkActionListener() {
            @Override
            public void onLinkClick(int position, AppSortedEntity entity) {
                LightAppNavigator.openWebView(getActivity(), UrlUtils.getNormalUrl("/space/views/apppages/connect.html?type=other"), AppHelper.getString(R.string.xt_application_7));
                TeamPrefs.setShowLinkErpAndOaClose(true);
                setDisplayMode(displayMode);
            }

            @Override
            public void onLinkAction(int position, AppSortedEntity item) {
                TeamPrefs.setShowLink(false);
                setDisplayMode(displayMode);
            }
        });

        // Without a stored sorted flag, or with it set, the show-mode preference chooses normal or
        // sorted. A stored false flag forces normal browse.
        if (!TeamPrefs.isAppSortedModeSet()) {
            setDisplayMode(TeamPrefs.isAppShowMode() ? DisplayMode.NORMAL_MODE_NORMAL : DisplayMode.SORTED_MODE_NORMAL);
        } else {
            if (!TeamPrefs.isAppSortedMode()) {
                setDisplayMode(DisplayMode.NORMAL_MODE_NORMAL);
            } else {
                setDisplayMode(TeamPrefs.isAppShowMode() ? DisplayMode.NORMAL_MODE_NORMAL : DisplayMode.SORTED_MODE_NORMAL);
            }

        }
        // The banner header is attached after the initial mode has set the adapter's items.
        initBannerHeader();

        if (appViewModel != null)
            appViewModel.refresh();
        settingView.setOnClickListener(this);
    }

    @Override
    public void showAds(List<CommonAd> commonAds) {
        bannerContainer.setItems(commonAds);
    }

    @Override
    public void showPortalApps(List<PortalModel> portalModels) {
        // The apps are copied into the fragment's own list instead of keeping the caller's list,
        // then sorted by ascending seq. For example, seq 5, 2, 9 becomes 2, 5, 9.
        this.portalModels.clear();
        this.portalModels.addAll(portalModels);
        Collections.sort(this.portalModels, new Comparator<PortalModel>() {
            @Override
            public int compare(PortalModel o1, PortalModel o2) {
                if (o1.seq == o2.seq) {
                    return 0;
                }
                return o1.seq > o2.seq ? 1 : -1;
            }
        });
        // Rebuilds the sections for the current layout. The adapter's edit flag and the edit bar
        // are left as they are.
        switch (displayMode) {
            case NORMAL_MODE_NORMAL:
            case NORMAL_MODE_EDIT:
                sortedAdapter.setItems(buildNormalSection(this.portalModels));
                break;
            case SORTED_MODE_EDIT:
            case SORTED_MODE_NORMAL:
                if (UserPrefs.isPersonalSpace()) {
                    sortedAdapter.setItems(buildSectionsByTagName(this.portalModels));
                } else {
                    sortedAdapter.setItems(buildSectionsByTagId(this.portalModels));
                }
                break;
        }
    }

    @Override
    public void showError(String errorString) {
    }

    @Override
    public void showTip(String errorString) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(XTApplicationFragmentFeatureV10.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTApplicationFragmentFeatureV10.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(XTApplicationFragmentFeatureV10.class.getName(),
                        "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(XTApplicationFragmentFeatureV10.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragmentFeatureV10");
    }
}
