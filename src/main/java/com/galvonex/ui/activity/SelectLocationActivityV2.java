/*
 * Lets the user pick a place by panning a map. Each time the camera settles, its centre goes into
 * locationLiveData, whose observer runs an AMap POI search within 500 m and fills the list with
 * the first page of 10. Scrolling loads more pages through onLoadMore. Tapping a row stores it in
 * selectedPoiLiveData, which highlights it, and OK returns it as a KDLocation. The start point is
 * the init_location extra or a device fix. The search bar opens SearchLocationActivityV2, whose
 * answer either recentres the map or is returned at once, depending on allowFullMap.
 */
package com.galvonex.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinMapUtils;
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.ui.view.BaseEndlessAdapter;
import com.galvonex.ui.view.SimpleEndlessAdapter;
import com.galvonex.utils.StatusBarStyler;
import permission.helper.PermissionHelper;

/**
 * Map picker screen that also acts as the list's load-more listener: it passes itself to
 * adapter.obtainScroller, and scrolling then reaches onLoadMore.
 */
@NBSInstrumented
public class SelectLocationActivityV2 extends SwipeBackActivity implements BaseEndlessAdapter.OnLoadMoreListener {
    private AMap map;
    private MapView mapView;
    private RecyclerView recyclerView;
    private PoiAdapter adapter;
    private ObjectAnimator pinAnimator;
    /**
     * Latest map centre. Each new value starts a fresh page-0 search, and this is also the centre
     * that onLoadMore and openSearch use.
     */
    private MutableLiveData<KDLocation> locationLiveData;
    /**
     * The chosen POI, either the first hit of a fresh search or a tapped row. It drives the row
     * highlight and is what OK returns; it stays null until a search returns a non-empty page.
     */
    private MutableLiveData<PoiItem> selectedPoiLiveData;
    private SelectLocationActivityV2 self = this;
    private KDLocation initLocation;
    /**
     * Read from the allow_full_map extra. When false, the touch mask is shown and a search result
     * closes the screen instead of recentring the map.
     */
    private boolean allowFullMap;

    /**
     * Both LiveData holders are created here so they exist before onCreate wires observers and
     * before any map or list callback writes to them.
     */
    public SelectLocationActivityV2() {
        locationLiveData = new MutableLiveData<>();
        selectedPoiLiveData = new MutableLiveData<>();
    }

    /**
     * Search hits with a single row type. SimpleEndlessAdapter adds the loading and failure states
     * that showLoading and showLoadFailed switch on.
     */
    class PoiAdapter extends SimpleEndlessAdapter<PoiItem> {

