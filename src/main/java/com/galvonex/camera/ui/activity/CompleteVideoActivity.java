/*
 * Shows a full-screen preview of a video on a SurfaceView, with a play/pause button, a seek bar
 * and elapsed and total time labels, and lets the user use, retake or close it. The static launch
 * helpers pack the path, duration text, size and a view type into intent extras; onCreate reads
 * them, shows a thumbnail and registers the surface callback. When the surface is created, view
 * type 0 shows the use and retake controls, and any other type loads the video, falling back to a
 * preview image and a download when there is no local path. preparePlayer builds the MediaPlayer
 * on its first call and toggles pause after that, while one Runnable reposted on the shared
 * handler refreshes the seek bar. Destroying the surface releases the player and keeps the
 * position, so the next start seeks back to it.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.camera.storage.CameraAlbum;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.ui.view.LoadingCircleView;

import app.dialog.factory.DialogFactory;
import e.k.a.file.FilePaths;

import java.io.File;
import java.io.IOException;

/**
 * Player state lives in fields shared by the surface callbacks, the click handlers and the
 * download callbacks, so each of them checks the flags and mediaPlayer for null before acting.
 */
@NBSInstrumented
public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {



    private static final String LOG_TAG = CompleteVideoActivity.class
            .getSimpleName();

    private LoadingCircleView loadingView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * True only after a successful prepare(); updateVideoInfo and startPlayback do nothing while
     * it is false, and surfaceDestroyed clears it again.
     */
    private boolean prepared;
    /**
     * Read from the intent; when true, preparePlayer sets both channels of the new player to
     * volume 0.
     */
    private boolean muteSound;
    /**
     * Starts as the caller's text from the intent and is replaced in updateVideoInfo once the
     * player knows the real duration.
     */
    String durationText;
    /**
     * Size in bytes; onVideoUseClick turns it into megabytes to decide whether to show the size
     * dialog.
     */
    long videoSize;
    /**
     * Surface width and height are captured on the first surfaceCreated and then kept;
     * fitVideoViewSize uses them as the box the video is scaled into.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private SeekBar seekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView rephotographText;
    private TextView useVideoText;
    private View closeButton;
    private View timeLayout;
    private View bottomBar;
    private String startTimeValue;
    /**
     * Whole seconds of the video, used as the seek bar maximum; for example 12,900 ms gives 12.
     */
    private int durationSeconds;
    private KdFileInfo fileInfo;
    private ImageView playButton;
    private ImageView previewImage;
    private String videoPath;
    private Bitmap thumbnailBitmap;
    /**
     * A value of 0 shows the use and retake controls and makes back run retakeVideo; any other
     * value loads the video when the surface appears and makes back call close. It falls back to 1
     * when the extra is missing.
     */
    private int viewType = 1; // 0 IM发出;
    private String previewUrl;
    /**
     * playing becomes true only in startPlayback and is cleared on completion and when the surface
     * is destroyed; onSurfacePlayClick ignores taps while it is false.
     */
    boolean playing = false;
    /**
     * preparePlayer and onSurfacePlayClick flip this flag to choose between pausing and resuming,
     * so every path that pauses the player sets it to true.
     */
    boolean paused = false;
    /**
     * Position in milliseconds saved when the surface is destroyed; startPlayback seeks to it once
     * and then resets it to 0.
     */
    private int seekPosition;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so that removeCallbacks can stop the repeating progress refresh that
     * handler.post started.
     */
    PlaybackProgressUpdater progressUpdater = new PlaybackProgressUpdater();

    /**
     * True from the moment a download is submitted until its completion or error callback runs;
     * close uses it to decide whether to act on the request id.
     */
    private boolean downloading = false;

    /**
     * Same as startWithMute with sound left on.
     */
    public static void start(Activity context, KdFileInfo fileInfo,
                             String timeOfVideo, String sizeOfVideo, String previewUrl) {
        startWithMute(context, fileInfo, timeOfVideo, sizeOfVideo, previewUrl, false);
    }

    /**
     * The size string is parsed with Long.valueOf, so a null or non-numeric value throws before
     * the activity starts. View type is fixed at 1 and no path is passed, so loadPreview plays the
     * local copy of fileInfo or downloads it.
     */
    public static void startWithMute(Activity context, KdFileInfo fileInfo,
                                     String timeOfVideo, String sizeOfVideo, String previewUrl,
                                     boolean muteSound) {
        Intent intent = new Intent(context, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_the_kdfileinfo_of_video", fileInfo);
        bundle.putString("intent_the_time_of_video", timeOfVideo);
        bundle.putLong("intent_the_size_of_video", Long.valueOf(sizeOfVideo));
        bundle.putString("intent_the_url_of_preview", previewUrl);
        bundle.putInt("view_type", 1);
        bundle.putBoolean("intent_the_close_sound", muteSound);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The caller picks the view type; with no file info attached, playback depends on the given
     * path.
     */
    public static void launch(Context context, String path, String time, long size, int type) {
        Intent intent = new Intent(context, CompleteVideoActivity.class);
        intent.putExtra("intent_the_path_of_video", path);
        intent.putExtra("intent_the_time_of_video", time);
        intent.putExtra("intent_the_size_of_video", size);
        intent.putExtra("view_type", type);
        context.startActivity(intent);
    }

    /**
     * Always view type 0; the caller receives RESULT_OK only when confirmVideo runs.
     */
    public static void launchForResult(MelveNixFragmentActivity activity, String path, String time, long size, int requestCode) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra("intent_the_path_of_video", path);
        intent.putExtra("intent_the_time_of_video", time);
        intent.putExtra("intent_the_size_of_video", size);
        intent.putExtra("view_type", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    // 更新时间显示
    private void updateTimeText(int secondsElapsed) {
        startTimeValue = LocalFileUtils.formatDuration(secondsElapsed);
        startTimeText.setText(startTimeValue);
    }

    /**
     * 获取视频的第一帧预览图
     */
    public void loadVideoThumbnail() {
        try {
            thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            previewImage.setScaleType(ScaleType.CENTER_CROP);
            previewImage.setImageBitmap(thumbnailBitmap);
        } catch (Exception e) {
        }
    }

    /**
     * 预显示界面初始化
     */
    public void initPreviewUi() {
        previewImage.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        endTimeText.setText(durationText);
        startTimeText.setText(startTimeValue);
        seekBar.setOnSeekBarChangeListener(this);
        applyBottomInsets();
        loadVideoThumbnail();
    }

    private void initOptionalSetup() {
    }

    /**
     * Adds the bottom system window inset as margin to the bottom controls.
     */
    private void applyBottomInsets() {

        ViewCompat.setOnApplyWindowInsetsListener(bottomBar,
                (v, windowInsets) -> {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                    lp.bottomMargin = windowInsets.getSystemWindowInsetBottom();
                    return windowInsets;
                });
    }

    /**
     * 处理返回
     */
    public void handleBackPress() {
        if (viewType == 0) { // 0 IM发出;1 IM接收
            retakeVideo();
        } else {
            close();
        }
    }

    /**
     * Setting the field to null makes the next preparePlayer build a fresh player.
     */
    public void releasePlayer() {
        Logger.debug(LOG_TAG, "releaseMediaPlayer.");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops playback and its progress refresh, and passes the request id to the network manager
     * only while a download is in flight.
     */
    public void close() {
        // 停止播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.stop();
            handler.removeCallbacks(progressUpdater);
        }

        if (downloadRequestId != -1 && downloading) {
            NetworkManager.getInstance().setTimeOffset(downloadRequestId);
        }
        finish();
    }

    public void onClickClose(View v) {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CompleteVideoActivity.class.getName());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        ActivityHelper.setTranslucentNavigation(this);

        bindViews();
        ensureCacheDir();
        readIntentExtras();
        initOptionalSetup();
        initPreviewUi();

        setupSurfaceHolder();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds all child views from this layout.
     */
    private void bindViews() {
        timeLayout = findViewById(R.id.rl_video_time);
        startTimeText = (TextView) findViewById(R.id.tv_video_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_video_end_time);
        rephotographText = (TextView) findViewById(R.id.tv_rephotograph);
        useVideoText = (TextView) findViewById(R.id.tv_video_use);
        surfaceView = (SurfaceView) findViewById(R.id.surface_play);
        previewImage = (ImageView) findViewById(R.id.iv_preview_bitmap);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        closeButton = findViewById(R.id.fl_close);
        loadingView = (LoadingCircleView) findViewById(R.id.loading_circle_view);
        bottomBar = findViewById(R.id.bottom_bar);
        seekBar = (SeekBar) findViewById(R.id.sb_video_play);
        // setSplitTrack exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            seekBar.setSplitTrack(false);
        }
    }

    /**
     * Creates the videos directory when it is missing; the result of mkdirs is not checked.
     */
    private void ensureCacheDir() {
        File controlDir = new File(LocalFileUtils.videosPath);
        if (!(controlDir.exists() && controlDir.isDirectory())) {
            controlDir.mkdirs();
        }
    }

    /**
     * Missing extras fall back to null strings, size 0, view type 1 and sound on; the elapsed
     * label starts at the formatted zero duration.
     */
    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra(
                "intent_the_path_of_video");
        videoSize = getIntent().getLongExtra(
                "intent_the_size_of_video", 0);
        durationText = getIntent().getStringExtra(
                "intent_the_time_of_video");
        viewType = getIntent().getIntExtra("view_type", 1);
        previewUrl = getIntent().getStringExtra(
                "intent_the_url_of_preview");
        fileInfo = (KdFileInfo) getIntent()
                .getSerializableExtra(
                        "intent_the_kdfileinfo_of_video");
        muteSound = getIntent().getBooleanExtra(
                "intent_the_close_sound", false);
        startTimeValue = LocalFileUtils.formatDuration(0);
    }

    /**
     * The callback drives the whole flow: surfaceCreated loads the video and surfaceDestroyed
     * releases it.
     */
    private void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Replaces the values from the intent with those of the prepared player and the file on disk,
     * sets the seek bar range in whole seconds and resizes the views to the video.
     */
    private void updateVideoInfo() {
        if (prepared) {
            durationText = LocalFileUtils.getAudioDurationText(
                    mediaPlayer, videoPath);
            durationSeconds = mediaPlayer.getDuration() / 1000;
            videoSize = new File(videoPath).length();
            timeLayout.setVisibility(View.VISIBLE);
            startTimeText.setText(startTimeValue);
            endTimeText.setText(durationText);
            seekBar.setMax(durationSeconds);
            fitVideoViewSize();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes the file at videoPath, releases the player, then tries to write a JPEG at the same
     * path with ".mp4" replaced by ".jpg" (for example "clip.mp4" becomes "clip.jpg"), and
     * recycles the bitmap only when that write reports success.
     */
    private void saveThumbnailAndExit() {
        LocalFileUtils.deleteRegularFile(videoPath);
        releasePlayer();
        Bitmap bitmap = ImageUtils.createVideoThumbnail(videoPath, 1);
        String bitmapPath = videoPath.replace(".mp4", ".jpg");
        if (ImageUtils.compressBitmapToFile(
                NetworkUtils2.resolveContext(this),
                bitmap, 0, bitmapPath)) {
            bitmap.recycle();
        }

        finish();
    }

    /**
     * Does nothing unless the player is playing; callers set the paused flag themselves.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * On the first call this builds, configures and prepares a player and starts it; on later
     * calls it only toggles between pause and resume.
     */
    private void preparePlayer() {
        previewImage.setVisibility(View.GONE);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // If setDataSource, setDisplay or prepare throws, prepared stays false, so
            // updateVideoInfo and startPlayback skip their work.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (muteSound) {
                mediaPlayer.setVolume(0, 0);
            }

            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setDisplay(surfaceHolder);

                // Returning false from onError makes MediaPlayer call the completion listener
                // next, so the labels are reset as well.
                mediaPlayer
                        .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                handler.removeCallbacks(progressUpdater);
                                return false;
                            }
                        });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                // Shows the full duration first and resets to zero after one second. paused is set
                // so that the next play tap takes the resume branch and starts from the beginning.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        seekBar.setProgress(durationSeconds);
                        startTimeText.setText(LocalFileUtils.formatDuration(durationSeconds));
                        playing = false;
                        paused = true;

                        surfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(progressUpdater);
                                playButton.setImageResource(R.drawable.bg_video_play);
                                startTimeText.setText(LocalFileUtils.formatDuration(0));
                                endTimeText.setText(durationText);
                                seekBar.setProgress(0);
                            }
                        }, 1000);
                    }
                });
                // prepare() is synchronous, so the player is ready when this call returns.
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException | IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            updateVideoInfo();
            startPlayback();
        } else {
            // Each tap on the play button reaches here once the player exists, flipping paused and
            // acting on its new value.
            paused = !paused;
            if (paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Guards against recycling twice and drops the reference afterwards.
     */
    private void recycleThumbnail() {
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
    }

    /**
     * Pauses any playback first so the progress refresh stops before the file is deleted in
     * saveThumbnailAndExit.
     */
    private void retakeVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
        saveThumbnailAndExit();
    }

    /**
     * Sets the result before finishing; for view type 0 it copies an existing file to the album,
     * then writes the thumbnail taken at startup next to the video as a JPEG.
     */
    private void confirmVideo() {
        setResult(RESULT_OK);
        releasePlayer();
        if (viewType == 0 // 0 IM发出;1 IM接收
                && !TextUtils.isEmpty(videoPath)
                && LocalFileUtils.fileExists(videoPath)) {
            CameraAlbum.copyToAlbum(videoPath);
        }
        String bitmapPath = videoPath.replace(".mp4", ".jpg");
        ImageUtils.compressBitmapToFile(
                NetworkUtils2.resolveContext(this),
                thumbnailBitmap, 0, bitmapPath);
        finish();
    }

    /**
     * Sources are tried in order: the path from the intent, then the local copy of fileInfo, and
     * otherwise the preview image followed by a download. The download starts whether the image
     * loads or fails.
     */
    private void loadPreview() {
        closeButton.setVisibility(View.VISIBLE);
        useVideoText.setVisibility(View.GONE);
        rephotographText.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        if (!StringUtils2.isEmpty(videoPath)) {
            preparePlayer();
        } else if (!MediaUtils.isBlank(FileShareUtil.getLocalPath(fileInfo))) {
            videoPath = FileShareUtil.getLocalPath(fileInfo);
            preparePlayer();
        } else {
            previewImage.setVisibility(View.GONE);

            ImageLoaderUtils.loadBitmapDefault(this, previewUrl, previewImage, R.drawable.dm_btn_tag_pic, new ImageLoadingListener() {
                @Override
                public void onLoadingFailed(String s, View view) {
                    downloadVideo();
                }

                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    previewImage.setVisibility(View.VISIBLE);
                    downloadVideo();
                }
            });

        }
    }

    /**
     * Swaps the close button for the use and retake buttons of the sender view.
     */
    private void showUseControls() {
        closeButton.setVisibility(View.GONE);
        useVideoText.setVisibility(View.VISIBLE);
        rephotographText.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself every 500 ms whether or not the player is playing, so it stops only through
     * removeCallbacks. Positions are truncated to seconds: 2,750 ms shows as 2.
     */
    class PlaybackProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int secondsElapsed = mediaPlayer.getCurrentPosition() / 1000;
                updateTimeText(secondsElapsed);
                seekBar.setProgress(secondsElapsed);
            }
            handler.postDelayed(progressUpdater, 500);
        }
    }

    /**
     * Seeking waits until the finger is lifted, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Fits the video inside the surface size captured earlier; for a 1080x1920 surface and a
     * 1280x720 video the scale is min(0.84375, 2.667) = 0.84375, giving 1080x607 after truncation.
     * The preview image gets the same size so it lines up with the video.
     */
    private void fitVideoViewSize() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        float scale = Math.min(surfaceWidth / (float) videoWidth, surfaceHeight / (float) videoHeight);

        // Scale both dimensions by the same factor to keep the aspect ratio.
        int newWidth = (int) (videoWidth * scale);
        int newHeight = (int) (videoHeight * scale);

        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        surfaceView.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        previewImage.setLayoutParams(layoutParams);
    }

    /**
     * -1 means no download has been submitted.
     */
    private long downloadRequestId = -1;

    /**
     * Dims the preview with a MULTIPLY filter and shows the progress circle. The callbacks touch
     * views only through runOnUiThread; downloading is set before submitting so close can see the
     * request id.
     */
    private void downloadVideo() {
        int color = getResources().getColor(R.color.percent_25_transparent_white);
        previewImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        timeLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        DownloadFileRequest downloadFileRequest = new DownloadFileRequest(fileInfo, new DownloadFileRequest.DownloadCallback() {
            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setProgerss(progress, true);
                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        if (!downloading) {
                            ToastUtils2.showShortToast(CompleteVideoActivity.this, R.string.file_download_error);
                        }
                        downloading = false;
                    }
                });
            }

            @Override
            public void onComplete() {
                // Cleared before the UI work is posted; the posted block resolves the local file
                // path and starts playback through preparePlayer.
                downloading = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        FilePaths.finishDownload(fileInfo);
                        // 设置videoPath
                        videoPath = FileShareUtil.getLocalPath(fileInfo);

                        preparePlayer();
                    }
                });
            }
        });
        downloading = true;
        downloadRequestId = NetworkManager.getInstance().submitRequest(downloadFileRequest);
    }

    /**
     * Retake button of the sender view.
     */
    public void onRePhotoGraphClick(View v) {
        retakeVideo();
    }

    /**
     * Builds the player on the first tap and toggles pause after that.
     */
    public void onPlayVideoClick(View v) {
        preparePlayer();
    }

    /**
     * The preview image is shown again on every resume, covering the surface until preparePlayer
     * hides it.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CompleteVideoActivity.class.getName());
        super.onResume();
        previewImage.setVisibility(View.VISIBLE);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Taps on the video itself do nothing until playback has started once.
     */
    public void onSurfacePlayClick(View v) {
        if (playing) {
            paused = !paused;
            if (paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Resuming goes through the same path as starting, which also restores any saved position.
     */
    private void resumePlayback() {
        startPlayback();
    }

    /**
     * Calls start before seekTo, and only when seekPosition is above 0, then clears it so the
     * saved position is used just once. Posting the updater begins the 500 ms refresh cycle.
     */
    private void startPlayback() {
        if (prepared) {
            mediaPlayer.start();
            if (seekPosition > 0) {
                mediaPlayer.seekTo(seekPosition);
            }
            seekPosition = 0;
            handler.post(progressUpdater);
            playButton.setImageResource(R.drawable.bg_video_stop);
            playing = true;
            paused = false;
        }
    }

    /**
     * Pauses playback, then rounds the size to two decimals in megabytes: 1,572,864 bytes gives
     * 1.5, which is above 1 and shows the dialog, while 1,048,576 bytes gives 1.0 and confirms at
     * once. The discard button has no listener.
     */
    public void onVideoUseClick(View v) {

        // 停止播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.bg_video_play);
        }

        double size = Math.round((videoSize / 1024.0 / 1024.0) * 100.0) / 100.0;
        if (size > 1) {
            DialogFactory.createTwoButtonDialog(this,
                    getResources().getString(R.string.tip),
                    String.format(getString(R.string.compress_video_tips_im), size),
                    getResources().getString(R.string.enterprise_discard),
                    null,
                    getResources().getString(R.string.send),
                    new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onButtonClick(View view) {
                            confirmVideo();
                        }
                    });
        } else {
            confirmVideo();
        }
    }


    /**
     * The tracing hooks wrap the super call so their start and end marks bracket it.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CompleteVideoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CompleteVideoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CompleteVideoActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        recycleThumbnail();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceWidth == 0) {
            surfaceWidth = surfaceView.getWidth();
        }
        if (surfaceHeight == 0) {
            surfaceHeight = surfaceView.getHeight();
        }
        if (viewType == 0) { // 0 IM发出;1 IM接收
            showUseControls();
        } else {
            loadPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            handler.removeCallbacks(progressUpdater);
        }
        releasePlayer();
        prepared = false;
        playing = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            int curDuration = mediaPlayer.getCurrentPosition();
            int duration = seekBar.getProgress() * 1000;
            if (duration == curDuration) {
                return;
            } else {
                mediaPlayer.seekTo(duration);
                updateTimeText(mediaPlayer.getCurrentPosition() / 1000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CompleteVideoActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        } else {
            return false;
        }
    }
}
