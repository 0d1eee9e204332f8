/*
 * Lets the user pick videos from the media chooser and returns, for each one, its path, duration,
 * size and a thumbnail path. handleData registers for activity results and starts
 * MultiImageChooseActivity with request code 1. onActivityResult handles only that code, building
 * the JSON on an io thread with RxJava and delivering it on the main thread. Thumbnails come from
 * MediaUtils when it has one; otherwise saveThumbnail writes a JPEG next to the video.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoSelectData;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.VideoItem;

public class VideoSelect extends JsBridgeOperation<VideoSelectData> implements ActivityResultHandler {

    /**
     * 保存视频的缩略图
     *
     * @param videoPath 视频路径
     * @return 缩略图路径
     */
    private String saveThumbnail(String videoPath) {
        Bitmap videoThumbnail = ImageUtils.createVideoThumbnail(videoPath, 1);
        if (videoThumbnail != null) {
            // Every ".mp4" in the path becomes ".jpg". A path without ".mp4" gets ".jpg" appended
            // instead, so "/a/clip.mov" gives "/a/clip.mov.jpg" and the thumbnail never lands on
            // the video's own path.
            String path = videoPath.replace(".mp4", ".jpg");
            if (path.equals(videoPath)) {
                path = videoPath + ".jpg";
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(path));
                videoThumbnail.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception mE) {
                mE.printStackTrace();
            } finally {
                // Recycling in finally frees the bitmap even when writing fails. Write errors are
                // only printed and the path is still returned; null comes back only when no bitmap
                // could be made.
                videoThumbnail.recycle();
            }
            return path;
        }

        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Code 1 matches the code used in handleData; other codes are ignored apart from returning
        // true.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                        data.getExtras().getBoolean("result_original");
                        // Items with media type 3 are cast to VideoItem and reported, and all
                        // others are skipped, so a pick with no such item yields an empty videos
                        // array. An item whose JSON fails is left out while the rest are kept.
                        List<MediaItem> mediaItems = (List<MediaItem>) data.getExtras().get("result");
                        JSONArray localIds = new JSONArray();
                        for (MediaItem mediaItem : mediaItems) {
                            if (mediaItem.getMediaType() == 3) {
                                VideoItem videoItem = (VideoItem) mediaItem;
                                JSONObject item = new JSONObject();
                                try {
                                    item.put("localId", videoItem.getData());
                                    item.put("duration", videoItem.getDuration());
                                    item.put("size", videoItem.getSize());
                                    String thumbnailPath = ru.truba.touchgallery.utils.MediaUtils.getVideoThumbnail(activity, videoItem.getId());
                                    if (thumbnailPath == null) {
                                        thumbnailPath = saveThumbnail(videoItem.getData());
                                    }
                                    item.put("thumbnailId", thumbnailPath);
                                    localIds.put(item);
                                } catch (JSONException mE) {
                                    mE.printStackTrace();
                                }
                            }
                        }

                        JSONObject data = new JSONObject();
                        try {
                            data.put("videos", localIds);
                        } catch (JSONException mE) {
                            mE.printStackTrace();
                        }

                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject data) throws Exception {
                                sendSuccessData(data);
                            }
                        });
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sendError(AppHelper.getString3(R.string.user_cancel));
            }

            // Unregistering after handling code 1, whatever the result, ties the registration to a
            // single selection.
            bridge.unregister(this);
        }

        return true;
    }

    @Override
    protected void handleData(VideoSelectData videoSelectData) {
        bridge.register(this);
        Intent intent = new Intent();
        intent.setClass(activity, MultiImageChooseActivity.class);
        int maxCount = videoSelectData.maxCount;
        // The count is clamped to 1..9: 0 or a negative value becomes 1, and 12 becomes 9.
        if (maxCount <= 0) {
            maxCount = 1;
        } else if (maxCount > 9) {
            maxCount = 9;
        }

        intent.putExtra("max", maxCount);
        intent.putExtra("extra_show_type", 2);
        // The duration limits are passed to the chooser as given.
        intent.putExtra("extra_video_max_duration", videoSelectData.maxDuration);
        intent.putExtra("extra_video_mini_duration", videoSelectData.miniDuration);
        activity.startActivityForResult(intent, 1);
    }
}
