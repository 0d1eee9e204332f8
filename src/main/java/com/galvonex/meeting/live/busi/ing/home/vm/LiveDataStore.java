package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.meeting.live.busi.ing.bean.ConnectPersonBean;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.bean.VideoSlotBean;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.home.AbsAVDataInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The live meeting's LiveData channels on top of the shared ones, between LiveViewModelImpl and
 * the live screen and its dialogs.
 */
public class LiveDataStore extends AbsAVDataInstance {

    /**
     * The chat area's messages, oldest first; {@link #post(LivingMsgBean)} adds one from any thread.
     */
    public static class MessagesLiveData extends MutableLiveData<List<LivingMsgBean>> {
        private final List<LivingMsgBean> messages = new ArrayList<>();

        public void post(LivingMsgBean bean) {
            List<LivingMsgBean> copy;
            synchronized (messages) {
                messages.add(bean);
                copy = new ArrayList<>(messages);
            }
            postValue(copy);
        }
    }

    private final MessagesLiveData messages = new MessagesLiveData();
    private final MutableLiveData<LiveRole> roleLive = new MutableLiveData<>();
    private final MutableLiveData<ConnectPersonBean> mainVideoLive = new MutableLiveData<>();
    private final MutableLiveData<ConnectPersonBean> subVideoLive = new MutableLiveData<>();
    private final MutableLiveData<VideoSlotBean> videoSlotLive = new MutableLiveData<>();
    private final MutableLiveData<ConnectPeopleModel> connectPeopleLive = new MutableLiveData<>();
    private final MutableLiveData<MicRequest> pendingRequest = new MutableLiveData<>();
    private final MutableLiveData<String> tipLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> landscapeLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> orientationLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> rotationLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> onlineCountLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> unreadLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> muteLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micCancelLive = new MutableLiveData<>();
    /**
     * Carries only the event (the user may start sharing the screen), so its value is null.
     */
    private final MutableLiveData<Void> shareScreenLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shareScreenStatusLive = new MutableLiveData<>();
    private final MutableLiveData<List<LiveShareCtoModel>> shareListLive = new MutableLiveData<>();

    public MessagesLiveData getMessages() {
        return messages;
    }

    public MutableLiveData<LiveRole> getRoleLive() {
        return roleLive;
    }

    public MutableLiveData<ConnectPersonBean> getMainVideoLive() {
        return mainVideoLive;
    }

    public MutableLiveData<ConnectPersonBean> getSubVideoLive() {
        return subVideoLive;
    }

    public MutableLiveData<VideoSlotBean> getVideoSlotLive() {
        return videoSlotLive;
    }

    public MutableLiveData<ConnectPeopleModel> getConnectPeopleLive() {
        return connectPeopleLive;
    }

    public MutableLiveData<MicRequest> getPendingRequest() {
        return pendingRequest;
    }

    public MutableLiveData<String> getTipLive() {
        return tipLive;
    }

    public MutableLiveData<Boolean> getLandscapeLive() {
        return landscapeLive;
    }

    public MutableLiveData<Integer> getOrientationLive() {
        return orientationLive;
    }

    public MutableLiveData<Integer> getRotationLive() {
        return rotationLive;
    }

    public MutableLiveData<Integer> getOnlineCountLive() {
        return onlineCountLive;
    }

    public MutableLiveData<Boolean> getUnreadLive() {
        return unreadLive;
    }

    public MutableLiveData<Boolean> getMuteLive() {
        return muteLive;
    }

    public MutableLiveData<Boolean> getMicLive() {
        return micLive;
    }

    public MutableLiveData<Boolean> getMicCancelLive() {
        return micCancelLive;
    }

    public MutableLiveData<Void> getShareScreenLive() {
        return shareScreenLive;
    }

    public MutableLiveData<Boolean> getShareScreenStatusLive() {
        return shareScreenStatusLive;
    }

    public MutableLiveData<List<LiveShareCtoModel>> getShareListLive() {
        return shareListLive;
    }
}
