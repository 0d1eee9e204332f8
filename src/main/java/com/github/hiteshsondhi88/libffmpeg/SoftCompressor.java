/*
 * Wraps one shared FFmpeg object in a process-wide singleton that re-encodes a video at half its
 * resolution with x264 video and AAC audio. compress reads the source's duration, size and
 * rotation, builds the ffmpeg argument array and passes it to execCommand. The response handler in
 * execCommand turns each output line into a percentage through getProgress and forwards success,
 * failure and progress to a CompressListener. loadFFMpeg loads the binary and destory stops
 * running processes, both on that same FFmpeg object.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoftCompressor {

    protected String TAG = "COMPRESSOR";
    /**
     * Holds the context from the first getInstance call; the contexts passed on later calls are
     * ignored.
     */
    public Context context;
    public FFmpeg ffmpeg;
    private HandlerThread mHandlerThread = new HandlerThread("SoftCompressThread");
    private Handler mHandler;

    private static final int MSG_LOAD_LIB = 0;

    /**
     * Matches an hh:mm:ss time in ffmpeg output only when the hour field is 00, so times of an
     * hour or more never match.
     */
    private Pattern timePattern = Pattern.compile("00:\\d{2}:\\d{2}");

    /**
     * volatile so that the double-checked lock in getInstance never publishes a partly built
     * instance.
     */
    private static volatile SoftCompressor mInstance;

    private SoftCompressor(Context context) {
        this.context = context;
        ffmpeg = FFmpeg.getInstance(context);
        mHandlerThread.start();
        mHandler = new CompressHandler(mHandlerThread.getLooper());
    }

    private static class CompressHandler extends Handler {
        public CompressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_LIB:
                    break;
            }
        }
    }

    /**
     * 单例模式
     */
    public static SoftCompressor getInstance(Context context) {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from each building one.
        if (mInstance == null) {
            synchronized (SoftCompressor.class) {
                if (mInstance == null) {
                    mInstance = new SoftCompressor(context);
                }
            }
        }
        return mInstance;
    }
    /**
     * 压缩
     *
     * @param srcPath         源路径
     * @param dstPath         目的路径
     * @param compressListener 回调
     */
    public void compress(String srcPath, String dstPath, CompressListener compressListener) {
        //目标，先删除
        File dst = new File(dstPath);
        if (dst.exists()) {
            dst.delete();
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcPath);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // Duration metadata is in milliseconds, so 61500 becomes 61.5 seconds; a missing value
        // makes parseDouble throw to the caller.
        double videoLength = Double.parseDouble(time) / 1000.0;

        // Integer.valueOf throws NumberFormatException to the caller when any of these keys is
        // absent.
        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotationAngle = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        //api18以前，通过宽高取短的作为压缩的宽。api18以后，可以通过矩阵拿到旋转角度，宽高仍然是横向的宽高。
        int width = videoWidth / 2;
        // Odd halves are rounded down to even numbers, as 4:2:0 chroma subsampling needs; for
        // example 1366 halves to 683, which becomes 682.
        if (width % 2 != 0) {
            width -= 1;
        }
        int height = videoHeight / 2;
        if (height % 2 != 0) {
            height -= 1;
        }
        // Below API 18 rotation is ignored, and the output is made landscape by swapping when the
        // height exceeds the width.
        if (Build.VERSION.SDK_INT < 18 && height > width && width != videoWidth && height != videoHeight) {
            int temp = height;
            height = width;
            width = temp;
        } else if (Build.VERSION.SDK_INT >= 18) {
            // From API 18 the stored size stays landscape, and 90 or 270 degrees swaps it to match
            // the displayed orientation, so 1920x1080 at 90 degrees becomes 540x960; 180 keeps the
            // order.
            if (rotationAngle == 90) {
                int temp = height;
                height = width;
                width = temp;
            } else if (rotationAngle == 180) {
            } else if (rotationAngle == 270) {
                int temp = height;
                height = width;
                width = temp;
            }
        }

        //执行
        String[] options = ("-strict -2 -vcodec libx264 -preset ultrafast -crf 28 -acodec aac -ar 44100 -ac 2 -b:a 96k -s " + width + "x" + height + " -aspect " + width + ":" + height).split(" ");
        // The four extra slots hold -y, -i and the source path at the front and the destination
        // path at the end, so the options fill indexes 3 through length-2.
        String[] cmds = new String[options.length + 4];
        cmds[0] = "-y";
        cmds[1] = "-i";
        cmds[2] = srcPath;
        System.arraycopy(options, 0, cmds, 3, options.length);
        cmds[cmds.length - 1] = dstPath;
        execCommand(cmds, videoLength, compressListener);

    }

    /**
     * Each space-separated token becomes one argument, so no single argument in cmd can contain a
     * space.
     */
    private void execCommand(String cmd, double videoLength, final CompressListener compressListener) {
        execCommand(cmd.split(" "), videoLength, compressListener);
    }

    private void execCommand(String[] cmds, double videoLength, final CompressListener compressListener) {
        try {
            ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    compressListener.onExecSuccess(message);
                }

                @Override
                public void onProgress(String message) {
                    // getProgress returns 10000 when the line holds no time, and that case is
                    // reported as 0 instead of 1000 percent.
                    if (getProgress(message,videoLength) == (double)10000){
                        Log.i(TAG,"10000");
                        compressListener.onExecProgress(0);
                    } else {
                        // Converts permille to percent: 30 seconds into a 60 second video gives
                        // 500, which is reported as 50.
                        compressListener.onExecProgress((int) (getProgress(message,videoLength) / 10));
                    }
                }

                @Override
                public void onFailure(String message) {
                    compressListener.onExecFail(message);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // A call made while another command is running fails through the listener and is not
            // queued.
            compressListener.onExecFail(e.getMessage());
        }
    }

    /**
     * Progress in permille parsed from an ffmpeg output line; 10000 when no time is found.
     */
    private double getProgress(String msg,double videoLength){
        // This sentinel means no time was found, and onProgress reports it as 0.
        double progress = (double)10000;
        if (msg.contains("too large")){
            Log.i(TAG,"too large");
            return (double)0;
        }
        Matcher matcher = timePattern.matcher(msg);
        if (matcher.find()) {
            String time = matcher.group(0);
            String[] s = time.split(":");
            // s[0] is always 00, s[1] holds minutes and s[2] whole seconds, so 00:02:05 gives 125
            // seconds.
            double hour = Double.parseDouble(s[1]);
            double minutes = Double.parseDouble(s[2]);
            double times = hour * 60 + minutes;
            // A zero length avoids division by zero; in that case only a time of 0 reports 1000,
            // and any other time keeps the sentinel.
            if (0 != videoLength) {
                progress = (times / videoLength) * (double)1000;
            }else{
                if (times == videoLength){
                    progress = (double)1000;
                }
            }
        }
        return progress;
    }

    /**
     * 销毁所有进程
     */
    public void destory() {
        // Does nothing when ffmpeg is null or no command is running.
        if (ffmpeg != null) {
            if (ffmpeg.isFFmpegCommandRunning()) {
                Log.i(TAG, "killRunningProcesses");
                ffmpeg.killRunningProcesses();
                Log.i(TAG, "killProcesses");
            }
        }
    }

    /**
     * A null listener is allowed, and the load result is then dropped.
     */
    public void loadFFMpeg(final ILoadListener listener) {
        ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public interface ILoadListener {

        void onFail();

        void onSuccess();

    }

}
