/*
 * Drives Baidu wake-word detection through one event manager shared by all instances, created on
 * the first start and held in static fields. Each instance has its own listener; starting makes it
 * the only registered listener, replacing whichever instance started last, so wake events reach
 * only the most recently started instance.
 */
package com.galvonex.assistant.wakeup.baidu;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.galvonex.assistant.wakeup.WakeupBase;
import com.galvonex.assistant.wakeup.WakeupCallback;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 百度唤醒词
 */
public class BaiduWakeup extends WakeupBase {

    private static String startParams;
    private static EventManager eventManager;
    private static boolean initialized;
    private static EventListener activeListener;

    static {
        // Start parameters are built once for all instances: volume reporting off and the keyword
        // file read from the app's assets.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("accept-audio-volume", false);
        // "assets:///WakeUp.bin" 表示WakeUp.bin文件定义在
        // assets目录下
        params.put("kws-file", "assets:///WakeUp.bin");
        // 输入参数
        JSONObject json = new JSONObject(params);
        startParams = json.toString();
    }

    private Context context;
    private EventListener listener;

    public BaiduWakeup(Context context, WakeupCallback callback) {
        this.context = context;
        listener = new BaiduWakeupListener(callback);
    }

    @Override
    public void stopWakeup() {
        // Before any start the event manager does not exist, so stop does nothing.
        if (!initialized) {
            return;
        }
        eventManager.send("wp.stop", null, null, 0, 0);
    }

    @Override
    public void startWakeup() {
        ensureRegistered();
        eventManager.send("wp.start", startParams, null, 0, 0);
    }

    private void ensureRegistered() {
        if (!initialized) {
            eventManager = EventManagerFactory.create(context, "wp");
            initialized = true;
        }
        // Starting the same instance again leaves the registration unchanged instead of
        // registering its listener twice.
        if (activeListener == listener) {
            return;
        }
        eventManager.unregisterListener(activeListener);
        eventManager.registerListener(listener);
        activeListener = listener;
    }
}
