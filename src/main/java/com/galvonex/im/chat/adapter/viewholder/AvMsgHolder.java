/*
 * Renders a chat row for an audio or video call message and wires its taps to joining a live room
 * or opening an end-of-meeting report. bind stores the entity and conversation and hides every
 * sub-layout. It then picks the group layout for MULTI_GROUP conversations and the one-to-one
 * layout otherwise, and both layouts take their label from getStatusText and the message's
 * parmType. Taps fetch room details through AudioVideoApi and then call either joinMeeting or
 * endMeeting. joinMeeting marks the app as in a call, restarts the room heartbeat and starts the
 * meeting; endMeeting opens EndMeetingActivity and hands it the room through GlobalCache. The
 * shared flag "CALL_IsCalling" gates both joinMeeting calls and is cleared by the meeting's finish
 * callback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.EndMeetingActivity;
import com.aldemex.metting.ui.WaitAnswerActivity;
import com.aldemex.metting.utils.CallManager;
import com.aldemex.metting.utils.MeetingLauncher;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.im.chat.adapter.action.AvMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ConversationData;
import com.galvonex.im.chat.entity.AVMsgEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.meeting.MeetingManager;

import org.json.JSONObject;
import app.util2.CallThrottle;
import app.util2.Logger;
import com.melvenix.android.data.prefs.AppPrefs;

/**
 * One holder is reused across rows: msgEntity and chatData are replaced on each bind, and the
 * click lambdas read these fields when tapped, not when bound.
 */
public class AvMsgHolder extends ContentHolder {
    private LinearLayout contentLayout;
    private AvMsgHandler.AvMsgListener listener;

    private TextView onlyUserTypeText, redialText, voiceTitleText, voiceMsgTypeText;
    private ImageView onlyUserVoiceTypeIcon, voiceMsgTypeIcon;
    private View onlyUserLayout, voiceLayout;
    private AVMsgEntity msgEntity;
    Activity activity;
    /**
     * Creator of the room, resolved in endMeeting before the room fetch and read later inside its
     * success callback to fill the report intent.
     */
    private PersonDetail creatorDetail;
    private ConversationData chatData;
    /**
     * Compared with -1 in getStatusText to choose between the two wordings of the cancelled, busy,
     * rejected and unanswered states.
     */
    private int side;

