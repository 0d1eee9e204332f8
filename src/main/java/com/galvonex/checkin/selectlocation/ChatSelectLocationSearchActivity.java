/*
 * Lets the user pick a place near a location passed in through the launching intent, then returns
 * the choice as the activity result. onCreate reads that location, asks NearbyAddressSearcher for
 * nearby addresses, and wires up the list, loading footer and listeners. Typing in the search box
 * stores the text in keyword and starts an asynchronous AMap keyword POI search, whose results
 * come back in onPoiSearched. Both result paths write into the shared locations list and
 * totalCount, then push the list to the adapter. Tapping a row hands that KDLocation back to the
 * caller and finishes.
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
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
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location.NearbyAddressSearcher;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as both the screen and the PoiSearch listener, so every keyword search reports back into
 * this same instance.
 */
@NBSInstrumented
public class ChatSelectLocationSearchActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener
{
    private EditText searchEdit;
    private ListView listView;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView emptyView;

    private SelectLocationAddressAdapter adapter;
    /**
     * Holds the rows the adapter shows, and item clicks index into it. The nearby callback
     * replaces it wholesale with its own list, and onPoiSearched clears and refills whatever list
     * is current at that point.
     */
    private List<KDLocation> locations;
    private LoadingFooter loadingFooter;
    /**
     * Always starts at 0, and it is re-applied to the adapter after every load, so the first row
     * is highlighted until a row is tapped.
     */
    private int selectedIndex = 0;//默认选中

    /**
     * Read from the "search_location_key" extra and may be null. It supplies the city for keyword
     * searches and the centre for the 500 m filter, and onPoiSearched adds no rows while it is
     * null.
     */
    private KDLocation currentLocation;

    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery; // Poi查询条件类

    /**
     * Updated on each non-empty text change and on the editor action. startSearch refuses to run
     * while it is empty.
     */
    private String keyword = "";//搜索关键词
    /**
     * Only feeds the scroll threshold together with prefetchOffset. With 10 and 3, load-more fires
     * once the last visible position is within 7 rows of the total item count.
     */
    private int pageSize = 10;//每页数量10
    private int prefetchOffset = 3;
    /**
     * Set from nextOffset by the nearby callback, or to the kept result count after a keyword
     * search. onScroll asks for more only while the adapter holds fewer rows than this.
     */
    private int totalCount = 0;//所有结果数

    public ChatSelectLocationSearchActivity()
    {
        locations = new ArrayList<KDLocation>();
    }


    /**
     * Builds a new query and PoiSearch on every call. The city comes from currentLocation, not
     * from the kdLocation argument, which only gates the call: a null argument returns without
     * searching and leaves the footer as it was.
     */
    private void searchPois(final KDLocation kdLocation, String key)
    {
        if (kdLocation == null)
            return;
        String cityCode = "";
        if (null != currentLocation && !TextUtils.isEmpty(currentLocation.getCity())) {
            cityCode = currentLocation.getCity();
        }
        String dianTypes = "";
        String cities = cityCode;
        // The category names are passed to AMap as one "|"-separated type filter.
        dianTypes = dianTypes + "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体";
        //构造 PoiSearch 对象
        poiQuery = new PoiSearch.Query(key, dianTypes, cities);
        // Only page 0 is ever requested, so each search fetches at most 200 items in a single
        // response.
        poiQuery.setPageSize(200);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(0);// 设置查第一页
        poiQuery.setLimitDiscount(false);
        poiQuery.setLimitGroupbuy(false);

        poiSearch = new PoiSearch(this, poiQuery);

        //设置搜索监听
        poiSearch.setOnPoiSearchListener(this);

        //开始搜索
        poiSearch.searchPOIAsyn();


    }

    /**
     * Setting the footer to Loading also makes onScroll ignore scrolling until a result path
     * changes the state. With an empty keyword only a toast is shown and the footer is not
     * touched.
     */
    private void startSearch(KDLocation kdLocation)
    {

        if (StringUtils2.isEmpty(keyword)) {
            ToastUtils2.showShortToast(ChatSelectLocationSearchActivity.this, getString(R.string.ext_154));
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);//加载中

        searchPois(kdLocation, keyword);
    }

