/*
 * Forwards a scroll-triggered notify signal to the page's JavaScript as SCROLL_TO_NOTIFY with null
 * data; the payload is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：滚动触发的notify信号 */
public class ScrollToNotifyHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.SCROLL_TO_NOTIFY, null);
    }
}
