/*
 * Implementation backed by the WebSocketManager singleton and PushAlarmScheduler. connect, start,
 * cancelAll, setPushService and the network and foreground-state hooks do nothing here. The work
 * happens in setConnectConfig, which records the config, hands its path to WebSocketManager,
 * builds serverUrl and calls PushAlarmScheduler.onLogin.
 */
package app.connect.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callback.ConnectConfig;
import app.callback.ConnectionBase;
import app.group.GroupListSource;
import app.group.MessageSender;
import app.group.MessageSource;
import app.group.QuerySender;
import app.group.impl.GroupListAdapter;
import app.group.impl.MessageAdapter;
import app.group.impl.MessageSenderImpl;
import app.group.impl.QuerySenderImpl;
import app.push.connection.PushAlarmScheduler;
import app.push.connection.WebSocketManager;
import com.galvonex.imsdk.mars.service.AppInfoProvider;
import com.galvonex.imsdk.service.ConnectionStateListener;
import app.im.core.PushListener;
import app.im.core.PushService;

public class DefaultConnection extends ConnectionBase {
    @Override
    public MessageSource getSender() {
        // Created on the first call and reused after that; the adapter receives this connection.
        if (senderTask == null) {
            senderTask = new MessageAdapter(this);
        }
        return senderTask;
    }

    @Override
    public void setCallback(PushService service) {
        // Hands the callback to WebSocketManager; nothing is kept on this object.
        WebSocketManager.getInstance().setPushService(service);
    }

    @Override
    public void connect(ConnectConfig config) {

    }

    @Override
    public void setForeground(boolean opened) {
        // true calls PushAlarmScheduler.onLogout and false calls setConnectUnable(true); no other
        // state changes.
        if (opened) {
            PushAlarmScheduler.onLogout();
        } else {
            PushAlarmScheduler.setConnectUnable(true);
        }
    }

    @Override
    public void setForegroundState(boolean foreground) {

    }

    @Override
    public void setLongLinkEnabled(boolean enabled) {
        // The flag is kept on the base class and also forwarded to WebSocketManager as its log
        // switch.
        longLinkEnabled = enabled;
        WebSocketManager.getInstance().setLogEnabled(longLinkEnabled);
    }

    @Override
    public void setNetworkChanged(boolean available) {

    }

    @Override
    public QuerySender getStore() {
        if (store == null) {
            store = new QuerySenderImpl();
        }
        return store;
    }

    @Override
    public GroupListSource getSettings() {
        if (sender == null) {
            sender = new GroupListAdapter(this);
        }
        return sender;
    }

    @Override
    public void addListener(PushListener listener) {
        WebSocketManager.getInstance().addListener(listener);
    }

    @Override
    public void cancelAll() {

    }

    @Override
    public void init(Context context) {
        WebSocketManager.getInstance().setContext(context);
    }

    @Override
    public void setPushService(ConnectionStateListener listener) {

    }

    @Override
    public MessageSender getTaskFactory() {
        if (taskFactory == null) {
            taskFactory = new MessageSenderImpl(this);
        }
        return taskFactory;
    }

    @Override
    public void setConnectConfig(@NonNull ConnectConfig config) {
        this.config = config;
        // The config's path, not its host, is given to WebSocketManager as the open token.
        WebSocketManager.getInstance().setOpenToken(config.getPath());
        serverUrl = config.isSecure() ? "https://" : "http://";
        serverUrl = serverUrl + config.getHost() + "/";
        // Runs after config and serverUrl are set, each time a config is stored.
        PushAlarmScheduler.onLogin();
    }

    @Override
    public void start(Context context, AppInfoProvider appInfoProvider) {

    }
}
