/*
 * Drives an AMap 2D map for the check-in home page. After bindMapView supplies the MapView and its
 * AMap, showCompanyAreas draws a marker and a circle for each company. updateState or applyConfig
 * then place a single rotated location marker from values held in a Builder. Circles are drawn
 * highlighted when the current location lies inside the company radius and in a flat tint
 * otherwise, and highlightCircle later switches that look by exact center match. The object also
 * serves as the map's info-window adapter, and it forwards host lifecycle calls to the MapView
 * once one is bound.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.DensityUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.geo.GeoUtils;
import com.galvonex.checkin.homepage.model.CheckinHomepageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CheckinAMapCtrlV1 implements LifecycleObserver, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {
    /**
     * Resolved once at class load from the application context, so that context must exist before
     * this class is first used; this is 1 dp converted to pixels for the highlighted circle
     * outline.
     */
    private static final int strokeWidth = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 1.0F);
    private static final int fillColor = MelvenixApplication.getAppContext().getResources().getColor(R.color.checkin_company_fill);
    private static final int strokeColor = MelvenixApplication.getAppContext().getResources().getColor(R.color.checkin_company_stroke);
    /**
     * Used for both stroke and fill of circles that are not highlighted, together with a stroke
     * width of 0, so those circles show as one flat tint.
     */
    private static final int offColor = MelvenixApplication.getAppContext().getResources().getColor(R.color.checkin_company_signout);
    private Activity activity;
    /**
     * The location shown by the location marker and used for the camera and the inside-radius
     * test; a latitude or longitude of exactly 0 is treated as no fix by addCompanyArea and
     * setLocation.
     */
    private LatLng location;
    private float rotation = 0.0f;
    private MapView mapView;
    private AMap aMap;

    private boolean showInfoWindow;

    /**
     * Created lazily on the first updateLocationMarker call and reused afterwards; it is kept out
     * of markers, so clearOverlays leaves it on the map.
     */
    private Marker locationMarker;

    /**
     * Company markers and circles added by showCompanyAreas, one of each per company;
     * clearOverlays removes both together.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<CircleEntry> circles = new ArrayList<>();
    /**
     * Holds the last non-empty list given to showCompanyAreas; updateState hands it to
     * GeoUtils.adjustToCompany, so before any areas are shown that call receives an empty list.
     */
    private List<CheckinCircleConfig.CompanyInfo> companies = new ArrayList<CheckinCircleConfig.CompanyInfo>();

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds a fresh view on every call through createInfoWindowView; bindMapView registers this
     * adapter with the map.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindowView();
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    public interface ResultCallback {
        void onResult(boolean bRes);
    }


    /**
     * Pairs a drawn circle with whether it currently has the highlighted look, so highlightCircle
     * restyles only the circles whose state changes.
     */
    public class CircleEntry {
        Circle circle;
        boolean selected;
    }

    /**
     * Carries values into the constructor, updateState and applyConfig, which read its private
     * fields directly; the constructor takes activity, location and showInfoWindow but not
     * rotation.
     */
    public static final class Builder {
        private float rotation = 0.0f;
        private Activity activity = null;
        private LatLng location = null;
        private boolean showInfoWindow;

        public CheckinAMapCtrlV1 build() {
            return new CheckinAMapCtrlV1(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public void setShowInfoWindow(boolean showInfoWindow) {
            this.showInfoWindow = showInfoWindow;
        }

        public Builder setLocation(LatLng location) {
            this.location = location;
            return this;
        }

    }

    /**
     * Does nothing until bindMapView has run. The style comes entirely from the arguments, and
     * enable records whether the circle starts highlighted so that highlightCircle can compare
     * against it.
     */
    private void addCircle(AMap aMap, LatLng latLng, double radius, float strokeWidth,
                           int strokeColor, int fillColor, boolean enable) {
        if (this.aMap == null || mapView == null) {
            return;
        }
        Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(radius).strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth));

        CircleEntry entry = new CircleEntry();
        entry.circle = circle;
        entry.selected = enable;
        circles.add(entry);
    }

    private void addMarker(AMap aMap, LatLng latLng) {
        Marker marker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.checkin_marker))
                .anchor(0.5f, 0.5f).position(latLng).draggable(true));
        markers.add(marker);
    }

    /**
     * Adds the company marker, then a circle whose look depends on whether the current location is
     * strictly inside the radius. calculateLineDistance returns meters, so with a 200 m radius a
     * location 150 m away gets the highlighted stroke and fill. A distance of 200 m or more, no
     * location, or a coordinate of exactly 0 gives the flat offColor circle.
     */
    private void addCompanyArea(LatLng companyLatLng, double companyRadius) {
        addMarker(aMap, companyLatLng);
        boolean bEnableCircle = false;
        if (location != null
                && companyLatLng != null
                && location.longitude != 0d
                && location.latitude != 0d) {
            bEnableCircle = AMapUtils.calculateLineDistance(location, companyLatLng) < companyRadius;
        }
        if (bEnableCircle) {
            addCircle(aMap, companyLatLng, companyRadius,
                    strokeWidth, strokeColor, fillColor, true);
        } else {
            addCircle(aMap, companyLatLng, companyRadius, 0,
                    offColor, offColor, false);
        }
    }

    /**
     * The marker is created on first use and only moved and restyled afterwards; icon, anchor and
     * rotation are set again on every call. Showing the info window makes AMap ask this adapter's
     * getInfoWindow for a view.
     */
    private void updateLocationMarker(AMap map, LatLng latLng, float rotation) {
        if (null == locationMarker) {
            locationMarker = map.addMarker(new MarkerOptions()
                    .position(latLng).title("").draggable(true));
        }

        locationMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        locationMarker.setPosition(latLng);

        locationMarker.setRotateAngle(rotation);
        locationMarker.setAnchor(0.5f, 0.5f);

        if (showInfoWindow) {
            locationMarker.showInfoWindow();
        } else {
            locationMarker.hideInfoWindow();
        }
    }

    /**
     * Removes company markers and circles from the map and empties both lists, so highlightCircle
     * works only on circles from the latest showCompanyAreas call.
     */
    private void clearOverlays() {
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
        for (CircleEntry circle : circles) {
            if (null != circle.circle) {
                circle.circle.remove();
            }
        }
        circles.clear();
    }

    private LatLng snapToCompany(LatLng latLng) {
        return GeoUtils.adjustToCompany(companies, latLng);
    }

    /**
     * Skips the marker update while no location is known.
     */
    private void refreshLocation() {
        if (this.location != null) {
            updateLocationMarker(aMap, location, rotation);
        }
    }

    /**
     * Needs the activity from the Builder for its inflater. The small layout is used only when the
     * saved check-in count is above 1 and the first-signin flag is set. A count of 3 with the flag
     * set gives the small layout; a count of 1 gives the regular one.
     */
    private View createInfoWindowView() {
        View infoWindow;
        boolean isFirstSignin = AppPrefs.isCheckinAmapFirstSignin();
        int checkinCount = AppPrefs.getCheckinCount();
        if (checkinCount > 1 && isFirstSignin) {
            infoWindow = activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window_small, null);
        } else {
            infoWindow = activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window, null);
        }
        return infoWindow;
    }

    public void moveCameraToLocation() {
        if (location == null || aMap == null || mapView == null) {
            return;
        }
        // Centers on the location at zoom 16 with tilt 0 and bearing 90.
        CameraPosition cameraPosition = new CameraPosition(
                new LatLng(location.latitude + 0,
                        location.longitude), 16, 0, 90);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.animateCamera(cameraUpdate);
        // Called straight after animateCamera is issued, because no completion callback is passed
        // to the animation.
        onMoveFinished();
    }

    public void onMoveFinished() {

    }

    /**
     * Each lifecycle forwarder does nothing until bindMapView has supplied a MapView, so binding
     * must come before onCreate for the map to be created.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void onStart() {

    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onSaveState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Takes rotation, location and showInfoWindow from the builder, first passing the location
     * through GeoUtils.adjustToCompany with the list from showCompanyAreas. The marker is updated
     * before the camera moves, and the callback receives the adjusted location, not the raw one.
     */
    public void updateState(CheckinAMapCtrlV1.Builder builder, CheckinHomepageModel.LocateCallback locateCallback) {
        if (this.aMap == null || mapView == null) {
            return;
        }
        rotation = builder.rotation;
        location = snapToCompany(builder.location);
        showInfoWindow = builder.showInfoWindow;
        refreshLocation();
        moveCameraToLocation();
        if (locateCallback != null)
            locateCallback.onLocated(location);
    }

    /**
     * Only stores the value, which addCompanyArea and moveCameraToLocation then use; nothing is
     * redrawn here. Null, or a latitude or longitude of exactly 0, leaves the old location in
     * place.
     */
    public void setLocation(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        if (latLng.latitude != 0d && latLng.longitude != 0d) {
            this.location = latLng;
        }
    }

    /**
     * Must run before the other map methods, which return early while aMap or mapView is null. The
     * MapView reference is replaced on every call, but the AMap is taken only the first time, so
     * later calls keep using the first map.
     */
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        if (aMap != null) {
            return;
        }
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Passing null removes the highlighted look from every selected circle and always invalidates
     * the map.
     */
    public void highlightCircle(LatLng latLng) {
        if (aMap == null || mapView == null) {
            return;
        }

        boolean update = false;
        if (null == latLng) {
            ListIterator<CircleEntry> iterator = circles.listIterator();
            while (iterator.hasNext()) {
                CircleEntry entry = iterator.next();
                if (entry.selected) {
                    entry.selected = false;
                    entry.circle.setStrokeWidth(0);
                    entry.circle.setStrokeColor(offColor);
                    entry.circle.setFillColor(offColor);
                }
            }
            aMap.invalidate();
            return;
        }
        ListIterator<CircleEntry> iterator = circles.listIterator();
        while (iterator.hasNext()) {
            CircleEntry entry = iterator.next();
            if (entry.circle == null) {
                continue;
            }
            LatLng centerLatLng = entry.circle.getCenter();
            if (centerLatLng == null) {
                continue;
            }
            // Uses exact double equality with the circle center, which addCompanyArea set from the
            // company coordinates, so only a point with exactly those coordinates matches.
            boolean enable = centerLatLng.latitude == latLng.latitude
                    && centerLatLng.longitude == latLng.longitude;
            if (enable) {
                if (entry.selected) {
                    continue;
                }
                // The selected flag skips circles already in the wanted state, and invalidate runs
                // only when at least one circle changed.
                entry.circle.setStrokeWidth(DensityUtils.dip2px(MelvenixApplication.getAppContext(), 1.0F));
                entry.circle.setStrokeColor(strokeColor);
                entry.circle.setFillColor(fillColor);
                entry.selected = true;
                update = true;
            } else {
                if (!entry.selected) {
                    continue;
                }
                entry.circle.setStrokeWidth(0);
                entry.circle.setStrokeColor(offColor);
                entry.circle.setFillColor(offColor);
                entry.selected = false;
                update = true;
            }
        }
        if (update) {
            aMap.invalidate();
        }
    }

    /**
     * Clears the previous areas even when the new list is null or empty, so an empty list removes
     * all company overlays while companies keeps the earlier list.
     */
    public void showCompanyAreas(List<CheckinCircleConfig.CompanyInfo> companyInfoList) {
        if (aMap == null || mapView == null) {
            return;
        }
        clearOverlays();
        if (companyInfoList == null || companyInfoList.size() <= 0) {
            return;
        }
        companies = companyInfoList;

        for (CheckinCircleConfig.CompanyInfo companyInfo : companyInfoList) {
            LatLng centerLatLng = new LatLng(companyInfo.mCompanyLatLng.getLatitude(),
                    companyInfo.mCompanyLatLng.getLongitude());
            addCompanyArea(centerLatLng, companyInfo.mCompanyRadius);
        }
        aMap.invalidate();
    }

    /**
     * Does nothing when the saved preference says location has been optimized. Otherwise it takes
     * the builder's values without adjusting the location and, unlike updateState, without moving
     * the camera.
     */
    public void applyConfig(CheckinAMapCtrlV1.Builder builder) {
        if (aMap == null || mapView == null) {
            return;
        }
        if (AppPrefs.isCheckinHasLocationOptimized()) {
            return;
        }
        location = builder.location;
        rotation = builder.rotation;
        showInfoWindow = builder.showInfoWindow;
        refreshLocation();
    }

    /**
     * Rotation is not taken here, so it stays 0 until updateState or applyConfig runs.
     */
    private CheckinAMapCtrlV1(Builder builder) {
        activity = builder.activity;
        location = builder.location;
        showInfoWindow = builder.showInfoWindow;
    }
}
