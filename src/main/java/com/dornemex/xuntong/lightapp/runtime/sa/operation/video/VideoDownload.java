/*
 * Fetches a video by its server id into the local file folder and reports its size, duration and
 * thumbnail to the JS caller. handleData first looks for a non-empty local copy named after the
 * server id; if one is found it answers at once through sendVideoInfo. Otherwise it builds a
 * resumable DownloadTask whose listener sends progress events and, on completion, calls
 * sendVideoInfo on that same file name. The downloader is taken from DownloadSdkManager in the
 * constructor and reused for every task this operation starts.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoDownloadData;
import com.aldemex.melvenix.client.R;
import com.galvonex.download.DownloadSdkManager;
import app.download.DownloadManager;
import app.environment.EnvironmentHolder;
import app.download2.DownloadListener2;
import app.download2.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDownload extends JsBridgeOperation<VideoDownloadData> implements PermissionProvider {

    /**
     * Download engine obtained once at construction and handed to each DownloadTask.start call.
     */
    private DownloadManager downloader;
    private final String logTag = VideoDownload.class.getSimpleName();

    public VideoDownload() {
        downloader = DownloadSdkManager.getInstance().getSdk();
    }

    /**
     * Builds the reply from a file on disk: a missing file gives an error, otherwise thumbnail,
     * length and duration are gathered into one success object.
     */
    private void sendVideoInfo(String serverId, String path) {
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            sendError(AppUtils.getString2(R.string.local_file_not_exist));
            return;
        }

        String thumbnailName = null;
        // The thumbnail is written under localFilePath as serverId, an underscore, the current
        // millis and ".jpg". When no bitmap can be made thumbnailName stays null, and
        // JSONObject.put with a null value leaves the thumbnailId key out of the reply.
        Bitmap videoThumbnail = ImageUtils.createVideoThumbnail(videoFile.getPath(), 1);
        if (videoThumbnail != null) {
            thumbnailName = serverId + "_" + System.currentTimeMillis() + ".jpg";
            ImageUtils.compressBitmapToFile(true, videoThumbnail, 0, LocalFileUtils.localFilePath + thumbnailName);
        }

        // Duration text is in milliseconds and becomes whole seconds by integer division, so
        // "65400" gives 65; null or non-numeric text leaves the duration at 0.
        String videoLengthS = LocalFileUtils.getVideoDurationMs(videoFile.getPath());
        int videoLength = 0;
        try {
            videoLength = Integer.valueOf(videoLengthS) / 1000;
        } catch (NumberFormatException mE) {
            mE.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("localId", serverId);
            data.put("size", videoFile.length());
            data.put("thumbnailId", thumbnailName);
            data.put("duration", videoLength);
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
        sendSuccessData(data);
    }

    @Override
    protected void handleData(final VideoDownloadData videoDownloadData) {
        // A null payload or empty serverId gets the js_bridge_2 error and starts nothing.
        if (videoDownloadData != null && !TextUtils.isEmpty(videoDownloadData.serverId)) {
            File file = new File(LocalFileUtils.localFilePath + videoDownloadData.serverId);

            String md5 = videoDownloadData.md5;
            // An md5 of the literal text "null", in any letter case, is treated as no checksum.
            if (md5 != null && md5.equalsIgnoreCase("null")) {
                md5 = null;
            }

            // A cached file counts only if it has content; a zero-length file is downloaded again.
            if(file.exists() && file.length() > 0){
                sendVideoInfo(videoDownloadData.serverId,LocalFileUtils.localFilePath + videoDownloadData.serverId);
                return;
            }

            // The endpoint takes the file id and the current user's network id as query
            // parameters.
            String url = String.format(
                    AppConfig.openEndpoint + "/docrest/doc/user/downloadfile?fileId=%s&networkId=%s",
                    videoDownloadData.serverId, UserPrefs.getNetworkId());
            String oauthToken = EnvironmentHolder.getInstance().getDeviceId();

            Map<String, String> headers = new HashMap<>(2);
            headers.put("openToken", oauthToken);
            headers.put("Accept-Encoding", "gzip");


            DownloadTask task = DownloadTask.create();
            task.setHeaders(headers);
            task.setResumable(true); // 支持断点续传
            task.setMd5(md5);
            task.setFileSize(videoDownloadData.fileSize);
            task.setFileId(videoDownloadData.serverId);
            task.setSavePath(LocalFileUtils.localFilePath);
            task.setUrl(url);
            task.setListener(new DownloadListener2() {
                @Override
                public void onComplete(String path, int status) {
                    // The reply reads localFilePath plus serverId, the same name the cache check
                    // at the start uses, rather than the path passed to this callback.
                    VideoDownload.this.sendVideoInfo(videoDownloadData.serverId,LocalFileUtils.localFilePath + videoDownloadData.serverId);
                }

                @Override
                public void onFailure(String errMsg, int status) {
                    //下载失败
                    Log.e(logTag, "freeloadFailed status:" + status);
                    // The error text joins status and message, e.g. status 3 with "timeout" gives
                    // "status:3 | timeout".
                    VideoDownload.this.sendError("status:" + status + " | " + errMsg);
                }

                @Override
                public void onProgress(String path, int status, long totalBytes, long downloadBytes) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("serverId",videoDownloadData.serverId);
                        data.put("message",path);
                        // Percent uses integer math and is skipped when the total is 0: 512 of
                        // 2048 bytes gives 25. Each progress call sends its own success message
                        // with code "307", keyed by serverId.
                        if (totalBytes != 0) {
                            long progress = downloadBytes * 100 / totalBytes;
                            data.put("progress",progress);
                        }
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                    }
                    VideoDownload.this.sendSuccess("progress", "307", data);
                }
            });

            task.start(downloader);
        } else {
            sendError(AppHelper.getString3(R.string.js_bridge_2));
        }
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }
}
