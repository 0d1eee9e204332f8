/*
 * Carries what the forward dialog collected (messages, source group id, targets, optional extra
 * text, and the merge and toChat flags) and delivers it when send() is called. With several
 * targets, one background task sends the same message to every target, merged through a server
 * request when there is more than one. With one target, a banned group stops the send; otherwise
 * messages go out one by one or merged, depending on merge mode. Network requests and queue
 * uploads run inside RxHelper tasks, while openChatAndFinish runs at once on the calling thread
 * without waiting for them. Setters must be called before send(), and context is needed only when
 * a chat screen is opened.
 */
package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ChatMessageMenu;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateMergeMsgRequest;
import com.galvonex.utils.RxHelper;

import app.chat.message.SendQueue;
import app.chat.message.ShareUploadQueue;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ForwardManager {

    private List<SendMessageItem> messages;
    /**
     * Source conversation id, used both for the merge request and for looking up the group that
     * titles the merged message.
     */
    private String groupId; // 用于查询要转发的。
    private List<ForwardTarget> targets;
    /**
     * Optional text sent after each target's forwarded content; null means none.
     */
    private SendMessageItem extraMessage;
    private Context context;
    /**
     * When true, a single-target send also opens the chat with that target.
     */
    private boolean toChat = false;

    // 是否合并转发.
    private boolean mergeMode;

    public List<SendMessageItem> getMessages() {
        return messages;
    }

    public List<ForwardTarget> getTargets() {
        return targets;
    }

    public void setExtraMessage(String txt) {
        // Empty or null text clears any previous extra message; otherwise a new type 2 item holds
        // the text.
        if (TextUtils.isEmpty(txt)) {
            extraMessage = null;
        } else {
            extraMessage = new SendMessageItem();
            extraMessage.msgType = 2;
            extraMessage.content = txt;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setToChat(boolean toChat) {
        this.toChat = toChat;
    }

    public void setMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
    }

    public void setMessages(List<SendMessageItem> messages, String groupId) {
        this.messages = messages;
        this.groupId = groupId;
    }

    public void setTargets(List<ForwardTarget> targets) {
        this.targets = targets;
    }

    /**
     * Used for two or more targets; here any list with more than one message is merged regardless
     * of mergeMode.
     */
    private void sendToAllTargets() {
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // The emitter receives false when there is nothing to send or merging yields
                    // no message.
                    if (messages == null || messages.size() == 0) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    final SendMessageItem message;
                    if (messages.size() > 1) {
                        message = createMergedMessage();
                    } else {
                        message = messages.get(0);
                    }
                    if (message == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    // assignTarget overwrites the routing fields of the same message for each
                    // target right before its upload, and the extra message follows each one.
                    for (ForwardTarget target : targets) {
                        assignTarget(message, target);
                        SendQueue.getInstance().upload(message);
                        sendExtraMessage(target);
                    }
                } catch (Exception e) {
                    // Any exception, including a failed network call, ends the task after printing
                    // the stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Performs a blocking network request, so it is only called from inside the background tasks;
     * it returns null for no messages, no source group id, a failed request or an empty merge id.
     */
    private SendMessageItem createMergedMessage() {
        if (messages == null || messages.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        List<String> originMsgIdList = new ArrayList<>();
        // The request gets ids in the original order, while the preview built below uses this
        // send-time order.
        List<SendMessageItem> sortMessages = ChatMessageMenu.sortBySendTime(messages);
        for (int i = 0; i < messages.size(); i++) {
            originMsgIdList.add(messages.get(i).msgId);
        }

        CreateMergeMsgRequest request = new CreateMergeMsgRequest(null);
        request.setParam(groupId, originMsgIdList);
        Response ret = NetworkManager.getInstance().performRequest(request);

        if (ret.isSuccess()) {
            if (ret.getResult() == null || TextUtils.isEmpty(((CreateMergeMsgRequest.CreateMergeMsgResult) ret.getResult()).content)) {
                return null;
            }
            return buildMergeMessage(((CreateMergeMsgRequest.CreateMergeMsgResult) ret.getResult()).content,
                    groupId, sortMessages);
        }
        return null;
    }

    /**
     * The multi-target path passes null, which only sends the two finish broadcasts; with a target
     * and toChat set, the chat screen is started first and then the same broadcasts go out.
     */
    private void openChatAndFinish(ForwardTarget lastTarget) {
        if (lastTarget == null) {
            MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
            AppHelper.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            return;
        }
        if (toChat) {
            Intent intent = new Intent();
            if (lastTarget instanceof Group) {
                Group group = (Group) lastTarget;

                intent.putExtra("groupId", group.groupId);
                intent.putExtra("header", group);
                intent.putExtra("title", group.groupName);
                // A user id is added only for a group with exactly one participant.
                if (group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (lastTarget instanceof PersonDetail) {
                PersonDetail detail = (PersonDetail) lastTarget;
                // A fake person opens as a group chat keyed by the person's id, matching how
                // assignTarget routes it.
                if (detail.isFake) {
                    Group group = new Group();
                    group.groupId = detail.id;
                    group.groupName = detail.name;
                    group.photoUrl = detail.photoUrl;

                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("header", group);
                    intent.putExtra("title", group.groupName);
                } else {
                    intent.putExtra("userId", detail.id);
                    intent.putExtra("personDetail", detail);
                    intent.putExtra("title", detail.name);
                    intent.putExtra("hasOpened", detail.hasOpened());
                    intent.putExtra("defaultPhone", detail.defaultPhone);
                    intent.putExtra("menu", (Serializable) detail.menu);
                }
            }
            // Needs the context set via setContext; CLEAR_TOP drops any activities above an
            // existing chat screen in the task.
            intent.setClass(context, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
        AppHelper.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
    }

    private void assignTarget(SendMessageItem msg, ForwardTarget target) {
        // Both fields are cleared first so routing left from a previous target never carries over;
        // a Group or fake person gets groupId, a real person gets toUserId, and any other target
        // leaves both empty.
        msg.groupId = "";
        msg.toUserId = "";
        if (target instanceof Group) {
            msg.groupId = target.getTargetId();
        } else if (target instanceof PersonDetail) {
            if (target.isFake()) {
                msg.groupId = target.getTargetId();
            } else {
                msg.toUserId = target.getTargetId();
            }
        }
    }

    /**
     * Uses the shared extra message, re-routed to each target before its upload.
     */
    private void sendExtraMessage(ForwardTarget target) {
        if (extraMessage == null) { return; }
        assignTarget(extraMessage, target);
        SendQueue.getInstance().upload(extraMessage);
    }

    /**
     * The extra message is sent only when the merged message was built, but the emitter completes
     * in either case.
     */
    private void sendMergedAsync(ForwardTarget target) {
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    SendMessageItem message = createMergedMessage();
                    if (message != null) {
                        assignTarget(message, target);
                        SendQueue.getInstance().upload(message);
                        sendExtraMessage(target);
                    }
                    emitter.onNext(new Object());
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends each message separately in list order, then the extra message once.
     */
    private void sendMessagesAsync(ForwardTarget target) {
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                for (SendMessageItem msg : messages) {
                    if (msg == null) { continue; }
                    // Type 4 is rewritten to type 8 on the caller's item before it is routed.
                    if (msg.msgType == 4) {
                        msg.msgType = 8;
                    }
                    assignTarget(msg, target);

                    // 尚未上传的文件先进入上传队列.
                    if (msg.isNeedUpload() && !TextUtils.isEmpty(msg.param)
                            && !NBSJSONObjectInstrumentation.init(msg.param).has("file_id")) {
                        ShareUploadQueue.getInstance().enqueue(msg, null);
                    } else {
                        SendQueue.getInstance().upload(msg);
                    }
                }
                sendExtraMessage(target);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    /**
     * Builds a type 16 card whose param JSON holds the merge id, a title and a preview; it returns
     * null for an empty merge id or when the source group is not cached.
     */
    private SendMessageItem buildMergeMessage(String mergeId, String groupId, List<SendMessageItem> messages) {
        // 1. 参数检查
        if (TextUtils.isEmpty(mergeId)) {
            return null;
        }
        Group group = Cache.getGroupById(groupId);
        if (null == group) {
            return null;
        }
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgType = 16;
        sendMessageItem.content = AppHelper.getString3(R.string.ext_345);
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mergeId", mergeId);
            String title;
            // A single-chat group is titled with the group name and the current user's name; other
            // groups use only the group name.
            if (group.groupType == Group.SINGLE_GROUP) {
                title = String.format(AppHelper.getString3(R.string.ext_346), group.groupName, Me.get().name);
            } else {
                title = String.format(AppHelper.getString3(R.string.ext_348), group.groupName);
            }
            jsonParam.put("title", title);
            String content = "";
            // The preview covers at most the first three messages in send-time order, one "name:
            // content" line each with newlines removed from the content; for example, five
            // messages give three lines. Missing names are filled with the current user's name,
            // and both edits change the passed items.
            for (int i = 0; i < messages.size() && i < 3; i++) {
                if (TextUtils.isEmpty(messages.get(i).name)) {
                    messages.get(i).name = Me.get().name;
                }
                messages.get(i).content = messages.get(i).content.replace("\n", "");
                content += messages.get(i).name + ": " + messages.get(i).content + "\n";
            }
            jsonParam.put("content", content);
            sendMessageItem.param = NBSJSONObjectInstrumentation.toString(jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMessageItem;
    }

    public void send() {
        // Nothing happens without messages or targets, and no finish broadcast is sent.
        if (messages == null || messages.size() == 0) { return; }
        if (targets == null || targets.size() == 0) { return; }

        if (targets.size() > 1) {
            // The multi-target path does no banned-group check here and never opens a chat.
            sendToAllTargets();
            openChatAndFinish(null);
            return;
        }

        ForwardTarget target = targets.get(0);
        if (target == null) {
            return;
        }

        if (target instanceof Group) {
            Group band = (Group) target;
            // For a banned group where the current user is not a manager, only a toast appears;
            // nothing is sent or broadcast.
            if (band.isGroupBanned() && !band.isGroupManagerIsMe()) {
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(),
                        AppHelper.getString3(R.string.ext_352));
                return;
            }
        }
        // Merging needs both merge mode and more than one message; for example, merge mode with a
        // single message sends it on its own.
        if (!mergeMode || messages.size() <= 1) {
            // 单独发送
            sendMessagesAsync(target);
        } else {
            // 合并发送.
            sendMergedAsync(target);
        }
        // Runs right after the task is scheduled, so screens may close or the chat may open before
        // the upload finishes.
        openChatAndFinish(target);
    }
}
