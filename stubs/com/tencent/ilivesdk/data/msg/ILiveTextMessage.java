// Stand-in for the Tencent iLive video SDK (com.tencent.ilivesdk): a text message to a room's group.
package com.tencent.ilivesdk.data.msg;

public class ILiveTextMessage {

    private final String text;

    public ILiveTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
