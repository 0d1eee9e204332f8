/*
 * Sends CARD_UPDATE to the page with the update's JSON object as text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;

public class CardUpdateHandler extends JsEventHandler<CloudWorkUpdateEvent>{
    @Override
    public void handleEvent(CloudWorkUpdateEvent data) {
        // An empty string, not null, is sent when no update data arrives.
        String json = "";
        if (data != null) {
            json = data.getJsonObject().toString();
        }
        sendEvent(JsEventManager.Event.CARD_UPDATE, json);
    }
}
