/*
 * Drives a demo screen that logs in, lists the root folder, and then submits asynchronous delete,
 * copy and move tasks through the SDK clients. Each button press starts a worker Runnable on a new
 * thread, and results come back as Message objects to a Handler that writes them into one
 * TextView. Login and listing must run first and in that order, because they fill the shared
 * fields (user response, token, owner ID, first file and folder IDs, second folder) that the task
 * runnables check before building an AsyncTaskRequest. Progress of every submitted task is
 * reported through one shared AsyncTaskHandler.
 */
package com.huawei.sharedrive.sdk.android.ui;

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
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskINodeRequest;
import com.huawei.sharedrive.sdk.android.model.request.AsyncTaskRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderListRequest;
import com.huawei.sharedrive.sdk.android.model.request.UserRequest;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskResponse;
import com.huawei.sharedrive.sdk.android.model.response.AsyncTaskStateResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.service.AsyncTaskClient;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FolderClient;
import com.huawei.sharedrive.sdk.android.service.UserClient;
import com.huawei.sharedrive.sdk.android.service.handler.AsyncTaskHandler;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务提交和查询状态示例
 */
public class AsyncTaskActivity extends Activity {
    private static final String LOG_TAG = AsyncTaskActivity.class.getSimpleName();
    private TextView tv_server_info = null;

    /**
     * Created in init() from onCreate, so it is bound to the UI thread's looper; worker threads
     * must post through it instead of touching views directly.
     */
    private Handler handler = null;
    /**
     * One callback instance shared by all six delete, copy and move runnables, so whichever task
     * reports last decides the text shown.
     */
    private AsyncTaskHandler asyncHandler = null;

    private String address;
    private String username;
    private String password;
    private SharedPreferences preferences;

    /**
     * Token passed to every later client call; it is copied from userResponse only when the
     * handler processes a what=1 message, so a call started before that sends null.
     */
    private String authorization;
    /**
     * Written by LoginThread on a worker thread; its non-null value is the "logged in" test used
     * by every task runnable.
     */
    private UserResponse userResponse;
    private AsyncTaskResponse response;
    private FolderListResponse folderListResponse = null;
    private FileInfoResponse responseItem;
    /**
     * Destination folder for copy and move, and the node removed by DeleteFolderThread; stays null
     * until a listing returns at least two folders.
     */
    private String firstFolderID;
    /**
     * Source folder for the folder copy and move tasks, taken as the second entry of the root
     * listing so it differs from the destination.
     */
    private FolderResponse secondFolder;
    private String ownerID;
    /**
     * Static, so the file ID from a listing outlives this activity instance and is seen by any
     * later instance of it.
     */
    private static String firstFileID;

    private void findViews() {
        tv_server_info = (TextView) findViewById(R.id.tv_server_info);
    }


