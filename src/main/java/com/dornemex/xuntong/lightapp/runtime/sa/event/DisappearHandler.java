/*
 * Tells the page's JavaScript that the page was hidden by sending DISAPPEAR with null data,
 * ignoring any payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：页面隐藏 */
public class DisappearHandler extends JsEventHandler{

    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.DISAPPEAR, null);
    }

}
