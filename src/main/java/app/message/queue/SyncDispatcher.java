/*
 * Static entry point that owns the two queue workers and a ShareFileSender, creating each lazily
 * on first use. The send methods build a QueuedMessage with a code and extras. Message saves (5)
 * and group lists (9) go to the cache worker; the company poll (1), last update (2) and group
 * detail (8) go to the server worker. dispatchEvent and dispatchEventAndRemove route SyncTask
 * callbacks by type to RemoteDataFetcher or ShareFileSender and are ignored while paused. shutdown
 * raises paused, stops and drops both workers, cancels pending sends and IM requests, then lowers
 * paused, so the next send builds fresh workers.
 */
package app.message.queue;

import com.melvenix.android.service.RemoteDataFetcher;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import app.chat.message.SendManager;
import app.im.service.ImManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息队列分发器。
 * 新的消息进入之后，通过这个类进入消息队列。
 * 缓存类消息进入缓存队列（{@link GroupCacheWorker}），接口请求进入服务队列（{@link ServerSyncWorker}）。
 */
public class SyncDispatcher {

    /**
     * 服务队列的Worker
     */
    private static ServerSyncWorker serverWorker;

    /**
     * 缓存队列的Worker
     */
    private static GroupCacheWorker cacheWorker;
    
    /**
     * True only while shutdown runs; shutdown and isPaused recreate it if it is null.
     */
    private static AtomicBoolean paused = new AtomicBoolean(false);
    

    private static ShareFileSender eventSync;


    /**
     * 注册一个SyncTask回调，在注册的 SyncTask 中处理结果。
     * 这个类没有控制 {@link SyncTask} 的注册，取消注销由各个 {@link SyncTask} 处理。
     * 
     * @param event
     */
    public static void dispatchEvent(SyncTask event) {
        if (isPaused()) return ;
        int type = event.getType();

        // 类型 6 交给 eventSync，其余已知类型交给 RemoteDataFetcher
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 10:
                RemoteDataFetcher.getInstance().addListener(event);
                break;

            case 6:
                // Type 6 keeps a single listener: earlier ones are cleared before the new one is
                // added.
                getEventSync().clearListeners();
                getEventSync().addListener(event);
                break;
            default:
                break;
        }
    }

    /**
     * 更新消息
     * 
     * @param groupId
     * @param lastUpdateTime
     * @param messages
     */
    public static void sendGroupMessages(String groupId, String lastUpdateTime, List<RecMessageItem> messages) {
        // The empty publicId routes the save to GroupCacheWorker's batch path.
        sendMessages("", groupId, lastUpdateTime, messages);
    }

    /**
     * 新的公共账号消息队列消息
     * 
     * @param publicId
     * @param groupId
     * @param lastUpdateTime
     * @param messages
     */
    public static void sendMessages(String publicId, String groupId, String lastUpdateTime, List<RecMessageItem> messages) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = 5;
        msg.putString("publicId", publicId);
        msg.putString("groupId", groupId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        msg.putObject("msg", messages);
        // Delay 0 makes the message due at the current uptime on the cache thread.
        getCacheWorker().enqueue(msg, 0);
    }

    /**
     * 更新会话列表
     * 
     * @param publicId
     * @param groups
     */
    public static void sendGroupList(String publicId, List<Group> groups) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = 9;
        msg.putString("publicId", publicId);
        msg.putObject("groups", groups);
        getCacheWorker().enqueue(msg, 0);
    }

    /**
     * 把带 lastUpdateTime 的请求加入服务队列，并移除同类未处理的请求
     * 
     * @param lastUpdateTime
     * @param delayTimeMills
     */
    public static void sendLastUpdate(String lastUpdateTime, int delayTimeMills) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = 2;
        msg.putString("lastUpdateTime", lastUpdateTime);
        // Dropping pending code-2 messages first means repeated calls collapse into one message
        // carrying the latest lastUpdateTime.
        getServerWorker().removeMessages(2);
        getServerWorker().enqueue(msg, delayTimeMills);
    }

    /**
     * 更新会话详情
     * 
     * @param groupId
     * @param publicId
     * @param lastUpdateTime
     * @param delayTimeMills
     */
    public static void sendGroupUpdate(String groupId, String publicId, String lastUpdateTime, int delayTimeMills) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = 8;
        msg.putString("groupId", groupId);
        msg.putString("publicId", publicId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        getServerWorker().enqueue(msg, delayTimeMills);
    }

    /**
     * 通过服务队列请求公司列表
     * 
     * @param delayTimeMills
     */
    public static void sendCompanyUpdate(int delayTimeMills) {
        QueuedMessage msg = new QueuedMessage();
        msg.what = 1;
        // As with code 2, only the newest company poll stays queued.
        getServerWorker().removeMessages(1);
        getServerWorker().enqueue(msg, delayTimeMills);
    }

    /**
     * 停止当前的队列和请求
     */
    public static void shutdown() {
        if( paused == null){
            paused = new AtomicBoolean(true);
        }else {
            paused.set(true);
        }
        
        ServerSyncWorker server = serverWorker;
        if (null != server) {
            server.clearListeners();
            // Sets the worker's running flag off and queues its quit message; nulling the field
            // makes the next getServerWorker start a new thread.
            serverWorker.shutdown();
            serverWorker = null;
        }

        GroupCacheWorker cache = cacheWorker;
        if (null != cache) {
            cache.clearListeners();
            cacheWorker.shutdown();
            cacheWorker = null;
        }
        SendManager.getInstance().cancelAll();

        RemoteDataFetcher.getInstance().clearListeners();
        ImManager.getInstance().cancelAllImRequests();
        // Reset at the end, so callbacks dispatched during shutdown are ignored and later ones are
        // accepted again.
        paused.set(false);
    }

    private static GroupCacheWorker getCacheWorker() {
        if (null == cacheWorker) {
            // The SyncWorker constructor starts the thread, so the first send also starts the
            // cache worker.
            cacheWorker = new GroupCacheWorker();
        }
        return cacheWorker;
    }

    private static ServerSyncWorker getServerWorker() {
        if (null == serverWorker) {
            serverWorker = new ServerSyncWorker();
        }
        return serverWorker;
    }

    private static ShareFileSender getEventSync() {
        if (null == eventSync) {
            eventSync = new ShareFileSender();
        }
        return eventSync;
    }

    private static boolean isPaused(){
        if( paused == null){
            paused = new AtomicBoolean(false);
        }
        return paused.get() ;
    }
    
    public static void dispatchEventAndRemove(SyncTask event) {
        if (isPaused()) return ;
        int type = event.getType();

        switch (type) {
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 10:
                RemoteDataFetcher.getInstance().removeListener(event);
                break;

            case 6:
                getEventSync().removeListener(event);
                break;
            default:
                break;
        }
    }

    public static void requestCompanyList() {
        // Only removes a pending company poll; nothing new is queued.
        getServerWorker().removeMessages(1);
    }

    public static void cancelPublicSync(String publicId) {
        RemoteDataFetcher.getInstance().setOpenGroupId(publicId);
    }

    /**
     * Creates and starts the server worker if none exists yet.
     */
    public static void setWorkerPaused(boolean paused) {
        getServerWorker().setPaused(paused);
    }
}
