/*
 * Records a video with the camera screen and returns its file name, duration, size and a JPEG
 * thumbnail. handleData registers this object for activity results and posts the capture launch to
 * the main thread. onActivityResult then shows a loading dialog, builds the thumbnail on a
 * TaskManager executor, and replies from onError or onSuccess. The loadingDialog field is created
 * in onActivityResult and dismissed by whichever task callback runs, and the registration is
 * dropped after every result so each capture is handled once.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.request.IProguardKeeper;
import app.kit.base.async.Task;
import e.k.a.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecord extends JsBridgeOperation implements ActivityResultHandler, PermissionProvider {

    /**
     * Request code handed to the capture screen.
     */
    private static int requestCode = 1001;
    private V9LoadingDialog loadingDialog;
    private final String noPermissionText = "权限错误";
    private final String cameraErrorText = "无法录视频";
    private final String retryRecordText = "录视频失败，请重试";

    @Override
    protected void handleData(IProguardKeeper iProguardKeeper) {
        bridge.register(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraPicker.startCaptureToPath(activity, null, requestCode);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the video path and duration come from intent extras; a missing duration
        // defaults to 0.
        if (resultCode == Activity.RESULT_OK) {
            loadingDialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
            loadingDialog.show();

            final String videoPath = data.getStringExtra("intent_the_path_of_video");
            final int duration = data.getIntExtra("intent_the_time_of_video", 0);
            final StatusAttachment statusAttachment = new StatusAttachment(videoPath);
            // Size is read from disk here, before the background step starts.
            statusAttachment.setSize(new File(videoPath).length());
            statusAttachment.setType(StatusAttachment.AttachmentType.VIDEO);
            // Thumbnail work runs off the main thread. Any exception thrown in doInBackground
            // reaches onError, which dismisses the dialog, shows a toast and replies with code
            // 200.
            TaskManager.getInstance().getExecutor().execute(new Task<StatusAttachment>(statusAttachment) {
                @Override
                public void doInBackground(StatusAttachment value, Context context) throws AbsException {
                    Bitmap videoThumbnail = ImageUtils.createVideoThumbnail(value.getOriginalUrl(), 1);
                    if (videoThumbnail == null) {
                        throw new AbsException("createVideoThumbnail fail!");
                    }

                    // The thumbnail sits beside the video with ".mp4" replaced by ".jpg", e.g.
                    // "/x/v1.mp4" gives "/x/v1.jpg".
                    String path = value.getOriginalUrl().replace(".mp4", ".jpg");
                    value.setThumbUrl(path);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(new File(path));
                        videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } catch (Exception mE) {
                        throw new AbsException(mE);
                    } finally {
                        // The bitmap is recycled in finally so it is freed whether or not the
                        // write succeeds.
                        videoThumbnail.recycle();
                    }
                }

                @Override
                public void onError(int what, StatusAttachment value, AbsException exception) {
                    loadingDialog.dismiss();
                    ToastUtils2.showToastWithDuration(
                            activity,
                            R.string.video_processing_failed,
                            Toast.LENGTH_LONG);
                    sendErrorWithCode(200, retryRecordText);
                }

                @Override
                public void onSuccess(int what, StatusAttachment value) {
                    loadingDialog.dismiss();

                    JSONObject data = new JSONObject();
                    try {
                        // Only file names, not full paths, are returned as localId and
                        // thumbnailId.
                        data.put("localId", FilePathUtils.getFileName(value.getOriginalUrl()));
                        data.put("duration",duration);
                        data.put("size",value.getSize());
                        data.put("thumbnailId", FilePathUtils.getFileName(value.getThumbUrl()));
                        sendSuccessData(data);
                    } catch (JSONException mE) {
                        mE.printStackTrace();
                        sendErrorWithCode(200, retryRecordText);
                    }
                }
            }, activity);

            bridge.unregister(this);
            return false;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel carrying error_code "no_permission" replies with code 100, and any other
            // cancel replies with code 200. Results that are neither OK nor cancelled send no
            // reply but still unregister.
            if (data != null && data.hasExtra("error_code")
                    && data.getStringExtra("error_code").equals("no_permission")) {
                sendErrorWithCode(100, noPermissionText);
            } else {
                sendErrorWithCode(200, retryRecordText);
            }
        }

        bridge.unregister(this);
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }
}
