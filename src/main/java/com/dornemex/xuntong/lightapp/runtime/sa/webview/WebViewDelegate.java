/*
 * Contract for a web view engine: loading and navigation, script execution, JS object binding,
 * callbacks keyed by class, event notification and forwarding of init, activity results, intents
 * and destroy. SimpleWebView drives its inflated engine only through these calls.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import java.io.InputStream;
import java.util.Map;

public interface WebViewDelegate {
    void reload();

    void setLongPressSavePicEnable(boolean enable);

    void notifyEvent(String tag);

    void loadUrl(String url);

    void execScript(String script);

    void bindJsObject(Object jsObject);

    boolean isReady();

    boolean post(Runnable runnable);

    void init(Activity activity, Object... args);

    void setDefineBackgroundColor(int color);

    InputStream openStream(String url);

    void onDestroy();

    Context getActivity();

    String getUrl();

    String getUserAgent();

    /**
     * SimpleWebView passes operation classes here, including CheckTicketOperation for its
     * permission callback.
     */
    void registerCallback(Class clazz, Object callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void dispatchIntent(Context context, Intent intent);

    void goBackOrForward(int i);

    boolean canGoBackOrForward(int i);

    void clearHistory();

    Map<Class, Object> getCallbacks();

    void evaluateJavascript2(String script, ValueCallback<String> resultCallback);
}
