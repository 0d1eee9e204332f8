package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test support: sends a page's "xuntong:" call through JsBridgeDispatcher and records what goes back. */
final class BridgeCalls {
    /** Results handed back to the page (the data of XuntongJSBridge.handleMessageFromXT). */
    final List<String> results = new ArrayList<>();
    /** Scripts the bridge ran in the page. */
    final List<String> scripts = new ArrayList<>();
    final WebViewDelegate webView;

    BridgeCalls(Activity activity) {
        webView = new PageView(activity);
        JsBridgeCaller.getInstance().listener = (fun, id, data) -> results.add(data);
    }

    /** Calls the bridge as a page does: xuntong:FUNCTION:CALLBACKID:URL-ENCODED-JSON. */
    void call(Activity activity, String fun, String json, Object... extras) throws Exception {
        String url = "xuntong:" + fun + ":7" + (json == null ? "" : ":" + URLEncoder.encode(json, "UTF-8"));
        JsBridgeDispatcher.dispatchUri(activity, webView, url, null, null, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject last() throws Exception {
        if (results.isEmpty()) throw new AssertionError("no response sent to the page");
        return new JSONObject(results.get(results.size() - 1));
    }

    private final class PageView implements WebViewDelegate {
        private final Activity activity;
        PageView(Activity activity) { this.activity = activity; }
        public void reload() { }
        public void setLongPressSavePicEnable(boolean enable) { }
        public void notifyEvent(String tag) { }
        public void loadUrl(String url) { scripts.add(url); }
        public void execScript(String script) { scripts.add(script); }
        public void bindJsObject(Object jsObject) { }
        public boolean isReady() { return true; }
        public boolean post(Runnable runnable) { runnable.run(); return true; }
        public void init(Activity activity, Object... args) { }
        public void setDefineBackgroundColor(int color) { }
        public InputStream openStream(String url) { return null; }
        public void onDestroy() { }
        public Context getActivity() { return activity; }
        public String getUrl() { return "https://127.0.0.1/page"; }
        public String getUserAgent() { return "test"; }
        public void registerCallback(Class clazz, Object callback) { }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        public void dispatchIntent(Context context, Intent intent) { }
        public void goBackOrForward(int i) { }
        public boolean canGoBackOrForward(int i) { return false; }
        public void clearHistory() { }
        public Map<Class, Object> getCallbacks() { return new HashMap<>(); }
        public void evaluateJavascript2(String script, ValueCallback<String> resultCallback) { scripts.add(script); }
    }
}
