/*
 * Shows a group's announcements in a pull-to-refresh list and links to the detail and edit
 * screens. onCreate reads an AnnouncementParam from the launching intent and builds the list, an
 * adapter wrapped with a loading footer. It then creates the presenter, which loads the first page
 * at once and calls back through the AnnouncementView methods to drive the footer, the refresh
 * spinner, the list and the empty view. Admins get a create button in the title bar and a
 * quick-create link in the empty view. Both child screens are opened with request code 99, and a
 * RESULT_OK from either reloads the list from the top.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import app.dialog.factory.DialogFactory;

import java.util.List;

@NBSInstrumented
public class AnnouncementListActivity extends SwipeBackActivity implements AnnouncementView {

    private PullToRefreshLayout refreshLayout;
    private TextView infoText;
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper footerWrapper;
    private AnnouncementAdapter adapter;
    private LoadingFooter loadingFooter;
    /**
     * Read once in readParam and must not be null, since isAdmin and getGroupId are called on it
     * throughout. The same instance goes into every child intent, so changes such as the
     * announcement id set on item click stay on it.
     */
    private AnnouncementParam param;
    private View noDataView, quickCreateView;
    private V9LoadingDialog loadingDialog;
    private AnnouncementPresenter presenter;

    /**
     * Admins see the dotted no-announcement text plus the quick-create link; other users see only
     * the plain text, with the link hidden.
     */
    private void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
        if (param.isAdmin()) {
            infoText.setText(R.string.no_announcement_dot);
            quickCreateView.setVisibility(View.VISIBLE);
        } else {
            infoText.setText(R.string.no_announcement);
            quickCreateView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the editor with the shared param; request code 99 makes onActivityResult reload the
     * list when the editor returns RESULT_OK.
     */
    private void openEditPage() {
        Intent intent = new Intent(this, AnnouncementEditActivity.class);
        intent.putExtra(AnnouncementParam.class.getName(), param);
        startActivityForResult(intent, 99);
    }

    /**
     * Looks the param up under the class's full name, the key every screen here uses for it. If
     * the extra is missing, the field stays null and later calls on it fail.
     */
    private void readParam() {
        param = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    /**
     * The first load passes refresh false and an empty last id, so the footer spinner shows rather
     * than the pull indicator. start() does nothing in AnnouncementPresenterImpl.
     */
    private void initPresenter() {
        presenter = new AnnouncementPresenterImpl(this);
        //默认加载
        presenter.loadAnnouncements(false, param.getGroupId(), "");
        presenter.start();
    }

    private void initViews() {
        // Reads param, so readParam must run before initViews.
        updateRightButton();
        noDataView = findViewById(R.id.no_data_view);
        quickCreateView = noDataView.findViewById(R.id.manager_quick_create);
        infoText = (TextView) noDataView.findViewById(R.id.info);
        quickCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openEditPage();
                SigninEventTracker.trackZhugeEvent(AnnouncementListActivity.this, "msg_grpset_grpantmore_Quickcion");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);

        // A pull always reloads from the first page with an empty last id; the presenter clears
        // the old list only when that load succeeds.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                presenter.loadAnnouncements(true, param.getGroupId(), "");
            }
        });

        // The adapter is wrapped so the LoadingFooter view sits after the last announcement. The
        // adapter keeps a reference to the wrapper, and the wrapper, not the adapter, is set on
        // the RecyclerView and is the one notified of changes.
        loadingFooter = new LoadingFooter(this);
        adapter = new AnnouncementAdapter(this);
        footerWrapper = new HeaderAndFooterWrapper(adapter);
        adapter.setHeaderAndFooterWrapper(footerWrapper);
        footerWrapper.addFooterView(loadingFooter.getView());

        recyclerView = (RecyclerView) findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(footerWrapper);

        // Records the tapped id on the shared param before passing it, so the detail screen gets
        // both the entity and its id. The id then stays set on param for later intents, including
        // the editor's.
        adapter.setOnItemClickListener(new AnnouncementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AnnouncementEntity entity) {
                SigninEventTracker.trackEvent("groupnotice_detail");
                Intent intent = new Intent(AnnouncementListActivity.this, AnnouncementDetailActivity.class);
                intent.putExtra("announcement_detail", entity);
                param.setAnnouncementId(entity.getId());
                intent.putExtra(AnnouncementParam.class.getName(), param);
                startActivityForResult(intent, 99);
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Skips a page request while one is running, after the footer has reached TheEnd,
                // or during a pull-to-refresh, so the two kinds of load do not overlap.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || refreshLayout.isRefreshing())
                    return;

                // With 10 or fewer items in the adapter, no next page is requested. For example, 8
                // items returns here, while 11 goes on to ask for the page after
                // adapter.getLastId().
                if (adapter.getItemCount() <=10)
                    return ;

                presenter.loadAnnouncements(false, param.getGroupId(), adapter.getLastId());
            }
        });

        footerWrapper.notifyDataSetChanged();
    }


    /**
     * Runs after each list update; a count of zero shows the empty view, and any higher count
     * hides it.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() <= 0)
            showEmptyView();
        else
            noDataView.setVisibility(View.GONE);
    }

    /**
     * Only admins get the create button; its click handler is set in initTitleBar.
     */
    private void updateRightButton() {
        if (param.isAdmin()) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnText(getString(R.string.create_new));
        } else {
            titleBar.setRightBtnStatus(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        // Null or empty messages are dropped, so a failed response without text shows no toast.
        if (TextUtils.isEmpty(error)) return;
        ToastUtils2.showShortToast(this, error);
    }

    @Override
    public void showLoading() {
        // The footer view lives inside footerWrapper, so the wrapper is notified to redraw it.
        loadingFooter.setState(LoadingFooter.State.Loading);
        footerWrapper.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreComplete(boolean hasMore) {
        // The footer changes state after a 300 ms delay. Idle lets the scroll listener request
        // more pages, while TheEnd blocks further requests.
        loadingFooter.setStateDelayed(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd, 300);
        footerWrapper.notifyDataSetChanged();
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showRefreshComplete(boolean hasMore) {
        // The footer state is reset here as well, so a refresh that reports more pages reopens
        // load-more after TheEnd.
        loadingFooter.setState(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);

        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshComplete();
    }


    @Override
    public void showAnnouncements(List<AnnouncementEntity> list) {
        // The presenter passes its whole accumulated list, so this replaces the adapter's content
        // rather than appending to it.
        adapter.setEntities(list);
        footerWrapper.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Lets the presenter ignore responses that arrive after the activity has begun finishing.
     */
    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Sets the title, the handler for the create button, and a right-hand image that opens the
        // group-announcement tips dialog.
        titleBar.setTopTitle(getString(R.string.group_announcement));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("groupnotice_set");
                openEditPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTitleRightImageViewVisible(true);
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("groupnotice_tips");
                DialogFactory.createDeptGroupDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The tips dialog is shown automatically only once. The flag is cleared at once, while the
        // dialog appears 300 ms later through the title bar's post.
        if (AppPrefs.isEnabledByKey("Group_Announcement")) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createDeptGroupDialog(AnnouncementListActivity.this, getString(R.string.group_announcement)).show();
                }
            }, 300);
            AppPrefs.clearFlag("Group_Announcement");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AnnouncementListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_list);
        initActionBar(this);
        // Order matters here. readParam runs before initViews because the buttons and the empty
        // view read param. initViews runs before initPresenter because the first load calls
        // showLoading at once, and that uses loadingFooter and footerWrapper.
        readParam();
        initViews();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The presenter's constructor calls this with the presenter itself; nothing is kept here,
     * since initPresenter already holds the reference.
     */
    @Override
    public void onResult(AnnouncementPresenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor and the detail screen both use request code 99, so a RESULT_OK from either
        // reloads the list from the first page.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            presenter.loadAnnouncements(true, param.getGroupId(), "");
        }
    }


    /**
     * Clears the field after dismissing, so a second call, such as the one in onDestroy, does
     * nothing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * This and the lifecycle overrides below only wrap the super call with the monitoring agent's
     * begin and end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AnnouncementListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AnnouncementListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AnnouncementListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AnnouncementListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AnnouncementListActivity.class.getName());
        super.onStop();
    }
}
