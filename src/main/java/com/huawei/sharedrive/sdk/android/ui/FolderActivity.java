/*
 * Runs folder and file operations against a remote drive service from buttons on one screen. Each
 * button handler starts a new background thread for its blocking network call. Login, or the
 * stored settings, supplies the owner id and token kept in fields, and every later request reads
 * them, so login has to succeed before other calls carry a token; until then owerid is "6".
 * Results travel to the UI thread as Message objects posted to a Handler, which prints the
 * object's text into one TextView. The server address and credentials are edited in a dialog and
 * saved in a private preferences file named "config".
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
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.request.FileSearchRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderBaseRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderCopyRequst;
import com.huawei.sharedrive.sdk.android.model.request.FolderCreateRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderListRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderMoveRequst;
import com.huawei.sharedrive.sdk.android.model.request.FolderSearchRequest;
import com.huawei.sharedrive.sdk.android.model.request.ImageThumRequest;
import com.huawei.sharedrive.sdk.android.model.request.UserRequest;
import com.huawei.sharedrive.sdk.android.model.response.FolderListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.service.FolderClient;
import com.huawei.sharedrive.sdk.android.service.UserClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class FolderActivity extends Activity {

    /**
     * Receives every result; it is assigned in findViews from onCreate, so messages must not be
     * handled before onCreate has run.
     */
    private TextView tv_content;

    /**
     * Connection settings, filled by the config dialog or, at login, from preferences when any of
     * them is null.
     */
    private String address;

    private String username;

    private String password;

    /**
     * Token returned by login and passed with each folder and file request; it is null until login
     * succeeds.
     */
    private String authorization;

    /**
     * Owner id sent with requests; login replaces it with the returned user id.
     */
    private String owerid = "6";

    /**
     * Folder that delete, rename and info act on; getFolderList sets it to the first listed
     * folder's id, and it is null before that.
     */
    private String folderID;

    /**
     * Created in onCreate; the background threads post to it, so it must exist before any button
     * thread runs.
     */
    private Handler handler = null;

    private final static String TAG = "FolderActivity";

    /**
     * Opened in onCreate on the "config" file and shared by login and the config dialog.
     */
    private SharedPreferences preferences;

    /**
     * FindViews.
     */
    private void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Copies a folder.
     *
     * @param view the clicked view
     */
    public void copyFolder(View view) {

        // The copy runs off the UI thread because the call blocks; on ClientException only the
        // status code is logged and nothing is posted, so the view keeps its previous text.
        new Thread() {
            @Override
            public void run() {

                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderCopyRequst request = new FolderCopyRequst();
                    request.setDestParent("3");
                    request.setName("testcopy");
                    // Copies the fixed source folder "4" of the current owner under parent "3"
                    // with the name "testcopy".
                    FolderResponse folderResp = folderClient
                            .copyFolder(owerid, "4", authorization, request);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * CreateFolder.
     */
    public void createFolder(View view) {

        new Thread() {
            @Override
            public void run() {

                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderCreateRequest request = new FolderCreateRequest();
                    request.setName("sample001");
                    request.setParent("0");
                    // Creation time is taken when the thread runs, as milliseconds since the
                    // epoch.
                    Date createDate = new Date();
                    request.setContentCreatedAt(createDate.getTime());
                    // Creates "sample001" under parent "0" for the current owner.
                    FolderResponse folderResp = folderClient.create(owerid, request, authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * DeleteFolder.
     */
    public void deleteFolder(View view) {

        new Thread() {
            @Override
            public void run() {

                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderBaseRequest request = new FolderBaseRequest();
                    request.setAuthorization(authorization);
                    request.setOwnerID(owerid);
                    // folderID is still null here unless getFolderList has already found at least
                    // one folder.
                    request.setFolderID(folderID);
                    String result = folderClient.deleteFolder(request);
                    Message message = Message.obtain();
                    message.what = 1;
                    // The delete call returns a plain string, which is shown as it is.
                    message.obj = result;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * GetFolderInfo.
     */
    public void getFolderInfo(View view) {

        new Thread() {
            @Override
            public void run() {
                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderBaseRequest request = new FolderBaseRequest();
                    request.setAuthorization(authorization);
                    request.setOwnerID(owerid);
                    // Falls back to the fixed id "2" when getFolderList has not yet picked a
                    // folder.
                    if (folderID != null) {
                        request.setFolderID(folderID);
                    } else {
                        request.setFolderID("2");
                    }
                    FolderResponse folderResp = folderClient.getFolderInfo(request);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * GetFolderList.
     */
    public void getFolderList(View view) {

        new Thread() {
            @Override
            public void run() {
                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderListRequest request = new FolderListRequest();
                    request.setOwnerID(owerid);
                    // Lists parent "0" ordered by "size", with the direction string passed as
                    // shown.
                    request.setFolderID("0");
                    request.setOrderby("size");
                    request.setDes("aes");
                    FolderListResponse folderResp =
                            folderClient.getFolderInfoList(request, authorization);
                    List<FolderResponse> folderList = folderResp.getFolders();
                    // Remembers the first listed folder for delete, rename and info; on an empty
                    // list folderID keeps whatever value it had before.
                    if (!folderList.isEmpty()) {
                        FolderResponse folderResponse = folderList.get(0);
                        folderID = folderResponse.getId();
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * GetImageThum.
     */
    public void getImageThum(View v) {

        new Thread() {
            @Override
            public void run() {
                FileClient fileClient = FileClient.getInstance();
                try {
                    ImageThumRequest request = new ImageThumRequest();
                    request.setFileId("73");
                    request.setOwnerID("488");

                    // The thumbnail arrives through the callback; a failed download is shown as
                    // what 2 and no success follows it.
                    final boolean[] failed = {false};
                    fileClient.getImageThum(request, authorization,
                            new FileClient.ThumbDownloadProcessor() {
                                @Override
						public void onFailure(Exception e) {
						// Marks the attempt as failed so the check after getImageThum returns does
						// not also report success.
						failed[0] = true;
						Message errorMessage = Message.obtain();
						errorMessage.what = 2;
						errorMessage.obj = e;
						handler.sendMessage(errorMessage);
						}

                                @Override
						public void onSuccess(InputStream stream) {

						// Success is posted before the stream is saved, so if saving then fails,
						// the what 2 message posted afterwards replaces this text.
						Message message = Message.obtain();
						message.what = 1;
						message.obj = "getImageThum successed";
						handler.sendMessage(message);

						FileOutputStream fos = null;
						try {

						// Writes to 1.jpg at the external storage root, replacing any existing
						// file of that name.
						fos = new FileOutputStream(new File(Environment
						.getExternalStorageDirectory() + "/1.jpg"));
						// Copies in 1024-byte chunks until read returns -1; temp is the count from
						// each read, so if every read fills the buffer, a 2500-byte stream is
						// written as 1024, 1024 and 452 bytes.
						byte[] arry = new byte[1024];
						int temp = -1;
						while ((temp = stream.read(arry)) != -1) {
						fos.write(arry, 0, temp);
						}
						fos.flush();

						} catch (Exception e) {

						failed[0] = true;
						Message errorMessage = Message.obtain();
						errorMessage.what = 2;
						errorMessage.obj = e;
						handler.sendMessage(errorMessage);

						} finally {

						// Closing in finally releases the file even when a read or write throws; a
						// failure to close is only printed.
						if (fos != null) {
						try {
						fos.close();
						} catch (IOException e) {
						e.printStackTrace();
						}
						}
						}
						}

                            });

                    // Posts success only if neither callback had set the flag by the time
                    // getImageThum returned.
                    if (!failed[0]) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = "getImageThum successed";
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Login.
     */
    public void login(View view) {

        new Thread() {
            @Override
            public void run() {
                // If any one field is null, all three are reloaded from preferences; values
                // entered in the dialog are non-null and so win.
                if (username == null || address == null || password == null) {
                    username = preferences.getString("username", null);
                    address = preferences.getString("address", null);
                    password = preferences.getString("password", null);
                }
                // Empty strings pass the null check above but stop here, so a dialog saved with a
                // blank field blocks login until it is filled in.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(password)) {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FolderActivity.this, "param is empty", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // The service URL is set before the request so the login goes to the configured
                // server.
                CommonClient.getInstance().setServiceURL(address);
                try {
                    UserRequest userParameter = new UserRequest();
                    userParameter.setLoginName(username);
                    userParameter.setPassword(password);
                    // The device fields are fixed strings sent with every login.
                    userParameter.setDeviceSN("138888899819527");
                    userParameter.setDeviceOS("MIUI 2.3.5");
                    userParameter.setDeviceName("xiaomi-one");
                    userParameter.setDeviceAgent("V1.1");
                    UserClient userClient = UserClient.getInstance();
                    UserResponse result = userClient.login(userParameter);
                    // Id and token are kept for every request made after this point.
                    owerid = result.getUserId();
                    authorization = result.getToken();
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = result;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                    Message message = Message.obtain();
                    message.what = 2;
                    // Failure shows only the exception's message as what 2.
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Move folder.
     */
    public void moveFolder(View view) {

        new Thread() {
            @Override
            public void run() {

                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderMoveRequst request = new FolderMoveRequst();
                    request.setDestParent("3");
                    request.setName("testmove");
                    // Moves the fixed folder "5" of the current owner into parent "3" with the
                    // name "testmove".
                    FolderResponse folderResp = folderClient
                            .moveFolder(owerid, "5", authorization, request);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * RenameFolder.
     */
    public void renameFolder(View view) {

        new Thread() {
            @Override
            public void run() {

                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderBaseRequest requst = new FolderBaseRequest();
                    requst.setAuthorization(authorization);
                    requst.setOwnerID(owerid);
                    requst.setFolderID(folderID);
                    // Renames the folder chosen by getFolderList to "rename"; folderID is null if
                    // no folder has been chosen.
                    FolderResponse response = folderClient.renameFolderInfo(requst, "rename");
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

    /**
     * Search.
     */
    public void search(View view) {

        new Thread() {
            @Override
            public void run() {
                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FileSearchRequest request = new FileSearchRequest();
                    request.setOwnerID(owerid);
                    // Searches the current owner's content for the name "Koala" and shows the
                    // response through its toString.
                    request.setName("Koala");
                    FolderListResponse folderResp = folderClient.search(request, authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                }
            }
        }.start();
    }

    /**
     * Search Folder.
     */
    public void searchFolder(View view) {

        new Thread() {
            @Override
            public void run() {
                FolderClient folderClient = FolderClient.getInstance();
                try {
                    FolderSearchRequest request = new FolderSearchRequest();
                    request.setOwnerID(owerid);
                    // Looks for "test" under parent "0"; unlike most handlers, a failure here also
                    // reaches the screen as what 2, carrying the exception object.
                    request.setParentFolderID("0");
                    request.setName("test");
                    FolderResponse folderResp =
                            folderClient.searchFolder(request, authorization);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = folderResp;
                    handler.sendMessage(message);
                } catch (ClientException e) {
                    Log.e(TAG, String.valueOf(e.getStatusCode()));
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Shows the server config dialog.
     */
    public void serverAddress(View view) {

        // Acts only for the server-address button, so the handler does nothing when attached to
        // any other view.
        if (view.getId() == R.id.btn_server_address) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ServerConfig");
            View alertDialogView = LayoutInflater.from(this).inflate(R.layout.server_config, null);
            final EditText et_address =
                    (EditText) alertDialogView.findViewById(R.id.et_server_address);
            final EditText et_username = (EditText) alertDialogView.findViewById(R.id.et_username);
            final EditText et_password = (EditText) alertDialogView.findViewById(R.id.et_password);
            // Prefills the fields with the stored values; a missing key gives null, which leaves
            // the field empty.
            et_address.setText(preferences.getString("address", null));
            et_username.setText(preferences.getString("username", null));
            et_password.setText(preferences.getString("password", null));
            builder.setView(alertDialogView);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getText().toString() returns a string even for an empty field, so these
                    // fields become empty strings rather than null.
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    // All three values are saved before they are checked, so empty values are
                    // stored as well; login then finds non-null empty strings and shows "param is
                    // empty".
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("address", address);
                    editor.putString("username", username);
                    editor.putString("password", password);
                    // commit writes the file synchronously on the UI thread before the checks
                    // below run.
                    editor.commit();
                    // The checks are independent of each other, so several toasts can be queued
                    // for one click.
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(FolderActivity.this, "Name is empty", Toast.LENGTH_LONG)
                                .show();
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(FolderActivity.this, "Password is empty", Toast.LENGTH_LONG)
                                .show();
                    }
                    if (address == null) {
                        Toast.makeText(FolderActivity.this, "Server is empty", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Setting the URL immediately lets calls made before login reach the newly
                        // entered server.
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folder);

        // The no-argument Handler constructor binds to the current thread's looper, and onCreate
        // runs on the UI thread, so handleMessage may touch views.
        handler = new MyHandler();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        findViews();
        // Registers this activity with the application object.
        SDKApplication.getInstance().addActivity(this);
    }

    /**
     * Suppresses the lint warning about a non-static Handler inner class, which keeps a reference
     * to the activity.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both codes show msg.obj.toString(); for what 2 the object is either an exception
                // or its message string, depending on the sender, and other codes are ignored.
                case 1:
                    tv_content.setText(msg.obj.toString());
                    break;
                case 2:
                    tv_content.setText(msg.obj.toString());
                    break;
            }
        }
    }
}
