/*
 * Contract for the live-meeting view model as the connect dialogs use it. The connect-manager
 * dialog reads the connected, request, over, inviting and all-people lists and routes agree,
 * ignore and disconnect choices here. The selected-person sheet calls updateMaster, isCreator and
 * disconnect by id.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.galvonex.meeting.v2common.home.IAVViewModel;

public interface ILiveViewModel extends IAVViewModel {
    void sendText(String text);

    AllPeopleModel getAllPeople();

    ConnectPeopleModel getConnectPeople();

    void share();

    void agreeInvite();

    void rejectInvite();

    void shareScreen();

    void setMute(boolean mute);

    void requestMic();

    void like();

    void updateMaster(String accountId, int srcType);

    boolean isMaster();

    boolean isMaster(String identifier);

    void disconnect(MicRequest request);

    /**
     * Overload used by the selected-person sheet, which holds only the account id and source type
     * from its arguments rather than a MicRequest.
     */
    void disconnect(String accountId, int srcType);

    // 允许进行屏幕共享的操作
    void readyShareScreen(FragmentActivity activity);

    LiveCtoModel getLiveCtoModel();

    void ignoreRequest(MicRequest request);

    void agreeRequest(MicRequest request);

    void inviteConnect(MicRequest request);

    void ignoreOver(MicRequest request);

    LiveDataStore getLiveDataInstance();

    void onConfigurationChanged(Activity activity);

    boolean isCreator(String identifier);

    void downMic();

    void cleanUnReadConnectMsg();

}
