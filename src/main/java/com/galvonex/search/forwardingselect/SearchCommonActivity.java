/*
 * Runs a keyword search screen for picking people and groups to forward to. Each edit of the
 * search box stores the trimmed keyword in the shared SearchParam and asks the presenter, which
 * arrives through onResult, to search. Paged results come back through showPagedResults and are
 * appended to SearchResultAdapter. Scrolling to the bottom or an IndexHolder event from the event
 * bus requests further file-only pages. Picked people live in personList, which is seeded from
 * GlobalCache at start and shared with the adapter and SelectedPersonsBar; on finish the selection
 * goes back into GlobalCache and the result intent tells the caller how to use it.
 */
package com.galvonex.search.forwardingselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickHandler;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.base.SearchListView;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.home.model.IndexHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SearchListView so the presenter can push pages, empty states and footer states back
 * into this screen.
 */
@NBSInstrumented
public class SearchCommonActivity extends SwipeBackActivity implements SearchListView {

    private View searchBoxView;
    private View noResultView;
    private EditText searchEdit;
    private TextView cancelButton;
    private ImageView clearButton;
    private ListView listView;
    private TextView searchingText;
    /**
     * One settings object for the search, handed to the adapter, click handler and forwarding bar;
     * its flags are changed in place and then pushed again with applyParam and setParam.
     */
    private SearchParam searchParam;
    private SearchResultAdapter resultAdapter;
    /**
     * Assigned only in onResult. The text watcher, scroll listener and searchMore use it directly,
     * so it has to be set before those fire.
     */
    private SearchBaseView searchPresenter;

    private SearchPresenterImpl searchTask;
    private LoadingFooter footer;
    /**
     * Lets onDestroy call unregisterReceiver only after registerFinishReceiver has got past
     * registration.
     */
    private boolean receiverRegistered = false;

    private SelectedPersonsBar forwardingSelector;//转发列表
    private List<PersonDetail> personList;

    /**
     * The footer is added as a non-selectable footer view and starts as TheEnd, which the scroll
     * listener reads as nothing more to load until a search sets another state.
     */
    private void initFooter() {
        footer = new LoadingFooter(this);
        listView.addFooterView(footer.getView(), null, false);
        footer.setState(LoadingFooter.State.TheEnd);
    }

