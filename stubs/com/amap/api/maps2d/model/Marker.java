// Stand-in for the AMap SDK (com.amap.api): a marker on the map. A plain stand-in: the map
// draws nothing, so moving, turning or showing a marker changes nothing to see.
package com.amap.api.maps2d.model;

public final class Marker {

    public void setPosition(LatLng position) {
    }

    public void setAnchor(float u, float v) {
    }

    public void setRotateAngle(float angle) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }

    public void remove() {
    }
}
