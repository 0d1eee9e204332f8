/*
 * Drives the bottom action bar of a person detail screen: it looks up its views in the host
 * activity, decides which sections are visible for the bound PersonDetail, and turns taps into
 * network requests, chat launches or phone and free calls. The usual order is construct,
 * setParams, setListener, then bind; the click handlers act on whatever person bind last stored.
 * The network callbacks report results back through DetailChangeListener. The fields personDetail,
 * defaultPhone and applyRefused are shared between bind, the click paths and those callbacks.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.event.ContextEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.RefuseExtUserRequest;
import app.dialog.factory.DialogFactory;
import app.dialog.factory.FloatToast;
import app.portal.PortalHelper;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 人员信息详情底部按钮栏
 */
@NBSInstrumented
public class UserDetailBottomBar implements View.OnClickListener {
    /**
     * Set by setParams; sent to the chat screen as an extra and passed to the friend-apply dialog.
     */
    private String userId;
    private String title;
    private boolean hideAddButton;
    /**
     * Both buttons are public and start disabled in the constructor, while still receiving this
     * object as click listener.
     */
    public View moveButton;
    public View voipButton;
    private Activity activity;
    private View bottomLayout;
    private View addExtFriendLayout;
    private View addRootLayout;
    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;
    /**
     * A value of 1 makes openChat finish the current activity instead of starting ChatActivity.
     */
    private int sourceType;
    private TextView joinTipText;
    private HeaderController.Header header;
    private TextView callText;
    private TextView sendMsgText;
    private ImageView callIcon;
    private ImageView sendMsgIcon;
    /**
     * Null until bind is called; every click branch that uses it checks for null first, except
     * through openChat's header fallback.
     */
    private PersonDetail personDetail;
    private View applyOperationLayout;
    private LinearLayout applyRejectLayout;
    private LinearLayout applyAcceptLayout;
    private TextView applyAcceptText;
    private TextView applyRejectText;
    private View applyDivider;
    /**
     * Together with applyRefused, decides in bind whether the accept/reject layout replaces the
     * normal bars.
     */
    private boolean showApplyBar = false;
    /**
     * Set only after a successful refuse, so any later bind keeps the accept/reject layout hidden
     * for this bar.
     */
    private boolean applyRefused = false;
    private LinearLayout freeCallLayout;
    private TextView freeCallText;
    private View addContactDivider;
    /**
     * Called without a null check from several network callbacks, so setListener must run before
     * any request can complete.
     */
    private DetailChangeListener listener = null;
    /**
     * Copied from the bound person in bind; used for direct dialing, the free-call path and the
     * chat intent.
     */
    private String defaultPhone;

