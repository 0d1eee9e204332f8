/*
 * Holds one process-wide latitude and longitude pair in static fields that every reader shares.
 */
package com.galvonex.location.coords;

public class LocationCoordinates {

    public static double latitude;
    public static double longitude;
}
