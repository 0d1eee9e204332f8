/*
 * Drives an AMap 2D MapView for check-in: one rotatable marker for the user's position, plus a
 * marker and radius circle for each company. A nested builder supplies the activity, position and
 * info-window flag. bindMapView must run first, because it creates the map, and every overlay
 * method returns early while the map is null. Each company circle is kept with a selected flag,
 * and showCompanies and highlightCircle move circles between a highlighted style and a sign-out
 * style. The lifecycle methods forward straight to the bound MapView, so they too need bindMapView
 * to have run.
 */
package com.galvonex.checkin.oldversion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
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

import java.util.ArrayList;
import java.util.List;

public class CheckinAMapCtrl implements AMap.InfoWindowAdapter,
        AMap.OnMapScreenShotListener, LifecycleObserver {

    private Activity activity = null;
    private AMap aMap = null;
    private MapView mapView = null;

    /**
     * Current user position. A zero latitude or longitude counts as no fix when deciding whether a
     * company circle is highlighted.
     */
    private LatLng location = null;
    private Marker innerMarker = null;
    private float rotateAngle = 0f;
    private boolean showInfoWindow = false;
    /**
     * Overlays added by showCompanies, kept so clearOverlays can remove them from the map before
     * the next set is drawn.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private List<CompanyCircle> companyCircles = new ArrayList<CompanyCircle>();

    /**
     * These colours and the stroke width are resolved once, when the class loads, from the
     * application context.
     */
    private static final int companyFillColor = MelvenixApplication.getAppContext()
            .getResources().getColor(R.color.checkin_company_fill);

    private static final int companyStrokeColor = MelvenixApplication.getAppContext()
            .getResources().getColor(R.color.checkin_company_stroke);

    private static final int companySignOutColor = MelvenixApplication.getAppContext()
            .getResources().getColor(R.color.checkin_company_signout);

    private static final int strokeWidthPx = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 1);

    private CheckinAMapCtrl(CheckinAMapCtrlBuilder builder) {
        this.activity = builder.activity;
        this.location = builder.location;
        this.showInfoWindow = builder.showInfo;
    }

    /**
     * Pairs a map circle with its highlight state, so highlightCircle can tell which circles need
     * restyling.
     */
    public class CompanyCircle {
        Circle circle = null;
        boolean selected = false;
    }

    public static final class CheckinAMapCtrlBuilder {
        private float rotateAngle = 0f;
        private Activity activity = null;
        private LatLng location = null;
        private boolean showInfo = false;

        public CheckinAMapCtrlBuilder() {
        }

        public CheckinAMapCtrl build() {
            return new CheckinAMapCtrl(this);
        }

        public CheckinAMapCtrlBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CheckinAMapCtrlBuilder setRotateAngle(float rotateAngle) {
            this.rotateAngle = rotateAngle;
            return this;
        }

        public void setShowInfoWindow(boolean showInfo) {
            this.showInfo = showInfo;
        }

        public CheckinAMapCtrlBuilder setLocation(LatLng location) {
            this.location = location;
            return this;
        }
    }

    // circle
    private void addCircle(
            AMap aMap, LatLng position, double radius, float strokeWidth,
            int strokeColor, int fillColor, boolean selected
    ) {
        if (this.aMap == null) {
            return;
        }

        Circle circle = aMap.addCircle(
                new CircleOptions().center(position).radius(radius)
                        .strokeColor(strokeColor).fillColor(fillColor).strokeWidth(strokeWidth));

        CompanyCircle cc = new CompanyCircle();
        cc.circle = circle;
        cc.selected = selected;
        companyCircles.add(cc);
    }

    private void addMarker(AMap aMap, LatLng position) {
        Marker marker = aMap.addMarker(
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker))
                        .position(position)
                        .draggable(true));

        markers.add(marker);
    }

    /**
     * Highlights the company circle if the user's fix is strictly inside its radius. For example,
     * with radius 200 m a user 150 m from the centre gets the stroke and fill style, while one 250
     * m away gets the flat sign-out colour with no stroke.
     */
    private void addCompanyCircle(LatLng position, double radiusMeter) {
        addMarker(aMap, position);

        boolean sameLoc = (location != null
                && position != null
                && location.longitude != 0
                && location.latitude != 0)
                && AMapUtils.calculateLineDistance(location, position) < radiusMeter;

        if (sameLoc) {
            addCircle(aMap, position, radiusMeter,
                    strokeWidthPx, companyStrokeColor, companyFillColor, true);
        } else {
            addCircle(aMap, position, radiusMeter,
                    0, companySignOutColor, companySignOutColor, false);
        }
    }

    /**
     * The inner marker is created once and then reused. Each call resets its icon, position,
     * rotation and centre anchor, and shows or hides its info window to match showInfoWindow.
     */
    private void updateInnerMarker(AMap aMap, LatLng position, float rotateAngle) {
        if (innerMarker == null) {
            innerMarker = aMap.addMarker(
                    new MarkerOptions().position(position).title("").draggable(true));
        }

        innerMarker.setIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        innerMarker.setPosition(position);
        innerMarker.setRotateAngle(rotateAngle);
        innerMarker.setAnchor(0.5f, 0.5f);
        if (showInfoWindow) {
            innerMarker.showInfoWindow();
        } else {
            innerMarker.hideInfoWindow();
        }
    }

    /**
     * Removes every marker and circle from the map and empties both lists. The user's inner marker
     * is not in these lists and stays.
     */
    private void clearOverlays() {
        for (Marker m : markers) {
            if (m != null) {
                m.remove();
            }
        }
        markers.clear();

        for (CompanyCircle cc : companyCircles) {
            if (cc.circle != null) {
                cc.circle.remove();
            }
        }
        companyCircles.clear();
    }

    private void moveCameraToLocation(AMap aMap) {
        if (location != null) {
            // The camera target is 0.002 degrees of latitude, about 220 m, away from the user's
            // position. It uses zoom 16, tilt 0 and bearing 90.
            LatLng newLatLng = new LatLng(location.latitude + 0.002, location.longitude);
            aMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(newLatLng, 16.0F, 0f, 90f)));
        }
    }

    private void refreshInnerMarker() {
        if (location != null) {
            updateInnerMarker(aMap, location, rotateAngle);
        }
    }

    /**
     * Uses the small layout only when the check-in count is above 1 and the first-sign-in
     * preference is set. For example, a count of 2 with the flag true gives the small window, and
     * a count of 1 gives the full one.
     */
    private View createInfoWindowView() {
        View infoWindow;
        boolean showFirstSignin = AppPrefs.isCheckinAmapFirstSignin();
        int showCount = AppPrefs.getCheckinCount();
        if (showCount > 1 && showFirstSignin) {
            infoWindow = activity.getLayoutInflater().inflate(R.layout
                    .layout_amap_custom_info_window_small, null);
        } else {
            infoWindow = activity.getLayoutInflater().inflate(R.layout
                    .layout_amap_custom_info_window, null);
        }
        return infoWindow;
    }

    // interface
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        if (aMap != null) {
            return;
        }
        this.aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setInfoWindowAdapter(this);
        moveCameraToLocation(aMap);
    }

    /**
     * Ignored until bindMapView has created the map. Otherwise it copies position, rotation and
     * info-window state from the builder and redraws the inner marker.
     */
    public void applyConfig(CheckinAMapCtrlBuilder builder) {
        if (aMap == null) {
            return;
        }
        this.location = builder.location;
        this.rotateAngle = builder.rotateAngle;
        this.showInfoWindow = builder.showInfo;

        refreshInnerMarker();
    }

    public void moveToLocation() {
        if (aMap == null) {
            return;
        }
        moveCameraToLocation(aMap);
    }

    public void highlightCircle(LatLng latLng) {
        if (aMap == null) {
            return;
        }

        // A null position clears every highlight, restyling selected circles to the sign-out look.
        // The map is always redrawn in this case.
        if (latLng == null) {
            for (CompanyCircle cc : companyCircles) {
                if (cc.selected) {
                    cc.selected = false;

                    cc.circle.setStrokeWidth(0);
                    cc.circle.setStrokeColor(companySignOutColor);
                    cc.circle.setFillColor(companySignOutColor);
                }
            }
            aMap.invalidate();
            return;
        }

        boolean hasOperation = false;
        for (CompanyCircle cc : companyCircles) {
            if (cc.circle == null) {
                continue;
            }

            LatLng location = cc.circle.getCenter();
            if (location == null) {
                continue;
            }

            // Matching uses exact equality of the centre coordinates, so latLng must carry the
            // same doubles the circle was created with.
            if (location.latitude == latLng.latitude
                    && location.longitude == latLng.longitude) {
                if (cc.selected) {
                    continue;
                }

                cc.circle.setStrokeWidth(DensityUtils.dip2px(MelvenixApplication.getAppContext(), 1));
                cc.circle.setStrokeColor(companyStrokeColor);
                cc.circle.setFillColor(companyFillColor);
                cc.selected = true;

                hasOperation = true;

            } else if (cc.selected) {
                cc.circle.setStrokeWidth(0);
                cc.circle.setStrokeColor(companySignOutColor);
                cc.circle.setFillColor(companySignOutColor);
                cc.selected = false;

                hasOperation = true;
            }
        }

        // Redraws only when at least one circle changed style.
        if (hasOperation) {
            aMap.invalidate();
        }
    }

    /**
     * Replaces every company overlay. A null list leaves the map empty of company markers and
     * circles, and each company's circle style depends on the user's current position.
     */
    public void showCompanies(List<CheckinCircleConfig.CompanyInfo> companies) {
        if (aMap == null) {
            return;
        }

        clearOverlays();

        if (companies == null) {
            return;
        }

        for (CheckinCircleConfig.CompanyInfo cinfo : companies) {
            LatLng latLng = new LatLng(
                    cinfo.mCompanyLatLng.getLatitude(), cinfo.mCompanyLatLng.getLongitude());
            addCompanyCircle(latLng, cinfo.mCompanyRadius);
        }

        aMap.invalidate();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindowView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * These lifecycle calls forward to the MapView set in bindMapView, so they need that call to
     * have happened first.
     */
    public void onCreate(Bundle bundle) {
        mapView.onCreate(bundle);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void reset() {

    }
}
