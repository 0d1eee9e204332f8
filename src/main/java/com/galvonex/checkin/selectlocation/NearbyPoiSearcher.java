/*
 * Looks up places near a location. It first uses the AMap POI search service, and falls back to a
 * NearbySearchPOIRequest sent through NetworkManager when that search returns no items or a
 * nonzero code. search stores the location, keyword, paging and replace flag in fields, which
 * onPoiSearched reads later to run the fallback. Both paths fill one shared results list and hand
 * it to SearchCallback. The AMap path asks for page 0 with a page size of 50 and reports
 * SEARCH_BY_NETWORK; the fallback uses the caller's paging and reports SEARCH_BY_LOCAL.
 */
package com.galvonex.checkin.selectlocation;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.NearbySearchPOIRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class NearbyPoiSearcher implements PoiSearch.OnPoiSearchListener {
    private Context context;
    private SearchCallback callback;
    private KDLocation location = null;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * One list shared by both search paths and handed to the callback by reference.
     */
    private List<KDLocation> results;
    private String keyword;
    /**
     * The keyword the fallback request uses; only search sets it.
     */
    private String lastKeyword = "";
    /**
     * Defaults for the fallback; search overwrites all three.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean replaceResults = false;

    public NearbyPoiSearcher(Context context, SearchCallback callback) {
        this.context = context;
        this.callback = callback;
        this.results = new ArrayList<>();
    }

    /**
     * The query filters by the fixed category list and ignores the caller's paging.
     */
    private void searchPoi(KDLocation location, String keyword) {
        query = new PoiSearch.Query(keyword,
                "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");
        query.setPageSize(50);
        query.setPageNum(0);

        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);

        // 根据经纬度构造出Latlng
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
                    location.getLatitude(), location.getLongitude()), 500, false));
        }
        poiSearch.searchPOIAsyn();
    }

    /**
     * Also used as the fallback from onPoiSearched with the stored location, so a fallback before
     * any search call reports FAIL_REQUEST.
     */
    public void requestNearbyPois(KDLocation location,
                                  final String keyword, int pageIndex, int pageSize,
                                  final boolean replaceResults) {
        if (location == null) {
            if (callback != null) {
                callback.onSearchError(SearchCallback.FAIL_REQUEST,
                        AppHelper.getString3(R.string.location_can_not_empty),
                        SearchCallback.SEARCH_BY_LOCAL);
            }
            return;
        }
        this.keyword = keyword;

        String url = NearbySearchPOIRequest.createUrl(location, pageSize, pageIndex, keyword);
        NearbySearchPOIRequest request = new NearbySearchPOIRequest(
                url, new Response.Callback2<NearbySearchPOIRequest.PoiSearchResult>() {
            @Override
            protected void onError(final NetworkException error) {
                // On error, results are cleared only when replacing; otherwise earlier results
                // stay in the list but are not reported again.
                if (results != null && !results.isEmpty()) {
                    if (replaceResults) {
                        results.clear();
                    }
                }
                if (callback != null) {
                    callback.onSearchError(SearchCallback.FAIL_NO_LOCALRESULT,
                            AppHelper.getString3(R.string.checkin_5), SearchCallback.SEARCH_BY_LOCAL);
                }
            }

            @Override
            protected void onSuccess(NearbySearchPOIRequest.PoiSearchResult poiSearchResult) {
                // When not replacing, new pages are appended, so the callback gets every page so
                // far; its count is the server's POI total.
                if (replaceResults) {
                    if (results != null) {
                        results.clear();
                    }
                }
                results.addAll(poiSearchResult.getLocations());
                if (callback != null) {
                    callback.onSearchResults(
                            poiSearchResult.getPoiCount(), results, SearchCallback.SEARCH_BY_LOCAL);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Unlike requestNearbyPois, this records its arguments so the fallback can reuse them.
     */
    public void search(KDLocation location, String keyword, int pageIndex,
                       int pageSize, boolean replaceResults) {
        if (location == null) {
            if (callback != null) {
                callback.onSearchError(SearchCallback.FAIL_REQUEST, AppHelper.getString3(R.string.location_can_not_empty), SearchCallback.SEARCH_BY_LOCAL);
            }
            return;
        }
        this.keyword = keyword;
        this.location = location;
        this.lastKeyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.replaceResults = replaceResults;
        searchPoi(location, keyword);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        Logger.saveLogByType("checkin", "高德地图 检测定位点附近信息返回状态：" + rCode);
        // Only code 0 counts as success; any other code goes to the fallback.
        if (rCode == 0) {
            List<PoiItem> items = poiResult.getPois();
            if (items != null && !items.isEmpty()) {
                // Clears regardless of replaceResults, so results from this path always replace
                // the list.
                if (results != null && !results.isEmpty()) {
                    results.clear();
                }
                for (int i = 0; i < items.size(); i++) {
                    KDLocation item = CheckinMapUtils.fromPoiItem(items.get(i));
                    String address = item.getAddress();
                    String poiName = item.getFeatureName();

                    boolean needAdd = true;
                    // For example, with keyword "Foo" and suffix resource "S", a POI whose address
                    // and name are both "FooS" is skipped; if "Foo" already ends in "S", no suffix
                    // is added.
                    if (!TextFormatUtil.isEmpty(keyword)) {//搜索文字非空时才进行判定，否则默认全部添加到地点列表中
                        String searchAddressSuffix = keyword;
                        if (!searchAddressSuffix.endsWith(context.getString(R.string.mobilecheckin_area_direction))) {
                            searchAddressSuffix += context.getString(R.string.mobilecheckin_area_direction);
                        }
                        //若地址与名称与区完全一致，则不显示在地点列表内
                        if (TextUtils.equals(searchAddressSuffix, address) && TextUtils.equals(searchAddressSuffix, poiName)) {
                            needAdd = false;
                        }
                    }
                    if (needAdd) {
                        results.add(item);
                    }
                }
                if (callback != null) {
                    // This path passes a count of 0, not a total.
                    callback.onSearchResults(0, results, SearchCallback.SEARCH_BY_NETWORK);
                }
            } else {
                if (callback != null) {
                    // Without a callback, no fallback request is sent.
                    requestNearbyPois(location, lastKeyword, pageIndex, pageSize, replaceResults);
                }
            }
        } else {
            if (callback != null) {
                requestNearbyPois(location, lastKeyword, pageIndex, pageSize, replaceResults);
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }

    public interface SearchCallback {
        /**
         * FAIL_REQUEST and SEARCH_BY_LOCAL are both 0; they are told apart only by which parameter
         * carries them.
         */
        int FAIL_NO_LOCALRESULT = -2;
        int FAIL_REQUEST = 0;
        int SEARCH_BY_LOCAL = 0;
        int SEARCH_BY_NETWORK = 1;

        void onSearchResults(int poiCount, List<KDLocation> results, int searchFrom);

        void onSearchError(int errorCode, String errorMessage, int searchFrom);
    }
}
