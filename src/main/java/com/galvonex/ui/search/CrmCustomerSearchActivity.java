/*
 * Drives a customer search screen where every edit of the search box resets paging to page 1 and
 * asks the presenter for the first page of results. An empty box also reloads the keyword history.
 * The presenter is created last in onCreate and calls back through showCustomers,
 * showHistoryRecords, showNoResult, showHistoryLayout and setLoadingState. Those callbacks switch
 * visibility among the history layout, the result list and the no-result text. Scrolling the
 * result list to its last item while idle requests the next page, unless the loading footer
 * reports Loading or TheEnd. Tapping a result opens a light app by its appId, and the row's action
 * button asks the presenter to follow that customer.
 */
package com.galvonex.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvenix.android.domain.KeywordSearchRecord;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.search.all.history.SearchHistoryAdapter;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.presenter.CrmCustomerSearchPresenter;

import app.contact.ui.ContactFooterView;
import app.contact.ui.ContactSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：CRM客户搜索界面
 */
@NBSInstrumented
public class CrmCustomerSearchActivity extends SwipeBackActivity implements View.OnClickListener, ContactFooterView {
    /**
     * Its current text is the query for both first-page searches and next-page requests.
     */
    private EditText searchEdit;
    /**
     * Relabelled as a cancel button in initViews; onClick closes the screen when it is tapped.
     */
    private TextView searchBtn;


    /**
     * Shown while the search box is empty and hidden whenever the result list is shown.
     */
    private View searchHistoryLayout;
    private RecyclerView historyRecycler;
    private TextView clearHistoryBtn;//清空历史记录按钮

    /**
     * Filled from historyList by showHistoryRecords; its item clicks feed keywords back into
     * searchEdit.
     */
    private SearchHistoryAdapter historyAdapter;


    /**
     * Needs a LinearLayoutManager, because onScrolled casts the layout manager to that type.
     */
    RecyclerView resultList;
    CRMContactRecyclerAdapter contactAdapter;


    /**
     * Declared as the view contract type but holds a CrmCustomerSearchPresenter, assigned in
     * initPresenter, the last step of onCreate.
     */
    private ContactSelectView presenter;
    TextView noResultView;

    /**
     * The same list instance is handed to the adapter, so showCustomers refills it in place; item
     * clicks index into it by adapter position.
     */
    List<CustomerInfo> customerList = null;
    List<KeywordSearchRecord> historyList = null;

    /**
     * One-based page of the current query. Each edit resets it to 1, and it is pre-incremented
     * before a next-page request: after pages 1 and 2, the next idle-at-bottom scroll asks for
     * page 3.
     */
    private int pageNumber = 1;
    /**
     * Its state gates paging; it is built in initViews before initResultList wraps it into the
     * adapter footer.
     */
    private LoadingFooter loadingFooter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rewritten on every scroll callback and read once scrolling goes idle, to decide whether the
     * bottom was reached.
     */
    private int lastVisiblePosition;


    private void initSearchHistory() {

        historyRecycler = (RecyclerView) findViewById(R.id.search_history_recycler);

        historyAdapter = new SearchHistoryAdapter();

        historyAdapter.setItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                SigninEventTracker.trackEvent("contact_customer_search_history_click");
                // Setting the text fires the TextWatcher, so a history tap starts a fresh page-1
                // search without calling the presenter directly.
                String keyword = (String) v.getTag(R.id.search_history_item);
                keyword = keyword.trim();
                searchEdit.setText(keyword);
                // Puts the cursor after the inserted keyword so further typing appends to it.
                searchEdit.setSelection(keyword.length());
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        historyRecycler.setHasFixedSize(true);
        // Lays history entries out in four vertically scrolling columns; auto-measure lets the
        // grid size itself to its content.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        historyRecycler.setLayoutManager(layoutManager);
    }


