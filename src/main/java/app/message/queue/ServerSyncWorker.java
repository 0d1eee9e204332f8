/*
 * Serves the server-request queue: each message code maps to one HTTP call through HttpRemoter.
 * The parsed response goes to the cache queue through SyncDispatcher and then to listeners
 * registered for the same code. Code 1 polls unread counts for the enterprises stored in
 * preferences and reschedules itself every 10 seconds. Code 7 fetches a public account's group
 * list, and codes 3 and 8 fetch message timelines; while paused is set, a timeline request for
 * lastGroupId is put back every 100 ms. isIdleTooLong tracks app visibility so the poll only
 * reaches the network while the app is in front or has just left it.
 */
package app.message.queue;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.GroupMessagesResponse;
import com.dornemex.eas.eclite.message.GroupRecordTimelineRequest;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListResponse;
import com.dornemex.eas.eclite.message.UnreadCountRequest;
import com.dornemex.eas.eclite.message.CommonMsgResponse;
import com.dornemex.eas.eclite.message.v1.PublicGroupListRequest;
import com.dornemex.eas.eclite.message.v1.PublicGroupListResponse;
import com.dornemex.eas.eclite.message.v1.RecordTimelineRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.store.AppConfig;
import app.store.AppPrefs;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * 服务队列的Worker，处理接口请求。
 */
@Deprecated
@NBSInstrumented
public class ServerSyncWorker extends SyncWorker {
    public static final String simpleName = ServerSyncWorker.class.getSimpleName();
    /**
     * Read once in the constructor; the poll uses it as the key for the stored last group fetch
     * time.
     */
    private String dbKey = "";
    // 最后一次活动时间
    private long lastActiveTime;

    // 在 paused 状态下，对这个会话的请求会延迟处理
    private String lastGroupId = "";

    /**
     * Atomic because setPaused is called from other threads while this worker's thread reads it.
     */
    private AtomicBoolean paused;

    /**
     * These assignments run after SyncWorker's constructor has already started the thread;
     * SyncDispatcher only enqueues after construction returns.
     */
    ServerSyncWorker() {
        lastActiveTime = System.currentTimeMillis();
        paused = new AtomicBoolean(false);
        dbKey = AppConfig.getInstance().getCust3gNo();
    }

    @Override
    void handleMessage(QueuedMessage msg) {
        // Codes 2 and 10 are taken off the queue without any work; codes 5 and 9 belong to the
        // cache worker and fall to default.
        switch (msg.what) {
            case 1:
                fetchCompanyList(msg);
                break;
            case 2:
                doNothing(msg);
                break;
            case 3:
                fetchGroupMessages(msg);
                break;
            case 7:
                fetchPublicGroups(msg);
                break;
            case 8:
                fetchGroupDetail(msg);
                break;
            case 10:
                doNothing(msg);
                break;
            default:
                break;
        }
    }

    private void doNothing(QueuedMessage msg) {
    }