    /**
     * Looks up every child view once; bind afterwards only changes their content, visibility and
     * listeners.
     */
    public AvMsgHolder(Activity activity, View itemView, AvMsgHandler.AvMsgListener listener, int side) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        this.side = side;
        contentLayout = itemView.findViewById(R.id.layout_chatcontent);
        onlyUserTypeText = (TextView) itemView.findViewById(R.id.tv_only_user_video_type);
        voiceTitleText = (TextView) itemView.findViewById(R.id.tv_title_voice);
        voiceMsgTypeText = (TextView) itemView.findViewById(R.id.tv_voice_msg_type);
        onlyUserVoiceTypeIcon = (ImageView) itemView.findViewById(R.id.img_only_user_voice_type);
        voiceMsgTypeIcon = (ImageView) itemView.findViewById(R.id.img_voice_msg_type);
        onlyUserLayout = itemView.findViewById(R.id.ll_only_user);
        voiceLayout = itemView.findViewById(R.id.ll_Voice);
        redialText = (TextView) itemView.findViewById(R.id.tv_Redial);
    }

    /**
     * Splits a millisecond duration into hour, minute and second fields joined by colons. The hour
     * field is always present, so a 59000 ms call gives 0 h 0 min 59 s.
     */
    public static String formatDuration(long duration) {
        // After dividing by 1000 this holds whole seconds, not
        // milliseconds. The cast to int truncates durations over about 68 years.
        int totalSeconds = (int) (duration / 1000L);
        int second; // 秒
        int minute; // 分
        int hour; // 小时
        // Below 60 seconds, totalSeconds % 60 is totalSeconds itself, so the else branch only has
        // to zero the minutes.
        if (totalSeconds >= 60) {
            minute = totalSeconds / 60;
            second = totalSeconds % 60;
        } else {
            second = totalSeconds % 60;
            minute = 0;
        }

        // Minutes carry into hours the same way: 3725000 ms becomes 3725 s, then 62 min 5 s, then
        // 1 h 2 min 5 s.
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        } else {
            hour = 0;
        }

        String formatExpression = "";

        // With no hours a literal "00:" is written, so the result always has three colon-separated
        // fields.
        if (hour > 0) {
            formatExpression += String.format("%0$02d", hour) + ":";
        } else {
            formatExpression += "00:";
        }

        formatExpression += String.format("%0$02d", minute) + ":" + String.format("%0$02d", second);

        return formatExpression;
    }

    /**
     * Maps a state code to the label text. For "0"/"6" and "1"/"2" the wording depends on whether
     * the chat is one-to-one (no group or SINGLE_GROUP); for "3", "4", "5" and "9" it depends on
     * side. Any other code, including "", yields an empty string. state must not be null, because
     * equals is called on it directly.
     */
    private String getStatusText(String state) {
        String statusText = "";
        if (state.equals("0") || state.equals("6")) {
            Group group = chatData.group;
            if (group == null || group.groupType == Group.SINGLE_GROUP) {
                statusText = "进行中";
            } else {
                statusText = "立即加入";
            }
        } else if (state.equals("1") || state.equals("2")) {
            Group group = chatData.group;
            if (group == null || group.groupType == Group.SINGLE_GROUP) {
                // One-to-one calls show their length, for example avCostTime 65000 gives 1 min 5
                // s.
                statusText = "通话时长 " + formatDuration(msgEntity.avCostTime);
            } else {
                statusText = "已结束";
            }
        } else if (state.equals("3")) {
            statusText = side == -1 ? "对方已取消" : "已取消";
        } else if (state.equals("9")) {
            statusText = side == -1 ? "忙线未接听" : "对方忙线中";
        } else if (state.equals("4")) {
            statusText = side == -1 ? "已拒绝" : "对方已拒绝";
        } else if (state.equals("5")) {
            statusText = side == -1 ? "无应答" : "对方无应答";
        }
        return statusText;
    }

    /**
     * Starts joining the given room. The order of steps matters because the flag and heartbeat
     * must be in place before the meeting is launched.
     */
    final void joinMeeting(RoomInfo roomInfo) {
        Logger.error("AVMEETING", "AvMsgHolder joinMeeting start entity.isAudio" + msgEntity.isAudio()
                + "  entity.avChannelId" + msgEntity.avChannelId);
        // Set first, so any other join tap arriving meanwhile finds the flag and only shows the
        // meeting_start_calling toast.
        AppPrefs.setFlag("CALL_IsCalling", true);
        CallManager.getInstance().saveRoom(roomInfo);
        // Stopping before scheduling leaves a single heartbeat, for this room, starting with no
        // delay.
        CallManager.getInstance().stopHeartbeat();
        CallManager.getInstance().scheduleHeartbeat(roomInfo.roomId, 0L);
        LoadingDialogManager.getInstance().showLoadingDialog(activity, AppUtils.getString(R.string.going_to_meeting));
        MeetingManager.Companion.getInstance().joinMeeting2(activity, roomInfo.roomNumber, roomInfo.password, !roomInfo.isAudio());
        // When the meeting finishes, the room is left in the background and the flag is cleared,
        // which allows the next join.
        MeetingManager.Companion.getInstance().setFinishCallback(() -> {
            WaitAnswerActivity.leaveMeetingInBackground(roomInfo.roomId);
            AppPrefs.setFlag("CALL_IsCalling", false);
        });
        // The loading dialog is dismissed after a fixed 3000 ms, whether or not the join has
        // completed.
        MainHandler2.getHandler().postDelayed(() -> LoadingDialogManager.getInstance().dismiss(), 3000L);
    }

    /**
     * Used where no RoomInfo is at hand, so endMeeting fetches it by roomId first.
     */
    private void endMeetingDefault() {
        endMeeting(null);
    }

    /**
     * Opens the meeting report for the message's room. It uses the given RoomInfo directly, or
     * fetches one when roomInfo is null.
     */
    final void endMeeting(RoomInfo roomInfo) {
        // A blank roomId makes the whole method do nothing: no dialog, no fetch and no screen.
        if (!StringUtils2.isBlank(msgEntity.roomId)) {
            LoadingDialogManager.getInstance().showLoadingDialog(activity, AppUtils.getString(R.string.meeting_end_title));
            if (msgEntity.avCreator.equals(Me.get().id)) {
                creatorDetail = getMyPersonDetail();
            } else {
                // Scans the group's participant ids for the creator; duplicate ids all lead to the
                // same cache lookup.
                for (int i = 0; i < chatData.group.paticipantIds.size(); i++) {
                    if (msgEntity.avCreator.equals(chatData.group.paticipantIds.get(i))) {
                        creatorDetail = Cache
                                .getPersonByAltId(chatData.group.paticipantIds.get(i));
                    }
                }
            }
            if (roomInfo == null) {
                // The dialog shown above is dismissed on both outcomes; a failed fetch shows a
                // toast and opens nothing.
                AudioVideoApi.fetchRoomInfo(msgEntity.roomId, new Response.Callback2<RoomInfo>() {
                    @Override
                    protected void onError(NetworkException error) {
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_report_not_generated));
                    }

                    @Override
                    protected void onSuccess(RoomInfo info) {
                        LoadingDialogManager.getInstance().dismiss();
                        Intent intent = new Intent(activity, EndMeetingActivity.class);
                        // The RoomInfo reaches EndMeetingActivity through GlobalCache under
                        // "roomInfo", while the creator goes in the intent extra "PersonDetail".
                        GlobalCache.getInstance().putCached("roomInfo", info);
                        intent.putExtra("PersonDetail", creatorDetail);
                        activity.startActivity(intent);
                    }
                });
            } else {
                // Same hand-off as the fetched path, without a network call.
                LoadingDialogManager.getInstance().dismiss();
                Intent intent = new Intent(activity, EndMeetingActivity.class);
                GlobalCache.getInstance().putCached("roomInfo", roomInfo);
                intent.putExtra("PersonDetail", creatorDetail);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * Fills the group-meeting layout: background, label, title and icon follow the state and
     * sender, and the row tap either opens the report or fetches the room to join it.
     */
    private void bindGroupMeeting() {
        String state =  msgEntity.parmType;
        // Null or empty parmType becomes "", so the equals calls below cannot throw; "" matches no
        // code and gets the ended styling and an empty label.
        if (TextUtils.isEmpty(state)) {
            state = "";
        }
        voiceLayout.setVisibility(View.VISIBLE);
        voiceMsgTypeText.setText(getStatusText(state));
        // Own messages take the _right drawables and others the _left ones, each with a join or an
        // over variant depending on whether the state is "0"/"6".
        if (msgEntity.isSelf()) {
            // 自己发的消息
            if (state.equals("0") || state.equals("6")) {
                // 正在开
                voiceLayout.setBackgroundResource(R.drawable.message_bg_meeting_join_right);
                voiceMsgTypeText.setBackgroundResource(R.drawable.bg_message_join_right_button);

            } else {
                voiceLayout.setBackgroundResource(R.drawable.message_bg_meeting_over_right);
                voiceMsgTypeText.setBackgroundResource(R.drawable.bg_message_over_button);
            }
        } else {
            // 别人发的消息
            if (state.equals("0") || state.equals("6")) {
                voiceLayout.setBackgroundResource(R.drawable.message_bg_meeting_join_left);

                voiceMsgTypeText.setBackgroundResource(R.drawable.bg_message_join_left_button);
            } else {
                voiceLayout.setBackgroundResource(R.drawable.message_bg_meeting_over_left);

                voiceMsgTypeText.setBackgroundResource(R.drawable.bg_message_over_button);
            }
        }
        // The title text and icon differ only by audio versus video; the white icon is used for
        // "0"/"6" and the gray one otherwise.
        if (msgEntity.isAudio()) {
            String text = "我发起了【语音会议】，邀请您参与！";
            voiceTitleText.setText(text);
            if (state.equals("0") || state.equals("6")) {
                voiceMsgTypeIcon.setImageResource(R.drawable.chat_voice_white);
            } else {
                voiceMsgTypeIcon.setImageResource(R.drawable.chat_voice_gray);
            }
        } else {
            String text = "我发起了【视频会议】，邀请您参与！";
            voiceTitleText.setText(text);
            if (state.equals("0") || state.equals("6")) {
                voiceMsgTypeIcon.setImageResource(R.drawable.chat_video_white);
            } else {
                voiceMsgTypeIcon.setImageResource(R.drawable.chat_video_gray);
            }
        }
        // State "2" only opens the report. It skips the throttle and the room fetch here, since
        // endMeetingDefault performs its own fetch.
        if (state.equals("2")) {
            contentLayout.setOnClickListener(v -> {
                Logger.info("AVMEETING", "setMeeting点击" +
                        "state == 0   avConfId =" + msgEntity.avConfId + "   avCreator = "
                        + msgEntity.avCreator);
                if (!TextFormatUtil.isEmpty(msgEntity.roomId)) {
                    endMeetingDefault();
                } else {
                    ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_report_not_generated));
                }
            });
        } else {
            // Copied into an effectively final local because state is reassigned above and a
            // lambda cannot capture it.
            String currentState = state;
            contentLayout.setOnClickListener(v -> {
                // Repeated taps within the throttle window for this view id are dropped before any
                // network call.
                if (CallThrottle.isThrottled(v.getId())) {
                    return;
                }
                Logger.info("AVMEETING", "setMeeting点击" +
                        "state == " + currentState + "   avConfId =" + msgEntity.roomId + "   avCreator = "
                        + msgEntity.avCreator + "  entity.roomId=" + msgEntity.roomId);
                AudioVideoApi.fetchRoomInfo(msgEntity.roomId, new Response.Callback2<RoomInfo>() {
                    @Override
                    protected void onError(NetworkException error) {
                        // On failure the toast depends on the flag: a call already in progress
                        // gets meeting_start_calling, otherwise meeting_report_not_generated.
                        super.onError(error);
                        if (AppPrefs.getBooleanFlag("CALL_IsCalling")) {
                            ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_start_calling));
                        } else {
                            ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_report_not_generated));
                        }

                    }

                    @Override
                    protected void onSuccess(RoomInfo roomInfo) {
                        if (roomInfo != null) {
                            // On success, "0"/"6" joins unless a call is already flagged and
                            // "1"/"7" opens the report with the fetched room. Other codes and a
                            // null RoomInfo do nothing.
                            if (currentState.equals("0") || currentState.equals("6")) {
                                if (AppPrefs.getBooleanFlag("CALL_IsCalling")) {
                                    ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_start_calling));
                                } else {
                                    joinMeeting(roomInfo);
                                    // The listener is told only after joinMeeting has set the flag
                                    // and started the join.
                                    listener.onJoinMeeting(roomInfo, chatData);
                                }
                            } else if (currentState.equals("1") || currentState.equals("7")) {
                                endMeeting(roomInfo);
                            }
                        }
                    }
                });
            });
        }
        // Returning true consumes the long press, so the click handler does not also fire.
        contentLayout.setOnLongClickListener(v -> {
            listener.onMessageLongClick(msgEntity, v);
            return true;
        });

    }

    /**
     * Fills the one-to-one call layout. Ended calls ("1"/"2") get a null click listener, so a
     * recycled row does not keep a tap action from an earlier bind. Other non-live codes start a
     * new call with the group.
     */
    private void bindOnlyUserMeeting() {
        onlyUserLayout.setVisibility(View.VISIBLE);
        redialText.setVisibility(View.GONE);
        // 获取语音视频文字
        String status = getStatusText(msgEntity.parmType);

        onlyUserTypeText.setText(status);
        // Ended calls hide the small icon, but the drawable is still set below according to audio
        // or video and the sender.
        if (msgEntity.parmType.equals("1") || msgEntity.parmType.equals("2")) {
            onlyUserVoiceTypeIcon.setVisibility(View.GONE);
        } else {
            onlyUserVoiceTypeIcon.setVisibility(View.VISIBLE);
        }
        if (msgEntity.isAudio()) {
            if (msgEntity.isSelf()) {
                onlyUserVoiceTypeIcon.setImageResource(R.drawable.video_vioce_white);
            } else {
                onlyUserVoiceTypeIcon.setImageResource(R.drawable.video_small_grey);
            }

        } else {
            if (msgEntity.isSelf()) {
                onlyUserVoiceTypeIcon.setImageResource(R.drawable.video_small_white);
            } else {
                onlyUserVoiceTypeIcon.setImageResource(R.drawable.video_video_grey);
            }

        }

        // Only "0"/"6" rows can join. accessMember replies with JSON whose "data" object is parsed
        // into a RoomInfo; a reply with no data does nothing.
        if (msgEntity.parmType.equals("0") || msgEntity.parmType.equals("6")) {
            contentLayout.setOnClickListener(v -> {
                Logger.info("AVMEETING", "setOnlyUser  parmType == 0|6   roomId =" + msgEntity.roomId
                        + "   avCreator = " + msgEntity.avCreator);
                AudioVideoApi.accessMember(msgEntity.roomId, new Response.Callback2<JSONObject>() {
                    @Override
                    protected void onError(NetworkException error) {
                        // On failure the toast depends on the flag: a call already in progress
                        // gets meeting_start_calling, otherwise meeting_end_title.
                        super.onError(error);
                        if (AppPrefs.getBooleanFlag("CALL_IsCalling")) {
                            ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_start_calling));
                        } else {
                            ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_end_title));
                        }

                    }

                    @Override
                    protected void onSuccess(JSONObject response) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        if (data != null) {
                            RoomInfo roomInfo = new RoomInfo();
                            roomInfo.parse(data);
                            if (AppPrefs.getBooleanFlag("CALL_IsCalling")) {
                                ToastUtils2.showShortToast(activity, AppUtils.getString(R.string.meeting_start_calling));
                            } else {
                                joinMeeting(roomInfo);
                                listener.onJoinMeeting(roomInfo, chatData);
                            }
                        }
                    }
                });
            });
            redialText.setVisibility(View.GONE);

        } else if (msgEntity.parmType.equals("1") || msgEntity.parmType.equals("2")) {
            // 已结束
            contentLayout.setOnClickListener(null);
            redialText.setVisibility(View.GONE);
        } else {
            // The redial and row taps run the same checks, reading msgEntity at tap time, and both
            // start a meeting for chatData.group with "audio" or "video" taken from isAudio.
            // redialText itself keeps the GONE visibility set at the top of this method.
            redialText.setOnClickListener(v -> {
                if (msgEntity.parmType.equals("1")) {
                    return;
                }
                if (msgEntity.parmType.equals("2")) {
                    Group group = chatData.group;
                    if (group == null || group.groupType == Group.SINGLE_GROUP) {
                        // 会议已结束，点击拨回会直接返回
                        return;
                    }
                }
                Logger.info("AVMEETING", "setOnlyUser  parmType == " + msgEntity.parmType + "   roomId ="
                        + msgEntity.roomId + "   avCreator = " + msgEntity.avCreator);
                MeetingLauncher.getInstance(activity).startMeetingWithGroup(chatData.group, msgEntity.isAudio() ? "audio" : "video");
            });
            contentLayout.setOnClickListener(v -> {
                if (msgEntity.parmType.equals("1")) {
                    return;
                }
                if (msgEntity.parmType.equals("2")) {
                    Group group = chatData.group;
                    if (group == null || group.groupType == Group.SINGLE_GROUP) {
                        // 会议已结束，点击拨回会直接返回
                        return;
                    }
                }
                Logger.info("AVMEETING", "setOnlyUser  parmType == " + msgEntity.parmType + "   roomId ="
                        + msgEntity.roomId + "   avCreator = " + msgEntity.avCreator);
                MeetingLauncher.getInstance(activity).startMeetingWithGroup(chatData.group, msgEntity.isAudio() ? "audio" : "video");
            });
        }
        contentLayout.setOnLongClickListener(v -> {
            listener.onMessageLongClick(msgEntity, v);
            return true;
        });
    }

    /**
     * Hiding all three views first keeps a recycled row from showing the previous message's
     * layout, and an entity with an empty avType stays fully hidden. Only MULTI_GROUP uses the
     * group layout; a null group or any other type falls to the one-to-one layout.
     */
    public void bind(AVMsgEntity msgEntity, ConversationData chatData) {
        onlyUserLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        redialText.setVisibility(View.GONE);
        this.msgEntity = msgEntity;
        this.chatData = chatData;
        if (!TextUtils.isEmpty(msgEntity.avType)) {
            if (chatData.group != null && chatData.group.groupType == Group.MULTI_GROUP) {
                bindGroupMeeting();
            } else {
                bindOnlyUserMeeting();
            }
        }
    }

    /**
     * Returns the cached person for the current user. On a cache miss it builds a new PersonDetail
     * from Me with fixed values hasOpened 1 and status 3, and does not store it in the cache.
     */
    public PersonDetail getMyPersonDetail() {
        Me me = Me.get();
        PersonDetail person = Cache.getPersonByAltId(me.id);
        if (person == null) {
            person = new PersonDetail();
            person.id = me.id;
            person.name = me.name;
            person.photoId = me.photoId;
            person.photoUrl = me.photoUrl;
            // 默认认为加入了该网络
            person.hasOpened = 1;
            person.status = 3;
            person.logoBitmap = me.logoBitmap;
        }
        return person;
    }
}
