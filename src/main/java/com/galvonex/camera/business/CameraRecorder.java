/*
 * Drives one camera session for photos and video. It sizes a SurfaceView to the camera preview,
 * builds a CamcorderProfile from the preview size and runs a MediaRecorder over the shared camera.
 * Surface callbacks start the preview and orientation tracking when the surface appears, and
 * release the camera and recorder when it goes. toggleRecording, stopAndSave and stopAndDiscard
 * move the recorder between idle and recording, and releaseRecorder clears the recorder and the
 * recording flag together. takePicture decodes the JPEG and rotates it twice, first by display
 * orientation and then by device orientation. prepareRecorder reads the profile and output path,
 * so a preview must have started and setOutputPath must have been called before recording.
 */
package com.galvonex.camera.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.melvenix.android.util.DeviceUtils2;
import com.melvenix.android.util.LocalFileUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.camera.model.IndexHolder;
import com.galvonex.camera.preview.CameraManager2;
import com.galvonex.camera.preview.CameraOrientation;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.logsdk.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Implements SurfaceHolder.Callback so that adding itself in bindSurfaceView ties preview start
 * and camera release to the surface's lifecycle.
 */
@NBSInstrumented
public class CameraRecorder implements SurfaceHolder.Callback {
    private static final String TAG = CameraRecorder.class.getSimpleName();

    /**
     * Receives error reports with codes 10006 and 10007 and is handed to the camera manager when
     * the preview starts; it may be null, so each use checks it first.
     */
    private CaptureCallback captureCallback;
    private CameraOrientation cameraOrientation;
    private CameraManager2 cameraDevice;

    /**
     * Non-null only between prepareRecorder and releaseRecorder; releaseRecorder sets it to null
     * and clears recording at the same time.
     */
    private MediaRecorder recorder;
    /**
     * Rebuilt by createProfile after each preview start that returns a size. Camera-mode
     * prepareRecorder dereferences it, so recording before any preview size is known fails inside
     * the try and is reported as 10006.
     */
    private CamcorderProfile profile;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private OrientationListener orientationListener;
    private Activity activity;

    /**
     * Compared with MediaRecorder.VideoSource.CAMERA and AudioSource.DEFAULT in prepareRecorder,
     * and with 2 when starting the preview; it defaults to 0.
     */
    private int recordMode;
    /**
     * Bounds for the preview view. 0 means not yet measured; surfaceCreated fills it from the
     * SurfaceView only in that case, so the first measured size is kept across surface
     * re-creations.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Scaled view size from resetSurfaceViewSize; both values stay 0 until a preview size is
     * known, which makes getPreviewPoint return null.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * True only between a successful recorder.start() and the next stop or release.
     */
    private boolean recording;

    private String outputPath;

    public CameraRecorder(Activity activity, CaptureCallback callback, CameraManager2.PreviewStateListener listener) {
        this.captureCallback = callback;
        this.activity = activity;
        // The orientation helper is created first because the camera manager is built with it.
        cameraOrientation = new CameraOrientation(activity);
        cameraDevice = new CameraManager2(cameraOrientation, listener);
        orientationListener = new OrientationListener(activity);
    }

    /**
     * Prepares a fresh recorder and starts it. If start throws, the recorder is released so
     * recording stays false; prepare failures have already been reported by prepareRecorder.
     */
    private void startRecording() {
        Logger.debug(TAG, "startRecordThread.");

        if (!prepareRecorder()) {
            return;
        }

        try {
            recorder.start();
            recording = true;
            Logger.debug(TAG, "Start Record successful.");
        } catch (RuntimeException e) {
            Logger.debug(TAG, "startRecordThread failed:" + e.getMessage());
            releaseRecorder();
        }
    }

    /**
     * Starts from the device's QUALITY_HIGH profile and overrides frame size, bitrate, container
     * and codecs. The bitrate is width × height × 2, so a 1280×720 size gives 1,843,200 bits per
     * second. Frame rate and audio settings stay as QUALITY_HIGH supplies them.
     */
    private CamcorderProfile createProfile(Camera.Size size) {
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        profile.videoFrameWidth = size.width;
        profile.videoFrameHeight = size.height;

        // x2 quality
        profile.videoBitRate = size.width * 2 * size.height;

        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        profile.audioCodec  = MediaRecorder.AudioEncoder.AAC;
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;

        return profile;
    }


