/*
 * Decides how shared content reaches the contacts or groups chosen in the person picker. It reads
 * what to share from the launching intent (a single message, a sorted set of merged messages, or
 * messages under BundleShareManyMsgAlone) and, depending on target count and flags, forwards
 * through ForwardManager, opens a chat, hands off to DialogShareChoiceActivity or creates a group
 * first. Shares to several people check for an existing group through router callbacks that call
 * back into createGroupAndShare, createGroupRemote, shareToGroup or shareMessagesToGroup. Ids
 * ending in _yzjend are registered as unverified users first. Fields such as remark, sharePending,
 * targetGroup and externalGroup carry state between these asynchronous steps.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.utils.PersonIntentResolver;
import com.galvonex.utils.PersonIntentResolver.PersonResolveCallback;

import app.chat.send.MessageItemFactory;
import app.medal.UnverifiedUserList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ShareTargetSelector extends ShareIntentHandler
{
    /**
     * Fixed id used as the only target when fromXt is set; each user builds a group for it from
     * the cache or, when none is cached, a fallback PersonDetail carrying the file helper name.
     */
    private static final String XT_GROUP_ID = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    /**
     * Set by LocalFileShareListener on send; while true, a single-target shareToTargets forwards
     * the stored messages directly.
     */
    boolean sharePending;
    /**
     * Progress bar of the open forward dialog; it stays null until a local-file send starts, and
     * progressHandler skips updates until then.
     */
    ProgressBar progressBar;
    /**
     * Text typed in the forward dialog, sent along with the forwarded messages as the extra
     * message.
     */
    String remark;
    String selectedGroupId;
    /**
     * Group the pending messages go to, set either by a newly created group or by a group picked
     * through the chooseExist route.
     */
    public Group targetGroup;

    public ShareTargetSelector(Intent intent, Context context)
    {
        super(intent, context);
        initFromIntent();
    }

    private String appId;
    private Bundle extras;
    private Uri dataUri;

    private SendMessageItem shareMessage = null;

    /**
     * Id of the last submitted upload; the forward dialog's dismiss listener passes it to
     * setTimeOffset.
     */
    long requestId = 1;
    /**
     * Message code that progress messages carry and that progressHandler checks for.
     */
    int progressWhat = 0;
    
    private String sharedObject = "";
    /**
     * Recomputed before each group creation and sent as convertExtId or the external flag of the
     * create request.
     */
    private boolean externalGroup = false;
    /**
     * When equal to sale, shares to several people go to DialogShareChoiceActivity instead of
     * creating a group.
     */
    private String groupClass;
    public String mergeGroupName = "";
    public String mergeGroupId = "";
    /**
     * Default 1 matches the default used when reading shareMergeMsgGroupType.
     */
    public int mergeGroupType = 1;
    private boolean newChatConfirm = false;
    
    /**
     * 合并转发的消息
     */
    public List<SendMessageItem> mergedMessages = new ArrayList<>();

    /**
     * 非合并转发的普通消息
     */
    public List<SendMessageItem> shareMessages = new ArrayList<>();

    // 上传进度更新到进度条
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only messages tagged with progressWhat are applied; arg1 carries the value set by
            // LocalFileProgressListener.
            if (message.what == progressWhat) {
                int progress = message.arg1;
                ProgressBar bar = progressBar;
                if (bar != null) {
                    bar.setProgress(progress);
                }
            }
            super.handleMessage(message);
        }
    };
    
    /**
     * 筛选出生态圈人员（id以_yzjend结尾）。
     *
     * @return 生态圈人员列表，输入为空时返回null。
     */
    public static List<PersonDetail> filterYzjendPersons(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return null;
        }
        List<PersonDetail> yzjendPersons = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            // Every entry needs a non-null id because endsWith is called on it directly. Example:
            // ids a and b_yzjend give a list holding only b_yzjend; input without such ids gives
            // an empty list rather than null.
            if (persons.get(i).id.endsWith("_yzjend")) {
                yzjendPersons.add(persons.get(i));
            }
        }
        return yzjendPersons;
    }

    /**
     * Reads the share inputs once, during construction. With extras present, appId and
     * sharedObject come from them; without extras, appId comes from the data URI's appId query
     * parameter and sharedObject keeps its empty default.
     */
    private void initFromIntent()
    {
        // getSerializableExtra gives null when ShareMsg is absent, and that null is what leads to
        // the merged-message branch below.
        shareMessage = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        extras = intent.getExtras();
        dataUri = intent.getData();
        if (null != extras)
        {
            appId = extras.getString("appId");
            sharedObject = extras.getString("sharedObject");

            if (null == shareMessage)
            {
                // The merge group name, id and type are read only here, so they keep their
                // defaults when a single ShareMsg is present.
                mergedMessages = (List<SendMessageItem>) (intent.getSerializableExtra("ShareMergeMsgs"));
                mergeGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
                mergeGroupId = intent.getStringExtra("shareMergeMsgGroupId");
                mergeGroupType = intent.getIntExtra("shareMergeMsgGroupType", 1);
                // Sorting right after loading means later forwards send the merged messages in
                // ascending sendTime order.
                sortMergedMessages();
            }

        }
        else if (null != dataUri)
        {
            appId = dataUri.getQueryParameter("appId");
        }

        intent.getBooleanExtra("not_finish_itself", false);
    }

    
    /**
     * With actionType 1 the content is forwarded to the group in place; otherwise the finish
     * broadcast is sent and a chat with the group is opened carrying shareItems.
     */
    final void shareToGroup(Activity activity, final Group group, final ArrayList<String> personIds)
    {
        if (1 == actionType) {
            com.galvonex.im.forward.ForwardManager forwardManager = new com.galvonex.im.forward.ForwardManager();
            forwardManager.setToChat(intent.getBooleanExtra("toChat", false));
            forwardManager.setContext(activity);
            forwardManager.setExtraMessage(remark);
            List<SendMessageItem> msgList = new ArrayList<>();
            // Priority is the single ShareMsg, then merged messages (which also switch on merge
            // mode), then shareMessages; when none is present the list is sent empty.
            if (shareMessage != null) {
                msgList.add(shareMessage);
            } else if (mergedMessages != null && mergedMessages.size() > 0) {
                msgList.addAll(mergedMessages);
                forwardManager.setMergeMode(true);
            } else if (shareMessages != null && shareMessages.size() > 0) {
                msgList.addAll(shareMessages);
            }
            List<com.galvonex.im.forward.ForwardTarget> targets = new ArrayList<>();
            targets.add(group);
            forwardManager.setTargets(targets);
            forwardManager.setMessages(msgList, mergeGroupId);
            forwardManager.send();
        } else {
            Intent newIntent = new Intent();
            // isCreate is true when there are no share items to carry into the chat.
            newIntent.putExtra("isCreate", null == shareItems || shareItems.size() == 0);
            newIntent.putExtra("groupId", group.groupId);
            newIntent.putExtra("header", group);
            newIntent.putExtra("title", group.groupName);
            // For a one-member group the member's id is also passed as userId.
            if (group.paticipant.size() == 1) {
                newIntent.putExtra("userId", group.paticipant.get(0).id);
            }
            newIntent.putExtra("shareObject", shareItems);
            // Listeners of finish_thirstIntent_to_personcontactivity are told to close before the
            // chat opens.
            AppHelper.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));

            // Without a home activity instance, home is opened with the share intent; otherwise
            // ChatActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
            if (HomeMainFragmentActivity.getActivityInstance() == null) {
                ActivityIntentTools.openHomeWithShare(activity, newIntent);
            } else {
                newIntent.setClass(activity, ChatActivity.class);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(newIntent);
            }
            // Checking is turned back on for the view once the share has been handed off, as every
            // finishing branch in this class does.
            view.setCheckable(true);
        }

    }

    /**
     * 分享给单个接收人
     *
     * @param personId 接收人ID
     * @param person   接收人
     */
    private void shareToPerson(Activity activity, final String personId, final PersonDetail person) {
        // With actionType 1 the single and merged messages go through
        // ActivityIntentTools.forwardToPerson; otherwise the id is resolved through
        // PersonIntentResolver before a chat opens.
        if (1 == actionType) {
            ActivityIntentTools.forwardToPerson(activity, shareMessage, personId, mergedMessages, mergeGroupId,
                    mergeGroupName, mergeGroupType, intent.getBooleanExtra("not_finish_itself", false));
        } else {
            AppHelper.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));

            new PersonIntentResolver(context, personId, null, new PersonResolveCallback() {
                @Override
                public void onResolved(PersonDetail resolved, String fallbackName) {
                    String selectedPersonId = personId;

                    if (resolved != null) {
                        // A resolved person with a non-empty id replaces the given id: given p1
                        // resolving to a person with id p2, the chat opens for p2 with the
                        // resolved details.
                        selectedPersonId = !TextUtils.isEmpty(resolved.id) ? resolved.id : selectedPersonId;
                        openChatWithPerson(context, selectedPersonId, resolved);
                    } else {
                        openChatWithPerson(context, selectedPersonId, person);
                    }
                }

                @Override
                public void onFailed(PersonDetail cached) {
                    // On failure the cache is searched by alternative id; a hit keeps the original
                    // id but uses the cached details, otherwise the caller's person, which may be
                    // null, is used.
                    PersonDetail finalPerson = Cache.getPersonByAltId(personId);
                    if (finalPerson != null) {
                        openChatWithPerson(context, personId, finalPerson);
                    } else {
                        openChatWithPerson(context, personId, person);
                    }
                }
            }).resolve();

        }
    }

    /**
     * Builds a single-chat intent; title, hasOpened and defaultPhone are only added when person is
     * not null.
     */
    private void openChatWithPerson(Context context, String personId, PersonDetail person) {
        Intent newIntent = new Intent();
        newIntent.putExtra("userId", personId);
        newIntent.putExtra("header", person);
        newIntent.putExtra("extra_group_type", Group.SINGLE_GROUP);
        if (person != null) {
            newIntent.putExtra("title", person.name);
            newIntent.putExtra("hasOpened", person.hasOpened);
            newIntent.putExtra("defaultPhone", person.defaultPhone);
        }
        newIntent.putExtra("shareObject", shareItems);
        if (HomeMainFragmentActivity.getActivityInstance() == null) {
            // The cast requires the context passed in to be an Activity when no home instance
            // exists.
            ActivityIntentTools.openHomeWithShare((Activity) context, newIntent);
        } else {
            newIntent.setClass(context, ChatActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(newIntent);
        }
        view.setCheckable(true);
    }

    /**
     * Puts the id on the selector's own intent, so the userId extra stays on it for any later
     * launch; request code 1 matches the other DialogShareChoiceActivity launches.
     */
    private void openShareChoiceForPerson(String openId, Activity activity) {
        intent.putExtra("userId", openId);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    private void shareToGroupById(Activity activity, String groupId)
    {
        // Uses the activity's launch intent, adds groupId and starts DialogShareChoiceActivity for
        // result with a fade transition.
        Intent i = activity.getIntent();
        i.putExtra("groupId", groupId);
        i.setClass(context, DialogShareChoiceActivity.class);
        activity.startActivityForResult(i, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        view.setCheckable(true);
    }

    private void shareToPersonById(Activity activity, String extId)
    {
        // Same handoff as shareToGroupById, keyed by selectedPersonId instead of groupId.
        Intent i = activity.getIntent();
        i.putExtra("selectedPersonId", extId);
        i.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(i, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        view.setCheckable(true);
    }
    
    /**
     * Checks run in order: the sale group class hands off to DialogShareChoiceActivity; a stored
     * message list goes to shareMessagesToPersons; otherwise externalGroup is computed and either
     * the existing-group check runs for up to 20 ids or a group is created directly.
     */
    private void handleMultiPersons(final String[] mPersonIds, final Activity activity, final ArrayList<String> personIds) {

        // Only records a tracking event; the flow is unchanged.
        if (newChatConfirm) {
            SigninEventTracker.trackEvent("new_chat_confirm_new");
        }

        if (TextUtils.equals(groupClass, "sale")) {
            Intent intent1 = activity.getIntent();
            intent1.putExtra("personIdArray", mPersonIds);
            intent1.putExtra("groupClass", groupClass);
            intent1.setClass(activity, DialogShareChoiceActivity.class);
            activity.startActivityForResult(intent1, 1);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        
        // A list stored under BundleShareManyMsgAlone, such as the uploaded files from
        // LocalFileUploadCallback, goes through the list path with isCreate true.
        List list = (List) intent.getSerializableExtra("BundleShareManyMsgAlone");
        if (list != null && list.size() > 0) {
            // 多个人的群直接发消息
            shareMessagesToPersons(mPersonIds, personIds, true);
            return;
        }
        
        // externalGroup starts true when the external-id list is non-empty and is forced true in
        // personal space or when a selected id ends with AppConfig.extSuffix.
        if (null != personIds && personIds.size() > 0) {
            externalGroup = true;
        } else {
            externalGroup = false;
        }
        
        if (UserPrefs.isPersonalSpace()) {
            // 个人工作区发起的群组为外部群
            externalGroup = true;
        }
        
        // 不超过20人时先判断是否已存在相同成员的群组，否则直接创建群
        if (mPersonIds != null && mPersonIds.length <= 20) {
            // 选择人列表
            for (String personId : mPersonIds) {
                // Scanning stops at the first id with the external suffix, since one such id is
                // enough to make the group external.
                if (!TextUtils.isEmpty(personId) && personId.endsWith(AppConfig.extSuffix)) {
                    externalGroup = true;
                    break;
                }
            }
            ArrayList<String> participants = new ArrayList<>();
            participants.addAll(Arrays.asList(mPersonIds));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("extra_participants", participants);

            // The judge-exist route gets the participant list; its answer goes to
            // JudgeGroupExistCallback, which passes the same bundle on to the chooseExist route.
            RouteRequest routeRequest = Router.navigate(context, "cloudhub://createGroup/judgeExist");
            routeRequest.withExtras(bundle);
            routeRequest.navigateWithCallback(new JudgeGroupExistCallback(this, bundle, personIds, mPersonIds, activity));
            return;
        }

        // Reached for more than 20 ids, which skips the existing-group check.
        createGroupAndShare(mPersonIds, activity, personIds);
    }

    /**
     * 以弹窗界面分享文件给好友 需要将文件变为消息
     *
     * @param personId 接收人ID
     * @param pn       接收人名称
     */
    private void shareWithForwardDialog(String personId, String pn, Activity activity, boolean fromXt, List<String> personIds,
                                        List<PersonDetail> persons, ArrayList<String> fileNames, ArrayList<PersonDetail> fileDetails) {
        // For fromXt the only target is the file helper group from the cache or a fallback
        // PersonDetail; otherwise targets stays null and the dialog is built from persons.
        List<com.galvonex.im.forward.ForwardTarget> targets = null;
        if (fromXt) {
            String groupId = Cache.getSingleGroupId(XT_GROUP_ID);
            Group group = Cache.getGroupById(groupId);
            targets = new ArrayList<>();
            if (group == null) {
                PersonDetail p = new PersonDetail();
                p.id = XT_GROUP_ID;
                p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                p.name = MsgTypeUtils.fileHelperName;
                targets.add(p);
            } else {
                targets.add(group);
            }
        }

        if (shareItems != null && shareItems.size() != 0)
        {
            // Share items are converted to message items, and when none result no dialog is shown.
            List<SendMessageItem> mergedMessages = MessageItemFactory.createItemsFromShare(shareItems, context);
            if (mergedMessages == null || mergedMessages.size() == 0)
            {
                return;
            }

            // A first item of msgType 2 switches to the non-URI path: fileAsUri is cleared and
            // shareWithForward builds its own dialog instead.
            if (mergedMessages.get(0).msgType == 2) {
                fileAsUri = false;
                shareWithForward(personId, pn, fromXt, personIds, persons, fileNames, fileDetails);
                return;
            }
            Intent newIntent = new Intent();
            newIntent.putExtra("BundleShareManyMsgAlone", (Serializable) mergedMessages);
            newIntent.putExtra("toChat", intent.getBooleanExtra("toChat", false));

            ForwardDialog dialog = ForwardDialogHelper.createDialogFromIntent(activity, targets, newIntent, persons, null);

            // The send listener uploads the local files and then continues the share with these
            // same target lists.
            dialog.setSendListener(new LocalFileShareListener(this, dialog, activity, fromXt, personIds, persons,
                    fileNames, fileDetails));

            // Dismissing the dialog re-enables send and passes the last upload's requestId to
            // setTimeOffset.
            dialog.setDismissListener(new ForwardDialog.DismissListener() {
                @Override
                public void dismiss() {
                    dialog.setSendEnabled(true);
                    NetworkManager.getInstance().setTimeOffset(requestId);
                }
            });
        }

    }
    
    
    private void sortMergedMessages()
    {
        // Sorts in place by ascending sendTime; each item's sendTime must be non-null because
        // compareTo is called on it.
        if (mergedMessages != null && mergedMessages.size() > 0)
        {
            Collections.sort(mergedMessages, new Comparator<SendMessageItem>()
            {
                
                @Override
                public int compare(SendMessageItem o1, SendMessageItem o2)
                {
                    return o1.sendTime.compareTo(o2.sendTime);
                }
            });
        }
    }
    
    /**
     * Maps a created unverified user to a PersonDetail: the ext id becomes id and the phone stands
     * in as name when the name is empty, so a bean with an empty name and phone 123 gets name 123.
     */
    public static PersonDetail toPersonDetail(UnverifiedUserBean extId) {
        if (extId == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = extId.getExtId();
        detail.name = TextUtils.isEmpty(extId.getName()) ? extId.getPhone() : extId.getName();
        detail.defaultPhone = extId.getPhone();
        detail.status = extId.getStatus();
        detail.wbUserId = "";
        return detail;
    }

    /**
     * Sends a create-group request with every selected id added both as a user and as an expected
     * participant. On success the new group becomes targetGroup and shareToGroup runs on it; on
     * failure the error is shown and checking is re-enabled.
     */
    final void createGroupAndShare(String[] mPersonIds, final Activity activity, final ArrayList<String> personIds) {
        CreateGroupRequest2 request = new CreateGroupRequest2();
        // externalGroup has to be set by the caller beforehand, since it is read when the request
        // is built.
        request.convertExtId = externalGroup;
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < mPersonIds.length; i++) {
            request.addUserId(mPersonIds[i]);
            response.addParticipantId(mPersonIds[i]);
        }
        RequestExecutor.executeAsync(activity, request, response, new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {

                if (response.isSuccess()) {
                    // The cast relies on the response given to executeAsync being the
                    // CreateGroupResponse built above.
                    targetGroup = ((CreateGroupResponse) response).getGroup();
                    shareToGroup((Activity) context, targetGroup, personIds);
                } else {
                    // The server's error is appended to the localized failure text.
                    AppHelper.showToast(AppHelper.getString3(R.string.personcontact_select_create_fail) + response.getError());
                    view.setCheckable(true);
                }
            }

        });
    }
    
    /**
     * Creates a group through the Rx network API; on success the group becomes targetGroup and the
     * stored message list is forwarded with shareMessagesToGroup, and on failure a toast is shown
     * and checking is re-enabled.
     */
    final void createGroupRemote(final List<String> targetPersonIds)
    {
        CreateGroupRequest request = new CreateGroupRequest(null);
        request.setParams(null,
            null,
            targetPersonIds,
            externalGroup,
            null);
        // observeOn(Schedulers.io()) moves the work to a background thread, and
        // observeOn(AndroidSchedulers.mainThread()) brings the result back to the main thread.
        NetworkManager.getInstance()
            .performRx(request)
            .observeOn(Schedulers.io())
            .flatMap(new Function<Response<CreateGroupRequest.CreateGroupResult>, ObservableSource<Boolean>>()
            {
                
                @Override
                public ObservableSource<Boolean> apply(Response<CreateGroupRequest.CreateGroupResult> createGroupResultResponse) throws Exception
                {
                    // The flag is kept final so the inner subscribe can emit it.
                    final boolean success = createGroupResultResponse.isSuccess();
                    if (success)
                    {
                        CreateGroupRequest.CreateGroupResult result = createGroupResultResponse.getResult();
                        // targetGroup is written on the io thread and read later on the main
                        // thread by shareMessagesToGroup.
                        targetGroup = result.group;
                    }
                    // The flag is wrapped in a one-item Observable so the next stage can switch to
                    // the main thread.
                    return Observable.create(new ObservableOnSubscribe<Boolean>()
                    {
                        
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception
                        {
                            e.onNext(success);
                            e.onComplete();
                        }
                    });
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>()
            {
                
                @Override
                public void accept(Boolean aBoolean) throws Exception
                {
                    if (aBoolean)
                    {
                        shareMessagesToGroup();
                    }
                    else
                    {
                        AppHelper.showToast(AppHelper.getString3(R.string.personcontact_select_create_fail));
                        view.setCheckable(true);
                    }
                }
            });
    }
    
    /**
     * Forwards the list under BundleShareManyMsgAlone to targetGroup; both must already be set,
     * because the list is added without a null check and the group is the only target.
     */
    final void shareMessagesToGroup()
    {
        com.galvonex.im.forward.ForwardManager forwardManager = new com.galvonex.im.forward.ForwardManager();
        // toChat from the launching intent is passed through unchanged.
        forwardManager.setToChat(intent.getBooleanExtra("toChat", false));
        forwardManager.setContext(context);
        forwardManager.setExtraMessage(remark);
        List<SendMessageItem> msgList = new ArrayList<>();
        Object obj = intent.getSerializableExtra("BundleShareManyMsgAlone");
        msgList.addAll((List<SendMessageItem>) obj);
        List<com.galvonex.im.forward.ForwardTarget> targets = new ArrayList<>();
        targets.add(targetGroup);
        forwardManager.setTargets(targets);
        forwardManager.setMessages(msgList, mergeGroupId);
        forwardManager.send();
        view.setCheckable(true);
    }
    
    /**
     * With isCreate false each stored message is forwarded to the first id. With isCreate true
     * externalGroup is recomputed and, for up to 20 ids, the existing-group check runs with
     * JudgeGroupExistListCallback; more ids create a group directly.
     */
    private void shareMessagesToPersons(String[] mPersonIds, ArrayList<String> personIds, boolean isCreate)
    {
        if (!isCreate)
        {
            List list = (List) intent.getSerializableExtra("BundleShareManyMsgAlone");
            if (list != null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); ++i)
                {
                    // One call per message: three stored messages give three forwardToPerson
                    // calls, all to mPersonIds[0].
                    ActivityIntentTools.forwardToPerson(((Activity)context), (SendMessageItem)list.get(i), mPersonIds[0], null, mergeGroupId, mergeGroupName, mergeGroupType, intent.getBooleanExtra("not_finish_itself", false));
                }
            }
            return;
        }
        
        // Same externalGroup rule as handleMultiPersons, without the suffix scan.
        if (null != personIds && personIds.size() > 0)
        {
            externalGroup = true;
        }
        else
        {
            externalGroup = false;
        }
        
        if (UserPrefs.isPersonalSpace())
        {
            externalGroup = true;
        }
        
        // The array is copied into a list because createGroupRemote and the list callbacks take a
        // List.
        final List<String> targetPersonIds = new ArrayList<>();
        if (mPersonIds != null && mPersonIds.length > 0)
        {
            for (int i = 0; i < mPersonIds.length; ++i)
            {
                targetPersonIds.add(mPersonIds[i]);
            }
        }
        if (mPersonIds != null && mPersonIds.length <= 20)
        {
            ArrayList<String> participants = new ArrayList<>();
            participants.addAll(Arrays.asList(mPersonIds));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("extra_participants", participants);
            
            RouteRequest routeRequest = Router.navigate(context, "cloudhub://createGroup/judgeExist");
            routeRequest.withExtras(bundle);
            routeRequest.navigateWithCallback(new JudgeGroupExistListCallback(this, bundle, targetPersonIds));
            
        }
        else
        {
            createGroupRemote(targetPersonIds);
        }
    }

    /**
     * Builds a JSON array with one object per user that has a non-blank defaultPhone, holding
     * phone, name, the current user id and fixed registration source values. Returns null for a
     * null or empty list.
     */
    public static String buildUnverifiedUsersJson(List<PersonDetail> users) {
        if (users == null || users.size() <= 0) {
            return null;
        }

        JSONArray userArray = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject obj = new JSONObject();
            PersonDetail user = users.get(i);
            // 使用手机号创建未认证用户，空的不用创建
            if (StringUtils2.isBlank(user.defaultPhone)) {
                continue;
            }

            try {
                obj.put("phone", user.defaultPhone);
                obj.put("name", user.name);
                obj.put("ctxUserId", Me.get().getUserId());
                obj.put("regSourceType", "TXLSHOUQUAN");
                obj.put("regSource", "CHAT_ADD_CONTACT");

                userArray.put(obj);
            } catch (JSONException e) {
                // A JSON error drops only that user, since the object is added to the array after
                // all puts succeed.
                e.printStackTrace();
            }
        }
        return NBSJSONArrayInstrumentation.toString(userArray);
    }

    /**
     * Same chat-opening steps as the non-forward branch of shareToGroup, without the finish
     * broadcast.
     */
    public void shareToGroupIntent(Activity activity, Group group) {

        Intent newIntent = new Intent();
        newIntent.putExtra("isCreate", null == shareItems || shareItems.size() == 0);
        newIntent.putExtra("groupId", group.groupId);
        newIntent.putExtra("header", group);
        newIntent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            newIntent.putExtra("userId", group.paticipant.get(0).id);
        }
        newIntent.putExtra("shareObject", shareItems);

        if (HomeMainFragmentActivity.getActivityInstance() == null) {
            ActivityIntentTools.openHomeWithShare(activity, newIntent);

        } else {
            newIntent.setClass(activity, ChatActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(newIntent);
        }
        view.setCheckable(true);
    }

    public void shareToPersons(Activity activity, String[] mPersonIds, List<PersonDetail> persons) {

        // The ids and an empty groupId go on the selector's intent, and the person details are
        // passed through GlobalCache before DialogShareChoiceActivity opens.
        intent.putExtra("personIdArray", mPersonIds);
        intent.putExtra("groupId", "");
        GlobalCache.getInstance().setValue(persons);
        intent.setClass(activity, DialogShareChoiceActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * For fromXt the share goes straight to shareToTargets. Otherwise people with _yzjend ids are
     * registered as unverified users first, and the share continues unchanged when there are none.
     * Null or empty persons ends here with nothing shared.
     */
    public void createUnverifiedUsersAndShare(final boolean fromXt, final List<String> personIds, List<PersonDetail> persons, final ArrayList<String> fileNames, final ArrayList<PersonDetail> fileDetails) {
        if (fromXt) {
            shareToTargets(fromXt, personIds, persons, fileNames, fileDetails);
            return;
        }

        if (persons == null || persons.isEmpty()) {
            return;
        }

        //创建未验证用户
        List<PersonDetail> yzjend = filterYzjendPersons(persons);
        if (yzjend == null || yzjend.size() <= 0) {
            shareToTargets(false, personIds, persons, fileNames, fileDetails);
            return;
        }

        String usersJson = buildUnverifiedUsersJson(yzjend);
        // A blank JSON ends the share without a request.
        if (StringUtils2.isBlank(usersJson)) {
            return;
        }

        CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.Callback2<UnverifiedUserList>() {
            @Override
            protected void onSuccess(UnverifiedUserList result) {
                List<UnverifiedUserBean> exts = result.getExtIds();
                // When the server returns no ids, the share continues with the original lists.
                if (exts == null || exts.isEmpty()) {
                    shareToTargets(false, personIds, persons, fileNames, fileDetails);
                    return;
                }

                List<PersonDetail> justCreatedDetail = new ArrayList<>();
                List<String> justCreatedId = new ArrayList<>();

                // 添加到未验证好友通讯录
                for (int i = 0; i < exts.size(); i++) {
                    PersonDetail detail = toPersonDetail(exts.get(i));
                    if (detail != null) {
                        // A cached entry for the same id is used instead of the new one; only
                        // unknown users are saved to the cache.
                        PersonDetail detailExist = PersonCacheDao2.getInstance().getByPersonId(detail.id);
                        if (detailExist != null) {
                            detail = detailExist;
                        } else {
                            PersonCacheDao2.getInstance().save(detail);
                        }
                        // New users are also appended to fileNames and fileDetails, which the
                        // later share steps receive.
                        fileDetails.add(detail);
                        justCreatedDetail.add(detail);
                        fileNames.add(detail.id);
                        justCreatedId.add(detail.id);
                    }
                }

                // 重建选人的数据
                List<PersonDetail> newPersons = new ArrayList<>();
                List<String> newPersonIds = new ArrayList<>();
                // _yzjend entries are replaced by the created users: persons a and b_yzjend with
                // server result e1 give newPersons a, e1 and newPersonIds a, e1.
                for (int i = 0; i < persons.size(); i++) {
                    if (persons.get(i).id.endsWith("_yzjend")) {
                        continue;
                    }
                    newPersons.add(persons.get(i));
                    newPersonIds.add(persons.get(i).id);
                }
                if (justCreatedDetail.size() > 0) {
                    newPersons.addAll(justCreatedDetail);
                }
                if (justCreatedId.size() > 0) {
                    newPersonIds.addAll(justCreatedId);
                }

                shareToTargets(false, newPersonIds, newPersons, fileNames, fileDetails);
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        // The JSON is sent Base64-encoded, with getBytes using the platform default charset.
        request.setUserStr(new String(Base64.encodeBase64(usersJson.getBytes())));
        request.setCreateSpace(1);
        NetworkManager.getInstance().submitRequest(request);
    }

    public void setGroupClass(String groupClass) {
        this.groupClass = groupClass;
    }

    public void setNewChatConfirm(boolean newChatConfirm) {
        this.newChatConfirm = newChatConfirm;
    }

    /**
     * Same registration as createUnverifiedUsersAndShare, but it updates the picker instead of
     * sharing. With no _yzjend people it only enables finish-on-select.
     */
    public void createUnverifiedUsersAndRefresh(final List<String> allPersonIds, List<PersonDetail> allPersons, final ArrayList<String> personIdsTo, final ArrayList<PersonDetail> personDetails, final boolean checkTargetWithoutForward) {
        List<PersonDetail> yzjend = filterYzjendPersons(allPersons);
        if (yzjend == null || yzjend.size() <= 0) {
            this.view.setFinishOnSelect(true);
            return;
        }

        String usersJson = buildUnverifiedUsersJson(yzjend);
        if (StringUtils2.isBlank(usersJson)) {
            return;
        }

        CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.Callback2<UnverifiedUserList>() {
            @Override
            protected void onSuccess(UnverifiedUserList result) {
                List<UnverifiedUserBean> exts = result.getExtIds();
                // An empty answer returns before setFinishOnSelect is called, leaving the
                // selection as it was.
                if (exts == null || exts.isEmpty()) {
                    return;
                }

                List<PersonDetail> justCreatedDetail = new ArrayList<>();
                List<String> justCreatedId = new ArrayList<>();

                // 添加到未验证好友通讯录
                for (int i = 0; i < exts.size(); i++) {
                    PersonDetail detail = com.galvonex.contact.personselected.selection.ShareTargetSelector.toPersonDetail(exts.get(i));
                    if (detail != null) {
                        PersonDetail detailExist = PersonCacheDao2.getInstance().getByPersonId(detail.id);
                        if (detailExist != null) {
                            detail = detailExist;
                        } else {
                            PersonCacheDao2.getInstance().save(detail);
                        }
                        // New users are appended to personIdsTo and personDetails, which the
                        // caller also holds.
                        personDetails.add(detail);
                        justCreatedDetail.add(detail);
                        personIdsTo.add(detail.id);
                        justCreatedId.add(detail.id);
                    }
                }

                // 重建选人的数据
                List<PersonDetail> newPersons = new ArrayList<>();
                List<String> newPersonIds = new ArrayList<>();
                for (int i = 0; i < allPersons.size(); i++) {
                    if (allPersons.get(i).id.endsWith("_yzjend")) {
                        continue;
                    }
                    newPersons.add(allPersons.get(i));
                    newPersonIds.add(allPersons.get(i).id);
                }
                if (justCreatedDetail.size() > 0) {
                    newPersons.addAll(justCreatedDetail);
                }
                if (justCreatedId.size() > 0) {
                    newPersonIds.addAll(justCreatedId);
                }
                // Clearing and refilling in place lets callers holding these lists see the
                // replaced entries.
                if (allPersonIds != null) {
                    allPersonIds.clear();
                    allPersonIds.addAll(newPersonIds);
                }
                if (allPersons != null) {
                    allPersons.clear();
                    allPersons.addAll(newPersons);
                }

                // checkTargetWithoutForward chooses between restoring the picker's selection with
                // the rebuilt lists, then enabling finish-on-select, and just hiding the search.
                if (!checkTargetWithoutForward) {
                    ShareTargetSelector.this.view.restoreSelection(newPersonIds, newPersons, personIdsTo, personDetails);
                    ShareTargetSelector.this.view.setFinishOnSelect(true);
                } else {
                    ShareTargetSelector.this.view.hideSearch();
                }
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        request.setUserStr(new String(Base64.encodeBase64(usersJson.getBytes())));
        request.setCreateSpace(1);
        NetworkManager.getInstance().submitRequest(request);
    }

    public void shareToSelectedTarget() {
        // A preselected group id wins; a preselected person id is used only when the group id is
        // empty, and nothing happens without extras.
        if (extras == null) {
            return;
        }

        selectedGroupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(selectedGroupId)) {
            shareToGroupById((Activity) context, selectedGroupId);
        } else {
            String selectedPersonid = extras.getString("selectedPersonId");
            if (!TextUtils.isEmpty(selectedPersonid)) {
                shareToPersonById((Activity) context, selectedPersonid);
            }
        }
    }

    /**
     * Dispatch by target count; fromXt replaces the ids with the single fixed id. For one target
     * it tries, in order, an app share, a stored message list, a pending forward and finally
     * opening a chat; for several it rejects person-only shares, sends app shares to
     * shareToPersons and otherwise goes to handleMultiPersons. Zero targets do nothing.
     */
    public void shareToTargets(final boolean fromXt, List<String> personIds, final List<PersonDetail> persons, final ArrayList<String> fileNames, final ArrayList<PersonDetail> fileDetails) {
        List<String> ptl = new ArrayList<>();
        if (fromXt) {
            ptl.add(XT_GROUP_ID);
            personIds = ptl;
        }

        // personIds must be non-null when fromXt is false, since its size is read directly.
        int size = personIds.size();

        if (size == 1) {
            // With an appId, a group share object can't go to one person, so a toast asks for a
            // group; otherwise DialogShareChoiceActivity takes the person.
            if (!StringUtils2.isEmpty(appId)) {
                if (ShareConstants.SharedObject.GROUP.value().equals(sharedObject)) {
                    ToastUtils2.showLongToastText(context, AppHelper.getString3(R.string.personcontact_select_create_group_than_share));
                } else {
                    openShareChoiceForPerson(personIds.toArray(new String[personIds.size()])[0], ((Activity) context));
                }
                return;
            }

            List list = (List) intent.getSerializableExtra("BundleShareManyMsgAlone");
            if (list != null && list.size() > 0) {
                // isCreate false forwards each stored message straight to this one person.
                shareMessagesToPersons(personIds.toArray(new String[personIds.size()]), fileNames, false);
                return;
            }

            // After a local-file send the pending content is forwarded at once: the single
            // message, or merged messages in merge mode. The target is the file helper for fromXt,
            // else targetGroup if set, else the only selected person.
            if (sharePending) {
                com.galvonex.im.forward.ForwardManager forwardManager = new com.galvonex.im.forward.ForwardManager();
                forwardManager.setToChat(intent.getBooleanExtra("toChat", false));
                forwardManager.setContext(context);
                forwardManager.setExtraMessage(remark);
                List<SendMessageItem> msgList = new ArrayList<>();
                if (shareMessage != null) {
                    msgList.add(shareMessage);
                } else if (mergedMessages != null) {
                    msgList.addAll(mergedMessages);
                    forwardManager.setMergeMode(true);
                }
                List<com.galvonex.im.forward.ForwardTarget> targets = new ArrayList<>();
                if (fromXt) {
                    String groupId = Cache.getSingleGroupId(XT_GROUP_ID);
                    Group group = Cache.getGroupById(groupId);
                    targets = new ArrayList<>();
                    if (group == null) {
                        PersonDetail p = new PersonDetail();
                        p.id = XT_GROUP_ID;
                        p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                        p.name = MsgTypeUtils.fileHelperName;
                        targets.add(p);
                    } else {
                        targets.add(group);
                    }
                } else {
                    if (targetGroup != null) {
                        targets.add(targetGroup);
                    } else {
                        // With no group and not exactly one person, the target list stays empty.
                        if (persons != null && persons.size() == 1) {
                            targets.add(persons.get(0));
                        }
                    }
                }
                forwardManager.setTargets(targets);
                forwardManager.setMessages(msgList, mergeGroupId);
                forwardManager.send();
                view.setCheckable(true);
                return;
            }

            // Opens a chat with the first id and first person; without persons, only fromXt
            // reaches shareToPerson, with a null person.
            if (persons != null && !persons.isEmpty()) {
                // 分享 发送 一个好友
                this.shareToPerson(((Activity) context), personIds.toArray(new String[personIds.size()])[0], persons.get(0));
            } else if (fromXt && personIds != null && personIds.size() > 0) {
                this.shareToPerson(((Activity) context), personIds.get(0), null);
            }
        } else if (size > 0) {
            // 好友分享，不能选择多个
            if (ShareConstants.SharedObject.PERSON.value().equals(sharedObject)) {
                ToastUtils2.showLongToastText(context, AppHelper.getString3(R.string.personcontact_select_choose_for_person));
            } else {
                if (!StringUtils2.isEmpty(appId)) {
                    this.shareToPersons(((Activity) context), personIds.toArray(new String[personIds.size()]), persons);
                } else {
                    // 分享到多人默认创建群组
                    handleMultiPersons(personIds.toArray(new String[personIds.size()]), ((Activity) context), fileNames);
                }
            }
        }
    }

    /**
     * With fileAsUri false the forward dialog is shown directly; with it true the local-file path
     * in shareWithForwardDialog is used.
     */
    public void shareWithForward(final String personId, final String pn, final boolean fromXt, final List<String> personIds, final List<PersonDetail> persons, final ArrayList<String> fileNames, final ArrayList<PersonDetail> fileDetails) {
        if (!fileAsUri) {
            List<com.galvonex.im.forward.ForwardTarget> targets = null;
            MessageItemFactory messageFactory = null;
            String groupId = null;
            Intent newIntent = null;
            // targets stays null unless fromXt is set or exactly one person is selected.
            if (fromXt) {
                targets = new ArrayList<>();
                groupId = Cache.getSingleGroupId(XT_GROUP_ID);
                Group group = Cache.getGroupById(groupId);
                if (group == null) {
                    PersonDetail p = new PersonDetail();
                    p.id = XT_GROUP_ID;
                    p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                    p.name = MsgTypeUtils.fileHelperName;
                    targets.add(p);
                } else {
                    targets.add(group);
                }
            } else {
                if (persons != null && persons.size() == 1) {
                    targets = new ArrayList<>();
                    targets.add(persons.get(0));
                }
            }
            List<SendMessageItem> mergedMessages;
            if (shareItems != null && shareItems.size() > 0) {
                mergedMessages = messageFactory.createItemsFromUris(shareItems, groupId);
                shareMessages = mergedMessages;
                newIntent = new Intent();
                newIntent.putExtra("BundleShareManyMsgAlone", (Serializable) mergedMessages);
                newIntent.putExtra("toChat", intent.getBooleanExtra("toChat", false));
            }
            // Without share items, newIntent stays null and the selector's own intent supplies the
            // dialog's messages.
            ForwardDialogHelper.createDialogFromIntent(context, targets, newIntent == null ? intent : newIntent, persons, new ForwardDialog.ShareListener() {

                @Override
                public void onShare(String remark) {
                    // The remark is stored before continuing so later forwards attach it; fromXt
                    // goes straight to shareToTargets, other shares register unverified users
                    // first.
                    ShareTargetSelector.this.remark = remark;
                    if (fromXt) {
                        shareToTargets(fromXt, personIds, persons, fileNames, fileDetails);
                    } else {
                        createUnverifiedUsersAndShare(fromXt, personIds, persons, fileNames, fileDetails);
                    }
                }
            });
        } else {
            shareWithForwardDialog(personId, pn, ((Activity) context), fromXt, personIds, persons, fileNames, fileDetails);
        }
    }
}