        @Override
        public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PoiViewHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the row's layout params are resolved.
            View view = inflater.inflate(R.layout.select_location_item, parent, false);
            return new PoiViewHolder(view);
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        class PoiViewHolder extends RecyclerView.ViewHolder {
            TextView featureView, addressView;
            View selectAreaView;

            PoiViewHolder(View itemView) {
                super(itemView);
                // The shared row layout has a location icon that these rows hide.
                itemView.findViewById(R.id.iv_loc).setVisibility(View.GONE);
                featureView = itemView.findViewById(R.id.tv_feature);
                addressView = itemView.findViewById(R.id.tv_address);
                selectAreaView = itemView.findViewById(R.id.select_area);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // getLayoutPosition indexes items directly. This assumes content rows
                        // come first and the footer is never clickable.
                        selectedPoiLiveData.setValue(outerAdapter().items.get(getLayoutPosition()));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            /**
             * The address joins province, city and snippet with no separator and skips empty
             * parts. For province "A", city "" and snippet "C", the line reads "AC". The selection
             * is matched by POI id rather than object identity.
             */
            void bind(int position) {
                PoiItem poiItem = items.get(position);
                featureView.setText(poiItem.getTitle());
                StringBuilder addressString = new StringBuilder();
                if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
                    addressString.append(poiItem.getProvinceName());
                }
                if (!TextUtils.isEmpty(poiItem.getCityName())) {
                    addressString.append(poiItem.getCityName());
                }
                if (!TextUtils.isEmpty(poiItem.getSnippet())) {
                    addressString.append(poiItem.getSnippet());
                }
                addressView.setText(addressString.toString());
                // INVISIBLE rather than GONE keeps the marker's space reserved, so the row layout
                // does not change as the selection moves.
                if (selectedPoiLiveData.getValue() != null &&
                        selectedPoiLiveData.getValue().getPoiId().equals(poiItem.getPoiId())) {
                    selectAreaView.setVisibility(View.VISIBLE);
                } else {
                    selectAreaView.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * Gives the click listener, an anonymous class inside the holder, a handle on the
             * enclosing adapter's items.
             */
            @NonNull
            final PoiAdapter outerAdapter() {
                return PoiAdapter.this;
            }
        }
    }

    /**
     * Does nothing until a map centre exists. The search screen starts from that centre, and its
     * reply arrives in onActivityResult under request code 100.
     */
    private void openSearch() {
        if (locationLiveData.getValue() != null) {
            startActivityForResult(SearchLocationActivityV2.createIntent(this, locationLiveData.getValue(), allowFullMap), 100);
        }
    }

    /**
     * The keyword and city are empty, and the second argument is a '|'-separated category filter,
     * so results come from the categories and the bound. The 500-metre circular bound is set only
     * when both coordinates are nonzero, so a point with latitude 0 gets an unbounded search. The
     * listener is called asynchronously.
     */
    private void searchPois(KDLocation kdLocation, int page, int pageSize, PoiSearch.OnPoiSearchListener listener) {
        PoiSearch.Query query = new PoiSearch.Query("", "汽车|摩托车|餐饮|购物|生活|体育|休闲|医疗|保健|住宿|酒店|风景名胜|商务|政府机构|社会团体|科教|文化|交通|学校|商场|医院|金融|保险|公司|企业|道路附属|地名|地址|楼宇|产业园|住宅|商务楼宇|美食|购物|机构团体", "");
        query.setPageNum(page);
        query.setPageSize(pageSize);
        PoiSearch poiSearch = new PoiSearch(this, query);
        if (kdLocation.getLongitude() != 0 && kdLocation.getLatitude() != 0) {
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(kdLocation.getLatitude(), kdLocation.getLongitude()), 500);
            poiSearch.setBound(searchBound);
        }
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * The caller reads the place from the location extra. setResult must come before finish for
     * the result to be delivered.
     */
    private void returnLocation(KDLocation kdLocation) {
        Intent intent = new Intent();
        intent.putExtra("location", kdLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * These extra keys must match the ones onCreate reads. A null initLocation makes the screen
     * locate the device instead.
     */
    public static Intent createIntent(Context context, KDLocation initLocation, boolean allowFullMap) {
        Intent intent = new Intent(context, SelectLocationActivityV2.class);
        intent.putExtra("init_location", initLocation);
        intent.putExtra("allow_full_map", allowFullMap);
        return intent;
    }

    /**
     * Only a successful fix moves the camera. Errors are ignored and the map stays where it is.
     * The camera move, not this callback, leads to the POI search.
     */
    private void requestLocation() {
        LocationManager2.getInstance(this).startLocation(new LocationResultAdapter() {
            @Override
            protected void onLocationResult(@NonNull LocationType type, @NonNull KDLocation kdLocation) {
                moveCameraTo(kdLocation);
            }

            @Override
            public void onLocationError(@NonNull LocationType type, int errorCode, @NonNull LocationErrorType errorType, @Nullable String errorDetail) {

            }
        });
    }

    /**
     * Zoom 17 with tilt and bearing 0. Once the camera settles, the listener set in onCreate
     * publishes the new centre, which starts the search.
     */
    private void moveCameraTo(KDLocation kdLocation) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(kdLocation.getLatitude(), kdLocation.getLongitude()), 17, 0, 0
        ));
        map.moveCamera(cameraUpdate);
    }

    /**
     * Does nothing when no POI is selected, so pressing OK on an empty result list keeps the
     * screen open.
     */
    private void confirmSelection() {
        PoiItem poiItem = selectedPoiLiveData.getValue();
        if (poiItem != null) {
            KDLocation location = CheckinMapUtils.fromPoiItem(poiItem);
            returnLocation(location);
        }
    }

