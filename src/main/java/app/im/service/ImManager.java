package app.im.service;

import android.content.Context;
import android.net.Uri;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.service.ConnectionStateListener;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.RemoteDataFetcher;

import java.util.List;

import app.callback.ConnectConfig;
import app.callback.ConnectionBase;
import app.callback.Listener;
import app.medal.MessagePage;
import app.chat.message.ResultCallback;
import app.push.connection.WebSocketManager;
import app.result.CursorResult;
import app.result.GroupMessageResult;
import app.result.PageResult;
import app.store.AppPrefs;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.networksdk.network.Response;

/**
 * The app's one entry to the IM connection: starts and stops it, registers the pushed-command
 * handlers, fetches groups and messages and sends messages through the chosen transport.
 */
public class ImManager implements ConnectionStateListener {

    /** Set by the debug screen (FindBugsActivity). */
    public static volatile boolean skipUnreadSync = false;

    private static volatile ImManager instance;

    private GroupSyncHelper groupSyncHelper;
    private final CmdReceiver cmdReceiver = new CmdReceiver();
    private volatile boolean imEnabled = true;
    private volatile boolean reconnectEnabled = true;
    private volatile DisconnectListener disconnectListener;
    private Context context;

    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    private ImManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ConnectionBase connection = ConnectionBase.getInstance();
        connection.init(this.context);
        connection.setPushService(this);
        connection.addListener(cmdReceiver);
        connection.start(this.context, new NetworkConfig());
    }

    @Override
    public void onConnectionState(int state) {
        // 0 connected, 1 disconnected (IMServiceProxy)
        DisconnectListener listener = disconnectListener;
        if (state == 1 && listener != null) {
            listener.onDisconnected();
        }
    }

    public boolean isConnected() {
        return ConnectionBase.getInstance().isConnected();
    }

    public void setDisconnectListener(DisconnectListener listener) {
        disconnectListener = listener;
    }

    public void setImEnabled(boolean enabled) {
        imEnabled = enabled;
    }

    /** Connects when IM is on, else closes the connection. */
    public void connectIm() {
        if (imEnabled) {
            startConnection();
        } else {
            pauseIm();
        }
    }

    public void startConnection() {
        if (!imEnabled) {
            return;
        }
        ConnectionBase connection = ConnectionBase.getInstance();
        ConnectConfig config = new ConnectConfig();
        // The IM requests go to the open endpoint, as the app's other xuntong requests do; the
        // push channel opens with the user's open token.
        Uri endpoint = Uri.parse(AppConfig.openEndpoint);
        config.setHost(endpoint.getEncodedAuthority());
        config.setSecure("https".equals(endpoint.getScheme()));
        config.setPath(AppPrefs.getInstance().getOpenToken());
        config.setListener(new NetworkConfig());
        connection.setConnectConfig(config);
        connection.setLongLinkEnabled(reconnectEnabled);
        connection.connect(config);
        if (!ConnectionBase.useMars && !ConnectionBase.useService) {
            WebSocketManager.getInstance().startConnect();
        }
    }

    public void pauseIm() {
        ConnectionBase.getInstance().cancelAll();
        if (!ConnectionBase.useMars && !ConnectionBase.useService) {
            WebSocketManager.getInstance().close();
        }
        cmdReceiver.cancelAll();
    }

    public void enableReconnect() {
        reconnectEnabled = true;
        ConnectionBase.getInstance().setLongLinkEnabled(true);
    }

    public void disableReconnect() {
        reconnectEnabled = false;
        ConnectionBase.getInstance().setLongLinkEnabled(false);
    }

    public void setAppInBackground(boolean background) {
        ConnectionBase.getInstance().setForegroundState(!background);
    }

    public void cancelPendingRequests() {
        ConnectionBase.getInstance().cancelAll();
    }

    public void cancelAllImRequests() {
        ConnectionBase.getInstance().cancelAll();
        cmdReceiver.cancelAll();
    }

    /**
     * Fetches the inner (isExt false) or external groups: all of them when lastUpdateTime is
     * null, else those changed since then; stores them and the new fetch time, and hands each
     * page (or its failure) to the type-10 sync tasks (RemoteDataFetcher) that wait for it. The
     * group list source asks for each further page itself and hands each page to the listener.
     */
    public void fetchGroups(final boolean isExt, final String lastUpdateTime) {
        final boolean first = lastUpdateTime == null;
        // Made on first use: its database helpers need the application context.
        synchronized (this) {
            if (groupSyncHelper == null) {
                groupSyncHelper = new GroupSyncHelper();
            }
        }
        Listener<PageResult<Group>> listener = new Listener<PageResult<Group>>() {
            @Override
            public void onEvent(PageResult<Group> page) {
                GroupListResponse response = MessageConverter.toGroupListResponse(first, page);
                if (response == null || !response.success) {
                    RemoteDataFetcher.getInstance().notifyListeners(10, response);
                    return;
                }
                groupSyncHelper.saveGroups(isExt, response.getGroups());
                if (first) {
                    groupSyncHelper.saveFetchTime(isExt, response.getUpdateTime(), response.getMore());
                } else {
                    groupSyncHelper.updateFetchTime(isExt, response.getUpdateTime());
                }
                RemoteDataFetcher.getInstance().notifyListeners(10, response);
            }
        };
        if (isExt) {
            if (first) {
                ConnectionBase.getInstance().getSettings().loadFullExtGroups("", listener);
            } else {
                ConnectionBase.getInstance().getSettings().loadIncExtGroups("", lastUpdateTime, listener);
            }
        } else {
            if (first) {
                ConnectionBase.getInstance().getSettings().loadFullInnerGroups("", listener);
            } else {
                ConnectionBase.getInstance().getSettings().loadIncInnerGroups("", lastUpdateTime, listener);
            }
        }
    }

    /** Deletes the given groups and their members from the local store. */
    public void removeGroups(List<String> groupIds) {
        new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null).deleteParticipantsAndGroups(groupIds);
    }

    /**
     * Loads a page of messages around msgId; groupFlag 1 a group, 2 a public account, 3 a
     * session; direction "old", "new" or "middle".
     */
    public void pullGroupMessages(String targetId, String sessionId, int groupFlag, String msgId, String direction,
                                  int count, final ResultCallback<Response<MessagePage>> callback) {
        int loadMode = groupFlag == 2 ? 3 : ("old".equals(direction) ? 1 : 2);
        ConnectionBase.getInstance().getSender().loadMessages(targetId, sessionId, loadMode, direction, msgId, count,
                new Listener<CursorResult<YunMessage>>() {
                    @Override
                    public void onEvent(CursorResult<YunMessage> result) {
                        callback.onResult(result == null ? null : MessageConverter.toMessageListResponse(result, false));
                    }
                });
    }

    /** Reports the messages from firstMsgId to lastMsgId of the group as read. */
    public void queryMessageStatus(String groupId, String firstMsgId, String lastMsgId, Listener<Boolean> listener) {
        ConnectionBase.getInstance().getSender().checkMessageExists(groupId, firstMsgId, lastMsgId, listener);
    }

    public void sendMessage(SendMessageItem item, final ResultCallback<GroupMessageResult> callback) {
        ConnectionBase.getInstance().getTaskFactory().sendMessage(MessageConverter.toYunMessage(item),
                new Listener<GroupMessageResult>() {
                    @Override
                    public void onEvent(GroupMessageResult result) {
                        callback.onResult(result);
                    }
                });
    }
}
