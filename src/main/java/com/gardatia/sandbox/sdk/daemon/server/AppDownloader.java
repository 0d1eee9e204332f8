package com.gardatia.sandbox.sdk.daemon.server;

import com.gardatia.sandbox.controller.utility.ApkInstallHelper;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.sdk.daemon.support.HeaderBuilder;
import com.gardatia.sandbox.sdk.daemon.support.HttpClient2;
import com.gardatia.sandbox.sdk.daemon.support.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Downloads a managed app's package from the given URL, with the daemon's signed headers, into the
 * sandbox's cache on the sdcard (resuming a partial file), then hands it to the installer (the
 * sandbox engine's, a plain stand-in here). download is the sandbox engine's own entry (a plain
 * stand-in: it does nothing); startDownload is the one a click on the download notification runs.
 */
public class AppDownloader {

    public static void download(String arg0, String arg1, String arg2, String arg3, String arg4, long arg5) {
    }

    public static void startDownload(String pkg, String url, final String name, String fid, final String md5, long size) {
        File dir = new File(AppEnv.getSdcardCachePath("apps"));
        dir.mkdirs();
        HttpClient2.downloadFile(url, HeaderBuilder.getSignedHeaders(fid), new File(dir, pkg + ".apk"), size,
                new HttpClient2.DownloadCallback() {
                    public void onStart() {
                    }

                    public void onProgress(long current, long total) {
                    }

                    public void onComplete(String path, boolean existed) {
                        Logger.logDebug("AppDownloader, downloaded: " + name + ", " + path);
                        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(fileMd5(new File(path)))) {
                            Logger.logDebug("AppDownloader, " + name + " checksum mismatch");
                            new File(path).delete();
                            return;
                        }
                        ApkInstallHelper.install(AppEnv.getContext(), new File(path));
                    }

                    public void onError(String message) {
                        Logger.logDebug("AppDownloader, " + name + " failed: " + message);
                    }
                });
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            return null;
        }
    }
}
