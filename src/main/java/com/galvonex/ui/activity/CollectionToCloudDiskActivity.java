/*
 * Receives files that other apps share through SEND, SEND_MULTIPLE or VIEW intents and uploads
 * them to the cloud disk. onCreate lays a centered progress bar over the window's root group and
 * dispatches on the intent action, sending unknown actions to handleSend. Each handler resolves
 * URIs to local paths, drops or rejects files that are missing or lie under the app's own data
 * directory, and passes the remaining paths to uploadFiles. uploadFiles attaches uploadCallback to
 * the FileUploadModel. On success, every returned file id is saved to the cloud disk through
 * FileShareUtil. Failures and save results end in finishAfterDelay, which hides the spinner and
 * closes the screen three seconds later so the Snackbar stays visible.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.FileUploadModel;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收分享的文件并保存到云盘
 */
@NBSInstrumented
public class CollectionToCloudDiskActivity extends SwipeBackActivity {
    /**
     * The callback is added before each upload and removed on either result, so it reacts once per
     * upload.
     */
    private FileUploadModel uploadModel = new FileUploadModel();//云盘上传model
    private FileUploadModel.FileUploadView uploadCallback = new FileUploadModel.FileUploadView() {
        @Override
        public void onUploadFail(String reason) {
            // Detaching here means later events from the model no longer reach this callback.
            uploadModel.removeListener(uploadCallback);
            Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_LONG).show();
            finishAfterDelay();
        }

