/*
 * Demo screen that runs folder operations of the V2 cloud-drive client from button handlers. Each
 * handler makes its network call on a new worker thread and posts the result to a main-thread
 * Handler, which writes it into a single text view. Login must run first, because it stores the
 * owner ID and token that every later request reads. Listing or creating folders records a folder
 * ID in a field, and the delete, rename, move and copy handlers then act on that folder. The
 * server address and credentials come from a dialog that saves them in private shared preferences,
 * and login falls back to those preferences when its fields are unset.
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
import com.huawei.sharedrive.sdk.android.model.request.FolderBaseRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderCreateRequest;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderCopyRequstV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderMoveRequstV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderSearchRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.Order;
import com.huawei.sharedrive.sdk.android.modelV2.request.Thumbnail;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The public methods taking a single View have the signature that layout onClick attributes
 * require; the activity's fields are the state those handlers share across threads.
 */
public class FolderActivityV2 extends Activity
{
    /**
     * This is the only output view: every success result or error text ends up as its content,
     * replacing the previous one.
     */
    private TextView tv_content;
    
    private static final String TAG = FolderActivityV2.class.getSimpleName();
    
    /**
     * Owner ID sent with folder requests. It starts as a fixed literal and is replaced by the
     * cloud user ID once a login succeeds.
     */
    private String owerid = "6";
    
    /**
     * Token from the last successful login. It stays null until then and is passed unchanged to
     * every folder, thumbnail and server-address request.
     */
    private String authorization;
    
    /**
     * Target folder for get-info, delete, rename, move and copy. It is set from the first listed
     * folder or from a newly created one, and it stays null until either has run.
     */
    private String folderID;
    
    /**
     * Together with address and password, this caches the credentials. They are filled from the
     * dialog, or by login from preferences when any of the three is null.
     */
    private String username;
    
    private String address;
    
    private String password;
    
    /**
     * Private "config" preferences that keep the address, username and password across restarts of
     * the activity.
     */
    private SharedPreferences preferences;
    
