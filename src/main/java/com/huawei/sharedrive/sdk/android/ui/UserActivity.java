/*
 * Drives a manual walk-through of the SDK's user calls from buttons on one screen. Each button
 * handler starts a new background thread that calls the UserClient singleton, then posts the
 * result as a message with code 1 to MyHandler, which writes its toString() into the text view on
 * the main thread. Login fills the shared token fields that getRegionList, getToken, logout and
 * setRegion send later, so login must succeed first. The server address and credentials come from
 * a dialog that also saves them in the "config" preferences, and login falls back to those saved
 * values.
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
import com.huawei.sharedrive.sdk.android.model.request.UserRequest;
import com.huawei.sharedrive.sdk.android.model.response.RegionResponse;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.UserClient;

import java.util.List;

public class UserActivity extends Activity {

    /**
     * Tag for every Log.e call here; a failure logs only the ClientException status code and
     * leaves the text view unchanged.
     */
    private static final String TAG = "UserActivity";
    private TextView tv_content;
    /**
     * Set by the server dialog, or reloaded from preferences by login when any of the three is
     * null.
     */
    private String username;
    private String password;
    private String address;
    /**
     * Token from the latest login or getToken call, sent by the region, logout and setRegion
     * requests; it is null until a login succeeds.
     */
    private String authorization;
    /**
     * Set only by login and read by getToken.
     */
    private String refreshToken;
    /**
     * User id taken from the login response and sent by setRegion.
     */
    private String owerid;
    /**
     * Created in onCreate on the main thread, so messages posted from the worker threads are
     * handled on the main thread.
     */
    private Handler handler = null;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlient);
        handler = new MyHandler();
        // Uses the same "config" file and keys that the server dialog writes, so saved settings
        // survive a restart.
        preferences = this.getSharedPreferences("config", MODE_PRIVATE);
        findViews();
        // Registers this activity with the application-wide SDKApplication instance.
        SDKApplication.getInstance().addActivity(this);
    }

    private void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Fetches the region list with the current token and shows the list's toString() in the text
     * view.
     */
    public void getRegionList(View v){
        new Thread(){
            @Override
            public void run() {
                final UserClient uc = UserClient.getInstance();
                try {
                    List<RegionResponse> regionList = uc.getRegionList(authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = regionList;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * Asks for a new token with the stored refresh token; only the access token is replaced here,
     * and refreshToken keeps its login value.
     */
    public void getToken(View v){
        new Thread(){
            @Override
            public void run() {
                final UserClient uc = UserClient.getInstance();

                try {
                    UserResponse tokenRes = uc.getToken(refreshToken);
                    // Written on the worker thread before the message is posted, so later calls
                    // send the new token.
                    authorization = tokenRes.getToken();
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

    /**
     * Logs in with the stored credentials. If any of the three fields is null, all three are
     * reloaded from preferences, so values typed in the dialog earlier this session win over saved
     * ones. If any value is still empty after that, a toast is shown on the main thread and no
     * request is made.
     */
    public void login(View v) {
        new Thread() {
            @Override
            public void run() {
                // 检查是否为空
                if(username == null || address == null || password == null) {
                    // 取出保存的配置信息
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }

                // 检查是否为空
                if (TextUtils.isEmpty(username)|| TextUtils.isEmpty(address)
                        ||TextUtils.isEmpty(password)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UserActivity.this, "Param is empty", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // 将服务器地址传递给客户端
                    CommonClient.getInstance().setServiceURL(address);

                    try {
                        UserRequest veu = new UserRequest();
                        veu.setLoginName(username);
                        veu.setPassword(password);
                        // Fixed device description sent with every login.
                        veu.setDeviceSN("138888899819527");
                        veu.setDeviceOS("MIUI 2.3.5");
                        veu.setDeviceName("xiaomi-one");
                        veu.setDeviceAgent("V1.1");
                        UserResponse loginRes = UserClient.getInstance().login(veu);
                        // These three fields feed every later call on this screen.
                        UserActivity.this.owerid = loginRes.getUserId();
                        UserActivity.this.authorization = loginRes.getToken();
                        UserActivity.this.refreshToken = loginRes.getRefreshToken();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = loginRes;
                        handler.sendMessage(message);
                    } catch (ClientException e) {
                        Log.e(TAG, String.valueOf(e.getStatusCode()));
                    }
                }
            }
        }.start();
    }


    public void logout(View v) {
        new Thread() {
            @Override
            public void run() {
                final UserClient uc = UserClient.getInstance();
                try {
                    String logoutRes = uc.logout(authorization);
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
     * A non-static inner handler, hence the lint suppression; it holds a reference to the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every sender in this class uses code 1, so every result is shown as plain text.
            if(msg.what == 1) {
                tv_content.setText(msg.obj.toString());
            }
        }
    }

    /**
     * show server config dialog
     */
    public void serverAddress(View view) {
        // 得到布局控件
        if(view.getId() == R.id.btn_server_address) {
            // Builds a dialog prefilled with the saved address, name and password; OK copies the
            // edits into the fields and saves them.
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
                    // The fields are set before saving, so the next login uses them directly
                    // without reading preferences.
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    // 将修改的值存储到配置文件中
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    // commit writes synchronously on the main thread, and its boolean result is
                    // ignored.
                    editor.commit();
                    // These toasts only warn; the empty values have already been saved.
                    if(TextUtils.isEmpty(username)) {
                        Toast.makeText(UserActivity.this, "Name is empty", Toast.LENGTH_LONG).show();
                    }
                    if(TextUtils.isEmpty(password)) {
                        Toast.makeText(UserActivity.this, "Password is empty", Toast.LENGTH_LONG).show();
                    }
                    if (address == null) {
                        Toast.makeText(UserActivity.this, "Server is empty", Toast.LENGTH_LONG).show();
                    }else {
                        // The typed address becomes the client's service URL immediately, without
                        // waiting for a login.
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            // 创建生成并显示对话框
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Calls setRegion with the value "2", the logged-in user id and the token, then shows the
     * returned string.
     */
    public void setRegion(View v) {
        new Thread() {
            @Override
            public void run() {
                final UserClient uc = UserClient.getInstance();
                try {
                    String response = uc.setRegion("2", UserActivity.this.owerid, authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = response;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }
}