    /**
     * Every view is found through activity.findViewById, so the activity's content view must
     * already be set and contain all these ids. The constructor hides the divider, disables the
     * message and call buttons, and registers this object on six clickable views.
     */
    public UserDetailBottomBar(Activity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtFriendLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);
        addExtFriendText = (TextView) activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) activity.findViewById(R.id.iv_add_extfriend);
        joinTipText = (TextView) activity.findViewById(R.id.tv_show_join_text);
        applyRejectLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_reject);
        applyAcceptLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_accept);
        applyAcceptText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_accep);
        applyRejectText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);
        callText = (TextView) activity.findViewById(R.id.tv_call);
        sendMsgText = (TextView) activity.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) activity.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) activity.findViewById(R.id.im_sendmsg);
        moveButton = activity.findViewById(R.id.move_btn);
        voipButton = activity.findViewById(R.id.voip_btn);
        freeCallLayout = (LinearLayout) activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) activity.findViewById(R.id.tv_extperson_free_call);
        addContactDivider = activity.findViewById(R.id.add_contact_divider);

        addContactDivider.setVisibility(View.GONE);

        moveButton.setEnabled(false);
        voipButton.setEnabled(false);
        addExtFriendLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        applyAcceptLayout.setOnClickListener(this);
        applyRejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }


    /**
     * Wraps the person id in a one-element list and fetches through PortalHelper. On success it
     * notifies the listener with the bound personDetail, not the detail argument, and opens a chat
     * from the invite results. On failure it shows a toast.
     */
    private void addContact(final PersonDetail detail) {
        ArrayList<String> wbIds = new ArrayList<String>(1);
        wbIds.add(detail.id);
        PortalHelper.fetchAppDetail(activity, null, wbIds, null, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isSuccess()) {
                    listener.onPersonChanged(personDetail);
                    // The cast relies on a successful response to this fetch being a
                    // GetExtFriendInviteResultResp.
                    GetExtFriendInviteResultResp extFriendInviteResp = (GetExtFriendInviteResultResp) response;
                    ActivityIntentTools.openChatFromContact(activity, extFriendInviteResp.extFriendInviteResults);
                } else {
                    // Starts from a generic server-error string and replaces it with the
                    // response's own error text when that text is non-empty.
                    String errorMsg = AppHelper.getString3(R.string.contact_error_server);
                    if (!StringUtils2.isEmpty(response.getError())) {
                        errorMsg = response.getError();
                    }
                    ToastHelper.showLongToastText(activity, errorMsg);
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callByPhone() {

        // The flag is set before the phone check, so it is recorded even when defaultPhone is
        // empty and no call is placed.
        AssistantCollector.getInstance().getUserInfoData().setCallFreePhone(true);
        if (!TextFormatUtil.isEmpty(defaultPhone)) {
            callPhone(activity, defaultPhone);
        }
    }

    /**
     * Runs addFreePhoneContacts on a background task and ignores both success and error.
     * startFreeCall fires it without waiting for it to finish.
     */
    private void refreshFreeCallState() {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String taskId) throws AbsException {
                ContactRepository.getInstance(activity).addFreePhoneContacts(activity);
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(String taskId, AbsException e) {

            }
        });

    }

    /**
     * Asks the server whether this person can be added; only on success does it go on to
     * addContact. Error code 1000 opens a simple dialog with the server message or a default
     * permission text. Code 1001 opens the friend-apply dialog, whose send button notifies the
     * listener with detail. Any other code shows a toast with the server message or a generic
     * request error.
     */
    private void sendExtFriendRequest(final PersonDetail detail) {
        CanAddRequestNew canAddRequest = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                addContact(detail);
            }

            @Override
            protected void onError(NetworkException error) {
                String errMsg = error.getErrorMessage();
                if (error.getErrorCode() == 1000) {
                    String msg = StringUtils2.isEmpty(errMsg) ? AppHelper.getString3(R.string.contact_add_extfriend_permission_error) : errMsg;
                    DialogFactory.createSimpleDialog(activity, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title),
                            msg,
                            AppHelper.getString3(R.string.contact_iknow), null);
                } else if (error.getErrorCode() == 1001) {

                    DialogFactory.createFriendApplyDialogDefault(activity, userId, detail.defaultPhone, AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null, AppHelper.getString3(R.string.dialog_extfriend_apply_send), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View v) {
                            // 当点击申请成功后也调用增联系人成功后的处理
                            listener.onPersonChanged(detail);
                        }
                    }, false, false);
                } else {
                    String extMsg = errMsg;
                    if (TextFormatUtil.isEmpty(errMsg)) {
                        extMsg = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastHelper.showLongToastText(activity, extMsg);
                }
            }
        });
        // The account is the person's default phone when it is non-empty, otherwise the person id;
        // for example, a person with no phone is checked by id.
        canAddRequest.setAccount(TextUtils.isEmpty(detail.defaultPhone) ? detail.id : detail.defaultPhone);
        NetworkManager.getInstance().submitRequest(canAddRequest);
    }


    /**
     * Builds the chat extras from the values stored by setParams and bind.
     */
    private void openChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);

        // When setParams supplied no header, the bound PersonDetail is sent in its place, so a
        // person should be bound before this runs.
        HeaderController.Header header1 = header;
        if (header == null) {
            header1 = personDetail;
        }
        intent.putExtra("header", header1);
        intent.putExtra("title", title);
        intent.putExtra("defaultPhone", defaultPhone);
        // 从聊天页进入时直接返回聊天页
        if (1 == sourceType) {
            activity.finish();
        } else {
            intent.setClass(activity, ChatActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in the task to the front and
            // clears the activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Ignores an empty id. On success it only notifies the listener, once with the bound person
     * and once with a friend-state change; the bar's own views are left as they are.
     */
    private void acceptExtFriend(final String wbUserId) {
        if (TextFormatUtil.isEmpty(wbUserId)) {
            return;
        }

        AcceptExtUserRequest acceptRequest = new AcceptExtUserRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                listener.onPersonChanged(personDetail);
                listener.onFriendStateChanged(true);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(activity, error.getErrorMessage());
            }
        });
        acceptRequest.setUserId(wbUserId);
        NetworkManager.getInstance().submitRequest(acceptRequest);
    }


    /**
     * Ignores an empty id, like acceptExtFriend.
     */
    private void refuseExtFriend(final String wbUserId) {
        if (TextFormatUtil.isEmpty(wbUserId)) {
            return;
        }
        RefuseExtUserRequest refuseRequest = new RefuseExtUserRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                ToastUtils2.showShortToast(activity, activity.getString(R.string.userinfo_extfriend_refuse_tips));
                // Swaps the accept/reject layout for the add layout straight away. applyRefused
                // then stops the next bind from bringing the accept/reject layout back.
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                applyRefused = true;
                listener.onFriendStateChanged(true);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(activity, error.getErrorMessage());
            }
        });
        refuseRequest.setUserId(wbUserId);
        NetworkManager.getInstance().submitRequest(refuseRequest);
    }

    /**
     * 根据电话样式设置拨打按钮文案
     */
    private void updateFreeCallText() {

        // Styles 0 and 2 set the same normal call text on both views, and style 1 sets the no-free
        // text. Any other value leaves both texts unchanged inside the switch.
        switch (AppDataStore.TeamPrefs.getContactPhoneStyle()) {
            case 0:
                callText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                freeCallText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                break;
            case 1:
                callText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                break;
            case 2:
                callText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                freeCallText.setText(R.string.act_xtuserinfo_view_bottom_tv_call_text);
                break;
        }
       // Runs after the switch, so callText always ends with the no-free text while freeCallText
       // keeps the style-based text.
       callText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
    }

    /**
     * @description 设置底部按钮样式
     */
    private void updateBackgroundByGender(int gender) {
        // Gender 0 and 1 both use the male background for the bottom bar and the add bar, and 2
        // uses the female one. Any other value leaves the current backgrounds in place.
        switch (gender) {
            case 0:
            case 1:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_male_normal);
                break;
            case 2:
                bottomLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                addRootLayout.setBackgroundResource(R.drawable.profile_tabbar_female_normal);
                break;
            default:
                break;
        }
    }

    /**
     * 打电话
     */
    public void callPhone(Activity activity, final String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        FloatToast.showing = true;
        SigninEventTracker.trackEvent("contact_info_phone");
        BusProvider.post(new ContextEvent(mobile, activity));
        recordRecentContact(activity);
    }

    /**
     * Must be called before bind, because bind reads showApplyBar and hideAddButton.
     */
    public void setParams(String userId, HeaderController.Header header, String title, int sourceType, boolean hideMoveButton, boolean showApplyBar, boolean hideAddButton) {
        this.userId = userId;
        this.title = title;
        this.sourceType = sourceType;
        this.header = header;
        this.showApplyBar = showApplyBar;
        this.hideAddButton = hideAddButton;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole switch, so every branch, including ids not
        // handled here, reaches the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);

        switch (v.getId()) {

            case R.id.ll_add_extraf:
                if (personDetail != null) {
                    sendExtFriendRequest(personDetail);
                }
                break;
            case R.id.ll_extperson_free_call:
            // Both the free-call layout and the call button take this path. A person with a phone
            // is dialed directly through callByPhone. Otherwise the free-call flow starts only
            // when the team allows calling users whose phone is hidden, and nothing happens when
            // it does not.
            case R.id.voip_btn:

                if (personDetail != null && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                    callByPhone();
                } else {
                    if (AppDataStore.TeamPrefs.isAllowHidePhoneUserCall()) {
                        startFreeCall(defaultPhone);
                        recordRecentContact(activity);
                    }
                }
                if (activity instanceof XTUserInfoFragmentNewActivity) {
                    ((XTUserInfoFragmentNewActivity) activity).trackTopNavBack("打电话");
                }
                break;
            case R.id.move_btn:
                // Casts the host to XTUserInfoFragmentNewActivity to read fromChat, which picks
                // the log label for this tap.
                SigninEventTracker.logWithContext(activity, ((XTUserInfoFragmentNewActivity) activity).fromChat ? "点击聊天-点击聊天界面头像-发消息" : "点击人员-发消息");
                AssistantCollector.getInstance().getUserInfoData().setSendMessage(true);
                SigninEventTracker.trackEvent("contact_info_sendmsg");
                if (personDetail != null && personDetail.isExtFriend()) {
                    SigninEventTracker.trackEvent("ptner_detail_msg");
                    SigninEventTracker.trackEvent("exfriend_detail_msg");
                }
                openChat();
                if (activity instanceof XTUserInfoFragmentNewActivity) {
                    ((XTUserInfoFragmentNewActivity) activity).trackTopNavBack("发消息");
                }
                break;
            // Accept and reject act on wbUserId, not on the person id used elsewhere in this bar.
            case R.id.ll_extfriend_apply_accept:
                if (personDetail != null) {
                    acceptExtFriend(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_reject:
                if (personDetail != null) {
                    refuseExtFriend(personDetail.wbUserId);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only sets the main bar; a later bind recomputes its visibility and can override this.
     */
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * Resets the add button and join tip to hidden, then recomputes every section from the person.
     * Calling it again with a new person fully redraws the bar.
     */
    public void bind(PersonDetail personDetail) {
        this.personDetail = personDetail;
        addExtFriendLayout.setVisibility(View.GONE);
        joinTipText.setVisibility(View.GONE);
        if (this.personDetail != null) {
            updateBackgroundByGender(this.personDetail.gender);
            defaultPhone = this.personDetail.defaultPhone;
            // The call button is hidden only when the phone is blank and the team disallows
            // hidden-phone calls; for example, a blank phone with the permission on still shows
            // it.
            if (TextFormatUtil.isBlank(defaultPhone) && !AppDataStore.TeamPrefs.isAllowHidePhoneUserCall()) {
                voipButton.setVisibility(View.GONE);
            } else {
                voipButton.setVisibility(View.VISIBLE);
            }
            // An external person who is not yet a friend gets the add bar instead of the main bar.
            // The join tip appears only if that person has not opened an account.
            if (this.personDetail.isExtPerson()) {
                if (!this.personDetail.isExtFriend()) {
                    addRootLayout.setVisibility(View.VISIBLE);
                    addExtFriendLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    if (!this.personDetail.hasOpened()) {
                        joinTipText.setVisibility(View.VISIBLE);
                        joinTipText.setText(AppHelper.getString3(R.string.act_xtuserinfo_layout_main_show_unopen_tips));
                    } else {
                        joinTipText.setVisibility(View.GONE);
                    }
                    // A contact friend also gets the free-call entry and its divider.
                    if (this.personDetail.isContactFriend) {
                        addContactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {
                        addContactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                } else {
                    addRootLayout.setVisibility(View.GONE);
                    addExtFriendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    joinTipText.setVisibility(View.GONE);
                }
                SigninEventTracker.trackEvent("ptner_detail_open");
                SigninEventTracker.trackEvent("exfriend_detail_open");
            } else {
                // For an internal person the main bar shows only when the account is active and is
                // not the signed-in user.
                if (this.personDetail.isAcitived() && !Me.get().isCurrentMe(this.personDetail.id)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                addRootLayout.setVisibility(View.GONE);
            }

            // This runs after the earlier branches and can override them. An external non-friend
            // who is not a contact friend gets the add-friend label, or the add bar is hidden when
            // hideAddButton is set. Everyone else gets the send-message label on that button.
            if (this.personDetail.isExtPerson() && !this.personDetail.isExtFriend() && !this.personDetail.isContactFriend) {
                if (hideAddButton) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(AppHelper.getString3(R.string.contact_add_extfriend));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            } else {
                addExtFriendText.setText(AppHelper.getString3(R.string.act_xtuserinfo_view_bottom_tv_sendmsg_text));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }
            // A person who has not opened an account always gets the no-free text on both views;
            // otherwise the team's phone style decides.
            if (!this.personDetail.hasOpened()) {
                callText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_freecall_no_free);
            } else {
                updateFreeCallText();
            }
        }

        // Evaluated even when no person is bound, in which case the accept/reject layout is simply
        // hidden. When every condition holds, it hides both the main bar and the add bar, whatever
        // the steps above set.
        if (showApplyBar && !applyRefused && this.personDetail != null && !Me.get().isCurrentMe(this.personDetail.id) && this.personDetail.isExtPerson() && !this.personDetail.isExtFriend()) {
            bottomLayout.setVisibility(View.GONE);
            addRootLayout.setVisibility(View.GONE);
            applyOperationLayout.setVisibility(View.VISIBLE);
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(DetailChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the background refresh of free-call contacts and does not wait for it.
     */
    public void startFreeCall(String phone) {
        SigninEventTracker.trackEvent("freecall_callback");
        refreshFreeCallState();
        // The cache is searched only when a person is bound; with nothing bound the null branch
        // further down handles the call.
        List<PersonDetail> personDetails = personDetail != null ? PersonCacheDao2.getInstance().getByDefaultPhones(personDetail.id, phone) : null;
        // 优先使用缓存中匹配该号码的人员
        if (personDetails != null && !personDetails.isEmpty()) {
            FreeCallWaitingActivity.launch(activity, phone, personDetails.get(0).id);
        } else {
            // Without a cache match, a team that allows hidden-phone calls uses the bound person's
            // own phone and id. Otherwise the given number is launched with an empty person id.
            if (AppDataStore.TeamPrefs.isAllowHidePhoneUserCall()) {
                if (personDetail != null) {
                    FreeCallWaitingActivity.launch(activity, personDetail.defaultPhone, personDetail.id);
                } else {
                    FreeCallWaitingActivity.launch(activity, phone, "");
                }
            } else {
                FreeCallWaitingActivity.launch(activity, phone, "");
            }
        }
    }

    /**
     * Does nothing when no person is bound. The update reads personDetail in the background task,
     * so it records whichever person is bound when the task runs.
     */
    public void recordRecentContact(final Activity activity) {

        if (personDetail != null) {
            // 记录联系人最近使用时间
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                @Override
                public void doInBackground(String taskId) throws AbsException {
                    PersonCacheDao2.getInstance().updateLastUseTime(personDetail.id, DateUtils.formatDateTime(new Date()));
                }

                @Override
                public void onSuccess(String s) {
                    // 发送广播通知更新
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void onError(String taskId, AbsException e) {

                }
            });
        }
    }

    /**
     * onPersonChanged fires after a successful add, after accept, and from the apply dialog's send
     * button. onFriendStateChanged is always called with true, after accept or refuse.
     */
    public interface DetailChangeListener {
        void onPersonChanged(PersonDetail personDetail);

        void onFriendStateChanged(boolean hasChanged);
    }
}
