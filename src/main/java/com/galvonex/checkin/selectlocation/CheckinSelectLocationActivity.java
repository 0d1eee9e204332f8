/*
 * Runs the screen where a user picks an out-of-office check-in address from a map and a paged list
 * of nearby places. The caller passes a starting location, check-in circles and an entry source as
 * extras. NearbyPoiSearcher fills the list through its callback, and scrolling near the end
 * requests further pages. The relocate button gets a fresh fix, moves the map and restarts the
 * list. Shared fields (mLocations, mSelectedIndex, mPageIndex, mSearchLocation) tie the search,
 * paging, selection and result-return paths together, and each exit hands the caller a differently
 * shaped result intent.
 */
package com.galvonex.checkin.selectlocation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.ScreenUtils;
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
import com.galvonex.checkin.LocationResultAdapter;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationType;
import com.galvonex.ui.activity.SearchLocationActivityV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 外勤签到 选址确定页
 */
@NBSInstrumented
public class CheckinSelectLocationActivity extends SwipeBackActivity {

    private String setAdress = "";
    private String mAddressExtra = "";
    private ImageView mRelocationBtn;
    private LinearLayout mLoadingLayout;
    private LinearLayout mLoadingDetailMap;
    private TextView mSearchEdit;
    private RelativeLayout mSelectionCheckLayout;
    private ListView mAddressListView;
    private TextView mSelectionCheckTv;
    private LoadingFooter mLoadingFooter;
    /**
     * Delivers nearby places through the callback built in initData; every first-page or next-page
     * request goes through searchNearby.
     */
    private NearbyPoiSearcher mPoiSearcher;

    /**
     * Location passed in under sign_location; it seeds the first nearby search and map position
     * only when hasValidSignLocation accepts it.
     */
    private KDLocation mSignLocation;
    /**
     * Set only by a sign-mode locate result; checkInCompanyRange and the in-range sign button read
     * it.
     */
    private KDLocation mCurrentLocation;
    /**
     * Centre used for paging and for the search screen: starts as the sign location and is
     * replaced by each successful locate, so loadMore pages around the latest fix.
     */
    private KDLocation mSearchLocation;

    private CheckinSelectLocationAddressAdapter mAdapter;
    private int[] mScreenSize;
    private V9LoadingDialog mLoadingDialog;
    private String mFromWhere;

    //未在范围内
    private TextView mWifiTipsTv;
    private TextView mSignInnerTipsTv;
    private TextView mSignInnerClickTv;

    //地图
    private MapView mMapView;
    private CheckinAMapCtrlV1 mMapCtrl;

    // 是为了保持站点列表页面的列表位置
    private int mSelectedIndex = 0;
    /**
     * One-based page number sent to the searcher; relocateTo resets it to 1 and loadMore
     * increments it before each request.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    /**
     * With mPageSize 10 this means onScroll asks for the next page once the visible end is within
     * 10 - 3 = 7 rows of the list's end.
     */
    private int mPreloadThreshold = 3;// 用于计算提前加载下一页的位置
    /**
     * Total result count reported by the last successful search; paging stops once the adapter
     * holds this many rows.
     */
    private int mTotalCount = 0;