    /**
     * Reads the caller's SearchParam from the "search_param" extra; without one, builds a default
     * for multi-select forwarding of people and groups with 10 results per page.
     */
    private void initSearchParam() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setMultiSelect(true);
            searchParam.setSelectPersonEnabled(true);
            searchParam.setPageSize(10);
            searchParam.setSelectGroupEnabled(true);
            searchParam.setForwardEnabled(true);
        }
    }

    private void initList() {
        // Any touch on the list hides the soft keyboard; returning false leaves scrolling and item
        // clicks to the list itself.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (KeyboardUtils.isSoftInputShown(SearchCommonActivity.this)) {
                    KeyboardUtils.hideSoftInput(SearchCommonActivity.this);
                }
                return false;
            }
        });
        resultAdapter = new SearchResultAdapter(this, searchParam);
        personList = new ArrayList<>();
        // The instanceof check skips a missing or non-list cached value, and the cache is cleared
        // afterwards so the same selection is not read again by a later screen.
        if (GlobalCache.getInstance().getValue() instanceof List) {
            List list = (List) GlobalCache.getInstance().getValue();
            if (list != null) {
                personList.addAll(list);
            }
        }
        GlobalCache.getInstance().clearValue();
        // The same personList object goes to the adapter here and to SelectedPersonsBar later, so
        // both work on one selection.
        resultAdapter.setPersons(personList);
        listView.setAdapter(resultAdapter);
    }

    private void startSearchTask() {
        // The presenter receives this screen as its view; the handle used for searching is
        // delivered separately through onResult.
        searchTask = new SearchPresenterImpl(this, searchParam);
        searchTask.start();
    }

    private void bindSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a box holding only spaces, such as "  ", stores an empty keyword
                // and takes the reset branch below.
                String searchText = s.toString().trim();
                searchParam.setKeyword(searchText);
                updateListVisibility();
                if (searchText.length() > 0) {
                    searchPresenter.showMessage(searchText);
                } else {
                    // An empty box re-enables all result kinds, hides the status views and empties
                    // the adapter, so the list ends up hidden by the earlier updateListVisibility
                    // or the next one.
                    resetSearchParam();
                    searchingText.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    searchPresenter.setLoadingState(false);
                    resultAdapter.clearResults();
                }
            }
        });
    }

    /**
     * 初始化转发条
     */
    private void initForwardingSelector() {
        // Depends on personList, so it must run after initList.
        forwardingSelector = new SelectedPersonsBar(this, searchParam, personList);
    }

    /**
     * Sets the idle layout: search box and cancel button visible, while the list, no-result view
     * and searching text stay hidden until results arrive.
     */
    private void initViews() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        noResultView = findViewById(R.id.search_common_noresult);
        listView = findViewById(R.id.search_listview);
        searchEdit = findViewById(R.id.txtSearchedit);
        cancelButton = findViewById(R.id.searchBtn);
        clearButton = findViewById(R.id.search_header_clear);
        searchBoxView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        searchingText = findViewById(R.id.tv_searching);
        searchingText.setVisibility(View.GONE);
        initList();
        initFooter();
    }

    /**
     * Turns person, group and file searching back on and pushes the param to presenter and
     * adapter, undoing any narrowing made by searchMore.
     */
    private void resetSearchParam() {
        searchParam.setSearchPerson(true);
        searchParam.setSearchGroup(true);
        searchParam.setSearchFile(true);
        searchPresenter.applyParam(searchParam);
        resultAdapter.setParam(searchParam);
    }

    /**
     * Used when external contacts are included. The server is asked about detail.id; a true answer
     * toggles the selection, false shows a no-permission toast, and a network error shows its
     * message, leaving the selection as it was in both cases.
     */
    private void checkSubPersonAndSelect(final PersonDetail detail, final boolean select) {
        IsSubPersonRequest request = new IsSubPersonRequest(new Response.Callback2<Boolean>() {
            @Override
            protected void onError(NetworkException error) {
                Toast.makeText(SearchCommonActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(Boolean result) {
                if (result) {
                    forwardingSelector.togglePerson(detail, select);
                } else {
                    Toast.makeText(SearchCommonActivity.this, SearchCommonActivity.this.getString(R.string.contact_error_concern_no_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.setPersonId(detail.id);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void registerFinishReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("please_finish_yourself");
        // If registration throws, the flag below stays false and onDestroy skips unregistering.
        registerReceiver(finishReceiver, iFilter);
        receiverRegistered = true;
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("please_finish_yourself".equals(action)) {
                // A second broadcast while the screen is already closing is ignored.
                if (isFinishing()) {
                    return;
                }
                // finish() is overridden to call finish(false), which sets the result again from
                // the current selection, so the final result is decided there.
                SearchCommonActivity.this.setResult(RESULT_OK);
                SearchCommonActivity.this.finish();
            }
        }
    };

    protected void bindListeners() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false lets the EditText still handle
                // the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isSoftInputShown(SearchCommonActivity.this)) {
                        KeyboardUtils.hideSoftInput(SearchCommonActivity.this);
                    }
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging when all results are shown, when offline, or while the footer is
                // Loading or TheEnd.
                if (searchParam.getShowAll()) return;
                if (!NetworkUtils.isNetworkAvailable()) return;
                if (searchParam == null) return;
                if (footer.getState() == LoadingFooter.State.Loading
                        || footer.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Loads more when the last visible row reaches the end, the list has real rows and
                // at least 10 entries (getCount includes header and footer views). Example:
                // firstVisibleItem 5 plus visibleItemCount 7 reaches totalItemCount 12 and
                // triggers; a total of 1, only the footer, does not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && listView.getCount() >= 10) {
                    // 加载更多时只加载文件条目
                    SearchFileCondition condition = new SearchFileCondition(searchParam.getQuery());
                    searchPresenter.showFile(condition);
                    // Setting Loading at once makes the following scroll callbacks return early
                    // until setFooterState changes it.
                    footer.setState(LoadingFooter.State.Loading);
                }
            }
        });
        SearchResultClickHandler resultClickHandler = new SearchResultClickHandler(this, resultAdapter, searchParam);
        listView.setOnItemClickListener(resultClickHandler);
    }

    public void refreshAdapter() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without external contacts the toggle is immediate; with them it waits for the server check.
     * Calls made before initForwardingSelector has run are dropped.
     */
    public void selectPerson(PersonDetail detail, boolean select) {
        if (forwardingSelector != null) {
            if (searchParam == null || !searchParam.getIncludeExternal()) {
                forwardingSelector.togglePerson(detail, select);
            } else {
                checkSubPersonAndSelect(detail, select);
            }

        }
    }

    public void updateSearchList(List<String> names) {
        if (resultAdapter != null) {
            resultAdapter.setNames(names);
        }
    }

    @Override
    public void onResult(SearchBaseView searchBaseView) {
        searchPresenter = searchBaseView;
    }

    /**
     * The list is shown only while the adapter holds at least one item.
     */
    protected void updateListVisibility() {
        if (resultAdapter != null && resultAdapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // Back and cancel both land here and leave without confirming.
        finish(false);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        // Footer updates that arrive after finishing, or in show-all mode where paging is off, are
        // dropped.
        if (isFinishing()) {
            return;
        }
        if (footer == null || searchParam.getShowAll()) {
            return;
        }
        footer.setState(state);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: searchParam must exist before initViews builds the adapter,
        // initList creates personList before SelectedPersonsBar takes it, and the listeners need
        // the views and adapter in place.
        NBSTraceEngine.startTracing(SearchCommonActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_common);
        initSearchParam();
        initViews();
        bindListeners();
        bindSearchTextWatcher();
        startSearchTask();
        initForwardingSelector();
        registerFinishReceiver();
        // Opens the keyboard 350 ms after creation so the user can type straight away.
        MainHandler2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(SearchCommonActivity.this);
            }
        }, 350);
        // Subscribes searchMore to IndexHolder events on the main thread; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.setLoadingState(true);
        }
        if (receiverRegistered) {
            // A failing unregister is swallowed, and the flag is cleared either way.
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
        }
        receiverRegistered = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtils.isSoftInputShown(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Clear empties the text, which makes the watcher run its reset branch; cancel goes
            // through finish(false).
            switch (v.getId()) {
                case R.id.search_header_clear:
                    searchEdit.setText("");
                    break;
                case R.id.searchBtn:
                    finish();
                    break;

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    /**
     * Synchronized on the activity, so overlapping deliveries append one after another. An empty
     * page shows the no-result view only when the adapter is already empty, so earlier pages stay
     * visible.
     */
    @Override
    public synchronized void showPagedResults(int type, List<SearchInfo> results,
                                              String query, boolean isLocal) {
        if (isFinishing() || resultAdapter == null) {
            return;
        }
        searchingText.setVisibility(View.GONE);
        if (results == null || results.size() <= 0) {

            if (resultAdapter.getCount() <= 0) {
                noResultView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            return;
        }

        resultAdapter.appendResults(results, false);

        // Duplicate-person cleanup runs only while fewer than 30 items are held, for example after
        // a first page of 10 but not once 30 have been appended.
        if (resultAdapter.getCount() < 30) {
            SearchResultHelper.removeFirstDuplicatePerson(resultAdapter.getItems());
        }

        // 过滤已经选择的条目
        if (searchParam.getShowOrg()) {
            SearchResultHelper.removeExistingGroups(resultAdapter.getItems(), personList);
        }
        resultAdapter.notifyDataSetChanged();
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Results are handled only through showPagedResults; this callback does nothing.
     */
    @Override
    public void showResults(List<SearchInfo> results, String query) {
    }


    /**
     * Index 0 narrows the search to people, 1 to groups and 3 to files; any other index keeps the
     * current flags. The param is pushed to presenter and adapter before the request for the
     * current query, and clearing the box restores all three kinds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(IndexHolder indexHolder) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (indexHolder.index) {
            case 0:
                searchParam.setSearchPerson(true);
                searchParam.setSearchGroup(false);
                searchParam.setSearchFile(false);
                break;
            case 1:
                searchParam.setSearchPerson(false);
                searchParam.setSearchGroup(true);
                searchParam.setSearchFile(false);
                break;
            case 3:
                searchParam.setSearchPerson(false);
                searchParam.setSearchGroup(false);
                searchParam.setSearchFile(true);
            default:
                break;
        }
        searchPresenter.applyParam(searchParam);
        resultAdapter.setParam(searchParam);
        SearchFileCondition condition = new SearchFileCondition(searchParam.getQuery());
        searchPresenter.showFile(condition);
    }

    @Override
    public void showEmpty() {
        // The visibility changes are posted to each view's queue, while the adapter is cleared and
        // the list scrolled to the top right away.
        searchingText.post(new Runnable() {
            @Override
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
            }
        });
        noResultView.post(new Runnable() {
            @Override
            public void run() {
                noResultView.setVisibility(View.GONE);
            }
        });
        resultAdapter.clearResults();
        listView.setSelection(0);
        // In show-all mode the footer is left alone, matching setFooterState.
        if (!searchParam.getShowAll()) {
            footer.setState(LoadingFooter.State.Loading);
        }
    }

    /**
     * Calls super.finish directly, so the caller's intent is kept and finish(false) does not write
     * the selection to GlobalCache.
     */
    public void finishWithIntent(Intent intent) {
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * In department mode without tags the selection always goes to GlobalCache. Unconfirmed, the
     * caller gets an empty intent. Confirmed, it gets a flag for external contacts or a
     * multi-forward intent built from the param's result intent.
     */
    public void finish(boolean confirm) {
        if (searchParam != null && searchParam.getShowDept() && !searchParam.getShowTag()) {
            Intent intent = new Intent();
            if (forwardingSelector != null) {
                GlobalCache.getInstance().setValue(forwardingSelector.getPersons());
            }
            if (confirm) {
                //若是对外身份人员，则只回传数据，不触发发送
                if (searchParam.getIncludeExternal()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    // Replaces the empty intent, so only the built forwarding intent is returned.
                    intent = ActivityIntentTools.buildMultiForwardIntent(this, searchParam.getResultIntent());
                }
            }
            //选中数据通过GlobalCache传输
            setResult(RESULT_OK, intent);
        } else if (forwardingSelector != null && !CollectionUtils2.isEmpty(forwardingSelector.getPersons())) {
            // Outside department mode the cache is written only for a non-empty selection, and
            // selectGroups tells the caller to read it.
            GlobalCache.getInstance().setValue(forwardingSelector.getPersons());
            Intent intent = new Intent();
            intent.putExtra("selectGroups", true);
            setResult(RESULT_OK, intent);
        } else {
            // Nothing selected: plain RESULT_OK with no intent and no cache write.
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only add tracing hooks around the default
        // behavior.
        NBSActionInstrumentation.onKeyDownAction(keyCode,SearchCommonActivity.class.getName() );
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SearchCommonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchCommonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchCommonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchCommonActivity.class.getName());
        super.onStop();

    }
}
