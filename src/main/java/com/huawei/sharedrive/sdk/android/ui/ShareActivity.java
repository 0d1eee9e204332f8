/*
 * An Android screen that exercises the share, link and folder client calls, one button per call.
 * Each button starts a worker thread whose Runnable calls a singleton client, keeps parts of the
 * result in activity fields, and passes a payload to sendInfo or showExceptionInfo. MyHandler then
 * shows it in tv_server_info on the main thread. Later calls depend on state left by earlier ones.
 * Login must be handled before authorization and ownerID exist, and listing subfolders or share
 * resources sets fileID, iNodeId and shareOwnerId. Listing shared users is needed before deleting
 * one, and creating a link is needed before fetching its thumbnail.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.huawei.sharedrive.sdk.android.model.request.FolderListRequest;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.request.ListShareResourceRequest;
import com.huawei.sharedrive.sdk.android.model.request.PutShareRequest;
import com.huawei.sharedrive.sdk.android.model.response.FileInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.model.response.INodeShare;
import com.huawei.sharedrive.sdk.android.model.response.LinkInfo;
import com.huawei.sharedrive.sdk.android.model.response.ShareResource;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FolderClient;
import com.huawei.sharedrive.sdk.android.service.LinkClient;
import com.huawei.sharedrive.sdk.android.service.ShareClient;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * vCloud share interface use case
 * <p/>
 */
public class ShareActivity extends Activity
{
    /**
     * Intent token
     */
    public static final String INTENT_TOKEN = "token";

    /**
     * Tag used only by Log.e in showExceptionInfo.
     */
    private static final String LOG_TAG = ShareActivity.class.getSimpleName();

    private TextView tv_server_info = null;

    /**
     * Written by LoginThread on a worker thread; MyHandler reads it to copy the token and user ID,
     * and CreateLinkThread needs it to be non-null.
     */
    private UserResponseV2 userResponse;

    /**
     * Created in init on the main thread, so its messages are handled there; every worker result
     * reaches the UI through it.
     */
    private Handler handler = null;

    private FolderListResponse folderListResponse = null;
    
    /**
     * Token passed to every client call and to ListADUserActivity; it stays null until MyHandler
     * has handled a success message after login.
     */
    private String authorization;
    
    /**
     * The three credentials come either from the server dialog or, on the first login, from the
     * "config" preferences.
     */
    private String address;
    
    private String username;
    
    private String password;
    
    /**
     * Private "config" preferences file that keeps the server address and credentials between
     * launches.
     */
    private SharedPreferences preferences;
    
    /**
     * User ID copied from the login response; used as the owner of the folder listing.
     */
    private String ownerID;
    
    /**
     * Static, so it is shared by all instances and outlives recreation of the activity; it stays
     * "0" until a folder listing returns a file, and the share threads parse it with Long.valueOf.
     */
    private static String fileID = "0";
    
    private FileInfoResponse responseItem;
    
    /**
     * Filled by ListSharedUserThread; DeleteSharedUserThread acts on its first entry.
     */
    private List<INodeShare> listSharedUser;
    
    /**
     * Owner of the first share resource listed; RejectShareThread needs it.
     */
    private Long shareOwnerId;
    
    /**
     * Whichever of the subfolder listing or the share resource listing ran last decides this
     * value, which link creation and rejection use.
     */
    private Long iNodeId;
    
    private String folderID = "0";
    
