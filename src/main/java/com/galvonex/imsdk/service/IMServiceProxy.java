/*
 * Client-side singleton that carries IM calls to IMServiceNative over a bound connection. init
 * creates the instance, and the instance starts a DispatchThread. enqueue puts tasks on a priority
 * queue, and that thread takes them one at a time and passes each to remote.process. While remote
 * is null, every entry point starts and binds the service instead of calling through.
 * onServiceConnected then replays the listeners, the session config and any deferred updateConfig.
 * remote is written by the ServiceConnection callbacks and read by the dispatcher thread, so calls
 * made before binding completes either wait in the queue or are dropped.
 */
package com.galvonex.imsdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import app.task.PriorityTask;
import app.util3.IoUtils;
import app.im.core.PushListener;
import imsdk.ipc.PushService;
import imsdk.ipc.RemoteService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * IM处理服务代理类
 * 1.代理RemoteService调用Stub对应方法
 */

public class IMServiceProxy implements ServiceConnection {

    /**
     * Null until onServiceConnected succeeds, and null again after a disconnect or a failed setup;
     * a null value is what makes each method start and bind the service.
     */
    private RemoteService remote;
    public static Context appContext;
    /**
     * Set once by init; it is also the ServiceConnection passed to bindService and the object
     * DispatchThread polls.
     */
    public static IMServiceProxy instance;
    private ConnectionStateListener listener;
    /**
     * 服务连接后设置给远程服务的会话配置
     */
    public PushService config;
    /**
     * 服务连接前设置的全局配置，连接后再设置给远程服务
     */
    private boolean hasPendingConfig;
    /**
     * The latest updateConfig arguments given while unbound; each call overwrites them, so only
     * the last one is replayed on connection.
     */
    private String pendingId;
    private String pendingIdentify;
    private String pendingToken;
    private boolean pendingOnline;

    /**
     * 待分发并且等待得到结果的请求
     */
    private PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();
    /**
     * 存储配置的监听集合
     */
    public Set<PushListener> listeners = new HashSet<>();
    /**
     * 工作线程，不断从工作队列中取出待分发的任务
     */
    private DispatchThread dispatcher = new DispatchThread();

    //不允许外部创建
    private IMServiceProxy() {
        // The thread starts before init assigns instance, which is why DispatchThread checks
        // instance for null.
        dispatcher.start();
    }

    /**
     * 初始化{@code IMServiceProxy}
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Repeated init calls are ignored, so the first context wins and only one dispatcher
        // thread ever exists.
        if (instance != null) {
            return;
        }
        appContext = context.getApplicationContext();
        instance = new IMServiceProxy();
    }

    /**
     * 添加IM请求到队列
     *
     * @param task IM处理任务
     */
    public static void enqueue(PriorityTask task) {
        // Requires init to have been called; otherwise instance is null and this line throws.
        if (instance.queue == null) {
            return;
        }
        // The queue is unbounded, so offer never blocks; PriorityBlockingQueue has no comparator
        // here, so PriorityTask elements are ordered by their own comparison.
        instance.queue.offer(task);
    }

