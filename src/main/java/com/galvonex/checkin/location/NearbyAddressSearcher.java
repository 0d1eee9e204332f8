/*
 * Finds addresses near a location, first through the server's nearby-POI request and then, as a
 * fallback, through an AMap POI search within 500 metres. The fallback runs when the server's
 * first page comes back empty, or when the server errors and the list is empty. Results build up
 * in one shared addresses list. Server pages append to it, or replace it when isClearData is set,
 * and an AMap search replaces it. The same list instance goes to the callback each time.
 * requestLocation gets a fix and loads a first page of five addresses. The callback's last
 * argument marks the source: 0 for the server path, 1 for AMap.
 */
package com.galvonex.checkin.location;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.ResUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.request.NearbySearchPOIRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近位置搜索器
 *
 */
public class NearbyAddressSearcher implements PoiSearch.OnPoiSearchListener {
    private Context context;
    private NearbySearchCallback callback;
    /**
     * Created once in the constructor and handed to callbacks by reference, so a later fetch or
     * clearAddresses changes a list a caller already holds.
     */
    private List<KDLocation> addresses;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Holds the keyword of the last fetchNearbyAddresses call; onPoiSearched filters on this
     * field, not on the searchNearbyPoi parameter.
     */
    private String keyword;

    public NearbyAddressSearcher(Context context, NearbySearchCallback callback) {
        this.context = context;
        this.callback = callback;

        addresses = new ArrayList<>();
    }

