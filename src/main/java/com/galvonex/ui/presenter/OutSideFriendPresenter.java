/*
 * Backs a screen that lists and selects external contacts. setIntent and setView come first;
 * start() resets the list and reads intent flags, and in edit mode it loads preselected group
 * members and leader ids in the background and passes them to the view. isSelected checks a person
 * against those loaded sets. Other entry points load the contact sort letters, delete an external
 * contact on the server and then in the local cache, and leave a group locally and on the server.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DeleteExtContactRequest;
import com.dornemex.eas.eclite.message.DeleteGroupRequest;
import com.dornemex.eas.eclite.message.DeleteGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import app.contact.callback.GroupSelectCallback;
import app.contact.ui.InviteView;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OutSideFriendPresenter implements InviteView {
    /**
     * Cast to Activity in deleteExtFriend, so that path needs an Activity context.
     */
    Context context;
    /**
     * exitGroup casts this callback itself to Activity, so the object passed to setView is
     * expected to be the Activity.
     */
    GroupSelectCallback view;

    // 编辑模式
    private boolean editMode = false;
    // 设置管理员
    private boolean fromAssignLeader;

    /**
     * cancelTasks passes both ids to the thread pool; in this class only loadExternalFriends
     * replaces taskIdSecond, with the id that TaskManager.execute returns.
     */
    private int taskIdFirst = -1;
    private int taskIdSecond = 1;

    private AtomicBoolean stopTask = new AtomicBoolean(false);
    //  群组id
    private String groupId;
    private boolean fromChatting = false;

    /**
     * Recreated empty by initData on each start; removeExtFriend removes the deleted person from
     * it on the task thread.
     */
    List<PersonDetail> personList;
    /**
     * Read from a serializable intent extra; null when the extra is absent, and isSelected handles
     * null.
     */
    ArrayList<String> leaderIds;
    private List<PersonDetail> groupMembers;

    /**
     * Created lazily the first time removeExtFriend needs to update the content provider.
     */
    XTPersonDataContentProviderHelper personHelper = null;
    private Intent intent;

    public OutSideFriendPresenter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Runs only in edit mode and needs a non-null intent, which readIntentExtras checks first.
     * Group id and members are read only for chat entry; leader ids are always read, and both are
     * passed to the view on success.
     */
    private void loadSelectionFromIntent() {
        if (!editMode) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void doInBackground(Object arg0) throws AbsException {
                if (fromChatting) {
                    groupId = intent.getStringExtra("intent_extra_groupid");
                    groupMembers = Cache.getGroupMembers(groupId);
                }

                fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
                leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            }

            @Override
            public void onSuccess(Object arg0) {
                view.showSelection(groupMembers, leaderIds);
            }

            @Override
            public void onError(Object arg0, AbsException arg1) {
            }
        });
    }

    private void initData() {
        personList = new ArrayList<PersonDetail>();

        List<String> personIdsSelected = new ArrayList<String>();
        SharedUtil shareUtil = new SharedUtil(context);
    }

    private void readIntentExtras() {
        if (null == intent) {
            return;
        }
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);

        // editMode must be read before loadSelectionFromIntent is called, because that method
        // returns early when it is false.
        editMode = intent.getBooleanExtra("isEditModle", false);
        loadSelectionFromIntent();
    }

    /**
     * 从联系人中移除该外部联系人
     */
    private void removeExtFriend(final PersonDetail person) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object arg0, AbsException arg1) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }

            @Override
            public void doInBackground(Object arg0) throws AbsException {
                personList.remove(person);
                // Marks the cached person with extstatus 0 and writes the change to both the
                // person cache and the content provider.
                PersonDetail pd = Cache.getPersonByAltId(person.id);
                pd.extstatus = 0;
                PersonCacheDao2.getInstance().save(pd);
                if (null == personHelper) {
                    personHelper = new XTPersonDataContentProviderHelper(context, true);
                }
                personHelper.update(pd);
            }

            @Override
            public void onSuccess(Object arg0) {
                // The loading dialog shown by deleteExtFriend is closed here on success, or in
                // onError on failure.
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(context, context.getString(R.string.userinfo_delete_extfriend_success));
            }
        });
    }

    @Override
    public void cancelTasks() {
        TaskManager.getInstance().getThreadPool().cancel(taskIdFirst, true);
        TaskManager.getInstance().getThreadPool().cancel(taskIdSecond, true);
    }

    @Override
    public boolean isSelected(PersonDetail person) {
        // Group members win when the list is non-empty, matched by PersonDetail equality; leader
        // ids are checked only otherwise, matched by person.id.
        if (null != groupMembers && groupMembers.size() > 0) {
            if (groupMembers.contains(person)) {
                return true;
            }
        } else {
            if (null != leaderIds && leaderIds.size() > 0) {
                if (leaderIds.contains(person.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadExternalFriends() {
        // Keeps the returned task id so cancelTasks can cancel this load.
        taskIdSecond = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            String result;

            @Override
            public void onError(Object o, AbsException e) {
                Logger.debug("outsidefriendAcivity error==", e.getMessage());
            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                result = PersonCacheDao2.getInstance().getSortLetters(true);
            }

            @Override
            public void onSuccess(Object obj) {
                // An empty or null result leaves the view unchanged.
                if (!TextUtils.isEmpty(result))
                    view.showSearchResult(result);
            }
        });
    }

    @Override
    public void exitGroup(boolean isGroupManager, Group group) {
        if (view == null) {
            return;
        }

        // Only a non-manager with a group may leave; managers or a null group get onExitFailed.
        if (!isGroupManager && group != null) {
            Activity ac = (Activity) view;
            // Removes the group through a message helper built with 0, and again with 4 for
            // external groups.
            XTMessageDataHelper msgHelper = new XTMessageDataHelper(ac, 0, null);
            msgHelper.delelteItem(group);
            if (group.isExtGroup()) {
                XTMessageDataHelper helper = new XTMessageDataHelper(ac, 4, null);
                helper.delelteItem(group);
            }

            if (group.paticipant != null && group.paticipant.size() > 0) {
                // Clears the last-use time only for the first participant in the list.
                PersonCacheDao2.getInstance().clearLastUseTime(group.paticipant.get(0).id);
            }
            ac.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            // 从服务端删除群组
            DeleteGroupRequest mDeleteGroupRequest = new DeleteGroupRequest();
            mDeleteGroupRequest.setGroupId(group.groupId);
            RequestExecutor.executeDeprecated(mDeleteGroupRequest, new DeleteGroupResponse(), new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 baseResponse2) {
                    // The view is updated whatever the server returns, since the result is not
                    // checked.
                    view.updateAfterExit(null);
                }
            });
        } else {
            view.onExitFailed();
        }
    }

    @Override
    public void setView(GroupSelectCallback view) {
        this.view = view;
    }

    @Override
    public void deleteExtFriend(final PersonDetail person) {
        if (person == null) {
            return;
        }
        LoadingDialogManager.getInstance()
                .showLoadingDialog(context, context.getString(R.string.userinfo_delete_extfriend));
        String extPersonId = person.id;
        DeleteExtContactRequest mReq = new DeleteExtContactRequest();
        mReq.extContactId = extPersonId;

        RequestExecutor.executeAsync((Activity) context, mReq, new BodylessResponse2(), new
                ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        // On success removeExtFriend updates local data and closes the loading
                        // dialog itself; on failure the dialog is closed here with no toast.
                        if (result.isSuccess()) {
                            removeExtFriend(person);
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }
                });
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start() {
        // initData runs first so personList exists before the intent extras start any background
        // load.
        initData();
        readIntentExtras();
    }
}
