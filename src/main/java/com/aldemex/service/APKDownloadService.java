/*
 * Downloads an APK over HTTP into a temporary file next to its final path, resuming from however
 * many bytes that file already holds, then renames it into place and opens the package installer.
 * Both onStartCommand and onBind send the intent to handleIntent, which loads the version, URL and
 * checksum and queues one background download unless one is already running. Progress and results
 * go through reportStatus to dispatchState. dispatchState posts to the main thread for the bound
 * DownloadListener2 and ends the single notification. State codes are 0 start, 1 progress, 2
 * finished, 3 error and 5 checksum failure with re-download.
 */
package com.aldemex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.utils.FileUriUtils;
import app.store.AppPrefs;
import app.update.UpdateManager;

import e.k.a.task.TaskManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

//
// APK下载Service
//
@NBSInstrumented
public class APKDownloadService extends Service {

  /**
   * A single ID is shared by show, update and cancel, so there is only ever one download
   * notification.
   */
  private static final Integer NOTIFICATION_ID = 123;
  private DownloadBinder binder;
  /**
   * Set by unbindService and checked before every chunk in downloadApk. onBind resets it so a new
   * binding can download again.
   */
  private boolean stopped;
  private NotificationManager notificationManager;
  /**
   * When true, notification updates are skipped and installApk returns without prompting. It
   * defaults to true when the intent has no "downloadSilent" extra.
   */
  private boolean silent;
  private boolean isForceUpdate;

  private String versionCode;
  private String versionName;
  private String downloadUrl;
  private String channel;
  private String md5;

  /**
   * Stays -1 until the remote length is fetched. isApkValid compares the file size against it when
   * no md5 is given.
   */
  private long contentLength = -1;

  /**
   * Stops repeated intents from queuing a second download. It is cleared by the task callbacks, by
   * the catch block and by reportStatus.
   */
  private boolean downloading;

  private DownloadListener2 listener;

  private Notification notification;

  /**
   * Assigned only just before the rename at the end of a download. While it is null, installApk
   * reports state 3.
   */
  private File apkFile;

  // 处理传入的Intent
  private void handleIntent(Intent intent) {
    // A null intent leaves all earlier fields as they were and starts nothing.
    if (intent == null) {
      return;
    }

    // These fields are overwritten even while a download is running. A second intent therefore
    // changes the versionCode, md5 and channel used when the current download finishes.
    versionCode = intent.getStringExtra("versionCode");
    versionName = intent.getStringExtra("versionName");
    downloadUrl = intent.getStringExtra("downloadUrl");
    channel = intent.getStringExtra("channel");
    md5 = intent.getStringExtra("md5");
    isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
    silent = intent.getBooleanExtra("downloadSilent", true);

    // This runs before the downloading check, so a repeated non-silent intent rebuilds the
    // notification at 0% in the middle of a download.
    if (!silent) {
      showDownloadNotification();
    }

    if (downloading) {
      return;
    }

    prepareDownload();
    downloading = true;
  }

