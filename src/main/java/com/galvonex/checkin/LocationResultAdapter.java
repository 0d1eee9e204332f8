/*
 * Adapts raw LocationListener callbacks into KDLocation values for subclasses.
 */
package com.galvonex.checkin;

import androidx.annotation.NonNull;

import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;

public abstract class LocationResultAdapter implements LocationListener {
    /**
     * Final, so every subclass receives the converted value. Latitude and longitude go through the
     * constructor, and the address fields and direction are copied one by one. onLocationResult
     * then receives the same location type.
     */
    @Override
    public final void onLocationReceived(@NonNull LocationType type, @NonNull LocationResult result) {
        KDLocation loc = new KDLocation(result.getLatitude(), result.getLongitude());
        loc.setProvince(result.getProvince());
        loc.setCity(result.getCity());
        loc.setDistrict(result.getDistrict());
        loc.setStreet(result.getStreet());
        loc.setFeatureName(result.getFeatureName());
        loc.setAddress(result.getAddress());
        loc.setDirection(result.getDirection());
        onLocationResult(type, loc);
    }

    protected abstract void onLocationResult(@NonNull LocationType type, @NonNull KDLocation location);
}
