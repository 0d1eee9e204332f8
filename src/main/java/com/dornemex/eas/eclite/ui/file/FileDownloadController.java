/*
 * Handles file actions for one view: downloading with progress, loading file details, opening a
 * preview or an online viewer light app, and reporting file operations to the server. Download
 * callbacks arrive through DownloadCallback and are posted as Messages to a Handler, which calls
 * the FileDownloadView. File-detail results go to the same view. The latest DownloadFileRequest is
 * kept in a field, so pause, resume and stop act on the one made by the last startDownload call
 * and do nothing before the first.
 */
package com.dornemex.eas.eclite.ui.file;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.WebViewExpandActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.AcquireRequest;
import com.dornemex.emp.net.message.mcloud.AdRedirectResponse;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.FileOperateRequest;

public class FileDownloadController implements DownloadFileRequest.DownloadCallback {

    private FileDownloadView view;
    private DownloadFileRequest downloadRequest;

    public interface FileDownloadView {
        void onDownloadProgress(int progress);

        void onDownloadError();

        void onDownloadStart();

        void onDownloadReset();

        void onFileDetailLoaded(FileDetail detail);
    }

    // message codes: 1 = complete, 2 = error, 3 = progress
    private Handler handler = new Handler() {
        // The no-argument Handler uses the Looper of the thread that builds the controller, so the
        // view methods run on that thread. Code 1, sent by onComplete, is delivered as
        // view.onDownloadStart.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    view.onDownloadStart();
                    break;
                case 2:
                    view.onDownloadError();
                    break;
                case 3:
                    // onProgress stores the int as a Serializable Integer, and getInt unboxes it
                    // here. An absent key would read as 0.
                    view.onDownloadProgress(msg.getData().getInt("PROCESS_KEY"));
                    break;
            }
        }
    };

    public FileDownloadController(FileDownloadView view) {
        this.view = view;
    }

    public void startDownload(KdFileInfo fileInfo) {
        // The view is reset before the new request is made. Each call replaces the stored request,
        // so an earlier request is no longer reachable through pause, resume or stop.
        view.onDownloadReset();

        downloadRequest = new DownloadFileRequest(fileInfo, this);
        NetworkManager.getInstance().submitRequest(downloadRequest);
    }

    public void loadFileDetail(PersonDetail person, KdFileInfo fileInfo) {
        // A missing file or file id returns a null detail, the same signal the error path gives.
        if (fileInfo == null || TextFormatUtil.isEmpty(fileInfo.getFileId())) {
            if (view != null) {
                view.onFileDetailLoaded(null);
            }
            return;
        }

        fetchFileDetail(person, fileInfo);
    }

    private void fetchFileDetail(PersonDetail person, KdFileInfo fileInfo) {
        requestFileDetail(person, fileInfo, 0);
    }

    private void requestFileDetail(PersonDetail person, KdFileInfo fileInfo, int version) {
        FileDetailRequest request = new FileDetailRequest(new Response.Callback2<FileDetail>() {
            @Override
            protected void onError(NetworkException e) {
                if (view != null) {
                    view.onFileDetailLoaded(null);
                }
            }

            @Override
            protected void onSuccess(FileDetail o) {
                if (view != null) {
                    view.onFileDetailLoaded(o);
                }
            }
        }, person != null && person.isExtPerson());
        // When person is null, the file's owner id goes in the user id position and the
        // external-person flag is false. Version is 0 when called through fetchFileDetail.
        request.addParameter(UserPrefs.getNetworkId()
                , person != null ? person.wbUserId : fileInfo.getOwnerId()
                , fileInfo.getGroupId(), fileInfo.getMsgId(), fileInfo.getFileId(), version);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void onProgress(int process) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        Bundle b = new Bundle();
        b.putSerializable("PROCESS_KEY", process);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    public void onError() {
        Message msg = handler.obtainMessage();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete() {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void pauseDownload() {
        if (downloadRequest != null) {
            downloadRequest.pauseDownLoad();
        }
    }

    public void openPreview(final KdFileInfo info, final Activity activity) {
        AcquireRequest request = new AcquireRequest();
        // The user's open eid, the file's app id and its preview URL are sent to get a redirect
        // response. The preview opens only when that asynchronous call returns.
        request.setMid(Me.get().open_eid);
        request.setAppId(info.getAppId());
        request.setUrlParam(info.getPreviewUrl());

        RequestExecutor.executeAsync(activity, request, new AdRedirectResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                AdRedirectResponse adRedirectResponse = (AdRedirectResponse) response;
                String lightappUrl = adRedirectResponse.getUrl();
                String bgColor = adRedirectResponse.getTitleBgColor();
                String pbColor = adRedirectResponse.getTitlePbColor();

                // Parameters are appended to the preview URL with '&' and their values as given.
                // For example, ...?f=1 with ticket t9, a 1080-pixel-wide screen, lappName Docs and
                // app id a1 becomes ...?f=1&ticket=t9&width=1080&lappName=Docs&lappKey=a1.
                String resultUrl = info.getPreviewUrl();

                if (!TextUtils.isEmpty(lightappUrl)) {
                    // The ticket is copied only when the redirect URL is non-empty and has a
                    // non-empty ticket query parameter.
                    String ticket = Uri.parse(lightappUrl).getQueryParameter("ticket");
                    if (!TextUtils.isEmpty(ticket)) {
                        resultUrl = TextUtils.concat(resultUrl, "&", "ticket", "=", ticket).toString();
                    }
                }

                int[] wh = AppUtils.DisplayUtils.getScreenSize();
                int width = wh[0];
                resultUrl = TextUtils.concat(resultUrl, "&", "width", "=", width + "").toString();
                resultUrl = TextUtils.concat(resultUrl, "&", "lappName", "=", info.getLappName()).toString();
                resultUrl = TextUtils.concat(resultUrl, "&", "lappKey", "=", info.getAppId()).toString();

                WebViewExpandActivity.launch(activity, info, resultUrl, bgColor, pbColor);
            }
        });
    }

    public void openOnlineFile(KdFileInfo fileInfo, Activity activity) {
        // The limit is 30 * 1024 * 1024 = 31,457,280 bytes. A 40 MB file only shows a toast, while
        // a file of exactly that size still opens.
        if (fileInfo.getFileLength() > 30 * 1024 * 1024) {
            ToastUtils2.showShortToast(activity, R.string.online_file_trans_too_large);
            return;
        }
        // The viewer URL joins the configured endpoint, the transfer path and the file id, then
        // appends the group and message ids as query parameters.
        String uri = AppConfig.openEndpoint + AppConfig.wpsTransferPath + fileInfo.getFileId();
        String param = "&groupId=" + fileInfo.getGroupId() + "&msgId=" + fileInfo.getMsgId();
        uri += param;
        LightAppLauncher.openLightApp(activity, AppConfig.wpsAppId, "", uri);
    }

    public void resumeDownload() {
        if (downloadRequest != null) {
            downloadRequest.resumeDownload();
        }
    }

    public void operateFile(int operateType, KdFileInfo fileInfo) {
        FileOperateRequest fileOperateRequest = new FileOperateRequest();
        // The user id here always comes from UserPrefs, whoever the file belongs to. No callback
        // is passed, so the result never reaches the view.
        fileOperateRequest.addParameter(UserPrefs.getNetworkId()
                , UserPrefs.getWbUserId()
                , fileInfo.getGroupId(), fileInfo.getMsgId(), fileInfo.getFileId(), operateType);

        NetworkManager.getInstance().submitRequest(fileOperateRequest);
    }

    public void stopDownload() {
        if (downloadRequest != null) {
            downloadRequest.stopDownload();
        }
    }
}
