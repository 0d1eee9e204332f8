/*
 * Lets the user pick a nearby address around a location and hands the choice back to the caller as
 * an activity result. onCreate reads the passed sign location and builds the views and listeners.
 * It then either shows a static map and the first page of nearby addresses around that location,
 * or asks the location manager for a fresh fix first. Address pages arrive through the searcher
 * callback set up in initData, and scrolling near the list end requests the next page around
 * currentLocation. In the sign flow, a two-state button first re-locates and uploads a position
 * correction, which can lead to a manual check-in; a second press finishes and asks for a capture.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.DeviceUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.request.CheckInRequest;
import com.galvonex.checkin.request.CheckinCorrectLocationRequest;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.ui.activity.SearchLocationActivityV2;
import com.galvonex.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类介绍：选择位置页面
 */
@Deprecated
@NBSInstrumented
public class SelectLocationActivity extends SwipeBackActivity {

    private TextView searchEdit;
    private ListView addressListView;
    private LoadingFooter loadingFooter;
    private LinearLayout loadingLayout;
    private LinearLayout mapLoadingLayout;
    private RelativeLayout selectionCheckLayout;
    private TextView selectionCheckView;
    private ImageView mapImageView;
    /**
     * Created in initData; every page of nearby addresses comes back through its callback, which
     * updates totalCount, addressList and the footer.
     */
    private com.galvonex.checkin.location.NearbyAddressSearcher locationPresenter;
    private SelectLocationAddressAdapter addressAdapter;
    /**
     * Read from the "sign_location" extra and may be null; isSignLocationValid treats a zero
     * latitude or longitude as no usable fix.
     */
    private KDLocation signLocation;
    /**
     * Set only by the sign-flow location fix; reloads after a failed or rejected correction are
     * centred on it.
     */
    private KDLocation correctedLocation;
    /**
     * Starts as signLocation and moves to each new fix; next pages and the search screen both use
     * it, so it must be non-null before either can run.
     */
    private KDLocation currentLocation;
    /**
     * Created only in startCorrection, so it stays null until the first correction and every
     * dismiss first checks for null.
     */
    private V9LoadingDialog loadingDialog;

    /**
     * Filled by uploadCorrectedPosition and passed on to submitCheckIn, so the correction upload
     * and the check-in send the same network values.
     */
    private String wifiSsid = "";
    private String wifiBssid = "";

    /**
     * Only the item click listener changes it, so a reload keeps the previous index; the confirm
     * button checks it against the list size before using it.
     */
    private int selectedIndex = 0;
    /**
     * Page numbers start at 1; refreshLocation resets to 1 and loadNextPage increments before
     * requesting.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * With pageSize 10 the scroll listener starts the next page once the visible end is within 7
     * items (10 - 3) of the list end.
     */
    private int preloadThreshold = 3;
    /**
     * Total reported by the address callback; paging stops once the adapter holds this many items.
     */
    private int totalCount = 0;

    /**
     * 1 means the next press of the correction button starts a correction; 2 means the next press
     * finishes and asks for a capture.
     */
    private int checkState = 1;
    /**
     * 640 * 600 = 384000 square pixels; screens with a smaller area hide the map.
     */
    private int maxScreenArea = 640 * 600;
    /**
     * Indexed as [width, height] by computeIsSmallScreen and showMapImage.
     */
    private int[] screenSize;
    private boolean isSmallScreen = false;

    /**
     * Replaced by the list each address callback delivers, so it can become null; the readers
     * check for that before using it.
     */
    private List<KDLocation> addressList = new ArrayList<>();
    /**
     * Only the value "fromsign" changes behaviour: it shows the correction button and picks the
     * sign-flow locating.
     */
    private String fromWhere;
    /**
     * Holds -1 until a check-in request is submitted; onDestroy acts on it only when it has been
     * set.
     */
    private long requestId = -1;

