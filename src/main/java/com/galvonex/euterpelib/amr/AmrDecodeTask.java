/*
 * Decodes one source file into the output path using an AmrDecoder and a private pool of two
 * threads. One thread runs the drain loop while the other feeds extracted samples into the codec.
 * prepare must return true before start. start works only once, because it shuts the pool down and
 * later submissions are rejected.
 */
package com.galvonex.euterpelib.amr;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AmrDecodeTask {
    private Executor executor;
    private AmrDecoder decoder;

    private String outputPath;
    private String sourcePath;

    public AmrDecodeTask(String sourcePath, String outputPath, AmrDecoder.DecodeListener listener) {
        this.outputPath = outputPath;
        this.sourcePath = sourcePath;
        decoder = new AmrDecoder(listener);
        // Two fixed threads are needed because the drain loop runs until the codec's end of
        // stream, and only queueInput can cause that end of stream.
        executor = new ThreadPoolExecutor(2, 2,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public boolean prepare() {
        return decoder.prepare(sourcePath, outputPath);
    }

    public void start() {
        decoder.decodeAsync(executor);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                decoder.queueInput();
            }
        });
        // Both runnables are queued; let the pool's threads end once they finish.
        ((ThreadPoolExecutor) executor).shutdown();
    }
}
