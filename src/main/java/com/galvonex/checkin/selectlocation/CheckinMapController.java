/*
 * Wraps an AMap 2D map for picking a check-in location: it keeps a center point and a selected
 * point, draws one marker for each, animates the camera to either, and passes camera-move events
 * on to one optional listener. The Builder supplies the activity and a first center. initMap must
 * run first, because the marker, camera and screenshot methods all return early while the map is
 * null. initMap may replace the center with a nonzero location and then animates to it.
 * takeScreenShot places an extra marker at the selected point before it asks for the screenshot.
 */
package com.galvonex.checkin.selectlocation;

import android.app.Activity;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;

/**
 * Registered on the map in initMap as both its info-window adapter and its camera-change listener.
 */
public class CheckinMapController implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {
    private Activity activity = null;
    private AMap map = null;
    private MapView mapView = null;
    /**
     * Comes from the builder, and can be replaced later by initMap or updateCenter.
     */
    private LatLng centerPoint = null;
    /**
     * Set by setSelectedPoint or updateSelectedPoint; while null, moveToSelected does nothing.
     */
    private LatLng selectedPoint = null;
    /**
     * Created on the first update and then reused, so each of these two fields places at most one
     * marker.
     */
    private Marker centerMarker = null;
    private Marker recordMarker = null;
    /**
     * Receives the map's camera events; while null, the events are dropped.
     */
    private AMap.OnCameraChangeListener cameraListener = null;

    public CheckinMapController(final Builder builder) {
        this.activity = builder.activity;
        this.centerPoint = builder.center;
    }

    /**
     * Adds the marker only the first time, then just moves it; the icon is set again on every
     * call.
     */
    private void updateCenterMarker(AMap map, LatLng position) {
        if (this.centerMarker == null) {
            MarkerOptions mMarkerOptions = new MarkerOptions()
                    .position(position)
                    .title("").draggable(true);
            this.centerMarker = map.addMarker(mMarkerOptions);
        }
        this.centerMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.checkin_marker_inner));
        this.centerMarker.setPosition(position);
    }

    /**
     * Unlike updateRecordMarker, this keeps no reference, so each call leaves one more marker on
     * the map.
     */
    private void addRecordMarker(AMap map, LatLng position) {
        MarkerOptions mMarkerOptions = new MarkerOptions()
                .position(position)
                .title("").draggable(true);
        Marker mMarker = map.addMarker(mMarkerOptions);
        mMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.checkin_record_new_big));
        mMarker.setPosition(position);
    }

    private void updateRecordMarker(AMap map, LatLng position) {
        if (this.recordMarker == null) {
            MarkerOptions mMarkerOptions = new MarkerOptions()
                    .position(position)
                    .title("").draggable(true);
            this.recordMarker = map.addMarker(mMarkerOptions);
        }
        this.recordMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.checkin_record_new_big));
        this.recordMarker.setPosition(position);
    }

    private void animateToCenter(AMap map) {
        if (this.centerPoint == null) {
            return;
        }
        // Camera target is a copy of the center, at zoom 16, tilt 0 and bearing 90.
        LatLng centerPoint = new LatLng(this.centerPoint.latitude, this.centerPoint.longitude);
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(centerPoint, 16, 0, 90)));
    }

    public void takeScreenShot(AMap.OnMapScreenShotListener listener) {
        if (map == null) {
            return;
        }
        // The marker is added before the capture so the image shows the selected point.
        addRecordMarker(map, selectedPoint);
        map.getMapScreenShot(listener);
    }

    public void moveToCenter() {
        if (map == null) {
            return;
        }
        animateToCenter(map);
    }

    public void moveToSelected() {
        if (selectedPoint == null) {
            return;
        }
        if (map == null) {
            return;
        }
        LatLng latLng = new LatLng(selectedPoint.latitude, selectedPoint.longitude);
        map.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, 16, 0, 90)));
    }

    public void setSelectedPoint(LatLng position) {
        this.selectedPoint = position;
    }

    public void setCameraChangeListener(AMap.OnCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    /**
     * mapView is stored on every call, but the setup below runs once; a second call neither
     * re-registers listeners nor applies a new location.
     */
    public void initMap(MapView mapView, KDLocation location) {
        this.mapView = mapView;
        if (this.map != null) {
            return;
        }
        AMap map = mapView.getMap();
        this.map = map;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setInfoWindowAdapter(this);
        map.setOnCameraChangeListener(this);

        KDLocation defaultLocation = location;
        if (defaultLocation != null) {
            // A zero latitude or longitude counts as no fix, and the builder's center is kept; for
            // example, (0, 121.5) is ignored.
            if (defaultLocation.getLongitude() != 0 && defaultLocation.getLatitude() != 0) {
                LatLng latLng = new LatLng(defaultLocation.getLatitude(), defaultLocation.getLongitude());
                this.centerPoint = latLng;
            }
        }
        animateToCenter(map);
    }

    /**
     * A null center in the builder clears centerPoint but leaves the existing marker where it was.
     */
    public void updateCenter(final Builder builder) {
        if (this.map == null) {
            return;
        }
        this.centerPoint = builder.center;
        if (centerPoint == null) {
            return;
        }
        updateCenterMarker(map, centerPoint);
    }

    /**
     * Same pattern as updateCenter: a null center clears selectedPoint and leaves the record
     * marker in place.
     */
    public void updateSelectedPoint(final Builder builder) {
        if (this.map == null) {
            return;
        }
        selectedPoint = builder.center;
        if (selectedPoint == null) {
            return;
        }
        updateRecordMarker(map, selectedPoint);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Both camera callbacks only forward to cameraListener when one is set.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.cameraListener != null) {
            this.cameraListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (this.cameraListener != null) {
            this.cameraListener.onCameraChangeFinish(cameraPosition);
        }
    }


    /**
     * Collects the activity and center before construction; build can be called more than once,
     * and each call gives a new controller.
     */
    public static final class Builder {
        private Activity activity = null;
        private LatLng center = null;

        public Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCenter(LatLng center) {
            this.center = center;
            return this;
        }

        public CheckinMapController build() {
            return new CheckinMapController(this);
        }
    }

}
