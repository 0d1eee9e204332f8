/*
 * Shows a summary screen after a meeting ends: the start time, duration and attendee count come
 * from the RoomInfo cached under "roomInfo", and the host's avatar and name come from the
 * PersonDetail passed as the "PersonDetail" intent extra. onCreate binds the views first, then
 * fills them in showMeetingInfo, then attaches click handlers. The close icon only finishes the
 * screen. Tapping the host label opens a one-to-one chat with the host and then finishes, but that
 * label is hidden when the host is the signed-in user.
 */
package com.aldemex.metting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.DateUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.aldemex.ui.base.SwipeBackActivity2;
import com.galvonex.im.chat.ui.ChatActivity;

@NBSInstrumented
public class EndMeetingActivity extends SwipeBackActivity2 {

    /**
     * Host read from the intent in showMeetingInfo; the host-label click handler reads it later,
     * so it may stay null when the extra is absent.
     */
    private PersonDetail host;
    private TextView hostText;
    private TextView meetingNameText;
    private ImageView portraitImage;
    private TextView nameText;
    private TextView startTimeText;
    private TextView durationText;
    private TextView attendText;
    private ImageView closeButton;

    /**
     * Although the parameter is named seconds, the parsed value is treated as milliseconds and
     * must be a decimal integer; empty input gives "0毫秒".
     */
    private String formatDuration(String seconds) {
        if (StringUtils2.isEmpty(seconds)) return "0毫秒";
        long duration = Long.parseLong(seconds);
        // Splits the total into days, hours, minutes and seconds, each taken from the remainder of
        // the next larger unit; any leftover milliseconds are dropped once the total reaches one
        // second.
        int day = (int) (duration / (24 * 3600 * 1000));
        int hour = (int) (duration % (24 * 3600 * 1000) / (3600 * 1000));
        int minute = (int) (duration % (3600 * 1000) / (60 * 1000));
        int second = (int) (duration % (60 * 1000) / 1000);

        String dayStr = "";
        if (day > 0) {
            dayStr = day + "天";
        }
        String hourStr = "";
        if (hour > 0) {
            hourStr = hour + "小时";
        } else if (day > 0 && (minute > 0 || second > 0)) {
            hourStr = "0小时";
        }
        String minuteStr = "";
        if (minute > 0) {
            minuteStr = minute + "分";
        } else if ((hour > 0 || day > 0) && second > 0) {
            minuteStr = "0分";
        }
        String secondStr = "";
        if (second > 0) {
            secondStr = second + "秒";
        }
        // Values of one second or more use the unit text (3723000 gives "1小时2分3秒"); smaller values
        // are shown in milliseconds, and negatives are clamped to 0.
        if (duration >= 1000) {
            return dayStr + hourStr + minuteStr + secondStr;
        } else {
            return (duration > 0 ? duration : 0) + "毫秒";
        }
    }

    /**
     * Passes the host's id, the full object, name, open flag and default phone, and marks the chat
     * as a single-person group for the chat screen.
     */
    private void openChat(PersonDetail header) {//创建两人的会话
        Intent intent = new Intent();
        intent.putExtra("userId", header.id);
        intent.putExtra("header", header);
        intent.putExtra("title", header.name);
        intent.putExtra("hasOpened", header.hasOpened);
        intent.putExtra("defaultPhone", header.defaultPhone);
        intent.putExtra("extra_group_type", Group.SINGLE_GROUP);
        intent.setClass(this, ChatActivity.class);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    private void showMeetingInfo() {
        RoomInfo roomInfo = (RoomInfo) GlobalCache.getInstance().getCached("roomInfo");
        host = (PersonDetail) getIntent().getSerializableExtra("PersonDetail");
        // The host label leads to a chat with the host, which makes no sense for your own meeting,
        // so it is removed when the host is the current user.
        if (host != null && host.id.equals(Me.get().id)){
            hostText.setVisibility(View.GONE);
        }
        // Without a cached room, the time, duration and attendee fields keep their layout
        // defaults.
        if (roomInfo != null) {
            startTimeText.setText(DateUtils.formatTimestamp(roomInfo.avStartTime, DateUtils.dateMinutePattern));
            durationText.setText("会议时长：" + formatDuration(roomInfo.duration));
            attendText.setText("参会人数：" + roomInfo.memberids.size() + "人");
        }
        // Loads the host photo with a size parameter of 180 and rounded corners, falling back to
        // the default user picture.
        if (host != null) {
            ImageLoaderUtils.loadRoundedCorners(this, ImageLoaderUtils.appendSpecParam(host.photoUrl, 180), portraitImage, com.aldemex.melvenix.client.R.drawable.common_img_userpic_normal, false, 100);
            meetingNameText.setText(host.name + "的会议");
            nameText.setText(host.name);
        }

    }


    private void findViews() {
        closeButton = findViewById(com.aldemex.melvenix.client.R.id.iv_closetop);
        portraitImage = findViewById(com.aldemex.melvenix.client.R.id.iv_my_portrait);
        meetingNameText = findViewById(com.aldemex.melvenix.client.R.id.tv_metting_name);
        startTimeText = findViewById(com.aldemex.melvenix.client.R.id.tv_start_time);
        nameText = findViewById(com.aldemex.melvenix.client.R.id.tv_name);
        hostText = findViewById(com.aldemex.melvenix.client.R.id.tv_host);
        durationText = findViewById(com.aldemex.melvenix.client.R.id.tv_metting_time);
        attendText = findViewById(com.aldemex.melvenix.client.R.id.tv_attend);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EndMeetingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(com.aldemex.melvenix.client.R.layout.activity_end_meeting);

        // Views must be looked up before showMeetingInfo and bindListeners, because both
        // dereference the view fields.
        findViews();
        showMeetingInfo();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        hostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The chat is opened only when a host was supplied; otherwise the tap does nothing
                // and the screen stays open.
                if (host != null) {
                    openChat(host);
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,EndMeetingActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EndMeetingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EndMeetingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EndMeetingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EndMeetingActivity.class.getName());
        super.onStop();

    }
}