    /**
     * The searcher reports back through the callback below. Each method bails out if the activity
     * is finishing, because it touches views.
     */
    private void requestNearbyLocations()
    {
        new NearbyAddressSearcher(this,new NearbyAddressSearcher.NearbySearchCallback()
        {
            // Leaves the footer and list untouched when locating fails.
            @Override
            public void onLocationFailed(int errorCode, String message, int nextOffset) {

            }

            // A nextOffset of 0 shows the end text under the current list, and 1 swaps the list
            // for the empty view. Any other value only marks the footer as finished.
            @Override
            public void onFailure(int errorCode, String message, int nextOffset)
            {
                if (MessageTextUtils.isActivityFinishing(ChatSelectLocationSearchActivity.this))
                    return;
                loadingFooter.setState(LoadingFooter.State.TheEnd);//加载完毕
                if ( nextOffset == 0 ) {
                    loadingFooter.setText(getString(R.string.ext_155));
                }
                else if ( nextOffset == 1 ) {
                    loadingFooter.setText("");
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAddressesLoaded(int nextOffset, List<KDLocation> kdLocations, int sort)
            {
                if (MessageTextUtils.isActivityFinishing(ChatSelectLocationSearchActivity.this))
                    return;

                //设置数量
                totalCount = nextOffset;
                // Adopts the callback's list object itself, so the distance filter below removes
                // entries from that list in place.
                locations = kdLocations;
                if ( locations.size() > 0 && currentLocation != null ) {
                    LatLng latlngCur = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
                    // 移除距离当前位置超过500米的地点
                    Iterator<KDLocation> iterator = locations.iterator();
                    while ( iterator.hasNext() ) {
                        KDLocation kdLocation = iterator.next();
                        LatLng latlng = new LatLng(kdLocation.getLatitude(),kdLocation.getLongitude());
                        // calculateLineDistance is in metres. A place 620 m away is dropped, while
                        // one 480 m away is kept.
                        if ( AMapUtils.calculateLineDistance(latlngCur,latlng) > 500.0F) {
                            iterator.remove();
                        }
                    }

                }
                // With sort 0 the footer returns to Idle, so onScroll may call loadMore. For
                // example, nextOffset 20 with 15 rows left after filtering stays Idle, whereas 20
                // rows or more ends the list.
                if ( sort == 0 ) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if ( locations != null && locations.size() >= totalCount ) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);//加载完毕
                    }
                }
                else if ( sort == 1 ){
                    if (locations != null && !locations.isEmpty()) {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }

                }
                // The list is shown even if filtering removed every row. Only the failure and
                // keyword paths switch to the empty view.
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setLocations(locations);
                adapter.setSelectedIndex(selectedIndex);
            }
        });
    }

    /**
     * Must run before initViews, which attaches this adapter to the list.
     */
    private void initData()
    {
        currentLocation = (KDLocation) getIntent().getSerializableExtra("search_location_key");
        adapter = new SelectLocationAddressAdapter(this);
        adapter.setSelectedIndex(selectedIndex);

    }

    /**
     * Calls startSearch with the same keyword and query settings, so it repeats the same
     * first-page search rather than fetching a further page.
     */
    private void loadMore() {
        loadingFooter.setState(LoadingFooter.State.Loading);//加载中
        startSearch(currentLocation);

    }

    /**
     * Needs initLoadingFooter and initData to have run first, since the footer view and the
     * adapter are attached here.
     */
    public void initViews()
    {
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);

        searchButton = (TextView) findViewById(R.id.searchBtn);
        // The button beside the search box is relabelled as cancel, and its click listener only
        // closes the screen.
        searchButton.setText(R.string.btn_cancel);

        listView = (ListView) findViewById(R.id.search_location_lv);
        emptyView = (TextView) findViewById(R.id.tv_no_location);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);

        // Skips adding a second footer if one is already present. Passing false keeps the footer
        // row from being selectable, and it is added before setAdapter is called.
        if (listView.getFooterViewsCount() <= 0) {//add footer view
            listView.addFooterView(loadingFooter.getView(), null, false);
        }
        listView.setAdapter(adapter);


    }

    public void initLoadingFooter()
    {
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
    }


    /**
     * The caller reads the choice under "search_location_forresult_key" with RESULT_OK, and the
     * activity then closes.
     */
    public void returnResult(KDLocation poiItem)
    {
        Intent intent = new Intent();
        intent.putExtra("search_location_forresult_key",poiItem);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Runs in this order: read the intent, start the nearby lookup, build the footer, bind the
     * views, then attach the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NBSTraceEngine.startTracing(ChatSelectLocationSearchActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_search_location);

        initActionBar(this);

        initData();

        requestNearbyLocations();

        initLoadingFooter();

        initViews();

        setListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * A status of 0 is the only one treated as success. Every other status shows the empty view.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i)
    {
        com.galvonex.logsdk.SyncLog.saveLogByType("checkin", "高德地图 检测定位点附近信息返回状态：" + i);
        if (i == 0) {
            List<PoiItem> poiItems = poiResult.getPois();
            if (poiItems == null || poiItems.isEmpty()) {
                if (MessageTextUtils.isActivityFinishing(this))
                    return;
                loadingFooter.setState(LoadingFooter.State.TheEnd);//加载完毕
                loadingFooter.setText("");
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                // Clears the shared list in place. If it is still the list adopted from the nearby
                // callback, that list is emptied too.
                if (locations != null && !locations.isEmpty()) {
                    locations.clear();
                }
                for ( int k = 0; k < poiItems.size(); k ++ ) {
                    KDLocation kdLocation = CheckinMapUtils.fromPoiItem((PoiItem) poiItems.get(k));
                    String addr = kdLocation.getAddress();
                    String name = kdLocation.getFeatureName();
                    // Drops a POI only when both its address and its name equal the keyword with
                    // the area suffix added. For example, keyword "X" becomes target "X" plus the
                    // suffix, and only an exact match on both fields is skipped.
                    if (!TextFormatUtil.isEmpty(keyword)) {
                        String target = keyword;
                        if (!target.endsWith(getString(R.string.mobilecheckin_area_direction))) {
                            target = keyword + getString(R.string.mobilecheckin_area_direction);
                        }
                        if (TextUtils.equals(target, addr)  && TextUtils.equals(target, name)) {//移除对应的keyword
                            continue;
                        }
                    }
                    // Without a current location nothing is added, so the empty view below is
                    // shown.
                    if ( currentLocation != null ) {
                        locations.add(kdLocation);
                    }
                }
                if (locations.size() <= 0) {
                    loadingFooter.setText("");
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                // Because the whole result arrives at once, totalCount equals the adapter's count
                // afterwards, and onScroll no longer asks for more.
                totalCount = locations.size();
                if (locations != null && !locations.isEmpty()) {
                    loadingFooter.setText(getString(R.string.ext_155));
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setLocations(locations);
                adapter.setSelectedIndex(selectedIndex);
            }
        }
        else {
            if (MessageTextUtils.isActivityFinishing(this))
                return;
            loadingFooter.setState(LoadingFooter.State.TheEnd);//加载完毕
            loadingFooter.setText("");
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i)
    {

    }

    public void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                NBSActionInstrumentation.onItemClickEnter(view,position,this);
                // The footer row sits at position locations.size(), so this check ignores taps on
                // it.
                if (position < locations.size()) {
                    selectedIndex = position;
                    adapter.setSelectedIndex(selectedIndex);
                    MessageTextUtils.hideKeyboard(ChatSelectLocationSearchActivity.this);
                    // Returns as soon as a row is tapped, so the highlight set just above is only
                    // seen briefly.
                    returnResult(locations.get(position));

                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // location.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Runs for every action id and returns true to consume the event. It repeats a search that
        // the text watcher has already started for the same text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                keyword = searchEdit.getText().toString();
                startSearch(currentLocation);
                //隐藏软键盘
                MessageTextUtils.hideKeyboard(ChatSelectLocationSearchActivity.this);
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                                          int after) {

            }

            // Each non-empty edit starts a new search immediately. Emptying the field only hides
            // the clear button and keeps the current rows on screen.
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                if (text == null || text.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                    return;
                }
                clearButton.setVisibility(View.VISIBLE);
                keyword = searchEdit.getText().toString();
                startSearch(currentLocation);
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Setting empty text triggers onTextChanged with an empty string, which hides this button
        // and starts no search.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view,this);
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Skips load-more while a search is in flight or the list is finished, so
                // scrolling does not stack requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // Requires a non-empty list that is not just header and footer rows, plus fewer
                // adapter rows than totalCount. For example, totalItemCount 31 with first 20 and
                // visible 5 gives 25 ≥ 31 − 7 = 24, which triggers load-more.
                if (((firstVisibleItem + visibleItemCount) >= (totalItemCount - (pageSize - prefetchOffset))) && (totalItemCount != 0) && (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) && (adapter.getCount() < totalCount)) {
                    // 加载更多
                    loadMore();
                }
            }
        });




    }

    /**
     * The key and lifecycle overrides below only wrap the superclass call with NBS instrumentation
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatSelectLocationSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatSelectLocationSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatSelectLocationSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports start and stop to the NBS application state monitor before handing off to the
     * superclass.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatSelectLocationSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatSelectLocationSearchActivity.class.getName());
        super.onStop();
    }
}