    /**
     * Uploads the device fix (correctedLocation) against the original sign location and acts on
     * the server's verdict. Both signLocation and correctedLocation must be set, since their
     * coordinates are read without null checks.
     */
    private void uploadCorrectedPosition() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The Wi-Fi name and BSSID go out only when Wi-Fi is on and connection info exists;
        // otherwise both are reset to empty strings, so stale values are never sent.
        if (wifiEnabled && wifiInfo != null) {
            wifiSsid = StringUtils2.safeString(StringUtils2.formatSsid(wifiInfo.getSSID()));
            wifiBssid = StringUtils2.safeString(wifiInfo.getBSSID());
        } else {
            wifiSsid = "";
            wifiBssid = "";
        }

        Response.Callback2<JSONObject> callback = new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException e) {
                // Network callbacks can arrive after the screen is closing; returning early keeps
                // them off views that are going away.
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                if (e.getErrorCode() == -998) {
                }
                else {
                    // Apart from the one code tested above, an error closes the dialog and
                    // re-enables the button so the user can retry, then reloads around the device
                    // fix.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    selectionCheckView.setEnabled(true);
                    refreshLocation(correctedLocation);
                }
            }

            @Override
            protected void onSuccess(JSONObject correctLocation) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // optBoolean defaults to false, so a missing "success" key or a null body counts
                // as failure.
                boolean success = correctLocation != null && correctLocation.optBoolean("success", false);
                if (success) {
                    JSONObject locationBean = correctLocation.optJSONObject("data");
                    // A missing "data" object is treated the same as "correct" being false.
                    boolean correct = locationBean != null && locationBean.optBoolean("correct", false);
                    if (correct) {
                        double lng = locationBean.optDouble("lng");
                        double lat = locationBean.optDouble("lat");
                        int outwork = locationBean.optInt("outwork");
                        // Only outwork == 1 goes on to a manual sign-in. The server's corrected
                        // coordinates are sent as both the raw and the corrected position. Any
                        // other value re-enables the button and reloads around the device fix. The
                        // dialog is dismissed on that path too.
                        if (outwork == 1) {
                            submitCheckIn(lat, lng, lat, lng, "", wifiSsid, wifiBssid, "manual");
                            SigninEventTracker.trackEvent("signcorrectpositionok");
                        }
                        else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            selectionCheckView.setEnabled(true);
                            refreshLocation(correctedLocation);
                            SigninEventTracker.trackEvent("signcorrectpositionfail");
                        }
                    }
                    else {
                        // The server replied but did not accept the correction, so the screen
                        // falls back to showing addresses around the device fix.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        selectionCheckView.setEnabled(true);
                        refreshLocation(correctedLocation);
                    }
                }
                else {
                    // The whole request failed on the server side; same fallback as a rejected
                    // correction.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    selectionCheckView.setEnabled(true);
                    refreshLocation(correctedLocation);
                }
            }
        };
        // Longitude is passed before latitude for both positions, followed by the sign location's
        // feature name, the corrected address and the BSSID read above.
        CheckinCorrectLocationRequest request = new CheckinCorrectLocationRequest(callback);
        request.setParams(signLocation.getLongitude(), signLocation.getLatitude(), signLocation.getFeatureName(),
                correctedLocation.getLongitude(), correctedLocation.getLatitude(), correctedLocation.getAddress(), wifiBssid);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Always searches with an empty keyword at the current pageIndex; isRefresh is true only for a
     * first page.
     */
    private void loadAddresses(KDLocation location, boolean isRefresh) {
        locationPresenter.fetchNearbyAddresses(location, "", pageIndex, pageSize, isRefresh);
    }

    /**
     * Finishes with no sign and no location, only the capture flag set.
     */
    private void finishWithCapture() {
        finishWithResult(null, true, null);
    }

    /**
     * A location with either coordinate exactly 0.0 counts as unset, so onCreate locates afresh
     * instead of using it.
     */
    private boolean isSignLocationValid() {
        return signLocation != null && signLocation.getLatitude() != 0.0
                && signLocation.getLongitude() != 0.0;
    }

    /**
     * Must run before initViews and setupViews, because setupViews reads isSmallScreen and
     * fromWhere. The searcher callbacks touch views, but only when results arrive later.
     */
    private void initData() {
        Intent intent = getIntent();
        signLocation = (KDLocation) intent.getSerializableExtra("sign_location");
        currentLocation = signLocation;
        // screenSize is still null at this point, so computeIsSmallScreen fetches it itself; the
        // next line assigns it again.
        isSmallScreen = computeIsSmallScreen();
        screenSize = AppUtils.DisplayUtils.getScreenSize();
        fromWhere = intent.getStringExtra("fromwhere");
        locationPresenter = new com.galvonex.checkin.location.NearbyAddressSearcher(this, new com.galvonex.checkin.location.NearbyAddressSearcher.NearbySearchCallback() {
            @Override
            public void onLocationFailed(int errorCode, String message, int errorCategory) {
            }

            @Override
            public void onAddressesLoaded(int totalCount, List<KDLocation> addressList, int errorCategory) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                SelectLocationActivity.this.totalCount = totalCount;
                loadingLayout.setVisibility(View.GONE);
                mapLoadingLayout.setVisibility(View.GONE);
                // On small screens the map stays hidden even after data arrives.
                if (!isSmallScreen) {
                    mapImageView.setVisibility(View.VISIBLE);
                }
                SelectLocationActivity.this.addressList = addressList;
                // For category 0 the footer returns to Idle so scrolling can page again, unless
                // the list already holds the total. For example, 25 items against a total of 25
                // shows the end marker.
                if (errorCategory == 0) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (SelectLocationActivity.this.addressList == null || SelectLocationActivity.this.addressList.size() < SelectLocationActivity.this.totalCount) {
                    }
                    else {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                else if (errorCategory == 1) {
                    if (SelectLocationActivity.this.addressList == null || SelectLocationActivity.this.addressList.isEmpty()) {
                    }
                    else {
                        loadingFooter.setText(getString(R.string.ext_155));
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                // The adapter is given the new list and the kept selection index, so the highlight
                // stays on the same row number.
                addressAdapter.setAddressList(SelectLocationActivity.this.addressList);
                addressAdapter.setSelectedPosition(selectedIndex);
            }

            @Override
            public void onFailure(int errorCode, String message, int errorCategory) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                if (errorCategory == 0) {
                    loadingFooter.setText(getString(R.string.ext_155));
                }
                else if (errorCategory == 1) {
                    loadingFooter.setText("");
                    ToastUtils2.showToastWithDuration(getApplicationContext(), getString(R.string.get_near_build_fail), 1);
                }
            }
        });
    }

    /**
     * The map image spans the full screen width and is 177 dp tall, converted to pixels for the
     * URL.
     */
    private void showMapImage(KDLocation location) {
        int heightDp = 177;
        int height = MediaUtils.dpToPx(this, heightDp);
        String url = CheckinMapUtils.buildStaticMapUrl(location, screenSize[0], height);
        // When no URL can be built, the image view is left as it is.
        if (url != null) {
            int defaultResId = 0;
            ImageLoaderUtils.loadImageWithFade(this, url, mapImageView, defaultResId);
        }
    }

    /**
     * Empties the shown list and starts a first-page search around the location, with the loading
     * layout visible until the callback hides it.
     */
    private void resetAndLoadAddresses(KDLocation location) {
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        else {
            // Clears the existing list in place; a null list is replaced by a new empty one so the
            // adapter never receives null here.
            addressList.clear();
        }
        addressAdapter.setAddressList(addressList);
        addressAdapter.setSelectedPosition(selectedIndex);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingFooter.setText("");
        boolean isFirstPage = true;
        loadAddresses(location, isFirstPage);
    }

    /**
     * Also safe to call before screenSize is set. For example, 480 x 640 = 307200 is below 384000,
     * so that screen counts as small, while 480 x 800 = 384000 does not.
     */
    private boolean computeIsSmallScreen() {
        if (screenSize == null) {
            screenSize = AppUtils.DisplayUtils.getScreenSize();
        }
        int area = screenSize[0] * screenSize[1];
        return area < maxScreenArea;
    }

    /**
     * Setting the footer to Loading first makes the scroll listener ignore further triggers until
     * the callback moves it back to Idle or TheEnd.
     */
    private void loadNextPage() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        pageIndex++;
        loadAddresses(currentLocation, false);
    }

    /**
     * Restarts paging at page 1 around the given position and redraws the map. currentLocation is
     * not changed here, so later pages use whatever it already holds.
     */
    private void refreshLocation(KDLocation position) {
        pageIndex = 1;
        showMapImage(position);
        resetAndLoadAddresses(position);
    }

    /**
     * Sends the check-in with the Wi-Fi values and device info, keeping the request id for
     * onDestroy.
     */
    private void submitCheckIn(double latitude, double longitude, double correctedLat, double correctedLng, String address, String ssid, String bssid, String signType) {
        Response.Callback2<Sign> callback = new Response.Callback2<Sign>() {
            @Override
            protected void onError(NetworkException error) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // Apart from the one code tested here, an error closes the dialog, re-enables the
                // button and reloads around the device fix.
                if (error.getErrorCode() == -998) {
                }
                else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    selectionCheckView.setEnabled(true);
                    refreshLocation(correctedLocation);
                }
            }

            @Override
            protected void onSuccess(Sign sign) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // Any successful reply closes the dialog and re-enables the button before the
                // status is examined.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                selectionCheckView.setEnabled(true);
                if (sign != null) {
                    int status = sign.status;
                    // Status 1 ends the screen with the sign as its result. Any other status
                    // reloads the map and addresses around the coordinates the sign reports,
                    // keeping the screen open.
                    if (status == 1) {
                        finishWithResult(sign, false, null);
                    }
                    else {
                        KDLocation location = new KDLocation();
                        location.setLongitude(sign.longitude);
                        location.setLatitude(sign.latitude);
                        refreshLocation(location);
                    }
                }
            }

        };
        CheckInRequest request = new CheckInRequest(ssid, bssid, callback);
        request.setParams(latitude, longitude,
                signType, false, DeviceInfoUtils.getDeviceInfo());
        // Stored so onDestroy can pass this request's id on when the screen closes.
        requestId = NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Used in the sign flow. A fix becomes correctedLocation and is uploaded straight away, while
     * an error closes the dialog and shows a toast.
     */
    private void locateForSign() {
        LocationManager2.getInstance(this).startSignLocation(new LocationResultAdapter() {
            @Override
            public void onLocationResult(@NonNull LocationType type, @NonNull KDLocation bdLocation) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                stopLocating();
                // Must be assigned before uploadCorrectedPosition, which reads correctedLocation
                // for the request parameters.
                correctedLocation = bdLocation;
                currentLocation = correctedLocation;
                uploadCorrectedPosition();
                SigninEventTracker.trackEvent("signcorrectpositionlocationok");
            }

            @Override
            public void onLocationError(@NonNull LocationType type, int errCode, @NonNull LocationErrorType errorType, @Nullable String message) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // The dialog only exists after startCorrection; during the first locate from
                // onCreate it is null and the check skips it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopLocating();
                selectionCheckView.setEnabled(true);
                ToastUtils2.showShortToast(SelectLocationActivity.this, getString(R.string.ext_159));
                SigninEventTracker.trackEvent("signcorrectpositionlocationfail");
            }
        });
    }

    /**
     * Used outside the sign flow; a fix becomes currentLocation and the map and first page reload
     * around it.
     */
    private void locateForNormal() {
        LocationManager2.getInstance(this).startLocation(new LocationResultAdapter() {
            @Override
            protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation bdLocation) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                stopLocating();
                currentLocation = bdLocation;
                refreshLocation(bdLocation);
            }

            @Override
            public void onLocationError(@NonNull LocationType type, int errCode, @NonNull LocationErrorType errorType, @Nullable String message) {
                if (MessageTextUtils.isActivityFinishing(SelectLocationActivity.this)) {
                    return;
                }
                // An error here leaves the list, map and footer as they are.
                stopLocating();
            }
        });
    }

    /**
     * 初始化页面
     */
    public void initViews() {
        // Needs the layout set by setContentView in onCreate, which runs first.
        mapImageView = findViewById(R.id.mapview_iv);
        addressListView = findViewById(R.id.list_address);
        loadingLayout = findViewById(R.id.loadingLayout);
        mapLoadingLayout = findViewById(R.id.loading_detail_map);
        selectionCheckView = findViewById(R.id.tv_selection_check);
        selectionCheckLayout = findViewById(R.id.layout_selection_check);
        searchEdit = findViewById(R.id.txtSearchedit);
    }

    /**
     * 设置页面内容
     */
    public void setupViews() {
        // The loading layout starts visible and stays so until the first address callback hides
        // it.
        loadingLayout.setVisibility(View.VISIBLE);
        searchEdit.setHint(R.string.ext_158);
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        boolean isAddHeaderAndFooterToListView = false;
        // The footer is added as a non-selectable row. It counts toward the list's total item
        // count, which the scroll listener allows for.
        addressListView.addFooterView(loadingFooter.getView(), null, isAddHeaderAndFooterToListView);
        if (!isSmallScreen) {
            // With a valid sign location the map image shows at once; otherwise the map
            // placeholder shows until the first address callback.
            if (isSignLocationValid()) {
                mapImageView.setVisibility(View.VISIBLE);
                mapLoadingLayout.setVisibility(View.GONE);
            }
            else {
                mapImageView.setVisibility(View.GONE);
                mapLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            mapImageView.setVisibility(View.GONE);
            mapLoadingLayout.setVisibility(View.GONE);
        }
        // The correction button row is hidden unless the screen was opened from the sign flow.
        if (!"fromsign".equals(fromWhere)) {
            selectionCheckLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 页面标题栏设置
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setSystemStatusBg(SelectLocationActivity.this);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, false);
        titleBar.setLeftBtnText(getString(R.string.cancel));
        titleBar.setRightBtnText(getString(R.string.confirm));
        titleBar.setTopTitle(R.string.ext_156);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel closes without calling setResult, so the caller gets Android's default
                // cancelled result.
                finishWithAnimation(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Confirm returns the selected address only when that index exists; with an empty
                // or short list the press does nothing.
                if (addressList != null && addressList.size() > selectedIndex) {
                    finishWithResult(null, false, addressList.get(selectedIndex));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Every successful exit goes through here. The caller reads "location", "sign" and "capyure",
     * and whichever of location and sign was not supplied is put as null.
     */
    public void finishWithResult(Sign sign, boolean capture, KDLocation location) {
        Intent intent = new Intent();
        intent.putExtra("location", location);
        intent.putExtra("sign", sign);
        intent.putExtra("capyure", capture);
        setResult(RESULT_OK, intent);
        finishWithAnimation(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);

    }

    /**
     * Runs after the button has been disabled and checkState set to 2. Without a network
     * connection it shows a toast, re-enables the button and returns.
     */
    public void startCorrection() {
        // With no network the button is re-enabled here, and checkState has already moved to
        // 2.
        if (!DeviceUtils2.Network.isNetworkConnected()) {
            ToastUtils2.showShortToast(this, getString(R.string.ext_159));
            selectionCheckView.setEnabled(true);
        }
        else {
            // A new non-cancel-on-touch dialog is created for each correction, replacing any
            // earlier one.
            loadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
            loadingDialog.setLoadingText(getString(R.string.ext_160));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // Cancelling with back closes the dialog and re-enables the button. A location request
            // already started is not stopped here.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    stopLocating();
                    selectionCheckView.setEnabled(true);
                }
            });
            // The sign flow follows the fix with a correction upload; otherwise the fix only
            // reloads the addresses.
            if ("fromsign".equals(fromWhere)) {
                locateForSign();
            }
            else {
                locateForNormal();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        finishWithResult(null, false, (KDLocation) data.getSerializableExtra("location_data"));
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectLocationActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before initViews, initData must precede
        // setupViews, and the adapter must be set before any load calls setAddressList.
        setContentView(R.layout.select_location);
        initActionBar(SelectLocationActivity.this);
        initData();
        initViews();
        setupViews();
        bindListeners();
        // The adapter is created after bindListeners; the listeners only reach it when events
        // fire, by which time it exists.
        addressAdapter = new SelectLocationAddressAdapter(this);
        addressAdapter.setSelectedPosition(selectedIndex);
        addressListView.setAdapter(addressAdapter);

        // A usable sign location is shown at once; otherwise a fix is requested first, using the
        // flow given by fromWhere.
        if (isSignLocationValid()) {
            showMapImage(signLocation);
            resetAndLoadAddresses(signLocation);
        }
        else if ("fromsign".equals(fromWhere)) {
            locateForSign();
        }
        else {
            locateForNormal();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the screen is destroyed is dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (requestId != -1) {
            // Called only when a check-in request was submitted during this screen's life.
            NetworkManager.getInstance().setTimeOffset(requestId);
        }
        // Stops the shared location manager so no fix callback runs for this closed screen.
        LocationManager2.getInstance(this).stopLocation();
    }

    /**
     * 绑定事件监听
     */
    public void bindListeners() {
        // Wires row selection, the correction button, scroll paging and the search field.
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Clicks on positions past the list, such as the footer row, are ignored, so
                // selectedIndex always points into the list at the time it is set.
                if (position < addressList.size()) {
                    selectedIndex = position;
                    addressAdapter.setSelectedPosition(position);
                    addressAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        selectionCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Disabled on every press; the correction paths re-enable it on error, cancel or
                // finish.
                selectionCheckView.setEnabled(false);
                // The first press switches to state 2 and changes the label before starting the
                // correction, so even a correction that fails leaves the next press finishing with
                // capture.
                if (checkState == 1) {
                    checkState = 2;
                    selectionCheckView.setText(R.string.ext_157);
                    stopLocating();
                    startCorrection();
                    SigninEventTracker.trackEvent("signcorrectposition");
                }
                else if (checkState == 2) {
                    finishWithCapture();
                    SigninEventTracker.trackEvent("signselectpic");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // No new page is requested while one is loading or after the end has been
                    // reached.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading
                            && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        // With 10 addresses plus the footer, totalItemCount is 11, so a page loads
                        // once firstVisibleItem + visibleItemCount reaches 4. The second check
                        // skips a list holding only the footer, and the third stops at the server
                        // total.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - (pageSize - preloadThreshold) && totalItemCount != 0
                                && totalItemCount != addressListView.getHeaderViewsCount() + addressListView.getFooterViewsCount()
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
                // The search screen opens only once some location is known, and its result returns
                // through onActivityResult with request code 1.
                if (currentLocation != null) {
                    Intent intent = SearchLocationActivityV2.createIntent(SelectLocationActivity.this, currentLocation, false);
                    startActivityForResult(intent, 1);
                    SigninEventTracker.trackEvent("selectionsearch");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 停止定位的钩子，目前无需处理
     */
    public void stopLocating() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle overrides from here on wrap the standard calls in instrumentation enter
        // and exit hooks without changing the screen's behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode,SelectLocationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectLocationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectLocationActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectLocationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectLocationActivity.class.getName());
        super.onStop();

    }

}