    /**
     * Must run after findViews(), since both callbacks write into tv_server_info.
     */
    private void init() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj = msg.obj;
                // what=1 carries a non-null result from sendInfo; what=2 carries a plain error
                // text from sendInfo or showExceptionInfo.
                switch (msg.what) {
                    case 1:
                        if (obj == null) {
                            tv_server_info.setText("Resolve JSON Fail");
                            return false;
                        }
                        // Runs for every what=1 message, not only for login, so any successful
                        // result refreshes the token and owner ID once a login has succeeded.
                        if (userResponse != null) {
                            authorization = userResponse.getToken();
                            ownerID = userResponse.getUserId();
                        }
                        showSuccessInfo(obj);
                        return false;
                    case 2:
                        showSuccessInfo(obj);
                        return false;
                    default:
                        return false;
                }
            }
        });

        // These callbacks only update the status text: "Task Doing" while the server still runs
        // the task, "success" when it ends, or the exception message on failure.
        asyncHandler = new AsyncTaskHandler() {
            @Override
            public void onFailure(ClientException ex) {
                tv_server_info.setText(ex.getMessage());
            }

            @Override
            public void onExecuting() {
                tv_server_info.setText("Task Doing");
            }

            @Override
            public void onSuccess() {
                tv_server_info.setText("success");
            }
        };

    }

    /**
     * Routes a result to the handler: a non-null object goes out as what=1 and is shown via its
     * toString(), a null one becomes what=2 with the fixed text "server error".
     */
    private void sendInfo(Object obj) {
        if (obj != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = "server error";
            handler.sendMessage(message);
        }

    }

    /**
     * Safe to call from worker threads because it only posts a what=2 message; the same text is
     * also written to the error log under LOG_TAG.
     */
    private void showExceptionInfo(Exception ex) {
        String message = ex.getMessage();
        Message handlerMsg = Message.obtain();
        handlerMsg.what = 2;
        handlerMsg.obj = message;
        handler.sendMessage(handlerMsg);

        Log.e(LOG_TAG, message);
    }

    private void showSuccessInfo(Object obj) {
        tv_server_info.setText(obj.toString());
    }

    /**
     * Shared onClick target for the buttons; every network action runs on a new Thread because the
     * SDK clients block, and the UI thread only ever receives the results.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_listSubFolder:
                new Thread(new ListSubFolderThread()).start();
                break;

            case R.id.btn_login:

                // Saved settings are loaded only when some field is still null, so values entered
                // in the dialog during this session take precedence over preferences.
                if (username == null || address == null || password == null) {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                // All three values must be non-empty before login starts; the service URL is set
                // first so the client has a base address.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(address)
                        && !TextUtils.isEmpty(password)) {
                    CommonClient.getInstance().setServiceURL(address);
                    new Thread(new LoginThread()).start();
                } else {
                    Toast.makeText(AsyncTaskActivity.this, "Config is empty", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.btn_deleteFile:
                new Thread(new DeleteFileThread()).start();
                break;

            case R.id.btn_deleteFolder:
                new Thread(new DeleteFolderThread()).start();
                break;

            case R.id.btn_copy_file:
                new Thread(new CopyFileThread()).start();
                break;

            case R.id.btn_copy_folder:
                new Thread(new CopyFolderThread()).start();
                break;

            case R.id.btn_move_file:
                new Thread(new MoveFileThread()).start();
                break;

            case R.id.btn_move_folder:
                new Thread(new MoveFolderThread()).start();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_async_task);
        findViews();
        init();

    }

    /**
     * The dialog is prefilled from the "config" preferences; on OK the entered values replace the
     * fields and are saved with commit(), which writes synchronously.
     */
    public void serverAddress(View view) {
        switch (view.getId()) {
            case R.id.btn_server_address:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("ServerConfig");
                final View viewConfig = LayoutInflater.from(this).inflate(R.layout.server_config,
                        null);
                final EditText et_address = (EditText) viewConfig
                        .findViewById(R.id.et_server_address);
                final EditText et_username = (EditText) viewConfig.findViewById(R.id.et_username);
                final EditText et_password = (EditText) viewConfig.findViewById(R.id.et_password);
                et_address.setText(preferences.getString("address", null));
                et_username.setText(preferences.getString("username", null));
                et_password.setText(preferences.getString("password", null));
                builder.setView(viewConfig);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    // 点击确定，获取输入框的数据，将数据保存到preferences中
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        address = et_address.getText().toString();
                        username = et_username.getText().toString();
                        password = et_password.getText().toString();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("address", address);
                        editor.putString("username", username);
                        editor.putString("password", password);
                        editor.commit();
                        // The empty-value toasts appear only after saving, so empty values are
                        // still stored and block the next login attempt in click().
                        if (TextUtils.isEmpty(username)) {
                            Toast.makeText(AsyncTaskActivity.this, "Name not empty",
                                    Toast.LENGTH_LONG).show();
                        }
                        if (TextUtils.isEmpty(password)) {
                            Toast.makeText(AsyncTaskActivity.this, "Password not empty",
                                    Toast.LENGTH_LONG).show();
                        }
                        // The address from getText().toString() is an empty string rather than
                        // null when the box is empty, and in that case it is still passed to
                        // setServiceURL.
                        if (address == null) {
                            Toast.makeText(AsyncTaskActivity.this, "Server not empty",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            CommonClient.getInstance().setServiceURL(address);
                        }
                    }
                });

                AlertDialog ad = builder.create();
                ad.show();
            default:
                break;
        }

    }

    // 查询某文件夹的信息
    private class ListSubFolderThread implements Runnable {
        /**
         * The client comes from getInstance() when the runnable is constructed, that is on the UI
         * thread in click(), not inside run().
         */
        FolderClient client = FolderClient.getInstance();

        @Override
        public void run() {
            try {
                FolderListRequest listRequest = new FolderListRequest();
                // Lists folder ID "0" for the logged-in owner, taking at most 10 entries from
                // offset 0, so only items among the first ten can become task sources or targets.
                listRequest.setOwnerID(ownerID);
                listRequest.setFolderID("0");
                listRequest.setOffset(0);
                listRequest.setLimit(10);
                folderListResponse = client.getFolderInfoList(listRequest, authorization);
                if (folderListResponse != null) {
                    List<FileInfoResponse> fileList = folderListResponse.getFiles();
                    List<FolderResponse> folderList = folderListResponse.getFolders();
                    // Files and folders are checked separately: for example, a listing with 3
                    // files and 1 folder sets firstFileID, then stops at "folder too less" and
                    // leaves the folder fields unchanged.
                    if (fileList != null && !fileList.isEmpty()) {
                        if (fileList.size() < 1) {
                            sendInfo("Have not file");
                            return;
                        }
                        responseItem = fileList.get(0);
                        firstFileID = responseItem.getId();
                    }
                    // At least two folders are needed because the folder tasks copy or move the
                    // second folder into the first one.
                    if (folderList != null && !folderList.isEmpty()) {
                        if (folderList.size() < 2) {
                            sendInfo("folder too less");
                            return;
                        }
                        FolderResponse firstFolder = folderList.get(0);
                        secondFolder = folderList.get(1);
                        firstFolderID = firstFolder.getId();
                    }
                }
                // Also reached when the response is null, which sendInfo turns into "server
                // error".
                sendInfo(folderListResponse);

            } catch (ClientException ex) {
                showExceptionInfo(ex);
            }
        }
    }

    // 删除拷贝内的第一个文件
    private class DeleteFileThread implements Runnable {

        @Override
        public void run() {
            // Needs both a login and a listing that found a file; otherwise only a hint text is
            // shown and nothing is sent.
            if (userResponse == null || firstFileID == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("delete");
            // IDs arrive as strings and are parsed as decimal longs for the request.
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest(Long.valueOf(firstFileID));
            srcNodeList.add(srcNode);

            request.setSrcNodeList(srcNodeList);

            try {
                FileClientV2 fileClientV2 = FileClientV2.getInstance();
                // The call reports through asyncHandler rather than returning a value; only a
                // ClientException thrown directly by the call reaches the catch block.
                fileClientV2.deleteFileAsy(authorization, request, asyncHandler);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }

        }
    }

    // 删除拷贝内的第一个文件夹
    private class DeleteFolderThread implements Runnable {

        @Override
        public void run() {
            // Checks firstFolderID only, since deleting needs no destination.
            if (userResponse == null || firstFolderID == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("delete");
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            // Deletes the first listed folder, which is also the destination used by the copy and
            // move runnables, so after this those tasks point at a removed folder until the next
            // listing.
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest(Long.valueOf(firstFolderID));
            srcNodeList.add(srcNode);

            request.setSrcNodeList(srcNodeList);

            try {
                FolderClientV2 folderClientV2 = FolderClientV2.getInstance();
                folderClientV2.deleteFolderAsy(authorization, request, asyncHandler);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }

        }
    }

    private class CopyFileThread implements Runnable {
        @Override
        public void run() {
            // Copying a file needs a source file and a destination folder, so both IDs from the
            // listing are checked along with the login.
            if (userResponse == null || firstFolderID == null || firstFileID == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("copy");
            // Source and destination owners are both the logged-in user, so the copy stays within
            // that user's space.
            request.setDestFolderId(Long.valueOf(firstFolderID));
            request.setDestOwnerId(Long.valueOf(userResponse.getUserId()));
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest(Long.valueOf(firstFileID));
            srcNodeList.add(srcNode);

            request.setSrcNodeList(srcNodeList);
            // Auto-rename is requested so that a name clash in the destination does not stop the
            // task.
            request.setAutoRename(true);

            try {
                FileClientV2 fileClientV2 = FileClientV2.getInstance();
                fileClientV2.copyFileAsy(authorization, request, asyncHandler);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    private class CopyFolderThread implements Runnable {

        @Override
        public void run() {
            // Checks secondFolder instead of a file ID, because the source node here is the second
            // listed folder.
            if (userResponse == null || firstFolderID == null || secondFolder == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("copy");
            request.setDestFolderId(Long.valueOf(firstFolderID));
            request.setDestOwnerId(Long.valueOf(userResponse.getUserId()));
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            // Built with the no-argument constructor plus setSrcNodeId, while the other runnables
            // pass the ID to the constructor.
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest();
            srcNode.setSrcNodeId(Long.valueOf(secondFolder.getId()));
            srcNodeList.add(srcNode);

            request.setSrcNodeList(srcNodeList);
            request.setAutoRename(true);

            try {
                FolderClientV2 folderClientV2 = FolderClientV2.getInstance();
                folderClientV2.copyFolderAsy(authorization, request, asyncHandler);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    private class MoveFileThread implements Runnable {

        @Override
        public void run() {
            // Same guard as the file copy, since a move also needs a source file and a destination
            // folder.
            if (userResponse == null || firstFolderID == null || firstFileID == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("move");
            request.setDestFolderId(Long.valueOf(firstFolderID));
            request.setDestOwnerId(Long.valueOf(userResponse.getUserId()));
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest(Long.valueOf(firstFileID));
            srcNodeList.add(srcNode);

            request.setSrcNodeList(srcNodeList);
            // Auto-rename is requested here for the file move, while MoveFolderThread leaves the
            // flag unset.
            request.setAutoRename(true);

            try {
                FileClientV2 fileClientV2 = FileClientV2.getInstance();
                fileClientV2.moveFileAsy(authorization, request, asyncHandler);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    private class MoveFolderThread implements Runnable {

        @Override
        public void run() {
            // The folder move reuses the copy's pairing: the second listed folder goes into the
            // first listed folder.
            if (userResponse == null || firstFolderID == null || secondFolder == null) {
                sendInfo("Login and list folders first");
                return;
            }

            AsyncTaskRequest request = new AsyncTaskRequest();
            request.setType("move");
            request.setDestFolderId(Long.valueOf(firstFolderID));
            request.setDestOwnerId(Long.valueOf(userResponse.getUserId()));
            request.setSrcOwnerId(Long.valueOf(userResponse.getUserId()));

            List<AsyncTaskINodeRequest> srcNodeList = new ArrayList<AsyncTaskINodeRequest>();
            AsyncTaskINodeRequest srcNode = new AsyncTaskINodeRequest(
                    Long.valueOf(secondFolder.getId()));
            srcNodeList.add(srcNode);

            // No setAutoRename call here, unlike the other copy and move runnables, so the request
            // carries whatever default AsyncTaskRequest holds.
            request.setSrcNodeList(srcNodeList);

            try {
                FolderClientV2 folderClientV2 = FolderClientV2.getInstance();
                folderClientV2.moveFolderAsy(authorization, request, asyncHandler);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }

        }
    }

    private class LoginThread implements Runnable {
        /**
         * The client comes from getInstance() when the runnable is constructed in click().
         */
        UserClient client = UserClient.getInstance();

        @Override
        public void run() {
            // The device fields are fixed sample values sent with every login; only the name and
            // password come from the settings.
            UserRequest userRequest = new UserRequest();
            userRequest.setLoginName(username);
            userRequest.setPassword(password);
            userRequest.setDeviceSN("138888899819589");
            userRequest.setDeviceOS("MIUI 2.3.5");
            userRequest.setDeviceName("xiaomi-one");
            userRequest.setDeviceAgent("V1.1");
            try {
                // The shared service URL is switched to one endpoint for the login call and, after
                // a successful login, to another that the later folder and task clients use.
                CommonClient.getInstance().setServiceURL("http://10.169.67.1:8080/cloudapp");
                userResponse = client.login(userRequest);
                // Sent before the URL switch; the handler then copies the token and user ID from
                // userResponse.
                sendInfo(userResponse);
                CommonClient.getInstance().setServiceURL("http://10.169.67.1:8080/ufm");
            } catch (ClientException ex) {
                showExceptionInfo(ex);
            }
        }
    }

    /**
     * Submits an already built AsyncTaskRequest with the current token and stores the reply in the
     * activity's response field, where it can be used to build a WatchAsyncTaskThread.
     */
    public class AddTaskThread implements Runnable {
        AsyncTaskClient client = AsyncTaskClient.getInstance();
        private AsyncTaskRequest request;
        public AddTaskThread(AsyncTaskRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                // If authorization is still null because login has not been handled yet, the
                // request goes out without a token.
                response = client.addAsyncTask(authorization, request);
                sendInfo(response);
            } catch (ClientException ex) {
                showExceptionInfo(ex);
            }
        }
    }

    /**
     * Queries the state of one submitted task once, using the AsyncTaskResponse returned on
     * submission, and posts the state reply to the handler.
     */
    public class WatchAsyncTaskThread implements Runnable {
        AsyncTaskClient client = AsyncTaskClient.getInstance();
        private AsyncTaskResponse task;

        public WatchAsyncTaskThread(AsyncTaskResponse task) {
            this.task = task;
        }

        @Override
        public void run() {
            AsyncTaskStateResponse response;
            try {
                // A single query, not a polling loop; to follow a task over time this runnable has
                // to be started again.
                response = client.watchAsyncTaskState(authorization, task);
                sendInfo(response);
            } catch (ClientException ex) {
                showExceptionInfo(ex);
            }
        }
    }
}
