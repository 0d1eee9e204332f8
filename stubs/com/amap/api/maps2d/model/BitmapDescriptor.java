// Stand-in for the AMap SDK (com.amap.api): an image to draw a marker with.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
