/*
 * Shows a web page or light app in a web view, with a title bar, a share and forward pop-up menu,
 * and a long-press menu for links and images. onCreate reads the intent extras and registers a
 * broadcast receiver and an event-bus subscriber. It may hand off to a mini program or a hybrid
 * activity, sets up long-press handling, and then calls loadMenuUrl. That call either opens a URL
 * directly, going through a VPN login for intranet apps, or first asks the server for the light
 * app's URL. The page's JavaScript receives network, orientation, keyboard, visibility and title
 * double-tap events through JsEventManager. App-expiry status from the portal presenter and
 * lifeModel turns into banners or dialogs that can finish the activity, and onDestroy undoes the
 * registrations made in onCreate.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.ViewUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.dornemex.xuntong.lightapp.runtime.base.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActionDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarViews;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ValidateSchemeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.sdk.WebView;
import com.aldemex.bean.VPNCheckItem;
import com.aldemex.event.ShareSelectedUserIdsEvent;
import com.aldemex.js.jsevent.OrientationData;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.DigestUrlUtils;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.HybridAppHelper;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.image.ImageUtils;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import com.galvonex.ui.activity.app.HybridAppActivity;

import com.squareup.otto.Subscribe;
import app.dialog.factory.DialogFactory;
import app.message.translate.model.SendMessageHolder;
import app.portal.PortalHelper;
import app.scan.ScanResult2;
import e.k.a.task.TaskManager;
import app.util2.VpnManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * 新闻详情以及应用详情
 */
