/*
 * Helpers that turn map-search and location data into check-in values: a static map image URL for
 * a location, and a KDLocation built from a PoiItem.
 */
package com.galvonex.checkin;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.galvonex.checkin.domain.KDLocation;

public final class CheckinMapUtils {
    public static String buildStaticMapUrl(KDLocation loc, int width, int height) {
        // The marker coordinates go longitude first, then latitude. The size is width*height, so
        // 400 and 200 give size=400*200 at zoom 17.
        String staticMapUrl = "http://restapi.amap.com/v3/staticmap?" +
                        "key=YOUR_AMAP_API_KEY" +
                        "&markers=large,0xffa500,A:" + loc.getLongitude() + "," + loc.getLatitude() +
                        "&zoom=17&size=" + width + "*" + height;
        return staticMapUrl;
    }

    public static KDLocation fromPoiItem(PoiItem poiItem) {
        KDLocation loc = new KDLocation();
        loc.setCity(poiItem.getCityName());
        loc.setProvince(poiItem.getProvinceName());
        // The district field is filled from getAdName, as is the area in the address below.
        loc.setDistrict(poiItem.getAdName());
        loc.setFeatureName(poiItem.getTitle());
        loc.setLatitude(poiItem.getLatLonPoint().getLatitude());
        loc.setLongitude(poiItem.getLatLonPoint().getLongitude());

        // The parts are joined without separators and empty ones are skipped. So province P, an
        // empty city, area D and snippet S give PDS.
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(poiItem.getProvinceName()))
            sb.append(poiItem.getProvinceName());
        if (!TextUtils.isEmpty(poiItem.getCityName()))
            sb.append(poiItem.getCityName());
        if (!TextUtils.isEmpty(poiItem.getAdName()))
            sb.append(poiItem.getAdName());
        if (!TextUtils.isEmpty(poiItem.getSnippet()))
            sb.append(poiItem.getSnippet());
        loc.setAddress(sb.toString());
        return loc;
    }
}