    /**
     * Set by CreateLinkThread; GetForceLinkThread refuses to run while it is null.
     */
    private LinkInfo link;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_client_test);
        // Views and the handler must exist before any button can start a thread that posts results
        // into tv_server_info.
        findViews();
        init();
        // 注册当前页面，实现一键退出
        SDKApplication.getInstance().addActivity(this);
    }

    private void findViews()
    {
        tv_server_info = (TextView)findViewById(R.id.tv_server_info);
    }

    private void init()
    {
        preferences = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
        
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread.
        handler = new MyHandler();
    }

    private void sendInfo(Object what)
    {
        // Code 1 carries a success payload; a null payload becomes code 2 with a generic error
        // text, so the handler always gets something to show.
        if (what != null)
        {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = what;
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

    private void showExceptionInfo(Exception ex)
    {
        // Reports a client failure through the same code-2 path as a null result, and also logs
        // it.
        String msg = ex.getMessage();
        Message message = Message.obtain();
        message.what = 2;
        message.obj = msg;
        handler.sendMessage(message);
        Log.e(LOG_TAG, msg);
    }

    private void showSuccessInfo(Object info)
    {
        // Touches a view, so it is only called from MyHandler on the main thread.
        tv_server_info.setText(info.toString());
    }

    /**
     * Button click events
     * 
     * @param view
     */
    public void click(View view)
    {
        switch (view.getId())
        {
            // login
            case R.id.btn_login:
                // Preferences are read only when a credential has not been set yet in this
                // session; values entered in the dialog take priority.
                if (username == null || address == null || password == null)
                {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                // TextUtils.isEmpty treats both null and "" as empty, so a missing preference and
                // a blank one are both rejected here.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address) || TextUtils.isEmpty(password))
                {
                    Toast.makeText(ShareActivity.this, "Param is empty", Toast.LENGTH_LONG).show();
                    return;
                }
                
                // The service URL is set before the thread starts, so the login request goes to
                // this address.
                CommonClient.getInstance().setServiceURL(address);
                // Network calls run on a new thread for each press; pressing twice starts two
                // independent requests.
                Thread thLogin = new Thread(new LoginThread());
                thLogin.start();
                break;
            // List subfolder
            case R.id.btn_listSubFolder:
                Thread thListSubFolder = new Thread(new ListSubFolderThread());
                thListSubFolder.start();
                break;
            // List share content
            case R.id.btn_listShareResource:
                Thread thListShareContent = new Thread(new ListShareResourceThread());
                thListShareContent.start();
                break;
            // Add shared user
            case R.id.btn_add_shared_user:
                Thread thAddShareUser = new Thread(new AddSharedUserThread());
                thAddShareUser.start();
                break;
            // List shared user
            case R.id.btn_list_shared_user:
                Thread thListShareUser = new Thread(new ListSharedUserThread());
                thListShareUser.start();
                break;
            // Delete shared user
            case R.id.btn_delete_shared_user:
                Thread thDeleteShareUser = new Thread(new DeleteSharedUserThread());
                thDeleteShareUser.start();
                break;
            // get force link
            case R.id.btn_get_force_link:
                Thread thGetForceLink = new Thread(new GetForceLinkThread());
                thGetForceLink.start();
                break;
            // reject share
            case R.id.btn_reject_share:
                Thread thReject = new Thread(new RejectShareThread());
                thReject.start();
                break;
            // cancel share to user
            case R.id.btn_cancel_share:
                Thread thCancel = new Thread(new CancelSharedUserThread());
                thCancel.start();
                break;
            case R.id.btn_list_ad_user:
                // Hands the current token to the next screen; it is null if no login has been
                // handled yet.
                Intent intent = new Intent(this, ListADUserActivity.class);
                intent.putExtra(INTENT_TOKEN, authorization);
                startActivity(intent);
                break;
            // create link
            case R.id.btn_create_link:
                Thread thCreateLink = new Thread(new CreateLinkThread());
                thCreateLink.start();
                break;
            default:
                break;
        }
    }

    // login
    private class LoginThread implements Runnable
    {
        private UserClientV2 userClient = UserClientV2.getInstance();
        
        @Override
        public void run()
        {
            UserRequestV2 params = new UserRequestV2();
            params.setLoginName(username);
            params.setPassword(password);
            // Fixed device details are sent with every login.
            params.setDeviceSN("138888899819589");
            params.setDeviceOS("MIUI 2.3.5");
            params.setDeviceName("xiaomi-one");
            params.setDeviceAgent("V1.1");
            
            try
            {
                // userResponse is assigned before sendInfo, so by the time MyHandler runs it can
                // copy the token from it.
                userResponse = userClient.loginV2(params);
                sendInfo(userResponse);
            }
            catch (ClientException ex)
            {
                showExceptionInfo(ex);
            }
        }
    }

    // list subfolder
    private class ListSubFolderThread implements Runnable
    {
        private FolderClient folderClient = FolderClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Lists the first 10 entries of folder "0" owned by the logged-in user.
                FolderListRequest request = new FolderListRequest();
                request.setOwnerID(ownerID);
                request.setFolderID("0");
                request.setOffset(0);
                request.setLimit(10);
                folderListResponse = folderClient.getFolderInfoList(request, authorization);
                if (null != folderListResponse)
                {
                    List<FileInfoResponse> files = folderListResponse.getFiles();
                    List<FolderResponse> folders = folderListResponse.getFolders();

                    // Only the first file and the first folder are kept; when both exist, the
                    // folder's ID overwrites iNodeId because it is assigned second.
                    if (null != files && !files.isEmpty())
                    {
                        responseItem = files.get(0);
                        fileID = responseItem.getId();
                        iNodeId = Long.valueOf(Long.valueOf(responseItem.getId()));
                    }
                    if (null != folders && !folders.isEmpty())
                    {
                        FolderResponse item = folders.get(0);
                        folderID = item.getId();
                        iNodeId = Long.valueOf(Long.valueOf(item.getId()));
                    }
                }
                // Sent even when the response is null, which shows "Server error".
                sendInfo(folderListResponse);
            }
            catch (ClientException ex)
            {
                showExceptionInfo(ex);
            }
        }
    }
    
    // List share resource
    private class ListShareResourceThread implements Runnable
    {
        private ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Lists the first 20 resources shared with the user, ordered by name.
                ListShareResourceRequest request = new ListShareResourceRequest();
                request.setLimit(20);
                request.setOrderby("name");
                request.setOffset(0);
                request.setDes(true);
                ShareResource response = shareClient.listShareResource(authorization, request);
                
                if (response != null)
                {
                    // For example, with a total count of 3 only content.get(0) is used, giving the
                    // owner and node that RejectShareThread acts on.
                    if (response.getTotalCount() >= 1)
                    {
                        INodeShare iNodeShare = response.getContent().get(0);
                        shareOwnerId = iNodeShare.getOwnerId();
                        iNodeId = iNodeShare.getiNodeId();
                    }
                    sendInfo(response);
                }
                else
                {
                    sendInfo(null);
                }
            }
            catch (ClientException ex)
            {
                showExceptionInfo(ex);
            }
        }
    }

    // Add shared user
    private class AddSharedUserThread implements Runnable
    {
        private ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            PutShareRequest request = new PutShareRequest();
            // Shares the file in fileID with the fixed login name "test", sending one fixed
            // message.
            request.setMessage("Hi, share file to you");
            
            List<INodeShare> shareList = new ArrayList<INodeShare>();
            INodeShare iNodeShare = new INodeShare();
            iNodeShare.setSharedUserLoginName("test");
            shareList.add(iNodeShare);
            request.setShareList(shareList);
            
            try
            {
                // Long.valueOf on fileID may throw NumberFormatException, which the generic catch
                // reports like a client error.
                List<INodeShare> response = shareClient.addShare(authorization, Long.valueOf(fileID), request);
                // A null list from the server is shown as a plain success text instead of an
                // error.
                if (response != null)
                {
                    sendInfo(response);
                }
                else
                {
                    sendInfo("share success");
                }
            }
            catch (Exception ex)
            {
                showExceptionInfo(ex);
            }
        }
        
    }
    
    // List shared user
    private class ListSharedUserThread implements Runnable
    {
        private ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Kept in the field so a later delete can pick the first shared user.
                listSharedUser = shareClient.listSharedUser(authorization, Long.valueOf(fileID));
                if (listSharedUser != null)
                {
                    sendInfo(listSharedUser);
                }
                else
                {
                    sendInfo("nothing");
                }
            }
            catch (Exception ex)
            {
                showExceptionInfo(ex);
            }
        }
        
    }
    
    // Delete shared user
    private class DeleteSharedUserThread implements Runnable
    {
        private ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            // Requires a prior non-empty shared-user listing; otherwise it shows "nothing" and
            // makes no call.
            if (listSharedUser == null || listSharedUser.isEmpty())
            {
                sendInfo("nothing");
                return;
            }
            INodeShare iNodeShare = listSharedUser.get(0);
            try
            {
                // Removes only the first shared user of the list; the list itself is not updated
                // afterwards.
                shareClient.deleteSharedUser(authorization, Long.valueOf(fileID), iNodeShare.getSharedUserId());
                sendInfo("Cancel " + iNodeShare.getSharedUserName() + " share");
            }
            catch (Exception ex)
            {
                showExceptionInfo(ex);
            }
        }
        
    }
    
    // Cancel share user
    private class CancelSharedUserThread implements Runnable
    {
        private ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Cancels sharing of the whole file in fileID.
                shareClient.cancelShare(authorization, Long.valueOf(fileID));
                sendInfo("Cancel share " + fileID);
            }
            catch (Exception ex)
            {
                showExceptionInfo(ex);
            }
        }
        
    }
    
    // get force link thread
    private class GetForceLinkThread implements Runnable
    {
        private LinkClient linkClient = LinkClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // 获取分享缩略图路径
                ImageThumRequest request = new ImageThumRequest();
                // Asks for a thumbnail of at least 18 by 18.
                request.setMinHeight(18);
                request.setMinWidth(18);
                if (link == null)
                {
                    sendInfo("No link");
                    return;
                }
                // Only the thumbnail address is fetched and shown; no image is downloaded here.
                String url = linkClient.getLinkThumAddress(request, link.getId());
                sendInfo("thumbnail：\n " + url);
            }
            catch (ClientException ex)
            {
                showExceptionInfo(ex);
            }
        }
    }
    
    // create link thread
    private class CreateLinkThread implements Runnable
    {
        private LinkClient lincClient = LinkClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Requires a handled login, since the user ID comes from userResponse.
                if (userResponse == null)
                {
                    sendInfo("Not logged in");
                    return;
                }
                // iNodeId is turned into a string; if no listing has set it, the call receives
                // "null".
                link = lincClient.createLink(authorization, userResponse.getUserId(), String.valueOf(iNodeId));
                sendInfo("linkinfo：\n " + String.valueOf(link));
            }
            catch (ClientException ex)
            {
                showExceptionInfo(ex);
            }
            
        }
    }
    
    // reject share
    private class RejectShareThread implements Runnable
    {
        ShareClient shareClient = ShareClient.getInstance();
        
        @Override
        public void run()
        {
            try
            {
                // Uses the owner and node recorded by the share resource listing, unless a later
                // subfolder listing has replaced iNodeId.
                shareClient.rejectShare(authorization, shareOwnerId, iNodeId);
                sendInfo("Exit share res " + String.valueOf(iNodeId));
            }
            catch (Exception ex)
            {
                showExceptionInfo(ex);
            }
            
        }
        
    }
    
    /**
     * get thread result.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // obj is the payload and what is the status code set by sendInfo (1) or
            // showExceptionInfo (2).
            Object what = msg.obj;
            int whatStatus = msg.what;
            switch (whatStatus)
            {
                case 1:
                    if (what == null)
                    {
                        tv_server_info.setText("Resolve json fail");
                        return;
                    }
                    // Every success message copies the token and user ID again, so the login
                    // result only takes effect once its message is handled here.
                    if (userResponse != null)
                    {
                        authorization = userResponse.getToken();
                        ownerID = userResponse.getUserId();
                    }
                    showSuccessInfo(what);
                    break;
                case 2:
                    // Error texts share the same display path as results.
                    showSuccessInfo(what);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * set server address
     * 
     * @param view
     */
    public void serverAddress(View view)
    {
        // Only the server-address button opens the configuration dialog.
        if (view.getId() == R.id.btn_server_address)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Server config");
            View v = LayoutInflater.from(this).inflate(R.layout.server_config, null);
            final EditText et_address = (EditText)v.findViewById(R.id.et_server_address);
            final EditText et_username = (EditText)v.findViewById(R.id.et_username);
            final EditText et_password = (EditText)v.findViewById(R.id.et_password);
            // The fields are filled with the stored values so they can be edited.
            et_address.setText(preferences.getString("address", null));
            et_username.setText(preferences.getString("username", null));
            et_password.setText(preferences.getString("password", null));
            builder.setView(v);
            builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    
                    // Values are saved before they are checked, so empty entries are stored too
                    // and the warnings below are shown only afterwards.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.commit();
                    
                    if (TextUtils.isEmpty(username))
                    {
                        Toast.makeText(ShareActivity.this, "Name is empty", Toast.LENGTH_LONG).show();
                    }
                    if (TextUtils.isEmpty(password))
                    {
                        Toast.makeText(ShareActivity.this, "Password is empty", Toast.LENGTH_LONG).show();
                    }
                    if (null == address)
                    {
                        Toast.makeText(ShareActivity.this, "Server is empty", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Applies the address right away; login sets it again from the field
                        // before connecting.
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
