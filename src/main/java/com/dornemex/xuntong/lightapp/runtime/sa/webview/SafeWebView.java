/*
 * An Android WebView locked down for embedded light apps and wired to a JavaScript bridge runtime.
 * The constructors configure nothing; init(activity, args) applies the settings and builds the
 * chrome and page clients. It points both clients at one JsBridgeDispatcher backed by a private
 * thread pool, shares the callback map with the chrome client, and exposes an AndroidInterface
 * object to pages. A long press on an image or link opens an action dialog, and QR decodes of the
 * screen and of the downloaded image can re-show that dialog with a scan entry added. onDestroy
 * releases the clients, then the pool, then the native view.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.ViewUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.SystemWebChromeClient;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.SaWebViewClient;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;
import app.scan.ScanResult2;
import e.k.a.task.TaskManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.io.FilenameUtils;

public class SafeWebView extends WebView implements WebViewDelegate {

    private SaWebViewClient webViewClient;
    private SystemWebChromeClient chromeClient;
    private WebUiCallback webUiCallback;
    /**
     * Passed to SaWebViewClient through init's argument array. When it fires onReady, it switches
     * off the wide-viewport mode that setupWebSettings turns on.
     */
    private SimpleCallback wideViewResetCallback = new SimpleCallback() {
        @Override
        public void onReady() {
            getSettings().setUseWideViewPort(false);
        }
    };
    private Activity activity;
    private AlertDialog dialog;
    /**
     * One core thread, a maximum of twice the CPU count plus one, and idle extra threads ending
     * after 60 seconds. The 128 is only the starting capacity of the priority queue.
     */
    private ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1,
            Runtime.getRuntime().availableProcessors() * 2 + 1,
            60,
            TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(128),
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger();

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // A shared counter numbers the threads WebViewThreadPool#0, #1 and so on.
                    return new Thread(r, "WebViewThreadPool#" + counter.getAndIncrement());
                }
            });
    /**
     * Bridge dispatcher whose work runs on threadPool. init gives it to the chrome client and
     * installs it as the page client's URL interceptor, and notifyEvent registers names on it.
     */
    private JsBridgeDispatcher jsCallJava = new JsBridgeDispatcher(threadPool);

    /**
     * Keyed by class, so registering a second callback of the same class replaces the first. init
     * hands this same synchronized instance to the chrome client, so registrations made after init
     * are visible there.
     */
    private Map<Class, Object> callbacks = Collections.synchronizedMap(new HashedMap());

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies args and puts arg at the end: appendArg(c, a, b) gives [a, b, c], and an empty args
     * gives [c].
     */
    private Object[] appendArg(Object arg, Object... args) {
        Object[] arr = new Object[args.length + 1];
        for (int i = 0; i < args.length; i++) {
            arr[i] = args[i];
        }
        arr[args.length] = arg;
        return arr;
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            NBSActionInstrumentation.onLongClickEventEnter(v, this);
            WebView mWebView = (WebView) v;
            // For image and link hits the hit-test extra is the URL; other hit types reach
            // showLongPressMenu's default branch and show nothing.
            showLongPressMenu(mWebView.getHitTestResult().getType(), mWebView.getHitTestResult().getExtra());
            NBSActionInstrumentation.onLongClickEventExit();
            // Returning false leaves the long click unconsumed, so the WebView's own handling
            // still runs.
            return false;
        }
    };
    /**
     * 识别出的二维码内容
     */
    String qrCodeUrl;

    /**
     * 扫码
     */
    private void scanQrCode() {
        // There is nothing to scan until a QR decode has stored text, so a null or empty value
        // returns without any UI.
        if (StringUtils2.isEmpty(qrCodeUrl)) {
            return;
        }
        // Hands the decoded text to the scan module. A successful result needs no handling here;
        // only an error shows a toast.
        QrScanFactory.createQrFromText(activity, qrCodeUrl)
                .subscribe(new ScanObserver() {
                    @Override
                    public void onResult(int tag, Object obj) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtils2.showShortToast(activity, EContactApplication.getInstance().getString(R.string.toast_70));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 长按处理
     *
     * @param type 类型判断
     * @param url  长按地址
     */
    private void showLongPressMenu(int type, final String url) {
        // Resource IDs of the entries in display order. For images this same list is shared with
        // both QR decoders, which may append to it.
        List<Integer> menuItems = new ArrayList<>();
        switch (type) {
            case WebView.HitTestResult.IMAGE_TYPE: {
                menuItems.add(R.string.webview_save_image);
                // The menu appears at once with only the save entry. downloadAndShowMenu may later
                // replace it with a dialog that also lists the QR scan entry.
                showMenu(menuItems, url);
                downloadAndShowMenu(menuItems, url);
            }
            break;
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
                // Links get only a copy entry and no QR decoding.
                menuItems.add(R.string.webview_copy_link);
                showMenu(menuItems, url);
            }
            break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                showMenu(menuItems, url);
                downloadAndShowMenu(menuItems, url);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 开始下载并展示菜单
     *
     * @param menuItems 菜单列表
     * @param url       二维码链接或者二进制图片链接
     */
    private void downloadAndShowMenu(List<Integer> menuItems, String url) {
        // Starts two independent decodes: one of a bitmap of the current view, and one of the
        // image file once Glide has downloaded the URL. Either can add the QR entry, and the
        // contains check on each path stops it being added twice.
        recognizeQrCode(menuItems, url);
        // downloadOnly hands QrCodeImageTarget the downloaded file rather than a decoded bitmap.
        Glide.with(getActivity())
                .load(url)
                .downloadOnly(new QrCodeImageTarget(this, menuItems, url));
    }

    /**
     * 保存图片到相册
     */
    private void saveImage(String url, File imgFile) {
        // A null file leaves nothing to copy, so the method returns without a message.
        if (imgFile == null)
            return;
        // Without mounted external storage the copy cannot happen, so the user gets a toast
        // instead.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils2.showShortToast(activity, EContactApplication.getInstance().getString(R.string.toast_71));
            return;
        }
        String filename = url;
        // A name with no dot gets .jpg added: photo123 is saved as photo123.jpg, while pic.png is
        // kept as it is.
        if (filename != null && !filename.contains(".")) {
            filename += ".jpg";
        }
        final String finalFilename = filename;
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // These fields carry the target file and the copy result from the background step to
            // onSuccess.
            File targetFile;
            boolean saved;

            @Override
            public void doInBackground(Object o) throws AbsException {
                // The destination is DCIM/Camera under the external storage root, and an existing
                // file with the same name is overwritten.
                File dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);

                targetFile = new File(dstDir, finalFilename);
                saved = LocalFileUtils.copyFileWithOverwrite(imgFile.getAbsolutePath(), targetFile.getAbsolutePath(), true);
            }

            @Override
            public void onSuccess(Object o) {
                if (saved) {
                    ToastUtils2.showShortToast(EContactApplication.getInstance(),
                            String.format(EContactApplication.getInstance().getString(R.string.toast_72),
                                    targetFile.getAbsolutePath()));
                    // Only a successful copy is passed to the media scanner, which makes the file
                    // show up in the gallery.
                    ImageUtils.scanMediaFile(EContactApplication.getInstance(), targetFile);
                } else {
                    ToastUtils2.showShortToast(EContactApplication.getInstance(), EContactApplication.getInstance().getString(R.string.toast_73));
                }
            }

            @Override
            public void onError(Object o, AbsException e) {
                // A thrown exception and a false copy result end in the same failure toast.
                ToastUtils2.showShortToast(EContactApplication.getInstance(), EContactApplication.getInstance().getString(R.string.toast_73));

            }
        });
    }


    private void recognizeQrCode(List<Integer> menuItems, String imageUrl) {
        // Decodes a snapshot of the whole view rather than the pressed image, so a code visible
        // anywhere on screen can add the menu entry.
        QrScanFactory.createBitmapDecoder(ViewUtils.getViewBitmap(this), new ScanObserver() {
            @Override
            public void onResult(int tag, Object obj) {
                if (obj != null) {
                    // The other decode path has already added the entry, so the current menu is
                    // left as it is.
                    if (menuItems.contains(R.string.btn_dialog_qrcode)) {
                        return;
                    }
                    menuItems.add(R.string.btn_dialog_qrcode);
                    // Keeps the decoded text so that a later tap on the scan entry can pass it to
                    // scanQrCode.
                    qrCodeUrl = ((ScanResult2) obj).getText();
                    showMenu(menuItems, imageUrl);
                }
            }

            @Override
            public void onError(String errorMsg) {
                Logger.debug("onResultFail", "QRcodeImageF" + errorMsg);
            }

            @Override
            public void onCancel() {

            }
        })
                .decode();
    }

    /**
     * 展示菜单
     *
     * @param menuItems 当前菜单
     * @param url       地址
     */
    final void showMenu(final List<Integer> menuItems, final String url) {
        // Turns each resource ID into its string, so dialog positions match list indexes. The
        // click handler maps a position back through the same list.
        String[] lisText = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            lisText[i] = getResources().getString(menuItems.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(lisText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dispatches on the resource ID at the tapped position; both copy entries copy the
                // URL that was passed in.
                switch (menuItems.get(which)) {
                    case R.string.webview_copy_link:
                        MessageTextUtils.copyToClipboard(activity, url);
                        break;
                    case R.string.btn_dialog_qrcode:
                        scanQrCode();
                        break;
                    case R.string.webview_save_image: {
                        SigninEventTracker.trackZhugeEvent(activity, "h5longppictsave");
                        // Only the last path segment of the URL becomes the saved file's name;
                        // saveImage adds .jpg when that name has no dot.
                        final String filename = FilenameUtils.getName(url);
                        // The image is fetched again through Glide and copied out once the file is
                        // ready.
                        Glide.with(getActivity())
                                .load(url)
                                .downloadOnly(new CustomTarget<File>() {
                                    @Override
                                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                        saveImage(filename, resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                    break;
                    case R.string.webview_copy_image_url:
                        MessageTextUtils.copyToClipboard(activity, url);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only one menu is shown at a time: a re-show triggered by a QR decode dismisses the
        // previous dialog before opening the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.show();
    }

    @Override
    public void dispatchIntent(Context context, Intent intent) {
        // Does nothing until init has created the page client.
        if (webViewClient != null) {
            webViewClient.dispatchIntent(context, intent);
        }
    }

    @Override
    public void evaluateJavascript2(String js, ValueCallback<String> callback) {
        this.evaluateJavascript(js, callback);
    }

    @Override
    public Context getActivity() {
        return activity;
    }

    @Override
    public Map<Class, Object> getCallbacks() {
        return callbacks;
    }

    protected DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The view does not handle downloads itself; the URL is offered to any app that
                // can view it. NEW_TASK allows the start from a context that may not be an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can open the URL, the download is dropped after the trace is
                    // printed.
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public String getUserAgent() {
        return getSettings() != null ? getSettings().getUserAgentString() : null;
    }

    @Override
    public boolean isReady() {
        // The view is not ready while the page client is missing or disabled. In that case, if
        // there is history, it steps back a page and returns true; with no history it returns
        // false.
        boolean enabled = webViewClient != null && webViewClient.isEnabled();
        if (!enabled && canGoBack()) {
            goBack();
            return true;
        }
        return enabled;
    }

    @Override
    public void init(Activity activity, Object... args) {
        // The activity is stored first because dialogs, toasts and the clients built below all use
        // it.
        this.activity = activity;
        setBackgroundColor(getResources().getColor(R.color.bg1));
        WebSettings settings = getSettings();

        //for android > 3.0
        if (Build.VERSION.SDK_INT > 10) {
            settings.setDisplayZoomControls(false);
            // Removes these named JavaScript objects, which some platform versions inject, so
            // pages cannot reach them.
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // File-scheme access stays off. On API 16 and up, file URLs also cannot read other files
        // or other origins.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        //for android > 4.1
        if (Build.VERSION.SDK_INT > 16) {
            try {
                // Caught so that a WebView lacking this method keeps its default playback rule.
                settings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError e) {
            }
        }

        //for android >= 5.0
        if (Build.VERSION.SDK_INT >= 21) {
            // HTTPS pages may not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging is a process-wide static setting, so the last init to run decides
            // it for every WebView.
            if (TeamPrefs.isWebViewRemoteDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

        // load custom settings
        setupWebSettings();

        setDownloadListener(getDownloadListener());

        TextCallback textCallback = null;
        // Picks out optional callbacks by type, and the last one of each type wins. Other objects
        // are ignored here but still reach the page client through args.
        for (Object arg : args) {
            if (arg instanceof TextCallback) {
                textCallback = (TextCallback) arg;
            } else if (arg instanceof WebUiCallback) {
                this.webUiCallback = (WebUiCallback) arg;
            }
        }

        // 设置 Chrome 客户端
        chromeClient = new SystemWebChromeClient(activity, textCallback);
        // The chrome client reads callbacks added through registerCallback from this same map.
        chromeClient.setCallbackMap(callbacks);
        chromeClient.setJsCallJava(jsCallJava);
        setWebChromeClient(chromeClient);

        // 设置 Webview 客户端
        webViewClient = new SaWebViewClient(activity, this, appendArg(chromeClient, appendArg(wideViewResetCallback, args)));
        // The page client was built just above after the chrome client, because it takes args with
        // wideViewResetCallback and then chromeClient appended: for args [a] it gets [a,
        // wideViewResetCallback, chromeClient].
        webViewClient.setUrlInterceptor(jsCallJava);
        setWebViewClient(webViewClient);

        // 设置客户端之间的关系耦合, 这里主要处理 chromeClient 需要用到当前 webView 的 webViewClient 的情况
        chromeClient.setWebViewClient(webViewClient);

        // js 桥，防止大于 API 17 的版本无法识别 js 调用 native 逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Pages call AndroidInterface.call(data), which returns an empty string at once. The
            // call arrives on a bridge thread rather than the UI thread, so the work is posted to
            // the view, where the chrome client processes it. Below API 17 no object is added.
            addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String call(final String data) {
                    if (chromeClient != null) {
                        SafeWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                chromeClient.processJsBridge(SafeWebView.this, data);
                            }
                        });
                    }
                    return "";
                }
            }, "AndroidInterface");
        }
    }

    @Override
    public void registerCallback(Class clazz, Object callback) {
        // A second registration for the same class replaces the first.
        callbacks.put(clazz, callback);
    }

    @Override
    public void notifyEvent(String eventName) {
        if (jsCallJava != null) {
            jsCallJava.registerOperation(eventName);
        }
    }

    @Override
    public void execScript(String script) {
        if (getSettings() != null) {
            // Appends the text and a semicolon to the user agent: an agent ending in X with script
            // k=v becomes Xk=v;. Every call appends again, so the values build up.
            getSettings().setUserAgentString(getSettings().getUserAgentString() +script+";");
        }
    }

    @Override
    public void bindJsObject(Object obj) {
        // Only an AppItem is used, as the page client's app config; any other object is ignored.
        if (obj instanceof AppItem) {
            webViewClient.setAppConfig((AppItem) obj);
        }
    }

    @Override
    public InputStream openStream(String url) {
        // Returns the body of the page client's hybrid response for the URL, or null when there is
        // no response or init has not run.
        WebResourceResponse hybridResponse = interceptRequest(url);
        if (hybridResponse != null) {
            return hybridResponse.getData();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both clients receive every result, the page client first.
        if (webViewClient != null) {
            webViewClient.onActivityResult(requestCode, resultCode, data);
        }
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (webViewClient != null) {
            webViewClient.release();
        }
        if (chromeClient != null) {
            chromeClient.onDestroy();
        }
        // shutdown still runs queued bridge work but refuses anything new.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
        }

        // The view is detached from its parent before destroy, since the platform expects a
        // WebView to be out of the view tree when it is destroyed.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        // Swaps the current page for an empty document before loading stops and the clients and
        // history are cleared.
        loadUrl("about:blank");

        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        clearHistory();
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the current vertical scroll and both positions to the UI callback, if init
        // received one.
        if (webUiCallback != null) {
            webUiCallback.setMargins(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void setDefineBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setLongPressSavePicEnable(boolean enable) {
        if (enable) {
            // Long-press menus exist only while this is enabled; passing false removes the
            // listener.
            setOnLongClickListener(longClickListener);
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * 这里可以自定义诸如缓存路径的配置
     */
    public void setupWebSettings() {
        WebSettings webSettings = getSettings();
        //设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // The product tokens go in front of the system agent, and a semicolon closes it.
        // execScript later appends after that semicolon.
        webSettings.setUserAgentString(UserAgentProvider.buildUserAgent() + webSettings.getUserAgentString() + ";");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);

        webSettings.setDomStorageEnabled(true);
        // ===========缓存配置
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        String appDirPath = getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        // The cache lives under the private lightapp directory, in <openId>/<open_eid>, so each
        // pair of IDs gets its own store. Empty IDs fall back to defaultOpenId and defaultEid.
        String cacheDirPath = appDirPath + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation data uses a parallel tree under database/, keyed the same way.
        String databasePath = appDirPath + File.separator + "database" + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        webSettings.setGeolocationEnabled(true);// 地理位置
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    /**
     * Returns null before init; otherwise returns the page client's hybrid response for the URL,
     * which may also be null.
     */
    public WebResourceResponse interceptRequest(String url) {
        if (webViewClient != null) {
            return webViewClient.getHybridResponse(url);
        }
        return null;
    }
}
