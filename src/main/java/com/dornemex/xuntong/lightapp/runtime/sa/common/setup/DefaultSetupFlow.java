/*
 * Turns setup events into page loads in a web view. Each SetupListener callback is posted to a
 * main-thread Handler, since callers such as EnableAppSubscriber invoke it on the manager's work
 * thread and the web view must be driven from the main thread. The network path and the
 * ready-package path both end in loadPage, which merges the fixed launch query into the target
 * URL, records a request time and loads the result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.galvonex.logsdk.SyncLog;

public class DefaultSetupFlow implements SetupListener{
    private WebViewDelegate webView;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread called the
     * listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String query;

    public DefaultSetupFlow(@NonNull WebViewDelegate webView, @NonNull String query) {
        this.webView = webView;
        this.query = query;
    }



    @Override
    public void onStart(String packageInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onError(int errorType, final String errorInfo, final AppItem appItem) {
        SyncLog.error("DefaultSetupFlow","onSetupError "+errorInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an http-prefixed first URL is loaded; EnableAppCallback reports network
                // failures with a null item, so those load nothing.
                if(appItem != null && !TextUtils.isEmpty(appItem.getFirstLoadUrl()) && appItem.getFirstLoadUrl().startsWith("http")) {

                    loadPage(appItem.getFirstLoadUrl());
                }
            }
        });
    }

    @Override
    public void onFromNet( final String url, final H5PackageInfo packageInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadPage(url);
                SyncLog.saveLogByType("hybrid", "onSetupFromNet url:"+url);

            }
        });
    }

    @Override
    public void onAvailable(final AppItem appItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //注入js接口api
                webView.bindJsObject(appItem);

                String currentUrl = appItem.getFirstLoadUrl();
                loadPage(currentUrl);
                SyncLog.saveLogByType("hybrid", "onAvailable dataItem = "+appItem.getVersion());

            }
        });
    }

    protected String loadPage(String url){
        // The query's form decides the merge: a full http URL replaces the target; one starting
        // with #, /, ? or & is appended, dropping that first character when the URL already ends
        // in one of them ("a/" plus "/b" gives "a/b"); any other query is joined with & if the URL
        // has a ? after its first character, else with ? ("p?x=1" plus "y=2" gives "p?x=1&y=2").
        if (!TextUtils.isEmpty(query)){
            if (query.startsWith("http"))
                url = query;
            else if (query.startsWith("#") || query.startsWith("/") || query.startsWith("?") || query.startsWith("&"))
                if (!TextUtils.isEmpty(url) && (url.endsWith("#") || url.endsWith("/") || url.endsWith("?") || url.endsWith("&")))
                    url = url + query.substring(1);
                else url = url + query;
            else
                if (!TextUtils.isEmpty(url) && url.indexOf("?") > 0)
                    url = url+ "&" +query;
                else url = url + "?" + query;

        }
        DataReportStore.setRequestPoint(webView.getActivity(), ""+System.currentTimeMillis()) ;
        webView.loadUrl(url);
        return url;
    }


}
