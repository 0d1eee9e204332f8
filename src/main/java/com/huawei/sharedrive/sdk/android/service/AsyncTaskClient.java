/*
 * Client for server-side asynchronous tasks, reached through one instance created when the class
 * loads. addAsyncTask sends a JSON-encoded AsyncTaskRequest and returns the parsed
 * AsyncTaskResponse; watchAsyncTaskState takes that response's id as the last path segment to read
 * the task's state. Both put the caller's token in the Authorization header, send through
 * HttpManager.execute, decode the body with JSONUtil and let ClientException reach the caller.
 */
package com.huawei.sharedrive.sdk.android.service;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskRequest;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskResponse;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskStateResponse;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.HashMap;

public class AsyncTaskClient {
    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static AsyncTaskClient instance = new AsyncTaskClient();

    private AsyncTaskClient() {
    }

    /**
     * Each segment gets its own leading slash after the optional prefix, so (true, "42") gives
     * "/api/v2/tasks/nodes/42" and (true) alone gives the bare prefix used to add a task.
     */
    private String buildRequestPath(boolean flag, String... pathSegments) {
        StringBuilder line = new StringBuilder();
        if (flag) {
            line.append("/api/v2/tasks/nodes");
        }
        for (String pathSegment : pathSegments) {
            line.append("/");
            line.append(pathSegment);
        }
        return line.toString();
    }

    /**
     * 获取AsyncTaskClient的单例对象
     * 
     * @return
     */
    public static AsyncTaskClient getInstance() {
        return instance;
    }

    /**
     * 添加一个异步任务。
     * 
     * @param authorization
     * @param asyncTaskRequest
     * @return
     * @throws ClientException
     */
    public AsyncTaskResponse addAsyncTask(String authorization,
            AsyncTaskRequest asyncTaskRequest) throws ClientException {
        String requestUrl = buildRequestPath(true);

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);
        String requestBody = JSONUtil.toJson(asyncTaskRequest);

        // The extra "ufm" argument, which FileClient and FolderClient do not pass, is handed
        // through to HttpManager with the request.
        HttpResult httpResponse = HttpManager.execute(
                2, requestUrl, headerParams,
                requestBody, null, "ufm");

        String responseBody = httpResponse.getResponseBody();

        AsyncTaskResponse asyncTaskResponse = JSONUtil.stringToObject(
                responseBody, AsyncTaskResponse.class);
        return asyncTaskResponse;
    }

    /**
     * 获取异步任务的状态。
     * 
     * @param authorization
     * @return
     * @throws ClientException
     */
    public AsyncTaskStateResponse watchAsyncTaskState(String authorization,
            AsyncTaskResponse taskRequest) throws ClientException {

        // The id from an earlier addAsyncTask response names the task; a null taskRequest throws
        // NullPointerException here, before any request.
        String requestUrl = buildRequestPath(true, taskRequest.getId());

        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Authorization", authorization);

        // No body is sent; the path and the Authorization header alone identify the task to query.
        HttpResult httpResponse = HttpManager.execute(
                0, requestUrl, headerParams, null,
                null, "ufm");

        String responseBody = httpResponse.getResponseBody();
        AsyncTaskStateResponse asyncTaskStateResponse = JSONUtil
                .stringToObject(responseBody, AsyncTaskStateResponse.class);
        return asyncTaskStateResponse;
    }

}
