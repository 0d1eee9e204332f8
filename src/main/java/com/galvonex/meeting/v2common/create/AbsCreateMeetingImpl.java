/*
 * Starts a meeting from one of several inputs: open IDs resolved over the network, a group ID, a
 * comma-separated or JSON list of user IDs taken from a JSON object or URI, or a Group object.
 * Resolved user lists go through createMeetingWithUsers and checkAndStartMeeting, which releases
 * live resources, waits for the network check and then hands off to the subclass's
 * startMeetingFlow. Inputs without a user list open a person picker through routeTo, and a
 * successful picker result launches the meeting with whatever SelectedPersonsHolder holds. The
 * activity, callback, shareGroupId, group and fromGroup fields are shared by these asynchronous
 * callbacks, so each entry method sets them before its first asynchronous step.
 */
package com.galvonex.meeting.v2common.create;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.dailog.callback.SwitchCallback;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SelectedPersonsHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOpenIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOpenIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import app.dialog.factory.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.aldemex.metting.utils.MeetingLauncher;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.common.util.JsonUtil;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;
import com.galvonex.meeting.v2common.helper.NetworkResumeManager;
import com.galvonex.meeting.v2common.precheck.JoinPrecheck;
import com.galvonex.meeting.video.dialog.SwitchLiveDialog;
import com.galvonex.utils.PersonSourceChooser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsCreateMeetingImpl implements ICreateMeeting {

    //Target Group ShareGroupId
    private String shareGroupId = null;
    /**
     * Chat group given to createFromGroup; startMeetingWithSelected passes it to MeetingLauncher,
     * so it is null for meetings started from the other entry points.
     */
    private Group group = null;
    private String wbUserId;
    /**
     * Set only by the one-argument constructor; it is wrapped in ChainedListener, so a null value
     * just means no completion is reported.
     */
    private CompletionListener listener;
    /**
     * Set only by createFromOpenIdsOrGroup, and notified with onReady(null) right before
     * startMeetingFlow; the other entry points leave it unchanged.
     */
    private CreateCallback callback;
    /**
     * True only after createFromGroup; it turns on the 50-user switch prompt in
     * createMeetingWithUsers and is what isLargeGroup returns.
     */
    private boolean fromGroup;
    private FragmentActivity activity;

    //Creation Type Enum
    public enum CreateType {
        SINGLE,
        GROUP,
        ADD
    }

    public AbsCreateMeetingImpl() {
    }

    public AbsCreateMeetingImpl(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void createFromOpenIdsOrGroup(@NonNull FragmentActivity activity, JSONObject params, CreateCallback callback) {
        this.activity = activity;
        this.callback = callback;
        shareGroupId = null;
        group = null;
        fromGroup = false;
        parseOpenIdsOrGroup(params);
    }

    //参数类型OpenIds
    private void loadPersonsByOpenIds(String openIds) {
        GetPersonsByOpenIdsRequest request = new GetPersonsByOpenIdsRequest();
        request.setOpenIds(openIds);
        request.setToken(app.store.AppPrefs.getInstance().getOpenToken());
        NetClient.sendAsync(request, new GetPersonsByOpenIdsResponse(), new com.dornemex.eas.eclite.ui.callback.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResult((Response) response);
            }

            public void handleResult(Response result) {
                // The response can arrive after the activity is gone, and the dialogs and routes
                // that follow need a live activity.
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (result.isOk()) {
                    GetPersonsByOpenIdsResponse reponse = (GetPersonsByOpenIdsResponse) result;
                    createMeetingWithUsers(reponse.getUserIds());
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void selectGroupPersons(final String groupId) {
        Observable
                .create(new ObservableOnSubscribe<Integer>() {

                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        Group group = Cache.loadGroup(groupId);
                        // A missing group or participant list yields Integer.MAX_VALUE instead of
                        // a count; for example, 12 participantIds yield 12.
                        emitter.onNext(group != null && group.paticipantIds != null ? group.paticipantIds.size() : Integer.MAX_VALUE);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        onCount(integer);
                    }

                    public void onCount(Integer groupNumber) throws Exception {
                        openGroupPersonSelect(groupId, groupNumber);
                    }
                });
    }

    /**
     * openIds takes precedence over groupId. optString returns an empty string for a missing key,
     * so null params or two absent keys both fall through to the default picker.
     */
    private void parseOpenIdsOrGroup(JSONObject params) {
        if (params != null) {
            String openIds = params.optString("openIds");
            if (!TextUtils.isEmpty(openIds)) {
                loadPersonsByOpenIds(openIds);
                return;
            } else {
                String groupId = params.optString("groupId");
                if (!TextUtils.isEmpty(groupId)) {
                    selectGroupPersons(groupId);
                    return;
                }
            }
        }

        openDefaultPersonSelect();
    }

    /**
     * Comma-splits userIds without trimming: "a,b" gives [a, b], while "a, b" keeps the leading
     * space in " b".
     */
    public void createFromUserIds(@NonNull FragmentActivity activity, JSONObject params) {
        this.activity = activity;
        shareGroupId = null;
        group = null;
        fromGroup = false;
        parseUserIdsObject(params);
    }

    private void parseUserIdsObject(JSONObject params) {
        if (params != null) {
            String userIds = params.optString("userIds");
            if (!TextUtils.isEmpty(userIds)) {
                createMeetingWithUsers(Arrays.asList(userIds.split(",")));
                return;
            }
        }
        openDefaultPersonSelect();
    }

    /**
     * Like createFromUri, but takes a comma-separated list and lets isUriFromJs decide whether the
     * IDs start the meeting directly or only whitelist the picker.
     */
    public void createFromUriWithCheck(@NonNull FragmentActivity activity, Uri uri) {
        this.activity = activity;
        shareGroupId = null;
        group = null;
        fromGroup = false;
        handleUserIdsUriWithCheck(uri);
    }

    /**
     * Expects userIds in the URI as a JSON array, for example ["a","b"].
     */
    public void createFromUri(@NonNull FragmentActivity activity, Uri uri) {
        this.activity = activity;
        shareGroupId = null;
        group = null;
        fromGroup = false;
        handleUserIdsUri(uri);
    }

    /**
     * Sets fromGroup but leaves callback unchanged; startGroupMeeting fills in shareGroupId and
     * group when the group is not null.
     */
    public void createFromGroup(@NonNull FragmentActivity activity, Group group, PersonDetail me) {
        this.activity = activity;
        fromGroup = true;
        startGroupMeeting(group, me);
    }

    /**
     * Order matters: live resources are released first, then the network check runs, and only its
     * onResume notifies callback and starts the flow.
     */
    private void checkAndStartMeeting(List<String> users, String groupId, boolean isLargeMeet, CreateType createType) {
        LiveResourceReleaser.getInstance().release(getActivity(), new JoinPrecheck.PrecheckCallback() {
            @Override
            public void onFinish() {
                NetworkResumeManager.getInstance().check(getActivity(), new NetworkResumeManager.NetworkResumeCallback() {
                    @Override
                    public void onResume() {
                        if (callback != null) {
                            callback.onReady(null);
                        }
                        // groupId is dropped unless the subclass attaches the share group.
                        // ChainedListener wraps a possibly null listener so the flow can call
                        // onComplete without checking.
                        startMeetingFlow(users, shouldAttachShareGroup() ? groupId : null, isLargeMeet, createType, new ChainedListener(listener));
                    }

                    @Override
                    public void onStop() {

                    }
                });
            }
        });
    }

    /**
     * Opens the group member picker with at most 99 selections and no select-all option; its
     * result comes back through routeTo.
     */
    private void openGroupPersonSelect(String groupId, int groupNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("title", ResourceUtils.getString(R.string.select_join_meeting_person));
        bundle.putInt("limit_count", 99);
        bundle.putBoolean("INTENT_SHOW_SELECT_ALL", false);
        routeTo("cloudhub://group_person/select/data/back", bundle);
    }

    /**
     * Contact picker without a whitelist.
     */
    private void openDefaultPersonSelect() {
        checkAndSelectPersons(null);
    }

    /**
     * Phone-number picker, flagged as coming from JS.
     */
    private void openMobileSelect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_IS_FORM_JS_AND_MEETING", true);
        routeTo("cloudhub://mobile/select/data/back", bundle);
    }

    /**
     * The selected list is read at once, before the network check; the holder is cleared only
     * after MeetingLauncher has started the meeting.
     */
    private void startMeetingWithSelected() {
        final List selectedPersons = (List) SelectedPersonsHolder.getInstance().getData();

        NetworkResumeManager.getInstance().check(getActivity(), new NetworkResumeManager.NetworkResumeCallback() {
            @Override
            public void onResume() {
                MeetingLauncher.getInstance(getActivity()).startMeetingWithPersons(group, selectedPersons, getExtraInfo());
                SelectedPersonsHolder.getInstance().clear();
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Hook for subclasses; it is passed to every MeetingLauncher call in this class.
     */
    protected String getExtraInfo() {
        return "";
    }

    private void showNoSessionTip() {
        DialogFactory.showTipDialog(getActivity(), ResourceUtils.getString(R.string.tip), ResourceUtils.getString(R.string.chat_no_session_tips), ResourceUtils.getString(R.string.btn_dialog_ok), null);
    }

    /**
     * A null group shows the no-session tip, a single chat starts the meeting at once, and any
     * other group opens the member picker.
     */
    private void startGroupMeeting(Group group, PersonDetail me) {
        wbUserId = me == null ? null : me.wbUserId;
        boolean isSinglePeople = true;
        if (group != null) {
            shareGroupId = group.groupId;
            this.group = group;
            isSinglePeople = group.groupType == Group.SINGLE_GROUP;
        }
        if (isSinglePeople) {
            //直接发起单人会话
            if (group == null) {
                showNoSessionTip();
            } else {
                LogUtil.i("AVMEETING", "单人直接发起");
                MeetingLauncher.getInstance(getActivity()).startMeetingWithGroup(group, getExtraInfo());
            }
        } else {
            //选人
            int groupNumber = (group.paticipantIds == null ? 0 : group.paticipantIds.size()) + 1;
            openGroupPersonSelect(shareGroupId, groupNumber);
        }
    }

    protected boolean isLargeGroup() {
        return fromGroup;
    }

    /**
     * When false, startMeetingFlow receives a null groupId.
     */
    protected abstract boolean shouldAttachShareGroup();

    protected abstract void startMeetingFlow(List<String> users, String groupId, boolean isLargeMeet, CreateType createType, CompletionListener listener);

    /**
     * Every picker goes through here; a failed route ends the flow with no meeting started.
     */
    private void routeTo(String targetActivity, Bundle bundle) {
        com.galvonex.framework.router.Router.build(getActivity(), targetActivity).withExtras(bundle)
                .navigateWithCallback(new RouteCallback() {
                    @Override
                    public void onResult(boolean isSuccess, Object data) {
                        // A successful route result goes on to start the meeting with whatever is
                        // in SelectedPersonsHolder.
                        if (isSuccess) {
                            startMeetingWithSelected();
                        }
                    }
                });
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * With mobile selection enabled, a chooser lets the user pick a source: mobile opens the phone
     * picker, while contact or a chooser failure opens the contact picker flagged as from JS.
     * Otherwise the contact picker opens with no flag.
     */
    private void checkAndSelectPersons(final List<String> whiteList) {
        if (AppPrefs.isMobileSelectEnabled()) {
            new PersonSourceChooser(getActivity(), new PersonSourceChooser.Callback() {
                @Override
                public void onChooseMobile(boolean isMe) {
                    openMobileSelect();
                }

                @Override
                public void onChooseContact(boolean hasGroup) {
                    openPersonContactSelect(true, whiteList);
                }

                @Override
                public void onFailed(boolean isFailed) {
                    openPersonContactSelect(true, whiteList);
                }
            }).show();
        } else {
            openPersonContactSelect(false, whiteList);
        }
    }

    /**
     * The prompt appears only for group-started meetings with 50 or more users. For example, 60
     * users gives isLargeMeet as the inverse of the dialog's switch choice, while 49 users, or any
     * count outside a group, gives false.
     */
    private void createMeetingWithUsers(final List<String> users) {
        if (fromGroup && users.size() >= 50) {
            //人数达到50时，提示是否切换
            SwitchLiveDialog.show(getActivity(), new SwitchCallback() {
                @Override
                public void onResult(boolean isSwiched) {
                    checkAndStartMeeting(users, shareGroupId, !isSwiched, CreateType.ADD);
                }
            });
        } else {
            checkAndStartMeeting(users, shareGroupId, false, CreateType.ADD);
        }
    }

    /**
     * Configures the contact picker UI and serializes it into the bundle; whiteList may be null.
     */
    private void openPersonContactSelect(boolean fromJs, List<String> whiteList) {
        Bundle bundle = new Bundle();
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setWhiteWbUserId(whiteList);
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowExtraFriendView(true);
        personContactUIInfo.setFilterEmptyHeaderView(true);
        personContactUIInfo.setShowSelectAll(true);
        if (fromJs) {
            bundle.putBoolean("INTENT_IS_FORM_JS_AND_MEETING", true);
        }
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        bundle.putBoolean("intent_extra_extfriend", true);
        routeTo("cloudhub://person/select/data/back", bundle);
    }

    /**
     * Used only by handleUserIdsUriWithCheck to choose between starting directly and opening the
     * picker.
     */
    protected abstract boolean isUriFromJs(Uri uri);

    /**
     * If JsonUtil returns null for a non-empty userIds value, the method returns without starting
     * a meeting or opening a picker.
     */
    private void handleUserIdsUri(Uri uri) {
        if (uri != null) {
            String userIds = uri.getQueryParameter("userIds");
            if (!TextUtils.isEmpty(userIds)) {
                List<String> users = JsonUtil.parseList(userIds, String.class);
                if (users != null) {
                    createMeetingWithUsers(users);
                }
                return;
            }
        }
        openDefaultPersonSelect();
    }

    private void handleUserIdsUriWithCheck(Uri uri) {
        if (uri != null) {
            String userIds = uri.getQueryParameter("userIds");
            if (!TextUtils.isEmpty(userIds)) {
                List<String> users = Arrays.asList(userIds.split(","));
                if (isUriFromJs(uri)) {
                    createMeetingWithUsers(users);
                } else {
                    checkAndSelectPersons(users);
                }
                return;
            }
        }
        openDefaultPersonSelect();
    }

    /**
     * Forwards onComplete to the delegate and does nothing when the delegate is null.
     */
    private static class ChainedListener implements CompletionListener {
        private CompletionListener delegate;

        private ChainedListener(CompletionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onComplete() {
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }

    public interface CompletionListener {
        void onComplete();
    }
}