    /**
     * 分发取出队列中存储的IM请求
     */
    private void dispatchNext() {
        PriorityTask task;
        try {
            // Blocks until a task exists; on interrupt this pass ends and the run loop calls
            // again.
            task = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        if (task == null) {
            return;
        }

        /*
         * 代理远程服务处理，如果服务已经绑定则使用代理处理，否则先绑定
         */
        if (remote == null) {
            // With no connection the task is not lost: binding starts and the task goes back on
            // the queue, so with the 30 ms loop pause it is retried roughly 33 times a second
            // until onServiceConnected sets remote.
            Intent intent = new Intent(appContext, IMServiceNative.class);
            appContext.startService(intent);
            boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
            if (!isBinded) {
                Log.e("IMServiceProxy", "remote service bind failed");
            }
            queue.offer(task);
        } else {
            try {
                // Returns once the service has queued or started the work; the result reaches the
                // task later through its TaskWrapper callback.
                remote.process(task, task.getExtras());
            } catch (RemoteException e) {
                Log.e("IMServiceProxy", "RemoteException");
                e.printStackTrace();
                try {
                    // A failed IPC call is not retried; the caller instead receives a serialized
                    // error Response through onResponse, so it does not wait forever.
                    byte[] bytes = IoUtils.serialize(Response.error(new ServerException(111, "RemoteException")));
                    task.onResponse(bytes);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 取消所有IM请求
     */
    public void cancelAll() {
        // Only work still queued is dropped, locally and then in the service; requests already
        // running are not stopped.
        if (queue != null) {
            queue.clear();
        }

        try {
            if (remote == null) {
                return;
            }
            remote.cancelAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新全局配置
     *
     * @param id       标识
     * @param identify 区分标记
     * @param token    token
     * @param online   {@code true:} 同时执行上线
     */
    public void updateConfig(String id, String identify, String token,boolean online){

        try {
            // Unbound: the arguments are kept with hasPendingConfig set and binding is started, so
            // onServiceConnected can apply them exactly once.
            if (remote == null) {
                pendingId = id;
                pendingIdentify = identify;
                pendingToken = token;
                pendingOnline = online;
                hasPendingConfig = true;
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!isBinded) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remote.updateConfig(id,identify,token,online);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置前后台
     *
     * @param isForeground 是否在前台{@code true:}
     *                     是否在后台{@code false:}
     */
    public void setForeground(boolean isForeground) {
        try {
            if (remote == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!isBinded) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remote.setForegroundMode(isForeground);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加IM监听接口{@code PushListener}
     *
     * @param listener PushListener
     * @return true 表示成功，false表示失败（远程服务可能没有启动（或正在启动），请稍后重试）
     */
    public boolean addListener(PushListener listener) {
        try {
            // Unbound: binding is started and false is returned without keeping the listener, so
            // the caller must call again after connection.
            if (remote == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!isBinded) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
                return false;
            }
            remote.addListener(listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置会话配置{@code PushService}
     *
     * @param config PushService
     * @return true 表示成功，false表示失败（远程服务可能没有启动（或正在启动），请稍后重试）
     */
    public boolean setConfig(PushService config) {
        try {
            // Unbound: returns false without storing the given config; onServiceConnected pushes
            // the public config field, not this argument.
            if (remote == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!isBinded) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
                return false;
            }
            remote.setPushService(config);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置日志开关状态
     *
     * @param isEnabled 日志是否启用{@code true:}启用，{@code false}禁用
     */
    public void setEnabled(boolean isEnabled) {
        try {
            if (remote == null) {
                Intent intent = new Intent(appContext, IMServiceNative.class);
                appContext.startService(intent);
                boolean isBinded = appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE);
                if (!isBinded) {
                    Log.e("IMServiceProxy", "remote service bind failed");
                }
            } else {
                remote.setLogEnabled(isEnabled);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置连接状态监听接口{@code ConnectionStateListener}
     *
     * @param listener ConnectionStateListener
     */
    public void setListener(ConnectionStateListener listener) {
        // Receives 0 after a successful connection and 1 on disconnection.
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // Order on connect: listeners are re-registered, state 0 is reported, the session
            // config is set, then the pending config is applied and cleared. Any exception resets
            // remote so the next call binds again.
            remote = RemoteService.Stub.asInterface(service);
            if (listeners != null) {
                Iterator<PushListener> iter = listeners.iterator();
                while (iter.hasNext()) {
                    remote.addListener(iter.next());
                }
            }
            if (listener != null) {
                listener.onConnectionState(0);
            }
            remote.setPushService(config);
            if (hasPendingConfig) {
                remote.updateConfig(pendingId, pendingIdentify, pendingToken, pendingOnline);
                hasPendingConfig = false;
            }
        } catch (Exception e) {
            remote = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Each removeListener has its own catch, so one failing call on the lost binder does not
        // stop the rest; remote is cleared afterwards in every case.
        try {
            if (listeners != null) {
                Iterator<PushListener> iter = listeners.iterator();
                while (iter.hasNext()) {
                    try {
                        remote.removeListener(iter.next());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (listener != null) {
                listener.onConnectionState(1);
            }
            if (remote != null) {
                remote.setPushService(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        remote = null;
    }

    /**
     * Runs for the life of the process; the 30 ms sleep paces the loop, which matters most while
     * tasks are re-queued waiting for a binding.
     */
    private static class DispatchThread extends Thread {

        @Override
        public void run() {
            while (true) {
                if (instance != null) {
                    instance.dispatchNext();
                }

                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    //nothing to do
                }
            }
        }
    }

}
