/*
 * Collects a phone number and optional name, then acts on it in one of several ways chosen by
 * intent extras read in onCreate. The ways are: return the number to the caller, create an
 * unverified user, check and invite an external contact, or send a colleague invitation. onCreate
 * must read those extras before initViews and bindListeners run, because both depend on the flags.
 * Network callbacks share one LoadingDialogManager dialog, which each callback dismisses before it
 * either finishes with a result or posts a message to the handler. In the light-app paths, the
 * returned person list travels through GlobalCache while the result intent itself stays empty.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastHelper;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.emp.net.message.mcloud.CreateUnverifiedUserRequest;
import com.dornemex.emp.net.message.mcloud.ExtIdResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.EventLogger;

import app.store.AppPrefs;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Each from* flag is set once in onCreate and never changed afterwards, so the path the invite
 * button takes is fixed for the activity's whole life.
 */
@NBSInstrumented
public class InvitesPhoneNumberActivity extends SwipeBackActivity {

    /**
     * The view fields stay null until initViews binds them, which happens after setContentView.
     */
    private EditText phoneInput;
    private EditText nameInput;
    private Button inviteButton;
    private View departmentSelectView;
    private TextView departmentNameView;
    private TextView inviteTipsView;
    /**
     * Alias for this activity, used as the Context inside anonymous callbacks where "this" would
     * mean the callback object.
     */
    private Activity activity = this;
    private String groupId;

    /**
     * Filled from the department picker result, which comes back with request code 0 in
     * onActivityResult.
     */
    private String departmentName = "";
    private String departmentId = "";
    /**
     * Overwritten in onCreate by getStringExtra, so it becomes null when the extra is absent.
     * Later checks go through TextFormatUtil.isEmpty for that reason.
     */
    private String fromWhere = "";
    /**
     * This default is replaced in onCreate by the "key_isinvitation_approve" extra, which is null
     * when the launcher omits it. The value is then passed unchanged to PortalHelper.sendInvite.
     */
    private String invitationApprove = "1";
    private String inviteType = "1";
    private boolean fromExtFriend = false;
    private String initialContent = null;
    /**
     * Passed as the source argument to PortalHelper.fetchAppDetailWithSource in submitInvite.
     */
    private String inviteResource; // 邀单邀请来源（渠道）

    LinearLayout nameContainer;

    private boolean fromChatting = false;

    private boolean fromDeptAddPeople = false;

    private boolean fromLightApp = false;

    private boolean fromMobileSelector = false;

    private Timer inviteTimer;

    /**
     * Launches this screen for the external-contact flow: the ext-friend flag is set to true and
     * BUNDLE_FROMCREATE to false. The caller must handle the outcome in its own onActivityResult
     * under request code 101, and the slide-in animation is applied after starting.
     */
    public static void startForResult(Activity context, String content, String groupId, boolean isFromChatting,
                                      boolean showNameInput, boolean isFromLightApp, String fromWhere) {
        Intent ie = new Intent();
        ie.setClass(context, InvitesPhoneNumberActivity.class);
        ie.putExtra("extra_is_from_extraf", true);
        ie.putExtra("intent_extra_groupid", groupId);
        ie.putExtra("intent_extra_from_chatting", isFromChatting);
        ie.putExtra("BUNDLE_FROMCREATE", false);
        ie.putExtra("extra_f_content", content);
        ie.putExtra("show_et_name", showNameInput);
        ie.putExtra("intent_extra_from_lightapp", isFromLightApp);
        ie.putExtra("fromwhere", fromWhere);
        context.startActivityForResult(ie, 101);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Asks the server whether the typed account can be added before inviting it. On success it
     * hands off to submitInvite and leaves the loading dialog up for submitInvite's callbacks to
     * dismiss. On error it dismisses first, then branches on the code. Code 1001 opens the
     * friend-apply dialog prefilled with the account. Code 1000 shows a permission dialog, using
     * the server text or a default. Any other code shows a long toast, again falling back to a
     * default text.
     */
    private void checkExtFriendThenSubmit() {
        LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        // Final so both network callbacks can capture it. submitInvite reads the field the same
        // way, so the checked account and the invited phone match.
        final String account = CommonUtils.getTextWithoutDashes(phoneInput);
        CanAddRequestNew carn = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                String errorMsg = error.getErrorMessage();
                if (error.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialogDefault(InvitesPhoneNumberActivity.this, null, account, AppHelper.getString3(R.string.dialog_extfriend_apply_cancel), null, AppHelper.getString3(R.string.dialog_extfriend_apply_send), null, false, false);
                    return;
                } else if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(errorMsg)) {
                        errorMsg = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog(InvitesPhoneNumberActivity.this, AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title), errorMsg, AppHelper.getString3(R.string.contact_iknow), null);
                    return;
                } else {
                    if (TextFormatUtil.isEmpty(errorMsg)) {
                        errorMsg = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastUtils2.showLongToastText(InvitesPhoneNumberActivity.this, errorMsg);
                }
            }