@NBSInstrumented
public class NewsWebViewActivity extends LightAppActivity implements TitleBarView, AppServiceLifeModel.NoteExpiredView, WebViewController, TitleBarViews,
        ActionDispatcher, ValidateSchemeOperation.SchemeChecker {
    /**
     * TITLE and LIGHT_APP_ID are intent extra keys. They are read from the launch intent and
     * written again into the hybrid hand-off intent and into the result built in finish().
     */
    private static final String TITLE = "titleName";
    private static final String LIGHT_APP_ID = "light_app_id";
    final String logTag = NewsWebViewActivity.class.getSimpleName();
    private final String defaultScheme = "http";
    /**
     * recMessage, recAttachIndex and group are set only by readIntentExtras. They are passed
     * unchanged to the share helper by the forward and share menu items.
     */
    private RecMessageItem recMessage = null;
    private int recAttachIndex = 0;
    private Group group = null;
    private XtMenu xtMenu = null;
    /**
     * Extra query text that loadLightApp appends to the URL returned by the server. It comes from
     * the "extra_url_params" intent extra.
     */
    private String urlParams2="";
    /**
     * When true, onDestroy posts a PortalEvent with index 3 on the bus.
     */
    private boolean postCloseEvent=false;
    private LightAppShareHelper shareHelper;
    /**
     * Set by the first hardware Back press that finds web history. From then on the close button
     * is already visible, so the load-failure callback and the title-bar back click stop
     * re-showing it.
     */
    private boolean backPressed = false;
    /**
     * Chooses among onCreate's three long-press setups. When false, long clicks on the web view
     * are consumed and no menu appears.
     */
    private boolean useDefaultLongPress = true;
    /**
     * Comes from the "should_show_menu" extra and defaults to true. When false, initTitleBar still
     * builds the pop-up menu but hides its button.
     */
    private boolean showMenu = true;
    /**
     * Id of the most recent save-to-album task. onDestroy cancels it so a copy still running in
     * the background does not outlive the page.
     */
    private int saveTaskId;
    /**
     * Registered in onCreate for five actions and unregistered in onDestroy. Each action is
     * handled on the receiver's main-thread callback.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        // The last network state this receiver reported to the page. It is captured when the
        // activity is constructed, so a broadcast only produces a JS event once the state really
        // differs from that starting value.
        private boolean connected = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed or cancelled share closes this page. The isFinishing check skips
            // finish() if the activity is already closing.
            if (intent.getAction().equals("light_app_share") ||
                    intent.getAction().equals("light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // Network events are sent only to pages hosted in a WebViewDelegate; other web
                // view types get nothing.
                if (webController != null && webController.getWebView() instanceof WebViewDelegate) {
                    final boolean connect = NetworkStateReceiver.isNetworkAvailable();
                    // Repeated broadcasts with an unchanged state are dropped. If three broadcasts
                    // arrive after the connection is lost, the page gets NETWORK_DIS_AVAILABLE
                    // once.
                    if (connect == connected) {
                        return;
                    }
                    connected = connect;
                    JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(),
                            connected ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
                }
            } else if (intent.getAction().equals("define_webview_finish")) {
                if (!isFinishing()) {
                    finish();
                }
            }

            // Every broadcast received here is also passed to openFileChooser, including the
            // share and finish actions and "com.galvonex.share.invitejoingroup". The
            // invitejoingroup action has no branch of its own above.
            if (webController != null) {
                webController.openFileChooser(context, intent);
            }
        }
    };
    /**
     * The listener is added in onCreate and removed in onDestroy. EventSubscriber asks it for the
     * app's status once the postponement request message has been sent.
     */
    private AppServiceLifeModel lifeModel = new AppServiceLifeModel();
    /**
     * The long-press menu currently on screen. showImageActionMenu dismisses it before showing a
     * new one, so a QR result that adds an item replaces the menu instead of stacking a second
     * dialog.
     */
    private AlertDialog activeMenuDialog;
    /**
     * Created only when app-center support is on. It receives every touch on the web view through
     * the touch listener set in onCreate.
     */
    private GestureDetector gestureDetector;
    /**
     * Message built by the remind-admin dialog. EventSubscriber compares each sent message's msgId
     * against it.
     */
    private SendMessageItem postponeMessage;
    /**
     * Supplies the portal (app id, name, logo) used by sharing, the expiry banner and the order
     * URL. Its getPortal() may be null, which the share calls check for.
     */
    private PortalPresenter appPortalController;
    /**
     * Registered on the event bus in onCreate and unregistered in onDestroy.
     */
    private EventSubscriber busSubscriber = new EventSubscriber();
    /**
     * customBackPending, customBackKeep and customBackCallback are set together by dispatch().
     * While pending, both the title-bar back button and the hardware Back key answer the callback
     * instead of navigating. Without keep, one answer clears the pending flag.
     */
    private boolean customBackPending = false;
    private boolean customBackKeep = false;
    private JsResponse customBackCallback = null;

    private boolean launchMiniProgramFromUrl() {
        if (!TextUtils.isEmpty(urlParams)) {
            try {
                Uri webViewUri = Uri.parse(urlParams);
                String realUrlParams = webViewUri.getQueryParameter("urlparams");
                if (TextUtils.isEmpty(realUrlParams)) {
                    return false;
                }
                Uri uri = Uri.parse(realUrlParams);
                if (uri != null && "launchMiniprogram".equalsIgnoreCase(uri.getHost())) {
                    Map<String, String> params = DigestUrlUtils.parseQueryParams(realUrlParams);

                    // A missing miniprogramType becomes "0". A non-numeric value such as "x" fails
                    // to parse and leaves type at 0.
                    String miniprogramType = params.containsKey("miniprogramType") ?
                            params.get("miniprogramType") : "0";
                    int type = 0;
                    try {
                        type = Integer.parseInt(miniprogramType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String userId = params.get("userName");
                    String path = params.get("path");
                    // Only a non-empty userName launches the mini program; path is passed even
                    // when it is null.
                    if (!TextUtils.isEmpty(userId)) {
                        new SharedUtil(this).openMiniProgram(type, userId, path);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads isNavTransparent from the URL's query and defaults to false. True lets the content sit
     * under the title bar and applies title style 0. False puts the content back below the title
     * bar. getBooleanQueryParameter treats "false" and "0" as false and any other value, such as
     * "1", as true. A non-hierarchical URI throws UnsupportedOperationException, which is caught
     * and leaves the flag false.
     */
    private void applyNavTransparency(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isNavTransparent = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            try {
                isNavTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        setTitleBarOverlay(isNavTransparent);
        if (isNavTransparent) {
            applyTitleBarStyle(0);
        }
    }

    /**
     * Records the report timestamps, applies the transparency flag and stores the URL in
     * urlParams, which getUrl and the share items read. An intranet app id routes the URL through
     * loadVpnUrl, which hands it to the controller only after the VPN login. Other URLs may be
     * swapped for the URL matched by checkUrlVpn before reaching the controller.
     */
    private void openUrl(String urlstring, String appId) {
        DataReportStore.setHybrid(this, false);
        DataReportStore.setRequestPoint(this, "" + System.currentTimeMillis());
        applyNavTransparency(urlstring);
        urlParams = urlstring;
        boolean ret = !TextUtils.isEmpty(appId) && ActivityIntentTools.isIntranetAppId(appId);
        if (ret) {
            loadVpnUrl(urlstring, 0);
        } else {
            VPNCheckItem tmpItem = ActivityIntentTools.checkUrlVpn(urlstring);
            String url = tmpItem.getMatched() ? tmpItem.getUrl() : urlstring;
            webController.setTitle(url);
        }
        // The retry panel is hidden every time a URL is opened, including after a tap on the panel
        // itself.
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * An "extra_xtmenu" menu, when present, overrides the light_app_id and title extras with its
     * appid and name. The group is looked up in the cache only for a non-empty Group_ID.
     */
    private void readIntentExtras() {
        recMessage = (RecMessageItem) getIntent().getSerializableExtra("RecMessageItem");
        recAttachIndex = getIntent().getIntExtra("RecMessageItem_IndexAttach", 0);
        title = getIntent().getStringExtra(TITLE);
        String Group_ID = getIntent().getStringExtra("Group_ID");
        if (!TextUtils.isEmpty(Group_ID)) {
            group = Cache.getGroup(Group_ID);
        }
        showMenu = getIntent().getBooleanExtra("should_show_menu", true);
        appId = getIntent().getStringExtra(LIGHT_APP_ID);
        postCloseEvent = getIntent().getBooleanExtra("extra_post_close_event",false);
        urlParams2=getIntent().getStringExtra("extra_url_params");
        xtMenu = (XtMenu) getIntent().getSerializableExtra("extra_xtmenu");
        if (xtMenu != null) {
            appId = xtMenu.getAppid();
            title = xtMenu.getName();
        }
    }

    /**
     * Shows a cancelable loading dialog whose dismiss listener hands url to the controller, then
     * logs in to the VPN. A failed login is retried while retryCount is below 3 and the page is
     * not finishing, which allows four attempts (0, 1, 2, 3). After a success or the last failure,
     * dismissing the dialog triggers the listener. If the dialog is already gone, the url is
     * handed over directly.
     */
    private void loadVpnUrl(final String url, final int retryCount) {
        forceVpnLogin = true;
        LoadingDialogManager.getInstance().showLoadingWithDismissListener(this, AppHelper.getString3(R.string.vpn_loading), true, true, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webController.setTitle(url);
            }
        });
        VpnManager manager = VpnManager.create();
        // Paired with scheduleDelayedRelease in onDestroy, which may schedule the release again
        // when this page closes.
        MelvenixApplication.getInstance2().cancelDelayedRelease();

        manager.loginWithCallback(this, UserPrefs.getCurrentInputUserName(), SecureSettings.getUserMmid(), new VpnManager.VpnCallback() {
            @Override
            public void onResult(boolean isLoginSucc) {
                if (!isLoginSucc && retryCount < 3 && !isFinishing()) {
                    loadVpnUrl(url, retryCount + 1);
                } else if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                } else {
                    webController.setTitle(url); // no loading dialog left to load the url on dismiss
                }
            }
        });
    }

    /**
     * Has three routes. A menu with no appid and an http URL is opened directly with a null app
     * id, so it never takes the VPN path. Any other menu asks the server through loadLightApp.
     * With no menu, urlParams is opened with the intent's appId. The retry panel's click handler
     * calls this again.
     */
    private void loadMenuUrl() {
        if (xtMenu != null) {
            if (TextUtils.isEmpty(xtMenu.getAppid()) && xtMenu.getUrl() != null && xtMenu.getUrl().startsWith("http")) {
                openUrl(xtMenu.getUrl(), null);
            } else {
                loadLightApp(xtMenu, urlParams2);
            }
        } else {
            openUrl(urlParams, appId);
        }
    }
    /**
     * Shared by every loadLightApp call in this activity and never reset here. Once it reaches 2,
     * later request errors show the retry panel without retrying.
     */
    private int loadRetryCount = 0;

    private void loadLightApp(final XtMenu xtMenu, final String urlParams2) {
        LightAppURLReq apiReq = new LightAppURLReq(new Response.ResponseCallback<LightAppURLReq.LightAppUrlInfo>() {
            @Override
            protected void onError(NetworkException e) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                if (xtMenu.getUrl() != null && xtMenu.getUrl().startsWith("http")) {
                    openUrl(xtMenu.getUrl(), xtMenu.getAppid());
                } else {
                    if (loadRetryCount<2) {
                        loadRetryCount++;
                        loadLightApp(xtMenu, urlParams2);
                    }else{
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            protected void onSuccess(LightAppURLReq.LightAppUrlInfo info) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                String url = info.getUrl();
                String ptColor = info.getTitlePbColor();
                String bgColor = info.getTitleBgColor();
                if (StringUtils2.isEmpty(url)) {
                    url = xtMenu.getUrl();
                }
                if (!TextUtils.isEmpty(urlParams2) && !TextUtils.isEmpty(url)) {
                    if (url.indexOf("?")>0) {
                        url = url + "&" + urlParams2;
                    }else{
                        url = url + "?" + urlParams2;
                    }
                }
                openUrl(url, xtMenu.getAppid());
                // The title colour is applied after openUrl. appName receives the colour string
                // that getProgressColor parses. The progress bar and the right button's dark or
                // light icon are then redrawn for the new title colour.
                titleBgColor = parseTitleColor(ptColor);
                appName = bgColor;
                applyProgressStyle();
                setRightButton(rightButtonListener, false);
            }
        });
        apiReq.setMid(Me.get().open_eid);
        apiReq.setAppid(xtMenu.getAppid());
        if (!TextUtils.isEmpty(xtMenu.getUrl())) {
            apiReq.setUrlParam(xtMenu.getUrl());
        }
        NetworkManager.getInstance().submitRequest(apiReq);
        // The loading dialog is shown after the request is submitted, and only when none is up
        // already, for example on a retry started from onError after the dismiss.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showLoadingWithOptions(this, "", true, true);
        }
    }

    @Override
    public void onResult(Startable startable) {
    }

    @Override
    public TextView getLeftTextView() {
        return (TextView) titleBar.getTopLeftBtn();
    }

    private View.OnClickListener rightButtonListener;

    /**
     * Returns false once setRightButton has set navClickLocked. Otherwise it installs a right
     * button that sends this scheme URL through SchemeRouter when tapped, and returns true.
     */
    @Override
    public boolean isSchemeAllowed(String url) {
        if (navClickLocked) {
            return false;
        }
        setRightButton(rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SchemeRouter.handleScheme(NewsWebViewActivity.this, url, null);
                NBSActionInstrumentation.onClickEventExit();
            }

        }, false);
        return true;
    }

    /**
     * Takes the same path as the title-bar back button when no custom back handler is pending.
     */
    @Override
    public void clearHistory() {
        handleBackPress();
    }

    /**
     * Uses the dark "more" icon when the title colour is bgColor1 or bgColor2, and the white one
     * otherwise. The pop-up items appear in insertion order: refresh, forward (only with a valid
     * portal session), share, open in browser. Forward and share differ only in the trailing flags
     * passed to the share helper. Both strip the ticket parameter from the current URL and pass
     * the portal's app id, name and logo, or nulls when there is no portal.
     */
    @Override
    public void refreshTitleBarMenu() {

        if (getTitleBgColor() == LightAppActivity.bgColor1 || getTitleBgColor() == LightAppActivity.bgColor2) {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        }

        // LinkedHashMap keeps the items in the order they are put, which is the order the pop-up
        // lists them.
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<Integer, Integer>();
        list.put(R.string.webview_refresh, null);
        if (PortalHelper.hasValidSession()) {
            list.put(R.string.webview_foward, null);
        }
        list.put(R.string.webview_share, null);
        list.put(R.string.webview_open_browser, null);
        titleBar.getPopUpWindow().showWithIcons(this, list, new StatusPopupWindow.OnPopItemClickListener() {
            @Override
            public void onItemSelected(MenuItem2 item, int index) {
                titleBar.getPopUpWindow().dismiss();
                switch (item.id) {
                    case R.string.webview_open_browser:
                        openInBrowser();
                        break;
                    case R.string.webview_refresh:
                        webController.hideCustomView();
                        break;
                    case R.string.webview_foward:
                        if (shareHelper != null) {
                            shareHelper.shareMessageWithThumbnail(recMessage, recAttachIndex, group, webController.getTitle(), urlParams, stripTicketParam(webController.getUrl()), appPortalController.getPortal() != null ? appPortalController.getPortal().getAppId() : null,
                                    appPortalController.getPortal() != null ? appPortalController.getPortal().getAppName() : null, appPortalController.getPortal() != null ? appPortalController.getPortal().getAppLogo() : null, false, true, false, true);
                        }
                        break;
                    case R.string.webview_share:
                        if (shareHelper != null) {
                            shareHelper.shareMessageWithThumbnail(recMessage, recAttachIndex, group, webController.getTitle(), urlParams, stripTicketParam(webController.getUrl()), appPortalController.getPortal() != null ? appPortalController.getPortal().getAppId() : null,
                                    appPortalController.getPortal() != null ? appPortalController.getPortal().getAppName() : null, appPortalController.getPortal() != null ? appPortalController.getPortal().getAppLogo() : null, true, false, true, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts from colour fc5. A "prograssBarBgColor" extra overwrites appName on every call, and
     * appName is then parsed with Color.parseColor, so "#FF8800" is accepted. An unparsable or
     * empty value keeps the default.
     */
    @Override
    public int getProgressColor() {
        int progressColor = getResources().getColor(R.color.fc5);
        if (getIntent().hasExtra("prograssBarBgColor")) {
            appName = getIntent().getStringExtra("prograssBarBgColor");
        }
        try {
            if (!StringUtils2.isEmpty(appName)) {
                progressColor = Color.parseColor(appName);
            }
        } catch (Exception e) {
        }
        return progressColor;
    }

    /**
     * runOnUiThread lets callers on any thread open the image-source dialog. Nothing happens
     * before shareHelper exists.
     */
    @Override
    public void initExtras() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareHelper != null) {
                    shareHelper.showImageSourceDialog(14);
                }
            }
        });
    }

    /**
     * Same pattern as initExtras, but it opens the file-source dialog.
     */
    @Override
    public void initViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareHelper != null) {
                    shareHelper.showFileSourceDialog(14);
                }
            }
        });
    }

    /**
     * A null listener is ignored, so applyTitleBarStyle can pass rightButtonListener before one
     * has been set. With leaveGotAround true, navClickLocked is set and never cleared in this
     * class, and isSchemeAllowed returns false from then on. The icon is the black one on bgColor1
     * or bgColor2 and the plain one otherwise.
     */
    @Override
    public void setRightButton(View.OnClickListener listener, boolean leaveGotAround) {
        if (listener == null) {
            return;
        }
        if (leaveGotAround) {
            navClickLocked = true;
        }
        rightButtonListener = listener;
        if (getTitleBgColor() == LightAppActivity.bgColor1 || getTitleBgColor() == LightAppActivity.bgColor2) {
            titleBar.showExpandImage(R.drawable.kefu_android_black, null, listener);
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            titleBar.showExpandImage(R.drawable.kefu_android, null, listener);
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        }

    }

    /**
     * Changing the base style repaints the title bar, so the right button is set again to keep its
     * icon matching the new colour.
     */
    @Override
    protected void applyTitleBarStyle(int style) {
        super.applyTitleBarStyle(style);
        setRightButton(rightButtonListener, false);
    }

    @Override
    public void setDuration(long duration) {
        showAppExpiredBanner(duration);
    }

    /**
     * Overlay mode removes the BELOW rule from layout_xtshell, so the content starts at the top of
     * the parent behind the title bar. Otherwise the content is placed below ll_title_webview. It
     * acts only when the view is a FrameLayout holding RelativeLayout parameters. setLayoutParams
     * is called again so the changed rule takes effect in the next layout.
     */
    @Override
    public void setTitleBarOverlay(boolean overlay) {
        if (overlay) {
            View layout_xtshell = findViewById(R.id.layout_xtshell);

            if (layout_xtshell != null && FrameLayout.class.isInstance(layout_xtshell)
                    && RelativeLayout.LayoutParams.class.isInstance(((FrameLayout)layout_xtshell).getLayoutParams())) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)((FrameLayout)layout_xtshell).getLayoutParams();
                // An anchor of 0 leaves the BELOW rule without a target view, which removes the
                // positioning below the title bar.
                param.addRule(RelativeLayout.BELOW, 0);
                ((FrameLayout) layout_xtshell).setLayoutParams(param);
            }

        } else {
            View layout_xtshell = findViewById(R.id.layout_xtshell);
            if (layout_xtshell != null && FrameLayout.class.isInstance(layout_xtshell)
                    && RelativeLayout.LayoutParams.class.isInstance(((FrameLayout)layout_xtshell).getLayoutParams())) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)((FrameLayout)layout_xtshell).getLayoutParams();
                param.addRule(RelativeLayout.BELOW, R.id.ll_title_webview);
                ((FrameLayout) layout_xtshell).setLayoutParams(param);
            }
        }
    }

    /**
     * Only a WebViewDelegate can answer; any other web view reports false.
     */
    @Override
    public boolean canGoBackOrForward(int steps) {
        if (webController != null && webController.getWebView() != null) {
            if (webController.getWebView() instanceof WebViewDelegate) {
                return ((WebViewDelegate)webController.getWebView()).canGoBackOrForward(steps);
            }
        }
        return false;
    }

    /**
     * Stores the custom back state that the back button click and onKeyDown read on the next Back.
     */
    @Override
    public void dispatch(boolean pending, JsResponse response, boolean keepPending) {
        customBackPending = pending;
        customBackCallback = response;
        customBackKeep = keepPending;
    }


    public class EventSubscriber {
        @Subscribe
        public void onEvent(SendMessageHolder msgHolder) {
            // Only the send of the stored postponement request counts. It marks the portal as
            // notified and asks lifeModel to refresh the app status. With no postponeMessage every
            // event is ignored.
            if (postponeMessage != null && msgHolder.getSendMessageItem().msgId.equals(postponeMessage.msgId)) {
                appPortalController.getPortal().hasNotice = true;
                lifeModel.requestAppStatus(appPortalController.getPortal().getAppId());
            }
        }

        /**
         * Wraps the event in an intent under "selectPersonIds" and feeds it, with request code 0
         * and RESULT_OK, to both the web controller and the share helper, as if a picker activity
         * had returned it. Nothing happens before shareHelper exists.
         */
        @Subscribe
        public void shareSelectedUserIds(ShareSelectedUserIdsEvent event) {
            if (shareHelper != null) {
                Intent intent = new Intent();
                intent.putExtra("selectPersonIds", event);

                if (webController != null) {
                    webController.onActivityResult(0, Activity.RESULT_OK, intent);
                }

                shareHelper.onActivityResult(0, Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * super.initTitleBar runs first so titleBar exists before listeners and icons are attached.
     * The close button starts visible. The top-left click either answers a pending custom back
     * handler or goes through handleBackPress.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setPageListener(new ResultCallback() {
            @Override
            public void onFailure(String url) {
                if (webController != null && webController.canGoBack()) {
                    if (!backPressed) {
                        // 页面加载失败就显示关闭按钮
                        titleBar.setBtnClose(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(String url) {

            }
        });
        titleBar.setTitleTextWidth(DensityUtils.dpToPx(this, 150f));
        titleBar.setBtnClose(View.VISIBLE);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backPressed) {
                    if (webController != null && webController.canGoBack()) {
                        titleBar.setBtnClose(View.VISIBLE);
                    }
                }

                if (customBackPending) {
                    if (!customBackKeep) {
                        customBackPending = false;
                    }
                    if (customBackCallback != null) {
                        customBackCallback.respond(null);
                    }
                } else {
                    handleBackPress();
                }
            }
        });

        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.handleThrottledClick(v, 300, new CommonUtils.OptionActionListener() {
                    @Override
                    public void onActionPerformed(View v, int times) {
                        // times counts the taps that handleThrottledClick groups together. A
                        // single tap returns here, and two or more send TITLE_DOUBLE_CLICK to a
                        // WebViewDelegate page.
                        if (times <= 1) {
                            return;
                        }
                        if (webController != null && webController.getWebView() != null && webController.getWebView() instanceof WebViewDelegate) {
                            JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(), JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onActionCancelled(View v, int times) {

                    }
                });
            }
        });
        //自定义退出按钮选择器(含处理nav为白色背景情况)
        Drawable closeDrawable = getResources().getDrawable(
                getTitleBgColor() == LightAppActivity.bgColor1 || getTitleBgColor() == LightAppActivity.bgColor2
                        ? R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);

        // setCompoundDrawables draws only with bounds already set, so the bounds are copied from
        // the drawable's minimum size.
        closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(closeDrawable, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssistantCollector.getInstance().reportAppFailure();
                finish();
            }
        });
        // A missing title, or the literal text "null" in any case, leaves the title bar's existing
        // title.
        if (title != null && !"null".equalsIgnoreCase(title)) {
            titleBar.setTopTitle(title);
        }
        // IDM login users get a quit button instead of the pop-up menu. Confirming clears the IDM
        // auth index URL and starts the login screen as a new task showing JobNoLoginFragment,
        // then finishes this page.
        if (AppPrefs.isIdmLoginUser()) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setPopUpBtnStatus(View.GONE);
            titleBar.setRightBtnText(R.string.quit);
            titleBar.getTopRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.createTwoButtonDialog(NewsWebViewActivity.this,
                            "\u6625\u665a\u4eba\u591a,\u9000\u51fa\u53ef\u80fd\u8fdb\u4e0d\u6765\u54af", "\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f",
                            AppUtils.getString2(R.string.cancel),
                            null,
                            AppUtils.getString2(R.string.sure),
                            new MyDialogBase.OnDialogClickListener() {
                                @Override
                                public void onButtonClick(View view) {
                                    UserPrefs.setIdmAuthIndexUrl("");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                                    ActivityIntentTools.startActivityFinishNewTask(NewsWebViewActivity.this,
                                            LoginActivity.class, bundle);
                                    finish();
                                }
                            });
                }
            });
        } else {
            titleBar.setRightBtnStatus(View.INVISIBLE);
            titleBar.setPopUpBtnStatus(View.VISIBLE);
            titleBar.getPopUpWindow().setListBackground(R.drawable.message_bg_list);
            titleBar.getPopUpWindow().setListMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                    getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
            titleBar.setTopPopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleBar.getPopUpWindow().showBelowAnchor(titleBar.getPopUpBtn());
                }
            });
            // The menu is built even when showMenu is false; only its button is hidden afterwards.
            refreshTitleBarMenu();

            if (!showMenu) {
                titleBar.setPopUpBtnStatus(View.GONE);
            }
        }
    }

    @Override
    public TextView getRightTextView() {
        return titleBar.getRightBtnIconTwo();
    }

    /**
     * The result is always RESULT_OK. It carries light_app_id and "extra_light_app_call_back" only
     * when they are non-empty. The slide-out animation is set after super.finish(), which is where
     * overridePendingTransition takes effect.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(appId)) {
            intent.putExtra(LIGHT_APP_ID, appId);
        }
        if (!TextUtils.isEmpty(pageTag)) {
            intent.putExtra("extra_light_app_call_back", pageTag);
        }

        setResult(Activity.RESULT_OK, intent);
        super.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public TextView getCenterTextView() {
        return (TextView) titleBar.getTopRightBtn();
    }

    @Override
    public View getAvatar() {
        return titleBar.getLeftAvatar();
    }

    @Override
    public String getUrl() {
        return urlParams;
    }

    @Override
    public void goBackOrForward(int steps) {
        if (webController != null && webController.getWebView() != null) {
            if (webController.getWebView() instanceof WebViewDelegate) {
                ((WebViewDelegate)webController.getWebView()).goBackOrForward(steps);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends ORIENTATION_CHANGE with the new orientation for landscape or portrait. Any other
     * orientation value sends nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webController == null) {
            return;
        }
        OrientationData orientationData = new OrientationData();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            orientationData.orientation = Configuration.ORIENTATION_LANDSCAPE;
            JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(), JsEventManager.Event.ORIENTATION_CHANGE, orientationData);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏
            orientationData.orientation = Configuration.ORIENTATION_PORTRAIT;
            JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(), JsEventManager.Event.ORIENTATION_CHANGE, orientationData);
        }
    }

    /**
     * refreshLayout serves as the retry panel: hidden at start, and a tap on it hides it and
     * reruns loadMenuUrl. The bus, lifeModel and broadcast registrations happen before the
     * mini-program check, so even the early-exit path has registrations for onDestroy to remove.
     * The portal presenter starts only for a non-empty appId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewsWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);
        DataReportStore.setClickPoint(this, "" + System.currentTimeMillis());
        readIntentExtras();
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                loadMenuUrl();
            }
        });
        BusProvider.register(busSubscriber);
        lifeModel.addListener(this);
        appPortalController = new PortalPresenter();
        appPortalController.setView(this);
        appPortalController.setNetworkId(appId);
        if (!TextUtils.isEmpty(appId)) {
            appPortalController.start();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("define_webview_finish");
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(netStateReceiver, filter);
        // urlParams is read here, after readIntentExtras, because launchMiniProgramFromUrl
        // inspects it.
        urlParams = getIntent().getStringExtra("webviewUrl");
        if (launchMiniProgramFromUrl()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        if (AppPrefs.isSimpleWebViewEnabled()) {
            Intent intent = new Intent();
            intent.setClass(this, HybridAppActivity.class);
            intent.putExtra(TITLE, title);
            intent.putExtra(LIGHT_APP_ID, appId);
            intent.putExtra("webviewUrl", urlParams);
            this.startActivity(intent);
            finish();
        }

        Logger.debug(logTag, "URL:" + urlParams);
        // Long presses are set up in one of three ways. With the default long press off, long
        // clicks are consumed. With app-center support, a GestureDetector fed from touch events
        // reads the hit-test result of the imported WebView class. Otherwise a plain long-click
        // listener reads it from android.webkit.WebView.
        if (!useDefaultLongPress) {
            webController.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else if (TeamPrefs.isAppCenterSupported()) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    if (webController.getWebView() instanceof WebView) {
                        WebView webView = (WebView) webController.getWebView();
                        WebView.HitTestResult result;
                        try {
                            result = webView.getHitTestResult();
                            if (result != null) {
                                showLongPressMenu(webView.getHitTestResult().getType(), webView.getHitTestResult().getExtra());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            webController.setTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning false leaves the touch to the web view, so scrolling and taps
                    // still work while the detector watches for long presses.
                    return false;
                }
            });
        } else {
            webController.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    android.webkit.WebView webView = (android.webkit.WebView) v;
                    showLongPressMenu(webView.getHitTestResult().getType(), webView.getHitTestResult().getExtra());
                    // Returning false does not consume the long click, so the web view's own
                    // handling still runs after the menu opens.
                    return false;
                }
            });
        }

        // When hybrid colour eggs are on, HybridAppHelper may replace urlParams with its own URL.
        // loadMenuUrl uses that URL only when no menu extra was given.
        if (AppPrefs.isHybridColorEggsEnabled()) {
            Pair<Boolean, String> appLoadInfo = HybridAppHelper.getAppLoadInfo(appId);

            if (appLoadInfo != null && appLoadInfo.first) {
                urlParams = appLoadInfo.second;
            }
        }

        // shareHelper is created before loadMenuUrl, so controller callbacks and menu actions that
        // reach it during loading find it set.
        shareHelper = new LightAppShareHelper(this);
        shareHelper.setChatFragment(this);
        webController.setCallback(shareHelper);
        applyProgressStyle();
        loadMenuUrl();
        appPortalController.openPersonDetail(this, appId);

        // KEYBOARD_CHANGE is sent with visible 1 and the estimated height on show, or visible 0
        // and height 0 on hide, plus screen and web view sizes. It goes only to a WebViewDelegate
        // page, and only while this activity is on top.
        KeyboardVisibilityObserver.getInstance().observeKeyboard(
                getWindow().getDecorView(),
                new KeyboardVisibilityObserver.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int estimatedKeyboardHeight) {
                        KeyboardEventData eventData = new KeyboardEventData();
                        eventData.visible = 1;
                        eventData.height = estimatedKeyboardHeight;
                        eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                        eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                        if (webController != null
                                && webController.getWebView() != null
                                && webController.getWebView() instanceof WebViewDelegate) {
                            if (MessageTextUtils.isCurrentActivityTop(NewsWebViewActivity.this)) {
                                eventData.webViewWidth = ((View)webController.getWebView()).getWidth();
                                eventData.webViewHeight = ((View)webController.getWebView()).getHeight();
                                JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(),
                                        JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                            }
                        }
                    }

                    @Override
                    public void onKeyboardStable() {

                    }

                    @Override
                    public void onKeyboardHidden() {
                        KeyboardEventData eventData = new KeyboardEventData();
                        eventData.visible = 0;
                        eventData.height = 0;
                        eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                        eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());
                        if (webController != null
                                && webController.getWebView() != null
                                && webController.getWebView() instanceof WebViewDelegate) {
                            if (MessageTextUtils.isCurrentActivityTop(NewsWebViewActivity.this)) {
                                eventData.webViewWidth = ((View)webController.getWebView()).getWidth();
                                eventData.webViewHeight = ((View)webController.getWebView()).getHeight();
                                JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(),
                                        JsEventManager.Event.KEYBOARD_CHANGE, eventData);
                            }
                        }
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Removes what onCreate registered. The pop-up is dismissed first so no window stays attached
     * to a destroyed activity. saveTaskId is 0 when no save ever ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleBar != null && titleBar.getPopUpWindow() != null
                && titleBar.getPopUpWindow().isShowing()) {
            titleBar.getPopUpWindow().dismiss();
        }
        unregisterReceiver(netStateReceiver);
        BusProvider.unregister(busSubscriber);
        lifeModel.removeListener(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        TaskManager.getInstance().getThreadPool().cancelTask(saveTaskId, true);

        if (postCloseEvent) {
            PortalEvent event=new PortalEvent();
            event.setIndex(3);
            BusProvider.post(event);
        }
        DataReportStore.remove(this);
        // The delayed release is scheduled unless debug VPN-int is on, or unless debug VPN-off is
        // set while the user's VPN is open. With both flags off, it is always scheduled.
        if ((!AppPrefs.isDebugVpnOff() || !app.store.UserPrefs.getInstance().isOpenVpn()) && !AppPrefs.isDebugVpnIntOn()) {
            MelvenixApplication.getInstance2().scheduleDelayedRelease();
        }
    }

    /**
     * The first Back press that finds web history shows the close button. Every Back press then
     * reaches either the custom handler below or super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,NewsWebViewActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressed) {
                if (webController != null && webController.canGoBack()) {
                    backPressed = true;
                    titleBar.setBtnClose(View.VISIBLE);
                }
            }
        }

        // While a custom back handler is pending, a Back press is consumed here and answers the
        // callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && customBackPending) {
            if (!customBackKeep) {
                customBackPending = false;
            }
            if (customBackCallback != null) {
                customBackCallback.respond(null);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DISAPPEAR pairs with the APPEAR sent from onResume.
        if (webController != null && webController.getWebView() instanceof WebViewDelegate) {
            JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(), JsEventManager.Event.DISAPPEAR, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager2.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewsWebViewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    private boolean firstResume = true;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewsWebViewActivity.class.getName());
        super.onResume();
        // The first resume follows onCreate, so APPEAR is sent only when the page becomes visible
        // again after a pause.
        if (webController != null && webController.getWebView() instanceof WebViewDelegate && !firstResume) {
            JsEventManager.getInstance().onEvent((WebViewDelegate) webController.getWebView(), JsEventManager.Event.APPEAR, null);
        }
        firstResume = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewsWebViewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewsWebViewActivity.class.getName());
        super.onStop();
        // Any voice playback started from this page stops when it leaves the screen.
        ServiceLocator.getVoicePlayer().stop("");
    }

    @Override
    public void reload() {
        if (webController != null && webController.getWebView() != null) {
            if (webController.getWebView() instanceof WebViewDelegate) {
                ((WebViewDelegate)webController.getWebView()).reload();
            }
        }
    }

    /**
     * Set only by setRightButton with leaveGotAround true; read by isSchemeAllowed.
     */
    private boolean navClickLocked;

    @Override
    public void onNoteExpiredSuccess() {
        // Marks the portal as already notified after lifeModel reports success.
        appPortalController.getPortal().hasNotice = true;
    }

    @Override
    public void onNoteExpiredFail() {

    }

    @Override
    public void close() {

    }

    /**
     * App managers get the expiry dialog; other users get the notice dialog. hasPost is passed on
     * as that dialog's hasNoteExpired argument.
     */
    @Override
    public void setTitleBarState(boolean hasNoteExpired, boolean hasPost, int type, String appName, String nodeName) {
        if (TeamPrefs.isAppManager()) {
            showAppExpiredDialog(type, appName, nodeName);
        } else {
            showAppNoticeDialog(hasPost, type, appName);
        }
    }

    @Override
    public int getForwardButtonId() {
        return R.id.bottom_ahead_imageview;
    }

    @Override
    public int getBackButtonId() {
        return R.id.bottom_back_imageview;
    }

    @Override
    public int getCloseButtonId() {
        // The close button is the title bar's own (initTitleBar), not an image in the layout.
        return 0;
    }

    @Override
    public int getTitleBarRootId() {
        return R.id.ll_title_webview;
    }

    public int getBottomBarId() {
        return R.id.bottom_operation_layout;
    }

    public int getRefreshButtonId() {
        return R.id.bottom_refresh_imageview;
    }

    /**
     * The x5 flag selects between the two detail layouts. getWebViewType returns the same view id
     * for both.
     */
    @Override
    public int getLayoutId(boolean x5) {
        if (x5) {
            return R.layout.fag_xtshell_app_detail_x5;
        }
        return R.layout.fag_xtshell_app_detail;
    }

    @Override
    public int getProgressBarId() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getContentViewId() {
        return R.id.layout_webview;
    }

    @Override
    public int getWebViewType(boolean x5) {
        return R.id.app_detaill_wv;
    }

    /**
     * duration is written into the banner text, with a different message for app managers. Closing
     * the banner stores -1 as the app's last day. Tapping the banner opens AppExpiredActivity with
     * the current portal.
     */
    private void showAppExpiredBanner(long duration) {
        lastDayLayout.setVisibility(View.VISIBLE);
        String tips;
        if (TeamPrefs.isAppManager()) {
            tips = getString(R.string.app_out_of_date_app_manager, duration + "");
        } else {
            tips = getString(R.string.app_out_of_date_user, duration + "");
        }
        TextView view = (TextView) lastDayLayout.findViewById(R.id.tv_last_day);
        view.setText(tips);
        lastDayLayout.findViewById(com.aldemex.vvsdk.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastDayLayout.setVisibility(View.GONE);
                TeamPrefs.setAppLastDay(appId, -1);
            }
        });

        lastDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewsWebViewActivity.this, AppExpiredActivity.class);
                intent.putExtra("extra_app_portal_model", appPortalController.getPortal());
                startActivity(intent);
            }
        });

    }

    /**
     * Types 4 to 7 replace the default text, and type 6 appends appName. Any other type keeps the
     * admin warning. Types 4 and 6 show a single button that finishes the page. Other types add a
     * second button, labelled app_expired_11 for type 1 and app_expired_10 otherwise, which opens
     * the portal's order URL and then finishes.
     */
    private void showAppExpiredDialog(int type, final String appName, final String node) {
        String tips = getString(R.string.app_expire_warm_msg_to_admin);
        switch (type) {
            case 4:
                tips = AppUtils.getString2(R.string.app_expired_7);
                break;
            case 5:
                tips = AppUtils.getString2(R.string.app_expired_6);
                break;
            case 6:
                tips = AppUtils.getString2(R.string.app_expired_8) + appName;
                break;
            case 7:
                tips = AppUtils.getString2(R.string.app_expired_9);
                break;
        }
        if (type == 6 || type == 4) {
            DialogFactory.createSimpleDialogOptions(this, null, tips, getString(R.string.got_it),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            finish();
                        }
                    }, false, false);
        } else {
            DialogFactory.createTwoButtonDialogOptions(this, null, tips, getString(R.string.got_it),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            finish();
                        }
                    },
                    AppUtils.getString2(type == 1 ? R.string.app_expired_11 : R.string.app_expired_10),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            LightAppNavigator.openWebView(NewsWebViewActivity.this, AppCenterModel.buildOrderUrl(appPortalController.getPortal()), "");
                            finish();
                        }
                    },
                    false, false);
        }
    }

    /**
     * If the manager has already been notified, a one-button dialog closes the page. Otherwise
     * types 4, 5 and 6 pick the text, with appName appended for 6. "Remind admin" releases the
     * presenter, asks PortalHelper to build the postponement message and finishes at once. The
     * built item is stored in postponeMessage for EventSubscriber to recognise when it is sent.
     */
    private void showAppNoticeDialog(boolean hasNoteExpired, int type, final String appName) {
        if (hasNoteExpired) {
            DialogFactory.createSimpleDialog(this, null, getString(R.string.already_notify_app_manager),
                    getString(R.string.got_it),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            finish();
                        }
                    });
        } else {
            String tips = getString(R.string.app_expire_warm_msg_to_user);
            switch (type) {
                case 4:
                    tips = AppUtils.getString2(R.string.app_expired_4);
                    break;
                case 5:
                    tips = AppUtils.getString2(R.string.app_expired_3);
                    break;
                case 6:
                    tips = AppUtils.getString2(R.string.app_expired_5) + appName;
                    break;
            }
            DialogFactory.createTwoButtonDialogOptions(this, null, tips, getString(R.string.quit),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            finish();
                        }
                    }, getString(R.string.remind_admin),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            appPortalController.release();
                            PortalHelper.loadAppShareItem(NewsWebViewActivity.this, appPortalController.getPortal(),
                                    getString(R.string.apply_postpone_content_user),
                                    new PortalHelper.SendItemCallback() {
                                        @Override
                                        public void onItemReady(SendMessageItem item) {
                                            postponeMessage = item;
                                        }
                                    });
                            finish();
                        }
                    }, false, false);
        }
    }

    /**
     * Following the code's own notes, types 1 and 7 are links and get copy-link, while 6 and 8 are
     * linked images and get save plus copy-image-URL. Type 5 gets save only. For image types the
     * menu appears at once, then QR scanning runs and may re-show it with a QR item added. Any
     * other type shows nothing.
     */
    private void showLongPressMenu(int resultType, final String imageUrl) {
        final List<Integer> targets = new ArrayList<>();
        switch (resultType) {
            //长按链接
            case 1:
            case 7:
                targets.add(R.string.webview_copy_link);
                showImageActionMenu(targets, imageUrl);
                break;
            case 5:
                targets.add(R.string.webview_save_image);
                showImageActionMenu(targets, imageUrl);
                downloadImageForScan(targets, imageUrl);
                break;
            //带链接的图片
            case 6:
            case 8:
                targets.add(R.string.webview_save_image);
                targets.add(R.string.webview_copy_image_url);
                showImageActionMenu(targets, imageUrl);
                downloadImageForScan(targets, imageUrl);
                break;
        }
    }

    /**
     * Two scans run on the same targets list. The first covers the visible web view. The second
     * covers the pressed image itself: a PNG data URL is decoded to a file in the background, and
     * any other URL is downloaded by Glide. Whichever scan finds a code first adds the QR item,
     * and the contains check stops the other from adding it twice.
     */
    private void downloadImageForScan(final List<Integer> targets, final String dataUrl) {
        scanQrFromImage(targets, dataUrl);
        if (dataUrl.startsWith("data:image/png;base64,")) {
            TaskManager.execute(null, new Base64ImageSaver(this, targets, dataUrl));
        } else {
            Glide.with(this).load(dataUrl).downloadOnly(new QrImageTarget(this, targets, dataUrl));
        }
    }

    private void scanQrFromImage(final List<Integer> targets, final String dataUrl) {
        // The bitmap is the whole visible web view, so a QR code anywhere on screen can be found,
        // not just one inside the pressed image.
        Bitmap bitmap = ViewUtils.getViewBitmap((View)webController.getWebView());
        QrScanFactory.createBitmapDecoder(bitmap, new ScanObserver() {
            @Override
            public void onResult(int result, Object data) {
                if (data != null) {
                    if (targets.contains(R.string.btn_dialog_qrcode)) {
                        return;
                    }
                    targets.add(R.string.btn_dialog_qrcode);
                    qrCodeContent = ((ScanResult2) data).getText();
                    showImageActionMenu(targets, dataUrl);
                }
            }

            @Override
            public void onError(String tip) {
                Logger.debug(logTag,"QRcodeImageF" + tip);
            }

            @Override
            public void onCancel() {

            }
        }).decode();
    }

    /**
     * Empty or null text is ignored. A decode failure shows toast_70, and a result needs no
     * handling here.
     */
    private void scanQrFromText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        QrScanFactory.createQrFromText(this, text).start(new ScanObserver() {
            @Override
            public void onResult(int result, Object data) {

            }

            @Override
            public void onError(String tip) {
                ToastUtils2.showShortToast(NewsWebViewActivity.this, getString(R.string.toast_70));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Last decoded QR text, written by the scan callbacks and read when the QR item is chosen. It
     * is package-private so the static listener classes can set it through their activity
     * reference.
     */
    String qrCodeContent;

    /**
     * Labels are built in list order, and a click maps its position back through items.get(id).
     * The labels are a snapshot taken at call time. When a scan later adds the QR item, it calls
     * this again and the old dialog is replaced.
     */
    final void showImageActionMenu(final List<Integer> items, final String imageUrl) {
        String[] menuItems = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            menuItems[i] = getResources().getString(items.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menuItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (items.get(id)) {
                    case R.string.webview_copy_link:
                        MessageTextUtils.copyToClipboard(NewsWebViewActivity.this, imageUrl);
                        break;
                    case R.string.webview_save_image:
                        HashMap<String, String> params = new HashMap<>();
                        // Records a save tracking event with the app id, or an empty value when
                        // there is none.
                        params.put("\u8f7b\u5e94\u7528ID", TextUtils.isEmpty(appId)?"":appId);
                        SigninEventTracker.trackWithParams(NewsWebViewActivity.this, "h5longppictsave", params);
                        // A PNG data URL is decoded in the background to a file named after the
                        // current date-time in the logo directory. tmpFile stays null if an
                        // exception is thrown before it is assigned, and saveImageToAlbum then
                        // returns without doing anything.
                        if (imageUrl.startsWith("data:image/png;base64,")) {
                            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                                File tmpFile;

                                @Override
                                public void doInBackground(Object params) throws AbsException {
                                    try {
                                        String fileName = String.format("%s.png", DateUtils.getCurrentDateTime());
                                        byte[] imageBytes = Base64Coder.decodeToBytes(imageUrl.replace("data:image/png;base64,", ""));
                                        String path = String.format("%s%s", ImageUitls.ImageDirs.logoDir, fileName);
                                        tmpFile = new File(path);
                                        FileUtils.writeByteArrayToFile(tmpFile, imageBytes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    NewsWebViewActivity.this.saveImageToAlbum(tmpFile != null ? tmpFile.getName() : null, tmpFile);
                                }

                                @Override
                                public void onError(Object params, AbsException exp) {

                                }
                            });
                        } else {
                            Glide.with(NewsWebViewActivity.this).load(imageUrl).downloadOnly(new CustomTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                    String fileName = FilenameUtils.getName(imageUrl);
                                    NewsWebViewActivity.this.saveImageToAlbum(fileName, resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                        break;
                    case R.string.btn_dialog_qrcode:
                        scanQrFromText(qrCodeContent);
                        break;
                    case R.string.webview_copy_image_url:
                        MessageTextUtils.copyToClipboard(NewsWebViewActivity.this, imageUrl);
                        break;
                }
            }
        });
        // Only one long-press menu is kept open; the previous one is dismissed before the new one
        // is shown.
        AlertDialog lastMenuDialog = activeMenuDialog;
        if (lastMenuDialog != null && lastMenuDialog.isShowing()) {
            activeMenuDialog.dismiss();
        }
        activeMenuDialog = builder.show();
    }

    /**
     * Copies imageFile into DCIM/Camera on external storage, overwriting any file of the same
     * name. A name without a dot gets ".jpg". A null file returns silently, and unmounted storage
     * shows toast_71. On success the toast shows the target path and the media scan makes the
     * image visible to gallery apps. A failed copy or a task error shows toast_73.
     */
    private void saveImageToAlbum(final String fileName, final File imageFile) {

        if (imageFile == null) {
            return;
        }
        // 判断内存卡是否存在
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils2.showShortToast(this, getString(R.string.toast_71));
            return;
        }

        saveTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            File targetFile;
            boolean saved;

            @Override
            public void onError(Object params, AbsException exp) {
                ToastUtils2.showShortToast(getApplicationContext(),
                        getString(R.string.toast_73));
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                String newName = fileName;
                if (newName != null && !newName.contains(".")) {
                    newName = fileName + ".jpg";
                }
                targetFile = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "DCIM" + File.separator + "Camera" + File.separator, newName);
                saved = LocalFileUtils.copyFileWithOverwrite(imageFile.getAbsolutePath(), targetFile.getAbsolutePath(), true);
            }

            @Override
            public void onSuccess(Object result) {
                if (saved) {
                    ToastUtils2.showShortToast(getApplicationContext(),
                            String.format(getString(R.string.toast_72), targetFile.getAbsolutePath()));
                    ImageUtils.scanMediaFile(getApplicationContext(), targetFile);
                } else {
                    ToastUtils2.showShortToast(getApplicationContext(),
                            getString(R.string.toast_73));
                }
            }
        });
    }

    /**
     * Inner class holding the activity and the shared targets list. It writes a PNG data URL to a
     * file in the background, then runs a file QR decode whose result QrScanResultListener
     * handles. If the write failed before the file was set, no scan runs.
     */
    private class Base64ImageSaver extends TaskManager.TaskCallback<Object> {
        final String dataUrl;
        final List targets;
        final NewsWebViewActivity activity;
        File savedImageFile;

        Base64ImageSaver(NewsWebViewActivity activity, List targets, String dataUrl) {
            this.activity = activity;
            this.targets = targets;
            this.dataUrl = dataUrl;
        }

        @Override
        public void doInBackground(Object params) throws AbsException {
            try {
                String fileName = String.format("%s.png", DateUtils.getCurrentDateTime());
                byte[] imageBytes = Base64Coder.decodeToBytes(dataUrl.replace("data:image/png;base64,", ""));
                String path = String.format("%s%s", ImageUitls.ImageDirs.logoDir, fileName);
                savedImageFile = new File(path);
                FileUtils.writeByteArrayToFile(savedImageFile, imageBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (savedImageFile == null) {
                return;
            }
            QrScanFactory.createFileDecoder(savedImageFile.getAbsolutePath()).start(new QrScanResultListener(this));
        }

        @Override
        public void onError(Object params, AbsException exp) {

        }
    }

    /**
     * Static Glide target: once Glide has downloaded the image to a file, that file is QR-decoded
     * and QrImageScanListener handles the result.
     */
    private static class QrImageTarget extends CustomTarget<File> {
        final List targets;
        final String imageUrl;
        final NewsWebViewActivity activity;

        QrImageTarget(NewsWebViewActivity activity, List targets, final String imageUrl) {
            this.activity = activity;
            this.targets = targets;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
            QrScanFactory.createFileDecoder(resource.getAbsolutePath()).start(new QrImageScanListener(this));
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }

    /**
     * Adds the QR item only when the targets list lacks it. It stores the decoded text on the
     * activity and re-shows the menu for the data URL. A null result does nothing, and errors are
     * only logged.
     */
    private static class QrScanResultListener implements ScanObserver {
        final Base64ImageSaver saver;

        QrScanResultListener(Base64ImageSaver saver) {
            this.saver = saver;
        }

        @Override
        public void onResult(int result, Object data) {
            if (data != null) {
                if (saver.targets.contains(R.string.btn_dialog_qrcode)) {
                    return;
                }
                saver.targets.add(R.string.btn_dialog_qrcode);
                saver.activity.qrCodeContent = ((ScanResult2) data).getText();
                saver.activity.showImageActionMenu(saver.targets, saver.dataUrl);
            }
        }

        @Override
        public void onError(String tip) {
            Logger.debug(saver.activity.logTag,"QRcodeImageF" + tip);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Same handling as QrScanResultListener, but for images downloaded by Glide; the menu is
     * re-shown for the image's URL.
     */
    private static class QrImageScanListener implements ScanObserver {

        final QrImageTarget target;

        QrImageScanListener(QrImageTarget target) {
            this.target = target;
        }

        @Override
        public void onResult(int result, Object data) {
            if (data != null) {
                if (target.targets.contains(R.string.btn_dialog_qrcode)) {
                    return;
                }
                target.targets.add(R.string.btn_dialog_qrcode);
                target.activity.qrCodeContent = ((ScanResult2) data).getText();
                target.activity.showImageActionMenu(target.targets, target.imageUrl);
            }
        }

        @Override
        public void onError(String tip) {
            Logger.debug(target.activity.logTag,"QRcodeImageF" + tip);
        }

        @Override
        public void onCancel() {

        }
    }
}
