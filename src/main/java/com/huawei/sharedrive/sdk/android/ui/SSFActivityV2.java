/*
 * Exercises the V2 cloud-drive client SDK by hand: each button handled in click or serverAddress
 * starts a Runnable on a new thread, and that Runnable calls one client singleton and reports the
 * outcome back through a main-thread handler. Login has to come first. LoginThread stores
 * userResponse, and MyHandler's case 1 then copies its token and cloud user id into authorization
 * and ownerID, which every later request reads. ListSubFolderThread sets the shared fileID,
 * folderID and responseItem, which the copy, move, delete, rename, info, versions and download
 * actions then target. Upload and download events come back as handler messages and update the
 * text view and progress bar.
 */
package com.huawei.sharedrive.sdk.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.FileSmartUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.GetChangeMetadataRequest;
import com.huawei.sharedrive.sdk.android.model.request.StreamUploadRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.CopyFileRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FolderListRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.MoveFileRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UserRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileInfoResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FileVersionsInfoListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderListResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.modelV2.response.ServerUrlV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UserResponseV2;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.serviceV2.AbsMetadataListener;
import com.huawei.sharedrive.sdk.android.serviceV2.CommonClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.FolderClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.IDownloadProcessorV2;
import com.huawei.sharedrive.sdk.android.serviceV2.SyncClientV2;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;
import com.huawei.sharedrive.sdk.android.uploadfile.FileSHA1;
import com.huawei.sharedrive.sdk.android.uploadfile.FileSmartUploadV2;
import com.huawei.sharedrive.sdk.android.uploadfile.FileUploadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class SSFActivityV2 extends Activity {
    private static final String LOG_TAG = "SSFActivityV2";

    /**
     * Root of external storage, resolved once when the class loads. Both upload samples read their
     * fixed source files from this directory.
     */
    private static final String fileNeedToUpoloadAbsoluteDir = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Target of delete, copy, move, rename, info, versions and download. Being static, it is
     * shared by every instance in the process. It starts at "1" and is overwritten with the first
     * listed file's id by ListSubFolderThread.
     */
    private static String fileID = "1";

    /**
     * Written by LoginThread on its worker thread. The upload buttons treat a non-null value as
     * being logged in.
     */
    private UserResponseV2 userResponse;

    /**
     * The private "config" preferences, holding address, username and password. The server dialog
     * writes them and the login button reads them back.
     */
    private SharedPreferences preferences;

    /**
     * These three start null. The login button falls back to the stored preferences only while at
     * least one of them is still null.
     */
    private String address;

    private String username;

    private String password;

    /**
     * Token sent with every request. The handler copies it from userResponse after login, and the
     * upload buttons copy it again right before building an uploader.
     */
    private String authorization;

    /**
     * Cloud user id of the logged-in account, used as the owner in every file and folder call.
     * Copy and move parse it with Long.valueOf, so it must be numeric there.
     */
    private String ownerID;

    /**
     * Destination parent for MoveFileThread and the folder read by GetFolderMetadataThread. It
     * starts at "6" and is replaced by the first subfolder id whenever a listing returns folders.
     */
    private String folderID = "6";

    private TextView tv_server_info = null;

    /**
     * Last result of ListSubFolderThread, written from that worker thread.
     */
    private FolderListResponseV2 folderListResponse = null;

    /**
     * First file of the last listing. DownloadThread uses it to decide whether a listing is
     * needed, to name the local file and to report the file size.
     */
    private FileInfoResponseV2 responseItem;

    /**
     * Most recently built uploader. Starting a new upload replaces it, and the cancel button acts
     * on whichever one is current.
     */
    private FileSmartUploadV2 smartUploader;

    /**
     * SHA-1 of the file about to be uploaded. If hashing throws, the assignment is skipped and the
     * field keeps its earlier value, which is null before any success; that value is then sent
     * with the request.
     */
    private String sha1A;

    /**
     * Created in init on the main thread, so messages posted from worker threads and upload
     * callbacks are handled on the main thread.
     */
    private Handler handler = null;

    /**
     * Message codes for the download percentage text and for showing the progress bar. The other
     * codes handled in MyHandler are plain literals.
     */
    private static final int DOWNLOAD = 4;
    private static final int DOWNLOAD_START = 3;

    private ProgressBar pb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_client_test_v2);
        // Both steps must run before any button can fire. click reads preferences and handler, and
        // MyHandler writes to the views looked up here.
        findViews();
        init();
        // Registers this activity in the application-wide list kept by SDKApplication.
        SDKApplication.getInstance().addActivity(this);
    }

    /**
     * Click target for the action buttons. Each action runs its network call on a fresh thread
     * rather than the main thread, and results come back through handler.
     */
    public void click(View v) {

        switch (v.getId()) {

        case R.id.btn_login:
            // Values entered in the dialog take precedence. The stored values are read only if one
            // of the three fields is still null, and in that case all three are reloaded together.
            if (username == null || address == null || password == null) {
                username = preferences.getString("username", null);
                address = preferences.getString("address", null);
                password = preferences.getString("password", null);
            }
            // TextUtils.isEmpty catches both null and empty strings, so a first run with nothing
            // saved stops here with a toast.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                    || TextUtils.isEmpty(password)) {
                Toast.makeText(this, "Param is empty", Toast.LENGTH_LONG).show();
                return;
            }

            // The base URL is set before the login thread starts, so the login request goes to the
            // chosen server.
            CommonClient.getInstance().setServiceURL(address);

            new Thread(new LoginThread()).start();

            break;
        case R.id.btn_listSubFolder:
            new Thread(new ListSubFolderThread()).start();
            break;
        case R.id.btn_copyFile:
            new Thread(new CopyFileThread()).start();
            break;
        case R.id.btn_deleteFile:
            new Thread(new DeleteFileThread()).start();
            break;
        case R.id.btn_moveFile:
            new Thread(new MoveFileThread()).start();
            break;
        case R.id.btn_file_versions_info:
            new Thread(new FileVersionsInfoThread()).start();
            break;
        case R.id.btn_file_rename:
            new Thread(new FileRenameThread()).start();
            break;
        case R.id.btn_file_info:
            new Thread(new FileInfoThread()).start();
            break;

        case R.id.btn_downloadFile_v2:
            new Thread(new DownloadThread()).start();
            break;

        case R.id.btn_file_upload_smart:
            // The token and owner are refreshed from userResponse here because the handler copies
            // them only when a result message arrives.
            if(userResponse != null){
                this.authorization = userResponse.getToken();
                this.ownerID = userResponse.getCloudUserId();
                // The uploader is built on the main thread before the worker starts, because the
                // worker only calls excute on whatever smartUploader holds.
                InitFileUploadSamples();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        smartUploader.excute();
                    }
                }).start();
            }else{
                Toast.makeText(this, "no token,please login", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.btn_cancle_smartupload:
            // If no uploader exists yet, the null check skips the call, so pressing cancel before
            // any upload does nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (smartUploader != null) {
                        smartUploader.cancelPartsUpload();
                    }
                }
            }).start();
            break;
        case R.id.btn_stream_upload_smart:
            if (userResponse != null) {
                this.authorization = userResponse.getToken();
                this.ownerID = userResponse.getCloudUserId();
                // Same sequence as the file upload, but builds a stream-based uploader instead.
                InitStreamUploadSamples();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        smartUploader.excute();
                    }
                }).start();
            } else {
                Toast.makeText(this, "no token,please login", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_getChangeMetadata:
            new Thread(new GetChangeMetadataThread()).start();
            break;
        case R.id.btn_getMetadata:
            new Thread(new GetFolderMetadataThread()).start();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a FileSmartUploadV2 for testUpload.txt at the external storage root, targeting folder
     * "0" under the current owner. Its callback turns each upload event into a handler message.
     */
    private void InitFileUploadSamples() {
        final String path = fileNeedToUpoloadAbsoluteDir + "/"
        + "testUpload.txt";
        
        FileSmartUploadRequest smartUploadRequest = new FileSmartUploadRequest();

        try {
            // The hash is computed before the upload and sent with the request.
            sha1A = FileSHA1.getFileSha1(path);

        } catch (IOException e2) {
        }

        smartUploadRequest.setAuthorization(authorization);
        smartUploadRequest.setContext(this);
        smartUploadRequest.setFilePath(path);
        smartUploadRequest.setOwnerID(ownerID);
        smartUploadRequest.setUptoFolderID("0");
        smartUploadRequest.setSha1(sha1A);

        // Callbacks only post codes to the handler: 8 on start, 9 on failure, 10 on success, and
        // 11 on progress with a {current, total} pair.
        smartUploader = new FileSmartUploadV2(smartUploadRequest,
                new FileUploadCallBack() {

                    @Override
                    public void onFailure(Throwable e) {
                        System.out.println(e.getMessage() + e.getCause());
                        handler.sendEmptyMessage(9);
                        super.onFailure(e);
                    }

                    @Override
                    public void onProgres(long current, long total) {
                        Message msg = Message.obtain();
                        msg.what = 11;
                        // Both values are autoboxed to Long, which MyHandler case 11 casts back.
                        msg.obj = new Object[] { current, total };
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onSuccess(String result) {
                        handler.sendEmptyMessage(10);
                    }

                });

    }
    
    /**
     * Same flow as InitFileUploadSamples but for safetips.rar. It hands an open FileInputStream to
     * the request as its resource and names the target folder through setParentId.
     */
    private void InitStreamUploadSamples(){
        StreamUploadRequest smartUploadRequest = new StreamUploadRequest();

        try {
            sha1A = FileSHA1.getFileSha1(fileNeedToUpoloadAbsoluteDir,"safetips.rar");

        } catch (IOException e2) {
        }
        
        smartUploadRequest.setAuthorization(authorization);
        smartUploadRequest.setContext(this);
        smartUploadRequest.setFileName("safetips.rar");
        smartUploadRequest.setOwnerID(ownerID);
        smartUploadRequest.setParentId("0");
        smartUploadRequest.setSha1(sha1A);
        
        try {
            // On FileNotFoundException only the stack trace is printed. No resource is set, and
            // the uploader below is still built.
            smartUploadRequest.setResouce(new FileInputStream(new File(fileNeedToUpoloadAbsoluteDir,"safetips.rar")));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        smartUploader = new FileSmartUploadV2(smartUploadRequest,
                new FileUploadCallBack() {

                    @Override
                    public void onFailure(Throwable e) {
                        System.out.println(e.getMessage() + e.getCause());
                        handler.sendEmptyMessage(9);
                        super.onFailure(e);
                    }

                    @Override
                    public void onProgres(long current, long total) {
                        Message msg = Message.obtain();
                        msg.what = 11;
                        msg.obj = new Object[] { current, total };
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onSuccess(String result) {
                        handler.sendEmptyMessage(10);
                    }

                });

   
    }

    /**
     * Looks up the status text view and progress bar that MyHandler and the download callbacks
     * update.
     */
    private void findViews() {
        tv_server_info = (TextView) findViewById(R.id.tv_server_info);
        
        pb = (ProgressBar) findViewById(R.id.pb);

    }

    /**
     * Preferences are needed by login and the server dialog, and handler by every worker and
     * callback.
     */
    private void init() {
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        handler = new MyHandler();
    }

    /**
     * Runs on the main thread and maps each message code to one display action on tv_server_info
     * or pb.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
            // Code 1 comes from sendInfo with a non-null result. Any such message copies the token
            // and owner from userResponse once a login has succeeded, so the login result message
            // is what gives the other actions their credentials.
            case 1:
                if (obj == null) {
                    tv_server_info.setText("Resolve json fail");
                    return;
                }
                else{
                    if(userResponse != null){
                        authorization = userResponse.getToken();
                        ownerID = userResponse.getCloudUserId();
                    }
                   
                }
                
                showSuccessInfo(obj);
                break;
            // Code 2 carries an error text, sent either by sendInfo for a null result or by
            // showExceptionInfo.
            case 2:

                showSuccessInfo(obj);
                break;
            // Only makes the bar visible; the total carried in obj is not read.
            case DOWNLOAD_START:
                pb.setVisibility(View.VISIBLE);
                break;
            // obj is the percentage text built in the download onProgress callback.
            case DOWNLOAD:
                tv_server_info.setText(obj.toString());
                break;
            case 8:
                tv_server_info.setText("begin upload");
                break;
            case 9:
                tv_server_info.setText("upload fail");
                break;
            case 10:
                tv_server_info.setText("upload success");
                break;
            // Turns a {current, total} pair into a whole percent on a 0–100 bar.
            case 11:
                Object[] objs = (Object[]) obj;
                Object current = objs[0];
                Object total = objs[1];
                pb.setMax(100);
                // Example: 2,500 of 10,000 bytes gives 25.0, which stays 25 after ceil. 1 of
                // 10,000 gives 0.01, which ceil raises to 1.
                double percent = (((double) (Long) current / ((Long) total).longValue()) * 100);
                System.out.println("" + current);

                int percentInt = (int) Math.ceil(percent);

                System.out.println(percent + "");
                // Only a current of zero gives 0, and that is still drawn as 1.
                if (percentInt == 0) {
                    pb.setProgress(1);
                } else {
                    pb.setProgress(percentInt);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Routes a worker result to the main thread. A non-null result goes out as code 1, for display
     * and token refresh; null goes out as code 2 with a fixed error text.
     */
    private void sendInfo(Object result) {

        if (result != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }

        else {

            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "Resolve json fail";
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports any exception as a code-2 message carrying only its message text, and logs the same
     * text under LOG_TAG.
     */
    private void showExceptionInfo(Exception e) {

        String info = e.getMessage();

        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = info;
        handler.sendMessage(msg);
        Log.e(LOG_TAG, info);
    }

    /**
     * 显示常规对象信息
     *
     */
    private void showSuccessInfo(Object result) {

        // Display relies on each response type's toString.
        if (result != null) {
            tv_server_info.setText(result.toString());
        } else {

            tv_server_info.setText("error " + "null");
        }
    }

    /**
     * Second click target. It either opens the server configuration dialog or asks the server for
     * the uam or ufm address.
     */
    public void serverAddress(View v) {
        switch (v.getId()) {
        case R.id.btn_server_address:
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("ServerConfig");
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.server_config, null);
            final EditText et_address = (EditText) layout
                    .findViewById(R.id.et_server_address);
            final EditText et_username = (EditText) layout
                    .findViewById(R.id.et_username);
            final EditText et_password = (EditText) layout
                    .findViewById(R.id.et_password);
            // Prefills the fields from the last saved values; they are blank on first use.
            et_address.setText(preferences.getString("address", null));
            et_username.setText(preferences.getString("username", null));
            et_password.setText(preferences.getString("password", null));
            dialog.setView(layout);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK saves the fields and the preferences before validating anything, so empty
                    // values are still stored. Login later stops on them with "Param is empty".
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    // commit writes synchronously, so the values are stored before the checks
                    // below run.
                    editor.commit();
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(SSFActivityV2.this, "Name is empty",
                                Toast.LENGTH_LONG).show();
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(SSFActivityV2.this,
                                "Password is empty", Toast.LENGTH_LONG).show();
                    }
                    if (address == null) {
                        Toast.makeText(SSFActivityV2.this, "Server is empty",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The service URL changes immediately, so the next login uses the new
                        // server.
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            AlertDialog d = dialog.create();
            d.show();
            break;
        case R.id.btn_uam:
            // Sends the current authorization, which is still null before login.
            new Thread(new GetServerUrlThread("uam")).start();
            break;
        case R.id.btn_ufm:
            new Thread(new GetServerUrlThread("ufm")).start();
            break;
        default:
            break;
        }

    }

    /**
     * Lists folder "0" and picks the first file and the first subfolder as targets for the other
     * actions.
     */
    private class ListSubFolderThread implements Runnable {

        // 文件夹客户端，用于出去file和folder列表
        FolderClientV2 client = FolderClientV2.getInstance();

        @Override
        public void run() {
            // 文件夹请求体 userID文件夹ID 起始下标 文件夹大小
            try {

                FolderListRequestV2 request = new FolderListRequestV2();
                request.setOwnerID(ownerID);
                request.setFolderID("0");
                request.setOffset(0);
                // Only the first page is fetched: offset 0 with a limit of 100 items.
                request.setLimit(100);
                folderListResponse = client.getFolderInfoList(request,
                        authorization);

                if (folderListResponse != null) {
                    List<FileInfoResponseV2> files = folderListResponse
                            .getFiles();
                    List<FolderResponse> folders = folderListResponse
                            .getFolders();

                    // With no files, fileID and responseItem keep their previous values. The same
                    // holds for folderID when there are no folders.
                    if (files != null && !files.isEmpty()) {

                        responseItem = files.get(0);

                        fileID = responseItem.getId();
                    }
                    if (folders != null && !folders.isEmpty()) {

                        // This local variable shadows the responseItem field, so only folderID
                        // changes in this branch.
                        FolderResponse responseItem = folders.get(0);

                        folderID = responseItem.getId();
                    }

                }
                // A null response is reported as code 2 by sendInfo.
                sendInfo(folderListResponse);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Deletes the current fileID and shows the returned id string. fileID is not cleared
     * afterwards, so a second delete targets the same id.
     */
    private class DeleteFileThread implements Runnable {
        FileClientV2 client = FileClientV2.getInstance();

        @Override
        public void run() {
            try {
                String deletedFileID = client.deleteFile(ownerID, fileID,
                        authorization);
                sendInfo(deletedFileID);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    private class CopyFileThread implements Runnable {
        FileClientV2 client = FileClientV2.getInstance();

        @Override
        public void run() {
            CopyFileRequestV2 request = new CopyFileRequestV2();
            request.setAutoRename(true);

            // Checked before Long.valueOf, which would throw NumberFormatException on null,
            // outside the ClientException catch.
            if (ownerID == null) {
                showExceptionInfo(new IllegalStateException("no token,please login"));
                return;
            }
            request.setDestOwnerId(Long.valueOf(ownerID));
            // The copy always goes to the fixed parent "6", not to folderID.
            request.setDestParent(Long.valueOf("6"));
            request.setLink(null);

            try {
                FileInfoResponseV2 responseItem = client.copyFile(ownerID,
                        fileID, authorization, request);
                sendInfo(responseItem);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Moves the current fileID into folderID under the same owner.
     */
    private class MoveFileThread implements Runnable {

        FileClientV2 client = FileClientV2.getInstance();

        @Override
        public void run() {
            MoveFileRequestV2 request = new MoveFileRequestV2();
            request.setAutoRename(true);

            // Same null guard as copy, for the same Long.valueOf reason.
            if (ownerID == null) {
                showExceptionInfo(new IllegalStateException("no token,please login"));
                return;
            }
            request.setDestOwnerId(Long.valueOf(ownerID));
            // Unlike copy, the destination is the folderID field, which starts at "6" and follows
            // the last listing.
            request.setDestParent(Long.valueOf(folderID));

            try {
                String responseItem = client.moveFile(ownerID, fileID, request,
                        authorization);

                sendInfo(responseItem);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Requests the version list of fileID with the fixed arguments "0" and "100" and displays it.
     */
    private class FileVersionsInfoThread implements Runnable {
        FileClientV2 client = FileClientV2.getInstance();
        FileVersionsInfoListResponseV2 response = null;

        @Override
        public void run() {
            try {
                response = client.listFileVersionInfo(ownerID, fileID, "0",
                        "100", authorization);
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    private class FileRenameThread implements Runnable {
        FileClientV2 client = FileClientV2.getInstance();

        FileInfoResponseV2 response = null;

        @Override
        public void run() {
            try {
                Random rand = new Random();
                // nextInt(100) gives a prefix from 0 to 99, for example "42tesetrename.txt", so
                // repeated renames usually differ.
                String newFileName = rand.nextInt(100) + "tesetrename.txt";

                response = client.renameFile(ownerID, fileID, authorization,
                        newFileName, true);
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Fetches and displays the details of the current fileID.
     */
    private class FileInfoThread implements Runnable {
        FileClientV2 client = FileClientV2.getInstance();
        FileInfoResponseV2 response = null;

        @Override
        public void run() {
            try {
                response = client.getFileInfo(ownerID, fileID, authorization);
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Logs in with the entered credentials and fixed device details, then publishes userResponse.
     */
    private class LoginThread implements Runnable {
        UserClientV2 client = UserClientV2.getInstance();

        @Override
        public void run() {
            UserRequestV2 request = new UserRequestV2();
            request.setLoginName(username);
            request.setPassword(password);
            request.setDeviceSN("138888899819589");
            request.setDeviceOS("MIUI 2.3.5");
            request.setDeviceName("xiaomi-one");
            request.setDeviceAgent("V1.1");
            try {
                client.setServerRequestParamter(null);
                // userResponse is assigned before sendInfo posts, so the handler sees it when the
                // message runs. A ClientException leaves the earlier value in place.
                userResponse = client.loginV2(request);
                sendInfo(userResponse);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }


    // 实现该接口完成的文件下载
    private class DownloadThread implements Runnable {
        // 文件客户端
        FileClientV2 client = FileClientV2.getInstance();

        @Override
        public void run() {

            try {
                // Without a listed file, a listing runs synchronously on this same thread to pick
                // one. If the folder has no files, the download returns after the listing's own
                // result is shown.
                if (responseItem == null) {
                    new ListSubFolderThread().run();
                }
                if (responseItem == null) {
                    return;
                }

                client.download(ownerID, fileID, "", authorization,
                        new IDownloadProcessorV2() {

                    // These callbacks never request a cancel or stop, always resume from index 0,
                    // and take the size from responseItem.
                    @Override
                    protected boolean isCanceld() {
                        return false;
                    }

                    @Override
                    protected boolean isStoped() {
                        return false;
                    }

                    @Override
                    protected void onCanceled() {

                    }

                    @Override
                    protected void onDownloadFinished() {

                    }

                    // Posts DOWNLOAD_START so the bar becomes visible on the main thread, then
                    // sets its maximum to 100 from this callback.
                    @Override
                    protected void onDownloadStart(long start, long total) {
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD_START;
                        msg.obj = total;
                        handler.sendMessage(msg);
                        pb.setMax(100);
                    }

                    @Override
                    protected void onFailure(ClientException e) {
                        showExceptionInfo(e);
                    }

                    // The text uses integer arithmetic and truncates. For example, 1,500 of 4,000
                    // bytes gives 150000 / 4000 = 37, shown as "download:37%". The bar receives
                    // the speed argument.
                    @Override
                    protected void onProgress(int speed,
                            long downloadedFileSize, long totalFileSize) {
                        pb.setProgress(speed);
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD;
                        msg.obj = "download:" + downloadedFileSize * 100
                                / totalFileSize + "%";
                        handler.sendMessage(msg);

                    }

                    @Override
                    protected void onStoped() {

                    }

                    @Override
                    protected void onSuccess() {

                    }

                    @Override
                    protected long getStartIndex(String objectID) {
                        return 0;
                    }

                    @Override
                    protected void InputStreamIsInvalid() {

                    }

                    // Writes under the external storage root using the listed file's name. The
                    // canonical-path check throws IOException for names that resolve outside that
                    // root, such as ones containing "../".
                    @Override
                    protected OutputStream getOutputStream() throws IOException {
                        File baseDir = Environment.getExternalStorageDirectory();
                        File targetFile = new File(
                                baseDir + "/"
                                        + responseItem.getName());
                        String basePath = baseDir.getCanonicalPath();
                        // A trailing separator is added so that a sibling directory like /sdcard2
                        // cannot pass the prefix test for /sdcard.
                        if (!basePath.endsWith(File.separator)) {
                            basePath = basePath + File.separator;
                        }
                        if (!targetFile.getCanonicalPath().startsWith(basePath)) {
                            throw new IOException("Invalid file name: "
                                    + responseItem.getName());
                        }
                        return new FileOutputStream(targetFile);
                    }

                    @Override
                    protected long getFileSize(String objectID) {

                        // Size comes from the listing, or 0 when there is none.
                        return (responseItem == null) ? 0 : responseItem
                                .getSize();
                    }
                });

            } catch (Exception e) {
                // Any exception from the listing or the download call is shown as a code-2
                // message.
                showExceptionInfo(e);
            }

        }
    }


    /**
     * Fetches change metadata for the fixed folder "70311" and lets the listener choose where it
     * is stored.
     */
    private class GetChangeMetadataThread implements Runnable {
        SyncClientV2 client = SyncClientV2.instance();

        @Override
        public void run() {
            AbsMetadataListener listener = new AbsMetadataListener() {

                @Override
                protected File getFileToSave(String owerId, String folderId) {
                    File root = Environment.getExternalStorageDirectory();
                    File dbFile = new File(root, "/SyvaTo/db/" + owerId
                            + "_" + folderId + "_change_metadata.db");
                    return dbFile;
                }

                // All outcome callbacks are empty, so nothing about the save result is shown.
                @Override
                protected void onFileNotFoundException(Throwable e) {
                }

                @Override
                protected void onIOException(Throwable e) {
                }

                @Override
                protected void onMetadataStreamNull() {
                }

                @Override
                protected void onSaveMetadataSuccess(File file) {
                }
            };
            try {
                GetChangeMetadataRequest request = new GetChangeMetadataRequest();
                Calendar cal = Calendar.getInstance();
                cal.set(2014, 3 - 1, 10);
                request.setModifiedAt(cal.getTimeInMillis());
                listener.setOwnewrId(ownerID);
                client.getChangeMetadata(ownerID,
                        "70311", authorization, false, listener);
            } catch (ClientException e) {
                showExceptionInfo(e);
            } catch (IOException e) {
                // getChangeMetadata can also throw IOException, which is reported the same way.
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Same as the change-metadata request but for the current folderID. The file name ends in
     * _metadata.db, and only ClientException is caught here.
     */
    private class GetFolderMetadataThread implements Runnable {
        SyncClientV2 client = SyncClientV2.instance();

        @Override
        public void run() {
            try {
                AbsMetadataListener listener = new AbsMetadataListener() {

                    @Override
                    protected File getFileToSave(String owerId, String folderId) {
                        File root = Environment.getExternalStorageDirectory();
                        File dbFile = new File(root, "/SyvaTo/db/"
                                + owerId + "_" + folderId + "_metadata.db");
                        return dbFile;
                    }

                    @Override
                    protected void onFileNotFoundException(Throwable e) {
                    }

                    @Override
                    protected void onIOException(Throwable e) {
                    }

                    @Override
                    protected void onMetadataStreamNull() {
                    }

                    @Override
                    protected void onSaveMetadataSuccess(File file) {
                    }
                };
                client.getFolderMetadata(ownerID, folderID,
                        authorization, false, listener);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Asks the server for the uam or ufm address, stores it in the matching setting of the V2
     * common client, then shows it.
     */
    private class GetServerUrlThread implements Runnable {
        UserClientV2 client = UserClientV2.getInstance();

        /**
         * Either "uam" or "ufm", as passed by serverAddress. Any other value would only display
         * the URL without storing it.
         */
        String system;

        public GetServerUrlThread(String system) {
            this.system = system;
        }

        @Override
        public void run() {
            try {
                ServerUrlV2 u = client.getServerAddress(authorization, system);
                // Calling equals on system compares the exact lowercase string passed by
                // serverAddress.
                if (system.equals("uam")) {
                    CommonClientV2.getInstanceV2()
                            .setUAMURL(u.getServerUrl());
                }
                if (system.equals("ufm")) {
                    CommonClientV2.getInstanceV2()
                            .setUFMURL(u.getServerUrl());
                }
                sendInfo(u.getServerUrl());
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }
}
