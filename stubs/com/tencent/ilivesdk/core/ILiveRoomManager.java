// Stand-in for the Tencent iLive video SDK (com.tencent.ilivesdk): the video room. A plain stand-in: there is no
// video service here, so no room is ever joined and a group message fails at once for that.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

public class ILiveRoomManager {

    private static final String MODULE = "ILiveRoomManager";
    private static final int ERR_NOT_IN_ROOM = 8001;
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void sendGroupMessage(ILiveTextMessage message, ILiveCallBack<?> callBack) {
        if (callBack != null) {
            callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room");
        }
    }
}
