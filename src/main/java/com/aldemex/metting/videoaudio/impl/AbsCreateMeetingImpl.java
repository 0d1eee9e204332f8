/*
 * Creates a meeting from a group chat, a JSON object or a URI. The start methods first set the
 * activity that every later step reads through getActivity. Each entry either launches directly
 * through MeetingLauncher, opens a picker route, or goes through inviteUsers. A picker that
 * reports success ends in sendPendingInvites, which reads the selection from GlobalCache and
 * launches after a Wi-Fi tip. inviteUsers leads to startCreate, whose exit dialog hands a
 * CreateFinishListener and then a ResumeListener the arguments that finally reach the subclass's
 * doCreate.
 */
package com.aldemex.metting.videoaudio.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import e.q.h.meeting.JsonCallback;
import app.ui.dialog.DialogHelper;
import e.q.h.meeting.ui.MeetingDialogManager;
import e.q.h.meeting.ui.WifiTipDialogHelper;
import app.util2.Logger;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MeetingLargeDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.AVInviteActivity;
import com.aldemex.metting.utils.MeetingLauncher;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;
import com.galvonex.utils.CacheStateChecker;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * Desc 创建流程：
 * 1.选人{@link #selectMobileContacts()} ， {@link #selectPersons(boolean, List)} ,
 * {@link #selectGroupPersons(String, int)}
 * <p>
 * 2.人数检测{@link #inviteUsers(List)}
 * <p>
 * 3.{@link #startCreate(List, String, boolean, CreateType)}
 * {@link #doCreate(List, String, boolean, CreateType, Callback2)} 真正执行创建
 * <p>
 */

public abstract class AbsCreateMeetingImpl {
    /**
     * Kind of creation passed from startCreate through to doCreate; inviteUsers passes ADD.
     */
    public enum CreateType {
        SINGLE, GROUP, ADD
    }

    /**
     * Set by each start method and never cleared; getActivity returns null before any start call.
     */
    private FragmentActivity activity;
    /**
     * Package-private so ResumeListener can reach it; when non-null it gets onResult(null) before
     * doCreate runs.
     */
    JsonCallback finishListener;
    /**
     * Wrapped in a CallbackWrapper by ResumeListener and handed to doCreate; null when the
     * no-argument constructor is used.
     */
    Callback2 createCallback;
    private String selectedUserId;
    /**
     * inviteUsers applies its 50-user confirmation only while this is true.
     */
    private boolean groupEntry; // true:来自群聊，false:来自JSON或Uri
    /**
     * Set only from a non-null group in createFromGroup; otherwise it stays null and is passed as
     * such to startCreate.
     */
    private String groupId = null;
    private Group group = null;

    /**
     * Called by ResumeListener after the Wi-Fi tip resumes, with groupId already replaced by null
     * when shouldPassGroupId is false.
     */
    protected abstract void doCreate(List<String> selectedPersons,
                                     String groupId, boolean isFullInvite, CreateType type, Callback2 callback);

    protected abstract boolean shouldPassGroupId();

    public AbsCreateMeetingImpl() {
    }

    public AbsCreateMeetingImpl(Callback2 createCallback) {
        this.createCallback = createCallback;
    }

    /**
     * Passed to MeetingLauncher as the meeting type; the subclasses return "audio" or "video".
     */
    protected abstract String getMeetingType();

    /**
     * The activity and groupEntry must be set before createFromGroup, because that path may show
     * dialogs or start routes through getActivity.
     */
    public void startFromGroup(@NonNull FragmentActivity acitvity, Group group, PersonDetail person) {
        this.activity = acitvity;
        groupEntry = true;
        createFromGroup(group, person);
    }

    public void startFromJson(@NonNull FragmentActivity annotatedActivity, JSONObject json) {
        this.activity = annotatedActivity;
        groupEntry = false;
        createFromJson(json);
    }

    public void startFromUri(@NonNull FragmentActivity annotatedActivity, Uri uri) {
        this.activity = annotatedActivity;
        groupEntry = false;
        createFromUri(uri);
    }

    /**
     * Only consulted for a URI that carries userIds: true invites them directly, false opens the
     * picker with them as the white list.
     */
    protected abstract boolean isAutoInvite(Uri uri);

    /**
     * Every picker route that reports success ends in sendPendingInvites, and the selection is read
     * from GlobalCache instead of the callback data.
     */
    private void startRoute(String routeKey, Bundle bundle) {
        RouteRequest request = Router.navigate(getActivity(), routeKey);
        request.withExtras(bundle);
        request.navigateWithCallback(new RouteCallback() {
            @Override
            public void onResult(boolean isSuccess, Object data) {
                if (isSuccess) {
                    sendPendingInvites();
                }
            }
        });
    }

    /**
     * Configures the contact picker with whiteList as the allowed ids; is4Personal adds the
     * personal-space flag. The result comes back through startRoute.
     */
    private void selectPersons(boolean is4Personal, List<String> whiteList) {
        Bundle bundle = new Bundle();
        PersonContactUIInfo contactUIInfo = new PersonContactUIInfo();
        contactUIInfo.setWhiteWbUserId(whiteList);
        contactUIInfo.setShowHeaderCompanyRoleTags(false);
        contactUIInfo.setShowOrganizationView(true);
        contactUIInfo.setShowGroupView(true);
        contactUIInfo.setShowExtraFriendView(true);
        contactUIInfo.setFilterEmptyHeaderView(true);
        contactUIInfo.setShowSelectAll(true);
        if (is4Personal) {
            bundle.putBoolean("INTENT_IS_FORM_JS_AND_MEETING", true);
        }
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                contactUIInfo);

        bundle.putBoolean("intent_extra_extfriend", true);
        startRoute("cloudhub://person/select/data/back", bundle);
    }

    /**
     * 从群组发起
     *
     * @param group  可为空
     * @param person 可为空
     */
    private void createFromGroup(Group group, PersonDetail person) {
        // A null person leaves selectedUserId null.
        selectedUserId = person == null ? null : person.wbUserId;
        // A null group stays on the one-to-one branch, which then shows the no-session tip instead
        // of launching.
        boolean is1v1 = true;
        if (group != null) {
            groupId = group.groupId;
            this.group = group;
            is1v1 = group.groupType == Group.SINGLE_GROUP;
        }
        if (is1v1) {
            if (group == null) {
                showNoSessionTips();
            } else {
                Logger.info("AVMEETING", "单人直接发起");
                MeetingLauncher.getInstance(getActivity()).startMeetingWithGroup(group, getMeetingType());
            }
        } else {
            // Participant count plus one, for example 3 participant ids give 4 and a null list
            // gives 1.
            int count = (group.paticipantIds == null ? 0 : group.paticipantIds.size()) + 1;
            selectGroupPersons(groupId, count);
        }
    }

    private void createFromJson(JSONObject params) {
        if (params == null) {
            createWithEmptyUsers();
            return;
        }
        // optString yields an empty string for a missing key, so missing and empty both fall
        // through to createWithEmptyUsers.
        String jsUserIds = params.optString("userIds");
        if (TextUtils.isEmpty(jsUserIds)) {
            createWithEmptyUsers();
        } else {
            // Splitting "a,b" gives ["a", "b"]; Arrays.asList returns a fixed-size list backed by
            // that array.
            inviteUsers(Arrays.asList(jsUserIds.split(",")));
        }
    }

    /**
     * Used when the personal-space cache check reports cached data; no preselected ids are passed
     * here.
     */
    private void selectMobileContacts() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_IS_FORM_JS_AND_MEETING", true);
        startRoute("cloudhub://mobile/select/data/back", bundle);
    }

    /**
     * Scheme 方式
     *
     * @param jumpUri 可为空
     */
    private void createFromUri(Uri jumpUri) {
        if (jumpUri == null) {
            createWithEmptyUsers();
        } else {
            // getQueryParameter returns null when the parameter is absent, and TextUtils.isEmpty
            // treats null as empty.
            String uriUserIds = jumpUri.getQueryParameter("userIds");
            if (TextUtils.isEmpty(uriUserIds)) {
                createWithEmptyUsers();
            } else {
                List<String> ids = Arrays.asList(uriUserIds.split(","));
                if (isAutoInvite(jumpUri)) {
                    inviteUsers(ids);
                } else {
                    selectPersonsWithVerify(ids);
                }
            }
        }
    }

    /**
     * The picker is capped at AVInviteActivity.MAX_MEMBERS and hides select-all.
     */
    private void selectGroupPersons(String groupId, int inviteCount) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("title", AppUtils.getString2(R.string.select_join_meeting_person));
        bundle.putInt("limit_count", AVInviteActivity.MAX_MEMBERS);
        bundle.putBoolean("INTENT_SHOW_SELECT_ALL", false);
        startRoute("cloudhub://group_person/select/data/back", bundle);
    }

    private void createWithEmptyUsers() {
        selectPersonsWithVerify(null);
    }

    /**
     * 个人空间时先检查状态再选人
     *
     * @param userIds 预选人员，可为空
     */
    private void selectPersonsWithVerify(final List<String> userIds) {
        // In personal space, CacheStateChecker decides the picker: empty or error opens the
        // personal picker with userIds, while cached opens the mobile contacts picker and drops
        // userIds.
        if (UserPrefs.isPersonalSpace()) {
            new CacheStateChecker(getActivity(), new CacheStateChecker.StateListener() {
                @Override
                public void showEmpty(boolean activityIsDead) {
                    selectPersons(true, userIds);
                }

                @Override
                public void showCached(boolean activityIsDead) {
                    selectMobileContacts();
                }

                @Override
                public void showError(boolean activityIsDead) {
                    selectPersons(true, userIds);
                }
            }).check();
        } else {
            // Outside personal space the standard picker opens without the personal flag.
            selectPersons(false, userIds);
        }
    }

    private void sendPendingInvites() {
        // The selection is read as a raw List from the shared cache. It is cleared only after
        // onResume launches, so onStop leaves it cached.
        final List users = (List) GlobalCache.getInstance().getValue();
        WifiTipDialogHelper.getInstance().showWifiTipDialog(getActivity(), new WifiTipDialogHelper.WifiTipCallback() {
            @Override
            public void onResume() {
                // group is null for JSON and URI entries, since only createFromGroup sets it.
                MeetingLauncher.getInstance(getActivity()).startMeetingWithPersons(group, users, getMeetingType());
                GlobalCache.getInstance().clearValue();
            }

            @Override
            public void onStop() {
            }
        });
    }

    private void startCreate(final List<String> selectedUserIds, final String groupId,
                             final boolean isFullInvite, final CreateType createType) {
        // When the exit dialog finishes, CreateFinishListener shows the Wi-Fi tip and
        // ResumeListener then calls doCreate with these arguments.
        MeetingDialogManager.getInstance()
                .showExitDialog(getActivity(), new CreateFinishListener(this, selectedUserIds, groupId, isFullInvite, createType));
    }

    private void inviteUsers(final List<String> userIds) {
        // With groupEntry set and, for example, 60 ids, the confirm dialog decides:
        // isFinallyGoInto true gives isFullInvite false, and false gives true. Fewer than 50 ids,
        // or any non-group entry, go straight on with isFullInvite false.
        if (groupEntry && userIds.size() >= 50) {
            DialogHelper.showDialog(getActivity(), new MeetingLargeDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isFinallyGoInto) {
                    startCreate(userIds, groupId, !isFinallyGoInto, CreateType.ADD);
                }
            });
        } else {
            startCreate(userIds, groupId, false, CreateType.ADD);
        }
    }

    private void showNoSessionTips() {
        DialogFactory.createSimpleDialog(getActivity(),
                AppUtils.getString2(R.string.tip), AppUtils.getString2(R.string.chat_no_session_tips),
                AppUtils.getString2(R.string.btn_dialog_ok), null);
    }

    /**
     * Returns whatever the last start method stored; CreateFinishListener and the dialog callbacks
     * rely on it.
     */
    public FragmentActivity getActivity() {
        return activity;
    }

    static class CallbackWrapper implements Callback2 {

        CallbackWrapper(Callback2 outterCallback) {
        }
    }

    public interface Callback2 {
    }
}
