package com.google.zxing.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the decoding of a scan: asks the camera for preview frames, decodes each on a background
 * thread and hands a result to the host on the main thread; a frame without a barcode asks for the
 * next one.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int RESTART_PREVIEW = 9;

    private enum State {
        PREVIEW, SUCCESS, PAUSED
    }

    private final CaptureHost host;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private State state = State.SUCCESS;

    public CaptureActivityHandler(CaptureHost host, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.host = host;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /** Starts the preview and the decoding (the camera is open). */
    public void startDecode() {
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /** Stops decoding: the decode thread ends and pending results are dropped. */
    public void pauseDecode() {
        state = State.PAUSED;
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** Decodes again after pauseDecode. */
    public void resumeDecode() {
        if (state == State.PAUSED) {
            state = State.SUCCESS;
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    host.handleDecode((Result) message.obj);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    requestFrame();
                }
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.startPreview();
            requestFrame();
            host.drawViewfinder();
        }
    }

    private void requestFrame() {
        if (decodeHandler == null) {
            decodeThread = new HandlerThread("DecodeThread");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No barcode in this frame.
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
