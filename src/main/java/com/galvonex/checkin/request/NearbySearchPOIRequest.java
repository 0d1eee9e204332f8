/*
 * Searches for points of interest around a location with a GET to a URL built by one of the
 * createUrl helpers. The reply is read in two steps that share the poiCount field. parseExtras
 * reads the total "count" from a JSON object. parse reads a JSON array of places into KDLocation
 * objects and copies the stored count into a PoiSearchResult. The count in that result is whatever
 * parseExtras last stored, and 0 if it has not run.
 */
package com.galvonex.checkin.request;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NearbySearchPOIRequest extends Request<NearbySearchPOIRequest.PoiSearchResult> {

    /**
     * Holds one page of places together with the total count reported by the server.
     */
    public static class PoiSearchResult {
        private List<KDLocation> locations;
        private int poiCount;

        public List<KDLocation> getLocations() {
            return locations;
        }

        public int getPoiCount() {
            return poiCount;
        }

        public void setLocations(List<KDLocation> locations) {
            this.locations = locations;
        }

        public void setPoiCount(int poiCount) {
            this.poiCount = poiCount;
        }
    }

    /**
     * Written by parseExtras and read by parse on the same instance.
     */
    private int poiCount;

    public NearbySearchPOIRequest(String url, Response.Callback2<PoiSearchResult> callback) {
        // 0: GET
        super(METHOD.GET, url, callback);
    }

    @Override
    protected void parseExtras(String rawData) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
            // optInt gives 0 when the reply has no count.
            poiCount = jsonObject.optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected PoiSearchResult parse(String rawData) throws ParseException {
        PoiSearchResult poiSearchResult = new PoiSearchResult();
        try {
            List<KDLocation> locations = new ArrayList<>();
            // The data must be a JSON array. Any other shape throws JSONException, which is
            // rethrown as ParseException.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(rawData);
            KDLocation location;
            for (int i = 0; i < jsonArray.length(); i++) {
                location = new KDLocation();
                JSONObject locationObject = jsonArray.getJSONObject(i);
                // Each element needs a location object. lng and lat become NaN when they are
                // missing from it.
                location.setLongitude(locationObject.optJSONObject("location").optDouble("lng"));
                location.setLatitude(locationObject.optJSONObject("location").optDouble("lat"));
                location.setProvince(locationObject.optString("province"));
                location.setCity(locationObject.optString("city"));
                location.setDistrict(locationObject.optString("district"));
                location.setStreet(locationObject.optString("street"));
                // The place title becomes the feature name. Any missing text field becomes an
                // empty string.
                location.setFeatureName(locationObject.optString("title"));
                location.setAddress(locationObject.optString("address"));
                locations.add(location);
            }
            poiSearchResult.setLocations(locations);
            poiSearchResult.setPoiCount(poiCount);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return poiSearchResult;
    }

    /**
     * Builds a relative place-search URL with a fixed radius of 500 and json output. The location
     * text comes from getAsLatLongString, and the keyword is inserted as given.
     */
    public static String createUrl(KDLocation myLocation, int pageSize, int currIndex,  String keyWord) {
            String urlString = String.format("/maprest/c/map/place-search?location=%s&page_size=%s&page_index=%s&keyword=%s&radius=%s&output=%s",
                    myLocation.getAsLatLongString(), pageSize, currIndex, keyWord, 500, "json");

            return UrlUtils.getNormalUrl(urlString);
    }

    public static String createUrl(LatLng myLocation, int pageSize, int currIndex,  String keyWord) {
        // Writes latitude before longitude. For example, 31.2,121.5 with page size 20, index 1 and
        // keyword cafe gives
        // location=31.2,121.5&page_size=20&page_index=1&keyword=cafe&radius=500&output=json.
        String urlString = String.format("/maprest/c/map/place-search?location=%s&page_size=%s&page_index=%s&keyword=%s&radius=%s&output=%s",
                myLocation.latitude+","+myLocation.longitude, pageSize, currIndex, keyWord, 500, "json");

        return UrlUtils.getNormalUrl(urlString);
    }
}
