/*
 * Serializes the keyboard change data with a Gson that keeps null fields and sends that JSON text
 * as KEYBOARD_CHANGE; a null payload becomes the text null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;

/** * 语义：键盘变化 */
public class KeyboardChangeHandler extends JsEventHandler<KeyboardEventData>{
    @Override
    public void handleEvent(KeyboardEventData data) {
        sendEvent(JsEventManager.Event.KEYBOARD_CHANGE, GsonHolder.getSerializeNullsGson().toJson(data));
    }
}
