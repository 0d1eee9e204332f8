package com.melvenix.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

/**
 * One-shot positioning over the system location service: the best last known fix, or the next
 * fix from the network or GPS provider. The caller must hold a location permission.
 */
public class LocationManager {

    public interface Callback {
        void onLocation(Location location);
    }

    private final android.location.LocationManager system;
    private LocationListener pending;

    public LocationManager(Context context) {
        system = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent fix of any enabled provider, or null. */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        if (system == null) {
            return null;
        }
        Location best = null;
        for (String provider : system.getProviders(true)) {
            try {
                Location location = system.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException ignored) {
                // no permission for this provider
            }
        }
        return best;
    }

    /** Asks for one new fix; the callback runs on the main thread (with null when none is possible). */
    @SuppressLint("MissingPermission")
    public void requestSingleUpdate(final Callback callback) {
        stop();
        if (system == null || callback == null) {
            if (callback != null) {
                callback.onLocation(null);
            }
            return;
        }
        String provider = system.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                ? android.location.LocationManager.NETWORK_PROVIDER
                : android.location.LocationManager.GPS_PROVIDER;
        pending = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stop();
                callback.onLocation(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            system.requestSingleUpdate(provider, pending, Looper.getMainLooper());
        } catch (RuntimeException e) {
            pending = null;
            callback.onLocation(getLastKnownLocation());
        }
    }

    public void stop() {
        if (system != null && pending != null) {
            system.removeUpdates(pending);
        }
        pending = null;
    }
}
