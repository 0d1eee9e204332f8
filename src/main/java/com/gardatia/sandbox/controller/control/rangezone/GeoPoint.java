/*
 * Holds a location fix with its timestamp. A point is valid only when it is not the shared UNKNOWN
 * sentinel and its timestamp lies within five minutes of the current clock, in either direction.
 */
package com.gardatia.sandbox.controller.control.rangezone;

import java.util.concurrent.TimeUnit;

public class GeoPoint {
    /**
     * Neither default is a possible real coordinate, since latitude stops at 90 and longitude at
     * 180.
     */
    private static double DEFAULT_LONGITUDE = 200D;
    private static double DEFAULT_LATITUDE = 100D;

    private static final long MAX_AGE_MS = TimeUnit.MINUTES.toMillis(5);
    static final GeoPoint UNKNOWN = new GeoPoint();

    public final double longitude;
    public final double latitude;
    final long timeMillis;

    private GeoPoint() {
        longitude = DEFAULT_LONGITUDE;
        latitude = DEFAULT_LATITUDE;
        timeMillis = System.currentTimeMillis();
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeMillis = System.currentTimeMillis();
    }
    public GeoPoint(double latitude, double longitude, long timeMillis) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeMillis = timeMillis;
    }
    private boolean isExpired() {
        // The absolute value also expires stamps far in the future. Example: a fix taken 6 minutes
        // ago gives 360000 ms, which is more than 300000 ms, so it is expired.
        return Math.abs(timeMillis - System.currentTimeMillis()) > MAX_AGE_MS;
    }
    public boolean isValid() {
        return this != UNKNOWN && !isExpired();
    }

    @Override
    public String toString() {
        return "latitude:" + this.latitude
                + "\tlongtitude" + this.longitude
                + "\ttime:" + this.timeMillis;
    }
}
