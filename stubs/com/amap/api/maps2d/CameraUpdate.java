// Stand-in for the AMap SDK (com.amap.api): a move of the map camera.
package com.amap.api.maps2d;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
