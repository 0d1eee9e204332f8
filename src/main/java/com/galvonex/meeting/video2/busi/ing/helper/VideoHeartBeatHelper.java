package com.galvonex.meeting.video2.busi.ing.helper;

import com.galvonex.meeting.v2common.helper.HeartBeatHelper;
import com.galvonex.meeting.v2common.request.DataCallback;
import com.galvonex.meeting.video2.request.VideoRequestHelper;
import com.galvonex.meeting.video2.request.model.VideoHeartBeatCtoModel;

/**
 * The video meeting's heart beat: one for the process, since one meeting runs at a time.
 */
public class VideoHeartBeatHelper extends HeartBeatHelper {

    private static final VideoHeartBeatHelper INSTANCE = new VideoHeartBeatHelper();

    private VideoHeartBeatHelper() {
    }

    public static VideoHeartBeatHelper getInstance() {
        return INSTANCE;
    }

    @Override
    protected void request(String roomId) {
        VideoRequestHelper.heartBeat(roomId, new DataCallback<VideoHeartBeatCtoModel>() {
            @Override
            protected void onSuccess(VideoHeartBeatCtoModel result) {
                onResult(result);
            }
        });
    }
}
