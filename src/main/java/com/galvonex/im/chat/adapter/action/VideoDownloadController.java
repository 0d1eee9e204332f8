/*
 * Handles taps on chat video messages. A tap opens the player when the file is already on disk,
 * and otherwise starts a download whose progress, failure and completion are shown on the tapped
 * row's progress ring and thumbnail. The controller tracks one download at a time: the request id
 * from NetworkManager.submitRequest, plus that row's progress and thumbnail views.
 * DownloadClickListener starts or stops downloads and updates that state. Its DownloadCallback
 * wraps each network event in a Consumer that postToMainThread runs on the Android main thread,
 * where isActivityAlive is checked before any view is touched.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.view.CircleProgressView;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.DownloadFileRequest;

import e.k.a.file.FilePaths;

import java.io.File;

public class VideoDownloadController {

    CircleProgressView progressView;
    ImageView thumbView;
    /**
     * -1 means no download is tracked; cancelDownload and the repeat-tap branch test for this
     * value and restore it.
     */
    long downloadId = -1;
    /**
     * Bound to this controller, so every tap routed through this listener reads and updates this
     * controller's tracked download and views.
     */
    public OnVideoClickListener clickListener = new DownloadClickListener(this);
    ChatMessageHandler adapter;

    public VideoDownloadController(ChatMessageHandler adapter) {
        this.adapter = adapter;
    }

    /**
     * False when there is no adapter, its activity is null, or the activity is finishing.
     * Callbacks that arrive after the screen closes use this to skip view updates and the player
     * start.
     */
    final boolean isActivityAlive() {
        if (adapter == null || adapter.activity == null || adapter.activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Emits a single dummy item, subscribed on the io scheduler and observed on the main thread,
     * so downTask runs once on the main thread whatever thread the network callback came from.
     */
    final void postToMainThread(io.reactivex.functions.Consumer downTask) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> j) throws Exception {
                j.onNext(new Object());
                j.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(downTask);
    }

    /**
     * Does nothing unless an id is tracked. After the id is handed to NetworkManager and cleared,
     * the tracked ring is hidden, the thumbnail is shown and both references are dropped. This
     * happens only while the activity is alive; otherwise the view references stay set.
     */
    public void cancelDownload() {
        if (downloadId != -1) {
            NetworkManager.getInstance().setTimeOffset(downloadId);
            downloadId = -1;
            if (isActivityAlive()) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressView = null;
                }
                if (thumbView != null) {
                    thumbView.setVisibility(View.VISIBLE);
                    thumbView = null;
                }
            }
        }
    }

    static class DownloadClickListener implements OnVideoClickListener {

        final VideoDownloadController controller;

        DownloadClickListener(VideoDownloadController controller) {
            this.controller = controller;
        }

        @Override
        public void onVideoClick(VideoMsgEntity videoMsgEntity,
                                 CircleProgressView progressView, ImageView thumbView, String openId, int position) {
            // Builds the file descriptor from the message so FileShareUtil can work out where the
            // downloaded file would live.
            KdFileInfo fileInfo = new KdFileInfo();
            fileInfo.setFileId(videoMsgEntity.fileId);
            fileInfo.setFileName(videoMsgEntity.name);
            fileInfo.setFileExt(videoMsgEntity.ext);
            // A size that is not a valid long, e.g. "12a", is swallowed and leaves setFileLength
            // uncalled; an empty or null size sets length 0.
            if (!TextUtils.isEmpty(videoMsgEntity.size)) {
                try {
                    fileInfo.setFileLength(Long.parseLong(videoMsgEntity.size));
                } catch (Exception e) {
                    //do nothing
                }
            } else {
                fileInfo.setFileLength(0);
            }
            String path = FileShareUtil.getLocalPath(fileInfo);
            // A non-blank path to an existing file means the video is already local, so the player
            // opens directly, with msgLen passed as a string, e.g. 15 becomes "15".
            if (!MediaUtils.isBlank(path) && new File(path).exists()) {
                CompleteVideoActivity.start(controller.adapter.activity, fileInfo, videoMsgEntity.msgLen + "", videoMsgEntity.size, openId);
            } else {
                // Clicking the video that is already downloading cancels the download
                if (controller.progressView != null && controller.progressView.getTag() != null && TextUtils.equals((String) controller.progressView.getTag(), videoMsgEntity.fileId)) {
                    // The tracked ring's tag holds the fileId of the download in flight, and
                    // matching it against this message's fileId is how a repeat tap is recognised.
                    // The tapped row's views then become the tracked ones, the tag is cleared, and
                    // the id is handed to NetworkManager and reset without starting a new request.
                    controller.progressView = progressView;
                    controller.progressView.setTag(null);
                    progressView.setVisibility(View.GONE);
                    controller.thumbView = thumbView;
                    controller.thumbView.setVisibility(View.VISIBLE);
                    NetworkManager.getInstance().setTimeOffset(controller.downloadId);
                    controller.downloadId = -1;
                    return;
                }
                // A tap on a different video first clears any other tracked download, so at most
                // one is tracked. The tapped ring is then tagged with this fileId so a later tap
                // on the same video can be matched.
                controller.cancelDownload();
                controller.progressView = progressView;
                controller.progressView.setTag(videoMsgEntity.fileId);
                DownloadFileRequest request = new DownloadFileRequest(fileInfo, new DownloadCallback(this,
                        fileInfo, progressView, thumbView, position, videoMsgEntity, openId)
                );
                // The returned id is what cancelDownload and the repeat-tap branch later hand back
                // to NetworkManager.
                controller.downloadId = NetworkManager.getInstance().submitRequest(request);
            }
        }

        /**
         * Keeps the tapped row's own views and message instead of reading the controller's fields,
         * so its updates go to the row that started this download even after the controller tracks
         * another one.
         */
        static class DownloadCallback implements com.galvonex.request.DownloadFileRequest.DownloadCallback {
            final DownloadClickListener clickListener;
            final KdFileInfo fileInfo;
            final CircleProgressView progressView;
            final ImageView thumbView;
            final int position;
            final VideoMsgEntity entity;
            final String publicId;

            DownloadCallback(DownloadClickListener clickListener,
                             KdFileInfo fileInfo, CircleProgressView progressView, ImageView thumbView, int position, VideoMsgEntity entity, String publicId) {
                this.clickListener = clickListener;
                this.fileInfo = fileInfo;
                this.progressView = progressView;
                this.thumbView = thumbView;
                this.position = position;
                this.entity = entity;
                this.publicId = publicId;
            }

            @Override
            public void onProgress(final int progress) {
                // Each event is packed into its own Consumer that captures the progress value,
                // because the value must survive until the main thread runs the task.
                final io.reactivex.functions.Consumer downTask = new OnDownloadProgress(this, progress);
                clickListener.controller.postToMainThread(downTask);
            }

            @Override
            public void onError() {
                final io.reactivex.functions.Consumer downTask = new OnDownloadFailure(this);
                clickListener.controller.postToMainThread(downTask);

            }

            @Override
            public void onComplete() {
                final io.reactivex.functions.Consumer downTask = new OnDownloadSuccess(this);
                clickListener.controller.postToMainThread(downTask);
            }

            static class OnDownloadSuccess implements io.reactivex.functions.Consumer<Object> {
                final DownloadCallback callback;

                OnDownloadSuccess(DownloadCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void accept(Object o) throws Exception {
                    // finishDownload runs even when the activity is gone, and always before any
                    // view or player work.
                    FilePaths.finishDownload(callback.fileInfo);
                    if (callback.clickListener.controller.isActivityAlive()) {
                        callback.progressView.setVisibility(View.GONE);
                        callback.thumbView.setVisibility(View.VISIBLE);
                        // The player opens only if the adapter still accepts the saved position
                        // through isInRange.
                        if (callback.clickListener.controller.adapter != null &&
                                callback.clickListener.controller.adapter.isInRange(callback.position)) {
                            CompleteVideoActivity.start(callback.clickListener.controller.adapter.activity, callback.fileInfo, callback.entity.msgLen + "", callback.entity.size, callback.publicId);
                        }
                    }
                }
            }
            /**
             * Only swaps the ring back to the thumbnail. Nothing in the controller is changed
             * here, so downloadId still holds this request's id, as it also does after success.
             */
            static class OnDownloadFailure implements io.reactivex.functions.Consumer<Object> {
                final DownloadCallback callback;
                OnDownloadFailure(DownloadCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void accept(Object o) throws Exception {
                    if (callback.clickListener.controller.isActivityAlive()) {
                        callback.progressView.setVisibility(View.GONE);
                        callback.thumbView.setVisibility(View.VISIBLE);
                    }
                }
            }

            static class OnDownloadProgress implements io.reactivex.functions.Consumer<Object> {
                final int progress;
                final DownloadCallback callback;

                OnDownloadProgress(DownloadCallback callback, int progress) {
                    this.callback = callback;
                    this.progress = progress;
                }

                @Override
                public void accept(Object o) throws Exception {
                    if (callback.clickListener.controller.isActivityAlive()) {
                        // The first progress event after the ring was hidden swaps the thumbnail
                        // for the ring; later events only update the value.
                        if (callback.progressView.getVisibility() == View.GONE) {
                            callback.progressView.setVisibility(View.VISIBLE);
                            callback.thumbView.setVisibility(View.GONE);
                        }
                        callback.progressView.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Implemented by DownloadClickListener, which passes the fourth argument on to the player as
     * openId.
     */
    public interface OnVideoClickListener {
        void onVideoClick(VideoMsgEntity videoMsgEntity, CircleProgressView progressView, ImageView thumbView, String groupId, int position);
    }
}
