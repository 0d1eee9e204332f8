package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.RemoteItem;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.sa.d.KeyboardVisibilityObserver;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.HomeTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SoftKeyboardAssist;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;
import com.galvonex.ui.view.ScrollSwipeRefreshLayout;
import com.galvonex.ui.view.widget.image.decode.util.BitmapDecoder;

import app.environment.EnvironmentHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Tab 同事
 */
@NBSInstrumented
public class AldemexFellowFragment extends KDBaseFragment implements Refreshable, TextCallback {
    private CommonTitleBar titleBar;
    private SimpleWebView webView;
    private ProgressBar progressBar;
    private ScrollSwipeRefreshLayout refreshLayout;
    private View errorLayout;

    private boolean firstResume=true;

    private BooleanCallback lifecycleListener = new WakeLockController();

    private CodeMessageCallback loadErrorListener = new CodeMessageCallback() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            //加载网络错误布局
            errorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        }
    };
    private WebUiCallback refreshStateListener = new WebUiCallback() {
        private boolean fireOnScrollChanged = false;

        @Override
        public void onPageStarted(String url) {
            // Each new page turns pull-to-refresh on and clears the finished flag, so margin
            // updates can control it again.
            refreshLayout.setEnabled(true);
            fireOnScrollChanged = false;
        }

        @Override
        public void onPageFinished(String url) {
            refreshLayout.setEnabled(false);
            // Drops the 3-second fallback from the swipe handler, since the page has finished and
            // the spinner is stopped here directly.
            handler.removeMessages(0);
            refreshLayout.setRefreshing(false);
            fireOnScrollChanged = true;
        }

        @Override
        public void setMargins(int left, int top, int right, int bottom, int triggerStatusBar) {
            // Pull-to-refresh is allowed only before the page finishes loading, and only while the
            // reported left margin is not positive; once onPageFinished sets the flag, margin
            // updates keep it disabled.
            if (left > 0 || fireOnScrollChanged) {
                refreshLayout.setEnabled(false);
            } else {
                refreshLayout.setEnabled(true);
            }
        }

        @Override
        public void setFlag(String name, boolean value) {
        }
    };
    private HomeTitleBarCallback titleBarListener = new HomeTitleBarCallback() {
        @Override
        public void apply(final DefHomeMainTitleBarWrapper titleBarWrapper) {
            // The bridge may call this off the main thread, so all title bar changes are posted to
            // the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != titleBarWrapper.title) {
                        titleBar.setTitle(titleBarWrapper.title.text);
                    }

                    if (null != titleBarWrapper.firstRight) {
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setFirstRightVisibility(
                                titleBarWrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setFirstRightClickListener(
                                titleBarWrapper.firstRight.clickListener);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setFirstRightUnreadCount(titleBarWrapper.firstRight.unReadCount);
                        // A hidden button never keeps a badge: the unread count just set is
                        // overwritten with 0.
                        if (!titleBarWrapper.firstRight.visible)
                            titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setFirstRightUnreadCount(0);
                        // An icon is replaced only when a Base64 string is supplied; an empty
                        // string leaves the current icon.
                        if (!TextUtils.isEmpty(titleBarWrapper.firstRight.iconBase64))
                            titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setFirstRightIcon(decodeIconBitmap(titleBarWrapper.firstRight.iconBase64));
                    }

                    if (null != titleBarWrapper.secondRight) {
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSecondRightVisibility(
                                titleBarWrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSecondRightClickListener(
                                titleBarWrapper.secondRight.clickListener);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSecondRightUnreadCount(titleBarWrapper.secondRight.unReadCount);
                        if (!titleBarWrapper.secondRight.visible)
                            titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSecondRightUnreadCount(0);
                        if (!TextUtils.isEmpty(titleBarWrapper.secondRight.iconBase64))
                            titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSecondRightIcon(decodeIconBitmap(titleBarWrapper.secondRight.iconBase64));
                    }
                    if (null != titleBarWrapper.sendComment) {
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSendCommentVisible(titleBarWrapper.sendComment.visible);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setSendCommentClickListener(titleBarWrapper.sendComment.clickListener);
                    }
                    if (null != titleBarWrapper.cancelComment) {
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setCancelCommentVisible(titleBarWrapper.cancelComment.visible);
                        titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setCancelCommentClickListener(titleBarWrapper.cancelComment.clickListener);
                    }

                    // Applied on every call, unlike the sections above that are skipped when their
                    // part of the wrapper is null.
                    titleBar.getHomeMainTitleHolderFeatureFellowAldemex().setShowComment(titleBarWrapper.showComment);
                }
            });
        }
    };
    private TopMenuCallback titleMenuController = new TopMenuCallback() {
        private FellowTopTitlePopupWindow mPopupWindow;

        @Override
        public void onClose() {
            // Toggles the menu: nothing happens until showMenu has created the popup; when open it
            // is dismissed, otherwise the arrow is turned to the expanded state and the popup is
            // shown below the title bar.
            if (mPopupWindow == null) {
                return;
            }
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                titleBar.startArrowAnimation(TitleBarUtils.expandedArrowState());
                mPopupWindow.showAsDropDown(titleBar);
            }
        }

        @Override
        public void showMenu(List<ShowTopMenuData.MenuItem2> menus, final ShowTopMenuOperation.MenuCallback callback) {
            // The popup and its items are built only on the first call; later calls with different
            // menus leave the existing items and callback in place.
            if (mPopupWindow == null) {
                mPopupWindow = new FellowTopTitlePopupWindow(MelvenixApplication.getAppContext());
                titleBar.startArrowAnimation(TitleBarUtils.collapsedArrowState());
                titleBar.setArrowVisibility(View.VISIBLE);
                // Every dismissal, including a tap outside the popup, turns the arrow back to the
                // collapsed state.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleBar.startArrowAnimation(TitleBarUtils.collapsedArrowState());
                    }
                });
                mPopupWindow.setMenuItems(menus);
                mPopupWindow.setOnMenuItemClickListener(new FellowTopTitlePopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(ShowTopMenuData.MenuItem2 menuItem2) {
                        if (callback != null) {
                            callback.onMenuItemSelected(menuItem2);
                        }
                        // A chosen item with a non-empty title also becomes the title bar text;
                        // the popup closes after every selection.
                        if (!TextUtils.isEmpty(menuItem2.title)) {
                            titleBar.setTitle(menuItem2.title);
                        }
                        mPopupWindow.dismiss();
                    }
                });
            }
        }
    };
    private ValueProvider appIdProvider = new ValueProvider() {
        @Override
        public String getValue() {
            return "10705";
        }
    };
    private WebViewController webViewController = new WebViewController() {
        @Override
        public void goBackOrForward(int steps) {
            webView.goBackOrForward(steps);
        }

        @Override
        public void clearHistory() {
            webView.clearHistory();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            return webView.canGoBackOrForward(steps);
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public void reload() {
            webView.reload();
        }

        @Override
        public void close() {

        }
    };
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //下拉控件停止转圈播放
                    refreshLayout.setRefreshing(false);
                    break;
                case 1:
                    //重新查询一下远端版本信息
                    WebAppManager.getInstance().fetchRemote("10705",null);
                    AldemexFellowFragment.this.handler.removeMessages(1);
                    // The refresh reschedules itself: any pending message 1 is cleared first, so
                    // only one hourly timer (60 * 60 * 1000 ms = 3,600,000 ms) is ever queued,
                    // however often this runs.
                    AldemexFellowFragment.this.handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
                        break;
            }
        }
    };
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private boolean isNetworkAvai = NetworkStateReceiver.isNetworkAvailable();
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                //刷新JS在线状态
                boolean available = NetworkStateReceiver.isNetworkAvailable();
                // Network broadcasts can repeat the same state, so the page is only told about
                // real transitions. The starting value is read when the fragment is constructed,
                // not when the receiver is registered.
                if (available == isNetworkAvai) {
                    return;
                }
                isNetworkAvai = available;
                // The page gets NETWORK_AVAILABLE or NETWORK_DIS_AVAILABLE to match the new state.
                JsEventManager.getInstance().onEvent(webView.getWebView(), isNetworkAvai ? JsEventManager.Event.NETWORK_AVAILABLE : JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
            }
        }
    };
    private ErrorRedirectPage pageHandler;
    private Badge badgeView;
    private volatile boolean pageLoaded = false;

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when a web view exists and reports ready; otherwise the host
        // handles it.
        return webView != null && webView.isWebViewReady();
    }

    @Override
    public void bindActivity(Activity activity) {//同事
        super.bindActivity(activity);
    }

    @Override
    public void refresh() {
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Results go on to the web view so pages that started an activity receive their
            // answer.
            webView.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // The event is sticky, so it can be delivered right after registration or while the
        // activity is closing; isDestroyed is only called on API levels above 17, where it exists.
        if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT > 17 && getActivity().isDestroyed())) {
            return;
        }
        if (event == null) return;
        // The badge is attached to the title icon, so no icon means no badge.
        if (titleBar.getTitleIcon() != null) {
            updateBadge(event.mUnReadCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment", container);
        // The fragment is marked as hybrid at creation; a successful URL load switches this back
        // to false.
        if (getActivity() != null) {
            DataReportStore.setHybrid(getActivity(), true);
            DataReportStore.setClickPoint(getActivity(), System.currentTimeMillis() + "");
        }
        View root = inflater.inflate(R.layout.fag_fellow_new_aldemex, container, false);
        initTitleBar(root);
        initWebView(root);
        // Keyboard assistance is set up when the activity already holds a platform WebView with
        // that id, or on API level 27 and above.
        if (getActivity() != null && (WebView.class.isInstance(root.findViewById(R.id.app_detaill_wv)) || android.os.Build.VERSION.SDK_INT >= 27)) {
            SoftKeyboardAssist.assistActivity(getActivity());
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment");
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(networkReceiver);
        // Stops the hourly refresh so no message runs against this fragment after it is destroyed.
        handler.removeMessages(1);
        if (webView != null) {
            webView.destroyWebView();
        }
        if (lifecycleListener != null)
            lifecycleListener.onToggle(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            webView.onEvent(hidden ? JsEventManager.Event.DISAPPEAR : JsEventManager.Event.APPEAR, null);
        }
        if (hidden == false) {
            ActivityHelper.setStatusBarColorResWithMode(getActivity(), R.color.transparent, false);
        }

        // A tab shown for the first time, or shown again after a failed load, loads its page now.
        if (!hidden && !pageLoaded)
            loadPage();
        // When a hidden tribe tab holds a page whose version differs from the stored hybrid item's
        // version, the page is loaded again so the newer package is ready when the tab is shown; a
        // stored version of -1 skips this.
        if (TeamPrefs.isTribeAppType()&&hidden&&pageHandler!=null&&pageHandler.getCurrentPage()!=null){
            HybridSpItem spItem=TeamPrefs.getHybridAppItem("10705");
            if(spItem.version!=-1&&spItem.version!=pageHandler.getCurrentPage().getVersion())
                loadPage();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AldemexFellowFragment.class.getName(), isVisible());
        super.onPause();
        // firstResume keeps the first pause and resume from sending DISAPPEAR or APPEAR; hidden
        // fragments send nothing here because onHiddenChanged already reported the change.
        if (!isHidden() && webView != null && firstResume == false) {
            webView.onEvent(JsEventManager.Event.DISAPPEAR, null);
        }
        // The controller is turned off on every pause and again in onDestroy.
        if (lifecycleListener != null)
            lifecycleListener.onToggle(false);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment");
        super.onResume();
        if (!isHidden() && webView != null && firstResume == false) {
            webView.onEvent(JsEventManager.Event.APPEAR, null);
        }
        if (!pageLoaded)
            loadPage();
        // Cleared after the APPEAR check so only later resumes notify the page.
        firstResume = false;
        NBSFragmentSession.fragmentSessionResumeEnd(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AldemexFellowFragment.class.getName(), "com.melvenix.android.ui.fragment.AldemexFellowFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.initWebView(getActivity(), this, titleBarListener, webViewController, loadErrorListener, refreshStateListener, lifecycleListener, titleMenuController);
        webView.setLongPressSavePicEnable(true);
        // Every bridge API name known to JsBridgeManager is announced to the page once, after
        // initWebView has bound the callbacks.
        for (String key : JsBridgeManager.getInstance().getApiOperations().keySet()) {
            webView.getWebView().notifyEvent(key);
        }
        // The four storage operations get the same app id, so they all work in one storage scope.
        webView.registerCallback(StorageGetOperation.class, appIdProvider);
        webView.registerCallback(StorageSetOperation.class, appIdProvider);
        webView.registerCallback(StorageRemoveOperation.class, appIdProvider);
        webView.registerCallback(StorageExistsOperation.class, appIdProvider);
        webView.registerCallback(CloudOfficeOperation.class, webViewController);
        // Registration here is paired with unregistration in onDetach.
        if (!EventBus.getDefault().isRegistered(AldemexFellowFragment.this))
            EventBus.getDefault().register(AldemexFellowFragment.this);
    }

    @Override
    public void showTitle(String title) {
        if (titleBar != null)
            titleBar.setTitle(title);
    }

    @Override
    public void setProgress(int newProgress) {
        // Tribe apps never show the progress bar; otherwise it is visible for values from 0 to 99
        // and hidden for 100 or anything out of range.
        if(TeamPrefs.isTribeAppType())
            return ;
        progressBar.setVisibility(View.VISIBLE);
        if (newProgress >= 0 && newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AldemexFellowFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AldemexFellowFragment.class.getName());
    }

    private Bitmap decodeIconBitmap(String iconInfo) {
        // Decodes a standard Base64 string into image bytes and then into a bitmap for the title
        // bar buttons.
        byte[] imageBytes = Base64.decode(iconInfo, Base64.DEFAULT);
        return BitmapDecoder.decode(imageBytes);
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.common_titlebar);
        // The height of 0 is given so applyStatusBarHeight can set the title bar size for the
        // status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyStatusBarHeight(params);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                CommonUtils.handleThrottledClick(v, 300, new CommonUtils.OptionActionListener() {
                    @Override
                    public void onActionPerformed(View view, int clickCount) {
                        // handleThrottledClick groups clicks within 300 ms; more than one click
                        // counts as a double click and goes to the page as TITLE_DOUBLE_CLICK,
                        // while a single click toggles the top menu.
                        if (clickCount > 1) {
                            if (webView != null) {
                                JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
                            }
                        } else {
                            titleMenuController.onClose();
                        }
                    }

                    @Override
                    public void onActionCancelled(View view, int clickCount) {

                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping the title icon closes the whole hosting activity, not just this tab.
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initWebView(View view) {
        webView = view.findViewById(R.id.wv_simple_webview);
        progressBar = view.findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.GONE);
        errorLayout = view.findViewById(R.id.layout_refresh);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                errorLayout.setVisibility(View.GONE);
                loadPage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first successful load there is no page to reload, so the full load
                // path runs instead.
                if (!pageLoaded) {
                    loadPage();
                } else {
                    webView.reload();
                }
                Message message = Message.obtain();

                message.what = 0;
                // Replaces any earlier timeout so repeated swipes keep a single pending stop
                // message. The spinner then stops after 3000 ms even if onPageFinished never
                // arrives.
                handler.removeMessages(0);
                //3s之后如果没有关闭刷新小圈圈，// 那么就默认页面刷新已经完成，不能让它一直转圈
                handler.sendMessageDelayed(message, 3000);
            }
        });
        webView.requestFocus();
        refreshLayout.setColorSchemeResources(R.color.green, R.color.gray, R.color.blue, R.color.fc6);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        // Registered on the hosting activity; it is unregistered in onDestroy, which must stay
        // paired with this call.
        getActivity().registerReceiver(networkReceiver, filter);
        KeyboardVisibilityObserver.getInstance().observeKeyboard(getActivity().getWindow().getDecorView(), new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardStable() {
                Activity activity = getActivity();
                // The activity's root view is hidden while the keyboard is shown and made visible
                // again when the keyboard hides or settles, only when the activity is a
                // HomeMainFragmentActivity holding a platform WebView with that id.
                if(activity != null && WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))
                        &&HomeMainFragmentActivity.class.isInstance(activity)) {

                    View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                    if(rootView != null) rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardHidden() {
                KeyboardEventData keyboardEventData = new KeyboardEventData();
                // visible is 0 with height 0 for a hidden keyboard and 1 with the measured height
                // when shown.
                keyboardEventData.visible = 0;
                keyboardEventData.height = 0;
                keyboardEventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                keyboardEventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());

                // Keyboard changes reach the page only while this tab is visible, the activity is
                // active and the web view exists; screen sizes are filled in even when nothing is
                // sent.
                if (getActivity() != null && !isHidden() && MessageTextUtils.isActivityActive(getActivity()) && webView != null && webView.getWebView() != null) {
                    keyboardEventData.webViewWidth = webView.getWidth();
                    keyboardEventData.webViewHeight = webView.getHeight();
                    //app放在后台不处理
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, keyboardEventData);
                }

                Activity activity = getActivity();
                if(activity != null && WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))
                        && HomeMainFragmentActivity.class.isInstance(activity)) {
                    View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                    if(rootView != null) rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                KeyboardEventData keyboardEventData = new KeyboardEventData();
                keyboardEventData.visible = 1;
                keyboardEventData.height = keyboardHeight;
                keyboardEventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getAppContext());
                keyboardEventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext());

                //app放在后台不处理
                if(!isHidden() && getActivity() != null && MessageTextUtils.isActivityActive(getActivity()) && webView != null && webView.getWebView() != null) {
                    keyboardEventData.webViewWidth = webView.getWidth();
                    keyboardEventData.webViewHeight = webView.getHeight();
                    JsEventManager.getInstance().onEvent(webView.getWebView(), JsEventManager.Event.KEYBOARD_CHANGE, keyboardEventData);
                }

                Activity activity = getActivity();
                if(activity != null && WebView.class.isInstance(activity.findViewById(R.id.app_detaill_wv))
                        && HomeMainFragmentActivity.class.isInstance(activity)) {

                    View rootView = ((HomeMainFragmentActivity) activity).getRootView();
                    if(rootView != null) rootView.setVisibility(View.GONE);
                }
            }
        });

        if (webView != null) {
            // The device id is passed to the page as an "openToken:" script right after setup.
            webView.evaluateScript("openToken:" + EnvironmentHolder.getInstance().getDeviceId());
        }
    }

    private void loadPage() {
        // Clears the hourly remote-version timer before either branch, so repeated loads never
        // stack timers; only the prepareApp branch schedules it again.
        handler.removeMessages(1);
        // Two load paths: prepareApp on the same app id the storage calls use, with
        // ErrorRedirectPage receiving setup results; otherwise a network request for the page URL
        // under a different app id.
        if (TeamPrefs.isTribeAppType()&&!UserPrefs.isPersonalSpace()) {
            // The setup flow is created once and reused, so getCurrentPage keeps reporting the
            // last available item across reloads.
            if(pageHandler==null)
                pageHandler=new ErrorRedirectPage(webView.getWebView(),"");
            WebAppManager.getInstance().prepareApp("10705", pageHandler,true);
            DataReportStore.setHybrid(getActivity(), true); //模板包
            pageLoaded=true;
            // Starts the hourly remote-version refresh that the handler then keeps rescheduling
            // until onDestroy or the next loadPage removes it.
            AldemexFellowFragment.this.handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
        } else {
            // The loading dialog is shown only if none is showing, and both request callbacks
            // close it.
            if(!LoadingDialogManager.getInstance().isShowing())
                LoadingDialogManager.getInstance().showLoadingWithOptions(getContext(), "", true, true);
            LightAppURLReq lightAppReq = new LightAppURLReq(new Response.Callback2<LightAppURLReq.LightAppUrlInfo>() {
                @Override
                protected void onSuccess(LightAppURLReq.LightAppUrlInfo result) {
                    String link = result.getUrl();
                    String pbcolor = result.getTitlePbColor();
                    String bgcolor = result.getTitleBgColor();

                    // A blank URL becomes null, and the query parameter is added only to a
                    // non-empty link, with "&" when the link already has a query part and "?"
                    // otherwise.
                    if (StringUtils2.isBlank(link))
                        link = null;
                    if (!TextUtils.isEmpty("grayenv=true") && !TextUtils.isEmpty(link)) {
                        if (link.indexOf("?") > 0) {
                            link = link + "&grayenv=true";
                        } else {
                            link = link + "?grayenv=true";
                        }
                    }
                    // The flag is set before the URL loads, so a resume, unhide or swipe arriving
                    // while the page loads does not start a second request; a swipe after this
                    // point reloads the current page instead.
                    pageLoaded = true;                          //不管什么时候都要记录，防止重入
                    webView.loadUrl(link);
                    DataReportStore.setRequestPoint(getActivity(), System.currentTimeMillis() + "");
                    DataReportStore.setHybrid(getActivity(), false);
                    if (LoadingDialogManager.getInstance().isShowing())
                        LoadingDialogManager.getInstance().dismiss();

                    errorLayout.setVisibility(View.GONE);
                }

                @Override
                protected void onError(NetworkException error) {
                    if (LoadingDialogManager.getInstance().isShowing())
                        LoadingDialogManager.getInstance().dismiss();
                    // A failed URL request shows the error layout; tapping it hides the layout and
                    // calls loadPage again.
                    errorLayout.setVisibility(View.VISIBLE);
                }

            });
            lightAppReq.setMid(Me.get().open_eid);
            lightAppReq.setAppid("10171");
            if (!TextUtils.isEmpty(null)) {
                lightAppReq.setUrlParam(null);
            }

            NetworkManager.getInstance().submitRequest(lightAppReq);

        }
    }
    private void updateBadge(int newCount) {
        if (getActivity() == null) {
            return;
        }

        // The badge view is created once and bound to the title icon; later events only update its
        // count.
        if (badgeView == null) {
            QBadgeView qBadgeView = new QBadgeView(getActivity());
            qBadgeView.bindTarget(titleBar.getTitleIcon());
            qBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yzj_point_color));

            qBadgeView.setBadgeTextSize(4f, true);
            qBadgeView.setBadgeNumber(newCount);
            qBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            qBadgeView.setShowShadow(false);
            qBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState,
                              Badge badge,
                              View view) {
                }
            });
            badgeView = qBadgeView;
        } else {
            badgeView.setBadgeNumber(newCount);
        }
    }

    /**
     * Setup flow for the tribe path that records the last available app item and substitutes a
     * fixed page on code 500.
     */
    private class ErrorRedirectPage extends DefaultSetupFlow {

        private AppItem currentPage;

        public ErrorRedirectPage(@NonNull WebViewDelegate delegate, @NonNull String appID) {
            super(delegate, appID);
        }

        @Override
        public void onError(int reasonCode, String reason, AppItem defaultSetupRemoteUrl) {
            // On a server error, fall back to the default timeline page
            if (reasonCode == 500) {
                AppItem newItem = new RemoteItem();
                newItem.setFirstLoadUrlOverride("https://community.example/tribe/timeline/index.html");
                super.onError(reasonCode, reason, newItem);
            } else {
                super.onError(reasonCode, reason, defaultSetupRemoteUrl);
            }
        }

        @Override
        public void onAvailable(AppItem appItem) {
            super.onAvailable(appItem);
            // Recorded after the parent has handled the item; onHiddenChanged compares its version
            // to decide on a reload.
            currentPage = appItem;
        }

        public AppItem getCurrentPage() {
            return currentPage;
        }
    }
}
