/*
 * Forwards a hardware back-key press to the page's JavaScript as BACK_PRESS with null data; the
 * payload is ignored.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：物理返回键被点击 */
public class BackPressHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.BACK_PRESS, null);
    }

}
