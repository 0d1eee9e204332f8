/*
 * Drives the mobile check-in home screen, which shows a map, today's check-in records, a check-in
 * state button and a tips banner, all fed by a CheckinPresenter. The activity builds its views and
 * controllers in onCreate, then hands control to the presenter, which reports back through the
 * CheckinView callbacks so they can update the map controller, record list, tips and button.
 * Lifecycle events and saved state are forwarded to both the map controller and the presenter. A
 * support-chat icon in the title bar routes the user using person and service data loaded
 * asynchronously from AppDetailPresenter. An EventBus subscription schedules a delayed location
 * refresh.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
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
import com.galvonex.checkin.event.SignResultEvent;
import com.galvonex.checkin.homepage.control.CheckinRecordPresenter;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.galvonex.checkin.oldversion.CheckinAMapCtrl;
import com.galvonex.checkin.oldversion.CheckinPresenter;
import com.galvonex.checkin.oldversion.CheckinTipsController;
import com.galvonex.checkin.oldversion.CheckinView;
import com.galvonex.checkin.oldversion.SignRecordItem;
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

/**
 * Implements CheckinView, so the presenter created in onCreate can push map, list, tip and button
 * updates back into this screen.
 */
@NBSInstrumented
public class CheckinHomePageActivity extends SwipeBackActivity implements CheckinView {
    private PtrV9TopLoadingFrameLayout refreshLayout;
    /**
     * Created first in onCreate, because readAutoSignIntent and initTips both use it before the
     * other controllers exist.
     */
    private CheckinPresenter presenter;
    /**
     * Built in initMap, so any lifecycle call on it depends on initMap having run first.
     */
    private CheckinAMapCtrl mapCtrl;

    private RelativeLayout mapContainer;
    private RelativeLayout checkinLayout;
    private ListView listView;
    private TextView weekText, timeText, companyNameText, statisticsText;
    private ImageView relocationButton;
    private TextView manhoursText;
    private CheckinTipsController tipsCtrl;
    private RelativeLayout tipsLayout;
    private CheckinRecordPresenter listCtrl;
    private CheckinStateBtnCtrl stateBtnCtrl;
    /**
     * Stays null until the AppDetailPresenter callback delivers a response whose config flag is
     * true.
     */
    private GetSerPubInfoResp serPubInfo;
    /**
     * Set in the same callback as serPubInfo, so the two are either both still null or both
     * assigned together.
     */
    private PersonDetail personDetail;

    /**
     * 是否打开界面后自动签到，取自 intent 的 "autosign"
     */
    private boolean autoSign = false;
    /**
     * Click handler for the support icon added in initTitleBar; it chooses a destination from
     * serPubInfo and personDetail as they stand at click time.
     */
    private View.OnClickListener checkinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // A useService value of 2 opens eventData in a web view and skips every person-based
            // branch.
            if (serPubInfo != null && serPubInfo.useService == 2) {
                LightAppNavigator.openWebView(CheckinHomePageActivity.this, serPubInfo.eventData, "");
            } else {
                // If the detail callback has not arrived yet, or arrived with config false,
                // personDetail is still null and the guidance page under BASE_URL is opened.
                if (personDetail == null) {
                    String url = ServerConfig.BASE_URL + "/guidance/index.html";
                    MessageTextUtils.openUrl(CheckinHomePageActivity.this, url);
                } else {
                    // A subscribe value of 1 subscribes to the person first; the chat navigation
                    // below still runs afterwards.
                    if (personDetail.subscribe == 1) {
                        AppOperationUtil.subscribePerson(CheckinHomePageActivity.this, personDetail);
                    }
                    // A manager value of 1 with service info present opens a group chat by name
                    // and id; any other case opens a one-to-one chat and passes eventData.
                    if (personDetail.manager == 1 && serPubInfo != null) {
                        ActivityIntentTools.openGroupChatByName(CheckinHomePageActivity.this, personDetail.name, personDetail.id);
                    } else {
                        ActivityIntentTools.openChatWithPersonFrom(CheckinHomePageActivity.this, personDetail, serPubInfo.eventData);
                    }
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Looks up the list through the SDK's R class rather than the app's, then hands the list to
     * CheckinRecordPresenter, which owns the adapter and the record data.
     */
    private void initListView() {
        listView = (ListView) findViewById(com.aldemex.vvsdk.R.id.listView);
        // 列表底部留出 20dp 的空白 footer
        View view = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.DisplayUtils.dipToPx(20.0F));
        view.setLayoutParams(lp);
        // The footer is added before bindAdapter so that it is in place when the adapter is
        // attached.
        listView.addFooterView(view);
        listCtrl = new CheckinRecordPresenter();
        listCtrl.bindAdapter(this, this.listView);
    }

    /**
     * Wraps a DefaultBuilder made with the application context, then sets this activity as the
     * context before build. It must run after initViews, because bindView needs checkinLayout.
     */
    private void initStateBtn() {
        CheckinStateBtnCtrl.Builder builder = new CheckinStateBtnCtrl.Builder(new CheckinStateBtnCtrl.DefaultBuilder(MelvenixApplication.getAppContext()));
        builder.setContext(this);
        stateBtnCtrl = builder.build();
        stateBtnCtrl.bindView(checkinLayout);
    }

    private void initTips() {
        // The banner starts hidden; CheckinTipsController receives the layout together with the
        // presenter and updates it later through onSignStateChanged.
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_checkin_tips);
        tipsLayout.setVisibility(View.GONE);
        tipsCtrl = new CheckinTipsController(tipsLayout, presenter);
    }

