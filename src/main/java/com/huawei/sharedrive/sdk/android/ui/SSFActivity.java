/*
 * Activity for trying the storage SDK by hand. A config dialog saves the server address and
 * credentials in preferences, and the login button signs in on a worker thread. Every other button
 * starts a Runnable that calls one file, folder, sync or upload client, passing the token and
 * owner id taken from the login response. Listing the root folder records the first file id and
 * first folder id, and the copy, move, rename, delete, info, versions and download actions act on
 * those. Workers report back by posting Message codes to MyHandler, which updates the text view
 * and progress bar on the main thread.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.sharedrive.R;
import com.huawei.sharedrive.sdk.android.crash.SDKApplication;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.db.FilesINode;
import com.huawei.sharedrive.sdk.android.model.request.CopyFileRequest;
import com.huawei.sharedrive.sdk.android.model.request.FileSmartUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.FolderListRequest;
import com.huawei.sharedrive.sdk.android.model.request.GetChangeMetadataRequest;
import com.huawei.sharedrive.sdk.android.model.request.MoveFileRequest;
import com.huawei.sharedrive.sdk.android.model.request.StreamUploadRequest;
import com.huawei.sharedrive.sdk.android.model.request.UserRequest;
import com.huawei.sharedrive.sdk.android.model.response.FileInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileVersionsInfoListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderListResponse;
import com.huawei.sharedrive.sdk.android.model.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.model.response.UserResponse;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.service.FileClient;
import com.huawei.sharedrive.sdk.android.service.FolderClient;
import com.huawei.sharedrive.sdk.android.service.SyncClient;
import com.huawei.sharedrive.sdk.android.service.UserClient;
import com.huawei.sharedrive.sdk.android.uploadfile.FileSHA1;
import com.huawei.sharedrive.sdk.android.uploadfile.FileSmartUpload;
import com.huawei.sharedrive.sdk.android.uploadfile.FileUploadCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Session state lives in plain fields that worker threads write and the handler or later workers
 * read, with no synchronization. Run login and the folder listing before the per-file actions, so
 * the ids and the token hold real values.
 */
public class SSFActivity extends Activity {
    /**
     * Tag
     */
    private static final String LOG_TAG = "SSFActivity";
    
    /**
     * Set by LoginThread after a successful login. The two upload buttons refuse to run while it
     * is null.
     */
    private UserResponse userResponse;
    /**
     * Token and user id copied from userResponse by handler case 1 and before each upload. They
     * stay null until a login succeeds, and every client call passes them as they stand.
     */
    private String authorization;
    private String ownerID;
    /**
     * folderID is filled only by ListSubFolderThread, from the first folder in the root listing.
     * fileID below is filled the same way from the first file. fileID is static, so every instance
     * of this activity shares it.
     */
    private String folderID;
    private static String fileID;
    private TextView tv_server_info = null;
    /**
     * The "config" preferences hold the keys "address", "username" and "password". The three
     * fields below come either from the dialog or, on login, from these preferences.
     */
    private SharedPreferences preferences;
    private String address;
    private String username;
    private String password;
    /**
     * Last root listing. responseItem is its first file, and the download uses it for the local
     * file name and for the reported size.
     */
    private FolderListResponse folderListResponse = null;
    private Handler handler = null;
    private FileInfoResponse responseItem;
    /**
     * Progress bar shared by download progress (bytes or megabytes) and upload progress (percent).
     * Each path resets its max before use.
     */
    private ProgressBar pb = null;
    /**
     * Both upload samples read this file at the root of external storage. The path is fixed when
     * the class loads.
     */
    private static final String fileNeedToUpoloadAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + "test.txt";
    /**
     * Handler codes for download start and download progress. The other codes appear as literals:
     * 1 is a result, 2 is error text, and 8 to 11 are upload start, fail, success and progress.
     */
    private static final int DOWNLOAD_START = 3;
	private static final int DOWNLOAD = 4;
    private String sha1A;
    /**
     * The most recently built upload. It is replaced on each upload press, and the cancel button
     * acts on whatever it holds.
     */
    private FileSmartUpload smartUpload;

