/*
 * Tells the page's JavaScript that the network connection dropped by sending NETWORK_DIS_AVAILABLE
 * with null data, ignoring any payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：网络链接中断 */
public class NetworkUnavailableHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.NETWORK_DIS_AVAILABLE, null);
    }
}
