/*
 * Lists app messages for a group, with paging, pull-to-refresh and a slide-down panel that narrows
 * the list to one app. The activity is the view side of a presenter pair: onCreate builds an
 * AppMsgPresenter, gives it the "groupId" extra and starts it. The AppSearchListView methods below
 * expose the message adapter, app list, footer and no-data view to that presenter. User actions go
 * the other way as presenter calls (loadMsgs, refresh, onMsgClick, start), most carrying
 * selectedAppId, where an empty string means no app is selected. Back, from the key or the title
 * bar, first clears an app selection and reloads before it finishes the activity.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.melvenix.android.domain.AppFilterItem;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.AppSelectAdapter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.galvonex.ui.presenter.AppMsgPresenter;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import app.contact.ui.AppSearchListView;
import app.contact.ui.AppSearchView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchAppMsgActivity extends SwipeBackActivity implements AppSearchListView {

    private ListView listView;
    private SearchAppMsgAdapter appMsgAdapter;
    private View noDataView;
    private AppSearchView presenter;
    private PtrV9TopLoadingFrameLayout refreshLayout;
    private LoadingFooter loadingFooter;

    private GridView filterGridView; // 筛选区域的应用列表
    private View filterLayout;
    /**
     * The inner view that the slide animations move; filterLayout is the outer container whose
     * visibility toggleFilter tests.
     */
    private View filterAnimLayout;
    private AppSelectAdapter categoryAdapter;
    private Animation showFilterAnim;
    private Animation hideFilterAnim;

    /**
     * Empty means no app is chosen: a refresh then also requests the app list, and handleBack
     * resets the id to empty.
     */
    private String selectedAppId = "";
    private String selectedAppName = "";
    /**
     * Created once in initFilter and given to categoryAdapter; setAppList clears and refills this
     * same instance before notifying the adapter.
     */
    private List<AppInfo> appList = null;
    /**
     * Set true by any tap on an app with an item in the grid, even the app already selected; while
     * true, back and the left title button clear the selection instead of closing.
     */
    private boolean filterSelected = false;

    private void animateFilterHide() {
        // Only starts the slide-up; filterLayout becomes GONE in hideFilterAnim's end callback,
        // 200 ms later.
        filterAnimLayout.startAnimation(hideFilterAnim);
    }

    private void initFilterAnimations() {
        // Both animations are built once and reused; the null checks keep repeat calls from
        // replacing them.
        if (showFilterAnim == null) {
            // Y moves from -1.0 to 0 of the view's own height, so the panel slides down from one
            // full height above its place.
            showFilterAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            showFilterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 0 equals View.VISIBLE; while the panel is open the pop-up button reads
                    // cancel and the left button is hidden.
                    titleBar.setPopUpBtnStatus(0);
                    titleBar.setPopUpBtnText(AppHelper.getResString(R.string.cancel));
                    titleBar.setLeftBtnStatus(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            showFilterAnim.setDuration(200);
        }

        if (hideFilterAnim == null) {
            hideFilterAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            hideFilterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The container is hidden only here, so toggleFilter still sees VISIBLE during
                    // the slide-up, and a second tap restarts the hide rather than reopening the
                    // panel.
                    filterLayout.setVisibility(View.GONE);
                    titleBar.setLeftBtnStatus(View.VISIBLE);
                    titleBar.setPopUpBtnText(AppHelper.getResString(R.string.app_operator_category));
                    titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            hideFilterAnim.setDuration(200);
        }
    }

    private void initFilter() {
        filterGridView = findViewById(R.id.user_main_gridview);
        filterLayout = findViewById(R.id.ll_filter);
        filterAnimLayout = findViewById(R.id.ll_filter_animation);
        // While the panel is shown, toggleFilter takes the hide branch, so a tap on the container
        // closes it.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleFilter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        appList = new ArrayList<>();
        categoryAdapter = new AppSelectAdapter(this, appList);
        filterGridView.setAdapter(categoryAdapter);
        filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The reset matters because onScroll refuses to page while the footer is TheEnd, a
                // state that could remain from the previously selected app.
                setFooterState(LoadingFooter.State.Idle); // 重新设置状态
                filterSelected = true;
                AppInfo appInfo = (AppInfo) categoryAdapter.getItem(position);
                if (appInfo != null) {
                    // Reloads only for a non-empty id that differs from the current one: with "a"
                    // selected, tapping "a" again skips this block and only closes the panel.
                    if (!TextUtils.isEmpty(appInfo.getAppid()) && !selectedAppId.equals(appInfo.getAppid())) {
                        categoryAdapter.setSelectedAppId(appInfo.getAppid());
                        selectedAppId = appInfo.getAppid();
                        selectedAppName = appInfo.getAppName();
                        titleBar.setTopTitle(selectedAppName);
                        // Passes an empty message id where scroll paging passes the last shown
                        // one, so loading starts over for the new app.
                        presenter.loadMsgs(selectedAppId, "", 1, true, false);
                    }
                    animateFilterHide();

                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.search_app_msg_list);
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView());

        appMsgAdapter = new SearchAppMsgAdapter(this);
        listView.setAdapter(appMsgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The message comes from the row view's tag rather than from position, which also
                // counts the footer row.
                AppFilterItem msg = (AppFilterItem) view.getTag(R.id.search_app_msg_filter);
                presenter.onMsgClick(msg);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        refreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.common_ptr_layout);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // isReqAppList is true only when selectedAppId is empty.
                boolean isReqAppList = TextUtils.isEmpty(selectedAppId);
                presenter.refresh(selectedAppId, "", isReqAppList);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // No new page is requested while one is loading, after the last page, or during
                // pull-to-refresh.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || refreshLayout.isRefreshing()) {
                    return;
                }

                // 滑动到底部时加载下一页
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    if (appMsgAdapter.getCount() > 0) {
                        // The last shown message id is the paging cursor; the getCount check keeps
                        // an empty adapter from being asked for one.
                        presenter.loadMsgs(selectedAppId, appMsgAdapter.getLastMessageId(), 1, false, false);
                    }
                }
            }
        });
        noDataView = findViewById(R.id.common_nodata_view);
        // initFilter creates appList and categoryAdapter, which setAppList and showFilterPanel
        // rely on.
        initFilter();
        initFilterAnimations();
    }

    private void toggleFilter() {
        if (filterLayout.getVisibility() == View.GONE) {
            showFilterPanel();
        } else {
            animateFilterHide();
        }
    }

    private void handleBack() {
        // With an app selected, back clears the selection, restores the title bar, clears the grid
        // highlight, resets the footer and restarts the presenter instead of finishing.
        if (filterSelected) {
            selectedAppId = "";
            selectedAppName = "";
            titleBar.setLeftBtnStatus(View.VISIBLE);
            titleBar.setPopUpBtnText(AppHelper.getResString(R.string.app_operator_category));
            titleBar.setTopTitle(getString(R.string.group_app_msg));
            categoryAdapter.setSelectedAppId(null); // 清空列表中已经选择了的项
            filterSelected = false;
            setFooterState(LoadingFooter.State.Idle); // 重新设置状态
            presenter.start();
            return;
        }
        finish();
    }

    private void showFilterPanel() {
        // An empty app list shows a toast and keeps the panel closed.
        if (appList != null && appList.size() <= 0) {
            ToastUtils2.showShortToast(SearchAppMsgActivity.this, getString(R.string.ext_234));
            return;
        }
        filterLayout.setVisibility(View.VISIBLE);
        filterAnimLayout.startAnimation(showFilterAnim);
    }

    @Override
    public void setPresenter(AppSearchView presenter) {
        this.presenter = presenter;
    }

    @Override
    public SearchAppMsgAdapter getMsgAdapter() {
        return appMsgAdapter;
    }

    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void resetFilter() {
    }

    @Override
    public void onFilterChanged(int filterType) {
    }

    @Override
    public void hideNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void updateNoDataView() {
        // The no-data view shows when there is no adapter, no message list, or zero messages.
        if (appMsgAdapter == null || appMsgAdapter.getMessages() == null || appMsgAdapter.getMessages().size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingFooter() {
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void setAppList(List<AppInfo> appList) {

        // Clears and refills the shared list; the pop-up filter button is shown only when at least
        // one app arrived, and null or empty input hides it.
        this.appList.clear();
        if (appList != null && appList.size() > 0) {
            this.appList.addAll(appList);
            titleBar.setPopUpBtnStatus(View.VISIBLE);
        } else {
            titleBar.setPopUpBtnStatus(View.GONE);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.group_app_msg));
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        // The filter button stays hidden until setAppList delivers apps.
        titleBar.setPopUpBtnStatus(View.GONE);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same effect as calling handleBack alone, which itself finishes when nothing is
                // selected.
                if (filterSelected) {
                    handleBack();
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setPopUpBtnText(AppHelper.getResString(R.string.app_operator_category));
        titleBar.setTopPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleFilter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchAppMsgActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_app_msg);

        // The presenter is made before initViews wires the listeners that call it, and it receives
        // the groupId before start.
        presenter = new AppMsgPresenter(this);
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        presenter.setGroupId(groupId);
        initActionBar(this);
        initViews();
        // start runs last, after initViews has built the adapters, footer and no-data view that
        // the view callbacks touch.
        presenter.start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchAppMsgActivity.class.getName());
        // Back is always consumed here, so the superclass never sees it; handleBack chooses
        // between clearing the filter and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestart() {
        // This and the following lifecycle overrides only bracket the superclass calls with NBS
        // tracing hooks.
        NBSAppInstrumentation.activityRestartBeginIns(SearchAppMsgActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchAppMsgActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchAppMsgActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchAppMsgActivity.class.getName());
        super.onStop();
    }
}
