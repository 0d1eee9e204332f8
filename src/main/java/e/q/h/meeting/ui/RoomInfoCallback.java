/*
 * Network callback for the refresh path of MeetingBannerHelper.loadBannerData. It fills that
 * load's one-element banner slot and emits the banner into its emitter. An error, an ended room or
 * a groupType 1 room gives an empty banner and clears the saved room id; a live room is shown.
 */
package e.q.h.meeting.ui;

import com.melvenix.android.data.prefs.AppPrefs;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.videoaudio.impl.AbsBannerImpl;
import com.aldemex.metting.videoaudio.impl.AvMeetingBannerImpl;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.metting.videoaudio.push.EmptyMeetingBannerImpl;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

class RoomInfoCallback extends Response.Callback2<RoomInfo> {

    final AbsBannerImpl[] impls;
    final ObservableEmitter emitter;

    RoomInfoCallback(MeetingBannerHelper helper, AbsBannerImpl[] impls, ObservableEmitter emitter) {
        this.impls = impls;
        this.emitter = emitter;
    }

    @Override
    protected void onError(NetworkException networkException) {
        impls[0] = new EmptyMeetingBannerImpl();
        AppPrefs.setStringSetting("call_roomId", "");
        emitter.onNext(impls[0]);

    }

    @Override
    protected void onSuccess(RoomInfo roomInfo) {
        if (roomInfo.isNoEnded() && roomInfo.groupType != 1) {
            // Only this fresh path saves the room with CallManager before building its banner.
            CallManager.getInstance().saveRoom(roomInfo);
            impls[0] = new AvMeetingBannerImpl(roomInfo);
        } else {
            impls[0] = new EmptyMeetingBannerImpl();
            AppPrefs.setStringSetting("call_roomId", "");
        }
        emitter.onNext(impls[0]);
    }
}
