// Stand-in for the AMap SDK (com.amap.api): makes marker images. A plain stand-in: the map
// draws nothing, so an image is only a token.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
