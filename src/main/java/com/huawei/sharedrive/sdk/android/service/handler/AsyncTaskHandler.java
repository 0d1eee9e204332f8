/*
 * Polls an asynchronous server task on the Android message loop and turns the outcome into
 * callbacks. A HANDLER_CODE_WTS message carries a polled AsyncTaskStateResponse, which is passed
 * along with this handler to AsyncTaskProcessorUtil.jugeStateType. The three result codes drive
 * the abstract onExecuting, onSuccess and onFailure methods, and each is followed by the optional
 * interceptor. The Timer, timer task and authorization are kept here as shared state for the
 * polling code, and a success or error result cancels the timer so that polling ends.
 */
package com.huawei.sharedrive.sdk.android.service.handler;

import android.os.Handler;
import android.os.Message;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskResponse;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskStateResponse;
import com.huawei.sharedrive.sdk.android.util.AsyncTaskProcessorUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：异步 任务轮询 Handler 基类
 */
public abstract class AsyncTaskHandler extends Handler
{

    /**
     * 异步轮询请求消息码
     */
    public final static int HANDLER_CODE_WTS = 1000;

    /**
     * 异步轮询结果：任务执行中
     */
    public final static int HANDLER_CODE_WTS_EXECUTING = 1001;

    /**
     * 异步轮询结果：任务执行成功
     */
    public final static int HANDLER_CODE_WTS_SUCCESS = 1002;

    /**
     * 异步轮询结果： 任务执行失败
     */
    public final static int HANDLER_CODE_WTS_ERROR = 1003;

    /**
     * 简单的拦截器
     */
    private AsyncTaskResponseInterceptor interceptor = null;

    /**
     * 异步任务Task信息
     */
    private AsyncTaskResponse asyncTask;

    /**
     * 轮询授权
     */
    private String authorization;

    /**
     * 任务
     */
    private TimerTask timerTask = null;

    /**
     * 定时器
     */
    private Timer timer = new Timer();

    /**
     * 异步轮询执行中
     */
    public abstract void onExecuting();

    /**
     * 异步轮询执行成功回调
     */
    public abstract void onSuccess();

    /**
     * 异步轮询执行失败回调
     * 
     * @param clientException 异常
     */
    public abstract void onFailure(ClientException clientException);

    /**
     * 获取 asyncTask
     * 
     * @return asyncTask
     */
    public AsyncTaskResponse getAsyncTask()
    {
        return asyncTask;
    }

    /**
     * 获取 authorization
     * 
     * @return authorization
     */
    public String getAuthorization()
    {
        return authorization;
    }

    public AsyncTaskResponseInterceptor getInterceptor()
    {
        return interceptor;
    }

    /**
     * 获取 timer
     * 
     * @return timer
     */
    public Timer getTimer()
    {
        return timer;
    }

    /**
     * 获取 timerTask
     * 
     * @return timerTask
     */
    public TimerTask getTimerTask()
    {
        return timerTask;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg)
    {
        // Runs on the thread of this handler's Looper, so subclass callbacks and the interceptor
        // are called there. Unknown codes reach only the empty default case and
        // super.handleMessage.
        switch (msg.what)
        {
            case HANDLER_CODE_WTS:
                // The message object must be an AsyncTaskStateResponse, or the cast throws
                // ClassCastException.
                AsyncTaskProcessorUtil.jugeStateType((AsyncTaskStateResponse) msg.obj, this);
                break;

            case HANDLER_CODE_WTS_EXECUTING:
                // An executing result leaves the timer running, so polling continues. The subclass
                // is told before the interceptor.
                onExecuting();
                if (interceptor != null)
                {
                    interceptor.onExecuting();
                }
                break;
            case HANDLER_CODE_WTS_SUCCESS:
                onSuccess();

                if (interceptor != null)
                {
                    interceptor.onSuccess();
                }

                // Success is terminal: the timer is cancelled and dropped. Afterwards getTimer
                // returns null, and a repeated success or error message skips the cancel.
                if (timer != null)
                {
                    timer.cancel();
                }
                timer = null;
                break;
            case HANDLER_CODE_WTS_ERROR:
                // The error message's object must be a ClientException. The same instance goes to
                // the subclass and then to the interceptor.
                onFailure((ClientException) msg.obj);

                if (interceptor != null)
                {
                    interceptor.onFailure((ClientException) msg.obj);
                }

                if (timer != null)
                {
                    timer.cancel();
                }
                timer = null;
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * 设置 asyncTask
     * 
     * @param asyncTask asyncTask
     */
    public void setAsyncTask(AsyncTaskResponse asyncTask)
    {
        this.asyncTask = asyncTask;
    }

    /**
     * 设置 authorization
     * 
     * @param authorization authorization
     */
    public void setAuthorization(String authorization)
    {
        this.authorization = authorization;
    }

    /**
     * A null interceptor is allowed, because every dispatch checks for it before calling.
     */
    public void setInterceptor(AsyncTaskResponseInterceptor interceptor)
    {
        this.interceptor = interceptor;
    }

    /**
     * 设置 timer
     * 
     * @param timer timer
     */
    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }

    /**
     * 设置 timerTask
     * 
     * @param timerTask timerTask
     */
    public void setTimerTask(TimerTask timerTask)
    {
        this.timerTask = timerTask;
    }
}
