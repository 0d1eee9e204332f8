/*
 * Caller-side waiting screen for a one-to-one meeting call: it shows the callee's name and avatar,
 * rings, and waits for one of four app-internal broadcasts that decide the outcome. onCreate marks
 * a call as in progress through the CALL_IsCalling flag, builds the views, hands call info to
 * WaitOnlyUserPresenter and registers the receivers, and onDestroy unregisters them and stops
 * ringing. On acceptance it joins the meeting through MeetingManager and finishes three seconds
 * later; on rejection, no answer or close it leaves the meeting, clears the flag and finishes. The
 * cancel button and the back key end the call through closeMeeting, which also sends a request
 * through the presenter.
 */
package com.aldemex.metting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.CallRingtonePlayer;
import com.aldemex.metting.videoaudio.bean.CallMeetingUserBean;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.vvsdk.model.VVMeetingInfo;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.meeting.MeetingManager;
import e.q.h.presenter.WaitOnlyUserPresenter;
import app.util2.Logger;
import permission.helper.PermissionHelper;

import org.json.JSONObject;

/**
 * 等待在线用户接听界面
 */
@NBSInstrumented
public class WaitOnlyUserActivity extends AppCompatActivity implements MeetingView {
    /**
     * Holds this activity so the anonymous receivers and callbacks below, where this refers to the
     * inner object, can pass it as a Context or Activity.
     */
    private Activity activity;

    private ImageView callUserImage;
    private TextView userNameText;

    private TextView cancelButton;

    /**
     * Read from the CALL_Type extra in initData; on acceptance a missing or empty value or "audio"
     * joins as audio, and any other value, e.g. "video", joins with video.
     */
    private String callType;

    /**
     * Created in onCreate with this activity as its listener; the listener is cleared in onDestroy
     * after ringing is stopped.
     */
    private WaitOnlyUserPresenter presenter;
    /**
     * Taken from GlobalCache under "MeetingInfo" in initData; its room number and password are
     * what the accept path joins with, so it must be cached before this screen starts.
     */
    private VVMeetingInfo meetingInfo;

    /**
     * Runs on the MeetingAccess broadcast: the callee answered, so the caller joins the room,
     * installs a cleanup for when the meeting ends, and closes this screen after a delay.
     */
    private BroadcastReceiver accessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            ToastUtils2.showToast(activity, "对方接听会议!");
            LoadingDialogManager.getInstance().showLoading(activity, "正在前往会议...");
            //被叫接听 进入会议
            if (StringUtils2.isEmpty(callType) || callType.equals("audio")) {
                //语音
                MeetingManager.Companion.getInstance().joinMeeting2(activity, meetingInfo.getRoomNumber(), meetingInfo.getPassword(), false);
            } else {
                //视频
                MeetingManager.Companion.getInstance().joinMeeting2(activity, meetingInfo.getRoomNumber(), meetingInfo.getPassword(), true);
            }
            // The callback is stored on MeetingManager and runs whenever that manager invokes it,
            // not now; it reads call_roomId from prefs at that moment, leaves that room in the
            // background if one is set, then clears the calling flag, the stored room id and
            // CallManager state.
            MeetingManager.Companion.getInstance().setFinishCallback(() -> {
                String roomId = AppPrefs.getStringSetting("call_roomId");
                if (!StringUtils2.isEmpty(roomId)) {
                    Logger.debug("AVMEETING", "WaitOnlyUserActivity  MeetingFinishListener  roomId = " + roomId);
                    WaitAnswerActivity.leaveMeetingInBackground(roomId);
                }
                AppPrefs.setFlag("CALL_IsCalling", false);
                LoadingDialogManager.getInstance().dismissLoading();
                AppPrefs.setStringSetting("call_roomId", "");
                CallManager.getInstance().reset();
            });

