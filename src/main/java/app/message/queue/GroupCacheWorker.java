/*
 * Runs on the cache queue's thread and writes server results to the local store. Message batches
 * (what 5) go to Cache as a plain batch or as a transactional save keyed by publicId.
 * Public-account group lists (what 9) are upserted one group at a time, and their participants'
 * details are de-duplicated, all inside one writable-database transaction. Both handlers read the
 * extras that SyncDispatcher.sendMessages and sendGroupList put in, stop early while
 * AppSettings.flagEnabled is false, and log the elapsed milliseconds.
 */
package app.message.queue;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.logsdk.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 缓存队列的Worker。
 */
public class GroupCacheWorker extends SyncWorker {

    /**
     * 处理消息，这个方法执行在独立线程中。
     */
    @Override
    void handleMessage(QueuedMessage msg) {
        // Dispatches on the message code that SyncDispatcher assigned; any other code is ignored.
        switch (msg.what) {
            case 5:
                handleCacheMessages(msg);
                break;
            case 9:
                handCachePublicAccountGroups(msg);
            default:
                break;
        }
    }

    /**
     * 缓存消息到数据库
     */
    private void handleCacheMessages(QueuedMessage msg) {
        long time = System.currentTimeMillis();

        // When the flag is off, nothing is saved and no timing line is logged.
        if (!AppSettings.flagEnabled) return ;
        List<RecMessageItem> messages = (List<RecMessageItem>) msg.getObject("msg");
        String publicId = msg.getString("publicId");
        String groupId = msg.getString("groupId");
        String lastUpdateTime = msg.getString("lastUpdateTime");
        // sendGroupMessages passes an empty publicId, which selects the batch save; any non-empty
        // publicId selects the transactional save, which also receives it.
        if (StringUtils2.isEmpty(publicId)) {
            Cache.saveMessagesBatch(groupId, lastUpdateTime, messages);
        } else {
            Cache.saveMessagesInTransaction(publicId, groupId, lastUpdateTime, messages);
        }
        Logger.info("EcLiteCache", "CACHE_MESSAGE_LIST use:" + (System.currentTimeMillis() - time));
    }

    private void handCachePublicAccountGroups(QueuedMessage msg) {
        long time = System.currentTimeMillis();

        if (!AppSettings.flagEnabled) return ;
        String publicId = msg.getString("publicId");
        List<Group> groups = (List<Group>) msg.getObject("groups");

        // The transaction begins before the try, and the finally block ends it on every exit path,
        // including the early return inside the loop; it is marked for commit only when
        // setTransactionSuccessful is reached.
        StoreManager.getInstance().getWritableDb().beginTransaction();

        // 缓存所有相关的person的详情
        Map<String, PersonDetail> detailMap = new HashMap<String, PersonDetail>();
        try {
            for (Group group : groups) {
                // The flag is re-checked for each group, so turning it off stops the write midway,
                // and setTransactionSuccessful is then skipped.
                if (!AppSettings.flagEnabled) return ;
                PublicGroupCacheItem.insertOrUpdate(publicId, group, false);
                for (PersonDetail person : group.paticipant) {
                    // The first detail seen for an id is kept, so a person in three groups is
                    // saved once.
                    if (!detailMap.containsKey(person.id)) {
                        detailMap.put(person.id, person);
                    }
                }
            }

            List<PersonDetail> needCached = new LinkedList<PersonDetail>(detailMap.values());
            PersonCacheDao2.getInstance().saveDetails(needCached);

            StoreManager.getInstance().getWritableDb().setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            StoreManager.getInstance().getWritableDb().endTransaction();
        }
        Logger.info("EcLiteCache", "CACHE_PUBLIC_ACCOUNT_GROUP_LIST use:" + (System.currentTimeMillis() - time));
    }

}
