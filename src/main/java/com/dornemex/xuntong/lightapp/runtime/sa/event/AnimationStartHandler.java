/*
 * Forwards the animation-start signal to the page's JavaScript as ANIMATION_START; the incoming
 * payload is never read and null data is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.galvonex.request.IProguardKeeper;

/** * 语义：动画开始 */
public class AnimationStartHandler extends JsEventHandler{
    @Override
    public void handleEvent(IProguardKeeper data) {
        sendEvent(JsEventManager.Event.ANIMATION_START, null);
    }
}
