/*
 * Holds the LiveData channels that a meeting view model posts to and AbsAVMeetingActivity
 * observes: root views, dialogs, status text, camera state, loading text and the update, feedback,
 * close and exit signals. The constructor creates every channel up front, so no getter returns
 * null. Dialog, feedback, loading-text and update channels are package-private, so only code in
 * this package can reach them.
 */
package com.galvonex.meeting.v2common.home;

import androidx.lifecycle.MutableLiveData;
import android.util.Pair;

import com.tencent.ilivesdk.view.ILiveRootView;

public class AbsAVDataInstance {
    private MutableLiveData<ILiveRootView[]> rootViews;
    /**
     * The first element picks the dialog kind and the second supplies its text; both go to
     * MeetingDialogFactory.
     */
    private MutableLiveData<Pair<CommonDialogType, String>> commonDialog;
    private MutableLiveData<String> statusMessage;
    private MutableLiveData<Boolean> cameraState;
    private MutableLiveData<Boolean> feedbackRequired;
    private MutableLiveData<String> toastMessage;
    private MutableLiveData<Boolean> needUpdate;
    private MutableLiveData<Boolean> closeRequired;
    /**
     * Carries no value; only the change notification matters.
     */
    private MutableLiveData<Void> exitRequest;

    public AbsAVDataInstance() {
        rootViews = new MutableLiveData<>();
        commonDialog = new MutableLiveData<>();
        statusMessage = new MutableLiveData<>();
        cameraState = new MutableLiveData<>();
        feedbackRequired = new MutableLiveData<>();
        toastMessage = new MutableLiveData<>();
        needUpdate = new MutableLiveData<>();
        closeRequired = new MutableLiveData<>();
        exitRequest = new MutableLiveData<>();
    }

    public MutableLiveData<ILiveRootView[]> getRootViews() {
        return this.rootViews;
    }

    public MutableLiveData<String> getStatusMessage() {
        return this.statusMessage;
    }

    public MutableLiveData<Boolean> getCameraState() {
        return this.cameraState;
    }

    MutableLiveData<Pair<CommonDialogType, String>> getCommonDialog() {
        return this.commonDialog;
    }

    MutableLiveData<Boolean> getFeedbackRequired() {
        return this.feedbackRequired;
    }

    MutableLiveData<String> getToastMessage() {
        return this.toastMessage;
    }

    MutableLiveData<Boolean> getNeedUpdate() {
        return this.needUpdate;
    }

    public MutableLiveData<Boolean> getCloseRequired() {
        return this.closeRequired;
    }

    public MutableLiveData<Void> getExitRequest() {
        return this.exitRequest;
    }

    /**
     * Dialog kinds sent as the first element of the commonDialog pair.
     */
    public enum CommonDialogType {
        DESTROY,
        EXIT,
        INIT_FAIL,
        UPGRADE_REMIND,
        ROOM_DISCONNECT,
        ASKED_EXIT;
    }
}