    /**
     * Assigned in onCreate on the main thread. Worker threads post Messages through it because
     * only the main thread may touch tv_content.
     */
    private Handler handler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_v2);
        // Constructing the handler here, on the main thread, binds it to the main looper, so
        // handleMessage runs where view updates are allowed.
        handler = new MyHandler();
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        findViews();
        
        SDKApplication.getInstance().addActivity(this);
    }
    
    private void findViews()
    {
        tv_content = (TextView)findViewById(R.id.tv_content);
    }
    
    /**
     * Posts a result for display. A non-null object is sent as what 1 and shown via its toString;
     * null is sent as what 2 with the fixed text "Server error". Callers can therefore pass a
     * possibly null response straight in.
     */
    private void sendInfo(Object message)
    {
        if (message != null)
        {
            // Message.obtain takes a message from the global pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = message;
            handler.sendMessage(msg);
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "Server error";
            handler.sendMessage(msg);
        }
    }
    
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Both codes set the text the same way, so the code only tells the sender's success
            // (1) apart from an error (2). Any other code is ignored.
            switch (msg.what)
            {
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
     * Login runs on a worker thread because Android forbids network I/O on the main thread.
     */
    public void login(View view)
    {
        new Thread()
        {
            public void run()
            {
                // If even one field is null, all three are reloaded from preferences. For example,
                // a set username with a null address is overwritten by the stored username as
                // well.
                if (username == null || address == null || password == null)
                {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                // TextUtils.isEmpty treats both null and "" as empty. A Toast must be shown from
                // the UI thread, so it is posted with runOnUiThread, and this thread then returns
                // without contacting the server.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                    || TextUtils.isEmpty(password))
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Toast.makeText(FolderActivityV2.this,
                                "Param is empty",
                                Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // The service URL is set on the shared CommonClient singleton before the login
                // request, so that login and later calls target the configured server.
                CommonClient client = CommonClient.getInstance();
                client.setServiceURL(address); // 设置服务器地址
                try
                {
                    UserClientV2 user = UserClientV2.getInstance();
                    UserRequestV2 userReq = new UserRequestV2();
                    userReq.setLoginName(username); // 用户登录账号
                    userReq.setPassword(password); // 用户登录密码
                    // The device serial, OS, name and agent are fixed literals sent with every
                    // login, whatever device the app runs on.
                    userReq.setDeviceSN("138888899819527");
                    userReq.setDeviceOS("MIUI 2.3.5");
                    userReq.setDeviceName("xiaomi-one");
                    userReq.setDeviceAgent("V1.1");
                    UserResponseV2 userRes = user.loginV2(userReq);
                    // A null login response is shown as "Server error" through sendInfo, and the
                    // owner ID and token keep their previous values.
                    if (userRes == null)
                    {
                        sendInfo(null);
                        return;
                    }
                    // Later requests depend on these two fields, and each successful login
                    // overwrites the previous session's values.
                    owerid = userRes.getCloudUserId();
                    authorization = userRes.getToken();
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = userRes;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    // A failed login logs the status code and shows the exception message as error
                    // text (what 2).
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
            };
        }.start();
    };
    
    /**
     * Fetches metadata for the target folder. If no folder has been listed or created yet, it
     * falls back to the fixed folder ID "2".
     */
    public void getFolderInfo(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderBaseRequest folderRequest = new FolderBaseRequest();
                    
                    folderRequest.setAuthorization(authorization);

                    folderRequest.setOwnerID(owerid);
                    if (folderID != null)
                    {
                        folderRequest.setFolderID(folderID);
                    }
                    else
                    {
                        folderRequest.setFolderID("2");
                    }
                    
                    // Whatever the client returns is shown through its toString on the main
                    // thread.
                    FolderResponse response = folderClient.getFolderInfo(folderRequest);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    // Failures in this handler and in the other folder handlers are only logged
                    // with the status code, so the text view keeps its previous content.
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Lists the root folder "0" for the current owner. It fetches at most the first 100 entries,
     * sorted by name in ascending order, and asks for one 50x50 thumbnail size.
     */
    public void getFolderList(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderListRequestV2 folderReq = new FolderListRequestV2();
                    
                    // 设置文件夹ID
                    folderReq.setFolderID("0");
                    
                    // 设置所有者ID
                    folderReq.setOwnerID(owerid);
                    
                    // 设置偏移量
                    folderReq.setOffset(0);

                    // 设置返回查询最大数目
                    folderReq.setLimit(100);
                    
                    // 设置排序规则
                    Order order = new Order();
                    // A single sort criterion is added, although the request takes a list of Order
                    // objects.
                    order.setDirection("ASC");
                    order.setField("name");
                    List<Order> orders = new ArrayList<Order>();
                    orders.add(order);
                    folderReq.setOrder(orders);
                    
                    // 设置略缩图
                    Thumbnail thumbnail = new Thumbnail();
                    // One 50x50 thumbnail size is requested; the list form allows several sizes.
                    thumbnail.setHeight(50);
                    thumbnail.setWidth(50);
                    List<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
                    thumbnails.add(thumbnail);
                    folderReq.setThumbnail(thumbnails);
                    
                    // 获取列表
                    FolderListResponseV2 response =
                        folderClient.getFolderInfoList(folderReq, authorization);

                    // Only the first folder of the page becomes the target. An empty listing
                    // leaves folderID as it was, so a folder from an earlier call may still be
                    // used.
                    List<FolderResponse> folderList = response.getFolders();
                    if (!folderList.isEmpty())
                    {
                        folderID = folderList.get(0).getId();
                    }
                    
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Searches the root with the same paging, sort and thumbnail settings as the listing, filtered
     * by a fixed name. Unlike the listing, it does not change folderID.
     */
    public void search(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderSearchRequestV2 folderReq = new FolderSearchRequestV2();
                    
                    // 设置文件夹ID
                    folderReq.setFolderID("0");
                    
                    // 设置所有者ID
                    folderReq.setOwnerID(owerid);
                    
                    // 设置偏移量
                    folderReq.setOffset(0);
                    
                    // 设置返回查询最大数目
                    folderReq.setLimit(100);
                    
                    // 设置排序规则
                    Order order = new Order();
                    order.setDirection("ASC");
                    order.setField("name");
                    List<Order> orders = new ArrayList<Order>();
                    orders.add(order);
                    folderReq.setOrder(orders);
                    
                    // 设置略缩图
                    Thumbnail thumbnail = new Thumbnail();
                    thumbnail.setHeight(50);
                    thumbnail.setWidth(50);
                    List<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
                    thumbnails.add(thumbnail);
                    folderReq.setThumbnail(thumbnails);

                    // The name query is the fixed string "Koala", so the button always runs the
                    // same search.
                    folderReq.setName("Koala");
                    // 获取列表
                    FolderListResponseV2 response = folderClient.search(folderReq, authorization);
           
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Creates a folder with a fixed name under the root folder "0". The created folder then
     * becomes the target of the other handlers.
     */
    public void createFolder(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderCreateRequest folderReq = new FolderCreateRequest();
                    folderReq.setName("testfolder001");
                    
                    // 设置父目录
                    folderReq.setParent("0");
                    // Date.getTime returns milliseconds since the Unix epoch, so the content
                    // creation time is the moment of the request.
                    folderReq.setContentCreatedAt((new Date()).getTime());
                    
                    FolderResponse response = folderClient.create(owerid, folderReq, authorization);
                    
                    // Replacing folderID here means a following delete, rename, move or copy acts
                    // on the folder just created.
                    folderID = response.getId();
                    
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Deletes the current target folder and shows the returned string. folderID keeps its value
     * after the deletion.
     */
    public void deleteFolder(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderBaseRequest folderRequest = new FolderBaseRequest();
                    folderRequest.setAuthorization(authorization);
                    folderRequest.setOwnerID(owerid);
                    folderRequest.setFolderID(folderID);
                    String response = folderClient.deleteFolder(folderRequest);
                    
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Renames the current target folder to the fixed name "rename" and shows the returned folder.
     */
    public void renameFolder(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderBaseRequest folderRequest = new FolderBaseRequest();
                    folderRequest.setAuthorization(authorization);
                    folderRequest.setOwnerID(owerid);
                    folderRequest.setFolderID(folderID);
                    FolderResponse response =
                        folderClient.renameFolderInfo(folderRequest, "rename");
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Moves the target folder under a fixed destination parent for the same owner, with the
     * auto-rename flag set. The result is shown via its toString.
     */
    public void moveFolder(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderMoveRequstV2 moveFolder = new FolderMoveRequstV2();
                    moveFolder.setDestParent("7");
                    moveFolder.setDestOwnerId(owerid);
                    moveFolder.setAutoRename(true);
                    FolderResponse FolderResponse =
                        folderClient.moveFolder(owerid, folderID, authorization, moveFolder);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = FolderResponse;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * Copies the target folder with the same destination parent, owner and auto-rename settings
     * that moveFolder uses.
     */
    public void copyFolder(View view)
    {
        new Thread()
        {
            public void run()
            {
                FolderClientV2 folderClient = FolderClientV2.getInstance();
                
                try
                {
                    FolderCopyRequstV2 copyFolder = new FolderCopyRequstV2();
                    copyFolder.setDestParent("7");
                    copyFolder.setDestOwnerId(owerid);
                    copyFolder.setAutoRename(true);
                    FolderResponse FolderResponse =
                        folderClient.copyFolder(owerid, folderID, authorization, copyFolder);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = FolderResponse;
                    handler.sendMessage(msg);
                }
                catch (ClientException e)
                {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            };
        }.start();
    }
    
    /**
     * getUam and getUfm share GetServerUrlThread and differ only in the system key. Both need the
     * login token to be set.
     */
    public void getUam(View view)
    {
        new Thread(new GetServerUrlThread("uam")).start();
    }
    
    public void getUfm(View view)
    {
        new Thread(new GetServerUrlThread("ufm")).start();
    }
    
    /**
     * Sends the exception's message to the view as error text (what 2) and also logs it.
     */
    private void showExceptionInfo(Exception e)
    {
        String exceptionMsg = e.getMessage();
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = exceptionMsg;
        handler.sendMessage(msg);
        Log.e(TAG, exceptionMsg);
    }
    
    // 获取UAM或UFM服务地址并设置到客户端
    private class GetServerUrlThread implements Runnable
    {
        /**
         * Holds the UserClientV2 singleton captured at construction, along with the system key
         * chosen by the button.
         */
        UserClientV2 client;
        
        /**
         * Either "uam" or "ufm". Any other value would only show the URL without setting it on any
         * client.
         */
        String system;
        
        public GetServerUrlThread(String system)
        {
            client = UserClientV2.getInstance();
            this.system = system;
        }
        
        @Override
        public void run()
        {
            try
            {
                // The token must come from an earlier login; a ClientException from the request is
                // routed to showExceptionInfo.
                ServerUrlV2 res = client.getServerAddress(authorization, system);
                // The returned address is stored on the CommonClientV2 singleton, so later V2
                // calls use it. The two checks never match the same key.
                if (system.equals("uam"))
                {
                    CommonClientV2 serviceClient = CommonClientV2.getInstanceV2();
                    serviceClient.setUAMURL(res.getServerUrl());
                }
                if (system.equals("ufm"))
                {
                    CommonClientV2 serviceClient = CommonClientV2.getInstanceV2();
                    serviceClient.setUFMURL(res.getServerUrl());
                }
                // The URL is shown whichever system was queried.
                sendInfo(res.getServerUrl());
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Downloads a thumbnail for a fixed file ID and owner ID and writes it to 1.jpg at the root of
     * external storage.
     */
    public void getImageThum(View view)
    {
        new Thread()
        {
            public void run()
            {
                FileClient fileClient = FileClient.getInstance();
                try
                {
                    ImageThumRequest thumb = new ImageThumRequest();
                    thumb.setFileId("73");
                    thumb.setOwnerID("488");
                    // A one-element array is used because a local variable captured by an
                    // anonymous class must be effectively final, while the array's element can
                    // still be set from the callbacks.
                    final boolean[] failed = {false};
                    fileClient.getImageThum(thumb,
                        authorization,
                        new FileClient.ThumbDownloadProcessor()
                        {
                            
                            @Override
                            public void onSuccess(InputStream responseStream)
                            {
                                // The success message is posted before writing starts. A later
                                // write error replaces it with the error text.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = "getImageThum successed";
                                handler.sendMessage(msg);
                                FileOutputStream fos = null;
                                try
                                {
                                    fos =
                                        new FileOutputStream(
                                            new File(Environment.getExternalStorageDirectory()
                                                + "/1.jpg"));
                                    // Copies the stream in 1024-byte chunks. read returns the
                                    // count actually read, or -1 at the end, so writing i bytes
                                    // handles a short last chunk; for example, a 2348-byte image
                                    // is written as 1024, 1024 and 300.
                                    byte[] temp = new byte[1024];
                                    int i = 0;
                                    while ((i = responseStream.read(temp)) != -1)
                                    {
                                        fos.write(temp, 0, i);
                                    }
                                    fos.flush();
                                }
                                catch (Exception e)
                                {
                                    // Setting the flag stops the outer block from posting its own
                                    // success text, provided this callback runs before
                                    // getImageThum returns.
                                    failed[0] = true;
                                    msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = e;
                                    handler.sendMessage(msg);
                                }
                                finally
                                {
                                    // The file is closed in finally whether or not the copy
                                    // succeeded. An error while closing is only printed.
                                    try
                                    {
                                        if (fos != null)
                                        {
                                            fos.close();
                                        }
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            
                            @Override
                            public void onFailure(Exception ex)
                            {
                                // A reported failure sets the flag and shows the exception, whose
                                // toString gives its class name and message.
                                failed[0] = true;
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = ex;
                                handler.sendMessage(msg);
                            }
                        });
                    
                    // The flag only reflects callbacks that have already run by the time
                    // getImageThum returns.
                    if (!failed[0])
                    {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = "getImageThum successed";
                        handler.sendMessage(msg);
                    }
                    
                }
                catch (Exception e)
                {
                    // String.valueOf keeps Log.e from receiving null when the exception has no
                    // message.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            };
        }.start();
    }
    
    /**
     * Switches on the view ID, so only the btn_server_address button opens the configuration
     * dialog.
     */
    public void serverAddress(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_server_address:
                
                final AlertDialog.Builder builder = new AlertDialog.Builder(FolderActivityV2.this);
                builder.setTitle("ServerConfig");
                
                // The layout is inflated with a null parent because the dialog supplies the
                // container through setView.
                View layout = LayoutInflater.from(this).inflate(R.layout.server_config, null);
                final EditText et_address = (EditText)layout.findViewById(R.id.et_server_address);
                final EditText et_username = (EditText)layout.findViewById(R.id.et_username);
                final EditText et_password = (EditText)layout.findViewById(R.id.et_password);
                // The fields are prefilled with the saved values, and a missing key shows as an
                // empty field.
                et_address.setText(preferences.getString("address", null));
                et_username.setText(preferences.getString("username", null));
                et_password.setText(preferences.getString("password", null));
                
                builder.setView(layout);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        
                        // getText().toString() returns an empty string for a blank field, so these
                        // fields are set to "" rather than null.
                        address = et_address.getText().toString();
                        username = et_username.getText().toString();
                        password = et_password.getText().toString();
                        // The values are saved before they are checked, so empty entries are
                        // stored too. commit writes to disk synchronously on the UI thread.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("address", address);
                        editor.putString("username", username);
                        editor.putString("password", password);
                        editor.commit();
                        
                        // Each empty field triggers its own Toast, but these are warnings only:
                        // the dialog still closes and the empty values stay saved.
                        if (TextUtils.isEmpty(username))
                        {
                            Toast.makeText(FolderActivityV2.this,
                                "Name is empty",
                                Toast.LENGTH_LONG).show();
                        }
                        if (TextUtils.isEmpty(password))
                        {
                            Toast.makeText(FolderActivityV2.this,
                                "Password is empty",
                                Toast.LENGTH_LONG).show();
                        }
                        if (address == null)
                        {
                            Toast.makeText(FolderActivityV2.this,
                                "Server is empty",
                                Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The address is applied to the CommonClient singleton right away, so
                            // the next request targets it without waiting for login.
                            CommonClient client = CommonClient.getInstance();
                            client.setServiceURL(address); // 设置服务器地址
                        }
                    }
                });
                builder.create().show();
                break;
            
            default:
                break;
        }
        
    }
}