    /**
     * Pixel-area limit for isScreenSmall: a 480 by 800 screen gives exactly 384000, which is not
     * below it, so it does not count as small.
     */
    private int mSmallScreenPixels = 384000;
    private List<KDLocation> mLocations = new ArrayList<KDLocation>();
    private RelativeLayout mTipsLayout = null;
    /**
     * Counts relocate-button taps; it gates the offline tip (third tap onward) and the company
     * range check after a sign-mode fix.
     */
    private int mRelocateCount = 0;
    /**
     * Check-in circles passed in under company_location; when this is null or empty, no fix is
     * judged in range.
     */
    private List<CheckinCircleConfig.CompanyLocation> mCompanyLocations = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tracing calls bracket onCreate so the monitoring agent can time the activity start.
        NBSTraceEngine.startTracing(CheckinSelectLocationActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_select_location);
        initActionBar(this);
        initData();
        // Order matters: views are looked up before setupViews touches them, and the adapter below
        // must exist before refreshNearby pushes the cleared list into it.
        initViews();
        setupViews();
        bindListeners();
        mAdapter = new CheckinSelectLocationAddressAdapter(this);
        mAdapter.setSelectedIndex(mSelectedIndex);
        mAddressListView.setAdapter(mAdapter);
        initMap(savedInstanceState);
        // The initial nearby search and map move run only for a sign location with non-zero
        // coordinates; otherwise the list stays empty until the relocate button is used.
        if (hasValidSignLocation()) {
            //默认加载当前位置周边
            refreshNearby(mSignLocation);
            moveMapToLocation(mSignLocation);
        }
        NBSAppInstrumentation.activityCreateEndIns();

    }


    private void initData() {

        Intent intent = getIntent();
        // 从签到页面传递过来的默认的当前位置
        mSignLocation = (KDLocation) intent.getSerializableExtra("sign_location");
        //入参当前点位周边可打卡范围
        mCompanyLocations = (List<CheckinCircleConfig.CompanyLocation>) intent.getSerializableExtra("company_location");

        // 本次获得的签到地址
        mSearchLocation = mSignLocation;
        isScreenSmall();
        // isScreenSmall above fetches the size itself because this field is still null at that
        // point; here it is fetched again and stored.
        mScreenSize = ScreenUtils.INSTANCE.getScreenSize();
        mFromWhere = intent.getStringExtra("fromwhere");
        // Both callbacks return early once the activity is finishing so no view is touched after
        // teardown, and both dismiss the dialog opened by showLoadingAndLocate.
        mPoiSearcher = new NearbyPoiSearcher(this, new NearbyPoiSearcher.SearchCallback() {
            @Override
            public void onSearchError(int errorNo, String errMsg, int searchType) {
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                //关闭列表底部加载
                mLoadingLayout.setVisibility(View.GONE);
                // 例如到达底部
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                // In both search types the footer has already been put into TheEnd, which stops
                // onScroll from paging further; type 0 additionally shows a failure toast and
                // footer text, while type 1 only blanks the text.
                if (searchType == 0) {
                    ToastUtils2.showToastWithDuration(getApplicationContext(),
                            getString(R.string.get_near_build_fail), 1);
                    mLoadingFooter.setText(getString(R.string.ext_155));
                } else if (searchType == 1) {
                    mLoadingFooter.setText("");
                }
                //隐藏loading款
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

            }

            @Override
            public void onSearchResults(int count, List<KDLocation> datas, int searchType) {
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                mTotalCount = count;
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingDetailMap.setVisibility(View.GONE);
                // The delivered list replaces mLocations outright, and the confirm button and row
                // taps index into it, so it holds exactly what the searcher hands back.
                mLocations = datas;
                // For type 0 the footer returns to Idle so scrolling can page again, unless the
                // list already holds at least mTotalCount rows, e.g. 10 of 10, which marks the
                // end. Type 1 ends paging as soon as any result arrives.
                if (searchType == 0) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    if (mLocations != null && mLocations.size() >= mTotalCount) {
                        mLoadingFooter.setText(getString(R.string.ext_155));
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else if (searchType == 1) {
                    if (mLocations != null && mLocations.isEmpty() == false) {
                        mLoadingFooter.setText(getString(R.string.ext_155));
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
                mAdapter.setLocations(mLocations);
                // The previous selection index is reapplied, so the same row position stays
                // highlighted across pages and refreshes.
                mAdapter.setSelectedIndex(mSelectedIndex);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 清空列表并强制刷新周边
     */
    private void refreshNearby(KDLocation kdLocation) {
        // The list is emptied in place, or created when null, so the adapter and the confirm
        // button see no stale rows while the new search runs; the loading layout stays visible
        // until a search callback hides it.
        if (mLocations == null) {
            mLocations = new ArrayList<>();
        } else {
            mLocations.clear();
        }
        mAdapter.setLocations(mLocations);

        mAdapter.setSelectedIndex(mSelectedIndex);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingFooter.setText("");

        // needAllArea is true for a fresh search and false for later pages requested by loadMore.
        searchNearby(kdLocation, true);

    }

    /**
     * 传入的签到位置是否有效
     */
    private boolean hasValidSignLocation() {
        // A coordinate of exactly 0 on either axis counts as missing, as does a null location.
        if (mSignLocation == null || mSignLocation.getLatitude() == 0 || mSignLocation.getLongitude() == 0) {
            return false;
        }
        return true;
    }


    private boolean isScreenSmall() {
        if (mScreenSize == null) {
            mScreenSize = ScreenUtils.INSTANCE.getScreenSize();
        }
        // Multiplies the two entries of the screen size and compares the product with
        // mSmallScreenPixels.
        int s = (mScreenSize[0] * mScreenSize[1]);
        return s < mSmallScreenPixels;
    }

    /**
     * 列表的上滑，更新信息，分页获取，
     */
    private void loadMore() {

        // The footer is set to Loading first so onScroll, which skips Loading and TheEnd, cannot
        // fire a second request for the same page before the callback resets it.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mPageIndex++;
        searchNearby(mSearchLocation, false);

    }

    public void setupViews() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mSearchEdit.setHint(R.string.ext_158);
        mLoadingFooter = new LoadingFooter(this);
        mLoadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // The footer is added as a non-selectable list row, which is why onScroll counts header
        // and footer views when deciding whether any real rows exist.
        mAddressListView.addFooterView(mLoadingFooter.getView(), null, false);

        //非签到页面进入时隐藏
        if (!"fromsign".equals(mFromWhere)) {
            mSelectionCheckLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initTitleBar() {
        // Styles the title bar after the base setup: cancel on the left, confirm on the right.
        super.initTitleBar();

        TitleBarUtils.setTopTextColor(R.color.black);
        TitleBarUtils.setRightBtnTextColor(R.color.black);
        TitleBarUtils.setTitleDivideLineVisibility(View.GONE);
        TitleBarUtils.setActionBarBackgroundDrawableId(R.color.checkin_title_gray);
        TitleBarUtils.setLeftBtnText(getString(R.string.cancel));
        TitleBarUtils.setRightBtnText(getString(R.string.confirm));
        TitleBarUtils.setTopTitle(R.string.ext_156);
        TitleBarUtils.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel reports RESULT_CANCELED with sign_cancel set to 1.
                Intent i = new Intent();
                i.putExtra("sign_cancel", 1);
                setResult(RESULT_CANCELED, i);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TitleBarUtils.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 取出选中的地址，然后关闭该页面
                SigninEventTracker.trackSigninOutsideConfirm();
                // Confirm returns the row at mSelectedIndex; with an empty list, or a selection
                // beyond its end, the tap does nothing and the page stays open.
                if (mLocations != null && mLocations.size() > mSelectedIndex) {
                    finishWithResult(null, false, mLocations.get(mSelectedIndex));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Every OK exit except the in-range sign button comes through here, putting the location, the
     * sign object and the capture flag under the keys location, sign and capyure before finishing.
     */
    public void finishWithResult(Sign sign, boolean needCapture, KDLocation location) {
        Intent intent = new Intent();
        intent.putExtra("location", location);
        intent.putExtra("sign", sign);
        intent.putExtra("capyure", needCapture);
        // 用户签到数据
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void initViews() {
        mRelocationBtn = (ImageView) findViewById(R.id.iv_checkin_relocation);
        mAddressListView = (ListView) findViewById(R.id.list_address);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mLoadingDetailMap = (LinearLayout) findViewById(R.id.loading_detail_map);
        mSelectionCheckTv = (TextView) findViewById(R.id.tv_selection_check);
        mSelectionCheckLayout = (RelativeLayout) findViewById(R.id.layout_selection_check);
        mSearchEdit = (TextView) findViewById(R.id.txtSearchedit);//搜索地址
        mWifiTipsTv = (TextView) findViewById(R.id.tv_tips_wifi);
        mSignInnerTipsTv = (TextView) findViewById(R.id.tv_tips_sign_inner);
        mSignInnerClickTv = (TextView) findViewById(R.id.tv_tips_sign_inner_click);
        mTipsLayout = (RelativeLayout) findViewById(R.id.rl_checkin_tips);
    }

    public void showLoadingAndLocate() {
        // 需要判断是否能够连接到网络
        if (!AppHelper.DeviceUtils2.isNetworkConnected()) {
            ToastUtils2.showShortToast(this, getString(R.string.ext_159));
            return;
        }
        mLoadingDialog = new V9LoadingDialog(this, R.style.v9DialogStyle);
        mLoadingDialog.setLoadingText(getString(R.string.ext_160));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        // Cancelling the dialog stops the locate and re-enables the photo button.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                stopLocating();
                mSelectionCheckTv.setEnabled(true);

            }
        });
        // 从签到页面进入时使用签到定位
        if ("fromsign".equals(mFromWhere)) {
            locateForSign();
        } else {
            locate();
        }


    }

    /**
     * 从签到页面，外勤选址页面中获取当前的定位信息 定位流程与签到页面的一致
     */
    private void locateForSign() {
        LocationManager2.getInstance(this).startSignLocation(new LocationResultAdapter() {
            @Override
            public void onLocationError(@NonNull LocationType locationType, int errorCode, @NonNull
                    LocationErrorType errorType, @Nullable String errorMsg) {
                // On error the dialog is closed, locating stops, the photo button is re-enabled
                // and a toast reports the failure.
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                stopLocating();
                mSelectionCheckTv.setEnabled(true);
                ToastUtils2.showShortToast(CheckinSelectLocationActivity.this, getString(R.string.ext_159));
                SigninEventTracker.trackEvent("signcorrectpositionlocationfail");
            }

            @Override
            public void onLocationResult(@NonNull LocationType locationType,
                                         @NonNull KDLocation kdLocation) {
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                // Location updates stop at the first fix, so each press of the relocate button
                // yields one result.
                stopLocating();
                mCurrentLocation = kdLocation;
                mSearchLocation = mCurrentLocation;
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                relocateTo(mCurrentLocation);
                // The company range check runs only once the relocate button has been pressed at
                // least once, since that press raises the count above zero.
                if (mRelocateCount > 0) {
                    checkInCompanyRange();
                }
                SigninEventTracker.trackEvent("signcorrectpositionlocationok");
            }
        });
    }

    private void relocateTo(KDLocation kdLocation) {
        // Paging restarts from page 1 around the new point before the list is cleared and searched
        // again.
        mPageIndex = 1;
        //地图模块移动至中心地址
        moveMapCenter(kdLocation);
        //列表刷新
        refreshNearby(kdLocation);
    }

    /**
     * 普通定位后刷新周边列表
     */
    private void locate() {
        LocationManager2.getInstance(this).requestLocation(new LocationResultAdapter() {
            @Override
            public void onLocationError(@NonNull LocationType locationType, int errorCode, @NonNull
                    LocationErrorType errorType, @Nullable String errorMsg) {
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                // On error only the locate is stopped; no toast appears here and the loading
                // dialog is left to its cancel listener.
                stopLocating();
            }

            @Override
            protected void onLocationResult(@NonNull LocationType locationType,
                                            @NonNull KDLocation kdLocation) {
                if (MessageTextUtils.isActivityFinishing(CheckinSelectLocationActivity.this)) {
                    return;
                }
                // A plain fix updates only mSearchLocation; mCurrentLocation, used by the range
                // check and sign button, is not changed in this mode.
                stopLocating();
                mSearchLocation = kdLocation;
                relocateTo(mSearchLocation);
            }
        });

    }

    public void stopLocating() {
        LocationManager2.getInstance(this).stopLocation();
    }

    /**
     * 请求获取周边列表
     */
    private void searchNearby(KDLocation kdLocation, boolean needAllArea) {

        // 获取附近建筑物信息
        mPoiSearcher.search(kdLocation, "", mPageIndex, mPageSize, needAllArea);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen opened from the search box; its location_data is
        // returned to the caller at once as the chosen location.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    finishWithResult(null, false, (KDLocation) data.getSerializableExtra("location_data"));
                    break;
                default:
                    break;
            }
        }
    }

    //返回并要求拍照
    private void finishWithCapture() {
        // The capture exit carries no location and no sign; the caller receives only capyure set
        // to true.
        finishWithResult(null, true, null);

    }


    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.iv_mapview);
        // The MapView needs the saved state in its own onCreate before the controller binds to it;
        // the lifecycle methods below forward resume, pause and destroy.
        mMapView.onCreate(savedInstanceState);
        //创建对应的地图控制器类
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setActivity(this);
        mMapCtrl = builder.build();
        mMapCtrl.bindMapView(mMapView);
        mMapCtrl.moveCameraToLocation();
    }

    /**
     * 地图中心移动至指定位置
     */
    private void moveMapCenter(KDLocation kdlocation) {
        // Guards against a call before initMap has built the controller.
        if (null == mMapCtrl) {
            return;
        }
        //默认更新一次当前的中心位置所覆盖的范围
        LatLng latLng = new LatLng(kdlocation.getLatitude(), kdlocation.getLongitude());
        // A fresh builder carrying only the new centre is applied to the controller, then the
        // camera moves there.
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setLocation(latLng);
        mMapCtrl.applyConfig(builder);
        mMapCtrl.moveCameraToLocation();
    }

    private void moveMapToLocation(KDLocation kdlocation) {
        //默认更新一次当前的中心位置所覆盖的范围
        LatLng latLng = new LatLng(kdlocation.getLatitude(), kdlocation.getLongitude());
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setLocation(latLng);
        mMapCtrl.applyConfig(builder);
        mMapCtrl.moveCameraToLocation();
    }

    /**
     * 定位后若在公司范围内，显示签到提示
     */
    private void checkInCompanyRange() {
        //默认不在范围之内
        boolean isInRange = false;
        // Checks the current fix against each circle by centre and radius and stops at the first
        // circle that contains it; with no circles the result stays false.
        if (mCompanyLocations != null && mCompanyLocations.size() > 0) {
            for (CheckinCircleConfig.CompanyLocation location : mCompanyLocations) {
                LatLng circleCenter = new LatLng(location.mLat, location.mLon);
                isInRange = CheckinSignHelper.isWithinDistance(
                        new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()),
                        circleCenter,
                        location.mRadius);
                if (isInRange) {
                    break;
                }
            }
        }
        if (isInRange) {
            // The tip is shown through the main-thread handler rather than directly.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Bound to the main looper so the tip views are always changed on the UI thread; message 1
     * shows the in-range sign tip and hides the offline tip.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SigninEventTracker.trackSigninOutsidePopSignin();
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mWifiTipsTv.setVisibility(View.GONE);
                    // 点击签到
                    mSignInnerTipsTv.setVisibility(View.VISIBLE);
                    mSignInnerClickTv.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    public void bindListeners() {
        //listview的item点击
        mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // The footer row's position equals the list size, so the bound check ignores taps
                // on it.
                if (position < mLocations.size()) {
                    mSelectedIndex = position;
                    mAdapter.setSelectedIndex(mSelectedIndex);
                    mAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        //点击签到
        mSignInnerClickTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //当前的定位信息
                Intent intent = new Intent();
                mCurrentLocation.getLatitude();
                // Returns the current fix coordinates under sign_in_lon and sign_in_lat with
                // sign_in set to 1, bypassing finishWithResult; mCurrentLocation is set by a
                // sign-mode fix.
                intent.putExtra("sign_in_lon", mCurrentLocation.getLongitude());
                intent.putExtra("sign_in_lat", mCurrentLocation.getLatitude());
                intent.putExtra("sign_in", 1);
                setResult(RESULT_OK, intent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //定位按钮
        mRelocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // From the third tap on, e.g. taps 3, 4, 5, an offline device shows the network
                // tip instead of the sign tip.
                mRelocateCount++;
                if (mRelocateCount >= 3) {
                    if (!NetworkUtils2.isNetworkAvailable(CheckinSelectLocationActivity.this)) {
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mWifiTipsTv.setVisibility(View.VISIBLE);
                        mSignInnerTipsTv.setVisibility(View.GONE);
                        mSignInnerClickTv.setVisibility(View.GONE);
                    }
                }
                // Any locate still running is stopped before a new one starts.
                stopLocating();
                showLoadingAndLocate();
                SigninEventTracker.trackEvent("signcorrectposition");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //选择照片按钮
        mSelectionCheckTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninOutsidePhoto();
                // Finishes with the capture flag and no location, so the caller handles the photo
                // step.
                finishWithCapture();
                SigninEventTracker.trackEvent("signselectpic");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //列表滚动事件
        mAddressListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Loading or TheEnd means a request is pending or no pages remain, so nothing
                // happens.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    // 加载中或者已经结束了
                } else {
                    // Example: 10 rows plus the footer gives totalItemCount 11; with rows 0 to 4
                    // visible, 0 + 5 >= 11 - 7 holds, so the next page loads if fewer than
                    // mTotalCount rows are shown.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - (mPageSize - mPreloadThreshold)) {
                        // 符合条件
                        if (totalItemCount == 0
                                || totalItemCount == mAddressListView.getHeaderViewsCount()
                                + mAddressListView.getFooterViewsCount()) {
                            // 列表中没有数据项，不需要加载
                            return;
                        } else if (mAdapter.getCount() < mTotalCount) {
                            // 当前的地址数量小于需要的数量
                            loadMore();
                        }
                    }
                }
            }
        });
        //输入搜索框
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Search opens only once a centre is known; its result comes back under request
                // code 1 in onActivityResult.
                if (mSearchLocation != null) {
                    SigninEventTracker.trackSigninOutsideSearch();
                    Intent intent = SearchLocationActivityV2.createIntent(CheckinSelectLocationActivity.this, mSearchLocation, false);
                    startActivityForResult(intent, 1);
                    SigninEventTracker.trackEvent("selectionsearch");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports key presses to the monitoring agent and otherwise keeps the default key
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinSelectLocationActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and location updates stopped so neither outlives the page; the
        // MapView then releases its own resources.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        stopLocating();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinSelectLocationActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinSelectLocationActivity.class.getName());
        super.onResume();
        // The MapView must be told of resume and pause to follow the activity's lifecycle; both
        // are guarded in case the view was not created.
        if (mMapView != null) {
            mMapView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStart() {
        // Start and stop notify the monitoring agent so it can track whether the app is in the
        // foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinSelectLocationActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinSelectLocationActivity.class.getName());
        super.onStop();
    }
}
