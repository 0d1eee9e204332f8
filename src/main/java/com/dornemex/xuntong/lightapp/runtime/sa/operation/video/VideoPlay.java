/*
 * Opens the full-screen player for a local video. handleData resolves localId first as a name
 * under localFilePath and then as a full path, and stores the result in playPath for the runnable.
 * It posts the activity launch to the main handler and sends the success reply right after
 * posting, before the player starts.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.text.TextUtils;

import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoPlayData;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;

import java.io.File;

public class VideoPlay extends JsBridgeOperation<VideoPlayData> implements PermissionProvider {

    /**
     * 播放路径
     */
    private String playPath;

    @Override
    protected void handleData(VideoPlayData videoPlayData) {
        if (videoPlayData != null && !TextUtils.isEmpty(videoPlayData.localId)) {
            playPath = LocalFileUtils.localFilePath + videoPlayData.localId;
            File videoFile = new File(playPath);
            // The fallback treats localId as a full path, e.g. "/sdcard/a.mp4" when no file of
            // that name is in localFilePath.
            if (!videoFile.exists()) {
                videoFile = new File(videoPlayData.localId);
                playPath = videoPlayData.localId;
            }

            if (!videoFile.exists()) {
                sendError(AppHelper.getString3(R.string.local_file_not_exist));
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // File size and duration text are read inside the posted runnable, on the main
                    // thread, just before launch.
                    long fileSize = LocalFileUtils.getFileSize(playPath);
                    String videoDurationText = LocalFileUtils.getVideoDurationText(playPath);
                    CompleteVideoActivity.launch(activity, playPath, videoDurationText, fileSize, 1);
                }
            });

            sendSuccessData(null);
        } else {
            sendError(AppHelper.getString3(R.string.js_bridge_2));
        }
    }

    @Override
    public String[] requestPermission() {
        return new String[0];
    }
}
