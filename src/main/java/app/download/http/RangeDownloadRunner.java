/*
 * Runs one range task through a new HttpDownloader wired to the given progress listener and
 * returns its download() result.
 */
package app.download.http;

import app.download.listener.DownloadListener2;

public class RangeDownloadRunner {

    private DownloadListener2 listener;

    public RangeDownloadRunner() {
    }

    public boolean execute(RangeTask task) {

        HttpDownloader downloader = new HttpDownloader();

        downloader.setListener(listener);

        return downloader.download(task);
    }

    public void setListener(DownloadListener2 listener) {

        this.listener = listener;
    }
}
