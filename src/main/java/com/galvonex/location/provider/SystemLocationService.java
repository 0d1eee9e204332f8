package com.galvonex.location.provider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationService;
import com.galvonex.location.LocationType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the map vendors' location SDKs: fixes come from the platform's LocationManager
 * (GPS or network) and addresses from the platform Geocoder, reported under the vendor's type.
 */
public abstract class SystemLocationService implements LocationService {
    private final Context context;
    private final LocationType type;
    private final Map<String, android.location.LocationListener> continuous = new HashMap<>();
    private final Map<LocationListener, android.location.LocationListener> single = new HashMap<>();

    protected SystemLocationService(Context context, LocationType type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private String provider(LocationManager manager, boolean highAccuracy) {
        if (manager == null) return null;
        if (highAccuracy && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        return null;
    }

    private void fail(LocationListener listener, LocationErrorType errorType, String message) {
        if (listener != null) listener.onLocationError(type, errorType.getCode(), errorType, message);
    }

    private LocationResult toResult(Location location, boolean needAddress) {
        LocationResult result = new LocationResult(location.getLongitude(), location.getLatitude());
        result.setAccuracy(location.getAccuracy());
        result.setDirection(location.getBearing());
        result.setTime(location.getTime());
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    result.setProvince(address.getAdminArea());
                    result.setCity(address.getLocality());
                    result.setDistrict(address.getSubLocality());
                    result.setStreet(address.getThoroughfare());
                    result.setFeatureName(address.getFeatureName());
                    result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // the fix is reported without its address
            }
        }
        return result;
    }

    private android.location.LocationListener platformListener(final LocationListener listener,
                                                               final boolean needAddress, final boolean once) {
        return new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    synchronized (single) {
                        single.remove(listener);
                    }
                }
                if (listener != null) listener.onLocationReceived(type, toResult(location, needAddress));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    @SuppressLint("MissingPermission")
    @Override
    public LocationResult getLocation() {
        LocationManager manager = manager();
        if (manager == null || !permitted()) return null;
        Location best = null;
        for (String name : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(name);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best == null ? null : toResult(best, false);
    }

    @Override
    public void requestLocation(LocationListener listener) {
        requestLocationWithOptions(false, false, listener);
    }

    @Override
    public void requestAddress(LocationListener listener) {
        requestLocationWithOptions(false, true, listener);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocationWithOptions(boolean highAccuracy, boolean needAddress, LocationListener listener) {
        if (!permitted()) {
            fail(listener, LocationErrorType.NO_PERMISSION, "location permission not granted");
            return;
        }
        LocationManager manager = manager();
        String name = provider(manager, highAccuracy);
        if (name == null) {
            fail(listener, LocationErrorType.PROVIDER_DISABLED, "no location provider enabled");
            return;
        }
        android.location.LocationListener platform = platformListener(listener, needAddress, true);
        synchronized (single) {
            single.put(listener, platform);
        }
        manager.requestSingleUpdate(name, platform, Looper.getMainLooper());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocationContinuously(int interval, String tag, boolean highAccuracy, boolean offline, LocationListener listener) {
        if (!permitted()) {
            fail(listener, LocationErrorType.NO_PERMISSION, "location permission not granted");
            return;
        }
        LocationManager manager = manager();
        String name = provider(manager, highAccuracy && !offline);
        if (name == null) {
            fail(listener, LocationErrorType.PROVIDER_DISABLED, "no location provider enabled");
            return;
        }
        stopContinuousLocation(tag);
        android.location.LocationListener platform = platformListener(listener, false, false);
        synchronized (continuous) {
            continuous.put(tag, platform);
        }
        manager.requestLocationUpdates(name, Math.max(interval, 0), 0f, platform, Looper.getMainLooper());
    }

    @Override
    public void stopContinuousLocation(String tag) {
        android.location.LocationListener platform;
        synchronized (continuous) {
            platform = continuous.remove(tag);
        }
        LocationManager manager = manager();
        if (platform != null && manager != null) manager.removeUpdates(platform);
    }

    /** Ends the single requests still waiting for a fix. */
    @Override
    public void stopLocation() {
        LocationManager manager = manager();
        synchronized (single) {
            if (manager != null) {
                for (android.location.LocationListener platform : single.values()) manager.removeUpdates(platform);
            }
            single.clear();
        }
    }
}
