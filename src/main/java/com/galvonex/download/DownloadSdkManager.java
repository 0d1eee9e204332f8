/*
 * Lazily creates one process-wide holder for a downloader obtained from DownloaderFactory and
 * hands that downloader out through getSdk.
 */
package com.galvonex.download;

import app.download.DownloadManager;
import app.download2.DownloaderFactory;
import app.bridge2.FeatureFlagDefaults;

public class DownloadSdkManager {

    /**
     * volatile makes the double-checked locking in getInstance work: other threads see the
     * instance only once it is fully constructed.
     */
    private volatile static DownloadSdkManager instance;
    private DownloadManager sdk = null;

    public static DownloadSdkManager getInstance() {
        if (instance == null) {
            synchronized (DownloadSdkManager.class) {
                if (instance == null) {
                    instance = new DownloadSdkManager();
                }
            }
        }
        return instance;
    }

    private DownloadSdkManager() {
        if (sdk == null) {
            // The log switch is set on the factory before the task is created, so the created
            // downloader is built after that setting is in place.
            DownloaderFactory.setLogSwitch(new FeatureFlagDefaults());
            sdk = DownloaderFactory.createTask();
        }
    }

    public DownloadManager getSdk() {
        return this.sdk;
    }
}
