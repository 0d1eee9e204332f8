/*
 * Picks the meeting banner to display and posts it on the event bus. The saved call_roomId setting
 * chooses the path: with no id, an empty banner is posted. Otherwise the room info comes from
 * CallManager's cached copy or, when a refresh is requested, from the network through
 * RoomInfoCallback. Whenever no live room results, the id setting is cleared.
 */
package e.q.h.meeting.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.BusProvider;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.videoaudio.impl.AbsBannerImpl;
import com.aldemex.metting.videoaudio.impl.AvMeetingBannerImpl;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.metting.videoaudio.push.EmptyMeetingBannerImpl;

import app.util2.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MeetingBannerHelper {

    private static MeetingBannerHelper instance;

    /**
     * Lazily creates the single instance without locking.
     */
    public static MeetingBannerHelper getInstance() {
        if (instance == null) {
            instance = new MeetingBannerHelper();
        }
        return instance;
    }


    @SuppressLint("CheckResult")
    public void loadBanner() {
        loadBannerData(false);
    }


    public void loadBannerData(boolean needRefresh) {
        // The work runs on the io scheduler. Each path emits one banner, which is reposted to the
        // bus from the main thread.
        Observable.create(emitter -> {
            // One-element holder that RoomInfoCallback writes into, because the lambda cannot
            // reassign a local variable.
            AbsBannerImpl[] impls = new AbsBannerImpl[1];

            String roomId = AppPrefs.getStringSetting("call_roomId");
            Logger.info("AVMEETING", "MeetingBannerHelper  roomId = " + roomId);
            if (!TextUtils.isEmpty(roomId)) {
                if (needRefresh) {
                    AudioVideoApi.fetchRoomInfo(roomId, new RoomInfoCallback(this, impls, emitter));
                } else {
                    RoomInfo roomInfo = CallManager.getInstance().getRoomInfo();
                    // Same rule as RoomInfoCallback.onSuccess: for example, a room that has not
                    // ended with groupType 2 gets a meeting banner, while groupType 1 or an ended
                    // room falls back to the empty banner and clears the id.
                    if (roomInfo != null && roomInfo.isNoEnded() && roomInfo.groupType != 1) {
                        impls[0] = new AvMeetingBannerImpl(roomInfo);
                    } else {
                        impls[0] = new EmptyMeetingBannerImpl();
                        AppPrefs.setStringSetting("call_roomId", "");
                    }
                    emitter.onNext(impls[0]);
                }
            } else {
                impls[0] = new EmptyMeetingBannerImpl();
                AppPrefs.setStringSetting("call_roomId", "");
                emitter.onNext(impls[0]);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(impl -> BusProvider.getBus().postOnMainThread(impl));


    }

}
