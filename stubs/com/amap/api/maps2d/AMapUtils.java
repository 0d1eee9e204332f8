// Stand-in for the AMap SDK (com.amap.api): map helpers: the distance between two points,
// and the offer to install the AMap app (there is no app store here, so it offers nothing).
package com.amap.api.maps2d;

import android.content.Context;
import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

public final class AMapUtils {

    public static float calculateLineDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static void getLatestAMapApp(Context context) {
    }
}
