/*
 * Downloads one attachment into a shared Attachment folder and opens it once it is on disk.
 * Callers start it through launchWithHeaders or launchWithVpn, and onCreate reads their intent
 * extras back. A non-empty localPath is opened at once; otherwise startDownload checks the
 * network, reuses an already downloaded copy, or submits a DownloadNormalFileCanRequest, after a
 * VPN login when openVpn is set. Progress callbacks update the bar on the UI thread, and
 * completion opens the file and closes the screen. The canFinish flag is false while a download
 * runs, which makes finish ask for confirmation; confirming deletes the partial file.
 */
package com.aldemex.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.FileNameUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.workbench.request.DownloadNormalFileCanRequest;
import com.galvonex.networksdk.network.NetworkManager;

import app.util2.VpnManager;

import java.io.File;
import java.util.HashMap;

/**
 * 下载附件界面
 *
 */
@NBSInstrumented
public class DownloadAttachmentActivity extends SwipeBackActivity {

    private RelativeLayout downloadLayout;
    private ImageView fileIcon;
    private TextView nameText;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Id returned by NetworkManager.submitRequest, which cancelAndDeleteFile passes to
     * setTimeOffset; it stays 0 until a request is submitted.
     */
    private long downloadTaskId;
    private String attachmentName;
    private String attachmentUrl;
    /**
     * Path from the intent; when it is non-empty, onCreate opens this file directly and never
     * downloads.
     */
    private String localPath;
    private String fileExt;
    private boolean openVpn;
    private boolean vpnLoading;
    /**
     * Filled only from the extra that launchWithHeaders sets; it stays null after launchWithVpn
     * and is handed to the request as is.
     */
    private HashMap<String, String> headers;
    // 下载成功的时候才能退出
    private boolean canFinish = true;
    private AlertDialog cancelDialog;

    /**
     * Computed once when the class loads, from the application context, and shared by every
     * instance; getLocalFilePath builds every download target under it.
     */
    public static String attachmentDir = ImageLoaderUtils.getOrCreateFile(AppUtils.getAppContext(), "Attachment").getAbsolutePath();

    private void startDownload() {
        //第一次进来后暂时下载按钮不能用
        downloadLayout.setEnabled(false);

        // Without a network the layout is enabled again, an error text replaces the progress, and
        // no request is submitted.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            progressText.setText(getResources().getString(R.string.download_install_error_to_restart));
            downloadLayout.setEnabled(true);
            ToastUtils2.showToastMessage(this, getString(R.string.no_connection));
            return;
        }

