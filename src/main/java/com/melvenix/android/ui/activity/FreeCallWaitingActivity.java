/*
 * Shows a waiting screen while a call is placed to the phone number or receiver id passed in the
 * launch intent. onCreate lays out the views, reads the extras and starts requestCallInfo, an Rx
 * chain that fetches call info, maps its status into callState, updates the tip layout and the
 * company contact on the main thread, then places the call on a new thread. The call goes out as a
 * CallRequest when the service is usable, falls back to requestFreeCall otherwise, or fails with
 * the arrears state. Outcomes end in showCallSuccess, showCallFailed or an arrears dialog; retry
 * reruns the chain, and the screen closes on pause, back, cancel or a bus event with state 0.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.StateHolder;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.FreeCallUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.CallInfoResponse;
import com.dornemex.eas.eclite.message.openserver.CloudXunCallRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CallInfoRequest;
import com.galvonex.request.CallRequest;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.StatusBarUtils;

import app.medal.ResponseStatus;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;
import app.dialog.factory.DialogFactory;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 提供免费电话呼叫
 *
 */
@NBSInstrumented
public class FreeCallWaitingActivity extends KDBaseActivity implements View.OnClickListener {

    /**
     * Intent keys written by launch and read back by readIntentExtras; both must use the same
     * constants.
     */
    private static final String EXTRA_CALLING_PHONE = "extra_calling_phone";
    private static final String EXTRA_CALLING_RECEIVERID = "extra_calling_receiverId";

    private TextView phoneView;
    private View callFailedLayout;
    private View cancelView, recallView, backView;

    private TextView callFailedReasonView;

    private ImageView yzjIconView;
    private LottieAnimationView animationView;

    /**
     * 呼叫状态
     * 1可用 -1欠费 0其他
     */
    private int callState = 0;

    /**
     * 免费呼叫号码
     */
    private String callNumber;

    /**
     * 被呼叫方
     */
    private String callingPhone;

    /**
     * 被呼叫方id
     */
    private String receiverId;

    /**
     * Two alternative tip panels; switchTipLayout makes one visible and hides the other.
     */
    private View smartCallTipLayout;
    private View freeCallTipLayout;

    /**
     * Needs an Activity because startActivity is called without a new-task flag. Either argument
     * may be null, but if both are empty the call stage of requestCallInfo emits nothing.
     */
    public static void launch(Activity context, String callingPhone, String receiverId) {
        Intent intent = new Intent(context, FreeCallWaitingActivity.class);
        intent.putExtra(EXTRA_CALLING_PHONE, callingPhone);
        intent.putExtra(EXTRA_CALLING_RECEIVERID, receiverId);
        context.startActivity(intent);
    }

