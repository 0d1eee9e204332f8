/*
 * An X5 WebView that serves as a WebViewDelegate for light apps. It sets up page settings, the
 * chrome and offline page clients, and the "AndroidInterface" JavaScript bridge, and it can show a
 * long-press menu over images and links. init must run first, because it sets the activity, both
 * clients and the observers that most other methods read. Bridge calls from pages are posted to
 * the UI thread and handed to the chrome client. The synchronized callbacks map is shared with
 * that client. The long-press menu starts from a gesture detector and a hit test. It can grow a
 * QR-code entry when one of two background decoders finds a code. onDestroy unhooks the clients,
 * stops the executor and destroys the view.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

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
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.AppWebChromeClient;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.OfflineWebViewClient;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebUiCallback;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.melvenix.android.config.LoginSession;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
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

/**
 * Most methods implement WebViewDelegate by forwarding to the two clients created in init. Before
 * init runs they either do nothing or return null.
 */
public class SafeWebViewX5 extends WebView implements WebViewDelegate{

    /**
     * Set only in init. Dialogs, toasts, the gesture detector and both clients use it, so it is
     * null until init has run.
     */
    private Activity activity;
    /**
     * Taken from the observers passed to init and told about every scroll change in
     * onScrollChanged.
     */
    private WebUiCallback scrollListener;
    private OfflineWebViewClient webViewClient;
    private AppWebChromeClient webChromeClient;

    /**
     * Passed to OfflineWebViewClient among its observers. When onReady fires, it turns wide
     * viewport off again, overriding the true that setupWebSettings sets.
     */
    private SimpleCallback settingsCallback = new SimpleCallback() {
        @Override
        public void onReady() {
            getSettings().setUseWideViewPort(false);
        }
    };

    /**
     * Shared with the JS bridge. A PriorityBlockingQueue is unbounded and never refuses an offer,
     * so the pool stays at its one core thread. The maximum (for example 9 on a four-core device)
     * is never reached.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors() * 2 + 1, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(128), new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "WebViewThreadPool#" + counter.getAndIncrement());
        }
    });
    /**
     * Created lazily by setLongPressSavePicEnable. touchListener dereferences it, so that listener
     * is installed only after the detector exists.
     */
    private GestureDetector gestureDetector;
    /**
     * Holds the menu currently shown, so that re-showing the menu after a QR code is found can
     * dismiss the old dialog first.
     */
    private AlertDialog actionDialog;
    /**
     * Text of the last QR code found by either scan path. decodeQrCodeText reads it when the QR
     * menu entry is tapped.
     */
    String qrCodeText;
    private File imageFile = null;//待存储到相册的图片File
    /**
     * Returning false lets the WebView still receive every event for scrolling and clicks. The
     * detector only observes them to spot a long press.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }

    };

    /**
     * Keyed by class, so registering a second callback for the same class replaces the first.
     * Synchronized because the clients and bridge may reach it from other threads.
     */
    private Map<Class, Object> callbacks = Collections.synchronizedMap(new HashedMap());

    /**
     * A single dispatcher is used three ways: as the chrome client's JS-to-Java handler, as the
     * page client's request interceptor, and as the target of notifyEvent.
     */
    private JsBridgeDispatcher bridge = new JsBridgeDispatcher(executor);

