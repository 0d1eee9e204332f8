package com.melvenix.android.service.defendservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.daemon.DefendHelper;
import com.melvenix.android.service.daemon.DefendListener;
import com.melvenix.android.service.feature.FeatureService;
import com.melvenix.android.service.permission.PermissionService;
import com.melvenix.android.service.permission.PermissionServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The long-lived service of the app (declared in its own process, ":defend"): it keeps the
 * permission monitor, a small key-value cache, background downloads and the log settings
 * alive while the UI process comes and goes. The UI process binds it and gets an
 * {@link IDefendService}.
 */
public class DefendService extends Service {

    /** Broadcast the download progress and results go out on (read by DownloadReceiver). */
    public static final String ACTION_DOWNLOAD = "com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST";

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int TYPE_STATUS = 1;
    public static final int TYPE_PROGRESS = 2;

    private final RemoteCallbackList<DefendListener> listeners = new RemoteCallbackList<DefendListener>();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private volatile Future<?> currentDownload;
    private volatile boolean cancelRequested;

    /** Starts the service (in its process) so it outlives the screens. */
    public static void start() {
        Context context = MelvenixApplication.getContext();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, DefendService.class));
        } catch (RuntimeException e) {
            // Background start limits: the bind done by the app keeps it running instead.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        listeners.kill();
        downloads.shutdownNow();
        super.onDestroy();
    }

    // ------------------------------------------------------------------ binder

    private final IDefendService.Stub binder = new IDefendService.Stub() {
        @Override
        public PermissionService getPermissionService() {
            return PermissionServiceImpl.getInstance();
        }

        @Override
        public IBinder getCacheService() {
            return cacheBinder;
        }

        @Override
        public DefendHelper getDefendHelper() {
            return defendHelper;
        }

        @Override
        public FeatureService getFeatureService() {
            return featureService;
        }

        @Override
        public void registerListener(DefendListener listener) {
            if (listener != null) {
                listeners.register(listener);
            }
        }

        @Override
        public void unregisterListener(DefendListener listener) {
            if (listener != null) {
                listeners.unregister(listener);
            }
        }
    };

    // ------------------------------------------------------------------ cache

    /**
     * A string key-value store shared by the processes. Calls: code 1 get(key) returns the value,
     * code 2 put(key, value), code 3 remove(key). Every call starts with the descriptor token.
     */
    public static final String CACHE_DESCRIPTOR = "com.melvenix.android.service.defendservice.ICacheService";
    public static final int CACHE_GET = IBinder.FIRST_CALL_TRANSACTION;
    public static final int CACHE_PUT = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int CACHE_REMOVE = IBinder.FIRST_CALL_TRANSACTION + 2;

    private final Binder cacheBinder = new Binder() {
        private SharedPreferences prefs() {
            return getSharedPreferences("defend_cache", Context.MODE_PRIVATE);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(CACHE_DESCRIPTOR);
                    return true;
                case CACHE_GET:
                    data.enforceInterface(CACHE_DESCRIPTOR);
                    String value = prefs().getString(data.readString(), null);
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                case CACHE_PUT:
                    data.enforceInterface(CACHE_DESCRIPTOR);
                    String key = data.readString();
                    prefs().edit().putString(key, data.readString()).apply();
                    reply.writeNoException();
                    return true;
                case CACHE_REMOVE:
                    data.enforceInterface(CACHE_DESCRIPTOR);
                    prefs().edit().remove(data.readString()).apply();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    // ------------------------------------------------------------------ logs

    private final FeatureService.Stub featureService = new FeatureService.Stub() {
        @Override
        public void close() {
            deleteChildren(new File(getFilesDir(), "log"));
            File external = getExternalFilesDir("log");
            if (external != null) {
                deleteChildren(external);
            }
        }

        @Override
        public void sendData(String data) {
            getSharedPreferences("defend_log", Context.MODE_PRIVATE).edit().putString("selected_tag", data).apply();
        }
    };

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    // ------------------------------------------------------------------ downloads

    private final DefendHelper.Stub defendHelper = new DefendHelper.Stub() {
        @Override
        public void startDownload(final String taskId, final String fileName, final String savePath, final boolean overwrite,
                                  final String md5, final long size) {
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            cancelRequested = false;
            currentDownload = downloads.submit(new Runnable() {
                @Override
                public void run() {
                    download(taskId, fileName, savePath, overwrite, md5, size);
                }
            });
        }

        @Override
        public void cancelDownload() {
            cancelRequested = true;
            Future<?> running = currentDownload;
            if (running != null) {
                running.cancel(true);
            }
        }
    };

    private void download(String url, String fileName, String savePath, boolean overwrite, String md5, long expectedSize) {
        File dir = new File(TextUtils.isEmpty(savePath) ? getCacheDir().getAbsolutePath() : savePath);
        String name = TextUtils.isEmpty(fileName) ? Integer.toHexString(url.hashCode()) : fileName;
        File target = new File(dir, name);
        if (target.exists() && !overwrite && matches(target, md5)) {
            report(url, STATUS_SUCCESS, TYPE_STATUS, target.length(), target.length());
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            report(url, STATUS_FAILED, TYPE_STATUS, 0, expectedSize);
            return;
        }
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("http " + code);
            }
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : expectedSize;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelRequested || Thread.currentThread().isInterrupted()) {
                        throw new java.io.IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            report(url, percent, TYPE_PROGRESS, done, total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!matches(temp, md5)) {
                throw new java.io.IOException("md5 mismatch");
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("rename failed");
            }
            report(url, STATUS_SUCCESS, TYPE_STATUS, target.length(), target.length());
        } catch (Exception e) {
            temp.delete();
            report(url, STATUS_FAILED, TYPE_STATUS, 0, expectedSize);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** True when md5 is empty or equals the file's md5 (case-insensitive). */
    private static boolean matches(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells the app process: a broadcast for DownloadReceiver, and the listeners for results. */
    private void report(String taskId, int status, int type, long progress, long total) {
        Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.setPackage(getPackageName());
        intent.putExtra("message", taskId);
        intent.putExtra("status", status);
        intent.putExtra("type", type);
        intent.putExtra("progress", progress);
        intent.putExtra("total", total);
        sendBroadcast(intent);
        if (type != TYPE_STATUS) {
            return;
        }
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    listeners.getBroadcastItem(i).onStatus(taskId, status, type);
                } catch (RemoteException ignored) {
                    // the listener's process died; RemoteCallbackList drops it
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }
}
