package com.galvonex.meeting.live.busi.ing.helper;

import androidx.core.util.Pair;

import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.request.LiveRequestApi;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;
import com.galvonex.meeting.v2common.helper.HeartBeatHelper;
import com.galvonex.meeting.v2common.request.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the running live meeting that outlives its screen (it goes on in the floating
 * window): whose video the main screen shows (user id and source, 1 camera or 2 screen share), the
 * chat messages so far, and the meeting's heart beat. One live meeting runs at a time.
 */
public class LiveMainScreenHelper {

    public interface MainScreenListener {
        void onMainScreenChanged(Pair<String, Integer> oldPair, Pair<String, Integer> newPair);
    }

    private static final LiveMainScreenHelper INSTANCE = new LiveMainScreenHelper();

    private final List<MainScreenListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LivingMsgBean> messages = new ArrayList<>();
    private final HeartBeatHelper heartBeat = new HeartBeatHelper() {
        @Override
        protected void request(String roomId) {
            LiveRequestApi.fetchHeartBeat(roomId, new DataCallback<LiveHeartBeatCtoModel>() {
                @Override
                protected void onSuccess(LiveHeartBeatCtoModel result) {
                    onResult(result);
                }
            });
        }
    };
    private Pair<String, Integer> mainPair;

    private LiveMainScreenHelper() {
    }

    public static LiveMainScreenHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(MainScreenListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MainScreenListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addMessage(LivingMsgBean bean) {
        messages.add(bean);
    }

    /**
     * Whose video the main screen shows, or null before the room has told it.
     */
    public Pair<String, Integer> getMainPair() {
        return mainPair;
    }

    /**
     * The room says the main screen shows this member's source now; the listeners hear of a change.
     */
    public void setMain(String uid, int srcType) {
        Pair<String, Integer> old = mainPair;
        mainPair = new Pair<>(uid, srcType);
        if (old != null && !old.equals(mainPair)) {
            for (MainScreenListener listener : listeners) {
                listener.onMainScreenChanged(old, mainPair);
            }
        }
    }

    public HeartBeatHelper getHeartBeat() {
        return heartBeat;
    }

    /**
     * The meeting is over: its state goes.
     */
    public synchronized void clear() {
        heartBeat.stop();
        messages.clear();
        mainPair = null;
    }
}
