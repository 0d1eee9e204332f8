/*
 * A test screen that drives the V2 share API step by step, with one button per call. Each button
 * starts a background Runnable that calls a client singleton and saves ids from the first item of
 * the reply in activity fields. It then posts the reply to MyHandler, which shows it on the main
 * thread. The calls share state through those fields, so order matters: login first for the token
 * and owner id. Then list folders to pick a node, then find or create a user, then share, list and
 * delete.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.MyShareListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.Order;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareShipsRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.ShareToMeRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.SharedUserV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.Thumbnail;
import com.huawei.sharedrive.sdk.android.modelV2.request.ThumbnailRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserSearchRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.modelV2.response.INodeShareV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.ShareResourceV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserInfoV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.ShareClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every network call runs on its own new Thread and never on the main thread; only MyHandler
 * touches views. Worker threads write the shared fields below, and the next button press reads
 * them.
 */
public class ShareActivityV2 extends Activity
{
    private static final String LOG_TAG = ShareActivityV2.class.getSimpleName();

    /**
     * Created in init, so it must exist before any worker thread calls sendInfo or
     * showExceptionInfo.
     */
    private Handler handler = null;

    /**
     * Private "config" store that keeps the server address, user name and password between runs of
     * the dialog and login.
     */
    private SharedPreferences preferences;

    public static final String INTENT_TOKEN = "token";

    /**
     * Filled by the server dialog or, at login, read back from preferences; LoginV2Thread reads
     * username and password.
     */
    private String username, password, address;
    
    /**
     * Set only on the main thread, in MyHandler case 1, from the login response; every later
     * request passes it. It stays null until a login reply has been handled.
     */
    private String authorization = null;

    /**
     * Target user for sharing. ListUserThread, CreateUserThread, ListShareShipsThread and
     * ListShareResourceByMeThread overwrite it, and whichever ran last wins.
     */
    private Long shareCloudUserId;
    
    /**
     * Node to share or unshare. ListSubFolderThread sets it from the first file, and
     * ListShareResourceByMeThread from the first share entry.
     */
    private Long iNodeId;
    
    /**
     * Cloud user id of the logged-in user, copied in MyHandler together with authorization; folder
     * listing, share listing and delete send it as the owner.
     */
    private String ownerID;

    private TextView tv_server_info = null;

    private Button btn_createuser = null;

    private FolderListResponseV2 folderListResponse = null;
    
    /**
     * Starts at "0" and is set to the id of the first sub-folder listed; the folder request itself
     * always asks for folder "0".
     */
    private String folderID = "0";
    
    private static String fileID = "0";
    
    /**
     * Login name passed to createLDAPUser; ListUserThread sets it from the search hit, or to the
     * search keyword when no user id is known.
     */
    private String shareLoginName;
    
    /**
     * Written by LoginV2Thread; MyHandler reads its token and cloud user id each time a case 1
     * message arrives.
     */
    private UserResponseV2 userResponseV2;
    
    /**
     * First file from the latest folder listing.
     */
    private FileInfoResponseV2 responseItem;

    private void findViews()
    {
        tv_server_info = (TextView)findViewById(R.id.tv_server_info);
        btn_createuser = (Button)findViewById(R.id.btn_createuser);
    }

    /**
     * Must run before any button is pressed, since the worker threads post through handler.
     */
    private void init()
    {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        handler = new MyHandler();
    }

