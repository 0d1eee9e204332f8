/*
 * Forwards calls to the static IMServiceProxy.instance and checks it for null each time, so while
 * that instance is null the calls do nothing. connect, start, setNetworkChanged and
 * setForegroundState are empty. setConnectConfig is where the config is stored and passed to the
 * proxy.
 */
package app.connect.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.mars.service.AppInfoProvider;
import com.galvonex.imsdk.service.ConnectionStateListener;
import com.galvonex.imsdk.service.IMServiceProxy;

import app.callback.ConnectConfig;
import app.callback.ConnectionBase;
import app.group.GroupListSource;
import app.group.MessageSender;
import app.group.MessageSource;
import app.group.QuerySender;
import app.im.api.impl.GroupListApi;
import app.im.api.impl.MsgApi;
import app.im.api.impl.SendApi;
import app.im.api.impl.CommandTask;
import app.im.core.PushListener;
import app.im.core.PushService;

public class ServiceConnection2 extends ConnectionBase {

    @Override
    public MessageSource getSender() {
        if (senderTask == null) {
            senderTask = new MsgApi(this);
        }
        return senderTask;
    }

    @Override
    public void setCallback(PushService callback) {
        if (IMServiceProxy.instance != null) {
            // When setConfig reports failure, the callback is written straight into the proxy's
            // config field instead, so it is kept either way.
            boolean success = IMServiceProxy.instance.setConfig(callback);
            if (!success) {
                IMServiceProxy.instance.config = callback;
            }
        }
    }

    @Override
    public void setForegroundState(boolean foreground) {

    }

    @Override
    public void connect(ConnectConfig config) {

    }

    @Override
    public void setForeground(boolean opened) {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setForeground(opened);
        }
    }

    @Override
    public void setLongLinkEnabled(boolean enabled) {
        // The flag is stored even when the proxy is null.
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.setEnabled(enabled);
        }
        longLinkEnabled = enabled;
    }

    @Override
    public void setNetworkChanged(boolean available) {

    }

    @Override
    public QuerySender getStore() {
        if (store == null) {
            // Lazily created like the other getters; CommandTask takes no connection reference.
            store = new CommandTask();
        }
        return store;
    }

    @Override
    public GroupListSource getSettings() {
        if (sender == null) {
            sender = new GroupListApi(this);
        }
        return sender;
    }

    @Override
    public void addListener(PushListener listener) {

        if (IMServiceProxy.instance != null) {
            // If addListener returns false, the listener is appended to the proxy's listeners list
            // directly.
            boolean success = IMServiceProxy.instance.addListener(listener);
            if (!success) {
                IMServiceProxy.instance.listeners.add(listener);
            }
        }
    }

    @Override
    public void cancelAll() {
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.cancelAll();
        }
    }

    @Override
    public void init(Context context) {
        // Hands the context to IMServiceProxy's static init; the other methods depend on its
        // instance field.
        IMServiceProxy.init(context);
    }

    @Override
    public void setPushService(ConnectionStateListener listener) {
        if (IMServiceProxy.instance != null) {
            // The connection-state listener goes to the proxy's setListener.
            IMServiceProxy.instance.setListener(listener);
        }
    }

    @Override
    public MessageSender getTaskFactory() {
        if (taskFactory == null) {
            taskFactory = new SendApi(this);
        }
        return taskFactory;
    }

    @Override
    public void setConnectConfig(@NonNull ConnectConfig config) {
        // The config and serverUrl are stored even when there is no proxy. The proxy receives the
        // path, session key, name and a fixed true.
        this.config = config;
        if (IMServiceProxy.instance != null) {
            IMServiceProxy.instance.updateConfig(config.getPath(), config.getSessionKey(), config.getName(), true);
        }
        serverUrl = config.isSecure() ? "https://" : "http://";
        serverUrl += config.getHost() + "/";
    }

    @Override
    public void start(Context context, AppInfoProvider appInfoProvider) {

    }
}
