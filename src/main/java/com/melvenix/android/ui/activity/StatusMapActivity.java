/*
 * Shows a single location on an AMap 2D map, with a marker and the camera zoomed to it, and uses
 * the passed address as the title. The coordinates come from the "mLat" and "mLon" extras, with
 * fixed defaults. The MapView has to receive each activity lifecycle callback. isMapInitialized
 * gates those calls: if MapView.onCreate throws, the activity shows a toast and finishes, and the
 * later callbacks skip the map.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

public class StatusMapActivity extends SwipeBackActivity {

    private AMap aMap;
    private MapView mMapView;
    private double mLat = -1;
    private double mLon = -1;
    private String featureName = "";
    private boolean isMapInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_map);
        initActionBar(this);
        Intent intent = getIntent();
        // These defaults are used only when the extra is absent, so a caller that sends no
        // coordinates still gets a marker.
        mLat = intent.getDoubleExtra("mLat", 22.533483);
        mLon = intent.getDoubleExtra("mLon", 113.955406);
        // featureName becomes null when there is no "address" extra; initViewsValue then uses it
        // as the title in place of "地图".
        featureName = intent.getStringExtra("address");
        initFindViews();

        try {
            mMapView.onCreate(savedInstanceState);
            isMapInitialized = true;
        } catch (Throwable e) {
            isMapInitialized = false;
            ToastUtils.showMessage(this, "无法使用定位");
            finish();
            return;

        }

        initViewsValue();

    }

    /*
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("地图");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /*
     * 初始化组件
     */
    public void initFindViews() {
        mMapView = (MapView) findViewById(R.id.status_map_mapView);
    }

    /*
     * 初始化View值
     */
    public void initViewsValue() {
        setUpMapIfNeeded();
        mTitleBar.setTopTitle(featureName);
    }

    private void setUpMapIfNeeded() {
        // The map is fetched once; if getMap gives null, no marker is added, and the shown code
        // has no other caller that would try again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            if (checkReady(this, aMap)) {
                setUpMap();
            }
        }
    }

    public static boolean checkReady(Context context, AMap aMap) {
        if (aMap == null) {
            return false;
        }
        return true;
    }

    private void setUpMap() {
        LatLng latLng = new LatLng(mLat, mLon);
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_3));
        aMap.addMarker(mo);
        // Moves without animation, centering on the marker at zoom level 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isMapInitialized) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isMapInitialized) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isMapInitialized) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isMapInitialized) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isMapInitialized) {
            // Passing outState to the map lets it restore itself through the savedInstanceState
            // given to mMapView.onCreate.
            mMapView.onSaveInstanceState(outState);
        }
    }
}
