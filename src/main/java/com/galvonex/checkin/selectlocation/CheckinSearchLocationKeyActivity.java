/*
 * Lets the user search points of interest by keyword and return one as the check-in location.
 * onCreate reads the starting KDLocation and a full-map flag from the Intent, then builds the
 * footer, views and listeners in that order. Typing or an editor action stores the text in keyword
 * and calls startSearch, which sends an asynchronous AMap POI query. onPoiSearched filters the
 * hits into locations, the list shared by the adapter and the item-click handler. A tap sends the
 * chosen KDLocation back through setResult and finishes.
 */
package com.galvonex.checkin.selectlocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *         用途：打卡搜索
 */
@NBSInstrumented
public class CheckinSearchLocationKeyActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener {
    private EditText searchEdit;
    private TextView cancelButton;
    private ListView listView;
    private TextView emptyView;
    private ImageView clearButton;
    /**
     * Index of the highlighted row; starts at 0 and is pushed to the adapter after every result
     * list and on each tap.
     */
    private int selectedIndex = 0;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private KDLocation currentLocation;
    /**
     * Read from the Intent, false when absent; it also turns off the 500 m distance filter in
     * onPoiSearched.
     */
    private boolean allowFullMap; // 为 true 时不限制搜索范围

    private String keyword = "";
    private SelectLocationAddressAdapter adapter;
    private int pageSize = 10; // 每页加载的最多条数
    private int preloadCount = 3;// 剩余多少条时 预加载下一页

    /**
     * Set to the filtered result count in onPoiSearched; the scroll listener only loads more while
     * the adapter shows fewer rows than this.
     */
    private int totalCount = 0; // 数据列表总数

    private LoadingFooter loadingFooter;      // 列表加载尾页


    // 记录请求上来的数据
    private List<KDLocation> locations = new ArrayList<>();

