/*
 * Bridges X5 WebView page events to native UI and the JS bridge. Alert, confirm, prompt and
 * location requests become native dialogs through one WebViewDialogHelper. File inputs go to an
 * ImageChooser whose results return through onActivityResult and then onReceiveValue. Prompts
 * whose text is a bridge message are consumed silently by processJsBridge instead of showing a
 * dialog. The activity result dispatcher, callback map and bridge dispatcher are set from outside
 * and handed on with each bridge message, so the host must wire them up and forward activity
 * results here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ImageChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.WebViewDialogHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.x5.LightAppWebViewClient;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.logsdk.Logger;
import com.aldemex.melvenix.client.R;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

import permission.helper.PermissionHelper;

public class AppWebChromeClient extends WebChromeClient implements FileChooserCallback, ActivityResultListener {
    private final String TAG = "ChromeClientX5";

    /**
     * Shows the native alert, confirm, prompt and location dialogs; it is built from the activity
     * in the constructor, and onDestroy dismisses whatever it is showing.
     */
    private WebViewDialogHelper dialogHelper;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Every page console message is logged at warn level whatever its own level, and the
        // return value is left to the base class.
        Logger.warn(TAG, "onConsoleMessage message:" + consoleMessage.message() + "   lineNumber:" + consoleMessage.lineNumber()
                + "  sourceID:" + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean hasValueCallback() {
        // True while a chooser started by onShowFileChooser or openFileChooser has not been
        // answered yet; onReceiveValue clears both fields once it answers.
        return uploadCallback != null || uploadCallbackArray != null;
    }

    //file upload callback
    private ValueCallback<Uri> uploadCallback;
    /**
     * The array callback comes from onShowFileChooser and the single-Uri one from openFileChooser;
     * each is answered once and then nulled.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    private Activity activity;
    private TextCallback progress;
    /**
     * Public and shared: processJsBridge hands it to the bridge dispatcher so operations can
     * register for activity results, and onActivityResult feeds it, so the host activity must
     * forward its results to this client.
     */
    public ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher();
    /**
     * Replaced as a whole by setCallbackMap and passed unchanged to the bridge dispatcher with
     * every bridge message.
     */
    private Map<Class, Object> callbackMap = new HashedMap();
    private JsBridgeDispatcher jsCallJava;

    public AppWebChromeClient(Activity activity, TextCallback progress) {
        this.activity = activity;
        this.progress = progress;
        dialogHelper = new WebViewDialogHelper(activity);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A new chooser replaces an unanswered one; answering the old callback with null first
        // lets the page's earlier request end as cancelled instead of waiting forever.
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
        }
        uploadCallbackArray = filePathCallback;
        if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            String acceptedType = fileChooserParams.getAcceptTypes()[0] == null ? "" : fileChooserParams.getAcceptTypes()[0];

            if (acceptedType.equals("file/*")) {
                imageChooser.showFileChooser(activity, ImageChooser.REQUEST_IMAGE_MODE, this);
            } else if (acceptedType.startsWith("video/")) {
                imageChooser.startVideoCapture(activity, acceptedType.startsWith("video/*"), ImageChooser.REQUEST_VIDEO_CAPTURE, this);
            } else {
                imageChooser.showImageChooser(activity, ImageChooser.REQUEST_IMAGE_MODE, this);
            }
            // Returning true tells the engine that the callback is now held here and will be
            // answered through onReceiveValue.
            return true;
        }
        // With no accept types at all, the image chooser is the fallback.
        imageChooser.showImageChooser(activity, ImageChooser.REQUEST_IMAGE_MODE, this);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Uses the same accept-type routing as onShowFileChooser, for the single-file entry point;
        // the capture argument is never read.
        uploadCallback = uploadMsg;
        if (acceptType == null) {
            acceptType = "";
        }
        if (acceptType.equals("file/*")) {
            imageChooser.showFileChooser(activity, ImageChooser.REQUEST_IMAGE_MODE, this);
        } else if (acceptType.startsWith("video/")) {
            imageChooser.startVideoCapture(activity, acceptType.startsWith("video/*"), ImageChooser.REQUEST_VIDEO_CAPTURE, this);
        } else {
            imageChooser.showImageChooser(activity, ImageChooser.REQUEST_IMAGE_MODE, this);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progress != null) {
            progress.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (progress != null) {
            progress.showTitle(title);
        }
    }

    /**
     * Dismisses any dialog the helper is showing; nothing in this class calls it, so the owner of
     * the client has to.
     */
    public void onDestroy() {
        dialogHelper.dismiss();
    }

    @Override
    public void onReceiveValue(Uri uri, Uri[] uris) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        }
    }

    /**
     * These are the targets for "xuntong:" messages in processJsBridge; when both are set, the
     * offline client takes precedence.
     */
    private LightAppWebViewClient lightAppWebViewClient;

    private OfflineWebViewClient offlineWebViewClient;

    public void setOfflineWebViewClient(OfflineWebViewClient offlineWebViewClient) {
        this.offlineWebViewClient = offlineWebViewClient;
    }

    public void setLightAppWebViewClient(LightAppWebViewClient lightAppWebViewClient) {
        this.lightAppWebViewClient = lightAppWebViewClient;
    }

    public void setCallbackMap(Map<Class, Object> callbackMap) {
        this.callbackMap = callbackMap;
    }

    public void setJsCallJava(JsBridgeDispatcher jsCallJava) {
        this.jsCallJava = jsCallJava;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the bridge dispatcher first and then to the image chooser, so bridge
        // operations and file choosing both see every request code.
        activityResultDispatcher.dispatchActivityResult(requestCode, resultCode, data);
        imageChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
        // s1 is the alert text; returning true keeps the page's alert blocked until the dialog's
        // callback confirms or cancels the JsResult.
        dialogHelper.showAlert(s1, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    jsResult.confirm();
                } else {
                    jsResult.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
        // The dialog's OK or cancel decides what window.confirm returns in the page.
        dialogHelper.showConfirm(s1, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    jsResult.confirm();
                } else {
                    jsResult.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, final JsPromptResult jsPromptResult) {
        //webview的JsBridge处理，使用jsPromptResult返回结果
        Logger.info(TAG, "onJsPrompt  message:" + s1);
        // Prompts double as the bridge channel: when the view is a WebViewDelegate and
        // processJsBridge claims the message, the prompt is confirmed at once and no dialog
        // appears. Otherwise a real prompt opens with s2 as its default text, and OK returns the
        // entered value.
        if (WebViewDelegate.class.isInstance(webView) && processJsBridge((WebViewDelegate) webView, s1)) {
            jsPromptResult.confirm();
            return true;
        }
        dialogHelper.showPrompt(s1, s2, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    jsPromptResult.confirm(resultValue);
                } else {
                    jsPromptResult.cancel();
                }
            }
        });
        return true;
    }

    /**
     * Returns whether the message was consumed as a bridge call. The dispatcher tries first, with
     * the view's current URL, the activity, the result dispatcher and the callback map. After
     * that, a "xuntong:" message goes to the offline client, or else the light-app client. It
     * counts as handled even when neither client is set, so it never reaches a prompt dialog. Any
     * other message, null included, returns false.
     */
    public boolean processJsBridge(WebViewDelegate WebViewDelegate, String message) {
        if (jsCallJava != null) {
            if (jsCallJava.handleCloudhubUrl(WebViewDelegate, WebViewDelegate.getUrl(), message, activity, activityResultDispatcher, callbackMap)) {
                return true;
            }
        }
        if (message != null && message.startsWith("xuntong:")) {
            if (offlineWebViewClient != null) {
                offlineWebViewClient.interceptWebViewLoad(WebViewDelegate, message);
                return true;
            } else if (lightAppWebViewClient != null) {
                lightAppWebViewClient.interceptUrl(WebViewDelegate, message);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The page is granted location only for this answer (retain false), so the question comes
        // back on later requests. After OK, ACCESS_FINE_LOCATION is requested if missing, with
        // request code 100, the value SystemWebChromeClient names REQ_CODE_LOCATION. The page's
        // grant has already been given by then.
        dialogHelper.showConfirm(activity.getString(R.string.webview_location_prompt, origin), new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                callback.invoke(origin, isOk, false);
                if (isOk && !PermissionHelper.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionHelper.requestPermissions(activity, 100, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });
    }

    /**
     * Declared last but initialised with the other fields before the constructor body runs, so it
     * is ready for the chooser methods and onActivityResult.
     */
    private ImageChooser imageChooser = new ImageChooser();
}