    /**
     * Posts a non-null reply as what 1, so the main thread displays it and refreshes the token. A
     * null reply is posted as what 2 with a fixed failure text instead.
     */
    private void sendInfo(Object obj)
    {
        if (obj != null)
        {
            Message message = Message.obtain();
            message.obj = obj;
            message.what = 1;
            handler.sendMessage(message);
        }
        else
        {
            Message message = Message.obtain();
            message.obj = "Resolve json fail";
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Sends the exception message as what 2, so the main thread shows the error text in the same
     * TextView, and logs it.
     */
    private void showExceptionInfo(Exception e)
    {
        String text = e.getMessage();
        Message message = Message.obtain();
        message.obj = text;
        message.what = 2;
        handler.sendMessage(message);
        Log.e(LOG_TAG, text);
    }

    /**
     * Shows the reply's toString in the info TextView; call only on the main thread, as MyHandler
     * does.
     */
    private void showSuccessInfo(Object model)
    {
        String info = model.toString();
        tv_server_info.setText(info);
    }

    /**
     * Runs on the thread that built it in init, the main thread here, so it is the only place that
     * updates views and sets authorization.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            Object obj = msg.obj;
            switch (what)
            {
                // Any what 1 message refreshes authorization and ownerID from userResponseV2 when
                // a login reply exists, not only the login message itself. For example, a
                // folder-list reply after login copies the same token again.
                case 1:
                    if (obj != null)
                    {
                        if(userResponseV2 != null)
                        {
                            authorization = userResponseV2.getToken();
                            ownerID = userResponseV2.getCloudUserId();
                        }
                        showSuccessInfo(obj);
                    }
                    else
                    {
                        tv_server_info.setText("Resolve json fail");
                        return;
                    }
                    
                    break;

                // Error text from sendInfo or showExceptionInfo is shown the same way as a success
                // reply.
                case 2:
                    showSuccessInfo(obj);
                    break;
                    
                // ListUserThread sends 101 when no target user id is known, which reveals the
                // create-user button. It sends 102 when an id is known, which hides it. The
                // attached reply is not displayed.
                case 101:
                    btn_createuser.setVisibility(View.VISIBLE);
                    break;
                    
                case 102:
                    btn_createuser.setVisibility(View.INVISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Layout must be set before findViews, and findViews and init must run before any click
     * handler can use the views or handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_v2);
        findViews();
        init();
        SDKApplication.getInstance().addActivity(this); 
    }

    /**
     * when user click the server address button show a dialog to config the server address
     */
    public void serverAddress(View view)
    {
        // Only btn_server_address opens the dialog; other ids do nothing.
        int id = view.getId();
        switch (id)
        {
            case R.id.btn_server_address:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("ServerConfig");
                View serverConfig = LayoutInflater.from(this).inflate(R.layout.server_config, null);
                final EditText et_address = (EditText)serverConfig.findViewById(R.id.et_server_address);
                final EditText et_username = (EditText)serverConfig.findViewById(R.id.et_username);
                final EditText et_password = (EditText)serverConfig.findViewById(R.id.et_password);
                // Prefills the fields with the last saved values; a key never saved gives null,
                // which leaves the field empty.
                et_address.setText(preferences.getString("address", null));
                et_username.setText(preferences.getString("username", null));
                et_password.setText(preferences.getString("password", null));
                dialog.setView(serverConfig);
                // On OK the three values are stored in the fields and committed to preferences
                // before validation, so even empty values are saved. The empty-name and
                // empty-password checks only show a toast.
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        address = et_address.getText().toString();
                        username = et_username.getText().toString();
                        password = et_password.getText().toString();
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("address", address);
                        edit.putString("username", username);
                        edit.putString("password", password);
                        edit.commit();
                        
                        if (TextUtils.isEmpty(username))
                        {
                            Toast.makeText(ShareActivityV2.this, "Name is empty", Toast.LENGTH_LONG).show();
                        }
                        if (TextUtils.isEmpty(password))
                        {
                            Toast.makeText(ShareActivityV2.this, "Password is empty", Toast.LENGTH_LONG).show();
                        }
                        if (address == null)
                        {
                            Toast.makeText(ShareActivityV2.this, "Server is empty", Toast.LENGTH_LONG).show();
                            return;
                        }
                        else
                        {
                            // Only the server URL on CommonClient is set here; the UAM and UFM
                            // URLs on CommonClientV2 are set later by GetServerUrlThread.
                            CommonClient.getInstance().setServiceURL(address);
                        }
                    }
                });
                dialog.create().show();
                break;

            default:
                break;
        }
    }

    /**
     * Routes each button id to a new worker thread. The handlers don't check that authorization or
     * the other ids are set, so calling them out of order sends nulls or "null" to the server.
     */
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login:
                // Values from the dialog in this session win. Preferences are reloaded only when
                // one of the three fields is still null, for example on a fresh start.
                if (username == null || address == null || password == null)
                {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                // Blocks login if any value is null or empty after the reload, so no thread starts
                // with missing credentials.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                    || TextUtils.isEmpty(password))
                {
                    Toast.makeText(this, "Param is empty", Toast.LENGTH_LONG).show();
                    return;
                }
                new Thread(new LoginV2Thread()).start();
                break;
                
            case R.id.btn_uam:
                new Thread(new GetServerUrlThread("uam")).start();
                break;
                
            case R.id.btn_ufm:
                new Thread(new GetServerUrlThread("ufm")).start();
                break;
                
            case R.id.btn_listSubFolder:
                new Thread(new ListSubFolderThread()).start();
                break;
                
            case R.id.btn_listUser:
                new Thread(new ListUserThread()).start();
                break;
                
            case R.id.btn_createuser:
                new Thread(new CreateUserThread()).start();
                break;
                
            case R.id.btn_listShareShips:
                new Thread(new ListShareShipsThread()).start();
                break;
                
            case R.id.btn_setShare:
                new Thread(new SetShareThread()).start();
                break;
                
            case R.id.btn_listShareResource:
                new Thread(new ListShareResourceByMeThread()).start();
                break;
                
            case R.id.btn_listShareResourceToMe:
                new Thread(new ListShareResourceToMeThread()).start();
                break;
                
            case R.id.btn_deleteShare:
                new Thread(new DeleteShareThread()).start();
                break;

            default:
                break;
        }
    }

    /**
     * Logs in with the current username and password and stores the reply in userResponseV2. The
     * token only takes effect when MyHandler handles the what 1 message that follows.
     */
    private class LoginV2Thread implements Runnable
    {
        UserClientV2 client = UserClientV2.getInstance();
        
        @Override
        public void run()
        {
            UserRequestV2 userRequest = new UserRequestV2();
            userRequest.setLoginName(username);
            userRequest.setPassword(password);
            // Device serial, OS, name and agent are fixed literals and do not come from the
            // device.
            userRequest.setDeviceSN("138888899819589");
            userRequest.setDeviceOS("MIUI 2.3.5");
            userRequest.setDeviceName("xiaomi-one");
            userRequest.setDeviceAgent("V1.1");
            
            try
            {
                userResponseV2 = client.loginV2(userRequest);
                sendInfo(userResponseV2);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Asks the server for the address of the named system, "uam" or "ufm" as passed by click,
     * using the login token.
     */
    private class GetServerUrlThread implements Runnable
    {
        UserClientV2 client = UserClientV2.getInstance();
        
        String system;
        
        public GetServerUrlThread(String system)
        {
            this.system = system;
        }

        @Override
        public void run()
        {
            try
            {
                ServerUrlV2 model = client.getServerAddress(authorization, system);
                
                // The URL goes to the CommonClientV2 setter that matches the system; any other
                // system name only displays the URL.
                if(system.equals("uam"))
                {
                    CommonClientV2.getInstanceV2().setUAMURL(model.getServerUrl());
                }
                
                if(system.equals("ufm"))
                {
                    CommonClientV2.getInstanceV2().setUFMURL(model.getServerUrl());
                }
                
                sendInfo(model.getServerUrl());
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Lists the root folder, folder "0", for ownerID: at most 100 entries from offset 0, sorted by
     * name ascending, with 50×50 thumbnails. The first file and first sub-folder in the reply
     * become the targets for later calls.
     */
    private class ListSubFolderThread implements Runnable
    {
        FolderClientV2 client = FolderClientV2.getInstance();

        @Override
        public void run()
        {
            try
            {
                FolderListRequestV2 folderRequest = new FolderListRequestV2();
                folderRequest.setFolderID("0");
                folderRequest.setOwnerID(ownerID);
                folderRequest.setOffset(0);
                folderRequest.setLimit(100);
                Order order = new Order();
                order.setDirection("ASC");
                order.setField("name");
                List<Order> orders = new ArrayList<Order>();
                orders.add(order);
                folderRequest.setOrder(orders);
                Thumbnail thumbnail = new Thumbnail();
                thumbnail.setHeight(50);
                thumbnail.setWidth(50);
                List<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
                thumbnails.add(thumbnail);
                folderRequest.setThumbnail(thumbnails);
                
                // The result is also kept in folderListResponse; it is null-checked because the
                // ids below are only taken from a real reply.
                folderListResponse = client.getFolderInfoList(folderRequest, authorization);
                
                if(folderListResponse != null)
                {
                    List<FileInfoResponseV2> files = folderListResponse.getFiles();
                    List<FolderResponse> folders = folderListResponse.getFolders();
                    
                    // An empty or missing file list keeps the previous fileID, responseItem and
                    // iNodeId.
                    if (files != null && !files.isEmpty())
                    {
                        responseItem = files.get(0);
                        fileID = responseItem.getId();
                        // The file id must be decimal text for Long.valueOf; NumberFormatException
                        // is not the ClientException caught below.
                        iNodeId = Long.valueOf(responseItem.getId());
                    }
                    
                    // As with files, no sub-folders leaves folderID at its previous value, "0" on
                    // first use.
                    if(folders != null && !folders.isEmpty())
                    {
                        FolderResponse folderResponse = folders.get(0);
                        folderID = folderResponse.getId();
                    }
                }

                sendInfo(folderListResponse);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Lists who the node iNodeId owned by ownerID is shared with, and takes the first shared user
     * as the target. With no share entries the old shareCloudUserId stays.
     */
    private class ListShareShipsThread implements Runnable
    {
        ShareClientV2 client = ShareClientV2.getInstance();

        @Override
        public void run()
        {
            try
            {   
                ShareShipsRequestV2 shareRequest = new ShareShipsRequestV2();
                shareRequest.setOwnerID(ownerID);
                // String.valueOf on a null Long gives the text "null", so running this before any
                // node was picked sends "null" as the node id.
                shareRequest.setNodeId(String.valueOf(iNodeId));
                
                ShareResourceV2 response = client.listShareShips(authorization, shareRequest);
                
                if (response != null)
                {
                    List<INodeShareV2> contents = response.getContents();
                    if (contents != null && !contents.isEmpty())
                    {
                        INodeShareV2 shareV2 = contents.get(0);
                        shareCloudUserId = shareV2.getSharedUserId();
                    }
                }
                
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Searches users by the fixed keyword "testuser". It takes the first hit as the share target
     * and tells the main thread whether the create-user button is needed.
     */
    private class ListUserThread implements Runnable
    {
        UserClientV2 client = UserClientV2.getInstance();

        @Override
        public void run()
        {
            try
            {   
                UserSearchRequestV2 searchRequest = new UserSearchRequestV2();
                searchRequest.setKeyword("testuser");
                
                UserListResponseV2 response = client.listUser(authorization, searchRequest);
                if (response != null)
                {
                    List<UserInfoV2> userInfoV2s = response.getUsers();
                    if (userInfoV2s != null && !userInfoV2s.isEmpty())
                    {
                        UserInfoV2 infoV2 = userInfoV2s.get(0);
                        // Both id and login name come from the first hit; later hits are ignored.
                        shareCloudUserId = infoV2.getCloudUserId();
                        shareLoginName = infoV2.getLoginName();
                    }
                    
                    Message message = Message.obtain();
                    message.obj = response;
                    
                    // shareCloudUserId may still hold a value from an earlier call, so a search
                    // with no hits can still yield 102. Only when no id has been found at all is
                    // the keyword kept as the name to create, and 101 sent.
                    if(shareCloudUserId == null)
                    {
                        shareLoginName = "testuser";
                        message.what = 101;
                    }
                    else
                    {
                        message.what = 102;
                    }
                    
                    // Sent directly rather than through sendInfo, so no what 1 message follows and
                    // the reply itself is not shown. A null reply sends nothing.
                    handler.sendMessage(message);
                }
                
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Creates a user for shareLoginName, which ListUserThread must have set. The new cloud user id
     * becomes the share target.
     */
    private class CreateUserThread implements Runnable
    {
        UserClientV2 client = UserClientV2.getInstance();

        @Override
        public void run()
        {
            try
            {   
                UserInfoV2 response = client.createLDAPUser(authorization, shareLoginName);
                if (response != null)
                {
                    shareCloudUserId = response.getCloudUserId();
                }
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Shares with the user in shareCloudUserId; a null id is sent as the text "null".
     */
    private class SetShareThread implements Runnable
    {
        ShareClientV2 client = ShareClientV2.getInstance();

        @Override
        public void run()
        {
            try
            {   
                SharedUserV2 users = new SharedUserV2();
                users.setId(String.valueOf(shareCloudUserId));
                
                // Only the token and the user are passed here, not iNodeId or ownerID, and the
                // third argument is null. The reply is a String that is shown as it is.
                String response = client.addShareResource(authorization, users, null);
                
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Lists resources that others shared with the logged-in user, sorted by name ascending with
     * 36×36 thumbnails. No shared fields change.
     */
    private class ListShareResourceToMeThread implements Runnable
    {
        ShareClientV2 client = ShareClientV2.getInstance();
        
        @Override
        public void run()
        {
            try
            {   
                ShareToMeRequestV2 request = new ShareToMeRequestV2();
                Order order = new Order();
                order.setField("name");
                order.setDirection("ASC");
                List<Order> orders = new ArrayList<Order>();
                orders.add(order);
                request.setOrder(orders);
                
                // This request takes ThumbnailRequest objects, while the folder listing takes
                // Thumbnail; both are built the same way with a single size.
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
                thumbnailRequest.setHeight(36);
                thumbnailRequest.setWidth(36);
                List<ThumbnailRequest> thumbnailRequests = new ArrayList<ThumbnailRequest>();
                thumbnailRequests.add(thumbnailRequest);
                request.setThumbnail(thumbnailRequests);
                
                ShareResourceV2 response = client.listShareResourceToMe(authorization, request);
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Lists resources the logged-in user has shared, with the same order and thumbnail settings as
     * the shared-to-me list. It then takes the node and user of the first entry as targets for
     * DeleteShareThread and ListShareShipsThread.
     */
    private class ListShareResourceByMeThread implements Runnable
    {
        ShareClientV2 client = ShareClientV2.getInstance();
        
        @Override
        public void run()
        {
            try
            {   
                MyShareListRequestV2 request = new MyShareListRequestV2();
                Order order = new Order();
                order.setField("name");
                order.setDirection("ASC");
                List<Order> orders = new ArrayList<Order>();
                orders.add(order);
                request.setOrder(orders);
                
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
                thumbnailRequest.setHeight(36);
                thumbnailRequest.setWidth(36);
                List<ThumbnailRequest> thumbs = new ArrayList<ThumbnailRequest>();
                thumbs.add(thumbnailRequest);
                request.setThumbnail(thumbs);
                
                ShareResourceV2 response = client.listShareResourceByMe(authorization, request);
                if (response != null)
                {
                    List<INodeShareV2> contents = response.getContents();
                    if (contents != null && !contents.isEmpty())
                    {
                        INodeShareV2 shareV2 = contents.get(0);
                        // This overwrites the node picked from the folder listing, so a later
                        // delete targets the first share in this list.
                        iNodeId = shareV2.getNodeId();
                        shareCloudUserId = shareV2.getSharedUserId();
                    }
                }
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
    
    /**
     * Removes share relations on node iNodeId owned by ownerID. The second argument is null, and a
     * missing node id is sent as "null"; the String reply is displayed.
     */
    private class DeleteShareThread implements Runnable
    {
        ShareClientV2 client = ShareClientV2.getInstance();
        
        @Override
        public void run()
        {
            try
            {   
                
                String response = client.deleteShareShips(authorization, null, ownerID, String.valueOf(iNodeId));
                sendInfo(response);
            }
            catch (ClientException e)
            {
                showExceptionInfo(e);
            }
        }
    }
}