    private void requestCallInfo() {
        final CallInfoRequest request = new CallInfoRequest(null);

        // Stage one runs on whatever thread performRx delivers on and only records state:
        // callNumber and callState are fields, so later stages and the permission callback read
        // them from here.
        NetworkManager.getInstance().performRx(request)
                .flatMap(new Function<Response<CallInfoRequest.CallInfo>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Response<CallInfoRequest.CallInfo> response) throws Exception {
                        if (response.isSuccess()) {
                            if (response.getResult() != null) {
                                callNumber = response.getResult().landlineNum;
                                // The server status and callState are not the same numbering:
                                // status 0 becomes 1 (usable), status 1 becomes -1 (in arrears),
                                // and any other status, a null result or a failed response becomes
                                // 0.
                                if (response.getResult().status == 0) {
                                    callState = 1;
                                } else if (response.getResult().status == 1) {
                                    callState = -1;
                                } else {
                                    callState = 0;
                                }
                            } else {
                                callState = 0;
                            }
                        } else {
                            callState = 0;
                        }

                        // The same value stays in callState, which the error handler later
                        // compares as the string "-1".
                        return Observable.just(callState);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer integer) throws Exception {
                        if (1 == integer) {
                            switchTipLayout(true);
                            // A company contact is added only when both the landline number and
                            // the company name are known. Without WRITE_CONTACTS permission,
                            // request code 2002 is used; onRequestPermissionsResult matches that
                            // code and adds the contact there instead.
                            if (!TextUtils.isEmpty(callNumber) && !TextUtils.isEmpty(Me.get().open_companyName)) {
                                if (!PermissionHelper.hasPermissions(
                                        FreeCallWaitingActivity.this,
                                        Manifest.permission.WRITE_CONTACTS)) {
                                    PermissionHelper.requestPermissions3(FreeCallWaitingActivity.this,
                                            2002,
                                            Manifest.permission.WRITE_CONTACTS);

                                } else {
                                    Context context = MelvenixApplication.getAppContext();
                                    ContactRepository.getInstance(context).addCompanyContact(
                                            context,
                                            Me.get().open_companyName,
                                            callNumber);
                                }
                            }
                        }
                        // The state passes on unchanged whether or not a contact was added.
                        return Observable.just(integer);
                    }
                }).observeOn(Schedulers.newThread())
                .flatMap(new Function<Integer, ObservableSource<Response<ResponseStatus>>>() {
                    @Override
                    public ObservableSource<Response<ResponseStatus>> apply(Integer integer) throws Exception {
                        // With neither a phone nor a receiver id there is nothing to call, so the
                        // chain completes empty and neither subscriber callback runs.
                        if (TextUtils.isEmpty(callingPhone) && TextUtils.isEmpty(receiverId)) {
                            return Observable.empty();
                        }
                        // Usable state: place the call through CallRequest; its Response reaches
                        // the subscriber below.
                        if (integer == 1) {
                            final CallRequest request = new CallRequest(null);
                            request.setParam(callingPhone, receiverId);
                            return NetworkManager.getInstance().performRx(request);

                        } else if (integer == 0) {
                            // State 0 falls back to the legacy request, which reports its own
                            // result through its callback, so this chain completes empty.
                            requestFreeCall(callingPhone, receiverId);
                            return Observable.empty();
                        } else {
                            // Remaining case (-1): fail the chain with the state as the message,
                            // for example "-1", so the error consumer can show the arrears dialog.
                            return Observable.create(new ObservableOnSubscribe<Response<ResponseStatus>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Response<ResponseStatus>> j) throws Exception {
                                    j.onError(new Throwable(String.valueOf(callState)));
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseStatus>>() {
                    @Override
                    public void accept(Response<ResponseStatus> response) throws Exception {

                        // A response that is not successful passes its error code and message to
                        // showCallFailed, which decides whether the message is shown.
                        if (response.isSuccess()) {
                            showCallSuccess();
                        } else {
                            showCallFailed(response.getError().getErrorCode(), response.getError().getErrorMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the arrears error built in the call stage carries "-1" as its
                        // message; the dialog button does nothing beyond closing it.
                        if (TextUtils.equals(throwable.getMessage(), String.valueOf(-1))) {
                            DialogFactory.createSimpleDialog(
                                    FreeCallWaitingActivity.this,
                                    AppHelper.getString3(R.string.warm_tips_im),
                                    AppHelper.getString3(R.string.smart_call_owe_tips),
                                    AppHelper.getString3(R.string.smart_call_owe_sure),
                                    new MyDialogBase.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(View view) {

                                        }
                                    });
                        } else {
                            // Every other throwable, including network errors and exceptions from
                            // earlier stages, shows the failure layout with code 0 and an empty
                            // message, so the text comes from showCallFailed's code checks or the
                            // default.
                            showCallFailed(0, "");
                        }
                    }
                });


    }

    /**
     * Legacy call path used when callState is 0; it sends the current user id along with the
     * target phone or receiver id.
     */
    private void requestFreeCall(String callingPhone, String receiverId) {
        CloudXunCallRequest request = new CloudXunCallRequest();
        request.userId = Me.get().getUserId();
        request.toPhone = callingPhone;
        request.toReceiverId = receiverId;

        RequestExecutor.executeDeprecated(request, new CallInfoResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 baseResponse) {
                        // The result may arrive after the screen has started finishing, in which
                        // case no view is touched.
                        if (MessageTextUtils.isActivityFinishing(FreeCallWaitingActivity.this)) {
                            return;
                        }
                        LoadingDialogManager.getInstance().dismiss();
                        // On success the screen is left as is; FreeCallUtils handles what follows
                        // a placed call.
                        if (baseResponse.isOk()) {
                            FreeCallUtils.onCallSuccess(MelvenixApplication.getAppContext());
                        } else {
                            callFailedLayout.setVisibility(View.VISIBLE);

                            String reason = null;
                            // Only server messages with codes from ERR_CODE_FREECALL_TOKEN_FAILED
                            // through ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED, inclusive, are
                            // shown as they come. Any other code uses the default text.
                            if (baseResponse.getErrorCode() >= ExceptionCodeMessage.ERR_CODE_FREECALL_TOKEN_FAILED
                                    && baseResponse.getErrorCode() <= ExceptionCodeMessage.ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED) {
                                reason = baseResponse.getError();
                            }
                            // Also covers an in-range code that came with an empty message.
                            if (StringUtils2.isEmpty(reason)) {
                                reason = getResources().getString(R.string.freecall_failed_tips);
                            }
                            callFailedReasonView.setText(reason);
                        }
                    }
                });
    }

    /**
     * Chooses the failure text in order: the server message only for codes within the free-call
     * range, then three codes that override it with local strings, then the default text if
     * nothing is left. For example an in-range code with message "x" shows "x", while an
     * out-of-range code shows the default whatever the message.
     */
    private void showCallFailed(int errorCode, String msg) {
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
        callFailedLayout.setVisibility(View.VISIBLE);
        String reason = msg;
        if (errorCode < ExceptionCodeMessage.ERR_CODE_FREECALL_TOKEN_FAILED
                || errorCode > ExceptionCodeMessage.ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED) {
            reason = null;
        }
        // These checks come after the range check, so they apply even to codes outside that range.
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_CALLER_DISPLAYNUM_STATE_ERROR) {
            reason = getString(R.string.freecall_error_1);
        }
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_AREA_ERROR) {
            reason = getString(R.string.freecall_error_2);
        }
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_MAX_CALLING) {
            reason = getString(R.string.freecall_error_3);
        }

        if (StringUtils2.isEmpty(reason)) {
            reason = getResources().getString(R.string.freecall_failed_tips);
        }
        callFailedReasonView.setText(reason);

    }

    /**
     * Skips work if the screen is already finishing, matching showCallFailed.
     */
    private void showCallSuccess() {
        if (MessageTextUtils.isActivityFinishing(this)) {
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
        FreeCallUtils.onCallSuccess(MelvenixApplication.getAppContext());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Back and cancel both close the screen; recall repeats the whole request chain.
        if (id == R.id.back_iv || id == R.id.tv_cancel) {
            finish();

        } else if (id == R.id.tv_recall) {
            retryCall();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FreeCallWaitingActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_freecall_waiting);
        // Registers with the bus so onFreeCall can receive StateHolder events; onDestroy
        // unregisters.
        BusProvider.register(this);

        // Views must exist before requestCallInfo, whose stages write to them.
        initViews();
        StatusBarUtils.setStatusBarColor(
                this,
                ResourcesCompat.getColor(getResources(), R.color.page_free_call_end_color, null));

        // Extras are read before the request because the call stage reads callingPhone and
        // receiverId.
        readIntentExtras();

        requestCallInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFreeCall(StateHolder stateHolder) {
        // Only state 0 closes the screen; other states are ignored.
        if (stateHolder.state == 0) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the activity, so it is never resumed after leaving the foreground.
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper routes the raw result to the callback below; grants for other request
        // codes do nothing here.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {
                if (i == 2002) {
                    Context context = MelvenixApplication.getAppContext();
                    // Uses the callNumber recorded by the first stage of requestCallInfo, which
                    // ran before the permission was requested.
                    ContactRepository.getInstance(context).addCompanyContact(
                            context,
                            Me.get().open_companyName,
                            callNumber);
                }
            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {

            }
        });
    }

    protected void initViews() {
        phoneView = (TextView) findViewById(R.id.tv_phone);
        callFailedLayout = findViewById(R.id.layout_call_failed);
        cancelView = findViewById(R.id.tv_cancel);
        recallView = findViewById(R.id.tv_recall);
        callFailedReasonView = (TextView) findViewById(R.id.tv_call_failed_reason);
        yzjIconView = (ImageView) findViewById(R.id.yzj_icon);
        backView = findViewById(R.id.back_iv);
        smartCallTipLayout = findViewById(R.id.smart_call_tip_ll);
        freeCallTipLayout = findViewById(R.id.free_call_tip_ll);

        ImageLoaderUtils.loadCircleResource(this,
                R.drawable.freecall_tip_yzj,
                yzjIconView,
                R.drawable.freecall_tip_yzj);

        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // Posted so the size is computed after the view is attached and the status bar height can
        // be read.
        animationView.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = TitleBarUtils.getStatusBarHeight(FreeCallWaitingActivity.this);
                // 根据状态栏高度计算水波纹动画的边长
                final int len_1_quarter = DimenUtils.dpToPx(FreeCallWaitingActivity.this, 78.0F);
                int len_3_quarter = DimenUtils.dpToPx(FreeCallWaitingActivity.this, 160.0F);
                // Edge length = (160dp - 78dp / 2 - status bar) * 2 + 78dp, with integer division
                // on the half. At a density of 1 with a 24px status bar: (160 - 39 - 24) * 2 + 78
                // = 272px.
                int len_end = (len_3_quarter - len_1_quarter / 2 - statusBarHeight) * 2
                        + len_1_quarter;
                // 保证波纹不至于超出界限
                int screenWidth = ScreenUtils.getScreenWidth(FreeCallWaitingActivity.this);
                // Clamps the square to the screen width; for example at a density of 3 with a 72px
                // bar the formula gives 816px, which a 1080px-wide screen keeps unchanged.
                if (len_end >= screenWidth) {
                    len_end = screenWidth;
                }

                ViewGroup.LayoutParams layoutParams = animationView
                        .getLayoutParams();
                // Width and height are both set to the same value, so the animation stays square.
                layoutParams.height = len_end;
                layoutParams.width = len_end;

                animationView.setLayoutParams(layoutParams);

            }
        });

        cancelView.setOnClickListener(this);
        recallView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The instrumentation hooks only record events; each lifecycle method still calls its
        // superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FreeCallWaitingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin hooks run before super and end hooks after, so the measured span covers the
        // superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(FreeCallWaitingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FreeCallWaitingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FreeCallWaitingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FreeCallWaitingActivity.class.getName());
        super.onStop();
    }

    /**
     * 读取启动参数
     *
     * @Title: readIntentExtras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras leave the fields null; if both are null the call stage of requestCallInfo
        // emits nothing.
        if (intent != null) {
            callingPhone = intent.getStringExtra(EXTRA_CALLING_PHONE);
            receiverId = intent.getStringExtra(EXTRA_CALLING_RECEIVERID);
        }
    }

    private void retryCall() {
        // Without a network connection the tap does nothing and the failure layout stays visible.
        if (CommonUtils.isNetworkConnected(MelvenixApplication.getAppContext())) {
            callFailedLayout.setVisibility(View.GONE);
            // Reruns from the call-info fetch, so callState and callNumber are refreshed before
            // the call is placed again.
            requestCallInfo();
        }
    }


    /**
     * 切换提示层面
     * true:切换到智能呼叫提示
     * false:切换到免费呼叫提示
     */
    private void switchTipLayout(final boolean freecall) {
        // Wrapped in runOnUiThread so it can be called from any thread; in this class it is called
        // only with true, from the main-thread stage.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (freecall) {
                    smartCallTipLayout.setVisibility(View.VISIBLE);
                    freeCallTipLayout.setVisibility(View.GONE);

                    /*获取企业名称*/
                    phoneView.setText(Me.get().getCurrentCompanyName());
                } else {
                    freeCallTipLayout.setVisibility(View.VISIBLE);
                    smartCallTipLayout.setVisibility(View.GONE);
                }
            }
        });

    }

}
