/*
 * Sends a request in the background to fill a supplied response, then reports success or failure
 * to a ResponseListener using the caller's taskId. The id returned by TaskManager.execute is kept
 * so that clearCache can cancel the task.
 */
package com.melvenix.android.ui.model;

import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import e.k.a.task.TaskManager;

/**
 * 数据缓存处理
 */
public class ResponseCacheHandler {
    private ResponseListener listener;
    private int firstTaskId = 0;
    private int secondTaskId = 0;

    public ResponseCacheHandler() {
    }

    /**
     * 清除缓存任务
     */
    public void clearCache() {
        // Only positive ids are cancelled, which skips the starting value of 0.
        if (firstTaskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(firstTaskId, true);
        }
        if (secondTaskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(secondTaskId, true);
        }
    }

    /**
     * @param request  请求
     * @param response 首次响应处理
     */
    public void loadWithCache(final BaseRequest request, BaseResponse2 response, final int taskId) {
        // A null request or a null response fails at once on the calling thread, and nothing is
        // scheduled.
        if (request == null || response == null) {
            if (null != listener) {
                listener.onFailure(taskId);
            }
        } else {
            final BaseResponse2 savedResponse = response;
            // The task is started with 0, so the callbacks report the captured taskId instead of
            // the callback param.
            firstTaskId = TaskManager.execute(0, new TaskManager.TaskCallback<Integer>() {
                @Override
                public void doInBackground(Integer param) throws AbsException {
                    // send writes its result into savedResponse, which onSuccess passes on
                    // unchanged.
                    HttpRemoter.send(request, savedResponse);
                }

                @Override
                public void onSuccess(Integer integer) {
                    if (listener != null) {
                        listener.onSuccess(savedResponse, taskId);
                    }
                }

                @Override
                public void onError(Integer integer, AbsException e) {
                    if (listener != null) {
                        listener.onFailure(taskId);
                    }
                }
            });
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onSuccess(BaseResponse2 response, Integer taskId);

        void onFailure(Integer taskId);
    }
}
