// Stand-in for the AMap SDK (com.amap.api): the place search service. A plain stand-in:
// the search server can't be reached from here, so each search ends, on the main thread as the
// service answers, with no result and the network error code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class PoiSearch {

    /** The code a search ends with when the search server can't be reached. */
    private static final int ERROR_NETWORK = 1802;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {

        public Query(String query, String category, String city) {
        }

        public void setPageSize(int pageSize) {
        }

        public void setPageNum(int pageNum) {
        }

        public void setLimitDiscount(boolean limitDiscount) {
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
        }
    }

    public static class SearchBound {

        public SearchBound(LatLonPoint center, int radiusInMeters) {
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
        }
    }

    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setBound(SearchBound bound) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPoiSearched(null, ERROR_NETWORK);
            }
        });
    }
}
