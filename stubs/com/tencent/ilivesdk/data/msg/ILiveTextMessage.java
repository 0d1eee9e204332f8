// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// a text message sent in a room.
package com.tencent.ilivesdk.data.msg;

public class ILiveTextMessage extends ILiveMessage {

    private String text;

    public ILiveTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
