/*
 * Shows a looping banner of recommended apps above a tab bar and a pager of the user's apps
 * grouped into categories. On creation it subscribes to PersonalMoreAppListModel and requests the
 * app list. A matching reply, or the cached list when the request fails, is grouped by category
 * name and sorted by each group's first cseq into sortedTypeApps, which drives the pager adapter
 * and the custom tab views. Recommended apps are fetched in a background task and passed to
 * initBanner in the callback. An event bus receiver refetches the list when certain portal changes
 * arrive.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.event.PortalModelChangeEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AppCenterActivity;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.AppFSPagerAdapter;
import com.aldemex.adapter.LoopImageAdapter;
import com.aldemex.bean.RecommendAppBean;
import com.aldemex.bean.SortedTypeApps;
import com.aldemex.melvenix.client.R;
import com.aldemex.message.PanelRecommendRequest;
import com.aldemex.okHttp.HttpClientManager;
import com.aldemex.okHttp.HttpResult2;
import com.aldemex.ui.fragment.AppListFragment;
import com.aldemex.ui.view.SelectableRoundedImageView;
import com.aldemex.ui.view.banner.CircleFlowIndicator;
import com.aldemex.ui.view.banner.ViewFlow;

import app.util2.DebouncedClickListener;
import app.util2.Logger;
import com.squareup.otto.Subscribe;
import e.k.a.task.TaskManager;
import app.store.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@NBSInstrumented
public class AddAppActivity1 extends SwipeBackActivity implements View.OnClickListener, PersonalMoreAppListModel.MoreAppsView {
    private PersonalMoreAppListModel appListModel;

    /**
     * Static and shared by all instances. It supplies the user name passed to
     * fetchRecommendedApps.
     */
    private static AppConfig appConfig = AppConfig.getInstance();

    /**
     * Filled only from a reply whose request id matches requestId.
     */
    private ArrayList<PortalModel> portalModels = new ArrayList<>();
    private AppFSPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;

    private List<RecommendAppBean> bannerItems = new ArrayList<>();
    private SelectableRoundedImageView bannerImage;//banner
    private ViewFlow bannerFlow;
    private CircleFlowIndicator bannerIndicator;//banner指示器

    /**
     * The tab at index i shows the title of the entry at index i, so tabs and pages follow this
     * list's order.
     */
    private List<SortedTypeApps> sortedTypeApps = new ArrayList<>();

    /**
     * Last page selected in the pager. setupTabs reselects it after the tabs are rebuilt, if it is
     * still in range.
     */
    private int currentPosition = 0;
    /**
     * Sent with every list request and compared with the id in each reply. This class never
     * reassigns it, so it stays 0.
     */
    private int requestId = 0;

    private AppCenterDataHelper appCenterDataHelper =
            new AppCenterDataHelper(MelvenixApplication.getAppContext(), "app_tag_personal_app_list");

    private void loadHomeData() {
        // 加载推荐应用
        fetchRecommendedApps(appConfig.getResolvedUserName());

        // 加载个人应用列表
        refreshAppList(true);
    }

    /**
     * The background step does no work, so the callback only builds or refreshes the pager from
     * the current sortedTypeApps. The first call creates the adapter, and later calls update it.
     */
    private synchronized void refreshAppList(boolean showDialog) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object arg) throws AbsException {

            }

            @Override
            public void onSuccess(Object result) {
                if (viewPager.getAdapter() != null) {
                    updatePagerAdapter();
                } else {
                    setupPagerAdapter();
                }
            }

            @Override
            public void onError(Object arg, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void initViews() {
        bannerFlow = findViewById(R.id.viewflow);
        bannerIndicator = findViewById(R.id.viewflowindic);
        bannerImage = findViewById(R.id.iv_home_banner);
        tabLayout = findViewById(R.id.table_home);
        appBarLayout = findViewById(R.id.appBarLayout_home);
        viewPager = findViewById(R.id.vp_home);
    }

    private void setupPagerAdapter() {
        pagerAdapter = new AppFSPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every category page alive; e.g. 4 categories give a limit of 3. With no categories
        // the value is -1, which ViewPager replaces with its default of 1.
        viewPager.setOffscreenPageLimit(sortedTypeApps.size() - 1);
        // setupWithViewPager recreates the tabs from the adapter, so custom tab views are attached
        // afterwards, through updatePagerAdapter and setupTabs.
        tabLayout.setupWithViewPager(viewPager);
        updatePagerAdapter();
    }

    private void setupTabs() {
        // A tab that already has a custom view gets its title, colour and underline, and its
        // category's enabled flag, from its selection state. A tab without one gets a view from
        // the adapter and is not restyled in this pass.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView textView = customView.findViewById(R.id.apptab_text);
                    View underline = customView.findViewById(R.id.v_underline);

                    textView.setText(sortedTypeApps.get(i).getTitle());
                    textView.setTextColor(tab.isSelected() ?
                            getResources().getColor(R.color.bg3) : getResources().getColor(R.color.color46));
                    underline.setVisibility(tab.isSelected() ? View.VISIBLE : View.INVISIBLE);
                    sortedTypeApps.get(i).setEnabled(tab.isSelected() ? true : false);
                } else {
                    tab.setCustomView(pagerAdapter.createTabView(i, tab));
                    customView = tab.getCustomView();
                }

                if (customView != null) {
                    // Clicking a tab's view selects the tab and collapses the app bar with
                    // animation.
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            tab.select();
                            appBarLayout.setExpanded(false, true);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }

        // The range check stops a position saved from a longer list from selecting a page that no
        // longer exists.
        if (currentPosition < sortedTypeApps.size()) {
            viewPager.setCurrentItem(currentPosition);
            if (tabLayout.getTabAt(currentPosition) != null)
                tabLayout.getTabAt(currentPosition).select();
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the underline's space, so the tab text does not shift when the
     * selection changes.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView textView = customView.findViewById(R.id.apptab_text);
                View underline = customView.findViewById(R.id.v_underline);

                textView.setTextColor(isSelected ?
                        getResources().getColor(R.color.bg3) : getResources().getColor(R.color.color46));
                underline.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private List<SortedTypeApps> groupByCategory(List<PortalModel> portalModles) {
        List<SortedTypeApps> sortedTypeApps = new ArrayList<>();
        // 按分类名分组，HashMap保证key不重复
        Map<String, ArrayList<PortalModel>> map = new HashMap<String, ArrayList<PortalModel>>(60);
        ArrayList<PortalModel> list;
        // Models keep their input order within each group. A null categoryName forms its own group
        // under the null key.
        for (PortalModel portalModel : portalModles) {
            if (!map.containsKey(portalModel.categoryName)) {
                // 新的分类，创建列表并放入该对象
                list = new ArrayList<PortalModel>();
                // Each list starts with the model that created it, so every group is non-empty and
                // has a first cseq for its index.
                list.add(portalModel);
                map.put(portalModel.categoryName, list);
            } else {
                list = (ArrayList<PortalModel>) map.get(portalModel.categoryName);
                list.add(portalModel);
            }
        }

        // 取出所有的分类名
        Set<String> categorySet = map.keySet();
        // HashMap iteration order is unspecified, so tab order comes only from the sort below. A
        // new AppListFragment is built for each category on every call.
        for (String s : categorySet) {
            SortedTypeApps sortedTypeApp = new SortedTypeApps();
            sortedTypeApp.setTitle(s);

            if (map.get(s).size() > 0)
                sortedTypeApp.setIndex(map.get(s).get(0).cseq);

            sortedTypeApp.setFragment(AppListFragment.newInstance(map.get(s), s));

            sortedTypeApp.setApps(map.get(s));
            sortedTypeApps.add(sortedTypeApp);
        }

        // Sorts ascending by index. For example, categories whose first apps have cseq 5, 2 and 9
        // become tabs ordered 2, 5, 9. Collections.sort is stable, so equal indexes keep their map
        // order.
        Collections.sort(sortedTypeApps, new Comparator<SortedTypeApps>() {
            @Override
            public int compare(SortedTypeApps sortedTypeApp, SortedTypeApps t1) {
                return ((sortedTypeApp.getIndex() == t1.getIndex()) ? 0 :
                        ((sortedTypeApp.getIndex() > t1.getIndex()) ? 1 : -1));
            }
        });

        return sortedTypeApps;
    }

    /***
     * 显示banner
     ***/
    private synchronized void initBanner(final List<RecommendAppBean> appBannerItems) {
        Logger.info("AddAppActivity1","beanner initBannestart");
        // An empty list hides the indicator and leaves the other banner views as they are.
        if (appBannerItems.size() <= 0) {
            bannerIndicator.setVisibility(View.GONE);
            return;
        } else {
            //ui变化
            if (bannerFlow != null)
                bannerFlow.stopAutoFlowTimer();
            bannerImage.setVisibility(View.GONE);
            bannerFlow.setVisibility(View.VISIBLE);
        }
        LoopImageAdapter adapter = new LoopImageAdapter(this, appBannerItems);
        adapter.setLoop(true);
        bannerFlow.setAdapter(adapter);
        bannerFlow.setmSideBuffer(appBannerItems.size());
        bannerIndicator.setVisibility(View.VISIBLE);
        bannerFlow.setFlowIndicator(bannerIndicator);
        Logger.info("AddAppActivity1","bannerItems.size()" + appBannerItems.size());
        bannerFlow.setTimeSpan(3000);
        // Starts at size × 1000, e.g. 3000 for 3 items. With the looping adapter, this puts the
        // flow far from position 0, on an exact multiple of the item count.
        bannerFlow.setSelection(appBannerItems.size() * 1000); // 设置初始位置
        bannerFlow.startAutoFlowTimer();
        Logger.info("AddAppActivity1","beanner initBanner   end");
    }

    protected void initListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.error("tab", "tab _   onTabReselected" + tab.getPosition());
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Recorded so that setupTabs can restore this page after a reload.
                currentPosition = position;
                Logger.info("AddAppActivity1","viewpager----position----" + currentPosition);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void updatePagerAdapter() {
        // With no categories, only a refresh is requested; the adapter's types and the tabs stay
        // as they were.
        if (sortedTypeApps.size() <= 0) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }

        pagerAdapter.setAppTypes(sortedTypeApps);
        pagerAdapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so that it styles the tabs rebuilt for the new data.
        setupTabs();
    }

    @Override
    public void onMoreAppsLoaded(int reqId, List<PortalModel> moreAppList) {
        Logger.error("getPersonalMoreAppListSuccess", "getPersonalMoreAppListSuccess");
        // Both lists are emptied before the id check. A reply with another id therefore leaves
        // them empty and the pager untouched, and an empty grouping also skips the pager update.
        portalModels.clear();
        sortedTypeApps.clear();
        if (reqId == requestId) {
            List<SortedTypeApps> results = groupByCategory(moreAppList);
            if (results.size() > 0) {
                portalModels.addAll(moreAppList);
                sortedTypeApps.addAll(results);

                if (viewPager.getAdapter() != null) {
                    updatePagerAdapter();
                } else {
                    setupPagerAdapter();
                }
            }
        }
    }

    @Override
    public void onMoreAppsFailed(int reqId) {
        Logger.error("getPersonalMoreAppListFail", "getPersonalMoreAppListFail");
        // Falls back to the cached list under the same id. The model answers through
        // onCachedAppsLoaded or onCachedAppsFailed.
        appListModel.loadCachedApps(reqId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 rebuilds the pager from the current list.
        if (requestCode == 1) {
            refreshAppList(true);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddAppActivity1.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_appactivity1);

        PortalModelCache portalModelCache = new PortalModelCache("");

        // The listener is added before the fetch so that the reply reaches this activity.
        appListModel = new PersonalMoreAppListModel();
        appListModel.addListener(this);
        appListModel.fetchMoreApps(requestId);

        // Registered here and unregistered in onDestroy, so portal change events reach the
        // activity between those two calls.
        BusProvider.register(eventReceiver);
        initActionBar(this);

        // Views are looked up before loadHomeData and initListeners, which both use them.
        initViews();

        loadHomeData();

        initListeners();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private AddAppActivity1.PortalChangeReceiver eventReceiver = new AddAppActivity1.PortalChangeReceiver();

    private class PortalChangeReceiver {

        @Subscribe
        public void onPortalModelChange(PortalModelChangeEvent event) {
            int index = event.getIndex();
            // Only change indexes 0 and 2 trigger a refetch, with the same request id.
            if (index == 0 || index == 2) {
                if (appListModel != null) {
                    appListModel.fetchMoreApps(requestId);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(eventReceiver);
    }

    @Override
    public void onCachedAppsLoaded(int reqId, List<PortalModel> portalModels) {
        for (int  i =0;i<portalModels.size();i++){
            Logger.error("AddAppActivity1","应用返回参数1------"+portalModels.get(i).toString());

        }
        this.portalModels.clear();
        sortedTypeApps.clear();
        if (reqId == requestId) {
            List<SortedTypeApps> results = groupByCategory(portalModels);
            if (results.size() > 0) {
                this.portalModels.addAll(portalModels);
                sortedTypeApps.addAll(results);

                if (viewPager.getAdapter() != null) {
                    updatePagerAdapter();
                } else {
                    setupPagerAdapter();
                }
            }
        }
    }

    @Override
    public void onCachedAppsFailed(int reqId) {
        ToastUtils2.showShortToast(this, this.getString(R.string.toast_9));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getResources().getString(R.string.add_app));
        //设置右侧图片
        titleBar.setRightBtnIcon(R.drawable.icon_search_blue, MediaUtils.dpToPx(this, 17.0f), MediaUtils.dpToPx(this, 17.0f));
        // Logs the tap, then opens AppCenterActivity with BUNDLE_SHOW_TYPE set to 2.
        titleBar.setTopRightClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                SigninEventTracker.logWithContext(AddAppActivity1.this, "点击工作台-应用管理-点击新增应用-搜索");
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_SHOW_TYPE", 2);
                ActivityIntentTools.startActivityWithBundle(AddAppActivity1.this,
                        AppCenterActivity.class, bundle);
            }
        });
    }

    public void fetchRecommendedApps(String userName) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String s) throws AbsException {
                // Posts a JSON body holding the user's open_eid and decodes the reply as UTF-8.
                // The reply is parsed only when its success flag is true.
                try {
                    PanelRecommendRequest request = new PanelRecommendRequest();
                    JSONObject object = new JSONObject();
                    object.put("eid", Me.get().open_eid);
                    Log.e("melvenix","当前的eid----"+Me.get().open_eid);
                    request.setRequestBody(NBSJSONObjectInstrumentation.toString(object));
                    HttpResult2 httpResult2 = new HttpResult2();
                    HttpClientManager.getInstance().execute(request, httpResult2);
                    String msgString = new String(httpResult2.body,"UTF-8");
                    Log.e("AddAppActivity1","msgString返回=="+msgString);
                    JSONObject resultJ = NBSJSONObjectInstrumentation.init(msgString);
                    if (resultJ.optBoolean("success")) {
                        List<RecommendAppBean> appList = appListModel.parseAppList(resultJ);
                        // bannerItems is replaced only by a non-empty list, so an empty reply
                        // keeps the previous banners.
                        if (appList.size() > 0) {
                            bannerItems.clear();
                            bannerItems.addAll(appList);
                        }
                    } else{
                        Log.e("AddAppActivity1","------推荐应用获取失败----");
                    }
                } catch (Exception e) {
                    Log.e("AddAppActivity1","------推荐应用获取错误----"+e.toString());
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.d("AddAppActivity1", "推荐应用数据-----"+bannerItems.size());
                // Runs after the background step has written bannerItems, so the banner shows the
                // newest non-empty list.
                initBanner(bannerItems);
            }

            @Override
            public void onError(String s, AbsException e) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddAppActivity1.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddAppActivity1.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
        // The banner timer is stopped while paused, and onResume restarts it.
        if (bannerFlow != null)
            bannerFlow.stopAutoFlowTimer();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddAppActivity1.class.getName());
        super.onResume();
        EContactApplication.onAppForeground();
        if (bannerFlow != null)
            bannerFlow.startAutoFlowTimer();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddAppActivity1.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddAppActivity1.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
