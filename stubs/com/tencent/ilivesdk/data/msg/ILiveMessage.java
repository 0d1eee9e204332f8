// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// a message sent in a room.
package com.tencent.ilivesdk.data.msg;

public abstract class ILiveMessage {
}
