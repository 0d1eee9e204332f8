/*
 * Base meeting activity that binds an IAVViewModel's data instance to the screen. observeViewModel
 * hands root views to MeetingRoomManager, registers lifecycle-bound observers that update, close,
 * show dialogs, toggle the loading dialog or go to feedback, and starts a phone-state listener.
 * Phone calls pause and resume the live stream. Back press, activity results, new intents and
 * exitMeeting are all routed to the view model.
 */
package com.galvonex.meeting.v2common.home;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.melvenix.android.util.LoadingDialogHelper;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.v2common.home.flow.AbsFlowActivity;
import com.galvonex.meeting.v2common.ui.MeetingDialogFactory;
import com.galvonex.meeting.v2common.ui.MeetingDialogFragment;

public abstract class AbsAVMeetingActivity extends AbsFlowActivity {
    private static final String TAG = "AbsAVMeetingActivity";

    private CallStateListener phoneStateListener;

    protected abstract IAVViewModel getViewModel();

    protected abstract String getMeetingName();

    /**
     * Root views are handed to MeetingRoomManager before any observer is registered. Each observer
     * is bound to this activity's lifecycle through observe(this).
     */
    protected void observeViewModel(final ILiveRootView[] rootViews) {

        MeetingRoomManager.getInstance().setRootViews(rootViews);

        getViewModel().getBaseDataInstance().getNeedUpdate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean update) {
                // Root views are set again before each update() triggered by needUpdate.
                MeetingRoomManager.getInstance().setRootViews(rootViews);
                getViewModel().update();
            }
        });

        getViewModel().getBaseDataInstance().getCloseRequired().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean close) {
                // Any posted value, including false or null, finishes the activity.
                finish();
            }
        });

        getViewModel().getBaseDataInstance().getCommonDialog().observe(this, new Observer<Pair<AbsAVDataInstance.CommonDialogType, String>>() {
            @Override
            public void onChanged(Pair<AbsAVDataInstance.CommonDialogType, String> dialogTypeStringPair) {
                MeetingDialogFactory.create(dialogTypeStringPair.first, dialogTypeStringPair.second, getViewModel(), getMeetingName())
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });

        getViewModel().getBaseDataInstance().getToastMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Despite the channel's name, an empty or null message dismisses the loading
                // dialog and any other text shows it.
                if (TextUtils.isEmpty(message)) {
                    if (LoadingDialogHelper.getInstance().isShowing()) {
                        LoadingDialogHelper.getInstance().dismiss();
                    }
                } else {
                    LoadingDialogHelper.getInstance().show(AbsAVMeetingActivity.this, message);
                }
            }
        });

        getViewModel().getBaseDataInstance().getFeedbackRequired().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean feedbackRequired) {
                // The activity finishes first and is then passed as the context for the feedback
                // navigation; any posted value triggers both.
                finish();
                getViewModel().goToFeedBack(AbsAVMeetingActivity.this);
            }
        });

        registerPhoneListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getViewModel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        /**
         * onBackPressed时，使用{@link IAVViewModel#readyClose()}
         * 替代{@link IAVViewModel#close()}
         */
        getViewModel().readyClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPhoneListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getViewModel().onNewIntent();
    }

    @Override
    public void exitMeeting() {
        getViewModel().close();
        finish();
    }

    private void registerPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The null-field guard keeps repeated observeViewModel calls from registering a second
        // listener.
        if (tm != null && phoneStateListener == null) {
            phoneStateListener = new CallStateListener();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneStateListener != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * RINGING pauses the live stream and IDLE resumes it; other states, such as off-hook, are
     * ignored. During an incoming call, ringing pauses, answering changes nothing, and hanging up
     * resumes.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "onCallStateChanged: onResumeView");
                    getViewModel().resumeLive();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "onCallStateChanged: onPauseView");
                    getViewModel().pauseLive();
                    break;
                default:
                    break;
            }
        }
    }
}
