/*
 * Base for handlers that push a native event into a page's JavaScript. dispatch stores the target
 * WebViewDelegate, casts the payload to the subclass's data type and calls handleEvent. Subclasses
 * then call sendEvent or sendJsonEvent, which end in JsBridgeCaller.triggerEvent with that stored
 * view.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

public abstract class JsEventHandler<Data extends IProguardKeeper> {
    /**
     * Reassigned on every dispatch and read by sendEvent, so sendEvent relies on dispatch having
     * run first.
     */
    protected WebViewDelegate webView;
    protected void sendEvent(JsEventManager.Event event, String data) {
        JsBridgeCaller.getInstance().triggerEvent(webView, event, data);
    }

    protected void sendJsonEvent(JsEventManager.Event event, JSONObject data) {
        String string = "";
        if (data != null) {
            string = data instanceof JSONObject ?
                    NBSJSONObjectInstrumentation.toString((JSONObject) data) : data.toString();
        }
        sendEvent(event, string);
    }

    public void dispatch(WebViewDelegate webView, Object data) {
        this.webView = webView;
        Data newData = null;
        try {
            // Erasure makes this cast check only against IProguardKeeper. Any other type throws
            // here and is rethrown as the package's IllegalArgumentException, while a mismatched
            // IProguardKeeper subtype passes through.
            newData = (Data) data;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage());
        }

        handleEvent(newData);
    }

    public abstract void handleEvent(Data data);
}
