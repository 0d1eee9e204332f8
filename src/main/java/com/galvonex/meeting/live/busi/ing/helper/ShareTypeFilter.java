package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

/**
 * Which of the server's share targets this client can share to: the ones LiveShareCtoModel names.
 */
public final class ShareTypeFilter {

    private ShareTypeFilter() {
    }

    public static boolean isSupportedType(int type) {
        return type >= LiveShareCtoModel.APP && type <= LiveShareCtoModel.FEED;
    }
}
