/*
 * Confirms a web login started by scanning a QR code. The scanned URL arrives as the "result"
 * extra, and on submit the screen POSTs credentials back to that same URL through
 * ScanLoginSuccessRequest. A portal QR path on one fixed host gets a user name plus an MD5 token,
 * and any other URL gets an encrypted, Base64-encoded customer number with the stored open token.
 * A Handler shows the loading dialog on message 16 and dismisses it on 17; every request outcome
 * or thrown exception sends 17 and closes the activity. onCreate runs initViews before
 * initListeners, because the listeners use the buttons and scanResult that initViews sets.
 */
package com.galvonex.scan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.dornemex.eas.eclite.ui.utils.DesEncryptor;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import app.dialog.factory.DialogFactory;
import app.store.AppConfig;
import app.store.AppPrefs;

import java.util.HashMap;

/**
 * 扫描wap登录界面
 */
@NBSInstrumented
public class ScanActivity extends SwipeBackActivity {

    private Button submitButton;
    private Button cancelButton;
    private TextView messageText;
    private String scanResult;
    /**
     * Created lazily on the first message 16 and set to null on 17, so a later 16 builds a new
     * dialog.
     */
    private V9LoadingDialog loadingDialog;
    /**
     * Built once in initListeners; sendLoginRequest hands this same callback to every new request.
     */
    private Response.Callback2<Integer> loginCallback;

    /**
     * Created without a Looper on the thread that builds the activity, so messages sent from any
     * thread are handled on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 16: {
                        if (loadingDialog == null) {
                            String msg = AppHelper.getString3(R.string.gzit_loading_dialog_content);
                            loadingDialog = DialogFactory.createLoadingDialog(ScanActivity.this, msg);
                        }
                        loadingDialog.show();
                    }
                    break;

                    case 17: {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.debug(getClass().getName(), "Handler Exception");
            }
        }
    };

    private void sendLoginRequest(String url, HashMap<String, String> map) {
        ScanLoginSuccessRequest scanLoginSuccessRequest = new ScanLoginSuccessRequest(url, loginCallback);
        scanLoginSuccessRequest.setParameter(map);
        NetworkManager.getInstance().submitRequest(scanLoginSuccessRequest);
    }

    /**
     * Returns true only when the host equals the fixed portal host, ignoring case, and the path
     * starts with "/qrcode". A null URL or null path gives false. For example, that host with path
     * /qrcode/abc counts as portal, while the same host with /login does not.
     */
    private static boolean isPortalLogin(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "login.portal.example".equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith("/qrcode");
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.web_pager_submit);
        cancelButton = (Button) findViewById(R.id.web_pager_cancel);
        messageText = (TextView) findViewById(R.id.web_pager_text);

        Intent intent = getIntent();
        // This may be null if the extra is missing; isPortalLogin then returns false and submit
        // takes the non-portal branch.
        scanResult = intent.getStringExtra("result");

        // Only the portal case replaces the title, message and submit text; other URLs keep the
        // texts already set.
        if (isPortalLogin(scanResult)) { //判断是否是PC扫码登录
            titleBar.setTopTitle(AppHelper.getString3(R.string.login_mykingdee));
            messageText.setText(getResources().getString(R.string.scan_web_pager_mykingdee_txt));
            submitButton.setText(R.string.scan_web_pager_submit_kingdee);
        }
    }

    private void initListeners() {
        loginCallback = new Response.Callback2<Integer>() {
            @Override
            protected void onError(NetworkException exception) {
                // Dismissal is posted as message 17 rather than done directly, so it runs on the
                // handler's thread. onError and onSuccess differ only in which toast they show.
                uiHandler.obtainMessage(17).sendToTarget();
                ToastUtils2.showShortToast(getApplicationContext(), AppHelper.getString3(R.string.toast_4));
                finish();
            }

            @Override
            protected void onSuccess(Integer itemResult) {
                ToastUtils2.showShortToast(getApplicationContext(), AppHelper.getString3(R.string.toast_90));
                uiHandler.obtainMessage(17).sendToTarget();
                finish();
            }
        };
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // The dialog is requested before the parameters are built, so a failure below
                    // must send 17 to close it, as the catch does.
                    uiHandler.obtainMessage(16).sendToTarget();
                    if (isPortalLogin(scanResult)) { //判断是否是PC扫码登录
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("client", "xt");
                        String name = Me.get().oId;
                        map.put("userName", name);

                        String key = "YOUR_SALT";
                        StringBuilder sb = new StringBuilder();
                        // The token is the MD5 hex of the user name, the literal "xt" and the key
                        // joined with no separators, then lowercased; for a name "u1" the digest
                        // input is "u1xt" followed by the key.
                        sb.append(name).append("xt").append(key);
                        map.put("token", Md5Digest.md5Hex(sb.toString()).toLowerCase());
                        map.put("dc", "1");

                        sendLoginRequest(scanResult, map);
                    } else {
                        //对3gNo 进行加密处理
                        byte[] rawKey = AppConfig.getInstance().getCust3gNo().getBytes("UTF-8");
                        // The customer number's UTF-8 bytes are DES-encrypted with the fixed key,
                        // then Base64-encoded so the binary result can travel as a form value.
                        byte[] result = DesEncryptor.encrypt(rawKey, "YOUR_KEY");
                        String code3gNo = Base64Coder.encodeToString(result);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "2");
                        map.put("3gNo", code3gNo);

                        // The open token goes here as a form field and is added again as a header
                        // by ScanLoginSuccessRequest.
                        String token = AppPrefs.getInstance().getOpenToken();
                        map.put("token", token);
                        sendLoginRequest(scanResult, map);
                    }


                } catch (Exception e) {
                    // This catches the checked exception that getBytes may throw and any failure
                    // while building or submitting the request. It closes the dialog and finishes
                    // the screen without a toast.
                    Logger.error("ScanActivity", e.getMessage(), e);
                    uiHandler.obtainMessage(17).sendToTarget();
                    finish();
                }
                // This point is reached on every path because the catch absorbs exceptions.
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // 设置标题
        titleBar.setTopTitle(AppHelper.getString3(R.string.login_yzj_web));
        // Hides the right title-bar button, leaving submit, cancel and back as the only actions.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        //设置回退点击事件
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish, so every exit path (submit result, cancel, back) uses the
        // same slide-out-to-right animation.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ScanActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qr_scan_web_page);
        // initViews writes to titleBar, so the title bar is initialised first. initListeners comes
        // last because it attaches to the buttons that initViews looks up.
        initTitleBar(this);
        initViews();
        initListeners();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Drops any pending show or dismiss messages so none of them runs after the activity
            // is destroyed.
            uiHandler.removeMessages(17);
            uiHandler.removeMessages(16);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The NBS calls here and in the lifecycle methods below report to the instrumentation
        // agent and wrap the super calls unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,ScanActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ScanActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScanActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScanActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScanActivity.class.getName());
        super.onStop();
    }
}
