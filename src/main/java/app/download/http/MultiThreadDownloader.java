/*
 * Splits one file download into byte blocks, queues one RangeTask per block on the
 * DownloadManager, and folds the chunk callbacks into a single result. start() sizes and numbers
 * the blocks, resuming each from a restored block that has the same start offset. onChunkProgress
 * sums progress across blocks under a lock. onChunkSuccess and onChunkFailed mark a block done and
 * call checkCompletion, which reports success or failure once every block has reported.
 * restoreBlocks() must run before start() for saved positions to be used.
 */
package app.download.http;

import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.single.SingleDownloadRequest;
import app.download.listener.ChunkListener;
import app.download.listener.TaskProgressListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class MultiThreadDownloader implements ChunkListener {

    /**
     * Per-block record keyed by chunk index; restoreBlocks reads the same shape back through Gson,
     * which fills fields by name.
     */
    public class BlockInfo {
        public long endPos = 0;

        public long startPos = 0;

        public long downloadPos = 0;

        public boolean failed = false;

        @Override
        public String toString() {
            return "startPos:" + startPos + " endPos:" + endPos
                    + " downloadPos:" + downloadPos
                    + " failed:" + failed
                    + " finish:" + finished;
        }

        public boolean finished = false;
    }

    // 所属的任务管理器
    private DownloadManager taskManager = null;

    private SingleDownloadRequest info = null;

    private int threadCount = 0;

    private TaskProgressListener progressListener;

    private long blockSize = 0;

    /**
     * Counts blocks that have reported, with or without success; atomic because callbacks can
     * arrive from several download threads.
     */
    private AtomicInteger finishedCount = new AtomicInteger();

    private AtomicInteger failedCount = new AtomicInteger();

    /**
     * Last failure code reported; it becomes the overall state when any block failed.
     */
    private volatile int failedCode = 0;

    private Map<Integer, BlockInfo> blocks = new HashMap<Integer, BlockInfo>();

    /**
     * Blocks from an earlier run, set by restoreBlocks; null when nothing was restored.
     */
    private Map<Integer, BlockInfo> savedBlocks = null;

    private Map<Integer, RangeTask> tasks = new HashMap<Integer, RangeTask>();

    /**
     * Guards the downloadPos updates and the progress sum in onChunkProgress.
     */
    private final Object lock = new Object();

    /**
     * Get count of threads for downloading multiple segments, determined by
     * file length.
     */
    private int threadCountFor(long fileLength) {
        // Files over 10 MiB (10485760 bytes) get 10 blocks, others 4; e.g. 20 MiB gives 10 blocks
        // of 2097152 bytes.
        return fileLength > (10 * 1024 * 1024) ? 10 : 4;
    }

    private long computeBlockSize(long length, int count) {
        // Integer division; the remainder goes into the last block, whose end start() sets to the
        // file length.
        return length / count;
    }

    private void checkCompletion(int code) {

        if (progressListener == null) return;

        // Called once per chunk; completion fires when the count reaches threadCount. A failed
        // chunk's code is reported if any chunk failed, else the last chunk's state.
        int nfinished = finishedCount.incrementAndGet();

        int nfailed = failedCount.get();

        // With 4 blocks, completion fires on the fourth report; if any block failed, the state
        // becomes failedCode even when that fourth report was a success.
        if (nfinished >= threadCount) {
            if (nfailed > 0) {
                info.setState(failedCode);
                progressListener.onSingleFailed(info.getState());
            } else {
                info.setState(code);
                progressListener.onSingleSuccess(info);
            }
        }
    }

    @Override
    public void onChunkSuccess(int index, DownloadRequest task) {

        BlockInfo block = blocks.get(index);

        block.finished = true;

        checkCompletion(task.getState());
    }

    @Override
    public void onChunkProgress(int index, long progress, long total) {
        long all = 0;
        synchronized (lock) {
            this.blocks.get(index).downloadPos = progress;

            if (progressListener == null) return;

            // Sums per-block bytes as downloadPos minus startPos; e.g. blocks starting at 0 and 25
            // with downloadPos 10 and 30 give 15. Keys run from 0 to n-1, so the index loop
            // reaches every block.
            for (int i = 0; i < blocks.size(); ++i) {
                BlockInfo block = blocks.get(i);
                all += (block.downloadPos - block.startPos);
            }

            progressListener.onProgress(info.getFileSize(), all);
        }
    }

    @Override
    public void onChunkFailed(int index, int code) {
        // Recorded before checkCompletion so that the failure is visible if this is the last block
        // to report.
        failedCode = code;
        failedCount.incrementAndGet();
        BlockInfo block = blocks.get(index);

        block.finished = true;

        block.failed = true;

        checkCompletion(code);
    }

    public void cancelAll() {

        // Only marks tasks cancelled; worker threads act on it at their next isCancelled() check.
        for (int index : tasks.keySet()) {

            RangeTask task = tasks.get(index);

            task.cancel();
        }
    }

    public boolean start(DownloadManager taskManager, SingleDownloadRequest info) {
        this.info = info;
        this.taskManager = taskManager;
        // 1. 非法值
        if (taskManager == null || info == null) {
            return false;
        }

        long fileLength = info.getFileSize();

        threadCount = threadCountFor(fileLength);

        blockSize = computeBlockSize(fileLength, threadCount);

        // Starts at -1 so the first block begins at 0 after the increment; each later block begins
        // one byte past the previous end.
        long startPos = -1;

        for (int i = 0; i < threadCount; ++i) {
            startPos += 1;

            long endPos;
            // For 100 bytes and 4 blocks of 25 the ranges are 0-24, 25-49, 50-74 and 75-100; the
            // last block ends at the file length.
            if (i == (threadCount - 1)) {
                endPos = fileLength;
            } else {
                endPos = startPos + blockSize - 1;
            }

            // 3. 分段下载线程
            RangeTask task = new RangeTask(info);

            task.index = i;

            task.setListener(this);

            task.markSaved(startPos);

            // The block end is stored through setRangeStart; HttpDownloader.prepareFile copies it
            // into endPos.
            task.setRangeStart(endPos);

            // If no saved block matches startPos, the download starts from startPos.
            if (savedBlocks != null && savedBlocks.size() >= i) {
                BlockInfo minfo = null;
                for (int index : savedBlocks.keySet()) {
                    BlockInfo saved = savedBlocks.get(index);
                    if (saved.startPos == startPos) {
                        minfo = saved;
                        break;
                    }
                }

                if (minfo != null) {
                    task.setDownloadPos(minfo.downloadPos);
                } else {
                    task.setDownloadPos(startPos);
                }
            } else {
                task.setDownloadPos(startPos);
            }

            tasks.put(i, task);

            BlockInfo block = new BlockInfo();
            block.startPos = startPos;
            block.endPos = endPos;
            blocks.put(i, block);

            startPos = endPos;
        }

        // All tasks and blocks exist before any task is submitted, so callbacks find their block
        // in the map.
        for (int index : tasks.keySet()) {

            RangeTask task = tasks.get(index);

            this.taskManager.submitHandler(task);
        }

        return true;
    }

    public void setProgressListener(TaskProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void restoreBlocks(String blocks) {
        Gson gson = new Gson();
        // Parses a JSON map from chunk index to BlockInfo, replacing any earlier saved set.
        savedBlocks = (Map<Integer, BlockInfo>) NBSGsonInstrumentation.fromJson(gson, blocks, new TypeToken<Map<Integer, BlockInfo>>() {
        }.getType());
    }
}
