/*
 * Encodes raw PCM bytes to AMR-WB with MediaCodec and writes the frames after an AMR-WB file
 * header. prepare starts the encoder and opens the output. One thread then calls encode for each
 * chunk and finishes with signalEnd, calling signalFailure first if reading failed. Meanwhile
 * encodeRunnable, started by encodeAsync, queues the end-of-stream buffer and writes each encoded
 * buffer until the codec reports end of stream. The listener receives 0 on success and -1 on any
 * failure.
 */
package com.galvonex.euterpelib.amr;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

@TargetApi(16)
public class AmrEncoder {

    /**
     * signalEnd sets this from the feeding thread and the drain loop polls it, so it is volatile
     * to be visible across threads.
     */
    private volatile boolean inputEnded = false;
    /**
     * Set by the feeding thread when the input could not be read; the drain loop then reports -1.
     */
    private volatile boolean inputFailed = false;


    public interface EncodeListener {
        void onStatus(int status);
    }
    private EncodeListener listener;

    private MediaCodec codec = null;
    private MediaFormat format = null;
    private BufferedOutputStream output = null;

    private final String amrHeader = "#!AMR\n";
    private final String amrWbHeader = "#!AMR-WB\n";

    public final String mimeWb = "audio/amr-wb";
    public final String mimeNb = "audio/amr-nb";

    public AmrEncoder(EncodeListener listener) {
        this.listener = listener;
    }

    private void release() {
        try {
            if(codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }

            if(output != null) {
                output.flush();
                output.close();
                output = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This always configures the AMR-WB encoder. Any exception while creating the codec or writing
     * the header reports -1. If the file cannot be opened, output stays null and the header write
     * then fails.
     */
    public void prepare(String outputPath, int sampleRate, int channels, int bitrateFactor) {
        try {
            codec = MediaCodec.createEncoderByType(mimeWb);
            format = MediaFormat.createAudioFormat(mimeWb, sampleRate, channels);
            // The bit rate is sampleRate times bitrateFactor. For example, 16000 Hz with factor 2
            // gives 32000 bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, sampleRate * bitrateFactor);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if(codec != null) {
                codec.start();
            }
            try {
                File outputFile = new File(outputPath);
                if(!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                output = new BufferedOutputStream(new FileOutputStream(outputFile));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The header is written before any frame, because the drain loop appends encoded
            // frames directly after it.
            output.write(amrWbHeader.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
            if(listener != null) {
                listener.onStatus(-1);
            }
        }
    }

    /**
     * Splits data across as many input buffers as needed, waiting up to 20 ms per dequeue and
     * retrying when none is free. On failure it reports -1 and calls signalEnd so the drain loop
     * still finishes.
     */
    public void encode(byte[] data) {
        try {
            int remaining = data.length;
            int offset = 0;
            while (remaining > 0) {
                int inputIndex = codec.dequeueInputBuffer(20000);
                if(inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue;
                }

                ByteBuffer buffer;
                if (Build.VERSION.SDK_INT >= 21) {
                    buffer = codec.getInputBuffer(inputIndex);
                } else {
                    ByteBuffer[] buffers = codec.getInputBuffers();
                    buffer = buffers[inputIndex];
                }
                buffer.clear();
                // Each chunk is the smaller of the buffer's capacity and the bytes left. For
                // example, 5000 bytes with 2048-byte buffers go in as 2048, 2048 and 904.
                int len = buffer.limit() < remaining ? buffer.limit() : remaining;
                buffer.put(data, offset, len);
                offset += len;
                // Every buffer is queued with time 0 and no end-of-stream flag; the drain loop
                // queues that flag once inputEnded is set.
                codec.queueInputBuffer(inputIndex, 0, len, 0, 0);
                remaining -= len;
            }
        } catch (Exception ex) {
            if(listener != null) {
                listener.onStatus(-1);
            }
            signalEnd();
            ex.printStackTrace();
        }
    }

    public void signalEnd() {
        inputEnded = true;
    }

    public void signalFailure() {
        inputFailed = true;
    }

    private Runnable encodeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                boolean eosQueued = false;
                while(true) {
                    // This thread queues the end-of-stream buffer exactly once, after input has
                    // ended. If no input buffer frees up within 20 ms, it retries on the next
                    // pass.
                    if(inputEnded && !eosQueued) {
                        int inputIndex = codec.dequeueInputBuffer(20000);
                        if(inputIndex >= 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            eosQueued = true;
                        }
                    }
                    int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 50000);
                    // After input ended, this keeps draining until the codec reports the end of
                    // the stream, so trailing frames are written.
                    if(outputIndex >= 0) {
                        int len = bufferInfo.size;
                        ByteBuffer buffer;
                        if (Build.VERSION.SDK_INT >= 21) {
                            buffer = codec.getOutputBuffer(outputIndex);
                        } else {
                            ByteBuffer[] buffers = codec.getOutputBuffers();
                            buffer = buffers[outputIndex];
                        }
                        buffer.position(bufferInfo.offset);
                        buffer.limit(bufferInfo.offset + len);
                        byte[] data = new byte[len];
                        buffer.get(data, 0, len);
                        output.write(data, 0, len);
                        codec.releaseOutputBuffer(outputIndex, false);
                        // The end-of-stream buffer is written before the stream is closed. output
                        // is then set to null so release does not close it again. A set
                        // inputFailed turns a completed run into -1.
                        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            output.close();
                            output = null;
                            if(listener != null) {
                                listener.onStatus(inputFailed ? -1 : 0);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if(listener != null) {
                    listener.onStatus(-1);
                }
            } finally {
                // This runs on success and on failure, stopping and freeing the codec.
                release();
            }
        }
    };

    public void encodeAsync(Executor executor) {
        if(executor != null) {
            executor.execute(encodeRunnable);
        }
    }
}