    /**
     * This listener passes 1 to updateData for appended pages, while the first page is loaded
     * with 0 by the locationLiveData observer. Paging reuses the current map centre, so a camera
     * move between pages restarts from page 0.
     */
    @Override
    public void onLoadMore(int page) {
        adapter.showLoading();
        searchPois(locationLiveData.getValue(), page, 10, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                // Codes 0 and 1000 count as success. A success with no POI list shows the same
                // failed state as an error code.
                if (errorCode == 0 || errorCode == 1000) {
                    if (poiResult != null && poiResult.getPois() != null) {
                        adapter.updateData(1, poiResult.getPois());
                    } else {
                        adapter.showLoadFailed();
                    }
                } else {
                    adapter.showLoadFailed();
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }
        });
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        TitleBarUtils.setTopTextColor(R.color.black);
        TitleBarUtils.setRightBtnTextColor(R.color.black);
        TitleBarUtils.setTitleDivideLineVisibility(View.GONE);
        TitleBarUtils.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        TitleBarUtils.setLeftBtnText(getString(R.string.cancel));
        TitleBarUtils.setRightBtnText(getString(android.R.string.ok));
        TitleBarUtils.setTopTitle(R.string.chat_select_location_title);
        TitleBarUtils.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                confirmSelection();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // onCreate makes the status bar transparent and fullscreen, so content would start under
        // it. Padding this view's parent by the top system inset pushes the bar down below it.
        ViewCompat.setOnApplyWindowInsetsListener(TitleBarUtils, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ViewGroup viewGroup = (ViewGroup) v.getParent();
                viewGroup.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            KDLocation kdLocation = (KDLocation) intent.getSerializableExtra("location_data");
            if (kdLocation != null) {
                if (allowFullMap) {
                    moveCameraTo(kdLocation);
                } else {
                    returnLocation(kdLocation);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectLocationActivityV2.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_v2);
        initActionBar(self);
        StatusBarStyler styler = new StatusBarStyler();
        styler.setFullscreenMode(1);
        styler.setStatusBarColor(Color.TRANSPARENT);
        styler.setStatusBarDarkIcon(true);
        styler.applyStatusBarStyle(this);
        // Both extras are read before the views are wired, since allowFullMap sets the mask and
        // initLocation chooses the start point below.
        initLocation = (KDLocation) getIntent().getSerializableExtra("init_location");
        allowFullMap = getIntent().getBooleanExtra("allow_full_map", false);
        mapView = findViewById(R.id.map_view);
        recyclerView = findViewById(R.id.recycler_view);
        View searchBar = findViewById(com.aldemex.vvsdk.R.id.search_bar);
        View maskView = findViewById(R.id.view_map_touch_mask);
        TextView searchTextView = findViewById(R.id.txtSearchedit);
        View pinPointView = findViewById(R.id.iv_pin_point);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        maskView.setVisibility(allowFullMap ? View.GONE : View.VISIBLE);
        searchTextView.setHint(R.string.ext_158);
        // Pin bounce: the pin rises 24 dp and falls back over 600 ms, since a negative
        // translationY moves the view up.
        pinAnimator = ObjectAnimator.ofFloat(pinPointView, "translationY", 0, -MediaUtils.dpToPx(this, 24.0F), 0);
        pinAnimator.setDuration(600);
        // MapView needs its lifecycle forwarded, and onCreate must come before getMap. The
        // matching onResume, onPause, onSaveInstanceState and onDestroy calls are further down.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A bounce still running is ended first, so each settle plays one full bounce from
                // the start.
                if (pinAnimator.isStarted()) {
                    pinAnimator.end();
                }
                pinAnimator.start();
                LatLng latLng = cameraPosition.target;
                // Each settle creates a new KDLocation object, which lets the identity check in
                // the search reply tell a stale centre from the current one.
                KDLocation poiLocation = new KDLocation(latLng.latitude, latLng.longitude);
                locationLiveData.setValue(poiLocation);
            }
        });
        adapter = new PoiAdapter();
        // Start page 0 and size 10 match the values the observer's first search passes to
        // searchPois.
        adapter.setStartPage(0);
        adapter.setPageSize(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(adapter.obtainScroller(this));
        recyclerView.setAdapter(adapter);
        // Without init_location, the device position is used. Below Android M there is no runtime
        // request, so a missing permission means nothing is requested and the map keeps its
        // default view.
        if (initLocation == null) {
            if (PermissionHelper.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocation();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        } else {
            moveCameraTo(initLocation);
        }
        // LiveData delivers the latest value once the activity is started, so a centre published
        // before this observer is attached still triggers a search.
        locationLiveData.observe(this, new Observer<KDLocation>() {
            @Override
            public void onChanged(@Nullable final KDLocation kdLocation) {
                adapter.showLoading();
                searchPois(kdLocation, 0, 10, new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int errorCode) {
                        // A reply for a map centre that is no longer current is ignored.
                        if (kdLocation != locationLiveData.getValue()) {
                            return;
                        }
                        if (errorCode == 0 || errorCode == 1000) {
                            if (poiResult != null && poiResult.getPois() != null) {
                                if (poiResult.getPois().size() > 0) {
                                    // The first hit is preselected, so OK works without a tap.
                                    selectedPoiLiveData.setValue(poiResult.getPois().get(0));
                                }
                                // A new centre starts a new list, so the view returns to the top
                                // before page 0 replaces the old items.
                                recyclerView.scrollToPosition(0);
                                adapter.updateData(0, poiResult.getPois());
                            } else {
                                adapter.showLoadFailed();
                            }
                        } else {
                            adapter.showLoadFailed();
                        }
                    }

                    @Override
                    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                    }
                });
            }
        });
        // Rebinding every row moves the highlight, because bind compares each row's id with the
        // selection.
        selectedPoiLiveData.observe(this, new Observer<PoiItem>() {
            @Override
            public void onChanged(@Nullable PoiItem poiItem) {
                adapter.notifyDataSetChanged();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops the location updates that requestLocation may have started.
        mapView.onDestroy();
        LocationManager2.getInstance(this).stopLocation();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the pin bounce so it does not keep running while the screen is paused.
        mapView.onPause();
        if (pinAnimator.isStarted()) {
            pinAnimator.end();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.ext_483);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialogBuilder.create().show();
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectLocationActivityV2.class.getName());
        super.onResume();
        mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelectLocationActivityV2.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectLocationActivityV2.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectLocationActivityV2.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectLocationActivityV2.class.getName());
        super.onStop();
    }
}
