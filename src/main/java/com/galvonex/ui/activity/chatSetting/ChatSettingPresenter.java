/*
 * Holds the group whose chat settings are on screen, turns each settings action into a server
 * request, then brings the screen in line with the answer. Most toggles read the current flag from
 * the stored Group and send its inverse under a named key. On success they copy the returned
 * status into the group and write it back through XTMessageDataHelper; on failure they show a
 * toast and set the switch from the flag read before the request. Requests go two ways:
 * SetGroupStatusRequest2 through RequestExecutor callbacks, or SetGroupStatusRequest through
 * NetworkManager observables delivered on the main thread. The toggles return early until setGroup
 * has stored a group.
 */
package com.galvonex.ui.activity.chatSetting;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupStatusResponse;
import com.dornemex.eas.eclite.message.SetGroupStatusRequest2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.contact.request.UbindDeptGroupRequest;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DissolveGroupRequest;
import com.galvonex.request.SetGroupStatusRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChatSettingPresenter {
    /**
     * Set by setGroup and overwritten on the main thread by each cache hit in loadGroup, so the
     * instance a callback sees may be newer than the one the request was built from.
     */
    private Group group;
    private ChatSettingPresenterView view;

    public ChatSettingPresenter(ChatSettingPresenterView view) {
        this.view = view;
    }

    /**
     * Sends forbidCovertGroup as 1 when isCanAddExt() is true and 0 when it is false. The flag is
     * read once into value, so the failure branch reports on this same attempt even if group is
     * replaced meanwhile.
     */
    public void toggleAddExt() {
        if (group == null) return;
        final SetGroupStatusRequest2 request = new SetGroupStatusRequest2();
        final GroupStatusResponse response = new GroupStatusResponse();
        final int value = group.isCanAddExt() ? 1 : 0;
        request.groupId = group.groupId;
        request.value = value;
        request.key = "forbidCovertGroup";
        RequestExecutor.executeDeprecated(request, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                // On success, only the status and the stored copy change; no switch call is made.
                if (result.isSuccess()) {
                    GroupStatusResponse resp = (GroupStatusResponse) result;
                    group.status = resp.status;
                    new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                } else {
                    if (value == 1) {
                        view.showToast(AppUtils.getString2(R.string.open_add_ext_premission_fail));
                    } else {
                        view.showToast(AppUtils.getString2(R.string.close_add_ext_premission_fail));
                    }
                    // Sets the switch from the flag read before the request: value 1 came from
                    // isCanAddExt() being true, so the switch goes on; value 0 sets it off.
                    view.setAddExtSwitch(value == 1);
                }
            }
        });
    }

    public void toggleAddMemberAudit() {
        if (group == null) return;
        final SetGroupStatusRequest2 request = new SetGroupStatusRequest2();
        final GroupStatusResponse response = new GroupStatusResponse();
        // value is the inverse of isAddMemberNeedsManagerApprove(): false gives adminAudit=1, true
        // gives 0.
        final int value = !group.isAddMemberNeedsManagerApprove() ? 1 : 0;
        request.groupId = group.groupId;
        request.value = value;
        request.key = "adminAudit";
        RequestExecutor.executeDeprecated(request, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    GroupStatusResponse resp = (GroupStatusResponse) result;
                    group.status = resp.status;
                    new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                } else {
                    // value 0 means the approval flag was true before the tap, so the switch is
                    // set back on; value 1 sets it back off. Each case has its own failure toast.
                    if (value == 0) {
                        view.setAddMemberAuditSwitch(true);
                        view.showToast(AppUtils.getString2(R.string.ext_563));
                    } else {
                        view.setAddMemberAuditSwitch(false);
                        view.showToast(AppUtils.getString2(R.string.ext_564));
                    }
                }
            }
        });
    }

    public void toggleGroupBanned() {
        if (group == null) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // param is the inverse of the current banned flag: a banned group sends 0, an unbanned one
        // sends 1.
        int param = group.isGroupBanned() ? 0 : 1;
        request.setParams(group.groupId, "banned", param);
        NetworkManager.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> result) throws Exception {
                        // A reply after the activity is gone returns here, before the status copy
                        // and the write-back, so the local group stays as it was.
                        if (view.isActivityDestroyed()) return;
                        if (result != null && result.isSuccess()) {
                            group.status = result.getResult().status;
                            // The toast is picked from the flag read after status was replaced, so
                            // it reports what the server returned rather than what was requested.
                            if (group.isGroupBanned()) {
                                view.showToast(AppUtils.getString2(R.string.toast_62));
                            } else {
                                view.showToast(AppUtils.getString2(R.string.toast_63));
                            }
                            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                        } else {
                            view.showToast(result.getError().getErrorMessage());
                        }
                        // Runs on both branches: after success it shows the new flag, after
                        // failure the unchanged one, so the switch ends up matching the stored
                        // group.
                        view.setBannedSwitch(group.isGroupBanned());
                    }
                });
    }

    public void exitGroup() {
        if (group == null || TextUtils.isEmpty(group.groupId)) return;

        // Department groups get showDepartGroupDialog instead of leaving at once; any other group
        // leaves the chat directly and records the dismiss event.
        if (group != null && (group.isDepartGroup())) {
            view.showDepartGroupDialog();
        } else {
            view.leaveChat();
            SigninEventTracker.trackEvent("session_settings_dismiss");
        }
    }

    public void toggleExitGroupNotice() {
        if (group == null || TextUtils.isEmpty(group.groupId)) return;

        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // param is the inverse of isExitGroupNotice(): on sends exitGroupSendMsg=0, off sends 1.
        int param = group.isExitGroupNotice() ? 0 : 1;
        request.setParams(group.groupId, "exitGroupSendMsg", param);
        NetworkManager.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> result) throws Exception {
                        if (result.isSuccess()) {
                            group.status = result.getResult().status;
                            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                        } else {
                            // On failure status is untouched, so the flag still holds its value
                            // from before the tap. If it was on, the attempt was to close, and
                            // close_failed is shown; the switch is then reset to that same value.
                            view.showToast(group.isExitGroupNotice() ? AppUtils.getString2(R.string.close_failed)
                                    : AppUtils.getString2(R.string.open_failed));
                            view.setExitNoticeSwitch(group.isExitGroupNotice());
                        }
                    }
                });
    }

    public void toggleNewMemberViewHistory() {
        if (group == null) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Same inversion and reply handling as the banned toggle: destroyed check, toast from the
        // new flag, and switch sync on both branches.
        int param = group.isNewMemberCanViewHistory() ? 0 : 1;
        request.setParams(group.groupId, "historyMsg", param);
        NetworkManager.getInstance().toObservable(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> result) throws Exception {
                        if (view.isActivityDestroyed()) return;
                        if (result != null && result.isSuccess()) {
                            group.status = result.getResult().status;
                            if (group.isNewMemberCanViewHistory()) {
                                view.showToast(AppUtils.getString2(R.string.toast_91));
                            } else {
                                view.showToast(AppUtils.getString2(R.string.toast_92));
                            }
                            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                        } else {
                            view.showToast(result.getError().getErrorMessage());
                        }
                        view.setHistoryViewSwitch(group.isNewMemberCanViewHistory());
                    }
                });
    }

    public void toggleOnlyManagerAtAll() {
        if (group == null || TextUtils.isEmpty(group.groupId)) return;

        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // Unlike the other toggles, param equals the current flag rather than its inverse:
        // isOnlyManagerCanAtAll() true sends memberAtAll=1, false sends 0.
        int param = group.isOnlyManagerCanAtAll() ? 1 : 0;
        request.setParams(group.groupId, "memberAtAll", param);
        NetworkManager.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> result) throws Exception {
                        if (result.isSuccess()) {
                            group.status = result.getResult().status;
                            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                        } else {
                            // The failure text comes from the unchanged flag, the same way as in
                            // the exit-notice toggle.
                            view.showToast(group.isOnlyManagerCanAtAll() ? AppUtils.getString2(R.string.close_failed)
                                    : AppUtils.getString2(R.string.open_failed));
                            view.setAtAllSwitch(group.isOnlyManagerCanAtAll());
                        }
                    }
                });

    }

    public void toggleOnlyManagerEditName() {
        if (group == null || TextUtils.isEmpty(group.groupId)) return;
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // param is the inverse of isOnlyManagerCanEditGroupName(): true sends forbidChangeName=0,
        // false sends 1.
        int param = group.isOnlyManagerCanEditGroupName() ? 0 : 1;
        request.setParams(group.groupId, "forbidChangeName", param);
        NetworkManager.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> result) throws Exception {
                        if (result.isSuccess()) {
                            group.status = result.getResult().status;
                            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                        } else {
                            view.showToast(group.isOnlyManagerCanEditGroupName() ? AppUtils.getString2(R.string.close_failed)
                                    : AppUtils.getString2(R.string.open_failed));
                            view.setOnlyManagerEditNameSwitch(group.isOnlyManagerCanEditGroupName());
                        }
                    }
                });
    }

    public void toggleWatermark() {
        if (group == null) return;
        // An empty groupId never reaches the server: the switch is forced back to isSafeMode() and
        // a toast is shown, so the tap has no lasting effect.
        if (TextUtils.isEmpty(group.groupId)) {
            view.setWatermarkSwitch(group.isSafeMode());
            view.showToast(AppUtils.getString2(R.string.group_id_is_null));
        } else {
            final SetGroupStatusRequest2 request = new SetGroupStatusRequest2();
            final GroupStatusResponse response = new GroupStatusResponse();
            // value is the inverse of isSafeMode(): false sends watermark=1, true sends 0.
            final int value = !group.isSafeMode() ? 1 : 0;
            request.groupId = group.groupId;
            request.value = value;
            request.key = "watermark";
            RequestExecutor.executeDeprecated(request, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {

                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isSuccess()) {
                        GroupStatusResponse resp = (GroupStatusResponse) result;
                        group.status = resp.status;
                        new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                    } else {
                        if (value == 1) {
                            view.showToast(AppUtils.getString2(R.string.ext_507));
                        } else {
                            view.showToast(AppUtils.getString2(R.string.ext_508));
                        }
                        // value != 1 equals isSafeMode() as read before the request, so the switch
                        // returns to where it was before the failed attempt.
                        view.setWatermarkSwitch(value != 1);
                    }
                }
            });
        }
    }

    public void toggleManagerAddMember() {
        if (group == null) return;
        final SetGroupStatusRequest2 request = new SetGroupStatusRequest2();
        final GroupStatusResponse response = new GroupStatusResponse();
        // isOnylManagerCanAddMember() false sends addusermark=1, true sends 0.
        final int value = !group.isOnylManagerCanAddMember() ? 1 : 0;
        request.groupId = group.groupId;
        request.value = value;
        request.key = "addusermark";
        RequestExecutor.executeDeprecated(request, response, new com.dornemex.eas.eclite.ui.task.ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isSuccess()) {
                    GroupStatusResponse resp = (GroupStatusResponse) result;
                    group.status = resp.status;
                    new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                    // Among the toggles, only this one redraws the whole group on success. It also
                    // logs one of two labels for the new state, read after the status copy so the
                    // label matches the server's answer.
                    view.showGroup(group);
                    if (group.isOnylManagerCanAddMember()) {
                        SigninEventTracker.logPair("event_session_manager_addusermarkopen", "已开启");
                    } else {
                        SigninEventTracker.logPair("event_session_manager_addusermarkopen", "已关闭");
                    }
                } else {
                    if (value == 1) {
                        view.showToast(AppUtils.getString2(R.string.ext_505));
                    } else {
                        view.showToast(AppUtils.getString2(R.string.ext_506));
                    }
                    // Same restore rule as the watermark toggle: value != 1 equals the flag read
                    // before the request.
                    view.setAddMemberSwitch(value != 1);
                }
            }
        });

    }

    /**
     * Relies on setGroup having stored a group first, because group is used here without a null
     * check.
     */
    public void dissolveGroup() {
        DissolveGroupRequest request = new DissolveGroupRequest(null);
        request.setParam(group.groupId);
        NetworkManager.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            // The success toast and the local participant cleanup run before the
                            // destroyed check, so cached participants are removed even after the
                            // screen has closed.
                            view.showToast(AppUtils.getString2(R.string.toast_67));
                            if (TextUtils.isEmpty(group.groupId)) return;
                            // Participants are deleted through two helpers built with the
                            // arguments 0 and 4, each keyed by the same groupId.
                            new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null)
                                    .deleteParticipants(group.groupId);
                            new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null)
                                    .deleteParticipants(group.groupId);
                            // Only the screen calls are guarded: onGroupDissolved and finishPage
                            // are skipped once the activity is gone.
                            if (view.isActivityDestroyed()) return;
                            view.onGroupDissolved();
                            view.finishPage();
                        } else {
                            if (view.isActivityDestroyed()) return;
                            view.showToast(response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Refreshes the current group from the cache by its id; does nothing until setGroup has stored
     * a group.
     */
    public void reloadGroup() {
        if (group == null) return;
        loadGroup(group.groupId);
    }

    /**
     * A null group closes the page. Otherwise the given instance is shown immediately, and
     * loadGroup may replace it with the cached copy once the background read returns.
     */
    public void setGroup(final Group group) {
        if (group == null) {
            view.finishPage();
            return;
        }
        this.group = group;
        view.showGroup(group);
        loadGroup(group.groupId);
    }

    /**
     * An empty id closes the page. On a cache miss nothing is emitted, so the field and the screen
     * keep their previous group.
     */
    public void loadGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            view.finishPage();
            return;
        }
        // Reads the group from the cache in the background and shows it on the main thread
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                // Reads into a local; the presenter field is replaced on the main thread.
                Group cached = Cache.getGroupById(groupId);
                // Only a non-null hit is emitted; onComplete by itself never reaches the consumer
                // below.
                if (cached != null) {
                    emitter.onNext(cached);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        // Qualified because the parameter named group shadows the field. From here
                        // on, the cached instance is the one every later toggle reads and changes.
                        ChatSettingPresenter.this.group = group;
                        view.showGroup(group);
                    }
                });
    }

    public void unbindDeptGroup() {
        if (group == null || TextUtils.isEmpty(group.groupId)) return;

        // The callback is attached at construction and the group id is set afterwards, before
        // enqueue. Neither callback checks whether the activity is destroyed.
        UbindDeptGroupRequest request = new UbindDeptGroupRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                view.showToast(error.getErrorMessage());

            }

            @Override
            protected void onSuccess(Void result) {
                view.showToast(AppUtils.getString2(R.string.navorg_dept_group_unbind_success_tips));
                // On success the stored group's groupClass is cleared, the group is redrawn and
                // then written back, with no cache reload.
                group.groupClass = "";
                view.showGroup(group);

                new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
            }
        });
        request.setGroupId(group.groupId);
        NetworkManager.getInstance().enqueue(request);
    }
}
