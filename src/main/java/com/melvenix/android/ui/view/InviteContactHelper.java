/*
 * Drives the "no result" panel of a contact or colleague search screen and the invite button
 * inside it. The constructor finds the panel, the tip text and the button, either in the activity
 * or under a given view, and fixes which action the button runs from the search type it is given.
 * For a contact search the typed phone number is sent straight to the invite service and the
 * result is shown as a toast. For a colleague or group search it checks invite permission, then
 * opens the phone-number invite screen or a general invite screen. For external friends it starts
 * the phone-number invite screen for a result, using the group id and approval flag set through
 * the setters beforehand.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import app.store.UserPrefs;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

public class InviteContactHelper {
    /**
     * These labels are read from string resources when the class loads. The click handler compares
     * searchType against them with equals, so the type passed in must equal one of them for the
     * button to do anything, and it must be non-null.
     */
    public static final String INVITE_CONTACT_SEARCH = AppHelper
            .getString3(R.string.invite_contact_search);
    public static final String INVITE_POSITION_COLLEAGUE_SEARCH = AppHelper
            .getString3(R.string.invite_position_colleague_search);
    public static final String GROUP_SEARCH_CREATE = AppHelper
            .getString3(R.string.group_search_create);
    public static final String CONTACT_EXT_FRIENDS = AppHelper
            .getString3(R.string.contact_extfriends);

    private View emptyLayout;
    private TextView inviteButton;
    private EditText searchEditText;
    private String groupId;
    private boolean needApprove = false;
    private TextView tipsTextView;
    /**
     * This default applies only while the constructor runs; the last step of the constructor
     * replaces it with the caller's type.
     */
    private String searchType = INVITE_CONTACT_SEARCH;
    private Activity activity;
    private boolean fromContact = false;
    /**
     * Starts as "1" and is reloaded from stored preferences each time jumpToInvite runs.
     */
    private String invitationApproveFlag = "1";
    /**
     * Turned on by jumpToInvite when the login session asks for an unlock; nothing in this class
     * turns it off, so every later invite from this helper carries true.
     */
    private boolean fromCreate = false;

    public InviteContactHelper(Activity activity, View topView,
                               EditText searchEditText, String type, boolean from) {
        this.activity = activity;
        this.searchEditText = searchEditText;
        fromContact = from;

        // With no top view the ids are looked up in the activity's content view, otherwise under
        // topView. The button must be found either way, because a listener is set on it straight
        // away.
        if (topView == null) {
            emptyLayout = activity
                    .findViewById(R.id.invite_local_contact_null);
            tipsTextView = (TextView) activity
                    .findViewById(R.id.invite_local_contact_search_null_tips);
            inviteButton = (TextView) activity
                    .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        } else {
            emptyLayout = topView.findViewById(R.id.invite_local_contact_null);
            tipsTextView = (TextView) topView
                    .findViewById(R.id.invite_local_contact_search_null_tips);
            inviteButton = (TextView) topView
                    .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        }

        // The handler reads searchType when the button is clicked, so the assignment at the end of
        // the constructor still decides which branch runs.
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is cleared as soon as the request is started, without waiting for the
                // invite result.
                if (searchType.equals(INVITE_CONTACT_SEARCH)) {
                    if (searchEditText != null) {
                        searchByPhone(searchEditText.getText().toString()
                                .trim());
                        searchEditText.setText("");
                    }
                } else if (searchType.equals(INVITE_POSITION_COLLEAGUE_SEARCH)
                        || searchType.equals(GROUP_SEARCH_CREATE)) {
                    // When the invite is intercepted, the method returns before the panel is
                    // hidden.
                    if (ActivityIntentTools.shouldInterceptInvite(activity)) {
                        return;
                    }
                    boolean isAdmin = Me.get().isAdmin();
                    String invitation = UserPrefs.getInstance().getInvitation();
                    // Only admins, or users whose stored invitation setting is "1", may go on;
                    // everyone else gets the permission-denied prompt.
                    if (!isAdmin && !"1".equals(invitation)) {
                        showPermissionDenied();
                        return;
                    }
                    // Text that looks like a phone number goes to the phone invite screen; any
                    // other text opens the general invite screen for this search type. In both
                    // cases the panel is then hidden.
                    if (searchEditText != null
                            && MediaUtils
                            .isPhoneNumber(searchEditText.getText()
                                    .toString())) {
                        jumpToInvite();
                    } else {
                        // 非手机号
                        ActivityIntentTools.gotoInvite(activity, searchType);
                    }
                    hideEmptyView();
                } else if (searchType.equals(CONTACT_EXT_FRIENDS)) {
                    if (searchEditText != null) {
                        // The raw, untrimmed text is passed with groupId and needApprove. If the
                        // setters were never called these are null and false.
                        InvitesPhoneNumberActivity.startForResult(activity, searchEditText
                                        .getText().toString(), groupId, needApprove, false,
                                fromContact,
                                activity.getResources().getString(
                                        R.string.extraFriend));
                        searchEditText.setText("");
                    }

                }
            }

        });
        // The panel starts hidden and appears only when updateEmptyView gets non-blank text.
        emptyLayout.setVisibility(View.GONE);

        this.searchType = type;

    }

    private void jumpToInvite() {

        String bindPhone = com.melvenix.android.data.prefs.UserPrefs.getBindPhone();
        // The session flag is cleared as it is read, so only the first invite after it is raised
        // sees it set.
        if (LoginSession.unlockRequired) {
            fromCreate = true;
            LoginSession.unlockRequired = false;
        }
        invitationApproveFlag = UserPrefs.getInstance().getInviteApprove();
        // A user with no bound phone gets the bind-phone dialog instead of the invite screen.
        if (TextUtils.isEmpty(bindPhone)) {
            showBindPhoneDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", invitationApproveFlag);
            intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
            if (searchEditText != null) {
                // The typed text goes along so the invite screen opens with it already filled in.
                intent.putExtra("extra_f_content", searchEditText.getText()
                        .toString());// 进入时把填写的信息带过去
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right,
                    R.anim.hold);
        }
    }

    private void searchByPhone(String phone) {
        try {
            // Empty input sends no request and only hides the panel.
            if (StringUtils.isEmpty(phone)) {
                emptyLayout.setVisibility(View.GONE);
                return;

            }
            // The approval setting is read fresh from preferences for each request.
            PortalHelper.getInstance().sendInvite(
                    UserPrefs.getInstance().getInviteApprove(), "2", phone,
                    null, new PortalHelper.InviteCallback() {
                        @Override
                        public void onErrorCode(String errorCode, String errorMsg) {

                        }

                        @Override
                        public void onInviteFailed(String msg) {
                            // Callbacks that arrive after the activity has started finishing are
                            // dropped, so no toast is shown on a closing screen.
                            if (MessageTextUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            ToastUtils2.showShortToast(activity, msg);
                        }

                        @Override
                        public void onInviteSuccess(ShareLinkInfo shareLinkInfo) {
                            if (MessageTextUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            EventReporter.trackInviteColleague("手机号");
                            int errorCode = shareLinkInfo.errorCode;
                            // Code 5018 has its own message. Code 5019 and every other code,
                            // including a success, show the 5019 message.
                            if (errorCode == 5018) {
                                ToastUtils2.showShortToast(activity, activity
                                        .getResources().getString(
                                                R.string.invite_colleague_errorCode5018));
                            } else if (errorCode == 5019) {
                                ToastUtils2.showShortToast(activity, activity
                                        .getResources().getString(
                                                R.string.invite_colleague_errorCode5019));
                            } else {
                                ToastUtils2.showShortToast(activity, activity
                                        .getResources().getString(
                                                R.string.invite_colleague_errorCode5019));
                            }
                            EventReporter.trackInviteSendNew(Me.get().isAdmin(), UserPrefs
                                            .getInstance().getInviteApprove(),
                                    activity.getResources().getString(
                                            R.string.invite_position_colleague_search),
                                    "手机号");

                            if (searchEditText != null) {
                                searchEditText.setText("");
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while the request is being started is logged here and not
            // passed on.
            Logger.error("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);

        }
    }

    private void showPermissionDenied() {

        ActivityIntentTools.showInvitePermissionDenied(activity);

    }

    public void hideEmptyView() {
        // The visibility is only changed when the panel is not already gone.
        if (emptyLayout.getVisibility() != View.GONE) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNeedApprove(boolean needApprove) {
        this.needApprove = needApprove;
    }

    public void showBindPhoneDialog() {
        String title = AppHelper
                .getString3(R.string.personcontatselect_bindphone_title);
        // The "later" button has no listener, so it only closes the dialog. The "right now" button
        // opens phone binding.
        DialogFactory.createTwoButtonDialog(activity, AppHelper
                        .getString3(R.string.personcontactselect_bindphone), title, AppHelper
                        .getString3(R.string.personcontactselect_bindphone_later), null,
                AppHelper.getString3(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        Intent i = new Intent(activity, MobileBindInputActivity.class);
                        // The host activity receives the binding result in onActivityResult under
                        // request code 108.
                        activity.startActivityForResult(i, 108);
                    }
                });

    }


    public void updateEmptyView(String textStr) {
        // Blank text hides the panel.
        if (StringUtils2.isBlank(textStr)) {
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.VISIBLE);
        tipsTextView.setText(R.string.invite_colleague_search_tips_null);
        // When the panel is shown this way, only the tip is visible, because the invite button is
        // hidden.
        inviteButton.setVisibility(View.GONE);

    }
}
