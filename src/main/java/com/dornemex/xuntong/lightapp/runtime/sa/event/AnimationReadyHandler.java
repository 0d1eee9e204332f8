/*
 * Forwards the animation-ready signal to the page's JavaScript as the ANIMATION_READY event; any
 * incoming payload is ignored and null data is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：动画开始准备 */
public class AnimationReadyHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.ANIMATION_READY, null);
    }
}