    /**
     * Runs two independent QR scans against the same list that the open menu reads. One scans a
     * snapshot of the visible view, the other the image file downloaded by Glide. Whichever finds
     * a code first adds the QR entry and re-shows the menu.
     */
    private void downloadAndScanImage(final List<Integer> list, final String url) {
        scanQrCode(list, url);

        Glide.with(getActivity())
                .load(url)
                .downloadOnly(
                        new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource,@Nullable Transition<? super File> transition) {
                                imageFile = resource;
                                QrScanFactory.createFileDecoder(resource.getAbsolutePath()).execute(new ScanObserver() {
                                    @Override
                                    public void onResult(int i, Object o) {
                                        // The contains check stops the second scan from adding a
                                        // duplicate entry. For example, [save, copy] becomes
                                        // [save, copy, qrcode] once, and the menu is rebuilt with
                                        // three rows.
                                        if (o != null) {
                                            if (list.contains(R.string.btn_dialog_qrcode)) {
                                                return;
                                            }
                                            list.add(R.string.btn_dialog_qrcode);
                                            qrCodeText = ((ScanResult2) o).getText();
                                            showMenuDialog(list, url);
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Logger.debug("onResultFail", "QRcodeImageF" + msg);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        }
                );
    }

    /**
     * Chooses menu entries from the hit type and shows the dialog at once with them. Image types
     * then start QR scanning, which may re-show the menu with an extra entry. Any other hit type
     * shows nothing.
     */
    private void showHitMenu(int type, final String url) {
        final List<Integer> mData = new ArrayList<>();
        switch (type) {
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                //保存图片（保存到相册）；复制图片地址；添加二维码识别
                mData.add(R.string.webview_save_image);
                mData.add(R.string.webview_copy_image_url);
                showMenuDialog(mData, url);
                downloadAndScanImage(mData, url);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                //保存图片；添加二维码识别
                mData.add(R.string.webview_save_image);
                showMenuDialog(mData, url);
                downloadAndScanImage(mData, url);
                break;
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                //复制链接
                mData.add(R.string.webview_copy_link);
                showMenuDialog(mData, url);
                break;
            default:
                break;
        }
    }

    /**
     * Copies an already downloaded image into DCIM/Camera on external storage on a TaskManager
     * worker, then reports the outcome in a toast. Nothing happens if the file is null. A toast is
     * shown instead when storage is not mounted.
     */
    private void saveImageToGallery(final String fileName, final File file) {
        if (file == null) {
            return;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            ToastUtils2.showShortToast(activity, EContactApplication.getInstance().getString(R.string.toast_71));
            return;
        }
        TaskManager.TaskCallback<Object> callbackTask = new TaskManager.TaskCallback<Object>() {

            // Filled in doInBackground and read in onSuccess, which carries the result between the
            // two phases of the task.
            File targetFile;
            boolean saveSucceeded;

            @Override
            public void onError(Object param, AbsException exception) {
                ToastUtils2.showShortToast(EContactApplication.getInstance(),
                        EContactApplication.getInstance().getString(R.string.toast_73));
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                String targetFileName = fileName;
                // A name without a dot gets a ".jpg" suffix, so "cat" becomes "cat.jpg" while
                // "cat.png" stays as it is. A null name passes through unchanged.
                if (targetFileName != null && !targetFileName.contains(".")) {
                    targetFileName = targetFileName + ".jpg";
                }
                targetFile = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "DCIM" + File.separator + "Camera" + File.separator, targetFileName);
                // The overwrite flag is true, so an existing file with the same name in the camera
                // folder is replaced.
                saveSucceeded = LocalFileUtils.copyFileWithOverwrite(file.getAbsolutePath(),
                        targetFile.getAbsolutePath(), true);
            }

            @Override
            public void onSuccess(Object param) {
                // The scan request makes the copied file appear in gallery apps. On a false copy
                // result the user gets the same failure toast that onError shows.
                if (saveSucceeded) {
                    ToastUtils2.showShortToast(EContactApplication.getInstance(), String.format(
                            EContactApplication.getInstance().getString(R.string.toast_72),
                            targetFile.getAbsolutePath()));
                    // 通知图库更新
                    ImageUtils.scanMediaFile(EContactApplication.getInstance(), targetFile);
                } else {
                    ToastUtils2.showShortToast(EContactApplication.getInstance(),
                            EContactApplication.getInstance().getString(R.string.toast_73));
                }
            }
        };
        TaskManager.execute(null, callbackTask);
    }

    /**
     * Decodes a bitmap of this whole view taken from ViewUtils.getViewBitmap, not the pressed
     * image alone. A code anywhere on screen can therefore add the QR entry.
     */
    private void scanQrCode(final List<Integer> list, final String url) {
        ScanObserver callback = new ScanObserver() {
            @Override
            public void onResult(int i, Object o) {
                if (o != null) {
                    if (list.contains(R.string.btn_dialog_qrcode)) {
                        return;
                    }
                    list.add(R.string.btn_dialog_qrcode);
                    qrCodeText = ((ScanResult2) o).getText();
                    showMenuDialog(list, url);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.debug("onResultFail", "QRcodeImageF" + msg);
            }

            @Override
            public void onCancel() {
            }
        };
        QrScanFactory
                .createBitmapDecoder(ViewUtils.getViewBitmap(this), callback)
                .decode();
    }

    /**
     * Builds the dialog rows from string resource ids in list order. A tapped row index is mapped
     * back through items.get, so the labels and the list must stay in the same order. The list can
     * grow later, but the dialog is rebuilt each time it does, which keeps them aligned.
     */
    final void showMenuDialog(final List<Integer> items, final String url) {
        final String strItems[] = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            strItems[i] = getResources().getString(items.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(strItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items.get(which)) {
                    case R.string.webview_save_image:
                        //h5长按图片，下载图片埋点
                        SigninEventTracker.trackZhugeEvent(activity, "h5longppictsave");
                        // The last path segment of the URL becomes the file name. For example, a
                        // URL ending in /img/cat gives "cat", which is saved as "cat.jpg".
                        final String fileName = FilenameUtils.getName(url);
                        // Downloads the image again through Glide rather than reusing imageFile,
                        // then passes the cached file to saveImageToGallery.
                        Glide.with(getActivity())
                                .load(url)
                                .downloadOnly(
                                        new CustomTarget<File>() {
                                            @Override
                                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                                saveImageToGallery(fileName, resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        }
                                );
                        break;
                    case R.string.webview_copy_image_url:
                    case R.string.webview_copy_link:
                        MessageTextUtils.copyToClipboard(activity, url);
                        break;
                    case R.string.btn_dialog_qrcode:
                        decodeQrCodeText();
                        break;
                    default:
                        break;
                }
            }
        });

        // Only one menu is visible at a time. A re-show after QR detection replaces the earlier
        // dialog instead of stacking on top of it.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = builder.show();
    }

    /**
     * Returns a new array with arg added after all of args. For example, appendArg(x, a, b) gives
     * [a, b, x]. init nests two calls so the page client receives the observers, then
     * settingsCallback, then webChromeClient.
     */
    private Object[] appendArg(Object arg, Object... args) {
        final Object[] newArgs = new Object[args.length + 1];
        for (int i = 0; i < args.length; i++) {
            newArgs[i] = args[i];
        }
        newArgs[args.length] = arg;
        return newArgs;
    }

    /**
     * Does nothing when no QR text has been found. Otherwise it passes the text to QrScanFactory,
     * and only a failure produces user feedback, as a toast.
     */
    private void decodeQrCodeText() {
        if (StringUtils2.isEmpty(this.qrCodeText)) {
            return;
        }
        QrScanFactory.createQrFromText(activity, qrCodeText)
                .execute(new ScanObserver() {
                    @Override
                    public void onError(String msg) {
                        ToastUtils2.showShortToast(activity, EContactApplication.getInstance().getString(R.string.toast_70));
                    }

                    @Override
                    public void onResult(int i, Object o) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Returns a response that OfflineWebViewClient builds from local assets for the URL. Before
     * init it always returns null.
     */
    public WebResourceResponse interceptResource(String url) {
        return this.webViewClient != null ? webViewClient.buildAssetResponse(url) : null;
    }

    @Override
    public void dispatchIntent(Context context, Intent intent) {
        if (this.webViewClient != null) {
            this.webViewClient.handleIntent(context, intent);
        }
    }

    /**
     * Adapts the android.webkit callback type expected by callers to the X5 callback type. A null
     * callback is allowed, and the result is then discarded.
     */
    @Override
    public void evaluateJavascript2(String script, final ValueCallback<String> callback) {
        evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (callback != null) {
                    callback.onReceiveValue(s);
                }
            }
        });
    }

    @Override
    public Context getActivity() {
        return activity;
    }

    @Override
    public Map<Class, Object> getCallbacks() {
        return callbacks;
    }

    /**
     * Download Listener
     * 默认浏览器下载回调
     */
    protected DownloadListener getDownloadListener() {
        return
                new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {

                        // The download URL is handed to any app that handles a VIEW intent.
                        // NEW_TASK is set because getContext() may not be an Activity. If no app
                        // can handle it, the exception is only logged.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 浏览器下载
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }


                };
    }


    @Override
    public String getUserAgent() {
        return getSettings() == null ? null : getSettings().getUserAgentString();
    }

    /**
     * Not read-only. When preload is off or there is no page client yet, but the history can go
     * back, it navigates back and reports true.
     */
    @Override
    public boolean isReady() {
        boolean ready = this.webViewClient != null && this.webViewClient.isPreloadEnabled();
        if (!ready && canGoBack()) {
            goBack();
            ready = true;
        }
        return ready;
    }

    @Override
    public void init(Activity activity, Object... observers) {
        this.activity = activity;
        this.setBackgroundColor(getResources().getColor(R.color.bg1));
        WebSettings settings = getSettings();
        // The version checks keep newer settings calls away from older platform levels. The three
        // removed names are interfaces that older WebViews register on their own.
        if (Build.VERSION.SDK_INT > 10) {
            settings.setDisplayZoomControls(false);
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Some devices lack this method even above the version check, so a NoSuchMethodError is
        // swallowed instead of failing init.
        if (Build.VERSION.SDK_INT > 16) {
            try {
                settings.setMediaPlaybackRequiresUserGesture(true);
            } catch (NoSuchMethodError ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // setWebContentsDebuggingEnabled is static, so the TeamPrefs flag affects every WebView in
        // the process, not just this one.
        if (Build.VERSION.SDK_INT >= 19) {
            if (TeamPrefs.isWebViewRemoteDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }
        // Runs after the restrictive settings above. setupWebSettings then turns on JavaScript,
        // zoom, storage, cache and geolocation.
        setupWebSettings();

        setDownloadListener(getDownloadListener());

        // Observers are matched by type. If several TextCallbacks or WebUiCallbacks are passed,
        // the last of each kind wins.
        TextCallback titleListener = null;
        for (Object observer : observers) {
            if (observer instanceof TextCallback) {
                titleListener = (TextCallback) observer;
            } else if (observer instanceof WebUiCallback) {
                this.scrollListener = (WebUiCallback) observer;
            }
        }
        // The chrome client is created first because the page client receives it among its
        // observers. The page client is handed back to it afterwards, so each holds the other.
        this.webChromeClient = new AppWebChromeClient(activity, titleListener);
        this.webChromeClient.setCallbackMap(callbacks);
        this.webChromeClient.setJsCallJava(bridge);
        setWebChromeClient(webChromeClient);
        this.webViewClient = new OfflineWebViewClient(activity, appendArg(webChromeClient, appendArg(settingsCallback, observers)));
        this.webViewClient.setRequestInterceptor(this.bridge);
        setWebViewClient(webViewClient);
        this.webChromeClient.setOfflineWebViewClient(webViewClient);
        // A non-null X5 extension means the X5 core is in use, and this is recorded in the static
        // LoginSession.isNotificationEnabled flag.
        if (this.getX5WebViewExtension() != null) {
            //使用X5内核
            LoginSession.isNotificationEnabled = true;
        } else {
            //使用系统内核
            LoginSession.isNotificationEnabled = false;
        }

        if (Build.VERSION.SDK_INT >= 17) {
            // call returns an empty string at once. The real work is posted to the UI thread for
            // processJsBridge, so pages must receive any result through a callback rather than the
            // return value.
            addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String call(final String data) {
                    if (webChromeClient != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                webChromeClient.processJsBridge(SafeWebViewX5.this, data);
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
        callbacks.put(clazz, callback);
    }

    /**
     * Forwards the event name to the bridge's registerOperation.
     */
    @Override
    public void notifyEvent(String event) {
        if (this.bridge != null) {
            this.bridge.registerOperation(event);
        }
    }

    /**
     * Does not run the script. It appends the text and a semicolon to the user agent, so a UA of
     * "X;" becomes "X;abc;", and repeated calls keep adding to it.
     */
    @Override
    public void execScript(String script) {
        if (getSettings() != null) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + script + ";");
        }
    }


    /**
     * Only AppItem objects are used, and other objects are ignored. webViewClient is used without
     * a null check, so init must have run first.
     */
    @Override
    public void bindJsObject(Object jsObject) {
        if (jsObject instanceof AppItem) {
            webViewClient.setAppConfig((AppItem) jsObject);
        }
    }

    /**
     * Returns null when no local asset response exists for the path.
     */
    @Override
    public InputStream openStream(String path) {
        WebResourceResponse res = interceptResource(path);
        return res == null ? null : res.getData();
    }

    /**
     * The result goes to both clients in turn, and each decides whether the request code is its
     * own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewClient != null) {
            webViewClient.onActivityResult(requestCode, resultCode, data);
        }
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases both clients and stops the executor first, so no queued bridge work outlives the
     * view. It then detaches the view, blanks the page, drops the clients and history, and
     * destroys it. The view must not be used after this.
     */
    @Override
    public void onDestroy() {
        if (webViewClient != null) {
            webViewClient.release();
        }
        if (webChromeClient != null) {
            webChromeClient.onDestroy();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        loadUrl("about:blank");
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        clearHistory();
        destroy();

    }

    /**
     * The listener gets the current vertical web scroll offset along with the raw old and new
     * positions.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.setMargins(getWebScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void setDefineBackgroundColor(int color) {
        setBackgroundColor(color);
    }


    /**
     * The detector is built once and kept. Disabling only removes the touch listener, so turning
     * the feature on again reuses the existing detector.
     */
    @Override
    public void setLongPressSavePicEnable(boolean enable) {
        if (enable) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);

                        try {
                            // Exceptions from the hit test or from building the menu are caught
                            // and logged, so a failed long press never reaches the touch pipeline.
                            if (getHitTestResult() != null) {
                                showHitMenu(getHitTestResult().getType(), getHitTestResult().getExtra());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
            setOnTouchListener(touchListener);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Called from init. The cache and database paths depend on Me.get(), so the current user must
     * be known when init runs.
     */
    public void setupWebSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // The app's prefix is placed before the default user agent, and a semicolon is added at
        // the end.
        settings.setUserAgentString(UserAgentProvider.buildUserAgent() + settings.getUserAgentString() + ";");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);

        settings.setDomStorageEnabled(true);
        // 10 * 1024 * 1024 bytes, which is a 10 MB cache limit.
        settings.setAppCacheMaxSize(10 * 1024 * 1024);

        // The cache directory is lightapp/<openId>/<open_eid>, which gives each user and eid their
        // own cache. Either id that is empty is replaced by a fixed default name.
        String appCachePath = getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath() +
                File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);

        settings.setDatabaseEnabled(true);
        // The path follows the same per-user layout under a "database" subfolder and is used only
        // as the geolocation database path.
        String databasePath = getContext().getDir("lightapp", Context.MODE_PRIVATE).getPath() +
                File.separator + "database" + File.separator + (!TextUtils.isEmpty(Me.get().openId) ? Me.get().openId : "defaultOpenId") + File.separator + (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "defaultEid");
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
    }

    /**
     * The constructors only pass through to WebView. All setup waits for init.
     */
    public SafeWebViewX5(Context context) {
        super(context);
    }

    public SafeWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebViewX5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
