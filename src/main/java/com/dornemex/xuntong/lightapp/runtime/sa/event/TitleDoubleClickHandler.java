/*
 * Forwards a double tap on the navigation bar to the page's JavaScript as TITLE_DOUBLE_CLICK with
 * null data, ignoring any payload.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：导航栏双击 */
public class TitleDoubleClickHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.TITLE_DOUBLE_CLICK, null);
    }
}
