/*
 * Forwards a tap on the top guide bar to the page's JavaScript as TOP_GUIDE_TAPPED with null data;
 * the payload is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：小程序顶部引导条被点击 */
public class TopGuideTappedHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.TOP_GUIDE_TAPPED, null);
    }
}
