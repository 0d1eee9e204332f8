/*
 * Receives each location the fetcher reports, which may be the UNKNOWN sentinel.
 */
package com.gardatia.sandbox.controller.control.rangezone;

public interface LocationCallback {
    public void onLocation(GeoPoint location);
}
