/*
 * Drives the V2 link, folder, thumbnail and user APIs from button taps and shows each answer as
 * text. Each button handler runs its server call on a new background thread and posts the result
 * to MyHandler, which writes msg.obj's string into tv_content on the main thread. Code 1 carries a
 * result; code 2 carries an error text or exception. The threads share state through fields: login
 * fills owerid and authorization, getFolderList fills nodeID, and createLink or getLink fill
 * accessCode. Calls therefore work in the order login, folder list, then the link or thumbnail
 * actions. Server settings come from the serverAddress dialog and are kept in the "config"
 * preferences, which login falls back to.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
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
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.LinkCreateRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.Order;
import com.huawei.sharedrive.sdk.android.modelV2.request.Thumbnail;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.LinkInfoV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.LinkClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LinkActivityV2 extends Activity {

    /**
     * Private "config" preferences holding address, username and password; written when the
     * serverAddress dialog is confirmed and read back by login.
     */
    private SharedPreferences preferences;

    /**
     * Cloud user id taken from the login response; link, thumbnail and folder list calls use it as
     * the owner id, and it stays null until a login succeeds.
     */
    private String owerid;

    /**
     * Id of the first entry of the root folder listing, the target of createLink and
     * downImageThum; null until getFolderList finds at least one entry.
     */
    private String nodeID;

    /**
     * Id of the last link created or fetched; getImageThum passes it to getLinkThumAddress.
     */
    private String accessCode;

    /**
     * Token from the login response, passed as the authorization to every other server call.
     */
    private String authorization;

    /**
     * Login name, server address and password, set when the dialog is confirmed or loaded from
     * preferences by login.
     */
    private String username;

    private String address;

    private String password;

    private TextView tv_content;

    /**
     * Created in onCreate on the main thread, so messages posted from worker threads are handled
     * on the main thread, where tv_content may be touched.
     */
    private Handler handler = null;

    private static final String TAG = "LinkActivityV2";

    /**
     * The handler is created before any button can start a thread that posts to it, and the screen
     * registers itself with SDKApplication.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_v2);
        handler = new MyHandler();
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        findViews();
        SDKApplication.getInstance().addActivity(this);
    }

    private void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Posts a non-null result with code 1. A null result is posted as the fixed text "Server
     * error" with code 2. MyHandler shows either one through toString.
     */
    private void sendInfo(Object result) {
        Message msg = null;
        if (null != result) {
            msg = Message.obtain();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            msg = Message.obtain();
            msg.what = 2;
            msg.obj = "Server error";
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the exception's message with code 2 so it is shown in tv_content, and also writes it
     * to the log.
     */
    private void showExceptionInfo(Exception e) {
        String message = e.getMessage();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = message;
        handler.sendMessage(msg);
        Log.e(TAG, message);
    }

    /**
     * Creates a link with "direct" access for nodeID owned by owerid and keeps the link id in
     * accessCode for getImageThum. On ClientException only the status code is logged and nothing
     * is posted, so the text view keeps its earlier content.
     */
    public void createLink(View v) {
        new Thread() {
            public void run() {
                LinkClientV2 linkClientV = LinkClientV2.getInstance();
                try {
                    LinkCreateRequestV2 linkCreateReq = new LinkCreateRequestV2();
                    linkCreateReq.setAccess("direct");
                    LinkInfoV2 linkInfo = linkClientV.createLink(authorization, owerid, nodeID, linkCreateReq);
                    accessCode = linkInfo.getId();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = linkInfo;
                    handler.sendMessage(msg);
                } catch (ClientException e) {
                    String errorCode = String.valueOf(e.getStatusCode());
                    Log.e(TAG, errorCode);
                }
            };

        }.start();
    }

    /**
     * Downloads a thumbnail of at least 100x100 for nodeID and writes it to 1.jpg at the root of
     * external storage. failed is a one-element array so the anonymous callbacks can set it. After
     * downloadImageThum returns, the success text is posted only if neither callback set it.
     */
    public void downImageThum(View v) {
        new Thread() {
            public void run() {
                try {
                    FileClientV2 thumDownloadV2 = FileClientV2.getInstance();
                    ImageThumRequest imageThum = new ImageThumRequest();
                    imageThum.setFileId(nodeID);
                    imageThum.setOwnerID(owerid);
                    imageThum.setMinHeight(100);
                    imageThum.setMinWidth(100);
                    final boolean[] failed = {false};
                    thumDownloadV2.downloadImageThum(imageThum, authorization, new FileClient.ThumbDownloadProcessor() {

                        @Override
                        public void onSuccess(InputStream is) {
                            FileOutputStream fos = null;
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = "getImageThum successed";
                            handler.sendMessage(msg);
                            try {
                                // The stream is copied in 1024-byte chunks until read returns -1;
                                // fos is closed in the finally block even when the copy fails.
                                fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/1.jpg"));
                                byte[] buffer = new byte[1024];
                                int len = -1;
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                fos.flush();
                            } catch (Exception e) {
                                // Marks the failure so the check after downloadImageThum skips its
                                // success message; the exception itself is posted and shown
                                // through its toString.
                                failed[0] = true;
                                msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = e;
                                handler.sendMessage(msg);
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Exception exception) {
                            failed[0] = true;
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = exception;
                            handler.sendMessage(msg);
                        }
                    });
                    // Relies on the callbacks having run before downloadImageThum returns; only
                    // then does failed reflect the outcome.
                    if (!failed[0]) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = "getImageThum successed";
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }

    /**
     * Lists up to 100 entries of folder "0" for owerid, sorted by name ascending, with 50x50
     * thumbnails requested. The first entry's id becomes nodeID. An empty listing leaves nodeID as
     * it was, but the response is still shown.
     */
    public void getFolderList(View v) {
        new Thread() {
            public void run() {
                FolderClientV2 fileClientV = FolderClientV2.getInstance();
                try {
                    FolderListRequestV2 folderListInfo = new FolderListRequestV2();
                    folderListInfo.setFolderID("0");
                    folderListInfo.setOwnerID(owerid);
                    folderListInfo.setOffset(0);
                    folderListInfo.setLimit(100);
                    Order order = new Order();
                    order.setDirection("ASC");
                    order.setField("name");
                    List<Order> listOrder = new ArrayList<Order>();
                    listOrder.add(order);
                    folderListInfo.setOrder(listOrder);
                    Thumbnail thumbnail = new Thumbnail();
                    thumbnail.setHeight(50);
                    thumbnail.setWidth(50);
                    List<Thumbnail> listThumbnail = new ArrayList<Thumbnail>();
                    listThumbnail.add(thumbnail);
                    folderListInfo.setThumbnail(listThumbnail);
                    FolderListResponseV2 response = fileClientV.getFolderInfoList(folderListInfo, authorization);
                    List<FileInfoResponseV2> files = response.getFiles();
                    if (!files.isEmpty()) {
                        nodeID = files.get(0).getId();
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                } catch (ClientException e) {
                    String errorCode = String.valueOf(e.getStatusCode());
                    Log.e(TAG, errorCode);
                }
            };

        }.start();
    }

    /**
     * Asks for the address of a 100x100 thumbnail through the link in accessCode. No authorization
     * is passed, only the link id, and the returned string is shown.
     */
    public void getImageThum(View v) {
        new Thread() {
            public void run() {
                LinkClientV2 linkClientV = LinkClientV2.getInstance();
                try {
                    ImageThumRequest imageThum = new ImageThumRequest();
                    imageThum.setMinHeight(100);
                    imageThum.setMinWidth(100);
                    String result = linkClientV.getLinkThumAddress(imageThum, accessCode);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (ClientException e) {
                    String errorCode = String.valueOf(e.getStatusCode());
                    Log.e(TAG, errorCode);
                }
            };

        }.start();
    }

    /**
     * Fetches the link with the fixed id "1" for owerid and replaces accessCode with its id;
     * failures only log the status code.
     */
    public void getLink(View v) {
        new Thread() {
            public void run() {
                LinkClientV2 linkClientV = LinkClientV2.getInstance();
                try {
                    LinkInfoV2 linkInfo = linkClientV.getLink(authorization, owerid, "1");
                    accessCode = linkInfo.getId();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = linkInfo;
                    handler.sendMessage(msg);
                } catch (ClientException e) {
                    String errorCode = String.valueOf(e.getStatusCode());
                    Log.e(TAG, errorCode);
                }
            }
        }.start();
    }

    /**
     * Both codes set the text the same way, so results and errors look alike on screen; any other
     * code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                tv_content.setText(msg.obj.toString());
                break;
            case 2:
                tv_content.setText(msg.obj.toString());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Fetches the "uam" server address on a worker thread; GetServerUrlThread stores it in
     * CommonClientV2.
     */
    public void getUam(View v) {
        Thread thread = new Thread(new GetServerUrlThread("uam"));
        thread.start();
    }

    /**
     * Same as getUam for the "ufm" system.
     */
    public void getUfm(View v) {
        Thread thread = new Thread(new GetServerUrlThread("ufm"));
        thread.start();

    }

    /**
     * system chooses which CommonClientV2 setter receives the URL; any other name is only shown. A
     * ClientException goes to showExceptionInfo.
     */
    private class GetServerUrlThread implements Runnable {
        String system;

        UserClientV2 client = UserClientV2.getInstance();

        public GetServerUrlThread(String system) {
            this.system = system;
        }

        @Override
        public void run() {
            try {
                ServerUrlV2 serverAddress = client.getServerAddress(authorization, system);
                if (system.equals("uam")) {
                    CommonClientV2.getInstanceV2().setUAMURL(serverAddress.getServerUrl());
                }
                if (system.equals("ufm")) {
                    CommonClientV2.getInstanceV2().setUFMURL(serverAddress.getServerUrl());
                }
                // The URL is posted whatever the system name, so the user sees what was stored.
                sendInfo(serverAddress.getServerUrl());
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Responds only to btn_server_address. It fills the dialog from saved preferences. OK saves
     * all three values before checking them, so empty values are saved too. The warnings are only
     * toasts: the address is still passed to CommonClient unless it is null.
     */
    public void serverAddress(View v) {

        if (v.getId() == R.id.btn_server_address) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ServerConfig");
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.server_config, null);
            final EditText et_address = (EditText) view.findViewById(R.id.et_server_address);
            final EditText et_username = (EditText) view.findViewById(R.id.et_username);
            final EditText et_password = (EditText) view.findViewById(R.id.et_password);
            et_address.setText(preferences.getString("address", null));
            et_username.setText(preferences.getString("username", null));
            et_password.setText(preferences.getString("password", null));
            builder.setView(view);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    // commit writes synchronously, so a login started right after reads the new
                    // values from preferences.
                    editor.commit();

                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(LinkActivityV2.this, "Name is empty", Toast.LENGTH_LONG).show();
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(LinkActivityV2.this, "Password is empty", Toast.LENGTH_LONG).show();
                    }
                    if (address == null) {
                        Toast.makeText(LinkActivityV2.this, "Server is empty", Toast.LENGTH_LONG).show();
                    } else {
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * If any of the three fields is still null, all three are reloaded from preferences together.
     * All three must then be non-empty, or only a toast is shown. On success, owerid and
     * authorization are set, which every other call depends on. A null response is shown as
     * "Server error".
     */
    public void login(View v) {
        Thread thraed = new Thread() {
            public void run() {
                if (null == username || null == address || null == password) {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address) || TextUtils.isEmpty(password)) {
                    // Toasts need a Looper, so show it on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LinkActivityV2.this, "Param is empty", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    CommonClient commonClient = CommonClient.getInstance();
                    commonClient.setServiceURL(address);
                    try {
                        UserRequestV2 userInfo = new UserRequestV2();
                        userInfo.setLoginName(username);
                        userInfo.setPassword(password);
                        // The device fields are fixed values sent with every login.
                        userInfo.setDeviceSN("138888899819527");
                        userInfo.setDeviceOS("MIUI 2.3.5");
                        userInfo.setDeviceName("xiaomi-one");
                        userInfo.setDeviceAgent("V1.1");
                        UserClientV2 userClientV = UserClientV2.getInstance();
                        UserResponseV2 response = userClientV.loginV2(userInfo);
                        if (response == null) {
                            sendInfo(null);
                            return;
                        }
                        // Fields are filled before the response is posted, so a later button tap
                        // already sees the new token and user id.
                        owerid = response.getCloudUserId();
                        authorization = response.getToken();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    } catch (ClientException e) {
                        String errorCode = String.valueOf(e.getStatusCode());
                        Log.e(TAG, errorCode);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = e.getMessage();
                        handler.sendMessage(msg);
                    }
                }
            };
        };
        thraed.start();
    }

}
