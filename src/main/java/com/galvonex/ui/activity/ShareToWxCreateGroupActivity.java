/*
 * A screen that creates a new group from a source group and then shares that group. The source
 * group id comes from the "wx_share_group_id" extra, and extra member ids come from GlobalCache.
 * onCreate reads these inputs, wires the views, starts a background lookup of the source group and
 * registers inviteReceiver. Typing a non-blank name enables the complete button. A tap creates
 * either a single group or a multi-member group. On success the new id goes into groupId and
 * sendGroupInvite fetches share info, which shareToWx dispatches. Once groupId is set, an invite
 * broadcast opens that group's chat and closes this screen.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupQrcodeShareRequest;
import com.dornemex.eas.eclite.message.ShareInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.CreateSingleGroupRequest;

import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到微信，创建群组界面
 *
 */
@NBSInstrumented
public class ShareToWxCreateGroupActivity extends SwipeBackActivity {

    /**
     * Source group id read from the intent. loadGroupInfo uses it to look up the group, and
     * createMultiMemberGroup passes it as the first request parameter.
     */
    private String wxShareGroupId;
    /**
     * Source group, filled only by the background lookup. While it is null, or its participant
     * list is null, the complete button does nothing.
     */
    private Group group;

    private EditText groupNameInput;
    private ImageView groupIcon;

    private Button completeButton;

    /**
     * Trimmed text of the name input, rewritten on every edit and read by both create methods.
     */
    private String groupName;

    /**
     * Id of the group created here, written only by the create success callbacks. It is distinct
     * from wxShareGroupId.
     */
    private String groupId;

    private V9LoadingDialog createDialog; // 创建群时候的loading
    private V9LoadingDialog loadingDialog; // 获取群信息时候的loading

    /**
     * Member ids taken once from GlobalCache. This may be null when nothing was stored there.
     */
    private List<String> invitedUserIds;

    /**
     * Stays -1 until loadGroupInfo stores the task id; onDestroy cancels by this value.
     */
    private int loadTaskIdValue = -1;
    private SharedUtil shareUtil = null;

    /**
     * Reacts only to the invite-join action that registerInviteReceiver subscribes to.
     */
    private BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.galvonex.share.invitejoingroup".equals(action)) {
                if (intent == null)
                    return;
                // groupId is set once a group has been created here; before that the broadcast is
                // ignored.
                if (TextUtils.isEmpty(groupId)) {
                    return;
                }