  // 开始准备下载任务
  private void prepareDownload() {
    // Runs downloadApk on a TaskManager background thread. downloadApk catches Exception itself,
    // so ordinary failures are reported as state 3 rather than through onError.
    TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
      @Override
      public void onError(String args, AbsException e) {
        downloading = false;
      }

      @Override
      public void doInBackground(String args) throws AbsException {
        downloadApk();
      }

      @Override
      public void onSuccess(String args) {
        downloading = false;
      }
    });
  }

  // 开始下载APK
  private void downloadApk() {
    downloading = true;

    InputStream inputStream = null;
    HttpURLConnection connection = null;
    RandomAccessFile rafAccessFile = null;
    try {

      // 状态更新:开始下载
      reportStatus(0, 0);

      // 创建接收APK的本地文件
      File tmpFile = new File(UpdateManager.getApkPath(versionCode) + "tmp");
      // The parent folders and the temp file are created only if missing. An existing temp file is
      // kept on purpose, because its length is the resume offset.
      if (!tmpFile.getParentFile().exists()) {
        tmpFile.getParentFile().mkdirs();
      }
      if (!tmpFile.exists()) {
        tmpFile.createNewFile();
      }

      // 已下载完成的本地APK文件的长度
      rafAccessFile = new RandomAccessFile(tmpFile, "rwd");
      // The "rwd" mode writes file content to storage on every write. getLocalFileLength gives 0
      // for a missing or empty file.
      long downloadedLength = getLocalFileLength(tmpFile.getAbsolutePath());

      // 远程需下载的APK文件的长度
      contentLength = getRemoteContentLength(downloadUrl);

      // -1 means the length request threw or the server sent no usable Content-Length. The
      // download stops as state 3.
      if (contentLength == -1) {
        // 状态更新:获取远程文件长度失败
        reportStatus(0, 3);
        return;
      }

      URL url = new URL(downloadUrl);
      // This is a second connection for the body, separate from the one used to read the length.
      connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
      connection.setRequestProperty("User-Agent", "PacificHttpClient");

      // Resume case. For example, with 400 of 1000 bytes held, the write position moves to 400 and
      // the header asks for "bytes=400-1000".
      if (downloadedLength > 0 && downloadedLength < contentLength) {
        rafAccessFile.seek(downloadedLength);
        connection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-" + contentLength);
      }

      // 已下载完成的APK文件的长度小于远程需下载APK文件的长度
      if (downloadedLength < contentLength) {
        // If the temp file already holds contentLength bytes or more, no body is read and control
        // goes straight to the rename, as for a finished file.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // Status codes 200 through 300 are accepted. Any other code throws into the catch block,
        // which reports state 3.
        if (connection.getResponseCode() >= 200 && connection.getResponseCode() <= 300) {
          inputStream = connection.getInputStream();
        } else {

          throw new Exception("fail!");
        }

        byte[] bytes = new byte[1024];
        int count;
        int percent = 0; // 下载进度百分比

        // 更新下载进度(断点续传时)
        if (downloadedLength > 0) {
          // Reports the resume point before the first read. For example, 400 of 1000 bytes gives
          // 40%.
          percent = (int) ((downloadedLength * 100) / contentLength);
          reportStatus(percent, 1);
          updateProgress(percent);
        }

        // The loop ends at end of stream or when stopped is set. The bytes written so far stay in
        // the temp file, and control goes on to the steps below.
        while ((-1 != (count = inputStream.read(bytes))) && !stopped) {
          rafAccessFile.write(bytes, 0, count);

          downloadedLength += count;
          // Reports only when the whole-number percent rises, so there are at most about 100
          // reports whatever the size. For example, with 200000 bytes, 1024 read gives 0% (no
          // report) and 2048 read gives 1% (report).
          if ((int) (100 * downloadedLength / contentLength) > percent) {
            if ((int) (100 * downloadedLength / contentLength) % 1 == 0) {
              percent = (int) (100 * downloadedLength / contentLength);
              // 状态更新:正在下载,下载进度
              reportStatus(percent, 1);
              updateProgress(percent);
            }
          }
        }
      }

      // 状态更新:下载完成
      downloading = false;
      // The connection and both streams are closed before the rename, so the file is no longer
      // held open when it is moved.
      connection.disconnect();

      IOUtils.closeQuietly(inputStream);
      IOUtils.closeQuietly(rafAccessFile);

      // Any older APK at the final path is deleted so the temp file can take its name. apkFile is
      // then ready for the install that reportStatus(100, 2) triggers.
      apkFile = new File(UpdateManager.getApkPath(versionCode));
      if (apkFile.exists()) {
        apkFile.delete();
      }
      tmpFile.renameTo(apkFile);
      // 状态更新:安装准备完成
      reportStatus(100, 2);
    } catch (Exception e2) {

      // Any failure disconnects, closes and reports state 3. The temp file is kept, so the next
      // attempt resumes from its length.
      e2.printStackTrace();
      downloading = false;

      // 状态更新:异常
      if (connection != null) {
        connection.disconnect();
      }

      IOUtils.closeQuietly(inputStream);
      IOUtils.closeQuietly(rafAccessFile);

      reportStatus(0, 3);
    }
  }

  // 显示下载状态通知条
  private void showDownloadNotification() {
    // Creates notificationManager and notification. updateProgress calls this on demand when
    // either is still null.
    notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
    int icon = R.drawable.app_icon;
    CharSequence tickerText = getString(com.welnetra.net.sdk.R.string.app_name)
        + getString(R.string.plugin_appstore_downloading);
    long when = System.currentTimeMillis();
    notification = new Notification(icon, tickerText, when);
    // FLAG_NO_CLEAR stops the user from swiping the notification away. The code cancels it itself
    // on finish, error or unbind.
    notification.flags = Notification.FLAG_NO_CLEAR;

    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.updata_notification);
    notification.contentView = contentView;
    Intent notificationIntent = new Intent(this, HomeMainFragmentActivity.class);
    // Tapping the notification opens HomeMainFragmentActivity.
    PendingIntent contentIntent =
        PendingIntent.getActivity(this, 0, notificationIntent, 0);
    notification.contentIntent = contentIntent;

    // 设置进度条
    notification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, 0, false);

    notification.contentView.setTextViewText(R.id.update_notification_title,
        (getString(com.welnetra.net.sdk.R.string.app_name) + versionName)
            + getString(R.string.plugin_appstore_downloading));

    // 设置百分比文本
    notification.contentView.setTextViewText(R.id.update_notification_progresstext, "0%");
    notification.number++;
    notificationManager.notify(NOTIFICATION_ID, notification);
  }

  private void installApk() {

    // A silent download leaves the APK at its final path, with versionCode already recorded by
    // reportStatus, and shows no install prompt.
    if (silent) {
      return;
    }

    if (apkFile == null) {
      dispatchState(0, 3);
      return;
    }

    // A failed check deletes the final file and restarts the download. The temp file was already
    // renamed, so the new download starts from byte 0.
    if (!isApkValid()) {
      apkFile.delete();

      dispatchState(0, 5);
      prepareDownload();

      return;
    }

    Uri uri = FileUriUtils.getFileUri(apkFile);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // From Android N on, the content Uri needs a read grant for the installer.
    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");

    startActivity(intent);
  }

  // 状态: 0/1 下载中, 2 下载完成, 3 出错, 5 安装包校验失败并重新下载
  private void dispatchState(final int progress, final int state) {
    // Posting to the main looper keeps the listener calls, the toast and the notification cancel
    // on the UI thread, whichever thread reported. listener is read when the runnable runs, not
    // when it was posted.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }

        if (state == 5) {
          ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), R.string.download_install_error_to_restart);
        }

        // Forced updates never get onDownloadCompleted. They receive only progress and cancel
        // callbacks.
        if (state == 2) {
          // 下载完成
          if (!isForceUpdate) {
            listener.onDownloadCompleted(true);
          }
        }
        listener.onDownloadProgress(progress, state == 0 || state == 1);

        // Every state other than 0 and 1 (2, 3 and 5) removes the notification and calls
        // onDownloadCancelled. A successful download therefore also ends with
        // onDownloadCancelled(true).
        if (state == 0 || state == 1) {
          // do nothing
        } else {
          // 下载结束(完成或出错)
          if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
          }
          listener.onDownloadCancelled(true);
        }
      }
    });
  }

  // 刷新下载进度
  private void updateProgress(int progress) {
    if (silent) {
      return;
    }

    // Builds the notification on demand if it has not been created yet.
    if (notification == null || notificationManager == null) {
      showDownloadNotification();
    }

    notification.contentView
        .setProgressBar(R.id.update_notification_progressbar, 100, progress, false);
    notification.contentView.setTextViewText(R.id.update_notification_progresstext,
        progress + "%");
    notificationManager.notify(NOTIFICATION_ID, notification);
  }

  /**
   * 安装包异常处理
   */
  private boolean isApkValid() {
    // With an md5, the file's md5 must match it, ignoring case, and an empty computed md5 counts
    // as invalid. Without one, the size must equal contentLength. For example, 999 bytes on disk
    // against 1000 expected is invalid, and a length of 0 or less always is.
    boolean isValid = true;
    if (!TextUtils.isEmpty(md5)) {
      String apkMd5 = UpdateManager.md5OfFile(apkFile.getAbsolutePath());
      if (TextUtils.isEmpty(apkMd5) || !apkMd5.equalsIgnoreCase(md5)) {
        isValid = false;
      }
    } else {
      if (contentLength <= 0 || apkFile.length() != contentLength) {
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * Returned from onBind. Clients call getService to reach the service and set the listener.
   */
  public class DownloadBinder extends Binder {

    public APKDownloadService getService() {
      return APKDownloadService.this;
    }
  }

  @Override
  public boolean bindService(Intent service, ServiceConnection conn, int flags) {
    return super.bindService(service, conn, flags);
  }

  //获取本地文件大小（比如断点续传）
  public synchronized long getLocalFileLength(String path) {

    // An empty path, a missing file or a zero length all give 0, so the result is never negative.
    long length = -1;

    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      if (file.exists()) {
        length = file.length();
      }
    }

    return (length <= 0) ? 0 : length;
  }


  // 获取远程APK文件的大小
  public synchronized long getRemoteContentLength(String str) {
    // Reading getContentLength sends the request. It gives -1 when the length is unknown, and any
    // exception also leaves -1. The connection is always disconnected in finally.
    URL url;
    HttpURLConnection connection = null;
    long length = -1;
    try {
      url = new URL(str);
      connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
      connection.setRequestProperty("User-Agent", "PacificHttpClient");
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);

      length = connection.getContentLength();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return length;
  }

  /**
   * While the listener is null, the posted runnable returns early. That also skips the toast and
   * the notification cancel in dispatchState.
   */
  public void setListener(DownloadListener2 listener) {
    this.listener = listener;
  }

  /**
   * Binding starts a download through the same path as a start command and clears stopped first.
   * It returns the binder made in onCreate.
   */
  @Nullable @Override public IBinder onBind(Intent intent) {
    handleIntent(intent);
    SyncLog.debug(APKDownloadService.class.getSimpleName(), "开始下载apk...");
    stopped = false;
    return binder;
  }

  @Override public void onCreate() {
    // Created before any client can bind, so onBind never returns null.
    binder = new DownloadBinder();
    super.onCreate();
  }

  /**
   * Starting the service uses the same handleIntent path. Silent mode comes from the intent extra,
   * not from which entry point was used.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    handleIntent(intent);
    SyncLog.debug(APKDownloadService.class.getSimpleName(), "开始静默下载apk...");
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 状态更新触发事件
   */
  public void reportStatus(int percent, int state) {

    // For state 2, the versionCode is stored per channel in AppPrefs. installApk then runs on the
    // calling background thread and may queue a re-download. After that, the flag and the
    // notification are cleared.
    dispatchState(percent, state);
    // 当下载完成时，准备开始安装
    if (state == 2) {
      if (!TextUtils.isEmpty(versionCode)) {
        AppPrefs.getInstance().setHasDownloadVersionCode(channel, versionCode);
      }
      installApk();
      downloading = false;
      if (notificationManager != null) {
        notificationManager.cancel(NOTIFICATION_ID);
      }
    }
  }

  @Override public void unbindService(ServiceConnection conn) {
    super.unbindService(conn);
    // The running loop stops at its next chunk, and the notification is removed.
    stopped = true;
    if (notificationManager != null) {
      notificationManager.cancel(NOTIFICATION_ID);
    }
  }

  /**
   * Called on the main thread by dispatchState. This service always passes true to
   * onDownloadCompleted and onDownloadCancelled.
   */
  public interface DownloadListener2 {

    void onDownloadCompleted(boolean silent);

    void onDownloadCancelled(boolean silent);

    void onDownloadProgress(int progress, boolean downloading);
  }
}
