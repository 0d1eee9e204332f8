package com.huawei.sharedrive.sdk.android.service.handler;

import com.huawei.sharedrive.sdk.android.exception.ClientException;

/**
 * 描述：异步任务状态拦截器
 */
public interface AsyncTaskResponseInterceptor
{
    /**
     * 
     * 请求执行中
     */
    public void onExecuting();

    /**
     * 
     * 请求执行成功
     */
    public void onSuccess();

    /**
     * 
     * 请求执行异常
     * 
     * @param e 异常
     */
    public void onFailure(ClientException e);
}
