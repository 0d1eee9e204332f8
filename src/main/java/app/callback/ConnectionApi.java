/*
 * Contract for the connection layer. Callers set up the context and config, drive the connection
 * with the foreground, long-link and network calls, and get request helpers from the getters. Each
 * implementation decides which of these calls do work and which are empty.
 */
package app.callback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.mars.service.AppInfoProvider;
import com.galvonex.imsdk.service.ConnectionStateListener;

import app.im.core.PushListener;
import app.im.core.PushService;
import app.group.GroupListSource;
import app.group.MessageSender;
import app.group.MessageSource;
import app.group.QuerySender;

/**
 * 连接管理接口
 */
public interface ConnectionApi {
    /**
     * 设置连接状态回调
     */
    void setCallback(PushService service);

    /**
     * 开始连接
     */
    void connect(ConnectConfig config);

    /**
     * 设置IM的前后台
     */
    void setForeground(boolean opened);

    /**
     * 设置长链接是使能还是关闭的
     */
    void setLongLinkEnabled(boolean enabled);

    /**
     * 网络改变了
     */
    void setNetworkChanged(boolean available);

    /**
     * 获取Query请求发起者
     */
    QuerySender getStore();

    /**
     * 获取设置请求发起者
     */
    GroupListSource getSettings();

    /**
     * Registers the receiver of pushed commands; MarsConnection keeps only the latest one.
     */
    void addListener(PushListener listener);

    void cancelAll();

    /**
     * 用于初始化网络环境所需要的上下文等对象
     */
    void init(Context context);

    void setPushService(ConnectionStateListener listener);

    /**
     * 获取消息发送者
     */
    MessageSource getSender();

    /**
     * 获取一个自定义任务的构建者
     */
    MessageSender getTaskFactory();

    /**
     * Takes the settings object that implementations read the host, path and secure flag from.
     */
    void setConnectConfig(@NonNull ConnectConfig config);

    void start(Context context, AppInfoProvider appInfoProvider);
}
