/*
 * Shows a paged list of search results for the SearchParam passed under "search_param", with the
 * param's keyword as the title. onCreate reads the param, or shows a toast and finishes if it is
 * missing. It then builds the views, adapter and footer, starts a SearchPresenterImpl and requests
 * a page through loadMore. The presenter hands itself back through onResult, and loadMore calls
 * showFile on it. Pages arrive in showPagedResults and are appended. The LoadingFooter state
 * decides whether the scroll listener may ask for more. Lifecycle and input methods also report to
 * the NBS instrumentation.
 */
package com.galvonex.search.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.GlobalCache;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickHandler;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.base.SearchListView;
import com.galvonex.search.file.SearchFileCondition;

import java.util.List;

/**
 * 搜索-群内搜索-更多界面
 */
@NBSInstrumented
public class SearchGroupChatRecordMoreActivity extends SwipeBackActivity implements
        SearchListView {
    private ListView listView;
    /**
     * Set only by the onResult callback; null until the presenter delivers it.
     */
    private SearchBaseView presenter;
    private SearchParam searchParam;
    private SearchResultAdapter adapter;

    private SearchPresenterImpl searchTask;
    /**
     * Its state also gates paging: while it is Loading or TheEnd, scrolling triggers no new
     * request.
     */
    private LoadingFooter footer;

    private View noResultView;

    /**
     * Only back_layout finishes the activity. Any other view using this listener, such as
     * search_common_content, passes through the switch with no effect.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v,this);
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Added as a non-selectable footer. It starts at TheEnd, so scrolling cannot load until a
     * later state change.
     */
    private void addLoadingFooter() {
        footer = new LoadingFooter(this);
        listView.addFooterView(footer.getView(), null, false);
        footer.setState(LoadingFooter.State.TheEnd);
    }

    private void readSearchParam() {
        Intent intent = getIntent();
        // finish() does not end onCreate, so the caller must check searchParam again before
        // touching views.
        searchParam = intent.getParcelableExtra("search_param");
        if (searchParam == null) {
            Toast.makeText(this, R.string.search_tips_ext1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupAdapter() {
        adapter = new SearchResultAdapter(this, searchParam);
        // The shared GlobalCache values are cleared each time a new adapter is attached.
        GlobalCache.getInstance().clearValue();
        listView.setAdapter(adapter);
    }

    private void startSearch() {
        searchTask = new SearchPresenterImpl(this, searchParam);
        searchTask.start();
    }

    private void initViews() {
        noResultView = findViewById(R.id.search_common_noresult);
        listView = (ListView) findViewById(R.id.search_listview);
        RelativeLayout backWidget = (RelativeLayout) findViewById(R.id.back_layout);
        backWidget.setOnClickListener(backClickListener);

        TextView titleTv = (TextView) findViewById(R.id.group_title);
        titleTv.setText(searchParam.getKeyword());
        // The list and the no-result view both stay hidden until a page arrives or
        // updateListVisibility decides.
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        setupAdapter();
        addLoadingFooter();
    }

    /**
     * With an empty scene, the condition carries only the query; otherwise it uses the
     * four-argument form with two empty strings and true.
     */
    private void loadMore() {
        SearchFileCondition condition;
        if (TextUtils.isEmpty(searchParam.getScene()))
            condition = new SearchFileCondition(searchParam.getQuery());
        else {
            condition = new SearchFileCondition(searchParam.getQuery(), "", "", true);
        }
        presenter.showFile(condition);
        // Setting Loading right after the request stops the scroll listener from firing a
        // duplicate until setFooterState changes it.
        footer.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        // Late callbacks after finishing are ignored. The null check covers the case where
        // initViews never ran.
        if (isFinishing()){
            return;
        }
        if(null!=footer){
            footer.setState(state);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchGroupChatRecordMoreActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_groupmsgs_more);
        readSearchParam();
        if (searchParam == null) {
            // the activity is already finishing, the views need the search param
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initViews();
        setupListeners();

        // The presenter starts before the first page is requested, since loadMore depends on the
        // presenter returned through onResult.
        startSearch();
        // On create the adapter is still empty, so unless showMore is set the list is hidden here.
        updateListVisibility();

        loadMore();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResult(SearchBaseView presenter) {
        // Kept for later loadMore calls.
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<SearchInfo> results, String keyword) {
        // do nothing
    }

    @Override
    public synchronized void showPagedResults(int currentPage, List<SearchInfo> results, String keyword, boolean hasMore) {
        if (isFinishing()){
            return;
        }
        if (adapter != null && results != null) {
            adapter.appendResults(results, true);
            if (adapter.getCount() <= 0) {
                noResultView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showEmpty() {
        adapter.clearResults();
        listView.setSelection(0);
        footer.setState(LoadingFooter.State.Loading);
    }

    protected void setupListeners() {
        findViewById(R.id.search_common_content).setOnClickListener(backClickListener);
        // A load needs, in order: a connection, a param, a footer neither Loading nor TheEnd, the
        // last item visible, real rows beyond headers and footers, and at least 10 items.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (!NetworkUtils.isConnected()) {
                    return;
                }

                if (searchParam == null) {
                    return;
                }

                if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // Returns unless the last item is on screen, e.g. first 3 plus 8 visible reaches a
                // total of 11.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                if (totalItemCount == 0
                        || totalItemCount == (listView.getHeaderViewsCount() + listView
                        .getFooterViewsCount())) {
                    return;
                }

                // ListView.getCount includes header and footer views, so 9 result rows plus the
                // footer already make 10.
                if (listView.getCount() >= 10) {
                    loadMore();
                }
            }
        });
        // Clicks are handled with the same adapter and param that the list shows.
        SearchResultClickHandler listener = new SearchResultClickHandler(this, adapter,
                searchParam);
        listView.setOnItemClickListener(listener);

    }

    protected void updateListVisibility() {
        // When showMore is set, visibility is left to showPagedResults.
        if (searchParam.getShowMore()) {
            return;
        }

        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are reported to the instrumentation before the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchGroupChatRecordMoreActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // The restart, resume and start overrides each wrap the super call with instrumentation
        // begin and end markers.
        NBSAppInstrumentation.activityRestartBeginIns(SearchGroupChatRecordMoreActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchGroupChatRecordMoreActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchGroupChatRecordMoreActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported to the application state monitor before the default handling.
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchGroupChatRecordMoreActivity.class.getName());
        super.onStop();
    }
}
