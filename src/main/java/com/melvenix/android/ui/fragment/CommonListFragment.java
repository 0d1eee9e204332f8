/*
 * Abstract list screen that pairs a ListView, backed by a subclass-supplied CursorAdapter, with a
 * cursor Loader, pull-to-refresh and a paging footer. onCreateView inflates the shared layout,
 * fills the ViewStub with the subclass's empty layout, and calls initViews and then initAdapter
 * before wiring the adapter, footer and listeners. onActivityCreated starts loader 0, whose cursor
 * comes from dataHelper and lands in onLoadFinished. Pulling down calls fetchData(true), scrolling
 * to the end calls fetchData(false), and finishLoading returns the spinner and footer to their
 * resting states. Lifecycle events are forwarded to viewModel when one is set.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.DataListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 负责列表的分页、显示及点击事件的业务处理（还可定义下拉刷新、加载效果及处理等）
 */
@NBSInstrumented
public abstract class CommonListFragment extends KDBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 数据列表的视图类
     */
    protected ListView listView;
    /**
     * 列表空时的标识符
     */
    protected TextView emptyTextView;
    /**
     * Source of pull-down refreshes; its refreshing state also blocks scroll paging in onScroll.
     */
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Its state decides whether scrolling may request another page: Loading and TheEnd both
     * suppress it.
     */
    private LoadingFooter loadingFooter;// 底部加载条
    protected View rootView;// 本类布局文件的根view
    private ViewStub viewStub;
    protected DataListView viewModel = null;// 列表的事件及业务处理类（抽象接口）
    /**
     * Must be assigned before onActivityCreated, because initLoader there calls onCreateLoader,
     * which uses it without a null check.
     */
    protected AbstractDataHelper dataHelper = null;// 列表的数据取值类（具体实现类）
    /**
     * Assigned by initAdapter. onLoadFinished, onLoaderReset, both click handlers and onScroll all
     * use it without a null check.
     */
    protected CursorAdapter cursorAdapter;// 列表视图类的数据适配类

    /**
     * 列表显示页的初始化方法
     */
    public abstract void initViews(View v);

    /**
     * 获取列表的空布局展示ID
     */
    public abstract int getViewStubLayoutId();

    /**
     * 展示列表空情况
     *
     * @param isEmpty
     */
    public abstract void updateEmptyState(boolean isEmpty);

    /**
     * 初始化 ListView 的 CursorAdapter数据适配类
     */
    public abstract void initAdapter();

    /**
     * 读取传入的参数
     *
     * @param savedInstanceState
     */
    public abstract void readArguments(Bundle savedInstanceState);

    /**
     * 分页加载新的数据
     *
     * @param isRefresh
     */
    public void fetchData(boolean isRefresh) {
        // In this class fetching only switches on an indicator. True shows the pull-to-refresh
        // spinner; false puts the footer in Loading, which also stops onScroll from asking for
        // another page until finishLoading changes it.
        showLoadingState(isRefresh);
    }

    // 判断数据列表若为空时的展示
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor swaps in the new cursor and closes the previous one; a null cursor or one
        // with zero rows reports the empty state.
        cursorAdapter.changeCursor(data);
        updateEmptyState(data == null || data.getCount() <= 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaching the cursor keeps the adapter from reading one the loader is about to close.
        cursorAdapter.changeCursor(null);
    }

    /**
     * 数据加载成功の状态修改
     *
     * @param isPullToRefresh
     * @param isLoadMore
     * @param hasMoreData
     */
    public void finishLoading(boolean isPullToRefresh, boolean isLoadMore,
                              boolean hasMoreData) {
        // After a pull-to-refresh the spinner stops at once. The footer changes immediately too,
        // but only when the call also covers a load-more; otherwise the footer is left as it was.
        if (isPullToRefresh) {
            pullToRefreshLayout.setRefreshComplete();

            if (isLoadMore) {
                if (hasMoreData) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            // Without pull-to-refresh the footer changes through setStateDelayed with 3000, so
            // Loading stays in place until then and paging remains blocked. For example,
            // finishLoading(false, true, false) ends in TheEnd, after which onScroll never fetches
            // again until the state is changed.
            if (isLoadMore) {
                if (hasMoreData) {
                    loadingFooter.setStateDelayed(
                            LoadingFooter.State.Idle, 3000);
                } else {
                    loadingFooter.setStateDelayed(
                            LoadingFooter.State.TheEnd, 3000);
                }
            } else {
                // A finish that is neither a refresh nor a load-more still returns the footer to
                // Idle.
                loadingFooter.setStateDelayed(LoadingFooter.State.Idle,
                        3000);
            }
        }
    }

    /*
     * 设置 loading状态
     */
    public void showLoadingState(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshLayout.setRefreshing(true);
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no arguments; initLoader reuses an existing loader with that id, so a
        // recreated view gets the current cursor rather than a fresh query.
        getLoaderManager().initLoader(0, null, this);

        if (viewModel != null) {
            viewModel.onActivityCreated();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (viewModel != null) {
            viewModel.onAttach();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onActivityCreated, so whatever it sets is ready for the
        // views and the loader. onAttach has already passed, though, so a viewModel set here
        // misses its onAttach call.
        readArguments(savedInstanceState);

        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment", container);
        View view = inflater.inflate(R.layout.fag_common_fragment, container,
                false);

        if (viewModel != null) {
            viewModel.onCreateView();
        }

        // The stub is filled with the subclass layout before initViews, so initViews can look up
        // views from that layout in the inflated tree.
        viewStub = (ViewStub) view.findViewById(R.id.common_viewstub);
        viewStub.setLayoutResource(getViewStubLayoutId());
        viewStub.inflate();

        initViews(view);

        listView = (ListView) view.findViewById(R.id.common_listView);
        loadingFooter = new LoadingFooter(getActivity());

        // Called once listView and the footer exist but before setAdapter, so it must leave
        // cursorAdapter non-null.
        initAdapter();

        // The footer is added before setAdapter because older platform ListViews accept footers
        // only in that order.
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(cursorAdapter);
        pullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.common_ptr_layout);
        pullToRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Header views shift positions, so the header count is subtracted before asking
                // the adapter. CursorAdapter.getItem returns the cursor moved to that row.
                if (viewModel != null) {
                    viewModel
                            .onListItemClick(
                                    position,
                                    cursorAdapter
                                            .getItem(position
                                                    - listView
                                                    .getHeaderViewsCount()));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (viewModel != null) {
                    // The long press is consumed only when the view model reports the row as
                    // swipeable; without a view model it is never consumed.
                    return viewModel
                            .isItemSwipeable(
                                    position,
                                    cursorAdapter
                                            .getItem(position
                                                    - listView
                                                    .getHeaderViewsCount()));
                }

                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrol) {
                // empty
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // No new page is requested while one is loading, after the end was reached, or
                // during a pull-to-refresh.
                if ((loadingFooter.getState() == LoadingFooter.State.Loading)
                        || (loadingFooter.getState() == LoadingFooter.State.TheEnd)
                        || pullToRefreshLayout.isRefreshing()) {
                    return;
                }

                // Paging fires when the last visible row reaches the end, the list holds more than
                // headers and footers, and the adapter has data. With no header, one footer and 20
                // rows, totalItemCount is 21, and firstVisibleItem 12 plus 9 visible gives 21, so
                // fetchData(false) runs. An empty adapter gives a total of 1, equal to the header
                // plus footer count, so nothing is fetched.
                if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
                        && (totalItemCount != 0)
                        && (totalItemCount != (listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount()))
                        && (cursorAdapter.getCount() > 0)) {
                    fetchData(false);
                }
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment");
        return view;
    }

    /**
     * Each remaining lifecycle override calls the superclass, then forwards the event to viewModel
     * when it is set, with NetworkBench hooks around some of the superclass calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewModel != null) {
            viewModel.onDestroyView();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();

        if (viewModel != null) {
            viewModel.onPause();
        }
    }

    @Override
    public void onRefresh() {
        fetchData(true);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment");
        super.onResume();

        if (viewModel != null) {
            viewModel.onResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment");
        super.onStart();

        if (viewModel != null) {
            viewModel.onStart();
        }
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.melvenix.android.ui.fragment.CommonListFragment");
    }

    @Override
    public void onStop() {
        super.onStop();

        if (viewModel != null) {
            viewModel.onStop();
        }
    }

}
