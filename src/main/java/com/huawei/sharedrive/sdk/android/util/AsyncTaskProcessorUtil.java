/*
 * Starts a server-side async task, polls its state, and turns a reported state into a handler
 * message. initAsyncTaskRequest submits the request through AsyncTaskClient and stores the
 * returned task, the authorization and a new Timer on the AsyncTaskHandler. It then schedules a
 * TimerTask that fetches the state and posts it with what 1000. jugeStateType maps a state's
 * status string to a message: 1001 while running, 1002 when not found, and 1003 carrying a
 * ClientException for each failure. The handler keeps the Timer and TimerTask, so code holding the
 * handler can reach the running poll.
 */
package com.huawei.sharedrive.sdk.android.util;

import android.os.Message;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskRequest;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskResponse;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskStateResponse;
import com.huawei.sharedrive.sdk.android.service.AsyncTaskClient;
import com.huawei.sharedrive.sdk.android.service.handler.AsyncTaskHandler;

import java.util.Timer;
import java.util.TimerTask;

public final class AsyncTaskProcessorUtil {

    /**
     * 处理异步复制移动的状态
     */
    public static void jugeStateType(AsyncTaskStateResponse asyncTaskState, AsyncTaskHandler handler) {
        // Each branch takes a pooled Message from Message.obtain. A null state, or a status
        // matching none of the listed strings, sends nothing.
        Message message ;
        if (asyncTaskState != null) {
            String status = asyncTaskState.getStatus();
            if (status.equals("NotFound")) {
                message = Message.obtain();
                message.what = 1002;
                message.obj = "Can't find the async task that executing";
                handler.sendMessage(message);
            } else if (status.equals("Doing")) {
                message = Message.obtain();
                message.what = 1001;
                message.obj = "async task executing";
                handler.sendMessage(message);
            } else if (status.equals("NoSuchSource")) {
                message = Message.obtain();
                // Failure states share what 1003 and differ only in the ClientException, whose
                // first argument is an HTTP-style code: 404 for a missing source or destination,
                // 409 for the conflicts, 403 for Forbidden and 500 for SystemException.
                message.what = 1003;
                message.obj = new ClientException(404, status, "source is not exist");
                handler.sendMessage(message);
            } else if (status.equals("NoSuchDest")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(404, status, "target folder is not exist");
                handler.sendMessage(message);
            } else if (status.equals("SubFolderConflict")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(409, status, "target is the sub folder of source");
                handler.sendMessage(message);
            } else if (status.equals("RepeatNameConflict")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(409, status, "repeat name conflict");
                handler.sendMessage(message);
            } else if (status.equals("SameNodeConflict")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(409, status, "same node conflict");
                handler.sendMessage(message);
            } else if (status.equals("AsyncNodesConflict")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(409, status, "node is conflict");
                handler.sendMessage(message);
            } else if (status.equals("Forbidden")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(403, status, "user has no permission with the resource");
                handler.sendMessage(message);
            } else if (status.equals("SystemException")) {
                message = Message.obtain();
                message.what = 1003;
                message.obj = new ClientException(500, status, "system exception");
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 初始化异步到请求及参数设置
     */
    public static void initAsyncTaskRequest(final String authorization, AsyncTaskRequest request, final AsyncTaskHandler handler) throws ClientException {
        // The task is added synchronously before any polling starts. A ClientException from
        // addAsyncTask reaches the caller, and then no timer is created.
        final AsyncTaskResponse asyncTask = AsyncTaskClient.getInstance().addAsyncTask(authorization, request);
        // The task and authorization are stored on the handler before scheduling, so they are in
        // place when the first poll message arrives.
        handler.setAsyncTask(asyncTask);
        handler.setAuthorization(authorization);
        //定时查询异步任务的状态
        handler.setTimer(new Timer());
        //定义timertask
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's background thread. Each tick queries the state afresh
                    // and hands the raw AsyncTaskStateResponse to the handler with what 1000,
                    // leaving its interpretation to the handler.
                    AsyncTaskStateResponse asyncTaskState = AsyncTaskClient.getInstance().watchAsyncTaskState(authorization, asyncTask);
                    Message message;
                    message = Message.obtain();
                    message.obj = asyncTaskState;
                    message.what = 1000;
                    handler.sendMessage(message);

                } catch (ClientException e) {
                    // A failed query is only printed; the timer keeps running and the next tick
                    // queries again.
                    e.printStackTrace();
                }
            }
        };
        handler.setTimerTask(timerTask);
        //使用handler的timer来调用
        handler.getTimer().schedule(timerTask, 1000, 5000);
    }
}