    /**
     * 按照关键字搜索兴趣点
     *
     * @param curLocation 当前设备的经纬度
     * @param keyword     查询关键字
     */
    private void searchPoi(KDLocation curLocation, String keyword) {
        // A null location makes the search a silent no-op: no request is sent and no callback
        // follows.
        if (curLocation == null) {
            return;
        }

        // The keyword goes with a fixed, '|'-separated list of POI categories as the type filter,
        // and no city is given.
        query = new PoiSearch.Query(keyword,
                "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");
        // One request of up to 200 hits from page 0 is the whole result set; later calls ask for
        // the same page, so results replace the list rather than append to it.
        query.setPageSize(200);
        query.setPageNum(0);
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        // A new PoiSearch is built per call with this activity as listener, so the answer arrives
        // in onPoiSearched.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Coordinates of exactly 0.0 count as no fix, so the 500 m circle around the device is
        // applied only when full-map mode is off and both coordinates are nonzero.
        if (!allowFullMap && curLocation.getLatitude() != 0.0 && curLocation.getLongitude() != 0.0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(curLocation.getLatitude(), curLocation.getLongitude()), 500, true));
        }
        poiSearch.searchPOIAsyn();
    }

    private void startSearch(KDLocation curLocation) {
        // Blank or whitespace-only input shows a toast and sends nothing, leaving the footer state
        // unchanged.
        if (StringUtils2.isBlank(keyword)) {
            ToastUtils2.showToast(this, getString(R.string.ext_154));
            return;
        }
        // Marking the footer Loading also stops the scroll listener from starting another load
        // until the callback sets it to TheEnd.
        loadingFooter.setState(LoadingFooter.State.Loading);
        searchPoi(curLocation, keyword);
    }

    /**
     * 读加载Intent中的数据
     */
    private void readIntentExtras() {
        // Either extra may be absent; with no location, currentLocation is null and searchPoi
        // never sends a request.
        currentLocation = (KDLocation) getIntent().getSerializableExtra("search_location_key");
        allowFullMap = getIntent().getBooleanExtra("search_location_allow_full_map", false);
        // The adapter is created here, before initViews attaches it to the list, so
        // readIntentExtras must run first.
        adapter = new SelectLocationAddressAdapter(CheckinSearchLocationKeyActivity.this);
        adapter.setSelectedIndex(selectedIndex);
    }


    @Override
    protected void hideTitleBar() {
        super.hideTitleBar();
        // The title bar field from the superclass is hidden outright, since this screen uses its
        // own search header.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinSearchLocationKeyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_location);

        this.initActionBar(this);
        readIntentExtras();
        // The footer must exist before initViews adds it to the list, and the views must exist
        // before setListeners wires them.
        initLoadingFooter();
        initViews();
        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Repeats the current keyword search; because searchPoi always asks for page 0, the list is
     * rebuilt, not extended.
     */
    private void loadMore() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        startSearch(currentLocation);
    }


    /**
     * 初始化View
     */
    public void initViews() {
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        cancelButton.setText(R.string.btn_cancel);
        listView = (ListView) findViewById(R.id.search_location_lv);
        emptyView = (TextView) findViewById(R.id.tv_no_location);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        // The footer is added only once, marked non-selectable, and before setAdapter, which older
        // ListView versions require for footers.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(loadingFooter.getView(), null, false);
        }
        listView.setAdapter(adapter);
    }

    public void initLoadingFooter() {
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
    }


    /**
     * 返回到签到页面
     *  @param location 当前选择的地址信息
     */
    public void returnResult(KDLocation location) {
        // The calling screen reads the chosen KDLocation under this key when the result is
        // RESULT_OK.
        Intent checkin = new Intent();
        checkin.putExtra("search_location_forresult_key", location);
        setResult(RESULT_OK, checkin);
        finish();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult poiSearchResult, int poiError_code) {
        // The status code is logged for every callback, successful or not.
        Logger.saveLogByType("checkin","高德地图 检测定位点附近信息返回状态："+poiError_code);
        // Zero is the success code; any other value falls to the failure branch and shows the
        // empty view.
        if (poiError_code == 0) {
            final List<PoiItem> poiItems = poiSearchResult.getPois();// 取得第一页的poiItem数据，页数从数字0开始

            if (null != poiItems && !poiItems.isEmpty()) {//搜索关键字的POI列表
                // Old rows are cleared only when the new response has hits; an empty or failed
                // response leaves locations as it was, with the list hidden.
                if (null != locations && !locations.isEmpty()) {
                    locations.clear();
                }
                int length = poiItems.size();
                for (int i = 0; i < length; i++) {
                    PoiItem poiItem = poiItems.get(i);
                    KDLocation location  = CheckinMapUtils.fromPoiItem(poiItem);
                    String address =location.getAddress();
                    String featureName = location.getFeatureName();

                    // 跳过与关键字本身完全相同的结果
                    if (!TextFormatUtil.isEmpty(keyword)) {
                        // Example: for keyword K the target is K plus the direction suffix, unless
                        // K already ends with it; a hit whose address and feature name both equal
                        // that target is skipped.
                        String target = keyword;
                        if (!target.endsWith(getString(R.string.mobilecheckin_area_direction))) {
                            target = keyword + getString(R.string.mobilecheckin_area_direction);
                        }
                        if (TextUtils.equals(target, address) && TextUtils.equals(target, featureName)) {
                            continue;
                        }
                    }

                    // Without a current location no hit is added, so the list always ends up empty
                    // and the empty view is shown.
                    if (currentLocation != null) {
                        float dis = AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                                new LatLng(location.getLatitude(), location.getLongitude()));
                        // The same 500 m used as the search bound is checked again on the
                        // straight-line distance, dropping anything the service returns outside
                        // the circle. With allowFullMap, or with no fix (0.0), every result is
                        // kept whatever its distance.
                        if (!allowFullMap && currentLocation.getLatitude() != 0.0 && currentLocation.getLongitude() != 0.0) {
                            // Example: with a fix and full-map mode off, a hit 620 m away is
                            // dropped and one at 480 m is kept.
                            if (dis > 500) {
                                continue;
                            }
                        }
                        locations.add(location);
                    }
                }

                // When every hit was filtered out the screen looks like an empty response: footer
                // text cleared, list hidden, empty view shown.
                if (locations.size() <= 0) {
                    loadingFooter.setEndText("");
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    //赋值给 totalCount
                    totalCount = locations.size();
                    // The footer goes to TheEnd because the whole set arrives in one response,
                    // which also keeps the scroll listener from loading more.
                    if (locations != null && !locations.isEmpty()) {
                        loadingFooter.setEndText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter receives the shared locations list, the same one the click
                    // handler indexes by position.
                    adapter.setLocations(locations);
                    adapter.setSelectedIndex(selectedIndex);
                }

            } else {//搜索为空时
                // The callback is asynchronous, so it returns without touching views once the
                // activity is destroyed.
                if (MessageTextUtils.isActivityDestroyed(this))
                    return;
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                loadingFooter.setEndText("");
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {//搜索失败
            if (MessageTextUtils.isActivityDestroyed(this))
                return;
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            loadingFooter.setEndText("");
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setListeners() {
        // 选中列表项后返回该地址
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The bound check keeps taps on the footer row, or on any position past the data,
                // from indexing outside locations.
                if (position < locations.size()) {
                    selectedIndex = position;
                    adapter.setSelectedIndex(selectedIndex);
                    // The keyboard is hidden before returnResult finishes the activity.
                    MessageTextUtils.hideSoftInput(CheckinSearchLocationKeyActivity.this);
                    returnResult(locations.get(selectedIndex));
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                CheckinSearchLocationKeyActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action takes the current text and searches; returning true consumes
                // the action.
                keyword = searchEdit.getText().toString();
                startSearch(currentLocation);
                MessageTextUtils.hideSoftInput(CheckinSearchLocationKeyActivity.this);
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable e) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only hides the clear button, keeping the previous keyword and
                // results; every non-empty change sends a new request, so typing sends one query
                // per edit, and any response with hits replaces the list whatever order responses
                // arrive in.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    keyword = searchEdit.getText().toString();
                    startSearch(currentLocation);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text goes through onTextChanged, which hides this button without
                // starting a search.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No preloading happens without a logged-in session.
                if (!LoginSession.isLoggedIn())
                    return;

                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // 剩下的条数低于预加载条数，开始预加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount - (pageSize - preloadCount) && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() < totalCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override wraps the superclass call with instrumentation calls and
        // adds no other behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode,CheckinSearchLocationKeyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinSearchLocationKeyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinSearchLocationKeyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinSearchLocationKeyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinSearchLocationKeyActivity.class.getName());
        super.onStop();
    }
}
