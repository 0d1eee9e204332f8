/*
 * Receives the result of a Weibo share and reports it to the rest of the app as a broadcast.
 * onCreate creates the share API, and both onCreate and onNewIntent hand the incoming intent to
 * the SDK, which calls onResponse. onResponse turns the SDK code into a toast, a success flag and
 * an error code. It broadcasts these with the transaction and a weibo source tag, then closes the
 * activity.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class WeiBoShareResponseActivity extends SwipeBackActivity implements IWeiboHandler.Response {
    /**
     * Created in onCreate; onNewIntent skips any intent that arrives while it is still null.
     */
    private IWeiboShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WeiBoShareResponseActivity.class.getName());
        super.onCreate(savedInstanceState);
        // A new instance always has a null field, so the launching intent is handed to the SDK
        // here.
        if (shareApi == null) {
            shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            shareApi.handleWeiboResponse(getIntent(), this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents delivered to a running instance go through the same handler.
        if (shareApi != null) {
            shareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Intent intent = new Intent("com.galvonex.share.invitejoingroup");
        boolean isSuccess;
        int errCode;
        int msgRes;
        // SDK code 0 maps to errCode 0 with success, and 1 maps to -2 with the cancel message. Any
        // other code maps to -1 with the unknown message, so for example code 2 broadcasts
        // isSuccess false and extra_errCode -1.
        switch (baseResponse.errCode) {
            case 0:
                msgRes = R.string.errcode_success;
                isSuccess = true;
                errCode = 0;
                break;
            case 1:
                msgRes = R.string.errcode_cancel;
                isSuccess = false;
                errCode = -2;
                break;
            default:
                msgRes = R.string.errcode_unknown;
                isSuccess = false;
                errCode = -1;
                break;
        }
        Toast.makeText(this, msgRes, Toast.LENGTH_LONG).show();
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("extra_errCode", errCode);
        intent.putExtra("extra_transaction", baseResponse.transaction);
        // Receivers of this action can tell the source apart through extra_share_from.
        intent.putExtra("extra_share_from", "weibo");
        sendBroadcast(intent);
        // The activity closes after every response, whatever the code.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass calls with the
        // monitoring agent's hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WeiBoShareResponseActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WeiBoShareResponseActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WeiBoShareResponseActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WeiBoShareResponseActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WeiBoShareResponseActivity.class.getName());
        super.onStop();
    }
}
