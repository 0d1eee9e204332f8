package com.galvonex.euterpelib.amr;

import com.galvonex.euterpelib.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Encodes a whole PCM file to AMR-WB. The defaults are 16 kHz mono with a factor of 2, giving
 * 32000 bps.
 */
public class AmrFileEncoder {

    private Executor executor;

    private AmrEncoder encoder;

    private File inputFile;
    private String outputPath;

    private int sampleRate = 16000;
    private int channels = 1;
    private int bitrateFactor = 2;

    public AmrFileEncoder(File file, String outputPath, AmrEncoder.EncodeListener listener) {
        this.outputPath = outputPath;
        inputFile = file;
        encoder = new AmrEncoder(listener);
        // Two threads are needed, one to feed input and one to drain output, because both block
        // until the end.
        executor = new ThreadPoolExecutor(2, 2,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    private void feedFile(int bufferSize) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            byte[] buffer = new byte[bufferSize];
            // Only the bytes actually read are encoded, so a short last chunk carries no stale
            // bytes from the previous read.
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                encoder.encode(read == buffer.length ? buffer : Arrays.copyOf(buffer, read));
            }
            // The end signal is sent in finally, so the drain loop also receives it after an
            // IOException, and then reports the failure.
        } catch (IOException e) {
            e.printStackTrace();
            encoder.signalFailure();
        } finally {
            IoUtils.closeQuietly(inputStream);
            encoder.signalEnd();
        }
    }

    public void prepare() {
        encoder.prepare(outputPath, sampleRate, channels, bitrateFactor);
    }

    /**
     * Call prepare first. The buffer size sets how many bytes are read per encode call.
     */
    public void convert(final int bufferSize) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                feedFile(bufferSize);
            }
        });
        encoder.encodeAsync(executor);
        // Both runnables are queued; let the pool's threads end once they finish.
        ((ThreadPoolExecutor) executor).shutdown();
    }
}