        @Override
        public void onUploadSuccess(List<String> paths, List<String> fileIds) {
            uploadModel.removeListener(uploadCallback);
            // Every uploaded id gets its own save request. Each reply shows its own Snackbar and
            // calls finishAfterDelay, so two ids post two delayed finish calls.
            for (String id : fileIds) {
                // The cloud-disk save needs only the file id, so no other KdFileInfo field is
                // filled.
                KdFileInfo kdFileInfo = new KdFileInfo();
                kdFileInfo.setFileId(id);
                FileShareUtil.saveToCloudDisk(kdFileInfo, new FileShareUtil.ShareCallback() {
                    @Override
                    public void onError(int code, String reason) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_LONG).show();
                        finishAfterDelay();
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_success, Snackbar.LENGTH_LONG).show();
                        finishAfterDelay();
                    }
                });
            }
        }
    };
    private ProgressBar progressBar = null;
    private Object sharedContent = null;

    /**
     * Hides the spinner at once and schedules finish 3000 ms later on the decor view, which leaves
     * time for a LENGTH_LONG Snackbar to be read.
     */
    private void finishAfterDelay() {
        progressBar.setVisibility(View.GONE);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Walks up from the given view through its View parents. It stops at the first
     * CoordinatorLayout or at the FrameLayout whose id is android.R.id.content. Otherwise it
     * returns the last FrameLayout it passed, or null if it passed none. When the start view has
     * no View parent, only that start view is tested.
     */
    private static ViewGroup findRootGroup(View decorView) {
        ViewGroup result = null;
        View tempView = decorView;
        do {
            if (tempView instanceof CoordinatorLayout) {
                result = (ViewGroup) tempView;
                return result;
            }
            if (tempView instanceof FrameLayout) {
                if (tempView.getId() == android.R.id.content) {
                    result = (ViewGroup) tempView;
                    return result;
                } else {
                    // not the content view yet, keep walking up the parents
                    result = (ViewGroup) tempView;
                }
            }
            if (tempView != null) {
                final ViewParent parent = tempView.getParent();
                // A parent that is not a View, such as a view root, ends the walk.
                tempView = parent instanceof View ? (View) parent : null;
            }
        } while (tempView != null);
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CollectionToCloudDiskActivity.class.getName());
        super.onCreate(savedInstanceState);
        // No content view is set, so the spinner is added in code to whatever root group is found.
        View view = getWindow().getDecorView();
        ViewGroup rootViewGroup = findRootGroup(view);
        LayoutInflater inflater = LayoutInflater.from(rootViewGroup.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity works here because the params are FrameLayout params, which centers the spinner
        // in a FrameLayout root.
        lp.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(rootViewGroup.getContext());
        progressBar.setLayoutParams(lp);
        rootViewGroup.addView(progressBar);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Each handler returns true only when an upload has been started.
        boolean handleResult = false;
        if (Intent.ACTION_SEND.equals(action)) {
            handleResult = handleSend(this, intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            handleResult = handleSendMultiple(this, intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            handleResult = handleView(this, intent);
        } else {
            // Any other action is treated like SEND, which still looks in the extras and the
            // intent data.
            handleResult = handleSend(this, intent);
        }
        // When nothing was uploaded, no callback will close the screen, so the delayed finish is
        // scheduled here.
        if (!handleResult)
            finishAfterDelay();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CollectionToCloudDiskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CollectionToCloudDiskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CollectionToCloudDiskActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CollectionToCloudDiskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CollectionToCloudDiskActivity.class.getName());
        super.onStop();
    }

    /**
     * Canonical paths resolve symlinks and ".." segments before the compare. Appending the
     * separator keeps a sibling from matching: "/d/app2/f" does not start with "/d/app/". An
     * IOException is treated as inside, so the file is rejected.
     */
    private static boolean isInAppDataDir(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    //进行上传
    private void uploadFiles(List<String> filePaths) {
        // The listener is added before the upload starts, so no result from this call is missed.
        uploadModel.addListener(uploadCallback);
        uploadModel.uploadFiles(filePaths);
    }

    //处理配置不同action的数据分享
    private boolean handleSend(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return false;
        }
        // Sources are tried in order: EXTRA_STREAM, then EXTRA_TEXT, then the intent data, and the
        // first non-null one wins.
        sharedContent = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
        if (sharedContent == null)
            sharedContent = intent.getExtras().getString(Intent.EXTRA_TEXT);

        if (sharedContent == null)
            sharedContent = intent.getData();

        if (sharedContent != null) {
            // Only Uri content leads to an upload.
            if (sharedContent instanceof Uri) {
                Uri uri = (Uri) sharedContent;
                String path = UriPathUtils.getPathFromUri(context, uri);
                // An unresolvable path is reported as unsupported and nothing is uploaded.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    // Missing files and files inside the app's own data directory both get the
                    // unsupported-format message.
                    if (!file.exists() || isInAppDataDir(context, file)) {
                        Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                    // A zero-byte file is rejected with its own message before any upload.
                    if (file.length() == 0) {
                        Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_LONG).show();
                        return false;
                    }
                    List<String> files = new ArrayList<>();
                    files.add(path);
                    uploadFiles(files);
                    return true;
                }
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                return false;
            } else {
                // Shared text or other non-Uri content lands here. There is no return in this
                // branch, so it falls through to false below.
                Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_LONG).show();
            }
        }
        // Also reached when all three sources are null, in which case no Snackbar is shown.
        return false;
    }

    /**
     * 多个收藏处理    Uri数组
     */

    private boolean handleSendMultiple(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return false;
        }
        ArrayList<Uri> uris = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
        if (uris != null && !uris.isEmpty()) {
            List<String> filePaths = new ArrayList<>();
            // Each URI is resolved on its own, and unresolvable, missing or app-private entries
            // are silently dropped. Example: with three URIs of which one points to a missing
            // file, two paths are uploaded and the method returns true.
            for (Uri uri : uris) {
                String filePath = UriPathUtils.getPathFromUriString(context, uri.toString());
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists() && !isInAppDataDir(context, file)) {
                        filePaths.add(filePath);
                    }
                }
            }
            // If every entry was skipped, nothing is uploaded and false is returned.
            if (filePaths.size() > 0) {
                uploadFiles(filePaths);
            } else {
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                return false;
            }
        } else {
            // Covers both an absent list and an empty list.
            Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 处理 VIEW 动作打开的文件
     */
    private boolean handleView(Context context, Intent intent) {
        if (intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // Uses getPathFromUriString on the URI's string form, as handleSendMultiple does.
            String filePath = UriPathUtils.getPathFromUriString(context, uri.toString());
            if (TextUtils.isEmpty(filePath)) {
                // An unresolvable VIEW URI returns false without a Snackbar, unlike the same case
                // in handleSend.
                return false;
            }
            File file = new File(filePath);
            if (!file.exists() || isInAppDataDir(context, file)) {
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_LONG).show();
                return false;
            }
            if (file.length() == 0) {
                Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_LONG).show();
                return false;
            }
            List<String> files = new ArrayList<>();
            files.add(filePath);
            uploadFiles(files);
        }
        // Reached only after uploadFiles has been called, because the null URI case already
        // returned.
        return true;
    }


}
