/*
 * Adapts BaseHandler for user data: a success string is parsed as JSON into a UserResponse for
 * onSuccess, and a failure string goes unchanged to onFailure.
 */
package com.huawei.sharedrive.sdk.android.network.handler;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

public abstract class UserHandler extends BaseHandler {

    private UserResponse userRes = null;

    private String statusCode;

    public abstract void onFailure(String errorInfo);

    public abstract void onSuccess(UserResponse userRes);

    @Override
    public void failureCallBack(String arg) {
        statusCode = arg;
        onFailure(statusCode);
    }

    @Override
    public void successCallBack(String reponseStrInfo) {
        try {
            // If parsing throws, the trace is printed and onSuccess still runs with whatever
            // userRes last held, which is null on the first call.
            userRes = JSONUtil.stringToObject(reponseStrInfo, UserResponse.class);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        onSuccess(userRes);
    }
}
