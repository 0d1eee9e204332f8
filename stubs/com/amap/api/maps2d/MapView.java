// Stand-in for the AMap SDK (com.amap.api): the map view. A plain stand-in: an empty frame
// with no tiles behind it; its lifecycle calls have nothing to start or stop.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** The map's state for the activity's bundle; with no tiles there is nothing to keep. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