            @Override
            protected void onSuccess(Void data) {
                // The loading dialog is still showing at this point; submitInvite's result
                // callback is what closes it.
                submitInvite();
            }
        });
        carn.setAccount(account);
        NetworkManager.getInstance().submitRequest(carn);
    }

    public InvitesPhoneNumberActivity() {
        super();
        AppPrefs.getInstance();
    }

    /**
     * Sends the invitation after the account check, choosing a branch by fromChatting. From a
     * chat, it creates an unverified user and returns its id. Otherwise it invites through
     * PortalHelper and either returns a result (light app) or opens a chat and clears the form.
     */
    private void submitInvite() {
        final String phone = CommonUtils.getTextWithoutDashes(phoneInput);
        final String name = nameInput.getText().toString();
        // Posts code 20, which makes the handler show the string as a long toast.
        if (StringUtils2.isEmpty(phone)) {
            Message message = handler.obtainMessage(20, getString(R.string.contact_invite_is_empty_phone_number_input));
            message.sendToTarget();
            return;
        }

        // In the chat branch, success caches the new person locally and returns the extras
        // "userid" and "phone" with RESULT_OK.
        if (fromChatting) {
            final CreateUnverifiedUserRequest request = new CreateUnverifiedUserRequest();
            request.phone = phone;
            request.name = name;
            RequestExecutor.executeAsync(this, request, new ExtIdResponse(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    if (result.isSuccess()) {
                        String extId = ((ExtIdResponse) result).extId;
                        // A successful response with an empty extId is treated the same as a
                        // server error.
                        if (!StringUtils2.isEmpty(extId)) {
                            PersonDetail personDetail = new PersonDetail();
                            personDetail.id = extId;
                            personDetail.defaultPhone = phone;
                            // With an empty name field, the cached display name becomes the phone
                            // number itself.
                            personDetail.name = TextUtils.isEmpty(name) ? phone : name;
                            // Status 1 is the same value submitMobileAdd gives the person it
                            // builds.
                            personDetail.status = 1;
                            List<PersonDetail> list = new ArrayList<PersonDetail>(1);
                            list.add(personDetail);
                            PersonCacheDao2.getInstance().batchReplace(list, true, true);
                            Intent intent = new Intent();
                            intent.putExtra("userid", extId);
                            intent.putExtra("phone", phone);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            String errorText = getString(R.string.contact_error_server);
                            ToastUtils2.showLongToastText(activity, errorText);
                        }
                    } else {
                        String errorText = getString(R.string.contact_error_server);
                        if (!StringUtils2.isEmpty(result.getError())) {
                            errorText = result.getError();
                        }
                        ToastUtils2.showLongToastText(activity, errorText);
                    }
                }
            });
        } else {
            // A single-entry map of phone to name; the name may be an empty string.
            Map<String, String> mobileNameDticMap = new HashMap<String, String>();
            mobileNameDticMap.put(phone, name);
            PortalHelper.fetchAppDetailWithSource(this, mobileNameDticMap, null, inviteResource, "PHONE", new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    if (result.isSuccess()) {
                        // The cast assumes fetchAppDetailWithSource delivers a
                        // GetExtFriendInviteResultResp whenever the result reports success.
                        GetExtFriendInviteResultResp resp = (GetExtFriendInviteResultResp) result;
                        ToastHelper.showCustomToast(activity, getString(R.string.contact_have_invited),
                                getResources().getString(R.string.invite_colleague_invite_havd_send));
                        // Light-app callers get the person back and the screen closes. Everyone
                        // else is taken into a chat with the invitee, and the form is cleared so
                        // another number can be entered.
                        if (fromLightApp) {
                            showInviteResult(resp);
                        } else {
                            ActivityIntentTools.openChatFromContact(InvitesPhoneNumberActivity.this, resp.extFriendInviteResults);
                            nameInput.setText("");
                            phoneInput.setText("");
                        }

                        // The tracking event fires only when fromWhere equals the localized
                        // ext-friends label.
                        if (!TextFormatUtil.isEmpty(fromWhere) &&
                                getString(R.string.contact_extfriends).equals(fromWhere)) {
                            SigninEventTracker.logTriple(
                                    getResources().getString(R.string.extfriend_invite_umengkey),
                                    "成功添加人次：" + getResources().getString(R.string.extrafriend_input_phone_invite),
                                    "exfriend_invite"
                            );
                        }
                    } else {
                        String errorText = getString(R.string.contact_error_server);
                        if (!StringUtils2.isEmpty(result.getError())) {
                            errorText = result.getError();
                        }
                        ToastUtils2.showLongToastText(activity, errorText);
                    }
                }
            });
        }
    }


    /**
     * Used only on the department add-people path: it creates an unverified user tagged with a
     * fixed regSourceType and returns it to the caller. The loading dialog is shown only if not
     * already visible, so a second press does not stack dialogs.
     */
    private void submitMobileAdd(final String phone, final String name) {
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showLoadingDialog(this, getResources().getString(R.string.invite_phone_number_loading));
        }
        final CreateUnverifiedUserRequest request = new CreateUnverifiedUserRequest();
        request.phone = phone;
        request.name = name;
        request.regSourceType = "mc_mobile_add";
        RequestExecutor.executeAsync(this, request, new ExtIdResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    EventReporter.reportInviteSend(Me.get().isAdmin(), app.store.UserPrefs.getInstance().getInviteApprove(),
                            fromWhere, getResources().getString(R.string.invite_way_phone));

                    String extId = ((ExtIdResponse) result).extId;
                    // Drops the last four characters of extId: a 12-character extId yields its
                    // first 8. This requires a non-null extId at least four characters long.
                    String useId = extId.substring(0, extId.length() - 4);
                    PersonDetail personDetail = new PersonDetail();
                    personDetail.wbUserId = useId;
                    personDetail.name = name;
                    personDetail.defaultPhone = phone;
                    personDetail.status = 1;
                    Intent intent = new Intent();
                    intent.putExtra("intent_selected_from", personDetail);
                    // The result carries both the built PersonDetail under "intent_selected_from"
                    // and a "Finish" flag set to true.
                    intent.putExtra("Finish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    String errorText = getString(R.string.contact_error_server);
                    if (!StringUtils2.isEmpty(result.getError())) {
                        errorText = result.getError();
                    }
                    ToastUtils2.showLongToastText(InvitesPhoneNumberActivity.this, errorText);
                }
            }
        });
    }

    /**
     * Must run after setContentView. The tip text switches to the external-contact wording only
     * for ext-friend launches that did not come from a chat, and the tip is hidden entirely in
     * personal space. Prefilled content goes into the phone field when MediaUtils recognises it as
     * a phone number, otherwise into the name field.
     */
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.input_phone);
        nameInput = (EditText) findViewById(R.id.input_name);
        inviteButton = (Button) findViewById(R.id.btn_invites);
        departmentSelectView = findViewById(R.id.rl_department_select);
        departmentNameView = (TextView) findViewById(R.id.tv_department_name);
        inviteTipsView = (TextView) findViewById(R.id.invite_btn_tips);
        nameContainer = (LinearLayout) findViewById(R.id.ll_input_name);
        if (fromExtFriend && !fromChatting) {
            inviteTipsView.setText(R.string.invites_extraf_content);
        }
        if (UserPrefs.isPersonalSpace()) {
            inviteTipsView.setVisibility(View.GONE);
        } else {
            inviteTipsView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(initialContent)) {
            if (MediaUtils.isPhoneNumber(initialContent)) {
                phoneInput.setText(initialContent);
            } else {
                nameInput.setText(initialContent);
            }
        }
    }

    /**
     * Wires the invite button, the department row and the phone formatter; views must already be
     * bound by initViews.
     */
    private void bindListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Trimming first means input made only of spaces is rejected the same way as an
                // empty field.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastHelper.showShortToast(InvitesPhoneNumberActivity.this, getString(R.string.contact_error_invitenumber_input_empty));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The checks run in order, so if several flags are set, department add wins over
                // mobile selector, which wins over ext-friend or light app.
                if (fromDeptAddPeople) {
                    submitMobileAdd(CommonUtils.getTextWithoutDashes(phoneInput), nameInput.getText().toString());
                } else if (fromMobileSelector) {
                    Intent intent = new Intent();
                    // This path trims the name, while submitMobileAdd receives it untrimmed.
                    intent.putExtra("result_name_back", nameInput.getText().toString().trim());
                    intent.putExtra("result_phone_back", CommonUtils.getTextWithoutDashes(phoneInput));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (fromExtFriend || fromLightApp) {
                    // The analytics events below are logged as soon as the check is submitted,
                    // before any server answer arrives.
                    checkExtFriendThenSubmit();
                    SigninEventTracker.logPair("ptner_add", "phone");
                    EventLogger.logEvent("exfriend_invite_Contacts");
                    EventLogger.logEvent("exfriend_invite_mobile");
                } else {
                    sendInviteRequest();
                    EventLogger.logEvent("invite_colleague_phonenum_invite");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        departmentSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Request code 0 is the one onActivityResult matches to read back the chosen
                // department.
                ActivityIntentTools.startActivityForResult(activity, DepartmentSelectActivity.class, 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Reformats the phone field on every edit. Every read of the phone for a request therefore
        // goes through getTextWithoutDashes rather than the raw text; showInviteResult, which
        // reads the raw text, is the one exception.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 重新格式化手机号码
                CommonUtils.formatPhoneInput(phoneInput);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Only the first invite result's extId is used. If the response or its list is null or empty,
     * nothing happens and the screen stays open. The person list is handed over through
     * GlobalCache, and the result intent carries no extras.
     */
    private void showInviteResult(GetExtFriendInviteResultResp resp) {
        if (resp != null && resp.extFriendInviteResults != null && resp.extFriendInviteResults.size() > 0) {
            PersonDetail p = new PersonDetail();
            p.id = resp.extFriendInviteResults.get(0).extId;
            // Unlike the request paths, this reads the phone as displayed, so any formatting the
            // watcher applied is kept.
            p.defaultPhone = phoneInput.getText().toString();
            p.name = nameInput.getText().toString();
            p.pinyin = AppConfig.extSuffix;
            List<PersonDetail> list = new ArrayList<PersonDetail>();
            list.add(p);
            Intent intent = new Intent();
            GlobalCache.getInstance().setValue(list);
            setResult(RESULT_OK, intent);
            super.finish();
        }
    }

    /**
     * Default colleague-invite path. Success posts message code 18, with the server's errorCode in
     * arg1, and reports the send. Failure posts code 20 with the error text, which the handler
     * shows as a toast.
     */
    private void sendInviteRequest() {
        final String phone = CommonUtils.getTextWithoutDashes(phoneInput);
        String name = null;
        if (nameInput.getText() != null) {
            name = nameInput.getText().toString().trim();
        }

        // Covers exceptions raised while starting the request; the dialog is dismissed and the
        // error logged instead of crashing.
        try {
            if (StringUtils2.isEmpty(phone)) {
                Message message = handler.obtainMessage(20, getString(R.string.contact_invite_not_input_inviter_numbers));
                message.sendToTarget();
                return;
            }
            // The loading dialog is shown only after the phone has passed the empty check, so the
            // early return never leaves it open.
            LoadingDialogManager.getInstance().showLoadingByIdWithOptions(this, R.string.gzit_loading_dialog_content, true, false);
            PortalHelper.getInstance().sendInvite(invitationApprove, "1", phone, name, new PortalHelper.InviteCallback() {

                @Override
                public void onInviteSuccess(ShareLinkInfo result) {
                    LoadingDialogManager.getInstance().dismiss();
                    Message message = handler.obtainMessage();
                    message.arg1 = result.errorCode;
                    message.what = 18;
                    handler.sendMessage(message);

                    EventReporter.reportInviteSend(Me.get().isAdmin(), app.store.UserPrefs.getInstance().getInviteApprove(),
                            fromWhere, getResources().getString(R.string.invite_way_phone));
                }

                @Override
                public void onInviteFailed(String error) {
                    LoadingDialogManager.getInstance().dismiss();
                    Message message = handler.obtainMessage(20, error);
                    message.sendToTarget();
                }

                @Override
                public void onErrorCode(String errorTitle, String errorMessage) {
                }
            });
        } catch (Exception e) {
            LoadingDialogManager.getInstance().dismiss();
            Logger.error("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);

        }
    }

    /**
     * 用于邀请成功后的埋点日志上报
     */
    private void logInviteSent(String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(AppHelper.getString3(R.string.contact_invited_success_type), type);
        SigninEventTracker.logMap("invite_send", map);
    }

    /**
     * Receives the messages posted by the invite paths. It ignores any message that arrives once
     * the activity is finishing, so late network replies do not touch views being torn down.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MessageTextUtils.isActivityFinishing(InvitesPhoneNumberActivity.this)) {
                return;
            }
            switch (msg.what) {
                // Code 18 logs the send, clears both fields, and shows a follow-up dialog only for
                // server codes 5018 or 5019; any other code ends with the cleared form.
                case 18:
                    logInviteSent(AppHelper.getString3(R.string.invite_way_phone));
                    phoneInput.setText("");
                    nameInput.setText("");
                    if (msg.arg1 == 5018) {
                        DialogFactory.createSimpleDialogOptions(InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_colleague_invite_send), getResources().getString(R.string.invite_colleague_errorCode5018), getResources().getString(R.string.invite_colleague_invite_iknow), null, true, false);
                    } else if (msg.arg1 == 5019) {
                        DialogFactory.createSimpleDialogOptions(InvitesPhoneNumberActivity.this, getResources().getString(R.string.invite_colleague_add_success), getResources().getString(R.string.invite_colleague_errorCode5019), getResources().getString(R.string.invite_colleague_invite_iknow), null, true, false);
                    }
                    break;
                // Code 20 carries its text in obj and shows it as a long toast.
                case 20:
                    String warnMessage = (String) msg.obj;
                    ToastUtils2.showLongToastText(activity, warnMessage);
                    break;
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(4);
        titleBar.setTopTitle(getString(R.string.invite_item_mobile));
        // On the department add-people path, backing out still sets RESULT_OK with an empty
        // intent. Other paths finish with whatever result was set before, if any.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (fromDeptAddPeople) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Any exception thrown while handling a result is caught here, which also skips the super call
     * below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 0:
                    // Stores the department picked with request code 0 and shows its name.
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            departmentName = data.getStringExtra("department_name");
                            departmentId = data.getStringExtra("department_id");
                            departmentNameView.setText(departmentName);
                        }
                    }
                    break;
                // Request code 5 clears the form. In light-app mode it rebuilds the chosen contact
                // from the returned extras and hands it back through GlobalCache, the same way
                // showInviteResult does.
                case 5:
                    if (resultCode == RESULT_OK) {
                        nameInput.setText("");
                        phoneInput.setText("");
                        if (fromLightApp) {
                            PhonePeople p = (PhonePeople) data.getSerializableExtra("EXTFRIEND_REMARK_PHONEPEOPLE");
                            String extId = data.getStringExtra("extfriend_extid");
                            String remarkName = data.getStringExtra("EXTFRIEND_REMARK_NAME");
                            String remarkCompanyName = data.getStringExtra("EXTFRIEND_REMARK_COMPANY");
                            if (p != null && fromLightApp) {
                                PersonDetail pp = new PersonDetail();
                                pp.id = extId;
                                pp.defaultPhone = p.getNumberFixed();
                                pp.name = p.getName();
                                pp.pinyin = AppConfig.extSuffix;
                                // Missing or empty remark extras are stored as empty strings
                                // rather than null.
                                pp.remark_name = StringUtils2.isEmpty(remarkName) ? "" : remarkName;
                                pp.remark_companyname = StringUtils2.isEmpty(remarkCompanyName) ? "" : remarkCompanyName;
                                List<PersonDetail> list = new ArrayList<PersonDetail>();
                                list.add(pp);
                                Intent intent = new Intent();
                                GlobalCache.getInstance().setValue(list);
                                setResult(RESULT_OK, intent);
                                super.finish();
                            }
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(InvitesPhoneNumberActivity.class.getName());
        super.onCreate(savedInstanceState);

        // All extras are read before setContentView and initViews, since initViews already depends
        // on fromExtFriend, fromChatting and initialContent.
        invitationApprove = getIntent().getStringExtra("key_isinvitation_approve");
        getIntent().getBooleanExtra("BUNDLE_FROMCREATE", false);
        fromExtFriend = getIntent().getBooleanExtra("extra_is_from_extraf", false);
        initialContent = getIntent().getStringExtra("extra_f_content");
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        fromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromLightApp = getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        fromWhere = getIntent().getStringExtra("fromwhere");
        fromMobileSelector = getIntent().getBooleanExtra("intent_is_from_mobilecontactselector", false);
        inviteResource = getIntent().getStringExtra("intent_invite_resource"); // 获取邀请来源
        // The order matters: layout first, then view binding, then listeners, because
        // bindListeners uses the fields that initViews sets.
        setContentView(R.layout.invites_phone_number);
        initActionBar(this);
        initViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer if one was set and clears the reference.
        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call with instrumentation
     * begin and end calls. Begin calls come before super, and end calls come after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, InvitesPhoneNumberActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(InvitesPhoneNumberActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(InvitesPhoneNumberActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(InvitesPhoneNumberActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Only a stop notice is sent here; no end call follows super, unlike onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(InvitesPhoneNumberActivity.class.getName());
        super.onStop();
    }
}
