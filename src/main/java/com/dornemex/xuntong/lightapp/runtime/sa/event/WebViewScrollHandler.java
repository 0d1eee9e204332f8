/*
 * Serializes the web view's scroll data with a Gson that keeps null fields and sends that JSON
 * text to the page as WEB_VIEW_SCROLL_CHANGE; a null payload becomes the text null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WebViewScrollData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;

/** * 语义：web 滚动 */
public class WebViewScrollHandler extends JsEventHandler<WebViewScrollData>{
    @Override
    public void handleEvent(WebViewScrollData data) {
        sendEvent(JsEventManager.Event.WEB_VIEW_SCROLL_CHANGE,
                GsonHolder.getSerializeNullsGson().toJson(data));
    }
}