    /**
     * P层的实现类
     */
    private void initPresenter() {
        // The activity serves both as the presenter's context and, through attachView, as the view
        // it reports back to.
        presenter = new CrmCustomerSearchPresenter(this);
        presenter.attachView(this);
        // Requests history at once, so the initially empty box has entries to show.
        presenter.loadHistory();
    }


    private void initScrollListener() {
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Skips paging while a page is in flight or after the last page, so repeated
                // scroll events do not send extra requests.
                if (getFooterState() == LoadingFooter.State.Loading ||
                        getFooterState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // 判断是否滚动到底部
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == totalItemCount - 1) {
                    // Sends the untrimmed text and passes true, where the first-page search in
                    // afterTextChanged trims the text and passes false.
                    presenter.search(searchEdit.getText().toString(), ++pageNumber, true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //找到当前列表可见的最后一个Item的位置

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Cached for onScrollStateChanged, which only sees the scroll state and not the
                // positions.
                lastVisiblePosition = manager.findLastVisibleItemPosition();

            }
        });
    }

    private void initSearchListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reading the field and not the callback's CharSequence gives the same full text
                // as a String.
                String key = searchEdit.getText().toString();

                //当搜索框内容变化，则置标志为第一页，这样在加载更多时加载相应的数据
                pageNumber = 1;

                //输入信息为空时显示搜索记录，否则显示结果列表
                if (key != null && key.length() > 0) {
                    searchHistoryLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                } else {
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because of the trim, input made only of spaces counts as empty below and
                // triggers a history reload.
                String str = editable.toString().trim();

                //搜索框内容变化，首页加载
                pageNumber = 1;
                //搜索查看
                presenter.search(str, pageNumber, false);

                //当搜索框内容为空时，则重新请求历史数据
                if (StringUtils2.isEmpty(str)) {
                    presenter.loadHistory();
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacts only to ACTION_DOWN so one Enter press submits once; returning false
                // still lets the EditText handle the key.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //搜索查看
                    String keyword = searchEdit.getText().toString();
                    // Submits the untrimmed text, unlike the trimmed live search below.
                    presenter.submitSearch(keyword);


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }


    private void initItemDecoration() {

        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Loaded once when the decoration is created and reused for every draw pass.
            Drawable divider = getResources().getDrawable(R.drawable.bg_listview_diver);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves the divider's height under every item, so onDraw has room to paint it.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left, right, top, bottom;
                int childCount = parent.getChildCount();

                // Stops one short of the child count, so no divider is drawn below the last
                // attached child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    //LinearLayoutManager(VERTICAL)布局（单列布局）
                    left = child.getLeft() - params.leftMargin;
                    // The right edge reaches past the child's margin by the drawable's intrinsic
                    // width.
                    right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        });
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private void initResultList() {
        customerList = new ArrayList<>();
        historyList = new ArrayList<>();
        contactAdapter = new CRMContactRecyclerAdapter(customerList, new CRMContactRecyclerAdapter.ContactActionListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a negative position or an empty list before indexing
                // customerList.
                if(position>=0 && !customerList.isEmpty()){
                    SigninEventTracker.trackEvent("contact_customer_search_click");

                    CustomerInfo customerInfo = customerList.get(position);
                    String appId = customerInfo.appId;
                    String params = customerInfo.urlParam;
                    // Rows without an appId do nothing when tapped.
                    if (!StringUtils2.isEmpty(appId)){
                        LightAppNavigator.openUrlWithName(CrmCustomerSearchActivity.this, appId, params);
                    }
                }
            }

            @Override
            public void onActionClick(int position) {
                if(position>=0 && !customerList.isEmpty()){
                    SigninEventTracker.trackEvent("contact_customer_search_follow_button_click");
                    CustomerInfo customerInfo = customerList.get(position);
                    // Passes the position along with the customer so the presenter can refer back
                    // to that row.
                    presenter.followCustomer(customerInfo, position);
                }
            }
        });

        resultList.setAdapter(contactAdapter);
        // Wraps the footer in a FrameLayout so gravity can centre it in a full-width row.
        FrameLayout wrapper = new FrameLayout(this);

        ViewGroup.LayoutParams frameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        //*******帧布局，给控件设置gravity属性才能居中*******
        ((LinearLayout.LayoutParams) frameParams).gravity = Gravity.CENTER;
        wrapper.setLayoutParams(frameParams);


        wrapper.addView(loadingFooter.getView());
        // The footer is added after the adapter is attached to the list; loadingFooter must
        // already exist from initViews.
        contactAdapter.addFooterView(wrapper);


    }


    private void initViews() {

        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchBtn = (TextView) findViewById(R.id.searchBtn);
        // The button closes the screen instead of searching; searches run from text changes and
        // Enter.
        searchBtn.setText(R.string.btn_cancel);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(this);

        searchHistoryLayout = findViewById(R.id.search_history_layout);

        initSearchHistory();

        clearHistoryBtn = (TextView) findViewById(R.id.clear_history);
        clearHistoryBtn.setOnClickListener(this);

        resultList = (RecyclerView) findViewById(R.id.search_listview);

        noResultView = (TextView) findViewById(R.id.search_customer_noresult);



        // The decoration reads resultList, so it is added only after the list is looked up.
        initItemDecoration();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);

        // Created here because initResultList, which runs next in onCreate, adds its view to the
        // adapter.
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        initScrollListener();
    }


    /**
     * 设置搜索结果无数据的情况
     *
     * @param isNoResult
     */
    @Override
    public void showNoResult(boolean isNoResult) {
        // True hides both the results and the history; false hides only the message and leaves the
        // other views as they were.
        if (isNoResult) {
            noResultView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索框为空时的情况
     *
     * @param isEmpty
     */
    @Override
    public void showHistoryLayout(boolean isEmpty) {
        if (isEmpty) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 展示搜索的结果
     *
     * @param data
     */

    @Override
    public void showCustomers(List<CustomerInfo> data) {
        // A null list is ignored; any other list becomes the full contents of the results,
        // replacing what was shown before.
        if (data != null) {
            customerList.clear();
            customerList.addAll(data);
            contactAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 展示搜索的历史记录
     *
     * @param data
     */
    @Override
    public void showHistoryRecords(List<KeywordSearchRecord> data) {
        // A null result is ignored, so existing history entries stay in place.
        if (data != null) {

            historyList.clear();
            historyList.addAll(data);
            // Hands over the refilled list, then triggers a full rebind of the grid.
            historyAdapter.replaceItems(historyList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多时，改变状态
     *
     * @param state
     */
    @Override
    public void setLoadingState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        // Only TheEnd changes the footer text; other states keep whatever text the footer has.
        if (state == LoadingFooter.State.TheEnd) {
            loadingFooter.setTextRes(R.string.data_load_finish);
        }
    }


    /**
     * 按钮点击事件实现多个按钮同时监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Both the cancel button and the clear-history view share this activity as their click
        // listener and are told apart by view id.
        switch (view.getId()) {
            case R.id.clear_history:
                //清除历史记录
                SigninEventTracker.trackEvent("contact_customer_clear_search_history_click");
                presenter.clearHistory();
                break;

            case R.id.searchBtn:
                // Closes the search screen without any further presenter call.
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views and the footer first, then the adapter that wraps the footer,
        // then the text listeners, and the presenter last.
        NBSTraceEngine.startTracing(CrmCustomerSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crmcustomer_search);
        initViews();
        initResultList();
        initSearchListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CrmCustomerSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Lifecycle hooks on this and the following methods bracket the superclass calls for the
        // tracing library.
        NBSAppInstrumentation.activityRestartBeginIns(CrmCustomerSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CrmCustomerSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CrmCustomerSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CrmCustomerSearchActivity.class.getName());
        super.onStop();
    }
}
