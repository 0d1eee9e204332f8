/*
 * Accepts a single-file request by downloading it with a new executor wired to the delivery
 * listener, returning that executor's result.
 */
package app.download.single;

import app.download.DownloadRequest;
import app.download.RequestFilter;
import app.download.listener.DownloadListener2;

public class DownloadTaskFilter implements RequestFilter {

    private DownloadListener2 delivery;

    @Override
    public boolean accept(DownloadRequest request) {

        // A request of any other type fails this cast with ClassCastException.
        SingleDownloadRequest singleRequest = (SingleDownloadRequest) request;

        RequestExecutor downloader = new RequestExecutor();

        downloader.setListener(delivery);
        return downloader.downloadFile(singleRequest);
    }

    public void setDelivery(DownloadListener2 delivery) {

        this.delivery = delivery;
    }
}
