package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeDispatcher;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Test harness (writer t1b): a web view that records the scripts the bridge sends back, and the two ways a
 * page reaches an operation: a "xuntong:fun:callbackId:json" URL through JsBridgeDispatcher.dispatchUri
 * (OperationFactory) and a "cloudhub://ns:callbackId/fun?json" message through handleCloudhubUrl
 * (JsBridgeManager's namespaced registry).
 */
public class BridgeHarnessB implements WebViewDelegate {
    public final List<String> scripts = new ArrayList<>();
    public final Activity activity;
    public final ActivityResultDispatcher results = new ActivityResultDispatcher();

    public BridgeHarnessB(Activity activity) {
        this.activity = activity;
    }

    /** Sends a xuntong: call as the page does and returns the script sent back (or null). */
    public String call(String fun, String json, Object... args) throws Exception {
        String url = "xuntong:" + fun + ":7" + (json == null ? "" : ":" + URLEncoder.encode(json, "UTF-8"));
        JsBridgeDispatcher.dispatchUri(activity, this, url, results, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    /** Sends a cloudhub: call ("ns.fun") with the host's callback object for the operation class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String api(String name, String json, Object callback) {
        String ns = name.substring(0, name.indexOf('.'));
        String fun = name.substring(name.indexOf('.') + 1);
        ThreadPoolExecutor inline = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        JsBridgeDispatcher dispatcher = new JsBridgeDispatcher(inline);
        dispatcher.registerOperation(name);
        Map params = new HashMap();
        Class<?> op = com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager.getInstance().getApiOperationClass(name);
        if (callback != null) params.put(op, callback);
        String msg = "cloudhub://" + ns + ":5/" + fun + (json == null ? "" : "?" + Uri.encode(json));
        dispatcher.handleCloudhubUrl(this, "https://page.test/app", msg, activity, results, params);
        shadowOf(Looper.getMainLooper()).idle();
        inline.shutdown();
        return last();
    }

    /** A recording implementation of a host interface the operations look up as an extra; args key "=name" gives a return value. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls, Map<String, Object[]> args) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 1 : type.getName();
            }
            StringBuilder sb = new StringBuilder(m.getName()).append('(');
            for (int i = 0; a != null && i < a.length; i++) sb.append(i > 0 ? "," : "").append(a[i]);
            calls.add(sb.append(')').toString());
            if (args != null) args.put(m.getName(), a);
            if (args != null && args.containsKey("=" + m.getName())) return args.get("=" + m.getName())[0];
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class) return 0;
            return null;
        });
    }

    public String last() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    @Override public void reload() { scripts.add("reload"); }
    @Override public void setLongPressSavePicEnable(boolean enable) { }
    @Override public void notifyEvent(String tag) { }
    @Override public void loadUrl(String url) { scripts.add(url); }
    @Override public void execScript(String script) { scripts.add(script); }
    @Override public void bindJsObject(Object jsObject) { }
    @Override public boolean isReady() { return true; }
    @Override public boolean post(Runnable runnable) { runnable.run(); return true; }
    @Override public void init(Activity activity, Object... args) { }
    @Override public void setDefineBackgroundColor(int color) { }
    @Override public InputStream openStream(String url) { return null; }
    @Override public void onDestroy() { }
    @Override public Context getActivity() { return activity; }
    @Override public String getUrl() { return "https://page.test/app"; }
    @Override public String getUserAgent() { return "test"; }
    @Override public void registerCallback(Class clazz, Object callback) { }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    @Override public void dispatchIntent(Context context, Intent intent) { context.startActivity(intent); }
    @Override public void goBackOrForward(int i) { }
    @Override public boolean canGoBackOrForward(int i) { return false; }
    @Override public void clearHistory() { }
    @Override public Map<Class, Object> getCallbacks() { return new HashMap<>(); }
    @Override public void evaluateJavascript2(String script, ValueCallback<String> resultCallback) { scripts.add(script); }
}
