package com.galvonex.meeting.v2common.home;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ilivesdk.view.ILiveRootView;

/**
 * What a meeting screen ({@link AbsAVMeetingActivity}) asks of its view model, live or video.
 */
public interface IAVViewModel {

    AbsAVDataInstance getBaseDataInstance();

    void setSubViews(ILiveRootView[] viewArray);

    void loginAndJoin();

    void update();

    void refresh();

    boolean isCreator();

    /**
     * Asks the user first (back key); {@link #close()} leaves at once.
     */
    void readyClose();

    void close();

    void onNewIntent();

    void pauseLive();

    void resumeLive();

    void goToFeedBack(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