    private void fetchCompanyList(QueuedMessage msg) {
        boolean isActiveWorker = !isIdleTooLong();

        // The same stored time is sent as the request's update time and, on a change, forwarded to
        // sendLastUpdate.
        String key = Cache.getGroupLastFetchTime(dbKey);
        // 应用在前台，或离开前台不超过10秒时，才请求后台
        if (isActiveWorker) {
            CommonMsgResponse response = null;
            try {
                // 产生请求
                String userId = AppPrefs.getInstance().getString4("switch_company_list");
                List<Enterprise> enterpriseList = null;
                if (!StringUtils2.isEmpty(userId)) {
                    EnterpriseListResponse listResponse = EnterpriseListResponse.parse(NBSJSONObjectInstrumentation.init(userId));
                    if (null != listResponse) {
                        enterpriseList = listResponse.getEnterprises();
                    }
                }

                // 产生userid的请求json数组
                org.json.JSONArray jsonArray = new org.json.JSONArray();
                for (Enterprise enterprise : enterpriseList) {
                    jsonArray.put(enterprise.userId);
                }

                UnreadCountRequest request = new UnreadCountRequest();
                request.setUserId(jsonArray);
                request.setUpdateTime(key);
                response = new CommonMsgResponse();
                // 发送请求
                HttpRemoter.send(request, response);

                // 当前用户有变化时再发起后续请求
                if (!StringUtils2.isBlank(Me.get().id) && null != response.getChangeMap() && response.getChangeMap().containsKey(Me.get().id)) {
                    if (((CommonMsgResponse.ChangeInfo) response.getChangeMap().get(Me.get().id)).flag) {
                        SyncDispatcher.sendLastUpdate(key, 0);
                    }
                    ActivityIntentTools.sendRecentIfNeeded(AppUtils.getContext(), ((CommonMsgResponse.ChangeInfo) response.getChangeMap().get(Me.get().id)).addressBookUpdateTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // response is null only when the failure came before it was created; in that case no
            // listener is told.
            if (null != response) {
                notifyListeners(1, response);
            }
        }

        // Runs whether or not the worker is idle, so the poll keeps its 10-second cycle;
        // sendCompanyUpdate first drops any pending code-1 message, so repeated polls do not pile
        // up.
        SyncDispatcher.sendCompanyUpdate(10 * 1000);
    }

    private void fetchPublicGroups(QueuedMessage msg) {
        String publicId = msg.getString("publicId");
        String lastUpdateTime = msg.getString("lastUpdateTime");

        PublicGroupListRequest request = new PublicGroupListRequest();
        request.setPublicId(publicId);
        request.setLastUpdateTime(lastUpdateTime);
        PublicGroupListResponse response = new PublicGroupListResponse();
        response.setKeyword(publicId);
        HttpRemoter.send(request, response);

        // The groups reach the cache queue as a code-9 message before the fetch time is stored.
        SyncDispatcher.sendGroupList(publicId, response.getGroups());
        // Only a non-empty update time overwrites the stored one, so an empty response leaves the
        // older time for the next request.
        if (!StringUtils2.isEmpty(response.getUpdateTime())) {
            Cache.setGroupLastFetchTime(publicId, response.getUpdateTime());
        }

        // If the open conversation is among the returned groups, its detail is queued as code 8
        // with a 1 ms delay, using the update time cached for that group; the loop stops at the
        // first match.
        if (null != lastGroupId) {
            for (Group group : response.getGroups()) {
                if (lastGroupId.equals(group.groupId)) {
                    String lastUpdate = PublicGroupCacheItem.getUpdateLastUpdateTime(group.groupId);
                    SyncDispatcher.sendGroupUpdate(group.groupId, publicId, lastUpdate, 1);
                    break;
                }
            }
        }

        notifyListeners(7, response);
    }

    private void fetchGroupMessages(QueuedMessage msg) {
        String groupId = msg.getString("groupId");
        String userId = msg.getString("userId");
        String lastUpdateTime = msg.getString("lastUpdateTime");

        // The same message is re-queued 100 ms later rather than dropped, so it keeps retrying
        // until setPaused(false).
        if (lastGroupId != null && lastGroupId.equals(groupId) && paused.get()) {
            enqueue(msg, 100);
        } else {
            // 产生消息请求
            GroupRecordTimelineRequest request = new GroupRecordTimelineRequest();
            request.setGroupId(groupId);
            request.setUserId(userId);
            request.setLastUpdateTime(lastUpdateTime);

            GroupMessagesResponse response = new GroupMessagesResponse();
            HttpRemoter.send(request, response);

            // Caches under the group id from the response, not the requested one;
            // sendGroupMessages passes an empty publicId.
            SyncDispatcher.sendGroupMessages(response.getGroupId(), response.getUpdateTime(), response.getMessages());

            notifyListeners(3, response);
        }
    }

    /**
     * 请求一个会话的详情
     * 
     * @param msg
     */
    private void fetchGroupDetail(QueuedMessage msg) {
        String groupId = msg.getString("groupId");
        String publicId = msg.getString("publicId");
        String lastUpdateTime = msg.getString("lastUpdateTime");

        if (lastGroupId != null && lastGroupId.equals(groupId) && paused.get()) {
            enqueue(msg, 100);
        } else {
            // 产生消息请求
            RecordTimelineRequest request = new RecordTimelineRequest();
            request.setGroupId(groupId);
            request.setPublicId(publicId);
            request.setLastUpdateTime(lastUpdateTime);

            GroupMessagesResponse response = new GroupMessagesResponse();
            HttpRemoter.send(request, response);

            // The non-empty publicId here makes GroupCacheWorker use its transactional save.
            SyncDispatcher.sendMessages(publicId, groupId, response.getUpdateTime(), response.getMessages());

            notifyListeners(8, response);
        }
    }

    /**
     * 应用不在前台且距最后一次活动超过10秒时返回 true。
     */
    public boolean isIdleTooLong() {
        // While an activity is visible, the timestamp is refreshed and the worker counts as
        // active.
        if (EContactApplication.isActivityVisible()) {
            lastActiveTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            // Integer division to whole seconds: after 10.9 s, gap is 10 and the worker is still
            // active; after 11 s, gap is 11 and it is idle.
            long gap = (now - lastActiveTime) / 1000;
            if (10L < gap) {
                return true;
            }
        }
        return false;
    }

    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

}
