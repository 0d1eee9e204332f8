// Stand-in for the AMap SDK (com.amap.api): a circle on the map. A plain stand-in: the map
// draws nothing; the circle keeps its center.
package com.amap.api.maps2d.model;

public final class Circle {

    private final LatLng center;

    public Circle(CircleOptions options) {
        this.center = options.getCenter();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setStrokeWidth(float width) {
    }

    public void setStrokeColor(int color) {
    }

    public void setFillColor(int color) {
    }

    public void remove() {
    }
}
