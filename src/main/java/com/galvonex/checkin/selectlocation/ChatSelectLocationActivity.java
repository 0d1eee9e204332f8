/*
 * Lets the user pick a location on an AMap map and returns it together with an uploaded map
 * screenshot. On creation it gets a device fix through LocationTrisomicManager, centers the map
 * there and pages nearby places into the address list through NearbyPoiSearcher. Each finished
 * camera move, and each place returned from SearchLocationActivityV2, restarts that listing from
 * page one around the new point. The confirm button asks the map controller for a screenshot,
 * which onMapScreenShot crops, saves as a JPEG and hands to ShareFileUploader. A successful upload
 * finishes with the chosen point, the picture id and the address fields of the selected row.
 */
package com.galvonex.checkin.selectlocation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.geo.ShareFileUploader;
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;
import com.galvonex.ui.activity.SearchLocationActivityV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as its own camera-change and screenshot listener, so finished map moves land in
 * onCameraChangeFinish and captures land in onMapScreenShot.
 */
@NBSInstrumented
public class ChatSelectLocationActivity extends SwipeBackActivity implements
        AMap.OnCameraChangeListener, AMap.OnMapScreenShotListener {

    /**
     * Used as the request tag for both startLocation and stopLocation, so a stop matches the
     * request this activity started.
     */
    private final String tag = ChatSelectLocationActivity.class.getSimpleName();

    private ListView addressListView;
    private LinearLayout loadingLayout;
    private LoadingFooter loadingFooter;
    private CheckinSelectLocationAddressAdapter addressAdapter;
    private NearbyPoiSearcher locationSearcher;
    /**
     * Point the current list was loaded for and the point returned on confirm; set by a device
     * fix, a finished camera move or a search result. It is still null when initMap receives it
     * from onCreate.
     */
    private KDLocation selectedLocation;
    /**
     * Origin handed to the search screen; only a device fix or a search result sets it, not a
     * camera move, so the search row does nothing until one of those arrives.
     */
    private KDLocation lastLocation;

    /**
     * Row in locations that is highlighted and whose address fields finishWithResult copies; it
     * stays 0 until the user taps a row.
     */
    private int selectedIndex = 0;

    /**
     * One-based page number: loadFirstPage resets it to 1 and loadNextPage increments it before
     * each request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Together with pageSize this sets the scroll trigger: the next page is requested once the
     * last visible row is within pageSize - preloadThreshold = 7 rows of the list end.
     */
    private int preloadThreshold = 3;

    /**
     * Total result count reported by the latest search callback; scrolling stops asking for pages
     * once the adapter holds this many.
     */
    private int totalCount = 0;

    /**
     * Rows shown by the adapter; each search result replaces the reference, while resetAndLoad
     * clears it in place.
     */
    private List<KDLocation> locations = new ArrayList<KDLocation>();

    private LinearLayout mapLoadingLayout; // 地图部分的loading

    /**
     * Reused for the locating phase and the upload phase; each user dismisses any showing instance
     * before replacing it.
     */
    private V9LoadingDialog loadingDialog; // 定位的pd

    private MapView mapView = null;
    private CheckinMapController mapController = null;

    private LocationTrisomicManager locationManager = new LocationTrisomicManager();

    private TextView searchEdit;
    private ImageView centerMarker = null;// 中心位置的 marker

    private ShareFileUploader uploader = new ShareFileUploader();

    /**
     * Read from the intent in initSearcher; the value "fromgpsite" switches the confirm button
     * label and turns on click tracking.
     */
    private String fromWhere;


    /**
     * Nothing happens while the camera is moving; the listing reloads only once a move has
     * finished.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The new map center becomes a bare coordinate with no address fields; those are filled
        // from the selected row in finishWithResult.
        KDLocation centerLocation = new KDLocation();
        centerLocation.setLatitude(cameraPosition.target.latitude);
        centerLocation.setLongitude(cameraPosition.target.longitude);
        loadFirstPage(centerLocation);
        LatLng latlng = new LatLng(centerLocation.getLatitude(),
                centerLocation.getLongitude());
        // The controller can be null until initMap has run, so the selected point is only updated
        // once it exists.
        if (mapController != null)
            mapController.setSelectedPoint(latlng);

        selectedLocation = centerLocation;

        // Drops the center marker from 40 pixels above its place back down with a bounce over 1000
        // ms; setFillAfter keeps it at the end position.
        TranslateAnimation transAni = new TranslateAnimation(0.0f, 0.0f, -40f, 0.0f);
        transAni.setFillAfter(true);
        Interpolator in = new BounceInterpolator();
        transAni.setInterpolator(in);
        transAni.setDuration(1000);
        centerMarker.startAnimation(transAni);
    }

    /**
     * Searches with an empty keyword, using the current pageIndex and pageSize fields.
     */
    private void loadNearbyAddresses(KDLocation location, boolean isReset) {
        locationSearcher.search(location, "", pageIndex, pageSize, isReset);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.iv_mapview);
        mapView.onCreate(savedInstanceState);

        // The controller is built with this activity and given the map view and the current
        // selectedLocation before the camera listener is attached.
        CheckinMapController.Builder b = new CheckinMapController.Builder();
        b.setActivity(this);
        mapController = b.build();
        mapController.initMap(mapView, selectedLocation);
        mapController.setCameraChangeListener(this);
    }

    private void initSearcher() {
        // fromWhere is read here, at the start of onCreate, before the title bar labels and the
        // click tracking consult it.
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromwhere");
        locationSearcher = new NearbyPoiSearcher(this,
                new NearbyPoiSearcher.SearchCallback() {
                    @Override
                    public void onSearchResults(int totalCount, List<KDLocation> results,
                            int what) {

                        // Results arriving after the activity has begun finishing are dropped so
                        // no views of a closing screen are touched.
                        if (MessageTextUtils.isActivityFinishing(ChatSelectLocationActivity.this)) {
                            return;
                        }

                        // The qualified name is needed because the callback parameter totalCount
                        // shadows the field.
                        ChatSelectLocationActivity.this.totalCount = totalCount;
                        loadingLayout.setVisibility(View.GONE);
                        mapLoadingLayout.setVisibility(View.GONE);

                        // The whole result list replaces locations, so the adapter always shows
                        // exactly what the searcher last delivered.
                        locations = results;
                        // When what is 0 the footer goes back to Idle, and switches to TheEnd once
                        // the rows reach totalCount; for example, 10 results with a total of 10
                        // end paging.
                        if (what == 0) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if (locations != null
                                    && locations.size() >= ChatSelectLocationActivity.this.totalCount) {
                                loadingFooter.setText(getString(R.string.ext_155));
                                loadingFooter.setState(LoadingFooter.State.TheEnd);
                            }
                        } else if (what == 1) {
                            // When what is 1, any non-empty result marks the footer TheEnd, which
                            // stops the scroll listener from requesting more.
                            if (locations != null && !locations.isEmpty()) {
                                loadingFooter.setText(getString(R.string.ext_155));
                                loadingFooter.setState(LoadingFooter.State.TheEnd);
                            }
                        }
                        addressAdapter.setLocations(locations);
                        addressAdapter.setSelectedIndex(selectedIndex);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSearchError(int errno, String msg, int what) {
                        if (MessageTextUtils.isActivityFinishing(ChatSelectLocationActivity.this)) {
                            return;
                        }
                        loadingLayout.setVisibility(View.GONE);
                        // Both error cases set TheEnd, so the scroll listener makes no automatic
                        // retry after a failed page.
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        if (what == 0) {
                            // Only the what == 0 case shows a toast to the user; the what == 1
                            // case just clears the footer text.
                            ToastUtils2.showToastWithDuration(getApplicationContext(),
                                    getString(R.string.get_near_build_fail),
                                    1);
                            loadingFooter.setText(getString(R.string.ext_155));
                        } else if (what == 1) {
                            loadingFooter.setText("");
                        }

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Empties the list and shows the loading layout before the search starts, so rows for the
     * previous point never stay on screen next to the new one.
     */
    private void resetAndLoad(KDLocation location) {

        // The list is cleared in place rather than replaced when it exists; a null list, possible
        // after a search callback, is recreated first.
        if (locations == null) {
            locations = new ArrayList<KDLocation>();
        } else {
            locations.clear();
        }
        addressAdapter.setLocations(locations);
        addressAdapter.setSelectedIndex(selectedIndex);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingFooter.setText("");

        loadNearbyAddresses(location, true);
    }

    /**
     * Paging searches around selectedLocation, the point the current list was loaded for.
     */
    private void loadNextPage() {
        // Setting Loading before the request keeps onScroll from firing more requests for this
        // page while it is pending.
        loadingFooter.setState(LoadingFooter.State.Loading);
        pageIndex = pageIndex + 1;
        loadNearbyAddresses(selectedLocation, false);
    }

    private void loadFirstPage(KDLocation location) {
        // Paging restarts at page 1 for every new point.
        pageIndex = 1;
        resetAndLoad(location);
    }

    private void startLocating() {
        // Both callbacks call stopLocating, so a single fix or failure ends the locating request.
        locationManager.startLocation(tag, 2000, true, false, new LocationTrisomicManager.LocationCallback() {
            @Override
            public void onLocationFailed(@NonNull String requestTag, int callbackHashCode, boolean isApplicationInBackground,
                    boolean isErrorRecover, @NonNull LocationType failedAtLocationType,
                    int errorCodeLocationType, @NonNull LocationErrorType errorCode,
                    @Nullable String errorDesc) {
                // A finishing activity ignores the failure; otherwise the dialog is dismissed and
                // the failure event tracked.
                if (MessageTextUtils.isActivityFinishing(ChatSelectLocationActivity.this)) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopLocating();
                SigninEventTracker.trackEvent("signcorrectpositionlocationfail");
            }

            @Override
            public void onLocationSuccess(@NonNull String requestTag, @NonNull LocationType successAtLocationType,
                    @NonNull LocationResult result) {
                if (MessageTextUtils.isActivityFinishing(ChatSelectLocationActivity.this)) {
                    return;
                }
                stopLocating();
                // A fix with a zero latitude or longitude is treated as unusable: locating is
                // stopped but the map and the list are left unchanged.
                if (result.getLatitude() == 0 || result.getLongitude() == 0) {
                    return;
                }

                // Copies the coordinates and all address parts of the fix into a KDLocation so it
                // can serve both as the result point and the search origin.
                KDLocation location = new KDLocation(result.getLatitude(), result.getLongitude());
                location.setProvince(result.getProvince());
                location.setCity(result.getCity());
                location.setDistrict(result.getDistrict());
                location.setStreet(result.getStreet());
                location.setFeatureName(result.getFeatureName());
                location.setAddress(result.getAddress());
                location.setDirection(result.getDirection());
                selectedLocation = location;
                lastLocation = selectedLocation;

                LatLng currentLatlng = new LatLng(result.getLatitude(), result.getLongitude());
                // The map is centered on the fix; the resulting camera change may also reach
                // onCameraChangeFinish.
                if (mapController != null) {
                    mapController.setSelectedPoint(currentLatlng);
                    mapController.moveToSelected();
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The first page is loaded for the fix directly, without waiting for the camera
                // callback.
                loadFirstPage(selectedLocation);
                SigninEventTracker.trackEvent("signcorrectpositionlocationok");
            }
        });
    }

    /**
     * Sends the label as a tracking parameter only when the screen was opened with fromWhere equal
     * to "fromgpsite"; other callers send nothing.
     */
    private void trackClick(String label) {
        if (TextUtils.equals(fromWhere, "fromgpsite")) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("后续操作", label);
            SigninEventTracker.trackWithParams(ChatSelectLocationActivity.this, "gpxgd_checkin_adds", params);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        titleBar.setLeftBtnText(getString(R.string.cancel));
        String send;
        // The confirm button label depends on fromWhere, which initSearcher sets from the intent.
        if (TextUtils.equals(fromWhere, "fromgpsite")) {
            send = "确定";
        } else {
            send = getString(R.string.checkin_show_location_send);
        }
        titleBar.setRightBtnText(send);
        titleBar.setTopTitle(R.string.chat_select_location_title);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                trackClick("取消");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The center marker is hidden before the capture so it is not drawn into the
                // screenshot; the result arrives later in onMapScreenShot.
                if (centerMarker != null)
                    centerMarker.setVisibility(View.INVISIBLE);
                mapController.takeScreenShot(ChatSelectLocationActivity.this);
                trackClick("确定");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made from the search row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A missing or null location extra leaves the current point and list unchanged.
            KDLocation location = (KDLocation) data.getSerializableExtra("location_data");
            if (location != null) {
                selectedLocation = location;
                // A searched place also becomes the origin for the next search.
                lastLocation = selectedLocation;
                LatLng latlng = new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude());
                if (mapController != null) {
                    mapController.setSelectedPoint(latlng);
                    mapController.moveToSelected();
                }
                // The list reloads for the chosen place right away, in addition to moving the map.
                loadFirstPage(selectedLocation);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the tracing instrumentation before the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, "com.galvonex.checkin.selectlocation.ChatSelectLocationActivity");
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();

        // Locating stops whenever the screen leaves the foreground; it is started from
        // showLocationDialog, called in onCreate.
        stopLocating();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatSelectLocationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_chat_select_location);
        initActionBar(this);
        // The searcher must exist before any map or location callback can call
        // loadNearbyAddresses.
        initSearcher();

        findViews();
        initViews();
        setListeners();
        // The adapter is created before initMap because camera callbacks registered there reach
        // resetAndLoad, which uses the adapter.
        addressAdapter = new CheckinSelectLocationAddressAdapter(this);
        addressAdapter.setSelectedIndex(selectedIndex);

        addressListView.setAdapter(addressAdapter);

        initMap(savedInstanceState);

        // Locating starts last, once views, adapter and map controller are all in place for its
        // callback.
        showLocationDialog();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Releases the shared location manager instance when this screen is destroyed.
        LocationManager2.getInstance(this).release();
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    protected void onStart() {
        // Lifecycle notifications to the tracing instrumentation wrap the normal super calls here
        // and in onRestart, onResume and onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(
                "com.galvonex.checkin.selectlocation.ChatSelectLocationActivity");
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.galvonex.checkin.selectlocation.ChatSelectLocationActivity");
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.galvonex.checkin.selectlocation.ChatSelectLocationActivity");
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.galvonex.checkin.selectlocation.ChatSelectLocationActivity");
        super.onStop();
    }

    /**
     * These lookups must run before initViews and setListeners, which use the fields they set.
     */
    public void findViews() {
        addressListView = (ListView) findViewById(R.id.list_address);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mapLoadingLayout = (LinearLayout) findViewById(R.id.loading_detail_map);
        searchEdit = (TextView) findViewById(R.id.txtSearchedit);
    }

    public void initViews() {

        // The loading layout stays visible until the first search callback hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        searchEdit.setHint(R.string.ext_158);
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // The footer is added as a non-selectable row; it counts in the ListView's item total,
        // which is why onScroll compares against header and footer counts.
        addressListView.addFooterView(loadingFooter.getView(), null, false);
        centerMarker = (ImageView) findViewById(R.id.iv_checkin_select_location);
    }

    public void setListeners() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // A tap on the footer row has a position equal to locations.size(), so this check
                // ignores it.
                if (position < locations.size()) {
                    selectedIndex = position;
                    addressAdapter.setSelectedIndex(selectedIndex);
                    addressAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // With pageSize 10 and preloadThreshold 3, a list of 20 rows plus footer has
                // totalItemCount 21; when first visible item 10 plus 5 visible rows gives 15 >= 21
                // - 7 = 14, a page is requested unless the footer is Loading or TheEnd.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd
                        && (firstVisibleItem + visibleItemCount) >= totalItemCount
                        - (pageSize - preloadThreshold)) {
                    // Skips an empty list, where the only rows are headers and the footer, and
                    // stops once the adapter already holds totalCount rows.
                    if (totalItemCount != 0 && totalItemCount != addressListView.getHeaderViewsCount() + addressListView.getFooterViewsCount()
                            && addressAdapter.getCount() < totalCount) {
                        loadNextPage();
                    }
                }
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (lastLocation != null) {
                    SigninEventTracker.trackSigninOutsideSearch();
                    Intent intent = SearchLocationActivityV2.createIntent(ChatSelectLocationActivity.this,
                            lastLocation, true);
                    // Request code 1 is what onActivityResult checks for the chosen place.
                    startActivityForResult(intent, 1);
                    SigninEventTracker.trackEvent("selectionsearch");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The upload result completes the confirm flow: success finishes the screen, failure
        // leaves it open with a toast.
        uploader.setCallback(new ShareFileUploader.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                SigninEventTracker.trackSigninOutsideConfirm();
                // The upload result string is returned as the picture id, along with the current
                // point and the highlighted row.
                finishWithResult(selectedLocation, result, selectedIndex);
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                ToastUtils2.showShortToast(ChatSelectLocationActivity.this, R.string.chat_select_location_send_pic_failed);
            }
        });
    }

    /**
     * Returns the point with the address, feature name, province, city and district of the chosen
     * row copied onto it; the coordinates stay those of the map point.
     */
    public void finishWithResult(KDLocation location, String picId, int selectedIndex) {
        // The size check skips the copy when the list is null or the index is past its end, for
        // example after a reload left fewer rows, and the point is returned as it is.
        if (locations != null && locations.size() > selectedIndex) {
            location.setAddress(locations.get(selectedIndex).getAddress());
            location.setFeatureName(locations.get(selectedIndex).getFeatureName());
            location.setProvince(locations.get(selectedIndex).getProvince());
            location.setCity(locations.get(selectedIndex).getCity());
            location.setDistrict(locations.get(selectedIndex).getDistrict());
        }

        Intent data = new Intent();
        // Result extras "picid" and "location" carry the uploaded picture id and the KDLocation.
        data.putExtra("picid", picId);
        data.putExtra("location", location);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Without a network connection only a toast is shown and locating never starts, so the list
     * stays empty until the map is moved or a search result comes back.
     */
    public void showLocationDialog() {
        if (!AppHelper.DeviceUtils2.isNetworkConnected()) {
            ToastUtils2.showShortToast(this, getString(R.string.chat_select_location_failed));
        } else {
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setLoadingText(getString(R.string.ext_160));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

            // Cancelling the dialog also stops locating, so no fix arrives after the user backed
            // out of waiting.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    stopLocating();
                }
            });
            startLocating();
        }
    }

    public void stopLocating() {
        locationManager.stopLocation(tag);
    }

    /**
     * Saves a cropped JPEG of the captured map and starts the upload; the upload callback set in
     * setListeners finishes the flow.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        String filePath = LocalFileUtils.IMAGE_SAVE_URI
                + "AMapScreenShot";
        File imagePath = new File(filePath);
        // mkdir creates only the last directory of the path, so the image save directory itself
        // must already exist.
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        // The current time in milliseconds names the file, giving each capture its own name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A mutable RGB_565 copy of the capture is made before cropping and compressing.
            Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, true);
            // Keeps the region starting at x 60, y 150 with width minus 60 and height minus 250; a
            // 1080x1920 capture gives 1020x1670 pixels, ending 100 pixels above the bottom,
            // written at JPEG quality 40. The capture must be wider than 60 and taller than 250
            // pixels.
            Bitmap.createBitmap(bmp, 60, 150, bmp.getWidth() - 60, bmp.getHeight() - 250).compress(Bitmap.CompressFormat.JPEG, 40, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The upload starts only if the file is there; otherwise a failure toast is shown.
        if (file.exists()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The upload dialog replaces any locating dialog; cancelling it only closes it and
            // does not stop the upload.
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setLoadingText(getString(R.string.chat_select_location_send_pic));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            uploader.upload(file.getAbsolutePath(), false);
        } else {
            ToastUtils2.showShortToast(ChatSelectLocationActivity.this, R.string.chat_select_location_send_pic_failed);
        }
    }
}
