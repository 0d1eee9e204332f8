/*
 * Hosts a light app inside a WebView-backed activity; subclasses finish it by supplying the layout
 * and view ids. onCreate reads a team preference to choose one of two web controllers. It hands
 * that controller the title bar, bar state and wake-lock controllers, and registers storage,
 * nav-bar-style and cloud-office callbacks on the web view. It then looks up the views and wires
 * their listeners. Page start and finish events drive the back and forward buttons, a touch-based
 * history list, the fallback title and an optional ResultCallback. Back navigation walks the web
 * history first and only then finishes the activity; permission and activity results are routed
 * back to a stored callback or the web controller.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.CodeMessageCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IntCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageExistsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.base.BaseWebHandler;
import com.dornemex.xuntong.lightapp.runtime.base.PageListener;
import com.dornemex.xuntong.lightapp.runtime.base.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.power.WakeLockController;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SoftKeyboardAssist;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.x5.LightAppWebViewController;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.smtt.sdk.WebView;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.assistant.AssistantCollector;
import app.portal.PortalHelper;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;
import app.store.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用轻应用Activity, 提供了WebView浏览器功能
 */

public abstract class LightAppActivity extends SwipeBackActivity {
    /**
     * Resolved once when the class loads, so the application context must already exist; the title
     * color is compared against both values to choose icon sets and the title bar style flag.
     */
    public static final int bgColor1 = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg1);
    public static final int bgColor2 = MelvenixApplication.getAppContext().getResources().getColor(R.color.bg2);
    protected String urlParams;
    protected String appId;
    protected String appName;
    /**
     * Created in onCreate; every listener and back path below uses it without a null check after
     * that.
     */
    public BaseWebHandler webController;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView closeButton;
    private RelativeLayout titleBarRoot;
    private ProgressBar progressBar;
    private View contentView;
    /**
     * Urls the user left by tapping inside the page, appended in onPageStarted; a url equal to the
     * last entry is not added again.
     */
    private List<String> historyUrls = new ArrayList<>();
    /**
     * Raised by every touch on the web view and cleared after the next page start that has a
     * hit-test result, so only touch-driven navigation is recorded.
     */
    private boolean touchedFlag = false;
    /**
     * Url of the last finished page; it is what gets pushed to historyUrls when the next
     * touch-driven page starts.
     */
    private String currentUrl;
    /**
     * Also read by titleBarController.setRightText, which updates the bar only while this is
     * non-null and not "null".
     */
    public String title;
    /**
     * Time in milliseconds of the first back press in the double-press exit check.
     */
    private long lastBackPressTime;
    public boolean isFullScreen;
    /**
     * Receives onSuccess with each started url and onFailure with each finished url.
     */
    private ResultCallback pageListener;
    protected View lastDayLayout;
    protected View refreshLayout;
    /**
     * -1 marks the color as not yet read; getTitleBgColor fills it from the intent and
     * applyTitleBarStyle overwrites it.
     */
    public int titleBgColor = -1;
    /**
     * Only one pending permission callback is kept; a second request before the result arrives
     * replaces the first.
     */
    private PermissionCallback permissionRequest = null;

    /**
     * Handed to the four storage operations in onCreate; it returns appId at the time it is asked,
     * so a later change to appId is seen.
     */
    private ValueProvider titleProvider = new ValueProvider() {
        @Override
        public String getValue() {
            return appId;
        }
    };
    /**
     * Set in onCreate from TeamPrefs; true selects LightAppWebViewController and the
     * com.tencent.smtt.sdk WebView listener, false selects LightAppWebView and the android.webkit
     * listener.
     */
    private boolean useSystemWebView = false;

    /**
     * Allows sharing when the person named by the p query parameter is a public account that can
     * share, or when appId appears in the comma-separated list from UserPrefs; otherwise it shows
     * a toast and returns false. Example: with the list "101,202" and appId "202", the loop
     * matches the second entry and returns true.
     */
    private boolean checkShareAllowed() {
        String socialShareAppIds;
        boolean managerAvaliable = false, appAvaliable = false;
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(urlParams)) {
            Map<String, String> map = UrlUtils.parseQuery(urlParams);
            params.putAll(map);
        }
        if (params.containsKey("p")) {
            PersonDetail person = PersonCacheDao2.getInstance().getByPersonId((String) params.get("p"));
            if (person != null && person.isPublicAccount() && person.isCanShare("")) {
                managerAvaliable = true;
            }
        }
        String partnerId = params.containsKey("appid") ? (String) params.get("appid") : "";
        if (TextUtils.isEmpty(partnerId) && params.containsKey("client_id")) {
            partnerId = (String) params.get("client_id");
        }
        if (!TextUtils.isEmpty(appId)) {
            socialShareAppIds = UserPrefs.getInstance().getSocialShareAppIds();
            // Exact match only: an entry with a space after the comma, such as " 202", does not
            // equal "202".
            String[] apps = socialShareAppIds.split(",");
            for (String app : apps) {
                if (app.equals(appId)) {
                    appAvaliable = true;
                    break;
                }
            }
        }
        if (!appAvaliable && !managerAvaliable) {
            ToastUtils2.showLongToast(this, getString(R.string.open_browser_share_limit));
            return false;
        }
        return true;
    }

    protected String stripTicketParam(String url) {
        if (url == null)
            return "";
        int ticketIndex = url.lastIndexOf("ticket=");
        if (ticketIndex > 0) {
            url = url.substring(0, ticketIndex - 1);
        }
        return url;
    }

    /**
     * Mirrors the controller's history into the buttons: back stays visible but is disabled with
     * its disabled icon, while forward is hidden entirely when there is nothing ahead. Called
     * after each page finish and after each button navigation.
     */
    private void updateNavButtons() {
        if (backButton != null)
            if (webController.canGoBack()) {
                backButton.setImageResource(R.drawable.selector_common_btn_back);
                backButton.setEnabled(true);
            } else {
                backButton.setImageResource(R.drawable.common_btn_back_disable);
                backButton.setEnabled(false);
            }
        if (forwardButton != null)
            if (webController.canGoForward()) {
                forwardButton.setImageResource(R.drawable.selector_common_btn_ahead);
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.GONE);
            }
    }

    /**
     * 为视图控件设置事件监听
     */
    private void bindListeners() {
        // 后退
        if (backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Enter and exit calls bracket each click handler for the instrumentation
                    // library.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // 历史记录中返回
                    if (webController.canGoBack()) {
                        webController.goBack();
                        // The buttons refresh right away instead of waiting for onPageFinished.
                        updateNavButtons();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        // 前进
        if (forwardButton != null)
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // 历史记录中前进
                    if (webController.canGoForward()) {
                        webController.goForward();
                        updateNavButtons();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        // 关闭
        if (closeButton != null)
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    webController.close();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        // Both branches install the same logic; only the WebView type differs, matching the
        // controller created in onCreate.
        if (useSystemWebView) {
            webController.setPageListener(new PageListener<WebView>() {
                // 标记WebView中产生的事件，用于区分直接导航到新页面事件

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // pageListener is read at event time, so setPageListener can still be called
                    // after bindListeners.
                    if (pageListener != null)
                        pageListener.onSuccess(url);
                    // If getHitTestResult throws, hr stays null and type is 0, so the start is not
                    // recorded as a tap. Example: currentUrl is A and the user taps a link to B;
                    // the start of B sees touchedFlag true and a nonzero type, pushes A and clears
                    // the flag, then onPageFinished sets currentUrl to B.
                    WebView.HitTestResult hr = null;
                    try {
                        hr = view.getHitTestResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int type = hr != null ? hr.getType() : 0;
                    // A touch with a type 0 hit result keeps touchedFlag raised, so a later page
                    // start can still be counted against it.
                    if (touchedFlag && type > 0) {
                        if (hr != null) {
                            if (currentUrl != null && (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(currentUrl))) {
                                historyUrls.add(currentUrl);
                            }
                        }
                        touchedFlag = false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (pageListener != null)
                        pageListener.onFailure(url);
                    // Runs before currentUrl is updated; the buttons read only the controller, not
                    // these fields.
                    updateNavButtons();

                    LightAppActivity.this.currentUrl = url;
                    // 如果上个页面没有设置title，这里会试图自动从html获取
                    if (TextUtils.isEmpty(title)) {
                        title = view.getTitle();
                        if (TextUtils.isEmpty(title))
                            title = AppUtils.getString2(R.string.light_app_1);
                    }
                }
            });
        } else {
            // Same steps as the branch above, for android.webkit.WebView.
            webController.setPageListener(new PageListener<android.webkit.WebView>() {
                // 标记WebView中产生的事件，用于区分直接导航到新页面事件

                @Override
                public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                    if (pageListener != null)
                        pageListener.onSuccess(url);
                    android.webkit.WebView.HitTestResult hr = null;
                    try {
                        hr = view.getHitTestResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int type = hr != null ? hr.getType() : 0;
                    if (touchedFlag && type > 0) {
                        if (hr != null) {
                            if (currentUrl != null && (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(currentUrl))) {
                                historyUrls.add(currentUrl);
                            }
                        }
                        touchedFlag = false;
                    }
                }

                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    if (pageListener != null)
                        pageListener.onFailure(url);
                    updateNavButtons();

                    LightAppActivity.this.currentUrl = url;
                    // 如果上个页面没有设置title，这里会试图自动从html获取
                    if (TextUtils.isEmpty(title)) {
                        title = view.getTitle();
                        if (TextUtils.isEmpty(title))
                            title = AppUtils.getString2(R.string.light_app_1);
                    }
                }
            });
        }

        // Returning false leaves the touch unconsumed, so the web view still scrolls and clicks;
        // the listener only raises touchedFlag.
        webController.setTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchedFlag = true;
                return false;
            }
        });
        // refreshLayout is used without a null check, so every layout must contain layout_refresh;
        // a tap on it just hides it.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                refreshLayout.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Picks the default more icon when the title color is bgColor1 or bgColor2, and white more and
     * close icons otherwise, then rebuilds the pop-up menu. LinkedHashMap keeps insertion order,
     * so the menu reads refresh, forward (only with a valid portal session), share; every value
     * passed is null.
     */
    public void refreshTitleBarMenu() {
        if (getTitleBgColor() == bgColor1 || getTitleBgColor() == bgColor2) {
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            this.titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
            this.titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close_white);
        }
        // 添加默认的标题栏菜单项
        LinkedHashMap<Integer, Integer> menuItems = new LinkedHashMap<>();
        menuItems.put(R.string.webview_refresh, null);

        if (PortalHelper.hasValidSession())
            menuItems.put(R.string.webview_foward, null);

        menuItems.put(R.string.webview_share, null);

        this.titleBar.getPopUpWindow().showWithIcons(this, menuItems, null);
    }

    /** switchSwipeBack: lets the page turn the swipe-to-close gesture on or off. */
    public void setAppOptionOpen(boolean open) {
        setSwipeBackEnable(open);
    }

    public abstract void initViews();

    public abstract void initExtras();

    /**
     * Both this and getLayoutId receive the useSystemWebView choice; the type goes to
     * dispatchAction and the layout to setContentView in onCreate, so the two must agree.
     */
    public abstract int getWebViewType(boolean useSystemWebView);

    /**
     * The id getters are resolved with findViewById after setContentView. Back, forward, close and
     * the title bar root are null-checked where used, but the content view and progress bar are
     * used without a check.
     */
    public abstract int getContentViewId();

    public abstract int getProgressBarId();

    public abstract int getForwardButtonId();

    public abstract int getBackButtonId();

    public abstract int getCloseButtonId();

    public abstract int getProgressColor();

    public abstract int getLayoutId(boolean useSystemWebView);

    public abstract int getTitleBarRootId();

    /**
     * Empty here; indexCallback calls it with true before applying a nav bar style, so a subclass
     * can react.
     */
    public void setTitleBarOverlay(boolean overlay) {}

    /**
     * Example: the extra "#3366FF" is parsed once and cached, and a missing or unparsable extra
     * yields bgColor1. A parsed opaque white is -1, the same as the unset marker, so that color is
     * parsed again on every call.
     */
    protected int getTitleBgColor() {
        if (titleBgColor != -1)
            return titleBgColor;
        return titleBgColor = parseTitleColor(getIntent().getStringExtra("titleBgcolor"));
    }

    /**
     * Passed to dispatchAction. getTitle answers with appId, setVisible goes to
     * setTitleBarOverlayCompat, setEnabled records isFullScreen, and setTitle stores into pageTag
     * rather than into the bar.
     */
    private BarStateController barStateController = new BarStateController() {
        @Override
        public String getTitle() {
            return appId;
        }

        @Override
        public void setVisible(boolean visible) {
            setTitleBarOverlayCompat(visible);
        }

        @Override
        public void setEnabled(boolean enabled) {
            isFullScreen = enabled;
        }

        @Override
        public void setTitle(String title) {
            pageTag = title;
        }
    };

    /**
     * Toggled off with onToggle(false) in both onPause and onDestroy.
     */
    private WakeLockController sessionManager = new WakeLockController();
    protected String pageTag = "";

    /**
     * Lets the web layer drive the title bar; handed over through dispatchAction in onCreate.
     */
    private TitleBarController titleBarController = new TitleBarController() {
        @Override
        public void setRightText(String text) {
            if (getTitleBar() != null) {
                // The text becomes the top title, but the check is on the activity's title field
                // rather than on text, so the call is ignored while title is null or "null".
                if (title != null && !"null".equalsIgnoreCase(title)) {
                    getTitleBar().setTopTitle(text);
                }
            }

        }

        @Override
        public void setEnabled(boolean enabled) {
            // The close button changes only while the bar is visible; otherwise the call has no
            // effect.
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                titleBar.setBtnClose(enabled ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setCurrentIndex(int index) {
            // The index is applied as a View visibility constant, so callers pass VISIBLE,
            // INVISIBLE or GONE.
            if (titleBarRoot != null)
                titleBarRoot.setVisibility(index);
        }

        @Override
        public int getCurrentIndex() {
            // Returns the title background color, which showLoading uses to paint the padding
            // view.
            return getTitleBgColor();
        }

        @Override
        public void showLoading() {
            // With the bar hidden on API 23+, the padding view takes the title color and collapses
            // to zero height; it is looked up without a null check here. With the bar shown, only
            // a FrameLayout padding view has its padding cleared.
            if (titleBar == null || titleBar.getVisibility() == View.GONE) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    View paddingView = findViewById(R.id.v_title_padding);

                    paddingView.setBackgroundColor(getCurrentIndex());

                    ViewGroup.LayoutParams lp = paddingView.getLayoutParams();
                    if (lp == null) {
                        // A view without layout params gets match-parent width before its height
                        // is forced to 0.
                        lp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    lp.height = 0;
                    paddingView.setLayoutParams(lp);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    View paddingView = findViewById(R.id.v_title_padding);
                    if (paddingView != null && paddingView instanceof FrameLayout) {
                        paddingView.setPadding(0, 0, 0, 0);
                    }
                }
            }

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public void onRefresh() {
            // Rebuilds the icons and menu so they follow a changed title color.
            refreshTitleBarMenu();
        }
    };

    /**
     * Registered for ChangeNavBarStyleOperation; the style number goes to applyTitleBarStyle,
     * where 0 selects the transparent branch and any other value the common background.
     */
    private IntCallback indexCallback = new IntCallback() {
        @Override
        public void onIndexSelected(int style) {
            setTitleBarOverlay(true);
            applyTitleBarStyle(style);
        }
    };

    /**
     * The title bar gets the title color, with the flag true when that color is bgColor1 or
     * bgColor2. The third layer (index 2) of the progress drawable is replaced by a left-anchored
     * horizontal ClipDrawable in the subclass color, so it fills from the left by level; the
     * drawable must be a LayerDrawable with at least three layers, or getId throws.
     */
    protected void applyProgressStyle() {
        boolean isDark = getTitleBgColor() == bgColor1 || getTitleBgColor() == bgColor2;
        titleBar.setTitleBackgroundColorAndStyle(getTitleBgColor(), isDark,
                true, false);
        LayerDrawable progressDrawable = (LayerDrawable) progressBar
                .getProgressDrawable();
        progressDrawable.setDrawableByLayerId(progressDrawable.getId(2),
                new ClipDrawable(new ColorDrawable(getProgressColor()),
                        Gravity.LEFT, ClipDrawable.HORIZONTAL));
    }


    /**
     * 处理返回键，如果历史记录中还有页面则返回
     */
    public boolean handleBackPress() {
        // Scrolling is re-enabled first; while a custom view is showing, the press is consumed
        // without navigating.
        if (webController.canGoBack()) {
            webController.setScrollable(true);
            if (webController.isShowingCustomView())
                return true;
            webController.goBack();
            return true;
        }
        // Double-press exit when AppPrefs.isIdmLoginUser() is true: a second press within 2000 ms
        // finishes. Example: presses at 10000 and 11500 ms differ by 1500, so the app finishes;
        // presses at 10000 and 12500 differ by 2500, so the second shows the toast again and
        // becomes the new start time.
        if (AppPrefs.isIdmLoginUser()) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastBackPressTime < 2000) {
                AssistantCollector.getInstance().reportAppSuccess();
                finish();
                // Returns false after finishing and true when the press was consumed.
                return false;
            } else {
                lastBackPressTime = nowTime;
                ToastUtils2.showShortToast(this, "再按一次退出应用");
                return true;
            }
        } else {
            // Other users leave on the first press, with success reported before finishing.
            AssistantCollector.getInstance().reportAppSuccess();
            finish();
            return false;
        }


    }

    /**
     * Example: 40 shows the bar at 40, while 100 or any negative value hides it, so a finished
     * load leaves no bar behind.
     */
    public void updateProgress(int newProgress) {
        progressBar.setVisibility(View.VISIBLE);
        if (newProgress >= 0 && newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setTopTitle(String title) {
        if (titleBar != null) {
            // Null, empty and the literal text "null" in any case are ignored and the previous
            // title stays; the title field is not changed.
            if (!"null".equalsIgnoreCase(title) && !TextUtils.isEmpty(title)) {
                titleBar.setTopTitle(title);
            }
        }
    }

    public void openInBrowser() {
        try {
            // Returns with no further toast, because checkShareAllowed has already shown one. Any
            // exception, such as no app handling ACTION_VIEW for the url, shows toast_85 instead.
            if (!checkShareAllowed())
                return;
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(stripTicketParam(webController.getUrl())));
            startActivity(it);
        } catch (Exception e) {
            ToastUtils2.showShortToast(this, getString(R.string.toast_85));
        }

    }

    @Override
    public void requestPermissionsWithCallback(int requestCode, @NonNull PermissionCallback callback, @NonNull String... permissions) {
        // When every permission is already held, the callback runs at once with all requested
        // permissions in order; otherwise the result arrives later through
        // onRequestPermissionsResult, which uses the callback stored here.
        permissionRequest = callback;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                list.add(permissions[i]);
            }
            callback.onPermissionsGranted(requestCode, list);
        } else {
            PermissionHelper.requestPermissions3(this, requestCode, permissions);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws on others; the exception is
     * printed and bgColor1 is kept.
     */
    protected int parseTitleColor(String color) {
        int result = bgColor1;
        if (color == null)
            return result;
        try {
            result = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public void recordVideo(final boolean frontCamera, final int requestCode) {
        // Asks for CAMERA and RECORD_AUDIO through PermissionManager2 and starts the capture
        // intent with the same requestCode only on success; the result comes back in
        // onActivityResult and is forwarded to the web controller. Denial does nothing, and a
        // failed launch is only printed.
        PermissionManager2 pm = PermissionManager2.getInstance();
        pm.requestPermissions(this, requestCode, new PermissionManager2.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent it;
                try {
                    it = new Intent("android.media.action.VIDEO_CAPTURE");
                    it.putExtra("android.intent.extra.videoQuality", 1);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (frontCamera)
                        it.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    startActivityForResult(it, requestCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void setPageListener(ResultCallback pageListener) {
        // Only stored here; the page listeners from bindListeners read it on each page event.
        this.pageListener = pageListener;
    }

    protected void applyTitleBarStyle(int style) {
        // The status bar padding, light status flag and close icon change for every style; colors
        // and titleBgColor change only when titlebar_root_ll exists. Overwriting titleBgColor
        // makes later getTitleBgColor, refreshTitleBarMenu and showLoading use the new color
        // instead of the intent extra.
        View titlebarRootLl = findViewById(R.id.titlebar_root_ll);
        // contentView must be non-null here; with fitsSystemWindows off, the title bar gets the
        // status bar height as top padding on API 23+.
        contentView.setFitsSystemWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleBar.setPadding(0, ActivityHelper.getStatusBarHeight(this), 0, 0);
        }
        ActivityHelper.setLightStatusBarFlag(this);
        Drawable leftIcon = getResources().getDrawable(style == 0 ? R.drawable.selector_nav_btn_close_white : R.drawable.selector_nav_btn_close);
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(leftIcon, null, null, null);
        if (titlebarRootLl != null) {
            if (style == 0) {
                ActivityHelper.setStatusBarColorRes(this, R.color.transparent);
                titlebarRootLl.setBackgroundResource(R.color.transparent);
                titleBgColor = getResources().getColor(R.color.transparent);
                titleBar.setTopTextColor(R.color.fc6);
                titleBar.setRightBtnTextColor(R.color.fc6);
                titleBar.setLeftBtnTextColor(R.color.fc6);
                titleBar.setBtnStyleLight(true);
            } else {
                ActivityHelper.setLightStatusBarFlag(this);
                ActivityHelper.setStatusBarColorRes(this, R.color.fc6);

                titleBar.setTopTextColor(R.color.fc1);
                titleBar.setRightBtnTextColor(R.color.fc1);
                titleBar.setLeftBtnTextColor(R.color.fc1);

                titlebarRootLl.setBackgroundResource(R.color.titlebar_common_background);

                titleBgColor = getResources().getColor(R.color.titlebar_common_background);
                titleBar.setBtnStyleDark(true);
            }
        }
    }

    @Override
    protected void initStatusBar() {
        // Runs the base status bar setup, then colors the title bar and progress layer;
        // progressBar and titleBar must already be set.
        super.initStatusBar();
        applyProgressStyle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results such as the recorded video go to the web controller when it exists.
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag from handleBackPress is dropped; finishing happens inside it.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because it picks both the layout and the controller class.
        useSystemWebView = TeamPrefs.isAppCenterSupported();
        setContentView(getLayoutId(useSystemWebView));
        if (useSystemWebView)
            webController = new LightAppWebViewController(this);
        else
            webController = new LightAppWebView(this);
        SoftKeyboardAssist.assistActivity(this);
        contentView = findViewById(getContentViewId());
        // The three controllers are handed over here, before the views below are looked up.
        webController.dispatchAction(getWebViewType(useSystemWebView), this, titleBarController, sessionManager, barStateController);
        webController.setStateListener(new CodeMessageCallback() {
            @Override
            public void onFailed(int code, String message) {
                Log.e("LightAppActivity", "onReceivedError" + " errorCode=" + code + " failingUrl=" + message);
            }
        });
        // Callbacks are registered only when the web view is a WebViewDelegate; the storage
        // operations all share titleProvider, and CloudOfficeOperation is wired only when the
        // subclass implements WebViewController.
        if (webController.getWebView() != null && webController.getWebView() instanceof WebViewDelegate) {
            WebViewDelegate logWebView = (WebViewDelegate) webController.getWebView();
            logWebView.registerCallback(StorageGetOperation.class, titleProvider);
            logWebView.registerCallback(StorageSetOperation.class, titleProvider);
            logWebView.registerCallback(StorageRemoveOperation.class, titleProvider);
            logWebView.registerCallback(StorageExistsOperation.class, titleProvider);
            logWebView.registerCallback(ChangeNavBarStyleOperation.class, indexCallback);
            if (this instanceof WebViewController) {
                logWebView.registerCallback(CloudOfficeOperation.class, (WebViewController) this);
            }
        }
        titleBarRoot = (RelativeLayout) findViewById(getTitleBarRootId());
        backButton = (ImageView) findViewById(getBackButtonId());
        forwardButton = (ImageView) findViewById(getForwardButtonId());
        closeButton = (ImageView) findViewById(getCloseButtonId());
        progressBar = (ProgressBar) findViewById(getProgressBarId());
        lastDayLayout = findViewById(R.id.fl_last_day);
        // bindListeners runs after these lookups because it attaches listeners to the found views
        // and dereferences refreshLayout.
        refreshLayout = findViewById(R.id.layout_refresh);

        // 为视图绑定事件监听
        bindListeners();

        // Started once per activity instance; reportAppSuccess is sent from the back paths.
        AssistantCollector.getInstance().startAppCollection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Web history is cleared after the base teardown, and the controller is toggled off as in
        // onPause.
        webController.clearHistory();
        if (sessionManager != null)
            sessionManager.onToggle(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && webController.canGoBack()) {
            // Mirrors the first branch of handleBackPress: the key is consumed while the web view
            // can go back.
            webController.setScrollable(true);
            if (webController.isShowingCustomView())
                return true;
            webController.goBack();
            return true;
        }
        // Other back keys are reported and passed to super without the double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            AssistantCollector.getInstance().reportAppSuccess();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sessionManager != null)
            sessionManager.onToggle(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored callback gets the result once and is then cleared, whether or not one was
        // stored.
        if (permissionRequest != null) {
            PermissionHelper.dispatchResult(requestCode, permissions, grantResults, permissionRequest);
        }
        permissionRequest = null;
    }

}
