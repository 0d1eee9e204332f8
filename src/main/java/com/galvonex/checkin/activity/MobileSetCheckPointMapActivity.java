/*
 * Lets the user pick a check-in point on a 2D AMap map, then hands the chosen point back to the
 * caller or on to the check-point detail page. The static launchers put the mode (fromWhere),
 * optional titles, radius values and an existing point into the intent, and pass the sign-point
 * list through GlobalCache; readIntentExtras copies that list and clears the cache. When the map
 * camera stops, searchPois queries POIs around the centre, and onPoiSearched applies the first hit
 * or falls back to NearbyAddressSearcher and then to the device address, while drawRadiusCircle
 * redraws the range circle. applyLocation writes the chosen name, address and coordinates into the
 * shared checkPoint, which the confirm bar returns directly in edit or operation mode and passes
 * to the detail page in add mode.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SearchCheckPointActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.location.NearbyAddressSearcher;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the confirm bar, the search box and the reset button,
 * and its own POI search listener, so onClick and onPoiSearched are the entry points for user
 * actions and search results.
 */
@NBSInstrumented
public class MobileSetCheckPointMapActivity extends SwipeBackActivity
        implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Copies only the navTitle, btnTitle, offset and from_operation keys from the bundle, and only
     * those that are present. No check point is passed, so readIntentExtras starts from a new,
     * empty CheckPointInfo. The sign points travel through GlobalCache rather than the intent.
     */
    public static void launchWithBundle(Activity activity,
                                        Bundle bundle,
                                        String fromWhere,
                                        List<SignPointInfo> signPoints,
                                        int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        // Absent keys are left out of the intent so that readIntentExtras keeps its defaults:
        // empty titles, offset 0 and fromOperation false.
        if (bundle != null && bundle.containsKey("navTitle")) {
            intent.putExtra("navTitle", bundle.getString("navTitle"));
        }
        if (bundle != null && bundle.containsKey("btnTitle")) {
            intent.putExtra("btnTitle", bundle.getString("btnTitle"));
        }
        if (bundle != null && bundle.containsKey("offset")) {
            intent.putExtra("offset", bundle.getInt("offset"));
        }
        if (bundle != null && bundle.containsKey("from_operation")) {
            intent.putExtra("from_operation", bundle.getInt("from_operation"));
        }
        // The cache is set before the activity starts, so the new activity's readIntentExtras
        // reads this list and then clears it.
        GlobalCache.getInstance().setValue(signPoints);
        activity.startActivityForResult(intent, requestCode);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    private LinearLayout titleBarLayout;
    private RelativeLayout searchLayout;
    private TextView nameView;
    private TextView addressView;
    private TextView snippetView;

    private MapView mapView;
    private AMap aMap;

    /**
     * Edit entry point: the existing point is serialized into the intent and the leave range goes
     * under tv_sign_bound_content, which drawRadiusCircle prefers over every other radius source.
     * GlobalCache is not set here.
     */
    public static void launchForEdit(Activity activity,
                                     String fromWhere,
                                     int leaveRange,
                                     CheckPointInfo checkPoint,
                                     int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("tv_sign_bound_content", leaveRange);
        intent.putExtra("setcheckpointinfokey", checkPoint);
        activity.startActivityForResult(intent, requestCode);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    /**
     * Add entry point with no presentation extras. The confirm bar then opens the detail page once
     * an address has been resolved.
     */
    public static void launchForAdd(Activity activity, String fromWhere, List<SignPointInfo> signPoints, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MobileSetCheckPointMapActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        GlobalCache.getInstance().setValue(signPoints);
        activity.startActivityForResult(intent, requestCode);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    /**
     * When the intent is present, readIntentExtras leaves this non-null, either the passed point
     * or a new one. applyLocation overwrites its name, address and coordinates, and a result from
     * the detail page can replace it.
     */
    private CheckPointInfo checkPoint; // 即可以是原始参数，又值逻辑运算的结果
    /**
     * Point returned by the detail page under request code 39. It is forwarded to the caller or
     * adopted as checkPoint.
     */
    private CheckPointInfo resultCheckPoint;

    /**
     * Currently selected coordinates, set from the passed point, the device position, camera
     * moves, map taps and applyLocation. locateDevice and searchPois treat a 0.0 as not yet known.
     */
    private double latitude;
    private double longitude;

    // 地图用
    private double deviceLatitude;
    /**
     * Last device position from LocationManager2. moveToDeviceLocation treats 0.0 in either
     * coordinate as having no position and requests one.
     */
    private double deviceLongitude;

    // 获取定位（地址）用
    private KDLocation deviceLocation;
    /**
     * One-shot flag: when it is set, the next applyLocation call is skipped and the flag is reset.
     */
    private boolean skipNextUpdate = false;
    /**
     * Leave range from launchForEdit, and the first choice for the circle radius. It is 0 when
     * absent.
     */
    private int boundContent;
    private String fromWhere;
    private String navTitle = "";
    private String btnTitle = "";
    /**
     * Radius passed through launchWithBundle. drawRadiusCircle uses it when it is non-zero and no
     * positive leave range was given.
     */
    private int offset = 0;
    /**
     * Reassigned to the POI search result list in onPoiSearched, so it can be null. The
     * nearby-address callback checks for that and recreates it.
     */
    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
    private PoiSearch poiSearch;
    private PoiSearch.Query query;

    private boolean fromOperation = false;

    /**
     * Centre of the range circle, kept in step with the camera target in onCameraChange.
     */
    private double centerLatitude;
    private double centerLongitude;

    private ImageView resetButton;
    private NearbyAddressSearcher nearbyHelper;

    /**
     * The anchor at (0.5, 0.5) centres the icon on its position instead of hanging it from the
     * bottom edge.
     */
    private MarkerOptions createMarkerOptions() {

        MarkerOptions m = new MarkerOptions();
        m.anchor(0.5f, 0.5f);
        m.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_3));
        return m;
    }

    private MarkerOptions markerOptions;

    private CircleOptions circleOptions;

    private void drawRadiusCircle() {
        // Radius priority: an explicit leave range, then the launch offset, then the check point's
        // own offset, then 300 m. readIntentExtras defaults boundContent to 0 when the extra is
        // absent, so the later fallbacks apply when no leave range or a value of 0 or less was passed in.
        double rad = boundContent > 0 ? boundContent
                : (offset != 0) ? offset : (checkPoint != null && checkPoint.offset != 0) ? checkPoint.offset : 300.0;
        // Example: boundContent 0, offset 0 and checkPoint.offset 150 give rad 150. With all three
        // at 0, rad is 300. The radius is computed even when the map is missing, but nothing is
        // drawn.
        if (null == aMap) {
            return;
        }

        LatLng center = new LatLng(centerLatitude, centerLongitude);

        if (null == circleOptions) {
            circleOptions = new CircleOptions();
        }

        circleOptions.center(center);
        circleOptions.radius(rad);
        circleOptions.strokeWidth(2f);
        circleOptions.fillColor(getResources().getColor(R.color.btn_normal_half));
        circleOptions.strokeColor(getResources().getColor(R.color.btn_normal_half));

        // clear() removes every overlay on the map, so each camera stop leaves exactly one circle,
        // drawn at the new centre.
        aMap.clear();
        aMap.addCircle(circleOptions);
    }

    /**
     * Fallback used by onPoiSearched when the POI search fails or returns nothing. It asks for
     * addresses near the current selection.
     */
    private void requestNearbyPois() {
        KDLocation location = new KDLocation(latitude, longitude);
        nearbyHelper.fetchNearbyAddresses(location, "", 1, 1, true);
    }

    private NearbyAddressSearcher.NearbySearchCallback createNearbySearchCallback() {
        return new NearbyAddressSearcher.NearbySearchCallback() {
            @Override
            public void onLocationFailed(int source, String keywords, int pageIndex) {
            }

            @Override
            public void onAddressesLoaded(int source, List<KDLocation> results, int requestId) {
                // Results can arrive after the activity has started finishing, and updating the
                // views then is pointless, so they are dropped.
                if (MessageTextUtils.isActivityFinishing(MobileSetCheckPointMapActivity.this)) {
                    return;
                }

                // Earlier POI results are cleared so that a stale first item cannot be applied.
                if (poiItems != null && !poiItems.isEmpty()) {
                    poiItems.clear();
                }

                // use the first nearby address if there is one
                if (null != results && !results.isEmpty()) {
                    // Only the first nearby address is kept. It is wrapped as a PoiItem so that
                    // the final step reads it like a POI search hit.
                    KDLocation topItem = results.get(0);
                    PoiItem pi = new PoiItem("", new LatLonPoint(
                            topItem.getLatitude(), topItem.getLongitude()),
                            topItem.getFeatureName(), topItem.getAddress());
                    if (poiItems != null) {
                        poiItems.add(pi);
                    }
                }

                // otherwise fall back to the device location's address
                if (poiItems == null || poiItems.isEmpty()) {
                    if (poiItems == null) {
                        poiItems = new ArrayList<PoiItem>(1);
                    }

                    // The device address serves as both title and snippet, placed at the current
                    // selection's coordinates rather than at the device coordinates. If no address
                    // is known, nothing is added and the selection stays as it was.
                    if (deviceLocation != null && !TextFormatUtil.isEmpty(deviceLocation.getAddress())) {
                        PoiItem item = new PoiItem("", new LatLonPoint(
                                latitude, longitude),
                                deviceLocation.getAddress(), deviceLocation.getAddress());
                        poiItems.add(item);
                    }
                }

                if (!poiItems.isEmpty()) {
                    // The snippet is passed as the address and the title as the name, matching how
                    // onPoiSearched calls applyLocation.
                    applyLocation(poiItems.get(0).getSnippet(), poiItems.get(0).getTitle(),
                            poiItems.get(0).getLatLonPoint().getLatitude(),
                            poiItems.get(0).getLatLonPoint().getLongitude());
                }
            }

            @Override
            public void onFailure(int source, String errorString, int pageIndex) {
                if (MessageTextUtils.isActivityFinishing(MobileSetCheckPointMapActivity.this)) {
                    return;
                }
                ToastUtils2.showToastWithDuration(MobileSetCheckPointMapActivity.this.getApplicationContext(),
                        MobileSetCheckPointMapActivity.this.getString(R.string.get_near_build_fail),
                        Toast.LENGTH_LONG);
            }
        };
    }

    private void confirmSelection() {
        // Edit mode returns the changed point right away with RESULT_OK; add mode opens the
        // detail page, and only when an address has been resolved.
        if ("fromEdit".equals(fromWhere)) {
            Intent intent = new Intent();
            intent.putExtra("setcheckpointinfokey", checkPoint);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("fromAdd".equals(fromWhere)) {
            if (checkPoint != null && !TextUtils.isEmpty(checkPoint.address)) {
                // Request code 39 is the one onActivityResult checks to read the detail page's
                // result. Without an address, the tap does nothing.
                MoBileSignSetCheckPointActivity.launchCheckPointPage(this, "fromAdd", checkPoint, signPoints, 39);

            }
        }
    }

    /**
     * open location search page
     */
    private void openSearchPage() {
        // The search page receives the current coordinates, and its pick comes back to
        // onActivityResult under request code 82.
        Bundle b = new Bundle();
        b.putDouble("checkin_location_lon", longitude);
        b.putDouble("checkin_location_lat", latitude);

        ActivityIntentTools.startActivityWithBundleForResult(this,
                SearchCheckPointActivity.class, b, 82);
    }

    /**
     * 显示选中的位置信息
     */
    private void showNameAndAddress(String name, String address) {
        // Blank values leave the previous text, so a result with a name but no address keeps the
        // old address on screen.
        if (!TextFormatUtil.isBlank(name)) {
            nameView.setText(name);
        }

        if (!TextFormatUtil.isBlank(address)) {
            addressView.setText(address);
        }
    }

    private List<SignPointInfo> signPoints;

    /**
     * Must run before initViews, which reads checkPoint.positionName and would fail on a null
     * checkPoint. If the intent is null, no field is set.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getStringExtra("fromWhere");

            // When no point is passed, checkPoint becomes a new object and latitude and longitude
            // stay 0.0, which makes locateDevice request the device position.
            checkPoint = (CheckPointInfo) intent.getSerializableExtra("setcheckpointinfokey");
            boundContent = intent.getIntExtra("tv_sign_bound_content", 0);
            //从GlobalCache中取值
            List<SignPointInfo> values = (List<SignPointInfo>) GlobalCache.getInstance().getValue();
            // The list is copied into a new ArrayList, and an empty or missing cache value leaves
            // signPoints null.
            if (values != null && !values.isEmpty()) {
                signPoints = new ArrayList<>();
                signPoints.addAll(values);
            }
            //移除GlobalCache中的值
            GlobalCache.getInstance().clearValue();

            if (checkPoint != null) {
                latitude = checkPoint.lat;
                longitude = checkPoint.lng;
            } else {
                checkPoint = new CheckPointInfo();
            }
            // 附加信息
            navTitle = "";
            if (intent.hasExtra("navTitle")) {
                navTitle = intent.getStringExtra("navTitle");
            }
            btnTitle = "";
            if (intent.hasExtra("btnTitle")) {
                btnTitle = intent.getStringExtra("btnTitle");
            }
            offset = 0;
            if (intent.hasExtra("offset")) {
                offset = intent.getIntExtra("offset", 0);
            }
            fromOperation = false;
            if (intent.hasExtra("from_operation")) {
                // Only the value 1 turns operation mode on. Any other value leaves it off.
                fromOperation = intent.getIntExtra("from_operation", 0) == 1;
            }
        }
    }

    private void initNearbyHelper() {
        nearbyHelper = new NearbyAddressSearcher(this, createNearbySearchCallback());
    }

    /**
     * The confirm bar, the search box and the reset button all go to onClick. The reset button is
     * shown only after locateDevice has a device position.
     */
    private void initViews() {
        titleBarLayout = (LinearLayout) findViewById(R.id
                .set_checkpoint_bage_title);
        snippetView = (TextView) titleBarLayout.findViewById(R.id.set_checkpoint_bage_snippet);
        nameView = (TextView) findViewById(R.id.tv_setcheckpoint_name);
        addressView = (TextView) findViewById(R.id.tv_setcheckpoint_address);
        searchLayout = (RelativeLayout) findViewById(com.aldemex.vvsdk.R.id.layout_search);
        showNameAndAddress(checkPoint.positionName, checkPoint.address);
        if (!TextUtils.isEmpty(btnTitle)) {
            snippetView.setText(btnTitle);
        }
        titleBarLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        resetButton = (ImageView) findViewById(R.id.im_location_reset);
        resetButton.setOnClickListener(this);
    }

    /**
     * The only place that updates checkPoint's location fields. When skipNextUpdate is set, this
     * call is skipped entirely, including the field and label updates.
     */
    private void applyLocation(String address, String title, double latitude, double longitude) {
        if (skipNextUpdate) {
            skipNextUpdate = false;
            return;
        }
        this.latitude = latitude;
        this.longitude = longitude;

        checkPoint.positionName = title;
        checkPoint.address = address;
        checkPoint.lat = latitude;
        checkPoint.lng = longitude;

        showNameAndAddress(title, address);
    }

    /**
     * Example: if deviceLatitude is still 0.0, this calls locateDevice, which may skip the
     * location request if a selection already exists. Otherwise the camera animates to the device
     * position at zoom 17, which triggers a new search.
     */
    private void moveToDeviceLocation() {
        if (deviceLatitude == 0.0 || deviceLongitude == 0.0) {
            locateDevice();
            return;
        }
        if (aMap != null) {
            LatLng ll = new LatLng(deviceLatitude, deviceLongitude);
            CameraUpdate msu = CameraUpdateFactory.newLatLngZoom(ll, 17.0f);
            aMap.animateCamera(msu);
        }
    }

    /**
     * 获取aMap并初始化地图
     */
    private void ensureAMap() {
        // Builds the map at most once. If getMap() runs out of memory, the map view is hidden and
        // aMap stays null, so drawRadiusCircle and the search-result camera move do nothing.
        if (aMap == null) {
            try {
                aMap = mapView.getMap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                mapView.setVisibility(View.GONE);
            }

            if (aMap != null) {
                setupMap();
            }
        }
    }

    /**
     * The camera listener is registered before the first moveCamera, so the initial positioning
     * already runs a search and draws the circle.
     */
    private void setupMap() {

        final LatLng userLatLng = new LatLng(latitude, longitude);

        markerOptions = createMarkerOptions();
        markerOptions.position(userLatLng);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // During a drag, the selection follows the camera target, so the search at the end
                // of the move uses the final centre.
                if (cameraPosition != null && cameraPosition.target != null) {
                    // set center location,both user and map location.
                    latitude = cameraPosition.target.latitude;
                    longitude = cameraPosition.target.longitude;
                    centerLatitude = cameraPosition.target.latitude;
                    centerLongitude = cameraPosition.target.longitude;
                } else {
                    centerLatitude = latitude;
                    centerLongitude = longitude;
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The search starts asynchronously. The circle is then drawn at the centre
                // recorded by onCameraChange.
                searchPois();
                drawRadiusCircle();
            }
        });

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 17.0f));

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latlng) {
                latitude = latlng.latitude;
                longitude = latlng.longitude;

                // A tap recentres the camera on the tapped point, which also fires the camera
                // listener, and then searches with the tapped coordinates.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));

                searchPois();
            }
        });

        // no show zoom button
        aMap.getUiSettings().setLogoPosition(2);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * With a known selection, such as a point being edited, no location request is made and the
     * map is built at that point. Otherwise a loading dialog is shown and the device position is
     * requested.
     */
    private void locateDevice() {
        if (latitude != 0.0 && longitude != 0.0) {
            ensureAMap();

            return;
        }

        LoadingDialogManager.getInstance().showLoadingWithDismissListener(
                this, getString(R.string.ext_139), true, false,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissLocationDialog();
                    }
                });


        LocationManager2.getInstance(this)
                .requestLocation(new LocationResultAdapter() {
                    @Override
                    public void onLocationError(@NonNull LocationType type, int errorCode, @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                        // On failure the map is not built here and the reset button stays hidden,
                        // so the user only sees the failure toast.
                        LoadingDialogManager.getInstance().dismiss();
                        dismissLocationDialog();
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                                getString(R.string.checkin_set_pint_map_toast_location_failure));
                    }

                    @Override
                    protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation location) {
                        LoadingDialogManager.getInstance().dismiss();
                        //success callback with  deviceLocation data
                        deviceLatitude = location.getLatitude();
                        deviceLongitude = location.getLongitude();
                        deviceLocation = location;

                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        dismissLocationDialog();
                        ensureAMap();
                        searchPois();

                        //获取到地址，才可以点击复位。
                        resetButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds a fresh query on each call and delivers the result to onPoiSearched. With no known
     * coordinates, no bound is set, so the search is not restricted to an area.
     */
    protected void searchPois() {

        // Empty keyword with a pipe-separated list of POI categories, so matches come from those
        // categories.
        query = new PoiSearch.Query("", "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");
        query.setPageSize(5);// 5个
        query.setPageNum(0);// 第一页开始
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (latitude != 0.0 && longitude != 0.0) {
            // Limits the search to 500 m around the current selection.
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                    new LatLonPoint(latitude, longitude), 500, true);
            poiSearch.setBound(searchBound);
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(navTitle)) {
            titleBar.setTopTitle(navTitle);
        } else {
            titleBar.setTopTitle(R.string.sign_set_point);
        }
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // A result without data is ignored entirely, whatever the request or result code.
        if (intent == null) {
            return;
        }
        if (requestCode == 82) {
            // 搜索结果选择
            KDLocation poi = (KDLocation) intent.getSerializableExtra("setcheckpointsearchitemkey");
            if (poi != null && aMap != null) {
                applyLocation(poi.getAddress(), poi.getFeatureName(), poi.getLatitude(), poi.getLongitude());
                // Set after applying the pick: the camera move below leads to a new POI search,
                // and the flag stops that search's first hit from overwriting the place the user
                // chose. If aMap is null, nothing here runs.
                skipNextUpdate = true;
                LatLng target = new LatLng(latitude, longitude);

                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 17));
            }

            // mobile sign setting check point operator
        } else if (requestCode == 39) {
            // With result code 40, the detail page's action type becomes this activity's own
            // result code and the returned point is passed to the caller. With any other code, a
            // returned point replaces checkPoint for later confirms.
            resultCheckPoint = (CheckPointInfo) intent.getSerializableExtra("setcheckpointinfokey");
            //管理单个打卡点，如果resultCode==40则为其他操作。
            if (resultCode == 40) {
                int actionType = intent.getIntExtra(MoBileSignSetCheckPointActivity.resultKeyName, 0);
                // return actionType to the caller
                Intent it = new Intent();
                it.putExtra("setcheckpointinfokey", resultCheckPoint);
                setResult(actionType, it);
                finishWithTransition(0, 0);
            } else if (resultCheckPoint != null) {
                checkPoint = resultCheckPoint;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case com.aldemex.vvsdk.R.id.layout_search:
                // location search
                openSearchPage();
                break;
            case R.id.set_checkpoint_bage_title:
                // check selected item
                if (fromOperation) {
                    Intent it = new Intent();
                    it.putExtra("setcheckpointinfokey", checkPoint);
                    setResult(RequestCodes.RESULT_CODE_SELECT_POINT, it);
                    finishWithTransition(0, 0);

                    break;
                }
                confirmSelection();
                break;
            case R.id.im_location_reset:
                moveToDeviceLocation();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileSetCheckPointMapActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_mobile_setcheckpoint_map);
        mapView = (MapView) findViewById(R.id.set_checkpoint_mapView);
        mapView.onCreate(savedInstanceState);
        initNearbyHelper();
        readIntentExtras();
        paintTitleByActivity(this);
        initViews();

        // after mapview init,then get location
        locateDevice();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
        nearbyHelper.clearAddresses();
        LocationManager2.getInstance(this).stopLocation();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rcode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 0) {
            // The list is replaced by the search result, so the nearby-address callback later
            // clears and refills this same list.
            poiItems = null;
            poiItems = result.getPois();

            if (poiItems != null && !poiItems.isEmpty()) {
                PoiItem pi = poiItems.get(0);

                applyLocation(pi.getSnippet(), pi.getTitle(), pi.getLatLonPoint()
                        .getLatitude(), pi.getLatLonPoint().getLongitude());
            } else {
                requestNearbyPois();
            }
        } else {
            requestNearbyPois();
        }
    }

    private void dismissLocationDialog() {
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSetCheckPointMapActivity.class.getName());
        super.onResume();
        mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's state so that mapView.onCreate can restore it when the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSetCheckPointMapActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSetCheckPointMapActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Reports start and stop to the monitoring agent around the superclass call, and does not
        // affect the map or the selection.
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSetCheckPointMapActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSetCheckPointMapActivity.class.getName());
        super.onStop();
    }

}