    /**
     * Builds a path-based upload of the test file into folder "0". The SHA-1 is computed first; if
     * reading fails, the IOException is swallowed and sha1A keeps its previous value, which is
     * null on a first run.
     */
    private void InitFileUploadSamples() {
    	FileSmartUploadRequest fsuRequst = new FileSmartUploadRequest();
    	try {
			sha1A = FileSHA1.getFileSha1(fileNeedToUpoloadAbsolutePath);
		} catch (IOException ex) {
		}
    	
    	fsuRequst.setAuthorization(authorization);
		fsuRequst.setContext(this);
		fsuRequst.setFilePath(fileNeedToUpoloadAbsolutePath);
		fsuRequst.setOwnerID(ownerID);
		// set fodler id of file upload to parent.
		fsuRequst.setUptoFolderID("0");
    	fsuRequst.setSha1(sha1A);
    	
    	// excute() is called on a worker thread, so these callbacks only post codes (8 start, 11
    	// progress, 9 failure, 10 success) and leave view updates to the handler.
    	smartUpload = new FileSmartUpload(fsuRequst, new FileUploadCallBack() {
    		@Override
    		public void onSuccess(String result) {
    			handler.sendEmptyMessage(10);
    		}
    		@Override
    		public void onFailure(Throwable error) {
    			System.out.println(error.getMessage()+ error.getCause());
    			handler.sendEmptyMessage(9);
    			super.onFailure(error);
    		}
    		@Override
    		public void onProgres(long has_send,long contentlength) {
    			// Bytes sent and total length are boxed as two Longs. Handler case 11 casts both
    			// back to Long, so the element order and type must match.
    			Message msg = Message.obtain();
    			msg.what = 11;
    			msg.obj = new Object[] { has_send, contentlength };
				handler.sendMessage(msg);
    		}
    		
    		@Override
    		public void onStart() {
    			super.onStart();
    			handler.sendEmptyMessage(8);
    		}
    		
		});
    }
    
