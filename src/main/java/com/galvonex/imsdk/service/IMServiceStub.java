/*
 * Binder implementation that runs in the service process and handles process calls from clients. A
 * Bundle carrying request_byte is a network request: if is_sync is set it is queued to
 * RequestWorker and executed blocking, one at a time; otherwise it runs through
 * NetworkManager.performRx. Any other Bundle is treated as a batch of commands. Network results
 * are serialized and handed to ResponseSender, which calls each client's TaskWrapper.sendBytes in
 * FIFO order. The remaining methods forward straight to WebSocketManager, PushAlarmScheduler and
 * EnvironmentHolder.
 */
package com.galvonex.imsdk.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.group.impl.QuerySenderImpl;
import app.push.connection.PushAlarmScheduler;
import app.push.connection.WebSocketManager;
import app.environment.EnvironmentHolder;
import app.util3.IoUtils;
import io.reactivex.functions.Consumer;
import imsdk.ipc.TaskWrapper;
import app.im.core.PushListener;
import imsdk.ipc.PushService;
import imsdk.ipc.RemoteService;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class IMServiceStub extends RemoteService.Stub {

    private RequestWorker requester;
    private ResponseSender responder;

    public IMServiceStub() {
        // Both worker threads start here and loop for the life of the process; responder comes
        // first because every result from requester is delivered through it.
        responder = new ResponseSender();
        responder.start();

        requester = new RequestWorker();
        requester.start();
    }

    private void sendRequest(final TaskWrapper callback, Request<String> request) {
        // Results are observed on the io scheduler; success and failure both end in
        // enqueueResponse, with a failure wrapped as an error Response carrying a
        // NetworkException, so the callback gets bytes in either case.
        NetworkManager.getInstance().performRx(request).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> response) throws Exception {
                byte[] bytes;
                bytes = IoUtils.serialize(response);
                enqueueResponse(callback, bytes);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                enqueueResponse(callback, IoUtils.serialize(Response.error(new NetworkException(throwable.getMessage()))));
            }
        });
    }

    private void enqueueResponse(TaskWrapper callback, byte[] bytes) {
        PendingRequest res = new PendingRequest(callback, bytes);
        if (responder != null) {
            responder.enqueue(res);
        }
    }

    /**
     * 处理批量命令任务
     *
     * @param extras Bundle
     */
    private void handleCommands(Bundle extras) {
        // Expects a serialized HashMap<String, String> under "commands"; no response is sent back
        // to the callback for command tasks.
        HashMap<String, String> map = (HashMap<String, String>) extras.getSerializable("commands");

        new QuerySenderImpl().sendQueries(map);
    }

    /**
     * 处理网络请求任务
     *
     * @param callback TaskWrapper
     * @param extras   Bundle
     * @param bytes    byte[]
     */
    private void handleRequest(TaskWrapper callback, Bundle extras, byte[] bytes) {
        // A missing "is_sync" key reads as false, so such requests take the asynchronous path.
        boolean isSync = extras.getBoolean("is_sync");

        if (isSync) {
            // The sync path passes the whole Bundle; RequestWorker reads request_byte again
            // itself, so the bytes argument is only used on the async path.
            requester.enqueue(new PendingRequest(callback, extras));
        } else {
            Request<String> request = (Request<String>) IoUtils.deserialize(bytes);
            sendRequest(callback, request);
        }
    }

    /**
     * 维护的结果发送thread
     */
    private class ResponseSender extends Thread {
        /**
         * An unbounded FIFO queue, so results reach clients in the order they were enqueued.
         */
        private LinkedBlockingQueue<PendingRequest> queue = new LinkedBlockingQueue<>();

        public void enqueue(PendingRequest request) {
            queue.offer(request);
        }

        public void clear() {
            queue.clear();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    PendingRequest res = queue.take();

                    if (res == null) {
                        continue;
                    }

                    byte[] bytes = res.getBytes();
                    TaskWrapper callback = res.getCallback();

                    if (bytes == null || callback == null) {
                        continue;
                    }

                    // A RemoteException here, for example when the client process is gone, is
                    // logged and that result is dropped.
                    callback.sendBytes(bytes);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // Deliveries are spaced by at least 30 ms, so at most about 33 results go out
                    // per second.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    //nothing to do
                }
            }
        }
    }

    /**
     * 维护的请求任务thread
     */
    private class RequestWorker extends Thread {

        private LinkedBlockingQueue<PendingRequest> queue = new LinkedBlockingQueue<>();

        public void enqueue(PendingRequest request) {
            queue.offer(request);
        }

        public void clear() {
            queue.clear();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    PendingRequest request = queue.take();

                    if (request == null) {
                        continue;
                    }

                    TaskWrapper callback = request.getCallback();
                    Bundle extras = request.getBundle();

                    if (callback == null || extras == null) {
                        continue;
                    }

                    // performRequest blocks this thread, so sync requests run one at a time with
                    // at least a 1000 ms pause between them; on any exception the request is
                    // dropped and no response is sent.
                    Request<String> req = (Request<String>) IoUtils.deserialize(extras.getByteArray("request_byte"));
                    Response<String> response = NetworkManager.getInstance().performRequest(req);
                    byte[] bytes = IoUtils.serialize(response);
                    enqueueResponse(callback, bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //nothing to do
                }
            }
        }
    }

    @Override
    public void cancelAll() throws RemoteException {
        // Clears only results and sync requests that are still waiting; async requests already
        // subscribed keep running and still enqueue their results.
        responder.clear();
        requester.clear();
    }

    @Override
    public void setForegroundMode(boolean isForeground) {
        if (isForeground) {
            PushAlarmScheduler.onLogout();
        } else {
            PushAlarmScheduler.setConnectUnable(true);
        }
    }

    @Override
    public void setLogEnabled(boolean isEnabled) {
        WebSocketManager.getInstance().setLogEnabled(isEnabled);
    }

    @Override
    public void removeListener(PushListener listener) {
        WebSocketManager.getInstance().removeListener(listener);
    }

    @Override
    public void setPushService(PushService config) {
        WebSocketManager.getInstance().setPushService(config);
    }

    @Override
    public void addListener(PushListener listener) {
        WebSocketManager.getInstance().addListener(listener);
    }

    @Override
    public void updateConfig(String id, String identify, String token, boolean online) throws RemoteException {
        // The token goes to setUserAgent and identify to setAppKey; only when online is true is
        // the id also used as the open token and onLogin called.
        EnvironmentHolder.getInstance().setDeviceId(id);
        EnvironmentHolder.getInstance().setUserAgent(token);
        EnvironmentHolder.getInstance().setAppKey(identify);
        if(online){
            WebSocketManager.getInstance().setOpenToken(id);
            PushAlarmScheduler.onLogin();
        }
    }

    @Override
    public void process(TaskWrapper callback, Bundle extras) throws RemoteException {
        // A null callback or Bundle is ignored without any reply.
        if (callback == null || extras == null) {
            return;
        }

        // The presence of request_byte alone decides between a network request and a command
        // batch.
        byte[] bytes = extras.getByteArray("request_byte");

        // 网络请求任务
        if (bytes != null) {
            handleRequest(callback, extras, bytes);
            return;
        }

        // 批量命令任务
        handleCommands(extras);
    }
}
