/*
 * Sends group settings changes to the server and reports each outcome through one
 * RequesterCallback. Most methods build a request, run it with NetworkManager.performRx, move to
 * the main thread and pass the response's success flag along with the caller's own values to the
 * matching callback method. unbindDeptGroup instead submits a request whose own callback carries
 * the outcome. deleteRecord also removes the local history and the message cache when the server
 * reports success. Apart from the callback, the class keeps no state between calls.
 */
package com.galvonex.im.group.addmember;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.request.UbindDeptGroupRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelGroupRecordRequest;
import com.galvonex.request.DelGroupUserRequest;
import com.galvonex.request.DissolveGroupRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.request.SetGroupTypeNameRequest;
import com.galvonex.request.UpdateGroupNameRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置页网络请求器
 */
public class GroupSettingRequester {

    /**
     * Receives every result; for the performRx-based methods it is called on the main thread.
     */
    private RequesterCallback callback;

    public GroupSettingRequester(RequesterCallback callback) {
        this.callback = callback;
    }

    /**
     * 修改群名称
     *
     * @param groupId
     * @param groupName
     */
    public void updateGroupName(String groupId, final String groupName) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Built with a null callback because the result is read from the Rx stream instead.
        UpdateGroupNameRequest request = new UpdateGroupNameRequest(null);
        request.setParam(groupId, groupName);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UpdateGroupNameRequest.UpdateGroupNameResult>>() {
                    @Override
                    public void accept(Response<UpdateGroupNameRequest.UpdateGroupNameResult> response) throws Exception {
                        // Echoes the name that was sent, not a name read from the response.
                        callback.onGroupNameUpdated(response.isSuccess(), groupName);
                    }
                });
    }

    /**
     * 删除群成员
     *
     * @param userId
     * @param groupId
     */
    public void removeMember(final String userId, String groupId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            return;
        }
        DelGroupUserRequest request = new DelGroupUserRequest(null);
        // The request takes a list of person ids; a one-element list removes a single member.
        List<String> personIds = new ArrayList<>();
        personIds.add(userId);
        request.setParam(groupId, personIds);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DelGroupUserRequest.DelGroupUserResult>>() {
                    @Override
                    public void accept(Response<DelGroupUserRequest.DelGroupUserResult> response) throws Exception {
                        // userId is echoed so the presenter can tell whether the current user
                        // left.
                        callback.onMemberRemoved(response.isSuccess(), userId);
                    }
                });
    }

    /**
     * 解绑 绑定的部门群
     *
     * @param grp
     */
    public void unbindDeptGroup(final Group grp) {
        // No empty-id check here, and grp must be non-null; the presenter checks both before
        // calling.
        UbindDeptGroupRequest request = new UbindDeptGroupRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException e) {
                callback.onDeptGroupUnbound(false, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                // Success is reported with an empty error message.
                callback.onDeptGroupUnbound(true, "");
            }
        });
        request.setGroupId(grp.groupId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 解散群
     *
     * @param groupId
     */
    public void dissolveGroup(final String groupId) {
        // No empty-id check here; the presenter checks the id before calling.
        DissolveGroupRequest request = new DissolveGroupRequest(null);
        request.setParam(groupId);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // A null response counts as failure; the message is empty unless the
                        // response carries an error object.
                        callback.onGroupDissolved(response != null && response.isSuccess(), response != null && response.getError() != null ? response.getError().getErrorMessage() : "");
                    }
                });
    }

    /**
     * 清除设置里的聊天历史记录
     *
     * @param groupId
     */
    public void deleteRecord(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        DelGroupRecordRequest request = new DelGroupRecordRequest(null);
        request.setParam(groupId);
        // The first map reduces the response to its success flag.
        final Observable<Boolean> boolIo = NetworkManager.getInstance()
                .performRx(request)
                .map(new Function<Response<DelGroupRecordRequest.DelGroupRecordResult>, Boolean>() {
                    @Override
                    public Boolean apply(
                            Response<DelGroupRecordRequest.DelGroupRecordResult> delGroupRecordResultResponse)
                            throws Exception {
                        return delGroupRecordResultResponse.isSuccess();
                    }
                });

        // Runs before observeOn, so the local deletes happen on the thread performRx delivers on,
        // and the callback runs only after they finish.
        boolIo.map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean isSuccess) throws Exception {
                if (isSuccess) {
                    XTMessageDataHelper helper = new XTMessageDataHelper(
                            MelvenixApplication.getContext(), 0, null);
                    // Only the helper built with 0 is cleared here, followed by the in-memory
                    // message cache for the group.
                    helper.deleteGroupRecord(groupId);
                    //删除缓存
                    MsgCacheItem.delMessage(groupId);
                }
                return isSuccess;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        callback.onRecordDeleted(isSuccess);
                    }
                });

    }


    /**
     * 开关设置
     *
     * @param isChecked
     * @param switchKey
     * @param groupId
     */
    public void switchSetting(final boolean isChecked, final String switchKey, String groupId) {

        // An empty key is logged and dropped with no callback, so the view gets no update.
        if (TextUtils.isEmpty(switchKey)) {
            Logger.saveLogByType("chatsetting", "error: *RequestModel* switchSetting key is null");
            return;
        }
        // An empty group id is logged and the view is asked to refresh its chat settings.
        if (TextUtils.isEmpty(groupId)) {
            Logger.saveLogByType("chatsetting", "error: *RequestModel* switchSetting groupId is null");
            callback.refreshChatSetting();
            return;
        }
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        // The sent value is the inverse of the switch: checked sends 0, unchecked sends 1.
        request.setParams(groupId, switchKey, isChecked ? 0 : 1);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>>() {
                    @Override
                    public void accept(final Response<SetGroupStatusRequest.SetGroupStatusResult> response) throws Exception {
                        // The fallback status is 1 for checked and 0 for unchecked; on success the
                        // server's status replaces it. Example: checked with a failing response
                        // reports status 1 and success false, and the presenter leaves the group's
                        // status unchanged.
                        int status = isChecked ? 1 : 0;
                        if (response.isSuccess()) {
                            status = response.getResult().status;
                        }
                        Logger.saveLogByType("chatsetting", "pro: *RequestModel* switchSetting network finish");
                        callback.onSwitchSettingChanged(response.isSuccess(), switchKey, status);
                    }
                });
    }

    /**
     * 设置分类的名称
     *
     * @param typeId
     * @param typeName
     * @param typeExt
     * @param groupId
     */
    public void editTypeName(final String typeId, final String typeName, final String typeExt, String groupId) {
        // Unlike switchSetting, there is no key check; an empty group id is logged and the view is
        // asked to refresh.
        if (TextUtils.isEmpty(groupId)) {
            Logger.saveLogByType("chatsetting", "error: *RequestModel* editTypeName groupId is null");
            callback.refreshChatSetting();
            return;
        }
        SetGroupTypeNameRequest request = new SetGroupTypeNameRequest(null);
        request.setParams(groupId, typeId, typeName, typeExt);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                        // The callback runs only on success, so it always receives true; a failed
                        // response produces no callback.
                        if (response.isSuccess()) {
                            callback.onTypeNameEdited(response.isSuccess(), typeId, typeName, typeExt);
                        }
                    }
                });
    }

    /**
     * The presenter implements this as an anonymous class; each method receives the outcome of one
     * kind of request.
     */
    public interface RequesterCallback {
        /**
         * 设置群类型
         *
         * @param success
         * @param typeId
         * @param typeName
         * @param typeExt
         */
        void onTypeNameEdited(boolean success, String typeId, String typeName, String typeExt);

        /**
         * 部门群解绑
         *
         * @param success
         * @param errorMsg
         */
        void onDeptGroupUnbound(boolean success, String errorMsg);

        /**
         * 开关状态
         *
         * @param success
         * @param switchKey
         * @param status
         */
        void onSwitchSettingChanged(boolean success, String switchKey, int status);

        /**
         * 删除聊天记录
         *
         * @param success
         */
        void onRecordDeleted(boolean success);

        /**
         * 删除群成员
         *
         * @param success
         * @param userId
         */
        void onMemberRemoved(boolean success, String userId);

        /**
         * 解散群
         *
         * @param success
         * @param errMsg
         */
        void onGroupDissolved(boolean success, String errMsg);

        /**
         * 刷新聊天设置
         */
        void refreshChatSetting();

        /**
         * 修改群名
         *
         * @param success
         * @param groupName
         */
        void onGroupNameUpdated(boolean success, String groupName);
    }
}