        try {
            File localFile = new File(this.getLocalFilePath());
            // Creates the Attachment folder when it is missing so that the request can write the
            // target file.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }

            // A file already at the computed path counts as downloaded: it is opened and the
            // screen closes with canFinish still true, so the same URL and extension reuse the
            // earlier copy.
            if (localFile.exists()) {
                FileShareUtil.openFile(this, this.attachmentName, this.getLocalFilePath(), this.fileExt);
                this.finish();
            } else {
                // Cleared before any request so that finish now shows showCancelDialog instead of
                // closing.
                canFinish = false;
                if (openVpn) {
                    vpnLoading = true;
                    // Cancelling this loading dialog deletes any partial file and submits the
                    // download without waiting for the VPN login.
                    LoadingDialogManager.getInstance().showCancelableLoadingDialog(DownloadAttachmentActivity.this, AppHelper.getString3(R.string.vpn_loading), true, true, dialog -> {
                        cancelAndDeleteFile();
                        requestDownload();
                    });

                    VpnManager vpnManager = VpnManager.create();
                    // Paired with the scheduleDelayedRelease call in onDestroy.
                    MelvenixApplication.getInstance2().cancelDelayedRelease();
                    String userName = UserPrefs.getCurrentInputUserName();
                    String password = SecureSettings.getUserMmid();
                    // If the login callback arrives while the loading dialog is still up, it only
                    // dismisses the dialog; if the dialog is already gone, it deletes any partial
                    // file and submits the download.
                    vpnManager.loginWithCallback(DownloadAttachmentActivity.this, userName, password, vpnResult -> {
                        if(LoadingDialogManager.getInstance().isShowing()){
                            LoadingDialogManager.getInstance().dismiss();
                        }else{
                            cancelAndDeleteFile();
                            requestDownload();
                        }
                    });
                } else {
                    this.requestDownload();
                }
            }
        } catch (Exception e) {
            // Exceptions from the file checks or the VPN start are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * The headers map goes in as a Serializable extra, which onCreate reads back with an unchecked
     * cast; fileSize is written as a long.
     */
    public static void launchWithHeaders(Context context, String attachName, String attachUrl,
                                         String localPath, String exe, long attachSize, HashMap<String, String> headers) {
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("attachmentName", attachName);
        intent.putExtra("attachmentUrl", attachUrl);
        intent.putExtra("localPath", localPath);
        intent.putExtra("ext", exe);
        intent.putExtra("fileSize", attachSize);
        intent.putExtra("headers", headers);
        context.startActivity(intent);
    }

    /**
     * Same extras as launchWithHeaders, but with the openVpn flag in place of headers.
     */
    public static void launchWithVpn(Context context, String attachName, String attachUrl, String localPath,
                                     String exe, long attachSize, boolean openVpn) {
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("attachmentName", attachName);
        intent.putExtra("attachmentUrl", attachUrl);
        intent.putExtra("localPath", localPath);
        intent.putExtra("ext", exe);
        intent.putExtra("fileSize", attachSize);
        intent.putExtra("openVpn", openVpn);
        context.startActivity(intent);
    }

    /**
     * Hands the current task id to NetworkManager.setTimeOffset, then removes the file at
     * getLocalFilePath if it exists; before any request is submitted the id is 0.
     */
    private void cancelAndDeleteFile() {
        NetworkManager.getInstance().setTimeOffset(this.downloadTaskId);
        if (TextFormatUtil.isNotEmpty(this.getLocalFilePath())) {
            File file = new File(this.getLocalFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void requestDownload() {
        // The target is always getLocalFilePath, never the localPath extra, and headers may be
        // null here.
        DownloadNormalFileCanRequest request = new DownloadNormalFileCanRequest(attachmentUrl, this.getLocalFilePath(), headers, new DownloadNormalFileCanRequest.DownloadListener2() {
            @Override
            public void onProgress(final int progress) {
                try {
                    // Listener callbacks are posted to the UI thread before touching views; for
                    // example progress 42 sets the bar to 42 and the text to "42%".
                    DownloadAttachmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                try {
                    DownloadAttachmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // canFinish is set before finish so that the override closes the
                            // screen instead of asking to cancel.
                            canFinish = true;
                            FileShareUtil.openFile(DownloadAttachmentActivity.this, attachmentName, DownloadAttachmentActivity.this.getLocalFilePath(), fileExt);
                            // The downloaded file is also handed to the media scanner before the
                            // screen closes.
                            ImageUtils.scanMediaFile(AppUtils.getAppContext(), new File(DownloadAttachmentActivity.this.getLocalFilePath()));
                            DownloadAttachmentActivity.this.finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
        // The id is kept so that cancelAndDeleteFile can refer to this request.
        this.downloadTaskId = NetworkManager.getInstance().submitRequest(request);
    }

    // 下载未完成时确认是否取消下载
    public void showCancelDialog() {
        // Confirm deletes the file and calls super.finish directly, skipping the canFinish check
        // that would show this dialog again; the neutral button only closes the dialog.
        String cancelAttachment = this.getResources().getString(R.string.attachement_cancel_download);
        this.cancelDialog = (new AlertDialog.Builder(this)).setTitle(this.getResources().getString(R.string.tip)).setMessage(cancelAttachment).setPositiveButton(this.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog.dismiss();
                DownloadAttachmentActivity.this.cancelAndDeleteFile();
                DownloadAttachmentActivity.super.finish();
            }
        }).setNeutralButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog.dismiss();
            }
        }).create();
        this.cancelDialog.show();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        this.titleBar.setTopTitle(getResources().getString(R.string.attachement_download_title));
    }

    public void finish() {
        // While canFinish is false, every call to finish shows the cancel dialog instead of
        // closing.
        if (this.canFinish) {
            super.finish();
        } else {
            this.showCancelDialog();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_attachment_download);
        this.attachmentName = this.getIntent().getStringExtra("attachmentName");
        this.attachmentUrl = this.getIntent().getStringExtra("attachmentUrl");
        this.localPath = this.getIntent().getStringExtra("localPath");
        this.fileExt = this.getIntent().getStringExtra("ext");
        this.openVpn = this.getIntent().getBooleanExtra("openVpn", false);
        try {
            // Headers are read only when present; a failing cast is printed and leaves headers
            // null.
            if (getIntent().hasExtra("headers")) {
                this.headers = (HashMap<String, String>) getIntent().getSerializableExtra("headers");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.getIntent().getLongExtra("fileSize", 0L);
        this.setSwipeBackEnable(false);
        this.initActionBar(this);
        this.bindViews();
        this.showFileInfo();
        // A non-empty localPath means the file is already available: it is opened, the screen
        // finishes with canFinish still true, and no download starts, so the instrumentation end
        // call is made before the early return.
        if (!TextUtils.isEmpty(localPath)) {
            FileShareUtil.openFile(this, this.attachmentName, localPath, this.fileExt);
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        this.startDownload();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Schedules the delayed release only when no VPN is in use, by the same check as
        // NewsWebViewActivity: the debug VPN switch is not on, and the user's VPN is not open
        // unless a debug VPN choice was made.
        if ((!AppPrefs.isDebugVpnOff() || !app.store.UserPrefs.getInstance().isOpenVpn()) && !AppPrefs.isDebugVpnIntOn()) {
            MelvenixApplication.getInstance2().scheduleDelayedRelease();
        }
    }

    public String getLocalFilePath() {
        // Example: with extension "pdf" the path is the Attachment directory, a separator,
        // FileNameUtils.toFileName of the URL, then ".pdf", so an identical URL and extension
        // always map to the same file.
        return attachmentDir + File.separator + FileNameUtils.toFileName(this.attachmentUrl) + "." + this.fileExt;
    }

    public void bindViews() {
        this.downloadLayout = (RelativeLayout) this.findViewById(R.id.download_attach_layout);
        this.nameText = (TextView) this.findViewById(R.id.allName);
        this.fileIcon = (ImageView) this.findViewById(R.id.file_icon);
        this.progressText = (TextView) this.findViewById(R.id.progresstext);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
    }

    public void showFileInfo() {
        int icon = ImageUitls.getFileIcon(this.fileExt, true);
        // Only for the generic file icon are the URL and that icon passed to ImageLoaderUtils; any
        // other icon is set directly.
        if (icon == R.drawable.file_tip_img_big) {
            ImageLoaderUtils.loadImageConditional(this, this.attachmentUrl, this.fileIcon, icon, false);
        } else {
            this.fileIcon.setImageResource(icon);
        }
        this.nameText.setText(this.attachmentName);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are recorded and then handled by the superclass as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides only wrap the superclass calls in instrumentation markers.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