    /**
     * Stream variant of the upload above. The content comes from an input stream over the same
     * test file, uploaded as "test.rar" into parent "0", with the same callback-to-message
     * mapping.
     */
    private void InitStreamUploadSamples() {
    	StreamUploadRequest suRequst = new StreamUploadRequest();
    	try {
			sha1A = FileSHA1.getFileSha1(fileNeedToUpoloadAbsolutePath);
		} catch (IOException ex) {
		}
    	
    	suRequst.setAuthorization(authorization);
    	suRequst.setContext(this);
    	suRequst.setFileName("test.rar");
    	suRequst.setOwnerID(ownerID);
    	suRequst.setParentId("0");
    	suRequst.setSha1(sha1A);
    	// If the file is missing, only a stack trace is printed and no resource is set on the
    	// request. The upload is still built and can be executed.
    	try {
			suRequst.setResouce(new FileInputStream(new File(
					fileNeedToUpoloadAbsolutePath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	
    	smartUpload = new FileSmartUpload(suRequst, new FileUploadCallBack() {
    		@Override
    		public void onSuccess(String result) {
    			handler.sendEmptyMessage(10);
    		}
    		@Override
    		public void onFailure(Throwable error) {
    			System.out.println(error.getMessage()+ error.getCause());
    			handler.sendEmptyMessage(9);
    			super.onFailure(error);
    		}
    		@Override
    		public void onProgres(long has_send,long contentlength) {
    			Message msg = Message.obtain();
    			msg.what = 11;
    			msg.obj = new Object[] { has_send, contentlength };
    			handler.sendMessage(msg);
    		}
    		
    		@Override
    		public void onStart() {
    			super.onStart();
    			handler.sendEmptyMessage(8);
    		}
    		
		});
    }
    
    /**
     * Must run after setContentView, because it looks the views up in the inflated layout.
     */
    private void findViews() {
        tv_server_info = (TextView) findViewById(R.id.tv_server_info);
        pb=(ProgressBar) findViewById(R.id.pb);
    }

    /**
     * The Handler is created in onCreate on the main thread, so every message posted by a worker
     * is handled on the main thread, where views may be touched.
     */
    private void init() {
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        handler = new MyHandler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_client_test);

        findViews();
        init();

        SDKApplication.getInstance().addActivity(this);
    }

    /**
     * Button callback. Only btn_server_address acts. The dialog is pre-filled from preferences,
     * and on OK all three values are saved, even empty ones, before the per-field warnings are
     * shown.
     */
    public void serverAddress(View v) {
        switch (v.getId()) {
        case R.id.btn_server_address:
            AlertDialog.Builder builder = new AlertDialog.Builder(SSFActivity.this);
            builder.setTitle("ServerConfig");
            View view = LayoutInflater.from(SSFActivity.this).inflate(R.layout.server_config, null);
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
                    // These assignments also update the fields that login reads. A later login
                    // therefore uses the dialog values without going back to preferences.
                    address = et_address.getText().toString();
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();

                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("address", address);
                    edit.putString("username", username);
                    edit.putString("password", password);
                    edit.commit();

                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(SSFActivity.this, "Name is empty", Toast.LENGTH_LONG).show();
                    }

                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(SSFActivity.this, "Password is empty", Toast.LENGTH_LONG).show();
                    }

                    if (address == null) {
                        Toast.makeText(SSFActivity.this, "Server is empty", Toast.LENGTH_LONG).show();
                    } else {
                        CommonClient.getInstance().setServiceURL(address);
                    }
                }
            });
            builder.create().show();
            break;
        default:
            break;
        }
    }

    /**
     * Single click handler that dispatches on the view id. Each network action runs on a new
     * thread, because Android rejects network access on the main thread.
     */
    public void click(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            // Stored settings are reloaded only when some field is still null, meaning the dialog
            // has not been confirmed since the activity started. If any value is empty, login
            // stops with a toast.
            if (username == null || address == null || password == null) {
                username = preferences.getString("username", null);
                address = preferences.getString("address", null);
                password = preferences.getString("password", null);
            }

            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(address) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, "Param is empty", Toast.LENGTH_LONG).show();
                return;
            }

            // The service URL is set again from the resolved address before login. This covers the
            // case where the values came from preferences rather than the dialog.
            CommonClient.getInstance().setServiceURL(address);
            new Thread(new LoginThread()).start();
            break;
        // These actions do not check for a login. They read ownerID, fileID, folderID and
        // authorization as they are at the moment the thread runs.
        case R.id.btn_file_versions_info:
            new Thread(new FileVersionsInfoThread()).start();
            break;
        case R.id.btn_copyFile:
            new Thread(new CopyFileThread()).start();
            break;
        case R.id.btn_downloadFile:
            new Thread(new DownloadThread()).start();
            break;
        case R.id.btn_file_info:
            new Thread(new FileInfoThread()).start();
            break;
        case R.id.btn_file_rename:
            new Thread(new FileRenameThread()).start();
            break;
        case R.id.btn_moveFile:
            new Thread(new MoveFileThread()).start();
            break;
        case R.id.btn_deleteFile:
            new Thread(new DeleteFileThread()).start();
            break;
        case R.id.btn_listSubFolder:
            new Thread(new ListSubFolderThread()).start();
            break;
        case R.id.btn_getChangeMetadata:
            new Thread(new GetChangeMetadataThread()).start();
            break;
        case R.id.btn_getMetadata:
            new Thread(new GetFolderMetadataThread()).start();
            break;
        case R.id.btn_file_upload_smart:
        	// A new request and a new FileSmartUpload are built on every press. The token and
        	// owner id are copied from the login response first, so the upload uses the current
        	// session.
        	if(this.userResponse != null) {
        		authorization = userResponse.getToken();
        		ownerID = userResponse.getUserId();
        		InitFileUploadSamples();
        		new Thread(new Runnable() {
				@Override
				public void run() {
					smartUpload.excute();
					}
				}).start();
        	}else {
        		Toast.makeText(this, "no token,please login", Toast.LENGTH_SHORT).show();;
        	}
        	break;
        case R.id.btn_cancle_smartupload:
        	// Cancel uses whatever smartUpload was last built; if no upload has been started, it
        	// is still null and there is nothing to cancel.
        	if (smartUpload == null) {
        		break;
        	}
        	// Captured in a final local, so the cancel applies to the upload present at press time
        	// even if a later press replaces smartUpload.
        	final FileSmartUpload uploadToCancel = smartUpload;
        	new Thread(new Runnable() {
				@Override
				public void run() {
					uploadToCancel.cancelPartsUpload();
				}
			}).start();
        	break;
        case R.id.btn_stream_upload_smart:
        	// Same flow as the file upload above, except that the content is supplied as a stream.
        	if(this.userResponse != null) {
        		authorization = userResponse.getToken();
        		ownerID = userResponse.getUserId();
        		InitStreamUploadSamples();
        		new Thread(new Runnable() {
        			
        			@Override
        			public void run() {
        				smartUpload.excute();
        			}
        		}).start();
        	}else {
        		Toast.makeText(this, "no token,please login", Toast.LENGTH_SHORT).show();;
        	}
        	break;
        	
        }
    }

    /**
     * Posts a null result as code 2 with fixed error text, and any other result as code 1. The
     * handler then shows the value's toString() in the text view.
     */
    private void sendInfo(Object o) {
        if (o == null) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "Resolve json fail";
            handler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    /**
     * Must run on the main thread. The handler uses it for code 1 results and for code 2 error
     * text alike.
     */
    private void showSuccessInfo(Object o) {
        tv_server_info.setText(o.toString());
    }

    /**
     * Resolves name under baseDir and compares canonical paths, so ".." segments and symbolic
     * links are taken into account. The prefix ends with a separator, so a sibling such as
     * "/sdcard2" does not match base "/sdcard". For example, base "/storage/emulated/0" with name
     * "../x" gives "/storage/emulated/x", which lacks the prefix, so an IOException is thrown; a
     * name of "." resolves to the base itself and is rejected too.
     */
    private static File resolveInside(File baseDir, String name) throws IOException {
        File target = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Sends the exception message to the text view as code 2 and also writes it to the log.
     */
    private void showExceptionInfo(Exception e) {
        String msg = e.getMessage();
        Message message = Message.obtain();
        message.what = 2;
        message.obj = msg;
        handler.sendMessage(message);
        Log.e(LOG_TAG, msg);
    }

    /**
     * Logs in with the stored credentials and a fixed device description. On success it posts the
     * response as code 1, and handler case 1 then copies the token and user id into the session
     * fields.
     */
    private class LoginThread implements Runnable {
        UserClient client = UserClient.getInstance();

        @Override
        public void run() {
            UserRequest request = new UserRequest();
            request.setLoginName(username);
            request.setPassword(password);
            request.setDeviceAgent("V1.1");
            request.setDeviceName("xiaomi-one");
            request.setDeviceOS("MIUI 2.3.5");
            request.setDeviceSN("138888899819589");

            try {
                userResponse = client.login(request);
                sendInfo(userResponse);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Lists the versions of the file currently in fileID. Like the other action runnables, it
     * takes the client singleton when the runnable is constructed.
     */
    private class FileVersionsInfoThread implements Runnable {
        FileClient client = FileClient.getInstance();
        FileVersionsInfoListResponse response = null;

        @Override
        public void run() {
            try {
                response = client.listFileVersionInfo(ownerID, fileID, authorization);
                sendInfo(response);

            } catch (ClientException e) {
                showExceptionInfo(e);

            }
        }
    }

    /**
     * Copies the current file into the current folderID. The server's description of the new file
     * is posted back as the result.
     */
    private class CopyFileThread implements Runnable {
        FileClient client = FileClient.getInstance();

        @Override
        public void run() {
            CopyFileRequest request = new CopyFileRequest();
            request.setDestParent(folderID);
            try {
                FileInfoResponse response = client.copyFile(ownerID, fileID, authorization, request);
                sendInfo(response);

            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * The new name has a random prefix from 0 to 99. For example, 42 gives "42tesetrename.txt", so
     * repeated renames usually pick a different name.
     */
    private class FileRenameThread implements Runnable {
        FileClient client = FileClient.getInstance();
        FileInfoResponse response = null;

        @Override
        public void run() {
            try {
                response = client.renameFile(ownerID, fileID, authorization, new Random().nextInt(
                        100) + "tesetrename.txt");
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Lists the first 10 entries (offset 0) of folder "0". It keeps the first file and the first
     * folder as the targets for later actions; if a list is empty or null, the earlier ids stay
     * unchanged.
     */
    private class ListSubFolderThread implements Runnable {
        FolderClient client = FolderClient.getInstance();

        @Override
        public void run() {
            try {
                FolderListRequest request = new FolderListRequest();
                request.setOwnerID(ownerID);
                request.setFolderID("0");
                request.setOffset(0);
                request.setLimit(10);

                folderListResponse = client.getFolderInfoList(request, authorization);
                if (folderListResponse != null) {
                    List<FileInfoResponse> fileItemList = folderListResponse.getFiles();
                    List<FolderResponse> folderItemList = folderListResponse.getFolders();
                    if (fileItemList != null && !fileItemList.isEmpty()) {
                        responseItem = fileItemList.get(0);
                        fileID = responseItem.getId();
                    }

                    if (folderItemList != null && !folderItemList.isEmpty()) {
                        FolderResponse folderItem = folderItemList.get(0);
                        folderID = folderItem.getId();
                    }
                }
                // The response is posted even when null, which shows up as the code 2 error text.
                sendInfo(folderListResponse);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Moves the current file into folderID under the fixed name "Tulips_move.jpg". The returned
     * string is posted as the result.
     */
    private class MoveFileThread implements Runnable {
        FileClient client = FileClient.getInstance();

        @Override
        public void run() {
            MoveFileRequest request = new MoveFileRequest();
            request.setDestParent(folderID);
            request.setName("Tulips_move.jpg");
            try {
                String response = client.moveFile(ownerID, fileID, request, authorization);
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);

            }
        }
    }

    /**
     * Deletes the file in fileID and posts the returned string.
     */
    private class DeleteFileThread implements Runnable {
        FileClient client = FileClient.getInstance();

        @Override
        public void run() {
            String response = null;
            try {
                response = client.deleteFile(ownerID, fileID, authorization);
                sendInfo(response);
            } catch (ClientException e) {
                showExceptionInfo(e);
            }
        }
    }

    /**
     * Fetches and posts the metadata of the file in fileID.
     */
    private class FileInfoThread implements Runnable {
        FileClient client = FileClient.getInstance();
        FileInfoResponse response = null;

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
     * Downloads the first listed file to external storage under its server name. Progress is shown
     * both on the bar and as a percentage text.
     */
    private class DownloadThread implements Runnable {

        FileClient client = FileClient.getInstance();

        @Override
        public void run() {
            try {
                // The listing runs on this thread and is awaited, so this download uses the
                // fileID and responseItem it fills; if it finds no file, nothing is downloaded.
                if (responseItem == null) {
                    new ListSubFolderThread().run();
                    if (responseItem == null) {
                        return;
                    }
                }
                // The null argument is passed in the position after the file id. Results arrive
                // through the processor below, which reads the body and writes it to disk.
                client.download(ownerID, fileID, null, authorization,
                        new FileClient.IDownloadProcessor() {
                            @Override
                            public void onSuccess(InputStream in, final long totalsize, String fileName) {
                                FileOutputStream fos = null;
                                Message msg = Message.obtain();
                                msg.what = DOWNLOAD_START;
                                msg.obj = totalsize;
                                handler.sendMessage(msg);
                                // scale sizes beyond int range down to megabytes for the progress bar
                            	long progressmax = totalsize > Integer.MAX_VALUE ? totalsize/(1024*1024): totalsize;
                                pb.setMax((int) progressmax);
                                try {
                                    // The server-supplied name passes through resolveInside, so a
                                    // name that would land outside the storage root fails with an
                                    // IOException. That exception is reported through
                                    // showExceptionInfo.
                                    fos = new FileOutputStream(resolveInside(Environment.getExternalStorageDirectory(), responseItem.getName()));
                                    byte[] buf = new byte[1024];
                                    int len = 0;
                                    long total = 0;
                                    // Copies the body in 1 KiB chunks until read returns -1. Each
                                    // chunk adds to total and posts one progress message.
                                    while ((len = in.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                        total += len;

                                        // Uses the same scaling as the max. For a 3 GiB body
                                        // (3221225472 bytes, above Integer.MAX_VALUE), progressmax
                                        // is 3072; after 1.5 GiB progress is 1536 and the text
                                        // reads "download:50%". For a 2048-byte file after 1024
                                        // bytes, progress is 1024 and 1024*100/2048 gives 50.
                                        long progress = totalsize > Integer.MAX_VALUE ? total/(1024*1024): total;
                                        pb.setProgress((int) progress);
                                        Message msg1 = Message.obtain();
                            			msg1.what = DOWNLOAD;
                                    	msg1.obj = "download:"+ progress*100/progressmax + "%";
                                    	handler.sendMessage(msg1);
                                    }

                                } catch (Exception e) {
                                    showExceptionInfo(e);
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
                            public void onFailure(ClientException e) {
                                showExceptionInfo(e);
                            }

                            @Override
                            public long getStartIndex(String filePath) {
                                return 0;
                            }

                            @Override
                            public long getFileSize(String filePath) {
                                return responseItem != null ? responseItem.getSize() : 0;
                            }
                        });
            } catch (Exception e) {
                showExceptionInfo(e);
            }
        }
    }

    @SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;

            switch (msg.what) {
            case 1:
                if (obj == null) {
                    tv_server_info.setText("Resolve json fail");
                    return;
                }
                // Every code 1 result refreshes the session from userResponse. A successful login
                // therefore sets authorization and ownerID here, on the main thread.
                if (userResponse != null) {
                    authorization = userResponse.getToken();
                    ownerID = userResponse.getUserId();
                }

                showSuccessInfo(obj);
                break;
            case 2:
                showSuccessInfo(obj);
                break;
            // Only makes the bar visible. Its max is set by the download thread itself.
            case DOWNLOAD_START:
                pb.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD:
                tv_server_info.setText(obj.toString());
                break;
            case 8:
            	tv_server_info.setText("upload start");
            	break;
            case 9:
            	tv_server_info.setText("upload fail");
            	break;
            case 10:
            	tv_server_info.setText("upload success");
            	break;
            case 11:
            	// Percent sent, rounded up: 512 of 2048 bytes gives 25.0, shown as 25, and 1 of
            	// 1000 gives 0.1, shown as 1. Only 0 bytes sent gives 0, which is raised to 1, so
            	// a started upload always shows some progress. The max is reset to 100 here
            	// because downloads may have set it to a byte or megabyte count.
            	Object[] objs = (Object[]) obj;
				Object has_up = objs[0];
				Object Size = objs[1];
				
				pb.setMax(100);
				double progress = ((Long)has_up/(double)((Long)Size))*100;
				System.out.println(has_up+"");
				int temp = (int)Math.ceil(progress);
				System.out.println(progress+"");
				if(temp == 0){
					pb.setProgress(1);
				}else{
					pb.setProgress(temp);
				}
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Passes the current folder, the external storage root and the name "FolderMetadata" to the
     * sync client. Nothing is posted on success, and an IOException is only logged, so this action
     * updates the text view only through showExceptionInfo on a ClientException.
     */
    private class GetFolderMetadataThread implements Runnable {
        SyncClient client = SyncClient.getInstance();

        @Override
        public void run() {
            try {
                client.getFolderMetadata(ownerID, folderID, authorization, Environment
                        .getExternalStorageDirectory().toString(), "FolderMetadata");
            } catch (ClientException e) {
                showExceptionInfo(e);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    private class GetChangeMetadataThread implements Runnable {
        SyncClient client = SyncClient.getInstance();

        @Override
        public void run() {
            try {
                // modifiedAt is a fixed calendar date. Calendar.set(year, month, day) leaves the
                // time-of-day fields as they are, so the exact millisecond value depends on when
                // the action runs.
                GetChangeMetadataRequest request = new GetChangeMetadataRequest();
                Calendar cal = Calendar.getInstance();
                cal.set(2014, 2, 10);
                long date = cal.getTimeInMillis();
                request.setModifiedAt(date);
                // The changes of folder "0" are listed for the owner, so ownerID must parse as an
                // int. Integer.valueOf throws NumberFormatException otherwise, and neither catch
                // below handles it. An empty list posts nothing.
                List<FilesINode> filesInodeList = client.getChangeMetadata(SSFActivity.this,
                        ownerID, "0", authorization, request).list(Integer.valueOf(ownerID));
                if (!filesInodeList.isEmpty()) {
                    sendInfo(filesInodeList);
                }
            } catch (ClientException e) {
                showExceptionInfo(e);
            } catch (IOException e) {
                showExceptionInfo(e);
            }
        }
    }
}