                // Opens the new group's chat first, then broadcasts "please_finish_yourself" to
                // any screen listening for it, and finally closes this one.
                ActivityIntentTools.openChatAtMessage(ShareToWxCreateGroupActivity.this, groupId, null, null);
                MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
                finish();
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_231);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ShareToWxCreateGroupActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_share_wx_create_group);

        initActionBar(this);
        readIntentExtras();
        initViews();
        registerInviteReceiver();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the lookup by the id that loadGroupInfo stored. If no lookup was submitted, the
        // value passed is still -1.
        TaskManager.getInstance().getThreadPool().cancel(loadTaskIdValue, true);
        // Pairs with registerInviteReceiver, which onCreate always calls, so the receiver is
        // registered at this point.
        unregisterReceiver(inviteReceiver);


        // dismissDialog skips null, so this also works when no create was ever started and
        // createDialog was never built.
        dismissDialog(createDialog);
        dismissDialog(loadingDialog);
    }

    /**
     * The participant list always starts with the current user's ext id, followed by every invited
     * id. For example, invited [a, b] gives [me, a, b]. Ids are not de-duplicated. On success
     * groupId is set before sendGroupInvite, so the invite receiver can act on the new group. The
     * dialog is dismissed on error and on success alike.
     */
    private void createMultiMemberGroup() {
        createDialog = DialogFactory.createLoadingDialog(this, getString(R.string.ext_230));
        createDialog.show();
        CreateGroupRequest request = new CreateGroupRequest(new Response.Callback2<CreateGroupRequest.CreateGroupResult>() {

            // Reports the request as canceled once the activity is finishing.
            @Override
            protected boolean isCanceled() {
                return ShareToWxCreateGroupActivity.this.isFinishing();
            }

            @Override
            protected void onError(NetworkException e) {
                dismissDialog(createDialog);
                ToastUtils2.showShortToast(ShareToWxCreateGroupActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(CreateGroupRequest.CreateGroupResult result) {
                if (result != null
                        && result.group != null)
                {
                    groupId = result.group.groupId;
                    sendGroupInvite(result.group);
                }
                dismissDialog(createDialog);
            }
        });
        List<String> paticipantIds = new ArrayList<String>();
        paticipantIds.add(Me.get().getExtId());
        if (invitedUserIds != null) {
            paticipantIds.addAll(invitedUserIds);
        }
        // The group is always requested as temporary, with no value for the last parameter.
        boolean isTemp = true;
        request.setParams(wxShareGroupId, groupName, paticipantIds,
                isTemp, null);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends only the entered name. A null result returns before groupId is set, so inviteReceiver
     * keeps ignoring broadcasts.
     */
    private void createSingleGroup() {
        createDialog = DialogFactory.createLoadingDialog(this, getString(R.string.ext_230));
        createDialog.show();

        CreateSingleGroupRequest request = new CreateSingleGroupRequest(new Response.Callback2<Group>() {

            @Override
            protected boolean isCanceled() {
                return ShareToWxCreateGroupActivity.this.isFinishing();
            }

            @Override
            protected void onError(NetworkException e) {
                // Appending "" turns a null error message into the text "null" instead of passing
                // null to the toast.
                ToastUtils2.showShortToast(ShareToWxCreateGroupActivity.this, e.getErrorMessage() + "");
                dismissDialog(createDialog);
            }

            @Override
            protected void onSuccess(Group group) {
                if (group == null) {
                    return;
                }

                groupId = group.groupId;
                sendGroupInvite(group);
                dismissDialog(createDialog);

            }
        });
        request.setParam(groupName);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Null-safe helper, because either dialog may not have been created yet.
     */
    private void dismissDialog(V9LoadingDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs a group with a non-empty id. It asks for share info with the group id and the current
     * user's ext id. The ShareInfoResponse instance passed in is what the callback casts back
     * before handing it to shareToWx.
     */
    private void sendGroupInvite(Group group) {
        if (group == null || StringUtils2.isEmpty(group.groupId)) {
            return;
        }

        GroupQrcodeShareRequest request = new GroupQrcodeShareRequest();
        request.groupId = group.groupId;
        request.extId = Me.get().getExtId();
        RequestExecutor.executeAsync(this, request, new ShareInfoResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 resp) {
                // A failed response ends here silently: nothing is shared and no message is shown.
                if (resp.isSuccess()) {
                    ShareInfoResponse response = (ShareInfoResponse) resp;
                    shareToWx(response);
                }
            }
        });
    }

    /**
     * The action string must match the one checked in inviteReceiver, or broadcasts will never
     * reach it.
     */
    private void registerInviteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(inviteReceiver, intentFilter);
    }

    /**
     * The cached value is read once and then cleared, so a second screen cannot reuse it.
     */
    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        wxShareGroupId = getIntent().getStringExtra("wx_share_group_id");

        // A non-null value that is not a List throws ClassCastException here. A null value passes
        // through unchanged.
        invitedUserIds = (List<String>) GlobalCache.getInstance().getValue();
        GlobalCache.getInstance().clearValue();
    }

    /**
     * Must run after setContentView, because it looks up the views and then starts the source
     * group lookup.
     */
    private void initViews() {
        groupNameInput = (EditText) findViewById(R.id.input_group);
        groupIcon = (ImageView) findViewById(R.id.group_icon);
        completeButton = (Button) findViewById(R.id.btn_complete);

        groupNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps a whitespace-only name such as "   " counted as empty, so the
                // button stays disabled.
                groupName = s.toString();
                groupName = groupName.trim();
                if (TextUtils.isEmpty(groupName)) {
                    completeButton.setEnabled(false);
                } else {
                    completeButton.setEnabled(true);
                }
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("session_wechat_newgroup");
                // Nothing happens until the background lookup has filled group with a participant
                // list.
                if (group != null && group.paticipantIds != null) {
                    // A single group is created only when the source has at most one participant
                    // and no invited ids. For example, one participant with invitedUserIds null
                    // gives a single group, while one participant plus one invited id gives a
                    // multi-member group.
                    if (group.paticipantIds.size() <= 1 && (invitedUserIds == null || invitedUserIds.size() <= 0)) {
                        createSingleGroup();
                    } else {
                        createMultiMemberGroup();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Starts the lookup with the id read in readIntentExtras, so readIntentExtras must run
        // before initViews.
        loadGroupInfo(wxShareGroupId);
    }


    /**
     * The parameter shadows the field groupId, so here it is the source id. The background step
     * writes the field group, and the success step loads its avatar if headerUrl is set. The
     * loading dialog is dismissed on both success and error.
     */
    private void loadGroupInfo(String groupId) {
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.ext_232));
        loadingDialog.show();

        loadTaskIdValue = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            @Override
            public void onError(String value, AbsException e) {
                dismissDialog(loadingDialog);
            }

            @Override
            public void doInBackground(String arg) throws AbsException {
                // With an empty id the lookup is skipped and group stays null, which leaves the
                // complete button inert.
                if (!TextUtils.isEmpty(groupId)) {
                    group = Cache.getGroupById(groupId);
                }
            }

            @Override
            public void onSuccess(String value) {
                // A missing group or an empty headerUrl leaves the icon as the layout provides it.
                if (group != null
                        && !TextUtils.isEmpty(group.headerUrl)) {
                    ImageLoaderUtils.loadPeopleAvatar(ShareToWxCreateGroupActivity.this, group.headerUrl, groupIcon);
                }
                dismissDialog(loadingDialog);
            }
        });
    }

    /**
     * SharedUtil is created on first use and reused for later shares. The title, description and
     * link all come from the server response.
     */
    private void shareToWx(ShareInfoResponse shareInfo) {
        if (shareUtil == null) {
            shareUtil = new SharedUtil(this);
        }

        // The target and type codes are fixed values that SharedUtil interprets.
        ShareMediaMsg message = new ShareMediaMsg();
        message.shareTarget = 2;
        message.isShareToFriendCircle = false;
        message.shareType = 3;

        message.shareUrl = shareInfo.url;
        message.shareContent = shareInfo.weixinDesc;
        message.shareTitle = shareInfo.weixinTitle;

        // The thumbnail is the app icon compressed to PNG. If decoding returns null, the message
        // is sent without a thumbnail.
        Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.app_icon);
        if (thumb != null) {
            message.thumbData = BitmapUtil.compressToPng(thumb, true);
        }

        shareUtil.dispatchShare(message, getString(R.string.ext_233));
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call in
     * performance-monitoring begin and end hooks. Keep each super call between its pair.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShareToWxCreateGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShareToWxCreateGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShareToWxCreateGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShareToWxCreateGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShareToWxCreateGroupActivity.class.getName());
        super.onStop();
    }

}
