/*
 * Adds a start position, offset, buffer size, an extra string, a progress callback and a numeric
 * state to the shared request settings; it is the type the single-file queue and workers carry.
 * Every instance compares equal, so queue order gives no priority among them.
 */
package app.download.single;

import app.download.DownloadRequest;
import app.download.listener.ResultMessages;
import app.download.listener.TaskProgressListener;
import app.log.DownloadLog;

public class SingleDownloadRequest extends DownloadRequest {

    public static int DEFAULT_CHUNK_SIZE = 20 * 1024;

    public static int DEFAULT_BUFFER_SIZE = 2048;

    public static int MIN_BUFFER_SIZE = 256;

    private long startPosition = 0;

    private long offset = 0;

    private int bufferSize = DEFAULT_BUFFER_SIZE; //缓冲区大小

    private String extra = "";

    private TaskProgressListener callback = null; //下载回调

    /**
     * Public and starting at 1; writing the field directly skips the log line that setState emits.
     */
    public int state = 1;

    public SingleDownloadRequest() {

    }

    public long getStartPosition() {
        return startPosition;
    }

    public TaskProgressListener getCallback() {
        return callback;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setCallback(TaskProgressListener callback) {
        this.callback = callback;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {

        DownloadLog.log("request(SingleDownload) 设置状态: " + ResultMessages.describe(state));
        this.state = state;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getOffset() {
        return offset;
    }

    public String getExtra() {
        return extra;
    }

    public SingleDownloadRequest(DownloadRequest request) {
        // Only the base settings are copied; position, offset, buffer size, extra, callback and
        // state keep their defaults.
        super(request);
    }

    @Override
    public int compareTo(DownloadRequest another) {

        // PriorityBlockingQueue sets no order among equal elements, so requests need not leave in
        // insertion order.
        return 0;
    }
}