    /**
     * Wires the header, tips, statistics, relocation, check-in area and pull-to-refresh. Each
     * click handler only logs or tracks the event and then delegates to one presenter method.
     */
    private void initViews() {
        initHeaderText();
        initTips();
        manhoursText = (TextView) findViewById(R.id.tv_checkin_manhours);
        mapContainer = (RelativeLayout) findViewById(R.id.rl_map);
        statisticsText = (TextView) findViewById(R.id.tv_checkin_statistics);
        statisticsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackStatisticsClick();
                Logger.info("CheckinHomePageActivity", "首页点击 签到统计");
                // Calls the presenter's onFinish; the activity itself does not finish here.
                presenter.onFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        relocationButton = (ImageView) findViewById(R.id.iv_checkin_relocation);
        relocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackRelocationClick();
                Logger.info("CheckinHomePageActivity", "首页点击 重新定位");
                // Relocation tracks the event and then calls the presenter's onRestart.
                presenter.onRestart();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        checkinLayout = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Logger.info("CheckinHomePageActivity", "首页点击 签到");
                // Tapping the check-in area calls the presenter's onStop; the activity's own
                // onStop is not involved.
                presenter.onStop();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshLayout = (PtrV9TopLoadingFrameLayout) this.findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Records are cleared before the location refresh so that results from the new
                // refresh replace the list instead of adding to it. The pull animation ends only
                // when onRefreshRequested calls refreshComplete.
                listCtrl.clearRecords();
                presenter.refreshLocation();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Refresh is allowed only when the content is already scrolled to its top, so
                // pulling down in the middle of the list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
    }

    /**
     * Applies the top system inset as the top margin of both the title bar and the map container,
     * so neither sits under the transparent status bar. For example, an inset top of 72 px gives
     * both a topMargin of 72.
     */
    private void initWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(titleBarUtils, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) titleBarUtils.getLayoutParams();
                mlp.topMargin = insets.getSystemWindowInsetTop();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    private void initMap() {
        MapView mapView = (MapView) findViewById(R.id.iv_mapview);
        // Clears the stored has-location flag before the map controller is built, so a new screen
        // starts without a location from an earlier visit.
        AppPrefs.clearCheckinHasLocation();
        CheckinAMapCtrl.CheckinAMapCtrlBuilder builder = new CheckinAMapCtrl.CheckinAMapCtrlBuilder();
        builder.setActivity(this);
        mapCtrl = builder.build();
        mapCtrl.bindMapView(mapView);
    }


