// Stand-in for the X5 web view SDK (com.tencent.smtt): told when the page starts a download; handed
// on from android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
