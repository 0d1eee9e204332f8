/*
 * Lets the user search for a place by keyword and returns the chosen place to the calling activity
 * as a check-in point. A search first goes to the AMap POI search; when that yields no POIs, the
 * activity falls back to a server nearby-POI request centred on the latitude and longitude passed
 * in by the caller. Map SDK results go straight to the list adapter. Server results are collected
 * in locations and pushed to the adapter through a main-looper handler, which also shows the error
 * toast. Tapping a row sets RESULT_OK with the chosen KDLocation and finishes.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.NearbySearchPOIRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchCheckPointActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * The centre used for the server fallback. It stays 0 when the launching intent has no extras,
     * and getDouble also yields 0.0 when a key is absent.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * The last submitted search text, saved so the fallback request in onPoiSearched can reuse it.
     */
    public String keyword = "";
    private SelectLocationAddressAdapter listAdapter;
    /**
     * Accumulates server results. It is filled in the network callback and copied out by
     * mainHandler.
     */
    private List<KDLocation> locations = new ArrayList<>();
    /**
     * Bound to the main looper, so the adapter update and the toast run on the UI thread whichever
     * thread the network callback uses. A message with what set to 1 means locations has items to
     * show; 2 means nothing was found or the request failed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Gives the adapter a fresh copy, so later clear or addAll calls on locations
                    // leave the list it was handed unchanged.
                    List<KDLocation> items = new ArrayList<>();
                    items.addAll(locations);
                    listAdapter.setLocations(items);
                    break;
                case 2:
                    ToastUtils2.showToast(getApplicationContext(), getString(R.string.ext_151), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    private void searchPoi(final String searchText) {
        // An empty query shows a prompt and starts no search, leaving keyword and the list as they
        // were.
        if (StringUtils2.isEmpty(searchText)) {
            String s = getString(R.string.ext_152);
            ToastUtils2.showMessage(this, s);
            return;
        }
        keyword = searchText;
        // The query limits results to a fixed, pipe-separated list of POI categories.
        PoiSearch.Query query = new PoiSearch.Query(searchText, "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search runs asynchronously and reports back to onPoiSearched on this activity.
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.search_btn);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchCheckPointActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_checkpoint_search);
        initTitleBar(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int errorCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        // The branch depends only on whether POIs came back, so a search that reports an error
        // with no POIs also takes the fallback path.
        if (poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
            List<KDLocation> items = new ArrayList<>();
            for (PoiItem item : poiResult.getPois()) {
                items.add(CheckinMapUtils.fromPoiItem(item));
            }
            // This path sets the adapter directly and leaves locations untouched.
            listAdapter.setLocations(items);
        } else {
            KDLocation currentLocation = new KDLocation();
            currentLocation.setLatitude(latitude);
            currentLocation.setLongitude(longitude);
            // Falls back to the server with the first page and up to 200 POIs around the caller's
            // point, filtered by the last keyword. Any earlier server results are replaced.
            requestNearbyPois(currentLocation, keyword, 1, 200, true);
        }
    }


    /*** 从网络获取搜索界面附近地址 */
    public void requestNearbyPois(KDLocation center,
                                  final String nameKey,
                                  int currentPage,
                                  int poiNum,
                                  final boolean clearExisting) {
        // Without a centre no request is sent, and the list keeps its current items.
        if (center == null) {
            return;
        }
        final String url = NearbySearchPOIRequest.createUrl(
                center,
                poiNum,
                currentPage,
                nameKey);
        NearbySearchPOIRequest request = new NearbySearchPOIRequest(url, new Response.Callback2<NearbySearchPOIRequest.PoiSearchResult>() {
            @Override
            protected void onSuccess(NearbySearchPOIRequest.PoiSearchResult poiSearchResult) {
                // Clearing happens before the null check. A null result with clearExisting set
                // therefore empties locations but sends no message, and the adapter keeps showing
                // its previous items.
                if (clearExisting && locations != null) {
                    locations.clear();
                }
                if (poiSearchResult == null || poiSearchResult.getLocations() == null) {
                    return;
                }
                locations.addAll(poiSearchResult.getLocations());
                // When clearExisting is false, earlier results count toward this size, so an empty
                // page after earlier hits still shows the list.
                if (locations.size() > 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    mainHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    mainHandler.sendMessage(msg);
                }
            }

            @Override
            protected void onError(NetworkException e) {
                // On failure the stored results are dropped when clearExisting is set, and a
                // message with what set to 2 shows the error toast. The adapter itself is not
                // changed here.
                if (locations != null && !locations.isEmpty() && clearExisting) {
                    locations.clear();
                }
                Message msg = new Message();
                msg.what = 2;
                mainHandler.sendMessage(msg);
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    public void initViews() {
        ListView listSearchItems = (ListView) this.findViewById(R.id.list_search_address);
        listAdapter = new SelectLocationAddressAdapter(this);
        listAdapter.setSearchMode(true);
        listSearchItems.setAdapter(listAdapter);
        listSearchItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // A null item ends the click without setting a result or closing the screen.
                KDLocation item = listAdapter.getItem(position);
                if (item == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the chosen location under this key after receiving RESULT_OK.
                intent.putExtra("setcheckpointsearchitemkey", item);
                setResult(RESULT_OK, intent);
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        TextView cancelBtn = (TextView) findViewById(R.id.searchBtn);
        // The button with this id is relabelled as Cancel. It finishes without setting a result,
        // so the caller receives RESULT_CANCELED.
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final EditText searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's search or enter key, runs the search
                // with the current text. Returning true consumes the action.
                String searchText = searchEdit.getText().toString();
                searchPoi(searchText);
                return true;
            }
        });

        // The coordinates are read during onCreate, before any search can start, because every
        // search begins from user input.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            latitude = extras.getDouble("checkin_location_lat");
            longitude = extras.getDouble("checkin_location_lon");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only report the activity's state to the
        // monitoring agent around the superclass call.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchCheckPointActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SearchCheckPointActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchCheckPointActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchCheckPointActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchCheckPointActivity.class.getName());
        super.onStop();
    }
}
