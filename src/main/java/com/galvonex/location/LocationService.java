package com.galvonex.location;

/**
 * One location provider's service, as LocationManager2 drives it.
 */
public interface LocationService {
    LocationResult getLocation();

    void requestLocation(LocationListener listener);

    void requestLocationContinuously(int interval, String tag, boolean highAccuracy, boolean offline, LocationListener listener);

    void requestAddress(LocationListener listener);

    void requestLocationWithOptions(boolean highAccuracy, boolean needAddress, LocationListener listener);

    void stopContinuousLocation(String tag);

    void stopLocation();
}
