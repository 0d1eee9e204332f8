/*
 * Runs HTTP requests for command 10 outside Mars and returns the results to the client in pieces
 * through RemoteMarsTask.onResponseBytes. A bundle with is_sync true is queued to RequestWorker,
 * which performs a blocking request. Otherwise the request is sent asynchronously through an Rx
 * chain observed on the io scheduler. Both paths serialize the Response and queue it to
 * ResponseSender, a single thread that delivers results one at a time. It cuts payloads over
 * 512000 bytes into headed slices. The constructor starts both threads, and their loops never
 * exit.
 */
package com.galvonex.imsdk.mars.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.mars.remote.RemoteMarsTask;
import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.LogManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.util3.IoUtils;

import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestHandler {

    private RequestWorker requestWorker;
    private ResponseSender responseSender = new ResponseSender();

    public RequestHandler() {
        responseSender.start();
        requestWorker = new RequestWorker();
        requestWorker.start();
    }

    /**
     * The error path wraps the throwable's message in NetworkException and returns it as a
     * serialized Response.error. The client therefore receives a failure through the same byte
     * channel as a success.
     */
    private void sendRequest(final RemoteMarsTask callback, Request<String> request) {
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {
                        byte[] byteDate = IoUtils.serialize(response);
                        enqueueResponse(callback, byteDate);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        enqueueResponse(callback, IoUtils.serialize(Response.error(new NetworkException(throwable.getMessage()))));
                    }
                });
    }

    private void enqueueResponse(RemoteMarsTask remote, byte[] data) {
        IpcMessage ipcMessage = new IpcMessage(remote, data);
        if (responseSender != null) {
            responseSender.enqueue(ipcMessage);
        }
    }

    private void dispatch(final RemoteMarsTask callback, Bundle bundle, byte[] cmd) {
        // A missing is_sync is read as false and takes the asynchronous path.
        boolean isSync = bundle.getBoolean("is_sync");
        if (isSync) {
            requestWorker.enqueue(new IpcMessage(callback, bundle));
        } else {
            // Only the asynchronous path uses the bytes already read in handleRequest. The sync
            // path reads them again on the worker thread.
            Request<String> request = (Request) IoUtils.deserialize(cmd);
            sendRequest(callback, request);
        }
    }

    private static byte[] intToBytes(int i) {
        // ByteBuffer writes big-endian, so 3 becomes 00 00 00 03.
        return ByteBuffer.allocate(4).putInt(i).array();
    }

    public void handleRequest(RemoteMarsTask remote, Bundle bundle) throws RemoteException {
        // Null inputs or null request bytes make this return without any response. A
        // RemoteException from toRequestBytes goes to the caller.
        if (remote == null || bundle == null) return;
        byte[] cmd = remote.toRequestBytes();
        if (cmd == null) return;
        dispatch(remote, bundle, cmd);
    }

    private class RequestWorker extends Thread {
        //同步请求cmd
        private LinkedBlockingQueue<IpcMessage> queue = new LinkedBlockingQueue<IpcMessage>();

        public RequestWorker() {

        }

        public void enqueue(IpcMessage ipcMessage) {
            queue.offer(ipcMessage);
        }

        @Override
        public void run() {
            IpcMessage ipcMessage;
            RemoteMarsTask remote;
            while (true) {
                try {
                    // Messages without both a remote and a bundle are dropped here, and the thread
                    // waits for the next one.
                    while (true) {
                        ipcMessage = queue.take();
                        if (ipcMessage == null)
                            continue;

                        remote = ipcMessage.getRemote();
                        Bundle bundle = ipcMessage.getBundle();
                        if (remote != null && bundle != null)
                            break;
                    }

                    try {
                        //request序列化接收
                        Request<String> request = (Request) IoUtils.deserialize(remote.toRequestBytes());
                        //同步获取response
                        Response<String> response = NetworkManager.getInstance().performRequest(request);
                        //传递response
                        enqueueResponse(remote, IoUtils.serialize(response));
                    } catch (Exception exception) {
                        // When deserializing or the request throws, nothing is queued, so the
                        // client receives no response for that message.
                        exception.printStackTrace();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Each message, or an interrupted wait, is followed by a one-second pause, so
                    // sync requests are handled at most about once a second.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private class ResponseSender extends Thread {
        private LinkedBlockingQueue<IpcMessage> queue = new LinkedBlockingQueue<IpcMessage>();

        public ResponseSender() {

        }

        public void enqueue(IpcMessage ipcMessage) {
            queue.offer(ipcMessage);
        }

        @Override
        public void run() {
            IpcMessage ipcMessage;
            RemoteMarsTask remote;
            byte[] data;
            while (true) {
                try {
                    // Messages without both data and a remote are dropped here. Only messages
                    // built with the byte array constructor pass this check.
                    while (true) {
                        ipcMessage = queue.take();
                        if (ipcMessage == null)
                            continue;

                        data = ipcMessage.getData();
                        remote = ipcMessage.getRemote();
                        if (data != null && remote != null) {
                            break;
                        }
                    }


                    // Exactly 512000 bytes or fewer go out in one call without a header.
                    if (data.length > 512000) {
                        // This is a ceiling division. For example, 1200000 bytes gives 2 full
                        // slices plus a remainder of 176000, so 3 slices.
                        int numSlices = data.length / 512000
                                + (data.length % 512000 == 0 ? 0 : 1);

                        for (int idx = 0; idx < numSlices; ++idx) {
                            // Every slice buffer is 512100 bytes, with a 100-byte header. Header
                            // bytes after 21 stay zero, and a short last slice is zero-padded, so
                            // only the total length in bytes 18 to 21 shows where the real data
                            // ends.
                            int bufLen = 100 + 512000;
                            byte[] sliceBuf = new byte[bufLen];
                            int startIdx = idx * 512000;
                            byte[] sliceBytes = Arrays.copyOfRange(data, startIdx,
                                    Math.min(startIdx + 512000, data.length));
                            // The payload starts at offset 100. In the example, slice 2 copies
                            // bytes 1024000 to 1199999.
                            System.arraycopy(sliceBytes, 0, sliceBuf, 100, sliceBytes.length);

                            // -1标识
                            for (int i = 0; i < 10; ++i) {
                                sliceBuf[i] = -1;
                            }
                            // 然后用4个字节记录数量
                            byte[] numSlicesBytes = intToBytes(numSlices);
                            sliceBuf[10] = numSlicesBytes[0];
                            sliceBuf[11] = numSlicesBytes[1];
                            sliceBuf[12] = numSlicesBytes[2];
                            sliceBuf[13] = numSlicesBytes[3];
                            // 再接下来四个字节标识当前是第几个分片包
                            byte[] sliceIdxBytes = intToBytes(idx);
                            sliceBuf[14] = sliceIdxBytes[0];
                            sliceBuf[15] = sliceIdxBytes[1];
                            sliceBuf[16] = sliceIdxBytes[2];
                            sliceBuf[17] = sliceIdxBytes[3];
                            // 然后再四个字节记录总包的大小
                            byte[] buf2RespLenBytes = intToBytes(data.length);
                            sliceBuf[18] = buf2RespLenBytes[0];
                            sliceBuf[19] = buf2RespLenBytes[1];
                            sliceBuf[20] = buf2RespLenBytes[2];
                            sliceBuf[21] = buf2RespLenBytes[3];

                            LogManager.getInstance().log("[分片ipc] HttpRequestManager::buf2resp"
                                    + ", numSlices=" + numSlices
                                    + ", sliceIndex=" + idx
                                    + ", totalBytes=" + data.length, new LogInfo(), 100);

                            try {
                                //将分片传回
                                remote.onResponseBytes(sliceBuf);
                            } catch (RemoteException e) {
                                LogManager.getInstance().log("[分片ipc] HttpRequestManager::buf2resp"
                                        + ", 分片ipc遭遇RemoteException中断", new LogInfo(), 100);
                                e.printStackTrace();
                                // After a binder failure the remaining slices of this payload are
                                // abandoned, and the thread moves on to the next message.
                                break;
                            }
                        }
                    } else {
                        try {
                            //不需要分片时直接传回
                            remote.onResponseBytes(data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // A 30 ms pause follows each delivered message.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only one of bundle and data is set, depending on the constructor. RequestWorker uses
     * messages that have a bundle, and ResponseSender uses messages that have data.
     */
    public class IpcMessage {
        private Bundle bundle;
        private RemoteMarsTask remote;
        private byte[] data;


        public IpcMessage(RemoteMarsTask remote, Bundle bundle) {
            this.remote = remote;
            this.bundle = bundle;
        }

        public IpcMessage(RemoteMarsTask remote, byte[] data) {
            this.remote = remote;
            this.data = data;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public byte[] getData() {
            return data;
        }

        public RemoteMarsTask getRemote() {
            return remote;
        }
    }
}
