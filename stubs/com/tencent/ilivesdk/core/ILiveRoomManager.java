// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// with no meeting service there is no room to join, so a message sent to the group fails with
// "not in a room".
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.msg.ILiveMessage;

public class ILiveRoomManager {

    public static final String MODULE = "ILiveRoom";
    public static final int ERR_NOT_IN_ROOM = 8006;

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public <T> int sendGroupMessage(ILiveMessage message, ILiveCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room");
        }
        return ERR_NOT_IN_ROOM;
    }
}
