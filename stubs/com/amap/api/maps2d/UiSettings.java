// Stand-in for the AMap SDK (com.amap.api): the map's on-screen controls. A plain stand-in:
// the map draws no controls.
package com.amap.api.maps2d;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
