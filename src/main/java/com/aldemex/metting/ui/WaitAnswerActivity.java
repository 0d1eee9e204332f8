/*
 * Runs the incoming-call screen for an audio or video meeting. It wakes the device and shows over
 * the lock screen, plays a ringtone, and displays the caller and the other invited members. Room
 * data comes from the RoomInfo cached under "call_roomInfo", or is fetched by the room id taken
 * from the intent or from preferences. showCallInfo fills the caller bean and member list, saves
 * the room in CallManager, and hands the list and elapsed wait time to WaitAnswerPresenter, which
 * calls back into setWaitState and the layout methods. The screen closes on a reject, close or
 * no-answer broadcast, on the back key, on a hang-up tap, or when the screen turns off while more
 * than one other member is invited. Answering starts a MeetingJoiner. onDestroy unregisters the
 * receivers, stops the ringtone and the presenter, clears the global cache and cancels the room's
 * notification.
 */
package com.aldemex.metting.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meeting.MeetingManager;
import app.util2.Logger;
import app.util2.UiUtils;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.CallRingtonePlayer;
import com.aldemex.metting.utils.MeetingNotifier;
import com.aldemex.metting.videoaudio.bean.CallMeetingUserBean;
import com.aldemex.metting.videoaudio.impl.MeetingJoiner;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.vvsdk.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import e.q.h.presenter.WaitAnswerPresenter;
import permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class WaitAnswerActivity extends AppCompatActivity implements MeetingWaitView {

    /**
     * Registered in registerReceivers for the "CALL_Colse" action; it closes the screen without
     * the preference reset that hangUp does. The no-answer and reject receivers below work the
     * same way for their own actions.
     */
    private BroadcastReceiver closeWaitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("AVMEETING", "WaitAnswerActivity  mCloseWaitReceiver");
            finish();
        }
    };

    private BroadcastReceiver noAnswerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("AVMEETING", "WaitAnswerActivity  mMeetingNoAnswerReceiver");
            finish();
        }
    };

    private BroadcastReceiver rejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("AVMEETING", "WaitAnswerActivity  mMeetingRejectReceiver");
            finish();
        }
    };

    private Button answerButton;
    private Button hangUpButton;
    private ImageView callerImage; //发起会话人头像
    private LinearLayout minLayout;
    private LinearLayout mediumLayout; //头像数量为中级别的布局
    private LinearLayout maxLayout;
    private LinearLayout avatarContainer;
    private TextView callerNameText;
    private TextView callTypeText; //发起会话显示

    /**
     * Set to this in onCreate before any data loading and cleared in onDestroy; toasts and the
     * ringtone use it as their context.
     */
    public Activity activity;
    private CallMeetingUserBean callerBean; //video 发起会议人
    private ArrayList<CallMeetingUserBean> userList; //video 发起会议人之外的会议成员


    /**
     * The meeting room id, taken from the intent extra or from the "call_roomId" preference; it is
     * used for fetching, hanging up, joining and cancelling the notification.
     */
    private String roomId;

    private WaitAnswerPresenter callController;

    /**
     * Meeting start time in epoch milliseconds, copied from the room and used to work out how long
     * the call has been ringing.
     */
    private long startTime = 0;

    private ScreenStateReceiver screenReceiver;
    private View singleUserView;


    private void releaseRinging() {
        CallRingtonePlayer.getInstance().stopAlert();
    }

    /**
     * Shows a loading dialog while the room is fetched; on error it shows the message and closes
     * the screen, and on success it fills the screen the same way a cached room would.
     */
    private void loadRoom(String roomId) {
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        AudioVideoApi.fetchRoomInfo(roomId, new Response.Callback2<RoomInfo>() {
            @Override
            protected void onError(NetworkException e) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(activity, e.getErrorMessage());
                WaitAnswerActivity.this.finish();
            }
            @Override
            protected void onSuccess(RoomInfo result) {
                LoadingDialogManager.getInstance().dismiss();
                showCallInfo(result);
            }
        });
    }

    /**
     * An empty member list is replaced by a new one, so showCallInfo always appends to a fresh,
     * non-null list.
     */
    private void initData() {
        roomId = getIntent().getStringExtra("call_roomId");
        if (TextUtils.isEmpty(roomId)) {
            roomId = AppPrefs.getStringSetting("call_roomId");
        }
        if (userList == null || userList.size() == 0) {
            userList = new ArrayList<>();
        }
        if (callerBean == null) {
            callerBean = new CallMeetingUserBean();
        }
        // A room cached by the sender of the call is used at once; only when none is cached is a
        // network fetch made.
        RoomInfo roomInfo = (RoomInfo) GlobalCache.getInstance().getCached("call_roomInfo");
        if (roomInfo != null) {
            showCallInfo(roomInfo);
        } else {
            loadRoom(roomId);
        }
    }

    private void bindClicks() {
        // Switches to the medium avatar layout, asks the presenter to hang up the room, then
        // clears the local call state and finishes.
        hangUpButton.setOnClickListener(view -> {
            setLayoutVisibility(false, true, false);
            callController.hangUp(roomId);
            hangUp();
        });

        answerButton.setOnClickListener(view -> new MeetingJoiner(roomId).start(WaitAnswerActivity.this));

        // Tapping the caller's picture shows only the large avatar layout.
        callerImage.setOnClickListener(view -> setLayoutVisibility(false, false, true));

    }

    /**
     * 注册拒接、屏幕状态、关闭和无人接听的广播
     */
    private void registerReceivers() {
        IntentFilter rejectFilter = new IntentFilter();
        rejectFilter.addAction("MeetingReject");
        registerReceiver(rejectReceiver, rejectFilter);

        // 屏幕亮灭广播接收是否接听
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, mFilter);

        //关闭
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("CALL_Colse");
        registerReceiver(closeWaitReceiver, closeFilter);

        //无人接听
        IntentFilter noAnswerFilter = new IntentFilter();
        noAnswerFilter.addAction("MeetingNoAnswer");
        registerReceiver(noAnswerReceiver, noAnswerFilter);
    }

    private void startRinging() {//播放铃声
        CallRingtonePlayer.getInstance().startRinging(activity);
    }


    private void findViews() {
        hangUpButton = findViewById(R.id.btn_hang_up);
        answerButton = findViewById(com.aldemex.melvenix.client.R.id.btn_answer);
        callerImage = findViewById(com.aldemex.melvenix.client.R.id.img_call_user);
        minLayout = findViewById(com.aldemex.melvenix.client.R.id.layout_min);
        mediumLayout = findViewById(com.aldemex.melvenix.client.R.id.layout_medium);
        maxLayout = findViewById(com.aldemex.melvenix.client.R.id.layout_max);
        avatarContainer = findViewById(com.aldemex.melvenix.client.R.id.ll_user_img);
        singleUserView = findViewById(com.aldemex.melvenix.client.R.id.view_only_one);
        callerNameText = findViewById(R.id.tv_user_name);
        callTypeText = findViewById(com.aldemex.melvenix.client.R.id.tv_call_type);
    }


    /**
     * Static, so it can leave a room without this screen; it marks the CallManager heartbeat
     * active before the request. The meeting is ended locally only when the response's data object
     * has parmType 2 or avStatus "0"; a missing data object only logs.
     */
    public static void leaveMeetingInBackground(String roomId) {
        CallManager.getInstance().heartbeatActive = true;
        AudioVideoApi.leaveRoom(roomId, new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException e) {

                Logger.debug("AVMEETING","----后台离开会议接口访问失败----"+e.getErrorMessage());
            }

            @Override
            protected void onSuccess(JSONObject result) {
                JSONObject obj = result.optJSONObject("data");
                if (obj != null) {
                    int parmType = obj.optInt("parmType");
                    String avStatus = obj.optString("avStatus");
                    Logger.info("AVMEETING", "----后台离开会议接口访问成功----parmType = " + parmType);
                    if (parmType == 2 || avStatus.equals("0")) {
                        MeetingManager.Companion.getInstance().endMeeting();
                    }
                }
                Logger.info("AVMEETING", "----后台离开会议接口访问成功----");
            }
        });
    }

    private void checkContactsPermission() {
        if (!PermissionHelper.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            // 53 is the request code passed with the contacts request; it is made only when the
            // permission is not yet granted.
            PermissionHelper.requestPermissions3(this, 53, Manifest.permission.READ_CONTACTS);
        }
    }

    private void showCallInfo(RoomInfo roomInfo) {

        // A missing room, or one whose isNoEnded check fails, shows the "meeting closed" toast and
        // closes the screen.
        if (roomInfo == null || !roomInfo.isNoEnded()) {
            ToastUtils2.showShortToast(activity, AppUtils.getString2(com.aldemex.melvenix.client.R.string.meeting_closed));
            finish();
            return;
        }
        startTime = roomInfo.avStartTime;
        Group group = Cache.getGroupById(roomInfo.groupId);
        // Caller and members are resolved from the cached group's participants, so the group, the
        // creator id and the participant list must all be present.
        if (group == null || TextUtils.isEmpty(roomInfo.avCreator) || group.paticipant == null) {
            ToastUtils2.showShortToast(activity, AppUtils.getString2(com.aldemex.melvenix.client.R.string.meeting_closed));
            finish();
            return;
        }
        CallManager.getInstance().saveRoom(roomInfo);
        for (PersonDetail person : group.paticipant) {
            // The participant whose id matches the creator fills the caller bean; the call type
            // text is built from the room's audio flag.
            if (person.id.equals(roomInfo.avCreator)) {//发起会议人处理
                callerBean.setUserId(person.id);
                callerBean.setUserImgUrl(person.photoUrl + "&spec=180");
                callerBean.setUserName(person.name);
                callerBean.setDefaultEmail("");
                String avTypeTemp = roomInfo.isAudio() ? "语音" : "视频";
                callerBean.setAvType("邀请您进行" + avTypeTemp + "通话");
                callerBean.setGroupType(group.groupType);
                callerBean.setAvConfId(roomInfo.avConfId);
            }
            //处理除发起会议人员之外其他人
            if (roomInfo.memberids.contains(person.id) && !roomInfo.avCreator.equals(person.id)) {
                CallMeetingUserBean bean = new CallMeetingUserBean();
                bean.setUserId(person.id);
                bean.setUserImgUrl(person.photoUrl + "&spec=180");
                if (roomInfo.memberids.contains(person.id)) {
                    bean.setDefaultEmail("");
                    bean.setJoin(true);
                }
                userList.add(bean);
            }
        }
        if (callerBean != null) {
            ImageLoaderUtils.loadResourcePlaceholder(activity, callerBean.getUserImgUrl(), com.aldemex.melvenix.client.R.drawable.common_img_userpic_normal, callerImage);
            callerNameText.setText(callerBean.getUserName());
            callTypeText.setText(callerBean.getAvType());
        }

        callController.showMemberCount(userList);
        // Elapsed ringing time: if the meeting started 20 s ago, the presenter gets 20000.
        long waitTime = System.currentTimeMillis() - startTime;
        callController.startWaiting(waitTime);

    }

    /**
     * Undoes the call state set in onCreate: it clears the calling flag and the stored room id,
     * resets CallManager and dismisses any loading dialog before finishing.
     */
    private void hangUp() {
        Logger.debug("AVMEETING", "WaitAnswerActivity  showSuspensionDialog");
        AppPrefs.setFlag("CALL_IsCalling", false);
        AppPrefs.setStringSetting("call_roomId", "");
        CallManager.getInstance().reset();
        LoadingDialogManager.getInstance().dismiss();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WaitAnswerActivity.class.getName());
        // Window features and flags are set before super.onCreate and setContentView, because the
        // no-title feature has to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setWindowFlags();
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.act_wait_answer);
        // activity and the presenter's listener must be ready before initData, since showCallInfo
        // can run within that call when the room is cached.
        activity = this;

        callController = new WaitAnswerPresenter();
        callController.setListener(this);
        findViews();
        bindClicks();
        initData();
        registerReceivers();
        acquireWakeLock();
        startRinging();
        AppPrefs.setFlag("CALL_IsCalling", true);
        Logger.info("AVMEETING", "WaitAnswerActivity  onCreate");

        checkContactsPermission();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * Lets the call screen appear over the keyguard and dismiss it, turn the screen on and keep it
     * on while ringing.
     */
    private void setWindowFlags() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        UiUtils.wakeScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver was registered in onCreate, so each is unregistered here to pair with it.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (closeWaitReceiver != null) {
            unregisterReceiver(closeWaitReceiver);
        }
        if (rejectReceiver != null) {
            unregisterReceiver(rejectReceiver);
        }
        if (noAnswerReceiver != null) {
            unregisterReceiver(noAnswerReceiver);
        }
        releaseRinging();
        callController.stopWaiting();
        callController.clearListener();
        // Clears the whole global cache, including the "call_roomInfo" entry that initData reads.
        GlobalCache.getInstance().clearCache();
        MeetingNotifier.cancelNotification(roomId);
        activity = null;
    }

    public void addMaxView(View view) {
        maxLayout.addView(view);
    }

    public void addMediumView(View view) {
        mediumLayout.addView(view);
    }

    public void addMinView(View view) {
        minLayout.addView(view);
    }

    /**
     * Shows exactly the chosen layouts and removes the others from the layout with GONE.
     */
    public void setLayoutVisibility(boolean isMinVisibility, boolean isMediumVisibility, boolean isMaxVisibility) {
        minLayout.setVisibility(isMinVisibility ? View.VISIBLE : View.GONE);
        mediumLayout.setVisibility(isMediumVisibility ? View.VISIBLE : View.GONE);
        maxLayout.setVisibility(isMaxVisibility ? View.VISIBLE : View.GONE);
    }

    public void finish2() {

    }

    /**
     * Stops the presenter's wait timing without closing the screen.
     */
    public void resetController() {
        callController.stopWaiting();
    }

    @Override
    public void setWaitState(int spanCount) {
        RecyclerView recyclerView = findViewById(com.aldemex.melvenix.client.R.id.rv_list);
        if (spanCount != 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);

            AvatarAdapter adapter = new AvatarAdapter(this, userList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            singleUserView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            avatarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses one item layout for every cell from the list size: fewer than 4 members use the
     * large layout, exactly 4 the medium layout, and more than 4 the small layout.
     */
    private static class AvatarAdapter extends RecyclerView.Adapter {

        private List<CallMeetingUserBean> items;
        private Context context;

        public AvatarAdapter(Context context, List<CallMeetingUserBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            AvatarViewHolder holder;
            if (items.size() < 4) { //人数少余4的
                holder = new AvatarViewHolder(LayoutInflater.from(context).inflate(com.aldemex.melvenix.client.R.layout.item_call_img_max, viewGroup, false));
            } else if (items.size() == 4) {
                holder = new AvatarViewHolder(LayoutInflater.from(context).inflate(com.aldemex.melvenix.client.R.layout.item_call_img_medium, viewGroup, false));
            } else {
                holder = new AvatarViewHolder(LayoutInflater.from(context).inflate(com.aldemex.melvenix.client.R.layout.item_call_img_min, viewGroup, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) { //处理对应位置的数据
            // With more than 12 members, the twelfth cell (position 11) shows the overflow count;
            // for example, 15 members give "3+".
            boolean isShowMore = items.size() > 12 && (position == items.size() - 1 || position == 11);
            int moreCount = items.size() - 12;
            ((AvatarViewHolder) viewHolder).bind(context, items.get(position), isShowMore, moreCount);
        }

        @Override
        public int getItemCount() {
            // No more than 12 cells are shown, however long the list is.
            return items != null ? Math.min(items.size(), 12) : 0;
        }

    }

    private static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView moreText;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(com.aldemex.melvenix.client.R.id.img_user);
            moreText = itemView.findViewById(com.aldemex.melvenix.client.R.id.tv_more);
        }

        @SuppressLint("SetTextI18n")
        public void bind(Context context, CallMeetingUserBean bean, boolean isShowMore, int moreCount) {
            // The overlay text is visible for the overflow cell or for a member not marked as
            // joined; for a non-joined member it is cleared unless it is also the overflow cell.
            // Members added in showCallInfo are all marked as joined.
            moreText.setVisibility(isShowMore || !bean.isJoin() ? View.VISIBLE : View.GONE);
            if (!bean.isJoin()) {
                moreText.setText("");
            }
            if (isShowMore) {
                moreText.setText(moreCount + "+");
            }

            ImageLoaderUtils.loadResourcePlaceholder(context, bean.getUserImgUrl(), com.aldemex.melvenix.client.R.drawable.common_img_userpic_normal, avatarImage);
        }

    }

    /**
     * 屏幕状态广播：灭屏时若成员多于一人则挂断
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                //亮屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //灭屏
                if (userList != null && userList.size() > 1) {
                    hangUp();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                //解锁
            }
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WaitAnswerActivity.class.getName());
        super.onStop();
        // Removes a loading dialog that a pending room fetch may have left showing once the screen
        // is no longer visible.
        LoadingDialogManager.getInstance().dismiss();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up as a hang-up and consumed; other keys return false without
        // reaching the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            hangUp();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,WaitAnswerActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WaitAnswerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WaitAnswerActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WaitAnswerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