            // The screen closes 3000 ms after acceptance whatever the join does, with the loading
            // dialog up in the meantime.
            MainHandler2.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3 * 1000);
        }
    };
    /**
     * MeetingReject: shows a long toast, leaves the meeting, clears CALL_IsCalling and finishes.
     */
    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            //离开会议
            ToastUtils2.showLongToast(activity, "对方拒绝会议!");
            Logger.debug("AVMEETING", "WaitOnlyUserActivity  对方拒绝会议");
            MeetingManager.Companion.getInstance().leaveMeeting();
            AppPrefs.setFlag("CALL_IsCalling", false);
            finish();
        }
    };

    /**
     * MeetingNoAnswer: the same teardown as rejection, without a toast.
     */
    private BroadcastReceiver noAnswerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            Logger.debug("AVMEETING", "WaitOnlyUserActivity  对方无人应答");
            //离开会议
            MeetingManager.Companion.getInstance().leaveMeeting();
            AppPrefs.setFlag("CALL_IsCalling", false);
            finish();
        }
    };

    /**
     * Fired for the CALL_Colse action; the same silent teardown as the no-answer case.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            Logger.debug("AVMEETING", "WaitOnlyUserActivity  会议结束");
            //离开会议
            MeetingManager.Companion.getInstance().leaveMeeting();
            AppPrefs.setFlag("CALL_IsCalling", false);
            finish();
        }
    };


    private void stopRingtone() {
        CallRingtonePlayer.getInstance().stopAlert();
    }

    /**
     * Ends the call from the caller's side; the flag is cleared and the meeting left first, so
     * local state is reset whatever the request below returns.
     */
    private void closeMeeting() {
        AppPrefs.setFlag("CALL_IsCalling", false);
        MeetingManager.Companion.getInstance().leaveMeeting();
        RoomInfo roomInfo = CallManager.getInstance().getRoomInfo();
        // Without room info the screen closes at once, and the early return also skips the
        // CallManager reset below.
        if (roomInfo == null) {
            finish();
            return;
        }
        String roomId = roomInfo.roomId;
        Logger.debug("AVMEETING", "closeMeeting roomId = " + roomId);
        // The request is asynchronous; both outcomes show a toast (the error message or "已取消") and
        // finish, so the screen stays open until the response arrives.
        presenter.sendCallRequest(activity, roomId, new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException exception) {
                Logger.debug("AVMEETING", "closeMeeting exception = " + exception.getErrorMessage());
                ToastUtils2.showToast(activity, exception.getErrorMessage());
                finish();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                Logger.info("AVMEETING", "closeMeeting success");
                ToastUtils2.showToast(activity, "已取消");
                finish();
            }
        });

        // Runs right after the request is sent, before its callback, so CallManager is reset while
        // the request is still pending; roomInfo was already read above.
        CallManager.getInstance().reset();
    }

    /**
     * Reads the call type, an optional error message and the creator from the launch Intent, then
     * hands the message to the presenter and starts its ringing.
     */
    private void initData() {
        Intent intent = getIntent();
        callType = intent.getStringExtra("CALL_Type");
        String errorMessage = intent.getStringExtra("errorMsg");
        CallMeetingUserBean createBean = (CallMeetingUserBean) getIntent().getSerializableExtra("CALL_Creator");
        meetingInfo = (VVMeetingInfo) GlobalCache.getInstance().getCached("MeetingInfo");

        // The creator extra is optional; without it the name and avatar keep their layout
        // defaults.
        if (createBean != null) {
            userNameText.setText(createBean.getUserName());
            // The size parameter is appended with '&', so a URL like .../photo?id=7 becomes
            // .../photo?id=7&spec=180, with the default user picture as placeholder.
            ImageLoaderUtils.loadResourcePlaceholder(this, createBean.getUserImgUrl() + "&spec=180", R.drawable.common_img_userpic_normal, callUserImage);
        }

        presenter.setCallInfo(WaitOnlyUserActivity.this, errorMessage);
        presenter.startRinging();
    }

    private void initClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NBS enter and exit hooks bracket the click for action tracing.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeMeeting();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Each action gets its own filter and receiver, and RECEIVER_NOT_EXPORTED keeps broadcasts
     * from other apps out; every registration here is matched by an unregister in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MeetingReject");
        registerReceiver(rejectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter accessFilter = new IntentFilter();
        accessFilter.addAction("MeetingAccess");
        registerReceiver(accessReceiver, accessFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("CALL_Colse");
        registerReceiver(closeReceiver, closeFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter noAnswerFilter = new IntentFilter();
        noAnswerFilter.addAction("MeetingNoAnswer");
        registerReceiver(noAnswerReceiver, noAnswerFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void startRingtone() {
        CallRingtonePlayer.getInstance().startAlert(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WaitOnlyUserActivity.class.getName());
        // Set before anything else so the rest of the app sees a call in progress; the receivers,
        // closeMeeting and the accept path's finish callback set it back to false.
        AppPrefs.setFlag("CALL_IsCalling", true);
        activity = this;
        // Window features must be requested before the content view is set, which is why these run
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wait_only_user);
        presenter = new WaitOnlyUserPresenter();
        presenter.setListener(this);
        // Order matters: the presenter and views must exist before initData fills the views and
        // calls the presenter, and receivers are registered only after data is loaded.
        initViews();
        initData();
        initClickListeners();
        registerReceivers();
        checkContactsPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The cancel button and name text use vvsdk resource ids; the avatar uses the client's own
        // R.
        cancelButton = findViewById(com.aldemex.vvsdk.R.id.btn_cancel);
        userNameText = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_user_name);
        callUserImage = (ImageView) findViewById(R.id.img_call_user);
    }


    private void checkContactsPermission() {
        String permission = android.Manifest.permission.READ_CONTACTS;
        // Requests READ_CONTACTS with request code 53 only when it is not already granted.
        if (!PermissionHelper.hasPermissions(this, permission)) {
            PermissionHelper.requestPermissions3(this, 53, permission);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so these calls depend on onCreate having reached registerReceivers.
        super.onDestroy();
        if (accessReceiver != null) {
            unregisterReceiver(accessReceiver);
        }
        if (rejectReceiver != null) {
            unregisterReceiver(rejectReceiver);
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        if (noAnswerReceiver != null) {
            unregisterReceiver(noAnswerReceiver);
        }
        // Stops both the local ringtone player and the presenter's ringing.
        stopRingtone();
        presenter.stopRinging();
        presenter.clearListener();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here: returning true skips super.onKeyUp, so the default back handling
        // does not run and closeMeeting ends the call instead; other keys return false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeMeeting();
            return true;
        }
        return false;
    }


    /**
     * The ringtone stops as soon as the screen leaves the foreground; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRingtone();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WaitOnlyUserActivity.class.getName());
        super.onStop();
        // Dismisses the loading dialog shown by the accept path once this screen is no longer
        // visible.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    public void finish2() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key press for tracing; the event still goes to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WaitOnlyUserActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WaitOnlyUserActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WaitOnlyUserActivity.class.getName());
        super.onResume();
        // onResume also follows the first onStart, so ringing first begins here and restarts after
        // each pause.
        startRingtone();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WaitOnlyUserActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