    /**
     * Without an "autosign" extra, autoSign keeps its default of false. Either way
     * presenter.loadData runs here, during onCreate and before initViews.
     */
    private void readAutoSignIntent() {
        if (getIntent() != null && getIntent().hasExtra("autosign")) {
            autoSign = getIntent().getBooleanExtra("autosign", false);
        }
        Logger.info("CheckinHomePageActivity", "签到数据 AutoSign:" + autoSign);
        presenter.loadData(autoSign);
    }

    private void initHeaderText() {
        weekText = (TextView) findViewById(R.id.tv_todayweek);
        timeText = (TextView) findViewById(R.id.tv_todaytime);
        companyNameText = (TextView) findViewById(R.id.tv_companyname);

        // A single Date instance feeds both the weekday text and the date text, so they always
        // describe the same moment.
        Date d = new Date();
        weekText.setText(DateUtils.formatWeekday(d));
        timeText.setText(com.dornemex.eas.eclite.ui.utils.DateFormatter.format(d, com.dornemex.eas.eclite.ui.utils.DateFormatter.dateFormat));
        companyNameText.setText(Me.get().getCurrentCompanyName());
    }

    /**
     * A null listener returns early, so no support icon is added to the title bar.
     */
    public void setKefuListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        titleBarUtils.addRightIconBtn(R.drawable.kefu_android_black, null, onClickListener);
    }

    @Override
    public void onCompanyListLoaded(List<CheckinCircleConfig.CompanyInfo> poi) {
        mapCtrl.showCompanies(poi);
    }

    @Override
    public void onPoiListLoaded(List<SignRecordItem> plist) {
        Logger.info("CheckinHomePageActivity", "更新签到明细：" + plist.toString());
        listCtrl.setRecords(plist);
    }

    @Override
    public void onPoiSelected(SignRecordItem item) {
        Logger.info("CheckinHomePageActivity", "更新签到明细：" + item.toString());
        listCtrl.addRecord(item);
    }

    /**
     * Sets location, rotation and info-window flag on a new builder, then also moves the camera. A
     * type of 1 shows the info window; any other value such as 0 or 2 hides it.
     */
    @Override
    public void showCircleAt(LatLng ll, float angle, int type) {
        boolean showInfoWindow = type == 1;
        CheckinAMapCtrl.CheckinAMapCtrlBuilder builder = new CheckinAMapCtrl.CheckinAMapCtrlBuilder();
        builder.setLocation(ll);
        builder.setRotateAngle(angle);
        builder.setShowInfoWindow(showInfoWindow);
        mapCtrl.applyConfig(builder);
        mapCtrl.moveToLocation();
    }

    @Override
    public void moveMapTo(LatLng ll, float angle, int type) {
        boolean showInfoWindow = type == 1;
        CheckinAMapCtrl.CheckinAMapCtrlBuilder builder = new CheckinAMapCtrl.CheckinAMapCtrlBuilder();
        builder.setLocation(ll);
        builder.setRotateAngle(angle);
        builder.setShowInfoWindow(showInfoWindow);
        mapCtrl.applyConfig(builder);
    }

    @Override
    public void onRefreshRequested() {
        // The null check covers calls that arrive before initViews has assigned refreshLayout, for
        // example while loadData is running in onCreate.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onSignStateChanged(int nStatus, boolean isChecked, boolean loc) {
        tipsCtrl.updateTips(nStatus, isChecked, loc);
    }

    @Override
    public void onButtonStateChanged(CheckinStateBtnCtrl.Params params) {
        stateBtnCtrl.applyParams(params);
    }

    @Override
    public void showErrorMessage(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value hides the text
        // instead of showing a blank line.
        if (TextUtils.isEmpty(str)) {
            manhoursText.setVisibility(View.GONE);
        } else {
            manhoursText.setText(str);
            manhoursText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationUpdated(LatLng ll) {
        mapCtrl.highlightCircle(ll);
    }

    /**
     * Delivered on the main thread. Only a resultCode of 100 triggers anything: a location refresh
     * posted through listView 3000 ms later, and it is skipped if presenter is null by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(SignResultEvent event) {
        if (event.resultCode == 100) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.refreshLocation();
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinHomePageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_home_page);
        // Full-screen mode with a transparent status bar and dark icons, which is why
        // initWindowInsets later pushes content down by the status bar inset.
        StatusBarStyler styler = new StatusBarStyler();
        styler.setFullscreenMode(1);
        styler.setStatusBarColor(Color.TRANSPARENT);
        styler.setStatusBarDarkIcon(true);
        styler.applyStatusBarStyle(this);
        presenter = new CheckinPresenter(this, this);
        initActionBar(this);

        readAutoSignIntent();

        initViews();
        initListView();
        initMap();
        initStateBtn();
        // The saved Bundle is passed to the map controller here and is written back by
        // onSaveInstanceState.
        mapCtrl.onCreate(savedInstanceState);
        presenter.onCreate();
        presenter.onStart();


        // Fetches person and service info asynchronously. If getSerPubInfoResp.config is false,
        // both fields stay null and the support icon falls back to the guidance page.
        AppDetailPresenter.openAppDetail(this, "900001", "1", new AppDetailPresenter.PersonDetailCallback() {
            @Override
            public void onPersonDetailLoaded(PersonDetail personDetail, GetSerPubInfoResp getSerPubInfoResp) {
                if (!getSerPubInfoResp.config) {
                    return;
                }
                CheckinHomePageActivity.this.personDetail = personDetail;
                CheckinHomePageActivity.this.serPubInfo = getSerPubInfoResp;
            }
        });

        initWindowInsets();
        // Registration happens at the end of onCreate and is matched by unregister in onDestroy.
        // That way SignResultEvent is not delivered to an activity after it has been destroyed.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the presenter after super so that it can handle requests it
        // started itself.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The map controller's onDestroy runs before reset, and presenter.onDestroy runs last.
        mapCtrl.onDestroy();
        mapCtrl.reset();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the map controller, which owns the AMap MapView and
        // needs these calls, and then to the presenter.
        mapCtrl.onPause();
        presenter.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("onRequestPermissionsResult: " + requestCode);
        // The permission result is logged and then passed to the presenter unchanged; super is not
        // called.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinHomePageActivity.class.getName());//**************run this code when activity call on resume******************//**************只需要将此条埋点代码置于onResume()方法的最顶端就可以了***************//
        super.onResume();
        mapCtrl.onResume();
        presenter.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The map controller writes its state after super, into the same Bundle that onCreate
        // passes back to mapCtrl.onCreate.
        mapCtrl.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//**************run this code when KeyDown******************//**************只需要将此条埋点代码置于onKeyDown()方法的最顶端就可以了***************//

        // Records the key press for NetworkBench and then defers entirely to the default key
        // handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinHomePageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinHomePageActivity.class.getName());//**************run this code when activity restart******************//**************只需要将此条埋点代码置于onRestart()方法的最顶端就可以了***************//
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinHomePageActivity.class.getName());//**************call this code when activity start******************//**************只需要将此条埋点代码置于onStart()方法的最顶端就可以了***************//
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinHomePageActivity.class.getName());//**************call this code when activity stop******************//**************只需要将此条埋点代码置于onStop()方法的最顶端就可以了***************//
        super.onStop();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarUtils.setTopTitle(R.string.mobile_checkin_homepage);
        titleBarUtils.setTopTextColor(R.color.black);
        titleBarUtils.setRightBtnText(R.string.mobile_setting);
        titleBarUtils.setRightBtnTextColor(R.color.black);
        titleBarUtils.setTitleDivideLineVisibility(View.GONE);
        titleBarUtils.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        if (AppPrefs.isSignRightBtnNew()) {
            titleBarUtils.setRightBtnNew(true);
        }
        titleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackSigninSetting();
                // The flag is cleared in preferences as well as on screen, so the badge does not
                // come back on the next visit.
                AppPrefs.setSignRightBtnNew(false);
                titleBarUtils.setRightBtnNew(false);
                // Opens check-in management with tips turned off.
                MobileCheckInManageActivity.startWithTips(CheckinHomePageActivity.this, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Always passes the non-null checkinClickListener, so the support icon is always added
        // here.
        setKefuListener(checkinClickListener);
    }
}
