package com.melvenix.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequest;
import com.dornemex.eas.eclite.message.EnterpriseUnCountResponse;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.message.GroupListRequest;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.RecordTimelineRequest;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.AuthRequest;
import com.dornemex.emp.net.message.mcloud.AuthResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgManager {
    public static final int ENTERPRISEUNCOUNT_PERIOD = 10000;
    public static final int PUBLIC_ACCOUNT_GROUPLIST_PERIOD = 15000;
    private static GetMsgManager instance = null;
    private AtomicBoolean mCloudParamRunning;
    private AtomicBoolean msgListRunning;
    private AtomicBoolean publicAccountsInfoRunning;
    private AtomicBoolean publicMsgListRunning;

    private List<EcLiteMessageCallback> listeners;

    private String curCust3gNo = "";
    private String curGroupId = "";

    private GetMsgManager() {
        this.msgListRunning = new AtomicBoolean(false);
        this.publicMsgListRunning = new AtomicBoolean(false);
        this.publicAccountsInfoRunning = new AtomicBoolean(false);
        this.mCloudParamRunning = new AtomicBoolean(false);
    }

    public static GetMsgManager getInstance() {
        if (instance == null) {
            instance = new GetMsgManager();
        }
        return instance;
    }

    public void remoteGetMessageList(String groupId, String userId, String lastUpdateTime, final Group group) {
        if (!TextUtils.isEmpty(groupId) && groupId.equals(this.curGroupId) && !this.msgListRunning.get()) {
            this.msgListRunning.set(true);
            RecordTimelineRequest req = new RecordTimelineRequest();
            req.setGroupId(groupId);
            req.setUserId(userId);
            req.setLastUpdateTime(lastUpdateTime);
            RecordTimelineResponse resp = new RecordTimelineResponse();
            HttpRemoter.doRemote(req, resp);
            cacheMessageList(groupId, resp.getUpdateTime(), resp.getMessageList());
            invokeListener(3, resp);
            this.msgListRunning.set(false);
            if (TextUtils.isEmpty(lastUpdateTime) || "0".equals(lastUpdateTime)) {
                final List<RecMessageItem> messages = resp.getMessageList();
                if (messages != null && !messages.isEmpty() && group != null && group.groupType == Group.TODO_MSG_GROUP_TYPE) {
                    // On a full load of a todo group, mark every message as read
                    TaskManager.runInConcurrentTaskManager(null,
                            new TaskManager.TaskRunnable<Object>() {
                                public void run(Object params) throws AbsException {
                                    List<RecMessageTodoItem> statusList = new ArrayList(messages.size());
                                    for (RecMessageItem mi : messages) {
                                        mi.mTodoStatusItem.readStatus = 1;
                                        TodoMsgStatusCacheItem.updateTodoState(mi.msgId, mi.mTodoStatusItem);
                                        statusList.add(mi.mTodoStatusItem);
                                    }
                                    TodoMsgStatusUtil.get().setMsgStatusList(statusList);
                                }

                                public void fail(Object params, AbsException e) {
                                }

                                public void success(Object result) {
                                    AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_todomsg_status_changed"));
                                }
                            });
                }
            }
        }
    }

    public void initCurCust3gNo(String curCust3gNo) {
        this.curCust3gNo = curCust3gNo;
    }

    public void setCurGroupId(String groupId) {
        this.curGroupId = groupId;
        this.msgListRunning.set(false);
        this.publicMsgListRunning.set(false);
    }

    public void addListener(EcLiteMessageCallback listener) {
        if (listener != null) {
            if (this.listeners == null) {
                this.listeners = new LinkedList();
            }
            removeListener(listener);
            this.listeners.add(listener);
        }
    }

    public void removeListener(EcLiteMessageCallback listener) {
        if (listener != null && this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    public void removeAllListener() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    private void invokeListener(int invokeType, Response result) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (EcLiteMessageCallback listener : this.listeners) {
                if (listener.getType() == invokeType) {
                    try {
                        listener.callback(result);
                    } catch (Exception e) {
                        DebugTool.info("invokeListener", e.getMessage());
                    }
                }
            }
        }
    }

    public void remoteNeedUpdate() {
        KLog.d("HttpRemoter", "begin remoteNeedUpdate");
        String updateTime = Cache.getGroupLastFetchTime(this.curCust3gNo);
        EnterpriseUnCountResponse resp = null;
        try {
            List<Enterprise> enterprises = null;
            String s = AppSPConfigModule.getInstance().fetchString("switch_company_list");
            JSONArray ret = new JSONArray();
            if (!StringUtils.isBlank(s)) {
                JSONObject gxt = new JSONObject(s);
                EnterpriseListResponse response = EnterpriseListResponse.decodeParse(gxt);
                if (response != null) {
                    enterprises = response.getEnterprises();
                }
                for (Enterprise enterprise : enterprises) {
                    ret.put(enterprise.userId);
                }
            } else {
                ret.put(Me.get().id);
            }
            EnterpriseUnCountRequest req = new EnterpriseUnCountRequest();
            req.setUserId(ret);
            req.setUpdateTime(updateTime);
            req.pubAcctUpdateTime = UserPrefs.getPublicAccoutLastUpdateTime();
            resp = new EnterpriseUnCountResponse();
            HttpRemoter.doRemote(req, resp);
            if (!StringUtils.isStickBlank(Me.get().id) && resp.getUnCounts() != null && resp.getUnCounts().containsKey(Me.get().id)) {
                boolean isFlag = resp.getUnCounts().get(Me.get().id).flag;
                if (isFlag) {
                    remoteGetGroupList(updateTime);
                } else {
                    invokeListener(2, resp);
                }
                ActivityIntentTools.checkUpdatePersonInfo(AndroidUtils.appCtx(), resp.getUnCounts().get(Me.get().id).addressBookLastUpdateTime);
                ActivityIntentTools.checkUpdateMCloudParam(AndroidUtils.appCtx(), resp.getUnCounts().get(Me.get().id).mCloudParamLastUpdateTime);
                ActivityIntentTools.checkUpdatePublicAccounts(AndroidUtils.appCtx(), resp.getUnCounts().get(Me.get().id).pubAcctLastUpdateTime, resp.getUnCounts().get(Me.get().id).pubAcctIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp != null) {
            invokeListener(1, resp);
        }
        KLog.d("HttpRemoter", "end remoteNeedUpdate");
    }

    public void remoteGetGroupList(String lastUpdateTime) {
        GroupListRequest req = new GroupListRequest();
        req.setLastUpdateTime(lastUpdateTime);
        GroupListResponse resp = new GroupListResponse();
        HttpRemoter.doRemote(req, resp);
        invokeListener(2, resp);
        if (!TextUtils.isEmpty(this.curGroupId)) {
            Iterator i$ = resp.getGroups().iterator();
            while (i$.hasNext()) {
                Group g = (Group) i$.next();
                if (this.curGroupId.equals(g.groupId)) {
                    String lut = Cache.getUpdateLastUpdateTime(g.groupId);
                    remoteGetMessageList(g.groupId, "", lut);
                    return;
                }
            }
        }
    }

    public void remoteGetMessageList(String groupId, String userId, String lastUpdateTime) {
        if (!TextUtils.isEmpty(groupId) && groupId.equals(this.curGroupId) && !this.msgListRunning.get()) {
            this.msgListRunning.set(true);
            RecordTimelineRequest req = new RecordTimelineRequest();
            req.setGroupId(groupId);
            req.setUserId(userId);
            req.setLastUpdateTime(lastUpdateTime);
            RecordTimelineResponse resp = new RecordTimelineResponse();
            HttpRemoter.doRemote(req, resp);
            cacheMessageList(groupId, resp.getUpdateTime(), resp.getMessageList());
            invokeListener(3, resp);
            this.msgListRunning.set(false);
        }
    }

    public void cacheMessageList(String groupId, String updateTime, List<RecMessageItem> messageList) {
        if (!TextUtils.isEmpty(groupId)) {
            long start = System.currentTimeMillis();
            if (DfineAction.insertEnable) {
                Cache.cacheMessages(groupId, updateTime, messageList);
                LogUtil.i("EcLiteCache", "CACHE_MESSAGE_LIST use:" + (System.currentTimeMillis() - start));
            }
        }
    }

    public void remoteGetPublicAccountGroupList(String publicId, String lastUpdateTime) {
        com.dornemex.eas.eclite.message.publicaccount.GroupListRequest req = new com.dornemex.eas.eclite.message.publicaccount.GroupListRequest();
        req.setPublicId(publicId);
        req.setLastUpdateTime(lastUpdateTime);
        com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = new com.dornemex.eas.eclite.message.publicaccount.GroupListResponse();
        resp.setPublicId(publicId);
        HttpRemoter.doRemote(req, resp);
        invokeListener(7, resp);
        if (!TextUtils.isEmpty(this.curGroupId)) {
            Iterator i$ = resp.getGroups().iterator();
            while (i$.hasNext()) {
                Group g = (Group) i$.next();
                if (this.curGroupId.equals(g.groupId)) {
                    remoteGetPublicAccountMessageList(this.curGroupId, publicId, PublicGroupCacheItem.getUpdateLastUpdateTime(this.curGroupId));
                    return;
                }
            }
        }
    }

    public void remoteGetPublicAccountMessageList(String groupId, String publicId, String lastUpdateTime) {
        if (!this.publicMsgListRunning.get()) {
            this.publicMsgListRunning.set(true);
            com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest req = new com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest();
            req.setGroupId(groupId);
            req.setPublicId(publicId);
            req.setLastUpdateTime(lastUpdateTime);
            RecordTimelineResponse resp = new RecordTimelineResponse();
            HttpRemoter.doRemote(req, resp);
            invokeListener(8, resp);
            EcLite.cache(publicId, groupId, resp.getUpdateTime(), resp.getMessageList());
            this.publicMsgListRunning.set(false);
        }
    }

    public void remoteUpdatePublicAccoutsInfo(Context context, String lastUpdateTime, String ids) {
        if (!VerifyTools.isEmpty(ids) && !this.publicAccountsInfoRunning.get()) {
            this.publicAccountsInfoRunning.set(true);
            PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
            req.ids = ids;
            PublicAccountsInfoResponse resp = new PublicAccountsInfoResponse();
            HttpRemoter.doRemote(req, resp);
            new XTPersonDataHelper(context).bulkUpdatePersonList(resp.persons);
            if (!(resp.persons == null || resp.persons.isEmpty())) {
                UserPrefs.setPublicAccoutLastUpdateTime(lastUpdateTime);
            }
            this.publicAccountsInfoRunning.set(false);
        }
    }

    public void remoteUpdateMCloudParam(String lastUpdateTime) {
        if (!this.mCloudParamRunning.get()) {
            this.mCloudParamRunning.set(true);
            AuthRequest authReq = new AuthRequest();
            authReq.setCust3gNo(ShellContextParamsModule.getInstance().getCurCust3gNo());
            authReq.setUserName(ShellContextParamsModule.getInstance().getCurUserName().replace("test/", "").replace("dev/", ""));
            authReq.setDeviceId(ShellContextParamsModule.getInstance().getDeviceID());
            authReq.setMemo("");
            AuthResponse authResp = new AuthResponse();
            HttpRemoter.doRemote(authReq, authResp);
            MCloudBusiness.saveIntergrationInfo(authResp.code_success);
            if (!(authResp.code_success == null || lastUpdateTime == null)) {
                UserPrefs.setMCloudParamLastUpdateTime(lastUpdateTime);
            }
            this.mCloudParamRunning.set(false);
        }
    }

    public void remoteFavorite(final Activity activity, final PersonDetail item) {
        if (item != null && com.melvenix.android.util.StringUtils.hasText(item.id) && !"null".equals(item.id)) {
            FavoriteRequest req = new FavoriteRequest();
            req.setUserId(item.id);
            // Bit 1 of hasOpened marks the person as a favorite
            if (((item.hasOpened >> 1) & 1) == 0) {
                req.setFlag(1);
                NetInterface.doHttpRemote(activity, req, new FavoriteResponse(), new AsynCallback<Response>() {
                    public void callback(Response r) {
                        if (!ActivityUtils.isActivityFinishing(activity)) {
                            if (r.isSuccess()) {
                                ToastUtils.showMessage(activity, "\ufffd\u0572\u0633\u0279\ufffd");
                                PersonDetail personDetail = item;
                                personDetail.hasOpened ^= 2;
                                PersonCacheItem.changeFavorite(item);
                                return;
                            }
                            ToastUtils.showMessage(activity, "\ufffd\u0572\ufffd\u02a7\ufffd\ufffd");
                        }
                    }
                });
            }
        }
    }
}
