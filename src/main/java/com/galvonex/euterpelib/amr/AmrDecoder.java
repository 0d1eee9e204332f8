/*
 * Decodes the first audio track of a media file with MediaCodec and writes the decoder's raw
 * output bytes to a file. prepare opens the output stream, the extractor and the codec. After
 * that, queueInput on one thread pushes samples in until end of stream, while decodeRunnable on
 * another thread writes decoded buffers until the codec flags end of stream. The listener receives
 * 0 for success, -1 for a decoding failure and -2 for a failed prepare.
 */
package com.galvonex.euterpelib.amr;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.galvonex.euterpelib.util.PerfLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

@TargetApi(16)
public class AmrDecoder {
    private MediaCodec codec = null;
    private MediaExtractor extractor = null;
    private MediaFormat format = null;
    private BufferedOutputStream output = null;

    private boolean inputEnded = false;
    private boolean outputEnded = false;
    /**
     * It is volatile because the feeding thread writes it and the drain thread reads it. It lets
     * the drain loop stop, since no end-of-stream buffer follows a failed feed.
     */
    private volatile boolean inputFailed = false;

    /**
     * This is the drain loop that decodeAsync submits. It dequeues output buffers with a 50 ms
     * wait and copies their bytes to the output. It reports the outcome and calls release on each
     * way out.
     */
    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            MediaCodec.BufferInfo bufferInfo;

            if(codec == null) {
                PerfLogger.log("转换Amr文件到Pcm文件 Decode 运行失败 MediaCodec 创建失败");
                if(listener != null) {
                    listener.onStatus(-1);
                }
                release();
                return;
            }

            try {
                bufferInfo = new MediaCodec.BufferInfo();
                while(true) {
                    int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 50000);
                    // This check runs only when nothing was dequeued, so buffers the codec already
                    // produced are still written first. The exception goes to the catch, which
                    // reports -1.
                    if(outputIndex < 0 && inputFailed) {
                        throw new IllegalStateException("input queueing failed");
                    }
                    // Success comes on the first empty dequeue after the end-of-stream buffer has
                    // been written. The stream is flushed before the listener is told 0.
                    if(outputIndex < 0 && outputEnded) {
                        output.flush();
                        if(listener != null) {
                            listener.onStatus(0);
                        }
                        break;
                    }
                    if(outputIndex >= 0) {
                        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            outputEnded = true;
                        }

                        int len = bufferInfo.size;
                        ByteBuffer buffer;
                        if (Build.VERSION.SDK_INT >= 21) {
                            buffer = codec.getOutputBuffer(outputIndex);
                        } else {
                            ByteBuffer[] buffers = codec.getOutputBuffers();
                            buffer = buffers[outputIndex];
                        }
                        // Restricting the buffer to offset through offset+size makes get copy only
                        // the valid bytes. For example, offset 0 and size 640 copy bytes 0 to 639.
                        buffer.position(bufferInfo.offset);
                        buffer.limit(bufferInfo.offset + len);
                        byte[] data = new byte[len];
                        buffer.get(data, 0, len);
                        output.write(data, 0, len);
                        codec.releaseOutputBuffer(outputIndex, false);
                    }
                }
            } catch (Exception ex) {
                PerfLogger.log("转换Amr文件到Pcm文件失败 AmrDecoder error:" + ex.toString());
                if(listener != null) {
                    listener.onStatus(-1);
                }
            } finally {
                release();
            }
        }
    };

    public interface DecodeListener {
        void onStatus(int status);
    }
    private DecodeListener listener;

    public AmrDecoder(DecodeListener listener) {
        this.listener = listener;
    }

    /**
     * Errors while freeing are only printed. All three flags are then reset, so this instance can
     * be prepared again after a finished run.
     */
    private void release() {
        try {
            if(codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }

            if(extractor != null) {
                extractor.release();
                extractor = null;
            }

            if(output != null) {
                output.flush();
                output.close();
                output = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        inputEnded = false;
        outputEnded = false;
        inputFailed = false;
    }

    /**
     * Any exception from the extractor or codec setup reports -2, releases whatever was created
     * and returns false. A failure to open the output file is printed and does not change the
     * result.
     */
    public boolean prepare(String inputPath, String outputPath) {
        boolean prepared = false;
        try {
            try {
                File outputFile = new File(outputPath);
                if(!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                output = new BufferedOutputStream(new FileOutputStream(outputFile));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            extractor = new MediaExtractor();
            extractor.setDataSource(inputPath);

            int trackCount = extractor.getTrackCount();
            for(int i = 0;i < trackCount;i ++) {
                extractor.unselectTrack(i);
            }

            for(int i = 0;i < trackCount;i ++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // The first track whose MIME type contains "audio/" is chosen and configured with
                // no surface or crypto. If no track matches, codec stays null and the drain loop
                // reports -1.
                if(mime.contains("audio/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    break;
                }
            }

            if(codec != null) {
                codec.start();
            }
            prepared = true;
        } catch (Exception ex) {
            PerfLogger.log("转换Amr文件到Pcm文件 创建流失败 AmrDecoder error:" + ex.toString());
            if(listener != null) {
                listener.onStatus(-2);
            }
        }
        if(!prepared) {
            release();
        }
        return prepared;
    }

    public void queueInput() {
        try {
            while (!inputEnded) {
                int inputIndex = codec.dequeueInputBuffer(0);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = Build.VERSION.SDK_INT >= 21 ? codec.getInputBuffer(inputIndex) : codec.getInputBuffers()[inputIndex];
                    int len = extractor.readSampleData(buffer, 0);
                    // readSampleData returns a negative count once no samples remain. The length
                    // is clamped to 0, so the last queued buffer is empty and carries only the
                    // end-of-stream flag.
                    if (len <= 0) {
                        inputEnded = true;
                        len = 0;
                    }
                    long presentationTimeUs = extractor.getSampleTime();
                    int flags = extractor.getSampleFlags();
                    if (inputEnded) flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    codec.queueInputBuffer(inputIndex, 0, len, presentationTimeUs, flags);
                    extractor.advance();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // This hands the failure to the drain thread, which would otherwise keep waiting for
            // an end of stream.
            inputFailed = true;
        }
    }

    public void decodeAsync(Executor executor) {
        if(executor != null) {
            executor.execute(decodeRunnable);
        }
    }


}
