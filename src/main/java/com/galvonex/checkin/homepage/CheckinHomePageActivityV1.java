/*
 * Runs the check-in home page. It builds the date header, the map area, the tips strip, the record
 * list and the check-in button, hands user actions to CheckinPresenter, and implements CheckinView
 * so the presenter can push back records, map positions, button state, tips and total-time text.
 * onCreate sets things up in a fixed order: status bar, presenter, action bar, the autosign extra,
 * views, controllers, then presenter create and startLocating. Lifecycle callbacks are forwarded
 * to the map controller and the presenter. EventBus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.ui.AppDetailPresenter;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.data.CheckinCircleConfig;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.event.SignResultEvent;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinRecordCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.homepage.control.CheckinTipsView;
import com.galvonex.checkin.homepage.model.CheckinHomepageModel;
import com.galvonex.checkin.widget.DragDownView;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CheckinHomePageActivityV1 extends SwipeBackActivity implements CheckinView {
    /**
     * Created early in onCreate because readAutoSignIntent, the tips view and the record
     * controller all receive or call it. Almost every click and callback below dereferences it.
     */
    private CheckinPresenter presenter;

    private CheckinAMapCtrlV1 mapCtrl;
    private CheckinStateBtnCtrl stateBtnCtrl;
    private CheckinRecordCtrlV1 recordCtrl;
    private CheckinTipsView tipsCtrl;

    private TextView tvCompanyName;
    private TextView tvToday;
    private TextView tvTodayTime;
    private RelativeLayout mapContainer;
    private TextView tvManhours;
    private ImageView ivRelocation;
    private DragDownView dragDownMap;
    private TextView tvStatistics;
    private RecyclerView recordList;
    private RelativeLayout rlCheckin;
    private PtrV9TopLoadingFrameLayout ptrLayout;
    private View llTotalMap;
    private RelativeLayout rlCheckinTips;
    private View rlSecond;
    private View llSignTotalTime;
    private RelativeLayout rlMap;
    /**
     * Set only inside the openAppDetail callback, together with openServerResult. It stays null
     * until that callback runs with a config flag of true.
     */
    private PersonDetail personDetail;
    private GetSerPubInfoResp openServerResult;
    /**
     * False unless the launching intent carries an "autosign" boolean extra.
     */
    private boolean autoSign = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinHomePageActivityV1.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_home_page_v2);
        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        statusBarStyler.setStatusBarColor(Color.TRANSPARENT);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.applyStatusBarStyle(this);

        // Must come before readAutoSignIntent, which calls presenter.loadOnce, and before the init
        // methods, which pass the presenter to controllers.
        presenter = new CheckinPresenter(this, this);

        initActionBar(this);
        readAutoSignIntent();

        // initViews finds rlCheckin, so it must run before initStateButton, which binds the button
        // controller to that view.
        initViews();
        initRecordList();
        initMapCtrl();
        initStateButton();

        // create runs before startLocating, so the presenter is set up before locating begins.
        presenter.create();
        presenter.startLocating();

        // Results whose config flag is false are dropped. Both fields then stay null, and the
        // right-icon click falls through to the guidance page.
        AppDetailPresenter.openAppDetail(this, "900001",
                "1", new AppDetailPresenter.PersonDetailCallback() {
                    @Override
                    public void onPersonDetailLoaded(PersonDetail personDetail, GetSerPubInfoResp result) {
                        if (!result.config) {
                            return;
                        }
                        CheckinHomePageActivityV1.this.personDetail = personDetail;
                        CheckinHomePageActivityV1.this.openServerResult = result;
                    }
                });
        // Reads titleBar and views found in initViews, so it has to run after initActionBar and
        // initViews.
        initWindowInsets();

        // Registered last, so addSignInFromIntelligent always finds recordList and presenter
        // assigned.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * When the extra is absent autoSign keeps its false default. presenter.loadOnce is called in
     * either case with the resulting value.
     */
    private void readAutoSignIntent() {
        if (getIntent() != null && getIntent().hasExtra("autosign")) {
            autoSign = getIntent().getBooleanExtra("autosign", false);
        }
        Logger.info("CheckinHomePageV1", "签到数据 AutoSign:" + autoSign);
        presenter.loadOnce(autoSign);
    }

    /**
     * Weekday and date are taken once, at creation. Nothing in this class refreshes them if the
     * page stays open past midnight.
     */
    private void initTodayViews() {
        tvCompanyName = findViewById(R.id.tv_companyname);
        tvToday = findViewById(R.id.tv_todayweek);
        tvTodayTime = findViewById(R.id.tv_todaytime);

        Date curDate = new Date();
        tvToday.setText(DateUtils.formatWeekday(curDate));
        tvTodayTime.setText(com.dornemex.eas.eclite.ui.utils.DateUtils.format(curDate, com.dornemex.eas.eclite.ui.utils.DateUtils.dateFormat));
        tvCompanyName.setText(Me.get().getCurrentCompanyName());
    }

    /**
     * The record controller gets the RecyclerView and the presenter. The presenter later fills it
     * through showSignDetail and showSignList.
     */
    private void initRecordList() {
        recordList = findViewById(com.aldemex.vvsdk.R.id.listView);
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.DisplayUtils.dipToPx(20f)));
        recordCtrl = new CheckinRecordCtrlV1();
        recordCtrl.init(this, recordList, presenter, recordCtrl);
    }

    private void initStateButton() {
        CheckinStateBtnCtrl.Builder builder = new CheckinStateBtnCtrl.Builder(
                new CheckinStateBtnCtrl.DefaultBuilder(MelvenixApplication.getAppContext()));
        builder.setContext(this);
        stateBtnCtrl = builder.build();
        stateBtnCtrl.bindView(rlCheckin);
    }

    /**
     * The tips container starts hidden. CheckinTipsView owns it afterwards and is driven through
     * showStatusBar.
     */
    private void initTipsView() {
        rlCheckinTips = findViewById(R.id.rl_checkin_tips);
        rlCheckinTips.setVisibility(View.GONE);
        tipsCtrl = new CheckinTipsView(rlCheckinTips, presenter);
    }

    private void initViews() {
        initTodayViews();

        initTipsView();

        llTotalMap = findViewById(R.id.ll_total_map);
        rlMap = findViewById(R.id.rl_map);
        mapContainer = findViewById(R.id.map_container);
        dragDownMap = findViewById(R.id.ddv_map);
        // The drag view is given both the map row and the map container. The container stays empty
        // until showMapMarkerAt inflates a MapView into it.
        dragDownMap.setUpMapView(rlMap, mapContainer);

        tvManhours = findViewById(R.id.tv_checkin_manhours);
        llSignTotalTime = findViewById(R.id.ll_sign_total_time);
        rlSecond = findViewById(R.id.rl_second);

        tvStatistics = findViewById(R.id.tv_checkin_statistics);
        // The click only records a tracking event, logs, and calls presenter.resumeLocating. It
        // opens no screen here.
        tvStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninRecordTeam();
                Logger.info("CheckinHomePageV1", "首页点击 签到统计");
                presenter.resumeLocating();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The click tracks, logs, and calls presenter.stopLocating.
        ivRelocation = findViewById(R.id.iv_checkin_relocation);
        ivRelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninRelocation();
                Logger.info("CheckinHomePageV1", "首页点击 重新定位");
                presenter.stopLocating();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rlCheckin = findViewById(R.id.rl_checkin);
        // A click only asks the presenter to loadConfig. The button's look is set separately, when
        // the presenter calls showButtonState.
        rlCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Logger.info("CheckinHomePageV1", "首页点击 签到");
                presenter.loadConfig();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ptrLayout = findViewById(R.id.ptr_layout);
        // A pull is allowed only when checkContentCanBePulledDown agrees. A refresh marks the
        // records offline and re-requests the location, and the spinner stops only when the
        // presenter calls hideLoading.
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新打卡记录
                recordCtrl.markOffline();
                // 刷新地图定位
                presenter.refreshLocation();
            }
        });
    }

    /**
     * The status bar is transparent and the layout is fullscreen, so the top inset is added to the
     * top margins by hand. rlSecond sits 166 dp and the total-time row 240 dp below the inset. For
     * example, if dipToPx gives 498 px for 166 dp, a 72 px inset puts rlSecond at 570 px.
     */
    private void initWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(titleBar, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop();
                ((RelativeLayout.LayoutParams) llTotalMap.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop();
                ((RelativeLayout.LayoutParams) rlSecond.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop() + DensityUtils.dipToPx(MelvenixApplication.getAppContext(), 166f);
                ((RelativeLayout.LayoutParams) llSignTotalTime.getLayoutParams()).topMargin = insets.getSystemWindowInsetTop() + DensityUtils.dipToPx(MelvenixApplication.getAppContext(), 240f);
                return insets;
            }
        });
    }

    /**
     * The stored has-location flag is cleared here and again in onDestroy. Each visit to the page
     * therefore starts without a value left over from an earlier one.
     */
    private void initMapCtrl() {
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setActivity(this);
        mapCtrl = builder.build();
        AppPrefs.clearCheckinHasLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapCtrl.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinHomePageActivityV1.class.getName());
        super.onResume();
        mapCtrl.onResume();
        presenter.resume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map controller store its map state in the same bundle.
        mapCtrl.onSaveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matters: without it, the bus keeps a reference to this destroyed
        // activity and could still deliver SignResultEvent to it.
        EventBus.getDefault().unregister(this);
        mapCtrl.onDestroy();
        presenter.destroy();
        AppPrefs.clearCheckinHasLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.debug("CheckinHomePageV1", "onRequestPermissionsResult: " + requestCode);
        // Permission results go straight to the presenter, which owns the request codes.
        presenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The mode is set before updateRecord, so the controller already has the new mode when it
     * handles the record.
     */
    @Override
    public void showSignDetail(CheckinSignFinalData data, int taskigNameNoSame) {
        Logger.debug("CheckinHomePageV1", "addCheckInRecord");
        recordCtrl.setMode(taskigNameNoSame);
        recordCtrl.updateRecord(data);
    }

    /**
     * signCount is passed to the same setMode as the single-record path. After that, the lists and
     * the hasData flags replace the controller's data.
     */
    @Override
    public void showSignList(List<CheckinSignFinalData> checkins, List<PointBean> daySigns, int signCount, SparseBooleanArray hasData) {
        Logger.debug("CheckinHomePageV1", "changeCheckInRecordList");
        recordCtrl.setMode(signCount);
        recordCtrl.setData(checkins, daySigns, hasData);
    }

    /**
     * A mapType of 1 turns the info window on. The zoom argument is passed to setRotation. Unlike
     * moveMapTo, this goes through updateState and hands the presenter's LocateCallback to the
     * controller.
     */
    @Override
    public void showLocationInfo(LatLng location, float zoom, int mapType, CheckinHomepageModel.LocateCallback callback) {
        boolean isNormalMapType = mapType == 1;

        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setLocation(location);
        builder.setRotation(zoom);
        builder.setShowInfoWindow(isNormalMapType);
        mapCtrl.updateState(builder, callback);
    }

    @Override
    public void showLocation(LatLng latLng) {
        mapCtrl.highlightCircle(latLng);
    }

    /**
     * Applies location, zoom and info-window settings without moving the camera. animateMap does
     * the same and then also calls moveCameraToLocation.
     */
    @Override
    public void moveMapTo(LatLng location, float zoom, int mapType) {
        boolean isNormalMapType = mapType == 1;
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setLocation(location);
        builder.setRotation(zoom);
        builder.setShowInfoWindow(isNormalMapType);
        mapCtrl.applyConfig(builder);
    }

    /**
     * The null check covers calls that arrive before initViews has found the layout.
     */
    @Override
    public void hideLoading() {
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void showCompanyList(List<CheckinCircleConfig.CompanyInfo> list) {
        mapCtrl.showCompanyAreas(list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        if (AppPrefs.isSignRightBtnNew()) {
            titleBar.setRightBtnNew(true);
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninSetting();
                AppPrefs.setSignRightBtnNew(false);
                titleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.startWithTips(CheckinHomePageActivityV1.this, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setKefuClickListener(kefuClickListener);
    }

    /**
     * A null listener is ignored, so the right icon is never set.
     */
    public void setKefuClickListener(View.OnClickListener clickListener) {
        if (clickListener == null) return;
        titleBar.setRightIcon(R.drawable.kefu_android_black, null, clickListener);
    }

    /**
     * An instance field initializer runs at construction, so this listener already exists when
     * initTitleBar runs during onCreate. The click tries, in order: a web view when useService is
     * 2, the guidance page when no person detail arrived, then chat. Each early return first calls
     * onClickEventExit, so the instrumentation calls stay paired.
     */
    private View.OnClickListener kefuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            //启动轻应用
            if (null != openServerResult && openServerResult.useService == 2) {
                LightAppNavigator.openWebView(CheckinHomePageActivityV1.this, openServerResult.eventData, "");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Reached when the detail callback has not run yet or dropped its result.
            if (personDetail == null) {
                String uri = AppConfig.openEndpoint
                        + "/guidance/index.html";
                MessageTextUtils.openUrl(CheckinHomePageActivityV1.this, uri);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // A subscribe value of 1 triggers subscribePerson before the chat opens.
            if (personDetail.subscribe == 1) {
                //关注
                AppOperationUtil.subscribePerson(CheckinHomePageActivityV1.this, personDetail);
            }

            //聊天
            if (personDetail.manager == 1 && openServerResult != null) {
                ActivityIntentTools.openGroupChatByName(CheckinHomePageActivityV1.this,
                        personDetail.name,
                        personDetail.id);
            } else {
                // A non-null personDetail implies openServerResult was set too, because the
                // callback assigns both from the same call. That is why eventData can be read
                // here.
                ActivityIntentTools.openChatWithPersonFrom(CheckinHomePageActivityV1.this,
                        personDetail, openServerResult.eventData);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Only logs and forwards. What is shown is decided inside CheckinTipsView.
     */
    @Override
    public void showStatusBar(int type, boolean isOutWork, boolean isPause) {
        Logger.debug("CheckinHomePageV1", "updateCheckinToasts-> type = " + type + ",show =" + isOutWork + ",force =" + isPause);

        tipsCtrl.updateTip(type, isOutWork, isPause);
    }

    @Override
    public void showButtonState(CheckinStateBtnCtrl.Params params) {
        Logger.debug("CheckinHomePageV1", "updateCheckInStateBtn");
        stateBtnCtrl.applyParams(params);
    }

    /**
     * Null or empty text hides the whole total-time row. Any other text is shown in it.
     */
    @Override
    public void showToast(String time) {
        if (TextUtils.isEmpty(time)) {
            llSignTotalTime.setVisibility(View.GONE);
        } else {
            tvManhours.setText(time);
            llSignTotalTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread. Only resultCode 100 acts. After a 3000 ms delay posted on
     * recordList, the location is refreshed, and the null check skips that if the presenter is
     * gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(final SignResultEvent event) {
        if (event.resultCode == 100) {

            recordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.refreshLocation();
                    }
                }
            }, 3000);//延迟3秒

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinHomePageActivityV1.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter after the superclass has handled them.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * stopAnimate is not read. The settings are applied, then the camera moves to the location.
     */
    @Override
    public void animateMap(boolean stopAnimate, LatLng location, float zoom, int mapType) {
        boolean isNormalMapType = mapType == 1;
        CheckinAMapCtrlV1.Builder builder = new CheckinAMapCtrlV1.Builder();
        builder.setLocation(location);
        builder.setRotation(zoom);
        builder.setShowInfoWindow(isNormalMapType);
        mapCtrl.applyConfig(builder);
        mapCtrl.moveCameraToLocation();
    }

    /**
     * The MapView is created lazily, the first time the container is empty. It is bound to the
     * controller and its onCreate gets no saved state, and later calls reuse that view. The
     * location is applied, and the listener, when given, always gets true.
     */
    @Override
    public void showMapMarkerAt(LatLng location, CheckinAMapCtrlV1.ResultCallback listener) {
        if (mapContainer.getChildCount() <= 0) {
            MapView mapView = (MapView) View.inflate(this, R.layout.layout_map, null);
            mapContainer.addView(mapView);
            mapCtrl.bindMapView(mapView);
            mapCtrl.onCreate(null);
        }
        mapCtrl.setLocation(location);
        mapCtrl.moveCameraToLocation();
        if (listener != null)
            listener.onResult(true);
    }

    /**
     * Restart, start and stop only add instrumentation calls around the superclass behaviour.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinHomePageActivityV1.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinHomePageActivityV1.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinHomePageActivityV1.class.getName());
        super.onStop();
    }
}
