/*
 * Answers through a ResultCallback whether a group ID belongs to the current user's groups.
 * checkGroup answers at once for an empty ID or a cached group. Otherwise it records the ID,
 * registers groupQueryCallback with SyncDispatcher and asks ImManager to fetch groups changed
 * since the last fetch. The callback later re-checks the cache, scans the response for the ID,
 * answers, and unregisters itself. The order matters: groupId must be set and the callback
 * registered before the fetch starts.
 */
package com.dornemex.xuntong.lightapp.runtime;

import com.melvenix.android.config.AppConfig;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import app.store.AppPrefs;
import app.im.service.ImManager;
import app.message.queue.SyncDispatcher;
import app.message.queue.SyncTask;

/** Async group membership checker: queries local cache first, then server. */
public class GroupMembershipChecker {
    /**
     * The ID that the server result is matched against. checkGroup sets it to its argument before a
     * fetch.
     */
    private String groupId;

    public GroupMembershipChecker(ResultCallback lightAppListener, String groupId) {
        listener = lightAppListener;
        this.groupId = groupId;
    }

    /**
     * An empty ID gives false and a cached group gives true, both synchronously; otherwise the
     * result arrives later from groupQueryCallback.
     */
    public void checkGroup(String groupId) {
        if (StringUtils2.isEmpty(groupId)) {
            listener.onResult(false);
            return;
        }
        // 在本地缓存
        Group group = Cache.getGroupById(groupId);
        if (group != null) {
            listener.onResult(true);
        } else {
            // Must be set before the fetch, because handleResult reads this field, not the
            // argument.
            this.groupId = groupId;
            SyncDispatcher.dispatchEvent(groupQueryCallback);
            String groupLastModifyTime = Cache.getGroupLastFetchTime(AppPrefs.getInstance().getCust3gNo());
            boolean flag = false;
            // IDs ending in AppConfig.extSuffix request the fetch with the flag set to true.
            if (groupId.endsWith(AppConfig.extSuffix)) {
                flag = true;
            }
            ImManager.getInstance().fetchGroups(flag, groupLastModifyTime);
        }
    }

    /**
     * Registered for each uncached lookup; it answers once and then removes itself from the
     * dispatcher.
     */
    private SyncTask groupQueryCallback = new SyncTask() {

        @Override
        public int getType() {
            return 10;
        }

        @Override
        public void handleResult(BaseResponse2 baseResponse) {
            boolean memberInGroup = false;
            // The fetch may already have filled the cache, so the cache is checked before the
            // response.
            Group group = Cache.getGroupById(groupId);
            if (group != null) {
                listener.onResult(true);
            } else {
                // 在本地缓存未找到，根据响应判断是否在群内
                GroupListResponse groupListResponse = (GroupListResponse) baseResponse;
                if (groupListResponse != null && groupListResponse.getGroups() != null && groupListResponse.getGroups()
                        .size() > 0) {
                    // Stops at the first group whose ID equals groupId and skips empty IDs; a null
                    // or empty group list leaves the answer false.
                    for (int i = 0; i < groupListResponse.getGroups().size(); i++) {
                        String id = groupListResponse.getGroups().get(i).groupId;
                        if (StringUtils2.isEmpty(id)) {
                            continue;
                        }
                        if (groupId.equals(groupListResponse.getGroups().get(i).groupId)) {
                            memberInGroup = true;
                            break;
                        }
                    }
                }
                listener.onResult(memberInGroup);
            }
            // Unregisters after answering, so later dispatches do not call the listener again for
            // this lookup.
            SyncDispatcher.dispatchEventAndRemove(groupQueryCallback);
        }

    };
    ResultCallback listener;

}