    /**
     * 搜索附近的Poi
     */
    private void searchNearbyPoi(KDLocation kdLocation, String keyword) {
        String filter = "汽车|摩托车|" +
                "餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|" +
                "风景名胜|商务|政府机构|社会团体|科教|文化|交通|" +
                "学校|商场|医院|" +
                "金融|保险|公司|企业|" +
                "道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|" +
                "机构团体";

        //第一个参数为搜索关键字，第二个参数为POI搜索类型，第三个参数为搜索区域
        query = new PoiSearch.Query(keyword, filter, "");
        // Only page 0 is requested, and the search runs once, so at most 200 POIs come back.
        query.setPageSize(200);// 设置每页最多返回多少条poiItem
        query.setPageNum(0);
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);

        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        // The 500-metre bound is set only when both coordinates are non-zero; otherwise the search
        // has no bound.
        if (kdLocation.getLatitude() != 0 && kdLocation.getLongitude() != 0) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(kdLocation.getLatitude(), kdLocation.getLongitude()), 500, true));
        }
        // Results arrive asynchronously in onPoiSearched on this object.
        poiSearch.searchPOIAsyn();//开始搜索
    }

    public void requestLocation() {
        LocationManager2.getInstance(context)
                .requestLocation(new LocationResultAdapter() {
                    @Override
                    protected void onLocationResult(@NonNull LocationType locationType, @NonNull KDLocation result) {
                        // pageIndex 1 with an empty list still lets the AMap fallback run.
                        fetchNearbyAddresses(result, "", 1, 5, true);
                    }

                    @Override
                    public void onLocationError(@NonNull LocationType type, int retryCount,
                                  @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                        if (callback != null) {
                            // Location failures go to onLocationFailed with zero codes, not to
                            // onFailure.
                            callback.onLocationFailed(0, errorMessage, 0);
                        }
                    }
                });
    }

    public void fetchNearbyAddresses(KDLocation kdLocation, String keyword, int pageIndex, int pageSize, boolean isClearData) {
        Logger.info("GetNearAddressManager", "getNearAddresses: >>> kdLocation = " + kdLocation + "keyword = " + keyword
                + " pageIndex = " + pageIndex + " pageSize = " + pageSize);

        // A null location reports failure with source 0, and no request is made.
        if (kdLocation == null) {
            if (callback != null) {
                callback.onFailure(0, ResUtils.getString(R.string.location_can_not_empty), 0);
            }
            return;
        }
        // Stored before the request so that a fallback AMap search filters with this keyword.
        this.keyword = keyword;
        String url = NearbySearchPOIRequest.createUrl(kdLocation, pageSize, pageIndex, keyword);
        NearbySearchPOIRequest request = new NearbySearchPOIRequest(url, new Response.Callback2<NearbySearchPOIRequest.PoiSearchResult>() {
            @Override
            protected void onSuccess(NearbySearchPOIRequest.PoiSearchResult result) {
                // Without isClearData, pages append. For example, a page of 5 followed by another
                // page of 5 hands 10 items to the callback.
                if (isClearData && addresses != null) {
                    addresses.clear();
                }
                addresses.addAll(result.getLocations());
                if (callback != null) {
                    callback.onAddressesLoaded(result.getPoiCount(), addresses, 0);
                }
                // The callback has already received the empty list, so on the fallback path the
                // caller is notified a second time once AMap answers.
                if (pageIndex == 1 && (addresses == null || addresses.isEmpty())) {
                    //启动高德搜索
                    searchNearbyPoi(kdLocation, keyword);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                // With isClearData the list is emptied, so the check below always leads to the
                // AMap search. When appending to a non-empty list, the items are kept and -2 is
                // reported instead.
                if (addresses != null && !addresses.isEmpty() && isClearData) {//需要清空时清空列表数据
                    addresses.clear();
                }
                if (addresses != null && !addresses.isEmpty()) {
                    if (callback != null) {
                        callback.onFailure(-2, ResUtils.getString(R.string.checkin_5), 0);
                    }
                } else {
                    //启动高德搜索
                    searchNearbyPoi(kdLocation, keyword);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    public void clearAddresses() {
        if (addresses != null && !addresses.isEmpty()) {
            addresses.clear();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 is treated as success; any other code reports -3 with source 1.
        if (rCode == 0) {
            List<PoiItem> allPoiItems = result.getPois();
            if (allPoiItems != null && !allPoiItems.isEmpty()) {
                // AMap results replace whatever the list held, including server pages.
                if (addresses != null && !addresses.isEmpty()) {
                    addresses.clear();
                }
                for (int i = 0; i < allPoiItems.size(); i++) {
                    PoiItem poiItem = allPoiItems.get(i);
                    KDLocation kdLocation = CheckinMapUtils.fromPoiItem(poiItem);
                    String address = kdLocation.getAddress();
                    String featureName = kdLocation.getFeatureName();
                    if (TextFormatUtil.isEmpty(keyword)) {//搜索词为空时不进行处理
                        addresses.add(kdLocation);
                    } else {
                        // The area-direction string is appended to the keyword unless it already
                        // ends with it. POIs whose address and feature name both equal the result
                        // are dropped. A POI matching only one of them is kept.
                        String key = keyword;
                        if (!key.endsWith(context.getString(R.string.mobilecheckin_area_direction))) {
                            key += context.getString(R.string.mobilecheckin_area_direction);
                        }
                        if (TextUtils.equals(key, address) &&
                                TextUtils.equals(key, featureName)) {
                            continue;
                        }
                        addresses.add(kdLocation);
                    }
                }
                if (callback != null) {
                    // The POI count is passed as 0 because the AMap total is not forwarded.
                    callback.onAddressesLoaded(0, addresses, 1);
                }
            } else {
                // An empty POI list reports failure and leaves the existing addresses untouched.
                if (callback != null) {
                    callback.onFailure(-3, ResUtils.getString(R.string.gaode_get_nearby_error), 1);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(-3, ResUtils.getString(R.string.gaode_get_nearby_error), 1);
            }
        }

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    /**
     * In every method, the final int names the source: 0 for the server or location path, 1 for
     * AMap.
     */
    public interface NearbySearchCallback {
        void onAddressesLoaded(int poiCount, List<KDLocation> addresses, int code);

        void onFailure(int errorCode, String errorMessage, int code);

        void onLocationFailed(int errorCode, String errorMessage, int code);
    }
}
