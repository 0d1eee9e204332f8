/*
 * Shows a location received through the intent on a map, lets the user run a fresh device location
 * lookup to recenter the map, and can hand that location to one of three external map apps for
 * navigation. onCreate first loads the "show_location" extra into currentLocation, featureName and
 * address. The views and map that read those fields are built only after that, and then the passed
 * location is marked as the selected point. Every location request goes through the single
 * locationRequester and stores its progress dialog in loadingDialog. A request is stopped when it
 * succeeds, when it fails, when the dialog is cancelled, or in onPause. The navigation dialog
 * reports which item was chosen by its string resource id, and navigationListener dispatches on
 * that id.
 */
package com.galvonex.checkin.selectlocation;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.ui.SwipeBackActivity;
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
import com.galvonex.checkin.locationtrisomic.LocationTrisomicManager;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChatShowLocationActivity extends SwipeBackActivity {
    /**
     * Used as the tag for both startLocation and stopLocation, so stopLocation addresses the
     * request started by this activity.
     */
    private final String logTag = ChatShowLocationActivity.class.getSimpleName();
    /**
     * 地图控件
     */
    private MapView mapView = null;
    /**
     * Created in initMapView, so it is null until then; the location callbacks check it before
     * use.
     */
    private CheckinMapController mapController = null;

    /**
     * Taken unchanged from the intent. Navigation always targets this location, not a later device
     * fix.
     */
    private KDLocation currentLocation;
    private String featureName;
    private String address;

    //三位一体定位请求者
    private LocationTrisomicManager locationRequester = new LocationTrisomicManager();
    /**
     * Replaced by a new dialog on each requestCorrectPosition call; the callbacks dismiss
     * whichever dialog the field holds at that time.
     */
    private V9LoadingDialog loadingDialog;

    private TextView titleText;
    private TextView contentText;

    private ImageView relocateButton;
    private TextView navigationButton;

    private IconBottomDialog navigationDialog;

    /**
     * Styles the title bar and makes its left button finish the activity.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.black);
        mTitleBar.setRightBtnTextColor(R.color.black);
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        mTitleBar.setTopTitle(R.string.chat_show_location_title);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handler body, the same way
                // as in the other click listeners.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ChatShowLocationActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Only delegates to super; this activity handles no results itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: readIntentExtras fills the fields that initViews puts on screen and that
     * initMapView passes to initMap, and showLocationOnMap needs mapController from initMapView.
     * The first request passes false, so its fix updates the center without calling moveToCenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatShowLocationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_chat_show_location);
        initActionBar(ChatShowLocationActivity.this);
        readIntentExtras();
        initViews();
        bindClickListeners();
        initMapView(savedInstanceState);
        // A latitude or longitude of exactly 0 counts as no location, so no selected point is set.
        if (hasValidLocation()) {
            showLocationOnMap(currentLocation);
        }
        requestCorrectPosition(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Null check covers the case where onCreate ended before initMapView assigned the view.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any pending lookup when the activity leaves the foreground; nothing restarts it on
        // resume.
        stopLocationRequest();
    }

    public void initViews() {
        titleText = findViewById(R.id.tv_location_title);
        contentText = findViewById(R.id.tv_location_content);

        titleText.setText(featureName);
        contentText.setText(address);

        relocateButton = findViewById(R.id.iv_checkin_relocation);
        navigationButton = findViewById(R.id.tv_location_navigation);

        navigationDialog = new IconBottomDialog(this);
        navigationDialog.setItemClickListener(navigationListener);

        // Each pair holds a text resource id and 0. navigationListener matches on these same text
        // ids, so the list order here only sets the display order.
        List<Pair<Integer, Integer>> items = new ArrayList<>();
        items.add(0, new Pair<>(R.string.chat_type_choose_location_amap_txt, 0));
        items.add(1, new Pair<>(R.string.chat_type_choose_location_baidu_txt, 0));
        items.add(2, new Pair<>(R.string.chat_type_choose_location_tencent_txt, 0));
        navigationDialog.setItems(items);

    }

    public void bindClickListeners() {
        relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // true makes a successful fix also move the map to the new center.
                requestCorrectPosition(true);
                SigninEventTracker.trackEvent("signcorrectposition");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigationDialog.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Passes the saved state to MapView.onCreate before the controller sets up the map on this
     * view with currentLocation.
     */
    private void initMapView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.iv_mapview);
        mapView.onCreate(savedInstanceState);
        CheckinMapController.Builder mapBuilder = new CheckinMapController.Builder();
        mapBuilder.setActivity(this);
        mapController = mapBuilder.build();
        mapController.initMap(mapView, currentLocation);
    }

    /**
     * The extra is cast and used with no null check, so a missing "show_location" extra throws at
     * getFeatureName.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        currentLocation = (KDLocation) intent.getSerializableExtra("show_location");
        featureName = currentLocation.getFeatureName();
        address = currentLocation.getAddress();
    }

    /**
     * 无条件触发定位
     *
     * @param autoMove 是否将定位点移到地图中心
     */
    private void requestCorrectPosition(boolean autoMove) {
        // When offline, only a toast is shown: no dialog appears and no request starts.
        if (!AppHelper.DeviceUtils2.isNetworkConnected()) {
            ToastUtils2.showShortToast(this, getString(R.string.ext_159));
            return;
        }

        loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(getString(R.string.ext_160));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Outside touches cannot cancel the dialog, but any other cancel (such as the back key)
        // closes it and stops the lookup.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                ChatShowLocationActivity.this.stopLocationRequest();
            }
        });

        // The callbacks can arrive after the activity has started finishing, so each one returns
        // early in that case and leaves the views alone.
        locationRequester.startLocation(logTag, 2000, true, false, new LocationTrisomicManager.LocationCallback() {
            @Override
            public void onLocationFailed(@NonNull String tag, int actualType, boolean isChinaLocation, boolean isRequestLocation, @NonNull LocationType providerType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
                if (MessageTextUtils.isActivityFinishing(ChatShowLocationActivity.this)) {
                    return;
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A failure ends the request. The map keeps whatever center it had before.
                stopLocationRequest();
                SigninEventTracker.trackEvent("signcorrectpositionlocationfail");
            }

            @Override
            public void onLocationSuccess(@NonNull String tag, @NonNull LocationType type, @NonNull LocationResult result) {
                if (MessageTextUtils.isActivityFinishing(ChatShowLocationActivity.this)) {
                    return;
                }

                // Stopped before the result is checked, so a single callback ends the request
                // whether or not the fix is usable.
                stopLocationRequest();

                // A fix with a latitude or longitude of exactly 0 is dropped, and none of the map
                // or dialog steps below run.
                if (result.getLatitude() == 0 || result.getLongitude() == 0) {
                    return;
                }

                KDLocation kdLocation = new KDLocation(result.getLatitude(), result.getLongitude());
                kdLocation.setProvince(result.getProvince());
                kdLocation.setCity(result.getCity());
                kdLocation.setDistrict(result.getDistrict());
                kdLocation.setStreet(result.getStreet());
                kdLocation.setFeatureName(result.getFeatureName());
                kdLocation.setAddress(result.getAddress());
                kdLocation.setDirection(result.getDirection());

                // Only the controller's center changes here; the selected point set by
                // showLocationOnMap stays on the location from the intent.
                LatLng newLocation = new LatLng(result.getLatitude(), result.getLongitude());
                if (mapController != null) {
                    CheckinMapController.Builder builder = new CheckinMapController.Builder();
                    builder.setCenter(newLocation);
                    mapController.updateCenter(builder);
                }

                // Only the relocate button passes autoMove as true. The request from onCreate
                // updates the center but leaves the camera where it is.
                if (mapController != null && autoMove) {
                    mapController.moveToCenter();
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                SigninEventTracker.trackEvent("signcorrectpositionlocationok");
            }
        });
    }

    public void stopLocationRequest() {
        locationRequester.stopLocation(logTag);
    }

    private void navigateByTencent(double lat, double lng, String name) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        StringBuilder locString = new StringBuilder();
        locString.append("qqmap://map/routeplan?")
                .append("type=drive")
                .append("&to=").append(name)
                .append("&tocoord=")
                .append(lat).append(",").append(lng);

        Uri uri = Uri.parse(locString.toString());
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void navigateByAmap(double lat, double lng, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        StringBuilder locString = new StringBuilder();
        locString.append("amapuri://route/plan/?")
                .append("dlat=").append(lat)
                .append("&dlon=").append(lng)
                .append("&dname=").append(name)
                .append("&dev=0&t=0");
        Uri uri = Uri.parse(locString.toString());

        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // 安装
            AMapUtils.getLatestAMapApp(getApplicationContext());
        }
    }

    /**
     * Builds a marker URI that uses the feature name as the title and the address as the content,
     * and declares the coordinates as gcj02. Like the Tencent path, it does nothing when no app
     * resolves the intent.
     */
    private void navigateByBaidu(double lat, double lng, String name, String content) {
        StringBuilder locString = new StringBuilder();
        locString.append("baidumap://map/marker?")
                .append("location=")
                .append(lat).append(",").append(lng)
                .append("&title=").append(name)
                .append("&content=").append(content)
                .append("&traffic=").append("off")
                .append("&mode=driving")
                .append("&coord_type=gcj02");

        Uri uri = Uri.parse(locString.toString());
        Intent intent = new Intent();
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 在地图上显示给定位置
     */
    private void showLocationOnMap(KDLocation location) {
        // Sets the selected point, not the center, and moves the map to it. If mapController is
        // null, the call has no effect.
        LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());
        CheckinMapController.Builder center = new CheckinMapController.Builder();
        center.setCenter(newLocation);
        if (mapController != null) {
            mapController.updateSelectedPoint(center);
            mapController.moveToSelected();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatShowLocationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both coordinates must be non-zero; a 0 in either means the intent carried no usable
     * position.
     */
    private boolean hasValidLocation() {
        return currentLocation != null
                && currentLocation.getLatitude() != 0
                && currentLocation.getLongitude() != 0;
    }

    /**
     * Dispatches on textId, matching the resource ids added in initViews. Every branch uses the
     * intent's coordinates together with featureName, and the Baidu branch also passes address;
     * any other id is ignored.
     */
    private IconBottomDialog.ItemClickListener navigationListener = new IconBottomDialog.ItemClickListener() {
        @Override
        public void onItemClick(int groupIndex, int textId) {

            switch (textId) {
                case R.string.chat_type_choose_location_baidu_txt:
                    navigateByBaidu(currentLocation.getLatitude(), currentLocation.getLongitude(), featureName, address);
                    break;

                case R.string.chat_type_choose_location_amap_txt:
                    navigateByAmap(currentLocation.getLatitude(), currentLocation.getLongitude(), featureName);
                    break;

                case R.string.chat_type_choose_location_tencent_txt:
                    navigateByTencent(currentLocation.getLatitude(), currentLocation.getLongitude(), featureName);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatShowLocationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatShowLocationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start and stop notifications to the state monitor are sent before the call to super.
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatShowLocationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatShowLocationActivity.class.getName());
        super.onStop();
    }
}
