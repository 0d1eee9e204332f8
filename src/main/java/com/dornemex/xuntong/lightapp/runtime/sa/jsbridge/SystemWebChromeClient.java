/*
 * Does the same work for the platform android.webkit WebView as the X5 client in this package.
 * Dialogs go through one WebViewDialogHelper, file inputs through an ImageChooser that answers via
 * onReceiveValue, and prompt messages are tried as bridge calls first. It also handles the older
 * hidden openFileChooser overloads, logs console messages through the legacy three-argument hook,
 * and asks for the location permission before showing the location dialog. The host must set the
 * bridge dispatcher and web view clients, forward activity results and call onDestroy.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.LightAppWebViewClient;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ImageChooser;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.WebViewDialogHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.galvonex.logsdk.Logger;
import com.aldemex.melvenix.client.R;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

import permission.helper.PermissionHelper;

public class SystemWebChromeClient extends WebChromeClient implements FileChooserCallback, ActivityResultListener {
    /**
     * Request code for the runtime location permission request made in
     * onGeolocationPermissionsShowPrompt.
     */
    public final static int REQ_CODE_LOCATION = 100;
    private final String TAG = "ChromeClient";

    private WebViewDialogHelper mWebViewDialogHelper;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The framework's default for the object form forwards to the three-argument form below,
        // which is where the logging happens.
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * display JS ERROR in console.
     * 向debug console 打印 JS ERROR错误信息。
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        Logger.warn(TAG, "onConsoleMessage message:" + message + "   lineNumber:" + lineNumber + "  sourceID:" + sourceID);
    }

    @Override
    public boolean hasValueCallback() {
        // True while a chooser has been started but onReceiveValue has not yet answered and
        // cleared it.
        return mChromeUploadFileCallBack != null || mChromeUploadFileCallBack_v500 != null;
    }

    //file upload callback
    private ValueCallback<Uri> mChromeUploadFileCallBack;
    /**
     * The _v500 callback is filled by onShowFileChooser and the other by the openFileChooser
     * overloads; onReceiveValue answers and clears both.
     */
    private ValueCallback<Uri[]> mChromeUploadFileCallBack_v500;
    private Activity mActivity;
    private TextCallback mProgress;
    /**
     * Private here; bridge operations reach it only through processJsBridge, and it gets results
     * only through onActivityResult.
     */
    private ActivityResultDispatcher mActivityResultModel = new ActivityResultDispatcher();
    private Map<Class, Object> mCallbackMap = new HashedMap();
    private JsBridgeDispatcher mJsCallJava;

    public SystemWebChromeClient(Activity activity, TextCallback progress1) {
        mActivity = activity;
        mProgress = progress1;
        mWebViewDialogHelper = new WebViewDialogHelper(activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {//Android 5.0
        // An unanswered earlier request is answered with null first, so the page sees it as
        // cancelled before the new callback replaces it.
        if (mChromeUploadFileCallBack_v500 != null) {
            mChromeUploadFileCallBack_v500.onReceiveValue(null);
        }
        mChromeUploadFileCallBack_v500 = filePathCallback;
        if (Build.VERSION.SDK_INT >= 21 && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            String acceptedType = fileChooserParams.getAcceptTypes()[0] == null ? "" : fileChooserParams.getAcceptTypes()[0];
            if (acceptedType.equals("file/*")) {
                mOpenFileChooserModel.showFileChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
            } else if (acceptedType.startsWith("video/")) {
                mOpenFileChooserModel.startVideoCapture(mActivity, acceptedType.startsWith("video/*"), ImageChooser.REQUEST_VIDEO_CAPTURE, this);
            } else {
                mOpenFileChooserModel.showImageChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
            }
            return true;
        }
        // With no accept types to read, the image chooser is the fallback.
        mOpenFileChooserModel.showImageChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
        return true;
    }

    // 隐藏方法
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The oldest entry point carries no accept type, so it always opens the image chooser.
        mChromeUploadFileCallBack = uploadMsg;
        mOpenFileChooserModel.showImageChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
    }

    // 隐藏方法
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    // 隐藏方法
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Same routing as onShowFileChooser; a null acceptType is read as "" and so opens the
        // image chooser.
        mChromeUploadFileCallBack = uploadMsg;
        if (acceptType == null) {
            acceptType = "";
        }
        if (acceptType.equals("file/*")) {
            mOpenFileChooserModel.showFileChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
        } else if (acceptType.startsWith("video/")) {
            mOpenFileChooserModel.startVideoCapture(mActivity, acceptType.startsWith("video/*"), ImageChooser.REQUEST_VIDEO_CAPTURE, this);
        } else {
            mOpenFileChooserModel.showImageChooser(mActivity, ImageChooser.REQUEST_IMAGE_MODE, this);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgress != null) {
            mProgress.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mProgress != null) {
            mProgress.showTitle(title);
        }
    }

    public void onDestroy() {
        // Dismisses any open dialog; the owner of the client must call it, since nothing here
        // does.
        mWebViewDialogHelper.dismiss();
    }

    @Override
    public void onReceiveValue(Uri uri, Uri[] uris) {
        if (mChromeUploadFileCallBack != null) {
            mChromeUploadFileCallBack.onReceiveValue(uri);
            mChromeUploadFileCallBack = null;
        }
        if (mChromeUploadFileCallBack_v500 != null) {
            mChromeUploadFileCallBack_v500.onReceiveValue(uris);
            mChromeUploadFileCallBack_v500 = null;
        }
    }

    /**
     * For "xuntong:" messages in processJsBridge, the SaWebViewClient takes precedence over the
     * light-app client.
     */
    private LightAppWebViewClient mLightAppWebViewClient;

    private SaWebViewClient mWebViewClient;

    public void setWebViewClient(SaWebViewClient mWebViewClient) {
        this.mWebViewClient = mWebViewClient;
    }

    public void setLightAppWebViewClient(LightAppWebViewClient LightAppWebViewClient) {
        this.mLightAppWebViewClient = LightAppWebViewClient;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The runtime permission is requested before the dialog opens, whatever the user later
        // answers, and the answer does not wait for that request. Only the dialog decides what the
        // page gets, and only for this request (retain false).
        if (!PermissionHelper.hasPermissions(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionHelper.requestPermissions(mActivity, REQ_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        mWebViewDialogHelper.showConfirm(mActivity.getString(R.string.webview_location_prompt, origin), new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                callback.invoke(origin, isOk, false);
            }
        });
    }

    public void setCallbackMap(Map<Class, Object> mCallbackMap) {
        this.mCallbackMap = mCallbackMap;
    }

    public void setJsCallJava(JsBridgeDispatcher jsCallJava) {
        this.mJsCallJava = jsCallJava;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge dispatcher sees each result before the image chooser does, and both receive
        // every request code.
        mActivityResultModel.dispatchActivityResult(requestCode, resultCode, data);
        mOpenFileChooserModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true keeps the page's alert blocked until the dialog confirms or cancels the
        // result.
        mWebViewDialogHelper.showAlert(message, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        mWebViewDialogHelper.showConfirm(message, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        //webview的JsBridge处理，使用jsPromptResult返回结果
        Logger.info("ChromeClient", "onJsPrompt  message:" + message);
        // If the message is claimed as a bridge call, the prompt is confirmed without a dialog.
        // Otherwise a real prompt opens with defaultValue, and OK returns what the user typed.
        if (WebViewDelegate.class.isInstance(view) && processJsBridge((WebViewDelegate) view, message)) {
            result.confirm();
            return true;
        }
        mWebViewDialogHelper.showPrompt(message, defaultValue, new WebViewDialogHelper.DialogCallback() {
            @Override
            public void onDialogResult(boolean isOk, String resultValue) {
                if (isOk) {
                    result.confirm(resultValue);
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    /**
     * The dispatcher gets the first try. A "xuntong:" message then goes to the SaWebViewClient or
     * else to the light-app client's dispatchScheme, and counts as handled even when neither is
     * set. Anything else, null included, returns false, so onJsPrompt shows a dialog.
     */
    public boolean processJsBridge(WebViewDelegate WebViewDelegate, String message) {
        if (mJsCallJava != null) {
            if (mJsCallJava.handleCloudhubUrl(WebViewDelegate, WebViewDelegate.getUrl(), message, mActivity, mActivityResultModel, mCallbackMap)) {
                return true;
            }
        }
        if (message != null && message.startsWith("xuntong:")) {
            if (mWebViewClient != null) {
                mWebViewClient.interceptWebViewLoad(WebViewDelegate, message);
                return true;
            } else if (mLightAppWebViewClient != null) {
                mLightAppWebViewClient.dispatchScheme(WebViewDelegate, message);
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Initialised with the other fields before the constructor body runs, even though it is
     * declared last.
     */
    private ImageChooser mOpenFileChooserModel = new ImageChooser();
}
