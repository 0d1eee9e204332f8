/*
 * Runs the same test screen as the first activity, but against the V2 user client. Login, token
 * refresh and logout store and send token fields that are shared across threads, and getUam asks
 * for the UAM server address with the current token and stores it on the CommonClientV2 singleton.
 * The worker runnables report through sendInfo and showExceptionInfo, which post code 1 for
 * results and code 2 for errors to MyHandler, and MyHandler writes text only for code 1.
 * Credentials come only from this session's server dialog, which also saves them to the "config"
 * preferences.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.RefreshToken;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;

public class UserActivityV2 extends Activity {

    /**
     * Tag for the error logs written by showExceptionInfo and by the refresh and logout failures.
     */
    private static final String TAG = "UserActivityV2";
    private TextView tv_content;
    /**
     * Filled only by the server dialog's OK button; login sends these fields even while they are
     * still null.
     */
    private String username;
    private String password;
    private String address;
    /**
     * Set by login and by token refresh; sent by getUam and logout.
     */
    private String authorization;
    /**
     * Replaced on every refresh, so each refresh sends the token returned by the one before it.
     */
    private String refreshToken;
    private String owerid;
    private Handler handler = null;
    private SharedPreferences preferences;
    /**
     * Holds the last login response; it is written from the login worker thread.
     */
    private UserResponseV2 userResponseV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses its own layout but shares the "config" preferences file with the first activity.
        setContentView(R.layout.activity_userlient_v2);
        handler = new MyHandler();
        preferences = this.getSharedPreferences("config", MODE_PRIVATE);
        findViews();
        SDKApplication.getInstance().addActivity(this);
    }

    private void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Refreshes both tokens with the stored refresh token and shows the RefreshToken result.
     */
    public void getToken(View v) {
        new Thread() {
            @Override
            public void run() {
                final UserClientV2 uc = UserClientV2.getInstance();

                try {
                    RefreshToken tokenRes = uc.refreshToken(refreshToken);
                    authorization = tokenRes.getToken();
                    refreshToken = tokenRes.getRefreshToken();
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = tokenRes;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    public void getUam(View v) {
        // Runs on its own thread; the request sends the current token, so login should come first.
        new Thread(new GetServerUrlThread("uam")).start();
    }

    public void login(View v) {
        new Thread(new LoginV2Thread()).start();
    }

    /**
     * Builds the V2 login request from the current fields and stores the user id and tokens on
     * success.
     */
    private class LoginV2Thread implements Runnable {

        UserClientV2 client = UserClientV2.getInstance();

        @Override
        public void run() {

            UserRequestV2 veu = new UserRequestV2();
            veu.setLoginName(username);
            veu.setPassword(password);
            // Fixed device description sent with every V2 login.
            veu.setDeviceSN("138888899819589");
            veu.setDeviceOS("MIUI 2.3.5");
            veu.setDeviceName("xiaomi-one");
            veu.setDeviceAgent("V1.1");

            try {
                userResponseV2 = client.loginV2(veu);
                // A null response leaves the old token fields untouched, and sendInfo then posts
                // the "Resolve json fail" error.
                if (userResponseV2 != null) {
                    owerid = userResponseV2.getCloudUserId();
                    authorization = userResponseV2.getToken();
                    refreshToken = userResponseV2.getRefreshToken();
                }
                sendInfo(userResponseV2);
            } catch (ClientException exception) {
                showExceptionInfo(exception);
            }
        }

    }

    /**
     * Looks up the server URL for one named system; "uam" and "ufm" are stored on CommonClientV2,
     * and any other name is only displayed.
     */
    private class GetServerUrlThread implements Runnable {

        UserClientV2 client = UserClientV2.getInstance();
        String system;

        public GetServerUrlThread(String system) {
            this.system = system;
        }

        @Override
        public void run() {
            try {
                // The lookup sends the current token; for "uam" the returned URL becomes the
                // client's UAM URL before it is shown.
                ServerUrlV2 result = client.getServerAddress(authorization, system);
                if (system.equals("uam")) {
                    CommonClientV2.getInstanceV2().setUAMURL(result.getServerUrl());
                }
                if (system.equals("ufm")) {
                    CommonClientV2.getInstanceV2().setUFMURL(result.getServerUrl());
                }
                sendInfo(result.getServerUrl());
            } catch (ClientException exception) {
                showExceptionInfo(exception);
            }
        }
    }

    /**
     * Posts a non-null result with code 1 for display, or a fixed error text with code 2 when the
     * result is null.
     */
    private void sendInfo(Object object) {
        if (object != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = object;
            handler.sendMessage(message);
        } else {
            Message errorM = Message.obtain();
            errorM.what = 2;
            errorM.obj = "Resolve json fail";
            handler.sendMessage(errorM);
        }
    }

    /**
     * Posts the exception message with code 2 and also logs it.
     */
    private void showExceptionInfo(Exception exception) {
        String error = exception.getMessage();
        Message errorM = Message.obtain();
        errorM.what = 2;
        errorM.obj = error;
        handler.sendMessage(errorM);
        Log.e(TAG, error);
    }

    /**
     * Deletes the current token on the server and shows the returned string; the local token
     * fields are left as they are.
     */
    public void logout(View v) {
        new Thread() {
            @Override
            public void run() {
                final UserClientV2 uc = UserClientV2.getInstance();
                try {
                    String logoutRes = uc.deleteToken(authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = logoutRes;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * A non-static inner handler, hence the lint suppression.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only code 1 updates the text view; code 2 messages fall through with no action.
            if (msg.what == 1) {
                tv_content.setText(msg.obj.toString());
            }
        }
    }

    /**
     * show server config dialog
     */
    public void serverAddress(View view) {
        // 得到布局控件
        if (view.getId() == R.id.btn_server_address) {
            // Builds the same dialog as the first activity, editing the shared "config" entries.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ServerConfig");
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.server_config, null);
            final EditText et_address = (EditText) dialogView.findViewById(R.id.et_server_address);
            final EditText et_username = (EditText) dialogView.findViewById(R.id.et_username);
            final EditText et_password = (EditText) dialogView.findViewById(R.id.et_password);
            // 获取配置文件中相应的值并显示
            et_address.setText(preferences.getString("address", null));
            et_username.setText(preferences.getString("username", null));
            et_password.setText(preferences.getString("password", null));
            // 将dialogView填充到AlertDialog.Builder中显示
            builder.setView(dialogView);
            // 确定按钮
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting the fields here is the only way login in this class gets
                    // credentials.
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    // 将修改的值存储到配置文件中
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    // Saved synchronously, so the first activity reads the same values.
                    editor.commit();
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(UserActivityV2.this, "Name is empty", Toast.LENGTH_LONG).show();
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(UserActivityV2.this, "Password is empty", Toast.LENGTH_LONG).show();
                    }
                    if (address == null) {
                        Toast.makeText(UserActivityV2.this, "Server is empty", Toast.LENGTH_LONG).show();
                    } else {
                        // Sets the address on CommonClient, not on CommonClientV2; the V2 UAM URL
                        // is set only by getUam.
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            // 创建生成并显示对话框
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
