/*
 * Searches for addresses near a location supplied by the launching intent, shows them page by page
 * in a list, and hands the tapped address back to the caller as the activity result. Each keyword
 * change or IME action resets to page 1 and starts a fresh search, while scrolling near the bottom
 * requests the next page. The searcher callback replaces the shared locations list and total count
 * and sets the loading footer's state. That footer state then decides whether later scroll events
 * may load more. onCreate must build the views and footer before the listeners and adapter use
 * them.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.NearbyAddressSearcher;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchLocationActivity extends SwipeBackActivity {
    /**
     * Highlighted row, re-applied to the adapter after every load; set to the tapped position just
     * before returning.
     */
    private int selectedIndex = 0;
    /**
     * Centre of the search, read from the intent in initAdapter and passed unchanged to every
     * fetch.
     */
    private KDLocation searchLocation;
    private String keyword = "";//搜索关键字
    /**
     * One-based page number: set back to 1 for a new keyword and incremented by loadNextPage.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Together with pageSize, scrolling triggers a load once the visible rows reach within
     * pageSize - preloadThreshold = 7 rows of the end.
     */
    private int preloadThreshold = 3;
    private SelectLocationAddressAdapter adapter;
    /**
     * Replaced wholesale by each successful callback; item clicks index into it, so it must match
     * what the adapter shows.
     */
    private List<KDLocation> locations = new ArrayList<>();
    private NearbyAddressSearcher locationSearcher;
    /**
     * Total match count reported by the searcher; paging stops once the adapter holds this many
     * rows.
     */
    private int totalCount = 0;
    private EditText searchEdit;
    private TextView searchButton;
    private ListView listView;
    private TextView emptyView;
    private LoadingFooter loadingFooter;
    private ImageView clearButton;

    /**
     * With an empty keyword it only shows a toast and returns, leaving the footer state as it was.
     * Otherwise the footer goes to Loading, which blocks scroll-triggered loads until a callback
     * changes it. shouldResetList is forwarded to the searcher.
     */
    private void loadLocations(KDLocation location, boolean shouldResetList) {
        if (StringUtils2.isEmpty(keyword)) {
            ToastUtils2.showShortToast(SearchLocationActivity.this, getString(R.string.ext_154));
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        locationSearcher.fetchNearbyAddresses(location, keyword, pageIndex, pageSize, shouldResetList);
    }

    /**
     * 最开始就是要初始化这个searcher的回调，用来加载页面
     */
    private void initSearcher() {
        //初始化searcher
        locationSearcher = new NearbyAddressSearcher(this, new NearbyAddressSearcher.NearbySearchCallback() {
            @Override
            public void onAddressesLoaded(int count, List<KDLocation> locationList, int liststate) {
                // Skips all view updates once the activity is finishing.
                if (MessageTextUtils.isActivityFinishing(SearchLocationActivity.this))
                    return;

                totalCount = count;
                locations = locationList;

                // For liststate 0 the footer returns to Idle so scrolling can load again, unless
                // the list already holds totalCount rows, e.g. count 25 with 25 rows ends with
                // TheEnd. A null list leaves it Idle.
                if (liststate == 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (locations != null && locations.size() >= totalCount) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else if (liststate == 1) {
                    if (locations != null && !locations.isEmpty()) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // Every successful load shows the list again, undoing the empty view a failure may
                // have shown.
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                adapter.setLocations(locations);
                adapter.setSelectedIndex(selectedIndex);
            }

            @Override
            public void onLocationFailed(int errorCode, String errMsg, int listState) {

            }

            @Override
            public void onFailure(int statusCode, String responseBody, int listState) {
                if (MessageTextUtils.isActivityFinishing(SearchLocationActivity.this))
                    return;

                // TheEnd stops further scroll loads after any failure; with listState 1 the list
                // is swapped for the empty-results view.
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                if (listState == 0) {
                    loadingFooter.setText(getString(R.string.ext_155));
                } else if (listState == 1) {
                    loadingFooter.setText("");
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 初始化列表
     */
    private void initAdapter() {
        // Read here, before any user input can start a search, so searches get the intent's
        // location; it is null if the extra is absent.
        searchLocation = (KDLocation) getIntent().getSerializableExtra("search_location_key");

        adapter = new SelectLocationAddressAdapter(this);
        adapter.setSelectedIndex(selectedIndex);
        // The guard keeps the footer from being added twice. Adding it before setAdapter is what
        // older ListView versions require. Passing false makes the footer row unselectable.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(loadingFooter.getView(), null, false);
        }
        listView.setAdapter(adapter);
    }

    /**
     * 加载下一页的操作
     */
    private void loadNextPage() {
        // Switching to Loading before the fetch keeps the repeated onScroll calls of one fling
        // from requesting the same page again.
        loadingFooter.setState(LoadingFooter.State.Loading);
        pageIndex++;
        loadLocations(searchLocation, false);
    }

    public void findViews() {
        searchEdit = (EditText) this.findViewById(R.id.txtSearchedit);
        searchButton = (TextView) this.findViewById(R.id.searchBtn);
        // The button next to the search box is relabelled as cancel; its click just finishes.
        searchButton.setText(R.string.btn_cancel);
        listView = (ListView) this.findViewById(R.id.search_location_lv);
        emptyView = (TextView) this.findViewById(R.id.tv_no_location);
        clearButton = (ImageView) this.findViewById(R.id.search_header_clear);
    }

    public void initLoadingFooter() {
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
    }


    /**
     * The chosen location goes back under the forresult key with RESULT_OK, and the activity
     * closes.
     */
    public void returnResult(KDLocation selectedLocation) {
        Intent intent = new Intent();
        intent.putExtra("search_location_forresult_key", selectedLocation);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The inherited title bar is set up by the base class, then hidden.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchLocationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_location);
        setupActionBar(this);
        // Order matters: findViews supplies the views that initListeners and initAdapter use.
        // initLoadingFooter must run before initAdapter adds its view, and before any callback
        // touches it.
        initSearcher();
        findViews();
        initLoadingFooter();
        initListeners();
        initAdapter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void initListeners() {
        //点击搜索结果的监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions at or past the list size, such as the footer row, are ignored.
                if (position < locations.size()) {
                    selectedIndex = position;
                    adapter.setSelectedIndex(position);
                    MessageTextUtils.hideKeyboard(SearchLocationActivity.this);
                    returnResult(locations.get(position));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        //取消键
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //点击IME上的搜索键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                //点击搜索键的话直接刷列表就行了
                keyword = searchEdit.getText().toString();
                pageIndex = 1;
                loadLocations(searchLocation, true);
                MessageTextUtils.hideKeyboard(SearchLocationActivity.this);
                return true;
            }
        });
        //文本框内容改变的时候叉号的显示与搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves text runs a fresh page-1 search. Emptying the box only
                // hides the clear button and starts no search.
                String content = searchEdit.getText().toString();
                if (content != null && content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    //每次有内容变更的时候也可以进行触发搜索
                    keyword = searchEdit.getText().toString();
                    pageIndex = 1;
                    loadLocations(searchLocation, true);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //清空文本框按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires onTextChanged, which hides the clear button.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //设置滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 正在加载或已经到最底部时不再加载
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // Example: 10 rows plus the footer give totalItemCount 11, so the threshold is 11
                // - 7 = 4. Showing rows 0-3 (first 0, count 4) already qualifies.
                boolean shouldLoadNextPage = firstVisibleItem + visibleItemCount >= totalItemCount - (pageSize - preloadThreshold);
                if (!shouldLoadNextPage) {
                    return;
                }

                // Skips lists that have no rows or only header and footer rows, so an empty result
                // never pages. A full adapter also stops, even if the footer is not yet TheEnd.
                if (totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    if (adapter.getCount() >= totalCount) {
                        return;
                    }
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchLocationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides wrap each super call with NBS instrumentation begin/end hooks
        // and add no other behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(SearchLocationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchLocationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchLocationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the NBS state monitor before the normal stop handling.
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchLocationActivity.class.getName());
        super.onStop();
    }
}
