/*
 * Tells the page's JavaScript that the page became visible by sending APPEAR with null data,
 * ignoring any payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：页面显示。 */
public class AppearHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.APPEAR, null);
    }
}