    /**
     * Decodes the JPEG bytes and rotates them by the display orientation for the current camera
     * facing; null or empty data returns null before any decoding.
     */
    private Bitmap decodeAndRotate(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }

        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
        int rotation = cameraOrientation.getDisplayOrientation(cameraDevice.getCameraFacing(), false);

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);

        // createBitmap can return the source itself, for example with an identity matrix on an
        // immutable source, so the source is recycled only when a new bitmap was made.
        Bitmap shootBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if (shootBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return shootBitmap;
    }


    /**
     * Configures a new MediaRecorder in the order MediaRecorder requires: sources, output format,
     * video size, rate and encoders, orientation hint, output file, then prepare. Any failure
     * reports code 10006, releases the recorder and returns false, so startRecording only ever
     * starts a prepared recorder.
     */
    private boolean prepareRecorder() {
        Logger.debug(TAG, "prepareRecord start.");

        try {
            recorder = new MediaRecorder();
            if (recordMode == MediaRecorder.VideoSource.CAMERA) {
                // The camera must be unlocked before MediaRecorder can take it over;
                // toggleRecording locks it again after stopping.
                cameraDevice.unlockCamera();

                recorder.setCamera(cameraDevice.getCamera());
                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(profile.fileFormat);

                recorder.setVideoFrameRate(profile.videoFrameRate);

                // On these device families with the front camera, the manager's optimal size
                // replaces the profile size; if that size is null, no video size is set at all.
                if ((DeviceUtils2.isEmui() || DeviceUtils2.isFlymeMx()) && cameraDevice.isFrontCamera()) {
                    if (null != cameraDevice.getOptimalSize()) {
                        Camera.Size optimalSize = cameraDevice.getOptimalSize();
                        recorder.setVideoSize(optimalSize.width, optimalSize.height);
                    }
                } else {
                    recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                }

                recorder.setVideoEncodingBitRate(profile.videoBitRate);
                recorder.setVideoEncoder(profile.videoCodec);

                // Audio settings are skipped only for time-lapse qualities; the profile comes from
                // QUALITY_HIGH, which lies outside that range, so audio is configured.
                if (profile.quality < CamcorderProfile.QUALITY_TIME_LAPSE_LOW
                        || profile.quality > CamcorderProfile.QUALITY_TIME_LAPSE_QVGA) {
                    recorder.setAudioEncodingBitRate(profile.audioBitRate);
                    recorder.setAudioChannels(profile.audioChannels);
                    recorder.setAudioSamplingRate(profile.audioSampleRate);
                    recorder.setAudioEncoder(profile.audioCodec);
                }

                // setOrientationHint writes rotation metadata for playback rather than rotating
                // the frames; the value is the picture orientation for the current facing.
                int orientation = cameraOrientation.getPictureOrientation(cameraDevice.getCameraFacing());
                recorder.setOrientationHint(orientation);
            } else if (recordMode == MediaRecorder.AudioSource.DEFAULT) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            recorder.setOutputFile(outputPath);
        } catch (Exception e) {
            String cause = e.getMessage();
            Logger.debug(TAG, "prepareRecord init failed at:" + cause);
            // use for failed cause, while init prepareRecord
            if (null != captureCallback) {
                captureCallback.onError(10006, cause);
            }
            releaseRecorder();
            return false;
        }

        // prepare runs in its own try so state and I/O failures are logged separately; both still
        // report 10006 and release the recorder.
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            String cause = e.getMessage();
            Logger.debug(TAG, "prepareRecord failed at IllegalStateException:" + cause);
            if (null != captureCallback) {
                captureCallback.onError(10006, cause);
            }
            releaseRecorder();
            return false;
        } catch (IOException e) {
            String cause = e.getMessage();
            Logger.debug(TAG, "prepareRecord failed at IOException:" + cause);
            if (null != captureCallback) {
                captureCallback.onError(10006, cause);
            }
            releaseRecorder();
            return false;
        }
        Logger.debug(TAG, "prepareRecord end.");
        return true;
    }

    private void releaseCamera() {
        cameraDevice.release();
    }

    /**
     * A second call does nothing because of the null check. The error listener is cleared before
     * reset and release, so a late error is not delivered to it.
     */
    private void releaseRecorder() {
        if (null != recorder) {
            recorder.setOnErrorListener(null);
            recorder.reset();
            recorder.release();
            recorder = null;
            recording = false;
            Logger.debug(TAG, "release Recorder");
        }
    }

    /**
     * Fits the preview into maxWidth×maxHeight as portrait (short side as width), keeping its
     * aspect ratio. Example: a 1920×1080 size with bounds 1080×2160 gives width 1080, height 1920
     * and scale min(1.0, 1.125) = 1.0, so the view becomes 1080×1920.
     */
    private void resetSurfaceViewSize(Camera.Size size) {
        int width = Math.min(size.width, size.height);
        int height = Math.max(size.width, size.height);

        float fitScale = Math.min(maxWidth / (float) width, maxHeight / (float) height);

        ViewGroup.LayoutParams pp = surfaceView.getLayoutParams();

        previewWidth = (int) (width * fitScale);
        previewHeight = (int) (height * fitScale);

        pp.width = previewWidth;
        pp.height = previewHeight;

        surfaceView.setLayoutParams(pp);
        Logger.debug(TAG, "resetSurfaceViewSize: W =" + previewWidth + ",H =" + previewHeight);

        // In mode 2 an IndexHolder(101) event is posted on the default EventBus after the resize.
        if (recordMode == 2) {
            EventBus.getDefault().post(new IndexHolder(101));
        }
    }


    /**
     * Applies the extra right-angle turn from device orientation. The input is recycled under the
     * same rule as decodeAndRotate, so callers must use only the returned bitmap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);

        Bitmap shootBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if (shootBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return shootBitmap;
    }


    /**
     * Snaps an angle in degrees to a quarter turn: 0–44 and 315 and above give 0, 45–134 give 90,
     * 135–224 give 180, and 225–314 give 270. Negative values give 0. For example, 100 becomes 90.
     */
    private int toRightAngle(int angle) {
        if (angle > 314 || angle < 45) {
            return 0;
        } else if (angle < 135) {
            return 90;
        } else if (angle < 225) {
            return 180;
        } else {
            return 270;
        }
    }


    /**
     * Starts the preview, then resizes the view and rebuilds the profile from the returned size.
     * On a null size both keep their previous values.
     */
    private void startCapturePreview(SurfaceHolder holder) {
        Logger.debug(TAG, "start Capture PreView.");

        Camera.Size size = cameraDevice.startPreview(holder, maxWidth, maxHeight,
                recordMode == 2, captureCallback);

        if (null != size) {
            resetSurfaceViewSize(size);
            profile = createProfile(size);
            Logger.debug(TAG, "start Capture PreView at W=" + previewWidth + ",H =" + previewHeight);
        } else {
            Logger.debug(TAG, "start Capture PreView failed.");
        }
    }


    /**
     * Starts recording when idle. When recording, it stops; stop throws when no valid data was
     * recorded, so the output file is deleted in that case. The recorder is then released before
     * the camera is locked back.
     */
    public void toggleRecording() {
        Logger.debug(TAG, "startRecord.");

        if (recording) {
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String cause = e.getMessage();
                Logger.debug(TAG, "startRecord occur exception:" + cause);
                if (null != captureCallback) {
                    captureCallback.onError(10006, cause);
                }
                LocalFileUtils.deleteFileSafely(outputPath);
            }

            releaseRecorder();
            cameraDevice.lockCamera();
            recording = false;
        } else {
            startRecording();
        }
    }


    /**
     * Stops and keeps the file; does nothing when not recording. The flag is cleared first and the
     * recorder is released in finally, so state is reset even when stop throws, which reports
     * 10007.
     */
    public void stopAndSave() {
        Logger.debug(TAG, "stopRecordSave");

        if (recording) {
            recording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String cause = e.getMessage();
                Logger.debug(TAG, "stopRecordSave failed at:" + cause);
                if (null != captureCallback) {
                    captureCallback.onError(10007, cause);
                }
            } finally {
                releaseRecorder();
            }
        }
    }


    /**
     * Stops like stopAndSave but always deletes the output file afterwards; a failing stop reports
     * 10007.
     */
    public void stopAndDiscard() {
        Logger.debug(TAG, "stopRecordUnSave");

        if (recording) {
            recording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.stop();
            } catch (RuntimeException e) {
                String cause = e.getMessage();
                Logger.debug(TAG, "stopRecordUnSave failed:" + cause);
                LocalFileUtils.deleteFileSafely(outputPath);
                if (null != captureCallback) {
                    captureCallback.onError(10007, cause);
                }
            } finally {
                releaseRecorder();
            }

            LocalFileUtils.deleteFileSafely(outputPath);
        }
    }


    /**
     * Reopens the camera through the manager and restarts the preview on the stored holder with
     * the given callback. Unlike startCapturePreview, this does not resize the view or rebuild the
     * profile.
     */
    public void switchCamera(CaptureCallback callback) {
        Logger.debug(TAG, "switchCamera start.");
        cameraDevice.openCamera();
        getPreviewSize(callback);
        Logger.debug(TAG, "switchCamera end.");
    }


    /**
     * Captures a JPEG only, since the shutter and raw callbacks are null. The callback receives
     * success, the bitmap, whether a second rotation was applied, the raw device orientation and
     * type 0. If the camera calls throw, the exception is only logged and the callback gets
     * nothing.
     */
    public void takePicture(final CameraManager2.MediaCallback callback) {
        Logger.debug(TAG, "takePicture.");

        final Camera camera = cameraDevice.getCamera();
        if (null != camera) {

            try {
                camera.cancelAutoFocus();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, Camera device) {
                        // The preview stays stopped after capture; nothing in this class restarts
                        // it. onProgress reports whether non-empty data arrived.
                        camera.stopPreview();
                        if (null != callback) {
                            callback.onProgress(data != null && data.length > 0);
                        }

                        // Device orientation is read when the picture arrives, and decoding and
                        // rotation are posted to a named handler.
                        final int index = orientationListener.getOrientation();
                        MainHandler2.getHandler("getShootBitmap").post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = decodeAndRotate(data);
                                // Orientation 100 snaps to 90, so the display-rotated bitmap is
                                // turned 90° more and rotate is true; 30 snaps to 0 and leaves the
                                // bitmap as it is.
                                int right = toRightAngle(index);
                                boolean rotate = right != 0;
                                if (rotate && null != bitmap) {
                                    bitmap = rotateBitmap(bitmap, right);
                                }

                                if (null != callback) {
                                    Logger.debug(TAG, "handleReturnShootBitmap.");
                                    callback.onMediaResult(bitmap != null, bitmap, rotate, index, 0);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, "take photo occur exception:" + e.getMessage());
            }
        }
    }


    public void release() {
        // Releases the camera before the recorder.
        releaseCamera();
        releaseRecorder();
    }


    /**
     * Restarts the preview on the holder saved by bindSurfaceView or surfaceCreated, passing true
     * for the flag only in mode 2.
     */
    public Camera.Size getPreviewSize(CaptureCallback callback) {
        return cameraDevice.startPreview(surfaceHolder, maxWidth, maxHeight,
                recordMode == 2, callback);
    }


    public CameraManager2 getCameraDevice() {
        return cameraDevice;
    }


    /**
     * Returns null until resetSurfaceViewSize has produced a positive width and height.
     */
    public Point getPreviewPoint() {
        Point point = null;
        if (previewHeight > 0 && previewWidth > 0) {
            point = new Point(previewWidth, previewHeight);
        }
        return point;
    }


    public String getOutputPath() {
        return outputPath;
    }


    /**
     * True exactly when the front camera is active.
     */
    public boolean isSupportedSizeEnabled() {
        return cameraDevice.isFrontCamera();
    }


    public boolean isRecording() {
        return recording;
    }


    /**
     * Needs bindSurfaceView first, because surfaceView is read here. Starts the preview and
     * orientation tracking, which surfaceDestroyed stops.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (maxWidth == 0) {
            maxWidth = surfaceView.getWidth();
        }

        if (maxHeight == 0) {
            maxHeight = surfaceView.getHeight();
        }

        Logger.debug(TAG, "surfaceView maxW=" + maxWidth + ",maxHeight =" + maxHeight);

        surfaceHolder = holder;
        startCapturePreview(holder);
        orientationListener.enable();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }



    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera, then any recorder, so a recording in progress ends without a
        // save-or-discard step and recording becomes false.
        cameraDevice.release();
        if (null != recorder) {
            releaseRecorder();
        }
        orientationListener.disable();
    }



    /**
     * Posts the album save to a named handler; the bitmap must remain unrecycled until the
     * runnable runs.
     */
    public void savePhotoLocal(final String path, final Bitmap bitmap, final CameraManager2.PictureCallback info) {
        MainHandler2.getHandler("savePhotoLocal").post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "savePhotoToLocal.");
                CameraUtils.saveToAlbum(activity, bitmap, path, info);
            }
        });
    }


    public void setRecordMode(int mode) {
        recordMode = mode;
    }


    /**
     * Registers this object for surface callbacks. setFixedSize uses the current preview size,
     * which is 0×0 before any preview has run.
     */
    public void bindSurfaceView(SurfaceView surfaceView) {

        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();

        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        Logger.debug(TAG, "setSurfaceView previewW=" + previewWidth + ",previewH =" + previewHeight);
    }


    /**
     * Read by prepareRecorder and by the stop methods that delete the file, so it should change
     * only while not recording.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

}
