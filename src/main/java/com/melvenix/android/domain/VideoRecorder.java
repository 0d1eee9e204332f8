package com.melvenix.android.domain;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melvenix.android.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records short videos for chats with the camera API: preview on a SurfaceView, switch between
 * front and back cameras, torch on/off, and an MP4 written under the attachment folder.
 */
@SuppressWarnings("deprecation")
public class VideoRecorder {

    /** Keeps the preview upright when the surface changes. */
    public final SurfaceHandler surfaceHandler = new SurfaceHandler();

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int cameraCount;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean torchOn;
    private String outVideoPath;

    public class SurfaceHandler {
        /** Portrait preview, mirrored correctly for the front camera. */
        public void setDisplayOrientation() throws IOException {
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            camera.setDisplayOrientation(90);
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
        }
    }

    /** Number of cameras of the device (0 when none). */
    public int initCameraNums() {
        cameraCount = Camera.getNumberOfCameras();
        return cameraCount;
    }

    public void setSurfaceView(SurfaceView view) {
        this.surfaceView = view;
        if (view != null) {
            surfaceHolder = view.getHolder();
        }
    }

    /** Registers the screen for surface events. */
    public void setSurfaceHolder(SurfaceHolder.Callback callback) {
        if (surfaceView == null) {
            return;
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(callback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /** Opens the current camera and starts the preview; true when it has a torch. */
    public boolean initCamera() throws IOException {
        closeCamera();
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(90);
        if (surfaceHolder != null) {
            camera.setPreviewDisplay(surfaceHolder);
        }
        camera.startPreview();
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Switches between the back and front cameras. */
    public void changeCamera() {
        if (cameraCount < 2) {
            return;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        torchOn = false;
        try {
            initCamera();
        } catch (IOException e) {
            closeCamera();
        }
    }

    /** Turns the torch on or off; returns whether it is on now. */
    public boolean changeLightingState() {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            torchOn = !torchOn;
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            torchOn = false;
        }
        return torchOn;
    }

    /** Picks a new output file and returns its path. */
    public String setOutVideoPath() {
        File dir = new File(FileUtils.ATTACHMENT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        return outVideoPath;
    }

    public void startVideoRecording(int width, int height) throws IOException {
        if (camera == null) {
            initCamera();
        }
        if (outVideoPath == null) {
            setOutVideoPath();
        }
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncodingBitRate(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW).videoBitRate);
        mediaRecorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mediaRecorder.setOutputFile(outVideoPath);
        if (surfaceHolder != null) {
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        }
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseMediaRecorder();
            throw e;
        }
    }

    public void stopVideoRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } finally {
            releaseMediaRecorder();
        }
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // camera already released
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
