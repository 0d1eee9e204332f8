/*
 * Uploads a local video, optionally compressed first, and returns the server file id. handleData
 * resolves localId and checks that the file exists and is not private according to
 * FilePathUtils.isPrivateFile. It then registers this object as an upload listener and starts the
 * upload. onUploadSuccess or onUploadFailed sends the reply and removes the listener. The
 * uploadService field is set in handleData and used by compressAndUpload and both callbacks, so
 * handleData must run first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iceteck.silicompressorr.VideoCompress;
import com.galvonex.common.util.CacheDirUtils;
import com.melvenix.android.bizservice.ServiceLocator;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoUploadData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUpload extends JsBridgeOperation<VideoUploadData> implements UploadAndDownloadService.UploadListener, PermissionProvider {

    private UploadAndDownloadService uploadService;

    /**
     * 压缩视频，并上传
     *
     * @param path 视频路径
     */
    private void compressAndUpload(final String path) {
        // An empty path returns without compressing or uploading.
        if (!TextUtils.isEmpty(path)) {
            // Compressed copies go to a videoCompress folder in the app cache, created if missing,
            // under the source file's name.
            final String compressDir = CacheDirUtils.getCacheDir(MelvenixApplication.getAppContext())
                    + File.separator + "videoCompress" + File.separator;
            File file = new File(compressDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            String name = FilePathUtils.getFileName(path);
            if (TextUtils.isEmpty(name)) {
                // Without a name the fallback uses the thread CPU time from
                // SystemClock.currentThreadTimeMillis plus ".mp4".
                name = SystemClock.currentThreadTimeMillis() + ".mp4";
            }

            final String outputName = name;
            VideoCompress.compressVideoLow(path, compressDir + outputName, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    List<String> files = new ArrayList<>();
                    files.add(compressDir + outputName);
                    uploadService.uploadFiles(files);
                }

                @Override
                public void onFail() {
                    // If compression fails, the original file is uploaded instead, so the upload
                    // still runs.
                    List<String> files = new ArrayList<String>();
                    files.add(path);
                    uploadService.uploadFiles(files);
                }

                @Override
                public void onProgress(float percent) {

                }
            });
        }

    }

    @Override
    protected void handleData(VideoUploadData videoUploadData) {
        if (videoUploadData != null && !TextUtils.isEmpty(videoUploadData.localId)) {

            // localId is tried first as a child of localFilePath, then as a full path.
            File videoFile = new File(LocalFileUtils.localFilePath, videoUploadData.localId);
            if (!videoFile.exists()) {
                videoFile = new File(videoUploadData.localId);
            }

            if (videoFile.exists() && !FilePathUtils.isPrivateFile(videoFile, LocalFileUtils.localFilePath)) {
                uploadService = ServiceLocator.getUploadService();
                uploadService.addListener(this);

                if (videoUploadData.compress) {
                    compressAndUpload(videoFile.getAbsolutePath());
                } else {
                    List<String> files = new ArrayList<>();
                    files.add(videoFile.getAbsolutePath());
                    uploadService.uploadFiles(files);
                }
            } else {
                // A missing or private file gets code 404 and no upload starts.
                sendErrorWithCode(404, AppHelper.getString3(R.string.js_bridge_15));
            }
        } else {
            sendError(AppHelper.getString3(R.string.js_bridge_2));
        }
    }

    @Override
    public void onUploadFailed(String message) {
        sendError(message);
        // The listener is removed after each reply so later uploads through the shared service do
        // not reach this operation.
        uploadService.removeListener(this);
    }

    @Override
    public void onUploadSuccess(String fileName, String serverFileId, String serverParams) {
        JSONObject data = new JSONObject();
        try {
            data.put("fileName", fileName);
            data.put("serverId", serverFileId);
        } catch (JSONException mE) {
            mE.printStackTrace();
        }

        sendSuccessData(data);
        uploadService.removeListener(this);
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }
}
