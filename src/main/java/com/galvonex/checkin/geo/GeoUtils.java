package com.galvonex.checkin.geo;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinCircleConfig;

import java.util.List;

/**
 * Map geometry for the check-in page.
 */
public final class GeoUtils {

    private GeoUtils() {
    }

    /**
     * A point outside a company circle but within the company's tolerance distance (meters) of its
     * edge is moved onto the edge, along the line to the centre. Any other point, or a null one, is
     * returned as it is. The first company that takes the point wins.
     */
    public static LatLng adjustToCompany(List<CheckinCircleConfig.CompanyInfo> companies, LatLng latLng) {
        if (latLng == null || companies == null) {
            return latLng;
        }
        for (CheckinCircleConfig.CompanyInfo info : companies) {
            LatLng center = new LatLng(info.mCompanyLatLng.getLatitude(), info.mCompanyLatLng.getLongitude());
            double distance = AMapUtils.calculateLineDistance(latLng, center);
            if (distance < info.mCompanyRadius) {
                return latLng;
            }
            if (distance > 0 && distance <= info.mCompanyRadius + info.mCompanyDistance) {
                double ratio = info.mCompanyRadius / distance;
                return new LatLng(center.latitude + (latLng.latitude - center.latitude) * ratio,
                        center.longitude + (latLng.longitude - center.longitude) * ratio);
            }
        }
        return latLng;
    }
}
