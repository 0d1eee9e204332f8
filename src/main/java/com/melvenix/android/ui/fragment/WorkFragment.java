package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.TodoMessageDao;
import com.melvenix.android.data.Category;
import com.melvenix.android.data.Category.Todo;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.request.OkHttpNormalGetRequest;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ListScrollUtils;
import com.melvenix.android.ui.adapter.WorkAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.PagingParamsUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;

import java.util.HashMap;

@SuppressLint("ValidFragment")
@NBSInstrumented
public class WorkFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener {

    private ListView listView;
    private WorkAdapter adapter;

    private LoadingFooter footer;
    TodoMessageDao todoDao;
    PullToRefreshLayout refreshLayout;
    /**
     * Paging cursor for the next page, holding the last item's update time as a string. It is set
     * from the loader's last row and from each saved response, and stays empty until one of these
     * arrives.
     */
    String maxId = "";
    private View noTaskView = null;
    private TextView createTaskText;
    private Category category;


    /**
     * Marks the list as complete so the scroll listener stops requesting pages. It is called when
     * a page comes back short or a page request fails.
     */
    final void setFooterTheEnd() {
        footer.setState(LoadingFooter.State.TheEnd);
    }

    /**
     * Asks the footer for Idle through setStateDelayed with 3000 instead of setting it at once.
     * Idle is the only footer state, besides the other non-loading ones, in which onScroll may
     * request another page.
     */
    final void setFooterIdle() {
        footer.setStateDelayed(LoadingFooter.State.Idle, 3000);
    }

    /**
     * A null paging marks a refresh, which later tells the callback to replace the stored items
     * and end the pull-to-refresh. A non-null paging is a next-page request. The category picks
     * the status sent to the server, and any category other than DONE or IGNORE, including none,
     * sends undo.
     */
    private void loadTodos(Paging paging) {
        boolean refresh = paging == null;
        // Hides the empty view while the request runs; onLoadFinished shows it again if the stored
        // list turns out empty.
        noTaskView.setVisibility(View.GONE);
        String status;
        if (category == Todo.DONE) {
            status = "done";
        } else if (category == Todo.IGNORE) {
            status = "ignore";
        } else {
            status = "undo";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        PagingParamsUtil.addTimeParams(paging, params);

        OkHttpNormalGetRequest request = new OkHttpNormalGetRequest("/todo/list.json", new WorkListCallback(this, refresh));
        request.setParams(params);
        NetworkManager.getInstance().execute(request);
    }

    /**
     * Reloads from the first page. The spinner it turns on is cleared by the callback or the save
     * task when the request ends.
     */
    private void refreshList() {
        refreshLayout.setRefreshing(true);
        loadTodos(null);
        //添加通知
        BusProvider.post(new TodoRefreshEvent());
    }

    /**
     * Puts the footer into Loading before sending the request, so onScroll ignores further scroll
     * events until the response changes the footer state.
     */
    private void loadNextPage(String maxId) {
        showFooterLoading();
        Paging paging = new Paging();
        paging.setMaxId(maxId);
        loadTodos(paging);
    }

    /**
     * The category travels by name in the arguments and is read back by readCategoryArgument in
     * onCreateView.
     */
    public static WorkFragment newInstance(Todo category) {
        WorkFragment fragment = new WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WORK_CATEGORY", category.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When the key is absent, category stays null, which loadTodos treats as the undo status.
     */
    private void readCategoryArgument() {
        Bundle bundle = getArguments();
        if (null != bundle.getString("WORK_CATEGORY")) {
            category = Todo.valueOf(bundle.getString("WORK_CATEGORY"));
        }
    }

    private void showFooterLoading() {
        this.footer.setState(LoadingFooter.State.Loading);
    }


    @Override
    public void scrollToTopAndRefresh(Activity activity) {
        ListScrollUtils.scrollToTop(listView);
        // Starts a refresh only when none is already running, so repeated calls don't stack
        // requests.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            refreshList();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            noTaskView.setVisibility(View.VISIBLE);
        } else {
            adapter.changeCursor(cursor);
            if (cursor.getCount() == 0) {
                noTaskView.setVisibility(View.VISIBLE);
            } else {
                noTaskView.setVisibility(View.GONE);
                // Example: if the last row's update date is 5000 in epoch time, maxId becomes
                // "5000" and the next page request passes it as the max id.
                if (cursor.moveToLast()) {
                    TodoMessage todo = TodoMessage.fromCursor(cursor);
                    if (todo != null && todo.getUpdateDate() != null)
                        maxId = "" + todo.getUpdateDate().getTime();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        startActivity(new Intent(getActivity(), CreateTaskFragment.class));
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The only loader is id 0 from initLoader; its cursor comes from the DAO built for this
        // fragment's category.
        return todoDao.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(WorkFragment.class.getName(),
                "com.melvenix.android.ui.fragment.WorkFragment", container);
        View view = inflater.inflate(R.layout.fag_work, container, false);
        // Must run before the DAO and adapter below are built, since both take the category.
        readCategoryArgument();
        listView = (ListView) view.findViewById(com.aldemex.vvsdk.R.id.listView);
        this.todoDao = new TodoMessageDao(MelvenixApplication.getAppContext(), category);

        this.footer = new LoadingFooter(getActivity());
        this.adapter = new WorkAdapter(getActivity(), category);
        View header = inflater.inflate(R.layout.fag_timeline_item_null_header, null);
        // The header and footer count toward totalItemCount in onScroll, which subtracts them to
        // tell an empty list from a filled one.
        listView.addHeaderView(header);
        listView.addFooterView(footer.getView());
        listView.setAdapter(adapter);

        getLoaderManager().initLoader(0, null, this);
        noTaskView = view.findViewById(R.id.fag_notask_view);
        noTaskView.setVisibility(View.GONE);
        createTaskText = (TextView) noTaskView.findViewById(R.id.tv_createtask);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        refreshLayout.setOnRefreshListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No new page is requested while one is loading, after the last page, or during a
                // refresh.
                if (footer.getState() == LoadingFooter.State.Loading
                        || footer.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // Example: one header, 20 rows and the footer give a totalItemCount of 22; with
                // firstVisibleItem 15 and 7 visible, 15 + 7 >= 22, so the next page loads. With
                // only the header and footer present (total 2), nothing loads.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount())
                        && adapter.getCount() > 0) {
                    loadNextPage(maxId);
                }
            }
        });
        createTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Delegates to the right button in the host activity's title bar instead of
                // opening a screen here.
                getActivity().findViewById(R.id.titlebar_root_ll).findViewById(R.id.btn_right).performClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Runs last because loadTodos touches noTaskView and refreshLayout, which are only
        // assigned above.
        refreshList();
        NBSFragmentSession.fragmentOnCreateViewEnd(WorkFragment.class.getName(),
                "com.melvenix.android.ui.fragment.WorkFragment");
        return view;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter once the loader's data is no longer available.
        adapter.changeCursor(null);
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls in these lifecycle methods wrap each super call and don't
        // affect the list logic.
        NBSTraceEngine.startTracingInFragment(WorkFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(WorkFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(WorkFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(WorkFragment.class.getName(), "com.melvenix.android.ui.fragment.WorkFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(WorkFragment.class.getName(), "com.melvenix.android.ui.fragment.WorkFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(WorkFragment.class.getName(), "com.melvenix.android.ui.fragment.WorkFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(WorkFragment.class.getName(), "com.melvenix.android.ui.fragment.WorkFragment");
    }
}
